/*
 * Shows a list of recent activity lines for one record type, such as inquiries, bookings or
 * invoices, and opens the matching edit screen when a row is tapped. onCreate reads the session,
 * the colour theme and the date settings, builds the service address from intent extras, computes
 * the device's time zone offset in minutes and then starts ImageDownload. That task posts the
 * user's identifiers to the service and turns each returned JSON record into a sentence held in
 * activityList. onPostExecute binds that list to the ListView, the search box filters the adapter,
 * and row clicks forward the record at the same index of json1 to the next screen.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Recent_inquiry extends FragmentActivity {
	
	private static final String TAG = Recent_inquiry.class.getSimpleName();
	/**
	 * Set in onCreate from the domain plus the "URLname" extra; ImageDownload posts its request
	 * here, so it must be set before the task starts.
	 */
	private String EMPLOYEE_SERVICE_URI = null;
	private String METHODNAME = null;
	private String name = "RecentActivity Details Screen";
	private Tracker mTracker;
	
	RelativeLayout rel,nodata,backcolor;
	ArrayAdapter<String> myAdapter,youAdapter;
	SearchView search;
	
	/**
	 * Records which kind of record the user opened from this screen; being public and static, it
	 * outlives this activity instance.
	 */
	public static String Recentmenu = "";
	
	/**
	 * Most of these come from the session in onCreate; client stays null unless the login user is
	 * a Customer.
	 */
	String permission,key,token,status="",title="",stafid,client,URL = globalclass.DomainURL,
			vendorid,clientid,loginuser,colorfeatures,zone,_date,_localdate,_Settings;
	
    TextView titles;
    ListView listView;
    
    /**
     * Filled by the background task, one display sentence per returned record, and used directly
     * as the adapter's backing list.
     */
    ArrayList<String> activityList = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> records = new ArrayList<String>();
    
    /**
     * sdf1 parses the server's createdate text (12-hour clock with AM/PM marker); sdf formats the
     * shifted time using the pattern chosen from the user's settings.
     */
    DateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.ENGLISH);
    DateFormat sdf;
    
    /**
     * json1 keeps the server's record array so a tapped row's position can fetch its JSON object.
     */
    JSONArray filterjson,json2,json1;
	JSONObject jsonObject;
	UserSessionManager session;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_inquiry);
		
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		 mTracker = application.getDefaultTracker();
		
		 session = new UserSessionManager(getApplicationContext());
		 	// Session values are read before the Customer check below, which overwrites stafid and
		 	// permission.
		 	key = session.getUserDetails().get("key");
		 	token = session.getUserDetails().get("token");
	    	vendorid = session.getUserDetails().get("id");
	    	stafid = session.getUserDetails().get("sno");
	    	permission = session.getUserDetails().get("permi");
	    	clientid = session.getUserDetails().get("clientid");
	    	loginuser = session.getUserDetails().get("loginuser");
	    	_date = session.getUserDetails().get("date");
	    	_localdate = session.getUserDetails().get("localdate");
	    	_Settings = session.getUserDetails().get("settings");
	    	
	    	String strpostdetails = session.getUserDetails().get("colorfeatures");
		 	
		 	rel = (RelativeLayout) findViewById(R.id.rel);
		 	backcolor = (RelativeLayout) findViewById(R.id.backcolor);
	    	
	    	JSONObject jscolorfea;
			try {
				// The stored colour features are JSON; only the "RecentActivity" entry is used,
				// naming the theme passed to backgroungcolor.
				jscolorfea = new JSONObject(strpostdetails);
				colorfeatures = jscolorfea.optString("RecentActivity");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			// "Global" picks the shared date setting, anything else the local one; in both cases
			// only the text before the first "|" becomes the SimpleDateFormat pattern.
			if(_Settings.equals("Global")){
	    		String split[] = _date.split("\\|");
	    		String dateforamt = split[0];
	    		sdf = new SimpleDateFormat(dateforamt); 
	    	}else{
	    		String split[] = _localdate.split("\\|");
	    		String dateforamt = split[0];
	    		sdf = new SimpleDateFormat(dateforamt); 
	    	}
		
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		 titles = (TextView) findViewById(R.id.titles);
		 
		 
		 
		 // Customers send fixed values in the request: staff id "00", client "yes" and full
		 // permission.
		 if(loginuser.equals("Customer")){
			 
			 stafid="00";
			 client="yes";
			 permission="Full Access";
			 
		 }
	     
	     Intent main = getIntent();
	     
	     title = main.getStringExtra("Title");
	     String URLname = main.getStringExtra("URLname");
		 String methodname = main.getStringExtra("methodname");
		 
		 // Plain concatenation, so URLname must hold the path exactly as it follows the domain.
		 EMPLOYEE_SERVICE_URI = URL+""+URLname;
		 METHODNAME = methodname;
		 
		 titles.setText(title);
		 
		 listView = (ListView) findViewById(R.id.listview);

		 // Must run after rel, backcolor and colorfeatures are assigned above.
		 backgroungcolor();
		 
		 
		 Calendar cal = Calendar.getInstance();
	        TimeZone tz = cal.getTimeZone();
	        // Offset is in milliseconds at the current time; it is turned into seconds, then minutes,
	        // then negated. For UTC+5:30, 19800000 ms gives 19800 s, 330 min and zone "-330".
	        int offset = tz.getOffset(cal.getTimeInMillis()); //getting timezoneoffset.
	        String offsetvalue = offset/1000+"";
	        int time = Integer.parseInt(offsetvalue);
	        int AccTime = time/60;
	        int value = AccTime*-1;
	        zone = value + "";

		 // Started only after sdf and the service address are set, since doInBackground
		 // reads both.
		 new ImageDownload().execute("");
		 
/**************** ITEM CLICK ***********************/
		 
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Maps the shown (possibly filtered) row back to its index in activityList and json1.
				position = globalclass.sourceIndex(activityList, parent.getItemAtPosition(position));
				
				// The title extra decides which edit screen opens; customers and staff get
				// different screens, and appointment and payment titles do nothing.
				if(loginuser.equals("Customer")){
					if(title.equals("Inquiry Recent Activity")){
					
					Recentmenu = "Inquiry";
					Intent main = new Intent(Recent_inquiry.this,Add_inquirycustomer.class);
					// The tapped row's index is used to pick the JSON object from json1, passed on
					// as its string form under "det".
					main.putExtra("det", json1.optJSONObject(position).toString());
					startActivity(main);
					}//if Close
					
					if(title.equals("Appointment Recent Activity")){}//if Close
					
					if(title.equals("Business Recent Activity")){
						
						Recentmenu = "Business";
						
					Intent main = new Intent(Recent_inquiry.this,Business_details.class);
					main.putExtra("det", json1.optJSONObject(position).toString());
					startActivity(main);
					
					}//if Close
					
					if(title.equals("Booking Recent Activity")){
						Recentmenu = "Booking";
						
					Intent main = new Intent(Recent_inquiry.this,EditBooking.class);
					main.putExtra("det", json1.optJSONObject(position).toString());
					startActivity(main);
					
					}//if Close
					
					if(title.equals("Contract Recent Activity")){
					
					Recentmenu = "Contract";
					Intent main = new Intent(Recent_inquiry.this,Edit_contract_customer.class);
					main.putExtra("det", json1.optJSONObject(position).toString());
					startActivity(main);
					
					}//if Close
					
					if(title.equals("Invoice Recent Activity")){
						
					Recentmenu = "Invoice";
					Intent main = new Intent(Recent_inquiry.this,EditInvoice.class);
					main.putExtra("det", json1.optJSONObject(position).toString());
					startActivity(main);
					
					}//if Close
					
					
					
					
				}else{
	
				  if(title.equals("Inquiry Recent Activity")){
					
					Recentmenu = "Inquiry";
					Intent main = new Intent(Recent_inquiry.this,Editinquiry.class);
					main.putExtra("det", json1.optJSONObject(position).toString());
					startActivity(main);
					}//if Close
					
					if(title.equals("Appointment Recent Activity")){}//if Close
					
				 if(title.equals("Staff Recent Activity")){
						
						Recentmenu = "Staff";
						
					Intent main = new Intent(Recent_inquiry.this,Edit_Staff.class);
					main.putExtra("det", json1.optJSONObject(position).toString());
					startActivity(main);
					
					}//if Close
					
					 if(title.equals("Service Recent Activity")){
						
						Recentmenu = "Service";
						
					Intent main = new Intent(Recent_inquiry.this,Editservices.class);
					main.putExtra("det", json1.optJSONObject(position).toString());
					startActivity(main);
					
					}//if Close
					 
					if(title.equals("Customer Recent Activity")){
						Recentmenu = "Customer";
					Intent main = new Intent(Recent_inquiry.this,Edit_customer.class);
					main.putExtra("det", json1.optJSONObject(position).toString());
					startActivity(main);
					
					}//if Close
					
					if(title.equals("Booking Recent Activity")){
						Recentmenu = "Booking";
					Intent main = new Intent(Recent_inquiry.this,EditBooking.class);
					main.putExtra("det", json1.optJSONObject(position).toString());
					startActivity(main);
					
					}//if Close
					
					if(title.equals("Contract Recent Activity")){
						
					Recentmenu = "Contract";
					Intent main = new Intent(Recent_inquiry.this,Edit_contracts.class);
					main.putExtra("det", json1.optJSONObject(position).toString());
					// Only the staff contract screen also gets a "status" extra marking it as
					// opened from recent activity.
					main.putExtra("status", "Recent");
					startActivity(main);
					
					}//if Close
					
					if(title.equals("Invoice Recent Activity")){
				
					Recentmenu = "Invoice";
					
					Intent main = new Intent(Recent_inquiry.this,EditInvoice.class);
					main.putExtra("det", json1.optJSONObject(position).toString());
					startActivity(main);
					
					}//if Close
					if(title.equals("Payments Recent Activity")){
					
						
					}//if Close
				
				}//Else Close
			}});
	}	 
		
	
	/**********BACKGROUND COLOR CODING *******/		 
		 
		 private void backgroungcolor(){
				
				// Unrecognised theme names leave the layout's own backgrounds; the first chain
				// sets the header drawable, the second the page drawable.
				if(colorfeatures.equals("blue")){
				
					rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
					
				}else if(colorfeatures.equals("orange")){
					rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
				}else if(colorfeatures.equals("green")){
					
					rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
				}else if(colorfeatures.equals("teal")){
					
					rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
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
	
	/**
	 * Hooked from the layout as a click handler; it simply closes this screen.
	 */
	public void Back(View v){
		
		finish();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_recent_inquiry, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		// Kept so openSearch can attach its listener when the search item is chosen.
		search = (SearchView) searchItem.getActionView();
		
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		 switch (item.getItemId()) {
		   
		   case R.id.action_search:
				
				// The query listener is attached only once the search item is selected, not when
				// the menu is built.
				openSearch();
				result = true;
				break;
		   
		   default:
		    result = super.onOptionsItemSelected(item);
		    break;
		}
		return result;
	}
	
	private void openSearch() {
		
		
		/*********** SEARCH ***************************/
		
		SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener(){

	        @Override
	        public boolean onQueryTextChange(String newText) {
	           
	        	// ArrayAdapter's filter matches lines that start with the text or contain a word
	        	// starting with it, so typing a first name finds that record's line.
	        	myAdapter.getFilter().filter(newText);
				
	             
	            return true;
	        }

	        @Override
	        public boolean onQueryTextSubmit(String query) {
	            

	        	myAdapter.getFilter().filter(query);
				
	            return true;
	        }};

	        
	        search.setOnQueryTextListener(textChangeListener);
		
	}
	
	 protected void alertbox(String title, String mymessage)
	   {
	      // A one-button dialog whose OK just dismisses it.
	      new AlertDialog.Builder(this)
	         .setMessage(mymessage)
	         .setTitle(title)
	         .setCancelable(true)
	         .setNeutralButton(android.R.string.ok,
	            new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton){}
	            })
	         .show();
	    }
	 
	
/*******Background**********************/		
	private class ImageDownload extends AsyncTask<String, String, String>{
		
		ProgressDialog progress;
		
		
		@Override
		protected  void onPreExecute() {
			 super.onPreExecute();
			 // Not cancelable, so the user waits until onPostExecute dismisses it.
			 progress = new ProgressDialog(Recent_inquiry.this);
			 progress.setTitle("CRM");
			 progress.setMessage("Loading Please wait ....");
			 progress.setCancelable(false);
			 progress.show();
		}
		
		
		@Override
		protected String doInBackground(String... params) {
			
			try
	        {
					
				
	        	 /**********Input values********************/	  	 
		 		 JSONObject jsoninputvalues = new JSONObject();
		 		 // Request body of user identifiers; with org.json, putting a null value such as
		 		 // client for staff users leaves that key out.
		 		 jsoninputvalues.put("venid",vendorid);
		 		 jsoninputvalues.put("staffid",stafid);
		 		 jsoninputvalues.put("permission",permission);
		 		 jsoninputvalues.put("client",client);
		 		 jsoninputvalues.put("clientid",clientid);
		 		 // Always asks for the first page only.
		 		 jsoninputvalues.put("paging","1");
		 			
	        	/********Function Call***************/	        	
	        	
	        	String ServiceName = httpclass.httpclass(Recent_inquiry.this,jsoninputvalues.toString(),token,key,EMPLOYEE_SERVICE_URI);
	        	
	        	/*******Return Values**************/
	        	
	        	System.out.println(ServiceName);
	        		try
        	        {
        	        	// The first JSON value decides the shape: an object carries a status, an
        	        	// array carries the records.
        	        	Object json = new JSONTokener(ServiceName).nextValue();
        	        	
        	        	if (json instanceof JSONObject)
        	        	{
        	        			jsonObject  = new JSONObject(ServiceName);  
        	        			// A status such as "no data" is read later by onPostExecute to
        	        			// show the empty view.
        	        			status = jsonObject.getString("status").toString();
        	        			
        	        	}
        	        	
        	        	else if (json instanceof JSONArray)
        	        	{
        	            			
        	            			json1 = new JSONArray(ServiceName);
        	            		
        	            		
        	            		Log.w("TAG", "Json value :" + json1 );
        	            		
        	            		// Each record becomes one display line; a parse error in any
        	            		// record leaves the lines already added and skips the rest.
        	            		for(int Dis=0;Dis<json1.length();Dis++) {
        	            			
        	            			jsonObject = json1.getJSONObject(Dis);
        	            			
        	            			String date,finaldate,name;
        	            			String FName,LName;
        	            			
		        	        				// Services have a single name field, business records
		        	        				// use capitalised name keys, and all other types use
		        	        				// lowercase firstname and lastname.
		        	        				if(title.equals("Service Recent Activity")){
		            	              
		        	        					FName = jsonObject.getString("servicename").toString();
		    									LName = "";
		    	            			      
		    	            			}else if(title.equals("Business Recent Activity")){
		    	            				
		    	            				FName = jsonObject.getString("Firstname").toString();
		    	            				LName = jsonObject.getString("Lastname").toString();
		    	    							
		    	    							
		    	    					}else{
		    	    							
		    	    							FName = jsonObject.getString("firstname").toString();
		    	    							LName = jsonObject.getString("lastname").toString();
		    	    					}
			    	            				
	    	                            name=FName + " " + LName;
	    	            				// The activity field holds the operation kind, "UPDATE" or
	    	            				// "INSERT", that chooses the verb below.
	    	            				date =jsonObject.getString("activity").toString();
	    	            				
	    	            				//date converting to Global/local
	    	            				String activity =  jsonObject.getString("createdate").toString();
	    	            				
	    	            					  // createdate must match sdf1's pattern, or parsing
	    	            					  // throws and ends the loop.
	    	            					  Date date2 = sdf1.parse(activity);
	    	            					  
	    	            					  Calendar cald = Calendar.getInstance();
	    	            					  cald.setTime(date2);
	    	                		   	
	    	            					  // Adds the device zone's offset at that date; in
	    	            					  // UTC+5:30, 10:00:00 AM becomes 3:30:00 PM
	    	            					  // before formatting.
	    	            					  cald.add(Calendar.MINUTE, TimeZone.getDefault().getOffset(date2.getTime()) / 60000);
	    	            						Date dated = cald.getTime();
  	                		   			    finaldate = sdf.format(dated); 
	    	            				
	    	            			
	    	            				String message = "";
	    	                            
	    	                            
	    	                            // Any other activity value leaves the verb empty.
	    	                            if(date.equals("UPDATE")){
	    	                            	message = "MODIFIED ";
	    	                            }if(date.equals("INSERT")){
	    	                            	message = "CREATED";
	    	                            }
	    	                            
	    	                            
	    	                            // Builds lines of the form "<name> WAS CREATED ON
	    	                            // <formatted date>".
	    	                            date = name+" WAS " + message + " ON "+finaldate;
	    	                           	
	    	                            activityList.add(date);
		            				
	    	                            
		        	        			}//For Close
		        	        			
		        	        			System.out.println("hiii"+" "+records);
	            				
	        	        	Log.w("Testing", "Values1=" +jsonObject);
	            		}//else close     		
	            	 
	        	        }//try close
	        		
        	        	catch (Exception e)
        	      	{
        	        		e.printStackTrace();
        	      	}
	        	
	        	 }//try close
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	        	// onPostExecute ignores this value, so a failed request still shows whatever lines
	        	// were built.
	        	return "Exception";
	        	
	        }
	       
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			
			
			// Built here on the UI thread from the list filled in the background; the search
			// filter needs this adapter to exist.
			myAdapter = new ArrayAdapter<String>(Recent_inquiry.this, 
					android.R.layout.simple_list_item_1, activityList);
			listView.setAdapter(myAdapter);
			
			// The empty view is shown only when the server sent an object whose status is "no
			// data".
			if(status.equals("no data")){
				nodata.setVisibility(View.VISIBLE);
				
			}
		}
		
	}
	 
	 @Override
	   protected void onResume() {
	       super.onResume();
	       Log.i(TAG, "Setting screen name: " + name);
	       // A screen view is sent on every resume, so returning from an edit screen counts again.
	       mTracker.setScreenName(name);
	       mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	   }
	 
	 
	
}
