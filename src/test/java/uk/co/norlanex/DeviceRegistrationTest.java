/*
 * Checks when the app obtains a GCM token at start and sends it to the server, reading the outcome
 * from the AppPreferences store and from the devices BackendServer has recorded. The tests cover a
 * first start followed by a second one, a start without a network followed by one with it, and a
 * start whose stored app version is out of date. Preference values carry over from one launch to
 * the next within a test, and the later assertions depend on that.
 */
package uk.co.norlanex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.BackendServer;
import uk.co.norlanex.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

	/**
	 * Taken from the shared test context, so the same store is read before and after every launch
	 * in a test.
	 */
	private final AppPreferences prefs = AppPreferences.getInstance(TestSupport.context());

	@Test
	public void firstStartSendsTheGcmTokenToInstallAndALaterStartDoesNotSendItAgain() {
		TestSupport.launchHome();
		// Registration finishes after launch returns, so the test waits for the sent flag instead
		// of asserting at once.
		TestSupport.waitFor(() -> prefs.getIsRegIdSentToServer());
		String token = prefs.getGcmRegistrationId();
		// The "device-" prefix separates a token obtained at start from values the test writes
		// itself.
		assertTrue(token.startsWith("device-"));
		assertTrue(BackendServer.devices().containsValue(token));

		// were a later start to send the stored token, the stand-in would record this one
		prefs.saveGcmRegistrationId("stored-after-first-start");
		TestSupport.launchHome();
		// Nothing is expected to happen, so there is no condition to wait on; 1500 ms gives a
		// second send time to appear before its absence is asserted.
		TestSupport.settle(1500);
		assertFalse(BackendServer.devices().containsValue("stored-after-first-start"));
		// The unchanged value also shows the second start neither fetched nor saved a new token.
		assertEquals("stored-after-first-start", prefs.getGcmRegistrationId());
	}

	@Test
	public void tokenNotSentForWantOfNetworkIsSentOnTheNextStart() {
		ConnectivityManager cm = (ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		TestSupport.launchHome();
		// Both conditions are needed: the token is saved locally, and the second toast shown is
		// the connection error checked next.
		TestSupport.waitFor(() -> prefs.getGcmRegistrationId().length() > 0 && ShadowToast.shownToastCount() >= 2);
		assertEquals(TestSupport.context().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
		String token = prefs.getGcmRegistrationId();
		assertFalse(prefs.getIsRegIdSentToServer());
		assertFalse(BackendServer.devices().containsValue(token));

		shadowOf(cm).setActiveNetworkInfo(network);
		TestSupport.launchHome();
		TestSupport.waitFor(() -> prefs.getIsRegIdSentToServer());
		// The same token shows the later start sent the saved one rather than registering again.
		assertEquals(token, prefs.getGcmRegistrationId());
		assertTrue(BackendServer.devices().containsValue(token));
	}

	@Test
	public void anUpdatedAppRegistersAgainAndSendsTheNewToken() {
		// Stored version 0 with a token marked as sent makes the saved registration look as if it
		// came from an earlier build; the start is expected to replace it with a fresh "device-"
		// token and send that.
		prefs.setAppVersion(0);
		prefs.saveGcmRegistrationId("token-of-the-old-version");
		prefs.setIsRegIdSentToServer(true);
		TestSupport.launchHome();
		TestSupport.waitFor(() -> BackendServer.devices().containsValue(prefs.getGcmRegistrationId()));
		assertTrue(prefs.getGcmRegistrationId().startsWith("device-"));
		assertTrue(prefs.getIsRegIdSentToServer());
	}
}
