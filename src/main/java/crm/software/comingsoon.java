/*
 * The "coming soon" screen: opened where a module has no screen yet (the customer's Appointments
 * and News Feed tiles in MainActivity, two of Editinquiry's moves). It says so and goes back.
 * Themed with the session's colour.
 */
package crm.software;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class comingsoon extends FragmentActivity {

	private static final String TAG = comingsoon.class.getSimpleName();
	private String name = "Comingsoon Screen";
	private Tracker mTracker;
	/**
	 * Title bar and body; both get the drawables of the session's colour.
	 */
	RelativeLayout rel, backcolor;
	String color;
	UserSessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comingsoon);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		session = new UserSessionManager(getApplicationContext());
		// The app-wide colour, not a per-module one, so this screen looks the same whichever
		// module opened it.
		color = session.getUserDetails().get("color");
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		backgroungcolor();
	}

	/**
	 * One chain sets both views together; with the literal first, a missing colour matches nothing
	 * and the layout's own backgrounds stay.
	 */
	private void backgroungcolor() {
		if ("blue".equals(color)) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		} else if ("orange".equals(color)) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		} else if ("green".equals(color)) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		} else if ("teal".equals(color)) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}

	/**
	 * Closes the screen, returning to whichever one opened it.
	 */
	public void Back(View v) {
		finish();
	}

	/**
	 * A screen view is sent on every resume, so coming back to this screen counts again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
