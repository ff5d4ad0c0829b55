/*
 * Lists the vendor's calendar events by first name, opens one for editing on tap for users who are
 * not customers, and deletes one on long press after confirmation for any user. ImageDownload
 * posts the vendor id, staff id and permission to the select-all-events service. It keeps only
 * entries whose "events" field is "event" and fills eventList, names and appIds in step, so their
 * indexes match the list rows. ImageDownload1 posts the chosen appid to the delete service and
 * reruns ImageDownload when the reply status is "success". Both tasks write the shared status and
 * item fields on the background thread and read status in onPostExecute.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class List_Events extends android.support.v4.app.FragmentActivity {
TextView titles;
	/**
	 * Read from the session in onCreate and sent with every request, with token and key passed to
	 * httpclass.
	 */
	String vendorid,stafid,clientid,key,token,permission;
	  SearchView search;
	  TextView exporttxt;
	  ArrayAdapter<String> dataAdapter;
	  UserSessionManager session;
	  RelativeLayout backcolor,rel,nodata;
	  ListView listview;
	  JSONObject item;
	  JSONArray allEvents,eventList;ArrayAdapter<String> youAdapter;
	  String client="",loginuser="";
	  /**
	   * status is overwritten only when a reply is a JSON object; an array reply leaves the
	   * previous value in place.
	   */
	  String extraText,colorfeatures,status="";
	  String URL= globalclass.DomainURL;
	 private String EMPLOYEE_SERVICE_URL = URL + "/calendar/selectallevent";
	   private String METHODNAME = "selectalleventResult";
	   ArrayAdapter<String> myAdapter;
	   Button button,add;String appid;
	   JSONArray filterjson;
	   
	   /**
	    * names and appIds gain one entry per kept event in the same loop step, so index i in
	    * either list, in eventList and in the list row all refer to the same event.
	    */
	   ArrayList<String> names = new ArrayList<String>(); 
	   ArrayList<String> appIds = new ArrayList<String>(); 
	  
	   private String EMPLOYEE_SERVICE_URL1 = URL + "/calendar/deleteEventAll";
	   private String METHODNAME1 = "deleteEventAllResult";
	   public static final String TAG = crm.software.List_Events.class
				.getSimpleName();
	   
	   private String name = "list events screen";
		private Tracker mTracker;

	    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.list_events);
		add=(Button)findViewById(R.id.add);
        button=(Button)findViewById(R.id.button);
        titles=(TextView)findViewById(R.id.titles);
        
        session = new UserSessionManager(getApplicationContext());
		vendorid= session.getUserDetails().get("id");
		stafid= session.getUserDetails().get("sno");
		permission= session.getUserDetails().get("permi");
		clientid= session.getUserDetails().get("clientid");
		loginuser= session.getUserDetails().get("loginuser");
		key= session.getUserDetails().get("key");
		token= session.getUserDetails().get("token");
		String colorfea=session.getUserDetails().get("colorfeatures");
	     
	      // colorfea holds a JSON object, and only its "Appointments" key is used, as the theme
	      // colour name.
	      try {
			JSONObject cname=new JSONObject(colorfea);
			colorfeatures=cname.getString("Appointments");
		} catch (JSONException e) {
			e.printStackTrace();
		}
         
	     // Get tracker.
				GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
				mTracker = application.getDefaultTracker();
	      
		rel=(RelativeLayout)findViewById(R.id.rel);
		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		listview = (ListView)findViewById(R.id.listview);
		nodata=(RelativeLayout)findViewById(R.id.nodata);
		
		// Starts the first load; the list stays empty until the task's onPostExecute sets the
		// adapter.
		new ImageDownload().execute("");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
			 {
				// Customers can see events, but a tap does nothing for them. Other users open
				// Edit_Events with the full JSON of the event at the tapped row, taken from
				// eventList by the same position.
				if(!loginuser.equals("Customer")) {
					Intent main=new Intent(List_Events.this,Edit_Events.class);
					 JSONObject	item = eventList.optJSONObject(position);
				    main.putExtra("det", item.toString());  
				    startActivity(main);
				}
			 }
		      });
		 
		 listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	            @Override
	            public boolean onItemLongClick(AdapterView<?> parent, View view,
	                    int position, long id) {
	            	// Kept in a field because ImageDownload1 reads it on its background thread,
	            	// after the user confirms.
	            	appid=appIds.get(position);
	            	 AlertDialog.Builder builder = new AlertDialog.Builder(List_Events.this);
	      			builder.setMessage("Are you sure want to delete it")
	      			.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	      		public void onClick(DialogInterface dialog, int which) {
	      			new ImageDownload1().execute();
	      		}
	      			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
	      		public void onClick(DialogInterface dialog, int which) {
	      		dialog.cancel();
	      		}
	      			});
	      	final AlertDialog alert = builder.create();
	      	alert.show();

	                // Returning true consumes the long press, so the tap handler does not also
	                // fire and open the editor.
	                return true;
	            }
	        });
		 button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertbox("Message", "Long press on the Event item to delete it");
				}});
		 add.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Intent intent = new Intent(List_Events.this, Add_Eventsappon.class); 
	            	startActivity(intent);
	            }
	        });
		// Must run after colorfeatures is read and rel and backcolor are found.
		backgroundcolor();
		}

	/**
	 * Picks the header (rel) and page (backcolor) drawables by colour name; a name matching none
	 * of the four branches leaves the layout's own backgrounds.
	 */
	private void backgroundcolor() {
		if(colorfeatures.equals("blue")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		} else if(colorfeatures.equals("orange")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		} else if(colorfeatures.equals("green")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		} else if(colorfeatures.equals("teal")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}

		if(colorfeatures.equals("blue")) {
		backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		} else if(colorfeatures.equals("orange")) {
		backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		} else if(colorfeatures.equals("green")) {
		backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		} else if(colorfeatures.equals("teal")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}
	}
	

  //*************** Showing a alert box ********************************   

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


	  //************* When Back button pressed it will move to the Appointments page ******
	  public void Back(View v)
	  {
		// Opens Appointments and finishes this screen, so Back does not return here.
		Intent i = new Intent(this,Appointments.class);
		startActivity(i);
		finish();  
	  }
	  @Override
		protected void onResume() {
			super.onResume();

			// Set screen name.
			Log.i(TAG, "Setting screen name: " + name);
			// Set before every screen-view hit, so each return to this screen is counted as one
			// view.
			mTracker.setScreenName(name);

			// Send a screen view.
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
          
		}
	
	    /**
	     * Deletes the event whose appid was saved by the long-press handler, behind a dialog the
	     * user cannot dismiss.
	     */
	    private class ImageDownload1 extends AsyncTask<String, String, String> {
		private ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown without cancel so no second delete or reload can start until this one
			// finishes.
			progress = new ProgressDialog(List_Events.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("venid", vendorid);
			// Only the vendor and the one event id are sent.
			jsonobj.put("appid", appid);
			
			String url = EMPLOYEE_SERVICE_URL1;
			String useDetails = jsonobj.toString();
			String jsonData = null;
		
				jsonData = httpclass.httpclass(List_Events.this, useDetails, token, key, url);
				System.out.println(jsonData);
				try {
	                // nextValue reveals the reply's shape: an object carries a status, an array
	                // carries event rows. Parse errors are caught and printed here, so null is
	                // returned and onPostExecute decides from whatever status was last set.
	                Object json = new JSONTokener(jsonData).nextValue();
	                if (json instanceof JSONObject) {
	                	item = new JSONObject(jsonData);
	                	status=item.getString("status").toString();
	                } else if (json instanceof JSONArray) {
	                    allEvents = new JSONArray(jsonData);
	                    eventList=new JSONArray();
	                    Log.w("TAG", "Json value :"+allEvents);
		                int count = allEvents.length();
		                for (int i = 0; i < count; i++) {
		                	item = allEvents.getJSONObject(i);
		                	String	events = item.getString("events").toString();
		                	if (events.equals("event")) {
		                		allEvents.put(item);
		                	names.add(item.getString("firstname").toString());
		                	}
		                	}
		                
		                Log.w("Testing", "Values1="+item);
	                }
				} catch (Exception e) {
	                e.printStackTrace();
	            } 
				
			} catch (Exception e) {
				e.printStackTrace();
				// onPostExecute ignores this result and decides only from status.
				return "Exception";
			}
			return null;

		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			// Only a "success" reply reloads, and the reload clears and refills the lists the
			// adapter shows.
			if (status.equals("success")) {
				new ImageDownload().execute();
			}
			
			 if(status.equals("no data")) {
		        	nodata.setVisibility(View.VISIBLE);
		        }
		}

	}
	    
	   /**
	    * Loads all events and rebuilds the list adapter from the kept entries.
	    */
	   private class ImageDownload extends AsyncTask<String, String, String> {
			private ProgressDialog progress;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// the task refills the names the adapter reads: the list shows none of them until it is done
				listview.setAdapter(null);
				progress = new ProgressDialog(List_Events.this);
				progress.setTitle("CRM");
				progress.setMessage("Loading Please wait ....");
				progress.setCancelable(false);
				progress.show();
			}

			@Override
			protected String doInBackground(String... params) {
				try {
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("venid", vendorid);
				jsonobj.put("staffid", stafid);
				jsonobj.put("permission", permission);
				
				String url = EMPLOYEE_SERVICE_URL;
				String useDetails = jsonobj.toString();
				String jsonData = null;
			
					jsonData = httpclass.httpclass(List_Events.this, useDetails, token, key, url);
					System.out.println(jsonData);
					try {
		                Object json = new JSONTokener(jsonData).nextValue();
		                // An object reply carries no rows: its status is kept and names is
		                // cleared, so the adapter built afterwards is empty.
		                if (json instanceof JSONObject) {
		                	item = new JSONObject(jsonData);
		                	status=item.getString("status").toString();
		                	names.clear();
		                } else if (json instanceof JSONArray) {
		                	
		                	// Clearing first stops the lists from growing with each reload;
		                	// eventList is replaced by a fresh array for the same reason.
		                	names.clear();
		                	appIds.clear();
		                    allEvents = new JSONArray(jsonData);
		                    eventList=new JSONArray();
		                    Log.w("TAG", "Json value :"+allEvents);
			                int count = allEvents.length();
			                for (int i = 0; i < count; i++) {
			                	item = allEvents.getJSONObject(i);
			                	String	events = item.getString("events").toString();
			                	// Entries with any other "events" value are skipped. For example,
			                	// if the second of three entries is not "event", the list shows
			                	// two rows, and row 1 maps to reply index 2.
			                	if (events.equals("event")) {
			                		eventList.put(item);
			                	names.add(item.getString("firstname").toString());
			                	// A missing firstname or appid makes getString throw into the
			                	// inner catch, which ends the loop and keeps the rows gathered so
			                	// far.
			                	appIds.add(item.getString("appid").toString());
			                	}
			                	}
			                
			                Log.w("Testing", "Values1="+item);
		                }
					} catch (Exception e) {
		                e.printStackTrace();
		            } 
					
				} catch (Exception e) {
					e.printStackTrace();
					return "Exception";
				}
				return null;

			}

			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				progress.dismiss();
				// The empty-state view is revealed before the adapter is set.
				if(status.equals("no data")) {
		        	nodata.setVisibility(View.VISIBLE);
		        }
				// A new adapter is built on the UI thread over names, showing each first name in
				// the fistname TextView of the listview row layout.
				myAdapter = new ArrayAdapter<String>(List_Events.this,R.layout.listview,R.id.fistname,names);
				listview.setAdapter(myAdapter);
			}

		} 
}
