/*
 * Shows an existing contract for editing, filling the form from a JSON string passed in the
 * launching Intent. The customer fields are locked, so tapping them only shows a message. The user
 * can pick a service from a list fetched from the server, choose a new due date, or open the mail
 * screen for this contract. save checks the required fields, then ImageDownload posts the whole
 * form to the update service on a background thread. ImageDownload shares its outcome with the UI
 * thread through the status field. On "success" the screen opens the contracts list and closes
 * itself.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Edit_contracts extends FragmentActivity {

	/**
	 * The first nine fields hold customer details; initialization makes them unfocusable, so the
	 * keyboard cannot edit them and taps reach the click listeners set in onCreate.
	 */
	EditText 		first,last,email,phone,address,country,state,city,zipcode,contractname,
					serviceoffered,duedate,amount,tax,contractdetails,contractterms;

	TextView 		save,customerlist,titles;
	RelativeLayout 	cust,rel,backcolor;
	private Calendar 		calendar;
	private int 			year,month,day,hour,minute;
	String colorfeatures;
	UserSessionManager      session;
	/**
	 * Session values are read once in onCreate, and token goes out as the bearer credential on
	 * save. clintid, contractid, documentnumber, tid, imgname and _duedate come from the contract
	 * JSON and are sent back unchanged unless onActivityResult or the date picker replaces them.
	 */
	String 					vendorid,key,token,loginuser,stafid,permission,clientid,_date,_localdate,_Settings,
					clintid,_duedate,contractid,imgname,documentnumber,tid ,det,det1;
	/**
	 * Display pattern for the due date, taken in onCreate from the part before the first '|' of
	 * the global or local date setting.
	 */
	DateFormat              	sdf;

	//Json
    JSONArray 				json1;
    JSONObject 				obj,str;
    /**
     * Parallel lists filled by ImageDownload1, where index i of str6 holds a service name and
     * index i of str7 that service's id.
     */
    ArrayList<String>   str6 = new ArrayList<String>();
    ArrayList<String>   str7 = new ArrayList<String>();

	static final int TIME_DIALOG_ID = 1111;
	SearchView 				search;
	/**
	 * status is written on the background thread of ImageDownload and read in its onPostExecute;
	 * it starts empty, so a request that never sets it ends in the failure toast.
	 */
	String 					client = "",status = "",
							URL = globalclass.DomainURL;
	private static final String TAG = Inquiry.class.getSimpleName();
	private String name = "Edit_Contracts Screen";
	private String EMPLOYEE_SERVICE_URI = globalclass.BackendHostServiceURL + "/contract.svc/updatecontract121";
	/**
	 * The update response carries its result as a JSON string under this key, and that string is
	 * parsed a second time.
	 */
	private String METHODNAME="updatecontract121Result";
	private Tracker mTracker;

	String currenttime;
	/**
	 * 12-hour time with an AM/PM marker, for example "03:07:09 PM"; it is used once in onCreate to
	 * fix the time appended to the due date on save.
	 */
	DateFormat sdf22 = new SimpleDateFormat("hh:mm:ss a");


	/**
	 * Set to "sdate" by setDate. showDate only writes the due date when this flag is set, so the
	 * call to showDate in onCreate, made while it is still empty, leaves the loaded due date
	 * alone.
	 */
	String date="";
	String endtimes = "";

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contracts);

		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		// initialization must run here: it finds cust and the form fields, which backgroungcolor
		// and the listeners below use, and fills them from the Intent.
		initialization();

		session = new UserSessionManager(getApplicationContext());
		vendorid=session.getUserDetails().get("id");
		key=session.getUserDetails().get("key");
		token=session.getUserDetails().get("token");
		stafid=session.getUserDetails().get("sno");
		permission=session.getUserDetails().get("permi");
		clientid=session.getUserDetails().get("clientid");
		loginuser=session.getUserDetails().get("loginuser");
		_date=session.getUserDetails().get("date");
		_localdate=session.getUserDetails().get("localdate");
		_Settings=session.getUserDetails().get("settings");
		// colorfea is a JSON object string whose "Contracts" entry names the theme colour for this
		// screen.
		String colorfea=session.getUserDetails().get("colorfeatures");

		rel = (RelativeLayout) findViewById(R.id.rel);
		titles = (TextView) findViewById(R.id.titles);
		titles.setText("Edit contracts");

		backcolor = (RelativeLayout) findViewById(R.id.backcolor);

		JSONObject colorfeatures1;
		// On a parse error the exception is only printed and colorfeatures keeps its previous
		// value.
		try{
			colorfeatures1 = new JSONObject(colorfea);
			colorfeatures = colorfeatures1.getString("Contracts");
		}catch (JSONException e) {
			e.printStackTrace();
		}

		// Only the pattern before the first '|' is kept; a setting of "MM/dd/yyyy|x" would give
		// the pattern "MM/dd/yyyy".
		if(_Settings.equals("Global")){
	   	      String[] stri = _date.split("\\|");
	   	      String dat =  stri[0];
	 		  sdf = new SimpleDateFormat(dat);
		}else{
			String[] stri = _localdate.split("\\|");
	   	    String dat =  stri[0];
	 		sdf = new SimpleDateFormat(dat);
		}


		backgroungcolor();

		// Today's date becomes the starting date of the date picker, since onCreateDialog reads
		// year, month and day.
		calendar = Calendar.getInstance();

		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// Calendar months run from zero, hence the +1.
		showDate(year, month + 1, day);

		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);

		// The time is captured once when the screen opens, not when save is pressed.
		currenttime = sdf22.format(new Date());

		first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned. You can't change the data. ");
			}
		});
		last.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned. You can't change the data. ");
			}
		});
		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned. You can't change the data. ");
			}
		});
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned. You can't change the data. ");
			}
		});
		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned. You can't change the data. ");
			}
		});
		country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned. You can't change the data. ");
			}
		});
		state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned. You can't change the data. ");
			}
		});
		city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned. You can't change the data. ");
			}
		});
		zipcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned. You can't change the data. ");
			}
		});

		// Opens the mail screen for this contract with the ids loaded by initialization; the label
		// was set to "Send Mail" there.
		customerlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Edit_contracts.this, sendemail.class);
				i.putExtra("contractid", contractid);
				i.putExtra("documentnumber", documentnumber);
				i.putExtra("clientid", clintid);
				startActivity(i);
			}
		});

		// Both lists are cleared before each fetch so that repeated taps do not stack duplicate
		// services; the choice dialog appears in ImageDownload1.onPostExecute.
		serviceoffered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				str6.clear();
				str7.clear();
				new ImageDownload1().execute("");
			}
		});
		contractdetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned. You can't change the data. ");
			}
		});
		contractterms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox("Message", "Already assigned. You can't change the data. ");
			}
		});

	}



	/**
	 * Applies one theme to three views: rel and cust get the navigation drawable and backcolor the
	 * background drawable. Any value other than the four named colours leaves all three as the
	 * layout set them. colorfeatures must already be read in onCreate.
	 */
	private void backgroungcolor(){
		if(colorfeatures.equals("blue"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}
		else if(colorfeatures.equals("orange"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}
		else if(colorfeatures.equals("green"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}
		else if(colorfeatures.equals("teal"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}

		if(colorfeatures.equals("blue"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}
		else if(colorfeatures.equals("orange"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}
		else if(colorfeatures.equals("green"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}
		else if(colorfeatures.equals("teal"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}

		//Top Bar
		if(colorfeatures.equals("blue"))
		{
			cust.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}
		else if(colorfeatures.equals("orange"))
		{
			cust.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}
		else if(colorfeatures.equals("green"))
		{
			cust.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}
		else if(colorfeatures.equals("teal"))
		{
			cust.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}

	}

	/**
	 * Closes the screen without saving.
	 */
	public void Back(View v){
		finish();
	}


	/**
	 * Checks the required fields in order and stops at the first empty one, showing its message
	 * and moving focus there. Address, country, state, city, zip code, tax and contract details
	 * are not checked. The update starts only when every checked field has text.
	 */
	public void save(View view){
		if(first.getText().toString().equals("")){
			alertbox("Message", "enter the First Name");
			first.requestFocus();
		}else if(last.getText().toString().equals("")){
			alertbox("Message", "enter the Last Name");
			last.requestFocus();
		}else if(email.getText().toString().equals("")){
			alertbox("Message", "enter the Email");
			email.requestFocus();
		}else if(phone.getText().toString().equals("")){
			alertbox("Message", "enter the Phone Number");
			phone.requestFocus();
		}else if(contractname.getText().toString().equals("")){
			alertbox("Message", "enter the Contract Name");
			contractname.requestFocus();
		}else if(serviceoffered.getText().toString().equals("")){
			alertbox("Message", "enter the ServiceOffered");
			serviceoffered.requestFocus();
		}else if(duedate.getText().toString().equals("")){
			alertbox("Message", "enter the DueDate");
			duedate.requestFocus();
		}else if(amount.getText().toString().equals("")){
			alertbox("Message", "enter the Amount ");
			amount.requestFocus();
		}else if(contractterms.getText().toString().equals("")){
			alertbox("Message", "enter the contract Terms");
			contractterms.requestFocus();
		}else{
			new ImageDownload().execute("");
		}

	}

	/**
	 * Binds the views, locks the customer fields, applies the status from the Intent, and copies
	 * the contract JSON into the form and into the id fields used on save.
	 */
	public void initialization(){

		save = (TextView) findViewById(R.id.save);
		first = (EditText) findViewById(R.id.first);
		last = (EditText) findViewById(R.id.last);
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		address = (EditText) findViewById(R.id.address);
		country = (EditText) findViewById(R.id.country);
		state = (EditText) findViewById(R.id.state);
		city = (EditText) findViewById(R.id.city);
		zipcode = (EditText) findViewById(R.id.zipcode);
		contractname = (EditText) findViewById(R.id.contractname);
		serviceoffered = (EditText) findViewById(R.id.serviceoffered);
		duedate = (EditText) findViewById(R.id.duedate);
		amount = (EditText) findViewById(R.id.amount);
		tax = (EditText) findViewById(R.id.tax);
		contractdetails = (EditText) findViewById(R.id.contractdetails);
		contractterms = (EditText) findViewById(R.id.contractterms);

		cust = (RelativeLayout) findViewById(R.id.cust);
		customerlist = (TextView) findViewById(R.id.customerlist);

		customerlist.setText("Send Mail");

		first.setFocusable(false);
		last.setFocusable(false);
		email.setFocusable(false);
		phone.setFocusable(false);
		address.setFocusable(false);
		country.setFocusable(false);
		state.setFocusable(false);
		city.setFocusable(false);
		zipcode.setFocusable(false);


		// det is the contract as a JSON string. A status of "Accepted" hides the cust bar,
		// "Recent" also hides the save button, and any other value leaves both visible.
		Intent intent = getIntent();
		det = intent.getStringExtra("det");
		String stat = intent.getStringExtra("status");

		if (stat.equals("Accepted")){
			cust.setVisibility(View.GONE);
		}else if(stat.equals("Recent")){
			cust.setVisibility(View.GONE);
			save.setVisibility(View.GONE);
		}

		try{

			// Each getString throws if its key is missing. The fields after the missing key are
			// then left unset, and the exception is only printed.
			obj = new JSONObject(det);

			first.setText(obj.getString("firstname"));
			last.setText(obj.getString("lastname"));
			email.setText(obj.getString("emailid"));
			city.setText(obj.getString("city"));
			state.setText(obj.getString("state"));
			phone.setText(obj.getString("phoneno"));
			address.setText(obj.getString("address"));
			country.setText(obj.getString("country"));
			zipcode.setText(obj.getString("zipcode"));
			contractname.setText(obj.getString("contractname"));
			serviceoffered.setText(obj.getString("serviceoffered"));
			// Only the text before the first space is kept, so a value like "<date> <time>" shows
			// just "<date>".
			_duedate = obj.getString("duedate").split(" ")[0];
			duedate.setText(_duedate);
			amount.setText(obj.getString("amount"));
			tax.setText(obj.getString("tax"));
			// The terms name is shown in contractdetails while its id is kept in tid; the image
			// name is both shown in contractterms and kept in imgname.
			contractdetails.setText(obj.getString("tname"));
			contractterms.setText(obj.getString("imgname"));
			clintid = obj.getString("clientid");
			contractid = obj.getString("contractid");
			documentnumber = obj.getString("documentnumber");
			tid = obj.getString("terms");
			imgname = obj.getString("imgname");

		}catch (JSONException e){
			e.printStackTrace();
		}


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		// Results are told apart by request code: 11 sets country, 22 state, 44 the terms name and
		// id, 55 the image name and document number, and 33 a whole customer.
		if (resultCode == RESULT_OK){


			if (requestCode == 11){
				String name = data.getStringExtra("itemname");
				country.setText(name);
			}
			if (requestCode == 22){
				String name1 = data.getStringExtra("itemname1");
				state.setText(name1);
			}
			if (requestCode == 44){
				String name1 = data.getStringExtra("tname");
				tid = data.getStringExtra("tid");
				contractdetails.setText(name1);
			}
			if (requestCode == 55){
				imgname = data.getStringExtra("imagename");
				documentnumber = data.getStringExtra("documentnumber");
				contractterms.setText(imgname);
			}
			if (requestCode == 33){
				// A selected customer replaces the customer fields and clintid, but no contract
				// fields.
				det = data.getStringExtra("selectcustomer");

				try{

					obj = new JSONObject(det);

					first.setText(obj.getString("firstname"));
					last.setText(obj.getString("lastname"));
					email.setText(obj.getString("emailid"));
					city.setText(obj.getString("city"));
					state.setText(obj.getString("state"));
					phone.setText(obj.getString("phoneno"));
					address.setText(obj.getString("address"));
					country.setText(obj.getString("country"));
					zipcode.setText(obj.getString("zipcode"));
					clintid = obj.getString("clientid");

				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * showDialog(999) reaches onCreateDialog; the flag set here makes the picker's callback write
	 * the due date through showDate.
	 */
	public void setDate(View view) {
		showDialog(999);
		date="sdate";
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// With the activity-managed dialog API this runs only the first time id 999 is shown, so
		// the picker opens on the date captured in onCreate.
		if (id == 999) {
			return new DatePickerDialog(this, myDateListener,
					year, month, day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0,
				int arg1, int arg2, int arg3) {
			// The picker gives a zero-based month (arg2), shifted here to 1–12.
			showDate(arg1, arg2 + 1, arg3);
		}
	};


	/**
	 * Pads month and day to two digits, so (Y, 3, 7) becomes "07-03-Y".
	 */
	private void showDate(int year, int monthNum, int day) {

		String mun = null, days = null;

		if(monthNum<10){
			mun=("0"+monthNum);
		}else {
			mun=String.valueOf(monthNum);
		}
		if(day<10){
			days=("0"+day);
		}else {
			days=String.valueOf(day);
		}


		if(date=="sdate"){
			// _duedate keeps the fixed dd-MM-yyyy form that is sent to the server, while the field
			// shows the user's pattern.
			_duedate = new StringBuilder().append(days).append("-").append(mun).append("-").append(year).toString();


			// The padded string is parsed back into a Date so it can be reformatted with sdf, the
			// pattern chosen in onCreate.
			DateFormat sdf11 = new SimpleDateFormat("dd-MM-yyyy");
			try {
				java.util.Date date = sdf11.parse(new StringBuilder().append(days).append("-").append(mun).append("-").append(year).toString());
				Calendar calendar5 = Calendar.getInstance();
				calendar5.setTime(date);
				java.util.Date d = calendar5.getTime();

				String finaldate = sdf.format(d);
				duedate.setText(finaldate);


			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Sends the edited contract to the update service and reports the result through the status
	 * field.
	 */
	private class ImageDownload extends AsyncTask<String, String, String>{

		ProgressDialog  progress;
   
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		    // The dialog cannot be cancelled, so it blocks input until onPostExecute dismisses it.
		    progress=new ProgressDialog(Edit_contracts.this);
		    progress.setTitle("CRM");
		    progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
		    progress.show();
		}
   
		@Override   
		protected String doInBackground(String... params) {
		   
			HttpURLConnection connection = null;
			try {
				// Every form value is gathered here. The body then wraps this object as a string
				// under "JSONdata", so the contract is JSON-encoded twice.
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("tname", contractdetails.getText().toString());
				jsonobj1.put("lastname", last.getText().toString());
				jsonobj1.put("zipcode", zipcode.getText().toString());
				jsonobj1.put("contractname", contractname.getText().toString());
				jsonobj1.put("amount", amount.getText().toString());
				jsonobj1.put("tax", tax.getText().toString());
				jsonobj1.put("firstname", first.getText().toString());
				jsonobj1.put("emailid", email.getText().toString());
				jsonobj1.put("country", country.getText().toString());
				jsonobj1.put("clientid", clintid);
				// The due date goes out with the time captured in onCreate, for example "07-03-Y
				// 03:07:09 PM".
				jsonobj1.put("duedate", _duedate+" "+currenttime);
				jsonobj1.put("terms", tid);
				jsonobj1.put("city", city.getText().toString());
				jsonobj1.put("state",state.getText().toString());
				jsonobj1.put("createdBy","0");
				jsonobj1.put("imgname", imgname);
				jsonobj1.put("phoneno", phone.getText().toString());
				jsonobj1.put("serviceoffered", serviceoffered.getText().toString());
				jsonobj1.put("documentnumber",documentnumber);
				jsonobj1.put("address",address.getText().toString());
				jsonobj1.put("contractid",contractid);


				JSONObject json=new JSONObject();
				json.put("JSONdata", jsonobj1.toString());
			
				URL myUrl3 = new URL(EMPLOYEE_SERVICE_URI);
				connection = (HttpURLConnection) myUrl3.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-type", "application/json");
				connection.setRequestProperty("Authorization", "bearer "+token);
				DataOutputStream strJson3=new DataOutputStream(connection.getOutputStream());
				strJson3.writeBytes(json.toString());
				strJson3.close();

				Log.e("TAG", "The Value od Post is="+json.toString());

				int responseCode1 = connection.getResponseCode();      
				Log.w("Testing","responsecode= "+responseCode1);                
			
				String response3 = "";
			
				// Response lines are joined with no separator. For an error status, getInputStream
				// throws, which skips the parsing, and status keeps its earlier value.
				Scanner inStream3 = new Scanner(connection.getInputStream());
			
				while(inStream3.hasNextLine())
					response3 += (inStream3.nextLine());
				inStream3.close();

				try{
					//Response Print
					JSONObject jsonres3 = new JSONObject(response3);
					Log.w("Testing","URL Responce1="+jsonres3.toString());
					String str1 = jsonres3.getString(METHODNAME);
					// JSONTokener shows whether the result string holds an object or an array.
					// Only the object branch sets status; the array branch leaves it unchanged.
					Object jsonss = new JSONTokener(str1).nextValue();
					if (jsonss instanceof JSONObject) {
						str = new JSONObject(str1);  

						status = str.getString("status").toString();
					}else if (jsonss instanceof JSONArray){ 
						json1 = new JSONArray(str1);

						Log.w("TAG", "Json value :"+json1);

						int count=json1.length();
						for(int i=0;i<count;i++){
						}	
					}
				
				}catch (Exception e) {
					e.printStackTrace();
				}

			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				// The connection is released whether the request succeeded or threw.
				if (connection != null) {
					connection.disconnect();
				}
			}
		   	    
			// The return value is not used; the outcome travels through status.
			return null;

		}
   
		@Override
	    protected void onPostExecute(String result) {
			progress.dismiss();
			// On success the contracts screen opens and this one closes; otherwise the form stays,
			// so the user can retry.
			if(status.equals("success")){
				Toast.makeText(getApplicationContext(), "Contract has been Update successfully.", Toast.LENGTH_SHORT).show();

				Intent main = new Intent(Edit_contracts.this, contracts.class);
				startActivity(main);
				finish();
			}else{
				Toast.makeText(getApplicationContext(), "Unable to update the contract. Please try again.", Toast.LENGTH_SHORT).show();
			}

		}
    
	}


	@Override
	protected void onResume(){
		super.onResume();
		// Sends a screen-view hit each time the screen returns to the foreground, not only on
		// first launch.
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}


	/**
	 * Plain message dialog whose OK button only closes it.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this)
		.setMessage(mymessage)
		.setTitle(title)
		.setCancelable(true)
		.setNeutralButton(android.R.string.ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			}).show(); 
	}


	/* Service List */
	private class ImageDownload1 extends AsyncTask<String, String, String>{

		/**
		 * Blocks input while the service list loads; dismissed in onPostExecute.
		 */
		ProgressDialog  progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress=new ProgressDialog(Edit_contracts.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The request carries the vendor, staff and permission values with a fixed id of
				// "0". The reply string is parsed below as a JSON array.
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("id", "0");
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("permission", permission);

				String response3 = httpclass.httpclass(Edit_contracts.this,jsonobj1.toString(),token, key,URL+"/staffsandservices/crmservicedetail");

				System.out.println(response3);

				try{
					// Each element adds its name and id at the same index. A bad element stops the
					// loop, keeping the entries added before it.
					JSONArray new_array = new JSONArray(response3);
					int count = new_array.length();
					for (int i = 0; i < count; i++) {
						JSONObject js = new_array.getJSONObject(i);
						str6.add(js.getString("servicename").toString());  // Service Name
						str7.add(js.getString("serviceid").toString());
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
			// The choice dialog is built even when the fetch failed, in which case the list is
			// empty.
			progress.dismiss();

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(Edit_contracts.this);
			View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
			alertDialog.setView(convertView);

			alertDialog.setTitle("List");

			alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}});

			ListView lv = (ListView) convertView.findViewById(R.id.listview);
			// The adapter shows str6 itself, holding the names gathered by doInBackground.
			ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<>(Edit_contracts.this, android.R.layout.simple_list_item_single_choice, str6);

			lv.setAdapter(titleAdapter1);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			alertDialog.show();

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


					// Tapping a row writes only the service name into the field; the dialog stays
					// open until OK is pressed.
					serviceoffered.setText(str6.get(position).toString());

				}

			});


		}

	}

}
