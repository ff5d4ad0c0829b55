/*
 * Builds the form that creates or edits one tracking entry, in one of three modes chosen by the
 * "_tabname" extra: task, expense or mileage. onCreate reads the credentials and the theme from
 * the session, sets the form up for the mode, and prefills it from the "data" extra through
 * set_data. The client, date and hours fields open a picker and write back through flags and
 * shared fields. save checks the fields, builds output_obj and hands it to ImageDownload. That
 * task posts the object to the savetrack endpoint and, on "success", opens Time_track and closes
 * this screen.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Time_track extends FragmentActivity{
	private static final String TAG =Add_Time_track.class.getSimpleName();
	/**
	 * ID passed to showDialog for the hours picker; 999 is the ID for the date picker, and
	 * onCreateDialog tells the two apart.
	 */
	final static int TIME_DIALOG_ID=1111;
	EditText ed_task,ed_rate,ed_client,ed_date,ed_description,ed_hours,ed_amount;
	TextView tabnames,tx_task,tx_rate,tx_client,tx_date,tx_description,tx_hours,tx_amount;
	JSONObject output_obj; JSONArray jsonArray;
	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI =  URL+"/invoice/savetrack";
	/**
	 * clintid, operation, propertyid and _status keep their defaults for a new entry; set_data and
	 * the customer picker overwrite them, and save sends them as they stand.
	 */
	String loginuser, data, _tabname, token, key, det, permission,propertytype,vendorid,
	stafid, clintid="",status="",invoiceid,encryptid,defaults,colorfeatures,operation="",time="",propertyid ="",active,_status="unbilled",keys;
	CheckBox checkbox;
	RelativeLayout rel ,backcolor ,cust;
	private Calendar calendar;
	private int year, month, day,hour, minute;
	String date;UserSessionManager session;
	/**
	 * Screen name reported to Analytics in onResume.
	 */
	private Tracker mTracker;private String name = "List_Invoice_web Screen"; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add__time_track);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		key = user.get("key");
		token = user.get("token");
		loginuser = user.get("loginuser");
		vendorid = user.get("id");
		stafid = user.get("sno");
		permission = user.get("permi");
		HashMap<String, String> colorfea = session.getUserDetails();
		String colorfea_ = colorfea.get("colorfeatures");
		rel=(RelativeLayout)findViewById(R.id.rel);
		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		JSONObject jscolorfea;
		try {
			// The "Track" entry of the colour-feature JSON selects this screen's theme.
			jscolorfea = new JSONObject(colorfea_);
			if(jscolorfea.has("Track")){
				colorfeatures=jscolorfea.getString("Track");

			}
			else
			{
				colorfeatures="blue";
			}
		} catch (Exception e) {
			// Any failure here, including a missing or null colour string, falls back to blue so
			// that backgroungcolor always has a value to compare.
			colorfeatures="blue";
			e.printStackTrace();
		}
		Intent intent = getIntent();
		_tabname = intent.getStringExtra("_tabname");
		data = intent.getStringExtra("data");
		tx_task=(TextView )findViewById(R.id.tx_task);    	tx_rate=(TextView )findViewById(R.id.tx_rate);    	tx_client=(TextView )findViewById(R.id.tx_client);    	 
		tx_date=(TextView )findViewById(R.id.tx_date);  tx_description=(TextView )findViewById(R.id.tx_description);    tx_hours=(TextView )findViewById(R.id.tx_hours);
		tx_amount=(TextView )findViewById(R.id.tx_amount);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		tabnames=(TextView ) findViewById(R.id.tabnames);
		ed_task=(EditText ) findViewById(R.id.ed_task);  ed_rate=(EditText ) findViewById(R.id.ed_rate);
		ed_client=(EditText ) findViewById(R.id.ed_client);  ed_date=(EditText ) findViewById(R.id.ed_date);
		ed_description=(EditText ) findViewById(R.id.ed_description);
		ed_hours=(EditText ) findViewById(R.id.ed_hours);
		ed_amount=(EditText ) findViewById(R.id.ed_amount);
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);									 
		// Calendar months are zero-based, so 1 is added for display.
		showDate(year, month + 1, day); 
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// time and date are still unset at this point, so neither updateTime nor showDate writes
		// to a field yet; only the picker callbacks fill the fields.
		updateTime(hour, minute);
		backgroungcolor();
		// Each mode relabels the shared fields and hides the ones it does not use: task hides
		// amount, expense hides rate and hours, and mileage hides hours and makes amount a numeric
		// "Miles" field.
		if(_tabname.equals("task")){
			propertytype = "task";
			tabnames.setText("New Time Entry");
			tx_task.setText("Task");ed_task.setHint("Enter Task Name");
			checkbox.setText("Save Task");
			tx_amount.setVisibility(View.GONE);ed_amount.setVisibility(View.GONE);

		} else if(_tabname.equals("expense")){
			propertytype = "expense";
			tabnames.setText("New Expense Entry");
			tx_task.setText("Expense");ed_task.setHint("Enter Expense Name");
			checkbox.setText("Save Expense");
			tx_rate.setVisibility(View.GONE);    	ed_rate.setVisibility(View.GONE);
			tx_hours.setVisibility(View.GONE);ed_hours.setVisibility(View.GONE);

		}else if(_tabname.equals("mileage")){
			propertytype = "mileage";
			tabnames.setText("New Mileage Entry");
			checkbox.setText("Save Trip");
			ed_task.setHint("Enter Trip Name");
			tx_task.setText("Trip");
			tx_amount.setText("Miles");
			ed_amount.setInputType(InputType.TYPE_CLASS_NUMBER);
			tx_hours.setVisibility(View.GONE);ed_hours.setVisibility(View.GONE);
		}
		// Runs after the mode setup because it branches on _tabname.
		set_data();
		ed_client.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent main = new Intent(Add_Time_track.this, Customer_list.class);
				// Request code 3 is the one onActivityResult checks.
				startActivityForResult(main, 3);
			}});
		ed_date.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(999);
				// The dialog's callback fires only after the user picks a date, so this flag is
				// already set when showDate runs.
				date="sdate";
			}});
		ed_hours.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
				// Same ordering as the date field: the flag lets updateTime write into ed_hours
				// once the picker returns.
				time="time";
			}});

	}
	public void Back(View v) {
		finish();
	}
	/**
	 * Prefills the form from the "data" JSON. Any missing key or parse failure stops filling at
	 * that point, so later fields and the shared state keep their earlier values.
	 */
	private void set_data(){
		DateFormat sdf11 = new SimpleDateFormat(
				"MM/dd/yyyy hh:mm:ss a", Locale.US);
		DateFormat sdf1 = new SimpleDateFormat( "yyyy-MM-dd");
		JSONObject object;
		try {
			object = new JSONObject(data);
			ed_task.setText(object.getString("propertyname"));
			ed_rate.setText(object.getString("amount"));
			ed_client.setText(object.getString("clientname"));
			object.getString("date").split(" ");
			// Converts the stored "MM/dd/yyyy hh:mm:ss a" text to the "yyyy-MM-dd" form that
			// showDate produces, so a prefilled date matches a picked one.
			Date date = sdf11.parse(object.getString("date"));
			String dat= sdf1.format(date) ;
			ed_date.setText(dat);
			ed_description.setText(object.getString("description"));
			if(_tabname.equals("task")){
				// An entry is marked "update" only in task mode; the other modes keep operation
				// empty.
				operation = "update";
				// A stored timer such as "02:30:00" is shown as "02:30", keeping the hours and
				// minutes.
				String time[]  =object.getString("timer").split(":");
				ed_hours.setText(time[0]+":"+time[1]);
			}
			ed_amount.setText(object.getString("unitvalue"));
			propertyid=object.getString("propertyid");
			_status=object.getString("status");
			clintid = object.getString("clientid");
			// A "defaults" value of "1" ticks the save checkbox, which save turns back into
			// "1"/"0".
			if(object.getString("defaults").equals("1")) {
				checkbox.setChecked(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same theme mapping as the other screens: two chains, and an unknown name leaves the layout's
	 * backgrounds.
	 */
	private void backgroungcolor(){
		if(colorfeatures.equals("blue")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));  }
		else if(colorfeatures.equals("orange")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange)); }
		else if(colorfeatures.equals("green")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));}
		else if(colorfeatures.equals("teal")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal)); }
		if(colorfeatures.equals("blue")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));  }
		else if(colorfeatures.equals("orange")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange)); }
		else if(colorfeatures.equals("green")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));}
		else if(colorfeatures.equals("teal")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal)); }
	}
	// Sends the entry to the server and reacts to the returned status
	private class ImageDownload extends AsyncTask<String, String, String > {
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();   
			progress = new ProgressDialog(Add_Time_track.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}
		@Override
		protected String doInBackground(String... params) {
			// A null return means success; any exception during the request or the JSON parsing
			// returns "Exception".
			String strResponse = null;
			try {
				String response3=httpclass.httpclass(Add_Time_track.this,output_obj.toString(),token,key,EMPLOYEE_SERVICE_URI);	    System.out.println(response3);
				JSONObject object = new JSONObject(response3);
				// status is written here on the background thread and read in onPostExecute after
				// the task finishes.
				status = object.getString("status");
			} catch (Exception e) {
				strResponse = "Exception";
				e.printStackTrace();
			}			
			return strResponse;
		}
		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			// A failed request shows the retry message, and the status checks below are skipped.
			if(exceptionMessage != null) {
				alertbox("Message","Unable to save the entry. Please try again.");
				return;
			}
			// Any status other than "success" or "limit exceeded" leaves the screen as it is, with
			// no message.
			if(status.equals("success")) {
				Toast.makeText(getApplicationContext(),"Add Time Track Success",Toast.LENGTH_SHORT).show(); 
				Intent main = new Intent(Add_Time_track.this,Time_track.class);
				startActivity(main);
				finish();
			}
			else if(status.equals("limit exceeded")){
				// alertbox1 adds an OK button that opens the portal link in a browser.
				alertbox1("Message","Your package limit has been exceeded. Please upgrade your package in www.vendor-portal.example");}
		}
	}
	/**
	 * The checks run in order and only the first empty field is reported; the hours check applies
	 * only to task mode, and the amount check only to expense and mileage.
	 */
	public void save(View v){
		if(ed_task.getText().toString().equals("")) {
			alertbox("Message","Enter the name");
		}else if(ed_client.getText().toString().equals("")){
			alertbox("Message","Select the Client ");  	
		}else if(ed_date.getText().toString().equals("")){
			alertbox("Message","Enter the Date");  
		}else if(ed_hours.getText().toString().equals("") &&  _tabname.equals("task")){
			alertbox("Message","Select the Hours"); 
		}else if(ed_amount.getText().toString().equals("") && (_tabname.equals("expense")||_tabname.equals("mileage"))){
			alertbox("Message","Enter the Amount");
		}
		else {
			try{
				// The checkbox state is sent as "1" or "0" under "defaults".
				if(checkbox.isChecked()) {
					defaults = "1";
				}
				else {
					defaults = "0";
				}
				output_obj = new JSONObject();
				output_obj.put("propertytype",propertytype);
				output_obj.put("propertyname",ed_task.getText().toString());
				output_obj.put("description",ed_description.getText().toString());
				output_obj.put("venid",vendorid);
				output_obj.put("date",ed_date.getText().toString());
				output_obj.put("clientid",clintid);
				// Only task mode sends a timer, marked as stopped with an empty start time; the
				// other modes send empty timer fields.
				if(_tabname.equals("task")){
					output_obj.put("timer",ed_hours.getText().toString());
					output_obj.put("timerstatus","stopped");
					output_obj.put("timerstart",""); } else{
					output_obj.put("timer","");
					output_obj.put("timerstatus","");
					output_obj.put("timerstart",""); }
				// In expense mode "amount" comes from ed_amount; in the other modes it comes from
				// the rate field.
				if(_tabname.equals("expense")){
					output_obj.put("amount",ed_amount.getText().toString()); } else{
					output_obj.put("amount",ed_rate.getText().toString());}
				// In mileage mode the amount field holds miles, so it is sent as unitvalue with
				// unit "Miles".
				if(_tabname.equals("mileage")){
					output_obj.put("unit","Miles");
					output_obj.put("unitvalue",ed_amount.getText().toString());} else{
					output_obj.put("unit","");
					output_obj.put("unitvalue",""); }
				output_obj.put("propertyid",propertyid);
				output_obj.put("status",_status);
				output_obj.put("defaults",defaults);
				output_obj.put("operation",operation);
			} catch(JSONException e){
				e.printStackTrace(); }
			// Starts the upload only after output_obj is built, since doInBackground serialises
			// it.
			new ImageDownload().execute("");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from the customer list is used; the extra "selectcustomer" is
		// customer JSON supplying the ID and the displayed name.
		if (requestCode == 3 && resultCode == RESULT_OK){
			det = data.getStringExtra("selectcustomer");
			JSONObject obj;
			try {
				obj = new JSONObject(det);
				clintid = obj.getString("clientid");
				// The displayed name is the first name and the last name joined by two spaces.
				ed_client.setText(obj.getString("firstname").toString()+"  "+obj.getString("lastname").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}				
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) { 
		if (id == 999) { 
			// The date picker opens on the stored year, month and day, which are today's values
			// from onCreate.
			return new DatePickerDialog(this, myDateListener, year, month, day); }
		else if (id == TIME_DIALOG_ID)
			return new TimePickerDialog(this, timePickerListener, hour, minute,
					false);
		return null;
	}
	/**
	 * Stores the picked hour and minute so the next dialog opens at them, then formats them into
	 * ed_hours.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
			hour = hourOfDay;
			minute = minutes;
			updateTime(hour, minute);
		}};
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) { 
			showDate(arg1, arg2 + 1, arg3); }
	};
	/**
	 * Pads each part to two digits, for example hours 9 and mins 5 become "09:05"; the text is
	 * written only when the hours field opened the picker.
	 */
	private  void updateTime(int hours, int mins) {	 
		String minutes = "";
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);
		String Hour = "";
		if (hours < 10)
			Hour = "0" + hours;
		else
			Hour = String.valueOf(hours);
		// Append in a StringBuilder
		if(time.equals("time")) {
			String aTime = new StringBuilder().append(Hour).append(':')
					.append(minutes).toString();
			ed_hours.setText(aTime);
		}
	}
	/**
	 * Pads month and day to two digits and joins them as "year-MM-dd"; month 3 and day 7 become
	 * "-03-07" after the year.
	 */
	private void showDate(int year, int month, int day) {
		String mun = "";
		if (month < 10)
			mun = "0" + month;
		else
			mun = String.valueOf(month);
		String days = "";
		if (day < 10)
			days = "0" + day;
		else
			days = String.valueOf(day);
		// The text is written only after the date field has set the "sdate" flag.
		if(date=="sdate") {
			String sdate1 = year + "-" + mun + "-" + days;
			ed_date.setText(sdate1);
		}
	}
	/**
	 * Plain message dialog whose OK button only closes it.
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
		}).show();
	}

	/**
	 * Cancel only closes the dialog, while OK opens globalclass.VendorPortalURL in a browser.
	 */
	protected void alertbox1(String title, String mymessage)
	{
		new AlertDialog.Builder(this)
		.setMessage(mymessage)
		.setTitle(title)
		.setCancelable(true)
		.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {  } })
		.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(globalclass.VendorPortalURL));
				startActivity(browserIntent);
			}} ).show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports a screen view to Analytics each time the screen comes to the foreground, not
		// only on creation.
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
