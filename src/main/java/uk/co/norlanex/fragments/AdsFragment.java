/*
 * Shows one banner as a page in the ads pager. The banner is passed in through setData before the
 * view is built, and its image is loaded with Universal Image Loader. A tap on the image opens
 * either the job details screen or an in-app web page. getJobId chooses between the two by parsing
 * the banner's job_id string.
 */
package uk.co.norlanex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import uk.co.norlanex.R;
import uk.co.norlanex.activities.JobDetailsActivity;
import uk.co.norlanex.activities.WebViewActivity;

// One page of the ads pager (AdsAdapter): the banner image; a tap opens its job or its url
public class AdsFragment extends Fragment {

	private HomeFragment.banner mBanner;

	public AdsFragment() {
	}

	/**
	 * Must be called before onCreateView runs; a page built without it shows only the empty
	 * layout.
	 */
	public void setData(HomeFragment.banner banner) {
		this.mBanner = banner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_ads, container, false);
		ImageView ivBanner = (ImageView) rootview.findViewById(R.id.iv_banner);

		// The data arrives through setData, so a recreated page has none
		if (mBanner == null) {
			return rootview;
		}

		// Shows a loading drawable while the image is fetched and the error drawable when the URI
		// is empty or the load fails. Images are cached in memory and on disk, and EXIF
		// orientation is applied.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.errorimage)
				.showImageOnFail(R.drawable.errorimage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton; it is given the default configuration only if
		// nothing has initialised it yet.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		}
		imageLoader.displayImage(mBanner.image, ivBanner, options);

		ivBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Example: job_id " 42 " is trimmed and parsed to 42, so the job screen opens with
				// id 42 and an empty title. A value of "0" or a negative number opens the banner
				// url instead.
				if (getJobId() > 0) {
					intent = new Intent(getActivity(), JobDetailsActivity.class);
					intent.putExtra("id", getJobId());
					intent.putExtra("title", "");
				} else {
					intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("link", mBanner.url);
				}
				startActivity(intent);
			}
		});
		return rootview;
	}

	// job_id is a string; "0", "null" or empty means the banner has no job
	private int getJobId() {
		try {
			return Integer.parseInt(mBanner.job_id.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
