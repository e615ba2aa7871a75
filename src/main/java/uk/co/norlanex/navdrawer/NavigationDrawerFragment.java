/*
 * Drawer fragment that shows eleven fixed section titles in a single-choice ListView; tapping a
 * row highlights it, closes the drawer and passes the position to the host activity if the host
 * implements NavigationDrawerCallbacks. The selected position is written to the saved-instance
 * Bundle and read back on recreation, so the same row stays highlighted. The host must call setup
 * after the fragment's view exists to attach the DrawerLayout and toolbar toggle; until then
 * isDrawerOpen returns false and closeDrawer does nothing.
 */
package uk.co.norlanex.navdrawer;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import uk.co.norlanex.R;

/**
 * The drawer's list of the home screen's sections, in HomeActivity's order.
 * The host activity gets the chosen position through NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Bundle key under which the highlighted row index is saved and restored.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * Null when the host does not implement the interface, and again after onDetach; selectItem
	 * then only moves the highlight and closes the drawer.
	 */
	private NavigationDrawerCallbacks mCallbacks;
	private ListView mDrawerList;
	private DrawerLayout mDrawerLayout;
	/**
	 * The drawer's content view, looked up by id in setup; the DrawerLayout open and close calls
	 * name the drawer by this view.
	 */
	private View mFragmentContainerView;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Defaults to 0, the Home row, when there is no saved state.
	 */
	private int mCurrentSelectedPosition = 0;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// With the instanceof check, a host without the interface gets no callbacks instead of a
		// ClassCastException.
		if (context instanceof NavigationDrawerCallbacks) {
			mCallbacks = (NavigationDrawerCallbacks) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored here, before onCreateView, so the restored row is the one checked in the
			// list.
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerList = (ListView) rootview.findViewById(R.id.drawer_list);
		mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The array order fixes the positions sent to the callback: Home is 0, the jobs title is 3
		// and the download title is 10. Only Home is a literal; the rest come from string
		// resources.
		String[] titles = new String[] { "Home",
				getString(R.string.drawer_career_atoz),
				getString(R.string.drawer_training_provider),
				getString(R.string.drawer_jobs),
				getString(R.string.drawer_franchising),
				getString(R.string.drawer_quick_course_finder),
				getString(R.string.drawer_links),
				getString(R.string.drawer_free_copy_request),
				getString(R.string.drawer_news),
				getString(R.string.drawer_contanct_us),
				getString(R.string.drawer_download) };
		// This platform row layout shows the activated state, so with single-choice mode the
		// checked row appears highlighted.
		mDrawerList.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1, titles));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		// Only highlights the restored or default row; it sends no callback.
		mDrawerList.setItemChecked(mCurrentSelectedPosition, true);

		// First creation: show Home. This runs while HomeActivity.onCreate inflates
		// activity_main, so the commit is queued before the notification path's own
		// onNavigationDrawerItemSelected(0) (whose arguments must win) and runs at onStart.
		if (savedInstanceState == null) {
			selectItem(0);
		}
		return rootview;
	}

	public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
		// If fragmentId does not match a view in the activity, this is null, and isDrawerOpen and
		// closeDrawer then have no effect.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		// Both accessibility descriptions, for open and for closed, use the app name string.
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
				R.string.app_name, R.string.app_name) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// The drawer can finish moving after the fragment has been detached, when
				// getActivity would return null.
				if (isAdded()) {
					// Asks the activity to rebuild its options menu so it can reflect whether the
					// drawer is open.
					getActivity().supportInvalidateOptionsMenu();
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (isAdded()) {
					getActivity().supportInvalidateOptionsMenu();
				}
			}
		};
		// This setter keeps a single listener, so any DrawerListener set earlier is replaced by
		// the toggle.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Posted so syncState runs after the DrawerLayout has laid out and restored its open
		// state; the toolbar icon then matches the drawer.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});
	}

	/**
	 * Returns false until setup has supplied both the layout and the drawer view.
	 */
	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mFragmentContainerView != null
				&& mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	public void closeDrawer() {
		if (mDrawerLayout != null && mFragmentContainerView != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
	}

	/** Highlights the row, closes the drawer and tells the activity. */
	public void selectItem(int position) {
		// The steps run in order: highlight the row, close the drawer, then notify the activity.
		setLastListSelection(position);
		closeDrawer();
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	/** Only moves the highlight. */
	public void setLastListSelection(int position) {
		// The position is stored even when the list is not built yet, so onSaveInstanceState saves
		// it and onCreateView checks that row later.
		mCurrentSelectedPosition = position;
		if (mDrawerList != null) {
			mDrawerList.setItemChecked(position, true);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference to the old activity so later selections do not reach it.
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDrawerToggle != null) {
			// Null before setup; once set, the toggle redraws its icon for the new configuration.
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}
}
