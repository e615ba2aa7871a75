/*
 * These Robolectric tests cover the Jobs screen of HomeActivity: its sectioned list, its category
 * and county filter, the offline path, the rotating ad banners, and the JobDetailsActivity that a
 * row or an id opens. Most tests launch home through TestSupport, tap the Jobs drawer entry and
 * wait for the list to load, then read rows in adapter order. Details screens are built either
 * from the intent a click queued or directly from an id through job(). The GIF banner tests use
 * imageFile.gif in external storage, so a file written early in a test is what later steps in that
 * test load.
 */
package uk.co.norlanex;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.JobDetailsActivity;
import uk.co.norlanex.activities.WebViewActivity;
import uk.co.norlanex.util.GifAnimationDrawable;
import uk.co.norlanex.util.LoadingImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.norlanex.TestSupport.choose;
import static uk.co.norlanex.TestSupport.openFilter;
import static uk.co.norlanex.TestSupport.row;
import static uk.co.norlanex.TestSupport.text;
import static uk.co.norlanex.TestSupport.titles;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	@Test
	public void jobsListOpensTheJobWithItsDetailsAndLinks() {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Jobs");
		// loaded waits until R.id.job_list has been filled. rows gives each section header
		// followed by its jobs, and shows each job as title | company | salary | counties.
		ListView list = TestSupport.loaded(home, R.id.job_list);
		assertEquals(Arrays.asList("Security",
				"Close Protection Operative | Aegis Guarding Ltd | £32,000 - £38,000 | Kent,Hampshire",
				"Security Supervisor | Aegis Guarding Ltd | £26,000 | NATIONWIDE", "Logistics",
				"HGV Class 1 Driver | Roadline Haulage | £30,000 plus overtime | Wiltshire",
				"Transport Planner | Roadline Haulage | £14 per hour | Yorkshire", "Engineering",
				"Maintenance Engineer | Brightwater Utilities | £35,000 | Devon",
				"Avionics Technician | SkyFix Aviation | £40,000 | NATIONWIDE"), TestSupport.rows(list));
		// The ad panel fills separately from the list, so the pager's two pages are counted only
		// after the panel turns visible.
		TestSupport.waitFor(() -> home.findViewById(R.id.ads_layout).getVisibility() == View.VISIBLE);
		assertEquals(2, ((ViewPager) home.findViewById(R.id.pager_home)).getAdapter().getCount());

		row(list, "Close Protection Operative").performClick();
		// startNextActivity builds the activity from the intent that the row click queued on home,
		// so it must run after the click.
		JobDetailsActivity job = TestSupport.startNextActivity(home, JobDetailsActivity.class);
		// ll_container turns visible once the details have arrived. Reading the text views before
		// that would find them empty.
		TestSupport.waitFor(() -> job.findViewById(R.id.ll_container).getVisibility() == View.VISIBLE);
		assertEquals("Close Protection Operative", job.getTitle().toString());
		// The row's "Kent,Hampshire" becomes two county and town pairs: Kent with Canterbury, and
		// Hampshire with Winchester.
		assertEquals(Arrays.asList("Close Protection Operative", "£32,000 - £38,000", "Permanent", "Full Time",
				"Aegis Guarding Ltd", "Sep 30,2016", "Kent", "Canterbury", "Hampshire", "Winchester"),
				Arrays.asList(text(job, R.id.tv_job_title), text(job, R.id.tv_salary), text(job, R.id.tv_job_detail_des),
						text(job, R.id.tv_full_part_detail), text(job, R.id.tv_company_name),
						text(job, R.id.tv_closing_date), text(job, R.id.tv_town_one), text(job, R.id.tv_location_one),
						text(job, R.id.tv_town_two), text(job, R.id.tv_location_two)));
		// This job shows the training project section and a two-page slider. Job 102 below has the
		// section hidden.
		assertEquals(View.VISIBLE, job.findViewById(R.id.ll_tranning_center_project).getVisibility());
		assertEquals(2, ((ViewPager) job.findViewById(R.id.slider)).getAdapter().getCount());
		WebView description = (WebView) job.findViewById(R.id.tv_job_dec);
		// Both descriptions go into WebViews through loadDataWithBaseURL, so the test searches the
		// shadow's last data, not view text. The company text keeps its HTML and control
		// characters as sent.
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Protect corporate clients"));
		assertTrue(shadowOf((WebView) job.findViewById(R.id.tv_company_dec)).getLastLoadDataWithBaseURL().data
				.contains("Aegis employs 400 officers.<div>\r\t&nbsp;</div>Most of them are ex-forces."));

		// the description's mailto: link goes to an e-mail app, the banner opens its link
		shadowOf(description).getWebViewClient().shouldOverrideUrlLoading(description, "mailto:jobs@aegis.example");
		// The client turns the mailto URL into an ACTION_SENDTO intent started from the details
		// activity, instead of loading it.
		Intent mail = shadowOf(job).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:jobs@aegis.example", mail.getDataString());
		job.findViewById(R.id.iv_banner_gif).performClick();
		WebViewActivity web = TestSupport.startNextActivity(job, WebViewActivity.class);
		assertEquals("http://www.careerportal.example/?page=Links",
				shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void filterKeepsMatchingJobsDropsEmptyHeadersOrShowsTheEmptyView() {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Jobs");
		ListView list = TestSupport.loaded(home, R.id.job_list);
		// openFilter opens the filter panel. choose returns every option the field offers, with
		// All first, and then picks the named one.
		openFilter(home);
		EditText category = (EditText) home.findViewById(R.id.et_cetagory);
		EditText county = (EditText) home.findViewById(R.id.et_country);
		assertEquals(Arrays.asList("All", "Security", "Logistics", "Engineering"), choose(category, "Security"));
		assertEquals(Arrays.asList("All", "Kent", "Hampshire", "Yorkshire", "Devon", "Wiltshire"), choose(county, "Yorkshire"));
		// Security in Yorkshire keeps only the NATIONWIDE supervisor. Close Protection lists Kent
		// and Hampshire, and the Yorkshire planner is under Logistics. So NATIONWIDE matches any
		// county chosen.
		home.findViewById(R.id.btn_search).performClick();
		assertEquals(Arrays.asList("Security", "Security Supervisor | Aegis Guarding Ltd | £26,000 | NATIONWIDE"),
				TestSupport.rows(list));
		assertEquals(View.GONE, home.findViewById(R.id.empty_view).getVisibility());

		// all categories in Hampshire (the second county of a row): Logistics has nothing there and loses its header
		openFilter(home);
		choose(category, "All");
		choose(county, "Hampshire");
		home.findViewById(R.id.btn_search).performClick();
		// Hampshire matches Close Protection through its second county, plus both NATIONWIDE rows.
		// titles returns only job titles and headers.
		assertEquals(Arrays.asList("Security", "Close Protection Operative", "Security Supervisor", "Engineering",
				"Avionics Technician"), titles(list));

		openFilter(home);
		// The county is still Hampshire, where Logistics has no rows, so the adapter is empty and
		// empty_view shows.
		choose(category, "Logistics");
		home.findViewById(R.id.btn_search).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.empty_view).getVisibility());

		// a row of the filtered list opens its own job
		openFilter(home);
		choose(category, "Engineering");
		choose(county, "All");
		home.findViewById(R.id.btn_search).performClick();
		assertEquals(Arrays.asList("Engineering", "Maintenance Engineer", "Avionics Technician"), titles(list));
		assertEquals(View.GONE, home.findViewById(R.id.empty_view).getVisibility());
		// Avionics is at position 2 of the filtered list but at position 8 of the full list. Its
		// id 106 in the started intent shows the click resolves against the filtered rows.
		row(list, "Avionics Technician").performClick();
		assertEquals(106, shadowOf(home).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void withoutNetworkTheListSaysSoAndSearchShowsTheEmptyView() {
		HomeActivity home = TestSupport.launchHome();
		// Going offline before tapping Jobs makes the list request fail, and the failure is
		// reported with the server error toast.
		TestSupport.goOffline();
		TestSupport.tapDrawer(home, "Jobs");
		assertEquals(TestSupport.context().getString(R.string.server_error_msg), ShadowToast.getTextOfLatestToast());
		openFilter(home);
		// With no jobs loaded, a search has nothing to keep, so the empty view shows.
		home.findViewById(R.id.btn_search).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.empty_view).getVisibility());
	}

	@Test
	public void bannersTurnWhileJobsShowsAndStopOnceItIsLeft() {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Jobs");
		TestSupport.waitFor(() -> home.findViewById(R.id.ads_layout).getVisibility() == View.VISIBLE);
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager_home);
		// Ten seconds of main-looper time turn the banner pager from page 0 to 1. After Links
		// replaces Jobs, another ten seconds leave it at 1, so the turning has stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, pager.getCurrentItem());
		TestSupport.tapDrawer(home, "Links");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void gifBannerIsSavedAndAnimated() {
		// Job 103's banner is a GIF. The wait lasts until the LoadingImageView holds a
		// GifAnimationDrawable, not just any drawable.
		JobDetailsActivity job = job(103);
		LoadingImageView banner = (LoadingImageView) job.findViewById(R.id.iv_banner_gif);
		TestSupport.waitFor(() -> banner.getDrawable() instanceof GifAnimationDrawable);
		// The downloaded banner is written to imageFile.gif at the external storage root, and a
		// non-empty file shows the download was saved.
		File saved = new File(Environment.getExternalStorageDirectory(), "imageFile.gif");
		assertTrue(saved.length() > 0);
		GifAnimationDrawable gif = (GifAnimationDrawable) banner.getDrawable();
		// The decoded GIF has two frames and the progress view is gone. After 500 ms of looper
		// time the animation is running.
		assertEquals(2, gif.getNumberOfFrames());
		assertEquals(View.GONE, job.findViewById(R.id.progress_view).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(gif.isRunning());
	}

	@Test
	public void bannerWithoutItsFileOrHiddenNeitherCrashesNorRetriesForever() throws IOException {
		// The banner is built on its own and hidden, with no saved file. init(null) must not
		// throw, and a second later no drawable has been set.
		LoadingImageView banner = new LoadingImageView(TestSupport.context());
		banner.setVisibility(View.GONE);
		banner.init(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(banner.getDrawable());

		// the saved banner is loaded while the view is hidden: it waits, and animates once shown
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "gif",
				new File(Environment.getExternalStorageDirectory(), "imageFile.gif"));
		// With the file now present but the view hidden, a zero next-task time means nothing is
		// left queued on the main looper, so no retry loop runs. Showing the view starts the
		// animation at once, with no idling needed.
		banner.init(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		banner.setVisibility(View.VISIBLE);
		assertTrue(((GifAnimationDrawable) banner.getDrawable()).isRunning());
	}

	@Test
	public void ongoingNationwideJobAndUnknownJob() {
		// Job 102 has no closing date, so it shows "Ongoing". Its single NATIONWIDE county hides
		// the second county row and the training section.
		JobDetailsActivity job = job(102);
		TestSupport.waitFor(() -> job.findViewById(R.id.ll_container).getVisibility() == View.VISIBLE);
		assertEquals("Ongoing", text(job, R.id.tv_closing_date));
		assertEquals("NATIONWIDE", text(job, R.id.tv_town_one));
		assertEquals(View.GONE, job.findViewById(R.id.ll_second_county).getVisibility());
		assertEquals(View.GONE, job.findViewById(R.id.ll_tranning_center_project).getVisibility());
		// no banner link: the banner tap says so and shows no page
		job.findViewById(R.id.iv_banner_gif).performClick();
		// start builds WebViewActivity from the banner's intent. With no link it shows a toast and
		// finishes itself.
		WebViewActivity web = TestSupport.start(WebViewActivity.class, shadowOf(job).getNextStartedActivity());
		assertEquals("No link available", ShadowToast.getTextOfLatestToast());
		assertTrue(web.isFinishing());

		// No job has id 999. The test waits for the loading dialog to close, and the container
		// stays INVISIBLE because no details ever fill it.
		JobDetailsActivity unknown = job(999);
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, unknown.findViewById(R.id.ll_container).getVisibility());
	}

	/**
	 * Builds a details intent carrying the "id" extra, with "x" as the helper's last argument, and
	 * starts JobDetailsActivity directly without going through home.
	 */
	private static JobDetailsActivity job(int id) {
		return TestSupport.start(JobDetailsActivity.class, TestSupport.detailsIntent(JobDetailsActivity.class, "id", id, "x"));
	}
}
