/*
 * Wraps one private SharedPreferences file with typed getters and setters for the signed-in
 * profile, registration picks, newsletter choices and drawer-open flags. Every setter goes through
 * putString, putInt or putBoolean, which write to the single editor created in the constructor and
 * commit at once, so the value is on disk before the setter returns and any PreferenceHelper built
 * later reads it. Getters read straight from the file with fixed defaults: null for the profile
 * id, 0 for ints and false for booleans.
 */
package uk.co.norlanex;

import android.content.Context;
import android.content.SharedPreferences;

// Login profile, newsletter flags, registration choices and drawer flags.
// Kept in its own file, apart from AppPreferences, so that clearAllPrefs()
// on logout leaves the GCM token and app version alone.
public class PreferenceHelper {

	private static String USER_PREFERENCES = "NorlanexPreferences";
	/**
	 * Both fields are package-private; the editor is created once and reused for every write made
	 * through this object.
	 */
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;

	public PreferenceHelper(Context context) {
		mSharedPreferences = context.getSharedPreferences(USER_PREFERENCES,
				Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}

	/**
	 * commit() writes synchronously on the calling thread, so a getter called right after sees the
	 * new value.
	 */
	private void putString(String key, String value) {
		mEditor.putString(key, value);
		mEditor.commit();
	}

	private void putInt(String key, int value) {
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	private void putBoolean(String key, boolean value) {
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	/**
	 * clear() on the editor marks every key of this file for removal, including profileId, so
	 * afterwards getProfileId() returns null and every drawer flag reads false again.
	 */
	public void clearAllPrefs() {
		mEditor.clear();
		mEditor.commit();
	}

	// null while logged out
	public String getProfileId() {
		return mSharedPreferences.getString("profileId", null);
	}

	public void setProfileId(String profileId) {
		putString("profileId", profileId);
	}

	public void setUsername(String username) {
		putString("username", username);
	}

	public void setJoinDate(String joinDate) {
		putString("joinDate", joinDate);
	}

	public void setTitle(String title) {
		putString("title", title);
	}

	public void setFirstName(String firstName) {
		putString("firstName", firstName);
	}

	public void setSurName(String surName) {
		putString("surName", surName);
	}

	public void setAddress1(String address1) {
		putString("address1", address1);
	}

	public void setAddress2(String address2) {
		putString("address2", address2);
	}

	public void setTown(String town) {
		putString("town", town);
	}

	public void setCity(String city) {
		putString("city", city);
	}

	public void setPostCode(String postCode) {
		putString("postCode", postCode);
	}

	public void setEmail(String email) {
		putString("email", email);
	}

	public void setAge(String age) {
		putString("age", age);
	}

	public void setMobile(String mobile) {
		putString("mobile", mobile);
	}

	public void setTelephone(String telephone) {
		putString("telephone", telephone);
	}

	// topic ids of the logged-in profile (Login.php topic_id1..3)
	public void setTopicIdOne(String topicId) {
		putString("topicIdOne", topicId);
	}

	public void setTopicIdTwo(String topicId) {
		putString("topicIdTwo", topicId);
	}

	public void setTopicIdThree(String topicId) {
		putString("topicIdThree", topicId);
	}

	// topic ids chosen while registering
	public void setTopicOneId(int topicId) {
		// Stored under the reg-prefixed keys, separate from the logged-in topic strings above;
		// RegistrationActivity sends them as topic_id1..3, and 0 is returned when nothing was
		// stored.
		putInt("regTopicOneId", topicId);
	}

	public int getTopicOneId() {
		return mSharedPreferences.getInt("regTopicOneId", 0);
	}

	public void setTopicTwoId(int topicId) {
		putInt("regTopicTwoId", topicId);
	}

	public int getTopicTwoId() {
		return mSharedPreferences.getInt("regTopicTwoId", 0);
	}

	public void setTopicThreeId(int topicId) {
		putInt("regTopicThreeId", topicId);
	}

	public int getTopicThreeId() {
		return mSharedPreferences.getInt("regTopicThreeId", 0);
	}

	// county id chosen while registering
	public void setCountryId(int countryId) {
		// Kept under regCountryId and sent by RegistrationActivity as county_id; getCountryId()
		// gives 0 until a value is stored.
		putInt("regCountryId", countryId);
	}

	public int getCountryId() {
		return mSharedPreferences.getInt("regCountryId", 0);
	}

	/**
	 * Stored as an int under monthlyCopyLogin; reads default to 0 when nothing was stored.
	 */
	public void setMonthlyCopyLogin(int monthlyCopy) {
		putInt("monthlyCopyLogin", monthlyCopy);
	}

	public int getMonthlyCopyLogin() {
		return mSharedPreferences.getInt("monthlyCopyLogin", 0);
	}

	public void setMonthlyEnewsDetails(int monthlyEnews) {
		putInt("monthlyEnewsDetails", monthlyEnews);
	}

	public int getMonthlyEnewsDetails() {
		return mSharedPreferences.getInt("monthlyEnewsDetails", 0);
	}

	// drawer flags: row clicks are ignored while a filter drawer is open
	public void setIsEmployeeDirectoryDrawerOpen(boolean isOpen) {
		putBoolean("isEmployeeDirectoryDrawerOpen", isOpen);
	}

	public boolean getIsEmployeeDirectoryDrawerOpen() {
		return mSharedPreferences.getBoolean("isEmployeeDirectoryDrawerOpen", false);
	}

	public void setIsJobDrawerOpen(boolean isOpen) {
		putBoolean("isJobDrawerOpen", isOpen);
	}

	public boolean getIsJobDrawerOpen() {
		return mSharedPreferences.getBoolean("isJobDrawerOpen", false);
	}

	public void setIsTranningDrawerOpen(boolean isOpen) {
		putBoolean("isTranningDrawerOpen", isOpen);
	}

	public boolean getIsTranningDrawerOpen() {
		return mSharedPreferences.getBoolean("isTranningDrawerOpen", false);
	}

	public void setIsQuickDrawerOpen(boolean isOpen) {
		putBoolean("isQuickDrawerOpen", isOpen);
	}

	public boolean getIsQuickDrawerOpen() {
		return mSharedPreferences.getBoolean("isQuickDrawerOpen", false);
	}
}
