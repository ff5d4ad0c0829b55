/*
 * Shows a list of report types and, when one is tapped, opens a report screen with the title,
 * service path and result-method name for that report as intent extras. The session decides two
 * things in onCreate. The signed-in user type picks which list is shown and which branch of the
 * tap handler runs. The stored colour settings pick the header and background drawables. Each time
 * the screen resumes, it records a screen view on the shared Analytics tracker.
 */
package crm.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class ExportData extends FragmentActivity {
    RelativeLayout backcolor;
    private static final String TAG = ExportData.class.getSimpleName();
    private String name = "ExportData Home Screen";
    String loginuser;
    /**
     * Starts as an empty string, so if the colour JSON cannot be read, no branch in
     * backgroungcolor matches and both layouts keep their default backgrounds.
     */
    String colorfeatures = "";
    ListView listView;
    RelativeLayout rel;
    private Tracker mTracker;
  UserSessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_data);
        // The tracker is fetched here and used in onResume, which the activity lifecycle always
        // runs after onCreate.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());
        // Read once and never changed afterwards, so the list chosen below and the branch taken in
        // the tap handler always agree.
        loginuser = session.getUserDetails().get("loginuser");
        String colorfeatures1 = session.getUserDetails().get("colorfeatures");
        rel=(RelativeLayout) findViewById(R.id.rel);
        backcolor=(RelativeLayout) findViewById(R.id.backcolor);

        // The session holds the colour settings as one JSON object; only its "Export Data" entry
        // is used here, and a parse failure is logged and otherwise ignored.
        try {
            JSONObject json = new JSONObject(colorfeatures1);
            colorfeatures = json.getString("Export Data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        listView = (ListView) findViewById(R.id.list);
        // Must run after rel, backcolor and colorfeatures are all set, because it reads all three.
        backgroungcolor();
        // List for any user type other than "Customer": ten rows, with positions 0 to 8 handled by
        // the tap handler below.
        String[] items = new String[] { "Inquiry", "Appointment", "Staff",
                "Service", "Customer", "Booking", "Contract", "Invoice",
                "Payment", "" };

        // List for "Customer" users: eight rows, with positions 0 to 6 handled by the tap handler
        // below.
        String[] item = new String[] { "Inquiry", "Appointment", "Business",
                "Booking", "Contract", "Invoice", "Payment", "" };
        // The match is exact and case-sensitive, so any other value, such as "customer", gets the
        // longer list.
        if (loginuser.equals("Customer")) {

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, android.R.id.text1,
                    item);
            listView.setAdapter(adapter);

        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, android.R.id.text1,
                    items);
            listView.setAdapter(adapter);

        }


        // The handler maps the tapped position back to a report through the same user-type test
        // used for the adapter. For example, position 2 opens the "Business Report" for a customer
        // but the "Staff Report" for anyone else. The trailing empty row in each list has no
        // branch, so tapping it starts nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                if (loginuser.equals("Customer")) {
                    // Every branch sends the same three extras: a display "Title", a service path
                    // in "URLname", and in "methodname" the key that names the result in the
                    // reply.
                    if (position == 0) {
                        Intent i = new Intent(ExportData.this,
                                Inquiry_report.class);
                        i.putExtra("Title", "Inquiry Report");
                        i.putExtra("URLname", "/inquiriesreport.svc/report");
                        i.putExtra("methodname", "reportResult");
                        startActivity(i);

                    }
                    // Position 1 opens a different activity from the other rows, with the same
                    // extras in both user branches.
                    if (position == 1) {
                        Intent i = new Intent(ExportData.this,
                                Appointment_report.class);
                        i.putExtra("Title", "Appointment ");
                        i.putExtra("URLname",
                                "/report.svc/contractreport");
                        i.putExtra("methodname", "contractreportResult");
                        startActivity(i);

                    }
                    if (position == 2) {
                        Intent i = new Intent(ExportData.this,
                                Inquiry_report.class);
                        i.putExtra("Title", "Business Report");
                        i.putExtra("URLname",
                                "/inquiriesreport.svc/vendorreport");
                        i.putExtra("methodname", "vendorreportResult");
                        startActivity(i);
                    }
                    if (position == 3) {
                        Intent i = new Intent(ExportData.this,
                                Inquiry_report.class);
                        i.putExtra("Title", "Booking Report");
                        i.putExtra("URLname",
                                "/inquiriesreport.svc/bookingreport");
                        i.putExtra("methodname", "bookingreportResult");
                        startActivity(i);

                    }
                    if (position == 4) {
                        Intent i = new Intent(ExportData.this,
                                Inquiry_report.class);
                        i.putExtra("Title", "Contract Report");
                        i.putExtra("URLname",
                                "/inquiriesreport.svc/contractreport");
                        i.putExtra("methodname", "contractreportResult");
                        startActivity(i);

                    }
                    if (position == 5) {
                        Intent i = new Intent(ExportData.this,
                                Inquiry_report.class);
                        i.putExtra("Title", "Invoice Report");
                        i.putExtra("URLname",
                                "/inquiriesreport.svc/invoicereport");
                        i.putExtra("methodname", "invoicereportResult");
                        startActivity(i);

                    }
                    // Customer lists end here; position 7 is the empty row.
                    if (position == 6) {
                        Intent i = new Intent(ExportData.this,
                                Inquiry_report.class);
                        i.putExtra("Title", "Payment");
                        i.putExtra("URLname",
                                "/inquiriesreport.svc/paymentreport");
                        i.putExtra("methodname", "paymentreportResult");
                        startActivity(i);

                    }

                } else {
                    // The positions here follow the ten-row items array, so Booking, Contract,
                    // Invoice and Payment sit two places later than in the customer branch.
                    if (position == 0) {
                        Intent i = new Intent(ExportData.this,
                                Inquiry_report.class);
                        i.putExtra("Title", "Inquiry Report");
                        i.putExtra("URLname", "/inquiriesreport.svc/report");
                        i.putExtra("methodname", "reportResult");
                        startActivity(i);

                    }
                    if (position == 1) {
                        Intent i = new Intent(ExportData.this,
                                Appointment_report.class);
                        i.putExtra("Title", "Appointment ");
                        i.putExtra("URLname", "/report.svc/contractreport");
                        i.putExtra("methodname", "contractreportResult");
                        startActivity(i);

                    }
                    if (position == 2) {
                        Intent i = new Intent(ExportData.this,
                                Inquiry_report.class);
                        i.putExtra("Title", "Staff Report");
                        i.putExtra("URLname", "/inquiriesreport.svc/staffreport");
                        i.putExtra("methodname", "staffreportResult");
                        startActivity(i);
                    }
                    if (position == 3) {
                        Intent i = new Intent(ExportData.this,
                                Inquiry_report.class);
                        i.putExtra("Title", "Service Report");
                        i.putExtra("URLname",
                                "/inquiriesreport.svc/servicereport");
                        i.putExtra("methodname", "servicereportResult");
                        startActivity(i);

                    }
                    if (position == 4) {
                        Intent i = new Intent(ExportData.this,
                                Inquiry_report.class);
                        i.putExtra("Title", "Customer Report");
                        i.putExtra("URLname",
                                "/inquiriesreport.svc/customerreport");
                        i.putExtra("methodname", "customerreportResult");
                        startActivity(i);

                    }
                    if (position == 5) {
                        Intent i = new Intent(ExportData.this,
                                Inquiry_report.class);
                        i.putExtra("Title", "Booking Report");
                        i.putExtra("URLname",
                                "/inquiriesreport.svc/bookingreport");
                        i.putExtra("methodname", "bookingreportResult");
                        startActivity(i);

                    }
                    if (position == 6) {
                        Intent i = new Intent(ExportData.this,
                                Inquiry_report.class);
                        i.putExtra("Title", "Contract Report");
                        i.putExtra("URLname",
                                "/inquiriesreport.svc/contractreport");
                        i.putExtra("methodname", "contractreportResult");
                        startActivity(i);

                    }
                    if (position == 7) {
                        Intent i = new Intent(ExportData.this,
                                Inquiry_report.class);
                        i.putExtra("Title", "Invoice Report");
                        i.putExtra("URLname",
                                "/inquiriesreport.svc/invoicereport");
                        i.putExtra("methodname", "invoicereportResult");
                        startActivity(i);

                    }
                    // Position 8 is the last named row; position 9, the empty row, starts nothing.
                    if (position == 8) {
                        Intent i = new Intent(ExportData.this,
                                Inquiry_report.class);
                        i.putExtra("Title", "Payment");
                        i.putExtra("URLname",
                                "/inquiriesreport.svc/paymentreport");
                        i.putExtra("methodname", "paymentreportResult");
                        startActivity(i);

                    }

                }
            }

        });

    }

    /**
     * The same colour value drives two layouts: rel gets a navigation drawable and backcolor a
     * background drawable. Only the exact values "blue", "orange", "green" and "teal" change
     * anything.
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

        // Kept as a second chain so both views are set from one colour check each; a value that
        // fails one chain fails the other too.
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
     * Starts a new MainActivity and closes this one, so this screen is not left on the back stack
     * under it.
     */
    public void Back(View v) {
        Intent i = new Intent(ExportData.this, MainActivity.class);
        startActivity(i);
        finish();

    }
    /**
     * Runs on every return to the screen, so each resume sends one more screen-view hit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
