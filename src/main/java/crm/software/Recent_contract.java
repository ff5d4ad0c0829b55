/*
 * Shows a list of recent create and modify activity records fetched from a backend service, and
 * opens a contract editor when a row is tapped. onCreate reads the session values, picks a date
 * format and color theme, builds the service URL from the launching intent's extras and starts the
 * ImageDownload task. That task posts the vendor, staff and permission values and turns each
 * returned record into a "<name> WAS CREATED or MODIFIED ON <date>" line in displayList.
 * onPostExecute then binds that list to the ListView. The search action filters the same adapter,
 * so a tap maps the visible text back to its record in the downloaded JSON array.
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

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Recent_contract extends FragmentActivity {
	
	private String EMPLOYEE_SERVICE_URI;
	/**
	 * Session-derived values; for a "Customer" login, stafid, client and permission are
	 * overwritten in onCreate before the request is sent, and client stays null for other users.
	 */
	String key,token,loginuser,vendorid,stafid,permission,client,zone,_date,_localdate,_Settings,colorfeatures;
	private String METHODNAME;
	String status ="";
	ListView listView;
	ArrayAdapter<String> myAdapter,youAdapter;
	SearchView search;
	public static String Recentmenu="";
	UserSessionManager session;
	/**
	 * json1 holds the downloaded records in the same order as the lines added to displayList,
	 * which is what lets a tapped row be looked up again.
	 */
	JSONArray json1,json2,filterjson;
	JSONObject currentObject ;
	RelativeLayout nodata,rel,backcolor;
	private Tracker mTracker;
	/**
	 * Base backend address; the intent's "URLname" extra is appended to it in onCreate.
	 */
	String URL = globalclass.BackendURL,title="",clientid;
	private static final String TAG = Recent_inquiry.class.getSimpleName();
    ArrayList<String> displayList = new ArrayList<String>();
    ArrayList<String> pendingList = new ArrayList<String>();
    ArrayList<String> debugList= new ArrayList<String>();
	/**
	 * sdf1 is the fixed pattern of the server's createdate strings, such as "03-15-2020 10:00:00
	 * PM"; sdf is assigned in onCreate from the user's date setting and formats the shown date.
	 */
	DateFormat sdf,sdf1=new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.ENGLISH);
    private String name = "RecentActivity Details Screen";
	TextView titles;

	
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.recent_inquiry);
	        
			GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
			mTracker = application.getDefaultTracker();
	        session = new UserSessionManager(getApplicationContext());
	        key=session.getUserDetails().get("key");
	        token=session.getUserDetails().get("token");
			vendorid = session.getUserDetails().get("id");
			stafid = session.getUserDetails().get("sno");
			permission = session.getUserDetails().get("permi");
			clientid = session.getUserDetails().get("clientid");
			loginuser = session.getUserDetails().get("loginuser");
			_date = session.getUserDetails().get("date");
			_localdate = session.getUserDetails().get("localdate");
			_Settings = session.getUserDetails().get("settings");
			String colorfea = session.getUserDetails().get("colorfeatures");
			
			rel = (RelativeLayout)findViewById(R.id.rel);
			backcolor= (RelativeLayout)findViewById(R.id.backcolor);
			try {
				// colorfea is a JSON object of per-screen colors and only its "RecentActivity"
				// entry is used; optString yields an empty string when that key is absent, and
				// then backgroungcolor sets no background.
				JSONObject color=new JSONObject(colorfea);
				colorfeatures=color.optString("RecentActivity");
				
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			
			// The stored date strings hold the display pattern before the first "|"; only that
			// part goes to SimpleDateFormat, taken from "date" when settings is "Global" and from
			// "localdate" otherwise.
			if(_Settings.equals("Global")){
				String date = _date.split("\\|")[0];	
				sdf = new SimpleDateFormat(date);
			}else{
				String date = _localdate.split("\\|")[0];	
				sdf = new SimpleDateFormat(date);
			}
			
	        nodata = (RelativeLayout)findViewById(R.id.nodata);
			titles = (TextView) findViewById(R.id.titles);
			
			// Customer logins send a fixed staff id "00", client "yes" and full access instead of
			// their session values.
			if(loginuser.equals("Customer")){
				stafid ="00";
				client = "yes";
				permission= "Full Access";
			}
			
	        Intent main = getIntent();
			title = main.getStringExtra("Title");
			String str = main.getStringExtra("URLname");
			String method=main.getStringExtra("methodname");
	        EMPLOYEE_SERVICE_URI = URL+str;
	        METHODNAME = method;
	        
	        titles.setText(title);
	        
	        listView = (ListView)findViewById(R.id.listview);
	       
	       backgroungcolor();
	       Calendar cal = Calendar.getInstance();
		   TimeZone tz = cal.getTimeZone();

		   /* time zone offset in minutes, sign inverted */
		   int offset = tz.getOffset(cal.getTimeInMillis());
		   int hours = offset/1000;
		   int minutes = hours/60*-1;
		   zone = String.valueOf(minutes);
	        
		    // The download runs on a background thread; the list has no adapter, and so no rows to
		    // tap, until the task's onPostExecute runs.
		    new ImageDownload().execute("");
	        
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Taps do nothing unless the title extra is "Contract Recent Activity";
					// customers get the customer editor and other users get Edit_contracts with
					// status "Recent". Recent_inquiry.Recentmenu is set to "Contract" before
					// either launch.
					if(loginuser.equals("Customer")){
						if(title.equals("Contract Recent Activity")){
							Recent_inquiry.Recentmenu = "Contract";
							Intent main = new Intent(Recent_contract.this, Edit_contract_customer.class);
							// The clicked row may come from a filtered view, so its position is
							// not used directly; the row text and displayList go to
							// globalclass.sourceIndex, and the returned index selects the matching
							// record in json1, whose JSON text is passed as "det".
							main.putExtra("det", json1.optJSONObject(globalclass.sourceIndex(displayList, arg0.getItemAtPosition(arg2))).toString());
							startActivity(main);
						}
					}else{
					
					if(title.equals("Contract Recent Activity")){
						Recent_inquiry.Recentmenu = "Contract";
						Intent main = new Intent(Recent_contract.this, Edit_contracts.class);
						main.putExtra("det", json1.optJSONObject(globalclass.sourceIndex(displayList, arg0.getItemAtPosition(arg2))).toString());
						main.putExtra("status", "Recent");
						startActivity(main);
					}
					}
				}
			});
	    }
	 
	 
	 /**
	  * Applies the theme from colorfeatures: for "blue", "orange", "green" or "teal" the header
	  * layout gets a navigation drawable and the outer layout a matching background drawable; any
	  * other value leaves both unchanged.
	  */
	 private void backgroungcolor() {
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


	public void Back(View v){
	    	finish();
	    }

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.menu_recent_inquiry, menu);
	        MenuItem searches = menu.findItem(R.id.action_search);
	        // The SearchView is kept so openSearch can attach its listener when the search item is
	        // selected.
	        search = (SearchView)searches.getActionView();
	        return super.onCreateOptionsMenu(menu);
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        boolean val = false;
	        switch (item.getItemId()) {
	            case R.id.action_search: {
	            	openSearch();
	            	val = true;
	            	break;
	            }
	            default:{
	            	val =  super.onOptionsItemSelected(item);
	            	break;
	            }
	        }
	        return val;
	    }

	    /**
	     * Every keystroke and each submit re-filters myAdapter's rows by the query text; the
	     * adapter only exists once the download finishes and binds it.
	     */
	    private void openSearch() {
	    	SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener()
	    	{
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

	    
	    
	    protected void alertbox(String title, String mymessage)
		{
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
	    
	    @Override
		protected void onResume() {
			super.onResume();
			// Reports a screen view under name to the analytics tracker each time the screen
			// resumes.
			Log.i(TAG, "Setting screen name: " + name);
			mTracker.setScreenName(name);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

	    
	    /**
	     * Performs the network request off the UI thread while a non-cancelable progress dialog
	     * covers the screen; onPostExecute dismisses it.
	     */
	    private class ImageDownload extends AsyncTask<String, String, String> {
	        
	    	ProgressDialog progress;

			@Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	         
	            progress = new ProgressDialog(Recent_contract.this);
				progress.setTitle("CRM");
				progress.setMessage("Loading Please wait ....");
				progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
				progress.show();
				
	        }

		@Override
		protected String doInBackground(String... params) {
			String result =null;
			HttpURLConnection conn = null;
			try {
				// The request body nests the parameters as a string,
				// {"JSONdata":"{\"venid\":...}"}, so the inner object is sent as escaped JSON
				// text; a null value, such as client for non-customer users, leaves its key out.
				JSONObject json=new JSONObject();
	            JSONObject jsonobj=new JSONObject();
	            
	            jsonobj.put("venid", vendorid);
	            jsonobj.put("staffid", stafid);
	            jsonobj.put("permission", permission);
	            jsonobj.put("client", client);
	            jsonobj.put("clientid", clientid);
	            // Only the first page is requested.
	            jsonobj.put("paging", "1");
	            
	            json.put("JSONdata",jsonobj.toString());
	            
	            URL url = new URL(EMPLOYEE_SERVICE_URI);
	            
	            conn = (HttpURLConnection)url.openConnection();
	            conn.setRequestMethod("POST");
	            conn.setDoInput(true);
	            conn.setDoOutput(true);

	            conn.setRequestProperty("Accept", "application/json");
	            conn.setRequestProperty("Content-type", "application/json");
	            DataOutputStream os = new DataOutputStream(conn.getOutputStream());

	            os.writeBytes(json.toString()); 
	            os.close();
	            Log.e("TAG","The Value od Post is="+json.toString());

	            // The code is only logged; for an error status getInputStream throws, and the
	            // outer catch returns "Exception".
	            int responseCode=conn.getResponseCode();
	            Log.w("Testing", "responsecode= "+responseCode);

	            String Response = "";
	            Scanner inStream = new Scanner(conn.getInputStream());
	           
	            // Lines are joined without separators, which does not affect JSON parsing.
	            while(inStream.hasNextLine())
	               Response +=(inStream.nextLine());
	            inStream.close();
	            try{
		            JSONObject jsonobject = new JSONObject(Response);
		            Log.w("Testing", "URL Responce1="+jsonobject.toString());
		            
		            // The payload sits as a string under the key named by the intent's
		            // "methodname" extra, and JSONTokener decides whether that string holds an
		            // object or an array.
		            String one = (jsonobject.getString(METHODNAME));
					
					Log.w("Testing", "Values="+ one);
					
					 Object json2 = new JSONTokener(one).nextValue();
		                 
	                	 // An object reply carries only a status, such as "no data", which
	                	 // onPostExecute checks to show the empty panel.
	                	 if (json2 instanceof JSONObject){
	         				currentObject = new JSONObject(one);
	         				status = currentObject.getString("status").toString();
	         				
	         			 }else if (json2 instanceof JSONArray){
	         				 json1 = new JSONArray(one);
	         				 Log.w("TAG", "Json value :"+json1);
	         				 for(int i=0;i<json1.length();i++){
	         					 currentObject = json1.getJSONObject(i);
	         					 String txtfirstname="",txtLastName="";
	         					 
	         					 // The name fields depend on the screen title: services use
	         					 // servicename with no last name, business records use capitalised
	         					 // Firstname and Lastname, and every other title uses lowercase
	         					 // firstname and lastname.
	         					 if(title.equals("Service Recent Activity")){
	        						 txtfirstname = currentObject.getString("servicename").toString();
	        				 }else if(title.equals("Business Recent Activity")){
	        					 	txtfirstname = currentObject.getString("Firstname").toString();
	        					 	txtLastName = currentObject.getString("Lastname").toString(); 
	        				 }else{
	        					 txtfirstname = currentObject.getString("firstname").toString();
	        					 txtLastName = currentObject.getString("lastname").toString();
	        				 }
	         					 
	         					String name = txtfirstname+" "+txtLastName;
	         					String activity = currentObject.getString("activity").toString();
	         					String createdate = currentObject.getString("createdate").toString();
	         					// sdf1 parses the text in the device's time zone, and the default
	         					// zone's offset in minutes is then added, so the server time is
	         					// treated as UTC; in a +05:30 zone "03-15-2020 10:00:00 PM" gains
	         					// 330 minutes and becomes 16 March, 3:30 AM before sdf formats it.
	         					Date utcDate = sdf1.parse(createdate);
	         					
	         					Calendar calendar = Calendar.getInstance();
	        					calendar.setTime(utcDate);  
	        					calendar.add(Calendar.MINUTE, TimeZone.getDefault().getOffset(utcDate.getTime()) / 60000);
	        					Date newDate = calendar.getTime();
	        					
	         					String finaldate = sdf.format(newDate);
	         					
	         					// This local status only labels the line and is separate from the
	         					// status field checked in onPostExecute; activities other than
	         					// UPDATE and INSERT leave it empty, and UPDATE's trailing space
	         					// gives "<name> WAS MODIFIED  ON <date>" with two spaces.
	         					String status="";
	         					
	         					if(activity.equals("UPDATE"))
	         						status = "MODIFIED ";
	         					if(activity.equals("INSERT"))
	         						status = "CREATED";
	         					
	         					String OutPut = name+" WAS "+status+" ON "+
	    								finaldate;
	         					displayList.add(OutPut);
	         				 }
	         				 System.out.println("hiii "+debugList);
	         				 Log.w("Testing", "Values1="+ currentObject);
			        } 
	            }catch(Exception e){
	            	e.printStackTrace();
	            }
			} catch (Exception e) {
				e.printStackTrace();
				result = "Exception";
			} finally {
				if (conn != null)
					conn.disconnect();
			}
			// onPostExecute does not look at this result.
			return result;
		}
		
		@Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            progress.dismiss();
            // The adapter is built even when displayList is empty, so the list is always bound;
            // the empty panel appears only when the server replied with status "no data".
            myAdapter = new ArrayAdapter<String>(Recent_contract.this, android.R.layout.simple_list_item_1, displayList);
            listView.setAdapter(myAdapter);
            if(status.equals("no data")){
            	nodata.setVisibility(View.VISIBLE);
            }
        }
		

	   
		
	 }
	    
	    
	    
}
