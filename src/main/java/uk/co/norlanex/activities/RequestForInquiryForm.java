/*
 * Franchise enquiry screen: Submit validates the name, e-mail and message fields, and when all
 * pass and the device is online posts them with the telephone and the franchise id to the
 * FranchiseEnquiry web service. A progress dialog covers the request, the server's message is
 * toasted, and the form closes only on a Sucess of 1.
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

// Franchise enquiry form, opened from FranchingDetailsActivtiy with the franchise "id"
public class RequestForInquiryForm extends BaseActivity implements View.OnClickListener {
	EditText etName, etEmail, etTelephone, etMessage;
	Button btnSubmit;
	private int franchiseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_for_inquiry_form);
		setTitle("Request For Enquiry");
		setToolBar(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Read once in onCreate and held in a field; it is posted as franchise_id with every
		// submit.
		franchiseId = getIntent().getExtras().getInt("id");

		etName = (EditText) findViewById(R.id.et_name);
		etEmail = (EditText) findViewById(R.id.et_email_address);
		etTelephone = (EditText) findViewById(R.id.et_telephone);
		etMessage = (EditText) findViewById(R.id.et_message);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (!checkInput()) {
			if (NetworkUtil.isConnectedToNetwork(this)) {
				requestUrl();
			} else {
				Message.message(this, getString(R.string.connection_error));
			}
		}
	}

	// Returns true while a required field is empty or the e-mail is invalid
	private boolean checkInput() {
		// Every field is checked without stopping at the first failure, so all errors show at
		// once; telephone is not checked and may be sent empty.
		boolean retValue = false;
		if (isEmpty(etName)) {
			etName.setError("This Field is Required");
			retValue = true;
		} else {
			etName.setError(null);
		}
		if (isEmpty(etEmail)) {
			etEmail.setError(getString(R.string.error_empty_edittext_email));
			retValue = true;
		} else if (!LoginDetailsFragment.isValidEmail(etEmail.getText().toString().trim())) {
			etEmail.setError("Email is not valid");
			retValue = true;
		} else {
			etEmail.setError(null);
		}
		if (isEmpty(etMessage)) {
			etMessage.setError("This Field is Required");
			retValue = true;
		} else {
			etMessage.setError(null);
		}
		return retValue;
	}

	private boolean isEmpty(EditText etText) {
		// Trims before measuring, so a field of only spaces counts as empty; length is never
		// negative, so <= 0 acts as == 0.
		return etText.getText().toString().trim().length() <= 0;
	}

	private void requestUrl() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("franchise_id", franchiseId);
		// Values are trimmed again here, matching what checkInput validated.
		params.put("name", etName.getText().toString().trim());
		params.put("email", etEmail.getText().toString().trim());
		params.put("telephone", etTelephone.getText().toString().trim());
		params.put("message", etMessage.getText().toString().trim());

		final ProgressDialog prgDialog = new ProgressDialog(this);
		prgDialog.setMessage(getString(R.string.pls_wait));
		prgDialog.setCancelable(false);
		prgDialog.show();

		client.post(this, "https://www.franchise-portal.example/Webservices/FranchiseEnquiry.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (prgDialog != null && prgDialog.isShowing())
					prgDialog.dismiss();
				// A network or HTTP failure shows this fixed text, while a reply that cannot be
				// parsed shows the generic failure resource from the catch below.
				Message.message(RequestForInquiryForm.this, "Failed To Submit Data");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				if (prgDialog != null && prgDialog.isShowing())
					prgDialog.dismiss();
				Log.e("res", "" + res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					int success = jsonObject.getInt("Sucess");
					// Shown for either outcome; a reply without message falls back to the same
					// fixed failure text used in onFailure.
					Message.message(RequestForInquiryForm.this, jsonObject.optString("message", "Failed To Submit Data"));
					if (success == 1) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message.message(RequestForInquiryForm.this, getString(R.string.fail_data_erro));
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Each time the form becomes visible, a screen view named after the class is sent through
		// the shared tracker.
		Tracker t = ((AppController) getApplication()).getTracker();
		t.setScreenName(getClass().getSimpleName());
		t.send(new HitBuilders.AppViewBuilder().build());
	}
}
