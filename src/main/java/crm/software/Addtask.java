/*
 * Collects a new task and posts it as JSON to /task/addtask, using the edit_task layout with its
 * heading replaced by "Add Task". Project, assignee and effort come back from Projectname,
 * Assignedto and Effort through onActivityResult under request codes 13, 14 and 12, and the picked
 * project's id is passed on to Assignedto. Status and task type come from two spinners, and both
 * dates come from a date picker. The save listener checks the fields in a fixed order and, when
 * all pass, runs ImageDownload, whose onPostExecute opens All_Task on "success" or otherwise shows
 * a message.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

// A new task, with the fields EditTask edits; project, assignee and effort are picked the same way.
public class Addtask extends FragmentActivity {
	private static final String TAG = Addtask.class.getSimpleName();
	private String name = "Add_Task Screen";
	private Tracker mTracker;
	UserSessionManager session;
	Spinner sp1, sp3;
	TextView save, titles;
	EditText tit, desc, priority, product, project, assignedto, sdate, cdate, effoestimate, notes;
	private int year, month, day;
	/**
	 * date names the field the date picker fills. projectID and assignedID hold the ids returned
	 * by the pickers; these are sent in place of the shown names and stay empty until picked.
	 */
	String date = "", _status = "", _tasktype = "", statusResult, projectID = "", assignedID = "";
	String key, token, vendorid, stafid;
	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL + "/task/addtask";
	/**
	 * Kept in a field, so the last body sent stays reachable after the request.
	 */
	JSONObject jsonobj1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_task);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		key = user.get("key");
		token = user.get("token");
		vendorid = user.get("id");
		stafid = user.get("sno");

		tit = (EditText) findViewById(R.id.tit);
		desc = (EditText) findViewById(R.id.desc);
		priority = (EditText) findViewById(R.id.priority);
		product = (EditText) findViewById(R.id.product);
		project = (EditText) findViewById(R.id.project);
		assignedto = (EditText) findViewById(R.id.assignedto);
		sdate = (EditText) findViewById(R.id.sdate);
		cdate = (EditText) findViewById(R.id.cdate);
		effoestimate = (EditText) findViewById(R.id.effoestimate);
		notes = (EditText) findViewById(R.id.notes);
		titles = (TextView) findViewById(R.id.titles);
		// The edit_task layout is used here with its heading replaced.
		titles.setText("Add Task");

		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		project.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Addtask.this, Projectname.class), 13);
			}
		});
		assignedto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Addtask.this, Assignedto.class);
				// projectID is "" if no project has been picked yet, and Assignedto receives it as
				// is.
				i.putExtra("projectid", projectID);
				startActivityForResult(i, 14);
			}
		});
		effoestimate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Addtask.this, Effort.class), 12);
			}
		});

		sp1 = (Spinner) findViewById(R.id.sp1);
		// _status stays "" until the spinner reports a selection, and save checks for that.
		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				_status = parent.getItemAtPosition(position).toString();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The display strings themselves are sent as the status; there are no separate codes.
		List<String> Status = new ArrayList<String>();
		Status.add("Pending");
		Status.add("Activated");
		Status.add("Holded");
		Status.add("Completed");
		Status.add("Rejected");
		sp1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Status));

		sp3 = (Spinner) findViewById(R.id.sp3);
		sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				_tasktype = parent.getItemAtPosition(position).toString();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		List<String> Status1 = new ArrayList<String>();
		Status1.add("Not Specified");
		Status1.add("Feature");
		Status1.add("Defect");
		Status1.add("Documentation");
		Status1.add("Chore");
		Status1.add("Other");
		sp3.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Status1));

		save = (TextView) findViewById(R.id.save);
		// Checks stop at the first failure, in the order shown. Task type, assignee and notes are
		// not checked, so assignedID may still be "" when sent.
		save.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (tit.getText().toString().equals("")) {
					alertbox("Message", "enter the Title");
					tit.requestFocus();
				} else if (desc.getText().toString().equals("")) {
					alertbox("Message", "enter the Description");
					desc.requestFocus();
				} else if (_status.equals("")) {
					alertbox("Message", "select the Status");
				} else if (priority.getText().toString().equals("")) {
					alertbox("Message", "select the values");
					priority.requestFocus();
				} else if (sdate.getText().toString().equals("")) {
					alertbox("Message", "Enter the Start Date");
					sdate.requestFocus();
				} else if (cdate.getText().toString().equals("")) {
					alertbox("Message", "Enter the Completion Date");
					cdate.requestFocus();
				} else if (effoestimate.getText().toString().equals("")) {
					alertbox("Message", "select the number&values");
					effoestimate.requestFocus();
				} else if (product.getText().toString().equals("")) {
					alertbox("Message", "enter the Product Name");
					product.requestFocus();
				} else if (project.getText().toString().equals("")) {
					alertbox("Message", "Select the Project Name");
					project.requestFocus();
				} else {
					new ImageDownload().execute("");
				}
			}
		});
	}

	/**
	 * Closes without saving; nothing has been sent until save passes its checks.
	 */
	public void Back(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are used, so a picker closed without a choice leaves its field
		// and id as they were; each request code fills its own field.
		if (resultCode == RESULT_OK) {
			if (requestCode == 12) {
				effoestimate.setText(data.getStringExtra("effort1"));
			}
			if (requestCode == 13) {
				projectID = data.getStringExtra("projectID");
				project.setText(data.getStringExtra("projectname"));
			}
			if (requestCode == 14) {
				assignedID = data.getStringExtra("assignedID");
				assignedto.setText(data.getStringExtra("assignedname"));
			}
		}
	}

	/**
	 * Called from the layout for the start date; 999 and 888 are separate dialog ids, so
	 * showDialog keeps a separate date picker for each field.
	 */
	@SuppressWarnings("deprecation")
	public void setDatefrom(View view) {
		date = "sdate";
		showDialog(999);
	}

	@SuppressWarnings("deprecation")
	public void setDateto(View view) {
		// Any value other than "sdate" sends the pick to cdate.
		date = "ninth";
		showDialog(888);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is not checked; both ids get a picker that starts at the date read in onCreate
		// and reports to myDateListener.
		return new DatePickerDialog(this, myDateListener, year, month, day);
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			// Formats month-day-year with zero padding, unlike the day-month-year text in
			// Addservices: a picked month index 2 and day 7 give "03-07-" followed by the year.
			String text = String.format("%02d-%02d-%d", arg2 + 1, arg3, arg1);
			if (date.equals("sdate")) {
				sdate.setText(text);
			} else {
				cdate.setText(text);
			}
		}
	};

	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title).setCancelable(true)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Runs the POST off the main thread while a non-cancelable progress dialog blocks the form;
	 * onPostExecute dismisses it.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared before each request so a status left by an earlier attempt cannot decide
			// this one.
			statusResult = null;
			progress = new ProgressDialog(Addtask.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("status", _status);
				jsonobj1.put("title", tit.getText().toString());
				jsonobj1.put("content", desc.getText().toString());
				jsonobj1.put("priority", priority.getText().toString());
				// The start date is sent as duedate and the completion date as completiondate.
				jsonobj1.put("duedate", sdate.getText().toString());
				jsonobj1.put("tasktype", _tasktype);
				jsonobj1.put("assigned", assignedID);
				jsonobj1.put("estimated", effoestimate.getText().toString());
				jsonobj1.put("completiondate", cdate.getText().toString());
				jsonobj1.put("project", projectID);
				jsonobj1.put("product", product.getText().toString());
				jsonobj1.put("notes", notes.getText().toString());
				String response3 = httpclass.httpclass(Addtask.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				// getString throws when the reply has no "status", which ends in the catch below.
				statusResult = new JSONObject(response3).getString("status");
			} catch (Exception e) {
				Log.e(TAG, "Add task request failed", e);
				return "Exception";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			if ("success".equals(statusResult)) {
				Toast.makeText(getApplicationContext(), "Add Task Success", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(Addtask.this, All_Task.class));
				finish();
			} else if ("data missing".equals(statusResult)) {
				alertbox("Message", "Data missing");
			} else if (exceptionMessage != null) {
				alertbox("Message", "Could not save the task. Please try again.");
			} else {
				alertbox("Message", "No Internet Connection!");
			}
		}
	}
}
