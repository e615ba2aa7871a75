// Stand-in for com.google.android.gms:play-services-gcm 8.4.0 GoogleCloudMessaging
// (not served by any registry; a push service cannot be reached here anyway).
// register() hands out a token made on the device ("device-" + UUID), kept in its own
// SharedPreferences file so it stays the same for this install; it is never null.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static final String PREFERENCES = "gcm_stand_in";
	private static final String KEY_TOKEN = "token";

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * This never contacts a server or throws, unlike the real register(), which fetches its ID
	 * from Google.
	 */
	public String register(String... senderIds) throws IOException {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = "device-" + UUID.randomUUID().toString();
			prefs.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}

	public String getMessageType(Intent intent) {
		String type = intent != null ? intent.getStringExtra("message_type") : null;
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
