/*
 * These tests cover the GCM push path. A RECEIVE broadcast reaches the app, the receiver starts
 * GcmIntentService, and the service posts a notification. Tapping that notification restarts
 * HomeActivity, which opens CareerDetailsActivity for the pushed topic only when a user is logged
 * in. push() plays the broadcast and runs the service synchronously, notifications() reads what
 * NotificationManager holds, and logIn() waits for the device token before logging in. Started
 * activities are read from the application's shadow, because each tap builds a fresh HomeActivity.
 */
package uk.co.norlanex;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stub.BackendServer;

import uk.co.norlanex.activities.CareerDetailsActivity;
import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.gcmservice.GcmIntentService;
import uk.co.norlanex.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	/**
	 * The single Application whose shadow records the notifications, started services and started
	 * activities for every helper here.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pushPostsItsMessageAndItsTapOpensTheTopicsCareerDetailsForALoggedInUser() {
		HomeActivity home = TestSupport.launchHome();
		logIn(home);

		// Job id 101 and topic id 3. The topic id becomes the details "id", and the title
		// Engineering is only known once home has loaded the topics, so the test waits for a
		// started activity.
		push("New Engineering roles this week", "101", "3", null);
		List<Notification> posted = notifications();
		assertEquals(1, posted.size());
		assertEquals("Norlanex", shadowOf(posted.get(0)).getContentTitle());
		assertEquals("New Engineering roles this week", shadowOf(posted.get(0)).getContentText());

		// getSavedIntent unwraps the PendingIntent. The tap targets HomeActivity, which then
		// starts the details screen itself.
		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
		TestSupport.start(HomeActivity.class, tap);
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(CareerDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(3, details.getIntExtra("id", 0));
		assertEquals("Engineering", details.getStringExtra("acTitle"));
	}

	@Test
	public void eachPushKeepsItsOwnTopicOthersPostNothingAndLoggedOutTheTapOnlyOpensHome() {
		TestSupport.launchHome();
		push("Security", "101", "1", null);
		push("Logistics", "102", "2", null);
		// A push with message_type deleted_messages posts nothing, so three pushes give two
		// notifications.
		push("gone", "103", "3", "deleted_messages");
		List<Notification> posted = notifications();
		assertEquals(2, posted.size());
		Set<String> topics = new TreeSet<String>();
		for (Notification n : posted) {
			// Each tap intent keeps its own topicId extra. The TreeSet sorts the message=topic
			// pairs so the posting order does not matter.
			topics.add(shadowOf(n).getContentText() + "=" + shadowOf(n.contentIntent).getSavedIntent().getStringExtra("topicId"));
		}
		assertEquals(new TreeSet<String>(Arrays.asList("Logistics=2", "Security=1")), topics);

		// Clearing first means the null check sees only what this tap starts. Logged out, home
		// shows its tiles after 1.5 s and opens no details.
		shadowOf(app).clearNextStartedActivities();
		HomeActivity home = TestSupport.start(HomeActivity.class, shadowOf(posted.get(0).contentIntent).getSavedIntent());
		TestSupport.settle(1500);
		assertNotNull(home.findViewById(R.id.home_career));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aPushedTopicOpensOnceThenRowsOpenTheirOwnAndLeavingBeforeTheTopicsArriveIsSafe() {
		logIn(TestSupport.launchHome());
		push("New Engineering roles this week", "101", "3", null);
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();

		synchronized (BackendServer.class) { // the stand-in answers one request at a time: none until the screen is left
			// The activity is set up and destroyed while holding BackendServer's lock, so the
			// topics reply can only come after the screen is gone. settle then delivers that reply
			// to the destroyed activity without a crash.
			Robolectric.buildActivity(HomeActivity.class, tap).setup().pause().stop().destroy();
		}
		TestSupport.settle(1500); // the topics arrive for the screen that was left

		shadowOf(app).clearNextStartedActivities();
		// The same tap opens topic 3 once. Row 0 of item_list then opens id 1, so row clicks use
		// their own ids and not the pushed topic.
		HomeActivity home = TestSupport.start(HomeActivity.class, tap);
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("id", 0));
		((ListView) home.findViewById(R.id.item_list)).performItemClick(null, 0, 0);
		assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("id", 0));
	}

	/** GCM's broadcast as it reaches the app: the receiver hands it to the service, which handles it. */
	private void push(String message, String jobId, String topicId, String messageType) {
		// Action and category match what GCM delivers to the app, with the app's package name as
		// the category.
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
		receive.addCategory(app.getPackageName());
		receive.putExtra("message", message);
		receive.putExtra("job_id", jobId);
		receive.putExtra("topic_id", topicId);
		if (messageType != null) {
			receive.putExtra("message_type", messageType);
		}
		app.sendBroadcast(receive);
		TestSupport.idle();
		// idle runs the receiver, which must have started GcmIntentService. The service is then
		// created, handles that intent in this thread and is destroyed.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent().destroy();
	}

	private List<Notification> notifications() {
		// All notifications the manager currently holds, as recorded by its shadow.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Once the device's token has been sent, logs the stand-in's user in through the menu's Log in. */
	private void logIn(HomeActivity home) {
		// Waits until AppPreferences records the registration id as sent. Profile id "1"
		// afterwards confirms the login took effect.
		TestSupport.waitFor(() -> AppPreferences.getInstance(app).getIsRegIdSentToServer());
		TestSupport.logIn(home);
		assertEquals("1", new PreferenceHelper(app).getProfileId());
	}
}
