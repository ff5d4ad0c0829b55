/*
 * Edits a booking; opened from Booking and Recent_inquiry with the booking's JSON under "det" (as
 * /bookings/selectbooking gives it). Shows its fields, posts them with its bookingid to
 * /bookings/updatebooking and on "success" goes back to the Booking list. Opened from recent
 * activity (Recent_inquiry.Recentmenu "Booking") it only shows the booking, as Editinquiry does.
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
 * Screen state lives in fields: onCreate reads the session and the "det" JSON, save validates the
 * form, ImageDownload posts it, and onPostExecute picks where to go from the returned status.
 */
public class EditBooking extends FragmentActivity {

	RelativeLayout rel,backcolor;
	TextView save,titles;
	EditText first, last, email, phone, address, city, state, country, zipcode, description;
	UserSessionManager session;
	String colorfeatures,key,token,stafid,str2;
	JSONObject obj;
	/**
	 * Read once when the activity object is built, before onCreate runs, so a later change to
	 * Recent_inquiry.Recentmenu does not affect this screen.
	 */
	String menupermission = Recent_inquiry.Recentmenu;
	String URL = globalclass.DomainURL;
	/**
	 * The full update address is fixed at construction from globalclass.DomainURL.
	 */
	private String EMPLOYEE_SERVICE_URI = URL +"/bookings/updatebooking";
	private Tracker mTracker;
	private String name = "Edit Booking Screen";
	private static final String TAG = EditBooking.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_booking);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());
		// key and token are passed to httpclass along with the request body; sno is sent as
		// "updatedby".
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		stafid = session.getUserDetails().get("sno");
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel=(RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout) findViewById(R.id.backcolor);
		try {
			// The session's colorfeatures value is a JSON object with one colour per screen; this
			// screen uses its "Bookings" entry.
			colorfeatures = new JSONObject(colorfea).getString("Bookings");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		save = (TextView) findViewById(R.id.save);
		titles = (TextView) findViewById(R.id.titles);
		titles.setText("Edit Booking");
		first = (EditText) findViewById(R.id.first);
		last = (EditText) findViewById(R.id.last);
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		address = (EditText) findViewById(R.id.address);
		city = (EditText) findViewById(R.id.city);
		state = (EditText) findViewById(R.id.state);
		country = (EditText) findViewById(R.id.country);
		zipcode = (EditText) findViewById(R.id.zipcode);
		description = (EditText) findViewById(R.id.description);
		try {
			// obj stays a field because ImageDownload takes the bookingid from it; getString
			// throws on the first absent key, so the fields after that key stay empty.
			obj = new JSONObject(getIntent().getStringExtra("det"));
			first.setText(obj.getString("firstname"));
			last.setText(obj.getString("lastname"));
			email.setText(obj.getString("emailid"));
			phone.setText(obj.getString("phoneno"));
			address.setText(obj.getString("address"));
			city.setText(obj.getString("city"));
			state.setText(obj.getString("state"));
			country.setText(obj.getString("country"));
			zipcode.setText(obj.getString("zipcode"));
			description.setText(obj.getString("description"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		menuoptions();
		backgroungcolor();
	}

	private void menuoptions() {
		// "Booking" means the screen was opened from recent activity. Save is hidden so the
		// booking is view-only, and Recentmenu is cleared so an edit screen opened later from
		// elsewhere keeps its save button.
		if (menupermission.equals("Booking")) {
			save.setVisibility(View.INVISIBLE);
			Recent_inquiry.Recentmenu = "";
		}
	}

	private void backgroungcolor() {
		// Only blue, orange, green and teal change the title bar and page backgrounds; any other
		// value leaves the layout's own.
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

	public void Back(View v) {
		finish();
	}

	/**
	 * Checks run in order and stop at the first failure, which shows a message and focuses that
	 * field. Only the two names and the email are required. For example, first "Ann" with an empty
	 * last name reports the last name, whatever the email holds.
	 */
	public void save(View v) {
		if (first.getText().toString().equals("")) {
			alertbox("Message", "enter the First Name");
			first.requestFocus();
		} else if (last.getText().toString().equals("")) {
			alertbox("Message", "enter the Last Name");
			last.requestFocus();
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
			alertbox("Message", "enter the valid email id");
			email.requestFocus();
		} else {
			// The string argument is not read by the task.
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
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
	}

	/**
	 * The request body is built in onPreExecute, on the UI thread, because it reads the EditTexts;
	 * only the network call runs in doInBackground.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		JSONObject jsonobj1 = new JSONObject();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(EditBooking.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
			try {
				// The id comes from the loaded booking, not from the form, so the edit is posted
				// against the booking that was opened.
				jsonobj1.put("bookingid", obj.getString("bookingid"));
				jsonobj1.put("updatedby", stafid);
				jsonobj1.put("firstname", first.getText().toString());
				jsonobj1.put("lastname", last.getText().toString());
				jsonobj1.put("emailid", email.getText().toString());
				jsonobj1.put("phoneno", phone.getText().toString());
				jsonobj1.put("address", address.getText().toString());
				jsonobj1.put("city", city.getText().toString());
				jsonobj1.put("state", state.getText().toString());
				jsonobj1.put("country", country.getText().toString());
				jsonobj1.put("zipcode", zipcode.getText().toString());
				jsonobj1.put("description", description.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String response = httpclass.httpclass(EditBooking.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response);
				// The status goes into a field for onPostExecute; a reply that is not JSON or has
				// no "status" throws and ends as "Exception".
				str2 = new JSONObject(response).getString("status");
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception";
			}
			// null tells onPostExecute that the call completed and str2 holds the server's status.
			return null;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			// Dismissed before any branch, so the dialog closes on every outcome.
			progress.dismiss();
			if("Exception".equals(res)){
				alertbox("Message", "Edit Booking failed, please try again");
				return;
			}
			// On "success" the Booking list is started fresh and this screen finishes. "data
			// missing" shows a message, and any other status leaves the form open with no message.
			if("success".equals(str2)){
				Toast.makeText(getApplicationContext(),"Edit Booking Success",Toast.LENGTH_SHORT).show();
				Intent main = new Intent(EditBooking.this, Booking.class);
				startActivity(main);
				finish();
			}
			if("data missing".equals(str2)){
				alertbox("Message", "Data missing");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so a screen view is sent again whenever the user comes back here.
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
