/*
 * Creates a new milestone for a project, or edits an existing one, and sends the form to the
 * server. onCreate reads the session credentials and the "projectid" and "function" extras. In
 * edit mode, setdatas fills the form from the "data" JSON extra and switches the endpoint to the
 * update URL. Both date fields share one date picker, and the `date` field records which field
 * gets the picked value. The responsible person comes from a staff list loaded by ImageDownload,
 * whose parallel name and id lists set `assigned`. save validates the form and then ImageDownload1
 * posts it, and the shared `status` field decides which message appears.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Add_Projects_milestone extends FragmentActivity {
    private static final String TAG = Edit_Bugs.class.getSimpleName();
    /**
     * mTracker is set in onCreate and used in onResume to report the screen name to Google
     * Analytics.
     */
    private Tracker mTracker;ImageButton add;
    /**
     * Session values read once in onCreate and sent with each request; key and token go to
     * httpclass along with the JSON body.
     */
    String stafid,permission,vendorid,clientid,key,token,colorfeatures;
    /**
     * Parallel lists filled by ImageDownload: index k of arrayList is a staff display name and
     * index k of arrayList_Id is that person's staffid.
     */
    ArrayList<String>arrayList,arrayList_Id;
    UserSessionManager session;
    /**
     * Staff id of the chosen responsible person, sent as "responsible"; it is set from the edit
     * data or from the staff picker.
     */
    String assigned;
    ArrayAdapter<String> myAdapter;
    RelativeLayout rel,backcolor;
    EditText st_date,ed_date;
    EditText milestone,responsible;
    JSONArray json1;
    RelativeLayout select,releasenotes, retask, rebugs;
    /**
     * Either "add" or "edit" from the intent; it picks the endpoint, the button label and the
     * success message.
     */
    String function;

    private String name1 = "Add_Projects_milestone Screen";
    /**
     * Set to "sdate" or "eddate" by the date field that opened the picker, so showDate knows which
     * EditText to fill; while it is empty, showDate writes nothing.
     */
    String date = "";
    ListView listview;
    String URL= globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI= URL+"/staffsandservices/crmstaffdetail";
    /**
     * Starts as the add endpoint and is replaced by the update endpoint in setdatas when editing.
     */
    private String EMPLOYEE_SERVICE_URI1 = URL + "/project/addmilestone";
    RelativeLayout nodata;
    /**
     * Written by ImageDownload1 on the background thread and read in onPostExecute; save resets it
     * so an earlier "success" is not reused.
     */
    String status = "";
    /**
     * Stays empty when adding; when editing, setdatas fills it and it is sent with the save
     * request and passed to the related screens.
     */
    String milestoneid = "";
    JSONObject str;
    TextView save;
    Button save1;
    ArrayList<String> str5 = new ArrayList<String>();
    ArrayList<String> str6 = new ArrayList<String>();
    String projectid = "";

    /**
     * Server timestamp format used to parse the "start" and "end" values of the edit data;
     * Locale.US keeps the AM/PM marker parsing predictable.
     */
    DateFormat sdf11 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
    /**
     * Day-first format whose date part matches what showDate writes, so edited and newly picked
     * dates look alike.
     */
    DateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add__projects_milestone);
        session = new UserSessionManager(getApplicationContext());
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        clientid = session.getUserDetails().get("clientid");
        permission = session.getUserDetails().get("permi");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        // The color setting is stored as a JSON string, and only its "Projects" entry styles this
        // screen.
        String colorfea = session.getUserDetails().get("colorfeatures");
        try {
            JSONObject jsonobjcolor = new JSONObject(colorfea);
            colorfeatures = jsonobjcolor.getString("Projects");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent main = getIntent();
        projectid = main.getStringExtra("projectid");
        function = main.getStringExtra("function");
        save = (TextView)findViewById(R.id.save);
        milestone = (EditText) findViewById(R.id.milestone);
        st_date = (EditText) findViewById(R.id.st_date);
        ed_date = (EditText) findViewById(R.id.ed_date);
        responsible = (EditText) findViewById(R.id.responsible);
        select = (RelativeLayout) findViewById(R.id.select);

        releasenotes = (RelativeLayout) findViewById(R.id.releasenotes);
        rebugs = (RelativeLayout) findViewById(R.id.rebugs);
        retask = (RelativeLayout) findViewById(R.id.retask);

        backgroundcolor();

        // Seeds the picker with today's date; the showDate call here writes nothing because `date`
        // is still empty.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        showDate(year, month + 1, day);

        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Edit mode must load the stored milestone before the user can save, because the update
        // request needs its milestoneid and responsible id.
        if(function.equals("edit")){
            setdatas(main);
        }

        // Each of these three panels opens a screen scoped to this milestone by passing projectid
        // and milestoneid; they are shown only in edit mode.
        releasenotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Add_Projects_milestone.this, Projects_milestone_releasenotes.class);
                i.putExtra("projid",projectid);
                i.putExtra("milestoneid",milestoneid);
                startActivity(i);
            }
        });
        rebugs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Add_Projects_milestone.this, Project_Bugs.class);
                i.putExtra("projid",projectid);
                i.putExtra("types","milestone");
                i.putExtra("milestoneid",milestoneid);
                startActivity(i);
            }
        });
        retask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Add_Projects_milestone.this, Project_Task.class);
                i.putExtra("projid",projectid);
                i.putExtra("types","milestone");
                i.putExtra("milestoneid",milestoneid);
                startActivity(i);
            }
        });
        st_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker reports the choice only after the user confirms, so setting `date`
                // right after showDialog still happens before onDateSet reads it.
                showDialog(999);
                date = "sdate";
            }
        });
        ed_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(999);
                date = "eddate";
            }
        });
        responsible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the staff list so the responsible person can be picked
                new ImageDownload().execute("");
            }
        });
    }

    /**
     * Switches the screen to update mode and fills the fields from the JSON passed as "data".
     */
    private void setdatas(Intent main) {
        EMPLOYEE_SERVICE_URI1 = URL + "/project/updatemilestone";
        save.setText(" Update ");
        select.setVisibility(View.VISIBLE);
        try {
            // A JSON or parse failure is only logged, so the fields filled before it keep their
            // values and the rest stay empty.
            JSONObject obj = new JSONObject(main.getStringExtra("data"));
            milestoneid = obj.getString("milestoneid");
            milestone.setText(obj.getString("milestone").toString());
            responsible.setText(obj.getString("responsiblename").toString());
            assigned = obj.getString("responsible");
            projectid = obj.getString("projectid");
            // Reformats the server date to keep only the day part; for example, a start of
            // "03/07/<year> 10:00:00 AM" becomes "07-03-<year> 10:00:00 AM", and splitting on
            // spaces leaves "07-03-<year>".
            Date sdate = sdf11.parse(obj.getString("start"));
            String stdate = sdf1.format(sdate);
            Date edate = sdf11.parse(obj.getString("end"));
            String eddate = sdf1.format(edate);

            String[] start = stdate.split(" ");
            String[] end = eddate.split(" ");
            st_date.setText(start[0]);
            ed_date.setText(end[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void Back(View view){
        finish();
    }
    /**
     * Checks the fields in order and alerts on the first empty one; the request is sent only when
     * all four are filled.
     */
    public void save(View view){
        if(milestone.getText().toString().equals("")){
            alertbox("Message","Please enter Milestone Name");
        }else if(st_date.getText().toString().equals("")){
            alertbox("Message","Please enter start date");
        }else if(ed_date.getText().toString().equals("")){
            alertbox("Message","Please enter end date");
        }else if(responsible.getText().toString().equals("")){
            alertbox("Message","Please select responsible");
        }else {
            status = "";
            new ImageDownload1().execute("");
        }
    }

    /**
     * Sets the header and the page background from the "Projects" color; any value other than the
     * four listed leaves the layout's own backgrounds.
     */
    private void backgroundcolor() {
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

    private Calendar calendar;
    private int year, month, day, hour, minute;
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            // arg1 = year
            // arg2 = month
            // arg3 = day
            showDate(arg1, arg2 + 1, arg3);
        }
    };

    /**
     * Builds "dd-MM-yyyy" with zero-padded day and month; for example, day 7 and month 3 give
     * "07-03-" followed by the year.
     */
    private void showDate(int year, int month, int day) {
        String mun = "";
        if (month < 10) {
            mun = "0" + month;
        } else {
            mun = String.valueOf(month);
        }
        String days = "";
        if (day < 10) {
            days = "0" + day;
        } else {
            days = String.valueOf(day);
        }
        // Both sides are the same string literals, so these comparisons match only when `date` was
        // set from one of the click listeners.
        if (date == "sdate") {
            st_date.setText(new StringBuilder().append(days).append("-").append(mun).append("-").append(year));
        }
        if (date == "eddate") {
            ed_date.setText(new StringBuilder().append(days).append("-").append(mun).append("-").append(year));
        }
    }
    protected void alertbox(String title, String mymessage) {
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                .show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name1);
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
    /**
     * Posts the milestone form to the add or update endpoint and reports the result.
     */
    private class ImageDownload1 extends AsyncTask<String,String,String> {
        ProgressDialog progress ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled, so the screen is blocked until
            // onPostExecute dismisses it.
            progress = new ProgressDialog(Add_Projects_milestone.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {

            // Stays null on success and becomes "Exception" when building, sending or parsing
            // fails; onPostExecute uses it to pick the error alert.
            String responseText = null;
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid",vendorid);
                jsonobj1.put("permission","Full Access");
                jsonobj1.put("staffid",stafid);
                jsonobj1.put("clientid",clientid);
                jsonobj1.put("milestone",milestone.getText().toString());
                jsonobj1.put("start",st_date.getText().toString());
                jsonobj1.put("end",ed_date.getText().toString());
                jsonobj1.put("responsiblename",responsible.getText().toString());
                jsonobj1.put("responsible",assigned);
                jsonobj1.put("projectid",projectid);
                jsonobj1.put("milestoneid",milestoneid);

                String response3 = httpclass.httpclass(Add_Projects_milestone.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI1);
                System.out.println(response3);
                // Peeks at the response type first, so only an object reply sets `status`, while
                // an array reply leaves it empty.
                Object json = new JSONTokener(response3).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject str1 = new JSONObject(response3);
                    status = str1.getString("status").toString();
                } else if (json instanceof JSONArray) {
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseText = "Exception";
            }
            return responseText;
        }

        @Override
        protected void onPostExecute(String failMessage) {
            super.onPostExecute(failMessage);
            progress.dismiss();
            // Success shows a toast and keeps the screen open; an exception shows the alert, and a
            // reply without a success status shows nothing.
            if(status.equals("success")){
                if(function.equals("add")){
                    Toast.makeText(Add_Projects_milestone.this, "Add Milestone Success", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(Add_Projects_milestone.this, "Update Milestone Success", Toast.LENGTH_SHORT).show();
                }

            }else if(failMessage != null){
                alertbox("Message","Unable to save milestone. Please try again.");
            }
        }
    }
    /**
     * Fetches the staff list for the responsible picker and shows it as a selection dialog.
     */
    private class ImageDownload extends AsyncTask<String,String,String> {
        ProgressDialog progress ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Add_Projects_milestone.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {

            String responseText = null;
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid",vendorid);
                jsonobj1.put("permission","Full Access");
                jsonobj1.put("staffid",stafid);

                String response3 = httpclass.httpclass(Add_Projects_milestone.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                JSONArray jsonArray = new JSONArray(response3);
                // The lists are rebuilt on each run, so names and ids always line up by index with
                // the current response.
                arrayList = new ArrayList<String>();
                arrayList_Id = new ArrayList<String>();
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(k);
                    String firstname = jsonObject.getString("firstname");
                    String lastname = jsonObject.getString("lastname");
                    // Each display name is first name, space, last name; the matching staffid goes
                    // into arrayList_Id at the same index.
                    String name = firstname +" "+lastname;
                    String Id = jsonObject.getString("staffid");
                    arrayList.add(name);
                    arrayList_Id.add(Id);
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseText = "Exception";
            }
            return responseText;
        }

        @Override
        protected void onPostExecute(String failMessage) {
            super.onPostExecute(failMessage);
            progress.dismiss();
            // A null list means it was never created, which happens when the request or parsing
            // fails before the lists are built on the first load.
            if (arrayList == null) {
                alertbox("Message","Unable to load staff list. Please try again.");
                return;
            }
String [] Option =new String[arrayList.size()];
final String[] finalDefaults = arrayList.toArray(Option);
            android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(
                    Add_Projects_milestone.this);
            b.setTitle("Responsible");
            // The tapped index picks both the shown name and the staff id from the parallel lists,
            // so the name in the field and the id sent as "responsible" belong to the same person.
            b.setItems(finalDefaults, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    responsible.setText(finalDefaults[which]);
                    assigned = arrayList_Id.get(which);
                }
            });
            b.show();
        }
    }
}
