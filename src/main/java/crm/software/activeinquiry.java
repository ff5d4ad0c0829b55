/*
 * Shows the inquiries whose "active" field is "1". onCreate reads the user's ids, permission,
 * token and key from the session and adjusts them for a Customer login. It then tints the screen
 * and starts ImageDownload, which posts those values to the select-inquiries endpoint off the main
 * thread. The background step keeps the matching rows in filterjson and their names in two
 * parallel lists. onPostExecute binds one of those lists to the ListView: business names for a
 * Customer, first names for everyone else. A tap sends the JSON row at the tapped position to an
 * edit screen, and the search box filters the bound adapter.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class activeinquiry extends FragmentActivity {

	ListView listView;
	ArrayAdapter<String> myAdapter;
	ArrayAdapter<String> youAdapter;
	JSONObject statusJson;
	SearchView search;
	/**
	 * Starts empty so the "no data" check in onPostExecute compares false when the server returns
	 * an array instead of a status object.
	 */
	String status ="";
	String extra;
	String vendorid ;
	String stafid,clientid,loginuser;
	TextView titles;
	String token,key;
	String permission;
	String client="";
	String colorfeatures="";
	RelativeLayout nodata,rel;
	JSONArray inquiries;
	RelativeLayout backcolor; 
	UserSessionManager session;
	/**
	 * filterjson holds only the rows kept by ImageDownload, in the same order as firstNames and
	 * businessNames, so list position i maps to filterjson index i.
	 */
	JSONArray jsonArray,filterjson;
	String URL = globalclass.DomainURL;
	/**
	 * Built once, when the field is initialised, from globalclass.DomainURL.
	 */
	private String EMPLOYEE_SERVICE_URI =URL+"/inquiries/selectinquiries";
	/**
	 * Filled only in doInBackground and never cleared; ImageDownload is started only from
	 * onCreate, so each list gets one entry per kept row.
	 */
	ArrayList<String> firstNames = new ArrayList<String>();
	ArrayList<String> items = new ArrayList<String>();
	ArrayList<String> businessNames = new ArrayList<String>();
	private Tracker mTracker;
	private static final String TAG = activeinquiry.class.getSimpleName();
	private String name = "active Inquirys Screen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry);
    	GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getApplication();
    	mTracker = application.getDefaultTracker();

		// Each value below comes from the session map; together they become the request body and
		// the credentials for the HTTP call in ImageDownload.
		session = new UserSessionManager(getApplicationContext());
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		permission = session.getUserDetails().get("permi");
		clientid = session.getUserDetails().get("clientid");
		loginuser = session.getUserDetails().get("loginuser");
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel=(RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout) findViewById(R.id.backcolor);
		// The colour name is read from the "Inquiry" key of a JSON object stored in the session;
		// if parsing fails, the trace is printed and colorfeatures keeps its earlier value.
		try {
			colorfeatures = new JSONObject(colorfea).getString("Inquiry");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// A Customer login queries as a client, so staff id "00", client "yes" and full permission
		// replace the session values; this must run before ImageDownload builds its request body.
		if(loginuser.equals("Customer")){
			stafid="00";
			client="yes";
			permission="Full Access";
		}
		listView = (ListView)findViewById(R.id.listview);
		nodata = (RelativeLayout)findViewById(R.id.nodata);
		// Depends on rel and backcolor having been looked up just above.
		backgroungcolor();
		// The load is asynchronous, so myAdapter stays null and the list stays empty until
		// onPostExecute runs.
		new ImageDownload().execute("");

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(loginuser.equals("Customer")){
					Intent main = new Intent(activeinquiry.this,Add_inquirycustomer.class);
					// The row is passed as a JSON string under "det"; the customer screen also
					// receives the update endpoint path and the name of the result field to read.
					main.putExtra("det", filterjson.optJSONObject(globalclass.sourceIndex(businessNames, parent.getItemAtPosition(position))).toString());
					main.putExtra("move", "Move to archive:");
					main.putExtra("Title","Active Inquiry");
					main.putExtra("URLname","/inquiries/updateinquiries");
					main.putExtra("methodname","updateinquiriesResult");
					startActivity(main);
				}
				else{
					// Staff users get the plain edit screen, with only the row and the move label.
					Intent main = new Intent(activeinquiry.this,Editinquiry.class);
					main.putExtra("det", filterjson.optJSONObject(globalclass.sourceIndex(firstNames, parent.getItemAtPosition(position))).toString());
					main.putExtra("move", "Move to archive:");
					startActivity(main);
				}
			}
		});
	}
	/**
	 * Two separate chains: the first sets the navigation bar (rel) and the second sets the page
	 * background; a value other than the four names leaves both unchanged.
	 */
	private void backgroungcolor(){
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
	 * Takes a View so it can be used as a click handler; finish returns to the previous screen.
	 */
	public void Back(View v){
		finish();
	}
	/**
	 * Customers get the shared customer form, with the add endpoint and its result field name;
	 * other users open Add_Inquiry with no extras.
	 */
	public void addbutton (View v){
		if(loginuser.equals("Customer")){
			Intent main = new Intent(activeinquiry.this,Add_inquirycustomer.class);
			main.putExtra("Title","Active Inquiry");
			main.putExtra("URLname","/inquiries/addinquiries");
			main.putExtra("methodname","addinquiriesResult");
			startActivity(main);
		}
		else{
			Intent main = new Intent(activeinquiry.this,Add_Inquiry.class);
			startActivity(main);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_inquiry, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		// Stored for openSearch, which attaches its listener only after this menu has been built.
		search = (SearchView) searchItem.getActionView();
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.action_search:
			openSearch();
			result=true;
			break;

		// These two items are consumed with no action, and returning true keeps the superclass
		// from handling them.
		case R.id.new_lead:
			result=true;
			break;

		case R.id.address_book:
			result=true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;   
	}
	/**
	 * The listener is attached only when the search item is chosen; both callbacks send the text
	 * to the ArrayAdapter's own filter, which narrows the names shown without touching filterjson.
	 */
	private void openSearch() {		
		SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener(){
			@Override
			public boolean onQueryTextChange(String newText){
				// this is your adapter that will be filtered
				myAdapter.getFilter().filter(newText);	        	
				return true;
			}
			@Override
			public boolean onQueryTextSubmit(String query){
				//    Here u can get the value "query" which is entered in the search box.	    	
				myAdapter.getFilter().filter(query);

				return true;
			}
		};
		search.setOnQueryTextListener(textChangeListener);	
	}
	/**
	 * Shows a cancellable dialog with a single OK button whose listener does nothing; the dialog
	 * closes itself when the button is clicked.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this).setMessage(mymessage)
		.setTitle(title).setCancelable(true)
		.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {
			}
		}).show();
	} 
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
	 * thread; the task passes its results through the outer class's fields rather than through its
	 * return value.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(activeinquiry.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// Not cancellable, so the user cannot reach the list before the response has been
			// handled.
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String exception = null;
			try {
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("permission", permission);
				jsonobj1.put("client", client);
				jsonobj1.put("clientid", clientid);

				// The response text is printed and then parsed below; the token and key from the
				// session go along with the body.
				String result = httpclass.httpclass(activeinquiry.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
				System.out.println(result);
				try {
					// nextValue looks at the first JSON value to pick a branch. An object is a
					// status message: for example, {"status":"no data"} sets status to "no data".
					// An array is the inquiry list. Any other value is treated as a failed load.
					Object json=new JSONTokener(result).nextValue();
					if (json instanceof JSONObject){
						statusJson = new JSONObject(result);
						status = statusJson.getString("status").toString();
					}
					else if (json instanceof JSONArray){
						inquiries = new JSONArray(result);
						filterjson=new JSONArray();
						// For example, rows with active "1", "2", "1" put rows 0 and 2 into
						// filterjson, and their two names go into the lists at indexes 0 and 1.
						for(int i=0; i < inquiries.length(); i++){
							JSONObject jsonobj = inquiries.getJSONObject(i);
							if(jsonobj.getString("active").toString().equals("1")){
								filterjson.put(jsonobj);
								firstNames.add(jsonobj.getString("firstname").toString());
								businessNames.add(jsonobj.getString("businessName"));
							}
						}
					}
					else {
						return "Exception";
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "Exception";
				}
			} catch (Exception e) {
				e.printStackTrace();
				// onPostExecute shows an alert for this value and still sets the empty list.
				exception = "Exception";
			}
			return exception;

		}

		@Override
		protected void onPostExecute(String string) {
			super.onPostExecute(string);
			progress.dismiss();
			if("Exception".equals(string)){
				alertbox("CRM", "Unable to load inquiries. Please try again.");
			}
			// The no-data panel appears only when the server answers with a "no data" status
			// object; an empty array leaves it hidden.
			if(status.equals("no data")){
				nodata.setVisibility(View.VISIBLE);
			}
			if(loginuser.equals("Customer")){
				// The adapter wraps the list itself, so the names match filterjson one to one
				// until a search filter is applied.
				myAdapter = new ArrayAdapter<String>(activeinquiry.this,R.layout.listview,R.id.fistname,businessNames);
				listView.setAdapter(myAdapter);
			}
			else{
				myAdapter = new ArrayAdapter<String>(activeinquiry.this,R.layout.listview,R.id.fistname,firstNames);
				listView.setAdapter(myAdapter);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including after returning from an edit or add screen, and sends
		// one screen view; the list is not reloaded here.
		Log.i(TAG, "Setting screen name: " + name);	    
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
