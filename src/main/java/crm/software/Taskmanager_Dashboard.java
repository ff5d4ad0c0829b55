/*
 * Shows nine task-manager counters for the logged-in user. onCreate reads the session and resolves
 * the theme colour from the TaskManager entry of colorfeatures, or else the general colour. It
 * paints the header and background, then starts ImageDownload to post the vendor and staff ids to
 * the dashboard service. Only an object reply whose status is "success" fills the counter text
 * views in onPostExecute. A failed request, or a reply that sets no status, shows a toast instead.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Taskmanager_Dashboard extends FragmentActivity {

	UserSessionManager session;
	/**
	 * tx_1 to tx_9 receive the reply's counters in the order assigned in onPostExecute.
	 */
	TextView tx_1,tx_2,tx_3,tx_4,tx_5,tx_6,tx_7,tx_8,tx_9;
	String vendorid,loginuser,stafid,token,status;
	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL+"/task/dashboard";
	Button task,team,dashboard,projects,monthly_view;
	JSONObject jsonObject;
	String key,permission,colorfeatures;
	RelativeLayout rel,backcolor;
	private static final String TAG =mainInquiry.class.getSimpleName();
	private Tracker mTracker;
	private String name="TaskManager Screen";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskmanager__dashboard);
		// Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		// User session manager
		session = new UserSessionManager(getApplicationContext());
		// get user data from session
		HashMap<String, String> user = session.getUserDetails();
		loginuser = user.get("loginuser");
		key = user.get("key");
		token = user.get("token");
		vendorid = user.get("id");
		stafid = user.get("sno");
		permission = user.get("permi");
		String colorfea = user.get("colorfeatures");
		String color = user.get("color");
		rel=(RelativeLayout)findViewById(R.id.rel);
		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		// The catch takes any Exception, so colorfea that is absent or unparsable also falls back
		// to color.
		try {

			JSONObject jscolorfea = new JSONObject(colorfea);	
			if(jscolorfea.has("TaskManager"))
			{
				colorfeatures = jscolorfea.getString("TaskManager");
			}
			else
			{
				colorfeatures = color;
			}

		

		} catch (Exception e1) {
			e1.printStackTrace();
			colorfeatures = color;
		}

		tx_1 = (TextView)findViewById(R.id.tx_1);
		tx_2 = (TextView)findViewById(R.id.tx_2);
		tx_3 = (TextView)findViewById(R.id.tx_3);
		tx_4 = (TextView)findViewById(R.id.tx_4);
		tx_5 = (TextView)findViewById(R.id.tx_5);
		tx_6 = (TextView)findViewById(R.id.tx_6);
		tx_7 = (TextView)findViewById(R.id.tx_7);
		tx_8 = (TextView)findViewById(R.id.tx_8);
		tx_9 = (TextView)findViewById(R.id.tx_9);

		backgroungcolor();
		new ImageDownload().execute("");
	}
	private void backgroungcolor() {
		// colorfeatures is null when neither source gave a value, and returning early avoids
		// calling equals on it.
		if(colorfeatures == null)
		{
			return;
		}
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
	 * Starts MainActivity explicitly before finishing, rather than just returning to whatever
	 * screen lay beneath.
	 */
	public void Back(View v) {		
		Intent i = new Intent(Taskmanager_Dashboard.this, MainActivity.class);
		startActivity(i);
		finish();
	}	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		protected void onPreExecute() {
			super.onPreExecute();         	
			progress = new ProgressDialog(Taskmanager_Dashboard.this);			
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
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

				String response3 = httpclass.httpclass(Taskmanager_Dashboard.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);

				System.out.println(response3);
				// Parse errors here are only logged and leave strReturn null, so onPostExecute
				// detects them through status staying null.
				try {
					Object jsonss = new JSONTokener(response3).nextValue();
					if (jsonss instanceof JSONObject)
					{
						jsonObject = new JSONObject(response3);
						status = jsonObject.getString("status").toString();
					}
					else if(jsonss instanceof JSONArray)
					{
						// An array reply is only logged. It leaves status unset, which
						// onPostExecute treats as a failure.
						JSONArray json1 = new JSONArray(response3);
						Log.w("TAG", "Json value :" +json1);				
					}
				}catch (Exception e) {
					e.printStackTrace();
				}						
			} catch (Exception e) {
				e.printStackTrace();
				// Only a failure while building or sending the request reaches this catch.
				strReturn = "Exception";
			}

			return strReturn;
		}
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			if("success".equals(status))
			{
				// Each getString throws when its key is absent, which stops the remaining
				// assignments. For example, a reply lacking "hold" fills tx_1 to tx_4 and leaves
				// tx_5 to tx_9 as they were.
				try {
					tx_1.setText(jsonObject.getString("totalmember").toString());
					tx_2.setText(jsonObject.getString("totalprojects").toString());
					tx_3.setText(jsonObject.getString("activate").toString());
					tx_4.setText(jsonObject.getString("completed").toString());
					tx_5.setText(jsonObject.getString("hold").toString());
					tx_6.setText(jsonObject.getString("pending").toString());
					tx_7.setText(jsonObject.getString("notassigned").toString());
					tx_8.setText(jsonObject.getString("assignedtome").toString());
					tx_9.setText(jsonObject.getString("taskwithoutproject").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}					
			}
			else if("Exception".equals(exceptionMessage) || status == null)
			{
				// Reached on a request failure or when no status was read. A non-null status other
				// than success, with no failure, shows neither counters nor a toast.
				Toast.makeText(Taskmanager_Dashboard.this, "Unable to load dashboard, please try again", Toast.LENGTH_LONG).show();
			}		
		}
	}
}
