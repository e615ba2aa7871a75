/*
 * Checks HomeActivity's navigation. SECTIONS lists, by drawer position, the fragment each entry
 * puts in the container, and tests compare that class, the action bar title and the checked drawer
 * item. The Home banner pager changes page on its own, its dots follow the page, and each banner
 * opens either a job or a link. The social icons open external pages, and the tiles open sections
 * that Back leaves for Home. Other tests cover Back with the drawer open, replies arriving after
 * their section has gone, and banners whose job id is "0", "null" or empty.
 */
package uk.co.norlanex;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.JobDetailsActivity;
import uk.co.norlanex.activities.WebViewActivity;
import uk.co.norlanex.fragments.AdsFragment;
import uk.co.norlanex.fragments.CareerAtoZfragment;
import uk.co.norlanex.fragments.ContanctUsFragment;
import uk.co.norlanex.fragments.DownloadLatestMagazine;
import uk.co.norlanex.fragments.FranchisingFragment;
import uk.co.norlanex.fragments.FreeCopyRequestFragmet;
import uk.co.norlanex.fragments.HomeFragment;
import uk.co.norlanex.fragments.JobsFragment;
import uk.co.norlanex.fragments.LinksFragments;
import uk.co.norlanex.fragments.NewsFragment;
import uk.co.norlanex.fragments.QuickCourseFinderFragment;
import uk.co.norlanex.fragments.TrainingProvidersFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The order is the drawer order: the index of a class is its drawer position.
	 */
	private static final List<Class<?>> SECTIONS = Arrays.<Class<?>>asList(HomeFragment.class, CareerAtoZfragment.class,
			TrainingProvidersFragment.class, JobsFragment.class, FranchisingFragment.class,
			QuickCourseFinderFragment.class, LinksFragments.class, FreeCopyRequestFragmet.class, NewsFragment.class,
			ContanctUsFragment.class, DownloadLatestMagazine.class);

	@Test
	public void homeBannersPageByThemselvesOpenTheirJobOrLinkAndEveryButtonOpensItsPage() {
		final HomeActivity home = TestSupport.launchHome();
		HomeFragment homeFragment = (HomeFragment) section(home);
		final ViewPager pager = (ViewPager) homeFragment.getView().findViewById(R.id.pager_home);
		TestSupport.waitFor(() -> pager.getAdapter() != null);
		assertEquals(View.VISIBLE, homeFragment.getView().findViewById(R.id.ads_layout).getVisibility());
		// Two banner pages, starting on the first.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		View indicator = homeFragment.getView().findViewById(R.id.titles);
		assertEquals(0, filledDot(home, indicator));
		// Ten seconds of main-looper time move the pager from page 0 to 1; ten more wrap it back
		// to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, filledDot(home, indicator));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, pager.getCurrentItem());
		assertEquals(0, filledDot(home, indicator));

		// banner 1 has job 101, banner 2 a link
		banner(homeFragment, 0).performClick();
		Intent job = TestSupport.nextStartedActivity(home, JobDetailsActivity.class);
		assertEquals(101, job.getIntExtra("id", 0));
		final JobDetailsActivity jobScreen = TestSupport.start(JobDetailsActivity.class, job);
		// The job screen loads its details after starting, so the wait ends on the title the job
		// reply sets.
		TestSupport.waitFor(() -> "Close Protection Operative".equals(String.valueOf(jobScreen.getTitle())));
		banner(homeFragment, 1).performClick();
		Intent link = TestSupport.nextStartedActivity(home, WebViewActivity.class);
		assertEquals("http://www.careerportal.example/?page=Download_Magazine", link.getStringExtra("link"));

		int[] icons = { R.id.iv_facebook, R.id.iv_twitter, R.id.iv_linked_in, R.id.iv_feed };
		String[] pages = { "https://www.facebook.com/sampleorg", "https://twitter.com/sampleorg",
				"https://www.linkedin.com/profile/view?id=123456789", "http://www.careerportal.example/?page=RSS_Page" };
		for (int i = 0; i < icons.length; i++) {
			homeFragment.getView().findViewById(icons[i]).performClick();
			Intent view = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(pages[i], view.getDataString());
		}

		int[] tiles = { R.id.home_career, R.id.home_training, R.id.home_jobs, R.id.home_franchise, R.id.home_quick,
				R.id.home_contact_us };
		// Drawer positions of the tiles; Contact Us is 9, so its tile jumps past positions 6 to 8.
		int[] positions = { 1, 2, 3, 4, 5, 9 };
		String[] titles = { "Career A-Z", "Training Providers", "Jobs", "Franchising", "Quick Course Finder", "Contact Us" };
		for (int i = 0; i < tiles.length; i++) {
			// Before each tap, Home must be back and no progress dialog showing, since an open
			// dialog would block the tap.
			TestSupport.waitFor(() -> home.findViewById(R.id.home_career) != null && !busy());
			home.findViewById(tiles[i]).performClick();
			TestSupport.idle();
			assertEquals(SECTIONS.get(positions[i]), section(home).getClass());
			assertEquals(titles[i], String.valueOf(home.getSupportActionBar().getTitle()));
			assertEquals(positions[i], TestSupport.drawerList(home).getCheckedItemPosition());
			TestSupport.waitFor(() -> !busy());
			home.onBackPressed();
			TestSupport.idle();
		}
	}

	@Test
	public void drawerEntriesOpenTheirSectionsBackReturnsHomeAndBackOnHomeCloses() {
		final HomeActivity home = TestSupport.launchHome();
		for (int i = 0; i < SECTIONS.size(); i++) {
			TestSupport.waitFor(() -> !busy());
			String title = String.valueOf(TestSupport.drawerList(home).getItemAtPosition(i));
			TestSupport.tapDrawer(home, title);
			assertEquals(SECTIONS.get(i), section(home).getClass());
			// Home at position 0 shows an empty title; every other section shows its drawer label.
			assertEquals(i == 0 ? "" : title, String.valueOf(home.getSupportActionBar().getTitle()));
		}
		TestSupport.waitFor(() -> !busy());
		// Back from the last section returns to Home, not to the previous section; a second Back
		// finishes the activity.
		home.onBackPressed();
		TestSupport.idle();
		assertEquals(HomeFragment.class, section(home).getClass());
		assertEquals("", String.valueOf(home.getSupportActionBar().getTitle()));
		assertEquals(0, TestSupport.drawerList(home).getCheckedItemPosition());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void backWithTheDrawerOpenOnlyClosesIt() {
		HomeActivity home = TestSupport.launchHome();
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
		drawer.openDrawer(GravityCompat.START);
		// The drawer's slide only completes through drawn frames.
		drawFrames(home);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		home.onBackPressed();
		drawFrames(home);
		assertFalse(home.isFinishing());
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
	}

	@Test
	public void leftBannersStopPagingAndRepliesAfterLeavingAreDropped() throws Exception {
		HomeActivity home = TestSupport.launchHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager_home);
		TestSupport.waitFor(() -> pager.getAdapter() != null);
		TestSupport.tapDrawer(home, "Links");
		// After leaving Home, ten seconds pass and the pager stays on page 0, so paging stopped
		// when Home was left.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, pager.getCurrentItem());

		// the server cannot be reached: Home, then Franchising, are left before their banner requests fail
		TestSupport.whileServerUnreachable(() -> {
			// Positions 0, 4 and 6 open Home, Franchising and Links; each transaction runs at once
			// so the first two are left before their replies fail.
			for (int position : new int[] { 0, 4, 6 }) {
				TestSupport.drawerList(home).performItemClick(null, position, position);
				home.getSupportFragmentManager().executePendingTransactions();
			}
			// Five seconds for the failed requests to come back while Links is showing.
			TestSupport.settle(5000);
		});
		assertEquals(LinksFragments.class, section(home).getClass());
	}

	@Test
	public void bannerWithoutJobOpensItsLink() {
		HomeActivity home = TestSupport.launchHome();
		// Each value stands for no job, so every banner click is expected to open its link.
		for (String jobId : new String[] { "0", "null", "" }) {
			HomeFragment.banner banner = new HomeFragment.banner();
			banner.image = "http://www.careerportal.example/images/banners/home-security.png";
			banner.job_id = jobId;
			banner.url = "http://www.careerportal.example/?page=Links";
			AdsFragment page = new AdsFragment();
			page.setData(banner);
			home.getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commit();
			home.getSupportFragmentManager().executePendingTransactions();
			// Drops intents from the earlier loops so the next one comes from this click.
			shadowOf(home).clearNextStartedActivities();
			page.getView().findViewById(R.id.iv_banner).performClick();
			assertEquals(banner.url, TestSupport.nextStartedActivity(home, WebViewActivity.class).getStringExtra("link"));
		}
	}

	private static Fragment section(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private static View banner(HomeFragment home, int position) {
		// A FragmentPagerAdapter tags each page as "android:switcher:" plus the pager id and
		// position, which is how a banner page is found.
		Fragment page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_home + ":" + position);
		return page.getView().findViewById(R.id.iv_banner);
	}

	/** A progress dialog that cannot be cancelled keeps the user from tapping until the reply arrives. */
	private static boolean busy() {
		// Null means no dialog has been shown yet, which counts as not busy.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	/** Lets the screen's animations (the pager's page change, the drawer's slide) settle through a few drawn frames. */
	private static void drawFrames(HomeActivity home) {
		// 320 by 480 only gives draw a target; the pixels are never read.
		Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 5; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			home.getWindow().getDecorView().draw(screen);
		}
	}

	/** Lets the pager's page change settle through a few drawn frames, then tells which dot the indicator fills. */
	private static int filledDot(HomeActivity home, View indicator) {
		drawFrames(home);
		Canvas canvas = new Canvas(Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888));
		indicator.draw(canvas);
		// The indicator draws one circle per page, then the filled one last: with two pages there
		// are three circles, dots is 2, and circle 2's centre is matched against circles 0 and 1.
		int dots = shadowOf(canvas).getCirclePaintHistoryCount() - 1;
		float filled = shadowOf(canvas).getDrawnCircle(dots).centerX;
		for (int i = 0; i < dots; i++) {
			if (shadowOf(canvas).getDrawnCircle(i).centerX == filled) {
				return i;
			}
		}
		// No page circle shares the filled circle's centre.
		return -1;
	}
}
