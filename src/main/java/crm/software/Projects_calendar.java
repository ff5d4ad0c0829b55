/*
 * Lists a project's milestones and bugs as two stacks of tappable rows and opens a calendar view
 * for the row tapped. ImageDownload calls the milestone-list endpoint and then the bugs endpoint
 * with the same JSON body. Each returned item is appended to json1, and a "type|name" string is
 * recorded in hashMap under a running key. onPostExecute inflates one row per hashMap entry and
 * uses that key as the view id. onClick then uses the id as an index into json1, which works
 * because keys and array positions advance together. The filter button opens Projects for a
 * result, and the project id it returns becomes the filter for a fresh load.
 */
package crm.software;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class Projects_calendar extends FragmentActivity implements View.OnClickListener {

    String URL = globalclass.DomainURL;
    UserSessionManager session;
    ArrayAdapter<String> myAdapter;
    ListView listview;
    String vendorid, key, permission;
    /**
     * Combined list of milestone objects followed by bug objects; an item's position here equals
     * the id given to its row view.
     */
    JSONArray json1;
    String token, stafid;
    JSONObject str;
    ArrayList<String> str5 = new ArrayList<String>();
    ArrayList<String> str6 = new ArrayList<String>();
    private String name1 = "Projects_calendar Screen";
    String client = "", clientid, loginuser;
    String name = "";
    String type;
    LinearLayout bugs, tasks;
    /**
     * Key is the item's position in json1; value is "milestone|<name>" or "bug|<title>", later
     * split to choose the container and the row text.
     */
    HashMap<Integer, String> hashMap = new HashMap<>();
    ImageButton imageButton, imageButtons;
    private Tracker mTracker;
    private String EMPLOYEE_SERVICE_URI = URL + "/project/getmilestonelist";
    private String EMPLOYEE_SERVICE_URI1 = URL + "/project/getbugs";
    String status = "";
    RelativeLayout rel, backcolor, reports;
    String colorfeatures;
    private static final String TAG = Projects_calendar.class.getSimpleName();
    /**
     * Empty until a filter result arrives; it is sent as-is in both requests and passed on to the
     * bug reports screen.
     */
    String projectID = "";
    RelativeLayout nodata;
    TextView titles, projects;
    /**
     * Next free key and json1 position, reset to 0 at the start of every load.
     */
    int Id_key = 0;
    String foldername = "";
    TextView filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projects_calendar);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        titles = (TextView) findViewById(R.id.titles);
        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        vendorid = user.get("id");
        stafid = user.get("sno");
        permission = user.get("permi");
        clientid = user.get("clientid");
        loginuser = user.get("loginuser");
        key = user.get("key");
        token = user.get("token");
        HashMap<String, String> colors = session.getUserDetails();
        String colorfea = colors.get("colorfeatures");

        rel = (RelativeLayout) findViewById(R.id.rel);

        nodata = (RelativeLayout) findViewById(R.id.nodata);
        reports = (RelativeLayout) findViewById(R.id.reports);
        listview = (ListView) findViewById(R.id.listview);

        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        // This screen takes its theme from the "Projects" entry of the session's color JSON.
        try {
            JSONObject obj = new JSONObject(colorfea);
            colorfeatures = obj.getString("Projects");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tasks = (LinearLayout) findViewById(R.id.tasks);
        bugs = (LinearLayout) findViewById(R.id.bugs);

        filter = (TextView) findViewById(R.id.filter);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        backgroundcolor();

        // The first load runs at once with an empty projectID, before any filter is chosen.
        ImageDownload load = new ImageDownload();
        load.execute("");
    }

    private void backgroundcolor() {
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

    /**
     * Hands over whichever project id the last filter result set, or the empty string if none has
     * arrived.
     */
    public void bugreports(View v) {
        Intent main = new Intent(Projects_calendar.this, bugreports.class);
        main.putExtra("projectid", projectID);
        startActivity(main);
    }

    /**
     * Uses request code 1, the same code used when opening the calendar view in onClick, so a
     * RESULT_OK from either screen reaches the branch in onActivityResult.
     */
    public void filter(View v) {
        Intent main = new Intent(Projects_calendar.this, Projects.class);
        main.putExtra("type", "");
        startActivityForResult(main, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a project is picked, the filter label is swapped for the reports area and the
        // lists are reloaded for that project.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            filter.setVisibility(View.GONE);
            reports.setVisibility(View.VISIBLE);

            projectID = data.getStringExtra("projectID");

            ImageDownload load = new ImageDownload();
            load.execute("");
        }
    }

    /**
     * The clicked view's id is the key given in addItems, so it is also the index of that item in
     * json1.
     */
    @Override
    public void onClick(View v) {
        int s = v.getId();
        String value[] = hashMap.get(s).split("\\|");
        JSONObject ob = null;
        try {
            ob = json1.getJSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent main = new Intent(Projects_calendar.this, Projects_calendar_view.class);
        // The full milestone or bug object is passed as a JSON string; the calendar view reads its
        // date fields from it.
        main.putExtra("data", ob.toString());
        startActivityForResult(main, 1);

    }

    private class ImageDownload extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Projects_calendar.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... urlRequest) {
            try {

                // The same body, with clientid and the possibly empty projectID, is reused
                // unchanged for the bugs request.
                JSONObject params1 = new JSONObject();
                params1.put("venid", vendorid);
                params1.put("staffid", stafid);
                params1.put("clientid", clientid);
                params1.put("projectid", projectID);
                String response3 = httpclass.httpclass(Projects_calendar.this, params1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                Object json = null;
                try {
                    // Resetting the map, the counter and the array before parsing means a reload
                    // replaces the earlier rows instead of adding to them.
                    hashMap.clear();
                    Id_key = 0;
                    json1 = new JSONArray();

                    json = new JSONTokener(response3).nextValue();
                    // An object reply carries only a status, so no milestones are added and json1
                    // stays empty for the bugs to follow.
                    if (json instanceof JSONObject) {
                        str = new JSONObject(response3);
                        status = str.getString("status").toString();
                        json1 = new JSONArray();
                    } else if (json instanceof JSONArray) {

                        JSONArray milestones = new JSONArray(response3);

                        for (int i = 0; i < milestones.length(); i++) {
                            JSONObject ob = milestones.getJSONObject(i);
                            // For two milestones "M1" and "M2", keys 0 and 1 map to "milestone|M1"
                            // and "milestone|M2", and the objects sit at json1 positions 0 and 1.
                            String filetype = "milestone";
                            String name = ob.getString("milestone");
                            String foldid = filetype + "|" + name;
                            hashMap.put(Id_key, foldid);
                            json1.put(ob);
                            Id_key = Id_key + 1;

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ////////////////////Bugs/////////////////////
                String response5 = httpclass.httpclass(Projects_calendar.this, params1.toString(), token, key, EMPLOYEE_SERVICE_URI1);
                System.out.println(response5);
                // This local Object shadows the json1 field, which is why the loop below reaches
                // the field through Projects_calendar.this.
                Object json1 = null;
                try {

                    json1 = new JSONTokener(response5).nextValue();
                    if (json1 instanceof JSONObject) {
                        str = new JSONObject(response5);
                        // A status object from the bugs call overwrites any status left by the
                        // milestone call.
                        status = str.getString("status").toString();

                    } else if (json1 instanceof JSONArray) {

                        JSONArray json5 = new JSONArray(response5);

                        // Keys continue from where the milestones stopped: after two milestones,
                        // the first bug gets key 2 and json1 position 2.
                        for (int m = 0; m < json5.length(); m++) {

                            JSONObject ob5 = json5.getJSONObject(m);

                            // bugs follow the milestones so that view ids index into the same array
                            Projects_calendar.this.json1.put(ob5);
                            String filetype = "bug";
                            String name = ob5.getString("title");
                            String foldid = filetype + "|" + name;
                            hashMap.put(Id_key, foldid);
                            Id_key = Id_key + 1;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns null even when either parse failed; those failures are only logged, and
                // whatever was collected is still shown.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();


            // Both containers are emptied so that a reload after filtering does not stack new rows
            // under old ones.
            tasks.removeAllViews();
            bugs.removeAllViews();

            for (int i : hashMap.keySet()) {

                // The limit of -1 keeps a trailing empty field, so "bug|" splits into "bug" and ""
                // and value[1] always exists; a name that itself contains "|" is cut at that bar.
                String value[] = hashMap.get(i).split("\\|", -1);
                addItems(value[0], value[1], i);
            }

        }
    }

    /**
     * Inflates one bugreport_layout row, gives it the key as its view id and this activity as its
     * click listener, then routes it by type; a type other than "milestone" or "bug" is inflated
     * but never added.
     */
    private void addItems(final String type, String names, int ID) {
        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tableLayout = inflator.inflate(R.layout.bugreport_layout, null);
        tableLayout.setId(ID);
        tableLayout.setOnClickListener(this);

        TextView name = (TextView) tableLayout.findViewById(R.id.name);


        name.setText(names);
        if (type.equals("milestone")) {
            tasks.addView(tableLayout);
        } else if (type.equals("bug")) {
            bugs.addView(tableLayout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view hit is sent on every resume, including the return from the filter or
        // calendar screens.
        Log.i(TAG, "Setting screen name: " + name1);
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
