/*
 * Builds and submits a report-export request for one kind of record, chosen by the service path,
 * response key and title passed in the launching intent. onCreate reads session values, picks the
 * column list, sort options and status choices that match the response key, and fills the form's
 * spinners. The date buttons and the column, status and creator dialogs write the user's choices
 * into fields and text boxes. save checks those choices before ImageDownload posts them as one
 * JSON filter to the report service. The creator dialog is filled by ImageDownload1 from a staff
 * or business list, and a success status from the export call opens ExportData and closes this
 * screen.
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
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in instance fields shared between the UI callbacks and the two background
 * tasks; the dialogs and date picker write them, and ImageDownload reads them when it builds the
 * request body.
 */
public class Inquiry_report extends FragmentActivity {
    /**
     * Feeds the picked date into showDate, which uses the date field to decide whether the start
     * or the end box receives it.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // the picker reports months starting from 0
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };
    /**
     * Full export endpoint, formed in onCreate by appending the intent's URLname path to URL.
     */
    private String EMPLOYEE_SERVICE_URI;
    /**
     * Serves two roles: it picks which columns and status options onCreate loads, and it is the
     * key under which ImageDownload finds the result in the response.
     */
    private String METHODNAME;
    private String name;
    private int year;
    private int month;
    private int day;
    /**
     * Holds "sdate" or "edate" to tell showDate which box the next picked date belongs to; it is
     * null until a date button is pressed.
     */
    String date;
    EditText startdate;
    EditText enddate;
    EditText report;
    EditText status;
    Spinner sort;
    Spinner export;
    EditText createdby;
    LinearLayout licreatedby;
    TextView satu;
    LinearLayout statuslin;
    String permission;
    /**
     * Set from the export response's status field; ImageDownload clears it before each request so
     * onPostExecute never reads an earlier attempt's result.
     */
    String statusResult;
    String sortColumn;
    String exportFormat;
    /**
     * Status filter sent as status: "all" for the two-item pairs handled in save, otherwise the
     * raw comma-joined text from the status box.
     */
    String alls;
    /**
     * Staff number from the session, replaced by "00" when the signed-in user is a customer.
     */
    String stafid;
    private Calendar calendar;
    String clientid;
    /**
     * staffNames and staffIds are parallel lists filled by ImageDownload1, so index i in one
     * matches index i in the other; created clears both before each reload.
     */
    ArrayList<String> staffNames = new ArrayList<String>();
    ArrayList<String> staffIds = new ArrayList<String>();
    ArrayList<String> userNames;
    /**
     * Creator filter sent as createdBy: "all" for the vendor report or when every listed person is
     * ticked, else the comma-joined IDs of the ticked entries, and null if neither has happened.
     */
    String stafss;
    ArrayList<String> str8 = new ArrayList<String>();
    /**
     * Labels shown in the "Include in Report" dialog; the dialog's row positions index into this
     * list, so its order sets the order of the joined text.
     */
    ArrayList<String> columnNames = new ArrayList<String>();
    /**
     * Choices for the status dialog; stays empty for report types that do not show the status row.
     */
    ArrayList<String> statusOptions = new ArrayList<String>();
    /**
     * Backing list of the sort spinner, filled with the column names in onCreate before
     * sortspinner builds the adapter over it.
     */
    List<String> lists = new ArrayList<String>();
    UserSessionManager session;
    String colorfeatures;
    String loginuser = "";
    String client = "";
    String stafflist;
    RelativeLayout backcolor;
    RelativeLayout rootLayout;
    /**
     * Comma-joined IDs of the creators currently ticked in the list dialog.
     */
    String selectedIdsText;
    ArrayList<String> extraNames2;
    TextView titles;
    String token;
    String key;
    String vendorid;
    /**
     * fdate and tdate are the start and end dates plus the time of day at which each was picked,
     * sent as fromtime and totime.
     */
    String fdate;
    String tdate;
    private static final String TAG = Inquiry_report.class.getSimpleName();
    private Tracker mTracker;
    /**
     * Base address of the report service read from globalclass; EMPLOYEE_SERVICE_URI1 below can
     * use it because field initialisers run in declaration order.
     */
    String URL = globalclass.ReportApiURL;
    /**
     * Default list endpoint for staff; onCreate switches both it and METHODNAME1 to the
     * vendor-detail call for customer logins.
     */
    private String EMPLOYEE_SERVICE_URI1=URL+"/report.svc/crmstafflist";
    /**
     * Key in the list response whose value holds the JSON array of people or businesses.
     */
    private String METHODNAME1="crmstafflistResult";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_report);

        // The tracker is needed by onResume, which runs after this method, to record the screen
        // view.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());
        // Each session value is read by key from the map returned by getUserDetails; these values
        // end up in the request bodies of both tasks.
        vendorid = session.getUserDetails().get("id");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        loginuser = session.getUserDetails().get("loginuser");
        clientid=session.getUserDetails().get("clientid");
        String colorfea = session.getUserDetails().get("colorfeatures");
        rootLayout = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        // The colour setting is stored as a JSON object; its "Export Data" entry picks this
        // screen's theme in backgroungcolor. A parse failure is only printed and leaves
        // colorfeatures null.
        try {
            JSONObject jsonObject = new JSONObject(colorfea);
            colorfeatures = jsonObject.getString("Export Data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        licreatedby = (LinearLayout) findViewById(R.id.licreatedby);
        titles = (TextView) findViewById(R.id.titles);
        satu = (TextView) findViewById(R.id.satu);
        // Customers get fixed values for staff ID, client flag and permission, and their creator
        // list comes from the vendor-detail endpoint instead of the staff list.
        if (loginuser.equals("Customer")) {
            stafid = "00";
            client = "yes";
            permission = "Full Access";
            EMPLOYEE_SERVICE_URI1 = URL + "/customer.svc/getvendordetail";
            METHODNAME1 = "getvendordetailResult";
        }
        // The launching screen supplies the endpoint path, the response key and the title; each
        // report type is driven by these extras.
        Intent pass = getIntent();
        String ur = pass.getStringExtra("URLname");
        METHODNAME = pass.getStringExtra("methodname");
        String title = pass.getStringExtra("Title");
        EMPLOYEE_SERVICE_URI = URL + ur;
        statuslin = (LinearLayout) findViewById(R.id.statuslin);
        titles.setText(title);
        // Screen name sent with each analytics hit in onResume, for example "ExportData Staff
        // Report" for the title "Staff Report".
        name = "ExportData " + title;
        // Each block below fills columnNames and lists with the fields of one report type; a
        // bookingreportResult or reportResult key gets the same ten contact columns as
        // customerreportResult, and its status choices are added further down.
        if (METHODNAME.equals("reportResult") || METHODNAME.equals("customerreportResult") || METHODNAME.equals("bookingreportResult")) {
            columnNames.add("FirstName");
            columnNames.add("LastName");
            columnNames.add("Phoneno");
            columnNames.add("Emailid");
            columnNames.add("Address");
            columnNames.add("City");
            columnNames.add("State");
            columnNames.add("Country");
            columnNames.add("Zipcode");
            columnNames.add("CreateDate");
            lists.add("FirstName");
            lists.add("LastName");
            lists.add("Phoneno");
            lists.add("Emailid");
            lists.add("Address");
            lists.add("City");
            lists.add("State");
            lists.add("Country");
            lists.add("Zipcode");
            lists.add("CreateDate");

        }
        if (METHODNAME.equals("staffreportResult")) {
            columnNames.add("FirstName");
            columnNames.add("LastName");
            columnNames.add("Email");
            columnNames.add("Phone");
            columnNames.add("Permission");
            columnNames.add("Notification");
            columnNames.add("Createdate");
            lists.add("FirstName");
            lists.add("LastName");
            lists.add("Email");
            lists.add("Phone");
            lists.add("Permission");
            lists.add("Notification");
            lists.add("CreateDate");
        }

        if (METHODNAME.equals("servicereportResult")) {
            columnNames.add("ServiceName");
            columnNames.add("ServiceDescription");
            columnNames.add("Servicecategory");
            columnNames.add("Address");
            columnNames.add("City");
            columnNames.add("State");
            columnNames.add("Country");
            columnNames.add("Zipcode");
            columnNames.add("CreateDate");
            lists.add("ServiceName");
            lists.add("ServiceDescription");
            lists.add("Servicecategory");
            lists.add("Address");
            lists.add("City");
            lists.add("State");
            lists.add("Country");
            lists.add("Zipcode");
            lists.add("CreateDate");
        }


        if (METHODNAME.equals("contractreportResult")) {
            columnNames.add("FirstName");
            columnNames.add("LastName");
            columnNames.add("Phoneno");
            columnNames.add("Emailid");
            columnNames.add("Address");
            columnNames.add("City");
            columnNames.add("State");
            columnNames.add("Country");
            columnNames.add("Zip");
            columnNames.add("ContractName");
            columnNames.add("DueDate");
            columnNames.add("Amount");
            columnNames.add("Tax");
            columnNames.add("ServiceName");
            columnNames.add("CreateDate");
            lists.add("FirstName");
            lists.add("LastName");
            lists.add("Phoneno");
            lists.add("Emailid");
            lists.add("Address");
            lists.add("City");
            lists.add("State");
            lists.add("Country");
            lists.add("Zip");
            lists.add("ContractName");
            lists.add("DueDate");
            lists.add("Amount");
            lists.add("Tax");
            lists.add("ServiceName");
            lists.add("CreateDate");
        }

        if (METHODNAME.equals("invoicereportResult")) {
            columnNames.add("FirstName");
            columnNames.add("LastName");
            columnNames.add("Phoneno");
            columnNames.add("Emailid");
            columnNames.add("Address");
            columnNames.add("City");
            columnNames.add("State");
            columnNames.add("Country");
            columnNames.add("Zipcode");
            columnNames.add("DueDate");
            columnNames.add("Amount");
            columnNames.add("Tax");
            columnNames.add("CreateDate");
            lists.add("FirstName");
            lists.add("LastName");
            lists.add("Phoneno");
            lists.add("Emailid");
            lists.add("Address");
            lists.add("City");
            lists.add("State");
            lists.add("Country");
            lists.add("Zipcode");
            lists.add("DueDate");
            lists.add("Amount");
            lists.add("Tax");
            lists.add("CreateDate");
        }
        // Payments add two payment-method choices and relabel the status row, since this type
        // filters by how the payment was made.
        if (METHODNAME.equals("paymentreportResult")) {
            columnNames.add("FirstName");
            columnNames.add("LastName");
            columnNames.add("Phoneno");
            columnNames.add("Emailid");
            columnNames.add("ReceivedDate");
            columnNames.add("Amount");
            columnNames.add("CreateDate");
            lists.add("FirstName");
            lists.add("LastName");
            lists.add("Phoneno");
            lists.add("Emailid");
            lists.add("ReceivedDate");
            lists.add("Amount");
            lists.add("CreateDate");
            statusOptions.add("By Paypal");
            statusOptions.add("By Cash");
            satu.setText("Paymentby*");
            statuslin.setVisibility(View.VISIBLE);
        }

        // Vendor reports hide the creator row and preset the creator filter to "all", so no list
        // call is needed before saving.
        if (METHODNAME.equals("vendorreportResult")) {
            columnNames.add("VenFirstName");
            columnNames.add("VenLastName");
            columnNames.add("BusinessName");
            columnNames.add("VenEmailId");
            columnNames.add("VenAddress");
            columnNames.add("VenCountry");
            columnNames.add("VenState");
            columnNames.add("VenCity");
            columnNames.add("VenPhoneNo");
            columnNames.add("Website");
            columnNames.add("Zipcode");
            columnNames.add("BusinessCategory");
            lists.add("VenFirstName");
            lists.add("VenLastName");
            lists.add("BusinessName");
            lists.add("VenEmailId");
            lists.add("VenAddress");
            lists.add("VenCountry");
            lists.add("VenState");
            lists.add("VenCity");
            lists.add("VenPhoneNo");
            lists.add("Website");
            lists.add("Zipcode");
            lists.add("BusinessCategory");
            licreatedby.setVisibility(View.INVISIBLE);
            stafss = "all";
        }
        // These three status blocks run after the column blocks; for bookingreportResult the
        // status choices come only from here, not from the column block above.
        if (METHODNAME.equals("bookingreportResult")) {
            statusOptions.add("UpcomingEvents");
            statusOptions.add("PastEvents");
            statusOptions.add("CompletedEvents");
            statuslin.setVisibility(View.VISIBLE);
        }
        if (METHODNAME.equals("reportResult")) {
            statusOptions.add("Active");
            statusOptions.add("Archive");
            statuslin.setVisibility(View.VISIBLE);
        }
        if (METHODNAME.equals("contractreportResult")) {
            statusOptions.add("Accepted");
            statusOptions.add("Pending");
            statuslin.setVisibility(View.VISIBLE);
        }
        // sortspinner must run after the column lists are filled, because its adapter is built
        // over lists at this point.
        sortspinner();
        exportspinner();
        findid();
        // Today's date seeds the picker's starting position. date is still null here, so this
        // showDate call fills neither box.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        showDate(year, month + 1, day);
        backgroungcolor();

    }
    /**
     * Picks drawables for the root layout and the inner panel from the theme name; any value other
     * than blue, orange, green or teal leaves both backgrounds as set in the layout.
     */
    private void backgroungcolor() {
        if (colorfeatures.equals("blue")) {
            rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        } else if (colorfeatures.equals("orange")) {
            rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        } else if (colorfeatures.equals("green")) {
            rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        } else if (colorfeatures.equals("teal")) {
            rootLayout.setBackground(getResources().getDrawable(R.drawable.navigationteal));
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
    //Back the previous page
    public void Back(View v)
    {
        finish();
    }
    //Validate the input and request the export
    public void save(View v) {
        // Checks run in order start date, end date, columns, and stop at the first empty one, so
        // only one alert shows and focus lands on that box. Status and creator are not required
        // here.
        if (startdate.getText().toString().equals("")) {
            alertbox("Message", "Enter the Start Date");
            startdate.requestFocus();
        } else if (enddate.getText().toString().equals("")) {
            alertbox("Message", "Enter the End Date");
            enddate.requestFocus();
        } else if (report.getText().toString().equals("")) {
            alertbox("Message", "Enter the Report");
            report.requestFocus();
        } else {
            // Spinner selections are read now, on the UI thread, so the background task only reads
            // plain strings.
            sortColumn = (String) sort.getSelectedItem();
            exportFormat = (String) export.getSelectedItem();
            // Ticking both options of the Active/Archive or Accepted/Pending pairs, in either
            // order, means no filter, so the service gets "all"; any other text, including an
            // empty box, is sent as is.
            if (status.getText().toString().equals("Active,Archive") || status.getText().toString().equals("Archive,Active") || status.getText().toString().equals("Accepted,Pending") || status.getText().toString().equals("Pending,Accepted")) {
                alls = "all";
            } else {
                alls = status.getText().toString();
            }
            // The task does not read its parameter; all input comes from the fields set above.
            new ImageDownload().execute("");
        }
    }

    /**
     * Looks up the form's text boxes; onCreate calls it before any method that writes to them.
     */
    private void findid() {
        startdate = (EditText) findViewById(R.id.startdate);
        enddate = (EditText) findViewById(R.id.enddate);
        report = (EditText) findViewById(R.id.report);
        status = (EditText) findViewById(R.id.status);
        createdby = (EditText) findViewById(R.id.createdby);
    }

    //popup window report columns
    public void report(View view) {
        // The dialog shows columnNames as tickable rows and rewrites the report box after each
        // tap, so the OK button only has to close it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Inquiry_report.this);
        View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
        alertDialog.setView(convertView);
        alertDialog.setTitle("Include in Report");
        alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final ListView lv = (ListView) convertView.findViewById(R.id.listview);
        ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Inquiry_report.this, android.R.layout.simple_list_item_multiple_choice, columnNames);
        lv.setAdapter(titleAdapter1);
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StringBuilder str = new StringBuilder();
                // getCheckedItemPositions keeps rows that were ticked and then unticked with a
                // false value, so those are skipped. Keys come out in ascending position order:
                // ticking City and then FirstName yields "FirstName,City".
                SparseBooleanArray sp = lv.getCheckedItemPositions();
                String results = "";
                for (int i = 0; i < sp.size(); i++) {
                    if (!sp.valueAt(i)) {
                        continue;
                    }
                    // The joined text is trimmed of its trailing comma after every append, so
                    // results is ready even when the loop ends on a skipped row.
                    str.append(columnNames.toArray()[sp.keyAt(i)] + ",");
                    results = str.substring(0, str.length() - 1);
                }
                // With nothing ticked the box is cleared, which makes save ask for the report
                // columns again.
                report.setText(results);
            }
        });
        alertDialog.show();
    }

    //popup window status
    public void status(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Inquiry_report.this);
        View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
        alertDialog.setView(convertView);
        alertDialog.setTitle("Status");
        alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final ListView lv1 = (ListView) convertView.findViewById(R.id.listview);
        // Same pattern as the column dialog, over statusOptions; the joined text goes to the
        // status box, and save turns a full known pair into "all".
        ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Inquiry_report.this, android.R.layout.simple_list_item_multiple_choice, statusOptions);
        lv1.setAdapter(titleAdapter1);
        lv1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StringBuilder str = new StringBuilder();
                SparseBooleanArray sp = lv1.getCheckedItemPositions();
                String results = "";
                for (int i = 0; i < sp.size(); i++) {
                    if (!sp.valueAt(i)) {
                        continue;
                    }
                    str.append(statusOptions.toArray()[sp.keyAt(i)] + ",");
                    results = str.substring(0, str.length() - 1);
                }
                status.setText(results);
            }
        });
        alertDialog.show();
    }

    //popup window Staff list
    public void created(View view) {
        // ImageDownload1 appends to both lists, so they are emptied first to keep a reload from
        // showing each entry twice.
        staffNames.clear();
        staffIds.clear();
        new ImageDownload1().execute("");
    }

    public void sdate(View view) {
        // Both date buttons share dialog 777, which onCreateDialog builds once and the activity
        // then reuses for either button.
        showDialog(777);
        // date is set after showDialog but before the user can pick, so onDateSet still sees the
        // right target.
        date = "sdate";
    }

    public void edate(View view) {
        showDialog(777);
        date = "edate";
    }

    //Create the date picker dialog
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 777 builds a dialog, starting at the year, month and day captured in onCreate;
        // other ids return null.
        switch (id) {
            case 777:
                return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * month arrives 1-based. Day and month are zero-padded to two digits: day 5 and month 3 become
     * "05" and "03", giving "05-03-" followed by the year.
     */
    private void showDate(int year, int month, int day) {
        String monthText = null;
        if (month < 10) {
            monthText = "0" + month;
        } else {
            monthText = String.valueOf(month);
        }
        String dayText = null;
        if (day < 10) {
            dayText = "0" + day;
        } else {
            dayText = String.valueOf(day);
        }
        // The box that is filled depends on date; fdate joins the box text with the current
        // 12-hour time and AM/PM marker, such as "... 02:15:09 PM".
        if (date == "sdate") {
            startdate.setText(new StringBuilder().append(dayText).append("-")
                    .append(monthText).append("-").append(year));
            DateFormat df = new SimpleDateFormat("hh:mm:ss a");
            String currentdate = df.format(Calendar.getInstance().getTime());
            fdate = startdate.getText() + " " + currentdate;
        }
        if (date == "edate") {
            enddate.setText(new StringBuilder().append(dayText).append("-")
                    .append(monthText).append("-").append(year));
            DateFormat df = new SimpleDateFormat("hh:mm:ss a");
            String currentdate = df.format(Calendar.getInstance().getTime());
            tdate = enddate.getText() + " " + currentdate;
        }
    }

    /**
     * The drop-down uses a multiple-choice row layout, but a spinner still holds one selection,
     * which save reads as the sort column.
     */
    private void sortspinner() {
        sort = (Spinner) findViewById(R.id.sort);
        ArrayAdapter<String> dataAdapt = new ArrayAdapter<String>(Inquiry_report.this, android.R.layout.simple_spinner_item, lists);
        dataAdapt.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
        sort.setAdapter(dataAdapt);
    }
    /**
     * Format names offered for the exportas field of the request.
     */
    private void exportspinner() {
        export = (Spinner) findViewById(R.id.export);
        List<String> lists1 = new ArrayList<String>();
        lists1.add("Pdf");
        lists1.add("Doc");
        lists1.add("Csv");
        lists1.add("Excel");
        ArrayAdapter<String> dataAdapt = new ArrayAdapter<String>(Inquiry_report.this, android.R.layout.simple_spinner_item, lists1);
        dataAdapt.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
        export.setAdapter(dataAdapt);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inquiry_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The selectbusi item is consumed with no action; other items go to the default handling.
        if (id == R.id.selectbusi) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Show an alert message
    protected void alertbox(String title, String mymessage) {
        // Single-button alert used for validation and request results; the OK handler is empty
        // because the button already dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
    }
    //For get the staff or business list from online
    private class ImageDownload1 extends AsyncTask<String, String, String> {
        /**
         * Fetches the selectable creators (staff for vendors, businesses for customers) and, on
         * success, shows them in a multi-select dialog that sets the creator filter.
         */
        ProgressDialog progress;
        /**
         * A non-cancelable progress dialog blocks the form until onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Inquiry_report.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }
        /**
         * Returns null on success and "Exception" if anything in the request or parsing fails;
         * onPostExecute shows the list only when the result is null.
         */
        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                JSONObject jsonData = new JSONObject();
                // Customers are identified by client ID alone; other users send vendor, staff and
                // permission values with the request.
                if (loginuser.equals("Customer")) {
                    jsonData.put("clientid", clientid);
                } else {
                    jsonData.put("venid", vendorid);
                    jsonData.put("staffid", stafid);
                    jsonData.put("permission", permission);
                }
                // The inner object is sent as a string under JSONdata, so the body carries JSON
                // nested inside a JSON string.
                JSONObject json = new JSONObject();
                json.put("JSONdata", jsonData.toString());
                URL url = new URL(EMPLOYEE_SERVICE_URI1);
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-type", "application/json");
                // The session token is sent as a bearer token on each call.
                connection.setRequestProperty("Authorization", "bearer " + token);
                DataOutputStream printout = new DataOutputStream(
                        connection.getOutputStream());
                printout.writeBytes(json.toString());
                printout.close();
                Log.e("TAG", "The Value od Post is=" + json.toString());
                // The response code is only logged; an error status surfaces as an exception from
                // getInputStream below, which returns "Exception".
                int responsecode1 = connection.getResponseCode();
                Log.w("Testing", "responsecode= " + responsecode1);
                String response = "";
                // Lines are concatenated without separators, which is enough for parsing a JSON
                // body.
                Scanner in = new Scanner(connection.getInputStream());
                while (in.hasNextLine()) {
                    response = response + in.nextLine();
                }
                in.close();
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    Log.w("Testing", "URL Responce1=" + jsonResponse.toString());
                    // The value under METHODNAME1 is itself a JSON array encoded as a string, so
                    // it is parsed a second time.
                    String METHODNAME = jsonResponse.getString(METHODNAME1);
                    JSONArray new_array = new JSONArray(METHODNAME);
                    int count = new_array.length();
                    for (int h = 0; h < count; h++) {
                        JSONObject js = new_array.getJSONObject(h);
                        // Field names differ by user type: Businessname and Venid for customers,
                        // staffname and staffid otherwise; both lists get one entry per array
                        // element to stay aligned. If parsing fails partway, entries added so far
                        // stay until the next created call clears them.
                        if (loginuser.equals("Customer")) {
                            staffNames.add(js.getString("Businessname").toString());
                            staffIds.add((js.getString("Venid").toString()));
                        } else {
                            staffNames.add(js.getString("staffname").toString());
                            staffIds.add((js.getString("staffid").toString()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "Exception";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }
        /**
         * The dialog's OK button only closes it; the creator filter is updated on every tap, as in
         * the column dialog.
         */
        protected void onPostExecute(String imageUrl) {
            progress.dismiss();
            if (imageUrl != null) {
                alertbox("Message", "Unable to load the list. Please try again");
                return;
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Inquiry_report.this);
            View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
            alertDialog.setView(convertView);
            alertDialog.setTitle("List");
            alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            final ListView lv = (ListView) convertView.findViewById(R.id.listview);
            ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Inquiry_report.this, android.R.layout.simple_list_item_multiple_choice, staffNames);
            lv.setAdapter(titleAdapter1);
            lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            alertDialog.show();
            // The listener is attached after show; taps are delivered later on the same thread, so
            // none arrive before it is set.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    StringBuilder str = new StringBuilder();
                    StringBuilder ids = new StringBuilder();
                    SparseBooleanArray sp = lv.getCheckedItemPositions();
                    String result = "";
                    String result2 = "";
                    String[] str2 = new String[0];
                    // Names and IDs are joined from the same checked positions, so result and
                    // result2 list the ticked entries in matching order.
                    for (int i = 0; i < sp.size(); i++) {
                        if (!sp.valueAt(i)) {
                            continue;
                        }
                        str.append(staffNames.toArray()[sp.keyAt(i)] + ",");
                        result = str.substring(0, str.length() - 1);

                        ids.append(staffIds.toArray()[sp.keyAt(i)] + ",");
                        result2 = ids.substring(0, ids.length() - 1);
                        str2 = result2.split(",");
                    }
                    selectedIdsText = result2;
                    // ex counts the ticked IDs and stc the IDs loaded; ticking every one of, say,
                    // 4 people gives 4 == 4, so the filter becomes "all" instead of a list of all
                    // four IDs. With none ticked ex is 0, and the box and filter become empty.
                    int ex = str2.length;
                    int stc = staffIds.size();
                    if (ex == stc) {
                        createdby.setText("all");
                        stafss = "all";
                    } else {
                        createdby.setText(result);
                        stafss = selectedIdsText;
                    }
                }
            });
        }
    }

    //For get the Export data report from online
    private class ImageDownload extends AsyncTask<String, String, String> {
        /**
         * Sends the export request built from the form and reports the outcome; success hands over
         * to ExportData.
         */
        ProgressDialog progress;
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Inquiry_report.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }
        /**
         * Returns null on success, "no Internet" when the host cannot be resolved, or "Exception"
         * for any other failure; the service's own verdict is kept separately in statusResult.
         */
        protected String doInBackground(String... params) {
            String strResponse=null;
            statusResult = null;
            HttpURLConnection connection = null;
            try {
                // Every filter value comes from fields set on the UI thread by save, the dialogs
                // and showDate before this task started.
                JSONObject filterJson = new JSONObject();
                filterJson.put("venid", vendorid);
                filterJson.put("permission", permission);
                filterJson.put("staffid", stafid);
                filterJson.put("createdBy", stafss);
                filterJson.put("client", client);
                filterJson.put("clientid",clientid);
                filterJson.put("status", alls);
                filterJson.put("exportas", exportFormat);
                filterJson.put("customize", report.getText().toString());
                filterJson.put("fromtime", fdate);
                filterJson.put("totime", tdate);
                // Sorting is always ascending on the chosen column, for example "City asc".
                filterJson.put("orderby", sortColumn + " asc");
                JSONObject json = new JSONObject();
                json.put("JSONdata", filterJson.toString());
                URL url = new URL(EMPLOYEE_SERVICE_URI);
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-type", "application/json");
                connection.setRequestProperty("Authorization", "bearer " + token);
                DataOutputStream printout = new DataOutputStream(
                        connection.getOutputStream());
                printout.writeBytes(json.toString());
                printout.close();
                Log.e("TAG", "The Value od Post is=" + json.toString());
                int responsecode1 = connection.getResponseCode();
                Log.w("Testing", "responsecode= " + responsecode1);
                String response = "";
                Scanner in = new Scanner(connection.getInputStream());
                while (in.hasNextLine()) {
                    response = response + in.nextLine();
                }
                in.close();
                // The response is an object whose METHODNAME entry is a JSON-encoded string
                // holding an object with a status field, so it is parsed twice. A missing key or
                // bad JSON lands in the generic catch.
                JSONObject jsonResponse = new JSONObject(response);
                Log.w("Testing", "URL Responce1=" + jsonResponse.toString());
                String METHODNAME1 = jsonResponse.getString(METHODNAME);
                JSONObject jsonobj2 = new JSONObject(METHODNAME1);
                statusResult = jsonobj2.getString("status");
                Log.w("Testing", "Values1=" + jsonobj2);
            } catch (UnknownHostException e) {
                strResponse="no Internet";
            } catch (Exception e) {
                e.printStackTrace();
                strResponse="Exception";
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return strResponse;
        }

        /**
         * statusResult is checked before the returned text, since a success or nodata status is
         * set only when the call completed.
         */
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // On success the form closes after ExportData starts, so going back from there does
            // not return to this form.
            if ("success".equals(statusResult)) {
               Toast.makeText(getApplicationContext(),"ExportData Success",Toast.LENGTH_SHORT).show();
                Intent main = new Intent(Inquiry_report.this, ExportData.class);
                startActivity(main);
                finish();
            } else if ("nodata".equals(statusResult)) {
                alertbox("Message","No data found for given details.please check the details");
            } else if ("no Internet".equals(exceptionMessage)) {
                alertbox("Message","No Enternet connection");
            } else {
                alertbox("Message","Unable to export the data. Please try again");
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs each time the screen returns to the front, so each return is counted as
        // another screen view.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
