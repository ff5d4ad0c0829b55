/*
 * Lets the user view and edit appointment preferences: holidays, slot interval and time zone.
 * onCreate reads a pipe-separated settings string from the session and picks either its local or
 * its global fields based on the "setting" extra; only local settings can be edited, while global
 * ones just show a message. Each editor dialog updates the on-screen text and the matching field
 * as the user picks, and its OK button starts ImageDownload, which posts all four current values
 * to the customer or staff preferences endpoint. A "success" status returns to the main screen;
 * anything else shows an error alert.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Appointment_settings extends FragmentActivity {
    RelativeLayout rel,backcolor;
    TextView timezone1,holidays1,interval1;
    /**
     * Endpoint chosen in onCreate from the login user type; ImageDownload posts to it.
     */
    private String EMPLOYEE_SERVICE_URI;
    private String METHODNAME;
    /**
     * _holidays1, _interval1 and _timezone1 hold the values that will be sent; they start from the
     * stored settings and are replaced by dialog picks.
     */
    String key, token, Appointment_settings_2, color,stafid,clientid,vendorid,loginuser,_timezone1,_holidays1,_interval1;
    UserSessionManager session;
    LinearLayout timezone,holidays,interval;
    String setting;
    /**
     * Offset value sent as "zone". It starts from the stored settings and is then taken from
     * timezoneOffsets for the picked name.
     */
    String zone;
    JSONObject responseJson;
    /**
     * Shown in the time zone dialog. Each entry pairs by index with timezoneOffsets, so both
     * arrays must keep the same length and order.
     */
    String[] timezoneNames={
            "ADT-America/Halifax (AST)",
            "AKDT-America/Juneau (AKST)",
            "AKST-America/Juneau (AKST)",
            "ART-America/Argentina/Buenos_Aires (GMT-3)",
            "AST-America/Halifax (AST)",
            "BDT-Asia/Dhaka (GMT+6)",
            " BRST-America/Sao_Paulo (GMT-2)",
            " BRT-America/Sao_Paulo (GMT-2)",
            " BST-Europe/London (GMT)",
            " CAT-Africa/Harare (GMT+2)",
            " CDT-America/Chicago (CST)",
            " CEST-Europe/Paris (GMT+1)",
            " CET-Europe/Paris (GMT+1)",
            " CLST-America/Santiago (GMT-3)",
            " CLT-America/Santiago (GMT-3)",
            " COT-America/Bogota (GMT-5)",
            " CST-America/Chicago(CST)",
        "EAT-Africa/Addis_Ababa (GMT+3)",
        " EDT-America/New_York (EST)",
        " EET-Europe/Istanbul (GMT+2)",
        " EST-America/New_York (EST)",
        " GMT-GMT (GMT)",
        " GST-Asia/Dubai (GMT+4)",
        " HKT-Asia/Hong_Kong (GMT+8)",
        " HST-Pacific/Honolulu (HST)",
        " ICT-Asia/Bangkok (GMT+7)",
        " IRST-Asia/Tehran (GMT+3:30)",
        " IST-Asia/Calcutta (GMT+5:30)",
        " JST-Asia/Tokyo (GMT+9)",
        " KST-Asia/Seoul (GMT+9)",
        " MDT-America/Denver (MST)",
        " MSD-Europe/Moscow (GMT+3)",
        " MSK-Europe/Moscow (GMT+3)",
        " MST-America/Denver (MST)",
        " NZDT-Pacific/Auckland (GMT+13)",
        " NZST-Pacific/Auckland (GMT+13)",
        " PDT-America/Los_Angeles (PST)",
        " PET-America/Lima (GMT-5)",
        " PHT-Asia/Manila (GMT+8)",
        " PKT-Asia/Karachi (GMT+5)",
        " PST-America/Los_Angeles (PST)",
        " SGT-Asia/Singapore (GMT+8)",
        " UTC-UTC (GMT)",
        " WAT-Africa/Lagos (GMT+1)",
        " WEST-Europe/Lisbon (GMT)",
        " WET-Europe/Lisbon (GMT)",
        "WIT-Asia/Jakarta (GMT+7)"

    };
    /**
     * Offset strings sent as "zone". The picked list position indexes this array directly, so
     * choosing the first name sends "180".
     */
    String[] timezoneOffsets={
            "180",
            "480",
            "480",
            "180",
            "180",
            "-360",
            "120",
            "120",
            "-60",
            "-120",
            "300",
            "-120",
            "-120",
            "180",
            "180",
            "300",
            "360",
            "-180",
            "240",
            "-180",
            "240",
            "0",
            "-240",
            "-480",
            "600",
            "-420",
            "-210",
            "-330",
            "-540",
            "-540",
            "360",
            "-180",
            "-180",
            "360",
            "-780",
            "-780",
            "420",
            "300",
            "-480",
            "-300",
            "420",
            "-480",
            "0",
            "-60",
            "-60",
            "-60",
            "-420"
    };
    /**
     * Holiday choices; a checked list position maps back to its day name by index, with Sunday as
     * 0.
     */
    String[] weekDays={"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
    String URL=globalclass.DomainURL;
    /**
     * Filled from the server reply in ImageDownload. It stays unchanged when the reply is not a
     * JSON object or cannot be read.
     */
    String status="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_settings);
        session = new UserSessionManager(getApplicationContext());
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        vendorid=session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("stfss");
        clientid = session.getUserDetails().get("clientid");
        loginuser = session.getUserDetails().get("loginuser");
        Appointment_settings_2 = session.getUserDetails().get("appointment_settings");
        color= session.getUserDetails().get("color");
        rel=(RelativeLayout)findViewById(R.id.rel);
        backcolor=(RelativeLayout)findViewById(R.id.backcolor);
        setting=getIntent().getStringExtra("setting");
        timezone=(LinearLayout)findViewById(R.id.timezone);
        holidays=(LinearLayout)findViewById(R.id.holidays);
        interval=(LinearLayout)findViewById(R.id.interval);
        timezone1=(TextView)findViewById(R.id.timezone1);
        holidays1=(TextView)findViewById(R.id.holidays1);
        interval1=(TextView)findViewById(R.id.interval1);
        // Needs rel and backcolor, so it runs after both are looked up.
        backgroungcolor();
        // Customers do not see the holidays and interval rows (INVISIBLE keeps their space) and
        // post to the customer endpoint; every other user type uses the service endpoint.
        if(loginuser.equals("Customer"))
        {
            holidays.setVisibility(View.INVISIBLE);
            interval.setVisibility(View.INVISIBLE);
                EMPLOYEE_SERVICE_URI =URL+ "/customer/customerpreferences";
                METHODNAME = "customerpreferencesResult";
        }
        else
        {
            EMPLOYEE_SERVICE_URI =URL+ "/service/preferences";
            METHODNAME = "preferencesResult";
        }
        // The pipe is escaped because split takes a regular expression. The stored string must
        // have at least eight fields: indices 0, 2, 4 and 6 hold the global holidays, interval,
        // time zone name and zone, and indices 1, 3, 5 and 7 hold the local ones. For
        // "a|b|c|d|e|f|g|h" with setting Local, holidays shows b, interval d and time zone f, and
        // zone becomes h.
        String[] Appointment=Appointment_settings_2.split("\\|");
        // Any value other than "Local" is treated as global.
        if(setting.equals("Local"))
        {
            timezone1.setText("Time Zone : "+Appointment[5]);
            holidays1.setText("Holidays : "+Appointment[1]);
            interval1.setText("Interval : "+Appointment[3]);
            zone=Appointment[7];
            _timezone1=Appointment[5];
            _holidays1=Appointment[1];
            _interval1=Appointment[3];
        }
        else
        {
            timezone1.setText("Time Zone : " + Appointment[4]);
            holidays1.setText("Holidays : " + Appointment[0]);
            interval1.setText("Interval : " + Appointment[2]);
            zone=Appointment[6];
            _timezone1=Appointment[4];
            _holidays1=Appointment[0];
            _interval1=Appointment[2];
        }
        holidays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(setting.equals("Local")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Appointment_settings.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View convertView = inflater.inflate(R.layout.listvi, null);
                    alertDialog.setView(convertView);
                    alertDialog.setTitle("List");
                    // OK closes the dialog and saves all four current values at once, not just the
                    // holidays. Closing the dialog any other way keeps the on-screen change but
                    // sends nothing.
                    alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            new ImageDownload().execute("");
                        }
                    });
                    final ListView lv = (ListView) convertView.findViewById(R.id.listview);
                    // The list starts with no day checked, whatever is saved, so the first tap
                    // builds a fresh holiday list.
                    ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Appointment_settings.this, android.R.layout.simple_list_item_multiple_choice, weekDays);
                    lv.setAdapter(titleAdapter1);
                    lv.setChoiceMode(lv.CHOICE_MODE_MULTIPLE);
                    alertDialog.show();
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            // Recomputed on every tap from the list's checked state, so unchecking
                            // a day removes it.
                            SparseBooleanArray sp = lv.getCheckedItemPositions();
                            String selected = "";
                            String holidayList="";
                            for (int i = 0; i < sp.size(); i++) {
                                // unchecked days stay in the array with a false value
                                if (sp.valueAt(i)) {
                                    selected = selected + weekDays[sp.keyAt(i)] + ",";
                                    // Trims the trailing comma after each added day. With Monday
                                    // and Friday checked, selected ends as "Monday,Friday," and
                                    // holidayList as "Monday,Friday"; with nothing checked
                                    // holidayList stays empty.
                                    holidayList = selected.substring(0, selected.length() - 1);
                                }
                            }
                            holidays1.setText("Holidays : "+holidayList);
                           _holidays1=holidayList;
                            System.out.println(holidayList);
                        }
                    });
                }
                else
                {
                    // Global settings are read-only here; the same message is shown by all three
                    // rows.
                    alertbox("Message", "You are using global settings and you don't have access to change any values in App. Admin user can change these settings in \n www.admin-portal.example  ");
                }
            }
        });
        timezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(setting.equals("Local"))
                {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Appointment_settings.this);
                LayoutInflater inflater=getLayoutInflater();
                View convertView = inflater.inflate(R.layout.listvi, null);
                alertDialog.setView(convertView);
                alertDialog.setTitle("List");
                alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                         new ImageDownload().execute("");
                }
                });
                final ListView lv = (ListView) convertView.findViewById(R.id.listview);
                ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Appointment_settings.this,android.R.layout.simple_list_item_single_choice, timezoneNames);
                lv.setAdapter(titleAdapter1);
                lv.setChoiceMode(lv.CHOICE_MODE_SINGLE);
                alertDialog.show();
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        String itemValue = (String) lv.getItemAtPosition(position);
                        timezone1.setText("Time Zone : " + itemValue);
                        // position indexes both arrays, so the shown name and the sent offset stay
                        // matched.
                        zone=timezoneOffsets[position];
                        _timezone1=itemValue;
                    }
                });
            }
                else
            {
                alertbox("Message","You are using global settings and you don't have access to change any values in App. Admin user can change these settings in \n www.admin-portal.example  ");
            }
            }
        });
        interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(setting.equals("Local")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Appointment_settings.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View convertView = inflater.inflate(R.layout.numbpicker, null);
                    alertDialog.setView(convertView);
                    alertDialog.setTitle("List");
                    alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            new ImageDownload().execute("");
                        }
                    });
                    NumberPicker np = (NumberPicker) convertView.findViewById(R.id.numpick);
                    // Interval picks range from 10 to 60 minutes.
                    np.setMinValue(10);
                    np.setMaxValue(60);
                    alertDialog.show();
                    // Only a change fires this listener, so pressing OK without moving the picker
                    // resends the interval already held.
                    np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            interval1.setText("Interval : " + newVal+" Minutes");
                            // Stored with a " Minutes" suffix, for example "15 Minutes", in the
                            // same text form as shown.
                            _interval1 = newVal+" Minutes";
                        }
                    });
                }
                else
                {
                    alertbox("Message","You are using global settings and you don't have access to change any values in App. Admin user can change these settings in \n www.admin-portal.example  ");
                }
            }
        });
    }
    /**
     * Applies only the header and body themes for blue, orange, green or teal; any other colour
     * leaves both as laid out.
     */
    private void backgroungcolor()
    {
        if(color.equals("blue"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.navigationblue);
            rel.setBackground(drawable);
        }
        else if(color.equals("orange"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.navigationorange);
            rel.setBackground(drawable);
        }
        else if(color.equals("green"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.navigationgreen);
            rel.setBackground(drawable);
        }
        else if(color.equals("teal"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.navigationteal);
            rel.setBackground(drawable);
        }
        if(color.equals("blue"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.backgroundblue);
            backcolor.setBackground(drawable);
        }
        else if(color.equals("orange"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.backgroundorange);
            backcolor.setBackground(drawable);
        }
        else if(color.equals("green"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.backgroundgreen);
            backcolor.setBackground(drawable);
        }
        else if(color.equals("teal"))
        {
            Drawable drawable=getResources().getDrawable(R.drawable.backgroundteal);
            backcolor.setBackground(drawable);
        }
    }
    public void Back(View v) {
        finish();
    }
    /**
     * Shows a cancelable dialog whose OK button only closes it.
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
     * Saves the preferences to the server. It shows a blocking progress dialog, posts the values
     * on a background thread, then acts on the reply status on the main thread.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Appointment_settings.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // Not cancelable, so the user cannot interact until onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response3;
            try {
                JSONObject jsonobj1 = new JSONObject();
                // Customers are identified by client id alone; other users by staff and vendor
                // ids.
                if (loginuser.equals("Customer")) {
                    jsonobj1.put("clientid",clientid);
                }
                else
                {
                    jsonobj1.put("staffid",stafid);
                    jsonobj1.put("venid",vendorid);
                }
                jsonobj1.put("holidays",_holidays1);
                jsonobj1.put("interval",_interval1);
                jsonobj1.put("zonename",_timezone1);
                jsonobj1.put("zone",zone);
                // The session token and key are passed with the JSON body and the chosen endpoint.
                response3 = httpclass.httpclass(Appointment_settings.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                try {
                    // nextValue is checked first so that a reply which is not a JSON object, such
                    // as an array or plain text, is skipped rather than parsed; status then keeps
                    // its earlier value.
                    Object jsonss = new JSONTokener(response3).nextValue();
                    if (jsonss instanceof JSONObject) {
                        responseJson = new JSONObject(response3);
                        status=responseJson.getString("status").toString();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // onPostExecute does not read the returned string; it decides only from status.
                return "Exception";
            }
            return null;
        }


        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // Only the exact status "success" counts. Anything else shows the error alert and
            // leaves the screen open for another try.
            if(status.equals("success"))
            {
                Toast.makeText(getApplicationContext(),"Update success",Toast.LENGTH_SHORT).show();
                Intent main=new Intent(Appointment_settings.this,MainActivity.class);
                startActivity(main);
                // Finishing after starting the main screen removes this screen from the back
                // stack.
                finish();
            }
            else
            {
                alertbox("Message","Settings could not be saved. Please try again.");
            }
        }
    }
}
