/*
 * Lists the task and bug timesheets of one project and opens them for adding or editing.
 * ImageDownload sends the session ids and projectID, then records each returned entry as
 * "task|name" or "bug|name" in hashMap, keyed by its index in json1. onPostExecute rebuilds the
 * task and bug containers from hashMap, and each row's view id is that same index. Clicking a row
 * hands the matching json1 object to Add_Project_timesheets for editing. Picking a project through
 * the filter screen sets projectID and reloads the list.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Project_timesheets extends FragmentActivity implements View.OnClickListener {
	ImageButton imageButton,imageButtons;
	UserSessionManager session;
	String clientid,vendorid,stafid,permission,token,key,loginuser;
	String type;
	Button add1;
	JSONArray json1;
	JSONObject str;
	String status="";
	String client="",name="";
	String URL=globalclass.DomainURL;
	RelativeLayout rel,nodata,backcolor;
	private String EMPLOYEE_SERVICE_URI = URL+"/project/gettimesheetlist";
	private String name1="Project_timesheets Screen";
	/**
	 * Counter for hashMap keys; it restarts at 0 on each load, so key i is entry i of json1.
	 */
	int Id_key=0;
	TextView projects,titles,filter;
	ArrayList<String> str5= new ArrayList<String>();
	ArrayList<String> str6= new ArrayList<String>();
	String foldername="";
	/**
	 * Empty until a project is picked, so the first load sends an empty projectid.
	 */
	String projectID="";
	ArrayAdapter<String> myAdapter;
	ListView listview;
	String colorfeatures;
	LinearLayout bugs,tasks;
	/**
	 * Maps a row index to "type|name", where type is "task" or "bug".
	 */
	HashMap<Integer, String> hashMap=new HashMap<Integer,String>();
	private static final String TAG = Project_timesheets.class.getSimpleName();
	
	private Tracker mTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_timesheets);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		titles=(TextView ) findViewById(R.id.titles);
		 session=new UserSessionManager(getApplicationContext());
		  vendorid=session.getUserDetails().get("id");  
		   stafid=session.getUserDetails().get("sno");
		   permission=session.getUserDetails().get("permi"); 
			clientid=session.getUserDetails().get("clientid");    
			loginuser=session.getUserDetails().get("loginuser");
		 key=session.getUserDetails().get("key"); 
		 token=session.getUserDetails().get("token"); 

		 String colorfea=session.getUserDetails().get("colorfeatures");
		 rel=(RelativeLayout) findViewById(R.id.rel);
		 nodata = (RelativeLayout) findViewById(R.id.nodata);
		 listview= (ListView) findViewById(R.id.listview);
		 backcolor=(RelativeLayout) findViewById(R.id.backcolor); 
		 try {
				JSONObject	jsonobject = new JSONObject(colorfea);
				// The theme here comes from the "Projects" entry of the colorfeatures JSON.
				colorfeatures=jsonobject.getString("Projects");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 
			
			tasks= (LinearLayout) findViewById(R.id.tasks);
			bugs= (LinearLayout) findViewById(R.id.bugs);
			filter= (TextView) findViewById(R.id.filter);
			
			nodata = (RelativeLayout) findViewById(R.id.nodata);
			add1= (Button) findViewById(R.id.add1);
				    backgroundcolor();
				    new ImageDownload().execute("");

			

			
			add1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent main = new Intent(Project_timesheets.this,Add_Project_timesheets.class);
					
					main.putExtra("projectid", projectID);
					main.putExtra("function", "Add");
					// Request code 1 is shared with the edit flow and the project filter, so
					// onActivityResult handles all three the same way.
					startActivityForResult(main, 1);
					
				}
			});		
	  }
	  
	//Back Button
	  public void Back(View v){
		  finish(); 
	  }
	  
	  private void backgroundcolor(){
			if(colorfeatures.equals("blue")){
		    	  rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		      }
		      else  if(colorfeatures.equals("orange")){
		    	  rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		      }
		      else  if(colorfeatures.equals("green")){
		    	  rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		      }
		      else  if(colorfeatures.equals("teal")){
		    	  rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		      }
		      
		     	if(colorfeatures.equals("blue")){
	    	  backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
	      }
	      else  if(colorfeatures.equals("orange")){
	    	  backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
	      }
	      else  if(colorfeatures.equals("green")){
	    	  backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
	      }
	      else  if(colorfeatures.equals("teal")){
	    	  backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
	      }
			}
	  
	  
	  /**
	   * Opens the project picker and waits for its result under request code 1.
	   */
	  public void filter(View v){
		  
			Intent main = new Intent(this,Projects.class);
			
			main.putExtra("type", "");
			

			startActivityForResult(main, 1);
			
		}
	  
	  @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Any OK result for request code 1 shows the add button, hides the filter, replaces
			// projectID with the returned "projectID" extra and reloads.
			if (resultCode == RESULT_OK && requestCode == 1) {
				add1.setVisibility(View.VISIBLE);
				filter.setVisibility(View.GONE);
				projectID = data.getStringExtra("projectID");
				new ImageDownload().execute("");
				}
			
			
		}
	  
	  @Override
		public void onClick(View v) {
		  // The view id set in addItems is the hashMap key and the json1 index of the clicked
		  // entry.
		  int s=v.getId();
		  String data1= hashMap.get(s);
		  // "task|Design" splits into ["task", "Design"]; da[0] becomes the "type" extra.
		  String[] da = data1.split("\\|");
		JSONObject ob = null;
		
			try {
				 // The edit screen gets the raw JSON object at the same index as the clicked row.
				 ob = json1.getJSONObject(s);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		  Intent main = new Intent(Project_timesheets.this,Add_Project_timesheets.class);
			
			main.putExtra("projectid", projectID);
			main.putExtra("type", da[0]);
			
			main.putExtra("function", "Edit");
			
			main.putExtra("data", ob.toString());
			startActivityForResult(main, 1);
		 
		}
		
	  /**
	   * Inflates one row showing s, sets its id to the index i and this activity as its listener,
	   * then places it by type.
	   */
	  private void addItems(String type , String s,int i){
		  
		  LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		  View tableLayout = inflater.inflate(R.layout.bugreport_layout, null);
		  tableLayout.setId(i);		  
		  tableLayout.setOnClickListener(this);
		
		  TextView txtView = (TextView)tableLayout.findViewById(R.id.name);
		  txtView.setText(s);
		  // A type other than "task" or "bug" creates the row but attaches it to neither
		  // container.
		  if(type.equals("task")){tasks.addView(tableLayout);}
		  else if(type.equals("bug")){bugs.addView(tableLayout);}
		  
	  }
	  

	  @Override
		protected void onResume() {
			super.onResume();
		    // Set screen name.
		    Log.i(TAG, "Setting screen name: " + name1);
		    mTracker.setScreenName(name1);
		    		   
		    // Send a screen view.
		    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

	   
	  private class ImageDownload extends AsyncTask<String, String, String> {
	   	ProgressDialog progress;
	  	  	@Override
	  	  	protected void onPreExecute() {
	  	  super.onPreExecute();
	  	  progress = new ProgressDialog(Project_timesheets.this);
	  	  progress.setTitle("CRM"); 
	  	        	progress.setMessage("Loading Please wait ....");
	  	        	progress.setCancelable(false);
	  	        	progress.show();
	  	  }
	  	  
	  	  
	  	  	@Override
	  	  	protected String doInBackground(String... paths) {
	  	  String exceptionOccurred = null;
	  	  try {
	  			 JSONObject jsonobj1 = new JSONObject();
	  	
	  	
	  			 
	  			 jsonobj1.put("venid",vendorid);
	  			 jsonobj1.put("staffid", stafid);
	  			 jsonobj1.put("clientid", clientid);
	  			 jsonobj1.put("projectid", projectID);
	  		String response3 = httpclass.httpclass(Project_timesheets.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
	  		System.out.println(response3);

	  		try{
	  		      			 // Reset before parsing so rows from an earlier project don't remain
	  		      			 // and keys restart at 0.
	  		      			 hashMap.clear();
	  		      			Id_key=0;
	  		Object json = new JSONTokener(response3).nextValue();
	  		// An object response carries only a status, and it becomes the task result so
	  		// onPostExecute can show the no-data view.
	  		if (json instanceof JSONObject){
	  		str=new JSONObject(response3);
	  		status=str.getString("status").toString();
	  		exceptionOccurred = status;
	  		
	  		   }else if (json instanceof JSONArray){


	  		json1 = new JSONArray(response3);
	  		      				
	  				for (int i =0; i < json1.length(); i++) {
	  		      			JSONObject ob = json1.getJSONObject(i);
	  		      			
	  		      			String taskname ;
	  		      		String ty;
	  		      		// A non-empty taskid makes the entry a task named by taskname; otherwise
	  		      		// it is a bug named by bugname.
	  		      		if(!ob.getString("taskid").equals("")){ty="task"; taskname =ob.getString("taskname"); }
	  		      		else  {ty="bug";taskname =ob.getString("bugname");}
	  		      		
	  		      		// The split result is not used, but getString throws when "createdate" is
	  		      		// missing, which ends the load with "Exception".
	  		      		ob.getString("createdate").split(" ");
	  		      	

	  		      		// For example, taskid "" and bugname "Crash" give "bug|Crash".
	  		      		String getTaskname = ty+"|"+taskname; 	      	
	  		      	
	  		      	hashMap.put(Id_key, getTaskname);
	  		      	Id_key ++;

	  				}		      
	  		      			

	  				  			} else {
	  				  				// A response that is neither an object nor an array counts as
	  				  				// a failure.
	  				  				return "Exception";
	  				  			}
	  		  	   
	  		  		}catch (Exception e) {
	  		  				e.printStackTrace();
	  		  				return "Exception";}
	  		  				   		  
	  			} catch (Exception exception) {
	  	        	  exception.printStackTrace();
	   	        	  return "Exception";
	  	  }
	  	  
	  	  return exceptionOccurred;
	  	  	}
	  	  	
	  	  	@Override
	  	  	protected void onPostExecute(String exceptionMessage) {
	  	  		super.onPostExecute(exceptionMessage);
	  	    	progress.dismiss();
				// The no-data view shows only for a "no data" result and is hidden otherwise,
				// including after a successful load.
				nodata.setVisibility("no data".equals(exceptionMessage) ? View.VISIBLE : View.GONE);
				if ("Exception".equals(exceptionMessage)) {
					Toast.makeText(Project_timesheets.this, "Unable to load timesheets", Toast.LENGTH_LONG).show();
				}
				
	  	    	// Both containers are emptied before rebuilding so a reload does not duplicate
	  	    	// rows.
	  	    	tasks.removeAllViews();
				bugs.removeAllViews();

				 for (int key: hashMap.keySet()) {
			        	String TaskDetail= hashMap.get(key);
			        	
			        	// A name that contains "|" keeps only its part before the second pipe,
			        	// because only details[1] is shown.
			        	String[] details = TaskDetail.split("\\|");
			        	String ty=details[0];
			    		String tm=details[1];
			        	
			        	addItems(ty, tm, key);	  

			        	}
				

	  	  	}
	  	  }
	  
}
