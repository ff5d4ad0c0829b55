/*
 * Shows one insights detail screen, picked by the "keyss" intent extra, with the colours set in
 * the user's session. onCreate reads the session, takes the Insights theme name from the session's
 * colour JSON and applies it. Two keys draw the intent's "data" list under a fixed heading. The
 * other three draw one section per entry of a map shared from Insights. total_services builds
 * every section: a heading view, then one row per '@'-separated string in the data field. onResume
 * logs a screen view to Google Analytics.
 */
package crm.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Insights_page2 extends FragmentActivity {
	
UserSessionManager session;
	
	/**
	 * colorfeatures holds the theme name read from the Insights entry of the session's colour
	 * JSON; backgroungcolor compares it against four names.
	 */
	String vendorid,stafid,permission,clientid,loginuser,key,token,colorfeatures;
	RelativeLayout rel,backcolor,cust;
	LinearLayout add_view;
	/**
	 * Rows of the section being drawn; total_services reads this field rather than a parameter, so
	 * each display_ method assigns it before calling.
	 */
	ArrayList data;
	String type;
	private static final String TAG = Insights.class.getSimpleName();
	
	private Tracker mTracker;
    private String name1 = "Insights_page2 Screen";
    String client="",status="";
    
    /**
     * Bound to Insights' static maps when this activity is instantiated; each maps a section title
     * to an ArrayList of '@'-joined row strings.
     */
    HashMap  hashMap_unpaid = Insights.hashMap_unpaid, hashMap_paid = Insights.hashMap_paid,
    		hashMap_ser_usedby_cust = Insights.hashMap_ser_usedby_cust;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insights_page2);
        
        
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		 mTracker = application.getDefaultTracker();
		 
		 
		 
         session = new UserSessionManager(getApplicationContext());
			vendorid = session.getUserDetails().get("id");
			stafid = session.getUserDetails().get("sno");
			permission = session.getUserDetails().get("permi");
			clientid = session.getUserDetails().get("clientid");
			loginuser = session.getUserDetails().get("loginuser");
			key = session.getUserDetails().get("key");
			token = session.getUserDetails().get("token");
			String colorfea = session.getUserDetails().get("colorfeatures");
				rel=(RelativeLayout)findViewById(R.id.rel);
				backcolor=(RelativeLayout)findViewById(R.id.backcolor);
				
				// If the JSON does not parse or has no Insights key, the trace is printed and
				// colorfeatures stays null.
				try {
					JSONObject c = new JSONObject(colorfea);
					 colorfeatures = c.getString("Insights");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				add_view=(LinearLayout)findViewById(R.id.add_view);
				
				 // Runs only after colorfeatures has been read, since the theme choice depends on
				 // it.
				 backgroungcolor();
				
				android.content.Intent in = getIntent();
        
        data=in.getStringArrayListExtra("data");
       
          String keyss=in.getStringExtra("keyss");
             
           // The first two keys use the intent's data list; the other three ignore it and walk a
           // shared map; any other key leaves add_view empty.
           if(keyss.equals("total services"))
        {
        	total_services("Total No. of Services");
        }
        else if(keyss.equals("service not usedcustomers"))
        {
        	total_services("No. of Services not used by Customers");
        }
        else if(keyss.equals("unpaid"))
        {
        	  
        	display_service();
        }
        else if(keyss.equals("paid"))
        {
        	display_paid_service();
        }
        else if(keyss.equals("ser_used_by_cust"))
        {
        	display_ser_used_by_cust();
        }
      
         
       }
    
     public void Back(View v)
        {
        	finish();
        }
     private void display_ser_used_by_cust() {
    	 // Sections appear in HashMap iteration order, which need not match insertion order; each
    	 // key becomes a heading and its list the rows.
    	 Set keys1 = hashMap_ser_usedby_cust.keySet();
    	 Iterator k1 = keys1.iterator();
    	 while (k1.hasNext()) {
    		 String key = (String) k1.next();
    		 data= (ArrayList) hashMap_ser_usedby_cust.get(key);
    	    	 total_services(key);
    	     }
		}

    private void display_paid_service() {
     	 Set keys1 = hashMap_paid.keySet();
         Iterator k1 = keys1.iterator();
   		 while (k1.hasNext()) {
   			 String key = (String) k1.next();
  
   		 data= (ArrayList) hashMap_paid.get(key);
    	total_services(key);
    		 }
    	 
   		 }
    
    private void display_service() {
   	 Set keys1 = hashMap_unpaid.keySet();
  	 Iterator k1 = keys1.iterator();
  	 while (k1.hasNext()) {
  		 String key = (String) k1.next();
   		 data= (ArrayList) hashMap_unpaid.get(key);
   	    	 total_services(key);
   	     }
		}



  /**
   * Every call appends to add_view, so calls from the map loops stack sections one under another.
   */
  private void total_services(String title) {
	  
	  LayoutInflater mLayoutInflater =
		 (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		 View tableLayout = mLayoutInflater.inflate(R.layout.insights_view1, null);
		
		TextView titles = (TextView) tableLayout.findViewById(R.id.titles);
		titles.setText(title);
		
		 add_view.addView(tableLayout);
	  
	  int count=data.size();
	  for(int i=0;i<count;i++)
	  {
		// each entry is "service@amount@client@start@end"
		String datas[] = data.get(i).toString().split("@");
		
		LayoutInflater mLayoutInflater1 =
				 (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				 View tableLayout1 = mLayoutInflater1.inflate(R.layout.insights_view2, null);
				
				 TextView ed_sername = (TextView) tableLayout1.findViewById(R.id.ed_sername);
				 TextView ed_amount = (TextView) tableLayout1.findViewById(R.id.ed_amount);
				 TextView ed_start = (TextView) tableLayout1.findViewById(R.id.ed_start);
				 TextView ed_end = (TextView) tableLayout1.findViewById(R.id.ed_end);
				 TextView ed_client = (TextView) tableLayout1.findViewById(R.id.ed_client);
				
				
                 // Only the name is always set; parts past the split length keep the layout's
                 // defaults, e.g. "Web@250@C1" splits into three, filling name, amount 250 and
                 // client C1 but not start or end.
                 ed_sername.setText(datas[0]);
                 int length=datas.length;
			if(datas.length > 1)
			{
			 ed_amount.setText(datas[1]);
			}
			if(datas.length > 3)
			{
			 ed_start.setText(datas[3]);
			}
			if(datas.length > 4)
			{
			 ed_end.setText(datas[4]);
			}
		  if(datas.length > 2)
		  {
			 ed_client.setText(datas[2]);
		  }
			
		  
		  add_view.addView(tableLayout1);
	  }
	  } 

private void backgroungcolor() {
	// A theme name matching none of the four leaves both backgrounds as the layout defines them.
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
}

@Override
protected void onResume() {
	super.onResume();
	// Sent on every resume, so coming back from another activity counts as a new screen view.
	Log.i(TAG, "Setting screen name: " + name1);
    mTracker.setScreenName(name1);
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
}
     	 

}
