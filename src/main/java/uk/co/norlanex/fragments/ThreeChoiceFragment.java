/*
 * Lists the career topics returned for the current profile and opens a detail screen when one is
 * tapped. onCreateView reads the profile id and calls requestUrl, which posts it to the web
 * service. The response handler fills the shared itemArray and mSearchDataList and rebinds the
 * ItemAdapter. Pull-to-refresh clears both lists and repeats the request. When the fragment has
 * arguments it counts as opened from a notification, and once the topics arrive the click listener
 * is called directly for the argument's topic id.
 */
package uk.co.norlanex.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.AppController;
import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.activities.CareerDetailsActivity;
import uk.co.norlanex.model.Career;
import uk.co.norlanex.util.NetworkUtil;

public class ThreeChoiceFragment extends Fragment {

	ProgressDialog prgDialog;
	ListView itemListView;
	Career item;

	String mId;
	int id;

	private String mTitle;
	private String mTopicId;
	private String mJobId;

	private boolean isFromNotification;
	private int mMatchPosition = -1;
	private AdapterView.OnItemClickListener mListner;
	private Tracker tracker;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Any argument bundle, whatever it holds, marks the fragment as opened from a
		// notification; the topic and job ids are read as strings.
		if(getArguments() != null){
			isFromNotification = true;
			mTopicId = getArguments().getString("topicId");
			mJobId = getArguments().getString("jobId");
		}else{
			isFromNotification = false;
		}
			System.out.println(" on activity created:: " +isFromNotification);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {


		View rootview = inflater.inflate(R.layout.fragment_three_choices,container, false);
		
		PreferenceHelper ph = new PreferenceHelper(getActivity());
		mId = ph.getProfileId();
		
		prgDialog = new ProgressDialog(getActivity());

		final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) rootview
				.findViewById(R.id.swipe);
		swipeView.setColorScheme(android.R.color.holo_blue_dark,
				android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_green_light);

		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeView.setRefreshing(true);
				// Setting progress to 1 stops requestUrl from showing the blocking dialog, since
				// the swipe spinner is already visible.
				progress = 1;
				if (NetworkUtil.isConnectedToNetwork(getActivity())) {
					// Both lists are cleared before the new request because the response handler
					// appends to them; without this each refresh would duplicate every row.
					itemArray.clear();
					mSearchDataList.clear();
					requestUrl();

				} else {
					itemAdapter = new ItemAdapter(getActivity(), itemArray);
					
					Message.message(getActivity(), getString(R.string.server_error_msg));

				}
				// The spinner is hidden after a fixed 4000 ms, whether or not the request has
				// finished.
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeView.setRefreshing(false);
					}
				}, 4000);

			}
		});

		itemListView = (ListView) rootview.findViewById(R.id.item_list);

	if (NetworkUtil.isConnectedToNetwork(getActivity())) {
		requestUrl();
		
	} else {
		itemAdapter = new ItemAdapter(getActivity(), itemArray);
		Message.message(getActivity(), getString(R.string.server_error_msg));
		
	}

		// After requestUrl this binds an adapter over itemArray, which is still empty here; rows
		// appear once the response handler rebinds it.
		itemListView.setAdapter(itemAdapter);

		mListner = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				int topicId;
				String acTitle;
				// When opened from a notification, the topic comes from the arguments
				if(isFromNotification){
					// The flag is cleared on first use, so only the first click after a
					// notification uses the argument topic id, and later taps use the tapped row.
					isFromNotification = false;
					topicId = Integer.parseInt(mTopicId);
					acTitle = mTitle;
				}else {
					// The notification branch never reads parent, which is why the response
					// handler can pass null for it.
					Career data = (Career) parent.getItemAtPosition(position);
					topicId = data.getmId();
					acTitle = data.getmJobTitle();
				}


					Intent intent = new Intent(getActivity(),CareerDetailsActivity.class);
					intent.putExtra("id", topicId);
					intent.putExtra("acTitle", acTitle);
					startActivity(intent);

			}
		};

		itemListView.setOnItemClickListener(mListner);

		System.out.println(" oncreate view  created:: " +isFromNotification);
		return rootview;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	private Random random = new Random();

	private List<Career> itemArray = new ArrayList<Career>();
	private List<Career> mSearchDataList = new ArrayList<Career>();

	ItemAdapter itemAdapter;
	int progress = 0;
	String imgUri = "fdsa";


	/**
	 * The adapter is rebuilt over the shared itemArray before the asynchronous post; both handlers
	 * dismiss the dialog and then return early if the fragment is no longer added, so getString
	 * and getActivity are reached only with a host.
	 */
	private void requestUrl() {

		itemAdapter = new ItemAdapter(getActivity(), itemArray);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("profile_id", mId);

		if (progress == 0) {
			prgDialog.setMessage(getString(R.string.pls_wait));
			prgDialog.setCancelable(false);
			prgDialog.show();
		}
		client.post(getActivity(), "http://www.careers-app.example/Webservices/ThreeChoices.php", params,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								  Throwable error) {
				prgDialog.dismiss();
				if (!isAdded()) {
					return;
				}
				Message.message(getActivity(), getString(R.string.fail_data_erro));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res = new String(responseBody);

				prgDialog.dismiss();
				if (!isAdded()) {
					return;
				}

				Log.e("res", "" + res);
				try {
					// Only the integer 1 under the key "Sucess" counts as success; any other value
					// leaves the lists unchanged and shows no message.
					int success = new JSONObject(res).getInt("Sucess");
					Log.v("success", "" + success);
					if (success == 1) {
						JSONArray jsonArrayTopics = new JSONObject(res)
								.getJSONArray("choices"); // get all json objects

						for (int i = 0; i < jsonArrayTopics.length(); i++) {
							Log.e("for value", "" + i);

							JSONObject item = jsonArrayTopics.getJSONObject(i);
							int jsonTopicId = item.getInt("topic_id");
							String jsonTopicName = item.getString("topic_name");
							String jsonImage = item.getString("image");

							Career itemCareer = new Career();

							itemCareer.setmId(jsonTopicId);
							itemCareer.setmJobTitle(jsonTopicName);
							// The image field holds only a file name, so it is prefixed with the
							// topic images path to form the URL the image loader fetches.
							itemCareer.setImage("http://www.careers-app.example/images/topics/"+jsonImage);

							itemArray.add(itemCareer);
							mSearchDataList.add(itemCareer);
							// For example, if the arguments hold topicId "12" and the third entry
							// has topic_id 12, mMatchPosition becomes 2 and mTitle takes that
							// topic's name, which the listener passes on as the activity title.
							if(isFromNotification){

								if(jsonTopicId==Integer.parseInt(mTopicId)){
									mMatchPosition=i;
									mTitle = jsonTopicName;
								}
							}
						}

						Log.e("career", "" + String.valueOf(itemArray));

						itemListView.setAdapter(itemAdapter);
						if (isFromNotification) {
							// Simulates a row click with a null parent and view; the listener's
							// notification branch uses mTopicId and mTitle rather than the
							// position.
							mListner.onItemClick(null, null, mMatchPosition, 1);
						}
					}
				} catch (JSONException e) {
					// A malformed response or a missing key ends up here and shows the same
					// failure message as a network error.
					e.printStackTrace();
					Message.message(getActivity(), getString(R.string.fail_data_erro));
				}

			}

		});

	}




	/**
	 * Backs the ListView with a Career list; list is what is displayed and listmain is what the
	 * filter searches, and both start as the same list reference.
	 */
	private class ItemAdapter extends BaseAdapter implements Filterable {

		private class ViewHolder {
			TextView nameView;
			ImageView picView;
		}

		private List<Career> list;
		private List<Career> listmain;
		private Context context;

		public ItemAdapter(Context context, List<Career> list) {
			this.list = list;
			this.listmain = list;
			this.context = context;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;

			// A row is inflated only when no recycled view is supplied, and its child views are
			// cached in a ViewHolder stored as the tag so recycled rows skip findViewById.
			if (v == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(R.layout.list_item_three_choice,null, false);

				holder.picView = (ImageView) v.findViewById(R.id.iv_career_image);
				holder.nameView = (TextView) v.findViewById(R.id.tv_job_title_career);

				v.setTag(holder);

			} else {
				holder = (ViewHolder) v.getTag();
			}

			if (list.size() > 0) {
				item = list.get(position);
			}

			String name = item.getmJobTitle();

			DisplayImageOptions options;

			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
					.showImageForEmptyUri(R.drawable.errorimage)
					.showImageOnFail(R.drawable.errorimage)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).displayer(new SimpleBitmapDisplayer())
					.build();


			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			imageLoader.displayImage((item.getImage()), holder.picView, options);

			holder.nameView.setText(name);
			return v;
		}

		@Override
		public Filter getFilter() {

			Filter filter = new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					// A null or empty query restores listmain; otherwise matching is a
					// case-insensitive substring test on the job title, e.g. "eng" matches
					// "Engineering" because both are upper-cased to ENG and ENGINEERING.
					if (constraint == null || constraint.length() == 0) {
						filterResults.values = listmain;
						filterResults.count = listmain.size();

					} else {
						List<Career> filteredList = new ArrayList<Career>();

						for (Career career : listmain) {
							if (career.getmJobTitle().toUpperCase()
									.contains(constraint.toString().toUpperCase()))
								filteredList.add(career);
						}
						filterResults.values = filteredList;
						filterResults.count = filteredList.size();

					}
					return filterResults;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
											  FilterResults results) {
					// publishResults runs on the main thread after filtering, so the displayed
					// list is swapped and the view refreshed here.
					list = (List<Career>) results.values;
					notifyDataSetChanged();
				}
			};
			return filter;
		}

	}

	private String generateRandomWord() {
		// The length is 1 to 5 and each character is printable ASCII from 32 to 126; for example,
		// nextInt(5) returning 2 gives a three-character word.
		int length = random.nextInt(5) + 1;

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; ++i) {
			sb.append((char) (random.nextInt(95) + 32));
		}

		return sb.toString();
	}
	/**
	 * Each time the fragment resumes, a screen-view hit named after this class is sent through the
	 * application's tracker.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Get tracker.
		tracker = ((AppController) getActivity().getApplication()).getTracker();
		// Set screen name.
		tracker.setScreenName(this.getClass().getSimpleName());

		// Send a screen view.
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}
}
