/*
 * An Android screen for editing one bug record. It reads the bug as a JSON string from the
 * launching intent, fills the form, and lets the user change the assignee, severity, status and
 * milestone through other activities whose results return via onActivityResult; the due date comes
 * from a date picker dialog. Tapping update checks the required fields, then a background task
 * posts all fields as JSON to the updatebug endpoint. On a "success" status it opens the project's
 * bug list and closes. Session values read once in onCreate (vendor id, staff id, key, token,
 * colour theme) feed both the request and the background colours.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Edit_Bugs extends FragmentActivity {
	private static final String TAG = Edit_Bugs.class.getSimpleName();
	private Tracker mTracker;
	/**
	 * Screen name sent to the analytics tracker each time the activity resumes.
	 */
	private String name1 = "Edit Bugs Screen";
	
	/**
	 * Flag that setDate sets to "sdate"; showDate writes into the due date field only when it
	 * holds that value.
	 */
	String date = "";
	EditText title,description,assigned,severity,milestone,duedate,status1;

	ImageButton add;
	TextView update1;
	JSONObject obj,obj1;
	JSONArray json1;
	JSONObject str;
	ListView  listview;
	RelativeLayout nodata;
	ArrayAdapter<String> myAdapter;
	
	/**
	 * Snapshot of the form text taken when update is tapped; the background task reads these
	 * rather than the views.
	 */
	String  _title,_description,_assigned,_severity,_milestone,_duedate,_status;
	/**
	 * The ids come from the intent JSON in findid and are replaced when the assignee or milestone
	 * picker returns.
	 */
	String bugid,projectid,assignid,assignname,vendorid,stafid;
	String milname,milid;
	UserSessionManager  session;
	/**
	 * Filled by the background task from the server's reply; onPostExecute compares it with
	 * "success" and "data missing".
	 */
	String status = "";
	/**
	 * str5 receives milestone names when the server replies with a JSON array.
	 */
	ArrayList<String> str5 = new ArrayList<>();
	ArrayList<String> str6 = new ArrayList<>();
	String permission,key,token;
	RelativeLayout rel;
	LinearLayout backcolor;
	String colorfeatures;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit__bugs);
		
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		
		session = new UserSessionManager(getApplicationContext());
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		rel = (RelativeLayout)findViewById(R.id.rel);
		backcolor = (LinearLayout)findViewById(R.id.backcolor);
		String colorfea = session.getUserDetails().get("colorfeatures");
		JSONObject miscellaneous;
		try {
			// The session stores the colour theme as JSON; only its "Projects" entry is used here,
			// by backgroundcolor.
			miscellaneous = new JSONObject(colorfea);
			colorfeatures = miscellaneous.getString("Projects");
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		// findid assigns the EditText fields, so it must run before the listeners below are
		// attached to them.
		findid();
	update1 = (TextView)findViewById(R.id.update1);
	update1.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			_title = title.getText().toString();
			_description = description.getText().toString();
			_assigned = assigned.getText().toString();
			_severity = severity.getText().toString();
			_milestone = milestone.getText().toString();
			_duedate = duedate.getText().toString();
			_status = status1.getText().toString();
			
			// Checks run in the order title, severity, due date, status; only the first empty one
			// is reported and focused. Description, assignee and milestone may be left empty.
			if(_title.equals("")){
	    		alertbox("Message","enter the Title");
	    		title.requestFocus();
	    	}
			else if(_severity.equals("")){
	    		alertbox("Message","enter the Severity");
	    		severity.requestFocus();
	    	}
			else if(_duedate.equals("")){
	    		alertbox("Message","enter the Due date");
	    		duedate.requestFocus();
	    	}
			else if(_status.equals("")){
	    		alertbox("Message","enter the Status");
	    		status1.requestFocus();
	    	}
			else{
				// The argument is ignored by doInBackground, which reads the snapshot fields
				// instead.
				new ImageDownload().execute("");
			}
			
		}
	});
	
	// Request codes 11 to 14 tell the picker results apart in onActivityResult.
	assigned.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(Edit_Bugs.this,Staff.class);
			i.putExtra("fromclass", "bugs");
			startActivityForResult(i, 11);
		}
	});
	
	severity.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(Edit_Bugs.this,Bugs_severity.class);
			i.putExtra("from", "sevclas");
			startActivityForResult(i, 12);
		}
	});
	
	status1.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(Edit_Bugs.this,Bugs_severity.class);
			i.putExtra("from", "status");
			startActivityForResult(i, 13);
		}
	});
	
	milestone.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(Edit_Bugs.this,Milestone.class);
			// Passes the project id so the milestone picker can offer this project's milestones.
			i.putExtra("projid", projectid);
			startActivityForResult(i, 14);
		}
	});
	
	backgroundcolor();
   }
	
	/**
	 * Opens the log-hours screen for this bug, passing both the bug id and the project id.
	 */
	public void loghours(View v){
		Intent main = new Intent(this,loghours.class);
		main.putExtra("bugid", bugid);
		main.putExtra("projectid", projectid);
		startActivity(main);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name1);
		mTracker.setScreenName(name1);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * Maps the theme name to matching header and body drawables; any other value leaves the
	 * layout's own backgrounds.
	 */
	private void backgroundcolor() {
		if(colorfeatures.equals("blue")){
  			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}
		else if(colorfeatures.equals("orange")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}
		else if(colorfeatures.equals("green")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}
		else if(colorfeatures.equals("teal")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		
		if(colorfeatures.equals("blue")){
  			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}
		else if(colorfeatures.equals("orange")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}
		else if(colorfeatures.equals("green")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}
		else if(colorfeatures.equals("teal")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}

	public void Back(View v){
		finish();
	}
	
	/**
	 * Shows a cancelable message with one OK button whose handler does nothing beyond dismissing.
	 */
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns without data changes nothing; resultCode itself is not checked.
		if(data == null){
			return;
		}
		
		if(requestCode == 11){
			// The staff picker returns the display name in "det" and the id in "stfid"; the id is
			// what the request sends as "assigned".
			assignname = data.getStringExtra("det");
			assignid = data.getStringExtra("stfid");
			assigned.setText(assignname);
		}
		if(requestCode == 12){
			String sev = data.getStringExtra("severity");
			severity.setText(sev);
		}
		if(requestCode == 13){
			String stat = data.getStringExtra("status");
			status1.setText(stat);
		}
		if(requestCode==14){
			// The milestone picker returns a JSON string holding the name and id. If parsing
			// fails, the field text stays as it was.
			String mil = data.getStringExtra("det");
			try {
				obj1 = new JSONObject(mil);
				milname  = obj1.getString("milestone");
				milid = obj1.getString("milestoneid");
				milestone.setText(milname);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
	}

	private void findid() {
		title = (EditText) findViewById(R.id.title);
		description = (EditText) findViewById(R.id.description);
		assigned = (EditText) findViewById(R.id.assigned);
		severity = (EditText) findViewById(R.id.severity);
		milestone = (EditText) findViewById(R.id.milestone);
		duedate = (EditText) findViewById(R.id.duedate);
		status1 = (EditText) findViewById(R.id.status);
		// The bug record as JSON text, supplied by the launching screen.
		String det = getIntent().getStringExtra("det");
		
		try {
			// A missing key throws at that point, so the fields filled earlier keep their values
			// and the later ones stay empty.
			obj = new JSONObject(det);
			assignid = obj.getString("assigned");
			bugid = obj.getString("bugid");
			milid  = obj.getString("milestoneid");
			projectid = obj.getString("projectid");
			title.setText(obj.getString("title"));
			description.setText(obj.getString("description"));
			assigned.setText(obj.getString("assignedname"));
			severity.setText(obj.getString("severity"));
			milestone.setText(obj.getString("milestone"));
			// The server gives the due date as month/day/year followed by a space and a time. Only
			// the part before the first space is parsed and then shown day-first with dashes, the
			// same dd-MM-yyyy form that showDate produces.
			String[] date = obj.getString("duedate").split(" ");
			// fordate is only printed.
			String fordate  = date[0].replace("/", "-");
			System.out.println(fordate);
			// due date arrives as MM/dd/yyyy and is shown as dd-MM-yyyy
		    DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		    DateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
			Date date123 = sdf.parse(date[0]);
			String due = sdf1.format(date123);
			System.out.println(date123);
			duedate.setText(due);
			status1.setText(obj.getString("status"));
		
		} catch (JSONException e) {
			
			e.printStackTrace();
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		
    }
	 private int year;
	 private int month;
	 private int day;
	 /**
	  * Seeds the picker with today's date and sets the flag that lets showDate fill the due date
	  * field; dialog id 555 is built in onCreateDialog.
	  */
	 public void setDate(View view) {
	 	Calendar c = Calendar.getInstance();
	 	year = c.get(Calendar.YEAR);
	 	month = c.get(Calendar.MONTH);
	 	day = c.get(Calendar.DAY_OF_MONTH);
	 	
	 	  showDialog(555);
	 	date = "sdate";
	 	
	 	 }
	 	 @Override
	 	protected Dialog onCreateDialog(int id) {
	 	  switch (id) {
	 	  case 555:
	 		return new DatePickerDialog(this, myDateListener, year, month, day);
	 		
	 	
	 	  }
	 	  return null;
	 	 }

	 	 private DatePickerDialog.OnDateSetListener myDateListener 
	 		= new DatePickerDialog.OnDateSetListener() {
	 	
	 	  @Override
	 	  public void onDateSet(DatePicker arg0, 
	 		int arg1, int arg2, int arg3) {
	 	  
	 		  // DatePicker months are zero-based, so one is added before formatting.
	 		  showDate(arg1, arg2+1, arg3);
	 	  }
	 	};
	 	String URL = globalclass.DomainURL;
	 	/**
	 	 * The endpoint is built from the shared domain URL when the activity object is created.
	 	 */
	 	private String EMPLOYEE_SERVICE_URI =  URL+"/project/updatebug";

	 	private void showDate(int year, int month, int day) {
	 	  String mun,days;
	  
	 	  // Zero-pads month and day, so showDate(year, 3, 7) writes "07-03-" followed by the year.
	 	  if(month < 10){
	 	   mun = "0"+month;
	 	  }else{
	 	   mun = String.valueOf(month);
	 	  }
	 	  if(day < 10){
	 	   days = "0"+day;
	 	  }else{
	 	   days = String.valueOf(day);
	 	  }
	 	  if(date=="sdate"){
	 	  duedate.setText(new StringBuilder().append(days).append("-")
	 			.append(mun).append("-").append(year));
	 	  System.out.println(duedate);
	 	  
	 	  
	 	  }
	 	  
	 	}
	/**
	 * Background task that sends the edited bug to the server and reports the outcome on the UI
	 * thread.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
		super.onPreExecute();
		// Non-cancelable, so the user cannot interact until onPostExecute dismisses it.
		progress = new ProgressDialog(Edit_Bugs.this);
        progress.setTitle("CRM");
        progress.setMessage("Loading Please wait ....");
        progress.setCancelable(false);
        progress.show();
		}
		@Override
		protected String doInBackground(String... params1) {
			
			try {
				// The result is discarded. A null or non-numeric project id throws here, and the
				// outer catch returns "Exception" before any request is sent.
				Integer.parseInt(projectid);
						JSONObject  jsonobj1 = new JSONObject();
						jsonobj1.put("assigned",assignid);
						jsonobj1.put("status",_status);
						jsonobj1.put("title",_title);
						jsonobj1.put("milestone", _milestone);
						jsonobj1.put("description",_description);
						jsonobj1.put("projectid",projectid);
						jsonobj1.put("bugid",bugid);
						jsonobj1.put("duedate",_duedate);
						jsonobj1.put("venid",vendorid);
						jsonobj1.put("assignedname", _assigned);
						jsonobj1.put("severity",_severity);
						jsonobj1.put("staffid", stafid);
						jsonobj1.put("milestoneid", milid);
						
							String response3 = null;
							
							  // Sends the body with the session token and key to the update
							  // endpoint; the reply text is parsed below.
							  response3 = httpclass.httpclass(Edit_Bugs.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
							  
							                  System.out.println(response3);
							                
							  try {
								  
								  // nextValue shows whether the reply is an object or an array. An
								  // object supplies the status, while an array only fills str5 and
								  // leaves status unchanged.
								  Object jsonss = new JSONTokener(response3).nextValue();
									
							        if (jsonss instanceof JSONObject){
							  
							  str = new JSONObject (response3);
							  status = str.getString("status");
							        } 
							        else if(jsonss instanceof JSONArray){
							        	json1 = new JSONArray(response3);
										 Log.w("TAG", "Json value :"+json1);
										
										 str5.clear();
										 str6.clear();
										int count = json1.length();
										for(int i=0;i<count;i++){
											str = json1.getJSONObject(i);
											String   f1 = str.getString("milestone");
											str5.add(f1);
											
											
									     
										}
							        }
							  } catch (Exception e) {
								  e.printStackTrace();
								  // Any parse failure returns the "Exception" marker, which
								  // onPostExecute treats as a failed update.
								  return("Exception");
							 }
				
				
			}
			catch (Exception e) {
				
				e.printStackTrace();
				return("Exception");
			}
			// Null tells onPostExecute that no exception occurred; the outcome then depends on
			// status.
			return(null);
		}

		
		@Override
		protected void onPostExecute(String exceptionMessage)
		{
			super.onPostExecute(exceptionMessage);
		progress.dismiss();	
		// A status other than the two handled values only dismisses the progress dialog.
		if(exceptionMessage != null){
		alertbox("Message", "Update failed");
		}
		else if(status.equals("success")){
			 Toast.makeText(getApplicationContext(), "Updated Bugs Success", Toast.LENGTH_SHORT).show();
			 // Opens the bug list for the same project with an empty "types" extra, then finishes
			 // so this form is not left on the back stack.
			 Intent main = new Intent(Edit_Bugs.this,Project_Bugs.class);
			 main.putExtra("projid", projectid);
			 main.putExtra("types", "");
			 startActivity(main);
			 finish();
		}
		else if(status.equals("data missing")){
		alertbox("Message", "Data missing");
		}
		}
	}
}
