/*
 * Adds a customer of the business; opened from Customer's add button. save checks the fields in
 * a fixed order (the first empty one gives its message) and runs ImageDownload, which posts them
 * with the business's venid and staffid to /customer/addcustomer. On "success" the customer can
 * sign in as a customer with the e-mail and password given here, and the screen reopens Customer,
 * whose list is loaded in its onCreate.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class Add_customer extends FragmentActivity {

	/**
	 * Holds the form fields and the session values read once in onCreate.
	 */
	EditText first, last, email, passwords, phone, address, city, state, country, zipcode;
	RelativeLayout rel, backcolor;
	UserSessionManager session;
	/**
	 * Filled from UserSessionManager in onCreate; key and token travel with the request to
	 * httpclass, while vendorid and stafid go into the body as venid and staffid.
	 */
	String vendorid, stafid, key, token, colorfeatures;
	/**
	 * Status text from the server's reply, written in doInBackground and read in onPostExecute; it
	 * stays null if the request or the JSON parse fails before it is set.
	 */
	String str2;
	private Tracker mTracker;
	private String name = "Add Customer Screen";
	private static final String TAG = Add_customer.class.getSimpleName();
	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL + "/customer/addcustomer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_customer);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		// The stored colorfeatures value is a JSON object mapping screen names to theme names;
		// this screen uses its "Customer" entry, and on a parse error colorfeatures stays unset.
		try {
			colorfeatures = new JSONObject(colorfea).getString("Customer");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		first = (EditText) findViewById(R.id.first);
		last = (EditText) findViewById(R.id.last);
		email = (EditText) findViewById(R.id.email);
		passwords = (EditText) findViewById(R.id.passwords);
		phone = (EditText) findViewById(R.id.phone);
		address = (EditText) findViewById(R.id.address);
		city = (EditText) findViewById(R.id.city);
		state = (EditText) findViewById(R.id.state);
		country = (EditText) findViewById(R.id.country);
		zipcode = (EditText) findViewById(R.id.zipcode);
		// Runs last because it needs rel, backcolor and colorfeatures already assigned above.
		backgroungcolor();
	}

	/**
	 * Picks the title bar drawable for rel and the page drawable for backcolor from the theme
	 * name; a name other than blue, orange, green or teal leaves both as the layout sets them.
	 */
	private void backgroungcolor() {
		if (colorfeatures.equals("blue")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		} else if (colorfeatures.equals("orange")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		} else if (colorfeatures.equals("green")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		} else if (colorfeatures.equals("teal")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		if (colorfeatures.equals("blue")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		} else if (colorfeatures.equals("orange")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		} else if (colorfeatures.equals("green")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		} else if (colorfeatures.equals("teal")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}

	public void Back(View v) {
		finish();
	}

	/**
	 * Checks run top to bottom and stop at the first failure, so with no network nothing else is
	 * checked. With first name "Ann" and an empty last name, only the last-name message shows,
	 * even if the e-mail is bad too. Address, city, state, country and zip code are optional and
	 * are sent as empty strings.
	 */
	public void save(View v) {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isConnected()) {
			alertbox("Message", "No internet Connection");
		} else if (first.getText().toString().equals("")) {
			alertbox("Message", "Enter the First Name");
			first.requestFocus();
		} else if (last.getText().toString().equals("")) {
			alertbox("Message", "Enter the Last Name");
			last.requestFocus();
		} else if (!isValidEmail(email.getText().toString())) {
			alertbox("Message", "Enter the valid email id");
			email.requestFocus();
		} else if (passwords.getText().toString().equals("")) {
			alertbox("Message", "Enter the Password");
			passwords.requestFocus();
		} else if (phone.getText().toString().equals("")) {
			alertbox("Message", "Enter the Mobile Number");
			phone.requestFocus();
		} else {
			new ImageDownload().execute("");
		}
	}

	/**
	 * Returns false for null; otherwise the whole text must match Android's
	 * Patterns.EMAIL_ADDRESS, so "ann.example.com", with no at-sign, is rejected.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * The OK button's listener does nothing because the dialog closes itself on any button press;
	 * since it is cancelable, back or a tap outside also closes it.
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
						}).show();
	}

	/**
	 * Sends a screen view on every resume, so coming back from another activity records a new
	 * view.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Runs the POST off the main thread; onPreExecute and onPostExecute run on the main thread, so
	 * the progress dialog and alerts are touched only there.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {

		ProgressDialog progress;

		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Add_customer.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// Not cancelable, so the user cannot close it and tap save again while the request is
			// running; only onPostExecute dismisses it.
			progress.setCancelable(false);
			progress.show();
		}

		/**
		 * Returns null when a status was read, and "Exception" on any failure, such as no reply, a
		 * reply that is not JSON, or one without a "status" key.
		 */
		protected String doInBackground(String... params) {
			String strResponse = null;
			try {
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("firstname", first.getText().toString());
				jsonobj1.put("lastname", last.getText().toString());
				jsonobj1.put("emailid", email.getText().toString());
				jsonobj1.put("password", passwords.getText().toString());
				jsonobj1.put("phoneno", phone.getText().toString());
				jsonobj1.put("address", address.getText().toString());
				jsonobj1.put("city", city.getText().toString());
				jsonobj1.put("state", state.getText().toString());
				jsonobj1.put("country", country.getText().toString());
				jsonobj1.put("zipcode", zipcode.getText().toString());
				String response = httpclass.httpclass(Add_customer.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response);
				JSONObject str = new JSONObject(response);
				str2 = str.getString("status");
				Log.w("Testing", "Values1=" + str);
			} catch (Exception e2) {
				e2.printStackTrace();
				strResponse = "Exception";
			}
			return strResponse;
		}

		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			progress.dismiss();
			if ("Exception".equals(res)) {
				alertbox("Message", "Unable to add the customer. Please try again");
				return;
			}
			// The literal comes first, so a null str2 gives false rather than an exception. A
			// status other than the three matched here shows nothing and leaves the form filled.
			if ("success".equals(str2)) {
				Toast.makeText(getApplicationContext(), "Customer has been added successfully", Toast.LENGTH_SHORT).show();
				Intent main = new Intent(Add_customer.this, Customer.class);
				startActivity(main);
				// finish removes this form from the back stack, so pressing back from Customer
				// does not return to it.
				finish();
			}
			if ("already exists".equals(str2)) {
				alertbox("Message", "Customer already exists");
			}
			if ("data missing".equals(str2)) {
				alertbox("Message", "Data missing");
			}
		}
	}
}
