/*
 * Shows a fixed list of choices and hands the tapped one back to the calling activity as a result.
 * The caller's "from" extra picks the list: "sevclas" shows the three severity labels and returns
 * the pick under the "severity" key, while "status" shows the three status labels and returns it
 * under "status". After the list is set up, the theme colour is read from the "Projects" entry of
 * the session's colorfeatures JSON and applied to three layouts. Each time the screen resumes, a
 * screen-view hit is sent to the analytics tracker.
 */
package crm.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class Bugs_severity extends FragmentActivity
{
	ListView listview;
	RelativeLayout rel,cust,backcolor;
	UserSessionManager session;
	String vendorid,clientid,loginuser,type,colorfeatures;
	ImageButton imageButton,imageButtons;
	private String name1="Bugs_severity Screen";
    private Tracker mTracker;
    private static final String TAG = Bugs_severity.class.getSimpleName();
	/**
	 * Labels shown when from is "sevclas". The tapped string itself is returned, so callers must
	 * compare against these exact texts.
	 */
	String cunt[]={"Major","Minor","Critical"};
	/**
	 * Labels shown when from is "status", returned to the caller in the same way.
	 */
	String status[]={"Open","In Progress","Closed"};
	String client="";
	String name="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.bugs_severity);
	
    // Obtain the shared Tracker instance.
    GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
    // getApplication() must return a GoogleAnalyticsApplication, or this cast fails as soon as the
    // screen opens.
    mTracker = application.getDefaultTracker();
    
	
	session = new UserSessionManager(getApplicationContext());
	vendorid=session.getUserDetails().get("id");
    clientid=session.getUserDetails().get("clientid");
    loginuser=session.getUserDetails().get("loginuser");
    String colorfea=session.getUserDetails().get("colorfeatures");
    rel=(RelativeLayout) findViewById(R.id.rel);
    cust=(RelativeLayout) findViewById(R.id.staff);
    backcolor=(RelativeLayout) findViewById(R.id.backcolor);
      try
      {
      // colorfea holds a JSON object whose entries are colour names. This screen uses the
      // "Projects" entry.
      JSONObject obg=new JSONObject(colorfea);
      colorfeatures=obg.getString("Projects");
     }catch(JSONException e)
     {
	        e.printStackTrace();
	        // The empty-string fallback keeps the equals calls in backgroungcolor from failing.
	        // With "" no branch matches, so the layouts keep the backgrounds set in the layout
	        // file.
	        colorfeatures="";
     }
    
    Intent in=getIntent();
    String from=in.getStringExtra("from");
    listview = (ListView) findViewById(R.id.listview);
    // The caller must supply the from extra, because equals is called on it directly. Any value
    // other than the two checked here leaves the list with no adapter.
    if(from.equals("sevclas"))
    {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,   
                android.R.layout.simple_list_item_1, android.R.id.text1,cunt);
		listview.setAdapter(adapter);
    
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {

 			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
 			
 				// The item is a String because the adapter is backed by the cunt array.
 				String itemvalue = (String) listview.getItemAtPosition(position);
 				Intent returnIntent = new Intent();
 				returnIntent.putExtra("severity",itemvalue);
 				// setResult must come before finish so the caller receives RESULT_OK together with
 				// the chosen label.
 				setResult(RESULT_OK,returnIntent);
 				finish();  

 			}
 		});
     }
	// This check is separate from the first one, but both cannot match the same value, so at most
	// one adapter and one listener are installed.
	if(from.equals("status"))
	{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,   
	                android.R.layout.simple_list_item_1, android.R.id.text1,status);
			listview.setAdapter(adapter);
	    
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {
	
	 			@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	 			
	 				String itemvalue = (String) listview.getItemAtPosition(position);
	 				Intent returnIntent = new Intent();
	 				returnIntent.putExtra("status",itemvalue);
	 				setResult(RESULT_OK,returnIntent);
	 				finish();  
	
	 			}
	 		});
     }
	// Theming runs after both branches, so it is applied whatever the from value.
	backgroungcolor();
	}
	/**
	 * Three separate chains, one per layout: rel and cust get the navigation drawables, and
	 * backcolor gets a background drawable. Any value other than the four names leaves that layout
	 * unchanged.
	 */
	private void backgroungcolor()
	{
		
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
		if(colorfeatures.equals("blue"))
			{
				cust.setBackground(getResources().getDrawable(R.drawable.navigationblue));
			}else if(colorfeatures.equals("orange"))
			{
				cust.setBackground(getResources().getDrawable(R.drawable.navigationorange));
			}else if(colorfeatures.equals("green"))
			{
				cust.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
			}
			else if(colorfeatures.equals("teal"))
			{
				cust.setBackground(getResources().getDrawable(R.drawable.navigationteal));
			}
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
	
	/**
	 * Takes a View, the signature a layout onClick attribute needs. Because it finishes without
	 * calling setResult, the caller receives RESULT_CANCELED.
	 */
	public void Back(View v)
	{
	finish();
	}
	@Override
	  protected void onResume() {
	    super.onResume();

	    // Sent in onResume rather than onCreate, so a hit is recorded each time the user comes
	    // back to this screen.
	    Log.i(TAG, "Setting screen name: " + name1);
	    mTracker.setScreenName(name1);
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	    
	  }
}
