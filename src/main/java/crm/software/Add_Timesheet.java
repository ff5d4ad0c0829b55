/*
 * Lets the user create or edit one timesheet entry and send it to the server. onCreate reads
 * session credentials and an optional JSON entry from the launching intent, and fills the form
 * when editing. The project comes back from a separate picker screen, the member from a list
 * fetched for the chosen project, and the date from a date dialog. save checks the fields in a
 * fixed order, builds output_obj and starts the ImageDownload task, which posts the entry and
 * opens the timesheet list on success. The UI callbacks and both background tasks share state
 * through fields such as projectID, memberID, operation and status.
 */
package crm.software;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Timesheet extends FragmentActivity{
	
	private static final String TAG = Add_Timesheet.class.getSimpleName();
	private Tracker mTracker;
	private String name = "Add_Timesheet Screen";
	String URL=globalclass.DomainURL;
	/**
	 * The save endpoint is built once from the shared domain URL, when the activity object is
	 * constructed.
	 */
	private String EMPLOYEE_SERVICE_URI= URL+"/invoice/savetrack"; 
	/**
	 * operation stays empty for a new entry and becomes "update" when set_data loads an existing
	 * one. projectID, memberID and propertyid are sent as empty strings until a pick or a loaded
	 * entry fills them.
	 */
	String key,token,permission,loginuser,vendorid,active,operation="",data,projectID="",memberID="",propertyid="";
	EditText ed_project,ed_member,ed_rate,ed_date,ed_hour,ed_minutes,ed_description; 
	/**
	 * save fills output_obj and the ImageDownload task reads it, so save must build it before it
	 * starts the task.
	 */
	JSONObject output_obj,str;
	JSONArray jsonArray;
	/**
	 * These are parallel lists: the name at an index belongs to the id at the same index.
	 */
	ArrayList<String> memberNames,memberIds;
	private Calendar calendar;
	private int year,month,day,hour,minute;
	static final int TIME_DIALOG_ID = 1111;
	/**
	 * status holds the status the server returned for the last save. It starts empty, so a request
	 * that fails before any response is parsed counts as a failure.
	 */
	String status = "",time="",_tabname,stafid,str2;
	String propertytype,keys,det;
	String date;
	UserSessionManager session ;
	String colorfeatures;
	RelativeLayout rel,backcolor,cust;
	

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add__timesheet);
        
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		
		session = new UserSessionManager(getApplicationContext());
		// These session values are the credentials and ids that both background requests send.
		key = session.getUserDetails().get("key");
		token  = session.getUserDetails().get("token");
		loginuser = session.getUserDetails().get("loginuser"); 
		vendorid = session.getUserDetails().get("id"); 
		stafid = session.getUserDetails().get("sno"); 
		permission = session.getUserDetails().get("permi"); 
		String colorfea = session.getUserDetails().get("colorfeatures");
		
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		
		// The colour setting is a JSON string. A missing "Track" key or any parse failure falls
		// back to blue.
		try {
			JSONObject  jscolorfea 	= new JSONObject(colorfea);
			if(jscolorfea.has("Track")){
				colorfeatures = jscolorfea.getString("Track");
			}else{
				colorfeatures = "blue";
			} 
			 
		} catch (Exception e) {
			e.printStackTrace();
			colorfeatures = "blue";
		}
		
		ed_project = (EditText) findViewById(R.id.ed_project);
		ed_member = (EditText) findViewById(R.id.ed_member);
		ed_rate = (EditText) findViewById(R.id.ed_rate);
		ed_date = (EditText) findViewById(R.id.ed_date);
		ed_hour = (EditText) findViewById(R.id.ed_hour);
		ed_minutes = (EditText) findViewById(R.id.ed_minutes);
		ed_description = (EditText) findViewById(R.id.ed_description);
		
		// Callers must always supply the data extra. An empty string opens a blank form, and any
		// other value is parsed as an existing entry.
		data = getIntent().getStringExtra("data");  
		if(!data.equals("")){
			set_data();                                                                                                                                                                         
		}
		
		// Calendar months are 0-based. The raw value is kept for the date picker, and showDate is
		// given month+1.
		calendar = Calendar.getInstance();
		
		   year = calendar.get(Calendar.YEAR);
		   month = calendar.get(Calendar.MONTH);
		   day = calendar.get(Calendar.DAY_OF_MONTH);
		   showDate(year,month+1,day);
		
		   hour = calendar.get(Calendar.HOUR_OF_DAY);
		   minute = calendar.get(Calendar.MINUTE);
		
		ed_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag is set after showDialog returns. The user can't have picked a date yet,
				// because onDateSet runs only once a date is chosen. showDate writes the field
				// only when this flag is set.
				showDialog(999);
				date = "sdate";
			}
		});   
		
		ed_project.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 3 matches the only branch in onActivityResult, which reads the
				// chosen project.
				Intent main = new Intent(Add_Timesheet.this,Projects.class);
				main.putExtra("type", "");
				startActivityForResult(main,3);
			}
		});
		
		ed_member.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The member request sends the current projectID, which is still empty if no
				// project has been chosen.
				new ImageDownload1().execute("");
			}
		});
		
		backgroungcolor();
        
	}
	/**
	 * Sets the header and body backgrounds from colorfeatures. A value other than the four handled
	 * names leaves the layout's own backgrounds in place.
	 */
	private void backgroungcolor() {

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
	 * The checks run in order and stop at the first empty field, so only one message shows at a
	 * time. The amount is required only when _tabname is expense or mileage.
	 */
	public void save(View v){
		
		if(ed_project.getText().toString().equals("")){
			alertbox("Message", "Select the Project");
		  }else
		  	if(ed_member.getText().toString().equals("")){
			  	  alertbox("Message", "Select the Member ");
			  }else
			  if(ed_date.getText().toString().equals("")){
				  alertbox("Message", "Enter the Date");
			  }else
				  if(ed_hour.getText().toString().equals("") || ed_minutes.getText().toString().equals("")){
					  alertbox("Message", "Select the Hours and Minutes");
				  }else
				  if(ed_rate.getText().toString().equals("") && ("expense".equals(_tabname)  || "mileage".equals(_tabname) ) ){
					  alertbox("Message", "Enter the Amount");
				  }
				else{
					
					try {
						
						// Single digits are zero-padded so the timer is sent as hours:minutes,
						// e.g. hour 3 and minute 7 give "03:07".
						String time_hv = ed_hour.getText().toString();
						String time_mv = ed_minutes.getText().toString();
						
						if(time_hv.length() == 1)
							time_hv = "0"+time_hv;
						if(time_mv.length() == 1)
							time_mv = "0"+time_mv;
						
						// propertytype, status, timerstatus and app are fixed values. A
						// JSONException is only logged, and the task still starts with whatever
						// has been put so far.
						output_obj = new JSONObject();
						output_obj.put("propertytype", "task" );
						output_obj.put("date", ed_date.getText().toString()  );
						output_obj.put("status", "unbilled");
						output_obj.put("timer",  time_hv+":"+time_mv);
						output_obj.put("amount",ed_rate.getText().toString()  );
						output_obj.put("operation",operation  );
						output_obj.put("memberid",memberID );
						output_obj.put("description",ed_description.getText().toString()  );
						output_obj.put("propertyid", propertyid );
						output_obj.put("projectid", projectID);
						output_obj.put("timerstatus", "stopped");
						output_obj.put("app", "timemanage");
						output_obj.put("venid", vendorid);
						output_obj.put("defaults", "");
						output_obj.put("unitvalue", "");
						output_obj.put("clientid", "0");
						output_obj.put("propertyname", ed_project.getText().toString());
						output_obj.put("unit", "");
						 
						 
					 } catch (JSONException e) {
						 
						 e.printStackTrace();
					 }
					
					// The task reads output_obj and blocks input with a progress dialog until the
					// reply arrives.
					new ImageDownload().execute("");
				
				}
		 
	}
 
	/**
	 * Fills the form from the entry JSON passed in data and sets operation to update. The stored
	 * date, in month/day/year 12-hour form with AM/PM, is reformatted to the year-month-day form
	 * that showDate also produces. A missing key or an unparsable date stops filling at that
	 * point, so the fields after it stay as they were.
	 */
	private void set_data() {
		DateFormat sdf11 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
		DateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			JSONObject object = new JSONObject(data); 
				
				ed_project.setText(object.getString("propertyname"));
				ed_rate.setText(object.getString("amount"));
				ed_member.setText(object.getString("clientname"));
				projectID = object.getString("projectid");
				memberID = object.getString("memberid");
				propertyid = object.getString("propertyid");
				operation ="update";
				ed_description.setText(object.getString("description"));
				operation ="update";
				String tim = object.getString("timer");
				// timer is expected as hours:minutes, e.g. "02:45" fills hour with "02" and
				// minutes with "45".
				String[] tim1 = tim.split(":"); 
				ed_hour.setText(tim1[0]);
				ed_minutes.setText(tim1[1]);
				Date date = sdf11.parse(object.getString("date"));
				String dat=sdf1.format(date); 
				ed_date.setText(dat);
				
			
		} catch (JSONException e) {
				e.printStackTrace();
		}  catch (ParseException e) {
				e.printStackTrace();
		} 
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		 
		super.onActivityResult(requestCode, resultCode, data);
		 
	  // Only the project picker's code 3 is handled. A cancelled pick keeps the previous project
	  // and id.
	  switch (requestCode) {
	  case 3: 
		  if (resultCode == Activity.RESULT_OK)
		  {
		   ed_project.setText(data.getStringExtra("projectname"));
			projectID = data.getStringExtra("projectID");
		  }
	   
	  }
	 
	 }
	 
	 @Override
	protected Dialog onCreateDialog(int id) {
		 
	  // Id 999 matches the showDialog call in the date field's listener, and other ids get null.
	  // Managed dialogs are created once per id and then reused, so the starting year, month and
	  // day apply only to the first opening.
	  switch (id) {
	  case 999: 
		return returnDatePickerDialog();
	  }
	  return null;
	 }
	 
	 private DatePickerDialog returnDatePickerDialog(){
		return  new DatePickerDialog(this, myDateListener, year, month,day);
	 }
	 
 
 private OnDateSetListener myDateListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			 
			// DatePicker months are 0-based, so 1 is added before formatting.
			showDate(arg1,arg2+1, arg3);
		}
 };
 
 /**
  * i is the year, j the 1-based month and k the day. Values below 10 are zero-padded, e.g. month 3
  * and day 7 become "03" and "07".
  */
 private void showDate(int i, int j, int k) { 
	 
	 String mun,days;
	 
 if(j < 10){
	 mun = "0"+j;
 } else{
	 mun = String.valueOf(j);
 }
 
 if(k < 10){
	 days = "0"+k;
 } else{
	 days = String.valueOf(k);
 }
 
 if(date == "sdate"){
	 String sdate1 = i+"-"+mun+"-"+days  ;	 
	 ed_date.setText(sdate1);
	 }
}
 
/**
 * Shows a simple cancellable message whose OK button only closes it.
 */
protected void alertbox(String title, String mymessage) 
	{ 
	new AlertDialog.Builder(this)
	.setMessage(mymessage)
	.setTitle(title)
	.setCancelable(true)
	.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int whichButton){}
		             })
		  .show();
	}

/**
 * Posts output_obj to the save endpoint with the session token and key, then stores the response's
 * status field in the shared status.
 */
private class ImageDownload extends AsyncTask<String, String, String>  {
	
ProgressDialog progress;
	@Override
	protected void onPreExecute() {
 
	super.onPreExecute();
	progress=new ProgressDialog(Add_Timesheet.this);
	progress.setTitle("CRM");
	progress.setMessage("Loading Please wait ....");
	// The progress dialog can't be cancelled, which keeps the user from editing or saving again
	// until onPostExecute dismisses it.
	progress.setCancelable(false);
	progress.show();
	}
	
	@Override
	protected String doInBackground(String... params){
	String strResponse = null;
	 try {
			String response3 = httpclass.httpclass(Add_Timesheet.this, output_obj.toString(), token, key, EMPLOYEE_SERVICE_URI);
			System.out.println(response3);
			JSONObject object = new JSONObject(response3);
			 status = object.getString("status");
			
		 } catch (Exception e) {
			 
		 e.printStackTrace();
		 strResponse = "Exception";
	 }
	
	 return strResponse;
	}
 
	@Override
	protected void onPostExecute(String exceptionMessage) {
 
		super.onPostExecute(exceptionMessage);
		progress.dismiss();
		
	
		// Success opens the timesheet list and finishes this screen. Any other status, including
		// an empty one left by a failed request, only shows a toast and keeps the form.
		if (status.equals("success")) {
			Toast.makeText(getApplicationContext(), "Add Time Sheet Success",Toast.LENGTH_SHORT).show();
			Intent main = new Intent(Add_Timesheet.this,Timemanagement_timesheet.class);
			startActivity(main);
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "Time Sheet could not be saved",Toast.LENGTH_SHORT).show();
		}
	}
}

@Override
protected void onResume() {
super.onResume();
// Each resume reports a screen view to the analytics tracker under name.
Log.i(TAG, "Setting screen name: " + name);
mTracker.setScreenName(name);
mTracker.send(new HitBuilders.ScreenViewBuilder().build());
}

 
/**
 * Fetches the staff members for projectID and shows them in a pick list whose choice sets
 * memberID.
 */
private class ImageDownload1 extends AsyncTask<String, String, String>  { 
	 
	ProgressDialog progress;
		@Override
		protected void onPreExecute() { 
		super.onPreExecute();
		progress=new ProgressDialog(Add_Timesheet.this);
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
			 
			 
			 String response3 = httpclass.httpclass(Add_Timesheet.this, jsonobj1.toString(), token, key, URL +"/project/getmember");
			 System.out.println(response3); 
			 
			 try{
				 
				 // The lists are created only after the response parses as a JSON array. A first
				 // load that fails therefore leaves memberNames null, and onPostExecute shows an
				 // error instead of the list. Each name is firstname and lastname joined by a
				 // space.
				 JSONArray new_array = new JSONArray(response3);
				 
				 memberNames = new ArrayList<String>();
				 memberIds = new ArrayList<String>();
				 
				 int count = new_array.length();
				 
				 for(int i=0;i<count;i++){
					 JSONObject js = new_array.getJSONObject(i);
					 
					 memberNames.add(js.getString("firstname").toString() +" "+js.getString("lastname").toString());
					 memberIds.add(js.getString("staffid").toString());
					
				 }
			 }catch(Exception e){
				 e.printStackTrace();
			 }
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		}
	 
		@Override
		protected void onPostExecute(String imageUrl) {
			 
			progress.dismiss();	
			if (memberNames == null) {
				Toast.makeText(getApplicationContext(), "Could not load members",Toast.LENGTH_SHORT).show();
				return;
			}
			
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(Add_Timesheet.this);
				LayoutInflater inflater = getLayoutInflater();
				View convertView = inflater.inflate(R.layout.listvi, null);
				alertDialog.setView(convertView);
				alertDialog.setTitle("List");
				alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						dialog.cancel();
					}
				});
					ListView lv = (ListView) convertView.findViewById(R.id.listview); 
					// The adapter shows memberNames as it is, so a list position is also the index
					// into memberIds.
					ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Add_Timesheet.this, android.R.layout.simple_list_item_1, memberNames);
					lv.setAdapter(titleAdapter1);
					// The list allows a single choice.
					lv.setChoiceMode(1);
					alertDialog.show();
					
					lv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,int position, long id) { 
							// A tap fills the member field and id but leaves the dialog open until
							// OK is pressed.
							ed_member.setText(memberNames.get(position) );
							memberID = memberIds.get(position);
							
						}
					});
				 
			 
		}
	}
	 
}
