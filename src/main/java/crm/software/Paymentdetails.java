/*
 * Shows one payment record that arrives as a JSON string in the "det" intent extra, fills editable
 * fields from it, lets the user pick a new due date, and themes the screen from the session's
 * colour settings. onCreate reads session values first, then calls findid, menuoptions and
 * backgroungcolor, because the last two need loginuser and colorfeatures already set. The
 * ImageDownload task posts the update to the invoice service and reports the reply status. It
 * closes the screen on success and shows an alert when the reply is "data missing".
 */
package crm.software;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Paymentdetails extends FragmentActivity {
	private static final  String TAG = Paymentdetails.class.getSimpleName();
	private String name = "Paymentdetails Screen";
	String vendorid,stafid,permission,loginuser,key,token,zone,clientid,emailid,firstname,lastname,phoneno,descri,colorfeatures,
	text0;
	String text1,date ="",status,_status="";
	public static String sdate1,startdate;
	ImageButton imageButton;
	ArrayAdapter<String> myAdapter,youAdapter;
	TextView save,titles;
	EditText first, last,email,phone,total,Amount,paymentby,description,duedate,paymentdate,tax;
	JSONArray json1,json2,filterjson;
	RelativeLayout rel,cust,backcolor;
	ArrayList<String> list5 = new ArrayList<String>();
	ArrayList<String> list6 = new ArrayList<String>();
	ArrayList<String> list7 = new ArrayList<String>();
	ArrayList<String> list8= new ArrayList<String>();
	ArrayList<String> list9 = new ArrayList<String>();
	ArrayList<String> list10= new ArrayList<String>();
	ArrayList<String> list11= new ArrayList<String>();
    JSONObject obj,responseJson;
    /**
     * menupermission is copied from the static Recent_inquiry.Recentmenu when the activity is
     * constructed, so it reflects the value at the moment this screen opened.
     */
    String det,menupermission=Recent_inquiry.Recentmenu,duedate1;
    UserSessionManager session;
	private Calendar calendar;
	private int year,month, day,hour,minute;
	String URL =  globalclass.DomainURL;
	String active,invoiceid = "",Amount1,Paymentby;
	private Tracker mTracker;
	/**
	 * Built from globalclass.DomainURL at construction, so it always points at the update endpoint
	 * of the current domain.
	 */
	private  String EMPLOYEE_SERVICE_URI = URL+"/invoice/updateinvoice";	
	private  String Resultkey = "updateinvoiceResult";
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentdetails);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		imageButton = (ImageButton) findViewById(R.id.imageButton);
		imageButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {finish();}});
		titles = (TextView) findViewById(R.id.titles);
		titles.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {finish();}});
		session = new UserSessionManager(getApplicationContext());
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		loginuser = session.getUserDetails().get("loginuser");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		save = (TextView) findViewById(R.id.save);
		// colorfeatures is a JSON object of per-screen colours, and this screen reads its
		// "Payments" entry; if parsing fails, colorfeatures stays null.
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel = (RelativeLayout) findViewById(R.id.rel);
		cust = (RelativeLayout) findViewById(R.id.cust);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		try {
			JSONObject jsonobj = new JSONObject(colorfea);
			colorfeatures = jsonobj.getString("Payments");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		findid();
		menuoptions();
	 	backgroungcolor();
	  	calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// date is still empty here, so showDate writes nothing and the due date loaded by findid
		// is kept.
		showDate(year, month + 1, day);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// zone = negated UTC offset in minutes
		Calendar cal = Calendar.getInstance();
	    TimeZone tz = cal.getTimeZone();
		int offsetFromUtc = tz.getOffset(cal.getTimeInMillis());
		int seconds = offsetFromUtc / 1000;
		// Example: at UTC+05:30 the offset is 19,800,000 ms, which is 19,800 s and then 330
		// minutes, so zone becomes "-330".
		int minutes = (seconds / 60) * -1;
		zone = String.valueOf(minutes);
	}
	private void backgroungcolor() {
		// Any colour other than the four listed leaves the layout's default backgrounds.
		if(colorfeatures.equals("blue")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}else if(colorfeatures.equals("orange")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}else if(colorfeatures.equals("green")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}else if(colorfeatures.equals("teal")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}if(colorfeatures.equals("blue")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}else if(colorfeatures.equals("orange")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}else if(colorfeatures.equals("green")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}else if(colorfeatures.equals("teal")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}
	private void menuoptions() {
		// Both checks run, so either condition alone hides the save button.
		if(loginuser.equals("Customer")){		
			save.setVisibility(View.INVISIBLE);
		}if(menupermission.equals("Invoice")){
			save.setVisibility(View.INVISIBLE);
			Recent_inquiry problog1 = new Recent_inquiry();   
			// Writing through an instance still sets the shared static field; clearing it means a
			// later opening of this screen does not inherit the "Invoice" flag.
			problog1.Recentmenu = ""; 	
		}
	
	}
	public void setDate(View view) {
		// The date mode is set after the request, but the listener only fires once the user
		// confirms, so showDate sees "duedate" by then.
		showDialog(999);
		date= "duedate";
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 999) {
			// The Activity caches managed dialogs by id, so the picker starts at the date captured
			// in onCreate when it is first built.
			return new DatePickerDialog(this, myDateListener, year, month, day);
		}
		return null;
	}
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
	 * Zero-pads month and day to two digits and writes dd-MM-yyyy into duedate, but only in
	 * "duedate" mode. It copies the result into the static sdate1, which is shared by every
	 * instance.
	 */
	private void showDate(int year, int month, int day) {
		String mun,days;
		if(month<10)
			mun= "0"+month;
		else
			mun=String.valueOf(month);
		if(day<10)
			days= "0"+day;
		else
			days=String.valueOf(day);
	 			
		if(date.equals("duedate")){
			duedate.setText(new StringBuilder().append(days)
					.append("-").append(mun).append("-").append(year));
			sdate1 = duedate.getText().toString();
		}
		

	}
	private void findid() {
		first =(EditText) findViewById(R.id.first);
		last =(EditText) findViewById(R.id.last);
		email =(EditText) findViewById(R.id.email);
		phone =(EditText) findViewById(R.id.phone);
		Amount =(EditText) findViewById(R.id.Amount);
		paymentby =(EditText) findViewById(R.id.paymentby);
		description =(EditText) findViewById(R.id.description);
		duedate =(EditText) findViewById(R.id.duedate);
		det= getIntent().getStringExtra("det");	
		try {
			// The getString calls throw JSONException when a key is missing, which skips all the
			// later fields; in that case invoiceid stays "".
			obj = new JSONObject(det);
			first.setText(obj.getString("firstname"));
			last.setText(obj.getString("lastname"));
			email.setText(obj.getString("emailid"));
			phone.setText(obj.getString("phoneno"));
			description.setText(obj.getString("description"));
			Amount.setText(obj.getString("amount"));
			// Keeps only the text before the first space, so a value such as "d-m-y hh:mm" shows
			// just "d-m-y".
			String[] parts = obj.getString("duedate").split(" ");  
			duedate.setText(parts[0]);
			paymentby.setText(obj.getString("Paymentby"));
			invoiceid = obj.getString("invoiceid");
		} catch (JSONException e) {
			e.printStackTrace();
		} 	 
	}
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
	 * Runs as an AsyncTask: a progress dialog on the UI thread, the HTTP post on a background
	 * thread, then handling of the result back on the UI thread.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
	 
		ProgressDialog progress;

        @Override
		protected void onPreExecute() {
			super.onPreExecute();

            progress=new ProgressDialog(Paymentdetails.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // The dialog is not cancelable, so the user cannot leave the wait until onPostExecute
            // dismisses it.
            progress.setCancelable(false);
            progress.show();
		}
		@Override
		protected String doInBackground(String... params) {
			 
			String strResponse = null;
			try { 
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("description",descri);
				jsonobj1.put("lastname",lastname);
				jsonobj1.put("venid",vendorid);			
				jsonobj1.put("firstname",firstname);	
				jsonobj1.put("staffid",stafid);	
				jsonobj1.put("phoneno",phoneno);
				jsonobj1.put("emailid",emailid);
				jsonobj1.put("amount",Amount1);
				jsonobj1.put("duedate",duedate1);
				jsonobj1.put("serviceid","0");			
				jsonobj1.put("invoiceid",invoiceid);				
				jsonobj1.put("paymentby",Paymentby);			
				jsonobj1.put("clientid", clientid);
				jsonobj1.put("permission", permission);
				// The body is sent with the session token and key; the JSON reply must carry a
				// "status" string.
				String response3 = httpclass.httpclass(Paymentdetails.this, jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
				System.out.println(response3);
				JSONObject responseJson = new JSONObject(response3);
				// status is a field of the activity, written here on the worker thread and read in
				// onPostExecute after the task finishes.
				status = responseJson.getString("status");
				Log.w("Testing","Values1="+ responseJson);	
			} catch (Exception e) {
				e.printStackTrace();
				// The return value is null on success and "Exception" on any failure; after a
				// failure, status keeps its earlier value.
				strResponse = "Exception";
			}		
			return strResponse;
		}
		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);


			progress.dismiss();
			if ("success".equals(status)) {
				Toast.makeText(getApplicationContext(), "Update Payment Success", Toast.LENGTH_SHORT).show();
                finish();
			}if ("data missing".equals(status)) {
				alertbox("Message", "Data missing");
		 	}
        }
	}
	public static final boolean isValidEmail(CharSequence target) {
	      if (target == null)
	          return false;
	      else
	         return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	/**
	 * Pads numbers up to 9 with a leading zero, so 7 gives "07" and 12 gives "12".
	 */
	public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
	}
	@Override
	protected void onResume() {
			// Sends a screen-view hit on every resume, including returns from dialogs or other
			// activities, so one visit can be counted more than once.
			super.onResume();
		    Log.i(TAG, "Setting screen name: " + name);
            mTracker.setScreenName(name);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
 			
	}
}
