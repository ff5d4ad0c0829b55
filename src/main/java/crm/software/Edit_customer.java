/*
 * Edits a customer of the business; opened from a row of Customer and from Recent_inquiry's
 * customer activity, each sending the customer's record as JSON in the "det" extra (the record
 * /customer/getcustomer lists). It uses Add_customer's layout without the password. save checks
 * the fields as Add_customer does and runs ImageDownload, which posts them with the record's
 * clientid and venid to /customer/updatecustomer; on "success" it reopens Customer. Opened from
 * recent activity (Recentmenu "Customer") the record is shown only, without save.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields carry state between steps: findid loads the record and its ids, save checks the
 * connection and the form, and ImageDownload posts the form and reads the status into str2.
 */
public class Edit_customer extends FragmentActivity {

	EditText first, last, email, passwords, phone, address, city, state, country, zipcode;
	RelativeLayout rel, backcolor;
	TextView save, titles;
	UserSessionManager session;
	String det, vendorid, clientid, key, token, colorfeatures;
	String str2;
	/**
	 * Captured at construction, before onCreate runs, from the static Recent_inquiry.Recentmenu.
	 */
	String menupermission = Recent_inquiry.Recentmenu;
	private Tracker mTracker;
	private String name = "Edit Customer Screen";
	private static final String TAG = Edit_customer.class.getSimpleName();
	String URL = globalclass.DomainURL;
	/**
	 * The endpoint is fixed when the activity is built, from globalclass.DomainURL.
	 */
	private String EMPLOYEE_SERVICE_URI = URL + "/customer/updatecustomer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_customer);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());
		// key and token from the session go with the request in httpclass.
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		try {
			// Picks this screen's colour from the session's per-screen colour JSON, under
			// "Customer".
			colorfeatures = new JSONObject(colorfea).getString("Customer");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		titles = (TextView) findViewById(R.id.titles);
		titles.setText("Edit Customer");
		save = (TextView) findViewById(R.id.save);
		findid();
		// Runs after save has been found, so it can hide it.
		menuoptions();
		backgroungcolor();
	}

	private void backgroungcolor() {
		// Only the four named colours replace the backgrounds; any other value keeps the layout's.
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

	private void menuoptions() {
		// "Customer" marks an opening from recent activity. Save is hidden so the record is
		// view-only, and Recentmenu is reset so later edit screens keep save.
		if (menupermission.equals("Customer")) {
			save.setVisibility(View.INVISIBLE);
			Recent_inquiry.Recentmenu = "";
		}
	}

	private void findid() {
		first = (EditText) findViewById(R.id.first);
		last = (EditText) findViewById(R.id.last);
		email = (EditText) findViewById(R.id.email);
		passwords = (EditText) findViewById(R.id.passwords);
		// The shared add_customer layout has a password field, but no password is sent when
		// editing, so the field is removed from the layout flow.
		passwords.setVisibility(View.GONE);
		phone = (EditText) findViewById(R.id.phone);
		address = (EditText) findViewById(R.id.address);
		city = (EditText) findViewById(R.id.city);
		state = (EditText) findViewById(R.id.state);
		country = (EditText) findViewById(R.id.country);
		zipcode = (EditText) findViewById(R.id.zipcode);
		det = getIntent().getStringExtra("det");
		try {
			// getString throws on the first absent key and the catch skips the rest. A record
			// without "clientid", for example, leaves clientid, vendorid and the address fields
			// after it unset.
			JSONObject obj = new JSONObject(det);
			first.setText(obj.getString("firstname"));
			last.setText(obj.getString("lastname"));
			email.setText(obj.getString("emailid"));
			phone.setText(obj.getString("phoneno"));
			// clientid and venid are never shown; they are kept to identify the record in the
			// update body.
			clientid = obj.getString("clientid");
			vendorid = obj.getString("venid");
			address.setText(obj.getString("address"));
			city.setText(obj.getString("city"));
			state.setText(obj.getString("state"));
			country.setText(obj.getString("country"));
			zipcode.setText(obj.getString("zipcode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void Back(View v) {
		finish();
	}

	public void save(View v) {
		// Connectivity is checked first, so with no active network no field is validated and
		// nothing is sent.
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
		} else if (phone.getText().toString().equals("")) {
			alertbox("Message", "Enter the Mobile Number");
			phone.requestFocus();
		} else {
			new ImageDownload().execute("");
		}
	}

	/**
	 * null counts as invalid; otherwise the whole text must match Patterns.EMAIL_ADDRESS. Being
	 * static, it needs no activity instance.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * Shows a cancellable dialog whose OK button only closes it.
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

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the screen sends another screen view.
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Posts the edited customer. The task's result is null for a parsed reply or "Exception" on
	 * failure, and the status itself travels in str2.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {

		ProgressDialog progress;

		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Edit_customer.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		protected String doInBackground(String... params) {
			// Stays null unless something throws; onPostExecute reads null as a completed call.
			String strResponse = null;
			try {
				JSONObject jsonobj1 = new JSONObject();
				// clientid and venid from the loaded record tie the update to that customer; no
				// password is part of the body.
				jsonobj1.put("clientid", clientid);
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("firstname", first.getText().toString());
				jsonobj1.put("lastname", last.getText().toString());
				jsonobj1.put("emailid", email.getText().toString());
				jsonobj1.put("phoneno", phone.getText().toString());
				jsonobj1.put("address", address.getText().toString());
				jsonobj1.put("city", city.getText().toString());
				jsonobj1.put("state", state.getText().toString());
				jsonobj1.put("country", country.getText().toString());
				jsonobj1.put("zipcode", zipcode.getText().toString());
				String response = httpclass.httpclass(Edit_customer.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response);
				JSONObject str = new JSONObject(response);
				// Read in onPostExecute after the task ends; a reply that is not JSON or has no
				// "status" lands in the catch.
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
			// Dismissed before the checks, so every outcome closes the dialog.
			progress.dismiss();
			if ("Exception".equals(res)) {
				alertbox("Message", "Unable to update the customer, please try again");
				return;
			}
			// "success" reopens Customer and finishes this screen, and "already exists" and "data
			// missing" show messages. Any other status leaves the form as it is, with no message.
			if ("success".equals(str2)) {
				Toast.makeText(getApplicationContext(), "Customer has been updated successfully", Toast.LENGTH_SHORT).show();
				Intent main = new Intent(Edit_customer.this, Customer.class);
				startActivity(main);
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
