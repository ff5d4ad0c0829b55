/*
 * Shows a task menu screen whose five buttons each open the task list with a fixed title and
 * status, plus an image button that opens the add-task screen. onCreate reads the session's colour
 * settings, takes the "Task" entry as colorfeatures, wires every click listener and only then
 * calls backgroungcolor, which themes the header, body and buttons. onResume reports a screen view
 * to the analytics tracker each time the screen comes to the front. Back returns to the main
 * screen and closes this one.
 */
package crm.software;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class All_Task extends FragmentActivity {
    Button pending,activated,holded,completed,rejected;
    /**
     * colorfeatures holds the theme name taken from the "Task" key of the colour settings. It is
     * set to an empty string when parsing fails, so the equals checks in backgroungcolor still run
     * and simply match nothing.
     */
    String key, token,colorfeatures;
    UserSessionManager session;
    ImageButton imageButtons;
    RelativeLayout rel,backcolor;
    private Tracker mTracker;
    /**
     * Screen name reported to analytics on every onResume.
     */
    private String name = "All_Task Screen";
    private static final String TAG = Add_Inquiry.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all__task);
        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());
        // The stored value is JSON object text holding one theme name per screen; only its "Task"
        // entry is used here.
        String colorfea=session.getUserDetails().get("colorfeatures");
        rel=(RelativeLayout)findViewById(R.id.rel);
        backcolor=(RelativeLayout)findViewById(R.id.backcolor);
        try {
            JSONObject jobj=new JSONObject(colorfea);
            colorfeatures= jobj.getString("Task");
        } catch (JSONException e) {
            e.printStackTrace();
            colorfeatures = "";
        }
        imageButtons=(ImageButton)findViewById(R.id.imageButtons);
        imageButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(All_Task.this, Addtask.class);
                startActivity(i);
            }
        });
        pending=(Button)findViewById(R.id.pending);
        pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tasklist receives a display title under "Title" and the status value under
                // "status". The other four buttons differ only in these two strings; this one
                // sends "Pending Task" and "Pending".
                Intent i = new Intent(All_Task.this, Tasklist.class);
                i.putExtra("Title","Pending Task");
                i.putExtra("status", "Pending");
                startActivity(i);
            }
        });
        activated=(Button)findViewById(R.id.activated);
        activated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(All_Task.this,Tasklist.class);
                i.putExtra("Title", "Activated Task");
                i.putExtra("status", "Activated");
                startActivity(i);
            }
        });
        holded=(Button)findViewById(R.id.holded);
        holded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(All_Task.this,Tasklist.class);
                i.putExtra("Title","Holded Task");
                i.putExtra("status", "Holded");
                startActivity(i);
            }
        });
        completed=(Button)findViewById(R.id.completed);
        completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(All_Task.this,Tasklist.class);
                i.putExtra("Title","Completed Task");
                i.putExtra("status", "Completed");
                startActivity(i);
            }
        });
        rejected=(Button)findViewById(R.id.rejected);
        rejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(All_Task.this,Tasklist.class);
                i.putExtra("Title", "Rejected Task");
                i.putExtra("status", "Rejected");
                startActivity(i);
            }
        });
        // Must run after all five buttons and both layouts are looked up, since the theme code
        // sets backgrounds on them directly.
        backgroungcolor();
    }
    /**
     * Applies the theme in three passes: header layout, body layout, then the five status buttons,
     * each pass choosing a blue, orange, green or teal drawable. Any other value, including the
     * empty string from a failed parse, leaves all of them with their layout defaults.
     */
    private void backgroungcolor()
    {
        if(colorfeatures.equals("blue"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.navigationblue);
            rel.setBackground(drawable);
        }
        else if(colorfeatures.equals("orange"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.navigationorange);
            rel.setBackground(drawable);
        }
        else if(colorfeatures.equals("green"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.navigationgreen);
            rel.setBackground(drawable);
        }
        else if(colorfeatures.equals("teal"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.navigationteal);
            rel.setBackground(drawable);
        }
        if(colorfeatures.equals("blue"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.backgroundblue);
            backcolor.setBackground(drawable);
        }
        else if(colorfeatures.equals("orange"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.backgroundorange);
            backcolor.setBackground(drawable);
        }
        else if(colorfeatures.equals("green"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.backgroundgreen);
            backcolor.setBackground(drawable);
        }
        else if(colorfeatures.equals("teal"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.backgroundteal);
            backcolor.setBackground(drawable);
        }
        if(colorfeatures.equals("blue"))
        {
            // One drawable instance is fetched and set on all five buttons.
            Drawable drawable=getResources().getDrawable(R.drawable.buttonblue);
            pending.setBackground(drawable);
            activated.setBackground(drawable);
            holded.setBackground(drawable);
            completed.setBackground(drawable);
            rejected.setBackground(drawable);
        }
        else if(colorfeatures.equals("orange"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.buttonorange);
            pending.setBackground(drawable);
            activated.setBackground(drawable);
            holded.setBackground(drawable);
            completed.setBackground(drawable);
            rejected.setBackground(drawable);
        }
        else if(colorfeatures.equals("green"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.buttongreen);
            pending.setBackground(drawable);
            activated.setBackground(drawable);
            holded.setBackground(drawable);
            completed.setBackground(drawable);
            rejected.setBackground(drawable);
        }
        else if(colorfeatures.equals("teal"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.buttonteal);
            pending.setBackground(drawable);
            activated.setBackground(drawable);
            holded.setBackground(drawable);
            completed.setBackground(drawable);
            rejected.setBackground(drawable);
        }
    }
    /**
     * Unlike a plain finish, this starts the main screen explicitly before closing, so the user
     * lands there whichever screen opened this one.
     */
    public void Back(View v) {
        Intent i = new Intent(All_Task.this, MainActivity.class);
        startActivity(i);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // mTracker was set in onCreate, which runs before the first onResume. The screen name is
        // set before sending so the hit is recorded under it.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
