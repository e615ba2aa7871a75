/*
 * Covers the franchise section: the drawer entry's list, its banner pager, letter index and
 * pull-to-refresh; the details screen FranchingDetailsActivtiy; and RequestForInquiryForm, which
 * posts an enquiry that BackendServer records. Data goes from the server reply into list rows,
 * from a row tap into an intent carrying "id" and "title", and from the details menu into the
 * form, whose sent fields the test reads back from BackendServer.enquiries. The helper fill always
 * writes the same telephone number, which the details test expects to see sent. pullToRefresh
 * fakes a user's drag and then reports the animation end that Robolectric never produces.
 */
package uk.co.norlanex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import stub.BackendServer;
import uk.co.norlanex.activities.FranchingDetailsActivtiy;
import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.RequestForInquiryForm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.norlanex.TestSupport.error;

@RunWith(RobolectricTestRunner.class)
public class FranchisingTest {

	@Test
	public void drawerListsFranchisesWithIndexBannersAndRefreshAndRowOpensDetails() throws Exception {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Franchising");
		ListView list = (ListView) home.findViewById(R.id.item_list);
		// Rows and banner area fill in asynchronously, so the wait needs three rows and a visible
		// banner area together.
		TestSupport.waitFor(() -> list.getChildCount() == 3 && home.findViewById(R.id.ads_layout).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("Bright Minds Tutoring | £15,000", "Green Lawn Care | £12,000",
				"Wash and Go Valeting | £9,500"), TestSupport.rows(list));
		assertEquals(1, ((ViewPager) home.findViewById(R.id.pager_home)).getAdapter().getCount());

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe);
		// A refresh installs a new adapter, so comparing against this reference tells the
		// refreshed list from the original.
		ListAdapter shown = list.getAdapter();
		pullToRefresh(swipe);
		// Refreshing right after the pull shows the gesture passed the layout's trigger distance.
		assertTrue(swipe.isRefreshing());
		TestSupport.waitFor(() -> list.getAdapter() != shown && list.getChildCount() == 3);
		assertEquals(3, list.getAdapter().getCount());
		// 'G' selects position 1, Green Lawn Care, the only row starting with that letter.
		TestSupport.touchIndex(home, 'G');
		assertEquals(1, list.getSelectedItemPosition());

		list.getChildAt(2).performClick();
		Intent details = TestSupport.nextStartedActivity(home, FranchingDetailsActivtiy.class);
		// The id comes from the franchise data, not the row position: row 2 carries 31.
		assertEquals(31, details.getIntExtra("id", 0));
		assertEquals("Wash and Go Valeting", details.getStringExtra("title"));
	}

	@Test
	public void refreshThatFailsLeavesNoRowsOfTheEmptiedList() throws Exception {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Franchising");
		ListView list = (ListView) home.findViewById(R.id.item_list);
		TestSupport.waitFor(() -> list.getChildCount() == 3);
		TestSupport.whileServerUnreachable(() -> {
			pullToRefresh((SwipeRefreshLayout) home.findViewById(R.id.swipe));
			TestSupport.waitFor(() -> "Failed To Retrieve Data".equals(ShadowToast.getTextOfLatestToast()));
		});
		// A further second after the failure toast lets the list redraw before its children are
		// counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// No rows means the list was emptied at the start of the refresh and not refilled after
		// the failure.
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void detailsShowSectionsAndMenuSendsEnquiry() {
		FranchingDetailsActivtiy details = details(33, "Green Lawn Care");
		assertEquals("Green Lawn Care", details.getTitle().toString());
		assertTrue(TestSupport.texts(details.findViewById(R.id.ll_container)).containsAll(Arrays.asList(
				"Green Lawn Care", "£12,000", "Yorkshire, Devon", "£45,000 a year")));
		// Each section is a WebView loaded with HTML; the two arrays pair by index, and each
		// snippet must appear in the data last given to loadDataWithBaseURL.
		int[] sections = { R.id.tv_company_profile_details, R.id.tv_looking_for_details,
				R.id.tv_franchise_description_details, R.id.tv_benefits_of_this_details,
				R.id.tv_tranning_and_support_provide_details };
		String[] html = { "Lawn treatment", "Self-starters", "Seasonal lawn", "Exclusive territory", "Ten days" };
		for (int i = 0; i < sections.length; i++) {
			WebView section = (WebView) details.findViewById(sections[i]);
			assertTrue(shadowOf(section).getLastLoadDataWithBaseURL().data.contains(html[i]));
		}

		TestSupport.tapMenuItem(details, R.id.action_profile);
		RequestForInquiryForm form = TestSupport.startNextActivity(details, RequestForInquiryForm.class);
		fill(form, "Alex Morgan", "alex.morgan@norlanex.example", "Please send the prospectus.");
		// Counting first makes index "before" the new enquiry, whatever earlier tests have
		// recorded.
		int before = BackendServer.enquiries().size();
		form.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitFor(() -> form.isFinishing());
		assertEquals("Thank you, your enquiry has been sent to Green Lawn Care", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = BackendServer.enquiries().get(before);
		assertEquals("33", sent.get("franchise_id"));
		assertEquals("01304 555010", sent.get("telephone"));
		assertEquals("Please send the prospectus.", sent.get("message"));
	}

	@Test
	public void enquiryFormRefusesMissingOrMalformedFieldsAndShowsTheRefusal() {
		Intent intent = new Intent(TestSupport.context(), RequestForInquiryForm.class).putExtra("id", 99);
		RequestForInquiryForm form = TestSupport.start(RequestForInquiryForm.class, intent);
		// A name of spaces only is refused like an empty field; the telephone field gets a value
		// from fill, so it carries no error.
		fill(form, "  ", "", "");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("This Field is Required", error(form, R.id.et_name));
		assertEquals(form.getString(R.string.error_empty_edittext_email), error(form, R.id.et_email_address));
		assertEquals("This Field is Required", error(form, R.id.et_message));
		assertNull(error(form, R.id.et_telephone));

		// The name and message now pass, and only the email is refused as malformed.
		fill(form, "Alex", "alex@norlanex", "Hello");
		form.findViewById(R.id.btn_submit).performClick();
		assertNull(error(form, R.id.et_name));
		assertEquals("Email is not valid", error(form, R.id.et_email_address));
		assertNull(error(form, R.id.et_message));
		TestSupport.settle(500);
		assertNull(ShadowToast.getTextOfLatestToast()); // nothing was sent

		// the stand-in knows no franchise 99: its answer is shown and the form stays
		fill(form, "Alex", "alex@norlanex.example", "Hello");
		form.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Unknown franchise", ShadowToast.getTextOfLatestToast());
		// The form stays open after the server's refusal, so the user can correct and resend.
		assertFalse(form.isFinishing());
	}

	@Test
	public void detailsOfAnUnknownFranchiseStayHidden() {
		FranchingDetailsActivtiy unknown = TestSupport.start(FranchingDetailsActivtiy.class,
				TestSupport.detailsIntent(FranchingDetailsActivtiy.class, "id", 99, "?"));
		// The progress dialog closing marks the reply as handled; the container is still hidden
		// after it.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, unknown.findViewById(R.id.ll_container).getVisibility());
	}

	private static FranchingDetailsActivtiy details(int id, String title) {
		FranchingDetailsActivtiy details = TestSupport.start(FranchingDetailsActivtiy.class,
				TestSupport.detailsIntent(FranchingDetailsActivtiy.class, "id", id, title));
		// The container turns visible only once details have loaded, which the callers rely on
		// before reading its views.
		TestSupport.waitFor(() -> details.findViewById(R.id.ll_container).getVisibility() == View.VISIBLE);
		return details;
	}

	private static void fill(Activity form, String name, String email, String message) {
		((EditText) form.findViewById(R.id.et_name)).setText(name);
		((EditText) form.findViewById(R.id.et_email_address)).setText(email);
		((EditText) form.findViewById(R.id.et_telephone)).setText("01304 555010");
		((EditText) form.findViewById(R.id.et_message)).setText(message);
	}

	/** Pulls the list down as a user does; the end of the spinner's animation, which a device's drawing pass reports
	 * (View.onAnimationEnd) and which starts the refresh, is reported here: Robolectric does not draw. */
	private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
		// All events share down time t; each event time is t plus its y value in milliseconds.
		long t = SystemClock.uptimeMillis();
		float x = swipe.getWidth() / 2f;
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// Twenty moves, from y 30 to y 410 in 20-pixel steps, after a down at y 10.
		for (int y = 30; y <= 410; y += 20) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 410, 0));
		// Runs the layout's own animations for a second of main-looper time before the end is
		// reported.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Reflection is needed because View.onAnimationEnd is protected.
		Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
		animationEnd.setAccessible(true);
		// The end is reported on the layout's child at index 1, the view whose animation ending
		// starts the refresh.
		animationEnd.invoke(swipe.getChildAt(1));
	}
}
