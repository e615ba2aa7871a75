/*
 * Common base for the app's screens: it styles the shared toolbar and runs the logout flow. logOut
 * shows a confirmation dialog, and when its positive button is pressed and a network is reported,
 * RequestLogOutUrl posts the device's push registration id and Android id to the logout service. A
 * successful reply clears every stored preference and opens HomeActivity, while a failure only
 * shows an error message and leaves the preferences as they were.
 */
package uk.co.norlanex.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import org.apache.http.Header;

import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.util.AppPreferences;
import uk.co.norlanex.util.NetworkUtil;

public class BaseActivity extends ActionBarActivity implements ISimpleDialogListener {
	protected Toolbar mToolbar;

	/**
	 * homeEnabled is not read; the layout must contain toolbar_actionbar before this is called,
	 * otherwise mToolbar is null and setNavigationIcon throws.
	 */
	public void setToolBar(boolean homeEnabled) {
		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_back_nav);
		mToolbar.setTitleTextColor(getResources().getColor(R.color.app_color));
		getSupportActionBar().setDisplayShowTitleEnabled(true);
	}
	// Network Check
	public static boolean isConnectedToNetwork(Context context) {
		// Returns false when there is no active network, since getActiveNetworkInfo then gives
		// null.
		boolean isConnected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null)
			isConnected = networkInfo.isConnected();
		return isConnected;
	}
	
	public void logOut() {
		showDialog();
	}
	
	public void RequestLogOutUrl() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The device is identified to the logout service by its stored push registration id and
		// its Settings.Secure ANDROID_ID.
		String regid = AppPreferences.getInstance(this).getGcmRegistrationId();
		String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		params.put("device_type", "1");
		params.put("pn_id", regid);
		params.put("device_id", device_id);
		
		final ProgressDialog prgDialog = new ProgressDialog(this);
		prgDialog.setMessage(getString(R.string.pls_wait));
		prgDialog.setCancelable(false);
		prgDialog.show();

		client.post(this, "https://www.backend.example/Webservices/Logout.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				prgDialog.dismiss();
				Message.message(BaseActivity.this, getResources().getString(R.string.log_out_error));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				// Any reply the library reports as success clears the session; the body is logged
				// but not inspected first.
				prgDialog.dismiss();
				Log.e("res logout::", "" + res);
				PreferenceHelper ph = new PreferenceHelper(BaseActivity.this);
				ph.clearAllPrefs();
				Intent openHomeScreen = new Intent(BaseActivity.this, HomeActivity.class);
				// HomeActivity is started on top of this one, which is not finished here.
				startActivity(openHomeScreen);
			}
		});
	}
	public void showDialog() {
		// The buttons report back through the ISimpleDialogListener methods this class implements.
		SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(getResources().getString(R.string.message))
							.setPositiveButtonText(getResources().getString(R.string.positive_button))
							.setNegativeButtonText(getResources().getString(R.string.negative_button)).show();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Positive means the user confirmed logout; without a network only an error is shown and
		// the session stays stored.
		if (NetworkUtil.isConnectedToNetwork(this)) {
			RequestLogOutUrl();
		} else {
			Message.message(this, getResources().getString(R.string.connection_error));
		}
	}

	/**
	 * Declining logout leaves everything unchanged.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}
}
