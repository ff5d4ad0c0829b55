/*
 * Presents the work-scheduler menu, where five buttons each open another screen, themed from the
 * user's session settings. onCreate reads colorfeatures from the session, preferring a
 * WorkScheduler entry and otherwise the general color, then wires the buttons and calls
 * backgroungcolor, which must run after the views are looked up. onResume reports a screen view to
 * Google Analytics under the text in name.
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

public class workscheduler extends FragmentActivity {
    private Tracker mTracker;
    /**
     * Screen name sent to Analytics on every resume.
     */
    private String name = "workscheduler Screen";

    RelativeLayout backcolor;
    String loginuser;
    Button positions,scheduler,dashboard,timeoff,employees;
    UserSessionManager session;
    String colorfeatures;
    RelativeLayout rel;
    /**
     * The log tag comes from mainInquiry, so this screen's log lines appear under that class's
     * name.
     */
    private static final String TAG = mainInquiry.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workscheduler);

        // The application object must be a GoogleAnalyticsApplication, or this cast throws
        // ClassCastException.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());
        loginuser = session.getUserDetails().get("loginuser");
        String colorfea = session.getUserDetails().get("colorfeatures");
        String color = session.getUserDetails().get("color");
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        // colorfeatures is parsed as a JSON object of per-screen colours, e.g.
        // {"WorkScheduler":"teal"} yields teal; without that key, or if the text is not valid
        // JSON, the plain color setting is used instead.
        try {
            JSONObject jscolorfea = new JSONObject(colorfea);
            if (jscolorfea.has("WorkScheduler")){
                colorfeatures = jscolorfea.getString("WorkScheduler");
            }else{
                colorfeatures = color;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            colorfeatures = color;
        }
        // The buttons are looked up here because backgroungcolor, called at the end of onCreate,
        // dereferences all five.
        positions = (Button) findViewById(R.id.positions);
        scheduler = (Button) findViewById(R.id.scheduler);
        dashboard = (Button) findViewById(R.id.dashboard);
        timeoff = (Button) findViewById(R.id.timeoff);
        employees = (Button) findViewById(R.id.employees);

        positions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(workscheduler.this, list_workscheduler.class);
                startActivity(main);
            }
        });
        scheduler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(workscheduler.this, scheduler.class);
                startActivity(main);
            }
        });
        dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(workscheduler.this, workscheduler_Dashboard.class);
                startActivity(main);
            }
        });
        timeoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(workscheduler.this, List_Time_off.class);
                startActivity(main);
            }
        });
        employees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent main = new Intent(workscheduler.this, List_employees.class);
                    // Sends an empty fromclassname extra for List_employees to read.
                    main.putExtra("fromclassname","");
                    startActivity(main);
            }
        });
        backgroungcolor();
    }
    /**
     * Applies one theme to the navigation layout, the background layout and all five buttons. Only
     * blue, orange, green and teal are recognised; any other value leaves the drawables set by the
     * layout.
     */
    private void backgroungcolor() {
        // Null comes from a missing color setting on the fallback path; returning early avoids
        // calling equals on it.
        if(colorfeatures == null){
            return;
        }
        if(colorfeatures.equals("blue")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }else if(colorfeatures.equals("orange")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }else if(colorfeatures.equals("green")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }else if(colorfeatures.equals("teal")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }
        // All three chains test the same value, so a recognised colour themes all three areas
        // together.
        if(colorfeatures.equals("blue")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        }else if(colorfeatures.equals("orange")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }else if(colorfeatures.equals("green")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        }else if(colorfeatures.equals("teal")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
        if(colorfeatures.equals("blue")){
            positions.setBackground(getResources().getDrawable(R.drawable.buttonblue));
            scheduler.setBackground(getResources().getDrawable(R.drawable.buttonblue));
            dashboard.setBackground(getResources().getDrawable(R.drawable.buttonblue));
            timeoff.setBackground(getResources().getDrawable(R.drawable.buttonblue));
            employees.setBackground(getResources().getDrawable(R.drawable.buttonblue));

        }else if(colorfeatures.equals("orange")){
            positions.setBackground(getResources().getDrawable(R.drawable.buttonorange));
            scheduler.setBackground(getResources().getDrawable(R.drawable.buttonorange));
            dashboard.setBackground(getResources().getDrawable(R.drawable.buttonorange));
            timeoff.setBackground(getResources().getDrawable(R.drawable.buttonorange));
            employees.setBackground(getResources().getDrawable(R.drawable.buttonorange));
        }else if(colorfeatures.equals("green")){
            positions.setBackground(getResources().getDrawable(R.drawable.buttongreen));
            scheduler.setBackground(getResources().getDrawable(R.drawable.buttongreen));
            dashboard.setBackground(getResources().getDrawable(R.drawable.buttongreen));
            timeoff.setBackground(getResources().getDrawable(R.drawable.buttongreen));
            employees.setBackground(getResources().getDrawable(R.drawable.buttongreen));
        }else if(colorfeatures.equals("teal")){
            positions.setBackground(getResources().getDrawable(R.drawable.buttonteal));
            scheduler.setBackground(getResources().getDrawable(R.drawable.buttonteal));
            dashboard.setBackground(getResources().getDrawable(R.drawable.buttonteal));
            timeoff.setBackground(getResources().getDrawable(R.drawable.buttonteal));
            employees.setBackground(getResources().getDrawable(R.drawable.buttonteal));
        }
    }
    /**
     * Has the signature of a layout onClick handler. It starts MainActivity and finishes this
     * activity so it is not left on the back stack.
     */
    public void Back(View v) {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from any of the five child screens, so each
        // return counts as another screen view.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
