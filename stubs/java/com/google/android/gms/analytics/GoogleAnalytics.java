// Stand-in for Google Analytics (play-services-analytics): hands out trackers that take hits and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	// configResId is the tracker's XML configuration (e.g. R.xml.analytics_tracker); it is only kept.
	public Tracker newTracker(int configResId) {
		return new Tracker(configResId);
	}
}
