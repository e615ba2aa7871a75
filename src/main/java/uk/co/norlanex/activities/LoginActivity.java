/*
 * Signs a user in against a remote login service and caches the returned profile locally. On
 * creation it tries to make sure a push-messaging registration id is stored, because the login
 * request sends that id along with the e-mail, password and device identifier. Tapping log in
 * validates the fields, posts the form asynchronously and, on a success code, writes each profile
 * field into PreferenceHelper before closing the screen. The sign-up and forgot-password links
 * only open other activities.
 */
package uk.co.norlanex.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.AppController;
import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.util.AppPreferences;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    EditText etEmail, etPassword;
    Button btnLogIn, btnSignUp;
    TextView tvForgotPassword;

    /**
     * Fetched lazily on the background thread the first time registration runs, then reused by
     * later registrations.
     */
    private GoogleCloudMessaging gcm;
    /**
     * Written from two threads: gcmRegistration copies the stored id here on the UI thread, and
     * the background registration task assigns it when register returns. requestUrl only proceeds
     * once it is non-null.
     */
    private String regid;

    /**
     * Set from the input fields in requestUrl just before the request is built, so they hold the
     * last values submitted rather than what is currently typed.
     */
    String email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setToolBar(true);
        // Runs before the views are bound. It only starts registration in the background, so regid
        // may still hold the old stored value, or none, when the user first taps log in.
        gcmRegistration();

        etEmail = (EditText) findViewById(R.id.et_email_address);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
        tvForgotPassword.setOnClickListener(this);
        btnLogIn = (Button) findViewById(R.id.btn_login);
        btnSignUp = (Button) findViewById(R.id.btn_sign_up);
        btnSignUp.setOnClickListener(this);
        btnLogIn.setOnClickListener(this);

        // The toolbar's up arrow behaves exactly like the system back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no items are added to the options menu here.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reports a screen view named after this class, for example "LoginActivity", each time the
        // activity becomes visible.
        Tracker t = ((AppController) getApplication()).getTracker();
        t.setScreenName(getClass().getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Consumes the settings item without taking any action; every other item goes to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                requestUrl();
                break;

            case R.id.btn_sign_up:
                Intent intent = new Intent(this, RegistrationActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_forgot_password:
                Intent intentPassword = new Intent(this, ForgotPasswordActivity.class);
                startActivity(intentPassword);
                break;
        }
    }

    private void requestUrl() {
        // Checks run in a fixed order: a missing registration id blocks everything, then the
        // e-mail field, then the password field. Only one error is reported per tap. With no id,
        // registration is retried and the user is asked to wait and tap again.
        if (regid == null) {
            gcmRegistration();
            Message.message(this, getString(R.string.pls_wait));
        } else if (isEmpty(etEmail)) {
            etEmail.setError(getString(R.string.error_empty_edittext_email));
        } else {
            // The e-mail is sent untrimmed; trimming is only used for the emptiness test.
            email = etEmail.getText().toString();
            if (isEmpty(etPassword)) {
                etPassword.setError(getString(R.string.error_empty_edittext_password));
            } else {
                password = etPassword.getText().toString();
                final String device_id = Settings.Secure.getString(
                        getContentResolver(), Settings.Secure.ANDROID_ID);
                System.out.println("Regs id :: " + regid);
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("email", email);
                // The service also receives the push registration id as pn_id and the Android
                // secure ID as device_id, so the form has five fields in all.
                params.put("device_type", "1");
                params.put("pn_id", regid);
                params.put("password", password);
                params.put("device_id", device_id);

                //progress dialog
                final ProgressDialog prgDialog = new ProgressDialog(this);
                prgDialog.setMessage(getString(R.string.pls_wait));
                // The dialog cannot be dismissed by the user. Both response callbacks dismiss it,
                // so every outcome of the request clears it.
                prgDialog.setCancelable(false);
                prgDialog.show();

                client.post(this, "https://www.app-service.example/Webservices/Login.php", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String res = new String(responseBody);
                                prgDialog.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(res);
                                    // The server's status flag is read from the key "Sucess",
                                    // spelled exactly as the service returns it. A missing or
                                    // non-integer value throws JSONException and shows the generic
                                    // failure message.
                                    int success = jsonObject.getInt("Sucess");

                                    if (success == 1) {

                                        // Each profile object in the array is written to the same
                                        // preference keys, so when several are returned the last
                                        // one's values are the ones kept.
                                        JSONArray jsonArrayProfile = new JSONObject(res).getJSONArray("profile");

                                        for (int i = 0; i < jsonArrayProfile.length(); i++) {
                                            JSONObject jsonObjectProfile = jsonArrayProfile.getJSONObject(i);
                                            PreferenceHelper ph = new PreferenceHelper(LoginActivity.this);

                                            // getString throws if any of these keys is absent.
                                            // Because the setters below only run after all the
                                            // reads succeed, a bad element saves nothing of its
                                            // own. Elements earlier in the array stay saved.
                                            String profileId = jsonObjectProfile.getString("profile_id");
                                            String username = jsonObjectProfile.getString("username");
                                            String joinDate = jsonObjectProfile.getString("join_date");
                                            String title = jsonObjectProfile.getString("title");
                                            String firstName = jsonObjectProfile.getString("first_name");
                                            String surname = jsonObjectProfile.getString("surname");
                                            String address1 = jsonObjectProfile.getString("address1");
                                            String address2 = jsonObjectProfile.getString("address2");
                                            String town = jsonObjectProfile.getString("town");
                                            String city = jsonObjectProfile.getString("city");
                                            String postcode = jsonObjectProfile.getString("postcode");
                                            String email = jsonObjectProfile.getString("email");
                                            String age = jsonObjectProfile.getString("age");
                                            String telephone = jsonObjectProfile.getString("telephone");
                                            String mobile = jsonObjectProfile.getString("mobile");
                                            String topicId1 = jsonObjectProfile.getString("topic_id1");
                                            String topicId2 = jsonObjectProfile.getString("topic_id2");
                                            String topicId3 = jsonObjectProfile.getString("topic_id3");
                                            String monthlyCopy = jsonObjectProfile.getString("quest_newsletter");
                                            String monthlyEnewsDetails = jsonObjectProfile.getString("quest_enewsletter");
                                            String mothlyQuartlyCourse = jsonObjectProfile.getString("elc_c4f_magazine");

                                            // optInt returns 0 when the value is missing or cannot
                                            // be read as a number, so a flag like "1" becomes 1
                                            // and "yes" becomes 0.
                                            int imonthlyCopy = jsonObjectProfile.optInt("quest_newsletter");
                                            int imonthlyEnewsDetails = jsonObjectProfile.optInt("quest_enewsletter");
                                            int imonthlyquaterly = jsonObjectProfile.optInt("elc_c4f_magazine");

                                            Log.v("login", "" + imonthlyCopy);
                                            Log.v("login", "" + imonthlyEnewsDetails);


                                            ph.setMonthlyCopyLogin(imonthlyCopy);
                                            ph.setMonthlyEnewsDetails(imonthlyEnewsDetails);
                                            ph.setProfileId(profileId);
                                            ph.setUsername(username);
                                            ph.setJoinDate(joinDate);
                                            ph.setTitle(title);
                                            ph.setFirstName(firstName);
                                            ph.setSurName(surname);
                                            ph.setAddress1(address1);
                                            ph.setAddress2(address2);
                                            ph.setTown(town);
                                            ph.setCity(city);
                                            ph.setPostCode(postcode);
                                            ph.setEmail(email);
                                            ph.setAge(age);
                                            ph.setTopicIdOne(topicId1);
                                            ph.setTopicIdTwo(topicId2);
                                            ph.setTopicIdThree(topicId3);
                                            ph.setMobile(mobile);
                                            ph.setTelephone(telephone);

                                        }
                                        // Closing the activity returns the user to the previous
                                        // screen, which can then read the freshly stored profile.
                                        finish();
                                    } else if (success == 0) {
                                        Message.message(LoginActivity.this, "Incorrect Username / Password. Please Try Again");
                                        // Both fields are cleared so the user re-enters
                                        // credentials from scratch after a rejected login.
                                        etEmail.setText("");
                                        etPassword.setText("");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Message.message(LoginActivity.this, getString(R.string.fail_data_erro));
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // Hide the progress dialog
                                prgDialog.dismiss();
                                Message.message(LoginActivity.this, getString(R.string.fail_data_erro));
                            }
                        });

            }
        }
    }

    /**
     * @return boolean for any empty edit text
     */
    private boolean isEmpty(EditText etText) {
        // Whitespace counts as empty: "   " trims to length 0 and returns true, while " a " trims
        // to "a" and returns false.
        return (etText.getText().toString().trim().length() > 0) ? false : true;
    }

    private void gcmRegistration() {
        // Registration is attempted only when the app version changed since the last check, or
        // when no id has been stored. isAppUpdated runs first and records the current version as a
        // side effect, even if the stored id is empty.
        if (isAppUpdated() || checkGcmRegIdInPreference().equalsIgnoreCase("")) {
            if (checkPlayServices()) {
                registerInBackground();
            }
        }
        // Reads whatever is stored now. A registration just started in the background has not
        // finished yet, so its result reaches regid only through the task itself.
        regid = AppPreferences.getInstance(LoginActivity.this).getGcmRegistrationId();
    }

    private boolean checkPlayServices() {
        boolean status = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Either failure path returns false. A recoverable problem shows the platform's resolution
        // dialog, and an unrecoverable one closes this activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                finish();
            }
            status = false;
        }
        return status;
    }

    private String checkGcmRegIdInPreference() {
        // Returns the stored id unchanged, or an empty string when none is saved. gcmRegistration
        // only compares the result against the empty string.
        if (AppPreferences.getInstance(LoginActivity.this).getGcmRegistrationId().equalsIgnoreCase("")) {
            System.out.println("GcmRegToken is Missing in Preferences");
            return "";
        } else {
            System.out.println("GcmToke already existes in Preferences: "
                    + AppPreferences.getInstance(LoginActivity.this).getGcmRegistrationId());
            return AppPreferences.getInstance(LoginActivity.this).getGcmRegistrationId();
        }
    }

    private boolean isAppUpdated() {
        boolean isUpdated = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int currentVersionCode = packageInfo.versionCode;
            // The current version code is saved on both branches. A version change is therefore
            // reported once: the first call after an update returns true, and later calls return
            // false. If the package lookup fails, nothing is saved and false is returned.
            if (AppPreferences.getInstance(LoginActivity.this).getAppVersion() == currentVersionCode) {
                AppPreferences.getInstance(LoginActivity.this).setAppVersion(currentVersionCode);
            } else {
                isUpdated = true;
                AppPreferences.getInstance(LoginActivity.this).setAppVersion(currentVersionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            System.out.println("Inside Name not found exception");
        }
        return isUpdated;
    }


    private void registerInBackground() {
        // Registration makes a blocking network call, so it runs in an AsyncTask rather than on
        // the UI thread.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result;
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    // On success the new id becomes visible to requestUrl through the field, and
                    // to later launches through the saved preference.
                    regid = gcm.register("YOUR_GCM_SENDER_ID");
                    AppPreferences.getInstance(LoginActivity.this).saveGcmRegistrationId(regid);

                    result = true;

                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = false;
                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The result is not acted on here; the id's presence in regid is what later code
                // checks.
                if (result) {
                }
            }
        }.execute(null, null, null);
    }

}
