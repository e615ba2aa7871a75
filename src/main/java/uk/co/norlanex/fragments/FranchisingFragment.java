/*
 * Shows franchises fetched from a web service as a list, sorted with IndexComparator and navigable
 * through an A-to-Z IndexView, above a strip of banner ads that page automatically. onCreate
 * starts the banner request; its success handler fills mList and calls sendDatatoChildFragment,
 * which attaches an AdsAdapter and starts timed paging. onCreateView starts the list request,
 * which appends parsed entries to itemArray and sets the adapter again. The progress field decides
 * whether the blocking ProgressDialog is shown: 0 on first load, 1 after a pull-to-refresh.
 */
package uk.co.norlanex.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import uk.co.norlanex.activities.FranchingDetailsActivtiy;
import uk.co.norlanex.activities.LoginActivity;
import uk.co.norlanex.adapter.AdsAdapter;
import uk.co.norlanex.model.Franchising;
import uk.co.norlanex.ui.CirclePageIndicator;
import uk.co.norlanex.util.NetworkUtil;
import uk.co.norlanex.view.IndexComparator;
import uk.co.norlanex.view.IndexView;

public class FranchisingFragment extends Fragment {

	/**
	 * Shared by the banner and list requests, so whichever response arrives first dismisses it.
	 */
	ProgressDialog prgDialog;

	// ITEMS
	// Declare Variable
	ListView itemListView;
	/**
	 * Recreated by requestUrl and by the offline branches; every instance wraps itemArray.
	 */
	ItemAdapter itemAdapter;

	/**
	 * id and title are filled from the clicked row just before they are passed to the details
	 * screen.
	 */
	int id;
	String title;
	/**
	 * Holds the item most recently bound by ItemAdapter.getView.
	 */
	Franchising item;
	/**
	 * 0 lets both requests show the dialog; a pull-to-refresh sets 1 so only the
	 * SwipeRefreshLayout spinner appears, and only onCreate sets it back to 0.
	 */
	int progress = 0;

	private LinearLayout mAdLayout;
	private ViewPager mPager;
	/**
	 * Milliseconds between automatic page changes, so 10 seconds per banner.
	 */
	private int mAutoScrollTime = 10000;
	private CirclePageIndicator mCirclePageIndicator;
	/**
	 * Created in onCreateView and appended to by the banner response.
	 */
	private ArrayList<HomeFragment.banner> mList;
	/**
	 * Bound to the looper of the thread that constructs the fragment; it runs the auto-scroll loop
	 * and is cleared in onDestroyView.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progress = 0;

		prgDialog = new ProgressDialog(getActivity());
		// The banner response writes to mList and mAdLayout, so it relies on arriving after
		// onCreateView and onActivityCreated have set them.
		if (NetworkUtil.isConnectedToNetwork(getActivity())) {
			requestUrlForBannerImage();
		} else {
			Message.message(getActivity(), getString(R.string.connection_error));

		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// Looked up here because the view exists by now; sendDatatoChildFragment needs both.
		mAdLayout = (LinearLayout) getView().findViewById(R.id.ads_layout);
		mPager = (ViewPager) getView().findViewById(R.id.pager_home);

	}

	// Pager Sending data to Child Fragment
	public void sendDatatoChildFragment() {

		// An empty or missing banner list hides the whole ad strip.
		if (mList == null || mList.size() == 0) {
			mAdLayout.setVisibility(View.GONE);
		} else {
			mAdLayout.setVisibility(View.VISIBLE);
			// Keeps up to mList.size() pages on each side of the current one, so every banner page
			// stays loaded.
			mPager.setOffscreenPageLimit(mList.size());
			// The child fragment manager is used because the banner pages are fragments nested in
			// this one.
			mPager.setAdapter(new AdsAdapter(getChildFragmentManager(), mList));
			mCirclePageIndicator = (CirclePageIndicator) getView().findViewById(R.id.titles);
			mCirclePageIndicator.setViewPager(mPager);
			mCirclePageIndicator.setRadius(getResources().getDimension(R.dimen.padding_small_xx));
			mCirclePageIndicator.setFillColor(getResources().getColor(R.color.app_color));
			mCirclePageIndicator.setPageColor(getResources().getColor(R.color.gray));
			mCirclePageIndicator.setStrokeWidth(getResources().getDimension(R.dimen.padding_zero));
			startAutoScroll();
		}

	}

	public void startAutoScroll() {
		if (mList == null || mList.size() == 0) {

		} else {
			final Runnable changeView = new Runnable() {
				@Override
				public void run() {
					if (mPager != null) {
						// Wraps to the first page after the last: with 3 banners the index goes 0,
						// 1, 2, 0.
						mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mList.size());
					}
					// Reposting itself keeps the loop going until onDestroyView removes the
					// handler's callbacks.
					handler.postDelayed(this, mAutoScrollTime);
				}
			};
			handler.postDelayed(changeView, mAutoScrollTime);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Passing null removes every pending post, stopping auto-scroll once the pager's view is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mList = new ArrayList<HomeFragment.banner>();
		View rootview = inflater.inflate(R.layout.fragment_franchising, container, false);

		final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) rootview.findViewById(R.id.swipe);
		swipeView.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_green_light);
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				swipeView.setRefreshing(true);

				// Suppresses the blocking dialog for this and later requests.
				progress = 1;
				if (NetworkUtil.isConnectedToNetwork(getActivity())) {
					// Clearing and notifying first removes the old rows, since the response
					// appends to itemArray.
					itemArray.clear();
					itemAdapter.notifyDataSetChanged();
					requestUrl();
				} else {
					itemAdapter = new ItemAdapter(getActivity(), itemArray);

					Message.message(getActivity(), "Sorry, we are unable to connect with the Brightpath server at the moment. Please try again later.");
				}
				// The spinner is hidden after a fixed 4 seconds, whether or not the request has
				// finished.
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						swipeView.setRefreshing(false);
					}
				}, 4000);
			}
		});

		// itemArray is a field that outlives the view, so it is cleared before requesting to avoid
		// appending duplicates onto entries from an earlier view.
		if (NetworkUtil.isConnectedToNetwork(getActivity())) {
			itemArray.clear();
			requestUrl();
		} else {

			Message.message(getActivity(), getString(R.string.server_error_msg));
			// requestUrl normally creates the adapter; offline it is created here so setAdapter
			// below has one.
			itemAdapter = new ItemAdapter(getActivity(), itemArray);
		}

		// List View
		itemListView = (ListView) rootview.findViewById(R.id.item_list);

		// Sort using custom comparator
		Collections.sort(itemArray, new IndexComparator());
		// Pass list to adapter
		itemListView.setAdapter(itemAdapter);

		// UI Views
		TextView selectIndexView = (TextView) rootview.findViewById(R.id.select_index);

		// Custom view for A to Z index
		IndexView indexView = (IndexView) rootview.findViewById(R.id.index);
		// pass view into it
		indexView.init(itemListView, selectIndexView);
		itemListView.setAdapter(itemAdapter);
		itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is allowed only when the first row is at the top, so scrolling
				// up inside the list is not read as a refresh gesture.
				if (firstVisibleItem == 0) {
					swipeView.setEnabled(true);
				} else {
					swipeView.setEnabled(false);
				}
			}

		});

		return rootview;

	}

	// ITEMS
	// List view
	private List<Franchising> itemArray = new ArrayList<Franchising>();

	/**
	 * Creates the adapter, posts to the franchise service, and on success appends each franchise
	 * to itemArray, sorts it and sets the adapter on the list again.
	 */
	private void requestUrl() {

		// Created before the request so onCreateView can attach it at once; because it wraps
		// itemArray, the list fills when the response arrives.
		itemAdapter = new ItemAdapter(getActivity(), itemArray);
		AsyncHttpClient client = new AsyncHttpClient();
		if (progress == 0) {
			prgDialog.setMessage("Please Wait.....");
			prgDialog.setCancelable(false);
			prgDialog.show();
		}
		client.post("http://www.brightpath.example/Webservices/Franchises.php", new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				prgDialog.dismiss();

				Message.message(getActivity(), "Failed To Retrieve Data");

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decoded with the platform default charset.
				String res = new String(responseBody);
				prgDialog.dismiss();
				Log.e("res", "" + res);
				try {

					// The service signals success with the key "Sucess"; any value other than 1
					// leaves the list as it is with no message.
					int success = new JSONObject(res).getInt("Sucess");
					Log.v("success", "" + success);

					if (success == 1) {
						JSONArray jsonArrayTopics = new JSONObject(res).getJSONArray("franchise");
						for (int i = 0; i < jsonArrayTopics.length(); i++) {
							Log.e("for value", "" + i);
							JSONObject item = jsonArrayTopics.getJSONObject(i);
							// A missing field throws JSONException, and entries parsed before it
							// stay in itemArray.
							int mId = item.getInt("franchise_id");
							String jsonCompanyName = item.getString("name");
							String jsonMinInvestMent = item.getString("min_investment");

							Franchising itemCareer = new Franchising();
							itemCareer.setmCompanyName(jsonCompanyName);
							itemCareer.setmMinimumInvestment(jsonMinInvestMent);
							itemCareer.setmId(mId);

							// add the current item to main top list item list
							itemArray.add(itemCareer);

						}
						Log.e("career", "" + itemArray);
						// Sorted once after every entry is added, in the same order onCreateView
						// uses.
						Collections.sort(itemArray, new IndexComparator());
						// Set adapter with item array
						itemListView.setAdapter(itemAdapter);

					}

				} catch (JSONException e) {

					e.printStackTrace();
					Message.message(getActivity(), "Failed To Retrieve Data");
				}

			}
		});

	}

	/* Tracker */
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the menu so the login and logout items follow a login state changed on another
		// screen.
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
		// A stored profile id means logged in; null means logged out.
		String id = ph.getProfileId();
		Log.v("afsff", id + "");
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchItem.setVisible(false);
		if (id != null) {
			MenuItem loginItem = menu.findItem(R.id.action_login);
			loginItem.setVisible(false);
			MenuItem logoutItem = menu.findItem(R.id.action_logout);
			logoutItem.setVisible(true);

		} else {
			MenuItem loginItem = menu.findItem(R.id.action_login);
			loginItem.setVisible(true);
			MenuItem logoutItem = menu.findItem(R.id.action_logout);
			logoutItem.setVisible(false);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_login) {
			Intent openLoginScreen = new Intent(getActivity(), LoginActivity.class);
			startActivity(openLoginScreen);
		} else if (id == R.id.action_logout) {
			// Logout is handed to the host activity, which is cast to BaseActivity.
			if (getActivity() != null) {
				((BaseActivity) getActivity()).logOut();
			}
		}
		// Returns the superclass result, so neither item is reported as consumed here.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Posts to the banner service for this page; on success fills mList and shows or hides the ad
	 * strip.
	 */
	private void requestUrlForBannerImage() {

		// Show ProgressBar before making network request
		AsyncHttpClient client = new AsyncHttpClient();
		if (progress == 0) {
			prgDialog.setMessage(getString(R.string.pls_wait));
			prgDialog.setCancelable(false);
			prgDialog.show();
		}
		client.post("http://www.brightpath.example/Webservices/BannersByPage.php?page=Franchise%20Opportunities", new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The dialog may already be closed by the list request's response.
				if (prgDialog != null && prgDialog.isShowing()) {
					prgDialog.dismiss();
				}
				// Stops before touching views or resources once the fragment is detached.
				if (!isAdded()) {
					return;
				}
				mAdLayout.setVisibility(View.GONE);
				Message.message(getActivity(), getString(R.string.fail_data_erro));

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String res = new String(responseBody);
					if (prgDialog != null && prgDialog.isShowing()) {
						prgDialog.dismiss();
					}
					Log.e("res", "" + res);
					try {
						int success = new JSONObject(res).getInt("Sucess");
						if (success == 1) {
							// Each banner needs banner_id, image, url and job_id; one missing key
							// ends the loop through the JSON catch.
							JSONArray jsonArrayTopics = new JSONObject(res).getJSONArray("Banners");
							for (int i = 0; i < jsonArrayTopics.length(); i++) {
								HomeFragment.banner bannerData = new HomeFragment.banner();
								JSONObject item = jsonArrayTopics.getJSONObject(i);
								String bannerId = item.getString("banner_id");
								String image = item.getString("image");
								String url = item.getString("url");
								String strJobId = item.getString("job_id");
								bannerData.image = image;
								bannerData.url = url;
								bannerData.banner_id = bannerId;
								bannerData.job_id = strJobId;
								mList.add(bannerData);
							}
						}
						// Called even when "Sucess" is not 1, so an empty mList hides the ad
						// strip.
						sendDatatoChildFragment();
					} catch (JSONException e) {

						// JSON errors are only logged here; any other exception, including from
						// sendDatatoChildFragment, is dropped by the outer catch.
						e.printStackTrace();
					}
				} catch (Exception e) {

				}
			}
		});

	}

	/**
	 * Binds each Franchising to a row of company name and minimum investment and opens the details
	 * screen on click; list and listmain reference the same list passed in.
	 */
	private class ItemAdapter extends BaseAdapter {
		private Context context;
		private List<Franchising> list, listmain;

		public ItemAdapter(Context context, List<Franchising> list) {

			this.list = list;
			this.listmain = list;
			this.context = context;

		}

		@Override
		public int getCount() {

			// Counts itemArray rather than list; every construction passes itemArray, so both
			// sizes match.
			return itemArray.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		/**
		 * Caches a row's text views so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			public TextView tvCompanyName;
			public TextView tvMinimumInvestment;
		}

		@Override
		public View getView(final int position, View rowView, ViewGroup parent) {
			ViewHolder holder;

			/*
			 * rowView is a recycled row when non-null; in that case only its contents are
			 * updated instead of inflating a new row layout.
			 */
			if (rowView == null) {
				// Inflate Row Layout item List
				holder = new ViewHolder();
				// Inflated with no parent; the ListView adds the row itself.
				rowView = LayoutInflater.from(context).inflate(R.layout.list_item_franchising, null, false);
				holder.tvCompanyName = (TextView) rowView.findViewById(R.id.tv_company_name);
				holder.tvMinimumInvestment = (TextView) rowView.findViewById(R.id.tv_minimum_investment);

				rowView.setTag(holder);

			} else {
				holder = (ViewHolder) rowView.getTag();
			}

			// Fill the row with the data of the current item
			item = list.get(position);
			String cName = item.getmCompanyName();
			String cMinimumInvestment = item.getmMinimumInvestment();

			// The company name is parsed as HTML, so tags and entities from the service display as
			// formatted text.
			holder.tvCompanyName.setText(Html.fromHtml(cName));
			holder.tvMinimumInvestment.setText(cMinimumInvestment);

			// A new listener per bind captures this position, so a recycled row opens the item it
			// now shows.
			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Pass the selected franchise's id and title to the details activity
					id = list.get(position).getmId();
					title = list.get(position).getmCompanyName();

					// The franchise name and id are passed under the keys "title" and "id".
					Intent intent = new Intent(getActivity(), FranchingDetailsActivtiy.class);

					intent.putExtra("title", title);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});

			return rowView;
		}
	}
}
