/*
 * Fragment pager adapter built from tabs registered at runtime. addTab appends a title and a
 * fragment class, and getItem creates the fragment for a position by instantiating that class by
 * name. Page titles are upper-cased in the default locale.
 */
package uk.co.norlanex.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class PagerAdapter extends FragmentPagerAdapter {
	
	private final ArrayList<TabInfo>mTabs = new ArrayList<TabInfo>();
	
	private Context ctx;

	/**
	 * Pairs a tab's display title with the fragment class to instantiate; both are fixed at
	 * construction.
	 */
	static final class TabInfo  {
		private final String title;
		private final Class< ? > clss;
		
		TabInfo(String title, Class< ? > clss) {
			this.title = title;
			this.clss = clss;
			
		}
	}

	public PagerAdapter(Context ctx, FragmentManager fm) {
		super(fm);
		this.ctx = ctx;
	}
	
	/**
	 * Tabs keep insertion order, so the first call defines position 0, the second position 1, and
	 * so on.
	 */
	public void addTab(Class< ? > clss, String title) {
		mTabs.add(new TabInfo(title, clss));
    }

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		// Fragment.instantiate builds a new instance through the class's public no-argument
		// constructor.
		return Fragment.instantiate(ctx, info.clss.getName());
	}
	
	@Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        final TabInfo info= mTabs.get(position);
        return info.title.toUpperCase(Locale.getDefault());
    }
	
	@Override
	public int getCount() {
		 return mTabs.size();		
	}
	
}
