/*
 * Drives EmployersDirectoryFragment hosted in HomeActivity's container and reads its list through
 * TestSupport.names and search. The rows are category headers, each followed by "employer | phone"
 * rows. Tapping a row starts WebViewActivity with a "link" extra, and tapping its phone view
 * starts an ACTION_CALL intent only when the package manager reports telephony. Filtering combines
 * a category with a region and toggles the empty view. Taps are ignored while the filter panel is
 * open. The last two tests search before any data has arrived and leave the directory before its
 * reply arrives.
 */
package uk.co.norlanex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.WebViewActivity;
import uk.co.norlanex.fragments.EmployersDirectoryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.norlanex.TestSupport.names;
import static uk.co.norlanex.TestSupport.search;

@RunWith(RobolectricTestRunner.class)
public class EmployersDirectoryTest {

	/**
	 * Both tests tap the first employer row, Stonebridge Builders, and expect this page for it.
	 */
	private static final String LINK = "http://www.careerportal.example/?page=Links";

	@Test
	public void hostedDirectoryListsEmployersRowOpensLinkAndPhoneCalls() {
		HomeActivity home = host();
		ListView list = (ListView) home.findViewById(R.id.item_list);
		// Nine rows: three headers, each followed by two employers.
		assertEquals(Arrays.asList("Construction", "Stonebridge Builders | 01622 555100", "Keystone Civils | 0800 555 0101",
				"Defence", "Armourline Systems | 01980 555200", "Northgate Defence | 0191 555 0300", "Transport",
				"Capital Buses | 020 7946 0400", "Rail Freight Partners | 0800 555 0500"), names(list));

		// Child 0 is the "Construction" header, so child 1 is the first employer.
		list.getChildAt(1).performClick();
		Intent web = TestSupport.nextStartedActivity(home, WebViewActivity.class);
		assertEquals(LINK, web.getStringExtra("link"));

		// With telephony reported, the phone tap is expected to start a call rather than nothing.
		shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		list.getChildAt(1).findViewById(R.id.tv_phone_number).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number goes after "tel:" exactly as shown in the row, space included.
		assertEquals("tel:01622 555100", call.getData().toString());
	}

	@Test
	public void filterMatchesRegionOrNationwideAndTapsWaitForTheClosedPanelAndAPhone() {
		HomeActivity home = host();
		ListView list = (ListView) home.findViewById(R.id.item_list);
		View empty = home.findViewById(R.id.empty_view);

		// the region itself, or national, global or international; a category left without rows loses its header
		assertEquals(Arrays.asList("Construction", "Stonebridge Builders | 01622 555100", "Keystone Civils | 0800 555 0101",
				"Transport", "Rail Freight Partners | 0800 555 0500"), search(home, null, "South East"));
		assertEquals(Arrays.asList("Defence", "Armourline Systems | 01980 555200", "Northgate Defence | 0191 555 0300"),
				search(home, "Defence", "All"));
		// No defence employer matches London, so the list is empty and the empty view takes its
		// place.
		assertEquals(new ArrayList<String>(), search(home, "Defence", "London"));
		assertEquals(View.VISIBLE, empty.getVisibility());
		// "All" for both filters brings back all nine rows, and the empty view hides again.
		assertEquals(9, search(home, "All", "All").size());
		assertEquals(View.GONE, empty.getVisibility());

		// a device that cannot call starts nothing; nor does a tap while the filter panel is open
		shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		list.getChildAt(1).findViewById(R.id.tv_phone_number).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		// The first menu tap opens the filter panel, so neither tap below may start an activity.
		TestSupport.tapMenuItem(home, R.id.action_right_drawer);
		list.getChildAt(1).performClick();
		list.getChildAt(1).findViewById(R.id.tv_phone_number).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		// The second tap closes the panel, after which the same row tap opens the link again.
		TestSupport.tapMenuItem(home, R.id.action_right_drawer);
		list.getChildAt(1).performClick();
		assertEquals(LINK, shadowOf(home).getNextStartedActivity().getStringExtra("link"));
	}

	@Test
	public void searchBeforeTheDirectoryHasLoadedShowsTheEmptyView() {
		HomeActivity home = TestSupport.launchHome();
		// Going offline before the fragment is added means its request brings no data, so the
		// search runs with nothing loaded.
		TestSupport.goOffline();
		home.getSupportFragmentManager().beginTransaction().replace(R.id.container, new EmployersDirectoryFragment()).commit();
		TestSupport.idle();
		TestSupport.openFilter(home);
		home.findViewById(R.id.btn_search).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.empty_view).getVisibility());
	}

	@Test
	public void directoryLeftBeforeItsReplyEndsTheWait() {
		HomeActivity home = TestSupport.launchHome();
		home.getSupportFragmentManager().beginTransaction().replace(R.id.container, new EmployersDirectoryFragment()).commit();
		// Replaced before the main looper runs, the directory is gone before its reply can arrive.
		home.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment()).commit();
		TestSupport.settle(1000);
		// The progress dialog the directory showed must not be left open once it has been
		// replaced.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Hosts the directory in HomeActivity's container, as a caller would (no menu leads to it). */
	private static HomeActivity host() {
		HomeActivity home = TestSupport.launchHome();
		home.getSupportFragmentManager().beginTransaction().replace(R.id.container, new EmployersDirectoryFragment()).commit();
		TestSupport.idle();
		ListView list = (ListView) home.findViewById(R.id.item_list);
		// Rows arrive from an asynchronous reply, so the helper waits for both an adapter and
		// laid-out children before the callers index them.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return home;
	}
}
