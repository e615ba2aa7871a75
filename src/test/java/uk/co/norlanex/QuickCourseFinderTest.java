package uk.co.norlanex;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickCourseFinderTest {

	private static final String CALENDAR = "http://www.coursehub.example/?page=Course_Calendar";

	@Test
	public void drawerGroupsCoursesByCategoryAndRowOpensItsLink() {
		HomeActivity home = open();
		ListView list = (ListView) home.findViewById(R.id.job_list);
		assertEquals(Arrays.asList("Project Management", "Milestone PM | PRINCE2 Foundation",
				"Milestone PM | APM Project Fundamentals", "Health and Safety", "SafeSite Training | NEBOSH General Certificate",
				"SafeSite Training | IOSH Managing Safely", "IT and Telecoms", "Signal IT Academy | CompTIA Network+",
				"Signal IT Academy | Cisco CCNA"), names(list));
		assertEquals(Arrays.asList("Milestone PM", "PRINCE2 Foundation", "London,South East", "020 7946 0100"),
				TestSupport.texts(list.getChildAt(1)));

		list.getChildAt(1).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(CALENDAR, web.getStringExtra("link"));

		// the phone number calls when the device can call
		View phone = list.getChildAt(1).findViewById(R.id.tv_phone_number);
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

		assertEquals(new ArrayList<String>(), search(home, null, "London")); // still Health and Safety
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(9, search(home, "All", "All").size());
		assertEquals(View.GONE, empty.getVisibility());

		// while the filter panel is open, a row does not open its link
		menu(home, R.id.action_right_drawer);
		list.getChildAt(1).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.btn_search).performClick();
		TestSupport.idle();
		list.getChildAt(1).performClick();
		assertEquals(CALENDAR, shadowOf(home).getNextStartedActivity().getStringExtra("link"));
	}

	private static HomeActivity open() {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Quick Course Finder");
		ListView list = (ListView) home.findViewById(R.id.job_list);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return home;
	}

	/** Opens the filter panel, picks the category and region (null: leave as it is), and taps Search. */
	static List<String> search(HomeActivity home, String category, String region) {
		menu(home, R.id.action_right_drawer);
		choose(home.findViewById(R.id.et_cetagory), category);
		choose(home.findViewById(R.id.et_country), region);
		home.findViewById(R.id.btn_search).performClick();
		ListView list = TestSupport.first(home.findViewById(R.id.container), ListView.class);
		TestSupport.idle();
		return names(list);
	}

	static void menu(HomeActivity home, int id) {
		((Toolbar) home.findViewById(R.id.toolbar_actionbar)).getMenu().performIdentifierAction(id, 0);
		TestSupport.idle();
	}

	/** Picks the item from the field's list dialog, once the list's reply has arrived. */
	static void choose(View field, String item) {
		if (item == null) {
			return;
		}
		TestSupport.waitFor(() -> {
			field.performClick();
			TestSupport.idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			ListView items = dialog.getListView();
			for (int i = 0; i < items.getCount(); i++) {
				if (item.equals(String.valueOf(items.getItemAtPosition(i)))) {
					shadowOf(dialog).clickOnItem(i);
					TestSupport.idle();
					return true;
				}
			}
			dialog.dismiss();
			return false;
		});
	}

	/** Each row by its first two texts: the header's name, or the company and what it offers. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (String row : TestSupport.rows(list)) {
			String[] parts = row.split(" \\| ");
			names.add(parts.length > 1 ? parts[0] + " | " + parts[1] : parts[0]);
		}
		return names;
	}
}
