/*
 * Lets a customer create an inquiry against a chosen business, or edit or view an existing one,
 * and submit it to a web service. onCreate reads the session keys and colour theme, then picks a
 * mode. When the static Recent_inquiry.Recentmenu is "Inquiry", the screen only displays the
 * passed record and saving is hidden. Otherwise intent extras supply the title, service path and
 * method name, and the method "updateinquiriesResult" preloads a record for editing. save checks
 * both fields, works out the active flag and runs ImageDownload, which posts the profile and
 * inquiry as JSON and returns to mainInquiry on a "success" status.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Add_inquirycustomer extends FragmentActivity {
	private static final String TAG = Add_inquirycustomer.class.getSimpleName();
	String emailid;
	String phoneno;
	String client;
	String lastname;
	String firstname;
	String colorfeatures="";
	private String name="Customer AddInquiry Screen";
	String username;
	String stafid;
	String permission;
	RelativeLayout backcolor;
	/**
	 * Copied from a static field when the activity is constructed; "Inquiry" selects the read-only
	 * mode everywhere below, and menuoptions later clears the static value without changing this
	 * copy.
	 */
	String menupermission=Recent_inquiry.Recentmenu;
	JSONObject obj;
	String det;
	String status="";
	String active="";
	TextView titles;
	 String key;
	TextView save;
	private Tracker mTracker;
	CheckBox checkBox; 
	LinearLayout archive;
	String clientid;
	TextView move;
	EditText selectbusiness;
	EditText description;
	String method="";
	String token;
	String customerid="";
	/**
	 * The profile JSON and the two business lists are read from MainActivity's static fields at
	 * construction; businessNames and businessIds must have the same order, since a picked row's
	 * position indexes both.
	 */
	JSONObject userJson=MainActivity.str;
	String URL=globalclass.DomainURL;
	 UserSessionManager session;
	 RelativeLayout rel;
	 /**
	  * Both stay empty in read-only mode; otherwise onCreate builds the address as DomainURL plus
	  * the "URLname" extra and copies the "methodname" extra.
	  */
	 private String EMPLOYEE_SERVICE_URI="";
	private String METHODNAME=""; 
	 String venid ;
	 ArrayList<String> businessNames = MainActivity.str5;
	 ArrayList<String> businessIds = MainActivity.str6;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.add_inquirycustomer);
	 	GoogleAnalyticsApplication  application = (GoogleAnalyticsApplication) getApplication();
	 	mTracker = application.getDefaultTracker();
		 selectbusiness=(EditText) findViewById(R.id.selectbusiness);
		 description=(EditText)findViewById(R.id.description);
		 checkBox=(CheckBox)findViewById(R.id.check);
		 archive=(LinearLayout)findViewById(R.id.archive);
		 move=(TextView) findViewById(R.id.move); 	
		 save=(TextView)findViewById(R.id.save);
		 titles=(TextView)findViewById(R.id.titles);
		 // menuoptions uses the save view, so it must run after the view lookups above.
		 menuoptions();
		 
		  session=new UserSessionManager(getApplicationContext());
		  key=session.getUserDetails().get("key");
		  token=session.getUserDetails().get("token");
		  clientid=session.getUserDetails().get("clientid");
		  String colorfea=session.getUserDetails().get("colorfeatures");
		  rel=(RelativeLayout)findViewById(R.id.rel);
		  backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		 
		 
		  // colorfeatures keeps "" if the stored value is missing, is not JSON or has no "Inquiry"
		  // key, and backgroungcolor then leaves the layout's default backgrounds.
		  try {
			JSONObject po=new JSONObject(colorfea);
			colorfeatures=po.getString("Inquiry");
		} catch (Exception e) {
			e.printStackTrace();
		}
		 if(!menupermission.equals("Inquiry"))
		 {
			 
			 Intent main = getIntent(); 
			  String title = main.getStringExtra("Title");  
			  String ur=main.getStringExtra("URLname");
			  method=main.getStringExtra("methodname");
			  move.setText(main.getStringExtra("move"));
			  EMPLOYEE_SERVICE_URI=URL+ur;
			  METHODNAME=method;
			
			 titles.setText(title);
		 // Edit mode: the "det" JSON record fills both fields and supplies venid and customerid
		 // for the update request; if parsing stops partway, values read before the failure are
		 // kept.
		 if(method.equals("updateinquiriesResult"))
		 {
			 archive.setVisibility(View.VISIBLE);
			 det=main.getStringExtra("det");
			 try {
				obj=new JSONObject(det);
				selectbusiness.setText(obj.getString("businessName"));
				description.setText(obj.getString("description"));
				venid=obj.getString("venid");
				customerid=obj.getString("customerid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 } 
		 }
		
		 // findid reads the mode and the move label, and backgroungcolor reads the parsed theme,
		 // so both must follow the steps above.
		 findid();
		 backgroungcolor();
	}
	 
		
	 
	 
	 /**
	  * Two separate chains apply the same theme value, a navigation drawable to rel and a
	  * background drawable to backcolor; any value other than the four names changes neither.
	  */
	 private void backgroungcolor() {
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
			else  if(colorfeatures.equals("orange"))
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
	}

/**
 * In read-only mode, hides the save button and resets the static Recent_inquiry.Recentmenu through
 * a new instance; the copied menupermission still holds "Inquiry" for the rest of this screen.
 */
private void menuoptions() {
	 if(menupermission.equals("Inquiry"))
	 {
		 save.setVisibility(View.INVISIBLE);
			
		
		Recent_inquiry recent_inquiry=new Recent_inquiry();
		recent_inquiry.Recentmenu="";
	 }

}

public void Back(View v)
	 {
		  finish();
	 }
	 

public void save(View v)
{
	 save();
}

	 
	/**
	 * The fixed staff id, client flag and permission are sent unchanged with every request.
	 */
	private void findid() {
		 
		 stafid="00";
		 client="yes";
		 permission="Full Access";
		  
		 // getString throws on a missing key and skips the remaining assignments; for example, if
		 // "username" is absent, username, phoneno and emailid all stay null.
		 try {
			lastname=userJson.getString("lastname").toString();
			firstname=userJson.getString("firstname").toString();
			username=userJson.getString("username").toString();
			phoneno=userJson.getString("phoneno").toString();
			emailid=userJson.getString("emailid").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 // Read-only mode fills the two fields from the "det" record but, unlike edit mode, leaves
		 // venid and customerid unset.
		 if(menupermission.equals("Inquiry"))
		 {
			 Intent i=getIntent();
			 move.setText(i.getStringExtra("move"));
			 det=i.getStringExtra("det");
			 try {
				obj=new JSONObject(det);
				selectbusiness.setText(obj.getString("businessName"));
				description.setText(obj.getString("description"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
		 }
		
	}

/**
 * The vendor can only be picked when adding; edit and read-only modes refuse with an alert.
 */
public void selectbusiness(View view)
	{
		 if(METHODNAME.equals("updateinquiriesResult")) {
			 alertbox("Message", "Already assigned you cannot change the vendor");
			 
		 }
		 else if(menupermission.equals("Inquiry"))
		 {
			 alertbox("Message", "Already assigned you cannot change the vendor");
		 }
	 else {
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(Add_inquirycustomer.this);
		 
			 LayoutInflater inflater=getLayoutInflater();
			 View convertView=inflater.inflate(R.layout.listvi, null);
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
				// After a pick the dialog stays open until OK is pressed, so the user can change
				// the choice.
				ListView lv= (ListView)convertView.findViewById(R.id.listview);
				ArrayAdapter <String> titleAdapter = new ArrayAdapter<String>( this, android.R.layout.simple_list_item_multiple_choice,businessNames);				 
				lv.setAdapter(titleAdapter);
				lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				
		 alertDialog.show();
		 lv.setOnItemClickListener(new OnItemClickListener() {

             @Override
             public void onItemClick(AdapterView<?> parent, View view,
                     int position, long id) {

                 String val =(String) parent.getItemAtPosition(position);
                 selectbusiness.setText(val);
                 // The position indexes the parallel businessIds list; for example, tapping the
                 // third name sets venid to businessIds.get(2).
                 venid=businessIds.get(position);
                 Log.w("Testing",  "responsecode= " +venid);
                 
             }
        });
	
		 }
			
	 }

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.menu_add_inquirycustomer, menu);
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Handle item selection
	int id = item.getItemId();
	// The selectbusi menu item is consumed without any action.
	if (id == R.id.selectbusi) {
		
		return true;
	}
	return super.onOptionsItemSelected(item);
}

/**
 * The business name is checked before the description, so only the first empty field is reported
 * and focused; nothing is sent until both are non-empty.
 */
private void save() {
	if(selectbusiness.getText().toString().equals(""))
	{
		alertbox("Message", "Select the Business Name");
		selectbusiness.requestFocus();
	}
	else if(description.getText().toString().equals(""))
	{
		alertbox("Message", "enter the description");
		description.requestFocus();
	}
	else 
	{
		
		// In edit mode a ticked box performs the move named in the label. With "Move to active:",
		// ticked sends "1" and unticked "2"; with "Move to archive:", ticked sends "2" and
		// unticked "1". Add mode, or any other label, leaves active as it was, initially "".
		if(METHODNAME.equals("updateinquiriesResult")) {
			if(move.getText().toString().equals("Move to active:"))
			{
			if(checkBox.isChecked())
			{
				active="1";
			}
			
			else if (!checkBox.isChecked())
			{
				 active="2";
			}
		}
			if(move.getText().toString().equals("Move to archive:"))
			{
		if(checkBox.isChecked())
		{
			 active="2";
		}
		
		else if (!checkBox.isChecked())
		{
			 active="1";
			
		}
			}
	}
		new ImageDownload().execute("");	
	
		
		
	
}
}

/**
 * Shows a cancelable message with one button; OK only closes it.
 */
protected void alertbox(String title, String mymessage) {
new AlertDialog.Builder(this)
.setMessage(mymessage)
.setTitle(title)
.setCancelable(true)
.setNeutralButton(android.R.string.ok,
new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int whichButton) {
}
})
.show()
;
}

	/**
	 * Reports a screen view to Analytics each time the activity returns to the foreground, not
	 * only when it is first created.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " +name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	 }



	/**
	 * Posts the inquiry in the background; the progress dialog cannot be cancelled and blocks the
	 * screen from onPreExecute until onPostExecute dismisses it.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Add_inquirycustomer.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				 // The request combines the profile fields from findid, the fixed staff values,
				 // venid, the typed description, the derived active flag and customerid, which
				 // stays "" when adding.
				 JSONObject request = new JSONObject();
					request.put("clientid", clientid);
					request.put("client", client);
					request.put("permission", permission);
					request.put("lastname", lastname);
					request.put("firstname", firstname);
					request.put("username", username);
					request.put("phoneno", phoneno);
					request.put("venid", venid);
					request.put("staffid", stafid);
					request.put("description", description.getText().toString());
					request.put("emailid", emailid);
					request.put("active", active);
					request.put("customerid", customerid);
					
					// Sent to EMPLOYEE_SERVICE_URI with the session token and key; only the
					// reply's "status" field is read, and a reply that is not JSON or lacks that
					// field leaves status unchanged.
					String response=httpclass.httpclass(Add_inquirycustomer.this,request.toString(),token,key, EMPLOYEE_SERVICE_URI);
	        		System.out.println(response);
	        		try {
						JSONObject js=new JSONObject(response);
						status=js.getString("status");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
			     // onPostExecute does not use the returned string; it decides only from status.
			     return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "Exception";
		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			
           // Both success branches show a toast, open mainInquiry and finish this screen; any
           // other status, including one left "" by an unparsed reply, shows the connection alert
           // and keeps the form.
           if(status.equals("success"))
           {
        	   if(METHODNAME.equals("updateinquiriesResult")) {
        		   Toast.makeText(getApplicationContext(), 
            			   "Inquiry has been updated Successfulluy",Toast.LENGTH_LONG).show();
        	     Intent i=new Intent(Add_inquirycustomer.this,mainInquiry.class);
			     startActivity(i);
        	    finish();
           }
        	else 
        	{
        		Toast.makeText(getApplicationContext(), 
         			   "Inquiry has been added Successfulluy",Toast.LENGTH_LONG).show();
        		Intent i=new Intent(Add_inquirycustomer.this,mainInquiry.class);
			     startActivity(i);
        	    finish();
           }
           }
			 else
			 {
				 alertbox("Message", "No internet Connection");
			 }
		}
	}

	
 
	 
}
