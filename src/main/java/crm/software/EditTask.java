/*
 * An Android screen that edits an existing task. It fills its form from a JSON string passed in
 * the "det" extra, lets the user change fields through pickers, spinners and sub-screens, and
 * posts the edited task as JSON to the update-task service. The task ID, project ID and assignee
 * ID come from the incoming JSON or from sub-screen results, and are sent back unchanged unless a
 * picker replaces them. The Save handler checks the required fields, then starts the ImageDownload
 * background task. That task reads the service's "status" reply and either returns to the task
 * list or shows an alert.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTask extends FragmentActivity {
	private static final String TAG = Add_Inquiry.class.getSimpleName();
	private String name="Edit_Task Screen";
	RelativeLayout rel,backcolor;
	LinearLayout linearLayout1,linearLayout;
	ListView listView;
	ArrayAdapter<String> myAdapter,youAdapter;
	Spinner sp1,sp3;
	TextView textview10,textview4,textview6,textview8,save,titles;
	private Calendar calendar;
	private int year, month, day;
	EditText tit,desc,priority,product,assignedto,sdate,cdate,effoestimate,notes;
	/**
	 * Static, so these last selected start and completion dates are shared with any other code
	 * that reads EditTask.sdate1 and sdate2; showDate and the Save handler both overwrite them.
	 */
	public static String sdate1,sdate2;
	String _title,_description,_priority,_productname,permission,_effortestimate,_notes;
	JSONArray json1,filterjson,json2;
	Button back;
	EditText project;
	JSONObject obj;
	ImageButton imageButton;
	public static String startdate;
	/**
	 * The spinner listeners set _status and _tasktype, and findid also sets them from the incoming
	 * JSON. An empty _status blocks saving.
	 */
	String det,_status = "",_tasktype = "";
	String date = "",endtimes ="",status ="",projectname,assignedname;
	RelativeLayout cust,nodata;
	@SuppressWarnings("deprecation")
	private Tracker mTracker;
	UserSessionManager session;
	String key,token,loginuser,vendorid,stafid,colorfeatures;
	String URL =globalclass.DomainURL;
	/**
	 * Built once when the activity object is created, by appending the update path to the shared
	 * domain URL.
	 */
	private  String EMPLOYEE_SERVICE_URI = URL+"/task/updatetask";
	JSONObject responseJson;
	private String Resultkey = "updatetaskResult";
	String  statusResult,taskID,projectID,assignedID;
	String zone,title ="";
	/**
	 * Read once when the activity is created. menuoptions compares it with "Task" to hide Save,
	 * then clears the shared value.
	 */
	String menupermission = Recent_inquiry.Recentmenu;
	String multiple ="False";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_task);
		// Get tracker.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		// session class instance
		session = new UserSessionManager(getApplicationContext());
		// get user data from session
		HashMap<String, String> user = session.getUserDetails();
		key = user.get("key");
		token = user.get("token");
		vendorid = user.get("id");
		stafid = user.get("sno");

		permission = user.get("permi");
		String colorfea = user.get("colorfeatures");

		rel=(RelativeLayout)findViewById(R.id.rel);
		backcolor=(RelativeLayout)findViewById(R.id.backcolor);

		// colorfea is a JSON object keyed by screen, and this screen reads its "Task" entry. If
		// parsing fails, colorfeatures keeps its previous value.
		try {
			JSONObject jscolorfea = new JSONObject(colorfea);
			colorfeatures=jscolorfea.getString("Task");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Must run before the spinners are built below, because it loads _status and _tasktype,
		// which the setSelection calls look up.
		findid();
		//current date method
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// get the current date
		showDate(year, month + 1, day);
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		// Time zone offset in minutes, with the sign inverted
		int s=tz.getOffset(0);
		int ss = s/1000;
		int sss = (ss/60)*-1;
		zone = String.valueOf(sss);

		save = (TextView) findViewById(R.id.save);
		// Copies every form value into fields first, because ImageDownload reads those fields on a
		// background thread rather than the views.
		save.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			public void onClick(View arg0) {

				_title =tit.getText().toString();
				_description =desc.getText().toString();
				_priority =priority.getText().toString();
				_effortestimate =effoestimate.getText().toString();
				_notes = notes.getText().toString();
				_productname = product.getText().toString();
				sdate1 = sdate.getText().toString();
				sdate2 = cdate.getText().toString();
				projectname = project.getText().toString();
				assignedname = assignedto.getText().toString();

				// The checks run in order and stop at the first empty field, showing one alert and
				// focusing that field. Task type, assignee and notes are not checked here, so they
				// can be sent empty.
				if (tit.getText().toString().equals("")) {
					alertbox("Message", "enter the Title");
					tit.requestFocus();
				} else if (desc.getText().toString().equals("")) {
					alertbox("Message", "enter the Description");
					desc.requestFocus();

				}
				else if (_status.equals("")) {
					alertbox("Message", "select the Status");
				}
				else if (priority.getText().toString().equals("")) {
					alertbox("Message", "select the values");
					priority.requestFocus();
				}
				else if (sdate.getText().toString().equals("")) {
					alertbox("Message", "Enter the Start Date");
					sdate.requestFocus();
				}
				else if (cdate.getText().toString().equals("")) {
					alertbox("Message", "Enter the Completion Date");
					cdate.requestFocus();
				}
				else if (effoestimate.getText().toString().equals("")) {
					alertbox("Message", "select the number&values");
					effoestimate.requestFocus();
				}

				else if (product.getText().toString().equals("")) {
					alertbox("Message", "enter the Product Name");
					product.requestFocus();
				}
				else if (project.getText().toString().equals("")) {
					alertbox("Message", "Select the Project Name");
					project.requestFocus();
				}


				else{
					// The request starts directly from here. The separate save() method adds a
					// connectivity check before doing the same thing.
					new ImageDownload().execute("");

				}



			}
		});

		imageButton = (ImageButton) findViewById(R.id.imageButton);
		imageButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg) {
				finish();
			}
		});
		back = (Button) findViewById(R.id.back);

		back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg) {
				finish();
			}
		});

		titles=(TextView)findViewById(R.id.titles);
		titles.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(crm.software.EditTask.this, Tasklist.class);
				startActivity(i);

			}
		});

		// Request code 13 returns the project name and ID through onActivityResult.
		project.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(crm.software.EditTask.this, Projectname.class);

				startActivityForResult(i, 13);

			}
		});

		// Sends the current projectID, so the assignee list is tied to whichever project is
		// selected at the moment of the click.
		assignedto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(crm.software.EditTask.this,Assignedto.class);
				i.putExtra("projectid", projectID);
				startActivityForResult(i, 14);

			}
		});

		//SPINNER			
		sp1 = (Spinner)findViewById(R.id.sp1);
		// Stores the label text rather than the position, and that label is what goes into the
		// "status" field of the request.
		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				_status = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		List<String> Status = new ArrayList<String>();
		Status.add("Pending");
		Status.add("Activated");
		Status.add("Holded");
		Status.add("Completed");
		Status.add("Rejected");
		ArrayAdapter<String> dataAdapt1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Status);
		dataAdapt1.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
		sp1.setAdapter(dataAdapt1);
		// indexOf matches the exact stored label. A status string that differs in case or spelling
		// from these five entries is not found.
		sp1.setSelection(Status.indexOf(_status));

		sp3 = (Spinner)findViewById(R.id.sp3);
		sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				_tasktype = parent.getItemAtPosition(position).toString();
			}

			@Override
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
		ArrayAdapter<String> dataAdapt2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Status1);
		dataAdapt2.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
		sp3.setAdapter(dataAdapt2);
		// Relies on the same exact-label lookup for the task type loaded by findid.
		sp3.setSelection(Status1.indexOf(_tasktype));
		backgroungcolor();

	}

	/**
	 * colorfeatures must hold one of "blue", "orange", "green" or "teal" to change a background.
	 * Any other value leaves both layouts with their layout-file backgrounds. The header and the
	 * body are themed separately, with the navigation drawable and the background drawable for the
	 * same colour.
	 */
	private void backgroungcolor() {

		if(colorfeatures.equals("blue")){

			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));

		} else if(colorfeatures.equals("orange")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}else if(colorfeatures.equals("green")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}
		else if(colorfeatures.equals("teal")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}

		if(colorfeatures.equals("blue")){

			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));

		} else if(colorfeatures.equals("orange")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}else if(colorfeatures.equals("green")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}
		else if(colorfeatures.equals("teal")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}

	}

	/**
	 * Save is hidden for customer logins, and also when the screen was opened from the
	 * recent-items menu. In that second case the shared Recentmenu value is reset, so the next
	 * opening is not treated the same way.
	 */
	private void menuoptions() {
		titles.setText("Edit Task");
		if(loginuser.equals("Customer")){
			save.setVisibility(View.INVISIBLE);

		}
		if(menupermission.equals("Task")){
			save.setVisibility(View.INVISIBLE);
			Recent_inquiry re = new Recent_inquiry();
			re.Recentmenu ="";

		}

	}
	public void Back(View v) {
		finish();
	}

	/**
	 * Starts the update only when an active connected network exists. Otherwise it shows an alert
	 * and sends nothing.
	 */
	public void save() {
		// Check for Internet Connection and display a message accordingly
		ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

		if (activeNetwork != null && activeNetwork.isConnected()) {
			new ImageDownload().execute("");
		} else {
			alertbox("Message", "No internet Connection");
		}
	}

	/**
	 * Results are applied only on RESULT_OK, so a cancelled sub-screen leaves the fields as they
	 * were. Codes 13 and 14 update both the shown name and the ID field that goes into the
	 * request.
	 */
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 11) {
				System.out.println(requestCode);
				String message = data.getStringExtra("itemname1");
				priority.setText(message);
			}
			if (requestCode == 12) {
				System.out.println(requestCode);
				String message1 = data.getStringExtra("effort1");

				effoestimate.setText(message1);
			}
			if (requestCode == 13) {
				projectname = data.getStringExtra("projectname");
				projectID = data.getStringExtra("projectID");
				project.setText(projectname);
			}
			if (requestCode == 14) {
				assignedname = data.getStringExtra("assignedname");
				assignedID = data.getStringExtra("assignedID");
				assignedto.setText(assignedname);
			}
		}
	}


	//DATE METHOD
	@SuppressWarnings("deprecation")
	public void setDatefrom(View view) {
		// Sets date after showDialog, but before the user can pick anything. That value decides
		// which field the shared listener writes into.
		showDialog(999);
		date = "sdate";

	}

	@SuppressWarnings("deprecation")
	public void setDateto(View view) {
		showDialog(888);
		date = "ninth";

	}

	/**
	 * Both IDs build the same picker, seeded with today's year, month and day from onCreate. The
	 * Activity caches each dialog by ID after the first build, so a second opening shows the same
	 * dialog instance.
	 */
	protected Dialog onCreateDialog(int id) {

		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year, month, day);
		}else if (id == 888) {
			return new DatePickerDialog(this, myDateListener, year, month, day);
		}

		return null;

	}

	/**
	 * The picker reports a zero-based month, so one is added before formatting.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			// arg1 = year
			// arg2 = month
			// arg3 = day
			showDate(arg1, arg2 + 1, arg3);

		}
	};

	/**
	 * Pads month and day to two digits and writes them as MM-DD-year. For example, month 3 and day
	 * 7 become "03-07-" followed by the year. When date is still empty, as during onCreate, no
	 * field is written.
	 */
	private void showDate(int year, int i, int day) {
		String mun;
		if(i<10){
			mun ="0"+i;
		}else{
			mun = String.valueOf(i);
		}
		String days;
		if(day<10){
			days ="0"+day;
		}else{
			days = String.valueOf(day);
		}
		// date only ever holds one of these two literals or the initial empty string, and the
		// checks compare against the same literals.
		if (date == "sdate") {
			sdate.setText(new StringBuilder().append(mun).append("-").append(days).append("-").append(year));
			sdate1 = sdate.getText().toString();
		}if (date == "ninth") {
			cdate.setText(new StringBuilder().append(mun).append("-").append(days).append("-").append(year));
			sdate2 = cdate.getText().toString();
		}
		textview10 = (TextView)findViewById(R.id.textview10);
		// The effort field gets its click listener here, so it exists after the first call from
		// onCreate. Each later date pick replaces it with an identical one. Request code 12
		// returns the value as "effort1".
		effoestimate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent numberpicker = new Intent(crm.software.EditTask.this,Effort.class);
				startActivityForResult(numberpicker, 12);
			}
		});
	}

	//All Find id
	private void findid() {
		// Binds every form view, then fills the form from the "det" JSON string passed in by the
		// caller.
		tit=(EditText)findViewById(R.id.tit);
		desc=(EditText)findViewById(R.id.desc);
		sp1  = (Spinner)findViewById(R.id.sp1);
		priority=(EditText)findViewById(R.id.priority);
		product=(EditText)findViewById(R.id.product);
		project=(EditText)findViewById(R.id.project);
		assignedto=(EditText)findViewById(R.id.assignedto);
		sdate=(EditText)findViewById(R.id.sdate);
		cdate=(EditText)findViewById(R.id.cdate);
		effoestimate=(EditText)findViewById(R.id.effoestimate);
		notes=(EditText)findViewById(R.id.notes);
		save=(TextView)findViewById(R.id.save);
		sp3  = (Spinner)findViewById(R.id.sp3);

		// Any missing key throws JSONException at that point. Fields after it keep their empty
		// defaults, and the IDs stay null.
		det = getIntent().getStringExtra("det");
		try {
			obj = new JSONObject(det);

			tit.setText(obj.getString("title"));
			desc.setText(obj.getString("content"));
			_status =obj.getString("status");
			priority.setText(obj.getString("priority"));
			product.setText(obj.getString("product"));
			project.setText(obj.getString("projectname"));
			assignedto.setText(obj.getString("assignedname"));
			// Keeps only the text before the first space, so "date time" becomes "date". The same
			// split is applied to the completion date.
			String[] dues = obj.getString("duedate").split(" ");
			sdate.setText(dues[0]);

			String[] comps = obj.getString("completiondate").split(" ");
			cdate.setText(comps[0]);
			effoestimate.setText(obj.getString("estimated"));
			_tasktype = obj.getString("tasktype");
			notes.setText(obj.getString("notes"));
			taskID = obj.getString("taskid");
			projectID = obj.getString("project");
			assignedID = obj.getString("assigned");




		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	// ALERTBOX
	protected void alertbox(String title, String mymessage) {
		// A dismiss-only dialog: the OK button does nothing beyond closing it.
		new AlertDialog.Builder(this)
				.setMessage(mymessage).setTitle(title)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
	}

	/**
	 * Reports a screen view to analytics each time the screen comes to the foreground, not only on
	 * first creation.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}


	//ALL Asyntask 
	private class ImageDownload extends AsyncTask<String, String, String> {
		/**
		 * Non-cancellable, so the form cannot be used again until onPostExecute dismisses it.
		 */
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared before each run, so a status from an earlier attempt cannot trigger the
			// success or missing-data branch.
			statusResult = null;
			progress = new ProgressDialog(EditTask.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();

		}
		@Override
		protected String doInBackground(String... params) {


			// Stays null when the request and parsing succeed. onPostExecute then decides the
			// outcome from statusResult alone.
			String strResponse = null;
			try {
				JSONObject jsonobj1 = new JSONObject();

				jsonobj1.put("venid",vendorid);
				jsonobj1.put("staffid",stafid);
				jsonobj1.put("status",_status);
				jsonobj1.put("title",_title);
				jsonobj1.put("content",_description);
				jsonobj1.put("priority",_priority);
				jsonobj1.put("duedate",sdate1);
				jsonobj1.put("tasktype",_tasktype);
				jsonobj1.put("assigned",assignedID);
				jsonobj1.put("estimated",_effortestimate);
				jsonobj1.put("completiondate",sdate2);
				jsonobj1.put("project",projectID);
				jsonobj1.put("product",_productname);
				jsonobj1.put("notes",_notes);
				jsonobj1.put("taskid",taskID);

				// Sends the payload with the session token and key from UserSessionManager, and
				// returns the raw response text.
				String response3  = httpclass.httpclass(EditTask.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response3);

				JSONObject responseJson = new JSONObject(response3);
				// Only the "status" string is read from the reply. Any non-JSON response or a
				// missing key lands in the catch below.
				statusResult = responseJson.getString("status");

				Log.w("Testing", "Values1="+responseJson);
			} catch (Exception e) {
				e.printStackTrace();
				// Marks any failure, whether network, JSON or other, with one "Exception" value,
				// which onPostExecute reports as a failed update.
				strResponse = "Exception";
			}
			return strResponse;
		}
		@Override  
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();

			// Success opens the full task list and closes this screen. A status other than
			// "success" or "data missing", with no exception, only dismisses the progress dialog.
			if ("success".equals(statusResult)){
				Toast.makeText(getApplicationContext(), "Update Task Success", Toast.LENGTH_SHORT).show();
				Intent main = new Intent(EditTask.this, All_Task.class);
				startActivity(main);
				finish();
			}
			if ("data missing".equals(statusResult)){

				alertbox("Message", "Data missing");
			}
			// Checked separately from statusResult, because an exception leaves statusResult null.
			if ("Exception".equals(exceptionMessage)){
				alertbox("Message", "Update Task Failed");
			}



		}

	}

}
