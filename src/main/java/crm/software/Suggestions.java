/*
 * Collects a name, email address, phone number and feedback message, checks that none is empty and
 * that a network is up, then posts them as JSON to the server's feedback endpoint and shows the
 * outcome in a dialog. Credentials, vendor/client ids and the theme colour are read from the user
 * session when the screen is created. save() copies the field text into the name1…feedback1
 * snapshots before starting the background task, which reads those snapshots. The shared status
 * field is cleared when the task starts, set from the server reply in the background, and read
 * afterwards to pick the success or error message.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;

public class Suggestions extends FragmentActivity {
	
	EditText names,addre,phones,feedback;
	RelativeLayout rel,backcolor;
	String vendorid,clientid,color,APPLICATION_NAME,VERSION_NAME_APP;

	String key, token;
	UserSessionManager session;
	/**
	 * Starts as an empty string rather than null, so the equals check in onPostExecute is safe
	 * even when no reply was parsed.
	 */
	String status = "";
	String URL = globalclass.DomainURL;

	/**
	 * Built once at field initialisation from the global domain, so it follows whatever DomainURL
	 * holds when the activity is constructed.
	 */
	private String EMPLOYEE_SERVICE_URI = URL + "/service/feedback";

	/**
	 * Snapshots of the four inputs taken by save(); the background task reads these instead of
	 * touching the views off the UI thread.
	 */
	String name1, addre1, phones1, feedback1;

	 private Tracker mTracker;

	private String name = "Suggestions Screen";
	private static final String TAG = Suggestions.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestions);

		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		session = new UserSessionManager(getApplicationContext());

		// Key and token are passed with every request as the call's credentials; vendor and client
		// ids go into the request body.
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		vendorid = session.getUserDetails().get("id");
		clientid = session.getUserDetails().get("clientid");
		color=session.getUserDetails().get("color");
		
		names=(EditText)findViewById(R.id.name);
		addre=(EditText)findViewById(R.id.addre);
		phones=(EditText)findViewById(R.id.phones);
		feedback=(EditText)findViewById(R.id.feedback);
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		
		// Sent as the "version" and "appname" fields of every feedback post.
		VERSION_NAME_APP="22.0";
		APPLICATION_NAME="crm.software";
		
		backgroungcolor();
		
	}

	/**
	 * Chooses header and page backgrounds from the session colour; any value other than blue,
	 * orange, green or teal leaves both layouts unchanged, and the colour must not be null because
	 * equals is called on it.
	 */
	private void backgroungcolor() {

		if (color.equals("blue")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationblue));
		} else if (color.equals("orange")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationorange));
		} else if (color.equals("green")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationgreen));
		} else if (color.equals("teal")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationteal));
		}
		
		if (color.equals("blue")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundblue));
		} else if (color.equals("orange")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundorange));
		} else if (color.equals("green")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundgreen));
		} else if (color.equals("teal")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundteal));
		}

	}
	public void Back(View v) {
		finish();
	}

	/**
	 * getActiveNetworkInfo returns null when no network exists, so both checks are needed before
	 * save() is allowed to run.
	 */
	public void submit(View v) {

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			save();
		} else {
			alertbox("Message", "No internet Connection");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_suggestions, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fields are checked in order (name, email, phone, feedback) and only the first empty one is
	 * reported and focused; e.g. a filled name with an empty email shows "enter the email address"
	 * and sends nothing. A field holding only spaces counts as filled.
	 */
	private void save() {

		name1 = names.getText().toString();
		addre1 = addre.getText().toString();
		phones1 = phones.getText().toString();
		feedback1 = feedback.getText().toString();

		if (names.getText().toString().equals("")) {
			alertbox("Message", "enter the Name");
			names.requestFocus();
		} else if (addre.getText().toString().equals("")) {
			alertbox("Message", "enter the email address");
			addre.requestFocus();
		} else if (phones.getText().toString().equals("")) {
			alertbox("Message", "enter the Phone Number");
			phones.requestFocus();
		} else if (feedback.getText().toString().equals("")) {
			alertbox("Message", "enter your feedback");
			feedback.requestFocus();
		} else {
			// The task only starts once all four fields are non-empty.
			new ImageDownload().execute("");
		}
	}

	protected void alertbox(String title, String mymessage) {
		// The OK button's listener does nothing, so the dialog simply closes.
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title)
				.setCancelable(true).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	// Async Task here .............................

		private class ImageDownload extends AsyncTask<String, String, String> {
			ProgressDialog progress;

			@SuppressWarnings("deprecation")
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Cleared so a success from an earlier submission cannot be shown for this one.
				status = "";
				progress = new ProgressDialog(Suggestions.this);
				progress.setTitle("CRM");
				progress.setMessage("Loading Please wait ....");
				// Not cancelable, so the user cannot interact until onPostExecute dismisses it.
				progress.setCancelable(false);
				progress.show();
			}

			@Override
			protected String doInBackground(String... params) {
				JSONObject jsonobj1 = null;
				String strResponse = null;
				try {
					jsonobj1 = new JSONObject();
					jsonobj1.put("venid", vendorid);
					jsonobj1.put("clientid",clientid);
					jsonobj1.put("emailid", addre1);
					jsonobj1.put("name", name1);
					jsonobj1.put("phone", phones1);
					jsonobj1.put("message", feedback1);
					jsonobj1.put("platform","android");
					jsonobj1.put("version",VERSION_NAME_APP);
					jsonobj1.put("appname",APPLICATION_NAME);

					// The reply is expected to be a JSON object with a "status" key; a missing key
					// or non-object reply throws and is caught below.
					String response3 = httpclass.httpclass(Suggestions.this,
							jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
					System.out.println(response3);
					JSONObject obj = new JSONObject(response3);
					status = obj.getString("status");

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure leaves status at "", which makes onPostExecute show the error
					// message; the returned string itself is not inspected.
					strResponse = "Exception";
				}
				return strResponse;
			}

			@Override
			protected void onPostExecute(String exceptionMessage) {
				super.onPostExecute(exceptionMessage);
				progress.dismiss();
				// Only the exact value "success" counts; any other status, including a missing
				// one, shows the error dialog.
				if (status.equals("success")) {
					alertbox("Message", "Thankyou your feedback");
				} else 
				{
					alertbox("Message", "Error!!!");
				}
			       }
		     }
}
