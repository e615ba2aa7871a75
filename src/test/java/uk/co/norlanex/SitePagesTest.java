/*
 * These tests cover three drawer entries that each load a site page into a WebView in
 * HomeActivity's container. Ordinary links load in place, mailto links go to an e-mail app, and
 * for two of the pages Back steps through page history and then returns to HomeFragment. tapLink
 * passes a link through the client's shouldOverrideUrlLoading and loads it itself when the client
 * declines. pageLoads puts the last loaded URL into the shadow's history, so Back has entries to
 * walk.
 */
package uk.co.norlanex;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.fragments.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links, Contact us and Download latest magazine: the site's pages in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class SitePagesTest {

	/**
	 * Each page name is appended to this base to form the URL the entry loads.
	 */
	private static final String SITE = "http://www.careerportal.example/?page=";
	private static final String MAGAZINE = "http://www.careerportal.example/images/magazine/issue-42.jpg";
	private static final String MAIL = "mailto:editor@careerportal.example";

	@Test
	public void eachSitePageShowsItsPageKeepsLinksMailsOutAndGoesBack() {
		HomeActivity home = TestSupport.launchHome();
		// drawer title, page of the site, whether Back walks back through the pages
		String[][] pages = { { "Links", "Links", "back" }, { "Contact Us", "Contact_Us", "back" },
				{ "Download Latest Magazine", "Download_Magazine", "" } };
		for (String[] page : pages) {
			TestSupport.tapDrawer(home, page[0]);
			WebView web = TestSupport.first(home.findViewById(R.id.container), WebView.class);
			assertEquals(page[0], SITE + page[1], shadowOf(web).getLastLoadedUrl());
			pageLoads(web);

			// The image link loads in place. The mailto link then starts one ACTION_SENDTO intent
			// and leaves the magazine as the last loaded URL.
			tapLink(web, MAGAZINE);
			assertEquals(page[0], MAGAZINE, shadowOf(web).getLastLoadedUrl());
			pageLoads(web);
			tapLink(web, MAIL);
			Intent mail = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, mail.getAction());
			assertEquals(MAIL, mail.getDataString());
			assertNull(shadowOf(home).getNextStartedActivity());
			assertEquals(MAGAZINE, shadowOf(web).getLastLoadedUrl());

			if (page[2].equals("back")) {
				// The first Back returns to the site page, since the magazine is the newest
				// history entry. The second leaves the WebView and brings back HomeFragment.
				home.onBackPressed();
				TestSupport.idle();
				assertEquals(page[0], SITE + page[1], web.getUrl());
				home.onBackPressed();
				TestSupport.idle();
				assertTrue(page[0], home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
			}
		}
	}

	@Test
	public void mailtoWithoutAnEmailAppSaysSo() {
		HomeActivity home = TestSupport.launchHome();
		// checkActivities(true) makes starting an activity fail when no app resolves it. The
		// client then shows a toast and loads nothing.
		shadowOf(home.getApplication()).checkActivities(true);
		TestSupport.tapDrawer(home, "Contact Us");
		WebView web = TestSupport.first(home.findViewById(R.id.container), WebView.class);
		tapLink(web, MAIL);
		assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
		assertEquals(SITE + "Contact_Us", shadowOf(web).getLastLoadedUrl());
	}

	/** The WebView has shown the page the app last asked for: the page becomes the newest entry of its history. */
	private static void pageLoads(WebView web) {
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
	}

	/** A tapped link, as the WebView hands it to its client: loaded in place unless the client takes it. */
	private static void tapLink(WebView web, final String url) {
		// Describes a main-frame GET the user tapped, with no redirect, as the WebResourceRequest
		// overload of shouldOverrideUrlLoading receives it.
		WebResourceRequest request = new WebResourceRequest() {
			public Uri getUrl() {
				return Uri.parse(url);
			}

			public boolean isForMainFrame() {
				return true;
			}

			public boolean isRedirect() {
				return false;
			}

			public boolean hasGesture() {
				return true;
			}

			public String getMethod() {
				return "GET";
			}

			public Map<String, String> getRequestHeaders() {
				return Collections.emptyMap();
			}
		};
		if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request)) {
			web.loadUrl(url);
		}
		TestSupport.idle();
	}
}
