/*
 * Lets the user pick a free, business or enterprise package and routes on to the next step. All
 * three buttons call set_Data with the package name. When the incoming intent's from extra is
 * "step2", the signup fields from that intent go to Signup_step3 along with the package. Otherwise
 * a paid package opens Select_payment with venid and token_key, and the free package is posted to
 * the regpayment service by the ImageDownload task, whose status leads either back to Login or to
 * an error dialog. onResume reports the screen name to analytics.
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
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Select_package extends FragmentActivity {
	String email,password,category,businessname,phone,token,_from,_country,_state,_city;
    Intent main;
    private String name = "Select_package Screen";
	String website="";
	Button bt_free,bt_business,bt_enterprise;
	String URL = globalclass.DomainURL;
    private Tracker mTracker;
    /**
     * Endpoint used only for the free-package request, built from the shared domain URL when the
     * field is initialised.
     */
    private String EMPLOYEE_SERVICE_URI_2 = URL+"/service/regpayment";
	String App_Name = globalclass.APP_NAME;
    String token_key = "";
	private static final String TAG = Signup_step2.class.getSimpleName();
	/**
	 * Written by the background task and read in onPostExecute; it stays empty unless the server
	 * answers with a JSON object carrying a status, so such failures take the error branch.
	 */
	String status = "";
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_package);
        
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        
         // The field keeps the incoming intent so set_Data and the background task can read venid
         // and token_key later.
         main = this.getIntent();
         email = main.getStringExtra("email");
		 password = main.getStringExtra("password");
		 category = main.getStringExtra("category");
		 businessname = main.getStringExtra("businessname");
		 phone = main.getStringExtra("phone");
		 website = main.getStringExtra("website");
		 _from = main.getStringExtra("from");
		 _city = main.getStringExtra("city");
		 _country= main.getStringExtra("country");
		 _state = main.getStringExtra("state");
		 
		 
		 bt_free = (Button)findViewById(R.id.bt_free);
		 bt_business = (Button)findViewById(R.id.bt_business);
		 bt_enterprise = (Button)findViewById(R.id.bt_enterprise);
		 
		 bt_free.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				set_Data("free");
				
			}
		});
		 bt_business.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					set_Data("business");
					
				}
			});
		 bt_enterprise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					set_Data("enterprise");
					
				}
			});
		
		 
    }
    /**
     * Inside the step2 branch and the paid branch a local main shadows the field, which is why the
     * paid branch reads this.main; the free branch has no local of that name and reads the field
     * directly.
     */
    private void set_Data(String s) {
    	 if(_from.equals("step2"))
    	 {
    		 Intent main = new Intent(Select_package.this,Signup_step3.class);
			 main.putExtra("email", email);
			 main.putExtra("password", password);
			 main.putExtra("category", category);
			 main.putExtra("businessname",businessname);
			 main.putExtra("phone", phone);
			 main.putExtra("website", website);
			 main.putExtra("package", s);
			 main.putExtra("country",_country);
			 main.putExtra("state", _state);
			 main.putExtra("city", _city);
    		 startActivity(main);
    	 }
    	 else
    	 {
    		 if(s.equals("free")){
    			 // Stored in a field because doInBackground reads it on the task's thread.
    			 token_key = main.getStringExtra("token_key");
    			 new ImageDownload().execute("");
    		 }
    		 
    		 else{
    			 Intent main = new Intent(Select_package.this,Select_payment.class);
    			 main.putExtra("package", s);
    			 main.putExtra("venid",this.main.getStringExtra("venid"));
    		 	 main.putExtra("from","select_package");
    		 	 main.putExtra("token_key", this.main.getStringExtra("token_key"));
    			 startActivity(main);
    		 }
    	 }
			 
		
		
	}
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this)
		.setMessage(mymessage)
		.setTitle(title).setCancelable(true)
		.setNeutralButton(android.R.string.ok,
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show(); }
	
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
		super.onPreExecute();
		progress = new ProgressDialog(Select_package.this);
		progress.setTitle("CRM");
		progress.setMessage("Loading Please wait ....");
		progress.setCancelable(false);
		progress.show();
		}
		@Override
		protected String doInBackground(String... params) {
			String strResponse = null;
			try {
				// Any exception from the token lookup through parsing sets the return value to
				// "Exception" but leaves status unchanged.
				token = getToken.getToken(token_key);
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("venid", main.getStringExtra("venid"));
				jsonobj.put("packagetype", "free");
				jsonobj.put("appname", App_Name);
				String responseString = httpclass.httpclass(Select_package.this,jsonobj.toString(),
						token,token_key, EMPLOYEE_SERVICE_URI_2);
				System.out.println(responseString);
				Object json = new JSONTokener(responseString).nextValue();
				// A response that is not a JSON object, such as an array or bare value, is printed
				// but never sets status.
				if (json instanceof JSONObject) {
					JSONObject response = new JSONObject(responseString);
					status = response.getString("status");
					Log.w("Testing", "Values1=" + response);
				}
			} catch (Exception e) {
				e.printStackTrace();
				strResponse = "Exception";
			}
			return strResponse;
		}
		@Override
		protected void onPostExecute(String strResponse) {
			super.onPostExecute(strResponse);
			progress.dismiss();
			// Only status decides the outcome; the string returned by doInBackground is not
			// checked.
			if (status.equals("success")) {
				
				Toast.makeText(getApplicationContext(),"Package Changed Sucessfully!!", Toast.LENGTH_SHORT).show();
				Intent  main = new Intent(Select_package.this,Login.class);
				startActivity(main);
				// finish() removes this screen, so going back from Login does not return to
				// package selection.
				finish();
			}
			else
			{
				alertbox("Message", "Something went wrong. Try again later.");

			}
		}
	}

}
