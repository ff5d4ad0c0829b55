/*
 * Shows the project list and handles a tap in one of two ways, picked by the launching intent's
 * "type" extra. With "main" it opens an editor for the tapped project; with any other value it
 * returns that project's id and name to the caller. onCreate reads the session, the theme under
 * the "Projects" key, and the intent extras, wires the buttons, then starts a background task.
 * That task posts the vendor and staff ids and keeps the raw reply array in json1 plus parallel
 * name and id lists, which onPostExecute binds to the ListView. Further click handlers each start
 * a related project screen.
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

public class Projects extends FragmentActivity {

	ImageButton imageButton, imageButtons;
	TextView titles, projects;
	/**
	 * type comes from the intent and decides what a row tap does; colorfeatures is the theme name
	 * used by backgroungcolor.
	 */
	String colorfeatures, type;
	UserSessionManager session;
	RelativeLayout nodata, rel, cust, backcolor;
	JSONObject jsonItem;
	JSONArray json1, json2, filterjson;
	String unusedText, vendorid, stafid, permission, clientid, loginuser, key, token;

	ArrayAdapter<String> myAdapter, youAdapter;
	private Tracker mTracker;
	private String name1 = "Projects Screen";

	ListView listView;
	/**
	 * name holds the intent's "Name" extra and is exposed through getName and setName; the
	 * analytics screen label is name1.
	 */
	String client = "", name = "";
	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL + "/project/getprojectlist";

	private String METHODNAME = "getprojectlistResult", status = "";

	/**
	 * Filled in server order from json1, so index i in projectNames, projectIds and json1
	 * describes the same project.
	 */
	ArrayList<String> projectNames = new ArrayList<String>();
	ArrayList<String> projectIds = new ArrayList<String>();
	ArrayList<String> debugList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projects);
		// Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		titles = (TextView) findViewById(R.id.titles);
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
		cust = (RelativeLayout) findViewById(R.id.bottom);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		try {
			JSONObject jsonobj2 = new JSONObject(colorfea);
			// optString gives "" when the "Projects" key is absent, which matches no theme, so the
			// default backgrounds stay.
			colorfeatures = jsonobj2.optString("Projects");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		imageButton = (ImageButton) findViewById(R.id.imageButton);
		imageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		imageButtons = (ImageButton) findViewById(R.id.imageButtons);
		imageButtons.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Projects.this, Addproject.class);
				startActivity(i);
			}

		});

		titles = (TextView) findViewById(R.id.titles);
		titles.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		Intent main = getIntent();
		name = main.getStringExtra("Name");
		// The row tap handler calls equals on this value, so launchers need to supply a "type"
		// extra.
		type = main.getStringExtra("type");

		listView = (ListView) findViewById(R.id.listview);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		// Runs off the main thread; rows and their tap handler only become active after
		// onPostExecute sets the adapter.
		new ImageDownload().execute("");

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// In "main" mode the tapped project's full JSON object goes to Editproject as a
				// string under "det"; tapping row 0 sends json1.optJSONObject(0).
				if (type.equals("main")) {
					Intent main = new Intent(Projects.this, Editproject.class);
					main.putExtra("det", json1.optJSONObject(arg2).toString());
					main.putExtra("move", "Move to active:");
					startActivity(main);
				} else {
					// In any other mode this screen works as a picker and hands the selection back
					// with RESULT_OK.
					Intent returnIntent = new Intent();
					returnIntent.putExtra("projectID", projectIds.get(arg2));
					returnIntent.putExtra("projectname", projectNames.get(arg2));
					setResult(Activity.RESULT_OK, returnIntent);
					finish();
				}
			}
		});
		 backgroungcolor();
	}

	/**
	 * Applies one theme to the header (rel), the bottom bar (cust) and the body (backcolor); any
	 * other value leaves all three unchanged.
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
			cust.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		} else if (colorfeatures.equals("orange")) {
			cust.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		} else if (colorfeatures.equals("green")) {
			cust.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		} else if (colorfeatures.equals("teal")) {
			cust.setBackground(getResources().getDrawable(R.drawable.navigationteal));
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
	 * Opens the bugs screen with empty "projid" and "types" extras, not for any one project.
	 */
	public void bugs(View v) {
		Intent intent4 = new Intent(Projects.this, Project_Bugs.class);
		intent4.putExtra("projid", "");
		intent4.putExtra("types", "");
		startActivity(intent4);
	}

	/**
	 * This handler and those below it start their screens with no extras.
	 */
	public void milestone(View v) {
		Intent intent4 = new Intent(Projects.this, Projects_milestone.class);
		startActivity(intent4);
	}

	public void documents(View v) {
		Intent intent4 = new Intent(Projects.this, Documents.class);
		startActivity(intent4);
	}

	public void calendar(View v) {
		Intent intent4 = new Intent(Projects.this, Projects_calendar.class);
		startActivity(intent4);
	}

	public void timesheets(View v) {
		Intent intent4 = new Intent(Projects.this, Project_timesheets.class);
		startActivity(intent4);
	}

	public void pages(View v) {
		Intent intent4 = new Intent(Projects.this, Projects_pages.class);
		startActivity(intent4);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title).setCancelable(true).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();
	}

	/**
	 * Pads numbers up to 9 with a leading zero: 7 gives "07", 0 gives "00", and 12 stays "12".
	 */
	public String checkDigit(int number) {
		return number <= 9 ? "0" + number : String.valueOf(number);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning from Editproject or Addproject records another screen
		// view.
		Log.i(TAG, "Setting screen name: " + name1);
		mTracker.setScreenName(name1);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private static final String TAG = Projects.class.getSimpleName();

	/**
	 * Loads the project list; doInBackground returns null on success and "Exception" on any
	 * failure.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Not cancelable, so taps are blocked until onPostExecute dismisses it.
			progress = new ProgressDialog(Projects.this);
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
				// Sends {"venid":…, "staffid":…}, with token and key passed to httpclass
				// alongside.
				String response3 = httpclass.httpclass(Projects.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response3);
				try {

					// The first JSON value picks the branch: an object carries only a status, an
					// array lists the projects, and any other value is a failure.
					Object jsonss = new JSONTokener(response3).nextValue();
					if (jsonss instanceof JSONObject) {
						jsonItem = new JSONObject(response3);
						status = jsonItem.getString("status").toString();
					} else if (jsonss instanceof JSONArray) {
						// The whole array is kept because "main" mode passes one of its objects on
						// to Editproject.
						json1 = new JSONArray(response3);
						Log.w("TAG", "Json value :" + json1);
						int count = json1.length();
						for (int i = 0; i < count; i++) {
							// getString throws if "name" or "projectid" is missing; rows added
							// before that stay in the lists and are still shown after the failure
							// alert.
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

			// Compares against the literal marker; a null result means success and shows no alert.
			if ("Exception".equals(exceptionMessage)) {
				alertbox("CRM", "Unable to load projects. Please try again.");
			}

			// A failed request never assigns status, so it stays "" and the empty-state view stays
			// hidden.
			if (status.equals("no data")) {
				nodata.setVisibility(View.VISIBLE);
			}

			// Wraps projectNames itself, so row positions match projectIds and json1 in the tap
			// handler.
			myAdapter = new ArrayAdapter<String>(Projects.this, R.layout.listview, R.id.fistname, projectNames);
			listView.setAdapter(myAdapter);
		}
	}
}
