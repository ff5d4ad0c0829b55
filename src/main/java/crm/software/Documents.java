/*
 * Lists document folders for the logged-in staff member, optionally narrowed to one project, and
 * opens a folder's contents on tap. A background task sends vendor, staff and project ids to the
 * getfolder endpoint. It builds fresh name and id lists off the main thread, and onPostExecute
 * copies them into the lists the screen uses, so those lists change only on the main thread.
 * Picking a project through filter returns a project id to onActivityResult, which reruns the same
 * task. The navigation bar and background colours come from the session's colour settings.
 */
package crm.software;

import android.app.Activity;
import android.app.ProgressDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Documents extends FragmentActivity {

	TextView projects,titles;
	ListView listview;
	ImageButton imageButtons,imageButton;
	
	JSONObject jsonObject;
	JSONArray json1;
	
	RelativeLayout nodata,backcolor,rel;
	String type, key, token, vendorid, stafid,colorfeatures,permission,loginuser,clientid;
	UserSessionManager session;
	
	private Tracker mTracker;
	private static final String TAG = Documents.class.getSimpleName();
	private String name1 = "Documents Screen";
	String client = "", name = "";
	String URL=globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL + "/project/getfolder";
	/**
	 * projectID starts empty and is sent as is on the first load; it changes only when an OK
	 * result with request code 1 comes back.
	 */
	String status = "",projectID = "";
	/**
	 * Parallel lists: folderNames.get(i) and projectIds.get(i) describe the same row i, and the
	 * click handler relies on this.
	 */
	ArrayList<String> folderNames=new ArrayList<String>();
	ArrayList<String> projectIds=new ArrayList<String>();
	ArrayAdapter<String> myAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.documents);
		
        // Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		
		titles = (TextView) findViewById(R.id.titles);
		
		session = new UserSessionManager(getApplicationContext());
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
        clientid = session.getUserDetails().get("clientid");
        loginuser = session.getUserDetails().get("loginuser");
        key=session.getUserDetails().get("key");
        token=session.getUserDetails().get("token");
        String colorfea=session.getUserDetails().get("colorfeatures");
		
		rel=(RelativeLayout)findViewById(R.id.rel);
		nodata=(RelativeLayout)findViewById(R.id.nodata);
		listview = (ListView) findViewById(R.id.listview);
		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		try {
			// Takes the colour name stored under "Projects" in the session's colour-settings JSON
			// for backgroundcolor to map.
			JSONObject jsonobj = new JSONObject(colorfea);
			colorfeatures = jsonobj.getString("Projects");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		backgroundcolor();
		
		new ImageDownload().execute("");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int i, long position) {
				Intent main=new Intent(Documents.this,Documents_list.class);
				// Passes the row's project id and folder name to Documents_list using request code
				// 1, the same code filter uses, so an OK result from either screen is handled in
				// onActivityResult.
				main.putExtra("projectid",projectIds.get(i));
				main.putExtra("foldername",folderNames.get(i));
				startActivityForResult(main, 1);
			}});
		
	}

	/**
	 * Maps the four recognised names, blue, orange, green and teal, to a matching navigation bar
	 * and page background; any other name leaves the layout's own backgrounds in place.
	 */
	private void backgroundcolor() {
		if(colorfeatures.equals("blue")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}else if (colorfeatures.equals("orange")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}else if (colorfeatures.equals("green")) {			
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}else if (colorfeatures.equals("teal")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		
		if(colorfeatures.equals("blue")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}else if (colorfeatures.equals("orange")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}else if (colorfeatures.equals("green")) {			
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}else if (colorfeatures.equals("teal")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
		
	}

	public void Back(View view) {
		finish();
	}
	
	/**
	 * Opens Projects with an empty type; its OK result supplies the project id used to reload the
	 * folders.
	 */
	public void filter(View view){
		Intent main = new Intent(Documents.this, Projects.class);
		main.putExtra("type", "");
        startActivityForResult(main, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	  super.onActivityResult(requestCode, resultCode, data); 

	  // Both the result code and the request code must match, so a canceled pick leaves projectID
	  // and the list unchanged.
	  if (resultCode == Activity.RESULT_OK && requestCode == 1) {
		  projectID = data.getStringExtra("projectID");
		  new ImageDownload().execute("");
   	  }
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i(TAG, "Setting screen name: " + name1);
		mTracker.setScreenName(name1);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	private class ImageDownload extends AsyncTask<String, String, String> {

		ProgressDialog progress;
		/**
		 * Set only after a full array reply has parsed; while they stay null, onPostExecute keeps
		 * the current lists.
		 */
		ArrayList<String> newNames, newIds;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Documents.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("projectid", projectID);
				// clientid is sent as the fixed string "00", independent of the session's
				// clientid.
				jsonobj1.put("clientid", "00");
				
				String response3=httpclass.httpclass(Documents.this, jsonobj1.toString(), token, key , EMPLOYEE_SERVICE_URI);
				System.out.println(response3);
				
				try {
		            
	                Object jsonss = new JSONTokener(response3).nextValue();
	                
	                // An object reply carries only a status, such as "no data"; it is kept for
	                // onPostExecute, and the folder lists stay as they were.
	                if (jsonss instanceof JSONObject) {
	                	jsonObject = new JSONObject(response3);
						status = jsonObject.getString("status").toString();
	            		
	                }else if (jsonss instanceof JSONArray) {
	                	
	                	
	                	json1 = new JSONArray(response3);
						
						Log.w("TAG", "Json value :" + json1);
						// Rows go into local lists first, so a parse error partway through leaves
						// the shown lists untouched.
						ArrayList<String> names = new ArrayList<String>();
						ArrayList<String> ids = new ArrayList<String>();
						for (int a = 0; a < json1.length(); a++) {
							jsonObject = json1.getJSONObject(a);
							
							String f1 = jsonObject.getString("foldername").toString();
							names.add(f1);
							ids.add(jsonObject.getString("projectid").toString());
						}
						// The lists are published only after every element has parsed. status is
						// reset so that an earlier "no data" no longer hides the new results.
						newNames = names;
						newIds = ids;
						status = "";
					Log.w("Testing", "Values1=" + jsonObject);
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
				
			} catch (Exception e) {
				// Only failures while building the request or during the network call reach this
				// point; onPostExecute never checks the returned value.
				e.printStackTrace();
				return "Exception";
			}
			return null;
		}
		
		

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			
			// Clearing and refilling both lists together keeps them the same length row for row,
			// as the click handler expects.
			if (newNames != null) {
				folderNames.clear();
				folderNames.addAll(newNames);
				projectIds.clear();
				projectIds.addAll(newIds);
			}
			
			// A "no data" status empties the names and shows the empty view; any other status
			// hides the view again, for example after a later filter returns folders.
			if (status.equals("no data")) {
				folderNames.clear();
				nodata.setVisibility(View.VISIBLE);
			}else{
				nodata.setVisibility(View.GONE);
			}
			
			// A new adapter is built over folderNames on every completion, so the list redraws
			// with the current contents.
			myAdapter = new ArrayAdapter<String>(Documents.this, R.layout.listview_img, R.id.fistname,folderNames);
			myAdapter.notifyDataSetChanged();
			listview.setAdapter(myAdapter);
			
		}

	}
}
