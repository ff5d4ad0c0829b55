/*
 * Lets a signed-in user create a calendar event from a form. onCreate reads session values, builds
 * the form, two spinners and the click handlers, and submitting posts the form to the addcalendar
 * endpoint. Shared fields carry state between callbacks: time and date tell the single time picker
 * and the single date picker which field a result belongs to, while Aftresel, Aftresel1,
 * staffAssignIds and endtimes are filled by dialogs and read only when the event is sent.
 * ImageDownload1 fetches the staff list and shows it as a multi-choice list. ImageDownload posts
 * the event and, on a success status, returns to List_Events.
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
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Eventsappon extends FragmentActivity {

	/**
	 * Source of every credential and setting read in onCreate; getUserDetails is called again for
	 * each key.
	 */
	UserSessionManager session;
	EditText title,email,timeshownas,notes,selectastaff,eventdate,sfrom,sto;
	/**
	 * key and token go with every httpclass request; zones holds the device's UTC offset in
	 * minutes with the sign flipped.
	 */
	String key,vendorid,token,permission,totime,Appointment_settings,colorfeatures,stafid,settings,zones;
	RelativeLayout backcolor,rootLayout;
	private Calendar calendar;
	private int year, month, day;
	/**
	 * Static, so the last formatted start time and event date written by updateTime and showDate
	 * stay readable from other classes after this activity finishes.
	 */
	public static String startdate,sdate1;
	public static String durhour,durmin;
	private int hour, minute;

	RelativeLayout submitLayout;
	/**
	 * finalzone is picked from Appointment_settings in onCreate and sent as the event's zone.
	 */
	String indufrom,induto,indu,status,finalzone;

	LinearLayout linearl1,linearl2;
	CheckBox alldayappon,repeat1;
	
	private static final String TAG = Add_Eventsappon.class.getSimpleName();
	private String name = "Add_Events Screen";
	private Tracker mTracker;
	Spinner Repesp,Endonsp;

	String fromtime;
	/**
	 * Both endpoint URLs are built when the fields initialise, from the base URL in globalclass.
	 */
	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URL =URL+"/calendar/addcalendar"; 
	private String METHODNAME = "addcalendarResult";
	static final int TIME_DIALOG_ID = 1111;
	/**
	 * Set to "from" or "to" by setTimefrom and setTimeto; updateTime and the time listener write a
	 * field only when it matches, so with its initial empty value nothing is written.
	 */
	String time = "";
	/**
	 * Set to "sdate" by setDate or "endondate" by the End On spinner; showDate routes the picked
	 * date by it.
	 */
	String date = "";
	/**
	 * Filled only when an End On date is picked; while empty, the event's own end time is sent as
	 * endtime.
	 */
	String endtimes = "";
	String allDay;
	String repeatFlag;
	String repeatRule;
	String endOnRule;
	String endDateTime;
	String _title,_email,_timeshownas,_notes,_selectastaff,_eventdate,_sfrom,_sto,eventdate1;
	/**
	 * Occurrence count for End On After, kept as a digit string; it stays "1" unless a row in the
	 * After list is tapped.
	 */
	String Aftresel = "1";
	/**
	 * Repeat interval for weekly or monthly repeats; each repeat spinner selection resets it to
	 * "0".
	 */
	String Aftresel1 = "0";
	ArrayList<String> staffNames = new ArrayList<String>();
	ArrayList<String> staffIds = new ArrayList<String>();
	/**
	 * Pipe-joined ids of the checked staff; null until a staff row is tapped and whenever none is
	 * checked.
	 */
	String staffAssignIds;
	
	/**
	 * 24-hour values of the last picked from and to times, copied by the time listener.
	 */
	public static int finthour,fintmin;
	public static int tinthour,tintmin;
	
	String extraText;
	
	ArrayList<String> endAfterOptions;
	
	ArrayList<String> extraList;
	
	ArrayList<String> repeatOptions;
	
	ListView endAfterListView, repeatListView, extraListView;
	
	/**
	 * Runs when the user confirms the time picker. The picked 24-hour values are stored first so
	 * updateTime can write the 12-hour text into the field chosen by time, and then they are
	 * copied to the static from or to pair.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;
			updateTime(hour, minute);

			if(time == "from")
			{
				finthour = hour;
				fintmin = minute;
			}
			if(time == "to")
			{
				tinthour = hour;
				tintmin = minute;
			}
		}
	};

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.add__eventsappon);
		session = new UserSessionManager(getApplicationContext());

		// Session values are read first because the zone lookup, the theme and both network tasks
		// depend on them.
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		Appointment_settings = session.getUserDetails().get("appointment_settings");
		settings = session.getUserDetails().get("settings");
		// Get tracker.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		rootLayout = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		String colorfea = session.getUserDetails().get("colorfeatures");
		// A parse failure leaves colorfeatures empty. An empty value matches none of the theme
		// branches in backgroundcolor, so the layouts keep their default backgrounds.
		try {
			JSONObject json8 = new JSONObject(colorfea);
			colorfeatures = json8.getString("Appointments");
		} catch (JSONException e3) {
			e3.printStackTrace();
			colorfeatures = "";
		}

		// split takes a regex, so the pipe is escaped. Local reads index 7 and Global index 6. Any
		// other settings value leaves finalzone null, and a string with too few parts throws
		// ArrayIndexOutOfBoundsException here.
		String[] zone = Appointment_settings.split("\\|");
		if(settings.equals("Local"))
		{
			finalzone = zone[7];
		}
		else if(settings.equals("Global"))
		{
			finalzone = zone[6];
		}

		String url = URL+"/calendar/addcalendar";

		title = (EditText) findViewById(R.id.title);
		email = (EditText) findViewById(R.id.email);
		timeshownas = (EditText) findViewById(R.id.timeshownas);
		notes = (EditText) findViewById(R.id.notes);
		selectastaff = (EditText) findViewById(R.id.selectastaff);
		eventdate = (EditText) findViewById(R.id.eventdate);
		sfrom = (EditText) findViewById(R.id.sfrom);
		sto = (EditText) findViewById(R.id.sto);
		submitLayout = (RelativeLayout) findViewById(R.id.r1);
		linearl1 = (LinearLayout) findViewById(R.id.linearl1);
		linearl2 = (LinearLayout) findViewById(R.id.linearl2);
		alldayappon = (CheckBox) findViewById(R.id.alldayappon);
		repeat1 = (CheckBox) findViewById(R.id.repeat);

		// Today's date and time seed the pickers. showDate and updateTime run here, but time and
		// date are still empty, so neither writes a field and eventdate, sfrom and sto start
		// blank.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months are zero-based, hence the +1 before formatting.
		showDate(year, month + 1, day);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		updateTime(hour, minute);

		Repeatforsp();
		Enddonspe();

		// Get the calendar and the timezone
		Calendar cal = Calendar.getInstance();
		// getOffset(0L) returns the zone's offset in milliseconds at the epoch instant, not at the
		// current time. It is converted to minutes and negated: UTC+5:30 gives 19800000 ms, then
		// 19800 s, then 330 min, stored as "-330".
		int offset = cal.getTimeZone().getOffset(0L);
		int deci = offset / 1000;
		int min = (deci / 60) * -1;
		zones = String.valueOf(min);

		// INVISIBLE keeps the hidden row's space in the layout. The from and to times are still
		// validated and sent when all day is checked.
		alldayappon.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if (((CheckBox) v).isChecked()) 
				{
					linearl1.setVisibility(v.INVISIBLE);
				}
				else
				{
					linearl1.setVisibility(v.VISIBLE);
				}

			}
		});

		repeat1.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if (((CheckBox) v).isChecked()) 
				{	
					linearl2.setVisibility(v.VISIBLE);
				}
				else
				{
					linearl2.setVisibility(v.INVISIBLE);
				}
			}
		});

		submitLayout.setOnClickListener(new View.OnClickListener() {

			// Reads every field on each tap, so edits made after a failed validation are picked up
			// on the next tap.
			public void onClick(View v) {
				_title = title.getText().toString();
				_email = email.getText().toString();
				_timeshownas = timeshownas.getText().toString();
				_notes = notes.getText().toString();
				_selectastaff = selectastaff.getText().toString();
				_eventdate = eventdate.getText().toString();
				_sfrom = sfrom.getText().toString();
				_sto = sto.getText().toString();
				_timeshownas = timeshownas.getText().toString();

				// The start and end are the event date joined with the from and to text, for
				// example "dd-MM-yyyy" followed by "09:30:00 AM".
				eventdate1 = _eventdate+" "+_sfrom;
				endDateTime = _eventdate+" "+_sto;

				// Both flags are sent as the strings "True" or "False", not as JSON booleans.
				if(alldayappon.isChecked()) {
					//true
					allDay = "True";
				} else {
					//false
					allDay = "False";
				}

				if(repeat1.isChecked()) {
					//true
					repeatFlag = "True";
				} else {
					//false
					repeatFlag = "False";
				}
				
				// Fields are checked in form order and only the first empty one is reported. Notes
				// is not checked, so it may be empty.
				if (_title.equals(""))
				{
					alertbox("Message", "enter the Title");
					title.requestFocus();
				}
				else if (_email.equals("")) 
				{
					alertbox("Message", "Enter the Email");
					email.requestFocus();
				}
				else if (_timeshownas.equals("")) 
				{
					alertbox("Message", "Enter the Time Shown as");
					timeshownas.requestFocus();
				}
				else if (_selectastaff.equals("")) 
				{
					alertbox("Message", "Enter the Select a Staff");
					selectastaff.requestFocus();
				}
				else if (_eventdate.equals("")) 
				{
					alertbox("Message", "Enter the Event date");
					eventdate.requestFocus();
				}
				else if (_sfrom.equals("")) 
				{
					alertbox("Message", "Enter the From Time");
					sfrom.requestFocus();
				}
				else if (_sto.equals("")) 
				{
					alertbox("Message", "Enter the To Time");
					sto.requestFocus();
				}
				else
				{
					// Spinner choices are read only after validation passes; the background task
					// then reads these fields when it builds the request.
					repeatRule = (String) Repesp.getSelectedItem();
					endOnRule = (String) Endonsp.getSelectedItem();
					new ImageDownload().execute("");
				}

			}
		});
		
		// The time-shown-as text comes from Status_Events; onActivityResult matches the reply by
		// request code 13.
		timeshownas.setOnClickListener(new View.OnClickListener() 
       	{
   			public void onClick(View v) 
   			{
   				Intent i = new Intent(Add_Eventsappon.this, Status_Events.class);
				startActivityForResult(i, 13);
   			}
       	});

		backgroundcolor();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// fill in the layout here
		if(requestCode == 13 && data != null)
		{
			String _timeshownas = data.getStringExtra("status");
			
			timeshownas.setText(_timeshownas);
		}
	}

	/**
	 * showDialog returns without waiting for the user, so time is already set when the listener
	 * later fires.
	 */
	public void setTimefrom(View view) 
	{
		showDialog(TIME_DIALOG_ID);
		time = "from";
	}

	public void setTimeto(View view) 
	{
		showDialog(TIME_DIALOG_ID);
		time = "to";
	}

	public void setDate(View view) 
	{
		showDialog(999);
		date = "sdate";
	}

	/**
	 * These are managed dialogs. The activity creates each id once and then reuses it, so a picker
	 * opens on the values current when it was first built and later keeps the user's last pick.
	 * Ids other than 999 and TIME_DIALOG_ID give null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		if (id == 999) 
		{
			return new DatePickerDialog(this, myDateListener, year, month, day);
		}
		else if (id == TIME_DIALOG_ID) {

			return new TimePickerDialog(this, timePickerListener, hour, minute,false);
		}
		return null;
	}


	/**
	 * DatePicker months are zero-based; +1 turns them into calendar months before showDate pads
	 * them.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, 	int selectedDay)
		{
			showDate(selectedYear, selectedMonth + 1, selectedDay);
		}
	};

	/**
	 * Formats a 24-hour time as "hh:mm:00 AM/PM" and writes it to the field chosen by time.
	 */
	private void updateTime(int hours, int mins)
	{
		String timeSet = "";
		// 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23 become 1 to 11 PM; for example 13:05
		// becomes "01:05:00 PM" and 0:07 becomes "12:07:00 AM".
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
			timeSet = "AM";
		} else if (hours == 12)
			timeSet = "PM";
		else
			timeSet = "AM";


		String minutes = "";
		// Minutes and hours are zero-padded to two digits, so 9 becomes "09".
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);

		String hour = "";
		if(hours<10){
			hour = "0" + hours;
		}
		else {
			hour = String.valueOf(hours);
		}

		String aTime = hour +":"+minutes+":00 "+timeSet;

		if(time == "from"){
			sfrom.setText(aTime);
			// Only the from time is mirrored into the static startdate.
			startdate = aTime;
		}
		if(time == "to"){
			sto.setText(aTime);
		}
	}


	/**
	 * Pads the day and month to two digits and builds "dd-MM-yyyy". For example, day 5 and month 3
	 * give "05-03-" followed by the year.
	 */
	private void showDate(int year, int month, int day)
	{
		String mun = "";
		if(month < 10)
		{
			mun = "0"+month;
		}
		else 
		{
			mun = String.valueOf(month);
		}
		String days = "";
		if(day < 10)
		{
			days = "0"+day;
		}
		else 
		{
			days = String.valueOf(day);
		}

		if(date == "sdate")
		{
			// The static sdate1 copies the field after it is set, so both always hold the same
			// text.
			eventdate.setText(new StringBuilder().append(days)
					.append("-").append(mun).append("-").append(year));
			sdate1 = eventdate.getText().toString();
		}
		if(date == "endondate")
		{

			String endondate = String.valueOf(new StringBuilder().append(days)
					.append("-").append(mun).append("-").append(year));
			// Uses the to-time text at the moment the date is picked; changing To Time afterwards
			// does not update endtimes.
			endtimes =  endondate + " "+sto.getText().toString();
			System.out.println(endondate);
		}
	}


	/**
	 * Sets up the End On spinner. The position selects the dialog: NA opens nothing, On opens the
	 * date picker, After opens a count list.
	 */
	private void Enddonspe()
	{
		Endonsp=(Spinner)findViewById(R.id.endonsp);

		// Spinner Drop down elements
		List<String> list = new ArrayList<String>();
		list.add("NA");
		list.add("On");
		list.add("After");

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		Endonsp.setAdapter(dataAdapter);

		Endonsp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				if(position == 1)
				{
					// The picked date goes to showDate with date set to "endondate", so it fills
					// endtimes instead of the event date field.
					showDialog(999);
					date = "endondate";
				}
				if(position == 2)
				{
					// The OK button only closes the dialog; the count is saved as soon as a row is
					// tapped.
					final AlertDialog.Builder alertDialog = 
							new AlertDialog.Builder(Add_Eventsappon.this);
					View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
					alertDialog.setView(convertView);
					alertDialog.setTitle("End On");
					alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

					endAfterOptions = new ArrayList<String>();
					endAfterOptions.add("After 1 Times");
					endAfterOptions.add("After 2 Times");
					endAfterOptions.add("After 3 Times");
					endAfterOptions.add("After 4 Times");
					endAfterOptions.add("After 5 Times");

					endAfterListView = (ListView) convertView.findViewById(R.id.listview);
					ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Add_Eventsappon.this , android.R.layout.simple_list_item_single_choice , endAfterOptions);
					endAfterListView.setAdapter(titleAdapter1);
					endAfterListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					alertDialog.show();

					// Row n maps to the count n+1; for example, tapping "After 3 Times" at
					// position 2 sets Aftresel to "3".
					endAfterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if(position == 0)
							{
								Aftresel = "1";
							}

							if(position == 1)
							{
								Aftresel = "2";
							}

							if(position == 2)
							{
								Aftresel = "3";
							}

							if(position == 3)
							{
								Aftresel = "4";
							}

							if(position == 4)
							{
								Aftresel = "5";
							}
							System.out.println(Aftresel);
						}
					});
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Sets up the Repeat spinner. Week and Month open an interval list; Day and Year show nothing
	 * and send an interval of "0".
	 */
	private void Repeatforsp()
	{
		Repesp=(Spinner)findViewById(R.id.repeatsp);

		// Spinner Drop down elements
		List<String> list1 = new ArrayList<String>();
		list1.add("Every Day");
		list1.add("Every Week");
		list1.add("Every Month");
		list1.add("Every Year");

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapt1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list1);

		// Drop down layout style - list view with check boxes
		dataAdapt1.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);

		// attaching data adapter to spinner
		Repesp.setAdapter(dataAdapt1);

		Repesp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{

				// A dialog is built on every selection but shown only for positions 1 and 2.
				AlertDialog.Builder alertDialog = 
						new AlertDialog.Builder(Add_Eventsappon.this);
				View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
				alertDialog.setView(convertView);
				alertDialog.setTitle("End On");
				alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				// The reset runs before the list is shown, so switching to Day or Year, or closing
				// the list without tapping, sends "0".
				Aftresel1 = "0";

				//Every Week
				if(position == 1)
				{
					repeatOptions = new ArrayList<String>();
					repeatOptions.add("Every 1 Week");
					repeatOptions.add("Every 2 Week");
					repeatOptions.add("Every 3 Week");
					repeatOptions.add("Every 4 Week");
					repeatOptions.add("Every 5 Week");

					repeatListView = (ListView) convertView.findViewById(R.id.listview);
					ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Add_Eventsappon.this , android.R.layout.simple_list_item_single_choice , repeatOptions);
					repeatListView.setAdapter(titleAdapter1);
					repeatListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					alertDialog.show();

					// Row n sets the interval to n+1, from 1 to 5 weeks.
					repeatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
					{
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
						{
							if(position == 0)
							{
								Aftresel1 = "1";
							}

							if(position == 1)
							{
								Aftresel1 = "2";
							}

							if(position == 2)
							{
								Aftresel1 = "3";
							}

							if(position == 3)
							{
								Aftresel1 = "4";
							}

							if(position == 4)
							{
								Aftresel1 = "5";
							}
							System.out.println(Aftresel1);
						}
					});
				}
				//Every Month
				if(position == 2)
				{
					repeatOptions = new ArrayList<String>();
					repeatOptions.add("Every 1 Months");
					repeatOptions.add("Every 2 Months");
					repeatOptions.add("Every 3 Months");
					repeatOptions.add("Every 4 Months");
					repeatOptions.add("Every 5 Months");
					repeatOptions.add("Every 6 Months");
					repeatOptions.add("Every 7 Months");
					repeatOptions.add("Every 8 Months");
					repeatOptions.add("Every 9 Months");
					repeatOptions.add("Every 10 Months");
					repeatOptions.add("Every 11 Months");

					repeatListView = (ListView) convertView.findViewById(R.id.listview);
					ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Add_Eventsappon.this , android.R.layout.simple_list_item_single_choice , repeatOptions);
					repeatListView.setAdapter(titleAdapter1);
					repeatListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					alertDialog.show();

					// Row n sets the interval to n+1; position 10 gives "11" months, the largest
					// offered.
					repeatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
					{
						public void onItemClick(AdapterView<?> list, View view, int position, long id) 
						{
							if(position == 0)
							{
								Aftresel1 = "1";
							}

							if(position == 1)
							{
								Aftresel1 = "2";
							}

							if(position == 2)
							{
								Aftresel1 = "3";
							}

							if(position == 3)
							{
								Aftresel1 = "4";
							}

							if(position == 4)
							{
								Aftresel1 = "5";
							}
							if(position == 5)
							{
								Aftresel1 = "6";
							}
							if(position == 6)
							{
								Aftresel1 = "7";
							}
							if(position == 7)
							{
								Aftresel1 = "8";
							}
							if(position == 8)
							{
								Aftresel1 = "9";
							}
							if(position == 9)
							{
								Aftresel1 = "10";
							}
							if(position == 10)
							{
								Aftresel1 = "11";
							}

							System.out.println(Aftresel1);
						}
					});
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{

			}
		});

	}
	

	/**
	 * The lists are cleared before the fetch so repeated opens do not append duplicate staff.
	 */
	public void click(View v)
	{
		staffNames.clear();
		staffIds.clear();

		new ImageDownload1().execute();
	}

	/**
	 * Opens List_Events and finishes this screen, so Back does not return to the form.
	 */
	public void Back(View v)
	{
		Intent i = new Intent(this, List_Events.class);
		startActivity(i);	 
		finish();
	}
	
	//assign staff
	private class ImageDownload1 extends AsyncTask<String, String, String>
	{
		/**
		 * A non-cancelable dialog blocks the form until onPostExecute dismisses it.
		 */
		ProgressDialog progress;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			progress = new ProgressDialog(Add_Eventsappon.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}
		/**
		 * Requests the vendor's staff with id "0" and fills staffNames and staffIds in parallel on
		 * the background thread, so index i in one matches index i in the other.
		 */
		@Override
		protected String doInBackground(String... paramer)
		{
			String strResponse = null;
			try
			{
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid",vendorid);
				jsonobj1.put("id","0");

				strResponse = httpclass.httpclass(Add_Eventsappon.this, jsonobj1.toString(), token,key,URL+"/staffsandservices/crmstafflist");
				System.out.println(strResponse);

				JSONArray new_array1;
				try
				{
					// A parse failure sets strResponse to null, so onPostExecute shows an error
					// instead of the list. Rows added before the failure stay in both lists.
					new_array1 = new JSONArray(strResponse);

					int count6 = new_array1.length();

					for(int i=0; i<count6; i++)
					{
						JSONObject js = new_array1.getJSONObject(i);

						//storing staff names and ids into arrayLists
						staffNames.add(js.getString("staffname").toString());
						staffIds.add(js.getString("staffid").toString());
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					strResponse = null;
				}
			}

			catch(Exception e) 
			{
				// An exception from the request itself leaves strResponse as it was, which is null
				// if httpclass did not return.
				e.printStackTrace();
			}
			return strResponse;
		}

		@Override
		protected void onPostExecute(String strResponse)
		{    	
			progress.dismiss();

			if(strResponse == null)
			{
				alertbox("Message", "Unable to load the staff list. Please try again");
				return;
			}

			AlertDialog.Builder alertDialog = 
					new AlertDialog.Builder(Add_Eventsappon.this);
			View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
			alertDialog.setView(convertView);
			alertDialog.setTitle("List");
			alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();	    					
				}
			});
			// Uses the multiple-choice row layout with CHOICE_MODE_MULTIPLE, so each tap toggles
			// one row's check.
			final ListView lv = (ListView) convertView.findViewById(R.id.listview);

			final ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Add_Eventsappon.this , android.R.layout.simple_list_item_multiple_choice , staffNames);
			lv.setAdapter(titleAdapter1);
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			alertDialog.show();

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent,final View view,
						int position, long id)
				{
					// The selection is rebuilt from scratch on every tap. Unchecked entries in the
					// sparse array are skipped. For example, with rows 0 and 2 checked, the field
					// shows "A|C", staffAssignIds becomes "id0|id2", and the trailing pipe is
					// trimmed.
					SparseBooleanArray sp=lv.getCheckedItemPositions();
					String name="";
					String sno = "";
					staffAssignIds = null;
					selectastaff.setText("");
					for(int i=0;i<sp.size(); i++)
					{
						if(!sp.valueAt(i))
						{
							continue;
						}
						name += staffNames.toArray()[sp.keyAt(i)] + "|";
						String selectedNames = name.substring(0, name.length()-1);
						
						sno += staffIds.toArray()[sp.keyAt(i)] + "|";
						staffAssignIds = sno.substring(0, sno.length()-1);
						
						selectastaff.setText(selectedNames);
					}
					System.out.println(staffAssignIds);
				}
			});
		}
	}

	/**
	 * Posts the form as JSON to the addcalendar endpoint. The background thread stores the reply's
	 * status field. onPostExecute then reads that status, together with the "Exception" marker
	 * returned on failure, to choose the outcome.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> 
	{
		ProgressDialog progress;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			progress = new ProgressDialog(Add_Eventsappon.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}
		@Override
		protected String doInBackground(String... paramer)
		{
			// Stays null on success; only the catch sets the "Exception" marker that onPostExecute
			// checks first.
			String strResponse = null;
			try 
			{
				JSONObject json1 = new JSONObject();
				json1.put("venid", vendorid);
				json1.put("access",permission);
				json1.put("staffid",stafid);
				json1.put("zone",finalzone);
				json1.put("repeat",repeatRule);
				json1.put("endon",endOnRule);
				json1.put("firstname",_title);
				// Contact fields the form does not collect are sent as fixed constant values.
				json1.put("lastname","NA");
				json1.put("emailid",_email);
				json1.put("phoneno","111-222-3333");
				json1.put("location","NA");
				json1.put("address","NA");
				json1.put("city","NA");
				json1.put("state","NA");
				json1.put("zip","0");
				json1.put("busy","NA");
				json1.put("events","event");
				json1.put("comments",_notes);
				// "busy" is put twice; JSONObject.put replaces the earlier value, so the
				// time-shown-as text is what is sent.
				json1.put("busy",_timeshownas);
				json1.put("servicename","NA");
				json1.put("staffname",_selectastaff);
				json1.put("schedule_starttime",eventdate1);
				json1.put("schedule_endtime",endDateTime);
				json1.put("times",Aftresel);
				json1.put("every",Aftresel1);
				json1.put("allday",allDay);
				json1.put("multiple",repeatFlag);
				// staffasign is a JSONObject key; org.json's put removes the key when the value is
				// null, so the field is left out when no staff is checked.
				json1.put("staffasign",staffAssignIds);
				json1.put("fromtime",eventdate1);
				json1.put("totime",endDateTime);
				// endtime uses the picked End On date only when End On is "On" and a date was
				// chosen; otherwise it falls back to the event's end time.
				json1.put("endtime","On".equals(endOnRule) && !endtimes.equals("") ? endtimes : endDateTime);
				json1.put("serviceid","0");
				json1.put("status","Scheduled");
                
				String response = httpclass.httpclass(Add_Eventsappon.this, json1.toString(), token,key,EMPLOYEE_SERVICE_URL);
				System.out.println(response);
				//parsing json object
				JSONObject responseJson = new JSONObject(response);
				// getString throws if the reply has no status, which lands in the catch and
				// produces the error alert.
				status = responseJson.getString("status");
				 
				Log.w("Testing", "Values1=" + responseJson);
			} catch (Exception e)
			{
				e.printStackTrace();
		        strResponse = "Exception";
		    }
			return strResponse;
		}
		@Override
		protected void onPostExecute(String strResponse)
		{
			super.onPostExecute(strResponse);
			progress.dismiss();

			// The failure marker is checked before status. Status values other than the three
			// handled ones show nothing and leave the form open.
			if("Exception".equals(strResponse))
			{
				alertbox("Message", "Unable to add the event. Please try again");
			}
			else if("success".equals(status))
            {
				Toast.makeText(getApplicationContext(), "Add Events Success", Toast.LENGTH_SHORT).show();
                Intent main = new Intent(Add_Eventsappon.this, List_Events.class);
                startActivity(main);
                finish();    						
            }
			else if ("data missing".equals(status))
            {
				alertbox("Message", "Data missing");
            }
			else if ("limit exceeded".equals(status))
            {
				// alertbox1 lets the user open the vendor portal from this alert.
				alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.vendor-portal.example");
            }

		}
	}
	
	/**
	 * A single OK button just closes the alert.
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

	/**
	 * The positive button, labelled Cancel, only closes the alert. The neutral OK button opens
	 * globalclass.VendorPortalURL in a browser.
	 */
	protected void alertbox1(String title, String mymessage)
	{
		new AlertDialog.Builder(this)
		.setMessage(mymessage)
		.setTitle(title)
		.setCancelable(true)
		.setPositiveButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
		.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(globalclass.VendorPortalURL));
				startActivity(browserIntent);
			}
		})
		.show();
	}

	/**
	 * A screen-view hit is sent on every resume, not only on the first open.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();

		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

	/**
	 * Applies the theme: the root layout and backcolor each get the drawable matching
	 * colorfeatures. Unknown or empty values leave both unchanged.
	 */
	private void backgroundcolor()
	{
		if(colorfeatures.equals("blue"))
		{
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}  
		else if (colorfeatures.equals("orange")) 
		{
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}
		else if(colorfeatures.equals("green"))
		{
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}
		else if (colorfeatures.equals("teal")) 
		{
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}

		if(colorfeatures.equals("blue"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}  
		else if (colorfeatures.equals("orange")) 
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}
		else if(colorfeatures.equals("green"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}
		else if (colorfeatures.equals("teal")) 
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}
}
