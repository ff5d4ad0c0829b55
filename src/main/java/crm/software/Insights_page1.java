/*
 * Shows, in a ListView, the list of strings passed in the "data" intent extra by Insights. It is
 * themed with the same colour scheme as Insights and logs a screen view on every resume. It reads
 * the same session values as Insights, but only the colour theme is used here.
 */
package crm.software;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Insights_page1 extends FragmentActivity {

    private Tracker mTracker;
    /**
     * This uses Insights' class name, so log lines from this screen carry the same tag as
     * Insights.
     */
    private final static String TAG = Insights.class.getSimpleName();
    private  String name1="Insights_page1 Screen";
    String  token,key;
    String type,vendorid,stafid,permission,clientid,loginuser;
    UserSessionManager session;
    String colorfeatures;


    String  client="";

    String status="";


    ListView list;
    ArrayAdapter<String> myAdapter;
    RelativeLayout rel,backcolor,cust;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insights_page1);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());

        vendorid=  session.getUserDetails().get("id");
        stafid=  session.getUserDetails().get("sno");
        permission=  session.getUserDetails().get("permi");
        clientid= session.getUserDetails().get("clientid");
        loginuser=  session.getUserDetails().get("loginuser");
        key=  session.getUserDetails().get("key");
        token=  session.getUserDetails().get("token");
        String colorfea=session.getUserDetails().get("colorfeatures");

        rel=(RelativeLayout) findViewById(R.id.rel);
        backcolor=(RelativeLayout) findViewById(R.id.backcolor);

        try {
            JSONObject str=new JSONObject(colorfea);
            colorfeatures=str.getString("Insights");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }







        // Show the list of names passed in by the Insights screen.
        list=(ListView)findViewById(R.id.list);
        ArrayList data=getIntent().getStringArrayListExtra("data");

        // Each row inflates R.layout.listview and shows one string in its R.id.fistname view.
        myAdapter=new ArrayAdapter<String>(this,R.layout.listview,R.id.fistname,data);
        list.setAdapter(myAdapter);


        // This runs after colorfeatures is read, because it compares against that value.
        backgroungcolor();





    }





    public void Back(View v)
    {
        finish();
    }

    /**
     * The theme-to-drawable mapping is the same as in Insights; unknown theme names change
     * nothing.
     */
    private void backgroungcolor() {

        if(colorfeatures.equals("blue")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }else if(colorfeatures.equals("orange")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }else if(colorfeatures.equals("green")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }else if(colorfeatures.equals("teal")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }

        if(colorfeatures.equals("blue")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        }else if(colorfeatures.equals("orange")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }else if(colorfeatures.equals("green")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        }else if(colorfeatures.equals("teal")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen-view hit is sent each time this list resumes.
        Log.i(TAG, "Setting screen name: " + name1);
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }



}
