/*
 * Lets a signed-in user fill in a new appointment and posts it to the server's
 * /calendar/addcalendar endpoint. onCreate reads the session (credentials, time-zone settings,
 * colour theme), wires the form's views and click handlers, and seeds the date and time pickers
 * with the current moment. Several sources write into fields of the activity: picker dialogs, two
 * spinners with follow-up choice dialogs, three result-returning screens (request codes 12, 13,
 * 14) and a staff list fetched by ImageDownload1. The r1 handler then validates those fields and
 * starts ImageDownload, which reads the same fields on a background thread to build the JSON body.
 * The shared strings date and time tell the common date and time callbacks which form field a
 * picked value belongs to, so each picker has to be opened through the method that sets them.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Appointments extends FragmentActivity {
	/**
	 * Fields with a leading underscore hold the text read from the matching EditText at submit
	 * time; ImageDownload reads them later on its background thread.
	 */
	String _firstname, _lastname, _email, _phone, _location, _purpose,
			_status, _appointmentdate, _serviceoffered, _selectastaff, _sfrom, _sto;
	EditText firstname, lastname, email, phone, location, purpose, status,
			appointmentdate, serviceoffered, selectastaff, sfrom, sto;
	/**
	 * Holds the last appointment date written by showDate, in dd-MM-yyyy form.
	 */
	public static String sdate1;
	/**
	 * finalzone is the time zone sent with the request, chosen in onCreate from the session's
	 * appointment settings.
	 */
	String Appointment_settings, finalzone,fromtime,totime;
	RelativeLayout r1, backcolor, rel;
	String URL = globalclass.DomainURL;
	Spinner Repesp, Endonsp;
	public static String startdate;
	LinearLayout linear, linear1;
	CheckBox repeat, alldayappon;
	String b1,zones;
	String b2, s1, ss1,indu,indufrom,induto;
	private String name = "Add_Appointments Screen";
	private Tracker mTracker;
	String key, token, vendorid, stafid, permission, 
	settings;
	UserSessionManager session;
	String colorfeatures;
	String appointmentdate1, sto1;
	private Calendar calendar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add__appoinments);
		// Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		// Every credential and setting sent with requests is read once here from the session's
		// user-details map and stays fixed for this activity's lifetime.
		session = new UserSessionManager(
				getApplicationContext());
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		 Appointment_settings=session.getUserDetails().get("appointment_settings");
		settings = session.getUserDetails().get("settings");		
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		
		String colorfea = session.getUserDetails().get("colorfeatures");
		// The stored value is a JSON object keyed by screen; only its Appointments entry is kept,
		// and backgroundcolor reads it at the end of onCreate.
		try {
			colorfeatures = new JSONObject(colorfea).getString("Appointments");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// split takes a regex, so the pipe is escaped; the Local case needs at least eight
		// pipe-separated parts, and a settings value other than Local or Global leaves finalzone
		// null.
		String zone1[] = Appointment_settings.split("\\|");
		if (settings.equals("Local")) {
			finalzone = zone1[7];
		} else if (settings.equals("Global")) {
			finalzone = zone1[6];
		}
		
		

		linear = (LinearLayout) findViewById(R.id.linear);
		linear1 = (LinearLayout) findViewById(R.id.linear1);

		repeat = (CheckBox) findViewById(R.id.repeat);
		alldayappon = (CheckBox) findViewById(R.id.alldayappon);
		r1 = (RelativeLayout) findViewById(R.id.r1);
		firstname = (EditText) findViewById(R.id.firstname);
		lastname = (EditText) findViewById(R.id.lastname);
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		location = (EditText) findViewById(R.id.location);
		purpose = (EditText) findViewById(R.id.purpose);
		status = (EditText) findViewById(R.id.status);
		appointmentdate = (EditText) findViewById(R.id.appointmentdate);
		sfrom = (EditText) findViewById(R.id.sfrom);
		sto = (EditText) findViewById(R.id.sto);
		serviceoffered = (EditText) findViewById(R.id.serviceoffered);
		selectastaff = (EditText) findViewById(R.id.selectastaff);
		// Each spinner reports its initial selection once laid out, which resets Aftresel1 to "0"
		// for Repeat and does nothing for End On at NA.
		Repeatforsp();
		Enddonspe();

		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// date and time are still empty here, so these calls fill no field; the stored year,
		// month, day, hour and minute are what seed the picker dialogs.
		showDate(year, month + 1, day);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		updateTime(hour, minute);
		Calendar cal = Calendar.getInstance();
	    TimeZone tz = cal.getTimeZone();

	    // UTC offset of the local time zone in minutes, sign inverted
	    int s = tz.getOffset(0);
	    // getOffset(0) measures the offset at the epoch, in milliseconds, so current daylight
	    // saving is not counted; e.g. +5:30 gives 19800000 ms, 19800 s, 330 min, stored as "-330".
	    int ss = s / 1000;
	    int sss = -1 * (ss / 60);
	    zones = String.valueOf(sss);

		// INVISIBLE keeps the time row's space in the layout; the From and To fields are still
		// validated and sent when all-day is checked.
		alldayappon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (alldayappon.isChecked()) {
					linear1.setVisibility(View.INVISIBLE);
				} else {
					linear1.setVisibility(View.VISIBLE);

				}
			}
		});

		// Only the row's visibility changes; the Repeat and End On spinner values are sent whether
		// or not the box is checked, with multiple telling the server which applies.
		repeat.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (repeat.isChecked()) {
					linear.setVisibility(View.VISIBLE);
				} else {
					linear.setVisibility(View.INVISIBLE);
				}
			}
		});

		// Reads every field again on each tap, so edits made after a failed validation are picked
		// up on the next attempt.
		r1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				_firstname = firstname.getText().toString();
				_lastname = lastname.getText().toString();
				_email = email.getText().toString();
				_phone = phone.getText().toString();
				_location = location.getText().toString();
				_purpose = purpose.getText().toString();
				_status = status.getText().toString();
				_appointmentdate = appointmentdate.getText().toString();
				_serviceoffered = serviceoffered.getText().toString();
				_selectastaff = selectastaff.getText().toString();
				_sfrom = sfrom.getText().toString();
				_sto = sto.getText().toString();
				 // Start and end timestamps share the one appointment date, each formed as the
				 // date, a space and the 12-hour time written by updateTime.
				 appointmentdate1 = _appointmentdate +" " + _sfrom;
				 sto1 = _appointmentdate +" " + _sto;

				 
				// The check-box states go to the server as the strings True and False.
				if (alldayappon.isChecked()) {
					b1 = "True";
				} else {
					b1 = "False";
				}
				if (repeat.isChecked()) {
					b2 = "True";
				} else {
					b2 = "False";
				}

				// Checks run in form order and stop at the first empty field, showing one message
				// and focusing that field; purpose and status may be left empty.
				if (_firstname.equals("")) {
					alertbox("Message", "enter the First Name");
					firstname.requestFocus();
				} else if (_lastname.equals("")) {
					alertbox("Message", "enter the Last Name");
					lastname.requestFocus();
				} else if (_email.equals("")) {
					alertbox("Message", "enter the Email");
					email.requestFocus();
				} else if (_phone.equals("")) {
					alertbox("Message", "enter the Phone no");
					phone.requestFocus();
				} else if (_location.equals("")) {
					alertbox("Message", "enter the Location");
					location.requestFocus();
				} else if (_appointmentdate.equals("")) {
					alertbox("Message", "enter the Appointment Date");
					appointmentdate.requestFocus();
				} else if (_serviceoffered.equals("")) {
					alertbox("Message", "enter the Service Offered");
					serviceoffered.requestFocus();
				} else if (_selectastaff.equals("")) {
					alertbox("Message", "enter the Select a Staff");
					selectastaff.requestFocus();
				} else if (_sfrom.equals("")) {
					alertbox("Message", "enter the From time");
					sfrom.requestFocus();
				} else if (_sto.equals("")) {
					alertbox("Message", "enter To time");
					sto.requestFocus();
				} else {
					// Spinner items are read here on the UI thread so the background task only
					// reads plain strings.
					s1 = (String) Repesp.getSelectedItem();
					ss1 = (String) Endonsp.getSelectedItem();
					new ImageDownload().execute("");
				}

			}

		});

		// These three fields open a picker screen instead of taking typed text; each request code
		// is matched in onActivityResult.
		serviceoffered.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(Add_Appointments.this,
						Appon_servicesoffered.class);
				startActivityForResult(intent, 14);
			}
		});

		status.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(Add_Appointments.this,
						Status_Appon.class);
				startActivityForResult(intent, 13);
			}
		});

		location.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(Add_Appointments.this,
						Location_appon.class);
				startActivityForResult(intent, 12);
			}
		});

		backgroundcolor();
	}

	// Actvityresults//
	String name1, name2, name3, name4, name5, name24, str3;

	/**
	 * Results are applied only with RESULT_OK, so a cancelled screen leaves its field as it was.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 12) && (resultCode == RESULT_OK)) {
			// Code 12 carries the location: name1 fills the field and name2 to name5 are later
			// sent as address, city, state and zip.
			name1 = data.getStringExtra("name1");
			name2 = data.getStringExtra("name2");
			name3 = data.getStringExtra("name3");
			name4 = data.getStringExtra("name4");
			name5 = data.getStringExtra("name5");
			location.setText(name1);
		}

		if ((requestCode == 13) && (resultCode == RESULT_OK)) {
			String status1 = data.getStringExtra("status");
			status.setText(status1);
		}

		if ((requestCode == 14) && (resultCode == RESULT_OK)) {
			// Code 14 returns the service name for display and, under abc1, the id sent as
			// serviceid.
			String name = data.getStringExtra("abc");
			serviceoffered.setText(name);
			name24 = data.getStringExtra("abc1");
		}

	}

	// Datepicer
	private int year;

	private int month;

	private int day;

	/**
	 * time is set after showDialog because the listener only runs once the user confirms; one time
	 * dialog is shared by From and To.
	 */
	public void setTimefrom(View view) {
		showDialog(TIME_DIALOG_ID);
		time = "from";
	}

	public void setTimeto(View view) {
		showDialog(TIME_DIALOG_ID);
		time = "to";
	}

	String time = "";

	/**
	 * Same pattern as the time setters: the date listener fires later, after date already reads
	 * sdate.
	 */
	public void setDate(View view) {
		showDialog(999);
		date = "sdate";
	}

	String date = "";

	/**
	 * The Activity creates each managed dialog once per id and reuses it, so the picker starts
	 * from the values current at its first opening.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year, month, day);
		} else if (id == TIME_DIALOG_ID) {

			return new TimePickerDialog(this, timePickerListener, hour, minute,
					false);
		}

		return null;
	}

	/**
	 * The picker reports months from 0, hence the +1 before formatting.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			// arg1 = year
			// arg2 = month
			// arg3 = day
			showDate(arg1, arg2 + 1, arg3);

		}

	};

	String endtimes = "";
	// Dateformat//
	private void showDate(int year, int i, int day) {
		String mun = null, days = null;
		if (i < 10) {
			mun = "0" + i;
		} else
			mun = String.valueOf(i);

		if (day < 10) {
			days = "0" + day;

		} else
			days = String.valueOf(day);
		if (date == "sdate") {
			appointmentdate.setText(new StringBuilder().append(days).append("-").append(mun).append("-").append(year));
			sdate1 = appointmentdate.getText().toString();
		}

		if (date == "endondate") {

			String endondate = String.valueOf(new StringBuilder().append(days).append("-").append(mun).append("-").append(year));
			// endtimes pairs the End On date with whatever the To field holds at the moment the
			// date is picked.
			endtimes = endondate + " " + sto.getText().toString();

			System.out.println(endondate);
		}
	}

	private int hour;

	private int minute;

	static final int TIME_DIALOG_ID = 1111;

	/**
	 * Stores the pick in hour and minute, formats it into the field chosen by time, and keeps
	 * 24-hour copies in finthour/fintmin or tinthour/tintmin.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
			hour = hourOfDay;
			minute = minutes;
			updateTime(hour, minute);
			if (time == "from") {
				finthour = hour;
				fintmin = minute;
			}
			if (time == "to") {
				tinthour = hour;
				tintmin = minute;

			}

		}
	};

	// Time

	public static int fintmin, finthour;
	public static int tintmin, tinthour;
	public static String durhour, durmin;

	/**
	 * Converts 24-hour time to hh:mm:00 AM/PM: hour 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 drop
	 * by 12; e.g. 14:05 gives "02:05:00 PM" and 0:07 gives "12:07:00 AM".
	 */
	private void updateTime(int hours, int mins) {

		String timeSet = "";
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
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);

		String hour = "";
		if (hours >= 10)
			hour = String.valueOf(hours);

		else
			hour = "0" + hours;

		// Append in a StringBuilder
		String aTime = new StringBuilder().append(hour).append(':')
				.append(minutes).append(":00").append(" ").append(timeSet)
				.toString();

		// From also updates the static startdate; To only sets its field.
		if (time == "from") {
			sfrom.setText(aTime);
			startdate = aTime;
		}
		if (time == "to") {
			sto.setText(aTime);
		}

	}

	/* End on */
	ListView lvss, lvss1, lvss2;

	ArrayList<String> str8;
	/**
	 * Aftresel is the End On count, "1" until changed; Aftresel1 is the Repeat interval, "0" until
	 * an interval is picked.
	 */
	String Aftresel = "1", Aftresel1 = "0";

	/**
	 * Builds the NA/On/After spinner; its selected text is sent as endon, and On and After open a
	 * follow-up picker.
	 */
	private void Enddonspe() {
		Endonsp = (Spinner) findViewById(R.id.endonsp);
		List<String> list = new ArrayList<String>();
		list.add("NA");
		list.add("On");
		list.add("After");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Endonsp.setAdapter(dataAdapter);

		Endonsp.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// On opens the shared date dialog in endondate mode, so the pick goes to endtimes
				// instead of the appointment date.
				if (position == 1) {
					showDialog(999);
					date = "endondate";
				}
				// After shows a single-choice list of 1 to 5 times; each tap stores position + 1
				// in Aftresel at once, and OK only closes the dialog.
				if (position == 2) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							Add_Appointments.this);

					LayoutInflater inflater = getLayoutInflater();
					View convertView = inflater.inflate(R.layout.listvi,
							null);
					alertDialog.setView(convertView);
					alertDialog.setTitle("End On");
					alertDialog.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
		int which) {
									
								}
							});
					str8 = new ArrayList<String>();
					str8.add("After 1 Times");
					str8.add("After 2 Times");
					str8.add("After 3 Times");
					str8.add("After 4 Times");
					str8.add("After 5 Times");

					lvss = (ListView) convertView.findViewById(R.id.listview);
					ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(
							Add_Appointments.this,
							android.R.layout.simple_list_item_single_choice,
							str8);
					lvss.setAdapter(titleAdapter1);

					lvss.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

					alertDialog.show();
					lvss.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (position == 0) {
								Aftresel = "1";
							}
							if (position == 1) {
								Aftresel = "2";
							}
							if (position == 2) {
								Aftresel = "3";
							}
							if (position == 3) {
								Aftresel = "4";
							}
							if (position == 4) {
								Aftresel = "5";

							}

							System.out.println(Aftresel);
						}
					});

					/* List ends */

				}

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	/* List select repaet */

	ArrayList<String> str9;

	/**
	 * Builds the Every Day/Week/Month/Year spinner; its text is sent as repeat, and Week and Month
	 * open a list that sets the interval in Aftresel1.
	 */
	private void Repeatforsp() {
		Repesp = (Spinner) findViewById(R.id.repeatsp);
		List<String> list1 = new ArrayList<String>();
		list1.add("Every Day");
		list1.add("Every Week");
		list1.add("Every Month");
		list1.add("Every Year");

		ArrayAdapter<String> dataAdapt1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list1);
		dataAdapt1.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
		Repesp.setAdapter(dataAdapt1);

		Repesp.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						Add_Appointments.this);

				LayoutInflater inflater = getLayoutInflater();
				View convertView = inflater.inflate(R.layout.listvi,
						null);
				alertDialog.setView(convertView);
				alertDialog.setTitle("End On");
				alertDialog.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
	int which) {

							}
						});

				// Each new selection first resets the interval to "0", so Day and Year, which show
				// no list, send "0", and switching away from Week or Month drops an earlier pick.
				Aftresel1 = "0";

				// Week offers 1 to 5 weeks; a tap stores position + 1.
				if (position == 1) {
					// Every Week
					str9 = new ArrayList<String>();
					str9.add("Every 1 Week");
					str9.add("Every 2 Week");
					str9.add("Every 3 Week");
					str9.add("Every 4 Week");
					str9.add("Every 5 Week");
					lvss1 = (ListView) convertView.findViewById(R.id.listview);
					ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(
							Add_Appointments.this,
							android.R.layout.simple_list_item_single_choice,
							str9);
					lvss1.setAdapter(titleAdapter1);

					lvss1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

					alertDialog.show();
					lvss1.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (position == 0) {
								Aftresel1 = "1";
							}
							if (position == 1) {
								Aftresel1 = "2";
							}
							if (position == 2) {
								Aftresel1 = "3";
							}
							if (position == 3) {
								Aftresel1 = "4";
							}
							if (position == 4) {
								Aftresel1 = "5";

							}

							System.out.println(Aftresel1);
						}
					});
				}
				// Month offers 1 to 11 months, mapped the same way; e.g. the third row stores "3".
				if (position == 2) {
					// Every Month
					str9 = new ArrayList<String>();
					str9.add("Every 1 Months");
					str9.add("Every 2 Months");
					str9.add("Every 3 Months");
					str9.add("Every 4 Months");
					str9.add("Every 5 Months");
					str9.add("Every 6 Months");
					str9.add("Every 7 Months");
					str9.add("Every 8 Months");
					str9.add("Every 9 Months");
					str9.add("Every 10 Months");
					str9.add("Every 11 Months");

					lvss1 = (ListView) convertView.findViewById(R.id.listview);
					ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(
							Add_Appointments.this,
							android.R.layout.simple_list_item_single_choice,
							str9);
					lvss1.setAdapter(titleAdapter1);

					lvss1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

					alertDialog.show();
					lvss1.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (position == 0) {
								Aftresel1 = "1";
							}
							if (position == 1) {
								Aftresel1 = "2";
							}
							if (position == 2) {
								Aftresel1 = "3";
							}
							if (position == 3) {
								Aftresel1 = "4";
							}
							if (position == 4) {
								Aftresel1 = "5";

							}
							if (position == 5) {
								Aftresel1 = "6";
							}
							if (position == 6) {
								Aftresel1 = "7";
							}
							if (position == 7) {
								Aftresel1 = "8";
							}
							if (position == 8) {
								Aftresel1 = "9";
							}
							if (position == 9) {
								Aftresel1 = "10";
							}
							if (position == 10) {
								Aftresel1 = "11";
							}

							System.out.println(Aftresel1);
						}
					});
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	ArrayList<String> str10;
	ArrayList<String> str6 = new ArrayList<String>();
	ArrayList<String> str7 = new ArrayList<String>();
	ArrayList arrayList = new ArrayList();
	
	/**
	 * Clears the parallel name and id lists before each fetch so repeated opens don't stack
	 * duplicate entries.
	 */
	public void click(View v){
		   str6.clear();
		   str7.clear();
		 new ImageDownload1().execute("");
	 }
	
	
	
	
	
	// Post method

	JSONObject json,employee;
	/**
	 * str2 holds the latest status returned by the server and decides what onPostExecute shows.
	 */
	String str1, str2 = "";

	/**
	 * Built when the activity instance is created, from the base URL in globalclass.
	 */
	private String EMPLOYEE_SERVICE_URI = URL
			+ "/calendar/addcalendar";
	private String METHODNAME = "addcalendarResult";

	/**
	 * Posts the appointment and leaves the server's status in the activity field str2 for
	 * onPostExecute.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		/** progress dialog shown while the request runs. */
		ProgressDialog progress;

		protected void onPreExecute() {
			super.onPreExecute();
			this.progress = new ProgressDialog(Add_Appointments.this);
			this.progress.setTitle("CRM");
			this.progress.setMessage("Loading Please wait ....");
			this.progress.setCancelable(false);
			this.progress.show();
		}

		protected String doInBackground(String... urls) {
			String strResponse = null;
			try {
				/* API Calling */
				// Add your data
				JSONObject json = new JSONObject();
				json.put("venid", vendorid);
				json.put("access", permission);
				json.put("staffid", stafid);
				json.put("zone", finalzone);
				json.put("repeat", s1);
				json.put("endon", ss1);
				json.put("firstname", _firstname);
				json.put("lastname", _lastname);
				json.put("emailid", _email);
				json.put("phoneno", _phone);
				json.put("location", _location);
				json.put("address", name2);
				json.put("city", name3);
				json.put("state", name4);
				json.put("zip", name5);
				json.put("busy", "NA");
				json.put("events", "appointment");
				json.put("comments", _purpose);
				json.put("status", _status);
				json.put("servicename", _serviceoffered);				
				json.put("staffname", _selectastaff);
				json.put("schedule_starttime", appointmentdate1);
				json.put("schedule_endtime", sto1);
				json.put("times", Aftresel);
				json.put("every", Aftresel1);
				json.put("allday", b1);
				json.put("multiple", b2);
				json.put("staffasign", str3);
				json.put("fromtime", appointmentdate1);
				json.put("totime", sto1);
				// endtime carries the End On date only when On is the selected end mode and a date
				// was picked; otherwise it repeats the appointment end time.
				json.put("endtime", "On".equals(ss1) && !endtimes.equals("") ? endtimes : sto1);
				json.put("serviceid", name24);
				

				// httpclass takes the JSON body, the session token and key and the endpoint, and
				// returns response text that is parsed as a JSON object with a status entry.
				String response3 = httpclass.httpclass(Add_Appointments.this, json.toString(), token, key, EMPLOYEE_SERVICE_URI);
				
				System.out.println(response3);
				/* API ends */

				JSONObject str = new JSONObject(response3);
				str2 = str.getString("status");
				Log.w("Testing", "Values1=" + str);

			} catch (Exception e) {
				e.printStackTrace();
				strResponse = "Exception";
				str2 = "";

			}
			return strResponse;
		}

		/**
		 * Only success leaves the screen; data missing and limit exceeded get their own messages,
		 * an exception gets a retry message, and any other status shows nothing.
		 */
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			this.progress.dismiss();
			if (str2.equals("success")) {
				Toast.makeText(getApplicationContext(),
						"Add Appointments Success", Toast.LENGTH_SHORT).show();
				Intent main = new Intent(Add_Appointments.this,
						Listappointments.class);
				startActivity(main);
				finish();
			}

			else if (str2.equals("data missing")) {			
				alertbox("Message", "Data missing");
			}
			  else if (str2.equals("limit exceeded")) {
			    	alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.vendorportal.example");
			    }
			  else if ("Exception".equals(result)) {
			    	alertbox("Message", "Unable to save the appointment. Please try again.");
			    }
		}
	}

	/**
	 * Plain message dialog whose OK just dismisses it; used for validation and server messages.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this)
				.setMessage(mymessage)
				.setTitle(title)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
	/**
	 * Offers Cancel, which only closes the dialog, and OK, which opens globalclass.PortalURL in a
	 * browser.
	 */
	protected void alertbox1(String title, String mymessage) {
	    new AlertDialog.Builder(this)
	   .setMessage(mymessage)
	   .setTitle(title)
	   .setCancelable(true)
	   .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	       public void onClick(DialogInterface dialogInterface, int i) {

	       }
	   })
	   .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	       public void onClick(DialogInterface dialog, int whichButton) {
	              Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(globalclass.PortalURL));
	                  startActivity(browserIntent);
	       }
	   })
	   
	   .show();
	  }

	/**
	 * Sends a screen-view hit each time the screen comes to the front, not only on first creation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

	private static final String TAG = Add_Appointments.class.getSimpleName();

	/**
	 * Maps the theme name to a navigation drawable for rel and a background drawable for
	 * backcolor; any other name leaves the layout's own backgrounds.
	 */
	private void backgroundcolor() {
		if (colorfeatures.equals("blue")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationblue));
		} else if (colorfeatures.equals("orange")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationorange));
		} else if(colorfeatures.equals("green")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationgreen));
		} else if (colorfeatures.equals("teal")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationteal));
		}

		if (colorfeatures.equals("blue")) {
			backcolor
					.setBackground(getResources().getDrawable(
							R.drawable.backgroundblue));
		} else if (colorfeatures.equals("orange")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundorange));
		} else if (colorfeatures.equals("green")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundgreen));
		} else if (colorfeatures.equals("teal")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundteal));
		}
	}
	/**
	 * Fetches the vendor's staff list and shows it as a multi-choice dialog whose choices fill the
	 * staff field and str3.
	 */
	private class ImageDownload1 extends AsyncTask<String, String, String> {
		/** progress dialog shown while the staff list loads. */
		ProgressDialog progress;

		protected void onPreExecute() {
			super.onPreExecute();
			this.progress = new ProgressDialog(Add_Appointments.this);
			this.progress.setTitle("CRM");
			this.progress.setMessage("Loading Please wait ....");
			this.progress.setCancelable(false);
			this.progress.show();
		}

		protected String doInBackground(String... urls) {
			try {
				/* API Calling */
				// Add your data
				JSONObject json1 = new JSONObject();
				json1.put("venid", vendorid);
				// The response is read as a JSON array of objects, each with staffname and
				// staffid.
				json1.put("id", "0");
				String response3 = httpclass.httpclass(Add_Appointments.this, json1.toString(), token, key, URL + "/staffsandservices/crmstafflist");
				
				System.out.println(response3);
				/* API ends */

				try {
					JSONArray new_array = new JSONArray(response3);					 
					int count = new_array.length();     
					        for(int i =0; i<count;i++)    
					        {
					        	JSONObject js =new_array.getJSONObject(i);
					         // Names and ids are added in the same order, so index i of str6 and
					         // str7 describes the same staff member, which the click handler
					         // relies on.
					         str6.add(js.getString("staffname").toString()); 
					         str7.add(js.getString("staffid").toString()); 							
					        }
				} catch (Exception e1) {
					e1.printStackTrace();
					return "Exception";
				}

			} catch (Exception e) {
				e.printStackTrace();
				return "Exception";
			}

			return null;

		}

		protected void onPostExecute(String result) {

			this.progress.dismiss();
			// On failure no list dialog is shown and an error message appears instead.
			if ("Exception".equals(result)) {
				alertbox("Message", "Unable to load the staff list. Please try again.");
				return;
			}
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(Add_Appointments.this);

			LayoutInflater inflater = getLayoutInflater();
			View convertView = inflater.inflate(R.layout.listvi, null);
			alertDialog.setView(convertView);
			alertDialog.setTitle("List");
			alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
				}

			});

			final ListView lv = (ListView) convertView.findViewById(R.id.listview);
			ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(
					Add_Appointments.this,
					android.R.layout.simple_list_item_multiple_choice, str6);
			lv.setAdapter(titleAdapter1);

			// Multiple choice lets several staff be assigned; the checked state lives in the
			// ListView.
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			alertDialog.show();
			lv.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> a, View v,
 int position, long id) {
					// Rebuilds both strings from all checked rows on every tap, joining with | and
					// dropping the trailing one; e.g. rows 0 and 2 named A and C with ids 4 and 9
					// give "A|C" in the field and "4|9" in str3, sent as staffasign.
					SparseBooleanArray sp = lv.getCheckedItemPositions();
					String str = "", str1 = "", str2 = "";
					for (int i = 0; i < sp.size(); i++) {
						if (!sp.valueAt(i)) {
							continue;
						}
						str = str + str6.toArray()[sp.keyAt(i)] + "|";
						str1 = str.substring(0, str.length() - 1);
						str2 = str2 + str7.toArray()[sp.keyAt(i)] + "|";
						str3 = str2.substring(0, str2.length() - 1);
					}
					selectastaff.setText(str1);
					 System.out.println(str3);
				}
			});
          
			
		}
	
	}
	
	/**
	 * Returns to the appointment list without saving and removes this screen from the back stack.
	 */
	public void Back(View v){
		Intent i = new Intent(this,Listappointments.class);
		startActivity(i);
		finish();
	}


}
