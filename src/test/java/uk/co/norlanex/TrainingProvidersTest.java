package uk.co.norlanex;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.TrainingProviderDetails;
import uk.co.norlanex.activities.WebViewActivity;
import uk.co.norlanex.util.GifAnimationDrawable;
import uk.co.norlanex.util.LoadingImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.norlanex.TestSupport.choose;
import static uk.co.norlanex.TestSupport.openFilter;
import static uk.co.norlanex.TestSupport.row;
import static uk.co.norlanex.TestSupport.text;
import static uk.co.norlanex.TestSupport.titles;

@RunWith(RobolectricTestRunner.class)
public class TrainingProvidersTest {

	private static final String CALENDAR = "http://www.training-portal.example/?page=Course_Calendar";

	@Test
	public void providersListOpensTheCompanyWithItsDetailsAndLinks() {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Training Providers");
		// loaded waits until the adapter has at least one row, so rows() below reads the filled
		// list, not the empty one shown before the reply.
		ListView list = TestSupport.loaded(home, R.id.providers_list);
		// Rows come from the adapter's getView, not from what is on screen. Each row joins its
		// visible texts with " | ", so a header gives one text and a provider row gives three:
		// company, counties and course.
		assertEquals(Arrays.asList("Security",
				"Sentinel Training Academy | Kent,Hampshire | Level 3 Certificate in Close Protection",
				"Sentinel Training Academy | NATIONWIDE | Level 2 Award for Door Supervisors", "Logistics",
				"Sentinel Training Academy | Kent | Driver CPC", "Westcountry Logistics Training | Devon,Wiltshire | RTITB Counterbalance Certificate",
				"Engineering", "Northern Engineering Skills | Yorkshire | City & Guilds 2382-18",
				"Northern Engineering Skills | NATIONWIDE | NVQ Level 3 Engineering Maintenance"), TestSupport.rows(list));
		// The pager count is read only after the ads layout has become visible.
		TestSupport.waitFor(() -> home.findViewById(R.id.ads_layout).getVisibility() == View.VISIBLE);
		assertEquals(1, ((ViewPager) home.findViewById(R.id.pager_home)).getAdapter().getCount());

		// row() searches only the list's laid-out child views; "Kent,Hampshire" matches only the
		// first provider row.
		row(list, "Kent,Hampshire").performClick();
		// startNextActivity asserts that the click started TrainingProviderDetails, then starts
		// that screen from the same intent, so it gets the extras the list put in.
		TrainingProviderDetails details = TestSupport.startNextActivity(home, TrainingProviderDetails.class);
		// The container is hidden until the details arrive; the unknown-course check further down
		// expects it to stay INVISIBLE.
		TestSupport.waitFor(() -> details.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		assertEquals("Sentinel Training Academy", details.getTitle().toString());
		// The texts are compared by position with the list below, so adding or moving an id here
		// means moving its expected text too.
		int[] ids = { R.id.tv_company_name, R.id.tv_firse_name, R.id.tv_surname, R.id.tv_address_one, R.id.tv_address_two,
				R.id.tv_county_training, R.id.tv_post_code, R.id.tv_telephone, R.id.tv_fax, R.id.tv_email, R.id.tv_web,
				R.id.tv_location_one, R.id.tv_town_two, R.id.tv_location_two, R.id.course_title, R.id.further_information,
				R.id.further_information_three };
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			texts[i] = text(details, ids[i]);
		}
		assertEquals(Arrays.asList("Sentinel Training Academy", "John", "Hale", "Unit 4, Castle Park", "Whitfield", "Kent",
				"CT16 3PJ", "01304 555200", "01304 555201", "courses@sentinel.example", CALENDAR, "Ashford", "Kent",
				"Dover", "Close Protection Level 3", "Door Supervisor Licence", "Close Protection Level 3"), Arrays.asList(texts));
		assertEquals(View.GONE, details.findViewById(R.id.tv_address_three).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.ll_fax).getVisibility());
		assertEquals(2, ((ViewPager) details.findViewById(R.id.slider)).getAdapter().getCount());
		// Robolectric records the HTML passed to loadDataWithBaseURL, so the overview is checked
		// through that data.
		assertTrue(shadowOf((WebView) details.findViewById(R.id.company_overview)).getLastLoadDataWithBaseURL().data
				.contains("Sentinel trains ex-forces personnel"));
		// The banner is clicked only once its drawable has become a GifAnimationDrawable.
		LoadingImageView banner = (LoadingImageView) details.findViewById(R.id.iv_banner_gif);
		TestSupport.waitFor(() -> banner.getDrawable() instanceof GifAnimationDrawable);

		// e-mail goes to an e-mail app; banner, course calendar and web site open in WebViewActivity
		TextView email = (TextView) details.findViewById(R.id.tv_email);
		((android.text.Spanned) email.getText()).getSpans(0, email.length(), URLSpan.class)[0].onClick(email);
		// The e-mail text is linkified. Clicking its first URLSpan, as a tap on the link would,
		// starts an intent with the mailto URI, read here as the last started activity.
		Intent mail = shadowOf(details).getNextStartedActivity();
		assertEquals("mailto:courses@sentinel.example", mail.getDataString());
		// The banner and the third further-information view are checked only through the link
		// extra of the intent each starts; WebViewActivity is not started for them.
		banner.performClick();
		assertEquals(CALENDAR, shadowOf(details).getNextStartedActivity().getStringExtra("link"));
		details.findViewById(R.id.further_information_three).performClick();
		assertEquals(CALENDAR, shadowOf(details).getNextStartedActivity().getStringExtra("link"));
		details.findViewById(R.id.tv_web).performClick();
		// Only the web address is followed into WebViewActivity, whose WebView must load the link
		// as a URL.
		WebViewActivity page = TestSupport.startNextActivity(details, WebViewActivity.class);
		assertEquals(CALENDAR, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void filterKeepsMatchingProvidersDropsEmptyHeadersOrShowsTheEmptyView() {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Training Providers");
		ListView list = TestSupport.loaded(home, R.id.providers_list);
		EditText category = (EditText) home.findViewById(R.id.et_cetagory);
		EditText county = (EditText) home.findViewById(R.id.et_country);
		// openFilter first runs the looper for 100 ms so that the toolbar menu exists, then taps
		// the filter item and checks the panel shows.
		openFilter(home);
		// choose returns the dialog's items. Here that is All, followed by the categories in the
		// order of the list's headers.
		assertEquals(Arrays.asList("All", "Security", "Logistics", "Engineering"), choose(category, "Security"));
		// Each county appears on its own in the expected list, including both parts of
		// "Kent,Hampshire", and NATIONWIDE is not offered.
		assertEquals(Arrays.asList("All", "Kent", "Hampshire", "Yorkshire", "Devon", "Wiltshire"), choose(county, "Yorkshire"));
		home.findViewById(R.id.btn_search).performClick();
		// Security in Yorkshire keeps the NATIONWIDE course and its header, so a NATIONWIDE row is
		// expected to match any county.
		assertEquals(Arrays.asList("Security", "Sentinel Training Academy | NATIONWIDE | Level 2 Award for Door Supervisors"),
				TestSupport.rows(list));

		// all categories in Yorkshire: Logistics has nothing there and loses its header
		openFilter(home);
		// Only the category is picked again; the county field is left alone, so Yorkshire stays
		// chosen from the previous search.
		choose(category, "All");
		home.findViewById(R.id.btn_search).performClick();
		// titles keeps only each row's first text, so the Yorkshire and NATIONWIDE engineering
		// courses both show as the same company.
		assertEquals(Arrays.asList("Security", "Sentinel Training Academy", "Engineering", "Northern Engineering Skills",
				"Northern Engineering Skills"), titles(list));
		assertEquals(View.GONE, home.findViewById(R.id.empty_view).getVisibility());

		openFilter(home);
		// Logistics in Hampshire matches no row, so the adapter must be empty and the empty view
		// shown instead.
		choose(category, "Logistics");
		choose(county, "Hampshire");
		home.findViewById(R.id.btn_search).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.empty_view).getVisibility());

		// the second county of a row matches; the row opens its own course
		openFilter(home);
		// The category stays Logistics. Wiltshire is only the second county of "Devon,Wiltshire",
		// and that row must still match.
		choose(county, "Wiltshire");
		home.findViewById(R.id.btn_search).performClick();
		assertEquals(Arrays.asList("Logistics", "Westcountry Logistics Training"), titles(list));
		assertEquals(View.GONE, home.findViewById(R.id.empty_view).getVisibility());
		row(list, "Westcountry Logistics Training").performClick();
		// The click is only recorded. Its intent must carry company 12 under "id" and course 206
		// under "c_id", the same pair the details test below starts with.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Arrays.asList(12, 206), Arrays.asList(next.getIntExtra("id", 0), next.getIntExtra("c_id", 0)));
	}

	@Test
	public void withoutNetworkTheListSaysSoAndSearchShowsTheEmptyView() {
		HomeActivity home = TestSupport.launchHome();
		// The active network is cleared before the drawer tap, so the screen's request fails and
		// shows the server error toast.
		TestSupport.goOffline();
		TestSupport.tapDrawer(home, "Training Providers");
		assertEquals(TestSupport.context().getString(R.string.server_error_msg), ShadowToast.getTextOfLatestToast());
		openFilter(home);
		// Search with nothing loaded must still show the empty view.
		home.findViewById(R.id.btn_search).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.empty_view).getVisibility());
	}

	@Test
	public void leftScreenIsLetGoAndItsLateFailedRepliesAreQuiet() throws Exception {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.whileServerUnreachable(() -> {
			// Position 2 is tapped without running the looper, so Links replaces Training
			// Providers before its requests fail.
			TestSupport.drawerList(home).performItemClick(null, 2, 2); // Training Providers, left before its replies
			TestSupport.tapDrawer(home, "Links");
			// Once the Links progress dialog closes, settle runs the looper for a second more so
			// the left screen's late failures are delivered; any exception they raise fails the
			// test.
			TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			TestSupport.settle(1000);
		});

		// With connections working again, the screen is opened and its ads awaited, so the
		// fragment has had its replies before only a weak reference to it is kept.
		TestSupport.tapDrawer(home, "Training Providers");
		TestSupport.waitFor(() -> home.findViewById(R.id.ads_layout).getVisibility() == View.VISIBLE);
		WeakReference<Fragment> left = new WeakReference<Fragment>(home.getSupportFragmentManager().findFragmentById(R.id.container));
		TestSupport.tapDrawer(home, "Links");
		// System.gc is called on each pass; the replaced fragment must be collected within
		// waitFor's 15 seconds, or the test fails.
		TestSupport.waitFor(() -> {
			System.gc();
			return left.get() == null;
		});
	}

	@Test
	public void detailsHideWhatIsEmptyAndUnknownCourseShowsNothing() {
		// Company 12 with course 206 is the "Devon,Wiltshire" provider whose row the filter test
		// opens.
		TrainingProviderDetails details = details(12, 206);
		TestSupport.waitFor(() -> details.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("Devon", "Plymouth", "Wiltshire", "Salisbury"), Arrays.asList(text(details, R.id.tv_town_one),
				text(details, R.id.tv_location_one), text(details, R.id.tv_town_two), text(details, R.id.tv_location_two)));
		// These rows are expected hidden for this provider, including the third-county row, since
		// only two counties are filled.
		for (int id : new int[] { R.id.ll_fax, R.id.ll_tranning_center_project, R.id.further_information_text, R.id.tv_click,
				R.id.ll_third_county }) {
			assertEquals(View.GONE, details.findViewById(id).getVisibility());
		}
		// Once the progress dialog has closed, the container must still be INVISIBLE for course
		// 999.
		TrainingProviderDetails unknown = details(10, 999);
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, unknown.findViewById(R.id.container).getVisibility());
	}

	@Test
	public void logOutInItsMenuAsksToLogOut() {
		// Logs in through a first HomeActivity, then launches a new one, so the menu of the screen
		// under test is built after login.
		TestSupport.logIn(TestSupport.launchHome());
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Training Providers");
		// The test waits until the toolbar menu has a Log out item before tapping it.
		TestSupport.waitFor(() -> TestSupport.toolbarMenu(home).findItem(R.id.action_logout) != null);
		TestSupport.tapMenuItem(home, R.id.action_logout);
		assertEquals("Are you sure you want to log out?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Starts the details screen with the company id under "id" and the course id under "c_id"; no
	 * test here checks the title extra.
	 */
	private static TrainingProviderDetails details(int company, int course) {
		return TestSupport.start(TrainingProviderDetails.class,
				TestSupport.detailsIntent(TrainingProviderDetails.class, "id", company, "x").putExtra("c_id", course));
	}
}
