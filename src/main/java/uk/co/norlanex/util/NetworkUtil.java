/*
 * Exposes BaseActivity's network connectivity check as a static utility call.
 */
package uk.co.norlanex.util;

import android.content.Context;

import uk.co.norlanex.activities.BaseActivity;

public class NetworkUtil {

	public static boolean isConnectedToNetwork(Context context) {
		return BaseActivity.isConnectedToNetwork(context);
	}
}
