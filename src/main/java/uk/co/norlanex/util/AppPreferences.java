/*
 * Wraps a private SharedPreferences file holding the app version, a push registration token and
 * whether that token was sent to a server. Each setter writes through the shared editor and
 * commits synchronously at once.
 */
package uk.co.norlanex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	private static String USER_PREFERENCES = "QuestPreferences";
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;

	/**
	 * Returns a fresh wrapper on every call rather than a shared instance.
	 */
	public static AppPreferences getInstance(Context context) {
		return new AppPreferences(context);
	}

	public AppPreferences(Context context) {
		mSharedPreferences = context.getSharedPreferences(USER_PREFERENCES,
				Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}

	public void setAppVersion(int appVersion) {
		mEditor.putInt("appVersion", appVersion);
		mEditor.commit();
	}

	public int getAppVersion() {
		// Integer.MIN_VALUE marks that no version has been stored yet.
		return mSharedPreferences.getInt("appVersion",
				Integer.MIN_VALUE);
	}

	public void clearPreferences() {
		// Removes every key in the file, including the token and the sent flag.
		mEditor.clear();
		mEditor.commit();
	}

	public void resetData() {
		// Clears only the sent flag and keeps the stored token.
		setIsRegIdSentToServer(false);
	}

	public void saveGcmRegistrationId(String gcmToken) {
		mEditor.putString("gcmToken", gcmToken);
		mEditor.commit();
	}
	public String getGcmRegistrationId() {
		// Returns an empty string when no token has been saved.
		return mSharedPreferences.getString("gcmToken",
				"");
	}
	
	public void setIsRegIdSentToServer(boolean isSent) {
		mEditor.putBoolean("isRegSent", isSent);
		mEditor.commit();
	}
	public boolean getIsRegIdSentToServer() {
		return mSharedPreferences.getBoolean("isRegSent",
				false);
	}



}
