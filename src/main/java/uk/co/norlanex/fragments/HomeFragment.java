/*
 * Builds the home screen: a banner pager loaded from a web service, social link icons, and a child
 * area showing either a choice screen for signed-in users or a tile grid otherwise. onCreate
 * starts the banner request, and its success callback fills mList and calls
 * sendDatatoChildFragment. That method binds the pager and indicator and starts a self-repeating
 * auto-scroll on the shared handler, which onDestroyView clears. The stored profile id decides
 * both the child fragment picked in onResume and which of login or logout shows in the menu, and
 * notification arguments read in onActivityCreated are handed once to the choice screen.
 */
package uk.co.norlanex.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.activities.BaseActivity;
import uk.co.norlanex.activities.GlobalSearchActivity;
import uk.co.norlanex.activities.LoginActivity;
import uk.co.norlanex.adapter.AdsAdapter;
import uk.co.norlanex.ui.CirclePageIndicator;
import uk.co.norlanex.util.NetworkUtil;

public class HomeFragment extends Fragment implements View.OnClickListener {

	private ViewPager mPager;
	private ProgressDialog prgDialog;
	private LinearLayout mAdLayout;
	private CirclePageIndicator mCirclePageIndicator;
	/**
	 * Banners parsed from the response; they are appended on each successful request, never
	 * cleared here, and read by the pager adapter and by the auto-scroll wrap-around.
	 */
	private ArrayList<HomeFragment.banner> mList;
	/**
	 * Auto-scroll delay in milliseconds: 10 * 1000 = 10 seconds between page advances.
	 */
	private int mAutoScrollTime = 10 * 1000;
	/**
	 * Set only when the fragment was created with arguments, and forwarded to the choice screen in
	 * onResume.
	 */
	private String mTopicId, mJobId;
	/**
	 * Checked before showing the wait dialog; the shown code never changes it, so the dialog is
	 * shown for every request.
	 */
	int progress = 0;
	/**
	 * isFirst turns true once the notification ids have been forwarded, so later resumes build the
	 * choice screen without them.
	 */
	private boolean isFromNotification,isFirst;
	/**
	 * Created on the thread that builds the fragment, so the auto-scroll runnables run on that
	 * thread's looper, where the pager can be touched.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list must exist before the request starts, because the response callback appends to
		// it.
		mList = new ArrayList<HomeFragment.banner>();
		prgDialog = new ProgressDialog(getActivity());
		// Without a connection no request is made, so the banner area keeps the visibility set by
		// the layout.
		if (NetworkUtil.isConnectedToNetwork(getActivity()))
			requestUrlForBannerImage();
		else
			Message.message(getActivity(),
					getString(R.string.connection_error));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_home, container,
				false);
		return rootview;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// Any arguments at all mark the fragment as opened from a notification; missing keys just
		// leave the ids null.
		if(getArguments()!=null)
		{
			isFromNotification = true;
			mTopicId = getArguments().getString("topicId");
			mJobId = getArguments().getString("jobId");
		}
		else{
			isFromNotification = false;
		}
		mAdLayout = (LinearLayout) getView().findViewById(R.id.ads_layout);
		getView().findViewById(R.id.iv_facebook).setOnClickListener(this);
		getView().findViewById(R.id.iv_twitter).setOnClickListener(this);
		getView().findViewById(R.id.iv_feed).setOnClickListener(this);
		getView().findViewById(R.id.iv_linked_in).setOnClickListener(this);

		mPager = (ViewPager) getView().findViewById(R.id.pager_home);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		PreferenceHelper ph= new PreferenceHelper(getActivity());
		String id = ph.getProfileId();
		FragmentManager fragmentManager;
		Fragment fragment;
		// A non-null stored profile id is treated as signed in.
		if(id!=null)
		{
			fragment = new ThreeChoiceFragment();
			// Notification ids go only to the first choice screen built; isFirst keeps them off
			// later resumes.
			if(!isFirst){
				if(isFromNotification){
					isFirst=true;
			Bundle bundle= new Bundle();
			bundle.putString("jobId",mJobId);
			bundle.putString("topicId",mTopicId);
			fragment.setArguments(bundle);
				}
			}
		}
		else
			fragment= new HomeGridFragment();
		
		// The child is replaced on every resume so it follows sign-in changes, such as on
		// returning from LoginActivity.
		fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.home_container, fragment).commit();
		// Rebuilds the menu so onCreateOptionsMenu re-reads the sign-in state.
		getActivity().invalidateOptionsMenu();
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_home, menu);
		PreferenceHelper ph= new PreferenceHelper(getActivity());
		MenuItem item = menu.findItem(R.id.action_search);
		item.setVisible(true);
		String id = ph.getProfileId();
		// Login and logout are shown one at a time, following the same profile-id test as
		// onResume.
		if (id != null) {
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

			Intent openLoginScreen = new Intent(getActivity(),
					LoginActivity.class);
			startActivity(openLoginScreen);

		} else if (id == R.id.action_logout) {
			if (getActivity() != null) {
				((BaseActivity) getActivity()).logOut();
			}

		} else if (id == R.id.action_search) {
			Intent openGlobalSearchActivity = new Intent(getActivity(),
					GlobalSearchActivity.class);
			getActivity().startActivity(openGlobalSearchActivity);
		}

		// Every branch falls through to the superclass result rather than returning true itself.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Each icon opens its page with ACTION_VIEW, letting the system choose a browser or app;
		// ids without a case are ignored.
		switch (v.getId()) {
		case R.id.iv_facebook:
			Intent openFacebookPage = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://www.facebook.com/sampleorg"));
			startActivity(openFacebookPage);
			break;

		case R.id.iv_twitter:
			Intent openTwitterPage = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://twitter.com/sampleorg"));
			startActivity(openTwitterPage);
			break;

		case R.id.iv_linked_in:
			Intent openLinkedInPage = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://www.linkedin.com/profile/view?id=123456789"));
			startActivity(openLinkedInPage);
			break;

		case R.id.iv_feed:
			Intent openFeedPage = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.careerportal.example/?page=RSS_Page"));
			startActivity(openFeedPage);
			break;
			

		default:
			break;
		}
	}

	/**
	 * Posts to the banner endpoint; the handler's callbacks arrive after this method has returned.
	 */
	private void requestUrlForBannerImage() {
		AsyncHttpClient client = new AsyncHttpClient();
		if (progress == 0) {
			prgDialog.setMessage(getString(R.string.pls_wait));
			prgDialog.setCancelable(false);
			prgDialog.show();
		}
		client.post("http://www.careerportal.example/Webservices/BannersByPage.php?page=Homepage",
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Dismissing before the isAdded check closes the dialog even when the
						// fragment is no longer attached.
						if (prgDialog != null && prgDialog.isShowing())
							prgDialog.dismiss();
						// Once detached, getActivity and getString cannot be relied on, so nothing
						// more runs.
						if (!isAdded())
							return;
						mAdLayout.setVisibility(View.GONE);
						Message.message(getActivity(),
								getString(R.string.fail_data_erro));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// Decoded with the platform default charset.
							String res = new String(responseBody);
							if (prgDialog != null && prgDialog.isShowing())
								prgDialog.dismiss();
							Log.e("res", "" + res);
							try {
								JSONObject jsonObj = new JSONObject(res);

								// The key is spelled as the server sends it; any value other than
								// 1 skips parsing but still calls sendDatatoChildFragment, which
								// hides the ad area if nothing was loaded earlier.
								int sucess = jsonObj.getInt("Sucess");
								if (sucess == 1) {

									JSONObject jsonObjTopics = new JSONObject(
											res);
									JSONArray jsonArrayTopics = jsonObjTopics
											.getJSONArray("Banners");

									// Each entry needs all four keys; a missing one throws
									// JSONException, which ends the loop and skips
									// sendDatatoChildFragment while banners already added stay in
									// mList.
									for (int i = 0; i < jsonArrayTopics
											.length(); i++) {
										HomeFragment.banner bannerData = new HomeFragment.banner();
										JSONObject item = jsonArrayTopics
												.getJSONObject(i);
										String bannerId = item
												.getString("banner_id");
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
								sendDatatoChildFragment();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (Exception e) {

						}
					}

				});
	}

	public void sendDatatoChildFragment() {
		
		// A null or empty list hides the ad area instead of showing an empty pager.
		if(mList != null && mList.size()!= 0)
		{
		mAdLayout.setVisibility(View.VISIBLE);
		// The offscreen limit equals the banner count, so every page stays loaded while swiping.
		mPager.setOffscreenPageLimit(mList.size());
		// Pages go through this fragment's child manager, which ties them to this fragment's
		// lifecycle.
		AdsAdapter mAdsAdapter = new AdsAdapter(getChildFragmentManager(),
				mList);
		mPager.setAdapter(mAdsAdapter);
		mCirclePageIndicator = (CirclePageIndicator) getView().findViewById(R.id.titles);
		mCirclePageIndicator.setViewPager(mPager);
		mCirclePageIndicator.setRadius(getResources().getDimension(R.dimen.padding_small_xx));
		mCirclePageIndicator.setFillColor(getResources().getColor(R.color.app_color));
		mCirclePageIndicator.setPageColor(getResources().getColor(R.color.gray));
		mCirclePageIndicator.setStrokeWidth(getResources().getDimension(R.dimen.padding_zero));
		startAutoScroll();
		}
		else
		{
			mAdLayout.setVisibility(View.GONE);
		}
	}

	public void startAutoScroll() {
		if(mList != null && mList.size()!= 0)
		{
		final Runnable changeView = new Runnable() {
			@Override
			public void run() {
				if (mPager != null) {
					// Modulo wraps the last page back to the first: with 3 banners, page 2 goes to
					// (2 + 1) % 3 = 0.
					mPager.setCurrentItem((mPager.getCurrentItem() + 1)
							% (mList.size()));
				}
				// Re-posts itself, so the loop keeps running until the handler's queue is cleared.
				handler.postDelayed(this, mAutoScrollTime);
			}
		};
		handler.postDelayed(changeView, mAutoScrollTime);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A null token removes every pending runnable on this handler, stopping the auto-scroll
		// once the pager's view is gone.
		handler.removeCallbacksAndMessages(null);
	}
	

	// Banner shown in the ads pager

	public static class banner {

		/**
		 * Filled from the image, url, banner_id and job_id keys of each entry in the Banners
		 * array.
		 */
		public String image;
		public String url;
		public String banner_id;
		public String job_id;
	}

	
}
