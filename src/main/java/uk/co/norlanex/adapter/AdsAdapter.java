/*
 * Pages through banner items, giving each pager position a new AdsFragment filled with the banner
 * at that index.
 */
package uk.co.norlanex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import uk.co.norlanex.fragments.AdsFragment;
import uk.co.norlanex.fragments.HomeFragment;

public class AdsAdapter extends FragmentPagerAdapter {

    private ArrayList<HomeFragment.banner> mList;


    public AdsAdapter(FragmentManager fm,ArrayList<HomeFragment.banner> mList) {
        super(fm);

        this.mList = mList;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem runs only when the pager has no fragment for that position yet, and getCount is
        // the banner list size.
        Fragment frag = new AdsFragment();
        ((AdsFragment) frag).setData(mList.get(position));
        return frag;
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
