/*
 * Robolectric tests for the career topic screens: the alphabetical Career A-Z list with its letter
 * index, and the career details screen. The details screen has a banner pager and two tabbed
 * pagers, one for training and jobs and one for articles and case studies. Tests either start the
 * screen through TestSupport or, where the lifecycle matters, build it with a Robolectric
 * controller after starting BackendServer. They then wait for the pager adapters that arrive with
 * the server's data before reading rows. An unknown topic id, screen recreation, and the banner
 * timer after destruction are also covered.
 */
package uk.co.norlanex;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import stub.BackendServer;

import uk.co.norlanex.activities.CareerDetailsActivity;
import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.JobDetailsActivity;
import uk.co.norlanex.activities.TrainingProviderDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.norlanex.TestSupport.html;
import static uk.co.norlanex.TestSupport.row;
import static uk.co.norlanex.TestSupport.rows;
import static uk.co.norlanex.TestSupport.title;

@RunWith(RobolectricTestRunner.class)
public class CareerTest {

	@Test
	public void careerAtoZListsTopicsSortedJumpsByIndexAndOpensDetails() {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Career A-Z");
		final ListView list = (ListView) home.findViewById(R.id.item_list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("Career A-Z", title(home));
		// The A-Z list sorts topics by name, unlike the three-choice list, which keeps profile
		// order.
		assertEquals(Arrays.asList("Engineering", "Logistics", "Security"), TestSupport.rows(list));

		// Touching a letter shows it in the index bubble and selects the topic starting with it: S
		// selects Security at position 2.
		TestSupport.touchIndex(home, 'S');
		assertEquals("S", TestSupport.text(home, R.id.select_index));
		assertEquals(2, list.getSelectedItemPosition());
		TestSupport.touchIndex(home, 'B'); // no topic under B: the list stays where it is
		assertEquals("B", TestSupport.text(home, R.id.select_index));
		assertEquals(2, list.getSelectedItemPosition());

		// Position 1 is Logistics. Its intent carries id 2 and is then used to start the details
		// screen, whose title must match.
		list.performItemClick(null, 1, 1);
		Intent details = TestSupport.nextStartedActivity(home, CareerDetailsActivity.class);
		CareerDetailsActivity career = TestSupport.start(CareerDetailsActivity.class, details);
		assertEquals("Logistics", title(career));
		assertEquals(2, details.getIntExtra("id", 0));
	}

	@Test
	public void careerDetailsShowsBannersTabsAndRowsOpenTheirDetails() {
		CareerDetailsActivity career = TestSupport.start(CareerDetailsActivity.class, TestSupport.careerIntent(1, "Security"));
		final ViewPager training = (ViewPager) career.findViewById(R.id.viewpager_acc_invest);
		final ViewPager reading = (ViewPager) career.findViewById(R.id.viewpager_further_reading);
		final ViewPager banners = (ViewPager) career.findViewById(R.id.pager_home);
		// Both adapters are set once the data arrives; idle then lets the tabs and pages lay out.
		TestSupport.waitFor(() -> training.getAdapter() != null && banners.getAdapter() != null);
		TestSupport.idle();
		assertEquals(View.VISIBLE, career.findViewById(R.id.ads_layout).getVisibility());
		// Security has one banner, so the banner area is visible.
		assertEquals(1, banners.getAdapter().getCount());
		assertEquals(Arrays.asList("Training", "Jobs"), TestSupport.texts(career.findViewById(R.id.sliding_tabs_acc_invest)));
		assertEquals(Arrays.asList("Articles", "Case Studies"),
				TestSupport.texts(career.findViewById(R.id.sliding_tabs_further_reading)));

		// Page 0 of the training pager lists courses and page 1 lists jobs. Each course row joins
		// provider, course and locations.
		RecyclerView courses = recycler(training, 0);
		assertEquals(Arrays.asList("Sentinel Training Academy | Level 3 Certificate in Close Protection | Kent,Hampshire",
				"Sentinel Training Academy | Level 2 Award for Door Supervisors | NATIONWIDE"), rows(courses));
		row(courses, 0).performClick();
		Intent course = TestSupport.nextStartedActivity(career, TrainingProviderDetails.class);
		// A course row passes the provider id (10) and the course id as c_id (201) to the provider
		// details screen.
		assertEquals(10, course.getIntExtra("id", 0));
		assertEquals(201, course.getIntExtra("c_id", 0));

		RecyclerView jobs = recycler(training, 1);
		assertEquals(Arrays.asList("Close Protection Operative | Aegis Guarding Ltd | Kent,Hampshire | £32,000 - £38,000",
				"Security Supervisor | Aegis Guarding Ltd | NATIONWIDE | £26,000"), rows(jobs));
		// Row 1 of the jobs list passes its job id (102) and its title.
		row(jobs, 1).performClick();
		Intent job = TestSupport.nextStartedActivity(career, JobDetailsActivity.class);
		assertEquals(102, job.getIntExtra("id", 0));
		assertEquals("Security Supervisor", job.getStringExtra("title"));

		RecyclerView articles = recycler(reading, 0);
		assertEquals(Arrays.asList("Becoming a close protection officer", "SIA licensing explained"), rows(articles));
		// Article and case-study rows carry HTML content, checked here for body text and an image
		// tag.
		assertTrue(html(row(articles, 1)).contains("Every door supervisor and security guard"));
		RecyclerView studies = recycler(reading, 1);
		assertEquals(Arrays.asList("Mark: Royal Marines to security consultant", "Priya: event security manager"),
				rows(studies));
		assertTrue(html(row(studies, 0)).contains(
				"<img src=\"http://www.careerhub.example/items/images/case-studies/mark.jpg\""));
	}

	@Test
	public void careerDetailsOfAnUnknownTopicShowsNoTabsAndNoBanners() {
		CareerDetailsActivity career = TestSupport.start(CareerDetailsActivity.class, TestSupport.careerIntent(99, "Unknown"));
		// Topic 99 has no data behind it. After settling, no tab adapter has been set and the
		// banner area is GONE.
		TestSupport.settle(1500);
		assertNull(((ViewPager) career.findViewById(R.id.viewpager_acc_invest)).getAdapter());
		assertEquals(View.GONE, career.findViewById(R.id.ads_layout).getVisibility());
	}

	@Test
	public void careerDetailsKeepTheirTabsWhenTheScreenIsRecreated() {
		ActivityController<CareerDetailsActivity> controller = careerDetails();
		controller.recreate(); // e.g. the device turned
		CareerDetailsActivity career = controller.get();
		// After recreation the tabs must come back. The test waits for the reading pager's
		// adapter, then compares the first row of each of the four tab pages.
		TestSupport.waitFor(() -> ((ViewPager) career.findViewById(R.id.viewpager_further_reading)).getAdapter() != null);
		assertEquals(Arrays.asList("Sentinel Training Academy | Level 3 Certificate in Close Protection | Kent,Hampshire",
				"Close Protection Operative | Aegis Guarding Ltd | Kent,Hampshire | £32,000 - £38,000",
				"Becoming a close protection officer", "Mark: Royal Marines to security consultant"),
				Arrays.asList(firstRow(career, R.id.viewpager_acc_invest, 0), firstRow(career, R.id.viewpager_acc_invest, 1),
						firstRow(career, R.id.viewpager_further_reading, 0), firstRow(career, R.id.viewpager_further_reading, 1)));
	}

	@Test
	public void closedCareerDetailsStopTurningTheirBanners() {
		ActivityController<CareerDetailsActivity> controller = careerDetails();
		controller.pause().stop().destroy();
		// Advances the main looper 30 seconds. A banner rotation still running would leave a task
		// queued, so a next scheduled time of Duration.ZERO means nothing is left after destroy.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/** Career details of Security once its tabs and banners have arrived, kept with their controller. */
	private static ActivityController<CareerDetailsActivity> careerDetails() {
		// The server must be running before setup(), which takes the activity through create,
		// start and resume, so the requests made then can be answered.
		BackendServer.start();
		ActivityController<CareerDetailsActivity> controller = Robolectric.buildActivity(CareerDetailsActivity.class,
				TestSupport.careerIntent(1, "Security")).setup();
		final ViewPager reading = (ViewPager) controller.get().findViewById(R.id.viewpager_further_reading);
		final ViewPager banners = (ViewPager) controller.get().findViewById(R.id.pager_home);
		TestSupport.waitFor(() -> reading.getAdapter() != null && banners.getAdapter() != null);
		return controller;
	}

	/** The first row of a tab's list, in the page the pager shows for it. */
	private static String firstRow(CareerDetailsActivity career, int pagerId, int page) {
		// FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<position>.
		// After recreation, the restored fragments are looked up by this tag in the activity's
		// fragment manager.
		Fragment tab = career.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + page);
		return rows(TestSupport.first(tab.getView(), RecyclerView.class)).get(0);
	}

	/** The list of a tab's page (the fragment the tab adapter holds). */
	private static RecyclerView recycler(ViewPager pager, int page) {
		// Relies on getItem returning the fragment the pager is showing, since that fragment's
		// view is read. After recreation, firstRow looks pages up by tag instead.
		Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		return TestSupport.first(tab.getView(), RecyclerView.class);
	}
}
