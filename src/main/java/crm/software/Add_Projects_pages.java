/*
 * Adds a page to a project, or updates an existing page, through one form. The "function" extra
 * chooses the mode: any value other than "add" switches to the update endpoint, loads the page
 * from the "data" extra and later sends its pageid. save checks that both fields are filled and
 * then ImageDownload posts the JSON. The reply's `status` field decides between a failure toast
 * and a success toast that opens the page list.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Add_Projects_pages extends FragmentActivity {
    private static final String TAG = Add_Projects_pages.class.getSimpleName();
    private Tracker mTracker;
    EditText ed_pagename,ed_content;
    String stafid, vendorid, clientid, key,token,loginuser,type;
    UserSessionManager session;
    RelativeLayout rel,backcolor;

    private String name1 = "Add_Projects_pages Screen";
    String client = "";
    String name = "";
    String colorfeatures;
    TextView save;
    String URL= globalclass.DomainURL;
    /**
     * Add endpoint by default; onCreate swaps it for the update endpoint when not adding.
     */
    private String EMPLOYEE_SERVICE_URI= URL+"/project/addprojectpage";
    /**
     * Filled only from an object reply on the background thread; save clears it before each
     * request so a previous success does not carry over.
     */
    String status = "";
    String function = "";

    String projectid = "";
    /**
     * Empty when adding; setdata fills it when editing, and it is sent as "pageid" only in that
     * mode.
     */
    String pageid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__projects_pages);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        clientid = session.getUserDetails().get("clientid");
        loginuser = session.getUserDetails().get("loginuser");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        String colorfea = session.getUserDetails().get("colorfeatures");
        rel = (RelativeLayout) findViewById(R.id.rel);
        save = (TextView) findViewById(R.id.save);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        try {
            JSONObject jsonobjcolor = new JSONObject(colorfea);
            colorfeatures = jsonobjcolor.getString("Projects");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ed_pagename = (EditText) findViewById(R.id.ed_pagename);
        ed_content = (EditText) findViewById(R.id.ed_content);
        Intent main = getIntent();
        function = main.getStringExtra("function");
        projectid = main.getStringExtra("projectid");
        // The test is "not add" rather than "edit", so any other function value, including an
        // unexpected one, opens update mode.
        if(!function.equals("add")){
            save.setText("Update");
            EMPLOYEE_SERVICE_URI= URL+"/project/updatepage";
            setdata(main);
        }
        backgroundcolor();
    }
    /**
     * Fills the form from the page JSON and replaces projectid with the one stored on the page; on
     * a JSON error the fields read so far stay set.
     */
    private void setdata(Intent main) {
        try {
            JSONObject obj = new JSONObject(main.getStringExtra("data"));
            pageid = obj.getString("pageid");
            projectid = obj.getString("projectid");
            ed_pagename.setText(obj.getString("pagename").toString());
            ed_content.setText(obj.getString("content").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Applies the "Projects" color to the header and the page background; any other value keeps
     * the layout defaults.
     */
    private void backgroundcolor() {
        if(colorfeatures.equals("blue")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }
        else if(colorfeatures.equals("orange")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }
        else if(colorfeatures.equals("green")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }
        else if(colorfeatures.equals("teal")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }
        if(colorfeatures.equals("blue")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        }
        else if(colorfeatures.equals("orange")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }
        else if(colorfeatures.equals("green")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        }
        else if(colorfeatures.equals("teal")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }
    public void Back(View view){
        finish();
    }
    /**
     * Name is checked before content, and only one alert is shown per tap; the request starts only
     * when both are non-empty.
     */
    public void save(View view) {
        if (ed_pagename.getText().toString().equals("")) {
            alertbox("Message", "Enter Page Name");
        } else if (ed_content.getText().toString().equals("")) {
            alertbox("Message", "Enter Page Content");
        }  else {
            status = "";
            new ImageDownload().execute("");
        }
    }
    protected void alertbox(String title, String mymessage) {
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                .show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name1);
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Sends the page form to the current endpoint and shows the result.
     */
    private class ImageDownload extends AsyncTask<String,String,String> {
        ProgressDialog progress ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Add_Projects_pages.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {

            String responseText = null;
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid",vendorid);
                jsonobj1.put("staffid",stafid);
                jsonobj1.put("clientid",clientid);
                jsonobj1.put("projectid",projectid);
                jsonobj1.put("pagename",ed_pagename.getText().toString());
                jsonobj1.put("content",ed_content.getText().toString());
                // Update requests carry the page id so the server knows which page to change; add
                // requests leave it out.
                if(!function.equals("add")){
                    jsonobj1.put("pageid",pageid);
                }
                String response5 = httpclass.httpclass(Add_Projects_pages.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
                System.out.println(response5);
                // Parse errors are caught here, so a bad reply leaves `status` empty and
                // responseText null; only request or JSON-building errors reach the outer catch.
                try {
                    Object jsjson = new JSONTokener(response5).nextValue();
                    if (jsjson instanceof JSONObject) {
                        JSONObject str1 = new JSONObject(response5);
                        status = str1.getString("status").toString();
                    } else if (jsjson instanceof JSONArray) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                responseText = "Exception";
            }
            return responseText;
        }

        @Override
        protected void onPostExecute(String failMessage) {
            super.onPostExecute(failMessage);
            progress.dismiss();
            // Only `status` decides the outcome, so any reply without "success" shows the failure
            // toast whatever failMessage holds.
            if(status.equals("success")) {
                if(function.equals("add")){
                    Toast.makeText(Add_Projects_pages.this, "Add Pages Success", Toast.LENGTH_SHORT).show();
                    // After a success, both branches open the page list screen with a new intent.
                    Intent i = new Intent(Add_Projects_pages.this, Projects_pages.class);
                    startActivity(i);
                }else{
                    Toast.makeText(Add_Projects_pages.this, "Update Pages Success", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(Add_Projects_pages.this, Projects_pages.class);
                    startActivity(i);
                }
            } else {
                Toast.makeText(Add_Projects_pages.this, "Save failed, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
