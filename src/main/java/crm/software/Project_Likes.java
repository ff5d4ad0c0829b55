/*
 * Shows which staff members have liked a project and lets the signed-in staff member like or
 * unlike it. onCreate reads credentials and the theme from UserSessionManager, takes the project
 * id from the launching intent, and starts ImageDownload, which posts the vendor, staff and
 * project ids to the like-details endpoint and fills the list. A button press flips the button and
 * runs ImageDownload1, which posts the new liked value and, when the reply status is "success",
 * starts ImageDownload again. Both tasks write the shared status, detail and jsonList fields, and
 * a list tap hands the matching jsonList record to projectmembers_details.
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
import android.widget.Button;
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

public class Project_Likes extends FragmentActivity {
    UserSessionManager session;
    private static final String TAG = Project_Likes.class.getSimpleName();
    private Tracker mTracker;
    private String name1="Project Likes Screen";
    /**
     * Filled from the session map in onCreate; stafid is sent as staffid in every request and is
     * also compared against the liker ids to decide the button state.
     */
    String vendorid,key,token,stafid,permission,clientid,loginuser;
    ListView listview, listView;
    String name = "", projectid,status1;

    JSONObject detail;
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = URL + "/project/getlikedetails";
    private String EMPLOYEE_SERVICE_URI1 = URL + "/project/projectlike";
    /**
     * Sent as clientid only by the like request; the details request omits it.
     */
    String client = "00";
    /**
     * Shared by both tasks and not reset before a request, so a value left by one call stays in
     * force when a later reply does not set it; onPostExecute branches on "success" and "no data".
     */
    String status = "";
    /**
     * Set to "YES" or "NO" by the button handler just before ImageDownload1 runs, and sent as the
     * liked field.
     */
    String liked;
    /**
     * jsonList holds the last array reply; its order matches names because ImageDownload builds
     * names by walking it index by index, which lets the item click use the row position as an
     * index.
     */
    JSONArray jsonList, jsonExtra, filterjson;

    ArrayAdapter<String> myAdapter;
    ArrayAdapter<String> youAdapter;

    /**
     * Backing list of the adapter, changed only on the UI thread in onPostExecute; background work
     * fills loadedNames instead.
     */
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> staffIds = new ArrayList<String>();
    Button button;
    TextView titles;
    RelativeLayout rel, nodata, backcolor;
    ImageButton imageButtons, imageButton;

    TextView projects;

    String extraText;
    String colorfeatures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project__likes);
        button = (Button) findViewById(R.id.button);
        // The tag starts at "yes" so the first press sends a like; ImageDownload switches it to
        // "no" once the current staff id appears among the likers.
        button.setTag("yes");
        button.setText(R.string.like);
        titles = (TextView) findViewById(R.id.titles);
        session = new UserSessionManager(getApplicationContext());
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        clientid = session.getUserDetails().get("clientid");
        loginuser = session.getUserDetails().get("loginuser");
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        listview = (ListView) findViewById(R.id.listview);

        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        rel=(RelativeLayout) findViewById(R.id.rel);
        backcolor=(RelativeLayout)findViewById(R.id.backcolor);
        // The session value is a JSON object string; its "Projects" entry picks the theme that
        // backgroundcolor applies.
        String colorfea = session.getUserDetails().get("colorfeatures");
        try {
            JSONObject json = new JSONObject(colorfea);
            colorfeatures= json.getString("Projects");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
        // projid arrives as a string and each task parses it to an int; a non-numeric value makes
        // doInBackground return "Exception" before any request is sent.
        projectid = intent.getStringExtra("projid");
        try {
            JSONObject json = new JSONObject(colorfea);
            colorfeatures= json.getString("Projects");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        imageButton = (ImageButton) findViewById(R.id.imageButton);


        // Initial load of the likers, run before any press so the button can start as unlike when
        // the user already likes the project.
        new ImageDownload().execute("");
        // The button tag tracks the next action: "yes" sends a like, "no" sends an unlike
        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println(button.getTag());
                        // Example: tag "yes" becomes "no", liked becomes "YES" and the label shows
                        // unlike; the next press reverses all three. The label changes before the
                        // server answers.
                        if (button.getTag().equals("yes")) {
                            System.out.println(button.getTag());
                            button.setTag("no");
                            liked = "YES";
                            button.setText(R.string.unlike);
                        } else if (button.getTag().equals("no")) {
                            button.setTag("yes");
                            System.out.println(button.getTag());
                            liked = "NO";
                            button.setText(R.string.like);
                        }
                        // Sends the new state; the list is reloaded only if the reply carries
                        // status "success".
                        new ImageDownload1().execute("");
                }
}
        );
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Project_Likes.this, projectmembers_details.class);
                // position indexes jsonList directly, relying on names having been built from
                // jsonList in the same order.
                intent.putExtra("det",jsonList.optJSONObject(position).toString());
                startActivity(intent);
            }
        });
        // Runs after the views are bound, since it sets backgrounds on rel and backcolor.
        backgroundcolor();
    }
    @Override
    protected void onResume()
    {
        super.onResume();

        Log.i(TAG, "Setting screen name: "+name1);
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * Maps the four known theme names to header and page drawables; any other value leaves both
     * backgrounds as the layout defines them.
     */
    private void backgroundcolor() {
        if ( colorfeatures.equals("blue")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }else if ( colorfeatures.equals("orange")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }else if ( colorfeatures.equals("green")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }else if ( colorfeatures.equals("teal")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }
        if ( colorfeatures.equals("blue")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        }else if ( colorfeatures.equals("orange")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }else if ( colorfeatures.equals("green")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        }else if ( colorfeatures.equals("teal")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }

    /**
     * Bound by name from the layout's onClick; closes the screen.
     */
    public void Back(View v) {
        finish();
    }

    /**
     * Posts the like or unlike for this project and, on a success status, chains a fresh
     * ImageDownload.
     */
    private class ImageDownload1 extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Project_Likes.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // The user cannot dismiss the dialog, so the screen stays blocked until onPostExecute
            // dismisses it.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                int projid = Integer.parseInt(projectid);
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("clientid",client);
                jsonobj1.put("venid",vendorid);
                jsonobj1.put("staffid",stafid);
                jsonobj1.put("projectid",projid);
                jsonobj1.put("liked",liked);
                String data1 = jsonobj1.toString();

                String jsonString = httpclass.httpclass(Project_Likes.this,data1,token,key,EMPLOYEE_SERVICE_URI1);

                System.out.println(jsonString);
                try {
                    // nextValue reads only the first JSON value, which picks the branch; an object
                    // carries a status, an array is kept in jsonList. An unparsable reply is
                    // caught below and leaves status unchanged.
                    Object json = new JSONTokener(jsonString).nextValue();
                    if (json instanceof JSONObject) {
                        detail= new JSONObject(jsonString);
                        status = detail.getString("status").toString();
                    } else if (json instanceof JSONArray){
                        jsonList = new JSONArray(jsonString);
                        Log.w("TAG", "Json value :"+jsonList);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // onPostExecute ignores this result and looks only at status.
                return "Exception";
            }
            return null;
        }

        // Called after the background computation finishes
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            // Reloading on success is what refreshes both the liker list and the button state
            // after a like or unlike.
            if (status.equals("success")) {
                new ImageDownload().execute("");
            }

        }

    }
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        /**
         * Built off the UI thread and copied into names and staffIds only in onPostExecute; they
         * stay null when the reply is an object.
         */
        ArrayList<String> loadedNames, loadedStaffIds;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Project_Likes.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                int projid = Integer.parseInt(projectid);
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid",vendorid);
                jsonobj1.put("staffid",stafid);
                jsonobj1.put("projectid",projid);
                String data1 = jsonobj1.toString();

                String jsonString = httpclass.httpclass(Project_Likes.this,data1,token,key,EMPLOYEE_SERVICE_URI);

                System.out.println(jsonString);
                try {
                    Object json = new JSONTokener(jsonString).nextValue();
                    if (json instanceof JSONObject) {
                        detail= new JSONObject(jsonString);
                        // An object reply such as {"status":"no data"} sets only status.
                        status = detail.getString("status").toString();
                    } else if (json instanceof JSONArray){
                        jsonList = new JSONArray(jsonString);
                        Log.w("TAG", "Json value :"+jsonList);
                        // An array reply counts as success even when empty, so an empty array
                        // shows an empty list rather than the nodata view.
                        status = "success";
                        loadedNames = new ArrayList<String>();
                        loadedStaffIds = new ArrayList<String>();
                        int length = jsonList.length();
                        for (int i=0;i<length;i++){
                            detail= jsonList.getJSONObject(i);
                            String firstname = detail.getString("firstname").toString();
                            String lastname= detail.getString("lastname").toString();
                            // Example: firstname "A" and lastname "B" give the row text "A B"; the
                            // staffid is stored at the same index for the button check.
                            String names1 = firstname+ " "+ lastname;
                            loadedNames.add(names1);
                            String staffid = detail.getString("staffid");
                            loadedStaffIds.add(staffid);
                            System.out.println(loadedNames);
                        }
                        Log.w("Testing", "Values1="+detail);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            return null;
        }

        // Called after the background computation finishes
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            if (status.equals("success")) {
                listview.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.INVISIBLE);
                // When an object reply carried status "success", loadedNames is null and the
                // previous names are kept.
                if (loadedNames != null) {
                    names.clear();
                    names.addAll(loadedNames);
                    staffIds.clear();
                    staffIds.addAll(loadedStaffIds);
                }
                // A new adapter is made on every load and shows each name in the fistname view of
                // the listview row layout.
                myAdapter = new ArrayAdapter<String>(Project_Likes.this, R.layout.listview, R.id.fistname, names);
                myAdapter.notifyDataSetChanged();
                listview.setAdapter(myAdapter);
                // Switches the button to unlike when the signed-in staff id is among the likers;
                // the no-data branch and the click handler are what set the like label back.
                if (staffIds.contains(stafid)) {
                    button.setTag("no");
                    button.setText(R.string.unlike);
                }
            }
            // "no data" hides the list and shows the placeholder view.
            if (status.equals("no data")) {
                listview.setVisibility(View.INVISIBLE);
                nodata.setVisibility(View.VISIBLE);
                button.setText(R.string.like);
            }

        }

    }
}
