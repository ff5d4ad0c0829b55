/*
 * Displays a staff member's details from the JSON in the "det" intent extra and colors the screen
 * from the session's theme setting. onCreate reads the session, resolves the Staff theme name,
 * calls findid to fill the fields and checkbox, then applies the backgrounds. The code shown sends
 * no changes anywhere, and Back only closes the screen.
 */
package crm.software;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Staff extends FragmentActivity{
	
	EditText email,first,last,phone,passwords,serviceoffered,featureoffered,permission;
	String det,active,key,token,colorfeatures;
	CheckBox checkBox;
	JSONObject obj=null;
	RelativeLayout rootLayout,staff,backcolor;
	String vendorid,stafid;
	UserSessionManager session;
	// Tracker
	private static final String TAG = Edit_Staff.class.getSimpleName();
	private String name = "Edit Staff Screen";
	private Tracker mTracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit__staff);
		
		// Tracker
				GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
				 mTracker = application.getDefaultTracker();
						
		//Session
		  
        session=new UserSessionManager(getApplicationContext());
        // key and token are read from the session alongside the theme JSON.
        key=session.getUserDetails().get("key");
       	token=session.getUserDetails().get("token"); 	
       	String colorfea =session.getUserDetails().get("colorfeatures");	
       	
        rootLayout=(RelativeLayout)findViewById(R.id.rel);
		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		
		 //Color Features
	       	 
       	try {
			// On a parse failure colorfeatures becomes empty, so backgroungcolor matches no theme
			// and the layout backgrounds stay as they are.
			colorfeatures=new JSONObject(colorfea).getString("Staff");
		} catch (JSONException e) {
			e.printStackTrace();
			colorfeatures="";
		}
		
		// Fields are filled before the theme is applied; rootLayout and backcolor are already
		// assigned above.
		findid();
		
		backgroungcolor();
	}
	
	//Background Color
	private void backgroungcolor(){
		
		//Background
		
		if(colorfeatures.equals("blue")){
			// The header and body backgrounds follow the same four theme names; any other value
			// leaves both unchanged.
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationblue));			
		}else if(colorfeatures.equals("orange")){
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}else if(colorfeatures.equals("green")){
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}else if(colorfeatures.equals("teal")){
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		
		if(colorfeatures.equals("blue")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));			
		}else if(colorfeatures.equals("orange")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}else if(colorfeatures.equals("green")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}else if(colorfeatures.equals("teal")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}
	public void Back(View v)
	{
			// Finishes without starting another activity, so the user returns to whichever screen
			// launched this one.
			finish();		
	}
	
	private void findid() {
		
		first=(EditText)findViewById(R.id.first);
		last=(EditText)findViewById(R.id.last);
		email=(EditText)findViewById(R.id.email);
		phone=(EditText)findViewById(R.id.phone);
		passwords=(EditText)findViewById(R.id.passwords);
		serviceoffered=(EditText)findViewById(R.id.serviceoffered);
		permission=(EditText)findViewById(R.id.permission);
		featureoffered=(EditText)findViewById(R.id.featureoffered);
		checkBox=(CheckBox) findViewById(R.id.check);
		
		// Each getString throws if its key is missing, which stops filling at that field and
		// leaves the rest empty.
		det=getIntent().getStringExtra("det");
		try {
			obj=new JSONObject(det);
			first.setText(obj.getString("firstname"));
			last.setText(obj.getString("lastname"));
			email.setText(obj.getString("emailid"));
			
			phone.setText(obj.getString("phoneno"));
			passwords.setText(obj.getString("password"));
            permission.setText(obj.getString("permission"));
			serviceoffered.setText(obj.getString("servicename"));
			
			// "YES" checks the box and "NO" or empty clears it; any other value leaves the
			// checkbox as laid out.
			String chec=obj.getString("notification");
			if(chec.equals("YES"))
			{
				checkBox.setChecked(true);
			}
			if(chec.equals("NO")||chec.equals(""))
			{
				checkBox.setChecked(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	//Tracker
		@Override
		protected void onResume() {
			super.onResume();
			// Each resume reports a screen view to Analytics under this screen's name.
			Log.i(TAG, "Setting screen name: " + name);
			mTracker.setScreenName(name);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	
}
