/*
 * Builds an iCal download link for the signed-in staff member and lets the user email it. onCreate
 * reads the session values and time zone, starts ImageDownload, presets the subject and wires the
 * send button r1. ImageDownload asks the Encryptdata service for ids. When an array reply supplies
 * venid1, onPostExecute writes the createical.aspx link into the message field. Pressing r1 checks
 * the To, Subject and Message fields in that order and hands the filled email to an app chooser.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Ical_Download extends FragmentActivity {

    RelativeLayout backcolor;
    private String name = "Ical download";
    /**
     * Session values are read once in onCreate, while venid1, staffid1 and emailid1 are filled
     * only from an array reply, and status only from an object reply.
     */
    String Appointment_settings, settings, zone, emailid1, emailid, venid1, staffid1, colorfeatures, zone1, localzone, vendorid, stafid, token, key, zonename, status, localzonename;
    UserSessionManager session;
    JSONObject str;
    private Tracker mTracker;
    String image1;
    /**
     * Copies of the form fields, taken again on each press of r1.
     */
    String _to, _subject, _message;
    RelativeLayout rel, r1;
    /**
     * To, subject and message must be filled before sending; cc and bcc are optional and are
     * passed even when empty.
     */
    EditText to, subject, message, cc, bcc;
    String URL = globalclass.DomainURL;
    /**
     * Endpoint that returns the ids placed in the iCal link.
     */
    private String EMPLOYEE_SERVICE_URI = URL + "/service/Encryptdata";
    private String METHODNAME = "EncryptdataResult";
    JSONArray json1, json2, filterjson;
    public static final String REMOVENAME = "MyPref";
    String loginuser;
    private static final String TAG = Ical_Download.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ical__download);

        r1 = (RelativeLayout) findViewById(R.id.r1);
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        to = (EditText) findViewById(R.id.to);
        cc = (EditText) findViewById(R.id.cc);
        bcc = (EditText) findViewById(R.id.bcc);
        subject = (EditText) findViewById(R.id.subject);
        message = (EditText) findViewById(R.id.message);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getApplication();
         mTracker = application.getDefaultTracker();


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
        try {
            JSONObject json1 = new JSONObject(colorfea);
            // Only the Appointments entry of the colour JSON matters; if parsing fails the error
            // is only printed and colorfeatures stays unset.
            colorfeatures = json1.getString("Appointments");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        session = new UserSessionManager(getApplicationContext());
        // The bar is escaped because split takes a regex. For "a|b|c|d|e|f|G|L" a Local setting
        // gives zone1 = L and any other setting gives G.
        String[] z = Appointment_settings.split("\\|");

        if (settings.equals("Local")) {
            String localzone = z[7];
            zone1 = localzone;
        } else {
            String globalzone = z[6];
            zone1 = globalzone;
        }
        // onPostExecute runs on the main thread only after onCreate returns, so the subject text,
        // the r1 listener and the colours below are all in place before the link is written into
        // message.
        new ImageDownload().execute();
        // Default subject; the user can still edit it before sending.
        subject.setText("i-Calendar Download Link");
        r1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                _to = to.getText().toString();
                _subject = subject.getText().toString();
                _message = message.getText().toString();
                // The checks stop at the first empty field, so each press shows at most one alert,
                // and only the To field gets focus.
                if (_to.equals("")) {
                    alertbox("Message", "Enter the To email address");
                    to.requestFocus();
                    return;
                } else if (_subject.equals("")) {
                    alertbox("Message", "Enter the Subject details");
                    return;
                } else if (_message.equals("")) {
                    alertbox("Message", "Enter the Message details");
                    return;
                }
                Intent email = new Intent(Intent.ACTION_SEND);
                // Each address field goes as a one-element array, the form ACTION_SEND expects for
                // these extras; the typed text is not split into several addresses.
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{_to});
                email.putExtra(Intent.EXTRA_CC, new String[]{cc.getText().toString()});
                email.putExtra(Intent.EXTRA_BCC, new String[]{bcc.getText().toString()});
                email.putExtra(Intent.EXTRA_SUBJECT, _subject);
                email.putExtra(Intent.EXTRA_TEXT, _message);

                //need this to prompts email client only
                email.setType("message/rfc822");

                // The chooser lets the user pick a mail app on every send instead of using a
                // default.
                startActivity(Intent.createChooser(email, "Choose an email client:"));
            }
        });
        backgroundcolor();


    }

    public void Back(View v) {
        Intent i = new Intent(this, Appointments.class);
        startActivity(i);
        finish();
    }
    /**
     * Shows a cancelable alert whose OK button only dismisses it; it is used for both form
     * validation and load failure.
     */
    protected void alertbox(String title, String mymessage) {
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name; " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Colours both the header (rel) and the page background (backcolor) from the same theme value;
     * any other value leaves both as the layout set them.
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
     * Loads the ids for the iCal link off the main thread while a non-cancelable progress dialog
     * covers the screen.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Ical_Download.this);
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

                String response3 = httpclass.httpclass(Ical_Download.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                // response may be a single object or an array of objects
                try {

                    // An object reply only sets status and leaves venid1 null, which onPostExecute
                    // treats as failure; an array reply sets the three ids from its last element.
                    Object jsonss = new JSONTokener(response3).nextValue();
                    if (jsonss instanceof JSONObject) {
                        str = new JSONObject(response3);
                        status = str.getString("status").toString();

                    } else if (jsonss instanceof JSONArray) {
                        json1 = new JSONArray(response3);
                        Log.w("TAG", "Json value :" + json1);
                        int count = json1.length();
                        for (int i = 0; i < count; i++) {
                            str = json1.getJSONObject(i);
                            venid1 = str.getString("venid").toString();
                            staffid1 = str.getString("staffid").toString();
                            emailid1 = str.getString("emailid").toString();
                        }

                        Log.w("Testing", "Values1=" + str);
                    }

                } catch (Exception e) {
                    // Parse errors are only printed and the method still returns null, so the
                    // failure shows only through venid1 staying null.
                    e.printStackTrace();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                String exceptionMessage = "Exception";
                // onPostExecute ignores this string and decides on venid1 alone.
                return exceptionMessage;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            // Success is judged by venid1 rather than by the result, so a request failure, a parse
            // failure and an object-shaped reply all end here.
            if (venid1 == null) {
                alertbox("Message", "Unable to load the iCal link. Please try again.");
                return;
            }
            // Unlike the Google sync page, this link is built on DomainURL. With venid1=V,
            // emailid1=E, staffid1=S and zone1=Z it reads
            // URL/createical.aspx?Venid=V&Emailid=E&staffid=S&Zone=Z.
            image1 = URL + "/createical.aspx?Venid=" + venid1 + "&Emailid=" + emailid1 + "&staffid=" + staffid1 + "&Zone=" + zone1;
            // The link goes into the editable message body, so the r1 handler sends it as the
            // email text.
            message.setText(image1);

        }
    }
}
