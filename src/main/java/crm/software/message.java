/*
 * Displays the message categories fetched from the server and lets the user add a new one.
 * onCreate reads the session, builds memberId from the login type, applies the color theme and
 * starts ImageDownload. That task posts a JSON body to EMPLOYEE_SERVICE_URI. An array reply fills
 * str9 (names) and str6 (ids) in step, and an object reply sets status. addbutton points the
 * shared URI at the add-category service before running the same task, so what the task does
 * depends on those fields. Tapping a row opens message_categories with the id and name at that
 * row's position.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class message extends FragmentActivity{
	String vendorid,stafid,clintid,key,token,stafsid,categoryid,firstname,lastname,memberId,userName,loginuser;
	JSONObject str;
	JSONArray json1,json2,filterjson;
	UserSessionManager session;
	String App_Name=globalclass.APP_NAME;
	ListView listView;
	String URL=globalclass.DomainURL;
	/**
	 * Starts at the get-categories endpoint. addbutton reassigns it and nothing sets it back, so
	 * any later run of ImageDownload in this activity posts to the add endpoint.
	 */
	private String EMPLOYEE_SERVICE_URI = URL+"/message/getcategories"; 
	
	private String METHODNAME    = "getcategoriesResult";
	 String status="",categoryname="",str7;
	 
	 /**
	  * str9 and str6 are appended together per array element, so index i in the list view matches
	  * the name at str9 i and the id at str6 i.
	  */
	 ArrayList<String>str5=new ArrayList<String>();
	 ArrayList<String> str6=new ArrayList<String>();
	 ArrayList<String> str9=new ArrayList<String>();
	 
	 TextView titles;
		RelativeLayout rel,backcolor,nodata;
		String colorfeatures;
	 
	 ArrayAdapter<String> myAdapter;
	 //GOOGLE ANALYTICS
		private static final String TAG = Inquiry.class.getSimpleName();
		private Tracker mTracker;
		private String name="Message Screen";
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.message);
			
			//GOOGLE ANALYTICS
						GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
						// The tracker is taken here because onResume, which runs after onCreate,
						// sends a screen view through it.
						mTracker = application.getDefaultTracker();
			session = new UserSessionManager(getApplicationContext());
			vendorid=  session.getUserDetails().get("id");
			stafid=  session.getUserDetails().get("sno");
			stafsid=  session.getUserDetails().get("stfss");
			clintid=  session.getUserDetails().get("clientid");
			key=  session.getUserDetails().get("key");
			token=  session.getUserDetails().get("token");
			userName=  session.getUserDetails().get("name");
			loginuser=  session.getUserDetails().get("loginuser");
			String colorfea=  session.getUserDetails().get("colorfeatures");
			rel=(RelativeLayout)findViewById(R.id.rel);
			backcolor=(RelativeLayout)findViewById(R.id.backcolor);
			
			// The session stores colorfeatures as a JSON object, and only its Message key sets
			// this screen's theme.
			try {
				JSONObject json= new JSONObject(colorfea);
				colorfeatures=json.getString("Message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// memberId has three pipe-separated parts. A customer gets "00|00|clientid". Staff get
			// vendor|staff|"00", where the stfss value replaces sno when sno is "0". For example,
			// id "12", sno "0" and stfss "7" give "12|7|00".
			if(loginuser.equals("Customer")){
				memberId="00"+"|"+"00"+"|"+clintid;
			}else{
				if(stafid.equals("0")){
					memberId=vendorid+"|"+stafsid+"|"+"00";
				}else{
					memberId=vendorid+"|"+stafid+"|"+"00";
				}
			}
			listView=(ListView)findViewById(R.id.listview);
			nodata=(RelativeLayout)findViewById(R.id.nodata);
			backgroungcolor();
			new ImageDownload().execute("");
			
			// The tapped position indexes str6 and str9 directly. Both branches start
			// message_categories with the same three extras.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 public void onItemClick(AdapterView<?> parent, final View view,
						 int position, long id) {
					if(loginuser.equals("Customer")){
						Intent main=new Intent(message.this,message_categories.class);
						 main.putExtra("categoryid", str6.get(position).toString());
						 main.putExtra("categoryname", str9.get(position).toString());
						 main.putExtra("memberId", memberId);
						 startActivity(main);
					}else{
						Intent main=new Intent(message.this,message_categories.class);
						 main.putExtra("categoryid", str6.get(position).toString());
						 main.putExtra("categoryname", str9.get(position).toString());
						 main.putExtra("memberId", memberId);
						 startActivity(main);
					}
				 }
			 });
	 }
	 /**
	  * Sets the header (rel) and the body (backcolor) drawables for blue, orange, green or teal.
	  * Any other value leaves the layout's own backgrounds.
	  */
	 private void backgroungcolor() {
			if(colorfeatures.equals("blue")){
				rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
			}else if(colorfeatures.equals("orange")){
				rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
			}else if(colorfeatures.equals("green")){
				rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
			}else if(colorfeatures.equals("teal")){
				rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
			}
			
			if(colorfeatures.equals("blue")){
				backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
			}else if(colorfeatures.equals("orange")){
				backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
			}else if(colorfeatures.equals("green")){
				backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
			}else if(colorfeatures.equals("teal")){
				backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
			}
		}
	 
	 public void addbutton(View v){
		 if(loginuser.equals("Customer")){
			 final EditText input = new EditText(this);	 
			 Dialog locationError = new AlertDialog.Builder(this)
			 .setTitle("Message!")
			 .setView(input)
			 .setPositiveButton("Add", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						String value = input.getText().toString();
						categoryname=value;
						// Empty input only shows an alert and sends nothing. Input made only of
						// spaces is not empty and is sent as typed.
						if(categoryname.equals("")){
							alertbox("Message","Please enter Category name");
						}else{
							
							// Changing the URI before execute makes the task send categoryname to
							// the add service, whose object reply carries a status string.
							EMPLOYEE_SERVICE_URI = URL+"/message/addcategories";
							 METHODNAME    = "addcategoriesResult";
							new ImageDownload().execute("");
				    	        }
						}
					})
			 .setMessage("Please enter Category name")
			 .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface arg0, final int arg1) {
						}
					}).create();
			 locationError.show();
		 }else{
			 final EditText input = new EditText(this);	 
			 Dialog locationError = new AlertDialog.Builder(this)
				.setTitle("Message!")
				.setView(input)
				.setPositiveButton("Add", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
				                String value = input.getText().toString();
				                categoryname=value;
				                if(categoryname.equals("")){
									alertbox("Message","Please enter Category name");
								}else{
									
									EMPLOYEE_SERVICE_URI = URL+"/message/addcategories";
									 METHODNAME    = "addcategoriesResult";
									new ImageDownload().execute("");
						    	        }
							}
						})
				 .setMessage("Please enter Category name")
				 .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface arg0, final int arg1) {
							}
						}).create();
				 locationError.show();
		 }
		 
	 }
	 
	 public void Back(View v){
		 finish();
	 }
	 private class ImageDownload extends AsyncTask<String, String, String> {
		    ProgressDialog progress;
			@Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
		        // dismisses it.
		        progress = new ProgressDialog(message.this);
				progress.setTitle("CRM");
				progress.setMessage("Loading Please wait ....");
				progress.setCancelable(false);
				progress.show();
		    }
		@Override
		protected String doInBackground(String... params) {
			try{	
				    // Cleared first so a status left from an earlier run cannot trigger the
				    // success or error handling again.
				    status="";
				    JSONObject jsonobj1 = new JSONObject();
					// The same body is built for both endpoints, and categories holds the typed
					// name, or "" when only listing.
					jsonobj1.put("venid", vendorid);
					jsonobj1.put("staffid", stafid);
					jsonobj1.put("userName", userName);
					jsonobj1.put("memberId", memberId);
					jsonobj1.put("categories", categoryname);
					jsonobj1.put("clientid", clintid);
					jsonobj1.put("appname", App_Name);
					// The token and key from the session go with the body and URL, and the
					// returned text is parsed below.
					String response3= httpclass.httpclass(message.this,jsonobj1.toString(),token, key,EMPLOYEE_SERVICE_URI);		
					System.out.println(response3);		
					try {
						// nextValue reads only the first JSON value to choose the branch. An
						// object sets status, an array fills the lists, and anything else ends
						// with "Exception".
						Object json = new JSONTokener(response3).nextValue();
						 if (json instanceof JSONObject){
							  str =new JSONObject(response3);
							  status=str.getString("status").toString();
						
						 }else if (json instanceof JSONArray){
							json1 = new JSONArray(response3);
							Log.w("TAG", "Json value :"+json1);
							int len=json1.length();
							// The lists are never cleared, so running the task again on the same
							// activity adds rows after the existing ones.
							for(int i=0;i<len;i++){	
							  
							    str = json1.getJSONObject(i);
								str9.add(str.getString("categories"));
								str6.add(str.getString("categoryid").toString());
							}					  
							 System.out.println("hiii "+str9);
							Log.w("Testing","Values1="+ str);
						 } else {
						 	return "Exception";
						 }
					    } catch (Exception e) {
						  e.printStackTrace();
						  return "Exception";
				     }
				
	           }catch (Exception e) {
			          e.printStackTrace();
			          return "Exception";
		       }
			// Returning null marks success, and onPostExecute treats any non-null result as a
			// failed load.
			return null;
	 }

	 @Override
	 protected void onPostExecute(String exceptionMesage) {
	     super.onPostExecute(exceptionMesage);
	     progress.dismiss();
	     // The failure toast does not stop the rest: the status checks still run and the adapter
	     // is still rebuilt.
	     if(exceptionMesage!=null){
	    	 Toast.makeText(getApplicationContext(), "Unable to load data. Please try again", Toast.LENGTH_SHORT).show();
	     }
	     // After a successful add the activity opens MainActivity and finishes itself instead of
	     // refreshing this list.
	     if(status.equals("success")){
	    	 Toast.makeText(getApplicationContext(), "Category has been added successfully", Toast.LENGTH_SHORT).show();
	    	 Intent main=new Intent(message.this,MainActivity.class);
	 		 startActivity(main);
	 		 finish();
	     }else if(status.equals("already exist")){
				alertbox("Message","Category already exist");
		}else if(status.equals("limit exceeded")){
	    	// Shown through alertbox1, so its OK button opens the vendor site in a browser.
	    	alertbox1("Message","Your package limit has been exceeded. Please upgrade your package in www.vendor-site.example");
    	}
	    
	    // The adapter wraps str9 itself, so the rows shown are whatever the lists hold after this
	    // run.
	    if (loginuser.equals("Customer")) {
	    	 
		   	  myAdapter = new ArrayAdapter<String>(message.this,android.R.layout.simple_list_item_1,android.R.id.text1, str9);
	          listView.setAdapter(myAdapter);
	    }else{
	    	myAdapter = new ArrayAdapter<String>(message.this,android.R.layout.simple_list_item_1,android.R.id.text1, str9);
	         
	          listView.setAdapter(myAdapter);
	    }
	   
	 }
	}
	 /**
	  * Shows a plain dialog whose single OK button only closes it.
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
	  * The Cancel button only closes the dialog, while OK sends an ACTION_VIEW intent for
	  * globalclass.VendorSiteURL, which lets a browser open the site.
	  */
	 protected void alertbox1(String title, String mymessage) {
			
			new AlertDialog.Builder(this)
			 .setMessage(mymessage)
			 .setTitle(title)
			 .setCancelable(true)
			 .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				 
				 @Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				})
			 .setNeutralButton(android.R.string.ok,
					 new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton){
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(globalclass.VendorSiteURL));
							startActivity(browserIntent);
						}})
					 .show();
			}
	 // google analytics
		@Override
		protected void onResume() {
		    // Each time the screen comes back to the front, it logs and sends a screen view named
		    // "Message Screen", so returning from message_categories counts again.
		    super.onResume();
		    Log.i(TAG, "Setting screen name: " + name);
			mTracker.setScreenName(name);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
}
