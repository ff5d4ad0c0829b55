/*
 * Shows the milestones of one project as a list and opens the milestone editor for adding or
 * editing. onCreate reads the session values, applies the theme colour and starts a first
 * ImageDownload with an empty projectID. The filter handler opens Projects for a result.
 * onActivityResult stores the chosen projectID, shows the add button, hides the filter and loads
 * again. ImageDownload sends the request off the UI thread and fills json1, str5 and status there,
 * and onPostExecute binds str5 to the list. A row tap reads json1 at the same position, so the two
 * must stay in step.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Projects_milestone extends FragmentActivity {

    /**
     * Copied from the session in onCreate; vendorid and stafid go into every request body, and
     * token and key are passed to httpclass with it.
     */
    String vendorid,stafid,permission,key,token;
    ListView listview;
    Button add1;
    ArrayAdapter<String> myAdapter;
    /**
     * Last array response; list position i maps to json1 element i because str5 is filled in the
     * same loop order.
     */
    JSONArray json1;
    /**
     * Milestone names shown in the list; replaced by a fresh list at the start of each parse so a
     * reload never appends to old rows.
     */
    ArrayList<String> str5 = new ArrayList<String>();
    ArrayList<String> str6 = new ArrayList<String>();
    JSONObject str;
    RelativeLayout nodata,backcolor,rel;
    UserSessionManager session;
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = globalclass.DomainURL + "/project/getmilestonelist";
    private Tracker mTracker;
    private static final String TAG = Project_Bugs.class.getSimpleName();
    private String name1 = "Projects_milestone Screen";
    /**
     * Reset to empty on each parse and set only when the server answers with a JSON object; the
     * value "no data" shows the nodata panel.
     */
    String status = "";
    TextView filter;
    /**
     * Empty until a project is picked through the filter, so the load started by onCreate sends an
     * empty projectid.
     */
    String projectID = "";
    /**
     * The "Projects" entry of the session's colorfeatures JSON, used by backgroundcolor to pick
     * drawables.
     */
    String colorfeatures;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.projects_milestone);
        session = new UserSessionManager(getApplicationContext());
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        listview=(ListView) findViewById(R.id.listview);
        filter = (TextView)findViewById(R.id.filter);
        nodata=(RelativeLayout) findViewById(R.id.nodata);
        add1=(Button) findViewById(R.id.add1);
        GoogleAnalyticsApplication application =
                (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        rel = (RelativeLayout)findViewById(R.id.rel); backcolor=(RelativeLayout)findViewById(R.id .backcolor);
        String colorfea  = session.getUserDetails().get("colorfeatures");
        // If colorfeatures is not valid JSON or lacks "Projects", the exception is only printed
        // and colorfeatures keeps its previous value, which is null at this point.
        try {
            JSONObject jsonObject = new JSONObject(colorfea);
            colorfeatures = jsonObject.getString("Projects");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Load the milestone list of the current project
        new ImageDownload().execute("");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent in=new Intent(Projects_milestone.this, Add_Projects_milestone.class);
                in.putExtra("projectid",projectID);
                // Hands the editor the full JSON object of the tapped row, found by the same
                // position in json1.
                in.putExtra("data",json1.optJSONObject(position).toString());
                in.putExtra("function","edit");
                startActivity(in);
            }
        });
        add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add mode sends only the project id, with no "data" extra.
                Intent in=new Intent(Projects_milestone.this, Add_Projects_milestone.class);
                in.putExtra("projectid",projectID);
                in.putExtra("function","add");
                startActivity(in);
            }
        });
        // Runs after rel and backcolor are looked up, since it sets their backgrounds.
        backgroundcolor();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name1);
        // Reports a screen view on every resume, including returns from the editor and the project
        // picker.
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * Maps "blue", "orange", "green" and "teal" to a matching navigation drawable for rel and a
     * background drawable for backcolor; any other value leaves both backgrounds unchanged.
     */
    private void backgroundcolor()
    {
        if (colorfeatures.equals("blue"))
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue) );
        else if(colorfeatures.equals("orange")) rel.setBackground(getResources().getDrawable(R.drawable.navigationorange) );
        else if(colorfeatures.equals("green")) rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen) );
        else if(colorfeatures.equals("teal")) rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));

        if(colorfeatures.equals("blue")) backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        else if(colorfeatures.equals("orange")) backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        else if(colorfeatures.equals("green")) backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        else if(colorfeatures.equals("teal")) backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
    }
    public void Back(View v){
        finish();
    }
    public void filter(View v){
        Intent main = new Intent(Projects_milestone.this,Projects.class);
        main.putExtra("type","");
        // Request code 1 is the only code onActivityResult handles.
        startActivityForResult(main,1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves projectID, the buttons and the list as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Adding is offered only once a project is chosen, because a new milestone needs
                // projectID.
                add1.setVisibility(View.VISIBLE);
                filter.setVisibility(View.GONE);
                projectID = data.getStringExtra("projectID");
                new ImageDownload().execute("");
            }
        }
    }

    /**
     * Shows a blocking progress dialog, posts the request, parses the reply in the background and
     * binds the list on the UI thread.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress  ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Projects_milestone .this);
            progress.setTitle("CRM") ;
            progress.setMessage("Loading Please wait ....");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... Url) {
            String exception;
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("staffid" ,stafid);
                jsonobj1.put("projectid" ,projectID);
                // The client id is sent as the fixed value "00".
                jsonobj1.put("clientid" ,"00");
                String response3 = httpclass.httpclass(Projects_milestone.this, jsonobj1.toString(), token, key,EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                try {
                    // nextValue reveals whether the top-level value is an object or an array, so
                    // each shape can be parsed without guessing.
                    Object jsonss = new JSONTokener(response3).nextValue();
                    str5 = new ArrayList<String>();
                    status = "";
                    if (jsonss instanceof JSONObject) {
                        str = new JSONObject(response3);
                        // An object reply carries only a status; str5 stays empty, so the list is
                        // cleared.
                        status = str.getString("status").toString();


                    } else if (jsonss instanceof JSONArray) {
                        json1=new JSONArray(response3);
                        Log.w("TAG","Json value :" + json1);
                        int count = json1.length();

                        // Each element must have a "milestone" string; if one lacks it, getString
                        // throws, the inner catch prints it, and names read before that element
                        // stay in the list.
                        for(int i=0;i<count;i++)
                        {
                            str=json1.getJSONObject(i);

                            String f1=str.getString("milestone").toString();
                            str5.add(f1);
                        }

                        Log.w("Testing","Values1="+str);
                    }
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Parsing errors are swallowed above, so null comes back whether or not parsing
                // worked; "Exception" is returned only when building the body or the httpclass
                // call throws.
                return null;
            }
            catch (Exception e) {
                e.printStackTrace();
                exception = "Exception";

            }
            return exception;
        }

        @Override
        protected void onPostExecute(String exception) {
            super.onPostExecute(exception);
            progress.dismiss();
            // Only the exact status "no data" shows the panel; an array reply or any other status
            // hides it.
            if(status .equals("no data"))
            {
                nodata.setVisibility(View.VISIBLE);
            }
            else
            {
                nodata.setVisibility(View.GONE);
            }
            // A new adapter over str5 is built on each load, with each name put into R.id.fistname
            // of R.layout.listview.
            myAdapter = new ArrayAdapter<String>(Projects_milestone.this,R.layout.listview,R.id.fistname,str5);
            myAdapter.notifyDataSetChanged();
            listview.setAdapter(myAdapter);
        }
    }
}
