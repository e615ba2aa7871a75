/*
 * Fragment pager adapter with a fixed count of eight pages, where each position from 0 to 7 gets a
 * SampleFragment built from its index and titles come from the array passed in.
 */
package uk.co.norlanex.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter{

	/**
	 * getCount reports this value whatever the titles length, so titles needs at least eight
	 * entries or getPageTitle throws.
	 */
	final int PAGE_COUNT = 8;
	private String [] titles;
	private ArrayList<Fragment> fragList;
	
	public ViewPagerAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}
   
	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		switch (position) {
		case 0:
			f = SampleFragment.newInstance(position);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			f = SampleFragment.newInstance(position);
			break;

		// Positions outside 0..7 return null.
		default:
			break;
		}
		
		return f;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

}
