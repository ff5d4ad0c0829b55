/*
 * Shows a project's bug report summary. onCreate reads the logged-in user's session values and the
 * project id from the launching intent, then starts a background task that posts the vendor and
 * project ids to the bug-report endpoint. An object reply sets only the shared status string,
 * while an array reply fills four pipe-separated arrays. When the task finishes, each array entry
 * is split on '&' into a label and a count, and addItems inflates it as a row in one of four
 * section layouts. onResume reports a screen view to analytics each time the screen is shown.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;

public class bugreports extends FragmentActivity {
    private static final String TAG = Project_Bugs.class.getSimpleName();
    private Tracker mTracker;
    private String name1 = "bugreports Screen";

    /**
     * Each entry has the form label&count and comes from the first element of the array reply. The
     * arrays stay null when the reply is an object or parsing fails, and onPostExecute then shows
     * the no-data toast.
     */
    String[] _assigned, _milestone, _severity, _status;

    RelativeLayout reports;
    RelativeLayout backcolor;
    String key, token;
    UserSessionManager session;
    String vendorid, stafid, permission;
    String projectID;
    String colorfeatures;
    JSONArray json1;
    JSONObject str;
    /**
     * Starts empty so the equals check in onPostExecute still works when the reply is an array; it
     * is set only from an object reply's status field.
     */
    String status = "";

    LinearLayout byseverity, bymilestone, statussummary, byassignee;
    RelativeLayout rel;

    ListView listview;

    String URL = globalclass.DomainURL;

    private String EMPLOYEE_SERVICE_URI = URL + "/project/bugreports";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bugreports);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        vendorid = user.get("id");
        stafid = user.get("sno");
        permission = user.get("permi");
        key = user.get("key");
        token = user.get("token");

        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        String colorfea = user.get("colorfeatures");

        // The colorfeatures session value is itself JSON. Only its Projects entry is kept, and a
        // parse failure leaves colorfeatures null.
        try {
            JSONObject jobj = new JSONObject(colorfea);
            colorfeatures = jobj.getString("Projects");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        projectID = getIntent().getStringExtra("projectid");
        statussummary = (LinearLayout) findViewById(R.id.statussummary);
        byassignee = (LinearLayout) findViewById(R.id.byassignee);
        byseverity = (LinearLayout) findViewById(R.id.byseverity);
        bymilestone = (LinearLayout) findViewById(R.id.bymilestone);
        // Started last so the four section layouts are already looked up before onPostExecute adds
        // rows to them.
        ImageDownload imagedown = new ImageDownload();
        imagedown.execute("");
    }

    public void Back(View v) {
        finish();
    }

    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(bugreports.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();

        }

        protected String doInBackground(String... arg0) {
            try {

                JSONObject jsonobj1 = new JSONObject();

                jsonobj1.put("venid", vendorid);
                jsonobj1.put("projectid", projectID);

                String response3 = httpclass.httpclass(bugreports.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);


                // The first token decides the reply's shape: an object carries only a status, and
                // an array carries the report in its first element.
                try {
                    Object jsonss = new JSONTokener(response3).nextValue();
                    if (jsonss instanceof JSONObject) {
                        str = new JSONObject(response3);
                        status = str.getString("status").toString();


                    } else if (jsonss instanceof JSONArray) {


                        json1 = new JSONArray(response3);

                        JSONObject ob = json1.getJSONObject(0);


                        // Example: a severity value of High&3|Low&5 splits into High&3 and Low&5,
                        // which become two rows in the severity section.
                        _severity = ob.getString("severity").split("\\|");
                        _status = ob.getString("status").split("\\|");
                        _assigned = ob.getString("assigned").split("\\|");
                        _milestone = ob.getString("milestone").split("\\|");


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Only failures while building or sending the request reach here; parse errors are
                // caught by the inner handler and still return null. onPostExecute ignores the
                // returned value either way.
                return "Exception";

            }
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();

            // All four arrays are set only after a fully parsed array reply, so anything else
            // leads to the no-data toast.
            if (!status.equals("no data") && _status != null && _assigned != null
                    && _severity != null && _milestone != null) {
                for (int i = 0; i < _status.length; i++) {
                    // Index 0 is the row label and index 1 is the count shown beside it.
                    String data[] = _status[i].split("&");
                    addItems(data[0], data[1], "_status");

                }

                for (int i = 0; i < _assigned.length; i++) {
                    String data[] = _assigned[i].split("&");
                    addItems(data[0], data[1], "_assigned");
                }


                for (int i = 0; i < _severity.length; i++) {
                    String data[] = _severity[i].split("&");
                    addItems(data[0], data[1], "_severity");
                }


                for (int i = 0; i < _milestone.length; i++) {
                    String data[] = _milestone[i].split("&");
                    addItems(data[0], data[1], "_milestone");
                }
            } else {
                Toast.makeText(bugreports.this, "no data", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Inflates one bugreport_layout row with no parent, fills in its name and count, and appends
     * it to the section chosen by type. An unmatched type builds the row but adds it nowhere.
     */
    private void addItems(String ss, String s, String type) {

        LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tableLayout = layoutInflater.inflate(R.layout.bugreport_layout, null);
        TextView name = (TextView) tableLayout.findViewById(R.id.name);
        TextView count = (TextView) tableLayout.findViewById(R.id.count);

        name.setText(ss);
        count.setText(s);

        if (type.equals("_status")) {
            statussummary.addView(tableLayout);
        } else if (type.equals("_assigned")) {
            byassignee.addView(tableLayout);
        } else if (type.equals("_severity")) {
            byseverity.addView(tableLayout);
        } else if (type.equals("_milestone")) {
            bymilestone.addView(tableLayout);
        }

    }


    /**************set analytics***********************/
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name1);
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
