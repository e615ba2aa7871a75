/*
 * FragmentPagerAdapter over a list of TabPagerItem that takes each page's fragment and title from
 * the item at that position. The list is stored by reference, not copied, and a null list gives
 * zero pages.
 */
package uk.co.norlanex.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerTabAdapter extends FragmentPagerAdapter {

	private List<TabPagerItem> mTabs;

	public ViewPagerTabAdapter(FragmentManager fm, List<TabPagerItem> tabs) {
		super(fm);
		this.mTabs = tabs;
	}

	@Override
	public Fragment getItem(int position) {
		return mTabs.get(position).getFragment();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).getTitle();
	}

	@Override
	public int getCount() {
		return (null != mTabs ? mTabs.size() : 0);
	}
}
