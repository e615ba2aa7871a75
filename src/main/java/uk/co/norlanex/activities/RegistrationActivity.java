/*
 * Two-step sign-up: one button drives whichever step fragment sits in the registration container.
 * Passing the profile step's checks copies its values into fields and replaces it with the login
 * step on the back stack; passing the login step's checks posts those fields, the login details
 * and the county and topic ids stored in PreferenceHelper to the Registration web service. A
 * back-stack listener keeps the button label in step with the visible fragment, and the profile
 * values survive recreation through the saved-instance bundle.
 */
package uk.co.norlanex.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.AppController;
import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.fragments.LoginDetailsFragment;
import uk.co.norlanex.fragments.ProfileDetailsFragment;
import uk.co.norlanex.util.NetworkUtil;

// Step 1 ProfileDetailsFragment ("Next"), step 2 LoginDetailsFragment ("Submit"), then Registration.php
public class RegistrationActivity extends BaseActivity implements View.OnClickListener {

	private Button btnNext;

	// Profile step values, taken when "Next" is pressed
	private String title, firstName, surName, addressOne, addressTwo, town, city, postcode, telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		setTitle("Registration");
		setToolBar(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);

		// Only a fresh start adds the profile step; after recreation the fragment manager restores
		// whichever step was showing, and the profile values, which the login step no longer
		// holds, come back from the bundle.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.registration_container, new ProfileDetailsFragment())
					.commit();
		} else {
			title = savedInstanceState.getString("title");
			firstName = savedInstanceState.getString("first_name");
			surName = savedInstanceState.getString("surname");
			addressOne = savedInstanceState.getString("address1");
			addressTwo = savedInstanceState.getString("address2");
			town = savedInstanceState.getString("town");
			city = savedInstanceState.getString("city");
			postcode = savedInstanceState.getString("postcode");
			telephone = savedInstanceState.getString("telephone");
		}

		// Fires on pushes and on back presses that pop the login step, so returning to the profile
		// step relabels the button Next.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				updateButton();
			}
		});
		// Also called directly, because the listener does not fire for the initial add or for
		// fragments restored after recreation.
		updateButton();
	}

	private Fragment currentStep() {
		return getSupportFragmentManager().findFragmentById(R.id.registration_container);
	}

	private void updateButton() {
		if (currentStep() instanceof LoginDetailsFragment) {
			btnNext.setText("Submit");
		} else {
			btnNext.setText("Next");
		}
	}

	@Override
	public void onClick(View view) {
		Fragment current = currentStep();
		if (current instanceof LoginDetailsFragment) {
			LoginDetailsFragment loginDetails = (LoginDetailsFragment) current;
			// Both steps' checkInput() results are used the same way: the next action happens only
			// when it returns false.
			if (!loginDetails.checkInput()) {
				if (NetworkUtil.isConnectedToNetwork(this)) {
					requestUrl(loginDetails);
				} else {
					Message.message(this, getString(R.string.connection_error));
				}
			}
		} else if (current instanceof ProfileDetailsFragment) {
			ProfileDetailsFragment profileDetails = (ProfileDetailsFragment) current;
			if (!profileDetails.checkInput()) {
				// The profile values are copied out now because the replace below takes the
				// profile fragment's views out of the container.
				title = profileDetails.getTitle();
				firstName = profileDetails.getFirstName();
				surName = profileDetails.getSurName();
				addressOne = profileDetails.getAddressOne();
				addressTwo = profileDetails.getAddressTwo();
				town = profileDetails.getTown();
				city = profileDetails.getCity();
				postcode = profileDetails.getPostcode();
				telephone = profileDetails.getTelephone();

				getSupportFragmentManager().beginTransaction()
						.replace(R.id.registration_container, new LoginDetailsFragment())
						.addToBackStack(null)
						.commit();
				// Runs the replace at once, so currentStep() already returns the login step if the
				// button is tapped again quickly, instead of stacking a second one.
				getSupportFragmentManager().executePendingTransactions();
			}
		}
	}

	private void requestUrl(LoginDetailsFragment loginDetails) {
		// County and topic ids were stored by the fragments' pickers
		PreferenceHelper ph = new PreferenceHelper(this);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("title", title);
		params.put("first_name", firstName);
		params.put("surname", surName);
		params.put("address1", addressOne);
		params.put("address2", addressTwo);
		params.put("town", town);
		params.put("city", city);
		// county_id and topic_id1..3 come from the reg keys in PreferenceHelper and are sent as 0
		// when nothing was stored.
		params.put("county_id", ph.getCountryId());
		params.put("postcode", postcode);
		params.put("telephone", telephone);
		// The e-mail is trimmed before sending while the password is sent exactly as typed, so
		// spaces in a password are kept.
		params.put("email", loginDetails.getEmail().trim());
		params.put("password", loginDetails.getPassword());
		params.put("topic_id1", ph.getTopicOneId());
		params.put("topic_id2", ph.getTopicTwoId());
		params.put("topic_id3", ph.getTopicThreeId());
		params.put("quest_newsletter", loginDetails.getMonthlyCopy());
		params.put("quest_enewsletter", loginDetails.getMonthlyEnewsDetails());
		params.put("elc_c4f_magazine", loginDetails.getMothlyQuartlyCourse());

		final ProgressDialog prgDialog = new ProgressDialog(this);
		prgDialog.setMessage(getString(R.string.pls_wait));
		prgDialog.setCancelable(false);
		prgDialog.show();

		client.post(this, "https://www.app-service.example/Webservices/Registration.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (prgDialog != null && prgDialog.isShowing())
					prgDialog.dismiss();
				Message.message(RegistrationActivity.this, getString(R.string.fail_data_erro));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				if (prgDialog != null && prgDialog.isShowing())
					prgDialog.dismiss();
				Log.e("res", "" + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					// A missing or non-numeric Sucess throws into the catch, which shows the
					// generic failure text; otherwise the server message, or Registration failed
					// when absent, is shown for either outcome.
					int success = jsonObject.getInt("Sucess");
					Message.message(RegistrationActivity.this, jsonObject.optString("message", "Registration failed"));
					if (success == 1) {
						// back to the login screen
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message.message(RegistrationActivity.this, getString(R.string.fail_data_erro));
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the copied profile values, which are null if the user never passed step 1;
		// getString then returns null on restore.
		outState.putString("title", title);
		outState.putString("first_name", firstName);
		outState.putString("surname", surName);
		outState.putString("address1", addressOne);
		outState.putString("address2", addressTwo);
		outState.putString("town", town);
		outState.putString("city", city);
		outState.putString("postcode", postcode);
		outState.putString("telephone", telephone);
	}

	@Override
	protected void onStart() {
		super.onStart();

		Tracker t = ((AppController) getApplication()).getTracker();
		t.setScreenName(getClass().getSimpleName());
		t.send(new HitBuilders.AppViewBuilder().build());
	}
}
