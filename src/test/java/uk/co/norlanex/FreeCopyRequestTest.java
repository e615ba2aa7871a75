/*
 * Drives the free copy request screen from the "Free Copy Request" drawer entry. Logged out, it
 * shows a notice; logged in, it shows two checkboxes filled from the profile, and Submit sends
 * them. The flags survive logout and login, while an unreachable server or an unknown profile
 * leaves them unchanged. logIn runs LoginActivity on its own, with home paused and resumed around
 * it, and the screen is expected to show the profile's flags once home resumes.
 */
package uk.co.norlanex;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Free copy request: the profile's two newsletter flags, shown and sent to UpdateNewsletter.php. */
@RunWith(RobolectricTestRunner.class)
public class FreeCopyRequestTest {

	@Test
	public void showsTheProfilesFlagsAndSubmitStoresTheChangedOnes() {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Free Copy Request");
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_not_log_in).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ll_logged_check_box).getVisibility());

		logIn(home);
		assertEquals(View.GONE, home.findViewById(R.id.tv_not_log_in).getVisibility());
		// The profile starts with the monthly copy on and the e-news off.
		assertBoxes(home, true, false);
		// Tapping both boxes swaps them; reopening the entry then shows what the server stored.
		submit(home, true, true);
		TestSupport.tapDrawer(home, "Free Copy Request");
		assertBoxes(home, false, true);

		// log out, log in again: the stand-in has kept them
		TestSupport.tapMenuItem(home, R.id.action_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logout clears the profile id; HomeActivity then starts a new HomeActivity, which the
		// test launches from the next started intent.
		TestSupport.waitFor(() -> new PreferenceHelper(TestSupport.context()).getProfileId() == null);
		home = TestSupport.start(HomeActivity.class, shadowOf(home).getNextStartedActivity());
		TestSupport.tapDrawer(home, "Free Copy Request");
		logIn(home);
		assertBoxes(home, false, true);

		// the profile back as the data file has it
		submit(home, true, true);
		assertBoxes(home, true, false);
	}

	@Test
	public void failedOrRefusedSubmitKeepsTheOldFlags() throws Exception {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Free Copy Request");
		logIn(home);

		TestSupport.whileServerUnreachable(() -> {
			submit(home, false, true);
		});
		// The failure is reported by toast, and reopening the screen still shows the original
		// flags.
		assertEquals("Failed To Submit Data", ShadowToast.getTextOfLatestToast());
		TestSupport.tapDrawer(home, "Free Copy Request");
		assertBoxes(home, true, false);

		// a profile the server does not know: Sucess 0
		new PreferenceHelper(home).setProfileId("999");
		TestSupport.tapDrawer(home, "Free Copy Request");
		submit(home, true, true);
		TestSupport.tapDrawer(home, "Free Copy Request");
		assertBoxes(home, true, false);
	}

	@Test
	public void leavingBeforeTheSubmitFailsKeepsTheAppRunning() throws Exception {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "Free Copy Request");
		logIn(home);
		TestSupport.whileServerUnreachable(() -> {
			home.findViewById(R.id.btn_submit).performClick();
			// Position 6 is Links, so the screen is left while the submit is still waiting for its
			// failure.
			TestSupport.drawerList(home).performItemClick(null, 6, 6);
			home.getSupportFragmentManager().executePendingTransactions();
			TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
		// The Links title shows the late failure neither crashed the app nor changed the section.
		assertEquals("Links", TestSupport.title(home));
	}

	private static void assertBoxes(HomeActivity home, boolean monthlyCopy, boolean monthlyEnews) {
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_logged_check_box).getVisibility());
		assertEquals(monthlyCopy, ((CheckBox) home.findViewById(R.id.cb_monthly_copy)).isChecked());
		assertEquals(monthlyEnews, ((CheckBox) home.findViewById(R.id.cb_monthly_enews_details)).isChecked());
	}

	/** Taps the boxes asked for, then Submit, and waits until the reply has come. */
	private static void submit(HomeActivity home, boolean tapMonthlyCopy, boolean tapMonthlyEnews) {
		// Each click toggles its box, so a box is changed only when asked.
		if (tapMonthlyCopy) {
			home.findViewById(R.id.cb_monthly_copy).performClick();
		}
		if (tapMonthlyEnews) {
			home.findViewById(R.id.cb_monthly_enews_details).performClick();
		}
		home.findViewById(R.id.btn_submit).performClick();
		// The progress dialog closing marks that the reply has been handled.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Log in from the menu with the registered user, and come back to the screen. */
	private static void logIn(HomeActivity home) {
		TestSupport.tapMenuItem(home, R.id.action_login);
		Instrumentation device = InstrumentationRegistry.getInstrumentation();
		// Pausing home, as starting another activity would, so the resume after login runs its
		// resume path.
		device.callActivityOnPause(home);
		// Login runs from the intent the menu tap started, not from a fresh intent.
		LoginActivity login = TestSupport.start(LoginActivity.class, shadowOf(home).getNextStartedActivity());
		TestSupport.logIn(login, "alex.morgan@norlanex.example", "pass1234");
		device.callActivityOnResume(home);
		TestSupport.idle();
	}
}
