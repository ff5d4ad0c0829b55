/*
 * Shows a list of projects from the server and hands the chosen project's name and id back to the
 * activity that opened this screen. onCreate reads the session credentials and a colour theme,
 * wires the buttons, then starts a background task. That task posts the vendor and staff ids to
 * the project-list endpoint and fills the parallel lists projectNames and projectIds in server
 * order. onPostExecute binds the names to the ListView, and a row tap returns the entries at that
 * position from both lists.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Projectname extends FragmentActivity {
	ImageButton imageButton;

	TextView titles, add;

	UserSessionManager session;
	RelativeLayout nodata,rel,backcolor;
	JSONObject jsonItem;
	JSONArray json1, json2, filterjson;
	/**
	 * key and token come from the session and go with the list request; colorfeatures holds the
	 * theme name that backgroungcolor checks.
	 */
	String unusedText, key, token, vendorid, stafid, permission, clientid, loginuser, colorfeatures;
	ArrayAdapter<String> myAdapter, youAdapter;
	private Tracker mTracker;
	private String name = "Projectname Screen";

	ListView listView;
	String client = "", name1 = "";
	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL + "/project/getprojectlist";

	/**
	 * status stays "" unless the server replies with a JSON object, and onPostExecute calls equals
	 * on it, so it must not be null.
	 */
	private String METHODNAME = "getprojectlistResult", status1, status = "";

	/**
	 * Filled by the background task: index i here matches index i in projectIds, and the adapter
	 * shows this same list.
	 */
	ArrayList<String> projectNames = new ArrayList<String>();
	ArrayList<String> projectIds = new ArrayList<String>();

	ArrayList<String> debugList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectname);
		// Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		titles = (TextView) findViewById(R.id.titles);
		session = new UserSessionManager(getApplicationContext());
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		clientid = session.getUserDetails().get("clientid");
		loginuser = session.getUserDetails().get("loginuser");
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel=(RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout) findViewById(R.id.backcolor);
		// The stored colour setting is JSON, and this screen reads its "Task" key.
		try {
			JSONObject jsonobj2 = new JSONObject(colorfea);
			colorfeatures = jsonobj2.getString("Task");
		} catch (JSONException e2) {
			e2.printStackTrace();
			// The caught JSONException also covers a missing "Task" key. An empty string matches
			// none of the four theme names, so backgroungcolor leaves the default backgrounds, and
			// colorfeatures is not left null.
			colorfeatures = "";
		}
		imageButton = (ImageButton) findViewById(R.id.imageButton);
		imageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i1 = new Intent(Projectname.this, EditTask.class);
				startActivity(i1);
			}

		});

		titles = (TextView) findViewById(R.id.titles);
		// Closing here never calls setResult, so the caller gets Android's default RESULT_CANCELED
		// with no extras.
		titles.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		add = (TextView) findViewById(R.id.add);
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i1 = new Intent(Projectname.this, Addproject.class);
				startActivity(i1);
			}

		});
		Intent main = getIntent();
		name1 = main.getStringExtra("Name");
		status1 = main.getStringExtra("status");

		listView = (ListView) findViewById(R.id.listview);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		// The request runs off the main thread; rows exist only after onPostExecute sets the
		// adapter, so taps can't come before the lists are filled.
		new ImageDownload().execute("");

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the tapped row's position; tapping the third row returns
				// projectNames.get(2) and projectIds.get(2).
				String projectname = projectNames.get(arg2).toString();
				String projectID = projectIds.get(arg2).toString();
				Intent returnIntent = new Intent();
				returnIntent.putExtra("projectname", projectname);
				returnIntent.putExtra("projectID", projectID);
				// The caller reads the "projectname" and "projectID" extras along with RESULT_OK.
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		});
		 backgroungcolor();
	}

	/**
	 * Sets the same theme on the header (rel) and the body (backcolor); any other value leaves
	 * both unchanged.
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

	protected void alertbox(String title, String mymessage) {
		// A cancelable dialog whose single OK button does nothing beyond closing it.
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title).setCancelable(true).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so coming back from EditTask or Addproject records another screen
		// view.
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private static final String TAG = Add_Inquiry.class.getSimpleName();

	/**
	 * Loads the project list; doInBackground returns null on success and "Exception" on any
	 * failure.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Not cancelable, so the screen is blocked until onPostExecute dismisses it.
			progress = new ProgressDialog(Projectname.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("staffid", stafid);
				// The body is {"venid":…, "staffid":…}; token and key are passed to httpclass next
				// to it.
				String response3 = httpclass.httpclass(Projectname.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response3);
				try {

					// nextValue reads the first JSON value to pick the branch: an object carries a
					// status such as "no data", an array holds one object per project, and
					// anything else counts as failure.
					Object jsonss = new JSONTokener(response3).nextValue();
					if (jsonss instanceof JSONObject) {
						jsonItem = new JSONObject(response3);
						status = jsonItem.getString("status").toString();
					} else if (jsonss instanceof JSONArray) {
						json1 = new JSONArray(response3);
						Log.w("TAG", "Json value :" + json1);
						int count = json1.length();
						for (int i = 0; i < count; i++) {
							// getString throws if a row lacks "name" or "projectid". The catch
							// then returns "Exception", but rows added before that stay in the
							// lists and are still shown.
							jsonItem = json1.getJSONObject(i);
							String f1 = jsonItem.getString("name").toString();
							String f2 = jsonItem.getString("projectid").toString();
							projectNames.add(f1);
							projectIds.add(f2);
						}
						System.out.println("hiii " + debugList);
						Log.w("Testing", "Values1=" + jsonItem);

					} else {
						return "Exception";
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					return "Exception";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return "Exception";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);

			progress.dismiss();

			// Any non-null result is the failure marker; the adapter is still set below, so
			// partial rows appear behind the alert.
			if (exceptionMessage != null) {
				alertbox("CRM", "Unable to load project list. Please try again.");
			}

			// A failed request never assigns status, so it stays "" and the empty-state view stays
			// hidden.
			if (status.equals("no data")) {
				nodata.setVisibility(View.VISIBLE);
			}

			// The adapter wraps projectNames itself, so list positions line up with projectIds in
			// the tap handler.
			myAdapter = new ArrayAdapter<String>(Projectname.this, R.layout.listview, R.id.fistname, projectNames);
			listView.setAdapter(myAdapter);
		}
	}
}
