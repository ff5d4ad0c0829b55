/*
 * Edits a service; opened from Services and Recent_inquiry with the service's JSON in "det" (the
 * fields /staffsandservices/crmservicedetail carries). The break time opens serviceDuration1,
 * which reads the times from the static fields below and returns the chosen slots ("result",
 * "date", "totime"). Save posts the changed service to /staffsandservices/editservice and goes
 * back to the service list.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editing state is split across steps: findid loads the service into the fields, the pickers
 * update those fields and the static times, serviceDuration1 returns the break slot, and save with
 * ImageDownload posts the result.
 */
public class Editservices extends FragmentActivity {

	EditText servicename, serviceamount, duedate, sdate, sfrom, sto, hour, min, breaktime;
	String _servicename, _serviceamount, _duedate, _sdate, _sfrom, _sto, _hour, _min;
	/**
	 * The break start and end sent to the server. They are loaded from the service, replaced by
	 * serviceDuration1's result, and sent as "" when null.
	 */
	String breakftime = "", breakttime = "", det, serviceid;
	RelativeLayout rel, backcolor;
	String colorfeatures, key, token, vendorid, stafid;
	UserSessionManager session;
	/**
	 * Starts as "" so onPostExecute can compare it even when the request failed before any status
	 * was read.
	 */
	String status = "";
	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL + "/staffsandservices/editservice";
	private static final String TAG = Editservices.class.getSimpleName();
	private String name = "Editservices Screen";
	private Tracker mTracker;

	// the service's from and to time (hour, minute), read by serviceDuration1
	public static int finthour, fintmin, tinthour, tintmin;

	// the slot duration (hours, minutes), the first slot and the service date, read by serviceDuration1
	public static String durhour, durmin, startdate, sdate1;

	/**
	 * Which time field the next picked time goes to: "from", "to", or "" for neither.
	 */
	String time = "";
	/**
	 * Start values for the pickers: the current time at creation, then the last picked time.
	 */
	private int year, month, day, hours, minute;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int TIME_DIALOG_ID = 1111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editservices);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		session = new UserSessionManager(getApplicationContext());
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		// The session's "id" is sent as venid and its "sno" as staffid.
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		String colorfea = session.getUserDetails().get("colorfeatures");
		try {
			// The Services screen's entry from the session's per-screen colour JSON.
			colorfeatures = new JSONObject(colorfea).getString("Services");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		servicename = (EditText) findViewById(R.id.servicename);
		serviceamount = (EditText) findViewById(R.id.serviceamount);
		duedate = (EditText) findViewById(R.id.duedate);
		sdate = (EditText) findViewById(R.id.sdate);
		sfrom = (EditText) findViewById(R.id.sfrom);
		sto = (EditText) findViewById(R.id.sto);
		hour = (EditText) findViewById(R.id.hour);
		min = (EditText) findViewById(R.id.min);
		breaktime = (EditText) findViewById(R.id.breaktime);

		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hours = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// Shows today's date first; findid then replaces it with the service's date when its times
		// parse.
		showDate(year, month + 1, day);
		// Must run after the fields are found, since it writes into them.
		findid();

		sdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		sfrom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// time is set before the dialog opens, so onTimeSet knows which field and which
				// static pair to update.
				time = "from";
				showDialog(TIME_DIALOG_ID);
			}
		});
		sto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				time = "to";
				showDialog(TIME_DIALOG_ID);
			}
		});
		breaktime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The break slots need both times and a duration, so serviceDuration1 opens only
				// when both time fields are filled and hour*60+min is above zero. For example, 0 h
				// and 45 m gives 45 and passes; two empty fields give 0 and show a message.
				if (sfrom.getText().toString().equals("") || sto.getText().toString().equals("")) {
					alertbox("Message", "select the Service From & To Time");
				} else if (number(hour) * 60 + number(min) <= 0) {
					alertbox("Message", "enter the Duration");
				} else {
					// Set just before serviceDuration1 starts, so it reads the current duration.
					// The values pass through number(), so "05" becomes "5" and an empty field
					// becomes "0".
					durhour = String.valueOf(number(hour));
					durmin = String.valueOf(number(min));
					Intent intent = new Intent(Editservices.this, serviceDuration1.class);
					// Request code 1 is matched in onActivityResult.
					startActivityForResult(intent, 1);
				}
			}
		});

		backgroungcolor();
	}

	// fills the fields from the service's JSON
	private void findid() {
		det = getIntent().getStringExtra("det");
		try {
			JSONObject obj = new JSONObject(det);
			serviceid = obj.getString("serviceid");
			servicename.setText(obj.getString("servicename"));
			serviceamount.setText(obj.getString("serviceamount"));
			duedate.setText(obj.getString("duedate"));
			// The duration is stored as hours then minutes. For "2h 30m" the split gives "2h" and
			// "30m", and removing the letters leaves 2 and 30. save writes it back in the same
			// shape.
			String[] duration = obj.getString("duration").split(" ");
			hour.setText(duration[0].replace("h", ""));
			min.setText(duration[1].replace("m", ""));
			breakftime = obj.getString("breakftime");
			breakttime = obj.getString("breakttime");
			breaktime.setText(breakftime);

			// fromtime and totime use this pattern, for example 05-03-YYYY 01:05:00 PM. Only the
			// date of fromtime is shown, while both keep their clock times.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
			Calendar from = Calendar.getInstance();
			Calendar to = Calendar.getInstance();
			from.setTime(sdf.parse(obj.getString("fromtime")));
			to.setTime(sdf.parse(obj.getString("totime")));
			showDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DAY_OF_MONTH));
			// time is switched so updateTime first writes the from field and startdate, then the
			// to field. It is then reset so neither field is written until a picker sets it again.
			time = "from";
			finthour = from.get(Calendar.HOUR_OF_DAY);
			fintmin = from.get(Calendar.MINUTE);
			updateTime(finthour, fintmin);
			time = "to";
			tinthour = to.get(Calendar.HOUR_OF_DAY);
			tintmin = to.get(Calendar.MINUTE);
			updateTime(tinthour, tintmin);
			time = "";
		} catch (JSONException e) {
			// A JSONException stops loading at the first absent key. After a ParseException the
			// static times stay unchanged, possibly holding values from an earlier opening of this
			// screen.
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// a number typed in a field, 0 when it is empty
	private int number(EditText e) {
		// Empty text counts as 0; any other text goes to Integer.parseInt.
		String s = e.getText().toString();
		return s.equals("") ? 0 : Integer.parseInt(s);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 1 replaces the break; backing out of serviceDuration1
		// keeps the previous break text and times.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			breaktime.setText(data.getStringExtra("result"));
			breakftime = data.getStringExtra("date");
			breakttime = data.getStringExtra("totime");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// With showDialog, Android calls this only the first time each id is shown and then reuses
		// the dialog, so the start values here apply once.
		if (id == DATE_DIALOG_ID) {
			return new DatePickerDialog(this, myDateListener, year, month, day);
		} else if (id == TIME_DIALOG_ID) {
			// false selects a 12-hour picker, matching the AM/PM text that updateTime writes.
			return new TimePickerDialog(this, timePickerListener, hours, minute, false);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			// DatePicker months start at 0, so 1 is added before formatting.
			showDate(arg1, arg2 + 1, arg3);
		}
	};

	/**
	 * Zero-pads day and month into dd-MM-yyyy: day 5 and month 3 give "05-03-" followed by the
	 * year. The text is also copied to sdate1 for serviceDuration1.
	 */
	private void showDate(int year, int month, int day) {
		String mun, days;
		if (month < 10) {
			mun = "0" + month;
		} else {
			mun = String.valueOf(month);
		}
		if (day < 10) {
			days = "0" + day;
		} else {
			days = String.valueOf(day);
		}
		sdate.setText(new StringBuilder().append(days).append("-").append(mun).append("-").append(year));
		sdate1 = sdate.getText().toString();
	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
			hours = hourOfDay;
			minute = minutes;
			// The picked 24-hour time is kept in the matching static pair so serviceDuration1 can
			// read it.
			if (time.equals("from")) {
				finthour = hourOfDay;
				fintmin = minutes;
			}
			if (time.equals("to")) {
				tinthour = hourOfDay;
				tintmin = minutes;
			}
			updateTime(hourOfDay, minutes);
		}
	};

	private void updateTime(int hours, int mins) {
		String timeSet;
		// Converts 24-hour to 12-hour text: 13:05 gives "01:05:00 PM", 0:30 gives "12:30:00 AM",
		// 12:00 gives "12:00:00 PM" and 9:07 gives "09:07:00 AM". Seconds are always 00.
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

		String minutes;
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);

		String hour;
		if (hours < 10)
			hour = "0" + hours;
		else
			hour = String.valueOf(hours);

		String aTime = hour + ":" + minutes + ":00" + " " + timeSet;
		if (time.equals("from")) {
			sfrom.setText(aTime);
			// The from text is also copied to startdate for serviceDuration1.
			startdate = aTime;
		}
		if (time.equals("to")) {
			sto.setText(aTime);
		}
	}

	public void save(View v) {
		_servicename = servicename.getText().toString();
		_serviceamount = serviceamount.getText().toString();
		_duedate = duedate.getText().toString();
		_sdate = sdate.getText().toString();
		_sfrom = sfrom.getText().toString();
		_sto = sto.getText().toString();
		_hour = hour.getText().toString();
		_min = min.getText().toString();

		// Checks stop at the first empty field, in this order. Here hour and minute must both be
		// typed, unlike the break check, which treats an empty one as 0.
		if (_servicename.equals("")) {
			alertbox("Message", "enter the Service Name");
			servicename.requestFocus();
		} else if (_serviceamount.equals("")) {
			alertbox("Message", "enter the Service Amount");
			serviceamount.requestFocus();
		} else if (_sdate.equals("")) {
			alertbox("Message", "enter the Service Date");
		} else if (_sfrom.equals("")) {
			alertbox("Message", "enter the From time");
		} else if (_sto.equals("")) {
			alertbox("Message", "enter To time");
		} else if (_hour.equals("") || _min.equals("")) {
			alertbox("Message", "enter the Duration");
			hour.requestFocus();
		} else if (_duedate.equals("")) {
			alertbox("Message", "enter the Due Days");
			duedate.requestFocus();
		} else {
			// doInBackground reads the underscore copies taken above, so the form itself is read
			// on the UI thread.
			new ImageDownload().execute("");
		}
	}

	public void Back(View v) {
		finish();
	}

	private void backgroungcolor() {
		if (colorfeatures.equals("blue")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		} else if (colorfeatures.equals("orange")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		} else if (colorfeatures.equals("green")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		} else if (colorfeatures.equals("teal")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}

		if (colorfeatures.equals("blue")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		} else if (colorfeatures.equals("orange")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		} else if (colorfeatures.equals("green")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		} else if (colorfeatures.equals("teal")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}

	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this)
				.setMessage(mymessage)
				.setTitle(title)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume sends a screen view, including after returning from serviceDuration1.
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Editservices.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		protected String doInBackground(String... params) {
			try {
				JSONObject json = new JSONObject();
				json.put("serviceid", serviceid);
				json.put("venid", vendorid);
				json.put("staffid", stafid);
				json.put("servicename", _servicename);
				json.put("serviceamount", _serviceamount);
				json.put("duration", _hour + "h " + _min + "m");
				json.put("duedate", _duedate);
				// The date and each time are joined with a space into the same pattern that findid
				// parses.
				json.put("fromtime", _sdate + " " + _sfrom);
				json.put("totime", _sdate + " " + _sto);
				// A null from getStringExtra in onActivityResult is sent as an empty string.
				json.put("breakftime", breakftime == null ? "" : breakftime);
				json.put("breakttime", breakttime == null ? "" : breakttime);

				String response3 = httpclass.httpclass(Editservices.this, json.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response3);

				// On any exception status keeps its previous value, which is "" before the first
				// reply.
				status = new JSONObject(response3).getString("status");
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception";
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			// Only "success" opens the Services list and finishes; anything else, a failed request
			// included, shows "Data missing".
			if (status.equals("success")) {
				Toast.makeText(getApplicationContext(), "Service updated successfully", Toast.LENGTH_SHORT).show();
				Intent main = new Intent(Editservices.this, Services.class);
				startActivity(main);
				finish();
			} else {
				alertbox("Message", "Data missing");
			}
		}
	}
}
