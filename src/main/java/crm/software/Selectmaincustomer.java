/*
 * Lets a customer choose which of twelve home-screen features are shown and saves that choice to
 * the server. onCreate loads the session details. init then ticks each checkbox from the stored
 * feature JSON (localfeatures when settings is "Local", otherwise glfeatures), and backgroungcolor
 * paints the two layouts in the session's color theme. The done handler turns the checkbox states
 * into a YES/NO JSON object and rebuilds the shared static label and icon lists. Only under local
 * settings does it start ImageDownload, which posts the object to the customerpreferences service
 * and opens MainActivity on a "success" status. Under global settings a dialog says the values
 * can't be changed.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Selectmaincustomer extends FragmentActivity {
    /**
     * Parallel static lists that other classes can read. Entry i of checkedItemList is the label
     * whose icon is entry i of imageCheckedList, because done appends to both in the same branch.
     * init replaces both with new lists each time this screen is created.
     */
    public static ArrayList<String> checkedItemList;
    public static ArrayList<Integer> imageCheckedList;
    RelativeLayout rel, backcolor;
    private static final String TAG = Selectmain.class.getSimpleName();
    private String name = "Homepage customizatiom Screen";
    /**
     * Session values copied in onCreate. color and setting must be non-null, since both are
     * compared with equals, and init parses localfeatures or glfeatures as a JSON object.
     */
    String token, setting, sett, color, key, clientid, localfeatures, glfeatures;
    /**
     * feat is built by done and read by ImageDownload on its worker thread. str holds the parsed
     * server reply.
     */
    JSONObject str, feat;
    UserSessionManager session;
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = URL + "/customer/customerpreferences";
    private String METHODNAME = "customerpreferencesResult";
    /**
     * Starts empty, so a failed or unparsed reply leaves the status unequal to "success".
     */
    String status = "";
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private Tracker mTracker;
    CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7, checkBox8, checkBox9, checkBox10, checkBox11, checkBox12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectmaincustomer);

        GoogleAnalyticsApplication analyticsApplication = (GoogleAnalyticsApplication) getApplication();
        mTracker = analyticsApplication.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        clientid = user.get("clientid");
        localfeatures = user.get("localfeatures");
        glfeatures = user.get("glfeatures");
        setting = user.get("settings");
        color = user.get("color");
        key = user.get("key");
        token = user.get("token");

        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        HashMap<String, String> user3 = session.getUserDetails();
        sett = user3.get("settings");
        getIntent();

        // init creates the static lists that done clears, so it has to run here, before any click
        // can reach done.
        init();
        backgroungcolor();

    }

    // for background color

    private void backgroungcolor() {
        // Two separate chains: rel gets the navigation drawable and backcolor gets the background
        // drawable of the same color. A color other than blue, orange, green or teal leaves both
        // with their layout backgrounds.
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
        // Each run starts from a fresh object and emptied lists, so the lists hold only the
        // current ticks, in checkbox order 1 to 12. Example: with only boxes 1 and 3 ticked, feat
        // has Business and Appointments as "YES" and the other ten keys as "NO". checkedItemList
        // is then [Business, Appointments], and imageCheckedList holds customerblue then
        // appointmentsblue.
        feat = new JSONObject();
        checkedItemList.clear();
        imageCheckedList.clear();
        try {
            if (checkBox1.isChecked()) {
                feat.put("Business", "YES");
                checkedItemList.add("Business");
                imageCheckedList.add(R.drawable.customerblue);
            } else {

                feat.put("Business", "NO");
            }
            if (checkBox2.isChecked()) {
                feat.put("Inquiry", "YES");
                checkedItemList.add("Inquiry");
                imageCheckedList.add(R.drawable.inquiryblue);
            } else {

                feat.put("Inquiry", "NO");
            }
            if (checkBox3.isChecked()) {
                feat.put("Appointments", "YES");
                checkedItemList.add("Appointments");
                imageCheckedList.add(R.drawable.appointmentsblue);
            } else {

                feat.put("Appointments", "NO");
            }
            if (checkBox4.isChecked()) {
                feat.put("Services", "YES");
                checkedItemList.add("Services");
                imageCheckedList.add(R.drawable.serviceblue);
            } else {

                feat.put("Services", "NO");
            }
            if (checkBox5.isChecked()) {
                feat.put("Bookings", "YES");
                checkedItemList.add("Bookings");
                imageCheckedList.add(R.drawable.bookingsblue);
            } else {

                feat.put("Bookings", "NO");
            }
            if (checkBox6.isChecked()) {
                feat.put("Contracts", "YES");
                checkedItemList.add("Contracts");
                imageCheckedList.add(R.drawable.contractsblue);
            } else {

                feat.put("Contracts", "NO");
            }
            if (checkBox7.isChecked()) {
                feat.put("Invoice", "YES");
                checkedItemList.add("Invoice");
                imageCheckedList.add(R.drawable.invoiceblue);
            } else {

                feat.put("Invoice", "NO");
            }
            if (checkBox8.isChecked()) {
                feat.put("Payments", "YES");
                checkedItemList.add("Payments");
                imageCheckedList.add(R.drawable.paymentsblue);
            } else {

                feat.put("Payments", "NO");
            }
            if (checkBox9.isChecked()) {
                feat.put("Export Data", "YES");
                checkedItemList.add("Export Data");
                imageCheckedList.add(R.drawable.exportdatablue);
            } else {

                feat.put("Export Data", "NO");
            }
            if (checkBox10.isChecked()) {
                feat.put("RecentActivity", "YES");
                checkedItemList.add("RecentActivity");
                imageCheckedList.add(R.drawable.activityblue);
            } else {

                feat.put("RecentActivity", "NO");
            }
            if (checkBox11.isChecked()) {
                feat.put("News Feed", "YES");
                checkedItemList.add("News Feed");
                imageCheckedList.add(R.drawable.newsfeedblue);
            } else {

                feat.put("News Feed", "NO");
            }
            if (checkBox12.isChecked()) {
                feat.put("Message", "YES");
                checkedItemList.add("Message");
                imageCheckedList.add(R.drawable.messagesblue);
            } else {

                feat.put("Message", "NO");
            }
            // The static lists above are rebuilt before this check, so they change even when
            // global settings block the server update.
            if (setting.equals("Local")) {

                // send the selected features to the server
                new ImageDownload().execute("");
            } else {

                alertbox("Message",
                        "You are using global settings and you don't have access to change any values in App. Admin user can change these settings in \n www.vendor.example  ");

            }
        } catch (JSONException e) {
            // A JSONException here skips the remaining boxes, the settings check and the server
            // call.
            e.printStackTrace();
        }

    }

    /**
     * Closes the screen without sending anything.
     */
    public void Back(View v) {
        finish();
    }

    // For checkbox

    private void init() {
        // Default preferences hold the string set written at the end of init.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        checkedItemList = new ArrayList<>();
        imageCheckedList = new ArrayList<>();
        JSONObject obj;
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
        checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
        checkBox5 = (CheckBox) findViewById(R.id.checkBox5);
        checkBox6 = (CheckBox) findViewById(R.id.checkBox6);
        checkBox7 = (CheckBox) findViewById(R.id.checkBox7);
        checkBox8 = (CheckBox) findViewById(R.id.checkBox8);
        checkBox9 = (CheckBox) findViewById(R.id.checkBox9);
        checkBox10 = (CheckBox) findViewById(R.id.checkBox10);
        checkBox11 = (CheckBox) findViewById(R.id.checkBox11);
        checkBox12 = (CheckBox) findViewById(R.id.checkBox12);
        try {
            // Each getString throws JSONException for a missing key. That jumps to the catch and
            // leaves that box and all later ones as the layout set them; e.g. an object without
            // "Services" can tick at most boxes 1 to 3. A value other than "YES" also leaves its
            // box untouched.
            if (setting.equals("Local")) {

                obj = new JSONObject(localfeatures);
                if (obj.getString("Business").equals("YES")) {
                    checkBox1.setChecked(true);
                }
                if (obj.getString("Inquiry").equals("YES")) {
                    checkBox2.setChecked(true);
                }
                if (obj.getString("Appointments").equals("YES")) {
                    checkBox3.setChecked(true);
                }
                if (obj.getString("Services").equals("YES")) {
                    checkBox4.setChecked(true);
                }
                if (obj.getString("Bookings").equals("YES")) {
                    checkBox5.setChecked(true);
                }
                if (obj.getString("Contracts").equals("YES")) {
                    checkBox6.setChecked(true);
                }
                if (obj.getString("Invoice").equals("YES")) {
                    checkBox7.setChecked(true);
                }
                if (obj.getString("Payments").equals("YES")) {
                    checkBox8.setChecked(true);
                }
                if (obj.getString("Export Data").equals("YES")) {
                    checkBox9.setChecked(true);
                }
                if (obj.getString("RecentActivity").equals("YES")) {
                    checkBox10.setChecked(true);
                }
                if (obj.getString("News Feed").equals("YES")) {
                    checkBox11.setChecked(true);
                }
                if (obj.getString("Message").equals("YES")) {
                    checkBox12.setChecked(true);
                }

            } else {

                obj = new JSONObject(glfeatures);
                if (obj.getString("Business").equals("YES")) {
                    checkBox1.setChecked(true);
                }
                if (obj.getString("Inquiry").equals("YES")) {
                    checkBox2.setChecked(true);
                }
                if (obj.getString("Appointments").equals("YES")) {
                    checkBox3.setChecked(true);
                }
                if (obj.getString("Services").equals("YES")) {
                    checkBox4.setChecked(true);
                }
                if (obj.getString("Bookings").equals("YES")) {
                    checkBox5.setChecked(true);
                }
                if (obj.getString("Contracts").equals("YES")) {
                    checkBox6.setChecked(true);
                }
                if (obj.getString("Invoice").equals("YES")) {
                    checkBox7.setChecked(true);
                }
                if (obj.getString("Payments").equals("YES")) {
                    checkBox8.setChecked(true);
                }
                if (obj.getString("Export Data").equals("YES")) {
                    checkBox9.setChecked(true);
                }
                if (obj.getString("RecentActivity").equals("YES")) {
                    checkBox10.setChecked(true);
                }
                if (obj.getString("News Feed").equals("YES")) {
                    checkBox11.setChecked(true);
                }
                if (obj.getString("Message").equals("YES")) {
                    checkBox12.setChecked(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Saves checkedItemList as a string set under the preference key "key". The set drops
        // duplicates and order, and commit writes synchronously on the UI thread.
        Set<String> set = new HashSet<String>();
        set.addAll(checkedItemList);
        prefs.edit().putStringSet("key", set).commit();
    }

    @Override
    protected void onResume() {
        // Reports a screen view on every resume, so returning from another screen counts again.
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // For Alert box
    protected void alertbox(String title, String mymessage) {
        // Cancelable message dialog. The empty OK listener is enough, because the dialog closes
        // itself when the button is pressed.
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

        /**
         * Modal, non-cancelable dialog shown for the whole request, so done cannot be pressed
         * again until onPostExecute dismisses it.
         */
        ProgressDialog progress;

        // Functiom pre execute

        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Selectmaincustomer.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        // function for background operation
        protected String doInBackground(String... riverLogFile) {
            String exceptionMessage = null;
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("clientid", clientid);
                // feat is sent in its string form, so localfeatures arrives as a JSON string
                // inside the body rather than as a nested object, e.g.
                // "localfeatures":"{\"Business\":\"YES\",…}".
                jsonobj1.put("localfeatures", feat.toString());
                String response = httpclass.httpclass(Selectmaincustomer.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response);

                // Reply parse errors are caught here separately. So exceptionMessage stays null
                // for a bad reply and becomes "Exception" only when building the body or the HTTP
                // call fails. In both cases status is not set to the reply's value.
                try {
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject) {
                        str = new JSONObject(response);
                        status = str.getString("status").toString();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                exceptionMessage = "Exception";
            }

            // onPostExecute ignores this value and decides from status alone.
            return exceptionMessage;

        }

        // function after the completion of background operation

        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // On success the home screen is opened and this one finished, so going back from
            // MainActivity does not return here. Any other status only shows a toast and keeps the
            // edited ticks on screen.
            if (status.equals("success")) {
                Toast.makeText(getApplicationContext(), "Update success", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Selectmaincustomer.this, MainActivity.class);
                startActivity(intent);
                finish();

            } else {
                Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
            }

        }

    }
    // Async class end
}
