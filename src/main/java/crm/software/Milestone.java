/*
 * Milestone picker for one project. onCreate reads the vendor and staff ids, token, key and theme
 * colour from the session, then starts the ImageDownload task. The task posts the ids and the
 * project id from the "projid" extra, and splits the reply: an object sets status, an array fills
 * milestoneNames and json1. onPostExecute binds the names to the list. A tap returns the matching
 * raw JSON object to the caller and closes the screen, relying on list positions equalling indexes
 * in json1.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Milestone extends FragmentActivity {

	/**
	 * Last array reply; the click handler uses list positions as indexes into it.
	 */
	JSONArray json1;
	JSONObject currentObject;
	ListView listview;
	String vendorid, projectid, stafid, status = "", token, key, permission;
	ArrayAdapter<String> myAdapter;
	ImageButton add;
	UserSessionManager session;
	RelativeLayout nodata, rel, backcolor;
	private static final String TAG = Milestone.class.getSimpleName();
	private String screenName = "Milestone Screen";
	private Tracker mTracker;
	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL + "/project/getmilestonelist";
	ArrayList<String> milestoneNames = new ArrayList<String>();
	ArrayList<String> milestoneValues = new ArrayList<String>();
	/**
	 * Theme name for the "Projects" area. It stays "" if the session value is missing or
	 * unparseable, and backgroundcolor then leaves the layout backgrounds unchanged.
	 */
	String colorfeatures = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.milestone);
		session = new UserSessionManager(getApplicationContext());
		HashMap<String, String> mlabel = session.getUserDetails();
		vendorid = mlabel.get("id");
		stafid = mlabel.get("sno");
		permission = mlabel.get("permi");
		key = mlabel.get("key");
		token = mlabel.get("token");
		listview = (ListView) findViewById(R.id.listview);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		add = (ImageButton) findViewById(R.id.add);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		
		String colorfea = mlabel.get("colorfeatures");
		try {
			JSONObject jobjcolor = new JSONObject(colorfea);
			colorfeatures =jobjcolor.getString("Projects");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Must be a numeric string; Integer.parseInt in the task throws on null or non-digits,
		// which shows the failure toast.
		projectid = getIntent().getStringExtra("projid");

		new ImageDownload().execute("");

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent1 = new Intent(Milestone.this, Edit_Bugs.class);

				// The selected milestone's full JSON is returned under "det" with RESULT_OK for
				// the caller's onActivityResult.
				intent1.putExtra("det", json1.optJSONObject(position)
						.toString());
				setResult(RESULT_OK, intent1);
				finish();
			}

		});

		// Runs after colorfeatures is parsed above, so the chosen theme is applied on the first
		// frame.
		backgroundcolor();

	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i(TAG, "Setting screen name: " + screenName);
		mTracker.setScreenName(screenName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void backgroundcolor() {
		// Two parallel chains: one themes the header layout rel, the other the body backcolor,
		// using the same four colour names.
		if (colorfeatures.equals("blue")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationblue));
		} else if (colorfeatures.equals("orange")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationorange));
		} else if (colorfeatures.equals("green")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationgreen));
		} else if (colorfeatures.equals("teal")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationteal));
		}
		if (colorfeatures.equals("blue")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundblue));
		} else if (colorfeatures.equals("orange")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundorange));
		} else if (colorfeatures.equals("green")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundgreen));
		} else if (colorfeatures.equals("teal")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundteal));
		}
	}

	public void Back(View v) {
		finish();
	}

	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Milestone.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();

		}

		@Override
		protected String doInBackground(String... args) {

			try {
				// The project id is sent as a number, with clientid fixed to "00".
				int projectid1 = Integer.parseInt(projectid);
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("projectid", projectid1);
				jsonobj1.put("clientid", "00");
				String response = httpclass.httpclass(Milestone.this, jsonobj1
						.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response);

				try {
					// nextValue inspects the reply's first token, so a status object and a
					// milestone array are parsed differently without a failed first attempt.
					Object json = new JSONTokener(response).nextValue();
					if (json instanceof JSONObject) {
						currentObject = new JSONObject(response);
						status = currentObject.getString("status");
					} else if (json instanceof JSONArray) {
						json1 = new JSONArray(response);
						Log.w("TAG", "Json value :" + json1);
						// Cleared before refilling so a repeated load does not duplicate rows.
						milestoneNames.clear();
						milestoneValues.clear();

						int count = json1.length();
						for (int i = 0; i < count; i++) {
							currentObject = json1.getJSONObject(i);
							String milestonetxt = currentObject
									.getString("milestone");
							milestoneNames.add(milestonetxt);
						}
						Log.w("Testing", "Values1=" + currentObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "Exception";
				}

				// null signals success, whether an object or an array was received.
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception";
			}
		}

		@Override
		protected void onPostExecute(String res) {

			super.onPostExecute(res);
			progress.dismiss();
			// After the failure toast the adapter is still rebuilt from whatever names are
			// present, possibly none, so the list never keeps a stale adapter.
			if ("Exception".equals(res)) {
				Toast.makeText(Milestone.this, "Unable to load milestones",
						Toast.LENGTH_SHORT).show();
			}
			if (status.equals("no data")) {
			}

			// Each completion creates a new adapter over milestoneNames, so row i shows the
			// milestone text of json1 element i.
			myAdapter = new ArrayAdapter<String>(Milestone.this,
					R.layout.listview, R.id.fistname, milestoneNames);
			myAdapter.notifyDataSetChanged();
			listview.setAdapter(myAdapter);
		}

	}

}
