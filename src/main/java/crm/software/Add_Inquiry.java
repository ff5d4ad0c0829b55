/*
 * Adds an inquiry of the business; opened from Inquiry, activeinquiry and archiveinquiry. Takes the
 * fields Editinquiry edits (on the same layout, whose move options stay hidden), posts them with the
 * session's venid and staffid to /inquiries/addinquiries, and on "success" goes back to mainInquiry.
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
 * Activity: save checks connectivity, reads and checks every form field, then ImageDownload posts
 * the inquiry and reacts to the status in the reply.
 */
public class Add_Inquiry extends FragmentActivity {

	RelativeLayout rel,backcolor;
	TextView save,titles;
	EditText first, last, email, phone, city, state, description, address, zipcode, country;
	UserSessionManager session;
	/**
	 * str2 receives the reply's "status" on the background thread; onPostExecute reads it.
	 */
	String colorfeatures,key,token,vendorid,stafid,str2;
	/**
	 * Snapshot of the form text taken in save(); the background task reads these strings instead
	 * of the views.
	 */
	String firstname, lastname, emailid, phoneno, citys, states, descri, addres, zipcod, count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add__inquiry);

		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel=(RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout) findViewById(R.id.backcolor);

		// Any failure reading the "Inquiry" entry, whether the colour setting is missing or
		// unparsable, falls back to an empty name. backgroungcolor then matches no theme and keeps
		// the layout's drawables.
		try {
			JSONObject obj=new JSONObject(colorfea);
			colorfeatures=obj.getString("Inquiry");
		} catch (Exception e) {
			e.printStackTrace();
			colorfeatures = "";
		}

		save = (TextView) findViewById(R.id.save);
		titles = (TextView) findViewById(R.id.titles);
		titles.setText("Add Inquiry");

		// Form fields are looked up here so save() can read them; the theme uses rel and backcolor
		// found above.
		findid();
		backgroungcolor();
	}

	/**
	 * Known theme names set the navigation drawable on rel and then the background drawable on
	 * backcolor. Any other name, including the "" fallback, changes neither.
	 */
	private void backgroungcolor() {
		if(colorfeatures.equals("blue")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));}
		else if(colorfeatures.equals("orange")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));}
		else if(colorfeatures.equals("green")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));}
		else if(colorfeatures.equals("teal")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));}

		if(colorfeatures.equals("blue")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));}
		else if(colorfeatures.equals("orange")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));}
		else if(colorfeatures.equals("green")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));}
		else if(colorfeatures.equals("teal")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));}
	}

	private void findid() {
		first = (EditText) findViewById(R.id.first);
		last = (EditText) findViewById(R.id.last);
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		city = (EditText) findViewById(R.id.city);
		state = (EditText) findViewById(R.id.state);
		description = (EditText) findViewById(R.id.description);
		address = (EditText) findViewById(R.id.address);
		country = (EditText) findViewById(R.id.country);
		zipcode = (EditText) findViewById(R.id.zipcode);
	}

	public void Back(View v) {
		finish();
	}

	/**
	 * Called from the layout's onClick. The form is only read and checked when ConnectivityManager
	 * reports an active, connected network. Otherwise an alert is shown and nothing else happens.
	 */
	public void save(View v) {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			save();
		} else {
			alertbox("Message", "No internet Connection");
		}
	}

	/**
	 * Copies every field into the snapshot strings, then checks them in a fixed order: first and
	 * last name, email format, phone, city, state, description, address, country and zipcode. It
	 * stops at the first problem with an alert and focus on that field, so all ten must be filled,
	 * with a valid email, before the task runs.
	 */
	private void save() {
		firstname = first.getText().toString();
		lastname = last.getText().toString();
		emailid = email.getText().toString();
		phoneno = phone.getText().toString();
		citys = city.getText().toString();
		states = state.getText().toString();
		descri = description.getText().toString();
		addres = address.getText().toString();
		count = country.getText().toString();
		zipcod = zipcode.getText().toString();

		if (firstname.equals("")) {
			alertbox("Message", "enter the First Name");
			first.requestFocus();
		} else if (lastname.equals("")) {
			alertbox("Message", "enter the Last Name");
			last.requestFocus();
		} else if (!isValidEmail(emailid)) {
			alertbox("Message", "enter the valid email id");
			email.requestFocus();
		} else if (phoneno.equals("")) {
			alertbox("Message", "enter the Phone Number");
			phone.requestFocus();
		} else if (citys.equals("")) {
			alertbox("Message", "enter the City");
			city.requestFocus();
		} else if (states.equals("")) {
			alertbox("Message", "enter the State");
			state.requestFocus();
		} else if (descri.equals("")) {
			alertbox("Message", "enter the Description");
			description.requestFocus();
		} else if (addres.equals("")) {
			alertbox("Message", "enter the Address");
			address.requestFocus();
		} else if (count.equals("")) {
			alertbox("Message", "enter the Country");
			country.requestFocus();
		} else if (zipcod.equals("")) {
			alertbox("Message", "enter the Zipcode");
			zipcode.requestFocus();
		} else {
			new ImageDownload().execute("");
		}
	}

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

	/**
	 * Returns false for null; otherwise it returns whether the text matches
	 * Patterns.EMAIL_ADDRESS.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * Although declared after the methods, these are still set by the field initialisers when the
	 * object is constructed, before onCreate runs.
	 */
	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL +"/inquiries/addinquiries";

	private class ImageDownload extends AsyncTask<String, String, String> {

		ProgressDialog progress;

		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Add_Inquiry.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		/**
		 * Builds the body from the snapshot strings. "active" is "1" and customerid and clientid
		 * are empty strings. Any exception while building, sending or parsing the reply makes the
		 * result "Exception"; otherwise the result is null.
		 */
		protected String doInBackground(String... params) {
			String strResponse = null;
			try {
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("description", descri);
				jsonobj1.put("state", states);
				jsonobj1.put("lastname", lastname);
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("firstname", firstname);
				jsonobj1.put("zipcode", zipcod);
				jsonobj1.put("address", addres);
				jsonobj1.put("city", citys);
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("phoneno", phoneno);
				jsonobj1.put("emailid", emailid);
				jsonobj1.put("country", count);
				jsonobj1.put("updatedby", stafid);
				jsonobj1.put("active", "1");
				jsonobj1.put("customerid", "");
				jsonobj1.put("clientid", "");

				// Sends the body with token and key; the reply must be a JSON object with a
				// "status" key or the catch runs.
				String response = httpclass.httpclass(Add_Inquiry.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
				System.out.println(response);
				JSONObject str=new JSONObject(response);
				str2=str.getString("status");
				Log.w("Testing", "Values1=" + str);
			} catch (Exception e2) {
				e2.printStackTrace();
				strResponse = "Exception";
			}
			return strResponse;
		}

		/**
		 * A failure shows an alert and returns. "success" starts mainInquiry and finishes this
		 * screen, "data missing" shows an alert, and any other status only closes the progress
		 * dialog.
		 */
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			progress.dismiss();
			if("Exception".equals(res)){
				alertbox("Message", "Unable to add the Inquiry");
				return;
			}
			if("success".equals(str2)){
				Toast.makeText(getApplicationContext(),"Add Inquiry Success",Toast.LENGTH_SHORT).show();
				Intent main = new Intent(Add_Inquiry.this, mainInquiry.class);
				startActivity(main);
				finish();
			}
			if("data missing".equals(str2)){
				alertbox("Message", "Data missing");
			}
		}
	}

	/**
	 * Tracker and screen name used by onResume; set in onCreate before the first onResume.
	 */
	private Tracker mTracker;
	private String name = "Add Inquiry Screen";

	/**
	 * Sends a screen view to analytics each time the screen comes to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	private static final String TAG = Add_Inquiry.class.getSimpleName();
}
