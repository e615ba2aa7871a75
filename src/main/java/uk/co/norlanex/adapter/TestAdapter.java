/*
 * Pager adapter over tabs added at runtime, each a fragment with a title. addTab appends a tab and
 * notifies the pager. getItemPosition returns POSITION_NONE, so the pager discards and re-requests
 * every page after each change.
 */
package uk.co.norlanex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TestAdapter extends FragmentStatePagerAdapter {

    ArrayList<TabInfo> tabs;

    public TestAdapter(FragmentManager fm) {
        super(fm);
        this.tabs = new ArrayList<TabInfo>();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored fragment instance instead of creating one, so each tab keeps the
        // object that was passed to addTab.
        return tabs.get(position).fragment;
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return this.tabs.get(position).title;
    }

    public void addTab(Fragment _fragment, String _title) {

        TabInfo _tabInfo = new TabInfo();
        _tabInfo.fragment = _fragment;
        _tabInfo.title = _title;
        this.tabs.add(_tabInfo);
        notifyDataSetChanged();
    }

    public class TabInfo {
        public Fragment fragment;
        String title;
    }

}
