/*
 * Lists the bugs of one project, or of a milestone when opened for one, and lets the user add or
 * edit bugs. onCreate reads session values and intent extras. ImageDownload then posts them to the
 * getbugs endpoint, keeps the array response in json1 and its titles in titleList, and binds the
 * titles to the list. Choosing a project through the filter screen stores its id, reveals the add
 * and report controls and reloads the list. Row taps send the matching json1 element to Edit_Bugs.
 */
package crm.software;

import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Project_Bugs extends FragmentActivity{
	ArrayAdapter<String> myAdapter;
	UserSessionManager session;
	ListView listview;
	String vendorid,stafid,permission,token,key,colorfeatures;
	JSONObject currentObject;
	JSONArray json1;
	RelativeLayout reports,nodata,rel,backcolor;
	TextView filter;
	private Tracker mTracker;
	Button add1;
	private String name1 = "Project Bugs Screen";
	String URL = globalclass.DomainURL, status="";
	private String EMPLOYEE_SERVICE_URI = URL+"/project/getbugs";
	ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * Both ids start empty and are sent as they are until a milestone launch or the filter screen
	 * sets them.
	 */
	String projectID="",milestoneid="";
	private static final String TAG = Project_Bugs.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project__bugs);
		session = new UserSessionManager(getApplicationContext());
		vendorid=session.getUserDetails().get("id");
		stafid=session.getUserDetails().get("sno");
		permission=session.getUserDetails().get("permi");
		key=session.getUserDetails().get("key");
		token=session.getUserDetails().get("token");
		listview = (ListView)findViewById(R.id.listview);
		filter =(TextView)findViewById(R.id.filter);
		nodata =(RelativeLayout)findViewById(R.id.nodata);
		reports =(RelativeLayout)findViewById(R.id.reports);
		add1=(Button)findViewById(R.id.add1);
		// Obtain the shared Tracker instance.
	    GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
	    mTracker = application.getDefaultTracker();
	    rel = (RelativeLayout)findViewById(R.id.rel);
		backcolor = (RelativeLayout)findViewById(R.id.backcolor);
		String colorfea=session.getUserDetails().get("colorfeatures");
		try {
			JSONObject jobj = new JSONObject(colorfea);
			// Bug screens use the "Projects" theme entry of the colorfeatures JSON.
			colorfeatures=jobj.getString("Projects");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    Intent main = getIntent();  
	    // The launching intent must carry a "types" extra. Only "milestone" supplies the milestone
	    // and project ids; any other value leaves both empty for the first load.
	    if(main.getStringExtra("types").equals("milestone")){
	    	milestoneid=	main.getStringExtra("milestoneid");
	    	projectID=	main.getStringExtra("projid");
	    }
		ImageDownload objj = new ImageDownload();
		objj.execute("");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) { 
					Intent intent1 = new Intent(Project_Bugs.this, Edit_Bugs.class);
					intent1.putExtra("projid","");
					// position indexes json1 because titleList is filled from json1 in the same
					// order. projid is always sent empty here, whatever projectID holds.
					intent1.putExtra("det",  json1.optJSONObject(position).toString());
					startActivity(intent1);
            }
		});
		add1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Project_Bugs.this, Add_Bugs.class);
				// Passes the current projectID, which is empty until a milestone launch or a
				// project choice from the filter screen.
				intent.putExtra("projid", projectID);
				startActivity(intent);
			}});
		backgroundcolor();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name1);
		mTracker.setScreenName(name1);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	private void backgroundcolor() {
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
	public void Back(View v)
	{
		// Only closes this screen, returning to whichever activity opened it.
		this.finish();
	}
	public void bugreports(View v)
	{
		Intent main = new Intent(this,bugreports.class);
		main.putExtra("projectid",projectID);
		startActivity(main);
	}
	/**
	 * Opens the project picker with request code 1, which onActivityResult matches to pick up the
	 * chosen id.
	 */
	public void filter(View v)
	{
		Intent main = new Intent(this, Projects.class);
		main.putExtra("type","");
		startActivityForResult(main, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick with request code 1 switches the screen to project mode. The add
		// button and reports show, the filter prompt hides, and the list reloads for the projectID
		// extra of data.
		if(resultCode == RESULT_OK)
		{
		if (requestCode == 1) 
		{
			add1.setVisibility(View.VISIBLE);
			reports.setVisibility(View.VISIBLE);
			filter.setVisibility(View.GONE);
			projectID= data.getStringExtra("projectID");
			ImageDownload objj = new ImageDownload();
			objj.execute("");
		}
		}
	}

	private class ImageDownload extends AsyncTask<String, String, String> { 
		ProgressDialog progress;
		ArrayList<String> titles = new ArrayList<String>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			status = "";
			progress = new ProgressDialog(Project_Bugs.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}
		@Override
		protected String doInBackground(String... params1) {
			try{
			JSONObject jsonobj =new JSONObject();
			jsonobj.put("venid",vendorid);
			jsonobj.put("staffid",stafid);
			jsonobj.put("projectid",projectID);
			// The client id is fixed at "00", and milestoneid is empty unless the screen was
			// opened for a milestone.
			jsonobj.put("clientid","00");
			jsonobj.put("milestoneid", milestoneid);
			 String response3 =httpclass.httpclass(Project_Bugs.this,jsonobj.toString(),token,key,EMPLOYEE_SERVICE_URI) ;
			  System.out.println(response3);
			  try{ 
			  	  Object json = new JSONTokener(response3).nextValue();  
				  // Titles are gathered in titles and copied into titleList on the UI thread, so a
				  // reload replaces the previous titles. json1 is replaced only when the new response
				  // is an array.
				  if (json instanceof JSONObject){
						currentObject = new JSONObject(response3);
						status = currentObject.getString("status").toString();			  
					  }else if (json instanceof JSONArray){      
						  json1 =  new JSONArray(response3);
						  Log.w("TAG", "Json value :" + json1);
						  int count = json1.length();
						  // A record missing "title" throws, ending the loop with the titles
						  // gathered so far.
						  for (int i = 0; i < count; i++) {	
								currentObject = json1.getJSONObject(i);
								String f1 = currentObject.getString("title").toString();
								titles.add(f1);
						  }
						Log.w("Testing", "Values1=" + currentObject);
					  }
				  }catch(Exception e){
				  e.printStackTrace();
				  }
				  // null marks success; onPostExecute does not read the result.
				  return null;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					return "Exception";
				} catch (Exception e1) {
					e = e1;
				}
			}
			return "";
		}
	
		protected void onPostExecute(String exceptionMessage) {
		super.onPostExecute(exceptionMessage);
		progress.dismiss();
		if(status.equals("no data")){
			nodata.setVisibility(View.VISIBLE);
		}else{
			nodata.setVisibility(View.GONE);
		}
		titleList.clear();
		titleList.addAll(titles);
		// A new adapter is built on each run, so the list always shows the current titleList. The
		// nodata view is shown or hidden here on each run.
		myAdapter = new ArrayAdapter<String>(Project_Bugs.this,R.layout.listview,R.id.fistname
			    , titleList);
		myAdapter.notifyDataSetChanged();
		listview.setAdapter(myAdapter);
	}}

}
