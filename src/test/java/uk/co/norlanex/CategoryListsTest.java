/*
 * Tests three list fragments (jobs, training providers and quick course finder) by hosting each
 * one in HomeActivity's container, with its data passed as a parcelable list under the "data"
 * argument. For each list, the test checks the row texts, the letter index where the list has one,
 * and the intent a row click starts. A second test sends one job through a Parcel round trip, as a
 * restored list would receive it, then filters the job list.
 */
package uk.co.norlanex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Filterable;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.JobDetailsActivity;
import uk.co.norlanex.activities.TrainingProviderDetails;
import uk.co.norlanex.activities.WebViewActivity;
import uk.co.norlanex.fragments.OneJobListFragment;
import uk.co.norlanex.fragments.OneQuickCourseFinderFragment;
import uk.co.norlanex.fragments.TrainingListOneFragment;
import uk.co.norlanex.model.JobFragmentModel;
import uk.co.norlanex.model.ModelQuickCourseFinderOne;
import uk.co.norlanex.model.ModelTrainingOne;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CategoryListsTest {

	@Test
	public void hostedWithDataTheyShowItWithTheIndexAndARowOpensItsDetails() {
		HomeActivity home = TestSupport.launchHome();

		// The second job has an empty location, which its row shows as NationWide.
		host(home, new OneJobListFragment(), new JobFragmentModel(0, 103, "HGV Class 1 Driver", "Roadline Haulage",
				"Logistics", "Swindon", "£30,000"), new JobFragmentModel(0, 104, "Transport Planner", "Roadline Haulage",
				"Logistics", "", "£14 per hour"));
		ListView jobs = (ListView) home.findViewById(R.id.item_list);
		assertEquals(Arrays.asList("HGV Class 1 Driver | Roadline Haulage | Swindon",
				"Transport Planner | Roadline Haulage | NationWide"), TestSupport.rows(jobs));
		// T selects Transport Planner at position 1.
		TestSupport.touchIndex(home, 'T');
		assertEquals(1, jobs.getSelectedItemPosition());
		jobs.getChildAt(1).performClick();
		Intent job = TestSupport.nextStartedActivity(home, JobDetailsActivity.class);
		assertEquals(104, job.getIntExtra("id", 0));
		assertEquals("Transport Planner", job.getStringExtra("title"));

		// Row text drops the description's HTML tags and its CR-LF, so "Trains
		// <b>ex-forces</b>\r\n staff." shows as "Trains ex-forces staff.".
		host(home, new TrainingListOneFragment(), new ModelTrainingOne(10, 201, "Sentinel", "Trains <b>ex-forces</b>\r\n staff.",
				"Kent"), new ModelTrainingOne(11, 204, "Northern Skills", "Workshops.", "Yorkshire"));
		RecyclerView trainings = (RecyclerView) home.findViewById(R.id.recyclerview_training_one_fragment);
		assertEquals(Arrays.asList("Sentinel", "Kent", "Trains ex-forces staff."),
				TestSupport.texts(trainings.getChildAt(0)));
		// A training row passes the provider id, the course id as c_id, and the provider title.
		trainings.getChildAt(1).performClick();
		Intent training = TestSupport.nextStartedActivity(home, TrainingProviderDetails.class);
		assertEquals(11, training.getIntExtra("id", 0));
		assertEquals(204, training.getIntExtra("c_id", 0));
		assertEquals("Northern Skills", training.getStringExtra("title"));

		// This list sorts by provider name, so Milestone PM comes first although it is passed
		// second. S then selects Signal IT at position 1, and its click opens the web view with
		// that row's link.
		host(home, new OneQuickCourseFinderFragment(), new ModelQuickCourseFinderOne("Signal IT", "CCNA", "NATIONWIDE",
				"01392 555300", "http://www.coursehub.example/?page=Signal"), new ModelQuickCourseFinderOne("Milestone PM",
				"PRINCE2", "London", "020 7946 0100", "http://www.coursehub.example/?page=Milestone"));
		ListView courses = (ListView) home.findViewById(R.id.item_list);
		assertEquals(Arrays.asList("Milestone PM | PRINCE2 | London | 020 7946 0100",
				"Signal IT | CCNA | NATIONWIDE | 01392 555300"), TestSupport.rows(courses));
		TestSupport.touchIndex(home, 'S');
		assertEquals(1, courses.getSelectedItemPosition());
		courses.getChildAt(1).performClick();
		Intent web = TestSupport.nextStartedActivity(home, WebViewActivity.class);
		assertEquals("http://www.coursehub.example/?page=Signal", web.getStringExtra("link"));
	}

	@Test
	public void aRestoredJobListFindsJobsByTitleAndOpensEachJob() {
		HomeActivity home = TestSupport.launchHome();
		// a job as the list gets it back from its saved state
		Parcel parcel = Parcel.obtain();
		new JobFragmentModel(0, 104, "Transport Planner", "Roadline Haulage", "Logistics", "", "£14 per hour")
				.writeToParcel(parcel, 0);
		// Rewinds so createFromParcel reads from the start of what writeToParcel wrote.
		parcel.setDataPosition(0);
		host(home, new OneJobListFragment(), new JobFragmentModel(0, 103, "HGV Class 1 Driver", "Roadline Haulage",
				"Logistics", "Swindon", "£30,000"), JobFragmentModel.CREATOR.createFromParcel(parcel));
		ListView jobs = (ListView) home.findViewById(R.id.item_list);
		((Filterable) jobs.getAdapter()).getFilter().filter("t");
		TestSupport.waitFor(() -> jobs.getAdapter().getCount() == 1);
		// The filtered row is built straight from the adapter, and its click must still open job
		// 104, the one that went through the Parcel.
		jobs.getAdapter().getView(0, null, jobs).performClick();
		assertEquals(104, TestSupport.nextStartedActivity(home, JobDetailsActivity.class).getIntExtra("id", 0));
	}

	/**
	 * Replaces whatever fragment is in the home container, so successive calls in one test swap
	 * lists. A commit is not applied at once, so settling lets it apply and the list draw.
	 */
	private static void host(HomeActivity home, Fragment fragment, Parcelable... data) {
		Bundle args = new Bundle();
		args.putParcelableArrayList("data", new ArrayList<Parcelable>(Arrays.asList(data)));
		fragment.setArguments(args);
		home.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		TestSupport.settle(200);
	}
}
