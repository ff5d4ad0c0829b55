/*
 * Creates or edits one project timesheet entry: the user picks a date, a from and a to time, a
 * responsible staff member, and either a task or a bug, adds notes, and the entry is posted to the
 * server. Session values (vendor, client and staff ids, token, key and colour theme) are read once
 * in onCreate and sent with every request. Four AsyncTask classes each show a blocking progress
 * dialog, call httpclass on the worker thread, and then either fill a pick list or report the save
 * result on the UI thread. Choices are kept in shared fields such as assigned, taskid and bugid,
 * which the save task reads later. When launched with function "Edit", the form is prefilled from
 * a JSON extra and saving goes to the update endpoint with the timesheet id.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Its state lives in instance fields shared by the click listeners, the picker dialogs and the
 * AsyncTask inner classes.
 */
public class Add_Project_timesheets extends FragmentActivity {


    private static final String TAG = Add_Project_timesheets.class.getSimpleName();
    private Tracker mTracker;
    /**
     * Screen name sent to the analytics tracker on every onResume.
     */
    private String name1 = "Add_Project_timesheets Screen";
    UserSessionManager session;
    /**
     * The session values are copied in onCreate. projectid comes from the launching intent, and in
     * edit mode the edit payload overwrites it.
     */
    String token, key, vendorid, clientid, staffid, colorfeatures, projectid;


    /**
     * Staff names from the staff loader. arrayList_Id holds the matching staff id at the same
     * index, so the two lists are always rebuilt together.
     */
    ArrayList<String> arrayList;
    ArrayList<String> arrayList_Id;
    /**
     * Shared by the task and bug loaders. The name at index i pairs with the task or bug id at the
     * same index in arrayList_taskId, and each load replaces both lists.
     */
    ArrayList<String> arrayList_task;
    ArrayList<String> arrayList_taskId;

    RelativeLayout select, backcolor, rel;
    TextView time, expenses, save, txtselect;
    RelativeLayout retime, reexpenses, cust;

    EditText ed_assignedto, ed_date, ed_selecttask, ed_notes, ed_fromtime, ed_totime;

    /**
     * All endpoints are built from the common domain. The fourth is swapped for the update
     * endpoint in edit mode, so one save task serves both adding and editing.
     */
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = URL + "/staffsandservices/crmstaffdetail";
    private String EMPLOYEE_SERVICE_URI1 = URL + "/project/gettask";
    private String EMPLOYEE_SERVICE_URI2 = URL + "/project/getbugs";
    private String EMPLOYEE_SERVICE_URI3 = URL + "/project/addtimesheet";


    /**
     * _time and date record which field a picker was opened for ("from"/"to" and "sdate").
     * assigned, taskid/taskname and bugid/bugname hold the picked ids and names sent on save, and
     * they stay empty until chosen.
     */
    String assigned, _time = "", taskid = "", taskname = "", date = "", bugid = "", bugname = "", function = "";

    /**
     * status is written by whichever request ran last and is read in that request's onPostExecute.
     * _Titles chooses between task and bug lookups and starts as task. timesheetid is filled only
     * in edit mode.
     */
    String status = "", _Titles = "task",timesheetid="";


    /**
     * Edit payload timestamps arrive in sdf11's month-first layout and are shown in sdf1's
     * day-first layout. Locale.US keeps the AM/PM markers in English for both parsing and
     * printing.
     */
    DateFormat sdf11 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
    DateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add__project_timesheets);


        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Session class instance
        session = new UserSessionManager(getApplicationContext());
        // User details stored by the session manager. The keys read here must match the keys it
        // saved.
        HashMap<String, String> use = session.getUserDetails();
        key = use.get("key");
        token = use.get("token");
        vendorid = use.get("id");
        clientid = use.get("clientid");
        staffid = use.get("sno");
        String colorfea = use.get("colorfeatures");

        rel = (RelativeLayout) findViewById(R.id.rel);
        save = (TextView) findViewById(R.id.save);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        // The colour features are stored as a JSON string, and only its Projects entry picks this
        // screen's theme. On a parse error colorfeatures stays unset.
        try {
            JSONObject jsnobjt = new JSONObject(colorfea);
            colorfeatures = jsnobjt.getString("Projects");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Seeds the picker state with the current date and time. showDate and updateTime run
        // before the edit fields are bound, which works because showDate writes only when date is
        // "sdate" and updateTime only when _time is "from" or "to", and both flags are still empty
        // here.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from zero, hence the +1 before formatting.
        showDate(year, month + 1, day);
        // hour and minute become the time picker's starting values when its dialog is first
        // created.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        updateTime(hour, minute);

        time = (TextView) findViewById(R.id.time);
        expenses = (TextView) findViewById(R.id.expenses);
        retime = (RelativeLayout) findViewById(R.id.retime);
        select = (RelativeLayout) findViewById(R.id.select);
        reexpenses = (RelativeLayout) findViewById(R.id.reexpenses);

        ed_date = (EditText) findViewById(R.id.ed_date);
        ed_selecttask = (EditText) findViewById(R.id.ed_selecttask);
        ed_notes = (EditText) findViewById(R.id.ed_notes);
        ed_assignedto = (EditText) findViewById(R.id.ed_assignedto);
        ed_fromtime = (EditText) findViewById(R.id.ed_fromtime);
        ed_totime = (EditText) findViewById(R.id.ed_totime);

        // Must run after rel and backcolor are bound, since it sets their backgrounds.
        backgroundcolor();


        txtselect = (TextView) findViewById(R.id.txtselect);

        Intent main = getIntent();
        projectid = main.getStringExtra("projectid");
        function = main.getStringExtra("function");

        // Edit handling has to come after every view it touches (save, select, txtselect and the
        // edit texts) is bound above. The function extra must be present; any value other than
        // "Edit" leaves the form empty for a new entry.
        if (function.equals("Edit")) {
		update_timesheets(main);
        }


        // Task tab: highlights itself, relabels the picker, and makes the next lookup fetch tasks.
        // A task or bug already chosen is kept.
        retime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _Titles = "task";
                retime.setBackground(getResources().getDrawable(R.drawable.top));
                reexpenses.setBackgroundResource(0);
                txtselect.setText("Select Task*");
                time.setTextColor(Color.WHITE);
                expenses.setTextColor(Color.BLUE);
            }
        });

        // Bug tab, the mirror of the task tab, making the next lookup fetch bugs.
        reexpenses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _Titles = "bug";
                retime.setBackgroundResource(0);
                reexpenses.setBackground(getResources().getDrawable(R.drawable.top));
                txtselect.setText("Select Bugs*");
                time.setTextColor(Color.BLUE);
                expenses.setTextColor(Color.WHITE);
            }
        });


        // Opens the managed date dialog. Setting the flag after showDialog is enough, because
        // showDate runs only when the user confirms a date.
        ed_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(999);
                date = "sdate";

            }
        });

        ed_selecttask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Asks the server again on every tap. Any mode other than task loads bugs.
                if (_Titles.equals("task")) {
                    new ImageDownload1().execute("");
                } else {
                    new ImageDownload2().execute("");

                }
            }
        });


        // Fetches the staff list on every tap so the user can pick who is responsible.
        ed_assignedto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ImageDownload().execute("");
            }
        });

        // Both time fields share one dialog id. _time tells updateTime which field to fill when
        // the user confirms.
        ed_fromtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(TIME_DIALOG_ID);
                _time = "from";
            }
        });

        ed_totime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(TIME_DIALOG_ID);
                _time = "to";
            }
        });

    }

    /**
     * Prefills the form from the "data" JSON extra and points saving at the update endpoint. The
     * "type" extra decides the kind of entry; any value other than "task" is treated as a bug. The
     * select layout is hidden in this mode.
     */
    private void update_timesheets(Intent main) {

        String type=main.getStringExtra("type");

save.setText("Update");
        select.setVisibility(View.GONE);
        EMPLOYEE_SERVICE_URI3 = URL + "/project/updatetimesheet";
        String data=main.getStringExtra("data");
        try {
            JSONObject jsnobjt=new JSONObject(data);

            try {
                // Each timestamp is reformatted to day-first and split on spaces into three parts:
                // date, clock time and AM/PM marker. A time part such as "02:30:00 PM" is rejoined
                // from its last two pieces, so the field text matches what updateTime produces. A
                // ParseException skips only the date and time fields; the rest is still filled.
                Date sdate = sdf11.parse(jsnobjt.getString("start"));
                String stdate = sdf1.format(sdate);

                Date edate=sdf11.parse(jsnobjt.getString("end"));
                String eddate=sdf1.format(edate);



                String[] start_date=stdate.split(" ");
                String[] end_date=eddate.split(" ");

                ed_date.setText(start_date[0]);
                ed_fromtime.setText(start_date[1]+" "+start_date[2]);
                ed_totime.setText(end_date[1]+" "+end_date[2]);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A missing key throws JSONException, which skips every assignment after it in this
            // block.
            timesheetid=jsnobjt.getString("timesheetid");
            projectid=jsnobjt.getString("projectid");
            ed_assignedto.setText(jsnobjt.getString("responsiblename"));
            assigned=jsnobjt.getString("responsible");
            ed_notes.setText(jsnobjt.getString("notes"));

            if (type.equals("task")) {
                _Titles = "task";
                taskid=jsnobjt.getString("taskid");
                taskname=jsnobjt.getString("taskname");
                ed_selecttask.setText(jsnobjt.getString("taskname"));
                txtselect.setText("Select Task*");
            } else {
                _Titles = "bug";
                bugid=jsnobjt.getString("bugid");
                bugname=jsnobjt.getString("bugname");
                ed_selecttask.setText(jsnobjt.getString("bugname"));
                txtselect.setText("Select Bugs*");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the header and body backgrounds from the theme name. Any value other than the four
     * listed leaves both layouts with the backgrounds set in the layout file.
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

    /**
     * Bound from the layout as an onClick handler; closes the screen without saving.
     */
    public void Back(View view) {
        finish();
    }

    /**
     * Bound from the layout as an onClick handler. Fields are checked in a fixed order and only
     * the first empty one is reported. The save request starts only when all six have text.
     */
    public void save(View view) {
        if (ed_date.getText().toString().equals("")) {
            alertbox("Message", "Please enter date");
        } else if (ed_notes.getText().toString().equals("")) {
            alertbox("Message", "Please enter notes");
        } else if (ed_assignedto.getText().toString().equals("")) {
            alertbox("Message", "Please enter assignedname");
        } else if (ed_fromtime.getText().toString().equals("")) {
            alertbox("Message", "Please select from time");
        } else if (ed_totime.getText().toString().equals("")) {
            alertbox("Message", "Please select to time");
        } else if (ed_selecttask.getText().toString().equals("")) {
            alertbox("Message", "Please select Task or Bug");
        } else {
            new ImageDownload3().execute("");
        }
    }

    /**
     * Posts the timesheet to the add or update endpoint. It returns null when the call and parsing
     * complete and "Exception" on any failure; onPostExecute combines this with status.
     */
    private class ImageDownload3 extends AsyncTask<String, String, String> {
        ProgressDialog progress;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Add_Project_timesheets.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String strResponse = null;
            try {
                // Start and end join the single chosen date with each time, for example the date
                // text plus " 02:30:00 PM", so both fall on the same day in the dd-MM-yyyy
                // hh:mm:ss a layout. Both id pairs are always sent; picking a task clears the bug
                // pair and the reverse.
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("clientid", clientid);
                jsonobj1.put("staffid", staffid);
                jsonobj1.put("start", ed_date.getText().toString() + " " + ed_fromtime.getText().toString());
                jsonobj1.put("end", ed_date.getText().toString() + " " + ed_totime.getText().toString());
                jsonobj1.put("notes", ed_notes.getText().toString());
                jsonobj1.put("responsiblename", ed_assignedto.getText().toString());
                jsonobj1.put("assigned", assigned);
                jsonobj1.put("taskid", taskid);
                jsonobj1.put("taskname", taskname);
                jsonobj1.put("date", ed_date.getText().toString());
                jsonobj1.put("projectid", projectid);
                jsonobj1.put("bugid", bugid);
                jsonobj1.put("bugname", bugname);

                // The timesheet id is added only when editing, which is also when the update
                // endpoint is in use.
                if (function.equals("Edit")) {
                    jsonobj1.put("timesheetid", timesheetid);
                }

                String response3 = httpclass.httpclass(Add_Project_timesheets.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI3);
                System.out.println(response3);
                JSONObject responseObject = new JSONObject(response3);

                // A response without a status key throws, and the save is reported as failed.
                status = responseObject.getString("status");

            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String exception) {
            super.onPostExecute(exception);
            progress.dismiss();

            // Success needs both a run without exceptions and a status of "success". On success a
            // new timesheet list screen is started and this one is finished. On failure the form
            // stays open with its input.
            if (exception == null && status.equals("success")) {

                    if (function.equals("Edit")) {
                        Toast.makeText(Add_Project_timesheets.this, "Update timesheets Success", Toast.LENGTH_SHORT).show();
                        Intent main = new Intent(Add_Project_timesheets.this, Project_timesheets.class);
                        startActivity(main);
                        finish();
                    } else {
                        Toast.makeText(Add_Project_timesheets.this, "Add timesheets Success", Toast.LENGTH_SHORT).show();
                        Intent main = new Intent(Add_Project_timesheets.this, Project_timesheets.class);
                        startActivity(main);
                        finish();
                    }

            } else {
                Toast.makeText(Add_Project_timesheets.this, "Save timesheets Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the project's bugs for the picker.
     */
    private class ImageDownload2 extends AsyncTask<String, String, String> {
        ProgressDialog progress;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Add_Project_timesheets.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String strResponse = null;
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("clientid", clientid);
                jsonobj1.put("staffid", staffid);
                jsonobj1.put("projectid", projectid);

                // Status and both lists are reset before the request, so a failed or empty answer
                // cannot show items from an earlier lookup.
                status = "";
                arrayList_task = new ArrayList<String>();
                arrayList_taskId = new ArrayList<String>();
                String response3 = httpclass.httpclass(Add_Project_timesheets.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI2);
                System.out.println(response3);
                // The server answers with either an object carrying a status or an array of items.
                // Peeking at the first JSON value decides which parser to use.
                Object jsonss = new JSONTokener(response3).nextValue();
                if (jsonss instanceof JSONObject) {
                    JSONObject responseObject = new JSONObject(response3);

                    status = responseObject.getString("status").toString();
                } else {
                    if (jsonss instanceof JSONArray) {
                        JSONArray jsonArray = new JSONArray(response3);

                        arrayList_task = new ArrayList<String>();
                        arrayList_taskId = new ArrayList<String>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);

                            String name = item.getString("title");
                            // Each bug pairs its title with bugid; the task loader reads taskid
                            // instead.
                            String Id = item.getString("bugid");

                            arrayList_task.add(name);
                            arrayList_taskId.add(Id);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String exception) {
            super.onPostExecute(exception);
            progress.dismiss();

            // The dialog opens only if items were parsed and the status is not "no data".
            // Otherwise a toast reports an empty list, which also covers a request that failed
            // before any item was added.
            if (!status.equals("no data") && !arrayList_task.isEmpty()) {
                String[] defaults = new String[arrayList_task.size()];
                String[] defaults1 = arrayList_task.toArray(defaults);


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Add_Project_timesheets.this);
                // Setting Dialog Title
                alertDialog.setTitle("Bugs List");
                alertDialog.setItems(defaults1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        // Picking a bug fills the bug pair and clears the task pair, so the saved
                        // entry names one kind only.
                        ed_selecttask.setText(defaults1[i]);
                        bugid = arrayList_taskId.get(i);
                        bugname = defaults1[i];
                        taskid = "";
                        taskname = "";
                    }
                });
                alertDialog.show();

            } else {
                Toast.makeText(Add_Project_timesheets.this, "Bugs List is Empty", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as the bug loader, but against the task endpoint and reading taskid from each
     * item.
     */
    private class ImageDownload1 extends AsyncTask<String, String, String> {
        ProgressDialog progress;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Add_Project_timesheets.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String strResponse = null;
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("clientid", clientid);
                jsonobj1.put("staffid", staffid);
                jsonobj1.put("projectid", projectid);

                status = "";
                arrayList_task = new ArrayList<String>();
                arrayList_taskId = new ArrayList<String>();
                String response3 = httpclass.httpclass(Add_Project_timesheets.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI1);
                System.out.println(response3);
                Object jsonss = new JSONTokener(response3).nextValue();
                if (jsonss instanceof JSONObject) {
                    JSONObject responseObject = new JSONObject(response3);

                    status = responseObject.getString("status").toString();
                } else {
                    if (jsonss instanceof JSONArray) {
                        JSONArray jsonArray = new JSONArray(response3);

                        arrayList_task = new ArrayList<String>();
                        arrayList_taskId = new ArrayList<String>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);

                            String name = item.getString("title");
                            String Id = item.getString("taskid");

                            arrayList_task.add(name);
                            arrayList_taskId.add(Id);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String exception) {
            super.onPostExecute(exception);
            progress.dismiss();

            if (!status.equals("no data") && !arrayList_task.isEmpty()) {
                String[] defaults = new String[arrayList_task.size()];
                String[] defaults1 = arrayList_task.toArray(defaults);


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Add_Project_timesheets.this);
                // Setting Dialog Title
                alertDialog.setTitle("Task List ");
                alertDialog.setItems(defaults1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        // Picking a task fills the task pair and clears the bug pair, mirroring
                        // the bug picker.
                        ed_selecttask.setText(defaults1[i]);
                        taskid = arrayList_taskId.get(i);
                        taskname = defaults1[i];

                        bugid = "";
                        bugname = "";
                    }
                });
                alertDialog.show();

            } else {
                Toast.makeText(Add_Project_timesheets.this, "Task List is Empty", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads staff for the responsible-person picker, sending a fixed "Full Access" permission with
     * the vendor and staff ids.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Add_Project_timesheets.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String strResponse = null;
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("permission", "Full Access");
                jsonobj1.put("staffid", staffid);

                String response3 = httpclass.httpclass(Add_Project_timesheets.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                // Here the response must be an array. Anything else throws, and the task returns
                // "Exception".
                JSONArray jsonArray = new JSONArray(response3);


                arrayList = new ArrayList<String>();
                arrayList_Id = new ArrayList<String>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);

                    String firstname = item.getString("firstname");
                    String lastname = item.getString("lastname");
                    // The display name is first and last name joined by a space. The id at the
                    // same index is what gets stored in assigned.
                    String name = firstname + " " + lastname;
                    String Id = item.getString("staffid");

                    arrayList.add(name);
                    arrayList_Id.add(Id);
                }
            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String exception) {
            super.onPostExecute(exception);
            progress.dismiss();


            // After a failure the lists may be missing or only partly filled, so no dialog is
            // built.
            if (exception != null) {
                Toast.makeText(Add_Project_timesheets.this, "Unable to load Staff List", Toast.LENGTH_SHORT).show();
                return;
            }
            String[] defaults = new String[arrayList.size()];
            String[] defaults1 = arrayList.toArray(defaults);


            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Add_Project_timesheets.this);
            // Setting Dialog Title
            alertDialog.setTitle("Assigned To");
            alertDialog.setItems(defaults1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {


                    // Shows the name but stores the staff id. Save sends the id as assigned and
                    // the name as responsiblename.
                    ed_assignedto.setText(defaults1[i]);
                    assigned = arrayList_Id.get(i);

                }
            });
            alertDialog.show();

        }
    }

    /**
     * Id for the managed time dialog; 999 is the date dialog.
     */
    static final int TIME_DIALOG_ID = 1111;
    /**
     * Stores the chosen time and formats it into whichever field _time names.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new
            TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minutes) {
                    hour = hourOfDay;
                    minute = minutes;

                    updateTime(hour, minute);

                }

            };
    /**
     * Picker state shared by both dialogs, seeded in onCreate and updated by the time listener.
     */
    private int year;
    private int month;
    private int day;
    private Calendar calendar;
    private int hour;
    private int minute;

    /**
     * These are activity-managed dialogs: showDialog calls this only the first time each id is
     * shown and reuses the dialog afterwards, so each picker is built with the values current at
     * that first call. The time picker uses 12-hour mode.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this,
                    myDateListener, year, month, day);

        }
        if (id == TIME_DIALOG_ID)

            return new TimePickerDialog(this, timePickerListener, hour, minute, false);


        // Any other id yields no dialog.
        return null;

    }

    /**
     * The listener's month is zero-based, so one is added before formatting.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0,
                                      int arg1, int arg2, int arg3) {
                    // arg1 = year
                    // arg2 = month
                    // arg3 = day
                    showDate(arg1, arg2 + 1, arg3);
                }
            };

    /**
     * Converts a 24-hour time to a padded 12-hour string with seconds fixed at 00. For example,
     * hour 0 becomes 12 AM, 12 stays 12 PM, 13:05 becomes "01:05:00 PM" and 9:30 becomes "09:30:00
     * AM".
     */
    private void updateTime(int hours, int mins) {

        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";


        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);


        String hour = "";
        if (hours < 10)
            hour = "0" + hours;
        else
            hour = String.valueOf(hours);

        // Append in a StringBuilder
        String aTime = new StringBuilder().append(hour).append(':')
                .append(minutes).append(":")
                .append("00 ").append(timeSet).toString();

        // Writes nothing when no time field has been tapped, as in the call from onCreate.
        if (_time == "from") {
            ed_fromtime.setText(aTime);
        }
        if (_time == "to") {
            ed_totime.setText(aTime);
        }


    }

    /**
     * Formats the date as dd-MM-yyyy with a two-digit day and month; day 5 of month 3 gives
     * "05-03-" followed by the year. The month passed in is already one-based.
     */
    private void showDate(int year, int month, int day) {

        String mun = "";
        if (month < 10)
            mun = "0" + month;
        else
            mun = String.valueOf(month);

        String days = "";
        if (day < 10)
            days = "0" + day;
        else
            days = String.valueOf(day);

        // Writes only after the date field has been tapped, so the call from onCreate leaves the
        // field empty.
        if (date == "sdate") {
            String sdate1 = new StringBuilder().append(days)
                    .append("-").append(mun).append("-").append(year).toString();

            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

            ed_date.setText(sdate1);

        }
    }

    /**
     * Message dialog used for validation errors. Its OK button only dismisses it.
     */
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

    /**
     * Reports a screen view every time the screen comes to the foreground, including returns from
     * other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name1);
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
