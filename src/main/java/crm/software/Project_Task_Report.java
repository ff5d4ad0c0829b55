/*
 * Shows a project's task report as lists of label and value pairs fetched from the server.
 * onCreate reads the session values and the "projid" intent extra, starts the background loader
 * and tints the header. The loader sends the vendor id and project id as JSON and reads the reply.
 * A JSON object reply only sets the status. A JSON array reply has its "status", "assigned" and
 * "tasktype" strings split into parallel lists and arrays. onPostExecute then binds those arrays,
 * two at a time, to ListviewAdapter instances on the list views.
 */
package crm.software;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Project_Task_Report extends FragmentActivity {

	private static final String TAG = Project_Task_Report.class.getSimpleName();
	ListView listview, status1, assignee, tasktype, milestone;
	ArrayAdapter<String> myAdapter;
	JSONArray json1;
	JSONObject str;

	String vendorid, key, stafid;

	/**
	 * Parallel result arrays copied from the lists below: st1/st2 hold assignee labels and values,
	 * st3/st4 task types, and st5/st6 and st7/st8 status pairs; they stay null until an array
	 * reply is parsed.
	 */
	String[] st1, st2, st3, st4, st5, st6, st7, st8;
	/**
	 * Accumulators filled in doInBackground; str5 and str6 are cleared before each array parse,
	 * while the others keep whatever earlier parses added to them.
	 */
	ArrayList<String> str1 = new ArrayList<String>();
	ArrayList<String> str2 = new ArrayList<String>();
	ArrayList<String> str3 = new ArrayList<String>();
	ArrayList<String> str4 = new ArrayList<String>();

	ArrayList<String> str7 = new ArrayList<String>();
	ArrayList<String> str8 = new ArrayList<String>();
	ArrayList<String> str5 = new ArrayList<String>();
	ArrayList<String> str6 = new ArrayList<String>();

	ListviewAdapter lviewadapter;

	UserSessionManager session;

	/**
	 * Set from the "status" field when the server replies with a single JSON object; onPostExecute
	 * compares it with "no data".
	 */
	String status = "";
	String token;

	String projectid;

	String permission, colorfeatures;
	RelativeLayout rel, backcolor;
	private Tracker mTracker;

	private String name1 = "Project Members Screen";

	String URL = globalclass.DomainURL;
	/**
	 * Endpoint built from the shared domain URL; every report request in this screen goes to it.
	 */
	private String EMPLOYEE_SERVICE_URI = URL + "/project/taskreports";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project__task__report);
		session = new UserSessionManager(getApplicationContext());
		HashMap<String, String> prefs = session.getUserDetails();

		vendorid = prefs.get("id");
		stafid = prefs.get("sno");

		permission = prefs.get("permi");
		key = prefs.get("key");
		token = prefs.get("token");	
		
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		rel = (RelativeLayout) findViewById(R.id.rel);

		// The stored value is itself a JSON object string whose "Projects" entry names this
		// module's colour theme.
		String colorfea = prefs.get("colorfeatures");
		JSONObject jl;
		try {
			jl = new JSONObject(colorfea);
			colorfeatures = jl.getString("Projects");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent = getIntent();
		// Kept as text here and converted to an int in the background task before it is sent.
		projectid = intent.getStringExtra("projid");

		status1 = (ListView) findViewById(R.id.status1);
		assignee = (ListView) findViewById(R.id.assignee);
		tasktype = (ListView) findViewById(R.id.tasktype);
		milestone = (ListView) findViewById(R.id.milestone);

		// Runs asynchronously, so backgroundcolor() below finishes before any report data arrives;
		// the lists are filled later in onPostExecute.
		new ImageDownload().execute("");

		backgroundcolor();

	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Set screen name.
	    Log.i(TAG, "Setting screen name: " + name1);
	    // The tracker reports this screen under name1 on every resume, not just on first creation.
	    mTracker.setScreenName(name1);
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

	private void backgroundcolor() {

		// Only these four theme names change the header drawable; any other value leaves the
		// layout's own background.
		if (colorfeatures.equals("blue")) {
			// Coding to change background color...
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
	}

	/**
	 * Background loader for the report; its String result is "Exception" only when the outer try
	 * fails.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progress = new ProgressDialog(Project_Task_Report.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// Integer.parseInt throws on a null or non-numeric extra, which lands in the outer
				// catch and returns "Exception".
				int productIdInt = Integer.parseInt(projectid);
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("projectid", productIdInt);

				String response3 = httpclass.httpclass(
						Project_Task_Report.this, jsonobj1.toString(), token,
						key, EMPLOYEE_SERVICE_URI);

				System.out.println(response3);

				try {
					// nextValue() inspects the first token so the reply can be routed to the
					// object branch or the array branch without a failed parse.
					Object jsonss = new JSONTokener(response3).nextValue();
					if (jsonss instanceof JSONObject) {
						// In the object branch no arrays are built, so st1 to st8 stay null and
						// every adapter reports zero rows.
						str = new JSONObject(response3);
						status = str.getString("status").toString();

					} else if (jsonss instanceof JSONArray) {
						json1 = new JSONArray(response3);
						Log.w("TAG", "Json value :" + json1);
						
						str5.clear();
						str6.clear();
						
						// Each array entry appends its pairs to the lists, so after the loop the
						// arrays hold the pairs of all entries in order.
						for (int i = 0, count = json1.length(); i < count; i++) {

							str = json1.getJSONObject(i);

							String stat = str
									.getString("status");
							// split takes a regex, so the pipe is escaped; for example "A&2|B&5"
							// gives "A&2" and "B&5", and splitting those on "&" gives labels A, B
							// and values 2, 5.
							String[] abc = stat.split("\\|");
							int ficount = abc.length;
							for (int j = 0; j < abc.length; j++) {
								String as[] = abc[j].split("&");
								String b1 = as[0];
								String c1 = as[1];
								str5.add(b1);
								str6.add(c1);
							}
							
							System.out.println(str5);
							System.out.println(str6);

							// The arrays are rebuilt from the full lists on every iteration, so
							// only the copy made on the last entry matters.
							st5 = new String[str5.size()];
							str5.toArray(st5);

							System.out.println(str5);

							st6 = new String[str6.size()];
							str6.toArray(st6);

							System.out.println(str6);

							String assign = str.getString("assigned");
							String[] as = assign.split("\\|");

							for (int j = 0; j < as.length; j++) {
								String abc1[] = as[j].split("&");
								String b1 = abc1[0];
								String c1 = abc1[1];
								str1.add(b1);
								str2.add(c1);
							}
							st1 = new String[str1.size()];
							str1.toArray(st1);

							System.out.println(str1);

							st2 = new String[str2.size()];
							str2.toArray(st2);

							System.out.println(str2);

							String tasktypes = str.getString("tasktype");
							String[] as2 = tasktypes.split("\\|");

							for (int k = 0; k < as2.length; k++) {
								String abc2[] = as2[k].split("&");
								String b2 = abc2[0];
								String c2 = abc2[1];
								str3.add(b2);
								str4.add(c2);
							}

							System.out.println(str3);
							System.out.println(str4);

							st3 = new String[str3.size()];
							str3.toArray(st3);

							System.out.println(str3);

							st4 = new String[str4.size()];
							str4.toArray(st4);

							System.out.println(str4);

							// A second pass over the same status text, filling str7 and str8 with
							// the same label and value pairs as str5 and str6.
							String status = str.getString("status");
							String[] status2 = stat.split("\\|");

							for (int k = 0; k < abc.length; k++) {
								String abc2[] = status2[k].split("&");
								String b2 = abc2[0];
								String c2 = abc2[1];
								str7.add(b2);
								str8.add(c2);
							}

							System.out.println(str7);
							System.out.println(str8);

							st7 = new String[str7.size()];
							str7.toArray(st7);

							System.out.println(str7);

							st8 = new String[str8.size()];
							str8.toArray(st8);

							System.out.println(str8);

						}
						Log.w("Testing", "Values1=" +str5);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
				return "Exception";
			}
			return null;

		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);

			// The dialog is dismissed before binding, whatever the result string was.
			progress.dismiss();

			if (status.equals("no data")) {

			}

			System.out.println(st3);
			System.out.println(st4);

			// Each adapter takes a title array and the description array that was built alongside
			// it, so both have the same length.
			lviewadapter = new ListviewAdapter(Project_Task_Report.this, st5, st6);
			status1.setAdapter(lviewadapter);

			lviewadapter = new ListviewAdapter(Project_Task_Report.this, st1, st2);
			assignee.setAdapter(lviewadapter);

			lviewadapter = new ListviewAdapter(Project_Task_Report.this, st3, st4);
			tasktype.setAdapter(lviewadapter);
			
			lviewadapter = new ListviewAdapter(Project_Task_Report.this, st7, st8);
			status1.setAdapter(lviewadapter);

		}
	}

	/**
	 * Click handler that closes this screen and returns to the previous one.
	 */
	public void Back(View v) {
		finish();
	}

	/**
	 * Adapter over two parallel arrays: title supplies the row count, and description is read at
	 * the same index for each row.
	 */
	public class ListviewAdapter extends BaseAdapter {

		Activity context;
		String[] title;
		String[] description;

		public ListviewAdapter(Activity context, String[] title,
				String[] description) {
			super();
			this.context = context;
			this.title = title;
			this.description = description;

			System.out.println(description);
		}

		@Override
		public int getCount() {
			// No rows when the report had no data
			if (title == null) {
				return 0;
			}
			return title.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are drawn only through getView, so no item object or stable id is provided.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class ViewHolder {

			TextView txtViewTitle;
			TextView txtViewDescription;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			LayoutInflater inflater = context.getLayoutInflater();

			// A recycled row already carries its ViewHolder in the tag, so the layout is inflated
			// and its views looked up only for new rows.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.pro_taskreport_listview,
						null);
				holder = new ViewHolder();

				holder.txtViewTitle = (TextView) convertView
						.findViewById(R.id.firstname2);
				holder.txtViewDescription = (TextView) convertView
						.findViewById(R.id.fistname);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// The title goes into the firstname2 view and the description into the fistname view
			// of the row layout.
			holder.txtViewTitle.setText(title[position]);
			holder.txtViewDescription
					.setText(description[position]);

			return convertView;
		}

	}

}
