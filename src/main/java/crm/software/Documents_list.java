/*
 * Shows the files of one project folder, split into an image section and a document section, and
 * opens the file that is tapped. onCreate reads the login session and the intent extras, applies
 * the colour theme, then starts ImageDownload. Its background step posts the vendor, staff, folder
 * and project ids to the server and turns each returned file into a "filetype|filepath|name|date"
 * string in hashMap, under a key counted up from Id_key. onPostExecute inflates one row per entry
 * through addItems and uses the key as the row's view id, which onClick later uses to look the
 * entry up again.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Documents_list extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = Documents_list.class.getSimpleName();
    /**
     * Screen name sent to the analytics tracker each time onResume runs.
     */
    private String name1="Documents_list Screen";
    String client="",name="",URL=globalclass.DomainURL;
    /**
     * Built once from DomainURL when the field is initialised.
     */
    private String EMPLOYEE_SERVICE_URI = URL+"/project/getfiles";
    ImageButton imageButton,imageButtons;
    LinearLayout images,document;
    TextView titles,projects;
    ListView listview;
    String colorfeatures;
    JSONObject str;
    JSONArray json1;
    RelativeLayout nodata,backcolor;
    RelativeLayout rel;
    String status="";
    ArrayAdapter<String> myAdapter;
    String loginuser,token,key,type;
    UserSessionManager session;
    String vendorid,stafid,clientid,permission,projectID="";
    ArrayList<String> str5 = new ArrayList<String>();
    ArrayList<String> str6 = new ArrayList<String>();
    String foldername="";
    /**
     * Keys double as the view ids of the rows, and values hold the four fields joined by "|".
     * Id_key starts at 1 and grows by one per file, so every row gets a distinct positive id.
     */
    HashMap<Integer,String> hashMap=new HashMap<Integer,String>();
    int Id_key=1;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents_list);

        ////////////////////////////////////////////////analytics//////////////////////
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        //////////////////////////////////////////////analytics///////////////////////////////////////

        titles=(TextView) findViewById(R.id.titles);
        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        vendorid = user.get("id");
        stafid=user.get("sno");
        permission = user.get("permi");
        clientid=user.get("clientid");
        loginuser=user.get("loginuser");
        key=user.get("key");
        // The token and key are passed with the request in doInBackground.
        token=user.get("token");

        String colorfea= user.get("colorfeatures");
        rel=(RelativeLayout)findViewById(R.id.rel);
        nodata=(RelativeLayout)findViewById(R.id.nodata);
        listview=(ListView)findViewById(R.id.listview);
        backcolor=(RelativeLayout)findViewById(R.id.backcolor);
        JSONObject json;
        try {
            json = new JSONObject(colorfea);
            // The "Projects" entry of the colour-features JSON picks the theme used for this
            // screen.
            colorfeatures= json.getString("Projects");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        images=(LinearLayout)findViewById(R.id.images);
        document=(LinearLayout)findViewById(R.id.document);
        Intent main=getIntent();
        // Both extras go straight into the request body, so they must be read before the download
        // starts.
        projectID=main.getStringExtra("projectid");
        foldername=main.getStringExtra("foldername");
        // Must run after rel, backcolor and colorfeatures are set, because it uses all three.
        backgroundcolor();

        new ImageDownload().execute("");
    }

    private void backgroundcolor()
    {/////////////////////////////////background color/////////////////////////////////////////
        // One of four themes picks the header drawable; any other value leaves the background as
        // the layout defines it.
        if(colorfeatures.equals("blue"))
        {

            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));

        }
        else if(colorfeatures.equals("orange"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));

        }
        else if(colorfeatures.equals("green"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));

        }
        else if(colorfeatures.equals("teal"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));

        }
        // The same theme value then picks the matching drawable for the content background.
        if(colorfeatures.equals("blue"))
        {

            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));

        }
        else if(colorfeatures.equals("orange"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));

        }
        else if(colorfeatures.equals("green"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));

        }
        else if(colorfeatures.equals("teal"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));

        }
        /////////////////////////////////background color/////////////////////////////////////////
    }
    public void Back(View v){
        // Closes this screen and returns to the one below it.
        finish();
    }
    @Override
    public void onClick(View v) {
        int s=v.getId();
        // The clicked row's id is the hashMap key, and split takes a regex, so the pipe is
        // escaped. For example, "Image|/files/a.png|a.png|d" gives the type "Image" and the URL
        // DocumentURL + "/profile/files/a.png".
        String[] da=hashMap.get(s).split("\\|");
        String data=globalclass.DocumentURL+"/profile"+da[1];
        Intent main = new Intent(Documents_list.this,project_webpage.class);
        main.putExtra("det", data);
        main.putExtra("type", da[0]);
        startActivity(main);

    }

    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override protected void onPreExecute() {
            super.onPreExecute();
            progress =new ProgressDialog(Documents_list.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            // The dialog can't be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                JSONObject jsonobj1=new JSONObject();
                jsonobj1.put("venid",vendorid);
                jsonobj1.put("staffid",stafid);
                jsonobj1.put("foldername",foldername);
                jsonobj1.put("projectid",projectID);
                String response3=httpclass.httpclass(Documents_list.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                try {
                    // Peeking at the first value tells a status object apart from a file array
                    // without parsing the response twice.
                    Object json = new JSONTokener(response3).nextValue();
                    if (json instanceof JSONObject){
                        str = new JSONObject(response3);
                        status = str.getString("status").toString();

                    }
                    else if (json instanceof JSONArray){
                        json1 = new JSONArray(response3);
                        for(int i=0;i<json1.length();i++)
                        {
                            JSONObject ob2=json1.getJSONObject(i);
                            // Keeps only the text before the first space of createdate, so a value
                            // like "D T" shows as "D".
                            String[] date =ob2.getString("createdate").split(" ");
                            String data =ob2.getString("filetype")+"|"+ob2.getString("filepath")+"|"+ob2.getString("name")+"|"+date[0];
                            hashMap.put(Id_key,data);
                            Id_key = Id_key + 1;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Null means the request was sent. "Exception" comes back only when building the
                // body or the HTTP call throws, and onPostExecute builds rows from hashMap either
                // way.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
        }

        @Override protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();

            // HashMap iteration order is not guaranteed to follow the key order, so rows may not
            // appear in the order the server sent them.
            for (int key : hashMap.keySet()) {
                String[] datas=hashMap.get(key).split("\\|");
                // The fields are passed as name, date, type and key, matching the parameters of
                // addItems.
                addItems(datas[2],datas[3],datas[0],key);
            }
        }
    }

   /**
    * Inflates one row showing the file name and date, and sends its clicks to this activity's
    * onClick. Rows whose type is neither "Image" nor "Document" are created but never attached to
    * a section.
    */
   private void addItems(final String ss,final String s,final String type,int ID){
       LayoutInflater layoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       View tableLayout = layoutInflater.inflate(R.layout.bugreport_layout, null);
       tableLayout.setId(ID);
       tableLayout.setOnClickListener(this);

       TextView name = (TextView) tableLayout.findViewById(R.id.name);
       TextView count = (TextView) tableLayout.findViewById(R.id.count);

       name.setText(ss);
       count.setText(s);
       if(type.equals("Image"))
       {
           images.addView(tableLayout);
       }
       else if(type.equals("Document"))
       {
           document.addView(tableLayout);
       }


   }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name1);
        // Reports a screen view every time the activity comes back to the foreground, not just on
        // first creation.
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
