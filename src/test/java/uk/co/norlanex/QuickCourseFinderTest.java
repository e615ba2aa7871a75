/*
 * These tests cover the Quick Course Finder screen, which shows courses in HomeActivity's job_list
 * under category headers. open() launches home, picks the drawer entry and waits for row views.
 * TestSupport.search applies the filter and returns the names left. A course row opens
 * WebViewActivity with the calendar link, and its phone number starts a call only when the device
 * reports telephony.
 */
package uk.co.norlanex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.norlanex.TestSupport.names;
import static uk.co.norlanex.TestSupport.search;

@RunWith(RobolectricTestRunner.class)
public class QuickCourseFinderTest {

	/**
	 * Every course row checked here opens this link.
	 */
	private static final String CALENDAR = "http://www.coursehub.example/?page=Course_Calendar";

	@Test
	public void drawerGroupsCoursesByCategoryAndRowOpensItsLink() {
		HomeActivity home = open();
		ListView list = (ListView) home.findViewById(R.id.job_list);
		assertEquals(Arrays.asList("Project Management", "Milestone PM | PRINCE2 Foundation",
				"Milestone PM | APM Project Fundamentals", "Health and Safety", "SafeSite Training | NEBOSH General Certificate",
				"SafeSite Training | IOSH Managing Safely", "IT and Telecoms", "Signal IT Academy | CompTIA Network+",
				"Signal IT Academy | Cisco CCNA"), names(list));
		// Child 1 is the first course, after the header at 0. texts returns its text views in
		// order: provider, course, regions, phone.
		assertEquals(Arrays.asList("Milestone PM", "PRINCE2 Foundation", "London,South East", "020 7946 0100"),
				TestSupport.texts(list.getChildAt(1)));

		list.getChildAt(1).performClick();
		// nextStartedActivity returns only the intent, so the link extra is checked without
		// building the web screen.
		Intent web = TestSupport.nextStartedActivity(home, WebViewActivity.class);
		assertEquals(CALENDAR, web.getStringExtra("link"));

		// the phone number calls when the device can call
		View phone = list.getChildAt(1).findViewById(R.id.tv_phone_number);
		// With telephony turned off, the tap starts nothing. Turned on, it starts ACTION_CALL with
		// "tel:" and the number as shown, spaces kept.
		shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		phone.performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		phone.performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020 7946 0100", call.getDataString());
	}

	@Test
	public void filterKeepsCategoryAndRegionMatchesAndDropsEmptyCategories() {
		HomeActivity home = open();
		ListView list = (ListView) home.findViewById(R.id.job_list);
		View empty = home.findViewById(R.id.empty_view);

		// a row listing the region, or NATIONWIDE, matches; a category left without rows loses its header
		assertEquals(Arrays.asList("Project Management", "Milestone PM | APM Project Fundamentals", "Health and Safety",
				"SafeSite Training | IOSH Managing Safely", "IT and Telecoms", "Signal IT Academy | CompTIA Network+",
				"Signal IT Academy | Cisco CCNA"), search(home, null, "South West"));
		assertEquals(Arrays.asList("Health and Safety", "SafeSite Training | NEBOSH General Certificate",
				"SafeSite Training | IOSH Managing Safely"), search(home, "Health and Safety", "All"));
		assertEquals(View.GONE, empty.getVisibility());

		// A null category still filters on Health and Safety, and none of its courses match
		// London, so the empty view shows. All and All bring back 9 rows: 3 headers and 6 courses.
		assertEquals(new ArrayList<String>(), search(home, null, "London")); // still Health and Safety
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(9, search(home, "All", "All").size());
		assertEquals(View.GONE, empty.getVisibility());

		// while the filter panel is open, a row does not open its link
		TestSupport.tapMenuItem(home, R.id.action_right_drawer);
		list.getChildAt(1).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.btn_search).performClick();
		TestSupport.idle();
		list.getChildAt(1).performClick();
		assertEquals(CALENDAR, shadowOf(home).getNextStartedActivity().getStringExtra("link"));
	}

	/**
	 * Waits for child views as well as the adapter, because the tests call getChildAt directly.
	 */
	private static HomeActivity open() {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Quick Course Finder");
		ListView list = (ListView) home.findViewById(R.id.job_list);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return home;
	}
}
