/*
 * Lists the businesses linked to the logged-in client and lets the user link a new one by entering
 * an app code. A single AsyncTask, ImageDownload, makes both server calls; the
 * EMPLOYEE_SERVICE_URI and METHODNAME fields decide which call runs. The task posts clientid, plus
 * name, phone and app code for a sign-up, through httpclass with the session token and key. A JSON
 * array reply fills json1 and str5 with "first last" names for the list, while a JSON object reply
 * sets status, which drives the no-data panel and the sign-up messages. After a successful sign-up
 * the fields are switched back to the list call and the task runs again to reload the list.
 * Tapping a row opens Business_details with that row's JSON object.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Business extends FragmentActivity{
	ListView listView;	
	String username,appcode,firstname,lastname,phoneno,clientid,active,loginuser,colorfeatures;
	private String name="BusinessHome Screen";
	String str7,key,token;
	RelativeLayout rel,backcolor,nodata;
	SearchView search;
	 private Tracker mTracker;
	 private static final String TAG = Business.class.getSimpleName();
	String status="";
	ArrayAdapter<String> myAdapter,youAdapter;
	/**
	 * Display names built from json1 in reply order. The list adapter and the row-click lookup
	 * both depend on this list.
	 */
	ArrayList<String> str5= new ArrayList<String>();
	ArrayList<String> str6= new ArrayList<String>();
	ArrayList<String> str9= new ArrayList<String>();
	JSONObject str,obj;
	JSONArray json1,json2,filterjson;
	UserSessionManager session;
	/**
	 * Profile of the logged-in user, read from MainActivity's static field when this activity is
	 * created and used only when signing up a business.
	 */
	JSONObject getJson1=MainActivity.str;
	String URL=globalclass.DomainURL;
	/**
	 * Starts as the list call. addbutton switches it and METHODNAME to the sign-up call, and
	 * onPostExecute switches both back.
	 */
	private String EMPLOYEE_SERVICE_URI = URL+"/customer/getvendordetail";
	/**
	 * METHODNAME is not passed to httpclass. It only tells doInBackground and onPostExecute which
	 * call is in progress.
	 */
	private String METHODNAME = "getvendordetailResult";
	String det;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business);
        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        
        
		findid();
		session = new UserSessionManager(getApplicationContext());
		 key=session.getUserDetails().get("key");
		  token=session.getUserDetails().get("token");
		 clientid=session.getUserDetails().get("clientid");
		 loginuser=session.getUserDetails().get("loginuser");
		 String colorfea=session.getUserDetails().get("colorfeatures");
		 rel=(RelativeLayout) findViewById(R.id.rel);
		 backcolor=(RelativeLayout) findViewById(R.id.backcolor);
		   try
		      {
		      JSONObject obg=new JSONObject(colorfea);
		      // This screen takes its colour from the "Business" entry. A bad or missing entry
		      // leaves colorfeatures empty, so no theme is applied.
		      colorfeatures=obg.getString("Business");
		     }catch(JSONException e)
		     {
			        e.printStackTrace();
			        colorfeatures="";
		     }
		   listView = (ListView) findViewById(R.id.listview);
		   nodata=(RelativeLayout) findViewById(R.id.nodata);
		   // Must come after rel and backcolor are looked up, because backgroungcolor sets their
		   // backgrounds.
		   backgroungcolor();
		   // doInBackground ignores its parameter. What gets fetched depends only on the current
		   // URL and METHODNAME fields.
		   new ImageDownload().execute("");
		   listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					
					Intent main=new Intent(Business.this, Business_details.class);
					// After a search filter, list positions no longer match json1. So the tapped
					// text is passed with str5 to globalclass.sourceIndex, and the result is used
					// as the json1 index. str5 and json1 share one order because both are filled
					// in the same loop.
					main.putExtra("det", json1.optJSONObject(globalclass.sourceIndex(str5, arg0.getItemAtPosition(arg2))).toString());
					main.putExtra("move", "Move to active:");
					startActivity(main);
				}
			});
		}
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
	private void findid() {
		}
	public void Back(View v)
		{
		// Back opens MainActivity explicitly and then finishes, instead of only popping this
		// screen.
		Intent i = new Intent(this, MainActivity.class);        
		startActivity(i);
		finish();
		}
		public void addbutton(View v)
		{
			final EditText input = new EditText(this);
			Dialog locationError = new AlertDialog.Builder(Business.this)
		    .setTitle("Message!")
		    .setView(input)
		    .setPositiveButton("Add", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        String value = input.getText().toString();
		    	 appcode=value;
		    	 // An empty code shows a prompt and sends no request.
		    	 if(appcode.equals(""))
		    	 {
		    		 alertbox("Message","Enter the app code");
		    	 }
		    	 else
		    	 {
		    	 // Both fields must be switched before the task starts. doInBackground adds the
		    	 // sign-up fields only when METHODNAME equals "customersignupResult".
		    	 EMPLOYEE_SERVICE_URI = URL+"/customer/customersignup";
		    	 METHODNAME = "customersignupResult";
		    	 // If a key is missing, the exception is only printed. Fields not yet read keep
		    	 // their previous values, and the request is still sent.
		    	 try {
						lastname=getJson1.getString("lastname").toString();
						 firstname=getJson1.getString("firstname").toString();
						 username=getJson1.getString("Username").toString();
						 phoneno=getJson1.getString("phoneno").toString();
		    	 		} 
					catch (JSONException e1) 
					{
		    	 		e1.printStackTrace();
					}
		    	 new ImageDownload().execute("");
		    	 }
		        
		       }
		    })
		    .setMessage("Please enter App Code")
		    .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int id) 
				  {
				  } 
				})
		    .create();
			locationError.show();
		}
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
		 getMenuInflater().inflate(R.menu.menu_business, menu);
		 // search is set only once the menu has been created. openSearch depends on it.
		 search=  (SearchView) menu.findItem(R.id.action_search).getActionView();
		 return true;
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		 // Handle item selection
		 switch (item.getItemId()) 
		 {
		 
		     case R.id.action_search:
		           // The query listener is attached only when the search item is selected, so
		           // typing does nothing until then.
		           openSearch();
		         return true;
		         
		     case R.id.addlead:
		    	 return true;
		 
		     default:
		         return super.onOptionsItemSelected(item);
		 }
		}
		
		  private void openSearch()
		  {
		   // Both callbacks hand the text to myAdapter's filter and return true to mark the event
		   // handled. myAdapter exists only after a list load has finished.
		   SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener()
		   {
		    @Override
		    public boolean onQueryTextChange(String newText) {
		     // this is your adapter that will be filtered
		     myAdapter.getFilter().filter(newText);
		     return true;
		    }
		    @Override
		    public boolean onQueryTextSubmit(String query) {
		     // this is your adapter that will be filtered
		     myAdapter.getFilter().filter(query);
		     return true;
		    }
		 
		   };
		   search.setOnQueryTextListener(textChangeListener);
		   
	}
		     /**
		      * Shows a cancellable message with a single OK button that only closes it.
		      */
		     protected void alertbox(String title, String mymessage) 
		     {
			     new AlertDialog.Builder(this)
			        .setMessage(mymessage)
				   .setTitle(title)
				   .setCancelable(true)
				   .setNeutralButton(android.R.string.ok,new DialogInterface.OnClickListener() 
				    {
					        public void onClick(DialogInterface dialog, int whichButton){}
				     })
			  .show();
			    }
		
	@Override
	  protected void onResume()
	  {
	    super.onResume();
	    Log.i(TAG, "Setting screen name: " + name);
	    mTracker.setScreenName(name);
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	    
	  }
	
	/**
	 * Runs whichever call the fields select, behind a modal progress dialog. It returns
	 * "Exception" on any failure or unexpected reply, and null on success.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> 
    {
        ProgressDialog progress;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progress = new ProgressDialog(Business.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // Not cancellable, so the user cannot leave the dialog while the request is running.
            progress.setCancelable(false);
            progress.show();
        }

        @SuppressWarnings("unused")
		@Override
        protected String doInBackground(String... params) 
        {
            try 
            {
                JSONObject jsonobj1=new JSONObject();
                jsonobj1.put("clientid", clientid);
                // The sign-up call needs the profile fields and app code on top of clientid.
                if(METHODNAME.equals("customersignupResult"))
                {
	            	 jsonobj1.put("lastname",lastname);
	                 jsonobj1.put("firstname",firstname);
	                 jsonobj1.put("username",username);
	            	 jsonobj1.put("phoneno", phoneno);
	            	 jsonobj1.put("appcode", appcode);     
                }
             
                String response3=httpclass.httpclass(Business.this, jsonobj1.toString(),token,key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                try
              	{
              	  // The tokenizer shows whether the reply is an object or an array. For example,
              	  // {"status":"no data"} sets status, while [{"firstname":"A","lastname":"B"}]
              	  // adds "A B" to str5.
              	  Object jsonss = new JSONTokener(response3).nextValue();
                  if (jsonss instanceof JSONObject)
                  {
                  	JSONObject js=new JSONObject(response3);
                  	status=js.getString("status");
                  }
              	else if (jsonss instanceof JSONArray)
                  {
                		json1 = new JSONArray(response3);
                		Log.w("TAG", "Json value :" + json1);
                		int count = json1.length();
                		// Each element must have firstname and lastname. getString throws on a
                		// missing key, the outer catch returns "Exception", and any names already
                		// added stay in str5.
                		for (int i = 0; i < count; i++) {
                    	str = json1.getJSONObject(i);
                    	 String f1 = str.getString("firstname").toString();
                    	 String f2 = str.getString("lastname").toString();
                    	 String f3=f1+" "+f2;
                    	 str5.add(f3);
                		}
                		System.out.println("hiii " + str9);
                		Log.w("Testing", "Values1=" + str);
              	
                  }
                  else
                  {
                  	// Any reply that is neither an object nor an array, such as a bare string or
                  	// number, counts as a failure.
                  	return "Exception";
                  }
	    		        }catch(Exception e)
	    		            {
	    		              e.printStackTrace();
	    		              return "Exception";
	    		            }
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            // null tells onPostExecute that the call succeeded.
            return null;
        }

        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // A network error is reported only for the sign-up call. A failed list load falls
            // through and shows whatever str5 already holds.
            if ("Exception".equals(exceptionMessage) && METHODNAME.equals("customersignupResult")) {
            	alertbox("Message","Network error, please try again");
            	return;
            }
            // status is a field that only object replies set, so it keeps its value from an
            // earlier run until a new object reply arrives.
            if (status.equals("no data")) {
            	nodata.setVisibility(View.VISIBLE);
            }
            if(METHODNAME.equals("customersignupResult"))
            {
            	if(status.equals("success"))
            	{
            		Toast.makeText(getApplicationContext(), "Business has been added Successfulluy" ,Toast.LENGTH_LONG).show();
            		// A fresh list stops the reloaded names from being appended to the old ones
            		// before the list call runs again.
            		str5 = new ArrayList<String>();
            		EMPLOYEE_SERVICE_URI = URL+"/customer/getvendordetail";
            		METHODNAME = "getvendordetailResult";
            		new ImageDownload().execute("");
            	}
            	else if(status.equals("already exist"))
            	{
            		alertbox("Message","Entered code is already exist");
            	}
            	else
            	{
            		alertbox("Message","Entered code is not valid");
            	}
            }
            else
            {
            	// The  adapter
            	myAdapter  = new ArrayAdapter<String>(Business.this, R.layout.listview,R.id.fistname, str5);						
			    // Each list load installs a new adapter over str5. This is also the adapter the
			    // search box filters.
			    listView.setAdapter(myAdapter);
               
            }
		    }
	    }
	}
