/*
 * Loads news items from a web service and shows them in a vertical RecyclerView, switching to an
 * empty view when the device is offline, when the request fails, or when no items come back. Each
 * JSON item becomes a News object whose image field is a full URL built from the item's image file
 * name. A new NewsAdapter is attached only after a response arrives. The options menu and the
 * analytics hit follow the same login-aware pattern as the other fragments.
 */
package uk.co.norlanex.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.AppController;
import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.activities.BaseActivity;
import uk.co.norlanex.activities.LoginActivity;
import uk.co.norlanex.adapter.NewsAdapter;
import uk.co.norlanex.model.News;
import uk.co.norlanex.util.NetworkUtil;

public class NewsFragment extends Fragment {

	private RecyclerView rvNewsList;
	private LinearLayout emptyView;
	/**
	 * Replaced on every successful response; it is null until the first one, and until then the
	 * list has no adapter.
	 */
	NewsAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_news, container, false);

		rvNewsList = (RecyclerView) rootview.findViewById(R.id.news_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		emptyView = (LinearLayout) rootview.findViewById(R.id.empty_view);
		rvNewsList.setLayoutManager(layoutManager);
		// A fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
		// change.
		rvNewsList.setHasFixedSize(true);

		if (NetworkUtil.isConnectedToNetwork(getActivity())) {
			requestUrl();
		} else {
			Message.message(getActivity(), getString(R.string.server_error_msg));
			// When offline, the empty view is shown at once and no request is sent.
			emptyView.setVisibility(View.VISIBLE);
		}
		return rootview;
	}

	private void requestUrl() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Local to this request; both handler callbacks dismiss it before doing anything else.
		final ProgressDialog prgDialog = new ProgressDialog(getActivity());
		prgDialog.setMessage(getString(R.string.pls_wait));
		prgDialog.setCancelable(false);
		prgDialog.show();

		client.post("http://www.careerportal.example/Webservices/News.php", new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (prgDialog != null && prgDialog.isShowing())
					prgDialog.dismiss();
				// The empty view and getString both need an attached fragment, so a detached
				// fragment stops here, after the dialog is already dismissed.
				if (!isAdded()) {
					return;
				}
				emptyView.setVisibility(View.VISIBLE);
				Message.message(getActivity(), getString(R.string.fail_data_erro));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				if (prgDialog != null && prgDialog.isShowing())
					prgDialog.dismiss();
				Log.e("res", "" + res);
				// Built fresh for each response. A Sucess value other than 1, or a parse error
				// before the first item, leaves it empty, which shows the empty view below.
				ArrayList<News> newsList = new ArrayList<News>();
				try {
					if (new JSONObject(res).getInt("Sucess") == 1) {
						JSONArray jsonArrayNews = new JSONObject(res).getJSONArray("News");
						for (int i = 0; i < jsonArrayNews.length(); i++) {
							JSONObject item = jsonArrayNews.getJSONObject(i);
							News news = new News();
							news.setmId(item.getInt("news_id"));
							news.setmNews(item.getString("title"));
							// Example: an image value of "a.jpg" becomes the news images path with
							// "a.jpg" appended.
							news.setImage("http://www.careerportal.example/images/news/" + item.getString("image"));
							newsList.add(news);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter = new NewsAdapter(newsList);
				// Example: with two parsed items the count is 2, so the adapter is attached and
				// the empty view hidden. INVISIBLE keeps the empty view's layout space.
				if (adapter.getItemCount() > 0) {
					rvNewsList.setAdapter(adapter);
					emptyView.setVisibility(View.INVISIBLE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/* Tracker */
	@Override
	public void onResume() {
		super.onResume();
		// Makes onCreateOptionsMenu run again, so login and logout match the profile id stored at
		// resume time.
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
		// A stored profile id shows logout; a null id shows login. Search is hidden in both cases.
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
			// Logout casts the host to BaseActivity, so this fragment must be hosted by one.
			if (getActivity() != null) {
				((BaseActivity) getActivity()).logOut();
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
