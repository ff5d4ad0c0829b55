/*
 * The invoice settings screen, opened from All_Bills, All_Estimates, All_Invoice_web, List_Bills,
 * List_Estimates (with the name extra "Estimates"), List_Invoice_web and the preference screens,
 * which go back to it. It loads the settings of the business from /invoice/getsetting into
 * setting_Datas (a JSON array, as text), which Invoice_generalpreferences,
 * Invoice_statementpreferences and Invoice_tds read, and leads to them and to Invoice_saveditems.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class Invoice_Settings extends FragmentActivity {

	/**
	 * Static, so the preference screens can read it without intent extras. It is replaced only
	 * when a response parses as a JSON array, so a failed load leaves the value from any earlier
	 * load in the same process.
	 */
	public static String setting_Datas = "";

	private static final String TAG = Invoice_Settings.class.getSimpleName();
	private Tracker mTracker;
	private String name = "Invoice_Settings Screen";
	/**
	 * key and token go with every request, vendorid names the business, and names holds the title
	 * prefix.
	 */
	String key, token, vendorid, colorfeatures, names;
	UserSessionManager session;
	RelativeLayout rel, backcolor;
	TextView titles;
	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL + "/invoice/getsetting";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice__settings);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		session = new UserSessionManager(getApplicationContext());
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		vendorid = session.getUserDetails().get("id");
		// colorfeatures is a JSON object keyed by module; this screen uses its "Invoice" entry.
		// optString gives "" for a missing key, which matches no colour, so the layout's defaults
		// stay.
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		titles = (TextView) findViewById(R.id.titles);
		// A parse failure is only printed and the screen carries on.
		try {
			colorfeatures = new JSONObject(colorfea).optString("Invoice");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The name extra sets the title prefix: "Estimates" gives "Estimates Settings", and a
		// missing extra gives "Invoice Settings".
		names = getIntent().getStringExtra("name");
		if (names == null) {
			names = "Invoice";
		}
		titles.setText(names + " Settings");
		backgroungcolor();
		// The settings are fetched again every time the screen is created; the string argument is
		// not read by doInBackground.
		new ImageDownload().execute("");
	}

	/**
	 * Each of these four handlers pushes one screen on top of this one; those screens read
	 * setting_Datas, so they rely on the load below having finished.
	 */
	public void generalpreferences(View v) {
		startActivity(new Intent(this, Invoice_generalpreferences.class));
	}

	public void statementpreferences(View v) {
		startActivity(new Intent(this, Invoice_statementpreferences.class));
	}

	public void saveditems(View v) {
		startActivity(new Intent(this, Invoice_saveditems.class));
	}

	public void tds(View v) {
		startActivity(new Intent(this, Invoice_tds.class));
	}

	public void Back(View v) {
		finish();
	}

	/**
	 * The same four colours as the other screens, taken here from the Invoice entry rather than
	 * the session colour.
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

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Fetches the business's settings off the main thread, with a blocking progress dialog around
	 * the request.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Invoice_Settings.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// The dialog can't be cancelled, so the buttons below it can't be tapped until the
			// request ends and setting_Datas is filled.
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonobj1 = new JSONObject();
				// The request body is just {"venid": <vendor id>}.
				jsonobj1.put("venid", vendorid);
				String response3 = httpclass.httpclass(Invoice_Settings.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response3);
				// The response is parsed only to check that it is a JSON array. Anything else
				// throws, which skips the assignment below, so setting_Datas never takes a
				// non-array reply.
				new org.json.JSONArray(response3);
				setting_Datas = response3;
			} catch (Exception e) {
				e.printStackTrace();
				// "Exception" tells onPostExecute to show the failure toast; null means success.
				return "Exception";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed on both paths, before any toast.
			progress.dismiss();
			if ("Exception".equals(result)) {
				Toast.makeText(Invoice_Settings.this, "Unable to load settings", Toast.LENGTH_LONG).show();
			}
		}
	}
}
