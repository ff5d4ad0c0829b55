/*
 * Builds and submits one work schedule entry: the user picks an employee, a position, an unpaid
 * break, a description and start and end dates and times, then the schedule is posted to the
 * server. When the launching intent's "function" extra is "edit", the form is pre-filled from the
 * intent's "data" JSON and the post goes to the update endpoint instead of the add endpoint. Each
 * picker dialog writes both the visible text and, for dates and times, separate
 * underscore-prefixed fields that the save task joins into the request. The position list is
 * fetched on demand by one background task, and saving runs in a second task that reads the shared
 * form state and returns to another screen on success.
 */
package crm.software;

import android.app.Activity;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A FragmentActivity, so the employee picker can be started for a result and its reply handled in
 * onActivityResult.
 */
public class Add_scheduler_monthly extends FragmentActivity {
	TextView employee,position, unpaid_break, description, start_date,
	start_time, end_date, end_time,save;

	/**
	 * The underscore-prefixed date and time fields hold the values sent to the server, which can
	 * differ from the on-screen text. For example, a picked time shows as "09:30 PM" but is stored
	 * as "09:30:00 PM".
	 */
	String clientid,token,key, data,loginuser, permission,status,employee_id,_start_date,_start_time,_end_date,_end_time;
	RelativeLayout rel, rel_employee,rel_position, rel_unpaid_break,rel_description,
	rel_start_date, rel_start_time, rel_end_date, rel_end_time;

	UserSessionManager session;
	/**
	 * Four parallel lists filled in the same loop iteration of the position fetch, so index i in
	 * each refers to the same position: its name, start time, end time and break hours.
	 */
	ArrayList arrayList,array_ftime,array_totime,array_bhour;
	String stafid,colorfeatures,vendorid;
	Intent main;
	LinearLayout backcolor;
	JSONArray json1;
	private Tracker mTracker;
	private String name = "Add_scheduler_monthly Screen";
	private static final String TAG = mainInquiry.class.getSimpleName();
	String URL=globalclass.DomainURL;
	/**
	 * The save target; setdata replaces it with the update endpoint in edit mode, so it must not
	 * be final.
	 */
	private String EMPLOYEE_SERVICE_URI =URL+"/scheduler/addschedule";
	private String EMPLOYEE_SERVICE_URI1 = URL+"/scheduler/getposition";
	/**
	 * Stays empty when adding; in edit mode it takes the record's "appid" and is sent with every
	 * save request.
	 */
	String appid ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_scheduler_monthly);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		main = getIntent();
		session = new UserSessionManager(getApplicationContext());
		// Every session value is read once here and cached in fields that the background tasks use
		// later as credentials and request fields.
		loginuser = session.getUserDetails().get("loginuser");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		clientid = session.getUserDetails().get("clientid");
		loginuser = session.getUserDetails().get("loginuser");
		String colorfea = session.getUserDetails().get("colorfeatures");
		String color = session.getUserDetails().get("color");

		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (LinearLayout) findViewById(R.id.backcolor);

		// The theme is the "WorkScheduler" entry of the per-feature colour JSON when present,
		// otherwise the general colour setting.
		try {
			JSONObject jscolorfea = new JSONObject(colorfea);
			if (jscolorfea.has("WorkScheduler")){
				colorfeatures = jscolorfea.getString("WorkScheduler");
			} else {
				colorfeatures = color;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The views must be bound before the theme is applied, and binding also runs setdata in
		// edit mode.
		initializing_id();
		backgroungcolor();
	}

	/**
	 * Only the four named colours change the header and body backgrounds; any other value leaves
	 * the layout's own backgrounds in place.
	 */
	private void backgroungcolor() {
		if (colorfeatures.equals("blue")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		} else if (colorfeatures.equals("orange")) {
			rel.setBackground(getResources()
					.getDrawable(R.drawable.navigationorange));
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

	private void initializing_id() {
		rel_employee = (RelativeLayout) findViewById(R.id.rel_employee);
		rel_position = (RelativeLayout) findViewById(R.id.rel_position);
		rel_unpaid_break = (RelativeLayout) findViewById(R.id.rel_unpaid_break);
		rel_description = (RelativeLayout) findViewById(R.id.rel_description);
		rel_start_date = (RelativeLayout) findViewById(R.id.rel_start_date);
		rel_start_time = (RelativeLayout) findViewById(R.id.rel_start_time);
		rel_end_date = (RelativeLayout) findViewById(R.id.rel_end_date);
		rel_end_time = (RelativeLayout) findViewById(R.id.rel_end_time);

		employee = (TextView) findViewById(R.id.employee);
		position = (TextView) findViewById(R.id.position);
		unpaid_break = (TextView) findViewById(R.id.unpaid_break);
		description = (TextView) findViewById(R.id.description);
		start_date = (TextView) findViewById(R.id.start_date);
		start_time = (TextView) findViewById(R.id.start_time);
		end_date = (TextView) findViewById(R.id.end_date);
		end_time = (TextView) findViewById(R.id.end_time);

		save= (TextView) findViewById(R.id.save);

		// In edit mode the button reads "Update" and the fields are filled before the listeners
		// are attached, so the form opens showing the existing schedule.
		if(main.getStringExtra("function").equals("edit")){
			save.setText("Update");
			setdata();
		}


		rel_employee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent main = new Intent(Add_scheduler_monthly.this, List_employees.class);
				main.putExtra("fromclassname", "fragment");
				// Request code 111 is the value onActivityResult checks to accept the chosen
				// employee's name and id.
				startActivityForResult(main, 111);
			}
		});
		rel_position.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fetches the positions from the server; its onPostExecute opens the choice dialog
				// only when at least one position came back.
				new ImageDownload().execute("");
			}
		});
		rel_unpaid_break.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getpaid_hours();
			}
		});
		rel_description.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				get_description();
			}
		});
		rel_start_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				show_date("start_date");
			}
		});
		rel_start_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				get_time("fromtime");

			}
		});
		rel_end_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				show_date("end_date");
			}
		});
		rel_end_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				get_time("totime");

			}
		});
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order (employee, start date, end date, start time, end
				// time), and only the first empty field is reported. Position, break and
				// description are not required.
				if (employee.getText().toString().equals("")) {
					alertbox("Message", "Choose The Employee Name");
					employee.requestFocus();
				} else if (start_date.getText().toString().equals("")) {
					alertbox("Message", "Choose The Start Date");
					start_date.requestFocus();
				} else if (end_date.getText().toString().equals("")) {
					alertbox("Message", "Choose The End Date");
					end_date.requestFocus();
				} else if (start_time.getText().toString().equals("")) {
					alertbox("Message", "Choose The Start Time");
					start_time.requestFocus();
				} else if (end_time.getText().toString().equals("")) {
					alertbox("Message", "Choose The End Time");
					end_time.requestFocus();
				} else{
					new ImageDownload1().execute("");
				}
			}
		});


	}

	/**
	 * Fills the form from the intent's "data" JSON. Each schedule time string is split on spaces
	 * into three parts: the first is taken as the date, and the second and third are joined as the
	 * time. For example, "A B C" gives date "A" and time "B C". A JSONException is only printed,
	 * so any fields set before the failing key keep their new values.
	 */
	private void setdata() {
		JSONObject object;
		try {
			object = new JSONObject(main.getStringExtra("data").toString());
			employee.setText(object.getString("employeename"));
			unpaid_break.setText(object.getString("breaks"));
			position.setText(object.getString("position"));
			description.setText(object.getString("comments"));
			String s_time[] = object.getString("schedule_starttime").split(" ");
			start_date.setText(s_time[0]);
			_start_date=s_time[0];
			start_time.setText(s_time[1]+" "+s_time[2]);
			_start_time=s_time[1]+" "+s_time[2];

			String e_time[] = object.getString("schedule_endtime").split(" ");
			end_date.setText(e_time[0]);
			_end_date=e_time[0];
			end_time.setText(e_time[1]+" "+e_time[2]);
			_end_time=e_time[1]+" "+e_time[2];
			appid=object.getString("appid");
			employee_id=object.getString("employeeid");

			// Switching the endpoint here is what makes the same save task perform an update
			// rather than an add.
			EMPLOYEE_SERVICE_URI = URL+"/scheduler/updateschedule";

		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Shows a custom dialog with three wheels, hour, minute and AM/PM, and writes the chosen time
	 * to either the start or end field depending on type ("fromtime" means start, anything else
	 * means end).
	 */
	public void get_time(final String type) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(false);

		View convertView = getLayoutInflater().inflate(
				R.layout.timepicker_design, null);

		final Button cancel = (Button) convertView.findViewById(R.id.cancel);
		final Button save = (Button) convertView.findViewById(R.id.save);
		final NumberPicker hour = (NumberPicker) convertView.findViewById(R.id.hour);
		final NumberPicker minute = (NumberPicker) convertView.findViewById(R.id.minute);
		final NumberPicker timeformat = (NumberPicker) convertView.findViewById(R.id.timeformat);

		// Blocking descendant focus stops the wheels' text boxes from taking keyboard input, so
		// values can only come from scrolling.
		hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		timeformat.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// Wheel index maps straight into this array: index 0 shows "00" and index 12 shows "12".
		final String[] values3 = { "00","01", "02", "03", "04", "05", "06", "07","08", "09", "10", "11","12"};
		hour.setMinValue(0);
		hour.setMaxValue(values3.length - 1);
		hour.setDisplayedValues(values3);
		hour.setWrapSelectorWheel(true);

		// Eight slots that alternate between "00" and "30", so the minute wheel only ever gives a
		// half-hour value.
		final String[] values = { "00", "30", "00", "30","00", "30", "00", "30"};
		minute.setMinValue(0);
		minute.setMaxValue(values.length - 1);
		minute.setDisplayedValues(values);
		minute.setWrapSelectorWheel(true);

		final String[] values2 = { "AM", "PM"};
		timeformat.setMinValue(0);
		timeformat.setMaxValue(values2.length - 1);
		timeformat.setDisplayedValues(values2);
		timeformat.setWrapSelectorWheel(true);

		alertDialog.setView(convertView);

		final AlertDialog dlg = alertDialog.show();
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});


		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The displayed time has no seconds, but the stored value adds ":00". For example,
				// hour index 9, minute index 3 and format index 1 give "09:30 PM" on screen and
				// "09:30:00 PM" for the server.
				data = String.valueOf(values3[hour.getValue()] + ":" + values[minute.getValue()] + " " + values2[timeformat.getValue()]);
				if(type.equals("fromtime")){
					start_time.setText(data);
					_start_time = String.valueOf(values3[hour.getValue()] + ":" + values[minute.getValue()]+":00" + " " + values2[timeformat.getValue()]);	
				} else {
					end_time.setText(data);
					_end_time = String.valueOf(values3[hour.getValue()] + ":" + values[minute.getValue()]+":00" + " " + values2[timeformat.getValue()]);
				}
				dlg.dismiss();
			}
		});

	}

	/**
	 * Shows a DatePicker in a dialog and formats the chosen day as dd-MM-yyyy into the start or
	 * end date, depending on type.
	 */
	private void show_date(final String type) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Date:");
		alertDialog.setMessage("Choose Date");

		final DatePicker datePicker = new DatePicker(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		datePicker.setLayoutParams(lp);
		alertDialog.setView(datePicker);

		final DateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");

		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int year = datePicker.getYear();
				int mon = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();
				// DatePicker months count from zero, just as GregorianCalendar months do, so the
				// values pass through unchanged.
				Date dates = new GregorianCalendar(year, mon, day).getTime();
				final String _date = sdf1.format(dates);
				if(type.equals("start_date")){
					start_date.setText(_date);
					_start_date = _date;
				}
				else{
					_end_date = _date;
					end_date.setText(_date);
				}
				dialog.cancel();
			}
		});

		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		// Showing Alert Message
		alertDialog.show();

	}

	/**
	 * Opens a text box seeded with the current description; confirming copies its text back, and
	 * cancelling leaves the description unchanged.
	 */
	private void get_description() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Description:");
		alertDialog.setMessage("Enter Description");

		final EditText input = new EditText(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		alertDialog.setView(input);
		input.setText(description.getText().toString());
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				description.setText(input.getText().toString());

			}
		});

		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		// Showing Alert Message
		alertDialog.show();

	}

	/**
	 * Offers whole break hours from 0 to 24 and writes the chosen number as plain text. The save
	 * task sends this text as "breaks".
	 */
	public void getpaid_hours(){
		RelativeLayout linearLayout = new RelativeLayout(this);
		final NumberPicker aNumberPicker = new NumberPicker(this);
		aNumberPicker.setMaxValue(24);
		aNumberPicker.setMinValue(0);
		aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// The 50-by-50 params apply to the wrapper layout, while the picker inside keeps its
		// natural size and is centred horizontally.
		RelativeLayout.LayoutParams  numPicerParams = new RelativeLayout.LayoutParams(50, 50);
		RelativeLayout.LayoutParams numPicerParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		numPicerParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		linearLayout.setLayoutParams(numPicerParams);
		linearLayout.addView(aNumberPicker,numPicerParams1);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Select the Unpaid Break Hours");
		alertDialogBuilder.setView(linearLayout);
		alertDialogBuilder
		.setCancelable(false)
		.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int id) {
				Log.e("", "New Quantity Value : " + aNumberPicker.getValue());
				unpaid_break.setText(String.valueOf(aNumberPicker.getValue()));
			}
		})
		.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Shows a message dialog whose OK button only closes it; used for validation and save results.
	 */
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
	/**
	 * Leaves the form without saving by opening the workscheduler screen and finishing this one,
	 * so the form is not left on the back stack.
	 */
	public void Back(View v) {
		Intent i = new Intent(this, workscheduler.class);
		startActivity(i);
		finish();
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only accepts replies to request 111 with RESULT_OK; the returned "id" becomes the
		// employeeid sent on save.
		if (resultCode == Activity.RESULT_OK && requestCode == 111) {
			String name = data.getStringExtra("name");
			employee_id = data.getStringExtra("id");
			employee.setText(name);
		}
	}

	/**
	 * Turns the fetched position names into a choice list, and relies on the four parallel lists
	 * sharing an index to apply the chosen position's defaults.
	 */
	public void getposition() {
		final String[] values = (String[]) arrayList.toArray(new String[arrayList.size()]);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Choose Position");
		// Picking a position also fills in its default times and break
		alertDialog.setItems(values, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				position.setText(values[i]);
				start_time.setText(array_ftime.get(i).toString());
				// The server's time string is stored as given, without the ":00" seconds that
				// get_time adds.
				_start_time =array_ftime.get(i).toString();
				end_time.setText(array_totime.get(i).toString());
				_end_time =array_totime.get(i).toString();
				unpaid_break.setText(array_bhour.get(i).toString());
			}
		});

		alertDialog.show();


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including a return from the employee picker, sends a new screen-view hit.
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName( name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Fetches the positions for the current vendor. It shows a modal progress dialog while working
	 * and, on completion, either shows the position list or a toast saying it is empty.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Add_scheduler_monthly.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String exception = null;
			try {
				JSONObject jsonobj1= new JSONObject();
				jsonobj1.put("venid",vendorid);

				// The request body holds only the vendor id; token and key go to httpclass
				// alongside it.
				String response3 = httpclass.httpclass(Add_scheduler_monthly.this, jsonobj1.toString(), token, key,EMPLOYEE_SERVICE_URI1);

				System.out.println(response3);
				try{
					// The lists are replaced on each fetch, so positions from an earlier fetch
					// never carry over.
					arrayList=new ArrayList();
					array_ftime=new ArrayList();
					array_totime=new ArrayList();
					array_bhour=new ArrayList();
					// The reply is parsed by shape. A JSON object is treated as a status reply and
					// adds no positions, while a JSON array supplies one position per element.
					Object json = new JSONTokener(response3).nextValue();
					if (json instanceof JSONObject){
						JSONObject jso = new JSONObject(response3);
						jso.getString("status").toString();
					} else if (json instanceof JSONArray) {
						json1 =new JSONArray(response3);
						Log.w("TAG", "Json value :" + json1);
						int count = json1.length();
						for(int i=0; i<count;i++){
							JSONObject jo =json1.getJSONObject(i);
							arrayList.add(jo.getString("name").toString());
							array_ftime.add(jo.getString("fromtime").toString());
							array_totime.add(jo.getString("totime").toString());
							array_bhour.add(jo.getString("breakhour").toString());
						}
					}

				}catch(Exception e){
					e.printStackTrace();
				}
			}catch (Exception e) {
				e.printStackTrace();
				exception = "Exception";

			}

			return exception;
		}


		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			// A null list means the background work never reached the point where the lists are
			// created; an empty list means the server returned no positions or a status object.
			if(arrayList == null || arrayList.isEmpty()==true){
				Toast.makeText(getApplicationContext(), "The Position is Empty", Toast.LENGTH_SHORT).show();
			}  else{
				getposition();
			}

		}
	}

	/**
	 * Posts the schedule to the add or update endpoint chosen earlier and reads a "status" field
	 * from the reply. It runs only after the save button's validation passes.
	 */
	private class ImageDownload1 extends AsyncTask<String, String, String> {

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Add_scheduler_monthly.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String exception = null;
			try {
				JSONObject jsonobj1= new JSONObject();
				jsonobj1.put("staffid",stafid);
				jsonobj1.put("employeename",employee.getText().toString());
				jsonobj1.put("employeeid",employee_id);
				// Each end and start value is sent as date and time joined by one space, built
				// from the stored underscore-prefixed fields rather than the display text.
				jsonobj1.put("totime",_end_date+" "+_end_time);
				// Every request sends the fixed schedule type "Shift".
				jsonobj1.put("scheduletype","Shift");
				jsonobj1.put("description",description.getText().toString());
				jsonobj1.put("venid",vendorid);
				jsonobj1.put("position",position.getText().toString());
				jsonobj1.put("fromtime",_start_date+" "+_start_time);
				jsonobj1.put("breaks", unpaid_break.getText().toString());
				jsonobj1.put("appid",appid);

				String response3 = httpclass.httpclass(Add_scheduler_monthly.this, jsonobj1.toString(), token, key,EMPLOYEE_SERVICE_URI);

				System.out.println(response3);
				JSONObject jso = new JSONObject(response3);
				// The status is kept in a field because onPostExecute, which runs on the UI
				// thread, decides what to show from it.
				status=jso.getString("status");
				Log.w("Testing","Values1="+jso);

			} catch (Exception e) {
				e.printStackTrace();
				exception = "Exception";

			}
			return exception;
		}


		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			// Any exception in the request or parsing ends here with one generic alert, and the
			// status from a previous attempt is not checked.
			if(exceptionMessage != null){
				alertbox("Message", "Unable to save the schedule. Please try again.");
				return;
			}

			// On "success" a toast names add or update based on the launching intent, then the
			// scheduler screen opens and this form finishes.
			if("success".equals(status)){
				if(main.getStringExtra("function").equals("edit"))
					Toast.makeText(getApplicationContext(), "Update Scheduler Success", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getApplicationContext(), "Add Scheduler Success", Toast.LENGTH_SHORT).show();

				Intent main = new Intent(Add_scheduler_monthly.this, scheduler.class);
				startActivity(main);
				finish();
			}
			// Only "success" and "data missing" produce feedback; any other status leaves the form
			// open with no message.
			if("data missing".equals(status))
				alertbox("Message", "Data missing");



		}
	}
}
