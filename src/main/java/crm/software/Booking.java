/*
 * Lists the signed-in user's bookings and opens one for editing when it is tapped. onCreate loads
 * the session values, hides the add button and swaps in fixed request fields for customers, then
 * starts ImageDownload. That task posts the filters to the selectbooking service off the main
 * thread. The raw response array is kept in resultArray so that a tap can pass the whole booking
 * object to EditBooking. Two name lists feed the visible rows: business names for customers and
 * first names for everyone else. A search menu item filters the adapter as the user types, and the
 * export label opens the report screen for bookings.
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
import android.widget.ImageButton;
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

public class Booking extends FragmentActivity {

	String URL= globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL+"/bookings/selectbooking";
	JSONArray resultArray,filterjson,filteredArray;
	UserSessionManager session;
	String key,token,loginuser,vendorid,stafid,permission,clientid;
	String status="";
	JSONObject jsonObject;
	ListView listView;
	/**
	 * Both lists are built from the same response rows in order, so index i in either list matches
	 * element i of resultArray.
	 */
	ArrayList<String> businessNames = new ArrayList<String>();
	ArrayList<String> firstNames = new ArrayList<String>();
	ArrayAdapter<String> myAdapter;
	ArrayAdapter<String> youAdapter;
	ImageButton imageButtons;
	ArrayList<String> logList = new ArrayList<String>();
	String selectedText;
	RelativeLayout rel,backcolor,expo,nodata;
	/**
	 * client stays empty for staff users and becomes "yes" for customers; it is sent with every
	 * request.
	 */
	String colorfeatures="",client="";
	TextView exporttxt;
	SearchView search;
	private Tracker mTracker;
	
	private static final String TAG = Booking.class.getSimpleName();
	private String name="Booking Screen";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		
		session = new UserSessionManager(getApplicationContext());
					vendorid = session.getUserDetails().get("id");
					stafid = session.getUserDetails().get("sno");
					permission=session.getUserDetails().get("permi");
					key = session.getUserDetails().get("key");
					token = session.getUserDetails().get("token");
					clientid = session.getUserDetails().get("clientid");
					loginuser = session.getUserDetails().get("loginuser");
					String colorfea = session.getUserDetails().get("colorfeatures");
		
					rel=(RelativeLayout)findViewById(R.id.rel);
					expo=(RelativeLayout)findViewById(R.id.expo);
		     		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
					try {
						JSONObject jsonarray=new JSONObject(colorfea);
						// This screen themes itself from the "Bookings" entry of the colour
						// settings JSON, for example {"Bookings":"green"}.
						colorfeatures =jsonarray.getString("Bookings");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					imageButtons=(ImageButton)findViewById(R.id.imageButtons);
			         menuoptions();
			         // For customers, the staff id, client flag and permission are replaced with
			         // fixed values. This must happen before the task starts below, because
			         // doInBackground reads these fields when it builds the request.
			         if(loginuser.equals("Customer")){
			        	 stafid="00";
			        	 client="yes";
			        	 permission="Full Access";
			         }
			         listView=(ListView)findViewById(R.id.listview);
			         nodata=(RelativeLayout)findViewById(R.id.nodata);
				// When the task runs it reads vendorid, stafid, permission, client and clientid,
				// so those fields must already hold their final values.
				new ImageDownload().execute("");
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent main = new Intent(Booking.this,EditBooking.class);
						// The tapped row's label is matched back to its index in the response
						// array. The tapped booking's full JSON is passed to EditBooking as a
						// string under "det".
						main.putExtra("det", resultArray.optJSONObject(globalclass.sourceIndex(loginuser.equals("Customer") ? businessNames : firstNames, parent.getItemAtPosition(position))).toString());
						startActivity(main);
					}
				});
			exporttxt=(TextView)findViewById(R.id.exporttxt);
			exporttxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The report screen is generic: it receives its title, service path and
						// result method name as extras, all set here for bookings.
						Intent i= new Intent(Booking.this,Inquiry_report.class);
						i.putExtra("Title", "Booking Report");
						i.putExtra("URLname", "/inquiriesreport.svc/bookingreport");
						i.putExtra("methodname", "bookingreportResult");
						startActivity(i);
					}
				});


		backgroungcolor();
	}
	/**
	 * Uses the same colour-to-drawable mapping as the other screen, and also themes the export bar
	 * with the navigation drawable.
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
		if(colorfeatures.equals("blue")){
						expo.setBackground(getResources().getDrawable(R.drawable.navigationblue));
					}else if(colorfeatures.equals("orange")){
						expo.setBackground(getResources().getDrawable(R.drawable.navigationorange));
					}else if(colorfeatures.equals("green")){
						expo.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
					}else if(colorfeatures.equals("teal")){
						expo.setBackground(getResources().getDrawable(R.drawable.navigationteal));
					}
	}
	private void menuoptions() {
		if(loginuser.equals("Customer")){
					// INVISIBLE hides the add button from customers but keeps its space in the
					// layout.
					imageButtons.setVisibility(View.INVISIBLE);
				}
		
	}
	 private class ImageDownload extends AsyncTask<String,String,String> {
		 ProgressDialog progress;
		  	  	@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Booking.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}
			@Override
			protected String doInBackground(String... params) {
				try {
							String responsefirst=null;
				JSONObject params1= new JSONObject();
					params1.put("venid", vendorid);
					params1.put("staffid", stafid);
					// Permission, the client flag and the client id let the same endpoint serve
					// both staff and customer requests.
					params1.put("permission", permission);
					params1.put("client", client);
					params1.put("clientid", clientid);


					responsefirst=httpclass.httpclass(Booking.this, params1.toString(), token, key, EMPLOYEE_SERVICE_URI);
							System.out.println(responsefirst);

							try {
								// As on the other screen, a top-level object carries only a status
								// and a top-level array holds the bookings.
								Object json = new JSONTokener(responsefirst).nextValue();
								if (json instanceof JSONObject) {
									jsonObject = new JSONObject(responsefirst);
									status=jsonObject.getString("status").toString();

								} else if (json instanceof JSONArray) {

									resultArray= new JSONArray(responsefirst);
									Log.w("TAG", "Json value :" +resultArray);
									int length = resultArray.length();
									for(int i=0;i<length; i++){
										jsonObject = resultArray.getJSONObject(i);
										// getString throws if a row lacks businessName or
										// firstname. That ends the loop and leaves the lists
										// partly filled, with the earlier rows still shown.
										businessNames.add(jsonObject.getString("businessName").toString());
										firstNames.add(jsonObject.getString("firstname").toString());
									}
									System.out.println("hiii " +logList);

									Log.w("Testing","Values1=" +jsonObject);
								} else {
									return "Exception";
								}
							} catch (Exception e) {
								e.printStackTrace();
								return "Exception";
							}


				}catch (Exception e)
				{
					e.printStackTrace();
					return "Exception";
				}
				return null;
			}

		@Override
		protected void onPostExecute(String resultArray) {
			super.onPostExecute(resultArray);
			progress.dismiss();
			if("Exception".equals(resultArray))
				{
					alertbox("CRM", "Unable to load bookings. Please try again.");
				}
			if(status.equals("no data"))
				{
					nodata.setVisibility(View.VISIBLE);
				}
			// The row label follows the user type. Both branches assign myAdapter, which the
			// search filter later relies on.
			if(loginuser.equals("Customer")){
				 		 myAdapter = new ArrayAdapter<String>(Booking.this,R.layout.listview,R.id.fistname, businessNames);
						listView.setAdapter(myAdapter);
			 }else{
				 myAdapter = new ArrayAdapter<String>(Booking.this,R.layout.listview,R.id.fistname, firstNames);
					listView.setAdapter(myAdapter);
			 }
			

		}	
	}
	public void Back(View v) {
		// Back explicitly starts MainActivity and then closes this screen, rather than only
		// finishing.
		Intent i = new Intent(Booking.this,MainActivity.class);
		startActivity(i);

		finish();
	}
	public void addbutton(View v) {
			Intent main = new Intent(Booking.this,AddBooking.class);	
			startActivity(main);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_inquiry, menu);
		// The captured SearchView is used by openSearch, so the menu must be created before the
		// search item can be handled.
		search=(SearchView)menu.findItem(R.id.action_search).getActionView();
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The new_lead and address_book items are consumed with no action; any other id falls
		// through to the default handling.
		switch (item.getItemId()) {
			
	 		case R.id.action_search:
	 			
	 				openSearch();
	 			
	 			return true;
		 	case R.id.new_lead:
			
		 	break;
			case R.id.address_book:

			break;
			
			default:
				return super.onOptionsItemSelected(item);
	}
	return true;
	}
	/**
	 * Attaches a listener that runs ArrayAdapter's built-in filter on every change and on submit.
	 * That filter matches case-insensitively on word prefixes. myAdapter only exists after
	 * onPostExecute has run.
	 */
	private void openSearch() {
	

		SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextChange(String newText)
			{
				myAdapter.getFilter().filter(newText);
				return true;
			}
			@Override
			public boolean onQueryTextSubmit(String query)
			{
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
			// A screen view is sent on every resume, so each return to this screen is counted
			// again.
			Log.i(TAG, "Setting screen name: " + name);
		        mTracker.setScreenName(name);
		        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			
		}
}
