/*
 * Adds a contract; opened from contracts. The customer comes from Customer_list, the service from the
 * business's services, the terms from contractdetails and the documents from contractterms; the
 * contract is sent with the fields selectcontract gives back (as Edit_contracts sends them).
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

/**
 * Activity that collects a customer, the contract fields, a due date, terms and a document through
 * child screens and dialogs. It then posts a createcontract request itself with HttpURLConnection.
 */
public class Add_contracts extends FragmentActivity {

	/**
	 * duedate, contractdetails and contractterms are made non-focusable in initialization, so they
	 * are filled only through the date picker and child screens.
	 */
	EditText 		first,last,email,phone,address,country,state,city,zipcode,contractname,
					serviceoffered,duedate,amount,tax,contractdetails,contractterms;

	TextView 		save,customerlist,titles;
	RelativeLayout 	cust,rel,backcolor;
	private Calendar 		calendar;
	private int 			year,month,day;
	String colorfeatures;
	UserSessionManager      session;
	/**
	 * clintid, tid, imgname and documentnumber are set by onActivityResult and stay "" if nothing
	 * is picked. _duedate holds the picked date in dd-MM-yyyy for the request, while the duedate
	 * field shows it in the user's format.
	 */
	String 					vendorid,key,token,stafid,permission,_date,_localdate,_Settings,
					clintid = "",_duedate = "",imgname = "",documentnumber = "",tid = "",det;
	/**
	 * Display format for the due date, chosen from the session's date settings in onCreate.
	 */
	DateFormat              	sdf;

	/**
	 * Service names for the picker dialog; cleared before each load.
	 */
	ArrayList<String>   str6 = new ArrayList<String>();

	String 					status = "",
							URL = globalclass.DomainURL;
	/**
	 * The tag is built from Inquiry's class name, so this screen's log lines carry that name.
	 */
	private static final String TAG = Inquiry.class.getSimpleName();
	private String name = "Add_Contracts Screen";
	/**
	 * Contracts are posted to a separate service base URL rather than DomainURL. The reply wraps
	 * its result under METHODNAME.
	 */
	private String EMPLOYEE_SERVICE_URI = globalclass.ContractServiceURL + "/contract.svc/createcontract";
	private String METHODNAME="createcontractResult";
	private Tracker mTracker;

	String currenttime;
	/**
	 * 12-hour clock with seconds and an AM/PM marker.
	 */
	DateFormat sdf22 = new SimpleDateFormat("hh:mm:ss a");
	/**
	 * Marker set by setDate; showDate only fills the due date when it holds "sdate".
	 */
	String date="";

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contracts);

		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		// Must run before the listeners below and before backgroungcolor, because it finds the
		// views they use, including cust.
		initialization();

		session = new UserSessionManager(getApplicationContext());
		vendorid=session.getUserDetails().get("id");
		key=session.getUserDetails().get("key");
		token=session.getUserDetails().get("token");
		stafid=session.getUserDetails().get("sno");
		permission=session.getUserDetails().get("permi");
		_date=session.getUserDetails().get("date");
		_localdate=session.getUserDetails().get("localdate");
		_Settings=session.getUserDetails().get("settings");
		String colorfea=session.getUserDetails().get("colorfeatures");

		rel = (RelativeLayout) findViewById(R.id.rel);
		titles = (TextView) findViewById(R.id.titles);
		titles.setText("Add contracts");
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);

		try{
			colorfeatures = new JSONObject(colorfea).getString("Contracts");
		}catch (JSONException e) {
			e.printStackTrace();
		}

		// The "settings" session value picks the pattern source: "Global" uses "date", anything
		// else uses "localdate". Each holds the pattern before its first "|", so a value
		// "dd/MM/yyyy|x" gives the pattern "dd/MM/yyyy".
		if(_Settings.equals("Global")){
			sdf = new SimpleDateFormat(_date.split("\\|")[0]);
		}else{
			sdf = new SimpleDateFormat(_localdate.split("\\|")[0]);
		}

		backgroungcolor();

		// The picker opens on today's date, taken once here.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// Time of day captured when the screen opens. It is appended to the due date on save, so
		// it is the opening time, not the time of saving.
		currenttime = sdf22.format(new Date());

		// Request codes: 33 customer, 11 country, 22 state, 44 contract terms, 55 document.
		// onActivityResult matches on these values.
		customerlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Add_contracts.this, Customer_list.class);
				startActivityForResult(i, 33);
			}
		});
		country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Add_contracts.this, countrylist.class);
				startActivityForResult(i, 11);
			}
		});
		state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Add_contracts.this, statelist.class);
				startActivityForResult(i, 22);
			}
		});
		// Each tap clears the list and loads the services again before showing the picker, so
		// names are not added twice.
		serviceoffered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				str6.clear();
				new ImageDownload1().execute("");
			}
		});
		contractdetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Add_contracts.this, contractdetails.class);
				startActivityForResult(i, 44);
			}
		});
		// Passes the entered contract name and service to the document screen.
		contractterms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Add_contracts.this, contractterms.class);
				i.putExtra("contname", contractname.getText().toString());
				i.putExtra("serviceoffered", serviceoffered.getText().toString());
				startActivityForResult(i, 55);
			}
		});
	}

	/**
	 * Known theme names set drawables on rel, backcolor and the customer bar cust; other names
	 * change none of them.
	 */
	private void backgroungcolor(){
		if(colorfeatures.equals("blue")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
			cust.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}else if(colorfeatures.equals("orange")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
			cust.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}else if(colorfeatures.equals("green")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
			cust.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}else if(colorfeatures.equals("teal")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
			cust.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
	}

	public void Back(View v){
		finish();
	}

	/**
	 * Ordered checks: first name, last name, email, phone, contract name, service, due date,
	 * amount and document. The first empty one alerts and gets focus. Email is only checked for
	 * being non-empty here. Address, city, country, state, zipcode, tax and terms may stay empty.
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

		customerlist.setText("Customer List");
		duedate.setFocusable(false);
		contractdetails.setFocusable(false);
		contractterms.setFocusable(false);
	}

	/**
	 * Extras are read only when resultCode is RESULT_OK, so a cancelled pick leaves fields
	 * unchanged. For 33 the extra is a JSON customer that fills the form, and its clientid is kept
	 * for the request. A missing key stops filling at that key, and clintid keeps its earlier
	 * value.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			if (requestCode == 11){
				country.setText(data.getStringExtra("itemname"));
			}
			if (requestCode == 22){
				state.setText(data.getStringExtra("itemname1"));
			}
			if (requestCode == 44){
				tid = data.getStringExtra("tid");
				contractdetails.setText(data.getStringExtra("tname"));
			}
			if (requestCode == 55){
				imgname = data.getStringExtra("imagename");
				documentnumber = data.getStringExtra("documentnumber");
				contractterms.setText(imgname);
			}
			if (requestCode == 33){
				det = data.getStringExtra("selectcustomer");
				try{
					JSONObject obj = new JSONObject(det);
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
	 * showDialog(999) obtains the picker from onCreateDialog; the marker tells showDate which
	 * field the date is for.
	 */
	public void setDate(View view) {
		showDialog(999);
		date="sdate";
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialog: the activity creates it once for id 999 and reuses it, opening on the
		// date captured in onCreate.
		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year, month, day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			// DatePicker months start at 0, so 1 is added; a picked March arrives as 2 and is
			// passed on as 3.
			showDate(arg1, arg2 + 1, arg3);
		}
	};

	/**
	 * Pads month and day to two digits: month 3 and day 7 give "07-03-" followed by the year. That
	 * text is kept in _duedate, then parsed back to a Date and shown in sdf's format.
	 */
	private void showDate(int year, int monthNum, int day) {
		String mun = monthNum < 10 ? "0" + monthNum : String.valueOf(monthNum);
		String days = day < 10 ? "0" + day : String.valueOf(day);
		if(date=="sdate"){
			_duedate = days + "-" + mun + "-" + year;
			try {
				Date d = new SimpleDateFormat("dd-MM-yyyy").parse(_duedate);
				duedate.setText(sdf.format(d));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the contract. The fields go into jsonobj1, whose text is wrapped under "JSONdata", so
	 * the body is a JSON object whose one value is itself JSON text. It is posted with a bearer
	 * token and the reply is read.
	 */
	private class ImageDownload extends AsyncTask<String, String, String>{

		ProgressDialog  progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress=new ProgressDialog(Add_contracts.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection connection = null;
			try {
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
				// Sent as the picked date plus the opening time, for example "07-03-" plus the
				// year, then a space and a time such as "03:07:09 PM".
				jsonobj1.put("duedate", _duedate+" "+currenttime);
				jsonobj1.put("terms", tid);
				jsonobj1.put("city", city.getText().toString());
				jsonobj1.put("state",state.getText().toString());
				// createdBy is always "0" from this screen.
				jsonobj1.put("createdBy","0");
				jsonobj1.put("imgname", imgname);
				jsonobj1.put("phoneno", phone.getText().toString());
				jsonobj1.put("serviceoffered", serviceoffered.getText().toString());
				jsonobj1.put("documentnumber",documentnumber);
				jsonobj1.put("address",address.getText().toString());

				JSONObject json=new JSONObject();
				json.put("JSONdata", jsonobj1.toString());

				URL myUrl3 = new URL(EMPLOYEE_SERVICE_URI);
				connection = (HttpURLConnection) myUrl3.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-type", "application/json");
				// Only the token is sent, in the Authorization header; key is not part of this
				// request.
				connection.setRequestProperty("Authorization", "bearer "+token);
				DataOutputStream strJson3=new DataOutputStream(connection.getOutputStream());
				strJson3.writeBytes(json.toString());
				strJson3.close();

				Log.w("Testing","responsecode= "+connection.getResponseCode());

				String response3 = "";
				// Reply lines are joined without separators, which still parses as JSON.
				Scanner inStream3 = new Scanner(connection.getInputStream());
				while(inStream3.hasNextLine())
					response3 += (inStream3.nextLine());
				inStream3.close();

				// The value under METHODNAME is a string holding JSON. Status is only read when
				// that inner value is an object.
				String str1 = new JSONObject(response3).getString(METHODNAME);
				Object jsonss = new JSONTokener(str1).nextValue();
				if (jsonss instanceof JSONObject) {
					status = new JSONObject(str1).getString("status");
				}
			}catch (Exception e) {
				// Any failure leaves status unchanged, so onPostExecute shows the not-created
				// alert.
				e.printStackTrace();
			}finally {
				// Runs on success and failure alike, so the connection is released either way.
				if (connection != null)
					connection.disconnect();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progress.dismiss();
			// Only "success" counts. Any other status, including the starting "", shows an alert
			// and keeps the form as entered.
			if(status.equals("success")){
				Toast.makeText(getApplicationContext(), "Contract has been created successfully.", Toast.LENGTH_SHORT).show();
				Intent main = new Intent(Add_contracts.this, contracts.class);
				startActivity(main);
				finish();
			}else{
				alertbox("Message", "Contract not created. Please try again.");
			}
		}
	}

	/**
	 * Sends a screen view to analytics each time the screen comes to the front.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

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

		ProgressDialog  progress;
		/**
		 * Set only in the catch. A reply containing "no data" is not treated as a failure, so an
		 * empty service list is shown without an alert. Any other failure shows the alert instead
		 * of the list.
		 */
		boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress=new ProgressDialog(Add_contracts.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response3 = "";
			try {
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				// id "0" and the session permission are sent with the venid and staffid.
				jsonobj1.put("id", "0");
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("permission", permission);

				response3 = httpclass.httpclass(Add_contracts.this,jsonobj1.toString(),token, key,URL+"/staffsandservices/crmservicedetail");

				// The reply is read as an array of services. An object reply, such as a no-data
				// status, fails here and goes to the catch.
				JSONArray new_array = new JSONArray(response3);
				for (int i = 0; i < new_array.length(); i++) {
					JSONObject js = new_array.getJSONObject(i);
					str6.add(js.getString("servicename"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed = !response3.contains("no data");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progress.dismiss();
			if(failed){
				alertbox("Message", "Services not loaded. Please try again.");
				return;
			}

			// Single-choice list dialog over str6; the OK button only closes it.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(Add_contracts.this);
			View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
			alertDialog.setView(convertView);
			alertDialog.setTitle("List");
			alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}});

			ListView lv = (ListView) convertView.findViewById(R.id.listview);
			ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<>(Add_contracts.this, android.R.layout.simple_list_item_single_choice, str6);
			lv.setAdapter(titleAdapter1);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			alertDialog.show();

			// Attached after show. Tapping an item copies its name into serviceoffered, and the
			// dialog stays open until OK.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					serviceoffered.setText(str6.get(position));
				}
			});
		}
	}
}
