/*
 * Presents a list of recent-activity categories and opens a detail screen for the one tapped. The
 * list and the meaning of each position depend on whether the session's loginuser is "Customer":
 * customers get eight rows including "Business", everyone else ten rows including Staff, Service
 * and Customer. Each tap starts Recent_inquiry, or Recent_contract for Contract, passing a title,
 * a URL path and a result method name as extras. The screen is themed from the stored colour
 * settings, and each time it comes to the foreground a screen view is sent to Google Analytics.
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

public class Recent_activity  extends FragmentActivity
{

    private static final String TAG = Recent_activity.class.getSimpleName();
    /**
     * colorfeatures is this screen's theme name, set from the stored colour JSON, or "" when it
     * cannot be parsed.
     */
    String loginuser,colorfeatures;
    UserSessionManager session;
    RelativeLayout backcolor,rel;
    ListView listView;
    private Tracker mTracker;
    private String name = "RecentActivity Home Screen";


    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_activity);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());

        loginuser = session.getUserDetails().get("loginuser");

        String colorfea= session.getUserDetails().get("colorfeatures");


        rel = (RelativeLayout)findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        // The colour setting is a JSON object keyed by screen; "RecentActivity" selects this
        // screen's entry.
        try {
            JSONObject colo = new JSONObject(colorfea);

            colorfeatures = colo.getString("RecentActivity");

        } catch (JSONException e) {
            e.printStackTrace();
            // An empty theme matches no branch in backgroungcolor, so the layout's default
            // backgrounds remain.
            colorfeatures = "";
        }

        listView = (ListView) findViewById(R.id.list);
        backgroungcolor();

        // Each array's order is the position mapping in the click listener below; each ends with
        // an empty row, and its position (9 for staff, 7 for customers) matches no branch, so
        // tapping it does nothing.
        final  String[] menuItems={ "Inquiry" , "Appointment" , "Staff" , "Service" , "Customer" , "Booking" , "Contract" , "Invoice", "Payment","" };
        final  String[] MenuItemscustomer={ "Inquiry" , "Appointment" , "Business" ,  "Booking" , "Contract" , "Invoice", "Payment","" };

        // An exact, case-sensitive match on "Customer" selects the shorter list; any other value
        // gets the full list.
        if(loginuser.equals("Customer")){
            ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,android.R.id.text1, MenuItemscustomer);
            listView.setAdapter(adapter);
        }else {
            ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,android.R.id.text1, menuItems);
            listView.setAdapter(adapter);
        }
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The same test that chose the adapter picks the matching position table; changing
                // one without the other would open the wrong screen.
                if(loginuser.equals("Customer")){

                    if (position == 0) {
                        Intent inquiry = new Intent(Recent_activity.this, Recent_inquiry.class);
                        inquiry.putExtra("Title", "Inquiry Recent Activity");
                        inquiry.putExtra("URLname", "/recentactivity/inquiry");
                        inquiry.putExtra("methodname", "recentactivityResult");
                        startActivity(inquiry);
                    }
                    if (position == 1) {
                        Intent calendar = new Intent(Recent_activity.this, Recent_inquiry.class);
                        calendar.putExtra("Title", "Appointment Recent Activity");
                        calendar.putExtra("URLname", "/recentactivity/appointment");
                        calendar.putExtra("methodname", "recentactivityResult");
                        startActivity(calendar);
                    }
                    // Business is the only entry that passes "recentactivityvendorResult" as the
                    // method name; all others pass "recentactivityResult".
                    if(position==2){

                        Intent inquiry = new Intent(Recent_activity.this, Recent_inquiry.class);
                        inquiry.putExtra("Title", "Business Recent Activity");
                        inquiry.putExtra("URLname", "/recentactivity/business");
                        inquiry.putExtra("methodname", "recentactivityvendorResult");
                        startActivity(inquiry);
                    }
                    if (position == 3) {
                        Intent calendar = new Intent(Recent_activity.this, Recent_inquiry.class);
                        calendar.putExtra("Title", "Booking Recent Activity");
                        calendar.putExtra("URLname", "/recentactivity/booking");
                        calendar.putExtra("methodname", "recentactivityResult");
                        startActivity(calendar);
                    }
                    // Contract opens Recent_contract instead of Recent_inquiry, and its path uses
                    // "/contract.svc/recentactivity" rather than the "/recentactivity/..." form.
                    if (position == 4) {
                        Intent calendar = new Intent(Recent_activity.this, Recent_contract.class);
                        calendar.putExtra("Title", "Contract Recent Activity");
                        calendar.putExtra("URLname", "/contract.svc/recentactivity");
                        calendar.putExtra("methodname", "recentactivityResult");
                        startActivity(calendar);
                    }
                    if (position == 5) {
                        Intent calendar = new Intent(Recent_activity.this, Recent_inquiry.class);
                        calendar.putExtra("Title", "Invoice Recent Activity");
                        calendar.putExtra("URLname", "/recentactivity/invoice");
                        calendar.putExtra("methodname", "recentactivityResult");
                        startActivity(calendar);
                    }
                    if (position == 6) {
                        Intent calendar = new Intent(Recent_activity.this, Recent_inquiry.class);
                        calendar.putExtra("Title", "Payments Recent Activity");
                        calendar.putExtra("URLname", "/recentactivity/payment");
                        calendar.putExtra("methodname", "recentactivityResult");
                        startActivity(calendar);
                    }
                }
                else {
                    // Positions 0–8 follow menuItems; Booking, Contract, Invoice and Payment sit
                    // two places lower than in the customer list because Staff, Service and
                    // Customer come first.
                    if (position == 0) {
                        Intent inquiry = new Intent(Recent_activity.this, Recent_inquiry.class);
                        inquiry.putExtra("Title", "Inquiry Recent Activity");
                        inquiry.putExtra("URLname", "/recentactivity/inquiry");
                        inquiry.putExtra("methodname", "recentactivityResult");
                        startActivity(inquiry);
                    }
                    if (position == 1) {
                        Intent calendar = new Intent(Recent_activity.this, Recent_inquiry.class);
                        calendar.putExtra("Title", "Appointment Recent Activity");
                        calendar.putExtra("URLname", "/recentactivity/appointment");
                        calendar.putExtra("methodname", "recentactivityResult");
                        startActivity(calendar);
                    }
                    if (position == 2) {
                        Intent opportunity = new Intent(Recent_activity.this, Recent_inquiry.class);
                        opportunity.putExtra("Title", "Staff Recent Activity");
                        opportunity.putExtra("URLname", "/recentactivity/staff");
                        opportunity.putExtra("methodname", "recentactivityResult");
                        startActivity(opportunity);
                    }
                    if (position == 3) {
                        Intent actual = new Intent(Recent_activity.this, Recent_inquiry.class);
                        actual.putExtra("Title", "Service Recent Activity");
                        actual.putExtra("URLname", "/recentactivity/service");
                        actual.putExtra("methodname", "recentactivityResult");
                        startActivity(actual);
                    }
                    if (position == 4) {
                        Intent calendar = new Intent(Recent_activity.this, Recent_inquiry.class);
                        calendar.putExtra("Title", "Customer Recent Activity");
                        calendar.putExtra("URLname", "/recentactivity/customer");
                        calendar.putExtra("methodname", "recentactivityResult");
                        startActivity(calendar);
                    }
                    if (position == 5) {
                        Intent lead = new Intent(Recent_activity.this, Recent_inquiry.class);
                        lead.putExtra("Title", "Booking Recent Activity");
                        lead.putExtra("URLname", "/recentactivity/booking");
                        lead.putExtra("methodname", "recentactivityResult");
                        startActivity(lead);
                    }
                    if (position == 6) {
                        Intent calendar = new Intent(Recent_activity.this, Recent_contract.class);
                        calendar.putExtra("Title", "Contract Recent Activity");
                        calendar.putExtra("URLname", "/contract.svc/recentactivity");
                        calendar.putExtra("methodname", "recentactivityResult");
                        startActivity(calendar);
                    }
                    if (position == 7) {
                        Intent calendar = new Intent(Recent_activity.this, Recent_inquiry.class);
                        calendar.putExtra("Title", "Invoice Recent Activity");
                        calendar.putExtra("URLname", "/recentactivity/invoice");
                        calendar.putExtra("methodname", "recentactivityResult");
                        startActivity(calendar);
                    }
                    if (position == 8) {
                        Intent calendar = new Intent(Recent_activity.this, Recent_inquiry.class);
                        calendar.putExtra("Title", "Payments Recent Activity");
                        calendar.putExtra("URLname", "/recentactivity/payment");
                        calendar.putExtra("methodname", "recentactivityResult");
                        startActivity(calendar);
                    }

                }

            }});
    }


    /**
     * The first chain themes the header (rel) and the second the page background (backcolor),
     * using the same four colour names as the other themed screens.
     */
    private void backgroungcolor() {
        if( colorfeatures.equals("blue")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }
        else if( colorfeatures.equals("orange")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }
        else if (colorfeatures.equals("green")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }
        else if (colorfeatures.equals("teal")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }

        if( colorfeatures.equals("blue")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));

        }
        else if( colorfeatures.equals("orange")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }
        else if (colorfeatures.equals("green")){

            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        }
        else if (colorfeatures.equals("teal")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }

    /**
     * Starts MainActivity explicitly and then finishes, rather than relying on whatever screen
     * lies underneath in the back stack.
     */
    public void Back(View v) {
        Intent laun = new Intent(this, MainActivity.class);
        startActivity(laun);
        finish();
    }



    /**
     * Runs on every return to the foreground, not only on creation, so each revisit sends its own
     * screen-view hit under the fixed name.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        Log.i(TAG, "Setting screen name: " + name);

        mTracker.setScreenName(name);

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


    }
}
