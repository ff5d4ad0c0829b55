/*
 * Settings hub. onCreate reads session values, pre-checks the Global or Local box from the stored
 * "settings" value, wires the navigation buttons, applies the colour theme and hides payment and
 * upgrade according to the app name and the login type. Checking either box unchecks the other,
 * records the choice, picks the customer or staff preferences endpoint and starts ImageDownload.
 * ImageDownload posts the choice with the client id, or with the staff and vendor ids, and reads
 * the reply's status. On "success" it shows a toast and returns to MainActivity; any other result
 * shows a "Data missing" alert.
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
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Setting extends FragmentActivity {
	
	RelativeLayout backcolor;
	/**
	 * Set by the checkbox listeners just before ImageDownload starts; the endpoint depends on
	 * whether loginuser is "Customer".
	 */
	private String EMPLOYEE_SERVICE_URI;
	private String METHODNAME;
	CheckBox chlocal,chglobal;
	Button accoun,globalsetting,localsetting,payrec;
	private static final String TAG = Setting.class.getSimpleName();
	private String name = "SettingMain Screen";
	private Tracker mTracker;
	
	String color;
	
	String URL = globalclass.DomainURL;
	/**
	 * Starts empty, so onPostExecute shows the alert unless an object reply sets it to "success".
	 */
	String status = "";
	/**
	 * "Local" or "Global", set by whichever box was checked last and sent in the request as
	 * "settings".
	 */
	String settings = "";
	JSONObject responseObject;
	String clientid,vendorid,packagetype;
	String stafid;
	String key;
	String token;
	/**
	 * Application name from globalclass; onCreate uses it to decide whether the payment button is
	 * visible.
	 */
	String App_Name = globalclass.APP_NAME;
	String loginuser;
	Button upgrade;
	UserSessionManager session;
	/**
	 * Stored preference from the session; "Global" or "Local" pre-checks the matching box, and any
	 * other value leaves both unchecked.
	 */
	String sett;
	RelativeLayout rel;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.setting);
        
        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        
        // Access the user details from the session.
        session = new UserSessionManager(getApplicationContext());
  		stafid = session.getUserDetails().get("stfss");
  		clientid = session.getUserDetails().get("clientid");	
  		vendorid = session.getUserDetails().get("id");
  		packagetype = session.getUserDetails().get("packagetype");
  		
  		key = session.getUserDetails().get("key");
  		token = session.getUserDetails().get("token");	
  		loginuser = session.getUserDetails().get("loginuser");	
  		sett = session.getUserDetails().get("settings");
  		color = session.getUserDetails().get("color");
  		
  		 chglobal=(CheckBox) findViewById(R.id.chglobal);
        chlocal=(CheckBox) findViewById(R.id.chlocal);
        rel=(RelativeLayout) findViewById(R.id.rel);
        backcolor=(RelativeLayout) findViewById(R.id.backcolor);
       
        upgrade=(Button) findViewById(R.id.upgrade);
       // Only the initial state is set here, with no request sent; requests start only from user
       // clicks.
       if(sett.equals("Global"))
   		{
   		   chglobal.setChecked(true);
   		}
   		else if(sett.equals("Local"))
   		{
   			chlocal.setChecked(true);
   		}
        chlocal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
                   // The request is sent only when the click leaves this box checked; unchecking
                   // it sends nothing, so both boxes can end up unchecked.
                   if(chlocal.isChecked())
                   {
                	   chglobal.setChecked(false);
                	   settings ="Local";
                	   
              		  		  // Customer logins use the customer preferences route; every other
              		  		  // login type uses the service preferences route.
              		  		  if(loginuser.equals("Customer"))
              		  		  {
              		  			EMPLOYEE_SERVICE_URI = URL+"/customer/customerpreferences";
              		  			METHODNAME = "customerpreferencesResult";
              		  		  }
              		  		  else
              		  		  {
              		  			EMPLOYEE_SERVICE_URI = URL+"/service/preferences";
              		  			METHODNAME = "preferencesResult";
              		  		  }
                      		  // settings and EMPLOYEE_SERVICE_URI are assigned before execute
                      		  // because doInBackground reads those fields on its worker thread.
                      		  new ImageDownload().execute("");
                   }

			}
		});
        chglobal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                   
                   if(chglobal.isChecked())
                   {
                	   // Unchecking the other box by hand makes the two boxes behave as a pair in
                	   // which only one can be selected.
                	   chlocal.setChecked(false);
                	   settings ="Global";
                	   
              		  		  if(loginuser.equals("Customer"))
              		  		  {
              		  			EMPLOYEE_SERVICE_URI = URL+"/customer/customerpreferences";
              		  			METHODNAME = "customerpreferencesResult";
              		  		  }
              		  		  else
              		  		  {
              		  			EMPLOYEE_SERVICE_URI = URL+"/service/preferences";
              		  			METHODNAME = "preferencesResult";
              		  		  }
                      		new ImageDownload().execute("");
                   }

			}
		});
        
        accoun=(Button) findViewById(R.id.account);
        accoun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent accoun = new Intent(Setting.this, Settinglist.class);
		   		startActivity(accoun);

			}
		});
        // The global and local buttons open the same select_settings screen and differ only in the
        // "setting" extra.
        globalsetting=(Button) findViewById(R.id.globalsetting);
        globalsetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent accoun = new Intent(Setting.this, select_settings.class);
				accoun.putExtra("setting", "Global");
		   		startActivity(accoun);

			}
		});
        localsetting=(Button) findViewById(R.id.localsetting);
        localsetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent accoun = new Intent(Setting.this, select_settings.class);
				accoun.putExtra("setting", "Local");
		   		startActivity(accoun);

			}
		});
        payrec=(Button) findViewById(R.id.payrec);
        payrec.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent main = new Intent(Setting.this, Payment_integration.class);
					startActivity(main);
			}
		});
        // The session is logged out before the payment screen opens, so Select_payment receives
        // the package type, the vendor id and the key through extras, with "from" set to "login".
        upgrade.setOnClickListener(new View.OnClickListener() {
	 	    @Override
	 	    public void onClick(View arg0) {
	 	    	session.logoutUser();
	 	    	Intent main = new Intent(Setting.this, Select_payment.class);
	 	    	main.putExtra("package", packagetype);
	 	    	main.putExtra("venid", vendorid);
	 	    	main.putExtra("from", "login");
 				main.putExtra("token_key", key);
	 			startActivity(main);
	 	    }  
   	});
        // Runs only after every button has been found, because it sets backgrounds on all of them.
        backgroungcolor();
        // crm, invoicetemplate and invoicetemplategenerator show the payment button; the other
        // listed names hide it; an unlisted name keeps the layout's default visibility.
        if(App_Name.equals("crm") )
		{
        	payrec.setVisibility(View.VISIBLE);
		}
		else if(App_Name.equals("appointmentscheduler") )
		{
			payrec.setVisibility(View.GONE);
		}
		else if(App_Name.equals("invoicetemplate") )
		{
			payrec.setVisibility(View.VISIBLE);
		}
		else if(App_Name.equals("projectmanagementsoftware") )
		{
			payrec.setVisibility(View.GONE);
		}
		else if(App_Name.equals("workscheduler") )
		{
			payrec.setVisibility(View.GONE);
		}
		else if(App_Name.equals("timemanagement") )
		{
			payrec.setVisibility(View.GONE);
		}
		else if(App_Name.equals("taskmanager") )
		{
			payrec.setVisibility(View.GONE);
		}
		else if(App_Name.equals("invoicetemplategenerator") )
		{
			payrec.setVisibility(View.VISIBLE);
		}
		// Applied after the app-name table, so a customer login always hides payment and upgrade,
		// whatever the app name.
		if(loginuser.equals("Customer"))
		{
			payrec.setVisibility(View.GONE);
			upgrade.setVisibility(View.GONE);
		}
    }
	/**
	 * Uses the session "color" key rather than a per-screen JSON value: the header gets the
	 * navigation drawable, backcolor the background drawable, and the five buttons the button
	 * drawable for that colour; an unknown name changes nothing.
	 */
	private void backgroungcolor() {
		if(color.equals("blue")){rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));}
		else if(color.equals("orange")){rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));}
		else if(color.equals("green")){rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));}
		else if(color.equals("teal")){rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));}
    	
		if(color.equals("blue")){backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));}
    	else if(color.equals("orange")){backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));}
    	else if(color.equals("green")){backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));}
    	else if(color.equals("teal")){backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));}
    	
    	if(color.equals("blue")){accoun.setBackground(getResources().getDrawable(R.drawable.buttonblue));
    	globalsetting.setBackground(getResources().getDrawable(R.drawable.buttonblue));
    	localsetting.setBackground(getResources().getDrawable(R.drawable.buttonblue));
    	payrec.setBackground(getResources().getDrawable(R.drawable.buttonblue));
    	upgrade.setBackground(getResources().getDrawable(R.drawable.buttonblue));}
    	else if(color.equals("orange")){accoun.setBackground(getResources().getDrawable(R.drawable.buttonorange));
    	globalsetting.setBackground(getResources().getDrawable(R.drawable.buttonorange));
    	localsetting.setBackground(getResources().getDrawable(R.drawable.buttonorange));
    	payrec.setBackground(getResources().getDrawable(R.drawable.buttonorange));
    	upgrade.setBackground(getResources().getDrawable(R.drawable.buttonorange));}
    	else if(color.equals("green")){accoun.setBackground(getResources().getDrawable(R.drawable.buttongreen));
    	globalsetting.setBackground(getResources().getDrawable(R.drawable.buttongreen));
    	localsetting.setBackground(getResources().getDrawable(R.drawable.buttongreen));
    	payrec.setBackground(getResources().getDrawable(R.drawable.buttongreen));
    	upgrade.setBackground(getResources().getDrawable(R.drawable.buttongreen));}
    	else if(color.equals("teal")){accoun.setBackground(getResources().getDrawable(R.drawable.buttonteal));
    	globalsetting.setBackground(getResources().getDrawable(R.drawable.buttonteal));
    	localsetting.setBackground(getResources().getDrawable(R.drawable.buttonteal));
    	payrec.setBackground(getResources().getDrawable(R.drawable.buttonteal));
    	upgrade.setBackground(getResources().getDrawable(R.drawable.buttonteal));}
	}
	/**
	 * Starts MainActivity and then closes this screen.
	 */
	public void Back(View v)
    {
    		Intent i=new Intent(this,MainActivity.class);
        	startActivity(i);			
        	this.finish();
    }
	/**
	 * Shows a cancelable dialog whose OK button only closes it; onPostExecute uses it for failed
	 * updates.
	 */
	protected void alertbox(String title, String mymessage) {
    	new AlertDialog.Builder(this)
    	.setMessage(mymessage)
    	.setTitle(title)
    	.setCancelable(true)
    	.setNeutralButton(android.R.string.ok,
    			new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton){}})
    			.show();
    }
	
	/**
	 * Sends a screen-view hit named "SettingMain Screen" every time the activity resumes.
	 */
	@Override
  	protected void onResume() {
  		super.onResume();
  		
  		Log.i(TAG, "Setting screen name: " + name);
  		mTracker.setScreenName(name);
  		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  	}
private class ImageDownload extends AsyncTask<String, String, String> {
		
		ProgressDialog progress;
        protected void onPreExecute()
        {
            super.onPreExecute(); 
            
            progress = new ProgressDialog(Setting.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // The dialog cannot be dismissed by the user, so the checkboxes cannot trigger a
            // second request until this one finishes.
            progress.setCancelable(false);
            progress.show();
            
        }
         
        protected String doInBackground(String... params)
        {
        	try 
			{
        		JSONObject jsonobj1 = new JSONObject();
        		
        		// A customer sends {"clientid","settings"}; anyone else sends
        		// {"staffid","settings","venid"}. For example, a staff user checking Local sends
        		// staffid, "Local" and venid.
        		if(loginuser.equals("Customer"))
        		{
        			jsonobj1.put("clientid",clientid);
					jsonobj1.put("settings",settings);
        		}else{
        		
				jsonobj1.put("staffid",stafid);
				jsonobj1.put("settings",settings);
				jsonobj1.put("venid",vendorid);
        		}
				// The reply string comes back from httpclass, which receives the body along with
				// the session token and key.
				String response3 = httpclass.httpclass(Setting.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response3);
				
					Object jsonss = null;
					try
					{
						jsonss = new JSONTokener(response3).nextValue();
						// Only a top-level object is read; an array reply or a parse error leaves
						// status unchanged, which leads to the alert.
						if (jsonss instanceof JSONObject) 
						{
							responseObject = new JSONObject(response3);
							status = responseObject.getString("status").toString();
						} 
							
						 } catch (Exception e) 
						{
							e.printStackTrace();
						}       						
						
					} catch (Exception e)
					{ 
						e.printStackTrace();
						// onPostExecute does not look at this return value; its branch depends on
						// status alone.
						return "Exception";
					}
					return null;
	        }
	 
	        protected void onPostExecute(String exceptionMessage)
	        {
	        		
	            super.onPostExecute(exceptionMessage);
	            progress.dismiss();
	            // Success shows a short toast, opens MainActivity and finishes this screen, so the
	            // change is not shown here again.
	            if(status.equals("success"))
	            {
	            	Toast.makeText(getApplicationContext(), "success", Toast.LENGTH_SHORT).show();
				 	Intent i = new Intent(Setting.this,MainActivity.class);
					startActivity(i);
					Setting.this.finish();
				
	            }
	            else
				{
	            	// Every result other than "success" shows the same message, including an empty
	            	// status.
	            	alertbox("Message", "Data missing");
				}
	        }
	    }
     
}
