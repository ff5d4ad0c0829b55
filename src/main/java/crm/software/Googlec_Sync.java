/*
 * Shows a web page for linking a staff member's appointments to Google Calendar inside a WebView.
 * onCreate reads the signed-in user from UserSessionManager, picks the time zone from the
 * appointment settings, applies the theme colour and then starts ImageDownload. That task sends
 * the user's ids to the Encryptdata service and stores the returned venid1, staffid1 and emailid1.
 * Its onPostExecute puts them into the calendar page URL, and Deletes later reuses the same fields
 * to request the delete variant of that page.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Googlec_Sync extends FragmentActivity {

    WebView website;
    private Tracker mTracker;
    /**
     * Session values are read once in onCreate (vendorid, stafid, emailid, token, key, settings),
     * while venid1, staffid1 and emailid1 come from the service reply; zone1 is the time zone
     * passed to the calendar page.
     */
    String Appointment_settings, settings, zone, emailid1, emailid, venid1, staffid1, colorfeatures, zone1, localzone, vendorid, stafid, token, key, zonename, status, localzonename;
    UserSessionManager session;
    JSONObject str;
    String image1;
    RelativeLayout rel;
    String URL = globalclass.DomainURL;
    /**
     * Endpoint that receives the JSON of ids; its reply supplies the values placed in the calendar
     * page URL.
     */
    private String EMPLOYEE_SERVICE_URI = URL + "/service/Encryptdata";
    private String METHODNAME = "EncryptdataResult";
    JSONArray json1, json2, filterjson;
    private String name = "Google sync Screen";
    /**
     * Name of the SharedPreferences file from which loginuser is read.
     */
    public static final String REMOVENAME = "MyPref";
    String loginuser;
    private static final String TAG = Googlec_Sync.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.googlec__sync);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
         mTracker = application.getDefaultTracker();

        rel = (RelativeLayout) findViewById(R.id.rel);
        SharedPreferences pref = getSharedPreferences(REMOVENAME, MODE_PRIVATE);
        loginuser = pref.getString("loginuser", "");

        session = new UserSessionManager(getApplicationContext());
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        emailid = session.getUserDetails().get("name");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        Appointment_settings = session.getUserDetails().get("appointment_settings");
        settings = session.getUserDetails().get("settings");
        String colorfea = session.getUserDetails().get("colorfeatures");
        // colorfeatures is a JSON object and only its Appointments entry selects the theme; if
        // parsing fails the error is only printed and colorfeatures keeps its previous value, null
        // on a fresh screen.
        try {
            JSONObject json1 = new JSONObject(colorfea);
            colorfeatures = json1.getString("Appointments");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        session = new UserSessionManager(getApplicationContext());
        // The settings string is bar-separated, and split takes a regex, so the bar is escaped.
        // For "a|b|c|d|e|f|G|L" a Local setting gives zone1 = L (index 7) and any other setting
        // gives G (index 6), so the string needs at least eight fields for Local and seven
        // otherwise.
        String[] z = Appointment_settings.split("\\|");

        if (settings.equals("Local")) {
            String localzone = z[7];
            zone1 = localzone;
        } else {
            String globalzone = z[6];
            zone1 = globalzone;
        }
        website = (WebView) findViewById(R.id.website);
        // JavaScript is enabled for the calendar page, and a fixed Chrome user agent string
        // replaces the WebView default.
        website.getSettings().setJavaScriptEnabled(true);
        website.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 6.0; P00A Build/MRA58K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.83 Safari/537.36");
        // The theme is applied right away, while the WebView stays empty until the network task
        // finishes and loads the page.
        backgroundcolor();
        new ImageDownload().execute();
    }

    /**
     * Returns to Appointments and finishes this screen so it does not stay on the back stack.
     */
    public void Back(View v) {
        Intent i = new Intent(this, Appointments.class);
        startActivity(i);
        finish();
    }

    /**
     * Asks for confirmation first; only Ok loads the delete request, and Cancel just closes the
     * dialog.
     */
    public void Deletes(View v) {
        Dialog locationError = new AlertDialog.Builder(this)
                .setTitle("Message!")

                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Same URL as the one built in onPostExecute with
                                // Delete=deletecalendar appended, so it depends on the ids that
                                // ImageDownload stored.
                                image1 = globalclass.CalendarSyncURL + "/creategooglecalendar.aspx?Venid=" + venid1 + "&Emailid=" + emailid1 + "&staffid=" + staffid1 + "&Zone=" + zone1 + "&Delete=deletecalendar";
                                website.loadUrl(image1);
                            }
                        })
                .setMessage("Delete Your Google Calendar Sync")
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                .create();
        locationError.show();

    }

    /**
     * Picks the header drawable for the four supported colours; any other value leaves the
     * background that rel has from the layout.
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


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends a screen-view hit every time the screen comes to the foreground, not only when it
        // is first created.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * Fetches the user's ids off the main thread while a non-cancelable progress dialog covers the
     * screen; the returned string is null on success and "Exception" on failure.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Googlec_Sync.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("staffid", stafid);
                jsonobj1.put("emailid", emailid);

                // Posts the JSON together with the session token and key to the endpoint and gets
                // back the raw reply text.
                String response3 = httpclass.httpclass(Googlec_Sync.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                // response may be a single object or an array of objects
                try {
                    // nextValue reads the first JSON value of the reply so the code can choose
                    // between the object and the array parser.
                    Object jsonss = new JSONTokener(response3).nextValue();
                    if (jsonss instanceof JSONObject) {
                        str = new JSONObject(response3);
                        venid1 = str.getString("venid").toString();
                        staffid1 = str.getString("staffid").toString();
                        emailid1 = str.getString("emailid").toString();
                    } else if (jsonss instanceof JSONArray) {
                        json1 = new JSONArray(response3);
                        Log.w("TAG", "Json value :" + json1);
                        int count = json1.length();
                        // Each array element overwrites the three fields, so the last element
                        // wins; with an empty array none of them is set.
                        for (int i = 0; i < count; i++) {
                            str = json1.getJSONObject(i);
                            venid1 = str.getString("venid").toString();
                            staffid1 = str.getString("staffid").toString();
                            emailid1 = str.getString("emailid").toString();
                        }

                        Log.w("Testing", "Values1=" + str);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return "Exception";
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                String exceptionMessage = "Exception";
                return exceptionMessage;
            }
            // Returning null tells onPostExecute that the ids were loaded.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            // Any non-null result means the request or the parsing threw, so the page is not
            // loaded.
            if (result != null) {
                new AlertDialog.Builder(Googlec_Sync.this).setMessage("Unable to load Google Calendar sync. Please try again.")
                        .setNeutralButton(android.R.string.ok, null).show();
                return;
            }

            image1 = globalclass.CalendarSyncURL + "/creategooglecalendar.aspx?Venid=" + venid1 + "&Emailid=" + emailid1 + "&staffid=" + staffid1 + "&Zone=" + zone1;
            // The client is set before loadUrl so that links followed from the page open in this
            // WebView too.
            website.setWebViewClient(new MyBrowser());
            website.loadUrl(image1);
        }
    }
    /**
     * Loads each clicked link in the same WebView and returns true, so the system browser is not
     * opened.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
