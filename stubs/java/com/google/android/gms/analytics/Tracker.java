// Stand-in for Google Analytics' Tracker: remembers the screen name and drops every hit (nothing is sent).
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	private final int configResId;
	private String screenName;

	Tracker(int configResId) {
		this.configResId = configResId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		// no analytics service: the hit is dropped
	}
}
