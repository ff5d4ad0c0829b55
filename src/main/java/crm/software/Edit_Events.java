/*
 * Shows an existing calendar event for editing and posts the updated event to the server. The
 * event arrives as a JSON string in the "det" intent extra. findid fills the form from it and
 * keeps the ids, zone, recurrence values and end time in fields. Staff, date, time, repeat and
 * all-day controls are locked, and tapping them only shows a message. Tapping mainLayout copies
 * the form into fields and checks the required entries. It then starts ImageDownload, which builds
 * the update JSON from those fields on a background thread, sends it with the session token and
 * key, and returns to the event list on success.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Events extends FragmentActivity {
	
	//URL
	String URL = globalclass.DomainURL;
	/**
	 * Endpoint that ImageDownload posts the update to, built from the shared domain URL.
	 */
	private String EMPLOYEE_SERVICE_URL= URL + "/calendar/updateEventAll";
	private String METHODNAME="updateEventAllResult";
	private Calendar calendar;
	String time = "", date = "";
	String endtimes = "";
	/**
	 * State shared by onCreate, findid, the submit handler and ImageDownload; the underscore
	 * fields hold the form text captured at submit time, and doInBackground reads them instead of
	 * the views.
	 */
	String det,stafid,appid,finalzone,settings,key,responseStatus,token,_repon,_endon,_title,_email,_timeshownas,_notes,vendorid,
	_selectastaff,_eventdate,_sfrom,_sto,eventdate1,colorfeatures,repeatValue,endOnValue,staffAssignValue,allDayFlag,repeatFlag;
	String permission,every,times,Appointment_settings;
	public static int tinthour,finthour,tintmin,fintmin;
	public static String startdate,sdate1,durhour,durmin;
	JSONObject obj = null;
	static final int TIME_DIALOG_ID = 1111;
	
	ListView listViewFirst, listViewSecond, listViewThird;
	ArrayList<String> itemList8, itemList9, itemList10;

	private int year, month, day, hour, minute;
	String endDateTime;
	ArrayList<String> itemList6 = new ArrayList<String>();
	ArrayList<String> itemList7 = new ArrayList<String>();

	String indu, induto, indufrom;
	CheckBox alldayappon, repeat;
	Button click;
	String zones;
	EditText title, email, timeshownas, notes, selectastaff, eventdate, sfrom,
			sto, repon, endon;
	LinearLayout linearl1,linearl2;
	RelativeLayout mainLayout,rootLayout,backcolor;
	// Tracker
	private static final String TAG = Edit_Events.class.getSimpleName();
	private String name = "Edit_Events Screen";
	private Tracker mTracker;
    UserSessionManager session;
     
	String fromtime,totime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit__events);

		// Tracker
				GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
				 mTracker = application.getDefaultTracker();
		
		linearl1 = (LinearLayout) findViewById(R.id.linearl1);
		linearl2 = (LinearLayout) findViewById(R.id.linearl2);
		mainLayout = (RelativeLayout) findViewById(R.id.r1);
		rootLayout=(RelativeLayout)findViewById(R.id.rel);
		backcolor=(RelativeLayout) findViewById(R.id.backcolor);
		
		  //Session
		  
	        session=new UserSessionManager(getApplicationContext());
	        // key and token are passed to httpclass with the update request.
	        key=session.getUserDetails().get("key");
	       	token=session.getUserDetails().get("token"); 	
	       	String colorfea =session.getUserDetails().get("colorfeatures");	
	       	
	    //Color Features
	       	 
	       	try {
				// Theme name for appointment screens, read from the session's colorfeatures JSON;
				// backgroundcolor compares it against four names.
				colorfeatures=new JSONObject(colorfea).getString("Appointments");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		// findid must run before the setEnabled calls and listeners below, because it assigns the
		// views they use.
		findid();
		
		//Disable the fields
		
		selectastaff.setEnabled(false);
		alldayappon.setEnabled(false);
		repeat.setEnabled(false);
		
		click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned.You can't change the data");
			}
		});
		
		// The date, time and recurrence fields answer every tap with the same message, so their
		// loaded values reach the request unchanged.
		sfrom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned.You can't change the data");
			}
		});
		
		sto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned.You can't change the data");
			}
		});
		
		eventdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned.You can't change the data");
			}
		});
		
		repon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned.You can't change the data");
			}
		});
		
		endon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned.You can't change the data");
			}
		});

		// validation and update

		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Every field is copied into the underscore fields before validation, because
				// ImageDownload builds its request from these fields and not from the views.
				_title = title.getText().toString();
				_email = email.getText().toString();
				_timeshownas = timeshownas.getText().toString();
				_notes = notes.getText().toString();
				_selectastaff = selectastaff.getText().toString();
				_eventdate = eventdate.getText().toString();
				_sfrom = sfrom.getText().toString();
				_sto = sto.getText().toString();
				_repon = repon.getText().toString();
				_endon = endon.getText().toString();

				// Start and end are rebuilt as "date time" from the shared event date, for example
				// the date plus "10:30 AM", replacing the values findid loaded; they are sent as
				// both schedule and from/to times.
				eventdate1 = _eventdate + " " + _sfrom;
				endDateTime =  _eventdate + " " + _sto;

				// Flags are sent as the strings "True" or "False", the same form findid reads from
				// the allday and multiple keys.
				if (alldayappon.isChecked()) {
					allDayFlag = "True";
				} else {
				
					allDayFlag = "False";	
				}

				if (repeat.isChecked()) {
					repeatFlag = "True";
				} else {
					repeatFlag = "False";
				}

				// Checks run in this order and stop at the first empty field, showing its message
				// and focusing it; notes, repon and endon may be left empty.
				if (_title.equals("")) {
					alertbox("Message", "enter the Title");
					title.requestFocus();
				} else if (_email.equals("")) {
					alertbox("Message", "Enter the Email");
					email.requestFocus();
				} else if (_timeshownas.equals("")) {
					alertbox("Message", "Enter the Time Shown as");
					timeshownas.requestFocus();
				} else if (_selectastaff.equals("")) {
					alertbox("Message", "Enter the Select a Staff");
					selectastaff.requestFocus();
				} else if (_eventdate.equals("")) {
					alertbox("Message", "Enter the Event date");
					eventdate.requestFocus();
				} else if (_sfrom.equals("")) {
					alertbox("Message", "Enter the From Time");
					sfrom.requestFocus();
				} else if (_sto.equals("")) {
					alertbox("Message", "Enter the To Time");
					sto.requestFocus();
				} else {
											
					// Reached only when all seven required fields are non-empty; doInBackground
					// ignores the string argument.
					new ImageDownload().execute("");
				}				
			}
		});	

		// time shown as

		timeshownas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Request code 13 ties this launch to the branch in onActivityResult that fills
				// timeshownas.
				Intent intent = new Intent(Edit_Events.this, Status_Events.class);
				startActivityForResult(intent, 13);

			}
		});
			
		backgroundcolor();
		
	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);

		// The result code is not checked, so any returned intent replaces the field with its
		// "status" extra; a null intent leaves it unchanged.
		if (requestcode == 13 && data != null) {

			String _timeshownas = data.getStringExtra("status");
			timeshownas.setText(_timeshownas);
		}
				
	}

	// back to the events list
	public void Back(View v) {
		// Opens a new List_Events screen and finishes this one rather than returning to the
		// previous screen.
		Intent i = new Intent(this, List_Events.class);
		startActivity(i);
		finish();
	}

	private void findid() {
		title = (EditText) findViewById(R.id.title);
		email = (EditText) findViewById(R.id.email);
		timeshownas = (EditText) findViewById(R.id.timeshownas);
		notes = (EditText) findViewById(R.id.notes);
		repon = (EditText) findViewById(R.id.repon);
		endon = (EditText) findViewById(R.id.endon);
		selectastaff = (EditText) findViewById(R.id.selectastaff);
		eventdate = (EditText) findViewById(R.id.eventdate);
		sfrom = (EditText) findViewById(R.id.sfrom);
		sto = (EditText) findViewById(R.id.sto);
		click = (Button) findViewById(R.id.click);
		alldayappon = (CheckBox) findViewById(R.id.alldayappon);
		repeat = (CheckBox) findViewById(R.id.repeat);
		
		// det must be a JSON object string; each getString throws if its key is missing, which
		// ends the try block there and leaves the later fields and views unset.
		det=getIntent().getStringExtra("det");
		
		try {
			obj=new JSONObject(det);
			title.setText(obj.getString("firstname"));
			email.setText(obj.getString("emailid"));
			repon.setText(obj.getString("repeat"));
			endon.setText(obj.getString("endon"));
			notes.setText(obj.getString("comments"));
			// schedule_starttime is expected as three space-separated parts: date, time and
			// marker; s[0] goes to eventdate and s[1] plus s[2] to sfrom, so a value with fewer
			// parts cannot be shown.
			eventdate1 = obj.getString("schedule_starttime");
			timeshownas.setText(obj.getString("busy"));
			selectastaff.setText(obj.getString("staffname"));
			every = obj.getString("every");
			times = obj.getString("times");
			// endtime is optional; an empty value makes ImageDownload send endDateTime in its
			// place.
			endtimes = obj.optString("endtime", "");
			appid = obj.getString("appid");
			finalzone = obj.getString("zone");
			vendorid = obj.getString("venid");
			stafid = obj.getString("staffid");
			// totime is split the same way, but only its time part is shown; the submit handler
			// later pairs it with the start date.
			endDateTime = obj.getString("totime");
			
			
			final String s[]=eventdate1.split(" ");
			
			String es = s[0].toString();
					
			eventdate.setText(es);
			
			String es1 = s[1].toString()+ " " +s[2].toString();
			
			sfrom.setText(es1);
			

			final String ts[]=endDateTime.split(" ");
			
			String to = ts[1].toString()+ " " +ts[2].toString();
			
			sto.setText(to);
			
	//All day Appointment?
			allDayFlag = obj.getString("allday");
			
			// All-day hides linearl1; a value other than "True" or "False" leaves the checkbox as
			// laid out.
			if(allDayFlag.equals("True")){
				alldayappon.setChecked(true);
				linearl1.setVisibility(View.INVISIBLE);
			}else if(allDayFlag.equals("False")){
				alldayappon.setChecked(false);
			}

	//Repeat Again?
			repeatFlag = obj.getString("multiple");
			
			// A repeating event shows linearl2, which is otherwise left as laid out.
			if(repeatFlag.equals("True")){
				repeat.setChecked(true);
				linearl2.setVisibility(View.VISIBLE);
			}
			else if(repeatFlag.equals("False")){
				repeat.setChecked(false);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
				
	}
	
	//Background Color
	private void backgroundcolor(){
		
		// The first chain themes the header and the second the body; a name outside the four
		// leaves both layout backgrounds as they are.
		if(colorfeatures.equals("blue")){
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationblue));			
		}else if(colorfeatures.equals("orange")){
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}else if(colorfeatures.equals("green")){
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}else if(colorfeatures.equals("teal")){
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationteal));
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
	
	
	// alert dialog
	protected void alertbox(String title, String mymessage) {

		// Shared by validation and the locked-field messages; the OK button only closes the
		// dialog.
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}

		}).show();

	}
	
	//Tracker
		@Override
		protected void onResume() {
			super.onResume();
			// Each resume reports a screen view to Analytics under this screen's name.
			Log.i(TAG, "Setting screen name: " + name);
			mTracker.setScreenName(name);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

	/**
	 * Runs the update in three steps: a progress dialog on the UI thread, the request on a
	 * background thread, then result handling back on the UI thread; doInBackground returns
	 * "Exception" on failure and null otherwise.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Edit_Events.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// Not cancelable, so the dialog blocks the screen until onPostExecute dismisses it.
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {	
			String strResponse = null;

			try {

//				building json for the event update
		        JSONObject json1=new JSONObject();
		        // Combines values kept by findid (ids, zone, every, times, endtimes) with the form
		        // text captured when mainLayout was tapped.
		        json1.put("venid", vendorid);
		        json1.put("access", permission);
		        json1.put("staffid", stafid);
		        json1.put("zone", finalzone);	        
		        json1.put("repeat", repeatValue);
		        json1.put("endon", endOnValue);
		        json1.put("firstname", _title);
		        // Constant values for contact fields this form does not edit.
		        json1.put("lastname","NA");
		        json1.put("emailid", _email);
		        json1.put("phoneno","111-222-3333");		        
		        json1.put("location","NA");
		        json1.put("address","NA");
		        json1.put("city", "NA");
		        json1.put("state", "NA");
		        json1.put("zip","0");
		        json1.put("events", "event");
		        json1.put("comments",_notes );
		        json1.put("busy", _timeshownas);
		        json1.put("servicename", "NA");
		        json1.put("staffname", _selectastaff);
		        json1.put("schedule_starttime", eventdate1);
		        json1.put("schedule_endtime", endDateTime);
		        json1.put("times", times);	        
		        json1.put("every", every);
		        json1.put("allday", allDayFlag);
		        json1.put("multiple", repeatFlag);
		        json1.put("staffasign", staffAssignValue);
		        json1.put("fromtime", eventdate1);
		        json1.put("totime", endDateTime);
		        // When the endon text is exactly "On" and the loaded endtime is non-empty, the
		        // original end time is kept; otherwise, for example with "Never", the end
		        // date-time of this event is sent.
		        json1.put("endtime", "On".equals(_endon) && !endtimes.equals("") ? endtimes : endDateTime);
		        json1.put("serviceid","0");
		        json1.put("status","Scheduled");
		        json1.put("appid", appid);
		        // These second puts replace the repeat and endon values put earlier, so the
		        // request carries the text of the repon and endon fields.
		        json1.put("repeat", _repon);
		        json1.put("endon", _endon);
		       
		      //url calling  
		          String response3=httpclass.httpclass(Edit_Events.this, json1.toString(),token,key, EMPLOYEE_SERVICE_URL);    
		          System.out.println(response3);
		          
		          //Checking status
		         JSONObject responseJson = new JSONObject(response3);
		         // The status is kept in a field for onPostExecute, because doInBackground returns
		         // only the failure marker.
		         responseStatus = responseJson.getString("status");
		         
		          Log.w("Testing", "Values1=" + responseJson);

			}

			catch (Exception e) {
				// Any failure, whether a network error, a response that is not JSON, or a missing
				// status key, becomes the "Exception" marker.
				e.printStackTrace();
				strResponse = "Exception";
			}
			return strResponse;
		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			
			progress.dismiss();
			// On failure the screen stays open with the form intact so the user can tap again.
			if ("Exception".equals(exceptionMessage)) {
				alertbox("Message", "Unable to update the event. Please try again");
				return;
			}
			// "success" returns to a new event list; "data missing" shows an alert; any other
			// status only closes the progress dialog.
			if ("success".equals(responseStatus)) {

				Toast.makeText(getApplicationContext(),"Updated Events Success", Toast.LENGTH_SHORT).show();
				Intent main = new Intent(Edit_Events.this, List_Events.class);
				startActivity(main);
				finish();
				
			}else if ("data missing".equals(responseStatus)) {	
				alertbox("Message", "Data missing");				
			}		

		}
	}

}
