/*
 * Account settings screen that shows the user's name, access, app code and subscription from the
 * session. It offers rows to change password, send suggestions, view personal details and log out.
 * onCreate reads the session, fills the labels, adjusts rows for customers, wires the click
 * handlers and finally applies the theme colours. onResume reports a screen view to Google
 * Analytics each time the screen comes to the front.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Settinglist extends FragmentActivity {
	RelativeLayout re_appcode,re_changepassword,re_logout,re_suggestions,re_personaldetails,rel;
	TextView tx_account,tx_access,tx_appcode,tx_subscription;
	String loginuser,packagetype,color; 
	UserSessionManager session;
	RelativeLayout backcolor;
	private Tracker mTracker;
	/**
	 * Screen name sent to analytics. onCreate declares a local name for the user's name, which
	 * shadows this field only inside onCreate.
	 */
	private String name = "Account Screen";
	private static final String TAG = Settinglist.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settinglist);
		

		// Get tracker.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        // The application object must be a GoogleAnalyticsApplication, or this cast throws
        // ClassCastException.
        mTracker = application.getDefaultTracker();
        
		re_appcode = (RelativeLayout) findViewById(R.id.re_appcode);
		re_changepassword = (RelativeLayout) findViewById(R.id.re_changepassword);
		re_suggestions = (RelativeLayout) findViewById(R.id.re_suggestions);
		re_logout = (RelativeLayout) findViewById(R.id.re_logout);
		re_personaldetails=(RelativeLayout) findViewById(R.id.re_personaldetails);
		rel = (RelativeLayout)findViewById(R.id.rel);
		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
	
		
		tx_account = (TextView) findViewById(R.id.tx_account);
		tx_access = (TextView) findViewById(R.id.tx_access);
		tx_appcode = (TextView) findViewById(R.id.tx_appcode);
		tx_subscription = (TextView) findViewById(R.id.tx_subscription);

		session = new UserSessionManager(getApplicationContext());

		loginuser 	  = 	session.getUserDetails().get("loginuser");
		String name   = 	session.getUserDetails().get("name");
		String myaccess = 	session.getUserDetails().get("permi");
		String appco = 		session.getUserDetails().get("appcode");
		
		// packagetype and loginuser must be non-null, because toUpperCase and equals are called on
		// them.
		packagetype		=(String) session.getUserDetails().get("packagetype");

		
		color=session.getUserDetails().get("color");
		tx_account.setText("My Account :  "+ name);
		tx_access.setText("My Access   :  "+ myaccess);
		tx_appcode.setText("AppCode     :  "+ appco);
		tx_subscription.setText("Your Subscription :  "+packagetype.toUpperCase());

		// Customers lose the app code row and gain the personal details row; other roles keep the
		// layout's visibility.
		if(loginuser.equals("Customer")){
			re_appcode.setVisibility(View.GONE);
			re_personaldetails.setVisibility(View.VISIBLE);
		}
		
		
		

		re_changepassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Settinglist.this, changepassword.class);
				startActivity(i);
			}
		});


		re_suggestions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Settinglist.this, Suggestions.class);
				startActivity(i);
			}
		});

		
		re_logout.setOnClickListener(new OnClickListener() {
			
			

			@Override
			public void onClick(View v) {

				// Ok logs out through the session manager. Cancel finishes this activity, so it
				// closes the settings screen as well as the dialog.
				Dialog locationError = new AlertDialog.Builder(Settinglist.this).setTitle("Message!").setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						session.logoutUser();
					}
				}).setMessage("Logout Your App").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						finish();
					}
				}).create();

				locationError.show();

			
			}
		});
		
		
		re_personaldetails.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent a = new Intent(Settinglist.this, Customer_details.class);
				startActivity(a);
			}
		});

		
		// Runs after rel and backcolor are looked up, since it sets their backgrounds.
		backgroungcolor();
		
	}
	
	/**
	 * Sets the navigation drawable on rel and the background drawable on backcolor for the session
	 * colour; a value other than the four names leaves the layout backgrounds unchanged.
	 */
	private void backgroungcolor() {

		if (color.equals("blue")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		} else if (color.equals("orange")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		} else if (color.equals("green")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		} else if (color.equals("teal")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		
		if (color.equals("blue")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		} else if (color.equals("orange")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		} else if (color.equals("green")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		} else if (color.equals("teal")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
		
	}
	
	
	public void Back(View v) {
		finish();
	}

	
	@Override
	protected void onResume() {

	super.onResume();

	Log.i(TAG, "Setting screen name: " + name);
	// The screen name is set before sending so the hit is recorded as "Account Screen". Because
	// this runs on every resume, coming back from a child screen sends another view.
	mTracker.setScreenName(name);
	mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}
}
