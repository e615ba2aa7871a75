/*
 * Shows the content of one article: onCreate reads the article id and title from the launching
 * intent, sets up the toolbar and a vertical list, and, when a network is reported, requestUrl
 * posts the id to the details service. The JSON reply becomes SlideTabArticle items that feed an
 * ArticalAdapter, or the empty view is shown when none arrive. A blocking progress dialog covers
 * the request and is dismissed in both the success and failure handlers. The options menu offers
 * login or logout depending on whether a profile id is stored, and onResume rebuilds it so that
 * choice follows a login made on another screen.
 */
package uk.co.norlanex.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.adapter.ArticalAdapter;
import uk.co.norlanex.model.SlideTabArticle;
import uk.co.norlanex.util.NetworkUtil;

public class ArticleDetailsActivity extends BaseActivity  {
	/**
	 * Id sent to the server; stays 0 until onCreate reads the intent extra.
	 */
	private int articleId = 0;
	private ArticalAdapter adapter;
	private RecyclerView list;
	private LinearLayout emptyView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_details);
		
		// The launching intent must carry extras holding article_id and title, otherwise
		// getExtras() returns null and this line throws; a missing article_id key alone yields 0.
		articleId = getIntent().getExtras().getInt("article_id");
		setTitle(getIntent().getExtras().getString("title"));
		
		setToolBar(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		list = (RecyclerView) findViewById(R.id.article_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		list.setLayoutManager(layoutManager);
		list.setHasFixedSize(true);

		// 1. Check if we have internet
		if (NetworkUtil.isConnectedToNetwork(this)) {
			requestUrl();
		} else {
			// With no network nothing is requested, so the list stays without an adapter and the
			// empty view keeps whatever visibility the layout gives it.
			Message.message(this, getString(R.string.server_error_msg));
		}
		
	}
	
	private void requestUrl() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("article_id", articleId);
		// Not cancelable, so the screen stays blocked until one of the handlers below dismisses
		// it.
		final ProgressDialog prgDialog = new ProgressDialog(this);
		prgDialog.setMessage(getString(R.string.pls_wait));
		prgDialog.setCancelable(false);
		prgDialog.show();

		client.post(this, "https://www.backend.example/Webservices/ArticleDetails.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (prgDialog != null && prgDialog.isShowing())
					prgDialog.dismiss();
				Message.message(ArticleDetailsActivity.this, getString(R.string.fail_data_erro));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decodes the body with the platform default charset.
				String res = new String(responseBody);
				try {
					// Only a reply whose integer field Sucess equals 1 is shown; any other value
					// just dismisses the dialog below, and a missing field throws into the catch.
					if (new JSONObject(res).getInt("Sucess") == 1) {
						JSONArray jsonArrayArticles = new JSONObject(res).getJSONArray("ArticleDetails");
            			ArrayList<SlideTabArticle> slideArticle = new ArrayList<SlideTabArticle>();
            			for (int i = 0; i < jsonArrayArticles.length(); i++) {

            				JSONObject item = jsonArrayArticles.getJSONObject(i);
            				// This local hides the articleId field, so the field keeps the id that
            				// was requested.
            				int articleId = item.getInt("article_id");
        					String articleTitle = item.getString("article_title");
        					String description = item.getString("content");
        					
        					SlideTabArticle sTabArticle = new SlideTabArticle();
    						sTabArticle.setArticleId(articleId);
    						sTabArticle.setArticleTitle(articleTitle);
    						sTabArticle.setArticleDescription(description);
    						slideArticle.add(sTabArticle);
            			}
            			adapter = new ArticalAdapter(slideArticle);
        				// Example: an ArticleDetails array of 2 items gives 2 rows and hides the
        				// empty view, while an empty array sets no adapter and shows the empty
        				// view.
        				if (adapter.getItemCount() > 0) {
        					list.setAdapter(adapter);
        					emptyView.setVisibility(View.INVISIBLE);
        				} else {
        					emptyView.setVisibility(View.VISIBLE);
        				}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message.message(ArticleDetailsActivity.this, getString(R.string.fail_data_erro));
				}
				// Reached after both the parsed path and the JSONException path, so the dialog
				// closes once any successful response has been handled.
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
	public void onResume() {
		super.onResume();
		// Makes onCreateOptionsMenu run again, so the login and logout items reflect a sign-in
		// done while this screen was paused.
		invalidateOptionsMenu();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_career_details, menu);
		PreferenceHelper ph = new PreferenceHelper(this);
		final String id = ph.getProfileId();
		// A stored profile id counts as logged in, so only logout is offered; null offers only
		// login.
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
			if (id == R.id.action_logout) {
				// logOut only opens a confirmation dialog; the selection then still goes to the
				// base class, whose result is returned.
				logOut();
			}
			status = super.onOptionsItemSelected(item);
		}
		return status;
	}
	
}
