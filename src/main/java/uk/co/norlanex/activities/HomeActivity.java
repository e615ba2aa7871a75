/*
 * Hosts the main screen. A navigation drawer's positions 0 to 10 each swap a different fragment
 * into the container, and at start-up the activity registers for push messages with the app
 * server. onCreate reads any launch extras and passes them to the home fragment. It then either
 * fetches a new GCM registration id, after an app update or when none is stored, or resends the
 * stored id if the server has not yet confirmed it. The confirmation flag in AppPreferences is set
 * only when the install service answers with success 1. Back presses close the drawer, let the
 * links and contact fragments step back, return to home, or finish from home.
 */
package uk.co.norlanex.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.AppController;
import uk.co.norlanex.Message;
import uk.co.norlanex.R;
import uk.co.norlanex.fragments.CareerAtoZfragment;
import uk.co.norlanex.fragments.ContanctUsFragment;
import uk.co.norlanex.fragments.DownloadLatestMagazine;
import uk.co.norlanex.fragments.FranchisingFragment;
import uk.co.norlanex.fragments.FreeCopyRequestFragmet;
import uk.co.norlanex.fragments.HomeFragment;
import uk.co.norlanex.fragments.JobsFragment;
import uk.co.norlanex.fragments.LinksFragments;
import uk.co.norlanex.fragments.NewsFragment;
import uk.co.norlanex.fragments.QuickCourseFinderFragment;
import uk.co.norlanex.fragments.TrainingProvidersFragment;
import uk.co.norlanex.navdrawer.NavigationDrawerCallbacks;
import uk.co.norlanex.navdrawer.NavigationDrawerFragment;
import uk.co.norlanex.util.AppPreferences;
import uk.co.norlanex.util.NetworkUtil;

public class HomeActivity extends BaseActivityForHomeFragment implements
		NavigationDrawerCallbacks {

	private String mJobId;
	private String mTopicId;
	/**
	 * Cleared the first time the home fragment is built, so later home selections get no
	 * arguments.
	 */
	private boolean isFromNotification;

	private NavigationDrawerFragment mNavigationDrawerFragment;
	private int current = -1;

	private int mSubscribe = 0;

	ArrayList<String> countryList;
	ArrayList<Integer> integerList;

	private int lastpos = 0;

	private GoogleCloudMessaging gcm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setToolBar(false);
		setLogo(true);

		// Any extras at all count as a notification launch; jobId and topicId are null when their
		// extras are absent.
		if (getIntent().getExtras() != null) {

			mJobId = getIntent().getStringExtra("jobId");
			mTopicId = getIntent().getStringExtra("topicId");
			isFromNotification = true;
			onNavigationDrawerItemSelected(0);

		} else {
			isFromNotification = false;
		}

		// Because || short-circuits, checkGcmRegIdInPreference is skipped whenever isAppUpdated
		// returns true. isAppUpdated always runs first, so the stored version code is refreshed on
		// every start.
		if (isAppUpdated()
				|| checkGcmRegIdInPreference().equalsIgnoreCase("")) {

			registerInBackground();

		} else if (!AppPreferences.getInstance(this).getIsRegIdSentToServer()) {
			System.out.println("send regst to server");
			sendRegistrationTokenToAppServer(AppPreferences.getInstance(this)
					.getGcmRegistrationId());
		}

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_drawer);
		mNavigationDrawerFragment.setup(R.id.fragment_drawer,
				(DrawerLayout) (findViewById(R.id.drawer)), mToolbar);
		if (mNavigationDrawerFragment.isDrawerOpen()) {
			mNavigationDrawerFragment.closeDrawer();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {

		Log.v("onNavigatiItemSelected", "" + position);

		lastpos = position;

		current = position;
		Fragment fragment = null;

		switch (position) {
		case 0:
			setTitle("");
			setLogo(true);
			fragment = new HomeFragment();
			// The notification ids are handed over once, as fragment arguments.
			if (isFromNotification) {
				isFromNotification = false;
				Bundle bundle = new Bundle();
				bundle.putString("jobId", mJobId);
				bundle.putString("topicId", mTopicId);
				fragment.setArguments(bundle);
			}
			break;

		case 1:
			setLogo(false);
			setTitle(getString(R.string.drawer_career_atoz));
			fragment = new CareerAtoZfragment();
			break;

		case 2:
			setLogo(false);
			setTitle(getString(R.string.drawer_training_provider));
			fragment = new TrainingProvidersFragment();
			break;

		case 3:
			setLogo(false);
			setTitle(getString(R.string.drawer_jobs));
			fragment = new JobsFragment();
			break;

		case 4:
			setLogo(false);
			setTitle(getString(R.string.drawer_franchising));
			fragment = new FranchisingFragment();
			break;

		case 5:
			setLogo(false);
			setTitle(getString(R.string.drawer_quick_course_finder));
			fragment = new QuickCourseFinderFragment();
			break;

		case 6:
			setLogo(false);
			setTitle(getString(R.string.drawer_links));
			fragment = new LinksFragments();
			break;

		case 7:
			setLogo(false);
			setTitle(getString(R.string.drawer_free_copy_request));
			fragment = new FreeCopyRequestFragmet();
			break;

		case 8:
			setLogo(false);
			setTitle(getString(R.string.drawer_news));
			fragment = new NewsFragment();
			break;

		case 9:
			setLogo(false);
			setTitle(getString(R.string.drawer_contanct_us));
			fragment = new ContanctUsFragment();
			break;

		case 10:
			setLogo(false);
			setTitle(getString(R.string.drawer_download));
			fragment = new DownloadLatestMagazine();
			break;

		}

		// The replace is not added to the back stack, so the system keeps no earlier fragments;
		// onBackPressed supplies the back navigation instead.
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.container, fragment)
				.commit();

	}

	public void setSelection(int pos) {

		// Guards against being called before onCreate has looked up the drawer fragment.
		if (mNavigationDrawerFragment != null) {
			mNavigationDrawerFragment.selectItem(pos);

		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Sends one screen-view hit, named by the class's simple name, on every start.
		Tracker t = ((AppController) getApplication()).getTracker();

		t.setScreenName(getClass().getSimpleName());

		t.send(new HitBuilders.AppViewBuilder().build());

	}

	@Override
	public void onBackPressed() {

		// An open drawer takes the first back press and nothing else happens.
		if (mNavigationDrawerFragment.isDrawerOpen()) {
			mNavigationDrawerFragment.closeDrawer();
			return;
		}

		Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);

		// With no fragment in the container, the default back behaviour applies.
		if (frag != null) {
			if (frag instanceof HomeFragment) {
				finish();

			} else if (frag instanceof LinksFragments) {

				LinksFragments lFrag = (LinksFragments) frag;

				// Lets the links fragment step back through its own history before returning to
				// home.
				if (lFrag.canGoBack()) {

					lFrag.goBack();

				} else {
					onNavigationDrawerItemSelected(0);
				}
			} else if (frag instanceof ContanctUsFragment) {

				ContanctUsFragment lFrag = (ContanctUsFragment) frag;

				if (lFrag.canGoBack()) {

					lFrag.goBack();

				} else {
					onNavigationDrawerItemSelected(0);
				}
			} else {

				// Resets the drawer highlight to position 0 before showing home; the links and
				// contact branches above skip this reset.
				if (mNavigationDrawerFragment != null) {

					mNavigationDrawerFragment.setLastListSelection(0);
				}

				onNavigationDrawerItemSelected(0);
			}
		} else {
			super.onBackPressed();

		}

	}

	/**
	 * If the package lookup fails, it returns false and stores nothing.
	 */
	private boolean isAppUpdated() {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			int currentVersionCode = packageInfo.versionCode;
			/**
			 * Stores the current version code in the preferences and reports
			 * whether it differs from the stored one.
			 */
			if (AppPreferences.getInstance(this).getAppVersion() == currentVersionCode) {
				AppPreferences.getInstance(this).setAppVersion(
						currentVersionCode);
				return false;
			} else {
				AppPreferences.getInstance(this).setAppVersion(
						currentVersionCode);
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			System.out.println("Inside Name not found exception");
		}
		return false;
	}

	/**
	 * Returns "" when no id is stored, otherwise the stored id; the caller only compares the
	 * result with "".
	 */
	private String checkGcmRegIdInPreference() {
		if (AppPreferences.getInstance(this).getGcmRegistrationId()
				.equalsIgnoreCase("")) {
			System.out.println("GcmRegToken is Missing in Preferences");
			return "";
		} else {
			System.out.println("GcmToke already existes in Preferences");
			return AppPreferences.getInstance(this).getGcmRegistrationId();
		}
	}

	/**
	 * Runs the blocking GCM register call off the main thread and reuses the gcm instance across
	 * calls. onPostExecute runs on the main thread and sends the id only when registering and
	 * saving succeeded. An IOException returns false, leaves the stored id unchanged, and contacts
	 * no server.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging
								.getInstance(getApplicationContext());
					}
					String regid = gcm
							.register("YOUR_GCM_SENDER_ID");
					System.out.println("registerid  install");
					AppPreferences.getInstance(HomeActivity.this)
							.saveGcmRegistrationId(regid);
				} catch (IOException ex) {
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					sendRegistrationTokenToAppServer(AppPreferences.getInstance(
							HomeActivity.this).getGcmRegistrationId());
				}
			}
		}.execute(null, null, null);
	}

	private void sendRegistrationTokenToAppServer(String token) {

		// When offline, only a toast appears and the sent flag stays false, so the next onCreate
		// resends the stored id.
		if (NetworkUtil.isConnectedToNetwork(this)) {
			requestUrl();

		} else {
			Toast.makeText(this, getString(R.string.connection_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void requestUrl() {

		// The request identifies the device by its ANDROID_ID and sends device_type "1".
		String device_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("device_type", "1");
		params.put("device_id", device_id);
		params.put("pn_id", AppPreferences.getInstance(this)
				.getGcmRegistrationId());

		client.post(this, "https://www.app-server.example/Webservices/Install.php",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						// A failed request leaves the sent flag false, so a later start tries
						// again.
						Message.message(HomeActivity.this,
								getString(R.string.fail_data_erro));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						try {

							JSONObject jobject = new JSONObject(res);

							// Only a "Sucess" value of 1 sets the flag; any other value or a parse
							// error leaves it false for a retry on the next start.
							int success = jobject.getInt("Sucess");

							if (success == 1) {

								AppPreferences.getInstance(HomeActivity.this)
										.setIsRegIdSentToServer(true);
							}

						} catch (JSONException e) {

							e.printStackTrace();

						}

					}
				});

	}

}
