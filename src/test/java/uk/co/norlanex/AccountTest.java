/*
 * Robolectric tests for the account flows: logging in and out from the home screen, the login and
 * forgot-password forms, the two-step registration form, and the three profile topics shown once
 * logged in. Each test drives real activities through TestSupport helpers, then checks toasts,
 * field errors, stored preferences and BackendServer's device map. Login state is read from
 * PreferenceHelper's profile id, which is null before login and "1" after logging in with the
 * known account. Some tests log in through one home screen and then launch a fresh HomeActivity to
 * observe the logged-in state.
 */
package uk.co.norlanex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.BackendServer;
import uk.co.norlanex.activities.CareerDetailsActivity;
import uk.co.norlanex.activities.ForgotPasswordActivity;
import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.LoginActivity;
import uk.co.norlanex.activities.RegistrationActivity;
import uk.co.norlanex.fragments.HomeGridFragment;
import uk.co.norlanex.fragments.ThreeChoiceFragment;
import uk.co.norlanex.model.Career;
import uk.co.norlanex.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.norlanex.TestSupport.choose;
import static uk.co.norlanex.TestSupport.click;
import static uk.co.norlanex.TestSupport.error;
import static uk.co.norlanex.TestSupport.text;
import static uk.co.norlanex.TestSupport.type;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The account the server accepts with password pass1234, giving profile id "1".
	 * Forgot-password accepts this address, and registration refuses it as already registered.
	 */
	private static final String EMAIL = "alex.morgan@norlanex.example";

	@Test
	public void loginFromHomeMenuShowsThreeChoicesAndLogOut() {
		// Kept as a controller so that this same home screen can be paused and resumed after the
		// login. After that cycle, the three-choice fragment and the logout item are expected.
		ActivityController<HomeActivity> home = TestSupport.launchHomeKept();
		LoginActivity login = TestSupport.logIn(home.get());
		// The one-argument logIn stores profile id "1", the same result as logging in with EMAIL
		// and pass1234 in the next test.
		assertEquals("1", new PreferenceHelper(login).getProfileId());
		home.pause().resume();
		// Lets work posted during the resume finish before the container's fragment is checked.
		TestSupport.idle();
		assertTrue(homeChild(home.get()) instanceof ThreeChoiceFragment);
		// Once logged in, the toolbar shows logout and hides login; the logout test checks the
		// reverse after logging out.
		Menu menu = TestSupport.toolbarMenu(home.get());
		assertTrue(menu.findItem(R.id.action_logout).isVisible());
		assertFalse(menu.findItem(R.id.action_login).isVisible());
	}

	@Test
	public void loginChecksItsFieldsAndRefusesAWrongPassword() {
		// started on its own: no push token yet, so missing Play Services shows its dialog and login goes on without one
		LoginActivity login = TestSupport.start(LoginActivity.class);
		// Validation goes field by field. With both fields empty, the e-mail error is checked;
		// once an e-mail is typed, the password error appears next.
		click(login, R.id.btn_login);
		assertEquals("Please enter e-mail address", error(login, R.id.et_email_address));
		type(login, R.id.et_email_address, EMAIL);
		click(login, R.id.btn_login);
		assertEquals("Please enter password", error(login, R.id.et_password));
		type(login, R.id.et_password, "wrong");
		click(login, R.id.btn_login);
		// The server refuses the wrong password asynchronously, so the test waits for the toast
		// rather than asserting at once.
		TestSupport.waitFor(() -> "Incorrect Username / Password. Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
		// A refusal empties both fields and stores no profile id.
		assertEquals("", text(login, R.id.et_email_address));
		assertEquals("", text(login, R.id.et_password));
		assertNull(new PreferenceHelper(login).getProfileId());
		// The same screen then accepts the correct password, so a failed attempt does not block
		// the next one.
		TestSupport.logIn(login, EMAIL, "pass1234");
		assertEquals("1", new PreferenceHelper(login).getProfileId());
	}

	@Test
	public void logoutAsksThenClearsTheProfile() {
		// Logs in through one home screen, then opens a fresh one that starts in the logged-in
		// state.
		TestSupport.logIn(TestSupport.launchHome());
		HomeActivity home = TestSupport.launchHome();
		// The push token registered at login must stay in BackendServer's device map after a
		// cancelled logout and be gone after a confirmed one.
		String token = AppPreferences.getInstance(home).getGcmRegistrationId();
		assertTrue(BackendServer.devices().containsValue(token));
		TestSupport.tapMenuItem(home, R.id.action_logout);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to log out?", shadowOf(confirm).getMessage().toString());
		// The negative button cancels the logout. The profile id, the logout item and the token
		// all stay, and no activity is started.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Gives any work the cancel might have posted time to run, so the unchanged checks below
		// mean something.
		TestSupport.settle(300);
		assertEquals("1", new PreferenceHelper(home).getProfileId());
		assertTrue(TestSupport.toolbarMenu(home).findItem(R.id.action_logout).isVisible());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(BackendServer.devices().containsValue(token));

		TestSupport.tapMenuItem(home, R.id.action_logout);
		// Confirming clears the profile asynchronously, hence the wait on the profile id. After
		// that, the token is removed from the server and a new HomeActivity is started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> new PreferenceHelper(home).getProfileId() == null);
		assertFalse(BackendServer.devices().containsValue(token));
		// The restarted home screen shows the logged-out grid with the login item visible and
		// logout hidden.
		HomeActivity again = TestSupport.startNextActivity(home, HomeActivity.class);
		assertTrue(homeChild(again) instanceof HomeGridFragment);
		assertTrue(TestSupport.toolbarMenu(again).findItem(R.id.action_login).isVisible());
		assertFalse(TestSupport.toolbarMenu(again).findItem(R.id.action_logout).isVisible());
	}

	@Test
	public void threeChoicesShowTheProfileTopicsAndOpenTheirDetails() {
		TestSupport.logIn(TestSupport.launchHome());
		HomeActivity home = TestSupport.launchHome();
		ListView list = (ListView) home.findViewById(R.id.item_list);
		// The topic list fills from a server response. Waiting for exactly three rows matches the
		// known account's three profile choices.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Rows keep the order of the profile's first, second and third choices, unlike the Career
		// A-Z list, which sorts the same topics as Engineering, Logistics, Security.
		assertEquals(Arrays.asList("Security", "Engineering", "Logistics"), TestSupport.rows(list));
		assertEquals("http://www.careers-app.example/images/topics/engineering.gif", ((Career) list.getItemAtPosition(1)).getImage());
		// the served pictures are 320x200, the loading and error placeholders square
		TestSupport.waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				Drawable image = ((ImageView) list.getChildAt(i).findViewById(R.id.iv_career_image)).getDrawable();
				if (!(image instanceof BitmapDrawable) || image.getIntrinsicWidth() <= image.getIntrinsicHeight()) {
					return false;
				}
			}
			return list.getChildCount() == 3;
		});
		// Clicking position 1 (Engineering) starts the details screen with the topic's id 3 and
		// its title as extras.
		list.performItemClick(null, 1, 1);
		Intent details = TestSupport.nextStartedActivity(home, CareerDetailsActivity.class);
		assertEquals(3, details.getIntExtra("id", 0));
		assertEquals("Engineering", details.getStringExtra("acTitle"));
	}

	@Test
	public void forgotPasswordFromLoginSendsTheKnownAddress() {
		// Reaches forgot-password through the login screen's link instead of starting it directly.
		LoginActivity login = TestSupport.openLogin(TestSupport.launchHome());
		click(login, R.id.tv_forgot_password);
		ForgotPasswordActivity forgot = TestSupport.startNextActivity(login, ForgotPasswordActivity.class);
		type(forgot, R.id.et_email_address, EMAIL);
		click(forgot, R.id.btn_submit);
		// On success the activity finishes and a toast names the address the password was sent to.
		TestSupport.waitFor(() -> forgot.isFinishing());
		assertEquals("Your password has been sent to " + EMAIL, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordRefusesEmptyMalformedAndUnknownAddresses() {
		ForgotPasswordActivity forgot = TestSupport.start(ForgotPasswordActivity.class);
		// Three refusals come in order: an empty field, an address without a domain, then a
		// well-formed address the server does not know. Only the last one involves the server, so
		// only it is awaited.
		click(forgot, R.id.btn_submit);
		assertEquals("Please enter e-mail address", error(forgot, R.id.et_email_address));
		type(forgot, R.id.et_email_address, "alex.morgan@");
		click(forgot, R.id.btn_submit);
		assertEquals("Email is not valid", error(forgot, R.id.et_email_address));
		type(forgot, R.id.et_email_address, "nobody@norlanex.example");
		click(forgot, R.id.btn_submit);
		TestSupport.waitFor(() -> "No account found for nobody@norlanex.example".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown address keeps the screen open so the user can correct it.
		assertFalse(forgot.isFinishing());
	}

	@Test
	public void registrationFromLoginCreatesAnAccountThatCanLogIn() {
		LoginActivity login = TestSupport.openLogin(TestSupport.launchHome());
		click(login, R.id.btn_sign_up);
		RegistrationActivity registration = TestSupport.startNextActivity(login, RegistrationActivity.class);
		// After the profile step, the choices, address and passwords below belong to the second
		// step.
		toLoginStep(registration);
		choose(registration.findViewById(R.id.et_first_choice), "Logistics");
		choose(registration.findViewById(R.id.et_second_choice), "Security");
		choose(registration.findViewById(R.id.et_third_choice), "Engineering");
		// nanoTime makes the address differ on every run, so the server does not already hold it.
		String email = "sam" + System.nanoTime() + "@norlanex.example";
		type(registration, R.id.et_email_address_login, email);
		type(registration, R.id.password, "secret");
		type(registration, R.id.re_type_password, "secret");
		click(registration, R.id.btn_next);
		// A successful registration finishes the form and returns to the login screen that opened
		// it.
		TestSupport.waitFor(() -> registration.isFinishing());
		assertEquals("Registration successful. Please log in.", ShadowToast.getTextOfLatestToast());
		// Logs in with the new account on the original login screen, then opens home. The choices
		// must be listed in the order they were picked, not alphabetically.
		TestSupport.logIn(login, email, "secret");
		ListView choices = (ListView) TestSupport.launchHome().findViewById(R.id.item_list);
		TestSupport.waitFor(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("Logistics", "Security", "Engineering"), TestSupport.rows(choices));
	}

	@Test
	public void registrationProfileStepChecksRequiredFieldsAndFillsPickers() {
		RegistrationActivity registration = TestSupport.start(RegistrationActivity.class);
		// Emptying the title makes the required-field check fire on it first.
		type(registration, R.id.et_title_profile, "");
		click(registration, R.id.btn_next);
		assertEquals("This Field is Required", error(registration, R.id.et_title_profile));
		choose(registration.findViewById(R.id.et_title_profile), "Sir");
		assertEquals("Sir", text(registration, R.id.et_title_profile));
		// The required-field errors come in form order: title, then first name, then county, then
		// postcode. Fields are filled just far enough to reach each one.
		click(registration, R.id.btn_next);
		assertEquals("This Field is Required", error(registration, R.id.et_first_name));
		type(registration, R.id.et_first_name, "Sam");
		type(registration, R.id.et_sur_name, "Reid");
		type(registration, R.id.et_address_one, "3 Quay Street");
		type(registration, R.id.et_city, "Exeter");
		click(registration, R.id.btn_next);
		assertEquals("This Field is Required", error(registration, R.id.et_country));
		// Picking a county both shows its name and stores its id through PreferenceHelper; Devon
		// gives 4.
		choose(registration.findViewById(R.id.et_country), "Devon");
		assertEquals("Devon", text(registration, R.id.et_country));
		assertEquals(4, new PreferenceHelper(registration).getCountryId());
		click(registration, R.id.btn_next);
		assertEquals("This Field is Required", error(registration, R.id.et_postcode));
		// With the postcode still missing the step does not advance, so the button still reads
		// Next.
		assertEquals("Next", ((Button) registration.findViewById(R.id.btn_next)).getText().toString());
	}

	@Test
	public void registrationLoginStepChecksEmailPasswordAndChoicesThenShowsTheServersRefusal() {
		RegistrationActivity registration = TestSupport.start(RegistrationActivity.class);
		toLoginStep(registration);
		// On the login step the errors follow a fixed order: empty e-mail, then missing choices,
		// then e-mail format, then password length, then mismatch, then the server's refusal.
		click(registration, R.id.btn_next);
		assertEquals("Please Enter Email", error(registration, R.id.et_email_address_login));
		type(registration, R.id.et_email_address_login, "alex.morgan@");
		type(registration, R.id.password, "pass");
		type(registration, R.id.re_type_password, "pass");
		click(registration, R.id.btn_next);
		assertEquals("This field is Required", error(registration, R.id.et_first_choice));
		choose(registration.findViewById(R.id.et_first_choice), "Security");
		choose(registration.findViewById(R.id.et_second_choice), "Engineering");
		choose(registration.findViewById(R.id.et_third_choice), "Logistics");
		click(registration, R.id.btn_next);
		assertEquals("Email is not valid", error(registration, R.id.et_email_address_login));
		type(registration, R.id.et_email_address_login, EMAIL);
		click(registration, R.id.btn_next);
		// "pass" has 4 characters, one short of the 5-character minimum named in the message.
		assertEquals(" ... should be at least 5 characters.", error(registration, R.id.password));
		type(registration, R.id.password, "pass1234");
		type(registration, R.id.re_type_password, "pass12345");
		click(registration, R.id.btn_next);
		// A password mismatch is reported by a toast, not as a field error.
		assertEquals("Password dose not match", ShadowToast.getTextOfLatestToast());
		type(registration, R.id.re_type_password, "pass1234");
		click(registration, R.id.btn_next);
		// EMAIL already has an account, so the server's refusal arrives as a toast and the form
		// stays open.
		TestSupport.waitFor(() -> "This e-mail address is already registered".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(registration.isFinishing());
	}

	@Test
	public void registrationSaysSoWhenTheCountiesCannotBeFetched() throws Exception {
		// While the server is unreachable, opening registration must report by toast that the
		// county list could not be retrieved.
		TestSupport.whileServerUnreachable(() -> {
			TestSupport.start(RegistrationActivity.class);
			TestSupport.waitFor(() -> "Failed To Retrieve Data".equals(ShadowToast.getTextOfLatestToast()));
		});
	}

	// --- helpers ---

	/** Fills the profile step (title and county from their pickers) and goes on to the login step. */
	private static void toLoginStep(RegistrationActivity registration) {
		// The title and county are set through their pickers rather than typed, as the
		// profile-step test shows for the county id.
		choose(registration.findViewById(R.id.et_title_profile), "Ms");
		type(registration, R.id.et_first_name, "Sam");
		type(registration, R.id.et_sur_name, "Reid");
		type(registration, R.id.et_address_one, "3 Quay Street");
		type(registration, R.id.et_city, "Exeter");
		choose(registration.findViewById(R.id.et_country), "Devon");
		type(registration, R.id.et_postcode, "EX1 1AA");
		click(registration, R.id.btn_next);
		// The same button serves both steps; reading Submit shows the form has reached the second,
		// final step.
		assertEquals("Submit", ((Button) registration.findViewById(R.id.btn_next)).getText().toString());
	}

	/**
	 * The fragment currently in the home container, used to tell the logged-out grid from the
	 * logged-in three choices.
	 */
	private static Fragment homeChild(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.home_container);
	}
}
