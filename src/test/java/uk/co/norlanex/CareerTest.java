package uk.co.norlanex;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.norlanex.activities.CareerDetailsActivity;
import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.JobDetailsActivity;
import uk.co.norlanex.activities.TrainingProviderDetails;
import uk.co.norlanex.view.IndexView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CareerTest {

	@Test
	public void careerAtoZListsTopicsSortedJumpsByIndexAndOpensDetails() {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Career A-Z");
		final ListView list = (ListView) home.findViewById(R.id.item_list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("Career A-Z", title(home));
		assertEquals(Arrays.asList("Engineering", "Logistics", "Security"), TestSupport.rows(list));

		IndexView index = (IndexView) home.findViewById(R.id.index);
		touch(index, 'S');
		assertEquals("S", ((TextView) home.findViewById(R.id.select_index)).getText().toString());
		assertEquals(2, list.getSelectedItemPosition());
		touch(index, 'B'); // no topic under B: the list stays where it is
		assertEquals("B", ((TextView) home.findViewById(R.id.select_index)).getText().toString());
		assertEquals(2, list.getSelectedItemPosition());

		list.performItemClick(null, 1, 1);
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(CareerDetailsActivity.class.getName(), details.getComponent().getClassName());
		CareerDetailsActivity career = TestSupport.start(CareerDetailsActivity.class, details);
		assertEquals("Logistics", title(career));
		assertEquals(2, details.getIntExtra("id", 0));
	}

	@Test
	public void careerDetailsShowsBannersTabsAndRowsOpenTheirDetails() {
		CareerDetailsActivity career = TestSupport.start(CareerDetailsActivity.class, careerIntent(1, "Security"));
		final ViewPager training = (ViewPager) career.findViewById(R.id.viewpager_acc_invest);
		final ViewPager reading = (ViewPager) career.findViewById(R.id.viewpager_further_reading);
		final ViewPager banners = (ViewPager) career.findViewById(R.id.pager_home);
		TestSupport.waitFor(() -> training.getAdapter() != null && banners.getAdapter() != null);
		TestSupport.idle();
		assertEquals(View.VISIBLE, career.findViewById(R.id.ads_layout).getVisibility());
		assertEquals(1, banners.getAdapter().getCount());
		assertEquals(Arrays.asList("Training", "Jobs"), TestSupport.texts(career.findViewById(R.id.sliding_tabs_acc_invest)));
		assertEquals(Arrays.asList("Articles", "Case Studies"),
				TestSupport.texts(career.findViewById(R.id.sliding_tabs_further_reading)));

		RecyclerView courses = recycler(training, 0);
		assertEquals(Arrays.asList("Sentinel Training Academy | Level 3 Certificate in Close Protection | Kent,Hampshire",
				"Sentinel Training Academy | Level 2 Award for Door Supervisors | NATIONWIDE"), rows(courses));
		row(courses, 0).performClick();
		Intent course = shadowOf(career).getNextStartedActivity();
		assertEquals(TrainingProviderDetails.class.getName(), course.getComponent().getClassName());
		assertEquals(10, course.getIntExtra("id", 0));
		assertEquals(201, course.getIntExtra("c_id", 0));

		RecyclerView jobs = recycler(training, 1);
		assertEquals(Arrays.asList("Close Protection Operative | Aegis Guarding Ltd | Kent,Hampshire | £32,000 - £38,000",
				"Security Supervisor | Aegis Guarding Ltd | NATIONWIDE | £26,000"), rows(jobs));
		row(jobs, 1).performClick();
		Intent job = shadowOf(career).getNextStartedActivity();
		assertEquals(JobDetailsActivity.class.getName(), job.getComponent().getClassName());
		assertEquals(102, job.getIntExtra("id", 0));
		assertEquals("Security Supervisor", job.getStringExtra("title"));

		RecyclerView articles = recycler(reading, 0);
		assertEquals(Arrays.asList("Becoming a close protection officer", "SIA licensing explained"), rows(articles));
		assertTrue(html(row(articles, 1)).contains("Every door supervisor and security guard"));
		RecyclerView studies = recycler(reading, 1);
		assertEquals(Arrays.asList("Mark: Royal Marines to security consultant", "Priya: event security manager"),
				rows(studies));
		assertTrue(html(row(studies, 0)).contains(
				"<img src=\"http://www.careerhub.example/items/images/case-studies/mark.jpg\""));
	}

	@Test
	public void careerDetailsOfAnUnknownTopicShowsNoTabsAndNoBanners() {
		CareerDetailsActivity career = TestSupport.start(CareerDetailsActivity.class, careerIntent(99, "Unknown"));
		TestSupport.settle(1500);
		assertNull(((ViewPager) career.findViewById(R.id.viewpager_acc_invest)).getAdapter());
		assertEquals(View.GONE, career.findViewById(R.id.ads_layout).getVisibility());
	}

	/** The title the toolbar shows. */
	static String title(Activity activity) {
		return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle());
	}

	static Intent careerIntent(int id, String title) {
		Intent intent = new Intent(TestSupport.context(), CareerDetailsActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("acTitle", title);
		return intent;
	}

	/** A touch on the side index at the given letter ('#' then 'A'..'Z', 27 rows). */
	private static void touch(View index, char letter) {
		int row = letter == '#' ? 0 : letter - '@';
		float y = index.getHeight() * (row + 0.5f) / 27;
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, index.getWidth() / 2f, y, 0);
		index.dispatchTouchEvent(down);
		TestSupport.idle();
	}

	/** The list of a tab's page (the fragment the tab adapter holds). */
	private static RecyclerView recycler(ViewPager pager, int page) {
		Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		return TestSupport.first(tab.getView(), RecyclerView.class);
	}

	/** Row i of the list as its adapter binds it (the tab shows only the first rows at a time). */
	@SuppressWarnings("unchecked")
	static View row(RecyclerView list, int i) {
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
		adapter.bindViewHolder(holder, i);
		return holder.itemView;
	}

	static List<String> rows(RecyclerView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			rows.add(String.join(" | ", TestSupport.texts(row(list, i))));
		}
		return rows;
	}

	static String html(View row) {
		WebView web = TestSupport.first(row, WebView.class);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}
}
