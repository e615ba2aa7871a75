package uk.co.norlanex.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import uk.co.norlanex.AppController;
import uk.co.norlanex.Message;
import uk.co.norlanex.R;

// Shows the extra "link" in a WebView; links stay inside, mailto: goes to an e-mail app
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		setToolBar(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar arrow closes the screen at once, skipping the page history that the
				// back key walks.
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.web_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webView.setWebViewClient(new InsideWebViewClient());

		String link = null;
		if (getIntent().getExtras() != null) {
			link = getIntent().getExtras().getString("link");
		}
		// Missing extras or a missing link both become an empty string, so the checks below never
		// see null.
		link = (link == null) ? "" : link.trim();

		if (link.length() == 0 || "null".equals(link)) {
			Message.message(this, "No link available");
			finish();
		} else if (link.startsWith("mailto:")) {
			sendMail(link);
			finish();
		} else {
			if (!link.contains("://")) {
				// e.g. "www.example.com" typed by a company
				link = "http://" + link;
			}
			webView.loadUrl(link);
		}
	}

	private void sendMail(String url) {
		try {
			final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(WebViewActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
		}
	}

	private class InsideWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("mailto:")) {
				sendMail(url);
			} else {
				view.loadUrl(url);
			}
			// Returning true after loading the url here keeps navigation inside this WebView, so
			// each page lands in its back history.
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		Tracker t = ((AppController) getApplication()).getTracker();
		t.setScreenName(getClass().getSimpleName());
		t.send(new HitBuilders.AppViewBuilder().build());
	}
}
