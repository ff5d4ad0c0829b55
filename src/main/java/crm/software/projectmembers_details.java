/*
 * Displays one project member's stored details in text fields and themes the screen with the
 * session's appointments colour. onCreate binds the eight fields, reads the colour entry, parses
 * the member JSON passed in the "det" extra and copies each value into its field, then applies the
 * theme. onResume reports an analytics screen view.
 */
package crm.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class projectmembers_details extends FragmentActivity {
	private static final String TAG = projectmembers_details.class.getSimpleName();
	RelativeLayout rel,backcolor;
	String colorfeatures,det;
	UserSessionManager session;
	JSONObject obj;
	EditText first,last,email,phone,notification,password,serviceoffered,permissions;
	private Tracker mTracker;
	private String name = "Project Members Screen";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectmembers_details);
		
		first	=	(EditText)findViewById(R.id.first);
		last	=	(EditText)findViewById(R.id.last);
		email	=	(EditText)findViewById(R.id.email);
		password	=	(EditText)findViewById(R.id.password);
		phone	=	(EditText)findViewById(R.id.phone);
		notification	=	(EditText)findViewById(R.id.notification);
		serviceoffered	=	(EditText)findViewById(R.id.serviceoffered);
		permissions	=	(EditText)findViewById(R.id.permissions);
		
		session = new UserSessionManager(getApplicationContext());
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		String colorfea = session.getUserDetails().get("colorfeatures");
		
		// Colour choices live in the session as one JSON object keyed by feature, and this screen
		// reads its "Appointments" entry. If parsing fails, the error is only printed and
		// colorfeatures is left unset.
		try {
			JSONObject jscolorfea = new JSONObject(colorfea);
			colorfeatures = jscolorfea.getString("Appointments");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Intent intent = getIntent();
		det = intent.getStringExtra("det");
		
		// Fields are filled in order, and getString throws when a key is absent, so one missing
		// key ends the whole block. For example, a member without "phoneno" still shows first
		// name, last name, email and password, but phone, notification, service and permissions
		// stay empty.
		try {
			obj = new JSONObject(det);
			
			first.setText(obj.getString("firstname"));
			last.setText(obj.getString("lastname"));
			email.setText(obj.getString("emailid"));
			password.setText(obj.getString("password"));
			phone.setText(obj.getString("phoneno"));
			notification.setText(obj.getString("notification"));
			serviceoffered.setText(obj.getString("servicename"));
			permissions.setText(obj.getString("permission"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		backgroundcolor();
	}
	
	/**
	 * Ends this activity so the previous screen on the back stack reappears.
	 */
	public void Back(View v) {
		finish();
	}
	
	@Override
	protected void onResume() {
		// This is called on every return to the front, so each revisit sends another screen-view
		// hit, not just the first opening.
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * The known colours are blue, orange, green and teal, and each sets a matching navigation bar
	 * on rel and page background on backcolor. Any other value changes neither layout.
	 */
	private void backgroundcolor() {
		if (colorfeatures.equals("blue")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationblue));
		} else if (colorfeatures.equals("orange")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationorange));
		} else if (colorfeatures.equals("green")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationgreen));
		} else if (colorfeatures.equals("teal")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationteal));
		}

		if (colorfeatures.equals("blue")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundblue));
		} else if (colorfeatures.equals("orange")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundorange));
		} else if (colorfeatures.equals("green")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundgreen));
		} else if (colorfeatures.equals("teal")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundteal));
		}
	}
	
}
