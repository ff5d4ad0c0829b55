/*
 * Collects the last signup step for a vendor account: first and last name, street, zip code,
 * description and a time zone. These are merged with the values earlier steps passed in the
 * launching Intent. continues validates the form and starts ImageDownload, which posts everything
 * as JSON to the register endpoint and stores the reply's status and venid in fields. Its
 * onPostExecute then routes on that status: a free package starts ImageDownload4 to register the
 * payment with the returned venid, a paid package hands over to Select_payment, and any other
 * status shows a message. The two tasks share state only through these activity fields, so
 * ImageDownload4 can only work after a successful ImageDownload.
 */
package crm.software;

import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Signup_step3 extends FragmentActivity{
EditText fname,lname,streetname,zipcode,zone,description;
String email,password,category,businessname,phone;
String token_key;
String key;
String venid;
private static final String TAG = Signup_step3.class.getSimpleName();
private Tracker mTracker;
private String name="Signup step 3 Screen";
/**
 * Offset string taken from timeZoneOffsets when a zone is picked; it stays null until the picker
 * is used, and it is what the register request sends as "zone".
 */
String _zone;
String _country;
String _state,token;
String _city;
String App_Name;
/**
 * Status string from the register reply, compared in ImageDownload.onPostExecute; it starts as ""
 * so those equals calls never run on null.
 */
String status3="";
String website="";
String _package;
/**
 * Status string from the regpayment reply, read by ImageDownload4.onPostExecute; the same "" start
 * avoids a null comparison when the request fails.
 */
String status="";
String URL= globalclass.DomainURL;
/**
 * Both endpoints are built once, at construction, from globalclass.DomainURL, so a later change to
 * that value does not reach this screen.
 */
private String EMPLOYEE_SERVICE_URI_5 = URL+"/service/regpayment";
private String EMPLOYEE_SERVICE_URI = URL+"/signup/register";

// Labels shown in the time zone picker; timeZoneOffsets holds the matching offset in minutes at the same index.
String[] timeZones={"ADT-America/Halifax (AST)","AKDT-America/Juneau (AKST)","AKST-America/Juneau (AKST)","ART-America/Argentina/Buenos_Aires (GMT-3)","AST-America/Halifax (AST)","BDT-Asia/Dhaka (GMT+6)"," BRST-America/Sao_Paulo (GMT-2)"," BRT-America/Sao_Paulo (GMT-2)"," BST-Europe/London (GMT)"," CAT-Africa/Harare (GMT+2)"," CDT-America/Chicago (CST)"," CEST-Europe/Paris (GMT+1)"," CET-Europe/Paris (GMT+1)"," CLST-America/Santiago (GMT-3)"," CLT-America/Santiago (GMT-3)"," COT-America/Bogota (GMT-5)"," CST-America/Chicago(CST)","EAT-Africa/Addis_Ababa (GMT+3)"," EDT-America/New_York (EST)"," EET-Europe/Istanbul (GMT+2)"," EST-America/New_York (EST)"," GMT-GMT (GMT)"," GST-Asia/Dubai (GMT+4)"," HKT-Asia/Hong_Kong (GMT+8)"," HST-Pacific/Honolulu (HST)"," ICT-Asia/Bangkok (GMT+7)"," IRST-Asia/Tehran (GMT+3:30)"," IST-Asia/Calcutta (GMT+5:30)"," JST-Asia/Tokyo (GMT+9)"," KST-Asia/Seoul (GMT+9)"," MDT-America/Denver (MST)"," MSD-Europe/Moscow (GMT+3)"," MSK-Europe/Moscow (GMT+3)"," MST-America/Denver (MST)"," NZDT-Pacific/Auckland (GMT+13)"," NZST-Pacific/Auckland (GMT+13)"," PDT-America/Los_Angeles (PST)"," PET-America/Lima (GMT-5)"," PHT-Asia/Manila (GMT+8)"," PKT-Asia/Karachi (GMT+5)"," PST-America/Los_Angeles (PST)"," SGT-Asia/Singapore (GMT+8)"," UTC-UTC (GMT)"," WAT-Africa/Lagos (GMT+1)"," WEST-Europe/Lisbon (GMT)"," WET-Europe/Lisbon (GMT)","WIT-Asia/Jakarta (GMT+7)"};
String[] timeZoneOffsets={"180","480","480","180","180","-360","120","120","-60","-120","300","-120","-120","180","180","300","360","-180","240","-180","240","0","-240","-480","600","-420","-210","-330","-540","-540","360","-180","-180","360","-780","-780","420","300","-480","-300","420","-480","0","-60","-60","-60","-420"};

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.signup_step3);
	// Reset here so a status left over from an earlier run cannot steer the routing in the
	// onPostExecute methods.
	status3="";
	status="";
	website="";
	App_Name=globalclass.APP_NAME;
	 GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
     mTracker = application.getDefaultTracker();
     
    fname=(EditText) findViewById(R.id.fname);
    lname=(EditText) findViewById(R.id.lname);
    description=(EditText) findViewById(R.id.description);
	streetname=(EditText) findViewById(R.id.streetname);
	zipcode=(EditText) findViewById(R.id.zipcode);
	zone=(EditText) findViewById(R.id.zone);
	
	Intent main=getIntent();
	 email=main.getStringExtra("email");
	 password=main.getStringExtra("password");
	 category=main.getStringExtra("category");
	 businessname=main.getStringExtra("businessname");
	 phone=main.getStringExtra("phone");
	 website=main.getStringExtra("website");
	 _package=main.getStringExtra("package");
	 _city=main.getStringExtra("city");
	 _country=main.getStringExtra("country");
	 _state=main.getStringExtra("state");
	 
	 key="username="+email+"&password="+password+"&emailid="+email
    			+ "&devicetype=android&packagetype="+_package;
	 // Credentials for the token and regpayment calls; the same string is forwarded to
	 // Select_payment for a paid package.
	 token_key="EmailId="+Login.encode(email)+"&Password="+Login.encode(password)+"&Type=vendor";
	 
	 // Tapping the zone field opens a single-choice list of timeZones instead of relying on typed
	 // text, so the label and its offset are set together.
	 zone.setOnClickListener(new View.OnClickListener() {
		
	@Override
	public void onClick(View arg0) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(Signup_step3.this);
		View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
		alertDialog.setView(convertView);
		alertDialog.setTitle("Time zone");
		final ListView lv = (ListView) convertView.findViewById(R.id.listview);
		ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Signup_step3.this,android.R.layout.simple_list_item_single_choice,timeZones);
    lv.setAdapter(titleAdapter1);
    lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    // show() returns the dialog so the item listener can dismiss it as soon as a row is chosen.
    final android.app.AlertDialog dlg = alertDialog.show();
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, final View view,
      		  int position, long id) {
        	dlg.dismiss();
        	String itemValue = (String) lv.getItemAtPosition(position);
        	zone.setText(itemValue);
        	// position indexes both arrays; for example, tapping "IST-Asia/Calcutta (GMT+5:30)" at
        	// index 27 shows that label and sets _zone to "-330".
        	_zone=timeZoneOffsets[position];
        }
   });
	}
});
}

/**
 * Checks the required fields in a fixed order and reports only the first empty one; description is
 * optional. Registration starts only when all five are filled.
 */
public void continues(View view){
	if(fname.getText().toString().equals("")){
		alertbox("Message", "Enter the First Name");
	}
	else if(lname.getText().toString().equals("")){
		alertbox("Message", "Enter the Last Name");
	}
	else if(streetname.getText().toString().equals("")){
		alertbox("Message", "Enter the Street Name");
	}
	else if(zipcode.getText().toString().equals("")){
		alertbox("Message", "Enter the Zipcode");
	}
	else if(zone.getText().toString().equals("")){
		alertbox("Message", "Enter the zone Name");
	}
	else{	
		new ImageDownload().execute("");	
	}

}

/**
 * Registers a free package for the vendor just created, using the venid that ImageDownload stored;
 * it is started only from ImageDownload's success branch.
 */
private class ImageDownload4 extends AsyncTask<String, String, String> {
	ProgressDialog progress;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = new ProgressDialog(Signup_step3.this);
        progress.setTitle("CRM");
        progress.setMessage("Loading Please wait ....");
        // Not cancelable, so the user cannot leave the screen in a half-finished state while the
        // request runs.
        progress.setCancelable(false);
        progress.show();
    }


    @Override
    protected String doInBackground(String... arg0) {
    	String resultToDisplay21=null;
    	
    	try {
    		// A fresh token is fetched for each call from token_key, and then both are passed to
    		// httpclass along with the payload.
    		token=getToken.getToken(token_key);
    		JSONObject tokenjsonobject = new JSONObject();
    		
    		tokenjsonobject.put("venid", venid);
    		tokenjsonobject.put("packagetype", "free");
    		tokenjsonobject.put("appname", App_Name);
    		
    		String response =httpclass.httpclass(Signup_step3.this, tokenjsonobject.toString(), token,token_key,EMPLOYEE_SERVICE_URI_5);
    		System.out.println(response);
    		// nextValue reveals the top-level JSON type; if the reply is not an object, status
    		// stays "" and the generic error is shown.
    		Object json = new JSONTokener(response).nextValue();
            if (json instanceof JSONObject){
            	
                  JSONObject jsonResponse = new JSONObject(response);
                  status=jsonResponse.getString("status");
                  Log.w("Testing","Values1="+ jsonResponse);
            }
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		// The return value is ignored by onPostExecute, which decides only from the status
    		// field, so a failure shows up as an unchanged status.
    		resultToDisplay21="Exception";
    		return resultToDisplay21;
    	}
		return resultToDisplay21;
    }

    @Override
    protected void onPostExecute(String aa) {
        super.onPostExecute(aa);
        progress.dismiss();
        // "success" sends the user to the Login screen with a note to verify the account by
        // e-mail; anything else, including an exception, gives the generic message.
        if(status.equals("success")){
			alertboxnew("Account is not verified!", "Please check your E-Mail. Your account cerification is pending!");
		}
        else{
    		alertbox("Message", "Something went wrong. Try again later.");
    	}
	}
}

/**
 * Sends the full registration, combining the form fields with the Intent extras from earlier
 * steps, and keeps status3 and venid for the routing in onPostExecute.
 */
private class ImageDownload extends AsyncTask<String, String, String> {
	ProgressDialog progress;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = new ProgressDialog(Signup_step3.this);
        progress.setTitle("CRM");
        progress.setMessage("Loading Please wait ....");
        progress.setCancelable(false);
        progress.show();
    }


    @Override
    protected String doInBackground(String... arg0) {
    	String resultToDisplay21=null;
    	
    	try {
    		
    		JSONObject jsonobject1 = new JSONObject();
    		
    		jsonobject1.put("address", streetname.getText().toString());
    		// With org.json, putting a null value removes the key, so extras missing from the
    		// Intent, or a null _zone, are left out of the request instead of being sent as null.
    		jsonobject1.put("city", _city);
    		jsonobject1.put("country", _country);
    		jsonobject1.put("lastname", lname.getText().toString());
    		jsonobject1.put("firstname", fname.getText().toString());
    		jsonobject1.put("zipcode", zipcode.getText().toString());
    		jsonobject1.put("zone", _zone);
    		jsonobject1.put("zonename",zone.getText().toString());
    		jsonobject1.put("description", description.getText().toString());
    		jsonobject1.put("state", _state);
    		jsonobject1.put("phoneno", phone);
    		jsonobject1.put("businessname", businessname);
    		jsonobject1.put("businesscategory", category);
    		jsonobject1.put("website", website);
    		jsonobject1.put("appname", App_Name);
    		
    		// The email doubles as the username, which is why two different "already exists"
    		// statuses below give the same email message.
    		jsonobject1.put("username",email);
    		jsonobject1.put("password", password);
    		jsonobject1.put("emailid", email);
    		jsonobject1.put("packagetype", _package);
    		
    		jsonobject1.put("devicetype", "android");
    		
    		// making httppost
    		URL myUrl1 = new URL(EMPLOYEE_SERVICE_URI);
    		HttpURLConnection connection = (HttpURLConnection) myUrl1.openConnection();
    				connection.setRequestMethod("POST");
    				connection.setDoInput(true);
    				connection.setDoOutput(true);
    				connection.setRequestProperty("Content-type", "application/json");
    				
    				String response2 = "";
    				try {
    				DataOutputStream strJson1 = new DataOutputStream(connection.getOutputStream());
    				strJson1.writeBytes(jsonobject1.toString());
    				strJson1.close();
    				// getResponseCode is only logged; for an error status, getInputStream throws
    				// an IOException, which lands in the catch and leaves status3 unchanged.
    				int responseCode1=connection.getResponseCode();
    				Log.w("Testing", "responsecode= "+responseCode1);
                    Scanner inStream1 = new Scanner(connection.getInputStream());
                    while (inStream1.hasNextLine())
                        response2 += (inStream1.nextLine());
                    inStream1.close();
    				} finally {
    					// Disconnects in finally so the connection is released even when writing
    					// or reading fails.
    					connection.disconnect();
    				}

                    Object json = new JSONTokener(response2).nextValue();
                       
                        if (json instanceof JSONObject)
                           {
                            JSONObject jsonResponse = new JSONObject(response2);
                            // getString throws if "status" is missing, which is caught below;
                            // venid is read only on success, so it stays unset for any rejected
                            // signup.
                            status3=jsonResponse.getString("status");
                            if(status3.equals("success")){
                            	venid=jsonResponse.getString("venid");
                            }
                           	
                           	Log.w("Testing","Values1="+ jsonResponse);
                           }
				
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		resultToDisplay21="Exception";
    		return resultToDisplay21;
    	}
		return resultToDisplay21;
    }

    @Override
    protected void onPostExecute(String aa) {
        super.onPostExecute(aa);
        progress.dismiss();
        
	    
        // Runs on the UI thread after doInBackground, so status3 and venid are already set when
        // the next step is chosen.
        if(status3.equals("success")){
        	// _package comes from the Intent; a signup flow launched without the "package" extra
        	// would throw a NullPointerException here.
        	if(_package.equals("free")){
        		new ImageDownload4().execute("");
        	}
        	else{
        		Intent main=new Intent(Signup_step3.this,Select_payment.class);
    			main.putExtra("package", _package);
    			main.putExtra("venid", venid);
    			main.putExtra("from", "step3");
    			main.putExtra("token_key",token_key);
    			startActivity(main);
    			// finish() removes this screen so Back from payment does not return to a form that
    			// has already registered.
    			finish();
        	}
		}
        else if(status3.equals("emailid already exists")){
        	alertbox("Message", "Your Emailid already exists");
        }
        else if(status3.equals("username already exists")){
        	alertbox("Message", "Your Emailid already exists");
        }
        else if(status3.equals("already exists")){
        	alertbox("Message", "Your Business name already exists");
        }
        else if(status3.equals("data missing")){
        	alertbox("Message", "data missing");
        }	
        else{
    		alertbox("Message", "Something went wrong. Try again later.");
    	}
        
	}
}

/**
 * Non-cancelable notice whose OK opens Login; this activity is not finished, so it stays beneath
 * Login.
 */
protected void alertboxnew(String title, String mymessage) {
    new AlertDialog.Builder(this)
            .setMessage(mymessage)
            .setTitle(title)
            .setCancelable(false)
            .setNeutralButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {

                        	Intent main=new Intent(Signup_step3.this,Login.class);
        					startActivity(main);
                        }
                    }).show();
}

/**
 * Cancelable message with an OK button that only closes the dialog; the user stays on the form.
 */
protected void alertbox(String title, String mymessage) {
	new AlertDialog.Builder(this)
	.setMessage(mymessage)
	.setTitle(title)
	.setCancelable(true)
	.setNeutralButton(android.R.string.ok,
	  new DialogInterface.OnClickListener() {
	  public void onClick(DialogInterface dialog, int whichButton){}
	  })
	.show();
}

@Override
protected void onResume() {
	super.onResume();
	 // Sends a screen view each time the screen returns to the foreground, not only on first
	 // creation.
	 Log.i(TAG, "Setting screen name: " + name);
   mTracker.setScreenName(name);
   mTracker.send(new HitBuilders.ScreenViewBuilder().build());
}

}
