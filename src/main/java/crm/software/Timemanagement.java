/*
 * Shows the time-management menu. onCreate reads the session and resolves the theme colour from
 * the TimeManagement entry of colorfeatures, or else the general colour. It wires two buttons that
 * open the timesheet and dashboard screens. backgroungcolor then tints the header, background and
 * both buttons, so it has to run after the buttons are found. Back returns to MainActivity, and
 * each resume reports a screen view.
 */
package crm.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Timemanagement extends FragmentActivity {
	String loginuser;
	UserSessionManager session;
	Button timesheet,dashboard;
	private static final String TAG=mainInquiry.class.getSimpleName();
	RelativeLayout rel,backcolor;
	private Tracker mTracker;
	private String name="Timemanagement Screen";
	String colorfeatures;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timemanagement);
		// Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());		
		// get user data from session
		HashMap<String, String> user = session.getUserDetails();
		loginuser = user.get("loginuser");
		String colorfea = user.get("colorfeatures");
		String color = user.get("color");
		rel=(RelativeLayout)findViewById(R.id.rel);
		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		// A missing TimeManagement entry and text that fails to parse as JSON both fall back to
		// the general color value.
		try {
			JSONObject jscolorfea = new JSONObject(colorfea);	
			if(jscolorfea.has("TimeManagement"))
			{
				colorfeatures = jscolorfea.getString("TimeManagement");
			}
			else
			{
				colorfeatures = color;
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
			colorfeatures = color;
		}
		
		timesheet = (Button)findViewById(R.id.timesheet);
		dashboard = (Button)findViewById(R.id.dashboard);
		
		timesheet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent main = new Intent(Timemanagement.this, Timemanagement_timesheet.class);
				startActivity(main);
			}
		});
		dashboard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent main = new Intent(Timemanagement.this, Timemanagement_dashboard.class);
				startActivity(main);
			}
		});	
		// Must follow the findViewById calls above, since it sets the two buttons' backgrounds.
		backgroungcolor();
	}
	private void backgroungcolor() {
		// Three parallel chains map each known colour name to header, background and button
		// drawables; an unrecognized name leaves all the defaults.
		if(colorfeatures.equals("blue"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}
		else if(colorfeatures.equals("orange"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}
		else if(colorfeatures.equals("green"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}
		else if(colorfeatures.equals("teal"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}	

		if(colorfeatures.equals("blue"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}
		else if(colorfeatures.equals("orange"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}
		else if(colorfeatures.equals("green"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}
		else if(colorfeatures.equals("teal"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
		
		if(colorfeatures.equals("blue"))
		{
			timesheet.setBackground(getResources().getDrawable(R.drawable.buttonblue));
			dashboard.setBackground(getResources().getDrawable(R.drawable.buttonblue));
		}
		else if(colorfeatures.equals("orange"))
		{
			timesheet.setBackground(getResources().getDrawable(R.drawable.buttonorange));
			dashboard.setBackground(getResources().getDrawable(R.drawable.buttonorange));
		}
		else if(colorfeatures.equals("green"))
		{
			timesheet.setBackground(getResources().getDrawable(R.drawable.buttongreen));
			dashboard.setBackground(getResources().getDrawable(R.drawable.buttongreen));
		}
		else if(colorfeatures.equals("teal"))
		{
			timesheet.setBackground(getResources().getDrawable(R.drawable.buttonteal));
			dashboard.setBackground(getResources().getDrawable(R.drawable.buttonteal));
		}
		
	}
	/**
	 * Opens MainActivity explicitly, then finishes so this menu is not left on the back stack.
	 */
	public void Back(View v) {		
		Intent i = new Intent(Timemanagement.this, MainActivity.class);
		startActivity(i);
		finish();
	}
	/**
	 * Sends a screen view on every resume, so returning from the timesheet or dashboard counts
	 * again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
