/*
 * Shows the site's magazine download page in a WebView and keeps link navigation inside that view,
 * while mailto links are handed to an email app through an ACTION_SENDTO intent. The options menu
 * switches between login and logout based on the stored profile id, and each resume sends a screen
 * view to the analytics tracker.
 */
package uk.co.norlanex.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import uk.co.norlanex.AppController;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.activities.BaseActivity;
import uk.co.norlanex.activities.LoginActivity;

public class DownloadLatestMagazine extends Fragment {

	private WebView webView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_download_latest_magazine, container, false);
		webView = (WebView) rootview.findViewById(R.id.web_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		// JavaScript is enabled for the page, and overview mode opens it zoomed out to fit its
		// content width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		// Setting this client keeps tapped links inside this WebView instead of handing them to an
		// outside browser.
		webView.setWebViewClient(new InsideWebViewClient());
		webView.loadUrl("http://www.careerportal.example/?page=Download_Magazine");
		return rootview;
	}

	private class InsideWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Example: a mailto link becomes an ACTION_SENDTO intent carrying that URI. With no
			// email app installed, the caught exception shows a toast instead of crashing.
			if (url.startsWith("mailto:")) {

				try {
					final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(intent);

				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
				}

			} else {
				view.loadUrl(url);
			}
			// Returning true means the WebView does not load the URL itself, so non-mail links
			// rely on the explicit loadUrl above.
			return true;
		}
	}

	/* Tracker */
	@Override
	public void onResume() {
		super.onResume();
		// Makes the options menu be recreated, so login and logout reflect the profile id stored
		// at resume time.
		getActivity().invalidateOptionsMenu();
		Tracker t = ((AppController) getActivity().getApplication()).getTracker();

		t.setScreenName(this.getClass().getSimpleName());
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_home, menu);
		PreferenceHelper ph = new PreferenceHelper(getActivity());
		menu.findItem(R.id.action_search).setVisible(false);
		// A non-null profile id shows logout and hides login; a null id does the reverse. Search
		// stays hidden either way.
		if (ph.getProfileId() != null) {
			menu.findItem(R.id.action_login).setVisible(false);
			menu.findItem(R.id.action_logout).setVisible(true);
		} else {
			menu.findItem(R.id.action_login).setVisible(true);
			menu.findItem(R.id.action_logout).setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_login) {
			Intent openLoginScreen = new Intent(getActivity(), LoginActivity.class);
			startActivity(openLoginScreen);
		} else if (id == R.id.action_logout) {
			// Logout casts the host to BaseActivity, so this fragment must be placed in one.
			if (getActivity() != null) {
				((BaseActivity) getActivity()).logOut();
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
