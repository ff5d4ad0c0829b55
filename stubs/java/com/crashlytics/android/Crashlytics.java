// Stand-in for the Crashlytics crash-report library: keeps the user details it is given and reports nothing.
package com.crashlytics.android;

public class Crashlytics {

	private static String userName;
	private static String userIdentifier;

	private Crashlytics() {
	}

	public static synchronized void setUserName(String name) {
		userName = name;
	}

	public static synchronized void setUserIdentifier(String identifier) {
		userIdentifier = identifier;
	}
}
