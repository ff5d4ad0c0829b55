/*
 * Lets a user choose a date range, report columns, a sort column, an export format and optional
 * status and creator filters, then posts them as JSON to a report service picked by the launching
 * intent, and opens ExportData when the service answers success. onCreate reads the session and
 * intent extras, fills the column and status lists for the given result method and builds the
 * spinners. The click handlers report, status, created, sdate and edate write the user's choices
 * into EditTexts and fields. save checks those fields and starts ImageDownload, which reads the
 * same shared fields on a background thread, while created runs ImageDownload1 to load the staff
 * or vendor list before showing it.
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
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportPayments extends FragmentActivity {
	/**
	 * Request values filled in by save and the pickers; alls holds the status filter sent as
	 * "status", and responseStatus is written by ImageDownload and read again in its
	 * onPostExecute.
	 */
	String sortColumn,exportFormat,responseStatus,loginuser="",permission,alls;
	
	  LinearLayout licreatedby,payby;
	RelativeLayout backcolor,rootLayout,cust;
	String selectedStaffIds,colorfeatures,clientid;
	EditText enddate,startdate,report,status,createdby;
	String stafid,vendorid;
	/**
	 * Both endpoints are built from the shared domain: the export endpoint from the intent's
	 * URLname extra, and the list endpoint from the staff-list path, which onCreate swaps for the
	 * vendor-detail path for customer logins.
	 */
	String URL=globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI,METHODNAME;
	private String EMPLOYEE_SERVICE_URI1=URL+"/report.svc/crmstafflist";
	/**
	 * Key in the list service's JSON reply whose value holds the JSON array text of people; it
	 * must match the endpoint chosen in onCreate.
	 */
	private String METHODNAME1="crmstafflistResult";
	  private final static String TAG = Inquiry_report.class.getSimpleName();
		private Tracker mTracker;
		private Calendar calendar;
	    private int year, month, day;
	
	    ArrayList<String> tempItems;
	    /**
	     * staffNames and staffIds are parallel lists filled by ImageDownload1, so the name at
	     * index i belongs to the id at index i; the selection handler depends on this pairing.
	     */
	    ArrayList<String> tempValues = new ArrayList<String>();
	    ArrayList<String> staffNames = new ArrayList<String>();
	    ArrayList<String> staffIds = new ArrayList<String>();
	    /**
	     * columnNames feeds the "Include in Report" dialog and lists feeds the sort spinner;
	     * onCreate fills both from the same per-report set.
	     */
	    ArrayList<String> columnNames = new ArrayList<String>();
	    ArrayList<String> statusOptions = new ArrayList<String>();
	    List<String> lists = new ArrayList<String>();
	    Spinner sort,export;
	    /**
	     * fdate and tdate are the range strings posted as fromtime and totime; stafss is the
	     * creator filter, either "all" or a comma-joined id list; date records which date field
	     * the picker is editing.
	     */
	    String fdate,tdate,stafss,date,client="";
	    private String name;
	    /**
	     * The DatePicker reports a zero-based month, so one is added before formatting; for
	     * example March arrives as 2 and is shown as "03".
	     */
	    private  DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
				showDate(arg1,arg2+1, arg3);
			}



		};

  TextView titles;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export_payments);

		// Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		// The session map supplies vendor, staff, permission, login type, client and colour
		// settings, all of which end up in the request bodies.
		session = new UserSessionManager(getApplicationContext());
		vendorid=(session.getUserDetails().get("id"));
		stafid=(session.getUserDetails().get("sno"));
		permission=(session.getUserDetails().get("permi"));
		loginuser=(session.getUserDetails().get("loginuser"));
		clientid=(session.getUserDetails().get("clientid"));
		licreatedby=(LinearLayout)findViewById(R.id.licreatedby);
		titles=(TextView)findViewById(R.id.titles);
		String colorfea=(session.getUserDetails().get("colorfeatures"));
		rootLayout=(RelativeLayout)findViewById(R.id.rel);
		cust=(RelativeLayout)findViewById(R.id.cust);
		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		// colorfeatures takes the "Export Data" entry of the stored colour JSON; if parsing fails
		// it stays null, and backgroungcolor reads it next.
		try {
      		colorfeatures = new JSONObject(colorfea).getString("Export Data");
      		} catch (JSONException e) {
      			e.printStackTrace();
      		}
		// A customer login posts a fixed staff id of "00" with full access and a client flag, and
		// loads the vendor list in place of the staff list.
		if(loginuser.equals("Customer"))
		{
			stafid="00";
			client="yes";
			permission="Full Access";
			EMPLOYEE_SERVICE_URI1=URL+"/customer.svc/getvendordetail";
			METHODNAME1="getvendordetailResult";
		}
		Intent pass=getIntent();
		String ur=pass.getStringExtra("URLname");
		METHODNAME=pass.getStringExtra("methodname");
		String title=pass.getStringExtra("Title");
	     // The intent extras decide which service is called and which key of its reply holds the
	     // result, so METHODNAME also decides the column set below.
	     EMPLOYEE_SERVICE_URI=URL+ur;
         payby=(LinearLayout)findViewById(R.id.payby);
         titles.setText(title);
        name = "ExportData " +title;


		// Each block matches one result method and adds its columns to both lists in the same
		// order. bookingreportResult shares the customer column set here and also gets status
		// options further down.
		if(METHODNAME.equals("reportResult") || METHODNAME.equals("customerreportResult") || METHODNAME.equals("bookingreportResult"))
		{
		columnNames.add("FirstName");
		columnNames.add("LastName");
		columnNames.add("Phoneno");
		columnNames.add("Emailid");
		columnNames.add("Address");
		columnNames.add("City");
		columnNames.add("State");
		columnNames.add("Country");
		columnNames.add("Zipcode");
		columnNames.add("CreateDate");
		
		lists.add("FirstName");
		lists.add("LastName");
		lists.add("Phoneno");
		lists.add("Emailid");
		lists.add("Address");
		lists.add("City");
		lists.add("State");
		lists.add("Country");
		lists.add("Zipcode");
		lists.add("CreateDate");
		}
		// Unlike the other blocks, columnNames holds "Createdate" while the sort list holds
		// "CreateDate", so the customize text and orderby value use different casing for this
		// column.
		if(METHODNAME.equals("staffreportResult"))
		{
		columnNames.add("FirstName");
		columnNames.add("LastName");
		columnNames.add("Email");
		columnNames.add("Phone");
		columnNames.add("Permission");
		columnNames.add("Notification");
		columnNames.add("Createdate");
		
		lists.add("FirstName");
		lists.add("LastName");
		lists.add("Email");
		lists.add("Phone");
		lists.add("Permission");
		lists.add("Notification");
		lists.add("CreateDate");
		}
		
		if(METHODNAME.equals("servicereportResult"))
		{
		columnNames.add("ServiceName");
		columnNames.add("ServiceDescription");
		columnNames.add("Servicecategory");
		columnNames.add("Address");
		columnNames.add("City");
		columnNames.add("State");
		columnNames.add("Country");
		columnNames.add("Zipcode");
		columnNames.add("CreateDate");
		
		lists.add("ServiceName");
		lists.add("ServiceDescription");
		lists.add("Servicecategory");
		lists.add("Address");
		lists.add("City");
		lists.add("State");
		lists.add("Country");
		lists.add("Zipcode");
		lists.add("CreateDate");
		}
		
		if(METHODNAME.equals("contractreportResult"))
		{
		columnNames.add("FirstName");
		columnNames.add("LastName");
		columnNames.add("Phoneno");
		columnNames.add("Emailid");
		columnNames.add("Address");
		columnNames.add("City");
		columnNames.add("State");
		columnNames.add("Country");
		columnNames.add("Zip");
		columnNames.add("ContractName");
		columnNames.add("DueDate");
		columnNames.add("Amount");
		columnNames.add("Tax");
		columnNames.add("ServiceName");
		columnNames.add("CreateDate");
		
		lists.add("FirstName");
		lists.add("LastName");
		lists.add("Phoneno");
		lists.add("Emailid");
		lists.add("Address");
		lists.add("City");
		lists.add("State");
		lists.add("Country");
		lists.add("Zip");
		lists.add("ContractName");
		lists.add("DueDate");
		lists.add("Amount");
		lists.add("Tax");
		lists.add("ServiceName");
		lists.add("CreateDate");
		}
		
		
		if(METHODNAME.equals("invoicereportResult"))
		{
		columnNames.add("FirstName");
		columnNames.add("LastName");
		columnNames.add("Phoneno");
		columnNames.add("Emailid");
		columnNames.add("Address");
		columnNames.add("City");
		columnNames.add("State");
		columnNames.add("Country");
		columnNames.add("Zipcode");
		columnNames.add("DueDate");
		columnNames.add("Amount");
		columnNames.add("Tax");
		columnNames.add("CreateDate");
		
		lists.add("FirstName");
		lists.add("LastName");
		lists.add("Phoneno");
		lists.add("Emailid");
		lists.add("Address");
		lists.add("City");
		lists.add("State");
		lists.add("Country");
		lists.add("Zipcode");
		lists.add("DueDate");
		lists.add("Amount");
		lists.add("Tax");
		lists.add("CreateDate");
		}
		
		// Vendor reports hide the created-by row and preset the creator filter to "all", because
		// created() can't be reached to set it.
		if(METHODNAME.equals("vendorreportResult"))
		{
		columnNames.add("VenFirstName");
		columnNames.add("VenLastName");
		columnNames.add("BusinessName");
		columnNames.add("VenEmailId");
		columnNames.add("VenAddress");
		columnNames.add("VenCountry");
		columnNames.add("VenState");
		columnNames.add("VenCity");
		columnNames.add("VenPhoneNo");
		columnNames.add("Website");
		columnNames.add("Zipcode");
		columnNames.add("BusinessCategory");
		
		lists.add("VenFirstName");
		lists.add("VenLastName");
		lists.add("BusinessName");
		lists.add("VenEmailId");
		lists.add("VenAddress");
		lists.add("VenCountry");
		lists.add("VenState");
		lists.add("VenCity");
		lists.add("VenPhoneNo");
		lists.add("Website");
		lists.add("Zipcode");
		lists.add("BusinessCategory");
		licreatedby.setVisibility(View.INVISIBLE);
		stafss="all";
		}
		
		
		// Only booking and payment reports get status options and show the payby row; for the
		// other methods statusOptions stays empty.
		if(METHODNAME.equals("bookingreportResult"))
		{
		statusOptions.add("UpcomingEvents");
		statusOptions.add("PastEvents");
		statusOptions.add("CompletedEvents");
		payby.setVisibility(View.VISIBLE);
		}
		
		if(METHODNAME.equals("reportResult")){
		statusOptions.add("By Paypal");
		statusOptions.add("By Cash");
		payby.setVisibility(View.VISIBLE);
		}
		// The spinners are built only after lists is filled, and findid must run before anything
		// reads the EditTexts.
		sortspinner();
		exportspinner();
		findid();
		backgroungcolor();
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// date is still null at this point, so showDate formats today's date but writes neither
		// field; fdate and tdate stay unset until the user picks dates.
		showDate(year,month+1, day);
		

	}

	/**
	 * Applies the colour to three views in turn: two get the navigation drawable and one gets the
	 * background drawable. A value other than blue, orange, green or teal leaves all three as the
	 * layout sets them.
	 */
	private void backgroungcolor() {
		if (colorfeatures.equals("blue"))
		{
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}
		else if (colorfeatures.equals("orange"))
		{
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}

		else if (colorfeatures.equals("green"))
		{
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}

		else if (colorfeatures.equals("teal"))
		{
			rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		if (colorfeatures.equals("blue"))
		{
			cust.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}
		else if (colorfeatures.equals("orange"))
		{
			cust.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}

		else if (colorfeatures.equals("green"))
		{
			cust.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}

		else if (colorfeatures.equals("teal"))
		{
			cust.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		if (colorfeatures.equals("blue"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}
		else if (colorfeatures.equals("orange"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}

		else if (colorfeatures.equals("green"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}

		else if (colorfeatures.equals("teal"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}

	public void Back(View v)
	{
		finish();
	}

	/**
	 * Start date, end date and report columns are required and are checked in that order, with
	 * focus moved to the first empty one; the status and creator filters are optional.
	 */
	public void save(View v) {
		if (startdate.getText().toString().equals("")) {
			alertbox("Message", "Enter the Start Date");
			startdate.requestFocus();
		} else if (enddate.getText().toString().equals("")) {
			alertbox("Message", "Enter the End Date");
			enddate.requestFocus();
		} else if (report.getText().toString().equals("")) {
			alertbox("Message", "Enter the Report");
			report.requestFocus();
		} else {

			sortColumn=(String) sort.getSelectedItem();
			exportFormat=(String) export.getSelectedItem();
			// The status dialog joins choices with commas, so picking both payment options gives
			// "By Paypal,By Cash", which is sent as "all"; any other text, including an empty one,
			// is sent as is.
			if(status.getText().toString().equals("By Paypal,By Cash") || status.getText().toString().equals("By Paypal ,By Cash"))
			{
				alls="all";
			}
			else
			{
				alls=status.getText().toString();
			}
			new ImageDownload().execute("");
			}

	}
	 private void findid() {
			startdate = (EditText) findViewById(R.id.startdate);
			enddate = (EditText) findViewById(R.id.enddate);
			report = (EditText) findViewById(R.id.report);
			status = (EditText) findViewById(R.id.status);
			createdby = (EditText) findViewById(R.id.createdby);

		}
	 /**
	  * The dialog only writes report's text and keeps no selection of its own, so each opening
	  * starts with nothing checked.
	  */
	 public void report(View view)
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ExportPayments.this);
			LayoutInflater inflater=getLayoutInflater();
			View convertView = inflater.inflate(R.layout.listvi, null);
			alertDialog.setView(convertView);
			alertDialog.setTitle("Include in Report");
			alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		    final   ListView lv = (ListView) convertView.findViewById(R.id.listview);
		    ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(this,  android.R.layout.simple_list_item_multiple_choice, columnNames);
		    lv.setAdapter(titleAdapter1);
		    lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		   
		    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Checked positions come back in ascending key order and unchecked ones can remain with a
		// false value, so they are skipped. For example, checking positions 0 and 2 of the invoice
		// columns gives "FirstName,Phoneno,", and the last comma is then trimmed.
		SparseBooleanArray sp=lv.getCheckedItemPositions();
		String selected = "";
		for(int i=0;i<sp.size();i++)
		{
		  if(!sp.valueAt(i))
			  continue;
		  selected=selected+columnNames.toArray()[sp.keyAt(i)]+",";
		}
		report.setText(selected.length()>0 ? selected.substring(0,selected.length()-1) : "");
		}
		});
		    alertDialog.show();  
		}


		 /**
		  * Works like report() but lists statusOptions and writes into status; save reads the
		  * result from there.
		  */
		 public void status(View view)
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ExportPayments.this);
			LayoutInflater inflater=getLayoutInflater();
			View convertView = inflater.inflate(R.layout.listvi, null);
			alertDialog.setView(convertView);
			alertDialog.setTitle("Status");
			alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

		    final   ListView lv1 = (ListView) convertView.findViewById(R.id.listview);
		    ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(this,  android.R.layout.simple_list_item_multiple_choice, statusOptions);
		    lv1.setAdapter(titleAdapter1);
		    lv1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		    lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SparseBooleanArray sp=lv1.getCheckedItemPositions();
		String selected = "";
		for(int i=0;i<sp.size();i++)
		{
		  if(!sp.valueAt(i))
			  continue;
		  selected=selected+statusOptions.toArray()[sp.keyAt(i)]+",";
		}
		status.setText(selected.length()>0 ? selected.substring(0,selected.length()-1) : "");
		}
		});
		    alertDialog.show();  
		}
		 /**
		  * Both lists are cleared first so repeated taps don't append the same people twice before
		  * ImageDownload1 refills them.
		  */
		 public void created(View view)
		 {
			staffNames.clear();
			staffIds.clear();
			new ImageDownload1().execute("");
		 }

		public void sdate(View v)
		{
			// showDialog returns before the user picks, so setting date right after it still
			// happens before onDateSet calls showDate.
			showDialog(777);
			date="sdate";   
		}
		public void edate(View v)
		{
			showDialog(777);
			date="edate";   
		}

		@Override
		protected Dialog onCreateDialog(int id) {
			if (id == 777) {
				return new DatePickerDialog(this, myDateListener, year,month, day);
			}
			return null;
		}

		/**
		 * Pads month and day to two digits and writes "dd-MM-yyyy" into whichever field date
		 * names. The posted value appends the current 12-hour clock time, so day 5 of month 3
		 * becomes "05-03-" plus the year, followed by a time such as "02:07:09 PM".
		 */
		private void showDate(int year,int month, int day) {
			String mun;
             if(month<10)
             {
            	mun="0"+String.valueOf(month);
             }
             else
             {
            	 mun=String.valueOf(month);
             }
             String days;
             if(day<10)
             {
            	days="0"+String.valueOf(day);
             }
             else
             {
            	 days=String.valueOf(day);
             }
             // These are reference comparisons; they match because sdate and edate assign the same
             // string literals, and Java interns literals.
             if(date=="sdate")
             {
			startdate.setText(new StringBuilder().append(days).append("-").append(mun).append("-") .append(year));
			  DateFormat df = new SimpleDateFormat("hh:mm:ss a");
			  String currentdate = df.format(Calendar.getInstance().getTime());
			    fdate= startdate.getText()+" "+currentdate;
             }
             if(date=="edate")
             {
				enddate.setText(new StringBuilder().append(days).append("-").append(mun).append("-") .append(year));
				  DateFormat df = new SimpleDateFormat("hh:mm:ss a");
				  String currentdate = df.format(Calendar.getInstance().getTime());
   				   tdate= enddate.getText()+" "+currentdate;
             }
		}
		/**
		 * The sort spinner shows the report's column names; save sends the chosen one with " asc"
		 * added as orderby.
		 */
		private void sortspinner() {
			sort = (Spinner) findViewById(R.id.sort);
			ArrayAdapter<String> dataAdapt = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lists);
			dataAdapt.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
			sort.setAdapter(dataAdapt);
		}
		/**
		 * The chosen label, one of Pdf, Doc, Csv or Excel, is sent unchanged as "exportas".
		 */
		private void exportspinner() {
			export = (Spinner) findViewById(R.id.export);
			List<String> lists1 = new ArrayList<String>();
		
			lists1.add("Pdf");
			lists1.add("Doc");
			lists1.add("Csv");
			lists1.add("Excel");
			ArrayAdapter<String> dataAdapt = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lists1);
			dataAdapt.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
			export.setAdapter(dataAdapt);
		}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_inquiry_report, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The selectbusi menu item is consumed here and does nothing else.
		if (id == R.id.selectbusi) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	 UserSessionManager session;
	/**
	 * Runs the export request on a background thread behind a progress dialog that can't be
	 * cancelled, then acts on the status in onPostExecute.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = new ProgressDialog(ExportPayments.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject json = null;
			String strResponse = null;
			HttpURLConnection connection = null;
			// Cleared first so a status left over from an earlier run can't decide the outcome of
			// this one.
			responseStatus = null;
			try {

				// The inner object is turned into a string and wrapped as the value of "JSONdata",
				// so the service gets JSON text inside JSON. org.json drops any key whose value is
				// null, for example createdBy when no creator was chosen.
				JSONObject json1=new JSONObject();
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
				// Always ascending; for example choosing FirstName sends "FirstName asc".
				json1.put("orderby", sortColumn+" asc");
				json = new JSONObject();
				json.put("JSONdata", json1.toString());
				URL myUrl3 = new URL(EMPLOYEE_SERVICE_URI);
				connection = (HttpURLConnection) myUrl3
						.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestProperty("Content-type", "application/json");
				DataOutputStream strJson3 = new DataOutputStream(
						connection.getOutputStream());
				strJson3.writeBytes(json.toString());
				strJson3.close();
				Log.e("TAG", "The Value od Post is=" + json.toString());
				int responseCode1 = connection.getResponseCode();
				Log.w("Testing", "responsecode= " +responseCode1 );
				Scanner inStream3 = new Scanner(connection.getInputStream());

				String response3 = "";

				while (inStream3.hasNextLine())
				{
					response3 += (inStream3.nextLine());
				}
				inStream3.close();

				// The reply is an object keyed by METHODNAME whose value is itself JSON text; its
				// "status" field decides the result, while strResponse stays null on success.
				JSONObject jsonres3 = new JSONObject(response3);
				Log.w("Testing", "URL Responce1=" +jsonres3.toString());
				String str1=jsonres3.getString(METHODNAME);
				JSONObject str=new JSONObject(str1);
				responseStatus=str.getString("status");
		
				Log.w("Testing","Values1=" + str);



				
			} catch (UnknownHostException e) {
				strResponse = "no Internet";
			} catch (Exception e) {
				e.printStackTrace();
				strResponse = "Exception";
			} finally {
				if (connection != null)
					connection.disconnect();
			}
			return strResponse;
		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			// responseStatus is checked before the exception text, so "success" opens ExportData
			// and closes this screen, "nodata" asks the user to check the details, and a network
			// failure, an unknown status or an error each get their own message.
			if("success".equals(responseStatus)){
				Toast.makeText(getApplicationContext(), "ExportData Success",
						Toast.LENGTH_SHORT).show();
				Intent main = new Intent(ExportPayments.this,
						ExportData.class);
				startActivity(main);
				finish();
			} else if ("nodata".equals(responseStatus)) {
			
				alertbox("Message","No data found for given details.please check the details");

			}
			else if ("no Internet".equals(exceptionMessage)) {
				alertbox("Message", "No Enternet connection");

			}
			else {
				alertbox("Message", "Export failed. Please try again");

			}
		}

	}
	/**
	 * Loads the people for the created-by filter: a customer's vendors or a vendor's staff,
	 * depending on the login type set in onCreate.
	 */
	private class ImageDownload1 extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = new ProgressDialog(ExportPayments.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {

			HttpURLConnection connection = null;
			try {

					JSONObject jsonobj1=new JSONObject();
					// A customer sends only its client id; other logins send vendor, staff and
					// permission, matching the endpoint chosen in onCreate.
					if(loginuser.equals("Customer"))
					{
						jsonobj1.put("clientid", clientid);
					}
					else
					{
						jsonobj1.put("venid", vendorid);
						jsonobj1.put("staffid", stafid);
						jsonobj1.put("permission", permission);
					}
					JSONObject json = new JSONObject();
					json.put("JSONdata", jsonobj1.toString());

					URL myUrl3 = new URL(EMPLOYEE_SERVICE_URI1);

					connection = (HttpURLConnection) myUrl3
							.openConnection();
					connection.setRequestMethod("POST");
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setRequestProperty("Accept", "application/json");
					connection.setRequestProperty("Content-type",
							"application/json");
					DataOutputStream strJson3 = new DataOutputStream(
							connection.getOutputStream());
					strJson3.writeBytes(json.toString());
					strJson3.close();
					Log.e("TAG", "The Value od Post is=" + json.toString());
					int responseCode1 = connection.getResponseCode();
					Log.w("Testing", "responsecode= " +responseCode1 );
					Scanner inStream3 = new Scanner(connection.getInputStream());
					String response3 = "";
					while (inStream3.hasNextLine())
					{
						response3 += (inStream3.nextLine());
					}
					inStream3.close();

					// Parse errors are caught here so that onPostExecute still shows the dialog,
					// listing whatever entries were added before the failure, or none.
					try
					{
					JSONObject jsonres3 = new JSONObject(response3);
					Log.w("Testing","URL Responce1=" +jsonres3.toString());
					String str1=jsonres3.getString(METHODNAME1);

						JSONArray new_array = new JSONArray(str1);

						int count = new_array.length();
						for (int i = 0; i < count; i++) {
							JSONObject js = new_array.getJSONObject(i);
							// Names and ids are appended together for each entry, which keeps the
							// two lists aligned by index.
							if(loginuser.equals("Customer")) {
								staffNames.add(js.getString("Businessname").toString());
								staffIds.add(js.getString("Venid").toString());
							}
							else
							{
								staffNames.add(js.getString("staffname").toString());
								staffIds.add(js.getString("staffid").toString());
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}


			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (connection != null)
					connection.disconnect();
			}
			// The result is unused; onPostExecute builds its dialog only from staffNames.
			return null;
		}
		@Override
		protected void onPostExecute(String imageUrl)
		{
			// The dialog is built after the progress dialog closes, on the UI thread, from the
			// lists the background step filled.
			progress.dismiss();
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ExportPayments.this);
			LayoutInflater inflater=getLayoutInflater();
			View convertView = inflater.inflate(R.layout.listvi, null);
			alertDialog.setView(convertView);
			alertDialog.setTitle("List");
			alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		    final   ListView lv = (ListView) convertView.findViewById(R.id.listview);
		    ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(ExportPayments.this,  android.R.layout.simple_list_item_multiple_choice, staffNames);
		    lv.setAdapter(titleAdapter1);
		    lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		    alertDialog.show();  
		    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rebuilds the display names, the id list and the id count from every checked row each
		// time a row is tapped, so unchecking is reflected at once.
		SparseBooleanArray sp=lv.getCheckedItemPositions();

			String str="",str1="";
			String str2="";
			String yy[] = new String[0];

			selectedStaffIds = "";
			for(int i=0;i<sp.size();i++) {
				if (!sp.valueAt(i))
					continue;
				str = str + staffNames.toArray()[sp.keyAt(i)] + ",";
				str1 = str.substring(0, str.length() - 1);
				str2 = str2 + staffIds.toArray()[sp.keyAt(i)] + ",";
				selectedStaffIds = str2.substring(0, str2.length() - 1);
				yy = selectedStaffIds.split(",");
			}

			// every entry selected: send "all" instead of the id list
			int lenth = yy.length;
			int lenth1 = staffIds.size();
			if (lenth == lenth1) {
				createdby.setText("all");
				stafss = "all";
			}
			else
			{
				createdby.setText(str1);
				stafss = selectedStaffIds;
			}
		}
		});
		}
	}
	// ------------------------ Alert Box Method------------------------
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
	 * Pads to two digits as showDate does: 7 gives "07" and 12 gives "12".
	 */
	public String checkDigit(int number) {
		return number <= 9 ? "0" + number : String.valueOf(number);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

}
