/*
 * Holds one analytics Tracker for the whole app, created on the first getTracker() call;
 * synchronized so concurrent first calls still build only one.
 */
package uk.co.norlanex;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AppController extends Application {

	private static final String TRACKING_ID = "UA-00000000-1";
	private Tracker mTracker;

	public synchronized Tracker getTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
		}
		return mTracker;
	}
}
