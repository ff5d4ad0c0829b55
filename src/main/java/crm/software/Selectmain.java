/*
 * The business user's home screen modules, opened from setting_customization (the twin of
 * Selectmaincustomer): a box for each tile MainActivity shows, checked from the session's local or
 * global features; done sends the chosen set to /service/preferences as localfeatures and goes
 * back to the home screen, which then shows just those tiles.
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
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Selectmain extends FragmentActivity {
    RelativeLayout rel, backcolor;
    private static final String TAG = Selectmain.class.getSimpleName();
    private String name = "Homepage customization Screen";
    /**
     * All of these are read from the session in onCreate; stafid and vendorid go into the save
     * request.
     */
    String token, setting, color, key, stafid, vendorid, localfeatures, glfeatures;
    JSONObject str, feat;
    UserSessionManager session;
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = URL + "/service/preferences";
    /**
     * Stays "" until a JSON-object reply sets it; onPostExecute acts only when it reads "success".
     */
    String status = "";
    private Tracker mTracker;
    // the labels MainActivity routes by, in its grid order, one box each
    String[] modules = {"Inquiry", "Appointments", "Staff", "Services", "Insights", "Customer", "Bookings", "Contracts",
            "Estimate", "Invoice", "Payments", "Bills", "Track", "Export Data", "RecentActivity", "News Feed", "Projects",
            "Task", "Message", "WorkScheduler", "TimeManagement", "TaskManager"};
    /**
     * boxIds[i] is the checkbox for modules[i]; both arrays hold 22 entries and must keep the same
     * length and order.
     */
    int[] boxIds = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5, R.id.checkBox6,
            R.id.checkBox7, R.id.checkBox8, R.id.checkBox9, R.id.checkBox10, R.id.checkBox11, R.id.checkBox12,
            R.id.checkBox13, R.id.checkBox14, R.id.checkBox15, R.id.checkBox16, R.id.checkBox17, R.id.checkBox18,
            R.id.checkBox19, R.id.checkBox20, R.id.checkBox21, R.id.checkBox22};
    /**
     * Sized from boxIds and filled in init before done can read it.
     */
    CheckBox[] checkBoxes = new CheckBox[boxIds.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectmain);

        GoogleAnalyticsApplication analyticsApplication = (GoogleAnalyticsApplication) getApplication();
        mTracker = analyticsApplication.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        stafid = user.get("stfss");
        vendorid = user.get("id");
        localfeatures = user.get("localfeatures");
        glfeatures = user.get("glfeatures");
        setting = user.get("settings");
        color = user.get("color");
        key = user.get("key");
        token = user.get("token");

        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        // init runs first so the checkboxes are found and ticked from the stored features before
        // the screen is shown.
        init();
        backgroungcolor();
    }

    /**
     * Two chains with the same colour tests: the first sets the navigation bar, the second the
     * page. An unknown colour leaves both as the layout draws them.
     */
    private void backgroungcolor() {
        if (color.equals("blue")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        } else if (color.equals("orange")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        } else if (color.equals("green")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        } else if (color.equals("teal")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }

        if (color.equals("blue")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        } else if (color.equals("orange")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        } else if (color.equals("green")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        } else if (color.equals("teal")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }

    // For done button

    public void done(View v) {
        // feat is rebuilt on every tap and every module gets a value, so all 22 keys are sent.
        // With only Inquiry and Invoice ticked, those two are YES and the other twenty are NO.
        feat = new JSONObject();
        try {
            for (int i = 0; i < modules.length; i++) {
                if (checkBoxes[i].isChecked()) {
                    feat.put(modules[i], "YES");
                } else {
                    feat.put(modules[i], "NO");
                }
            }
            // Only users on Local settings can save; otherwise the selection just built is dropped
            // and a message is shown.
            if (setting.equals("Local")) {

                // send the selected features to the server
                new ImageDownload().execute("");
            } else {

                alertbox("Message",
                        "You are using global settings and you don't have access to change any values in App. Admin user can change these settings in \n www.vendor.example  ");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void Back(View v) {
        finish();
    }

    // For checkbox

    private void init() {
        // Pairs each id with its box by index.
        for (int i = 0; i < boxIds.length; i++) {
            checkBoxes[i] = (CheckBox) findViewById(boxIds[i]);
        }
        try {
            JSONObject obj;
            // The boxes are ticked from the local or global feature set, whichever the settings
            // value names. A module that is absent or not "YES" is left as the layout sets it.
            if (setting.equals("Local")) {
                obj = new JSONObject(localfeatures);
            } else {
                obj = new JSONObject(glfeatures);
            }
            for (int i = 0; i < modules.length; i++) {
                if (obj.has(modules[i]) && obj.getString(modules[i]).equals("YES")) {
                    checkBoxes[i].setChecked(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // For Alert box
    protected void alertbox(String title, String mymessage) {
        // A one-button message dialog; the empty listener works because AlertDialog dismisses
        // itself when OK is tapped.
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

    //Async class start
    private class ImageDownload extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Selectmain.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        protected String doInBackground(String... params) {
            String exceptionMessage = null;
            try {
                JSONObject jsonobj1 = new JSONObject();
                // localfeatures is sent as a JSON string nested in the body, not as a nested
                // object.
                jsonobj1.put("staffid", stafid);
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("localfeatures", feat.toString());
                String response = httpclass.httpclass(Selectmain.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response);

                try {
                    // nextValue reveals the reply's JSON type without parsing twice, so an array
                    // or plain-text reply leaves status unchanged.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        str = new JSONObject(response);
                        // getString throws when the reply has no status key; the inner catch below
                        // takes that.
                        status = str.getString("status").toString();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                exceptionMessage = "Exception";
            }

            return exceptionMessage;
        }

        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // Only "success" starts a fresh MainActivity and closes this screen; any other status
            // leaves the screen open with no message.
            if (status.equals("success")) {
                Toast.makeText(getApplicationContext(), "Update success", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Selectmain.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
    // Async class end
}
