package uk.co.norlanex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	private static String USER_PREFERENCES = "QuestPreferences";
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;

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
		int version = mSharedPreferences.getInt("appVersion",
				Integer.MIN_VALUE);
		return version;
	}

	public void clearPreferences() {
		mEditor.clear();
		mEditor.commit();
	}

	public void resetData() {
		setIsRegIdSentToServer(false);
	}

	public void saveGcmRegistrationId(String gcmToken) {
		mEditor.putString("gcmToken", gcmToken);
		mEditor.commit();
	}
	public String getGcmRegistrationId() {
		String gcmToken = mSharedPreferences.getString("gcmToken",
				"");
		return gcmToken;
	}
	
	public void setIsRegIdSentToServer(boolean b) {
		mEditor.putBoolean("isRegSent", b);
		mEditor.commit();
	}
	public boolean getIsRegIdSentToServer() {
		boolean b = mSharedPreferences.getBoolean("isRegSent",
				false);
		return b;
	}



}
