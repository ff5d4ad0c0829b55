/*
 * Collects a partial-day time-off request through rows the user taps to edit, then posts it to the
 * server as a leave schedule. onCreateView inflates the layout, wires a click listener on every
 * row in initializing_id, and reads the vendor id, key, token and staff number from the session.
 * Each picker dialog writes its choice into a row's TextView, and the time picker also fills the
 * hidden _start_time and _end_time strings. save() checks the required rows, joins the date with
 * each time into _start_date and _end_date, and starts ImageDownload. ImageDownload builds the
 * JSON body from those fields, sends it off the UI thread and opens the time-off list when the
 * reply status is success.
 */
package crm.software;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class fragment_timeoff_partialday extends Fragment {
    Context context;
    UserSessionManager session;
    /**
     * Filled from the session in onCreateView; key and token go with each request, while vendorid
     * and stafid go into the request body.
     */
    String vendorid, key, token, stafid, permission;

    RelativeLayout rel_employee,rel_reason,rel_date,rel_start_time, rel_end_time, rel_description, rel_status;
    TextView employee,reason,date,start_time,end_time,description,status;
    TextView save;
    /**
     * _start_time and _end_time hold the picked times with seconds, such as "09:30:00 AM", and
     * only the time picker sets them; save() builds _start_date and _end_date from them, and data
     * holds the last time text shown.
     */
    String _start_date,_end_date,_start_time,_end_time,data;
    /**
     * Set from the employee list in onActivityResult and sent as employeeid, while the employee
     * row shows only the name.
     */
    String employee_id;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_timeoff_partialday,
                container, false);
        // Kept for the dialogs, intents and HTTP call made later from listeners and from the
        // background task.
        context=getActivity();

        initializing_id(myView);
        session              = new UserSessionManager(context);
        vendorid             = session.getUserDetails().get("id");
        key                  = session.getUserDetails().get("key");
        token                = session.getUserDetails().get("token");
        stafid               = session.getUserDetails().get("sno");
        permission           = session.getUserDetails().get("permi");

        return myView;
    }

    private void initializing_id(View v) {
        rel_employee    = (RelativeLayout) v.findViewById(R.id.rel_employee);
        rel_reason      = (RelativeLayout) v.findViewById(R.id.rel_reason);
        rel_date        = (RelativeLayout) v.findViewById(R.id.rel_date);
        rel_start_time  = (RelativeLayout) v.findViewById(R.id.rel_start_time);
        rel_end_time    = (RelativeLayout) v.findViewById(R.id.rel_end_time);
        rel_description = (RelativeLayout) v.findViewById(R.id.rel_description);
        rel_status      = (RelativeLayout) v.findViewById(R.id.rel_status);


        employee         = (TextView) v.findViewById(R.id.employee);
        reason           = (TextView) v.findViewById(R.id.reason);
        date             = (TextView) v.findViewById(R.id.date);
        start_time       = (TextView) v.findViewById(R.id.start_time);
        end_time         = (TextView) v.findViewById(R.id.end_time);
        description      = (TextView) v.findViewById(R.id.description);
        status           = (TextView) v.findViewById(R.id.status);

        save             = (TextView) v.findViewById(R.id.save);

        rel_employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back to onActivityResult under request code 111, which sets
                // both the shown name and employee_id.
                Intent main = new Intent(context, List_employees.class);
                main.putExtra("fromclassname", "fragment");
                startActivityForResult(main, 111);
            }
        });

        rel_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getnumber();
            }
        });
        rel_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_date();
            }
        });

        rel_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type string picks which row and which hidden time field get_time fills; any
                // value other than "fromtime" fills the end time.
                get_time("fromtime");
            }
        });
        rel_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_time("totime");
            }
        });
        rel_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_description();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        rel_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getstatus();
            }
        });
    }
    /**
     * Checks the rows in display order and reports only the first empty one; description and
     * status are not checked, so they may be sent empty.
     */
    public void save()
    {
        if(employee.getText().toString().equals("")){
            alertbox("Message", "Select the Employee ");
        }
        else if(reason.getText().toString().equals("")){
            alertbox("Message", "Select the reason");
        }
        else if(date.getText().toString().equals("")){
            alertbox("Message", "Select start date");
        }
        else if(start_time.getText().toString().equals("")){
            alertbox("Message", "Select start time");
        }
        else if(end_time.getText().toString().equals("")){
            alertbox("Message", "Select End time");
        }
        else {
            // An empty start_time row stops save before this line, and only the time picker fills
            // that row together with _start_time; a "dd-MM-yyyy" date plus " 09:30:00 AM" gives
            // "dd-MM-yyyy 09:30:00 AM".
            _start_date=date.getText().toString()+" "+_start_time;
            _end_date=date.getText().toString()+" "+_end_time;
            // doInBackground ignores the argument; the request runs on a background thread and
            // onPostExecute handles the result.
            new ImageDownload().execute("");
        }
    }
    /**
     * Offers three fixed statuses; tapping one writes it into the status row, which is sent as
     * leavestatus, and closing without a choice leaves the row unchanged.
     */
    public void getstatus(){
        final String values[]={"Accepted","Denied","Pending"};
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
        alertDialog.setTitle("Choose Reason");


        alertDialog.setItems(values, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {

                status.setText(values[i]);

            }
        });
        alertDialog.show();
    }
    public void get_time(final String type)
    {
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
        // Not cancelable, so only the layout's Cancel or Save button closes this dialog.
        alertDialog.setCancelable(false);

        View convertView    = getLayoutInflater().inflate(R.layout.timepicker_design,null);
        Button cancel       = (Button)convertView.findViewById(R.id.cancel);
        Button save         = (Button)convertView.findViewById(R.id.save);
        final NumberPicker hour       = (NumberPicker)convertView.findViewById(R.id.hour);
        final NumberPicker minute     = (NumberPicker)convertView.findViewById(R.id.minute);
        final NumberPicker timeformat = (NumberPicker)convertView.findViewById(R.id.timeformat);
        hour.setDescendantFocusability(393216);
        minute.setDescendantFocusability(393216);
        timeformat.setDescendantFocusability(393216);
        // Each wheel runs from 0 to length-1 and indexes its displayed array, so getValue() maps
        // straight back to the label shown.
        final String hours[]={"00","01","02","03","04","05","06","07","08","09","10","11","12"};
        hour.setMinValue(0);
        hour.setMaxValue(hours.length-1);
        hour.setDisplayedValues(hours);
        hour.setWrapSelectorWheel(true);
        final String minutes[]={"00","30","00","30","00","30","00","30"};
        minute.setMinValue(0);
        minute.setMaxValue(minutes.length-1);
        minute.setDisplayedValues(minutes);
        minute.setWrapSelectorWheel(true);
        final String formats[]={"AM","PM"};
        timeformat.setMinValue(0);
        timeformat.setMaxValue(formats.length-1);
        timeformat.setDisplayedValues(formats);
        timeformat.setWrapSelectorWheel(true);

        alertDialog.setView(convertView);
        // show() returns the dialog so that the layout's own buttons, which are not builder
        // buttons, can dismiss it.
        final AlertDialog dlg=alertDialog.show();


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, wheels on 09, 30 and AM give the row text "09:30 AM" and the stored
                // value "09:30:00 AM"; the seconds go only into the stored value.
                data =String.valueOf(hours[hour.getValue()]+":"+minutes[minute.getValue()]+" "+formats[timeformat.getValue()]);
                if(type.equals("fromtime")) {
                    start_time.setText(data);
                    _start_time=String.valueOf(hours[hour.getValue()]+":"+minutes[minute.getValue()]+":00"+" "+formats[timeformat.getValue()]);
                }
                else {
                    end_time.setText(data);
                    _end_time=String.valueOf(hours[hour.getValue()]+":"+minutes[minute.getValue()]+":00"+" "+formats[timeformat.getValue()]);
                }
                dlg.dismiss();
            }
        });
    }

    /**
     * Shows a DatePicker in a dialog; YES writes the chosen day into the date row as dd-MM-yyyy,
     * and NO leaves the row as it was.
     */
    private void show_date() {
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
        alertDialog.setTitle("Date:");
        alertDialog.setMessage("Choose Date");

        final DatePicker datePicker = new DatePicker(context);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        datePicker.setLayoutParams(lp);

        alertDialog.setView(datePicker);

        final DateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");

        alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                int year  = datePicker.getYear();
                // getMonth() is zero-based, as is GregorianCalendar's month argument, so no
                // adjustment is needed; March is 2 in both.
                int mon   = datePicker.getMonth();
                int day   = datePicker.getDayOfMonth();
                // The calendar is set to midnight of the chosen day in the default time zone, and
                // only the date part is formatted.
                Date dates = new GregorianCalendar(year,mon,day).getTime();
                String _date = sdf1.format(dates);
                date.setText(_date);
                dialog.cancel();
            }
        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Offers four fixed leave reasons; the chosen label goes into the reason row and is sent as
     * leavetype.
     */
    public void getnumber(){
        final String values[]={"Unpaid","Paid","Sick","Holiday"};
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
        alertDialog.setTitle("Choose Reason");


        alertDialog.setItems(values, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {

                reason.setText(values[i]);

            }
        });
        alertDialog.show();
    }

    private void get_description() {
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
        alertDialog.setTitle("Description:");
        alertDialog.setMessage("Enter Description");

        final EditText input = new EditText(context);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);
        // Prefills the editor with the current description; YES replaces the whole description, so
        // an empty entry clears it.
        input.setText(description.getText().toString());
        alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                description.setText(input.getText().toString());
            }
        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }
    /**
     * Shows a message with one OK button; its handler is empty because an AlertDialog button
     * dismisses the dialog by itself.
     */
    protected void alertbox(String title, String mymessage) {
        new AlertDialog.Builder(context)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton){}
                        }).show();
    }

    String URL = globalclass.DomainURL;
    /**
     * Built when the fragment is constructed, from the value DomainURL had at that moment.
     */
    private String EMPLOYEE_SERVICE_URI = URL+"/scheduler/addschedule";
    /**
     * Written by doInBackground and read in onPostExecute; it is reset to null whenever the
     * request or the parsing throws.
     */
    String response_status;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                String name = data.getStringExtra("name");
                employee_id = data.getStringExtra("id");
                employee.setText(name);

            }
        }
    }
    /**
     * Shows a progress dialog that cannot be cancelled, posts the form as JSON in the background
     * and reports the server's status on the UI thread.
     */
    private class ImageDownload extends AsyncTask<String, String, String>
    {
        ProgressDialog progress;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progress = new ProgressDialog(context);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected String doInBackground(String... params)
        {

            String strResponse = null;
            try
            {
                JSONObject json=new JSONObject();
                // Fixed values are scheduletype "Leave", allday "False" and an empty paidhr; the
                // other fields come from the rows and the session.
                json.put("scheduletype","Leave");
                json.put("paidhr","");
                json.put("description",description.getText().toString());
                json.put("employeename",employee.getText().toString());
                json.put("employeeid",employee_id);
                json.put("allday","False");
                json.put("fromtime", _start_date);
                json.put("leavetype",reason.getText().toString());
                json.put("venid",vendorid);
                json.put("leavestatus", status.getText().toString());
                json.put("totime", _end_date);
                json.put("staffid",stafid);

                // Sends the JSON with the token and key to the addschedule endpoint; a reply that
                // is not a JSON object with a status string takes the exception path.
                String response=httpclass.httpclass(context,json.toString(),token,key,EMPLOYEE_SERVICE_URI);
                System.out.println(response);

                JSONObject jsonResponse = new JSONObject(response);
                response_status = jsonResponse.getString("status");

                Log.w("Testing","Values1="+jsonResponse);

            }

            catch (Exception e)
            {
                e.printStackTrace();
                // Any failure, including a reply without a status, marks the run as failed, so
                // onPostExecute falls through to the generic error.
                strResponse="Exception";
                response_status = null;
            }
            // Null on success and "Exception" on failure; onPostExecute decides from
            // response_status, not from this value.
            return strResponse;

        }
        @Override
        protected void onPostExecute(String exceptionMessage)
        {
            super.onPostExecute(exceptionMessage);
            // Closed first, so the toast, the alert or the next screen is not hidden behind it.
            progress.dismiss();
            // response_status stays null when the request failed
            if ("success".equals(response_status)) {
                Toast.makeText(context, "Add Time off Success", Toast.LENGTH_SHORT).show();
                // After the toast, the time-off list opens as a new activity.
                Intent main = new Intent(context, List_Time_off.class);
                startActivity(main);
            }else if("data missing".equals(response_status)){
                alertbox("Message", "Data missing");
            } else {
               alertbox("Message", "Error");
            }
        }
    }
}
