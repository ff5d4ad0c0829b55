/*
 * Shows the members of one project in a list and lets the user open a member's details or move to
 * an add-member screen. onCreate reads the session credentials and color theme, takes the project
 * id and name from the launching Intent, then starts ImageDownload, which posts the vendor, staff
 * and project ids to the getmember endpoint on a background thread. The reply fills json1 with the
 * raw member objects and two parallel lists, str5 with display names and str6 with staff ids,
 * which onPostExecute binds to the ListView. Both click handlers read these same fields, so they
 * reflect the server reply only after the task has finished.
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Projects_Members extends FragmentActivity {

    private static final String TAG = Projects_Members.class.getSimpleName();
    UserSessionManager session;
    ArrayAdapter<String> myAdapter;
    /**
     * Holds the last JSON object parsed: either the whole status reply or the last member object
     * seen in the loop.
     */
    JSONObject str;
    String vendorid, key;
    String token, stafid, permission;
    /**
     * str5 and str6 are parallel: index i of each comes from element i of json1, so a row position
     * finds the name, the staff id and the full object alike.
     */
    ArrayList<String> str5 = new ArrayList<String>();
    ArrayList<String> str6 = new ArrayList<String>();
    ListView listview;
    String proname, projectid;
    JSONArray json1;
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = URL + "/project/getmember";
    RelativeLayout rel, backcolor,nodata;
    ImageButton add;
    /**
     * Set only when the server answers with an object instead of an array; the value "no data"
     * reveals the nodata panel.
     */
    String status = "";
    /**
     * Empty by default, so if the theme JSON cannot be read, backgroundcolor matches no branch and
     * the layout keeps its own backgrounds.
     */
    String colorfeatures = "";
    private Tracker mTracker;
    private String name = "Project Members Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projects_members);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        vendorid = user.get("id");
        stafid = user.get("sno");
        permission = user.get("permi");
        key = user.get("key");
        token = user.get("token");

        listview = (ListView) findViewById(R.id.listview);

        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        nodata = (RelativeLayout)findViewById(R.id.nodata);
        add=(ImageButton)findViewById(R.id.add);
        HashMap<String, String> colors = session.getUserDetails();
        String colorfea = colors.get("colorfeatures");
        try {
            // The theme JSON has one entry per screen area, and this screen uses the
            // "Appointments" entry; any failure, a missing value included, is caught and leaves
            // colorfeatures empty.
            JSONObject obj = new JSONObject(colorfea);
            colorfeatures = obj.getString("Appointments");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        // projid must be a decimal integer string, since doInBackground runs it through
        // Integer.parseInt before any request is sent.
        projectid = intent.getStringExtra("projid");
        proname = intent.getStringExtra("proname");
        ImageDownload load = new ImageDownload();
        // The argument is ignored; doInBackground reads everything it needs from the activity's
        // fields.
        load.execute("");

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Projects_Members.this, projectmembers_details.class);
                // The row position indexes json1 directly, because the adapter is built from str5,
                // which is filled in the same order; the chosen member travels as a JSON string.
                intent.putExtra("det", json1.optJSONObject(position).toString());
                startActivity(intent);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Projects_Members.this, Project_add_member.class);
                // str6 is an ArrayList of String, so it goes into the Intent as a Serializable
                // extra holding the staff ids currently listed.
                intent.putExtra("staffid",str6);
                intent.putExtra("proname", proname);
                intent.putExtra("proid", projectid);
                startActivity(intent);

            }
        });

        // Runs after colorfeatures has been read above; earlier, it would see only the empty
        // default.
        backgroundcolor();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view hit is sent on every resume, not just the first creation.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private class ImageDownload extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Projects_Members.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // A non-cancelable dialog blocks input until onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... urlRequest) {
            try {
                // A null or non-numeric id throws here, and the outer catch returns "Exception"
                // without making a request.
                int id = Integer.parseInt(projectid);
                JSONObject params1 = new JSONObject();
                params1.put("venid", vendorid);
                params1.put("staffid", stafid);
                params1.put("projectid", id);

                String response3 = httpclass.httpclass(Projects_Members.this, params1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                Object json = null;
                try {

                    // nextValue inspects the first token: a reply like {"status":"no data"} is
                    // read as a status object, and a reply starting with [ as the member list.
                    json = new JSONTokener(response3).nextValue();
                    if (json instanceof JSONObject) {
                        str = new JSONObject(response3);
                        status = str.getString("status").toString();
                    } else if (json instanceof JSONArray) {
                        json1 = new JSONArray(response3);

                        Log.w("TAG", "Json value :" + json1);
                        // Clearing first keeps a second run from appending duplicate rows.
                        str5.clear();
                        str6.clear();
                        for (int i = 0; i < json1.length(); i++) {
                            str = json1.getJSONObject(i);

                            // getString throws if a key is missing, which ends the loop at that
                            // member; members added before it stay in both lists.
                            String first = str.getString("firstname").toString();

                            String last = str.getString("lastname").toString();

                            // For firstname "X" and lastname "Y", the row text is "X Y".
                            String nam = first + " " + last;
                            str5.add(nam);

                            String staffid = str.getString("staffid");
                            str6.add(staffid);
                            System.out.println(str5);

                        }

                        Log.w("Testing", "Values1=" + str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            // Returns null both on success and after a caught parse error; onPostExecute ignores
            // the result in every case.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            if(status.equals("no data")){
                nodata.setVisibility(View.VISIBLE);
            }
            // Each row inflates R.layout.listview and puts one str5 name into R.id.fistname; with
            // empty lists the ListView simply shows no rows.
            myAdapter = new ArrayAdapter<String>(Projects_Members.this, R.layout.listview, R.id.fistname, str5);
            myAdapter.notifyDataSetChanged();
            listview.setAdapter(myAdapter);
        }
    }

    /**
     * Maps the theme name to a matching pair of header and body drawables; any other value, the
     * empty default included, changes nothing.
     */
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

    /**
     * Its public, single-View signature fits an android:onClick attribute, and it simply closes
     * this screen.
     */
    public void Back(View v) {
        finish();

    }

}
