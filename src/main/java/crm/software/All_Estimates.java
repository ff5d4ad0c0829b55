/*
 * Shows the estimates hub screen. onCreate reads the logged-in user's session values and colours
 * the header, the page background and five filter buttons from the user's estimate colour choice.
 * Each filter button then opens List_Estimates with a status name. For users other than customers,
 * the screen first fetches the settings from the server in a background task and stores the raw
 * JSON array text in the static settings_Data; for customers it hides the two image buttons
 * instead. The addbutton, setting and Back methods take a View, as onClick handlers do, and
 * onResume reports a screen view to Google Analytics.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class All_Estimates extends FragmentActivity {
    /****** Google Analytics ****/
    private static final String TAG = All_Estimates.class.getSimpleName();
    /**
     * Holds the last settings response that parsed as a JSON array. Being static, it stays set
     * after this activity is destroyed. It starts empty and keeps its old value when a fetch
     * fails.
     */
    public static String settings_Data = "";
    private Tracker mTracker;
    String active, det, str2;
    private String name = "All_Invoice_web Screen";
    Button archive, all_invoice, paid, unpaid, overdue;
    /**
     * key, token, vendorid and the others come from the session in onCreate. keys comes from the
     * launching intent instead, and colorfeatures holds the estimate colour name that
     * backgroungcolor matches.
     */
    String key, vendorid, token, stafid, permission, loginuser, keys, colorfeatures;
    UserSessionManager session;
    RelativeLayout backcolor, rel;
    ImageButton settingsbtn, imageButtons;

    String URL = globalclass.DomainURL;
    /**
     * Endpoint that ImageDownload posts the settings request to, built from the shared domain URL
     * when the activity object is constructed.
     */
    private String EMPLOYEE_SERVICE_URI = URL + "/invoice/getsetting";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all__estimates);

         /****** Tracker Google Analytics ****/
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());
        // Each value is read from a fresh getUserDetails() map; key, token and vendorid are later
        // sent with the settings request.
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        loginuser = session.getUserDetails().get("loginuser");

        String colorfea = session.getUserDetails().get("colorfeatures");
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        JSONObject jscolorfea = null;
        // The colorfeatures session value is a JSON object with one colour name per module, and
        // this screen reads its Estimate entry. A missing entry or any exception while parsing
        // falls back to blue, so colorfeatures is set before backgroungcolor compares it.
        try {
            jscolorfea = new JSONObject(colorfea);
            if (jscolorfea.has("Estimate")) {
                colorfeatures = jscolorfea.getString("Estimate");
            } else {
                colorfeatures = "blue";
            }
        } catch (Exception e) {
            e.printStackTrace();
            colorfeatures = "blue";
        }


        // Extra from the launching intent, passed on unchanged by every filter button; it is null
        // when the intent carries none.
        keys = getIntent().getStringExtra("key");
        archive = (Button) findViewById(R.id.archive);
        all_invoice = (Button) findViewById(R.id.all_invoice);
        paid = (Button) findViewById(R.id.paid);
        unpaid = (Button) findViewById(R.id.unpaid);
        overdue = (Button) findViewById(R.id.overdue);
        settingsbtn = (ImageButton) findViewById(R.id.settingsbtn);
        imageButtons = (ImageButton) findViewById(R.id.imageButtons);
        // Must run after the view lookups above and after colorfeatures is set, because it assigns
        // backgrounds to all of those views.
        backgroungcolor();
        // Only non-customer users start the settings fetch; for customers no request is made and
        // both image buttons are removed from the layout with GONE.
        if (!loginuser.equals("Customer")) {
            new ImageDownload().execute("");
        } else {
            settingsbtn.setVisibility(View.GONE);
            imageButtons.setVisibility(View.GONE);
        }

        archive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // All five filter buttons open List_Estimates the same way and differ only in the
                // login_key string: Archived here, then All, Paid, Unpaid and Overdue below.
                Intent main = new Intent(All_Estimates.this, List_Estimates.class);
                main.putExtra("login_key", "Archived");
                main.putExtra("key", keys);

                startActivity(main);


            }

        });
        all_invoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent main = new Intent(All_Estimates.this, List_Estimates.class);
                main.putExtra("login_key", "All");
                main.putExtra("key", keys);

                startActivity(main);


            }

        });
        paid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent main = new Intent(All_Estimates.this, List_Estimates.class);
                main.putExtra("login_key", "Paid");
                main.putExtra("key", keys);

                startActivity(main);


            }

        });
        unpaid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent main = new Intent(All_Estimates.this, List_Estimates.class);
                main.putExtra("login_key", "Unpaid");
                main.putExtra("key", keys);

                startActivity(main);


            }

        });

        overdue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent main = new Intent(All_Estimates.this, List_Estimates.class);
                main.putExtra("login_key", "Overdue");
                main.putExtra("key", keys);

                startActivity(main);


            }

        });

    }

    /**
     * Opens Add_Estimates with an empty case extra.
     */
    public void addbutton(View v) {
        Intent main = new Intent(All_Estimates.this, Add_Estimates.class);
        main.putExtra("case", "");

        startActivity(main);
    }

    /**
     * Opens Invoice_Settings with name set to Estimates; the invoice screen opens the same
     * activity without this extra.
     */
    public void setting(View v) {
        Intent main = new Intent(All_Estimates.this, Invoice_Settings.class);
        main.putExtra("name", "Estimates");

        startActivity(main);
    }

    /**
     * Starts MainActivity and then finishes this activity, so pressing back from the main screen
     * does not return here.
     */
    public void Back(View view) {
        Intent main = new Intent(All_Estimates.this, MainActivity.class);
        startActivity(main);
        finish();

    }

    /**
     * Sets the header (rel), the page background (backcolor) and the five filter buttons to one
     * drawable family chosen by colorfeatures. The three chains test the same four names, so a
     * name outside blue, orange, green and teal leaves every layout background as it was. For
     * example, orange gives navigationorange, backgroundorange and buttonorange on all five
     * buttons.
     */
    private void backgroungcolor() {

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
        if (colorfeatures.equals("blue")) {
            archive.setBackground(getResources().getDrawable(R.drawable.buttonblue));
            all_invoice.setBackground(getResources().getDrawable(R.drawable.buttonblue));
            paid.setBackground(getResources().getDrawable(R.drawable.buttonblue));
            unpaid.setBackground(getResources().getDrawable(R.drawable.buttonblue));
            overdue.setBackground(getResources().getDrawable(R.drawable.buttonblue));
        } else if (colorfeatures.equals("orange")) {
            archive.setBackground(getResources().getDrawable(R.drawable.buttonorange));
            all_invoice.setBackground(getResources().getDrawable(R.drawable.buttonorange));
            paid.setBackground(getResources().getDrawable(R.drawable.buttonorange));
            unpaid.setBackground(getResources().getDrawable(R.drawable.buttonorange));
            overdue.setBackground(getResources().getDrawable(R.drawable.buttonorange));
        } else if (colorfeatures.equals("green")) {
            archive.setBackground(getResources().getDrawable(R.drawable.buttongreen));
            all_invoice.setBackground(getResources().getDrawable(R.drawable.buttongreen));
            paid.setBackground(getResources().getDrawable(R.drawable.buttongreen));
            unpaid.setBackground(getResources().getDrawable(R.drawable.buttongreen));
            overdue.setBackground(getResources().getDrawable(R.drawable.buttongreen));
        } else if (colorfeatures.equals("teal")) {
            archive.setBackground(getResources().getDrawable(R.drawable.buttonteal));
            all_invoice.setBackground(getResources().getDrawable(R.drawable.buttonteal));
            paid.setBackground(getResources().getDrawable(R.drawable.buttonteal));
            unpaid.setBackground(getResources().getDrawable(R.drawable.buttonteal));
            overdue.setBackground(getResources().getDrawable(R.drawable.buttonteal));
        }
    }

    /* google analitics */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only after onCreate, so each visit sends one
        // screen view hit under the fixed name; mTracker is already set because onCreate runs
        // first.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Posts the vendor id to the settings endpoint off the main thread and reports the outcome
     * through its String result. A null result means the response parsed as a JSON array and was
     * saved; the marker Exception means some step threw.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it, whichever way the request ends.
            progress = new ProgressDialog(All_Estimates.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();

        }

        @Override
        protected String doInBackground(String... path) {
            String strResponse = null;
            String response3 = null;


            try {

                // The request body is a JSON object with the single field venid; token and key
                // travel as separate arguments to httpclass.
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                response3 = httpclass.httpclass(All_Estimates.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);


                System.out.println(response3);

                // The response is parsed only to check that it is a JSON array, and the parsed
                // array is discarded. A response that is not an array throws here, which skips the
                // assignment below and leaves settings_Data unchanged.
                new org.json.JSONArray(response3);
                settings_Data = response3;


            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }


            // Stays null on success, because only the catch block sets it.
            return strResponse;

        }

        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            // The dialog is dismissed before the check so that it closes on both outcomes; only
            // the Exception marker shows the short failure toast.
            progress.dismiss();
            if ("Exception".equals(exceptionMessage)) {
                Toast.makeText(All_Estimates.this, "Unable to load settings", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
