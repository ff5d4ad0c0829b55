/*
 * Builds an appointment export request from user-chosen filters and posts it to a report service
 * that answers with a status. onCreate reads the logged-in user's session details, fills the
 * option lists for columns, sort order, statuses and export format, and applies a colour theme.
 * Picker dialogs fill the form fields, and the service, staff and creator lists first come from
 * background tasks. save validates the form, picks the endpoint for the chosen format, and starts
 * ExportTask. The tasks and dialogs share state through activity fields such as
 * service_offered_id, stafss, fdate, tdate and responseStatus. A service must be picked before the
 * staff list can load.
 */
package crm.software;

import android.annotation.SuppressLint;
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
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Deprecation warnings are suppressed for the managed-dialog calls (showDialog, onCreateDialog),
 * getDrawable(int) and ProgressDialog used below.
 */
@SuppressWarnings("deprecation")
public class Appointment_report extends FragmentActivity {
	/**
	 * Source of the vendor id, key, bearer token, staff number, permission, login type, client id
	 * and colour settings read in onCreate.
	 */
	UserSessionManager session;
	EditText startdate,enddate,report,status,createdby,service_offered,select_astaff ;
	TextView titles,satu;
	Spinner sort,export;
	RelativeLayout rel,backcolor;
	LinearLayout licreatedby,statuslin;
	/**
	 * Base for the service and staff list endpoints, which go through the httpclass helper.
	 */
	String URLNEW=globalclass.DomainURL;
	/**
	 * Base for the export endpoints and the creator-list endpoint, which are posted to directly
	 * with HttpURLConnection.
	 */
	String URL=globalclass.BackendURL;
	private static final String TAG = Inquiry_report.class.getSimpleName();
	private Tracker mTracker;
	/**
	 * loginuser decides between the customer and staff variants of the requests, and alls holds
	 * the status filter sent to the server.
	 */
	String loginuser = "", client = "", alls,clientid  ;
	/**
	 * Starts as URL plus the "URLname" extra and is replaced in save by one of the four export
	 * endpoints.
	 */
	private String EMPLOYEE_SERVICE_URI;
	/**
	 * Key in the export response whose value is itself a JSON string holding the "status" field.
	 */
	private String METHODNAME;
	String colorfeatures , permission, vendorid, key, token,stafid,stafss, name;
	/**
	 * Endpoint and response key for the "created by" list; onCreate swaps both to the
	 * vendor-detail pair for customer logins.
	 */
	private String EMPLOYEE_SERVICE_URI1=URL+"/report.svc/crmstafflist";
	private String METHODNAME1="crmstafflistResult" ;
	/**
	 * Parallel lists where the same index holds a name and its id, filled by CreatedByListTask and
	 * cleared in created().
	 */
	ArrayList<String> createdByNames=new ArrayList<String>();
	ArrayList<String> createdByIds=new ArrayList<String>();
	ArrayList<String> staffIdFilters=new ArrayList<String>();
	/**
	 * Column names offered in the "Include in Report" dialog; the checked ones are sent verbatim,
	 * comma-joined, as "customize".
	 */
	ArrayList<String> reportColumns=new ArrayList<String>();
	ArrayList<String> statusOptions=new ArrayList<String>();
	/**
	 * Same names as reportColumns, shown in the sort spinner; the chosen one becomes the "orderby"
	 * value.
	 */
	List<String> lists=new ArrayList<String>();
	/**
	 * fdate and tdate hold the picked date plus the clock time, date flags which field the shared
	 * date picker fills, and selectedStaffIds is the comma-joined creator ids.
	 */
	String fdate,tdate, date,selectedStaffIds,exportFormat,sortField;
	/**
	 * Raw lists are rebuilt each time their task gets an array response; names and ids at the same
	 * index belong together.
	 */
	ArrayList serviceStaffNames,serviceStaffIds;
	ArrayList serviceNames,serviceIds;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_report);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session= new UserSessionManager(getApplicationContext());
		// Every value below is read from this map once, so later session changes are not seen by
		// this screen.
		HashMap<String, String> Vendero =session.getUserDetails();
		vendorid = Vendero.get("id");
		key= Vendero.get("key");
		token= Vendero.get("token");
		stafid = Vendero.get("sno");
		permission = Vendero.get("permi");
		loginuser = Vendero.get("loginuser");
		clientid= Vendero.get("clientid");
		String colorfea= Vendero.get("colorfeatures");
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor= (RelativeLayout) findViewById(R.id.backcolor);
		// The colour setting is a JSON object; its "Export Data" entry picks one of the themes
		// handled in backgroungcolor. On a parse error the stack trace is printed and
		// colorfeatures keeps its earlier value.
		try {
			JSONObject jsona = new JSONObject(colorfea);
			colorfeatures= jsona.getString("Export Data");
		} catch (JSONException e) {
			e.printStackTrace();
		
		}
		licreatedby= (LinearLayout) findViewById(R.id.licreatedby);
		titles = (TextView) findViewById(R.id.titles);
		satu = (TextView) findViewById(R.id.satu);
		// Customer logins use staff id "00", the client flag and full access, and the creator list
		// comes from the vendor-detail endpoint, so it lists businesses instead of staff.
		if (loginuser.equals("Customer")) {
			stafid = "00";
			client = "yes";
			permission= "Full Access";
			EMPLOYEE_SERVICE_URI1 =URL+"/customer.svc/getvendordetail";
			METHODNAME1 ="getvendordetailResult";
		}
		// The caller passes the service path, response key and screen title as extras.
		Intent pass=getIntent();
		String ur=pass.getStringExtra("URLname");
		METHODNAME=pass.getStringExtra("methodname");
		String title=pass.getStringExtra("Title");
		EMPLOYEE_SERVICE_URI=URL + ur;
		statuslin=(LinearLayout) findViewById(R.id.statuslin);
		titles.setText(title);
		// Used as the analytics screen name in onResume.
		name="ExportData "+title;
		reportColumns.add("Firstname");
		reportColumns.add("Emailid");
		reportColumns.add("Phoneno");
		reportColumns.add("Address");
		reportColumns.add("City");
		reportColumns.add("State");
		reportColumns.add("Zip");
		reportColumns.add("ServiceName");
		reportColumns.add("Staffname");
		reportColumns.add("CreadtedDate");
		reportColumns.add("Start");
		reportColumns.add("End");
		reportColumns.add("Busy");
		reportColumns.add("LastUpdatedBy");
		reportColumns.add("LastUpdate");
		reportColumns.add("CustomerNotes");
		reportColumns.add("Status");
		reportColumns.add("CompanyName");
		reportColumns.add("PaymentMethod");
		reportColumns.add("CustomerType");
		reportColumns.add("Alert");
		reportColumns.add("appstatus");
		
		lists.add("Firstname");
		lists.add("Emailid");
		lists.add("Phoneno");
		lists.add("Address");
		lists.add("City");
		lists.add("State");
		lists.add("Zip");
		lists.add("ServiceName");
		lists.add("Staffname");
		lists.add("CreadtedDate");
		lists.add("Start");
		lists.add("End");
		lists.add("Busy");
		lists.add("LastUpdatedBy");
		lists.add("LastUpdate");
		lists.add("CustomerNotes");
		lists.add("Status");
		lists.add("CompanyName");
		lists.add("PaymentMethod");
		lists.add("CustomerType");
		lists.add("Alert");
		lists.add("appstatus");
		
		// The status dialog offers these appointment statuses, and save sends the picked ones as a
		// comma-joined string.
		satu.setText("Appointment Status*");
			statusOptions.add("Scheduled");
			statusOptions.add("Confirmed");
			statusOptions.add("Complete");
			statusOptions.add("Cancelled");
			statusOptions.add("No Show");
			statuslin.setVisibility(View.VISIBLE);
		 
			
		// findid must run before anything reads or writes the EditText fields.
		sortspinner();
		exportspinner();
		findid();
		// year, month and day seed the date picker; Calendar.MONTH is zero-based, hence the +1
		// passed to showDate.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);

		// Set the current day
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// date is still null here, so showDate fills neither field; fdate and tdate are only set
		// once the user picks a date.
		showDate(year, month + 1, day);
		backgroungcolor();
	}

	/**
	 * Maps the theme name to a toolbar drawable for rel and a page drawable for backcolor; any
	 * other name leaves both backgrounds unchanged.
	 */
	private void backgroungcolor() {
		if (colorfeatures.equals("blue")) {
			rel.setBackground(getResources().getDrawable( R.drawable.navigationblue));
		} else if(colorfeatures.equals("orange")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		} else if(colorfeatures.equals("green")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		} else if(colorfeatures.equals("teal")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		
		if (colorfeatures.equals("blue")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		} else if(colorfeatures.equals("orange")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		} else if(colorfeatures.equals("green")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		} else if(colorfeatures.equals("teal")) {
			backcolor.setBackground(getResources().getDrawable( R.drawable.backgroundteal));
		}
		
	}
	public void Back(View v) {
		finish();
	}

	/**
	 * ServiceListTask loads the services and shows a single-choice picker that sets
	 * service_offered and service_offered_id.
	 */
	public void serviceoffered(View v){
		new ServiceListTask().execute("");
	}
	/**
	 * service_offered_id stays empty until a service is picked. responseStatus is written by
	 * ExportTask on its worker thread and read in its onPostExecute.
	 */
	String service_offered_id="",select_astaff_id="",responseStatus;
	public void selectastaff(View v){
		// Staff are loaded for the chosen service id, so the staff picker is blocked until a
		// service is chosen.
		if(!service_offered_id.equals("")){
			new StaffListTask().execute("");
		}else{
			alertbox("Message","Please select a service.");
		}
	}

	/**
	 * Checks the fields in order and stops at the first empty one, showing an alert and moving
	 * focus there. Start and end dates can only be filled through the date picker, which also sets
	 * fdate and tdate.
	 */
	public void save(View v) {
		if(startdate.getText().toString().equals("")){
			alertbox("Message","Enter the Start Date");
			startdate.requestFocus();
		}else if(enddate.getText().toString().equals("")){
			alertbox("Message","Enter the End Date");
			enddate.requestFocus();
		}else if(report.getText().toString().equals("")){
			alertbox("Message","Enter the Report");
			report.requestFocus();
		}else{
			sortField=(String) sort.getSelectedItem();
			exportFormat=(String) export.getSelectedItem();
			// Only these two-value pairs collapse to "all". Appointment statuses pass through as
			// typed; for example, checking Scheduled and Cancelled sends "Scheduled,Cancelled".
			if(status.getText().toString().equals("Active,Archive")||status.getText().toString().equals("Archive,Active")||status.getText().toString().equals("Accepted,Pending")||status.getText().toString().equals("Pending,Accepted")){
				alls="all";
			}else{
				alls=status.getText().toString();
			}

			// The export spinner offers exactly these four labels, so one branch always replaces
			// the endpoint and response key taken from the intent.
			if(exportFormat.equals("Pdf"))
			{
				EMPLOYEE_SERVICE_URI=URL + "/report.svc/exporttopdf";
				METHODNAME="exporttopdfResult";
			}else if(exportFormat.equals("Doc"))
			{
				EMPLOYEE_SERVICE_URI=URL + "/report.svc/exporttoword";
				METHODNAME="exporttowordResult";
			}else if(exportFormat.equals("Csv"))
			{
				EMPLOYEE_SERVICE_URI=URL + "/report.svc/exporttocsv";
				METHODNAME="exporttocsvResult";
			}else if(exportFormat.equals("Excel"))
			{
				EMPLOYEE_SERVICE_URI=URL + "/report.svc/exporttoexcel";
				METHODNAME="exporttoexcelResult";
			}
			new ExportTask().execute("");

		}
	}
	/**
	 * Posts the export filters and leaves the server's status in responseStatus, which
	 * onPostExecute uses to choose the outcome.
	 */
	private class ExportTask extends AsyncTask<String, String, String> 
	{
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog cannot be cancelled, so the form stays covered until the request
			// finishes.
			progress = new ProgressDialog(Appointment_report.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}
		@Override
		protected String doInBackground(String... params) {
			URL myUrl3;
			HttpURLConnection connection = null;
			String strResponse = null;
			try 
			{
				// stafss is null until a creator is picked; JSONObject.put with a null value
				// removes the key, so "createdBy" is then left out of the payload.
				JSONObject json1 = new JSONObject();
				json1.put("venid", vendorid);
				json1.put("permission", permission);
				json1.put("staffid", stafid);
				json1.put("createdBy", stafss);
				json1.put("client", client);
				json1.put("clientid", clientid);
				json1.put("status", alls);
				json1.put("exportas", exportFormat);
				json1.put("customize", report.getText().toString());
				json1.put("fromtime", fdate);
				json1.put("totime", tdate);
				// Always ascending on the chosen column, e.g. "City asc".
				json1.put("orderby",sortField+" asc");
				json1.put("serviceid",service_offered_id);
				json1.put("staff", select_astaff.getText().toString());
				json1.put("login",stafid );
				json1.put("session",clientid );
				json1.put("firstname","All" );
				json1.put("service",service_offered.getText().toString() );
				json1.put("createdby","0" );

				// The server expects the filter object as a JSON string nested under "JSONdata",
				// so it is encoded twice.
				JSONObject json = new JSONObject();
				json.put("JSONdata", json1.toString());
				myUrl3 = new URL(EMPLOYEE_SERVICE_URI);
				connection = (HttpURLConnection) myUrl3.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-type", "application/json");
				connection.setRequestProperty("Authorization", "bearer "+token);
				DataOutputStream strJson3 = new DataOutputStream(connection.getOutputStream());
				strJson3.writeBytes(json.toString());
				strJson3.close();
				Log.e("TAG","The Value od Post is="+json.toString());
				int responseCode = connection.getResponseCode();
				Log.w("Testing", "responsecode= "+responseCode);
				String response3="";
				// Lines are joined without separators, which is enough for JSON. getInputStream
				// throws on HTTP error codes, and that lands in the generic catch.
				Scanner inStream3 = new Scanner(connection.getInputStream());
				while (inStream3.hasNextLine()) 
				{
					response3+=(inStream3.nextLine());
				}
				inStream3.close();
					JSONObject jsonres3 = new JSONObject(response3);
					Log.w("Testing","URL Responce1="+jsonres3.toString());
					// The value under METHODNAME is a string that must be parsed again to reach
					// "status".
					String resultArrayText = jsonres3.getString(METHODNAME);
					JSONObject statusJson = new JSONObject(resultArrayText);
					responseStatus = statusJson.getString("status");
					Log.w("Testing", "Values1="+statusJson);

			} catch(UnknownHostException e) 
			{
				// strResponse is returned but onPostExecute decides only from responseStatus.
				strResponse="no Internet";
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				strResponse="Exception";
			}
			finally
			{
				if (connection != null) connection.disconnect();
			}
			return strResponse;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result_back)
		{   
			super.onPostExecute(result_back);
			progress.dismiss();

			// "success" opens ExportData and closes this screen, and "nodata" asks the user to
			// change the filters. Any other value, including a null left by a failed request,
			// shows the connection message.
			if("success".equals(responseStatus))
			{
				Toast.makeText(getApplicationContext(), "ExportData Success", Toast.LENGTH_SHORT).show();

				Intent main =new Intent(Appointment_report.this,ExportData.class);
				startActivity(main);
				finish();
			}
			else if("nodata".equals(responseStatus))
			{
				alertbox("Message","No data found for given details.please check the details");
			}
			else
			{
				alertbox("Message","No Enternet connection");
			}
		}

		
	}
	private void findid() {
		startdate = (EditText) findViewById(R.id.startdate);
		enddate = (EditText) findViewById(R.id.enddate);
		report= (EditText) findViewById(R.id.report);
		status= (EditText) findViewById(R.id.status);
		createdby= (EditText) findViewById(R.id.createdby);
		service_offered= (EditText) findViewById(R.id.service_offered);
		select_astaff= (EditText) findViewById(R.id.select_astaff);
	}
	/**
	 * Rebuilds the report field from the checked rows on every click. SparseBooleanArray keys come
	 * in ascending order, so checking City and then Firstname gives "Firstname,City".
	 */
	public void report(View view) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(Appointment_report.this);
		LayoutInflater inflator = getLayoutInflater();
		View convertView = inflator.inflate(R.layout.listvi, null);
		alertDialog.setView(convertView);
		alertDialog.setTitle("Include in Report");
		alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() 
		{

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
			}
		});
		ListView lv = (ListView) convertView.findViewById(R.id.listview);
		ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Appointment_report.this, android.R.layout.simple_list_item_multiple_choice, reportColumns);
		lv.setAdapter(titleAdapter1);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// The array also keeps rows that were unchecked, with the value false, so those
				// are skipped.
				SparseBooleanArray sp = lv.getCheckedItemPositions();
				String selected = "";
				// The field is cleared first, so if every row is unchecked it stays empty.
				report.setText("");
				for (int i = 0; i < sp.size() ;i++)
				{
					if (!sp.valueAt(i)) continue;
					selected += reportColumns.toArray()[sp.keyAt(i)]+ ",";
					// Drops the trailing comma. The text is set on each pass, so the last checked
					// row leaves the full list.
					String trimmed = selected.substring(0,selected.length() - 1);
					report.setText(trimmed);
				}

			}});
		alertDialog.show();
	}
	/**
	 * Works like report(), but on statusOptions and writing into the status field that save reads
	 * into alls.
	 */
	public void status(View view) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(Appointment_report.this);
		LayoutInflater inflator = getLayoutInflater();
		View convertView = inflator.inflate(R.layout.listvi, null);
		alertDialog.setView(convertView);
		alertDialog.setTitle("Status");
		alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() 
		{

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
			}
		});
		ListView lv1 = (ListView) convertView.findViewById(R.id.listview);
		ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Appointment_report.this, android.R.layout.simple_list_item_multiple_choice, statusOptions);
		lv1.setAdapter(titleAdapter1);
		lv1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				SparseBooleanArray sp = lv1.getCheckedItemPositions();
				String selected = "";
				status.setText("");
				for (int i = 0; i < sp.size() ;i++)
				{
					if (!sp.valueAt(i)) continue;
					selected += statusOptions.toArray()[sp.keyAt(i)]+ ",";
					String trimmed = selected.substring(0,selected.length() - 1);
					status.setText(trimmed);
				}

			}});
		alertDialog.show();
	}
	/**
	 * The lists are cleared before CreatedByListTask appends to them, so reopening the picker does
	 * not show each name twice.
	 */
	public void created(View view) {
		createdByNames.clear();
		createdByIds.clear();
		new CreatedByListTask().execute(""); 
	}
	@SuppressWarnings("deprecation")
	public void sdate(View view) {
		showDialog(777);
		date = "sdate";
	}

	/**
	 * Initial picker date taken from the current date in onCreate; month is zero-based.
	 */
	private int year;
	private int month;
	private int day;
	
	private Calendar calendar;
	@SuppressWarnings("deprecation")
	public void edate(View view) {
		showDialog(777);
		date = "edate";
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 777) {
				return new DatePickerDialog(this, myDateListener, year, month, day);
		}
		return null;
	}

	/**
	 * The picker reports a zero-based month, so 1 is added before formatting.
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

	/**
	 * Zero-pads to dd-MM-yyyy; day 7 of month 3 becomes "07-03-" followed by the year. The flag
	 * compare uses references, which match because date is only ever given these same string
	 * literals.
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
		if (date == "sdate") {
			startdate.setText(new StringBuilder().append(days).append("-")
					.append(mun).append("-").append(year));
			// Adds the current clock time in 12-hour form with an AM/PM marker, so the value looks
			// like "07-03-year 02:05:09 PM".
			DateFormat df = new SimpleDateFormat("hh:mm:ss a");
			String currentdate = df.format(Calendar.getInstance().getTime());
			fdate=startdate.getText()+" "+currentdate;
		}
		if (date == "edate") {
			enddate.setText(new StringBuilder().append(days).append("-").append(mun).append("-").append(year));
			DateFormat df = new SimpleDateFormat("hh:mm:ss a");
			String currentdate = df.format(Calendar.getInstance().getTime());
			tdate=enddate.getText()+" "+currentdate;
		}

	}

	/**
	 * The selected item is read as a String in save, so lists must hold only strings.
	 */
	private void sortspinner() {
		sort = (Spinner) findViewById(R.id.sort);
		ArrayAdapter<String> dataAdapt = new ArrayAdapter<String>(Appointment_report.this,
				android.R.layout.simple_spinner_item, lists);
		dataAdapt
		.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
		sort.setAdapter(dataAdapt);
	}
	/**
	 * These labels must match the strings compared in save exactly, or no export endpoint is
	 * chosen.
	 */
	private void exportspinner() {
		export = (Spinner) findViewById(R.id.export);
		List<String> lists1 = new ArrayList<String>();
		lists1.add("Pdf");
		lists1.add("Doc");
		lists1.add("Csv");
		lists1.add("Excel");
		ArrayAdapter<String> dataAdapt = new ArrayAdapter<String>(Appointment_report.this,
				android.R.layout.simple_spinner_item, lists1);
		dataAdapt.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
		export.setAdapter(dataAdapt);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_inquiry_report, menu);
		return true;
	}

	/**
	 * selectbusi is consumed with no action; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.selectbusi:

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	} 
	/**
	 * Shows a message dialog whose OK button only closes it.
	 */
	protected void alertbox(String title, String mymessage)
	{
		new AlertDialog.Builder(this)
		.setMessage(mymessage)
		.setTitle(title)
		.setCancelable(true)
		.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton){}
		}).show();
	}
	/**
	 * Loads the staff for service_offered_id through the httpclass helper and shows a
	 * single-choice picker.
	 */
	private class StaffListTask extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Appointment_report.this);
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
				jsonobj1.put("id", service_offered_id);
				String response3=httpclass.httpclass(Appointment_report.this, jsonobj1.toString(), token, key, URLNEW+"/staffsandservices/crmstafflist");
				System.out.println(response3);
				try {
					// Only an array response rebuilds the lists. An object response leaves them as
					// they were (null on first use), and onPostExecute then shows the empty-list
					// message or the previous list.
					Object jsonss = new JSONTokener(response3).nextValue();
					if (jsonss instanceof JSONObject) {

					} else if (jsonss instanceof JSONArray) {
						JSONArray new_array = new JSONArray(response3);
						serviceStaffNames = new ArrayList<String>();
						serviceStaffIds = new ArrayList<String>();
						int count = new_array.length();
						for (int i = 0; i < count; i++) {
							JSONObject js = new_array.getJSONObject(i);
							serviceStaffNames.add(js.getString("staffname").toString());
							serviceStaffIds.add(js.getString("staffid").toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progress.dismiss();
			// The lists are still null when no array was ever parsed, hence the null check before
			// showing the picker.
			if(serviceStaffNames != null && !serviceStaffNames.isEmpty()){
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(Appointment_report.this);
				LayoutInflater inflator = getLayoutInflater();
				View convertView = inflator.inflate(R.layout.listvi, null);
				alertDialog.setView(convertView);
				alertDialog.setTitle("List");
				alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() 
				{

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.cancel();
					}
				});
				ListView lv = (ListView) convertView.findViewById(R.id.listview);
				ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Appointment_report.this, android.R.layout.simple_list_item_single_choice, serviceStaffNames);
				lv.setAdapter(titleAdapter1);
				lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				alertDialog.show();
				// The listener is attached after show, which is fine since clicks arrive later on
				// the UI thread. ExportTask sends the displayed name from select_astaff, while the
				// id is only kept in select_astaff_id.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						select_astaff.setText(serviceStaffNames.get(position).toString());
						select_astaff_id = serviceStaffIds.get(position).toString();
					}
				});
			}else{
				alertbox("Message", "No Staff in list ");
			}
		}}
	/**
	 * Loads every service for the vendor, sending id "0", and shows a single-choice picker;
	 * parsing follows the same array-only rule as StaffListTask.
	 */
	private class ServiceListTask extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Appointment_report.this);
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
				jsonobj1.put("id", "0");
				String response3=httpclass.httpclass(Appointment_report.this, jsonobj1.toString(), token, key, URLNEW+"/staffsandservices/crmservicelist");
				System.out.println(response3);
				try {
					Object jsonss = new JSONTokener(response3).nextValue();
					if (jsonss instanceof JSONObject) {

					} else if (jsonss instanceof JSONArray) {
						JSONArray new_array = new JSONArray(response3);
						serviceNames = new ArrayList<String>();
						serviceIds = new ArrayList<String>();
						int count = new_array.length();
						for (int i = 0; i < count; i++) {
							JSONObject js = new_array.getJSONObject(i);
							serviceNames.add(js.getString("servicesname").toString());
							serviceIds.add(js.getString("serviceid").toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progress.dismiss();
			if(serviceNames != null && !serviceNames.isEmpty()){
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(Appointment_report.this);
				LayoutInflater inflator = getLayoutInflater();
				View convertView = inflator.inflate(R.layout.listvi, null);
				alertDialog.setView(convertView);
				alertDialog.setTitle("List");
				alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() 
				{

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.cancel();
					}
				});
				ListView lv = (ListView) convertView.findViewById(R.id.listview);
				ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Appointment_report.this, android.R.layout.simple_list_item_single_choice, serviceNames);
				lv.setAdapter(titleAdapter1);
				lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				alertDialog.show();
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// The stored id is what StaffListTask queries and what ExportTask sends as
						// "serviceid".
						service_offered.setText(serviceNames.get(position).toString());
						service_offered_id = serviceIds.get(position).toString();
					}
				});
			}else{
				alertbox("Message", "No service in list ");
			}
		}}

	
	/**
	 * Sends a screen-view hit on each resume, using the name set in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	/**
	 * Fetches the creator list from EMPLOYEE_SERVICE_URI1 with the same JSONdata wrapping and
	 * bearer token as ExportTask, then shows a multi-choice picker that sets createdby and stafss.
	 */
	private class CreatedByListTask extends AsyncTask<String, String, String>

	{   
		ProgressDialog progress;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progress = new ProgressDialog(Appointment_report.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}
		@SuppressWarnings("unused")
		@Override
		protected String doInBackground(String... params) {
			URL myUrl3;
			HttpURLConnection connection = null;
			try 
			{
				JSONObject jsonobj1 = new JSONObject();
				// Customers are identified by client id alone, while staff send vendor, staff id
				// and permission.
				if (loginuser.equals("Customer")) {
					jsonobj1.put("clientid", clientid);
				} else {
					jsonobj1.put("venid", vendorid);
					jsonobj1.put("staffid", stafid);
					jsonobj1.put("permission", permission);
				}
				JSONObject json = new JSONObject();
				json.put("JSONdata", jsonobj1.toString());
				myUrl3 = new URL(EMPLOYEE_SERVICE_URI1);
				connection = (HttpURLConnection) myUrl3.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-type", "application/json");
				connection.setRequestProperty("Authorization", "bearer "+token);
				DataOutputStream strJson3 = new DataOutputStream(connection.getOutputStream());
				strJson3.writeBytes(json.toString());
				strJson3.close();
				Log.e("TAG","The Value od Post is="+json.toString());
				int responseCode = connection.getResponseCode();
				Log.w("Testing", "responsecode= "+responseCode);
				String response3="";
				Scanner inStream3 = new Scanner(connection.getInputStream());
				while (inStream3.hasNextLine()) 
				{
					response3+=(inStream3.nextLine());
				}
				try 
				{
					inStream3.close();
					JSONObject jsonres3 = new JSONObject(response3);
					Log.w("Testing","URL Responce1="+jsonres3.toString());
					// The value under METHODNAME1 is a JSON string holding an array, parsed again
					// here.
					String resultArrayText = jsonres3.getString(METHODNAME1);
					JSONArray new_array = new JSONArray(resultArrayText);
					int count = new_array.length();
					for(int i=0;i<count;i++)
					{
						JSONObject js = new_array.getJSONObject(i);

						// Vendor rows use Businessname and Venid, while staff rows use staffname
						// and staffid; either way names and ids stay index-aligned.
						if (loginuser.equals("Customer")) {
							createdByNames.add(js.getString("Businessname").toString());
							createdByIds.add(js.getString("Venid").toString());
						}else{
							createdByNames.add(js.getString("staffname").toString());
							createdByIds.add(js.getString("staffid").toString());
						}
						
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				if (connection != null) connection.disconnect();
			}
			return null;
		}
		@SuppressWarnings({ "deprecation", "unused" })
		@Override
		protected void onPostExecute(String result_back)
		{   
			// The picker is shown even when the lists are empty, for example after a failed
			// request.
			progress.dismiss();
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(Appointment_report.this);
			LayoutInflater inflator = getLayoutInflater();
			View convertView = inflator.inflate(R.layout.listvi, null);
			alertDialog.setView(convertView);
			alertDialog.setTitle("List");
			alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() 
			{

				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.cancel();
				}
			});
			ListView lv = (ListView) convertView.findViewById(R.id.listview);
			ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Appointment_report.this, android.R.layout.simple_list_item_multiple_choice, createdByNames);
			lv.setAdapter(titleAdapter1);
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			
			alertDialog.show();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				public void onItemClick(AdapterView<?> parent, View v,int position, long id)
				{
					// Builds comma-joined names and ids from the checked rows; yy ends up holding
					// one entry per checked id.
					SparseBooleanArray sp = lv.getCheckedItemPositions();
					String selectedNames = "";
					String trimmedNames = "";
					String selectedIds = "";
					String[] yy = {} ;
					selectedStaffIds = "";
					for (int i = 0; i < sp.size() ;i++)
					{
						if (!sp.valueAt(i)) continue;
						selectedNames += createdByNames.toArray()[sp.keyAt(i)]+ ",";
						trimmedNames = selectedNames.substring(0,selectedNames.length() - 1);
						selectedIds += createdByIds.toArray()[sp.keyAt(i)]+ ",";
						selectedStaffIds = selectedIds.substring(0,selectedIds.length() - 1);
						yy = selectedStaffIds.split(",");
					}
					int lenth = yy.length;
					int lenth1 = createdByIds.size();
					// When every entry is checked the filter becomes "all"; with 3 staff and all 3
					// checked, the counts 3 and 3 match. With nothing checked, both the field and
					// stafss become empty strings.
					if (lenth == lenth1) {
						createdby.setText("all");
						stafss = "all";
					}else{
						createdby.setText(trimmedNames);
						stafss = selectedStaffIds;
					
					}

				}});
		}
	}
}
