/*
 * Backs a ViewPager page by page: instantiateItem creates a full-size ImageView for the url at
 * that position, adds it to the container and returns it as the page key, and destroyItem removes
 * it again. The display options are built once in the constructor and shared by every page, giving
 * the loading placeholder, the error image for empty or failed urls, and memory and disk caching.
 */
package uk.co.norlanex;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

// Image slider over the company pictures: one ImageView per url.
public class HomeScreenImageAdapter extends PagerAdapter {

	private Context mContext;
	private String[] mUrls;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public HomeScreenImageAdapter(Context context, String[] urls) {
		this.mContext = context;
		this.mUrls = urls;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.errorimage)
				.showImageOnFail(R.drawable.errorimage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		// A null url array gives zero pages instead of a NullPointerException.
		return (null != mUrls ? mUrls.length : 0);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, so identity comparison matches them.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageLoader.displayImage(mUrls[position], imageView, options);
		container.addView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
