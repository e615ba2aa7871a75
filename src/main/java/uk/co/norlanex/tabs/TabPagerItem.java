package uk.co.norlanex.tabs;

import android.support.v4.app.Fragment;

/**
 * A single tab: its title, its colours and the {@link Fragment} shown for it.
 */
public class TabPagerItem {

	private final CharSequence mTitle;
	private int mIndicatorColor;
	private int mDividerColor;
	
	private Fragment f;

	public TabPagerItem(CharSequence title, int indicatorColor, int dividerColor, Fragment f) {
		mTitle = title;
		mIndicatorColor = indicatorColor;
		mDividerColor = dividerColor;
		this.f = f;
	}
	
	public Fragment getFragment(){
		return f;
	}
	
	public void setFragment(Fragment f){
		this.f = f;
	}

	public TabPagerItem(CharSequence title, Fragment f) {
		mTitle = title;
		this.f = f;
		
	}
	/**
	 * @return the {@link Fragment} held by this item
	 */
	public Fragment createFragment() {
		return f;
	}

	/**
	 * @return the title which represents this tab
	 */
	public CharSequence getTitle() {
		return mTitle;
	}

	/**
	 * @return the color to be used for the divider
	 */
	public int getDividerColor() {
		return mDividerColor;
	}

	/**
	 * @return the color to be used for the indicator
	 */
	public int getIndicatorColor() {
		return mIndicatorColor;
	}
}
