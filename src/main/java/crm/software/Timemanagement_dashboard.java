/*
 * Shows a time-tracking dashboard that switches between a per-member and a per-project breakdown.
 * onCreate reads the vendor id, token and key from the stored session and starts an ImageDownload
 * task. Each tab click sets the shared mode field and starts a new task. The task posts the vendor
 * id and mode to the dashboard endpoint off the UI thread and stores the reply: an array goes into
 * json1, and an object's status goes into status. Back on the UI thread it hands json1 to
 * setdatas_member or setdatas_project according to mode, and json1 and status are reset at the
 * start of every run.
 */
package crm.software;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;

public class Timemanagement_dashboard extends FragmentActivity {
	private static final String TAG = Timemanagement_dashboard.class.getSimpleName();
	private Tracker mTracker;
	private String name="Timemanagement_dashboard Screen";
	UserSessionManager session;
	String vendorid,URL=globalclass.DomainURL;
	/**
	 * Built once when the activity is constructed, so the endpoint is DomainURL followed by
	 * "/invoice/dashboard".
	 */
	private String EMPLOYEE_SERVICE_URI = URL+"/invoice/dashboard";
	String token,key;
	/**
	 * status holds the "status" of an object reply. mode, "member" or "project", picks both the
	 * request's mode and the renderer, and it starts as "member" to match the first load.
	 */
	String status="",mode="member";
	String colorfeatures;
	String active;
	/**
	 * Latest array reply; null until a load returns a JSON array.
	 */
	JSONArray json1;
	TextView members,projects,total_hv,total_hvpast,total_projects,total_members;
	RelativeLayout nodata,cust,remembers,reprojects,rel,backcolor;
	LinearLayout add_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timemanagement_dashboard);
		
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		
		session=new UserSessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		key=user.get(UserSessionManager.key);
		token = user.get(UserSessionManager.Token_ID);
		vendorid=user.get(UserSessionManager.KEY_ID);
		String colorfea=user.get(UserSessionManager.KEY_colorfeatures);
		
		rel=(RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout) findViewById(R.id.backcolor);
		// The stored color features are a JSON string: the "Track" entry is used when present,
		// otherwise "blue"; if parsing throws, colorfeatures stays null.
		try {
			JSONObject jscolorfea=new JSONObject(colorfea);
			if(jscolorfea.has("Track")){
				colorfeatures=jscolorfea.getString("Track");
			}
			else{
				colorfeatures="blue";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nodata=(RelativeLayout) findViewById(R.id.nodata);
		members=(TextView) findViewById(R.id.members);
		projects=(TextView) findViewById(R.id.projects);
		remembers=(RelativeLayout) findViewById(R.id.remembers);
		reprojects=(RelativeLayout) findViewById(R.id.reprojects);
		total_hv=(TextView) findViewById(R.id.total_hv);
		total_hvpast=(TextView) findViewById(R.id.total_hvpast);
		total_projects=(TextView) findViewById(R.id.total_projects);
		total_members=(TextView) findViewById(R.id.total_members);
		add_view=(LinearLayout) findViewById(R.id.add_view);
		
		// Members tab: marks itself with the top drawable, clears the projects tab's background,
		// swaps the two text colors, then reloads in member mode.
		remembers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				remembers.setBackground(getResources().getDrawable(R.drawable.top));
				reprojects.setBackgroundResource(0);
				members.setTextColor(Color.WHITE);
				projects.setTextColor(Color.BLUE);
				mode="member";
				new ImageDownload().execute("");
			}
		});
		
		// Projects tab mirrors the members tab and reloads in project mode.
		reprojects.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				remembers.setBackgroundResource(0);
				reprojects.setBackground(getResources().getDrawable(R.drawable.top));
				members.setTextColor(Color.BLUE);
				projects.setTextColor(Color.WHITE);
				mode="project";
				new ImageDownload().execute("");
			}
		});
		// The first load runs in member mode because mode starts as "member".
		new ImageDownload().execute("");
		
	}
	
	/**
	 * Takes a View so it can serve as a click handler; it only closes the screen.
	 */
	public void Back(View v){
		finish();
	}

	//SET DATAS_MEMBER
		private void setdatas_member(final JSONArray json1) { 
			try {
				// Only the first element of the array reply is read. The totals are shown whatever
				// the status, but rows are rebuilt only when status is "success", so otherwise the
				// earlier rows stay on screen.
				JSONObject object=json1.getJSONObject(0);
				total_hv.setText(object.getString("hourtoday").toString());
				total_hvpast.setText(object.getString("hourpast").toString());
				total_projects.setText(object.getString("totalprojects").toString());
				total_members.setText(object.getString("totalmember").toString());
				if(object.getString("status").toString().equals("success"))
				{
					// Clearing first keeps rows from piling up across reloads: a "member" array of
					// 3 entries always leaves exactly 3 rows.
					add_view.removeAllViews();
					JSONArray jsonArray=object.getJSONArray("member");
					for(int i=0;i<jsonArray.length();i++)
					{
						JSONObject jsonobj=jsonArray.getJSONObject(i);
						LayoutInflater inflater=getLayoutInflater();
						// Each entry inflates its own row; with a null parent the row is attached
						// only by the addView below.
						View v1=inflater.inflate(R.layout.timemanagement_dashboardview, null);
						TextView txt1=(TextView) v1.findViewById(R.id.txt1);
						txt1.setText("Member : ");
						TextView txt2=(TextView) v1.findViewById(R.id.txt2);
					
						TextView etxt1=(TextView) v1.findViewById(R.id.etxt1);
						TextView etxt2=(TextView) v1.findViewById(R.id.etxt2);
						TextView etxt3=(TextView) v1.findViewById(R.id.etxt3);
						
						etxt1.setText(jsonobj.getString("member").toString());
						etxt2.setText(jsonobj.getString("lastworked").toString());
						etxt3.setText(jsonobj.getString("timeworked").toString());
						
						add_view.addView(v1);
						
					}
					
				}
			} catch (JSONException e) {
			e.printStackTrace();
			}
		}
	/**
	 * Same flow as the member view, but it reads "timeproject" and hides txt2 and etxt2, because a
	 * project row carries only a name and the time worked.
	 */
	private void setdatas_project(final JSONArray json1) { 
		try {
			JSONObject object=json1.getJSONObject(0);
			total_hv.setText(object.getString("hourtoday").toString());
			total_hvpast.setText(object.getString("hourpast").toString());
			total_projects.setText(object.getString("totalprojects").toString());
			total_members.setText(object.getString("totalmember").toString());
			if(object.getString("status").toString().equals("success"))
			{
				add_view.removeAllViews();
				JSONArray jsonArray=object.getJSONArray("timeproject");
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject jsonobj=jsonArray.getJSONObject(i);
					LayoutInflater inflater=getLayoutInflater();
					View v1=inflater.inflate(R.layout.timemanagement_dashboardview, null);
					TextView txt1=(TextView) v1.findViewById(R.id.txt1);
					txt1.setText("Project : ");
					TextView txt2=(TextView) v1.findViewById(R.id.txt2);
					txt2.setVisibility(View.GONE);
					TextView etxt1=(TextView) v1.findViewById(R.id.etxt1);
					TextView etxt2=(TextView) v1.findViewById(R.id.etxt2);
					etxt2.setVisibility(View.GONE);
					TextView etxt3=(TextView) v1.findViewById(R.id.etxt3);
					
					etxt1.setText(jsonobj.getString("project").toString());
					etxt3.setText(jsonobj.getString("timeworked").toString());
					
					add_view.addView(v1);
					
				}
				
			}
		} catch (JSONException e) {
		e.printStackTrace();
		}
	}
//AsyncTask that loads the dashboard data
	private class ImageDownload extends AsyncTask<String, String, String> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both of which run on the UI
		 * thread.
		 */
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Timemanagement_dashboard.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// Not cancelable, so the modal dialog stays up over the tabs for the whole request.
			progress.setCancelable(false);
			progress.show();
		}

    	@Override
    	protected String doInBackground(String... params) {
    		String exceptionMessage=null;
    		// Cleared on each run so that a leftover array or status from an earlier load is never
    		// rendered for this one.
    		json1=null;
    		status="";
    		try {
    			JSONObject jsonobj1=new JSONObject();
    			jsonobj1.put("venid", vendorid);
    			if(mode.equals("member"))
    				jsonobj1.put("mode", "member");
    			else
    				jsonobj1.put("mode", "project");
    			String response3 = httpclass.httpclass(Timemanagement_dashboard.this,jsonobj1.toString(), token, key,EMPLOYEE_SERVICE_URI);
				System.out.println(response3);
				try{
					// Peeking at the first value decides the reply's shape. An object such as
					// {"status":"no data"} only sets status and leaves json1 null; an array such
					// as [{"status":"success",...}] becomes json1.
					Object json = new JSONTokener(response3).nextValue();
					if (json instanceof JSONObject){
						JSONObject jObj = new JSONObject(response3);
						status = jObj.getString("status").toString();
						
					}else if (json instanceof JSONArray){
						
						json1 = new JSONArray(response3);   
						 Log.w("TAG", "Json value :" + json1);
					}
			}
				catch(Exception e)
				{
					e.printStackTrace();
					exceptionMessage="Exception";
				}
    			
			} catch (Exception e) {
				e.printStackTrace();
				exceptionMessage="Exception";
			}
    		// null means the request and parse finished without throwing; "Exception" otherwise.
    		return exceptionMessage;
    	}
		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			// nothing was loaded: no entries yet ("no data"), or the request failed
			if(exceptionMessage != null || json1 == null) {
				add_view.removeAllViews();
				if(!status.equals("no data"))
					Toast.makeText(Timemanagement_dashboard.this, "Unable to load data", Toast.LENGTH_SHORT).show();
				return;
			}
			// mode is read again here to pick the renderer that matches the request that was sent.
			if(mode.equals("member"))
				setdatas_member(json1);
			else
				setdatas_project(json1);
		}
	}

}
