/*
 * Shows one project page's text and author, lists the page's comments fetched from the server, and
 * lets the user post a new comment. onCreate reads ids and the auth token and key from the session
 * and the page details from the launching intent, applies the theme colour, then starts
 * ImageDownload. ImageDownload posts the ids to the page-detail endpoint, flattens each returned
 * comment into a pipe-joined string in hashMap, and on the UI thread rebuilds the comment rows
 * through addItems. comment() opens a text dialog; Save stores the text in add_content and starts
 * ImageDownload1, which posts it to the add-comment endpoint and, when the reply's status is
 * "success", runs ImageDownload again so the new comment appears.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Projects_pages_comment extends FragmentActivity {

    private static final String TAG = Projects_pages_comment.class.getSimpleName();

    public TextView description, filter, name;
    public RelativeLayout backcolor, rel;
    UserSessionManager session;

    /**
     * Session values are read once in onCreate and sent in every request body; status holds the
     * "status" string of the last object-shaped reply and add_content carries the dialog text to
     * the background task that posts it.
     */
    String key, vendorid, permission, client, stafid, clientid, loginuser, token, colorfeatures, type, status, projectID, add_content, pageid;
    JSONArray json;

    public LinearLayout add_comment;
   String content,createby;
    private Tracker mTracker;
    private String name1 = "Project_timesheets Screen";
    public Button add1;
    /**
     * hashMap maps a running integer key to "name|comment|date|initials", filled in the background
     * and read back in onPostExecute; Id_key is the next key and also becomes the row's view id,
     * and since it is never reset, a second load starts its keys where the first stopped (e.g. 3
     * comments loaded twice give keys 3, 4, 5).
     */
    HashMap<Integer, String> hashMap;
    int Id_key;

    /**
     * Field initializers run in textual order, so URL must be declared above the two endpoint
     * fields that concatenate it; both endpoints are fixed when the activity object is
     * constructed.
     */
    String URL = globalclass.DomainURL;

    private String EMPLOYEE_SERVICE_URI = URL + "/project/getpagedetail";
    private String EMPLOYEE_SERVICE_URI1 = URL + "/project/addpagecomment";

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projects_pages_comment);

        client = "";
        status = "";
        projectID = "";
        pageid = "";
        add_content = "";

        hashMap = new HashMap<Integer, String>();
        Id_key = 0;

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());

        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        clientid = session.getUserDetails().get("clientid");
        loginuser = session.getUserDetails().get("loginuser");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        String colorfea = session.getUserDetails().get("colorfeatures");

        rel = (RelativeLayout)findViewById(R.id.rel);
        add_comment=(LinearLayout)findViewById(R.id.addview);
        description = (TextView)findViewById(R.id.description);
        name = (TextView)findViewById(R.id.name);

        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        try
        {
            // The stored colour setting is a JSON object keyed by screen; the "Projects" entry
            // picks this screen's theme, and on a parse error colorfeatures keeps its previous
            // value.
            JSONObject colo = new JSONObject(colorfea);

            colorfeatures = colo.getString("Projects");

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        filter = (TextView) findViewById(R.id.filter);

        Intent l=getIntent();
        // projectid and pageid identify the page in both requests; createby and content are shown
        // as they arrive, without a request of their own.
        projectID=l.getStringExtra("projectid");
        pageid=l.getStringExtra("pageid");
        createby=l.getStringExtra("createby");
        content=l.getStringExtra("content");

        description.setText(content);
        name.setText(createby);

        backgroundcolor();

        // Started only after add_comment is bound, because the task's onPostExecute clears and
        // refills that layout.
        new ImageDownload().execute("");

    }

    private void backgroundcolor() {
        // The first chain themes the header (rel) and the second the page background; a value
        // other than the four names leaves both with their layout defaults.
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

    public void Back(View v) {
        finish();
    }

    /**
     * Click handler from the layout: a dialog holding one EditText, whose Save button validates
     * and submits and whose Cancel only closes it.
     */
    public void comment(View v){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Post your comment");
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);

        alertDialog.setPositiveButton("Save",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only an exact empty string is rejected, so text of just spaces is still
                        // submitted; the warning opens as a separate dialog after this one closes.
                        if (input.getText().toString().equals("")) {
                            alertbox("Message", "Type your comment");
                        } else {
                            // Assigned before execute so the background thread reads this text
                            // when it builds the request body.
                            add_content = input.getText().toString();
                            new ImageDownload1().execute("");
                        }
                    }
                });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alertDialog.show();

     
    }
    /**
     * Inflates one comment row, gives it the map key as its view id, fills the name, initials,
     * date and comment, and appends it, so callers must clear add_comment first to avoid
     * duplicates.
     */
    private void addItems(String name, String comment, String date,String firstletter,int Id) {

        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View tableLayout = inflater.inflate(R.layout.projectpage_comment, null);
        tableLayout.setId(Id);
        TextView name1 = (TextView) tableLayout.findViewById(R.id.name);
        TextView dbname = (TextView) tableLayout.findViewById(R.id.dbname);
        TextView date1 = (TextView) tableLayout.findViewById(R.id.date);
        TextView notes1 = (TextView) tableLayout.findViewById(R.id.notes);
        name1.setText(name);
        dbname.setText(firstletter);
        date1.setText(date);
        notes1.setText(comment);
        add_comment.addView(tableLayout);

    }


    /**
     * Loads the page's comments: the request runs in doInBackground, and onPostExecute redraws the
     * list from hashMap.
     */
    private class ImageDownload extends
            AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progress = new ProgressDialog(Projects_pages_comment.this);

            progress.setTitle("CRM");

            progress.setMessage("Loading Please wait ....");

            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            progress.setCancelable(false);

            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("staffid", stafid);
                jsonobj1.put("clientid", clientid);
                jsonobj1.put("projectid",projectID);
                jsonobj1.put("pageid",pageid);

                String result = httpclass.httpclass(Projects_pages_comment.this, jsonobj1.toString(), token,key, EMPLOYEE_SERVICE_URI);

                System.out.println(result);

                try
                {
                    // Cleared before parsing so a reload does not repeat old rows; if the request
                    // itself throws, this line is skipped and onPostExecute redraws the previous
                    // comments.
                    hashMap.clear();

                    // nextValue reads only the first JSON value, telling an object reply (a
                    // status) from an array reply (the comment list).
                    Object json1 = new JSONTokener(result).nextValue();

                    if (json1 instanceof JSONObject)
                    {
                        JSONObject obj = new JSONObject(result);

                        status = obj.getString("status").toString();

                    }
                    else if (json1 instanceof JSONArray)
                    {
                        json = new JSONArray(result);

                        for (int i = 0; i < json.length(); i++) {

                            JSONObject obj = json.getJSONObject(i);

                            String name=obj.getString("name");
                            String comment=obj.getString("comment");
                            String CreateDate=obj.getString("createdate");
                            String firstletter;

                            // Initials come from the trimmed name split on single spaces: "ab cd"
                            // gives "AC", "ab" gives "A", "ab cd ef" gives "A", an empty name
                            // gives [""] and so "", and "ab  cd" splits into three tokens and
                            // gives "A".
                            String[] tokens = obj.getString("name").trim().split(" ");

                            if(tokens[0].isEmpty())
                            {
                                firstletter = "";
                            }
                            else if(tokens.length == 2)
                            {
                                firstletter = (tokens[0].substring(0, 1)+ tokens[1].substring(0, 1)).toUpperCase();
                            }
                            else
                            {
                                firstletter = tokens[0].substring(0, 1).toUpperCase();
                            }

                            String data = name+"|"+comment+"|"+CreateDate+"|"+firstletter;

                            hashMap.put(Id_key, data);

                            Id_key = Id_key + 1;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            // onPostExecute does not read this result, so "Exception" and null lead to the same
            // redraw.
            return null;
        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            progress.dismiss();

            add_comment.removeAllViews();

            Iterator<Integer> itr = hashMap.keySet().iterator();

            while (itr.hasNext())
            {
                int key = itr.next();

                String allin=hashMap.get(key);

                // The -1 limit keeps trailing empty fields: "n|c|d|" splits into four parts with
                // the last "", where the default split would drop it and splited[3] would throw.
                String[] splited = allin.split("\\|", -1);

                addItems(splited[0], splited[1], splited[2], splited[3], key);
            }

        }
    }
    /**
     * Posts one new comment; the request body is the load request plus a "comment" field.
     */
    private class ImageDownload1 extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progress = new ProgressDialog(Projects_pages_comment.this);

            progress.setTitle("CRM");

            progress.setMessage("Loading Please wait ....");

            progress.setCancelable(false);

            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Reset first so a "success" left from an earlier call cannot trigger the reload when
            // this call fails.
            status = "";
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("staffid", stafid);
                jsonobj1.put("clientid", clientid);
                jsonobj1.put("projectid",projectID);
                jsonobj1.put("pageid",pageid);
                jsonobj1.put("comment",add_content);
                String result1 = httpclass.httpclass(Projects_pages_comment.this, jsonobj1.toString(), token,key, EMPLOYEE_SERVICE_URI1);

                System.out.println(result1);
                try {
                    Object json1 = new JSONTokener(result1).nextValue();
                    if (json1 instanceof JSONObject)
                    {
                        JSONObject obj = new JSONObject(result1);

                        status = obj.getString("status").toString();

                    }
                    else if (json1 instanceof JSONArray)
                    {
                        json = new JSONArray(result1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            return null;
        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            progress.dismiss();
            // Only a "success" status shows the toast and reloads the list; any other reply or an
            // exception closes the progress dialog without a message.
            if(status.equals("success")){
                Toast.makeText(Projects_pages_comment.this,"Add comment Success",Toast.LENGTH_SHORT).show();
                new ImageDownload().execute("");
            }
        }
    }
    /**
     * Shows a simple message dialog whose OK button only closes it.
     */
    protected void alertbox(String title, String mymessage) {
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).show();
    }
}
