package uk.co.norlanex.tabs;

import android.support.v4.app.Fragment;

/**
 * A single tab: its title, its colours and the {@link Fragment} shown for it.
 */
public class TabPagerItem {

	private final CharSequence mTitle;
	private int mIndicatorColor;
	private int mDividerColor;
	
	private Fragment fragment;

	public TabPagerItem(CharSequence title, int indicatorColor, int dividerColor, Fragment fragment) {
		mTitle = title;
		mIndicatorColor = indicatorColor;
		mDividerColor = dividerColor;
		this.fragment = fragment;
	}
	
	public Fragment getFragment(){
		return fragment;
	}
	
	/**
	 * Replaces the Fragment that both getFragment and createFragment return.
	 */
	public void setFragment(Fragment fragment){
		this.fragment = fragment;
	}

	/**
	 * This constructor sets no colours, so getIndicatorColor and getDividerColor both return 0.
	 */
	public TabPagerItem(CharSequence title, Fragment fragment) {
		mTitle = title;
		this.fragment = fragment;
		
	}
	/**
	 * @return the {@link Fragment} held by this item
	 */
	public Fragment createFragment() {
		return fragment;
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
