/*
 * Password-reset screen: the e-mail field is validated on the Submit click and, when the device is
 * online, posted as the email parameter to the ForgotPassword web service. A non-cancelable
 * progress dialog covers the request; both callbacks dismiss it, the server's message is toasted,
 * and the screen closes only when the reply reports Sucess equal to 1. onStart sends an analytics
 * screen view named after the class.
 */
package uk.co.norlanex.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import uk.co.norlanex.R;
import uk.co.norlanex.fragments.LoginDetailsFragment;
import uk.co.norlanex.util.NetworkUtil;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
	EditText etEmail;
	Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		setTitle("Forgot Password");
		setToolBar(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		etEmail = (EditText) findViewById(R.id.et_email_address);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		String email = etEmail.getText().toString().trim();
		// Checks run in order, so an empty field shows only the empty-field error; the format
		// check uses the static isValidEmail of LoginDetailsFragment.
		if (email.length() == 0) {
			etEmail.setError(getString(R.string.error_empty_edittext_email));
		} else if (!LoginDetailsFragment.isValidEmail(email)) {
			etEmail.setError("Email is not valid");
		} else {
			// Clearing the error removes any message left from an earlier failed attempt.
			etEmail.setError(null);
			if (NetworkUtil.isConnectedToNetwork(this)) {
				requestUrl(email);
			} else {
				Message.message(this, getString(R.string.connection_error));
			}
		}
	}

	private void requestUrl(String email) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("email", email);

		final ProgressDialog prgDialog = new ProgressDialog(this);
		prgDialog.setMessage(getString(R.string.pls_wait));
		// Not cancelable, so the user cannot dismiss it and resubmit while the request is running.
		prgDialog.setCancelable(false);
		prgDialog.show();

		client.post(this, "https://www.app-service.example/Webservices/ForgotPassword.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (prgDialog != null && prgDialog.isShowing())
					prgDialog.dismiss();
				Message.message(ForgotPasswordActivity.this, getString(R.string.fail_data_erro));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				if (prgDialog != null && prgDialog.isShowing())
					prgDialog.dismiss();
				Log.e("res", "" + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					// getInt throws JSONException when Sucess is missing or not a number, which
					// falls to the catch and shows the generic failure text instead of the server
					// message.
					int success = jsonObject.getInt("Sucess");
					// The message is toasted for both outcomes; when the reply lacks it, No
					// account found is shown.
					Message.message(ForgotPasswordActivity.this, jsonObject.optString("message", "No account found"));
					if (success == 1) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message.message(ForgotPasswordActivity.this, getString(R.string.fail_data_erro));
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		Tracker t = ((AppController) getApplication()).getTracker();
		t.setScreenName(getClass().getSimpleName());
		t.send(new HitBuilders.AppViewBuilder().build());
	}
}
