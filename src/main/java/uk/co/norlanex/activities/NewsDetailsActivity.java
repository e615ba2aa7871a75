/*
 * Shows one news article: the id extra is posted as news_id to the NewsDetails web service, and
 * the first entry of the returned NewsDetails array fills a title TextView and a WebView body.
 * Content and empty layouts are toggled from the reply, links tapped in the article open in
 * WebViewActivity or an e-mail app, and the toolbar menu offers login or logout depending on
 * whether a profile id is stored.
 */
package uk.co.norlanex.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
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
import uk.co.norlanex.util.NetworkUtil;

public class NewsDetailsActivity extends BaseActivity {
	private int newsId = 0;
	private LinearLayout contentLayout;
	private LinearLayout emptyView;
	private TextView tvNewsTitle;
	private WebView webNewsContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);

		newsId = getIntent().getExtras().getInt("id");
		String title = getIntent().getExtras().getString("title");
		if (title != null) {
			// Html.fromHtml(...).toString() turns markup and entities into plain text, so a title
			// like A &amp; B appears as A & B in the toolbar.
			setTitle(Html.fromHtml(title).toString());
		}

		setToolBar(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		contentLayout = (LinearLayout) findViewById(R.id.ll_news_content);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		tvNewsTitle = (TextView) findViewById(R.id.tv_news_title);
		webNewsContent = (WebView) findViewById(R.id.web_news_content);
		WebSettings webSettings = webNewsContent.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		// Every link tapped inside the article is handled here and true is returned, so the
		// article WebView itself never navigates away; mailto: links go to an e-mail app and all
		// others open in WebViewActivity under the link extra.
		webNewsContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mailto:")) {
					Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(NewsDetailsActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent openWebViewActivity = new Intent(NewsDetailsActivity.this, WebViewActivity.class);
					openWebViewActivity.putExtra("link", url);
					startActivity(openWebViewActivity);
				}
				return true;
			}
		});

		// 1. Check if we have internet
		if (NetworkUtil.isConnectedToNetwork(this)) {
			requestUrl();
		} else {
			Message.message(this, getString(R.string.server_error_msg));
		}
	}

	private void requestUrl() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("news_id", newsId);
		final ProgressDialog prgDialog = new ProgressDialog(this);
		prgDialog.setMessage(getString(R.string.pls_wait));
		prgDialog.setCancelable(false);
		prgDialog.show();

		client.post(this, "https://www.careerportal.example/Webservices/NewsDetails.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (prgDialog != null && prgDialog.isShowing())
					prgDialog.dismiss();
				emptyView.setVisibility(View.VISIBLE);
				Message.message(NewsDetailsActivity.this, getString(R.string.fail_data_erro));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				// Stays false unless a title and content were both read and loaded; a Sucess other
				// than 1, an empty array, a missing key or unparsable JSON all leave it false and
				// show the empty view.
				boolean shown = false;
				try {
					if (new JSONObject(res).getInt("Sucess") == 1) {
						JSONArray jsonArrayNews = new JSONObject(res).getJSONArray("NewsDetails");
						if (jsonArrayNews.length() > 0) {
							JSONObject item = jsonArrayNews.getJSONObject(0);
							String newsTitle = item.getString("title");
							String content = item.getString("content");

							tvNewsTitle.setText(Html.fromHtml(newsTitle));
							// The server content is an HTML fragment; it is wrapped in html and
							// body tags and loaded with JavaScript enabled by the settings above.
							String text = "<html><body>" + content + "</body></html>";
							webNewsContent.loadDataWithBaseURL("", text, "text/html", "utf-8", "");
							shown = true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (shown) {
					contentLayout.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.INVISIBLE);
				} else {
					contentLayout.setVisibility(View.INVISIBLE);
					emptyView.setVisibility(View.VISIBLE);
				}
				// The dialog is dismissed only after the views are switched, on both the shown and
				// empty paths.
				if (prgDialog != null && prgDialog.isShowing())
					prgDialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();

		Tracker t = ((AppController) getApplication()).getTracker();
		t.setScreenName(getClass().getSimpleName());
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the menu each time the screen resumes, so coming back from LoginActivity after
		// signing in swaps Login for Logout.
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_career_details, menu);
		PreferenceHelper ph = new PreferenceHelper(this);
		final String id = ph.getProfileId();
		// A stored profile id means a signed-in user; exactly one of the two items is visible.
		if (id != null) {
			menu.findItem(R.id.action_login).setVisible(false);
			menu.findItem(R.id.action_logout).setVisible(true);
		} else {
			menu.findItem(R.id.action_login).setVisible(true);
			menu.findItem(R.id.action_logout).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean status;
		int id = item.getItemId();
		if (id == R.id.action_login) {
			Intent openLoginScreen = new Intent(this, LoginActivity.class);
			startActivity(openLoginScreen);
			status = true;
		} else {
			// Logout runs the inherited logOut() and then still passes the item to the superclass,
			// whose result is returned; login is consumed here with true.
			if (id == R.id.action_logout) {
				logOut();
			}
			status = super.onOptionsItemSelected(item);
		}
		return status;
	}
}
