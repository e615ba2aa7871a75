package uk.co.norlanex;

import android.content.Context;
import android.widget.Toast;

/**
 * Stateless toast helper. The caller's context supplies everything it needs.
 */
public class Message {

	// Toast helper; callbacks may run after the fragment lost its activity, so a null context is ignored.
	public static void message(Context context, String message) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
