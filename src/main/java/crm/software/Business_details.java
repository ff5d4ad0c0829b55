/*
 * Shows one business record in twelve editable text fields. The record arrives as a JSON string in
 * the "det" extra; Business puts the tapped row's JSON object there. findid binds the fields and
 * fills each one from its key with optString, so a missing key shows as empty text. The theme
 * colour comes from the "Business" entry of the session's colorfeatures JSON, and each resume
 * sends a screen-view hit to the tracker.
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

public class Business_details extends FragmentActivity{
	EditText first,last,city,state,address,country,zipcode,email,phone,businessname,businesscategory,website;
	String det;
			JSONObject obj;
		 private Tracker mTracker;
		 private static final String TAG = Business_details.class.getSimpleName();
	RelativeLayout rel,backcolor;
	UserSessionManager session;
	String colorfeatures,active,key,token;
		private String name="BusinessDetails Screen";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_details);
        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        
        
        session = new UserSessionManager(getApplicationContext());
        key=session.getUserDetails().get("key");
		token=session.getUserDetails().get("token");
		String colorfea=session.getUserDetails().get("colorfeatures");
		 rel=(RelativeLayout) findViewById(R.id.rel);
		 backcolor=(RelativeLayout) findViewById(R.id.backcolor);
		   try
		      {
		      JSONObject obg=new JSONObject(colorfea);
		      colorfeatures=obg.getString("Business");
		     }catch(JSONException e)
		     {
			        // Unlike the other screens, a parse error here leaves colorfeatures null
			        // instead of empty. That is why backgroungcolor checks for null first.
			        e.printStackTrace();
		     }
		   findid();
		   backgroungcolor();
		}
	private void backgroungcolor()
	{						
		if(colorfeatures==null)
		{
			// With no colour the layouts keep the backgrounds set in the layout file.
			return;
		}
		if(colorfeatures.equals("blue"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}else if(colorfeatures.equals("orange"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}else if(colorfeatures.equals("green"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}
		else if(colorfeatures.equals("teal"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
	
	// The same colour name picks a background drawable for backcolor. Names outside the four
	// listed leave both layouts unchanged.
	if(colorfeatures.equals("blue"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}else if(colorfeatures.equals("orange"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}else if(colorfeatures.equals("green"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}
		else if(colorfeatures.equals("teal"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}
	public void Back(View v)
	{
	// Business starts this screen without finishing itself, so finishing returns to the list.
	finish();
	}
	private void findid() {
		 first=(EditText) findViewById(R.id.first);
		 last=(EditText) findViewById(R.id.last);
		 email=(EditText) findViewById(R.id.email);
		 phone=(EditText) findViewById(R.id.phone);
		 businessname=(EditText) findViewById(R.id.businessname);
		 businesscategory=(EditText) findViewById(R.id.businesscategory);
		 website=(EditText) findViewById(R.id.website);
		 address=(EditText) findViewById(R.id.address);
		 country=(EditText) findViewById(R.id.country);
		 state=(EditText) findViewById(R.id.state);
		 city=(EditText) findViewById(R.id.city);
		 zipcode=(EditText) findViewById(R.id.zipcode);
		 Intent in=getIntent();
		  det=in.getStringExtra("det");
		  try {
			// If det is not valid JSON, the exception is only printed and the fields stay as the
			// layout defines them.
			obj=new JSONObject(det);
			// optString returns "" for a missing key, so a record without, for example, a website
			// shows an empty field and does not fail.
			first.setText(obj.optString("firstname"));
			last.setText(obj.optString("lastname"));
			email.setText(obj.optString("emailid"));
			city.setText(obj.optString("city"));
			state.setText(obj.optString("state"));
			phone.setText(obj.optString("phoneno"));
			businessname.setText(obj.optString("businessname"));
			address.setText(obj.optString("address"));
			country.setText(obj.optString("country"));
			zipcode.setText(obj.optString("zipcode"));
			businesscategory.setText(obj.optString("businesscategory"));
			website.setText(obj.optString("website"));
			} catch (JSONException e) 
			{
				e.printStackTrace();
		}
	}
	@Override
	  protected void onResume()
	  {
	    super.onResume();
	    // Logged in onResume, so a hit is recorded each time this screen comes back into view.
	    Log.i(TAG, "Setting screen name: " + name);
	    mTracker.setScreenName(name);
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	    
	  }
}
