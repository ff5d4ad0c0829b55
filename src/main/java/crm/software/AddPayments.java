/*
 * Records a payment; opened from Payments (its add button). The user picks one of the invoices
 * still due (/payments/getdatadue, as the Payments list loads them), the amount (the amount due to
 * start with), how it was paid, the date and a description; save posts them, in the fields of the
 * payment records (as Paymentdetails sends them), to /invoice/updateinvoice and goes back to
 * Payments.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Activity that loads the due invoices when it opens and fills the invoices spinner with them.
 * Choosing an invoice fills the amount. save builds output_object from the selected invoice and
 * the form, then posts it with ImageDownload1.
 */
public class AddPayments extends FragmentActivity {

	private static final String TAG = AddPayments.class.getSimpleName();
	private Tracker mTracker;
	private String name = "AddPayments Screen";
	/**
	 * status is shared by both tasks. ImageDownload sets it when the load reply is an object (such
	 * as "no data"), and ImageDownload1 sets it from the save reply. It starts as "" so the equals
	 * call in the load's onPostExecute has a value when no object reply arrived.
	 */
	String vendorid, stafid, permission, clientid, loginuser, key, token, colorfeatures, status = "";
	UserSessionManager session;
	RelativeLayout rel, backcolor, nodata;
	Spinner invoices;
	EditText amount, paymentby, paymentdate, description;
	/**
	 * Due invoices in the order the server returned them. Its indexes match invoiceNames and
	 * therefore the spinner positions. It stays null when the reply is an object rather than an
	 * array.
	 */
	JSONArray json1;
	JSONObject output_object;
	/**
	 * Spinner labels in the form "firstname lastname - invoiceid : amount". For example, firstname
	 * "A", lastname "B", invoiceid "7" and amount "150" give "A B - 7 : 150".
	 */
	ArrayList<String> invoiceNames = new ArrayList<String>();
	/**
	 * Choices offered by the paymentby dialog; the chosen text is sent as it is.
	 */
	String[] types = { "Cash", "Check", "Bank Transfer", "Other" };
	String URL = globalclass.DomainURL;
	/**
	 * The first endpoint lists the invoices with an amount due; the second takes the payment
	 * record for one invoice.
	 */
	private String EMPLOYEE_SERVICE_URI = URL + "/payments/getdatadue";
	private String EMPLOYEE_SERVICE_URI1 = URL + "/invoice/updateinvoice";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_payments);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		session = new UserSessionManager(getApplicationContext());
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		clientid = session.getUserDetails().get("clientid");
		loginuser = session.getUserDetails().get("loginuser");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		try {
			colorfeatures = new JSONObject(colorfea).getString("Payments");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		invoices = (Spinner) findViewById(R.id.invoices);
		amount = (EditText) findViewById(R.id.amount);
		paymentby = (EditText) findViewById(R.id.paymentby);
		paymentdate = (EditText) findViewById(R.id.paymentdate);
		description = (EditText) findViewById(R.id.description);
		// The date field starts as today in dd-MM-yyyy, with day and month padded to two digits.
		// save sends this text unchanged as duedate.
		paymentdate.setText(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
		backgroungcolor();

		// paymentby is filled through this dialog: picking item which copies types[which] into the
		// field.
		paymentby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddPayments.this);
				alertDialog.setTitle("Payment By");
				alertDialog.setItems(types, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						paymentby.setText(types[which]);
					}
				});
				alertDialog.show();
			}
		});
		// Selecting position p copies the "amount" of json1's p-th invoice into the amount field,
		// so the amount starts at what is due and can then be edited. This listener only fires
		// once the adapter exists, which is set after json1 has been filled.
		invoices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				amount.setText(json1.optJSONObject(position).optString("amount"));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Loading starts at once so the spinner is filled before the user saves.
		new ImageDownload().execute("");
	}

	/**
	 * Each known theme name sets the matching navigation drawable on rel and background drawable
	 * on backcolor together. Other names leave both unchanged.
	 */
	private void backgroungcolor() {
		if (colorfeatures.equals("blue")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		} else if (colorfeatures.equals("orange")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		} else if (colorfeatures.equals("green")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		} else if (colorfeatures.equals("teal")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}

	/**
	 * Checks, in order, that invoices were loaded, that the amount is not empty and that a payment
	 * type was chosen. The record then takes the name, phone, email and invoiceid from the invoice
	 * at the spinner's selected position. The amount, date (as duedate) and description come from
	 * the form, and the ids and permission from the session.
	 */
	public void save(View v) {
		if (json1 == null || json1.length() == 0) {
			alertbox("Message", "No invoice is due");
		} else if (amount.getText().toString().equals("")) {
			alertbox("Message", "Enter the Amount");
		} else if (paymentby.getText().toString().equals("")) {
			alertbox("Message", "Select the Payment Type");
		} else {
			try {
				JSONObject obj = json1.getJSONObject(invoices.getSelectedItemPosition());
				output_object = new JSONObject();
				output_object.put("description", description.getText().toString());
				output_object.put("lastname", obj.getString("lastname"));
				output_object.put("venid", vendorid);
				output_object.put("firstname", obj.getString("firstname"));
				output_object.put("staffid", stafid);
				output_object.put("phoneno", obj.getString("phoneno"));
				output_object.put("emailid", obj.getString("emailid"));
				output_object.put("amount", amount.getText().toString());
				output_object.put("duedate", paymentdate.getText().toString());
				// serviceid is always "0" on this screen.
				output_object.put("serviceid", "0");
				output_object.put("invoiceid", obj.getString("invoiceid"));
				output_object.put("paymentby", paymentby.getText().toString());
				output_object.put("clientid", clientid);
				output_object.put("permission", permission);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// output_object is read by the task on its background thread once built here.
			new ImageDownload1().execute("");
		}
	}

	public void Back(View v) {
		finish();
	}

	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title).setCancelable(true)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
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

	/**
	 * Loads the due invoices. JSONTokener.nextValue looks at the reply's first value to tell an
	 * object carrying a status from an array of invoices.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(AddPayments.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("venid", vendorid);
				jsonobj.put("staffid", stafid);
				jsonobj.put("permission", permission);
				// "client" is sent empty, and the client filter comes from the session's clientid.
				jsonobj.put("client", "");
				jsonobj.put("clientid", clientid);
				String response3 = httpclass.httpclass(AddPayments.this, jsonobj.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response3);
				Object json = new JSONTokener(response3).nextValue();
				if (json instanceof JSONObject) {
					status = new JSONObject(response3).getString("status");
				} else if (json instanceof JSONArray) {
					json1 = new JSONArray(response3);
					for (int i = 0; i < json1.length(); i++) {
						JSONObject obj = json1.getJSONObject(i);
						// Labels are added in array order, so spinner position i matches json1
						// index i.
						invoiceNames.add(obj.getString("firstname") + " " + obj.getString("lastname") + " - "
								+ obj.getString("invoiceid") + " : " + obj.getString("amount"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			// onPostExecute does not look at the result value. "no data" reveals the nodata
			// layout, and the spinner still gets an adapter holding whatever labels were
			// collected, possibly none.
			if (status.equals("no data")) {
				nodata.setVisibility(View.VISIBLE);
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddPayments.this,
					android.R.layout.simple_spinner_item, invoiceNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Giving a spinner a non-empty adapter selects its first item, which fires
			// onItemSelected and fills in that invoice's amount.
			invoices.setAdapter(adapter);
		}
	}

	/**
	 * Posts output_object to the update endpoint and keeps the reply's status.
	 */
	private class ImageDownload1 extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(AddPayments.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String response3 = httpclass.httpclass(AddPayments.this, output_object.toString(), token, key, EMPLOYEE_SERVICE_URI1);
				System.out.println(response3);
				status = new JSONObject(response3).getString("status");
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			// The failure marker is checked first. On "success" the Payments list is started again
			// and this screen finished. "data missing" shows an alert, and any other status only
			// closes the progress dialog.
			if ("Exception".equals(result)) {
				alertbox("Message", "Unable to save the payment. Please try again");
			} else if ("success".equals(status)) {
				Toast.makeText(getApplicationContext(), "Update Payment Success", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(AddPayments.this, Payments.class));
				finish();
			} else if ("data missing".equals(status)) {
				alertbox("Message", "Data missing");
			}
		}
	}
}
