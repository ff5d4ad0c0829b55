/*
 * Collects an e-mail address, an optional CC, a subject and a body for a contract, then posts them
 * to the sendemailterms service with session credentials and the contract identifiers from the
 * launching intent. onCreate loads the session values and the Contracts colour from the stored
 * colorfeatures JSON, and backgroungcolor themes the header and background. Send checks the
 * address and subject before starting ImageDownload, which shows a blocking progress dialog and
 * posts the JSON on a background thread. The task stores the reply status in the shared status
 * field, and on the UI thread it either returns to the contracts list or reports failure. onResume
 * reports a screen view to the analytics tracker.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class sendemail extends FragmentActivity {
	/**
	 * Fetched from the application in onCreate and used in onResume; onCreate always runs before
	 * onResume, so it is set by then.
	 */
	private Tracker mTracker;
	/**
	 * Google analytics *
	 */
	private String name = "Send E-mail Screen";
	private static final String TAG = Inquiry.class.getSimpleName();
	String URL = globalclass.DomainURL;
	/**
	 * Built from the domain URL when the activity is constructed, so a later change to
	 * globalclass.DomainURL does not reach this instance.
	 */
	private String EMPLOYEE_SERVICE_URI = URL
			+"/contract.svc/sendemailterms";
	/**
	 * Key under which the service wraps its reply; doInBackground reads it as a string that itself
	 * holds JSON.
	 */
	private String METHODNAME = "sendemailtermsResult";
	EditText subject,email,cctext,description;
	String vendorid,stafid,permission,clientid,documentnumber,contractid;
	JSONObject statusJson;
	String client = "";
	/**
	 * Starts empty and is replaced only when a reply parses to an object with a status. Any other
	 * outcome keeps the previous value, which cannot be "success", because a success finishes the
	 * activity.
	 */
	String status = "";
	String loginuser,colorfeatures;
	UserSessionManager session;
	String key,token;
	LinearLayout cc;
	RelativeLayout rel, backcolor;
	TextView addcc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendemail);
		// Obtain the shared Tracker instance.
				GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
				mTracker = application.getDefaultTracker();		
		session = new UserSessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		vendorid = user.get("id");
		key = user.get("key");
		token = user.get("token");
		stafid = user.get("sno");
		permission = user.get("permi");
		loginuser = user.get("loginuser");
		// JSON object string keyed by module; only its Contracts entry is used here.
		String colorfea = user.get("colorfeatures");
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		subject=(EditText)findViewById(R.id.subject);
		email=(EditText)findViewById(R.id.email);
		cctext=(EditText)findViewById(R.id.cctext);
		description=(EditText)findViewById(R.id.description);
		addcc = (TextView) findViewById(R.id.addcc);
		cc = (LinearLayout) findViewById(R.id.cc);
		JSONObject jsonobject;
		// If the stored value is not valid JSON or lacks Contracts, the exception is printed and
		// colorfeatures stays unset.
		try {
			jsonobject = new JSONObject(colorfea);
			colorfeatures = jsonobject.getString("Contracts");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The CC row is revealed on demand. Its text is sent as ccmail whether or not the row is
		// shown, and it is empty when untouched.
		addcc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				cc.setVisibility(View.VISIBLE);
			}
		});
		// These three identifiers go into the request unchanged. A missing extra is null, and
		// org.json's put removes the key for a null value, so that field is left out of the
		// payload.
		Intent main=getIntent();
		contractid=main.getStringExtra("contractid");
		documentnumber=main.getStringExtra("documentnumber");
		clientid=main.getStringExtra("clientid");		
		backgroungcolor();//setting backgroud colors
	}
	   /**
	    * Uses the same four colours as the app's other screens, taken from the Contracts entry.
	    * Header and page background are set by separate chains, and any other value leaves both as
	    * the layout defines them.
	    */
	   private void backgroungcolor() {
			  if (colorfeatures.equals("blue")) {
		            rel.setBackground(getResources().getDrawable(
		                    R.drawable.navigationblue));
		        }else if (colorfeatures.equals("orange")) {
		            rel.setBackground(getResources().getDrawable(
		                    R.drawable.navigationorange));
		        }else if (colorfeatures.equals("green")) {
		            rel.setBackground(getResources().getDrawable(
		                    R.drawable.navigationgreen));
		        }else if (colorfeatures.equals("teal")) {
		            rel.setBackground(getResources().getDrawable(
		                    R.drawable.navigationteal));
		        }
		        if (colorfeatures.equals("blue")) {
		            backcolor.setBackground(getResources().getDrawable(
		                    R.drawable.backgroundblue));
		        }else if (colorfeatures.equals("orange")) {
		            backcolor.setBackground(getResources().getDrawable(
		                    R.drawable.backgroundorange));
		        }else if (colorfeatures.equals("green")) {
		            backcolor.setBackground(getResources().getDrawable(
		                    R.drawable.backgroundgreen));
		        }else if (colorfeatures.equals("teal")) {
		            backcolor.setBackground(getResources().getDrawable(
		                    R.drawable.backgroundteal));
		        }
		}
	public void Back(View v) {
		this.finish();
	}
	/**
	 * Validates in order, so an empty address is reported before an empty subject; only non-empty
	 * values for both reach the network task. CC and body are not checked.
	 */
	public void Send(View v) {
		if(email.getText().toString().equals("")){
			alertbox("Message","Enter the Email ID");
		}else if(subject.getText().toString().equals("")){
			alertbox("Message","Enter the Subject");
		} else {
			// The argument is ignored; doInBackground reads the form fields directly.
			new ImageDownload().execute("");
		}
	}
	/**
	 * Dismissible dialog whose OK button only closes it.
	 */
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
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress ;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the form stays blocked until onPostExecute dismisses it.
			progress = new ProgressDialog(sendemail.this);
			progress.setTitle("CRM");
		    progress.setMessage("Loading Please wait ....");
		    progress.setCancelable(false);
			progress.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection conn = null;
			try {
				// The request body is an object whose single JSONdata field holds this payload
				// serialised as a string, so the payload is encoded twice; e.g. a subject of Hi
				// ends up as {"JSONdata":"{\"subject\":\"Hi\",...}"}.
				JSONObject postdata = new JSONObject();
				postdata.put("venid", vendorid);
				postdata.put("staffid", stafid);
				postdata.put("emailid", email.getText().toString());
				postdata.put("ccmail", cctext.getText().toString());
				postdata.put("content", description.getText().toString());
				postdata.put("subject", subject.getText().toString());
				postdata.put("contractid", contractid);
				// Sent as the fixed value yes on every request.
				postdata.put("attchment", "yes");
				postdata.put("documentnumber", documentnumber);
				postdata.put("clientid", clientid);
				JSONObject crudentials = new JSONObject();
				crudentials.put("JSONdata", postdata.toString());
				// Making HTTP request
				URL url = new URL(EMPLOYEE_SERVICE_URI);
				// 1. create HttpURLConnection
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-type", "application/json");
				// The session token travels as a bearer credential in the Authorization header.
				conn.setRequestProperty("Authorization", "bearer " + token);

				// 3. add JSON content to POST request body
				DataOutputStream os = new DataOutputStream(
						conn.getOutputStream());
				os.write(crudentials.toString().getBytes("UTF-8"));
				os.flush();
				os.close();
				Log.e("TAG", "The Value od Post is=" + crudentials.toString());
				// The code is only logged. For an error status, HttpURLConnection's getInputStream
				// throws, the outer catch absorbs it, and status stays unchanged.
				int responseCode = conn.getResponseCode();
				Log.w("Testing", "responsecode= " + responseCode);
				String text = "";
				Scanner sc;
				sc = new Scanner(conn.getInputStream());
				// Lines are joined without separators, which does not affect JSON parsing.
				while (sc.hasNextLine()) {
					text += sc.nextLine();
				}
				sc.close();
				try {
					JSONObject json = new JSONObject(text);
					Log.w("Testing", "URL Responce1=" + json.toString());
					String jsonresponse = json.getString(METHODNAME);
		
					// The inner value may be an object or an array; only an object is inspected,
					// so an array leaves status as it was.
					Object json1 = new JSONTokener(jsonresponse).nextValue();
					if (json1 instanceof JSONObject) {
						statusJson = new JSONObject(jsonresponse);
						status = statusJson.getString("status")
								.toString();
					} else if (json1 instanceof JSONArray) {
					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including exceptions, so the connection is released either
				// way.
				if (conn != null) {
					conn.disconnect();
				}
			}
			// The result is unused; the outcome reaches onPostExecute through the status field.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			progress.dismiss();
		    // On success it opens the contracts list and finishes, so going back from there does
		    // not return to this form.
		    if(status.equals("success")){
		    	  Toast.makeText(getApplicationContext()," Send Mail success.",Toast.LENGTH_SHORT).show();
		    	  Intent main=new Intent(sendemail.this,contracts.class);
		    	  startActivity(main);
		    	  finish();
		    } else {
		    	  Toast.makeText(getApplicationContext()," Send Mail failed.",Toast.LENGTH_SHORT).show();
		    }
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from other screens, so one visit can be counted
		// more than once.
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}
}
