/*
 * Home screen of the inquiry area, with five buttons that each open a list or report screen. The
 * All Inquiry and moved-to-bookings buttons reuse Inquiry, and the export button opens
 * Inquiry_report. Those three pass a title, a service path and a result-method name as extras, so
 * one screen serves several lists. The session supplies the login user type, which hides the
 * booking button for customers, and a theme JSON whose "Inquiry" entry picks one of four colour
 * sets for the header, background and buttons. onResume reports a screen view to the analytics
 * tracker.
 */
package crm.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class mainInquiry extends FragmentActivity {
    Button active;
    Button archive;
    Button allinquiry;
    Button booking;
    Button export;
    /**
     * colorfeatures holds the theme name taken from the "Inquiry" key of the session's colour
     * JSON, and loginuser holds the session's user type.
     */
    String colorfeatures, loginuser;
    RelativeLayout rel, backcolor;
    private static final String TAG = mainInquiry.class.getSimpleName();
    private Tracker mTracker;
    private String name = "InquiryHome Screen";
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_inquiry);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());

        loginuser = session.getUserDetails().get("loginuser");
        String colorfea = session.getUserDetails().get("colorfeatures");
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);


        // If parsing throws JSONException, colorfeatures stays null.
        try {
            JSONObject obcolor = new JSONObject(colorfea);
            colorfeatures = obcolor.getString("Inquiry");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The active and archive buttons open their screens without extras, unlike the three
        // buttons below them.
        active = (Button) findViewById(R.id.active);
        active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mainInquiry.this, activeinquiry.class);
                startActivity(i);
            }
        });

        archive = (Button) findViewById(R.id.archive);
        archive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mainInquiry.this, archiveinquiry.class);
                startActivity(i);
            }
        });

        allinquiry = (Button) findViewById(R.id.allinquiries);
        allinquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title, URLname and methodname tell Inquiry which list to fetch and show; the
                // booking button below opens the same screen with a different path and method.
                Intent i = new Intent(mainInquiry.this, Inquiry.class);
                i.putExtra("Title", "All Inquiry");
                i.putExtra("URLname", "/inquiries/selectinquiries");
                i.putExtra("methodname", "selectinquiriesResult");
                startActivity(i);
            }
        });
        booking = (Button) findViewById(R.id.movebooking);

        // INVISIBLE hides the booking button from Customer users but keeps its space in the
        // layout, which GONE would not.
        if (loginuser.equals("Customer")) {
            booking.setVisibility(View.INVISIBLE);
        }

        booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mainInquiry.this, Inquiry.class);
                i.putExtra("Title", "List of Inquiries Moved");
                i.putExtra("URLname", "/inquiries/inquiriestobookings");
                i.putExtra("methodname", "inquiriestobookingsResult");
                startActivity(i);
            }
        });

        export = (Button) findViewById(R.id.exportinquiries);
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The export button uses the same three extras, but with a report path and
                // reportResult, and opens Inquiry_report instead of Inquiry.
                Intent i = new Intent(mainInquiry.this, Inquiry_report.class);
                i.putExtra("Title", "Inquiry Report");
                i.putExtra("URLname", "/inquiriesreport.svc/report");
                i.putExtra("methodname", "reportResult");
                startActivity(i);
            }
        });

        // Runs last because it sets backgrounds on all five buttons and both layouts, which must
        // already be looked up.
        backgroungcolor();

    }

    /**
     * Three separate chains test the same four theme names: one for the header layout, one for the
     * page background and one for the buttons. Any other name leaves the layout's default
     * drawables in place.
     */
    private void backgroungcolor() {
        //backgroundcolor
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

        // For example, "teal" gives all five buttons the buttonteal drawable, matching
        // navigationteal and backgroundteal above.
        if (colorfeatures.equals("blue")) {
            active.setBackground(getResources().getDrawable(R.drawable.buttonblue));
            archive.setBackground(getResources().getDrawable(R.drawable.buttonblue));
            allinquiry.setBackground(getResources().getDrawable(R.drawable.buttonblue));
            booking.setBackground(getResources().getDrawable(R.drawable.buttonblue));
            export.setBackground(getResources().getDrawable(R.drawable.buttonblue));
        } else if (colorfeatures.equals("orange")) {
            active.setBackground(getResources().getDrawable(R.drawable.buttonorange));
            archive.setBackground(getResources().getDrawable(R.drawable.buttonorange));
            allinquiry.setBackground(getResources().getDrawable(R.drawable.buttonorange));
            booking.setBackground(getResources().getDrawable(R.drawable.buttonorange));
            export.setBackground(getResources().getDrawable(R.drawable.buttonorange));
        } else if (colorfeatures.equals("green")) {
            active.setBackground(getResources().getDrawable(R.drawable.buttongreen));
            archive.setBackground(getResources().getDrawable(R.drawable.buttongreen));
            allinquiry.setBackground(getResources().getDrawable(R.drawable.buttongreen));
            booking.setBackground(getResources().getDrawable(R.drawable.buttongreen));
            export.setBackground(getResources().getDrawable(R.drawable.buttongreen));
        } else if (colorfeatures.equals("teal")) {
            active.setBackground(getResources().getDrawable(R.drawable.buttonteal));
            archive.setBackground(getResources().getDrawable(R.drawable.buttonteal));
            allinquiry.setBackground(getResources().getDrawable(R.drawable.buttonteal));
            booking.setBackground(getResources().getDrawable(R.drawable.buttonteal));
            export.setBackground(getResources().getDrawable(R.drawable.buttonteal));
        }
    }

    /**
     * Back starts MainActivity explicitly and then finishes, instead of only finishing and
     * returning to whatever screen is below.
     */
    public void Back(View v) {
        Intent i = new Intent(mainInquiry.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
