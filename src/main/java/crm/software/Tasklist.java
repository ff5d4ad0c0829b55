/*
 * Shows the current user's task titles for one status in a list. onCreate reads session
 * credentials and the screen's theme colour, wires the header buttons, then starts ImageDownload,
 * which posts the vendor id, staff id and the "status" extra to the task service off the UI
 * thread. An array reply fills json1 and titleList. An object reply only sets status.
 * onPostExecute binds titleList to the ListView and shows the no-data panel when status is "no
 * data". Tapping row n sends element n of json1 to EditTask, so titleList and json1 must keep the
 * same order.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Tasklist extends FragmentActivity {
	JSONObject jsonObject;
	/**
	 * json1 holds the last task array from the server, and list row positions index straight into
	 * it.
	 */
	JSONArray json1,json2,filterjson;
	private static final String TAG =Add_Inquiry.class.getSimpleName();
	private Tracker mTracker;
	private String name="Tasklist Screen";
	RelativeLayout rel,backcolor,nodata,cust;
	TextView titles,noDataText;
	ImageButton imageButton,imageButtons;
	ArrayAdapter<String> youAdapter;
	ArrayAdapter<String> myAdapter;
	UserSessionManager session;
	String vendorid,loginuser,title="",clientid,stafid,token,unusedText,key;
	String client ="";
	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL+"/task/gettask";
	private String METHODNAME = "gettaskResult";
	String permission,colorfeatures,status1;
	ListView listView;
	/**
	 * Starts empty so the equals check in onPostExecute still works when the reply was an array or
	 * the request failed; only an object reply sets it.
	 */
	String status="";
	/**
	 * Filled on the background thread in the same order as json1, then handed to the adapter in
	 * onPostExecute.
	 */
	ArrayList<String> titleList = new ArrayList <String>();
	ArrayList<String> secondList = new ArrayList <String>();
	ArrayList<String> debugList = new ArrayList <String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tasklist);
		// Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		titles= (TextView)findViewById(R.id.titles);
		// User session manager  
		session = new UserSessionManager(getApplicationContext());

		// get user data from session
		HashMap<String, String> user = session.getUserDetails();

		key = user.get("key");
		token = user.get("token");
		vendorid = user.get("id");
		stafid = user.get("sno");
		permission = user.get("permi");
		clientid= user.get("clientid");
		loginuser = user.get("loginuser");
		String colorfea = user.get("colorfeatures");
		rel=(RelativeLayout)findViewById(R.id.rel);
		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		// colorfea is a JSON object keyed by screen, and only its Task entry is used here. A
		// missing key or unparsable text throws JSONException, which leaves colorfeatures empty so
		// backgroungcolor applies no drawable.
		try {
			JSONObject jscolorfea = new JSONObject(colorfea);
			colorfeatures = jscolorfea.getString("Task");
		} catch (JSONException e1) {
			e1.printStackTrace();
			colorfeatures = "";
		}
		imageButton = (ImageButton) findViewById(R.id.imageButton);
	    imageButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	Intent i = new Intent(Tasklist.this, All_Task.class);        
	    	    startActivity(i);
	        }
	    });
	    imageButtons = (ImageButton) findViewById(R.id.imageButtons);
	    imageButtons.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	Intent i = new Intent(Tasklist.this, Addtask.class);        
	    	    startActivity(i);
	           
	        }
	    });	
		Intent main = getIntent();
		// The Title and status extras come from the calling screen; status1 is sent as the status
		// filter in the request.
		title = main.getStringExtra("Title");	
		status1 = main.getStringExtra("status");
		titles.setText(title);
		
		listView = (ListView) findViewById(R.id.listview);		
		nodata=(RelativeLayout)findViewById(R.id.nodata);
		// The request runs asynchronously, so the list stays empty until onPostExecute sets the
		// adapter.
		new ImageDownload().execute("");
		backgroungcolor();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent main = new Intent(Tasklist.this, EditTask.class);
				// arg2 is the tapped row's position. Because titleList was built in json1's order,
				// the same index picks the matching task object, which is serialized to a string
				// for the edit screen.
				main.putExtra("det", json1.optJSONObject(arg2).toString());
				main.putExtra("move", "Move to active:");
				startActivity(main);
			}  
        });
	}
	/**
	 * Picks matching navigation-bar and background drawables for the four known colour names; any
	 * other value, including empty, leaves the layout's own backgrounds in place.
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

	/**
	 * Simply finishes, returning to whichever screen started this list.
	 */
	public void Back(View v) {
		finish();
	}
	/**
	 * Shows a dismissible dialog whose OK button only closes it.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this)
		.setMessage(mymessage)
		.setTitle(title)
		.setCancelable(true)

		.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
				
		})

		.show();	
	}
	/**
	 * Reports a screen view each time the activity comes to the foreground, not only when it is
	 * first created.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	
	/**
	 * Fetches and parses the task list. The returned string is null on success and "Exception" on
	 * any failure, and onPostExecute reads it.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		protected void onPreExecute() {
			super.onPreExecute();		
			progress = new ProgressDialog(Tasklist.this);			
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// The non-cancelable dialog blocks the screen until onPostExecute dismisses it.
			progress.setCancelable(false);
			progress.show();			
		}


		@Override
		protected String doInBackground(String... params) {
			String strReturn = null;

			try {	

				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("status",status1);
				String response3 = httpclass.httpclass(Tasklist.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);

				System.out.println(response3);
				try {
					// nextValue reads only the first value, which tells an object reply (a status
					// message) apart from an array reply (the tasks) before the full parse.
					Object jsonss = new JSONTokener(response3).nextValue();
					if (jsonss instanceof JSONObject)
					{
						jsonObject = new JSONObject(response3);
						status = jsonObject.getString("status").toString();

					}	
					else if(jsonss instanceof JSONArray)
					{
						json1 = new JSONArray(response3);
						Log.w("TAG", "Json value :" + json1);					
						int count = json1.length();
						for(int i=0;i<count;i++)
						{
							// Each element must have a title, or getString throws. The catch below
							// then marks the load as failed, and titles already added stay in
							// titleList. Example: with three tasks where the second lacks a title,
							// one title is listed and the error alert is shown.
							jsonObject = json1.getJSONObject(i);	
							String f1 = jsonObject.getString("title").toString();
							titleList.add(f1);
						}

						System.out.println("hiii "+ debugList);
						Log.w("Testing", "Values1=" + jsonObject);
					}
					else
					{
						// A reply that is neither an object nor an array, such as a bare string,
						// counts as a failure.
						strReturn = "Exception";
					}
				}catch (Exception e) {
					e.printStackTrace();
					strReturn = "Exception";
				}						
			} catch (Exception e) {
				e.printStackTrace();
				strReturn = "Exception";
			}
			return strReturn;
		}

		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			if("Exception".equals(exceptionMessage))
			{
				alertbox("CRM", "Unable to load tasks. Please try again.");
			}

			// Checked even after an error, since status may still hold its initial empty value.
			if(status.equals("no data"))
			{
				nodata.setVisibility(View.VISIBLE);
			}
			// The adapter is always rebuilt, so an empty titleList just gives an empty list.
			myAdapter = new ArrayAdapter <String>(Tasklist.this, R.layout.listview, R.id.fistname, titleList); 
			listView.setAdapter(myAdapter);
		}
	}
}
