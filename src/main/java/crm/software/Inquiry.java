/*
 * Shows a list of inquiries loaded from a server and lets the user open, add or search them, with
 * different screens and request values for a "Customer" login than for staff. onCreate reads the
 * session and colour theme, builds the endpoint from intent extras and starts ImageDownload.
 * ImageDownload posts the session identifiers as JSON and keeps the array rows in json1 while
 * building display names in the same order. onPostExecute binds those names to the list. A row
 * click looks up json1 by the clicked position, and the search view filters the adapter's
 * displayed strings.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Inquiry extends FragmentActivity {
	
	private static final String TAG = Inquiry.class.getSimpleName();
	 private Tracker mTracker;
	 private String name = "All Inquirys Screen";

	 SearchView search;
	 JSONArray json1,json2,filterjson;
     ListView listView;
     ArrayAdapter<String> myAdapter,youAdapter;
     String client="";
     String status="";
     JSONObject currentItem;
     /**
      * Filled by doInBackground in json1 order, one entry per row, so index i here matches json1
      * row i; businessNames is filled the same way.
      */
     ArrayList<String> fullNames = new ArrayList<String>();
     ArrayList<String> str6 = new ArrayList<String>();
     ArrayList<String> businessNames = new ArrayList<String>();
     TextView titles;
     RelativeLayout rel,backcolor,nodata;
     UserSessionManager session;
     String key,token,stafid,vendorid,permission,str7,colorfeatures,clientid,loginuser;

	String URL=globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI,METHODNAME;
	 
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
	    mTracker = application.getDefaultTracker();
        titles = (TextView)findViewById(R.id.titles);
        
		
		session = new UserSessionManager(getApplicationContext());
		
  
        key=session.getUserDetails().get("key");
		token=session.getUserDetails().get("token");
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		clientid = session.getUserDetails().get("clientid");
		loginuser = session.getUserDetails().get("loginuser");
		String colorfea=session.getUserDetails().get("colorfeatures");
		
		rel=(RelativeLayout)findViewById(R.id.rel);
    	backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		
		// colorfeatures falls back to an empty string, which keeps the layout's own backgrounds,
		// if the session value is missing, not JSON or has no "Inquiry" key.
		try {
			
			JSONObject json=new JSONObject(colorfea);
			colorfeatures=json.getString("Inquiry");
			
		} catch (Exception e) {
			e.printStackTrace();
			colorfeatures="";
		}	
			
			
			// A customer login replaces the staff values sent with the request: staffid becomes
			// "00", client becomes "yes" and permission becomes "Full Access"; staff logins send
			// client as the empty string.
			if(loginuser.equals("Customer"))
			{
				stafid="00";
				client="yes";
				permission="Full Access";
			}
		
		Intent app1 = getIntent();
		String title = app1.getStringExtra("Title");
		String urlname = app1.getStringExtra("URLname");
		String methodname = app1.getStringExtra("methodname");
		
		// The caller picks the endpoint: an extra of "/inquiries/x" becomes URL followed by
		// "/inquiries/x".
		EMPLOYEE_SERVICE_URI=URL+urlname;
		METHODNAME=methodname;
		titles.setText(title);
		
        
        listView = (ListView)findViewById(R.id.listview);
        nodata=(RelativeLayout)findViewById(R.id.nodata);
        // Theme and task run only after the views are looked up, because both the theme and
        // onPostExecute write to rel, backcolor, listView and nodata.
        backgroungcolor();
         
        new ImageDownload().execute("");
        
        listView.setOnItemClickListener(new OnItemClickListener() {
        	@Override
		    	public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3){
        		
        		// Both branches pass the clicked row's full JSON as a string under "det".
        		// Customers get the customer form pointed at the update endpoint; staff get
        		// Editinquiry.
        		if(loginuser.equals("Customer"))
				{
        			
        			Intent app1 = new Intent(Inquiry.this, Add_inquirycustomer.class);
    				app1.putExtra("det", json1.optJSONObject(globalclass.sourceIndex(businessNames, myAdapter.getItem(position))).toString());
    				app1.putExtra("move", "Move to active:");
    				app1.putExtra("Title", "All Inquiry");
    				app1.putExtra("URLname", "/inquiries/updateinquiries");
    				app1.putExtra("methodname", "updateinquiriesResult");
    				startActivity(app1);
				}
        		else
        		{
        			Intent app1 = new Intent(Inquiry.this, Editinquiry.class);
					
    				app1.putExtra("det", json1.optJSONObject(globalclass.sourceIndex(fullNames, myAdapter.getItem(position))).toString());
    				app1.putExtra("move", "Move to active:");
    				startActivity(app1);	
				}
        		
                 }


        		});
	
	}
	
	 /**
	  * Two separate chains theme the header (rel) and the page background (backcolor). Only blue,
	  * orange, green and teal change anything, and any other value leaves the layout's own
	  * backgrounds.
	  */
	 private void backgroungcolor() {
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

	//back button in android
  	 public void Back(View v)
     {
     	finish();
     }
     
     //add button for new inquiry
    	 public void addbutton(View v)
     {
         
     	// Customers reuse the customer form pointed at the add endpoint, while staff open
     	// Add_Inquiry with no extras.
     	if(loginuser.equals("Customer"))
			{
 				Intent app1 = new Intent(Inquiry.this, Add_inquirycustomer.class);
 				app1.putExtra("Title", "All Inquiry");
 				app1.putExtra("URLname", "/inquiries/addinquiries");
 				app1.putExtra("methodname", "addinquiriesResult");
 				startActivity(app1);
			}
 			else
 			{
 				Intent app1 = new Intent(Inquiry.this, Add_Inquiry.class);
 				startActivity(app1); 				
 			}
        
     }
     
     //loads the inquiry list from the server
   	  private class ImageDownload extends AsyncTask<String, String,String > {
			
			ProgressDialog progress;
			
			@Override
			protected void onPreExecute() {
		          super.onPreExecute();
		          progress = new ProgressDialog(Inquiry.this);
		          progress.setTitle("CRM");
		          progress.setMessage("Loading Please wait ....");
		          // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
		          // dialog.
		          progress.setCancelable(false);
		          progress.show();
			}
		
			@Override
			protected String doInBackground(String... params) {
			
				try
				{
					
					JSONObject jsonobj1=new JSONObject();
					
						jsonobj1.put("venid", vendorid);
						jsonobj1.put("staffid", stafid);
						jsonobj1.put("permission", permission);
						jsonobj1.put("client", client);
						jsonobj1.put("clientid", clientid);
						
					
						// Sends the JSON body with the session token and key. The raw response
						// text decides below whether data or a status came back.
						String response3=httpclass.httpclass(Inquiry.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
						
						System.out.println(response3);
			        	
					        try {
					        // nextValue peeks at the first JSON value, so one parse decides
					        // between a status object and a list of rows.
					        Object json = new JSONTokener(response3).nextValue();
					        // An object response carries only a status, for example "no data",
					        // which onPostExecute checks. json1 and the name lists stay empty in
					        // that case.
					        if (json instanceof JSONObject){
					        	
					        	currentItem= new JSONObject(response3); 
					        	status=currentItem.getString("status").toString();
					        	
					        }else if (json instanceof JSONArray){
					        	
					        	 json1= new JSONArray(response3); 
					        	 
					        	 Log.w("TAG", "Json value :"+json1);
					        	 
					        	 int count = json1.length();
			                     // Each row must have businessName, firstname and lastname, or
			                     // getString throws. The inner catch then ends the loop and keeps
			                     // the names added so far. Example: firstname "Ann" and lastname
			                     // "Lee" give "Ann Lee".
			                     for(int i=0;i<count;i++) {
			                         currentItem = json1.getJSONObject(i);
			                         businessNames.add(currentItem.getString("businessName"));
			                         String fNName = currentItem.getString("firstname").toString();
		                	         String lNName = currentItem.getString("lastname").toString();
		                	         String fullName = fNName+ " "+ lNName;
		                	         fullNames.add(fullName);
			                        
			                     }
			                    
			                     System.out.println("hiii "+businessNames);
								     Log.w("Testing", "Values1="+currentItem);
					       
					        	
					        }}catch (Exception e) {
				                e.printStackTrace();
				            }} 
				        catch (Exception e) 
				        {
				               e.printStackTrace();
				               // onPostExecute does not read this value. It still dismisses the
				               // dialog and binds whatever the lists hold.
				               return "Exception"; 
				        }  
				     return null;
				}

				@Override
				protected void onPostExecute(String exceptionMessage) {
					super.onPostExecute(exceptionMessage);
					progress.dismiss();
					// status is only set from an object response, so the empty-state view appears
					// only when the server sends a status of "no data".
					if(status.equals("no data"))
                	{
                		nodata.setVisibility(View.VISIBLE);
                	}
					
					// The displayed text differs by login: customers see business names, staff see
					// first and last names. Adapter positions follow list order, which is json1
					// order.
					if(loginuser.equals("Customer"))
					{
						myAdapter = new ArrayAdapter<String>(Inquiry.this, R.layout.listview, R.id.fistname, businessNames);
			            listView.setAdapter(myAdapter);
					}
					else
					{
						myAdapter = new ArrayAdapter<String>(Inquiry.this, R.layout.listview, R.id.fistname, fullNames);
			            listView.setAdapter(myAdapter);
					}
		            
					
				}
				
				
			}
	
     
     //search  
     
     
     @Override
	     public boolean onCreateOptionsMenu(Menu menu) {
		         getMenuInflater().inflate(R.menu.menu_inquiry, menu);
		         // The action view is kept in search so that openSearch can attach its listener
		         // later. Choosing the search item before the menu exists would find search unset.
		         search = (SearchView)  menu.findItem(R.id.action_search).getActionView();
		         return super.onCreateOptionsMenu(menu);
		 }

     @Override
	     public boolean onOptionsItemSelected(MenuItem item) {
		         // new_lead and address_book are consumed with no action by falling through to
		         // return true.
		         switch (item.getItemId()) {
		         case R.id.action_search:
		             openSearch();
		             break;
		         case R.id.new_lead:
		         case R.id.address_book:
		             break;
		         default:
		             return super.onOptionsItemSelected(item);
		         }
		         return true;
		 }

     private void openSearch() {
	     
    	 SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener()
	         {
    		    // Each keystroke filters the adapter's strings, that is the names shown, not the
    		    // underlying JSON.
    		    @Override
		         public boolean onQueryTextChange(String newText)
		         {
		        	// this is your adapter that will be filtered
		           myAdapter.getFilter().filter(newText);
		             return true;
		         }

    		    @Override
		         public boolean onQueryTextSubmit(String query)
		         {
		             // this is your adapter that will be filtered
		             myAdapter.getFilter().filter(query);
		             return true;
		         }
		 };
            
          		 
			 search.setOnQueryTextListener(textChangeListener);
			               
    }
      
         /**
          * Builds a plain message dialog whose OK button only closes it.
          */
         protected void alertbox(String title, String mymessage) 
         { 
        	 new AlertDialog.Builder(this) 
         .setMessage(mymessage) 
         .setTitle(title) 
         .setCancelable(true) 
         .setNeutralButton(android.R.string.ok, 
        new DialogInterface.OnClickListener() { 
         public void onClick(DialogInterface dialog, int whichButton){} }) 
         .show(); 
         }
         
         @Override
 	    protected void onResume() 
 	    {
 	          super.onResume();
 	          // Sends a screen view hit every time the activity returns to the foreground, not
 	          // only on first launch.
 	          Log.i(TAG, "Setting screen name: " + name);
 	          mTracker.setScreenName(name);
 	          mTracker.send(new HitBuilders.ScreenViewBuilder().build());
 	    }
     
    
}
