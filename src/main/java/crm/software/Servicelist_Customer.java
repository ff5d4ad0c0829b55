/*
 * Lets a customer pick a business, load its services, and then either query a service's calendar
 * up to a chosen end date or, in the "servicesused" mode, open or delete a service already used.
 * The Title extra picks the mode and the first endpoint, and later steps overwrite
 * EMPLOYEE_SERVICE_URI, METHODNAME and select before each run of the ImageDownload task. That task
 * posts a JSON body built from select. It keeps a JSON array reply in new_array, or the status of
 * a JSON object reply. onPostExecute then uses select, loaded, jsempty and status to refresh the
 * list, open ServiceDuration_Customer, or show a message.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Servicelist_Customer extends FragmentActivity {

	/**
	 * responseObject holds an object reply, which is read only for its "status".
	 */
	JSONObject json,responseObject;
	String token,key,clientid,colorfeatures,zone;

	/**
	 * serviceNames and serviceIds stay parallel by index: the adapter shows serviceNames and a
	 * click looks up serviceIds at the same position.
	 */
	ArrayList<String> serviceNames = new ArrayList<String>();
	ArrayList<String> serviceIds = new ArrayList<String>();
	
	/**
	 * Filled from MainActivity.vend in onCreate; entry i of each list comes from the same vendor
	 * record, so a picker position indexes vendIds directly.
	 */
	ArrayList<String> vendNames = new ArrayList<String>();
	ArrayList<String> vendIds = new ArrayList<String>();
	ArrayList<String> vendValues = new ArrayList<String>();
	
	/**
	 * Holds the last JSON array reply; item clicks read it by list position, so it must come from
	 * the same reply that filled serviceIds.
	 */
	JSONArray new_array;
	/**
	 * select names the request in flight ("venlist", "servicelist" or "venlistlong") and decides
	 * both the request body and how the reply is handled.
	 */
	String venid,select,title,serviceid,fromtime,totime;
	private String EMPLOYEE_SERVICE_URI,METHODNAME;
	
	String ven = MainActivity.vend,customerzone = MainActivity.customerzone;
	ArrayAdapter<String> myAdapter;
	ListView listView;
	RelativeLayout rel,backcolor;
	Calendar calendar;
	/**
	 * Set to "ok" after a successful delete so that closing the alert opens ServiceCustomer.
	 */
	String backs = "";
	private int year,month,day;
	String serviceid5,venid5,clientid5,invoiceid5;
	TextView Delete;

	/**
	 * jsempty becomes "empty" when the reply is "[]" and is reset after the "No services" alert;
	 * totime1 holds the picked end date as dd-MM-yyyy.
	 */
	String jsempty = "",URL = globalclass.DomainURL,totime1 = "",status = "";
	
	// google analytics
	private static final String TAG = Inquiry.class.getSimpleName();
	private Tracker mTracker;
	private String name = "Servicelist_Customer Screen";
	/**
	 * hh is the 12-hour clock, paired with the a marker.
	 */
	DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicelist__customer);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		Delete = (TextView)findViewById(R.id.Delete);
		
		Intent main = getIntent();
		title = main.getStringExtra("Title");
		String serviceurl = main.getStringExtra("URLname");
		
		// The starting endpoint comes from the caller; deleteservice and showDate replace it
		// later.
		EMPLOYEE_SERVICE_URI = URL + serviceurl;
		METHODNAME = main.getStringExtra("methodname");
		
		this.calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
      
	    // session
		session = new UserSessionManager(getApplicationContext());

		// get user data from session
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		clientid = session.getUserDetails().get("clientid");
		
		String colorfea = session.getUserDetails().get("colorfeatures");
		
	
		rel = (RelativeLayout)findViewById(R.id.rel);
		backcolor = (RelativeLayout)findViewById(R.id.backcolor);
		
		
		//To check color code
		
				try {
					 // The saved color features are a JSON object, and only its "Services" entry
					 // themes this screen.
					 JSONObject jscolorfea = new JSONObject(colorfea);
					 colorfeatures=jscolorfea.getString("Services");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		
		listView = (ListView)findViewById(R.id.list);
		
		// Must run after rel, backcolor and colorfeatures are set.
		backgroungcolor();
		
		Date today = new Date();

		 // last day of the current month
		 Calendar calendar = Calendar.getInstance();
		 calendar.setTime(today);
		 // Adding a month, moving to day 1, then stepping back a day gives the last day of this
		 // month. For a day mid-way through a 30-day month, the steps give the same day next
		 // month, then the 1st of next month, then day 30 of this month. The time of day is kept.
		 calendar.add(Calendar.MONTH, 1);
		 calendar.set(Calendar.DAY_OF_MONTH, 1);
		 calendar.add(Calendar.DATE, -1);

		 Date lastDayOfMonth = calendar.getTime();
		 
		 // fromtime is sent in the calendar request; totime is only logged, and the request uses
		 // totime1 instead.
		 fromtime = sdf.format(today);
		 totime = sdf.format(lastDayOfMonth);
		 
		 System.out.println("Today            : " + sdf.format(today));
		 System.out.println("Last Day of Month: " + sdf.format(lastDayOfMonth));
			
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// Set before either branch so that a calendar request started later carries this
				// service's id.
				serviceid = serviceIds.get(position);
				// In "servicelist" mode the end date is asked for first; OK opens dialog id 11,
				// which onCreateDialog turns into a date picker.
				if(title.equals("servicelist"))
				{
				Dialog locationError = new AlertDialog.Builder(Servicelist_Customer.this)
				.setTitle("Message!")
									
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
				{

				public  void onClick(DialogInterface dialog, int id)
				{

					showDialog(11);
				}
				})
				.setMessage("select service end date")
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
				public void onClick(DialogInterface dialog, int id) {
				    }
				}).create();
				
				locationError.show();
				}
				else 
				{
			    // Other modes open the details screen with the single JSON item at this position
			    // from the last array reply.
			    Intent i = new Intent(Servicelist_Customer.this,ServiceDuration_Customer.class);
			    i.putExtra("Title", "servicesused");
			    i.putExtra("jsonArray", new_array.optJSONObject(position).toString());
				startActivity(i);
				}
			}
			});
		
		  // Tapping Delete only explains the gesture; the delete itself runs on long-press, which
		  // is registered only in this mode.
		  if(title.equals("servicesused"))
		     {
			  Delete.setVisibility(View.VISIBLE);
        	  Delete.setOnClickListener(new View.OnClickListener() 
			  {  public void onClick(View v) 
			  {
			   alertbox("Message", "Delete service long press");
			  }
			  });	
			 
		
		  listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				System.out.println(position);
				
				Dialog locationError = new AlertDialog.Builder(Servicelist_Customer.this)
				.setTitle("Message!")
									
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
				{

				public  void onClick(DialogInterface dialog, int id)
				{
					
					// venlistlong makes the task send the delete body and report any reply without
					// a "success" status as a failure.
					select = "venlistlong";
					String ss = new_array.optJSONObject(position).toString();
					deleteservice(ss);
					
				}
				})
				.setMessage("Delete service")
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
				public void onClick(DialogInterface dialog, int id) {
				    }
				}).create();
				
				locationError.show();
				// Returning true consumes the long-press, so no normal click fires after it.
				return true;
			}
		});
		  }
		
		// Each comma-separated vendor entry is split on "|" (escaped, since split takes a regex),
		// and fields 1, 2 and 3 become name, id and value; an entry with fewer than four fields
		// throws. For example, "a|Shop|12|x" gives name "Shop", id "12" and value "x".
		if(!ven.isEmpty())
		{
    	     String[] vendsplit = ven.split(",");
    		 for(int l=0;l<vendsplit.length;l++)
    		 {
    			 String ve = vendsplit[l];
    			 String [] vendparts = ve.split("\\|");
    			 String d = vendparts[1],d1=vendparts[2],d2=vendparts[3];
    			 vendNames.add(d);
    			 vendIds.add(d1);
    			 vendValues.add(d2);
    		 }
		}
		
			// The business picker opens as soon as the screen is created; nothing loads until a
			// business is chosen.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder (this);
			
			LayoutInflater inflater = getLayoutInflater();
	        View convertView = inflater.inflate(R.layout.listvi, null);
	        alertDialog.setView(convertView);
	        alertDialog.setTitle("Select a Business");
	        alertDialog.setNeutralButton("OK",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	 dialog.cancel();
	                    }
	                });
	        ListView lv = (ListView) convertView.findViewById(R.id.listview);
	        final ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice, vendNames);
	        lv.setAdapter(titleAdapter1);
	        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	        alertDialog.show();
	        
		     lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The lists are cleared and the adapter notified at once, so services of a
					// previously chosen business vanish while the new request runs.
					select = "venlist";
					serviceNames.clear();
					serviceIds.clear();
					if (myAdapter != null) myAdapter.notifyDataSetChanged();
					venid = vendIds.get(position);
					zone=customerzone;
					
					 new ImageDownload().execute("");
					 
				}
				});
	
	}
	
	/**
	 * Sets the header and body backgrounds from the theme name; any name other than blue, orange,
	 * green or teal leaves both as the layout set them.
	 */
	private void backgroungcolor()
	{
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
	 * Reads four ids from one list item, points the task at the delete endpoint and runs it. The
	 * long-press OK handler sets select to "venlistlong" before calling this. On a JSON error
	 * nothing is sent.
	 */
	private void deleteservice(String serviceJson) {
		try {
			
		    JSONObject js = new JSONObject(serviceJson);
		    serviceid5 = js.getString("serviceid").toString();
		    venid5 = js.getString("venid").toString();
		    clientid5 = js.getString("clientid").toString();
		    invoiceid5 =js.getString("invoiceid").toString();
		      
		    EMPLOYEE_SERVICE_URI = URL + "/servicecalender/deleteservicesinups";
		    METHODNAME = "deleteservicesinupsResult";
		   
		    new ImageDownload().execute("");
						
	      } catch (JSONException e) {
		e.printStackTrace();
    	}
		
	}

	UserSessionManager session;

	
	/**
	 * Only id 11 is handled; the picker starts at the day read in onCreate.
	 */
	@Override
    protected Dialog onCreateDialog(int id) 
    {
            if (id == 11)
            {
                    return new DatePickerDialog(this, myDateListener, year, month, day);
            }
            return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() 
    {
            public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3)
            {
                    // DatePicker months count from 0, so one is added before formatting.
                    showDate(arg1, arg2+1, arg3);
            }
    };

    /**
     * Zero-pads month and day to two digits and builds dd-MM-yyyy; for example, month index 2 and
     * day 7 from the picker give "07-03-" followed by the year. It then starts the calendar
     * request with select "servicelist", carrying the serviceid and venid chosen earlier.
     */
    private void showDate(int year, int month, int day) 
    {
    	String days,mun;
    	if(month<10)
    	{
    		 mun = "0"+month;
    	}
    	else
    	{
    		mun = String.valueOf(month);
    	}
    	if(day<10)
    	{
    		 days = "0"+day;
    	}
    	else
    	{
    		days = String.valueOf(day);
    	}
    	
    	totime1= String.valueOf(new StringBuilder().append(days).append("-")
    			.append(mun).append("-").append(year));
    	if(!totime1.equals(""))
    	{
    	 EMPLOYEE_SERVICE_URI = URL + "/servicecalender/getservicecalendar";
	     METHODNAME = "getservicecalendarResult";
	     
    	select = "servicelist";
    	new ImageDownload().execute("");
    	}
    }
	
	
    /**
     * Runs one request for the current select on a background thread; newNames and newIds collect
     * results there and are copied into the adapter's lists only in onPostExecute.
     */
    private class ImageDownload extends AsyncTask<String, String, String> 
	{
		ProgressDialog progress;
		boolean loaded = false;
		ArrayList<String> newNames = new ArrayList<String>();
		ArrayList<String> newIds = new ArrayList<String>();
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// display a progress dialog for good user experience
		    progress = new ProgressDialog(Servicelist_Customer.this);
		    progress.setTitle("CRM");
		    progress.setMessage("Loading Please wait ....");
		    progress.setCancelable(false);
			progress.show();
			// status is cleared so a success from an earlier delete is not read for this reply.
			status = "";
		
		}
		@SuppressWarnings("unused")
		@Override
		protected String doInBackground(String... params) 
		{
			try 
			{
				
				JSONObject jsonobj1 = new JSONObject();
			  // Each select value sends its own body; any other value sends an empty object.
			  if(select.equals("venlist"))
			  {
			    jsonobj1.put("venid",venid);
			    jsonobj1.put("zone",zone);
			    jsonobj1.put("clientid",clientid);
			  }
			 else if(select.equals("servicelist"))
			 {
				 jsonobj1.put("venid",venid);
				 jsonobj1.put("fromtime",fromtime);
				 jsonobj1.put("clientid",clientid);
				 // The end of the chosen day is appended in the same 12-hour form as fromtime.
				 jsonobj1.put("totime", totime1+" 11:59:00 PM");
				 jsonobj1.put("serviceid", serviceid);
			 }
			 else if(select.equals("venlistlong"))
			 {
				 jsonobj1.put("serviceid",serviceid5);
				 jsonobj1.put("venid",venid5);
				 jsonobj1.put("clientid",clientid5);
			     jsonobj1.put("invoiceid",invoiceid5);
			 }
		
				String response = httpclass.httpclass(Servicelist_Customer.this, jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
				System.out.println(response);
				try
				{
					// nextValue shows whether the reply is an object or an array, so each kind can
					// be handled.
					Object jsonss = new JSONTokener(response).nextValue();
					if(jsonss instanceof JSONObject)
					{
						responseObject = new JSONObject(response);
						status = responseObject.getString("status").toString();
						
					}
					else if(jsonss instanceof JSONArray)
					{
					  // loaded marks a usable array; a parse error below resets it so that
					  // onPostExecute shows the failure message.
					  new_array = new JSONArray(response);
					  loaded = true;
					  System.out.println(new_array);
					  
					  if (!response.equals("[]"))
					  {
					   System.out.println(new_array);
					   
					   if(select.equals("venlist"))
					   {
						   
					   int count = new_array.length();
			           for(int i = 0 ; i< count ; i++)
					   {
					      JSONObject js = new_array.getJSONObject(i);
		                  // The name key depends on the endpoint: "servicesname" for
		                  // crmservicelistResult, "servicename" otherwise.
		                  if(METHODNAME.equals("crmservicelistResult"))
		                  {
		                	newNames.add(js.getString("servicesname").toString());
		    			    newIds.add(js.getString("serviceid").toString());
		                  }
		                  else
		                  {
		                	newNames.add(js.getString("servicename").toString());
		   					newIds.add(js.getString("serviceid").toString()); 
		                  }
					   }
					   }
					
					  }
						
					else
					  {
						  // An empty array is not a failure; onPostExecute shows the "No services"
						  // message instead.
						  jsempty = "empty";
					   }
					}
			      } catch (Exception e) 
	             {
					e.printStackTrace();
					loaded = false;
				 }
					  
				} catch (Exception e1) 
			   {
					e1.printStackTrace();
			   }
			return null;
		}
		
		@Override
		protected void onPostExecute(String imageUrl) 
		{
			progress.dismiss();
			// A "success" status is treated as a completed delete, and the alert then leads to
			// ServiceCustomer through backs.
			if(status.equals("success"))
				{
				   alertbox("Message", "delete success ");
				   backs = "ok";
				}
				else
				{
					if(!jsempty.equals("empty"))
				
			        {
					// A delete reply gets here only when its status was not "success", so it is
					// reported as a failure, as is any reply that was not a valid array.
					if(select.equals("venlistlong") || !loaded)
					{
					   alertbox("Message", "Request failed, please try again");
					}
					else if(select.equals("venlist"))
					{
					   // Results are copied into the existing lists and a new adapter is set,
					   // keeping serviceNames, serviceIds and new_array aligned by position.
					   serviceNames.clear();
					   serviceNames.addAll(newNames);
					   serviceIds.clear();
					   serviceIds.addAll(newIds);
				       myAdapter = new ArrayAdapter<String>(Servicelist_Customer.this, 
							R.layout.listview, R.id.fistname,serviceNames);
					   listView.setAdapter(myAdapter);
					}
				    else
				    {
					// The calendar result goes to the details screen as a whole array, and this
					// screen closes.
					Intent i = new Intent(Servicelist_Customer.this,ServiceDuration_Customer.class);
					i.putExtra("Title", "servicelist");
					i.putExtra("jsonArray", new_array.toString());
					startActivity(i);
					finish();
				    }
				    }
					else
					{
					  alertbox("Message", "No services in given Date");
					  jsempty = "";
					}
					// select is cleared once a reply is handled, so the next request must set it
					// again.
					select="";
				}
		}	
	}
    
   
    public void Back(View v)
	{
		finish();
	}
    
    /**
     * Shows a one-button message; the OK handler checks backs, so after a successful delete it
     * opens ServiceCustomer and clears the flag.
     */
    protected void alertbox(String title, String mymessage) 
	{
		new AlertDialog.Builder(this)
				.setMessage(mymessage)
				.setTitle(title)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) 
							{
								if (backs.equals("ok")) 
							    {
								   Intent i = new Intent(Servicelist_Customer.this, ServiceCustomer.class);
					               startActivity(i);
					               backs = "";
							    }
							}
						}).show();
}
	
    @Override
	protected void onResume() {
		super.onResume();
	// Set screen name.
		Log.i(TAG, "Setting screen name: " + name);
		// Reports a screen view each time the screen comes to the front, not only when it is
		// created.
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

}
