/*
 * Launches HomeActivity logged out and checks that the drawer lists its eleven titles in order and
 * that six home tiles exist and are visible.
 */
package uk.co.norlanex;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.norlanex.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void launcherShowsDrawerTitlesAndLoggedOutHomeTiles() {
		HomeActivity home = TestSupport.launchHome();
		ListView drawer = TestSupport.drawerList(home);
		List<String> titles = new ArrayList<String>();
		// String.valueOf compares each drawer item by its string form, in adapter order.
		for (int i = 0; i < drawer.getCount(); i++) {
			titles.add(String.valueOf(drawer.getItemAtPosition(i)));
		}
		assertEquals(Arrays.asList("Home", "Career A-Z", "Training Providers", "Jobs", "Franchising",
				"Quick Course Finder", "Links", "Free Copy Request", "News", "Contact Us",
				"Download Latest Magazine"), titles);
		// Each tile must both be present in the layout and be VISIBLE when no user is logged in.
		for (int id : new int[] { R.id.home_career, R.id.home_training, R.id.home_jobs, R.id.home_franchise,
				R.id.home_quick, R.id.home_contact_us }) {
			assertNotNull(home.findViewById(id));
			assertEquals(android.view.View.VISIBLE, home.findViewById(id).getVisibility());
		}
	}
}
