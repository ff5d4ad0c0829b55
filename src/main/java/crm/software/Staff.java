/*
 * Shows the logged-in vendor's staff as a list of full names and lets the user open, pick or add
 * staff. On creation, ImageDownload posts vendor, staff and permission values from the session and
 * fills str5 with "first last" names, keeping the raw records in json1. A tap on a name maps the
 * shown string back to its json1 record and either opens Edit_Staff or, when the "fromclass" extra
 * is "bugs", returns that staff member's id and name to the caller. The add button runs
 * ImageDownload1, which opens a web session and, only on status "success", starts Add_staff. The
 * shared status field is set by whichever task last read a reply.
 */
package crm.software;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Staff extends FragmentActivity {

	ListView listView;
	ListView listview1;
	/**
	 * Filled from the session in onCreate, except stafname and staffid, which hold the pick made
	 * in "bugs" mode.
	 */
	String vendorid,stafid,permission,stafname,staffid,token,key,password,username;
	TextView active,exporttxt,archive,allinquiry;
	SearchView search;
	String str7;
	/**
	 * str holds the last object parsed from a reply, and json1 holds the full array of staff
	 * records, in the same order as the names added to str5.
	 */
	JSONObject str;
	JSONArray json1;
	UserSessionManager session;
	RelativeLayout nodata,staff,rel,backcolor;
	String colorfeatures;
	private Tracker mTracker;
	private String name="Staff Screen";
	/**
	 * Both tasks write this field and both onPostExecute methods read it; it starts as "" so the
	 * equals checks there have a non-null receiver when no reply set it.
	 */
	String status="";//Status of the code
	String sessionID;
	private static final String TAG = Staff.class.getSimpleName();
	String URL=globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI =URL+"/staffsandservices/crmstaffdetail"; 
	/**
	 * The session-creation endpoint used by ImageDownload1; EMPLOYEE_SERVICE_URI above returns the
	 * staff list.
	 */
	private String EMPLOYEE_SERVICE_URI1 =(globalclass.CrmAppURL+"/settings/accountdetail.aspx/createsession");

	ArrayAdapter<String> youAdapter;
	ArrayAdapter<String> myAdapter;

	/**
	 * Display names in the order the server returned them, so each name's place lines up with the
	 * record at the same index in json1.
	 */
	ArrayList<String> str5 = new ArrayList<String>();
	ArrayList<String>str6 = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session=new UserSessionManager(getApplicationContext());
		vendorid= session.getUserDetails().get("id");		
		stafid=session.getUserDetails().get("sno");
		permission= session.getUserDetails().get("permi");

		key=session.getUserDetails().get("key");
		token=session.getUserDetails().get("token");
		username= session.getUserDetails().get("name");
		password= session.getUserDetails().get("password");
		String colorfea= session.getUserDetails().get("colorfeatures");

		rel=(RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout) findViewById(R.id.backcolor);
		staff=(RelativeLayout) findViewById(R.id.staff);
		// This local rel shadows the layout field only inside onCreate; the field keeps the view
		// found above.
		JSONObject rel;
		try {
			rel = new JSONObject(colorfea);
			// Takes the "Staff" theme entry; if parsing fails, the exception is printed and
			// colorfeatures stays null.
			colorfeatures=	rel.getString("Staff");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		String fromclass=getIntent().getStringExtra("fromclass");

		listView=(ListView)findViewById(R.id.listview2);
		nodata=(RelativeLayout) findViewById(R.id.nodata);
		// The list loads in the background while the listeners below are attached; json1 is read
		// only when a row is tapped.
		new ImageDownload().execute("");
		
		exporttxt=(TextView) findViewById(R.id.exporttxt);

		staff.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				
					Intent i=new Intent(Staff.this,Inquiry_report.class);
					// Inquiry_report receives its title, the service path to call and the JSON
					// result key to read.
					i.putExtra("Title", "Staff Report");
					i.putExtra("URLname", "/inquiriesreport.svc/staffreport");
					i.putExtra("methodname", "staffreportResult");
					startActivity(i);					
				
			}
		});

		// A missing or empty extra means edit mode and "bugs" means picker mode; any other value
		// attaches no row listener, so taps do nothing.
		if(TextUtils.isEmpty(fromclass)){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v,int s,long l) {
					Intent main=new Intent(Staff.this,Edit_Staff.class);
					// The tapped item is a name string, and the search filter can change row
					// positions, so sourceIndex's result, not s, selects the json1 record.
					main.putExtra("det", json1.optJSONObject(globalclass.sourceIndex(str5, a.getItemAtPosition(s))).toString());
					startActivity(main);
				}
			});
		}
		else if(fromclass.equals("bugs")){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View arg1,int s,long l) {

					Intent returnintent=new Intent(Staff.this,Edit_Bugs.class);
					JSONObject obj = json1.optJSONObject(globalclass.sourceIndex(str5, a.getItemAtPosition(s)));
					// If a key is missing, the exception is printed and stafname and staffid keep
					// their previous values (null on a first pick), which are still returned.
					try {
						String fname= obj.getString("firstname");
						String lname= obj.getString("lastname");
						stafname=fname+" "+lname;
						staffid= obj.getString("staffid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					returnintent.putExtra("stfid", staffid);
					returnintent.putExtra("det", stafname);
					// The caller receives "stfid" and "det" with RESULT_OK, and this screen
					// closes.
					setResult(Activity.RESULT_OK, returnintent);
					finish();
					//finishing activity
				}}
					);
		}


		backgroungcolor();
	}
	/**
	 * Starts the session task; Add_staff is opened only from that task's onPostExecute.
	 */
	public void addbutton(View v){
		new ImageDownload1().execute("");
	}
	//Set the background color //
	private void backgroungcolor() {


		// Three chains set the navigation drawable on rel, the same drawable on staff, and the
		// background drawable on backcolor; a colour other than the four listed leaves all three
		// unchanged.
		if(colorfeatures.equals("blue")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}
		else if(colorfeatures.equals("orange")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}
		else if(colorfeatures.equals("green")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}else if(colorfeatures.equals("teal")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		if(colorfeatures.equals("blue")){
			staff.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}
		else if(colorfeatures.equals("orange")){
			staff.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}
		else if(colorfeatures.equals("green")){
			staff.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}else if(colorfeatures.equals("teal")){
			staff.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		if(colorfeatures.equals("blue")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}
		else if(colorfeatures.equals("orange")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}
		else if(colorfeatures.equals("green")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}else if(colorfeatures.equals("teal")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}
	//Close the Staff Screen //
	public void Back(View v){
		// Opens MainActivity and finishes this screen, so the staff list is not left on the back
		// stack.
		Intent i=new Intent(this,MainActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_staff, menu);
		MenuItem search_item = menu.findItem(R.id.action_search);
		// The SearchView is kept so openSearch can attach its listener once the search item is
		// selected.
		search = (SearchView) search_item.getActionView();		
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean a;
		switch (item.getItemId()) {
		case R.id.action_search:
			openSearch();
			a = true;
			break;

		default:
			a = super.onOptionsItemSelected(item);
			break;
		}
		return a;
	}
	private void openSearch() {

		SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextChange(String newText)
			{
				// Each keystroke refilters the names through the adapter's filter; filtered
				// positions no longer match json1 indices, which is why the click handlers map by
				// value.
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
		// adds Text Change listener to the SearchView
		search.setOnQueryTextListener(textChangeListener);
	}
	/**
	 * A dismissible dialog whose OK button does nothing beyond closing it.
	 */
	protected void alertbox(String title, String mymessage){ 
		new AlertDialog.Builder(this) .setMessage(mymessage) 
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
		Log.i(TAG, "Setting screen name: " + name);
		// A screen view is sent on every resume, not only on creation.
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	private class ImageDownload1 extends AsyncTask<String, String,String>
	{
		/**
		 * Cannot be cancelled, so the user waits until onPostExecute dismisses it on the UI
		 * thread.
		 */
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Staff.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();}
		@Override
		protected String doInBackground(String... params) {
			String strResponse = null;
			HttpURLConnection connection=null;
			try{
				// The request body is JSON with the session's stored name as "emailid" and its
				// password.
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("emailid", username);
				jsonobj1.put("password",  password);
				URL myUrl3 = new URL(EMPLOYEE_SERVICE_URI1);
				connection = (HttpURLConnection)myUrl3.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Accept", "application/x-www-form-urlencoded");
				connection.setRequestProperty("Content-type", "application/json");
				DataOutputStream strJson3 = new DataOutputStream(connection.getOutputStream());
				strJson3.writeBytes(jsonobj1.toString());
				strJson3.close();
				int responseCode1=connection.getResponseCode();
				Log.w("Testing", "responsecode= "+responseCode1);
				String response3="";
				String line3;

				// The lines of the body are joined with no separator, which is enough for a JSON
				// reply.
				Scanner inStream3 = new Scanner(connection.getInputStream());			
				while (inStream3.hasNextLine())
				{						
					line3 =inStream3.nextLine();
					response3+=line3;				
				}
				inStream3.close();

				// The reply must be an object whose "d" string is itself a JSON array, and its
				// first element carries sessionid and status; any other shape lands in the generic
				// catch.
				JSONObject str =  new JSONObject(response3);
				String str1= str.getString("d");
				JSONArray	jsv = new JSONArray(str1);
				JSONObject rec2=jsv.getJSONObject(0);

				sessionID= rec2.getString("sessionid");
				status =rec2.getString("status");                        	               
			}catch(UnknownHostException une){
				strResponse= "no Internet";
			}
			catch (Exception ex) {
				ex.printStackTrace();                    	
				strResponse = "Exception";
			}
			finally {
				// Runs on success and on failure, so the connection is released either way.
				if(connection!=null) connection.disconnect();
			}

			return strResponse;		
		}					
		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
				// Status is checked before the error message; a reply with a status other than
				// "success" and no exception shows nothing.
				if(status.equals("success")){
					Intent main=new Intent(Staff.this,Add_staff.class);
					main.putExtra("sessionID", sessionID);
					startActivity(main);
					finish();
				}
				else if(exceptionMessage != null){
					// "no Internet" becomes the connection message, and any other non-null value
					// becomes the generic failure message.
					alertbox("CRM", exceptionMessage.equals("no Internet") ? "No internet connection" : "Unable to open the staff form");
				}
		}
	}
	private class ImageDownload extends AsyncTask<String, String,String>
	{
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Staff.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();}
		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject  jsonobj1 = new JSONObject();

				// The staff list request carries the vendor id, the logged-in staff id and their
				// permission from the session.
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("permission", permission);

				String response3=httpclass.httpclass(Staff.this,jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response3);

				try {
					// nextValue reveals the top-level JSON type: an object is a status reply such
					// as "no data", and an array is the staff records.
					Object jsonss =  new JSONTokener(response3).nextValue();
					if ( jsonss instanceof JSONObject) {
					str =  new JSONObject(response3);

					status = str.getString("status").toString();					

				}
				else	if ( jsonss instanceof JSONArray){
					json1 = new JSONArray(response3);
					Log.w("TAG", "Json value :"+json1);
					int count=json1.length();
					// Each record gives firstname, a space and lastname, so "Ann" and "Lee" become
					// "Ann Lee"; a record missing a key throws, keeping the names already added
					// and skipping the rest.
					for(int i=0;i<count;i++){
						str = json1.getJSONObject(i);

						String f1=str.getString("firstname").toString();
						String f2=str.getString("lastname").toString();
						String name=f1+" "+f2;
						str5.add(name);
					}
					Log.w("Testing", "Values1="+str);}}
				catch (Exception ex) {
					ex.printStackTrace();
	            	}
			}	
			catch (Exception ex) {
				ex.printStackTrace();                    	
				return "Exception";
			}			
			return null;
		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			// "no data" shows the empty-state layout, and the adapter is still built over whatever
			// names str5 holds.
			if(status.equals("no data")){
				nodata.setVisibility(View.VISIBLE);
				
			}
			// Created here, so search filtering and row taps only work once this task has
			// finished.
			myAdapter = new ArrayAdapter<String>(Staff.this,R.layout.listview,R.id.fistname ,str5);
			listView.setAdapter(myAdapter);

		}
	}			
}
