/*
 * Shows a form for one invoice payment (date, type, amount, details) and posts it as JSON to the
 * server's savepayment endpoint. onCreate reads the session credentials and colour theme, locks
 * the form for customer logins, and pre-fills it from the "det" extra when that extra is
 * non-empty. The "type" extra later decides between edit and create. save validates the form and
 * builds output_data, then ImageDownload sends it off the UI thread and reads back a status. On
 * success the screen opens the invoice list on its Payments tab and finishes; any other status
 * shows a dialog.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Add_Payment_web extends FragmentActivity {
    private static final String TAG = Add_Payment_web.class.getSimpleName();
    /**
     * Set to "date" only by the date field's click handler; showDate writes into the date field
     * only while it holds that value.
     */
    String _date;
    EditText amount;
    RelativeLayout backcolor;
    private Calendar calendar;
    String clientid;
    String colorfeatures;
    String datas;
    EditText date;
    private int day;
    String function;
    String invid;
    String key;
    String loginuser;
    private Tracker mTracker;
    private int month;
    /**
     * Filled by save just before ImageDownload runs and read on the task's worker thread, so it
     * must be complete before execute is called.
     */
    JSONObject output_data;
    EditText paymentdetails;
    String paymentid;
    String permission;
    RelativeLayout rel;
    TextView save;
    UserSessionManager session;
    String stafid;
    /**
     * Written by the background task from the response's "status" key and read in onPostExecute to
     * choose the outcome.
     */
    String status;
    String str2;
    String token;
    EditText type;
    String vendorid;
    private int year;
    private String name = "Add_Payment_web Screen";
    String URL = globalclass.DomainURL;
    /**
     * Built once, when the activity object is constructed, from the shared domain URL.
     */
    private String EMPLOYEE_SERVICE_URI = URL + "/invoice/savepayment";
    /**
     * Labels offered by the type picker; the chosen label is shown as is and its lower-case form
     * is kept in _types.
     */
    String[] types = { "Cash", "Check", "Bank Transfer", "Other" };
    String _types = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add__payment_web);

        // The cast needs the app's Application object to be a GoogleAnalyticsApplication.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());


        // The key and token read here go with every save request, and loginuser decides whether
        // the form can be edited.
        HashMap<String, String> user = session.getUserDetails();
        key = user.get("key");
        token = user.get("token");
        clientid = user.get("clientid");
        loginuser = user.get("loginuser");
        vendorid = user.get("id");
        stafid=user.get("sno");
        permission=user.get("permi");
        String colorfea = user.get("colorfeatures");

        rel = (RelativeLayout) findViewById(R.id.rel);

        save = (TextView) findViewById(R.id.save);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        JSONObject jsonObjColor = null;
            try {
                // The theme name is stored under "Payments"; malformed JSON is only logged,
                // leaving colorfeatures unset.
                jsonObjColor = new JSONObject(colorfea);
                colorfeatures = jsonObjColor.getString("Payments");
            } catch (JSONException e) {
                e.printStackTrace();
            }







        type = (EditText) findViewById(R.id.type);
        date = (EditText) findViewById(R.id.date);
        amount = (EditText) findViewById(R.id.amount);
        paymentdetails = (EditText) findViewById(R.id.paymentdetails);

        // Customers get a read-only view: the save button is hidden and all four inputs are
        // disabled.
        if (loginuser.equals("Customer")) {
            save.setVisibility(View.GONE);
            type.setEnabled(false);
            date.setEnabled(false);
            amount.setEnabled(false);
            paymentdetails.setEnabled(false);
        }

        // Today's date; year, month and day also seed the picker in onCreateDialog.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar months are zero-based, so March (2) becomes 3 and is shown as "03". _date is
        // still null here, so nothing is written to the field yet.
        showDate(year, month + 1, day);

        backgroungcolor();

        Intent main = getIntent();
        datas = main.getStringExtra("det");
        function = main.getStringExtra("type");
        invid = main.getStringExtra("invid");

        // Only a non-empty "det" extra triggers pre-fill, and set_datas expects it to hold JSON.
        if (!datas.equals("")) {
            set_datas();
        }


        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Add_Payment_web.this);
                alertDialog.setTitle("Invoice Default Tab");
                alertDialog.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, "Bank Transfer" is kept as "bank transfer", while save
                        // sends the type field's displayed text instead.
                        _types = types[which].toLowerCase();
                        type.setText(types[which]);
                    }
                });
                alertDialog.show();
            }
        });

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 999 maps to the DatePickerDialog built in onCreateDialog. Setting _date lets
                // the picked date reach the field.
                showDialog(999);
                _date = "date";
            }
        });

    }

    /**
     * Copies five keys from the "det" JSON. getString throws at the first missing key, so later
     * fields keep their old text and paymentid may stay null.
     */
    private void set_datas() {
      JSONObject jobj;
        try {
            jobj=new JSONObject(datas);
            paymentdetails.setText(jobj.getString("payment_details"));
            type.setText(jobj.getString("payment_type"));
            date.setText(jobj.getString("payment_date"));
            amount.setText(jobj.getString("payment_amount"));
            paymentid=jobj.getString("paymentid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen without saving anything.
     */
    public void Back(View view) {
        finish();
    }

    /**
     * Checks date, then amount, then type, and reports only the first empty one. Payment details
     * are optional.
     */
    public void save(View view) {
        if (date.getText().toString().equals("")) {
            alertbox("Message", "Please select the date");
        } else if (amount.getText().toString().equals("")) {
            alertbox("Message", "Please Enter the Amount");
        } else if (type.getText().toString().equals("")) {
            alertbox("Message", "Please select the Type");
        } else {

            output_data = new JSONObject();
            try {
                output_data.put("payment_date", date.getText().toString());
                output_data.put("payment_type", type.getText().toString());
                output_data.put("payment_amount", amount.getText().toString());
                output_data.put("payment_details", paymentdetails.getText().toString());
                output_data.put("invid", invid);
                // Edit sends a blank payment_status plus the paymentid loaded by set_datas; create
                // marks the payment completed.
                if (function.equals("edit")) {
                    output_data.put("action", "edit");
                    output_data.put("payment_status", "");
                    output_data.put("paymentid", paymentid);
                } else {
                    output_data.put("action", "create");
                    output_data.put("payment_status", "completed");
                }

                output_data.put("venid", vendorid);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The string argument is ignored by doInBackground.
            new ImageDownload().execute("");
        }
    }


    /**
     * Unknown or other theme names leave both layouts with their default backgrounds.
     */
    private void backgroungcolor() {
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


    @Override
    protected Dialog onCreateDialog(int id) {
        // 999 is the same id the date field's click handler passes to showDialog; any other id
        // yields no dialog.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // picker months are zero-based
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    /**
     * Zero-pads month and day to two digits, so month 3 and day 7 give "YYYY-03-07" while 11 and
     * 25 stay "11-25". The caller must pass a one-based month.
     */
    private void showDate(int year, int month, int day) {

        String mun = null;

        if (month < 10) {
            mun = "0" + month;
        } else {
            mun = String.valueOf(month);
        }
        String days = null;
        if (day < 10) {
            days = "0" + day;
        } else {
            days = String.valueOf(day);
        }

        if (_date == "date") {
            date.setText(new StringBuilder().append(year).append("-").append(mun).append("-").append(days));
        }

    }

    /**
     * Shows a blocking progress dialog, posts output_data in the background, and then handles the
     * result on the UI thread.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        String response = null, strResponse = null;
        ProgressDialog progress;

        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Add_Payment_web.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // Non-cancelable, so the user cannot edit or resubmit while the request runs.
            progress.setCancelable(false);
            progress.show();
        }

        protected String doInBackground(String... s) {
            try {
                // Sends output_data with the session token and key. Any exception, whether from
                // the network or JSON parsing, returns "Exception" and leaves status as it was.
                response = httpclass.httpclass(Add_Payment_web.this, output_data.toString(), token, key, EMPLOYEE_SERVICE_URI);

                System.out.println(response);

                JSONObject json;
                json = new JSONObject(response);

                status = json.getString("status");


            } catch (Exception e) {
                e.printStackTrace();

                return "Exception";
            }
            // onPostExecute ignores this value and branches on the status field.
            return strResponse;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            // Finishing after startActivity removes the form from the back stack, so Back does not
            // return to it.
            if ("success".equals(status)) {
                Toast.makeText(getApplicationContext(), " Payment Success", Toast.LENGTH_SHORT).show();
                Intent main = new Intent(Add_Payment_web.this, All_Invoice_web.class);
                main.putExtra("key", "Payments");
                startActivity(main);
                finish();
            }
            else if ("limit exceeded".equals(status)) {
                // alertbox1 lets the user open the vendor site or dismiss the message.
                alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.vendor-site.example");
            }
            else {
                // Covers error statuses and failed requests alike.
                alertbox("Message", "Payment could not be saved. Please try again.");
            }
        }
    }

    /**
     * A single OK button that only dismisses the dialog.
     */
    protected void alertbox(String title, String mymessage) {
        new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title).setCancelable(true)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }

    /**
     * Cancel only dismisses; OK opens globalclass.VendorSiteURL in a browser through an
     * ACTION_VIEW intent.
     */
    protected void alertbox1(String title, String mymessage) {
        new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title).setCancelable(true).setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        })
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(globalclass.VendorSiteURL));
                        startActivity(browserIntent);
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);

        // Runs on every resume, so each return to this screen is recorded as a new screen view.
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
