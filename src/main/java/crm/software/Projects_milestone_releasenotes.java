/*
 * Shows the release notes of one milestone as two sections: completed tasks and closed bugs.
 * onCreate reads the session values and the "milestoneid" and "projid" extras, applies the theme
 * colour and starts ImageDownload. In the background, ImageDownload posts the same JSON body first
 * to the task endpoint and then to the bug endpoint. It stores each entry in hashMap as a
 * "type|text" string under a running Id_key, tasks first. onPostExecute clears both sections and
 * passes each entry to addItems, which inflates a row and routes it by its type prefix.
 */
package crm.software;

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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Projects_milestone_releasenotes extends FragmentActivity implements
        View.OnClickListener {

    /**
     * Copied from the session in onCreate; vendorid, stafid and clientid go into the request body,
     * and token and key are passed to httpclass.
     */
    String client = "", name = "", vendorid, stafid, permission, clientid,
            loginuser, key, token;
    RelativeLayout nodata,backcolor,rel;
    ListView listview;
    ArrayAdapter<String> myAdapter;
    /**
     * Holds the task array, with bug objects appended after it by the second parse.
     */
    JSONArray json1;
    JSONObject str;
    /**
     * Containers that addItems fills with task rows and bug rows.
     */
    LinearLayout tasks, bugs;
    UserSessionManager session;
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = globalclass.DomainURL + "/project/gettask";
    private String EMPLOYEE_SERVICE_URI1 = globalclass.DomainURL + "/project/getbugs";
    /**
     * Set only from object replies; the bug parse checks it for "no data" when deciding whether to
     * start json1 afresh.
     */
    String status = "";
    String projectID = "";
    ArrayList<String> str5 = new ArrayList<String>();
    ArrayList<String> str6 = new ArrayList<String>();
    TextView titles;
    String foldername = "";
    String milestoneid = "";
    /**
     * Row key to "type|text" string, for example 0 to "task|Login completed on D"; keys are also
     * used as the rows' view ids.
     */
    HashMap<Integer,String> hashMap = new HashMap<Integer,String>();
    /**
     * Next free key; it runs across both replies, so 3 tasks take keys 0 to 2 and the first bug
     * gets 3.
     */
    int Id_key = 0;
    private Tracker mTracker;
    private static final String TAG = Projects_milestone_releasenotes.class.getSimpleName();
    private String name1 = "Projects_milestone_releasenotes Screen";
    ImageButton imageButton,imageButtons;
    String colorfeatures,type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.projects_milestone_releasenotes);
        GoogleAnalyticsApplication application =
                (GoogleAnalyticsApplication) getApplication();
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
        String colorfea  = session.getUserDetails().get("colorfeatures");

        rel = (RelativeLayout)findViewById(R.id.rel);
        nodata=(RelativeLayout)findViewById(R.id.nodata);
        listview = (ListView)findViewById(R.id.listview);
        backcolor = (RelativeLayout)findViewById(R.id.backcolor);
        try {
            JSONObject jsonObject = new JSONObject(colorfea);
            colorfeatures = jsonObject.getString("Projects");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        tasks = (LinearLayout) findViewById(R.id.tasks);
        bugs = (LinearLayout) findViewById(R.id.bugs);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        // Called after rel and backcolor are looked up, since it sets their backgrounds.
        backgroundcolor();
        Intent main = getIntent();
        // Both extras must come from the caller; they are sent as milestoneid and projectid in
        // every request.
        milestoneid = main.getStringExtra("milestoneid");
        projectID = main.getStringExtra("projid");
        // Load the completed tasks and closed bugs of the milestone
        new ImageDownload().execute("");
    }
    /**
     * Maps "blue", "orange", "green" and "teal" to navigation and background drawables for rel and
     * backcolor; any other value leaves both unchanged.
     */
    private void backgroundcolor()
    {
        if (colorfeatures.equals("blue"))
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue) );
        else if(colorfeatures.equals("orange")) rel.setBackground(getResources().getDrawable(R.drawable.navigationorange) );
        else if(colorfeatures.equals("green")) rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen) );
        else if(colorfeatures.equals("teal")) rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));

        if(colorfeatures.equals("blue")) backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        else if(colorfeatures.equals("orange")) backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        else if(colorfeatures.equals("green")) backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        else if(colorfeatures.equals("teal")) backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
    }
    public void Back(View v){
        finish();
    }
    @Override
    public void onClick(View v) {

    }


    /**
     * Inflates one bugreport_layout row, gives it ID as its view id and s as its text, and
     * attaches it to tasks for "task" or bugs for "bug"; any other type leaves the row unattached.
     */
    private void addItems(String type, String s, int ID) {
        // Add a row to the task or bug section
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tableLayout = layoutInflater.inflate(R.layout.bugreport_layout,
                null);
        tableLayout.setId(ID);
        tableLayout.setOnClickListener(this);
        TextView name = (TextView) tableLayout.findViewById(R.id.name);
        name.setText(s);
        if(type .equals("task"))
            tasks.addView(tableLayout);
        else if(type .equals("bug"))
            bugs.addView(tableLayout);
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name1);
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Projects_milestone_releasenotes.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... Url) {
            String exception;
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("staffid", stafid);
                jsonobj1.put("clientid", clientid);
                jsonobj1.put("projectid", projectID);
                jsonobj1.put("milestoneid", milestoneid);
                // The same body goes to both endpoints, so tasks and bugs are filtered by the same
                // project and milestone.
                String response3 = httpclass.httpclass(Projects_milestone_releasenotes.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                try {
                    // Clearing the map and restarting keys at 0 keeps a repeated load from
                    // doubling the rows.
                    hashMap.clear();
                    Id_key = 0;
                    Object jsonss = new JSONTokener(response3).nextValue();
                    if (jsonss instanceof JSONObject) {
                        str = new JSONObject(response3);
                        status = str.getString("status").toString();
                    } else if (jsonss instanceof JSONArray) {
                        json1 = new JSONArray(response3);
                        for (int i = 0; i < json1.length(); i++) {
                            JSONObject ob = json1.getJSONObject(i);
                            String type = "task";
                            // Keeps only the text before the first space of "lastupdate"; a value
                            // "D T" gives "D".
                            String[] str5 = ob.getString("lastupdate").split(" ");
                            String name = ob.getString("title");
                            name = name + " " + "completed on" + " " + str5[0];
                            // The "|" joins type and text so onPostExecute can split them again.
                            String data = type + "|" + name;
                            hashMap.put(Id_key, data);
                            Id_key = Id_key + 1;
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // The bug request runs even when the task parse failed, because the inner catch
                // only prints its error.
                String response5 = httpclass.httpclass(Projects_milestone_releasenotes.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI1);
                System.out.println(response5);
                try {
                    Object jsonss = new JSONTokener(response5).nextValue();
                    if (jsonss instanceof JSONObject) {
                        str = new JSONObject(response5);
                        status = str.getString("status").toString();
                    } else if (jsonss instanceof JSONArray) {
                        JSONArray bugarr = new JSONArray(response5);
                        // Starts a new array when the task reply was not an array, so the bugs are
                        // not added to an older json1.
                        if (json1 == null || status.equals("no data")) {
                            json1 = new JSONArray();
                        }
                        for (int i = 0; i < bugarr.length(); i++) {
                            JSONObject ob = bugarr.getJSONObject(i);
                            json1.put(ob);
                            String type = "bug";
                            String[] str9 = ob.getString("updatedate").split(" ");
                            String name = ob.getString("title");
                            // Bug rows read "updatedate" and say "closed on" in place of the task
                            // wording; keys carry on from where the tasks stopped.
                            name = name + " " + "closed on" + " " + str9[0];
                            String data = type + "|" + name;
                            hashMap.put(Id_key, data);
                            Id_key = Id_key + 1;
                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Parse errors are swallowed above; "Exception" is returned only when building the
                // body or an httpclass call throws.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                exception = "Exception";

            }
            return exception;
        }

        @Override
        protected void onPostExecute(String exception) {
            super.onPostExecute(exception);
            progress.dismiss();
            // Both sections are emptied before rows are added, so a reload does not repeat them.
            tasks.removeAllViews();
            bugs.removeAllViews();

            Iterator<Integer> iterator = hashMap.keySet().iterator();
            while (iterator.hasNext()) {
                int key = iterator.next();
                String str2 = hashMap.get(key);
                // String.split takes a regex, so the pipe is escaped; data[0] is the type and
                // data[1] the displayed text.
                String[] data = str2.split("\\|");
                addItems(data[0], data[1],key);
            }
        }
    }
}
