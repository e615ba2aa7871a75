/*
 * These tests cover GlobalSearchActivity. Text is submitted with the Search button or the keyboard
 * action, and results arrive in a PinnedSectionListView grouped by kind, with the current
 * section's header pinned while scrolling. Each kind of row starts its own activity with ids taken
 * from the result. search() types and taps the first Button, click() builds the view at a position
 * and returns the intent it started, and field() reads a private list field by reflection.
 */
package uk.co.norlanex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import uk.co.norlanex.activities.ArticleDetailsActivity;
import uk.co.norlanex.activities.CaseStudiesDetailsActivity;
import uk.co.norlanex.activities.GlobalSearchActivity;
import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.JobDetailsActivity;
import uk.co.norlanex.activities.NewsDetailsActivity;
import uk.co.norlanex.activities.TrainingProviderDetails;
import uk.co.norlanex.activities.WebViewActivity;
import uk.co.norlanex.pinsectionlistview.PinnedSectionListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void searchFromHomeShowsPinnedSectionsAndEachKindOfRowOpensItsScreen() throws Exception {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapMenuItem(home, R.id.action_search);
		GlobalSearchActivity search = TestSupport.startNextActivity(home, GlobalSearchActivity.class);
		// The title the screen has when opened from home's search menu item.
		assertEquals("Search Brightlane", TestSupport.title(search));
		final PinnedSectionListView list = search(search, "for");
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// Header positions are 0, 3, 5, 10, 12 and 16. The rows clicked below are at 1, 4, 6, 11,
		// 13 and 18, one from each section; 18 is the second News row.
		assertEquals(Arrays.asList("Articles", "From military driver to HGV driver", "Engineering careers for veterans",
				"Case Studies", "Dave: REME mechanic to fleet manager",
				"Training Centres", "Door Supervisor Licence", "Driver CPC Periodic Training", "Mechanical Maintenance NVQ",
				"Counterbalance Forklift Operator",
				"Civilian Vacancies", "Transport Planner",
				"Resettlement Guide", "Career Transition Partnership | Resettlement advice and job finding for service leavers",
				"Enhanced Learning Credits | Funding for Level 3 qualifications and above",
				"Security Industry Authority | Licences for door supervisors and close protection",
				"News", "Armed Forces Day jobs fair in Dover", "New funding for HGV training",
				"Security firms report record demand"), TestSupport.rows(list));

		// scrolled to a Training Centres row, that section's header is drawn pinned at the top
		list.setSelection(7);
		// Position 7 is the second Training Centres row, under the header at 5. The list is drawn
		// into an offscreen bitmap before the private mPinnedView is read, so that header is what
		// it holds.
		TestSupport.idle();
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals(7, list.getFirstVisiblePosition());
		assertEquals(Arrays.asList("Training Centres"), TestSupport.texts((View) field(list, "mPinnedView")));

		Intent intent = click(search, list, 1);
		assertEquals(ArticleDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("article_id", 0));
		intent = click(search, list, 4);
		assertEquals(CaseStudiesDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("topic_id", 0));
		intent = click(search, list, 6);
		assertEquals(TrainingProviderDetails.class.getName(), intent.getComponent().getClassName());
		// A training row carries a centre id, a course id in c_id and a title that differs from
		// the row's own text.
		assertEquals(Arrays.asList(10, 202, "Sentinel Training Academy"), Arrays.asList(intent.getIntExtra("id", 0),
				intent.getIntExtra("c_id", 0), intent.getStringExtra("title")));
		intent = click(search, list, 11);
		assertEquals(JobDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(104, intent.getIntExtra("id", 0));
		intent = click(search, list, 13);
		// A resettlement guide row opens WebViewActivity with its link as an extra.
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://www.careerportal.example/?page=Links", intent.getStringExtra("link"));
		intent = click(search, list, 18);
		assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("id", 0));
	}

	@Test
	public void shortTextIsRefusedWithoutARequestAndNoMatchShowsTheEmptyView() {
		// Started directly, without home. "ab" has two characters, below the three-character
		// minimum, so a toast appears and no progress dialog opens. A second later there is still
		// no adapter, so no request was made.
		GlobalSearchActivity search = TestSupport.start(GlobalSearchActivity.class);
		EditText input = (EditText) search.findViewById(R.id.input_search);
		input.setText("ab");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
		TestSupport.idle();
		final PinnedSectionListView list = (PinnedSectionListView) search.findViewById(R.id.search_list);
		assertEquals("Please enter at least 3 characters as search criteria", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		TestSupport.settle(1000);
		assertNull(list.getAdapter());

		// A term with no matches still sets an adapter, but an empty one, and the empty view
		// shows.
		search(search, "zqxw");
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.empty_view).getVisibility());
	}

	/** Types the text and taps the Search button. */
	private static PinnedSectionListView search(GlobalSearchActivity search, String text) {
		((EditText) search.findViewById(R.id.input_search)).setText(text);
		// The first Button found under the content view is taken to be the Search button.
		TestSupport.first(search.findViewById(android.R.id.content), Button.class).performClick();
		TestSupport.idle();
		return (PinnedSectionListView) search.findViewById(R.id.search_list);
	}

	private static Intent click(GlobalSearchActivity search, PinnedSectionListView list, int position) {
		// getView builds a fresh row for the position, so it need not be on screen. The click's
		// intent is read from the activity's shadow.
		list.getAdapter().getView(position, null, list).performClick();
		return shadowOf(search).getNextStartedActivity();
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at PinnedSectionListView itself, so the field must be
		// declared there and not in a superclass.
		Field field = PinnedSectionListView.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
