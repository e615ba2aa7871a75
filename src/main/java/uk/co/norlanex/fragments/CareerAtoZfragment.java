/*
 * Shows career topics as an alphabetical list with an A to Z side index. onCreateView wires up the
 * list, its adapter and IndexView, then posts to a topics web service if the device is online. The
 * response refills the shared itemArray, which is sorted with IndexComparator and pushed to the
 * list through notifyDataSetChanged. Tapping a row opens CareerDetailsActivity with the topic id
 * and name. The options menu offers login or logout depending on whether a profile id is stored,
 * and each resume sends a screen view to the analytics tracker.
 */
package uk.co.norlanex.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.AppController;
import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.activities.BaseActivity;
import uk.co.norlanex.activities.CareerDetailsActivity;
import uk.co.norlanex.activities.LoginActivity;
import uk.co.norlanex.model.Career;
import uk.co.norlanex.util.NetworkUtil;
import uk.co.norlanex.view.IndexComparator;
import uk.co.norlanex.view.IndexView;

public class CareerAtoZfragment extends Fragment {

	/**
	 * Created in onCreateView and used by the response handler, which dismisses it on both success
	 * and failure.
	 */
	ProgressDialog prgDialog;
	ListView itemListView;
	/**
	 * Holds the same list object as itemArray, so a refresh only needs to clear and refill that
	 * list and then notify.
	 */
	ItemAdapter itemAdapter;

	// Careers (topics), sorted A-Z
	private List<Career> itemArray = new ArrayList<Career>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Enables the options menu callbacks; without this call the login and logout items never
		// appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_career_atoz, container, false);
		prgDialog = new ProgressDialog(getActivity());

		// List View; the adapter is set before IndexView.init, which keeps it
		itemListView = (ListView) rootview.findViewById(R.id.item_list);
		itemAdapter = new ItemAdapter(getActivity(), itemArray);
		itemListView.setAdapter(itemAdapter);

		// Custom view for A to Z index
		TextView selectIndexView = (TextView) rootview.findViewById(R.id.select_index);
		IndexView indexView = (IndexView) rootview.findViewById(R.id.index);
		indexView.init(itemListView, selectIndexView);

		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Career data = (Career) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), CareerDetailsActivity.class);
				// getmId and getmJobTitle hold the topic_id and topic_name values parsed from the
				// response.
				intent.putExtra("id", data.getmId());
				intent.putExtra("acTitle", data.getmJobTitle());
				startActivity(intent);
			}
		});

		// When offline, no request is sent and the list stays empty.
		if (NetworkUtil.isConnectedToNetwork(getActivity())) {
			requestUrl();
		} else {
			Message.message(getActivity(), getString(R.string.server_error_msg));
		}
		return rootview;
	}

	private void requestUrl() {
		AsyncHttpClient client = new AsyncHttpClient();
		prgDialog.setMessage(getString(R.string.pls_wait));
		prgDialog.setCancelable(false);
		prgDialog.show();

		client.post("http://www.careerboard.example/Webservices/Topics.php", new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (prgDialog != null && prgDialog.isShowing())
					prgDialog.dismiss();
				// The dialog is dismissed before this check so it cannot stay on screen. getString
				// needs an attached fragment, so a detached fragment stops here.
				if (!isAdded()) {
					return;
				}
				Message.message(getActivity(), getString(R.string.fail_data_erro));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);
				if (prgDialog != null && prgDialog.isShowing())
					prgDialog.dismiss();
				Log.e("res", "" + res);
				try {
					// Only a response whose Sucess field equals 1 replaces the list; any other
					// value leaves the current rows as they are.
					if (new JSONObject(res).getInt("Sucess") == 1) {
						JSONArray jsonArrayTopics = new JSONObject(res).getJSONArray("topics");
						// The list is cleared before refilling so that a repeat load does not add
						// duplicate rows.
						itemArray.clear();
						for (int i = 0; i < jsonArrayTopics.length(); i++) {
							JSONObject item = jsonArrayTopics.getJSONObject(i);
							Career itemCareer = new Career();
							// getInt and getString throw JSONException when a key is absent; the
							// catch below only prints the stack trace.
							itemCareer.setmId(item.getInt("topic_id"));
							itemCareer.setmJobTitle(item.getString("topic_name"));
							itemArray.add(itemCareer);
						}
						// Sort using custom comparator
						Collections.sort(itemArray, new IndexComparator());
						itemAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/* Tracker */
	@Override
	public void onResume() {
		super.onResume();
		// Makes onCreateOptionsMenu run again, so the login and logout items match the profile id
		// stored at resume time.
		getActivity().invalidateOptionsMenu();
		Tracker t = ((AppController) getActivity().getApplication()).getTracker();

		// The screen name is the class's simple name, CareerAtoZfragment.
		t.setScreenName(this.getClass().getSimpleName());
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_home, menu);
		PreferenceHelper ph = new PreferenceHelper(getActivity());
		// Search is always hidden. A stored profile id shows logout; a null id shows login.
		menu.findItem(R.id.action_search).setVisible(false);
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
			// The cast requires that this fragment is hosted by a BaseActivity.
			if (getActivity() != null) {
				((BaseActivity) getActivity()).logOut();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private class ItemAdapter extends BaseAdapter {
		private Context context;
		private List<Career> list;

		public ItemAdapter(Context context, List<Career> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so a given topic's id changes when the list is re-sorted.
			return position;
		}

		@Override
		public View getView(int position, View rowView, ViewGroup parent) {
			// A recycled row view is reused, and only its text is replaced.
			if (rowView == null) {
				rowView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			TextView tvTitle = (TextView) rowView.findViewById(android.R.id.text1);
			// Topic names are parsed as HTML, so entities and tags in them are rendered rather
			// than shown literally.
			tvTitle.setText(Html.fromHtml(list.get(position).getmJobTitle()));
			return rowView;
		}
	}
}
