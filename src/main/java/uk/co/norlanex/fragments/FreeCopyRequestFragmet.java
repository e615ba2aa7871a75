/*
 * Lets a logged-in user choose a monthly printed copy and a monthly e-newsletter, then submits
 * both choices to a web service. checkForFreeCopyRequest reads the profile id and the two saved
 * flags (1 on, 0 off) from PreferenceHelper, shows either the checkboxes or a not-logged-in
 * message, and seeds the pending values. Ticking a box only changes a pending value; the submit
 * button posts both. When the service answers with "Sucess" 1, the pending values are saved to
 * preferences and the screen reloads from them.
 */
package uk.co.norlanex.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import uk.co.norlanex.activities.BaseActivity;
import uk.co.norlanex.activities.LoginActivity;

public class FreeCopyRequestFragmet extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private CheckBox cbMonthlyCopy, cbMonthlyEnewsDetails;
	private TextView tvNotLogIn;
	private LinearLayout layoutDetails;
	PreferenceHelper ph;
	/**
	 * monthlyCopy and monthlyEnewsDetails mirror the saved flags; the update fields hold what
	 * submit will send.
	 */
	int monthlyCopy, monthlyEnewsDetails, updateMothlyCopy, updateMonthlyEnewsDetails;
	private Button btnSubmit;
	/**
	 * Stored profile id, null when logged out; sent as profile_id.
	 */
	String id;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_free_copy_request, container, false);
		ph = new PreferenceHelper(getActivity());
		tvNotLogIn = (TextView) view.findViewById(R.id.tv_not_log_in);
		cbMonthlyCopy = (CheckBox) view.findViewById(R.id.cb_monthly_copy);
		layoutDetails = (LinearLayout) view.findViewById(R.id.ll_logged_check_box);
		cbMonthlyEnewsDetails = (CheckBox) view.findViewById(R.id.cb_monthly_enews_details);
		btnSubmit = (Button) view.findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		// Runs before the listeners are attached; after that, setChecked calls onCheckedChanged,
		// which only writes the same values again.
		checkForFreeCopyRequest();
		cbMonthlyCopy.setOnCheckedChangeListener(this);
		cbMonthlyEnewsDetails.setOnCheckedChangeListener(this);
		return view;

	}

	private void checkForFreeCopyRequest() {
		id = ph.getProfileId();
		if (id != null) {
			tvNotLogIn.setVisibility(View.GONE);
			layoutDetails.setVisibility(View.VISIBLE);
			monthlyCopy = ph.getMonthlyCopyLogin();
			monthlyEnewsDetails = ph.getMonthlyEnewsDetails();
			// Values sent on submit start from the stored subscription state
			updateMothlyCopy = monthlyCopy;
			updateMonthlyEnewsDetails = monthlyEnewsDetails;
			// Only 1 checks the box; any other stored value leaves it unchecked.
			if (monthlyCopy == 1) {
				cbMonthlyCopy.setChecked(true);
			} else {
				cbMonthlyCopy.setChecked(false);
			}
			if (monthlyEnewsDetails == 1) {
				cbMonthlyEnewsDetails.setChecked(true);
			} else {
				cbMonthlyEnewsDetails.setChecked(false);
			}
		} else {

			// Logged out: the checkboxes are hidden and the pending values keep whatever they
			// held.
			layoutDetails.setVisibility(View.GONE);
			tvNotLogIn.setVisibility(View.VISIBLE);
		}
	}

	/* Tracker */
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on resume so a login on another screen shows the checkboxes on return.
		checkForFreeCopyRequest();
		getActivity().invalidateOptionsMenu();
		Tracker t = ((AppController) getActivity().getApplication()).getTracker();

		t.setScreenName(this.getClass().getSimpleName());
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_home, menu);
		PreferenceHelper ph = new PreferenceHelper(getActivity());
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(false);
		String id = ph.getProfileId();
		if(id != null){
		MenuItem loginItem = menu.findItem(R.id.action_login);
		loginItem.setVisible(false);
		MenuItem logoutItem = menu.findItem(R.id.action_logout);
		logoutItem.setVisible(true);
		
	}else{
		MenuItem loginItem = menu.findItem(R.id.action_login);
		loginItem.setVisible(true);
		MenuItem logoutItem = menu.findItem(R.id.action_logout);
		logoutItem.setVisible(false);
	}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.action_login){
			Intent openLoginScreen = new Intent(getActivity(), LoginActivity.class);
			startActivity(openLoginScreen);
		}
		else if(id == R.id.action_logout){
			if (getActivity() != null) {
				((BaseActivity) getActivity()).logOut();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// One listener serves both boxes, so the view id picks which pending value to change.
		int id = compoundButton.getId();
		switch (id) {
		case R.id.cb_monthly_copy:
			if (cbMonthlyCopy.isChecked()) {
				updateMothlyCopy = 1;
			} else {
				updateMothlyCopy = 0;
			}

			break;
		case R.id.cb_monthly_enews_details:
			if (cbMonthlyEnewsDetails.isChecked()) {
				updateMonthlyEnewsDetails = 1;
			} else {
				updateMonthlyEnewsDetails = 0;
			}

			break;

		}

	}

	@Override
	public void onClick(View view) {
		updateForFreeCopyRequest();
		// The button takes the pressed colour while the request runs; either response sets it back
		// to app_color.
		btnSubmit.setBackgroundColor(getResources().getColor(R.color.app_color_button));
	}

	private void updateForFreeCopyRequest() {
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("profile_id", id);
		// Booleans are sent as 1 or 0 under the service's field names.
		params.put("quest_newsletter", updateMothlyCopy);
		params.put("quest_enewsletter", updateMonthlyEnewsDetails);

		final ProgressDialog prgDialog;
		prgDialog = new ProgressDialog(getActivity());
		// Show Progress Dialog
		prgDialog.setMessage("Please Wait.....");
		prgDialog.setCancelable(false);
		prgDialog.show();

		client.post(getActivity(), "http://www.brightpath.example/Webservices/UpdateNewsletter.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				prgDialog.dismiss();
				// The dialog is dismissed first so it cannot be left showing after the fragment
				// detaches.
				if (!isAdded()) {
					return;
				}
				Message.message(getActivity(), "Failed To Submit Data");
				btnSubmit.setBackgroundColor(getResources().getColor(R.color.app_color));

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				prgDialog.dismiss();
				if (!isAdded()) {
					return;
				}
				Log.e("res", "" + res);
				btnSubmit.setBackgroundColor(getResources().getColor(R.color.app_color));
				try {

					int success = new JSONObject(res).getInt("Sucess");
					Log.v("success", "" + success);

					if (success == 1) {
						// Saved only after the service confirms, then the screen is redrawn from
						// the saved values.
						ph.setMonthlyCopyLogin(updateMothlyCopy);
						ph.setMonthlyEnewsDetails(updateMonthlyEnewsDetails);
						checkForFreeCopyRequest();
					}
				} catch (JSONException e) {

					e.printStackTrace();
					// A reply without a valid "Sucess" integer is treated like a failed submit.
					Message.message(getActivity(), "Failed To Submit Data");
				}

			}
		});
	}
}
