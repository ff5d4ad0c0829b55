/*
 * Shows the archived inquiries, meaning the rows whose "active" field is "2". Setup, loading and
 * navigation follow the same flow as the active screen. onCreate gathers the session values,
 * overrides them for a Customer login, applies the colour theme and starts ImageDownload. That
 * task posts to the select-inquiries endpoint, keeps the matching rows in filterjson, and collects
 * their first and business names in the same order. onPostExecute binds the names to the ListView
 * and shows the empty panel when nothing matched. Tapping a row opens the edit screen with that
 * row's JSON and a "Move to active:" label.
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class archiveinquiry extends FragmentActivity {

	ListView listView;
	ArrayAdapter<String> myAdapter;
	ArrayAdapter<String> youAdapter;
	JSONObject statusJson;
	SearchView search;
	/**
	 * Set only when the server replies with a status object; this screen's empty check uses
	 * firstNames instead.
	 */
	String status ="";
	String extra;
	String vendorid ;
	String stafid,clientid,loginuser;
	String token,key;
	String permission;
	String client="";
	String colorfeatures = "";
	RelativeLayout nodata,rel;
	JSONArray inquiries;
	RelativeLayout backcolor; 
	UserSessionManager session;
	/**
	 * filterjson is index-aligned with firstNames and businessNames, which lets onItemClick map a
	 * list position back to the full JSON row.
	 */
	JSONArray jsonArray,filterjson;
	String URL = globalclass.DomainURL;
	/**
	 * Uses the same select endpoint as the active screen; the archive split happens on the client,
	 * in doInBackground.
	 */
	private String EMPLOYEE_SERVICE_URI =URL+"/inquiries/selectinquiries";
	/**
	 * Appended to only in doInBackground and never cleared, so they hold exactly the archived rows
	 * from the single load started in onCreate.
	 */
	ArrayList<String> firstNames = new ArrayList<String>();
	ArrayList<String> items = new ArrayList<String>();
	ArrayList<String> businessNames = new ArrayList<String>();
	private Tracker mTracker;
	private static final String TAG = archiveinquiry.class.getSimpleName();
	private String name = "archive Inquirys Screen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry);
    	GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getApplication();
    	mTracker = application.getDefaultTracker();

		// The id, staff number, permission, key, token, client id and user type all come from the
		// session and feed the request in ImageDownload.
		session = new UserSessionManager(getApplicationContext());
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		clientid = session.getUserDetails().get("clientid");
		loginuser = session.getUserDetails().get("loginuser");
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel=(RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout) findViewById(R.id.backcolor);
		// The theme name sits under the "Inquiry" key of a JSON string kept in the session; a
		// parse failure is only printed.
		try {
			colorfeatures = new JSONObject(colorfea).getString("Inquiry");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// Customer logins must be rewritten here, before ImageDownload reads stafid, client and
		// permission into the request body.
		if(loginuser.equals("Customer")){
			stafid="00";
			client="yes";
			permission="Full Access";
		}
		listView = (ListView)findViewById(R.id.listview);
		nodata = (RelativeLayout)findViewById(R.id.nodata);
		backgroungcolor();
		// Starts the load asynchronously; myAdapter is not set until onPostExecute, so the list is
		// empty until then.
		new ImageDownload().execute("");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(loginuser.equals("Customer")){
					Intent main = new Intent(archiveinquiry.this,Add_inquirycustomer.class);
					// Passes the tapped row as JSON together with the update endpoint and result
					// field name; the customer form is titled "All Inquiry" on this screen.
					main.putExtra("det", filterjson.optJSONObject(globalclass.sourceIndex(businessNames, parent.getItemAtPosition(position))).toString());
					main.putExtra("move", "Move to active:");
					main.putExtra("Title","All Inquiry");
					main.putExtra("URLname","/inquiries/updateinquiries");
					main.putExtra("methodname","updateinquiriesResult");
					startActivity(main);
				}
				else{
					// Staff users get the edit screen, with only the row and the label that moves
					// it back to active.
					Intent main = new Intent(archiveinquiry.this,Editinquiry.class);
					main.putExtra("det", filterjson.optJSONObject(globalclass.sourceIndex(firstNames, parent.getItemAtPosition(position))).toString());
					main.putExtra("move", "Move to active:");
					startActivity(main);
				}
			}
		});
	}
	/**
	 * The first chain tints the navigation bar and the second tints the background; an unknown
	 * colour name leaves the default drawables in place.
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
	public void Back(View v){
		finish();
	}
	/**
	 * Customers open the shared form set up for adding, with its endpoint and result field; other
	 * users open Add_Inquiry.
	 */
	public void addbutton (View v){
		if(loginuser.equals("Customer")){
			Intent main = new Intent(archiveinquiry.this,Add_inquirycustomer.class);
			main.putExtra("Title","All Inquiry");
			main.putExtra("URLname","/inquiries/addinquiries");
			main.putExtra("methodname","addinquiriesResult");
			startActivity(main);
		}
		else{
			Intent main = new Intent(archiveinquiry.this,Add_Inquiry.class);
			startActivity(main);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_inquiry, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		// Kept so openSearch can attach a listener later; this relies on the menu being created
		// before the search item is selected.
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

		// Both items are swallowed and return true, so no default handling runs.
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
	 * Both typing and submitting pass the text to the ArrayAdapter's filter, which changes only
	 * which names are displayed.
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
	 * A cancellable message dialog whose OK handler is empty; clicking the button simply closes
	 * it.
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
	 * Runs the request on a worker thread between two UI-thread steps that show and then dismiss a
	 * blocking progress dialog; results go into the activity's fields.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(archiveinquiry.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// Blocks the user until onPostExecute dismisses the dialog.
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

				// The body is sent along with the token and key; the returned text is logged and
				// then parsed.
				String result = httpclass.httpclass(archiveinquiry.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
				System.out.println(result);
				try {
					// The first JSON value decides the branch: an object is read as a status
					// reply, and an array is treated as the list of inquiries.
					Object json=new JSONTokener(result).nextValue();
					if (json instanceof JSONObject){
						statusJson = new JSONObject(result);
						status = statusJson.getString("status").toString();
					}
					else if (json instanceof JSONArray){
						inquiries = new JSONArray(result);
						filterjson=new JSONArray();
						// For example, rows with active "1", "2", "2" keep rows 1 and 2, so
						// filterjson and both name lists each end up with two entries.
						for(int i=0; i < inquiries.length(); i++){
							JSONObject jsonobj = inquiries.getJSONObject(i);
							if(jsonobj.getString("active").toString().equals("2")){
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
				// onPostExecute shows an alert for this marker.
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
	    	// Any result that yields no archived rows, such as a status reply, an empty array or a
	    	// failed request, shows the no-data panel.
	    	if(firstNames.isEmpty()){
				nodata.setVisibility(View.VISIBLE);
			}
			if(loginuser.equals("Customer")){
				// Customers see business names and others see first names; either way, list
				// position i is filterjson index i.
				myAdapter = new ArrayAdapter<String>(archiveinquiry.this, R.layout.listview, R.id.fistname, businessNames);
				listView.setAdapter(myAdapter);
			}
			else{
				myAdapter = new ArrayAdapter<String>(archiveinquiry.this, R.layout.listview, R.id.fistname, firstNames);
				listView.setAdapter(myAdapter);		
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Sends a screen view each time the activity resumes; the list is loaded only once, in
		// onCreate.
		Log.i(TAG, "Setting screen name: " + name);	    
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
