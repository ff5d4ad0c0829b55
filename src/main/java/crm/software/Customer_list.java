/*
 * Lets the user pick a customer. On creation it sends the session's vendor id to the getcustomer
 * endpoint on a background task and fills a list with each customer's first and last name. On a
 * tap it returns that customer's full JSON object to the calling activity. The background task
 * writes the shared fields json1, status and customerNames, which onPostExecute and the item
 * listener read afterwards on the main thread. A JSON object reply is treated as a status message,
 * where "no data" shows the empty view, and a JSON array reply is treated as the customer list.
 */
package crm.software;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Customer_list extends FragmentActivity {

	ListView listView;
	RelativeLayout nodata;
	String vendorid,key,token;
	UserSessionManager session;
	
	JSONObject jsonObject;
	/**
	 * Holds the last array reply in server order, which matches the order of customerNames, so a
	 * list position maps straight back to a customer object.
	 */
	JSONArray json1;
	
	private Tracker mTracker;
	private static final String TAG = Customer_list.class.getSimpleName();
	private String name = "Customerlist Screen";
	String URL=globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL + "/customer/getcustomer";
	private String METHODNAME = "getcustomerResult";
	
	/**
	 * Set only when the reply is a JSON object; an array reply leaves it empty, so the no-data
	 * view stays hidden.
	 */
	String status = "";
	JSONArray filterjson,json2;
	
	/**
	 * One display string per element of json1, in array order; this is the adapter's backing list.
	 */
	ArrayList<String> customerNames=new ArrayList<String>();
	ArrayList<String> customerIds = new ArrayList<String>();
	ArrayList<String> customerList = new ArrayList<String>();
	ArrayAdapter<String> myAdapter,youAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_list);
		
        // Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		
		session = new UserSessionManager(getApplicationContext());
		// Session values are read once here: the id goes into the request body, and key and token
		// are passed to httpclass with the request.
		vendorid = session.getUserDetails().get("id");
		key=session.getUserDetails().get("key");
      	token=session.getUserDetails().get("token");
		
		listView=(ListView)findViewById(R.id.listview);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		
		// Starts the load; the list stays empty until onPostExecute attaches the adapter.
		new ImageDownload().execute("");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent returnIntent = new Intent();
				// arg2 is the tapped row, and because names were added in array order, row 2
				// yields json1 element 2. The object is sent back as a JSON string under
				// "selectcustomer" for the caller to parse.
				returnIntent.putExtra("selectcustomer",json1.optJSONObject(arg2).toString());
				setResult(Activity.RESULT_OK, returnIntent);        
				finish();
				
			}
			
		});
		
	}

	/**
	 * Bound from the layout as a click handler; it closes without setting a result, so the caller
	 * receives the default canceled result.
	 */
	public void Back(View view) {
		finish();
	}
	
	/**
	 * Shows a dismissable message dialog; the OK handler is empty because pressing the button
	 * already closes the dialog.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this)
				.setMessage(mymessage)
				.setTitle(title)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reports a screen view every time the activity comes to the foreground, not only on first
		// creation.
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	private class ImageDownload extends AsyncTask<String, String, String> {

		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Customer_list.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// Not cancelable, so the user cannot tap the still empty list while the request is
			// running.
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				
				// A blocking network call, which is allowed here because doInBackground runs off
				// the main thread.
				String response3=httpclass.httpclass(Customer_list.this, jsonobj1.toString(), token, key , EMPLOYEE_SERVICE_URI);
				System.out.println(response3);
				
				try {
		            
	                // Reads only the first JSON value to tell an object reply from an array reply;
	                // a string, number or other value falls to the else branch and counts as a
	                // failure.
	                Object jsonss = new JSONTokener(response3).nextValue();
	                
	                if (jsonss instanceof JSONObject) {
	                	jsonObject = new JSONObject(response3);
						status = jsonObject.getString("status").toString();
	            		
	                }else if (jsonss instanceof JSONArray) {
	                	
	                	
	                	json1 = new JSONArray(response3);
						
						Log.w("TAG", "Json value :" + json1);
						
						
						for (int a = 0; a < json1.length(); a++) {
							jsonObject = json1.getJSONObject(a);
							
							// A missing key throws, and the whole load is then reported as failed.
							// For example, firstname "A" and lastname "B" give the entry "A B".
							String f1 = jsonObject.getString("firstname").toString();
							String f2 = jsonObject.getString("lastname").toString();
							String f3=f1+" "+f2;
							customerNames.add(f3);
							
						}
						System.out.println("hiii "+customerList);
					Log.w("Testing", "Values1=" + jsonObject);
	                } else {
	                	return "Exception";
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                return "Exception";
	            }
				
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception";
			}
			// null means success to onPostExecute; any non-null value triggers the error dialog.
			return null;
		}
		
		

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			
			// Even after a failure the adapter is still attached below, showing whatever names
			// were collected before the error.
			if (exceptionMessage != null) {
				alertbox("CRM", "Unable to load customers. Please try again.");
			}
			
			if (status.equals("no data")) {
				nodata.setVisibility(View.VISIBLE);
			}
			
			myAdapter = new ArrayAdapter<String>(Customer_list.this, R.layout.listview, R.id.fistname,customerNames);
			listView.setAdapter(myAdapter);
			
		}

	}
}
