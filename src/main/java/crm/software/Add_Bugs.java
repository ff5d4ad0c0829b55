/*
 * Lets the user enter a new bug for a project and posts it to the server as JSON from a background
 * task. Credentials come from the session and the project id from the launching intent. The
 * assignee, severity, status and milestone fields are filled by picker screens started with
 * request codes 11 to 14, and their results come back through onActivityResult, which also stores
 * ids such as assignid and milid for the upload. The save handler copies field text into the
 * underscore fields before starting the task. onPostExecute then reads the shared status field,
 * set during doInBackground, to decide whether to open the bug list, show an alert, or stay on the
 * form.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Add_Bugs extends FragmentActivity {
    private Tracker mTracker;
	private static final String TAG = Edit_Bugs.class.getSimpleName();
	private String name1 = "Add Bugs Screen";
	/**
	 * Built once per activity instance from the global domain prefix; every save posts to this
	 * address.
	 */
	private String EMPLOYEE_SERVICE_URI= globalclass.DomainURL + "/project/addbug";
	ListView listview;
	private int year;
	private int month;
	EditText title,description,assigned,severity,milestone,duedate,status1;
	private int day;
	JSONObject str;
	JSONObject obj,obj1;


	JSONArray json1;
	ArrayAdapter<String> myAdapter;
	RelativeLayout rel,nodata;
	Button save1;
	/**
	 * The underscore strings are snapshots of the field text taken when save is pressed; assignid
	 * and milid are set only by picker results.
	 */
	String	_title,_description,_assigned,_status,_severity,_milestone,_duedate,assignid,projectid,assignname,
			bugid,milname,milid,stafid,vendorid,token,permission,key;
	/**
	 * Holds the server's status word for the latest save, and the save click resets it to empty
	 * first.
	 */
	String status = "";
	LinearLayout backcolor;
	UserSessionManager session;
	ImageButton add;
	String colorfeatures;
	/**
	 * str5 receives milestone names when the server answers with an array; str6 is cleared
	 * alongside it.
	 */
	ArrayList<String> str5 = new ArrayList<String>();

	ArrayList<String> str6 = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add__bugs);
		session = new UserSessionManager(getApplicationContext());
		// Session values are read once here; token and key go with the request, while vendorid and
		// stafid go into the payload.
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");

		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		rel = (RelativeLayout)findViewById(R.id.rel);
		backcolor = (LinearLayout)findViewById(R.id.backcolor);

		// The stored color setting is a JSON object whose "Projects" entry picks the theme applied
		// by backgroundcolor.
		String colorfea = session.getUserDetails().get("colorfeatures");
		JSONObject colorobj = null;
		try {
			colorobj = new JSONObject(colorfea);
			colorfeatures = colorobj.getString("Projects");

		} catch (JSONException e) {
			e.printStackTrace();
		}


		Intent intent = getIntent();
		// The project id is forwarded to the milestone picker and back to the bug list on success,
		// and it must parse as an integer before anything is sent.
		projectid = intent.getStringExtra("projid");

		title = (EditText) findViewById(R.id.title);
		description = (EditText) findViewById(R.id.description);
		assigned = (EditText) findViewById(R.id.assigned);
		severity = (EditText) findViewById(R.id.severity);
		milestone = (EditText) findViewById(R.id.milestone);
		duedate = (EditText) findViewById(R.id.duedate);
		status1 = (EditText) findViewById(R.id.status);
		save1 = (Button)findViewById(R.id.save1);

		// Opens the staff picker under request code 11; the chosen name and id arrive in
		// onActivityResult.
		assigned.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent=new Intent(Add_Bugs.this,Staff.class);
				intent.putExtra("fromclass","bugs");

				startActivityForResult(intent,11);
			}
		});

		// Severity and status share one picker screen, told apart by the "from" extra and by
		// request codes 12 and 13.
		severity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent ad=new Intent(Add_Bugs.this, Bugs_severity.class);
				ad.putExtra("from", "sevclas");
				startActivityForResult(ad, 12);
			}
		});

		status1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent ad=new Intent(Add_Bugs.this, Bugs_severity.class);
				ad.putExtra("from", "status");
				startActivityForResult(ad, 13);
			}
		});

		milestone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent ad=new Intent(Add_Bugs.this, Milestone.class);
				ad.putExtra("projid", projectid);
				startActivityForResult(ad, 14);
			}
		});


		save1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_title = title.getText().toString();
				_description = description.getText().toString();
				_assigned = assigned.getText().toString();
				_severity = severity.getText().toString();
				_milestone = milestone.getText().toString();
				_duedate = duedate.getText().toString();
				_status = status1.getText().toString();

				// Checks title, severity, due date and status in that order; the first empty one
				// gets an alert and focus, and nothing is sent. Description, assignee and
				// milestone may be left empty.
				if (_title.equals("")) {
					alertbox("Message", "enter the Title");
					title.requestFocus();
				} else if (_severity.equals("")) {
					alertbox("Message","enter the Severity");
					severity.requestFocus();
				}
				else if (_duedate.equals("")) {
					alertbox("Message","enter the Due date");
					duedate.requestFocus();
				} else if (_status.equals("")) {
					alertbox("Message","enter the Status");
					status1.requestFocus();
				}else{
					status = "";
					new ImageDownload().execute("");
				}
			}
		});

		// Must run after colorfeatures has been read above, since it branches on that value.
		backgroundcolor();


	}


	@Override
	protected void onResume() {
		super.onResume();
		// A screen view is sent on every resume, so returning from a picker also records a view.
		Log.i(TAG, "Setting screen name: " + name1);
		mTracker.setScreenName(name1);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void backgroundcolor(){

		// Only the four named themes change the header and background; any other value keeps the
		// layout's own drawables.
		if (colorfeatures.equals("blue")) {
			rel.setBackground(getResources()
					.getDrawable(R.drawable.navigationblue));
		} else if (colorfeatures.equals("orange")) {
			rel.setBackground(getResources()
					.getDrawable(R.drawable.navigationorange));
		} else if (colorfeatures.equals("green")) {
			rel.setBackground(getResources()
					.getDrawable(R.drawable.navigationgreen));
		} else if (colorfeatures.equals("teal")) {
			rel.setBackground(getResources()
					.getDrawable(R.drawable.navigationteal));
		}


		if (colorfeatures.equals("blue")) {
			backcolor.setBackground(getResources().getDrawable(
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

	public void Back(View v) {
		finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no intent leaves every field as it was.
		if (data == null) {
			return;
		}

		if(requestCode==11){
			// The name is shown to the user, while the id is the value sent as "assigned".
			assignname=data.getStringExtra("det");
			assignid=data.getStringExtra("stfid");
			assigned.setText(assignname);
		}

		if(requestCode==12){
			String sev=data.getStringExtra("severity");
			severity.setText(sev);
		}

		if(requestCode==13){
			String stat=data.getStringExtra("status");
			status1.setText(stat);
		}

		if(requestCode==14){
			// The milestone picker returns a JSON string with "milestone" and "milestoneid"; if it
			// fails to parse, the field and milid keep their earlier values.
			String mil=data.getStringExtra("det");

			try {
				obj1=new JSONObject(mil);
				milname=obj1.getString("milestone");
				milid=obj1.getString("milestoneid");
				milestone.setText(milname);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	String date = "";
	/**
	 * Managed dialogs are built once by onCreateDialog and then reused, so the preset date is the
	 * date when the dialog first opened. The marker tells showDate which field to fill.
	 */
	public void setDate(View view) {
		showDialog(555);
		date = "sdate";
	}

	protected Dialog onCreateDialog(int id) {
		if (id == 555) {
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(this, myDateListener, year, month, day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			// DatePicker months are zero-based, so March arrives as 2 and is passed on as 3.
			showDate(arg1, arg2 + 1, arg3);
		}
	};

	/**
	 * Pads month and day to two digits and writes day-month-year, so day 5 and month 3 become
	 * "05-03-" followed by the four-digit year.
	 */
	private void showDate(int year, int i, int day) {
		String mun;
		String days;

		if(i<10){
			mun="0"+i;
		}else{
			mun=String.valueOf(i);
		}

		if(day<10){
			days="0"+day;
		}else{
			days=String.valueOf(day);
		}


		if (date == "sdate") {
			duedate.setText(new StringBuilder().append(days).append("-").append(mun).append("-").append(year));
			System.out.println(duedate);
		}
	}

	protected void alertbox(String title, String mymessage) {

		// A dismiss-only notice; the OK button does nothing beyond closing it, and it can also be
		// cancelled.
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
	 * Runs the save request off the UI thread, and the non-cancelable progress dialog blocks input
	 * until onPostExecute dismisses it.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Add_Bugs.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();

		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null on success; any exception sets it to "Exception" so onPostExecute shows
			// the failure alert instead of checking status.
			String exceptionMessage = null;
			try {

				// aborts the request when the project id is not numeric
				Integer.parseInt(projectid);

				// "milestone" carries the text shown in the field, and "milestoneid" carries the
				// id from the picker. With org.json, putting a null value removes the key, so an
				// unpicked assignee or milestone id is left out of the payload.
				JSONObject jsonobj1 = new JSONObject();

				jsonobj1.put("assigned",assignid);
				jsonobj1.put("status",_status);
				jsonobj1.put("title",_title);
				jsonobj1.put("milestone",_milestone);
				jsonobj1.put("description",_description);
				jsonobj1.put("projectid",projectid);
				jsonobj1.put("bugid",bugid);
				jsonobj1.put("duedate",_duedate);
				jsonobj1.put("venid",vendorid);
				jsonobj1.put("assignedname",_assigned);
				jsonobj1.put("severity",_severity);
				jsonobj1.put("staffid",stafid);
				jsonobj1.put("milestoneid",milid);

				// Sends the payload together with the session token and key, and returns the
				// response body as text.
				String response3= httpclass.httpclass(Add_Bugs.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);

				System.out.println(response3);

				try {
					// Reads the first JSON value to see the reply's shape: an object supplies
					// status, and an array is read as milestone entries. In the array case status
					// stays empty, so onPostExecute only dismisses the progress dialog.
					Object jsonss = new JSONTokener(response3).nextValue();
					if (jsonss instanceof JSONObject){
						str=new JSONObject(response3);
						status = str.getString("status");

					}else if(jsonss instanceof JSONArray){
						json1=new JSONArray(response3);
						Log.w("TAG", "Json value :" + json1);

						str5.clear();
						str6.clear();

						int count=json1.length();
						for (int i = 0; i < count; i++)
						{
							str = json1.getJSONObject(i);

							// Each array element must contain "milestone"; if one lacks it, an
							// exception is thrown and the save counts as failed.
							String f1=str.getString("milestone");
							str5.add(f1);
						}
					}

				}catch (Exception e)
				{
					e.printStackTrace();
					exceptionMessage = "Exception";
				}


			} catch (Exception e) {
				e.printStackTrace();
				exceptionMessage = "Exception";
			}
			return exceptionMessage;

		}


		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();

			// On "success" it shows a toast, opens the bug list for the same project with an empty
			// "types" extra, and finishes so the back button does not return to the form. On "data
			// missing" it shows an alert, and any other status leaves the form unchanged.
			if (exceptionMessage != null) {
				alertbox("Message", "Save failed");
			} else if (status.equals("success")) {
				Toast.makeText(getApplicationContext(), "Updated Appointment Success", Toast.LENGTH_SHORT).show();
				Intent main = new Intent(Add_Bugs.this,Project_Bugs.class);
				main.putExtra("projid", projectid);
				main.putExtra("types", "");
				startActivity(main);
				finish();
			} else if (status.equals("data missing")) {
				alertbox("Message", "Data missing");
			}
		}
	}
}
