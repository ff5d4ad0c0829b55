/*
 * Creates one Analytics tracker for the whole app on first use and hands the same instance to
 * every screen that asks.
 */
package crm.software;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

//Google Analytics
public class GoogleAnalyticsApplication extends Application {
    private Tracker mTracker;

    /**
     * Synchronized so that two first calls cannot each build a tracker.
     */
    public  synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.analytics_tracker);
        }
        return mTracker;
    }
}
