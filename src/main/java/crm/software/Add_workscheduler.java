/*
 * Lets a user create or edit a work-schedule position. onCreate reads session credentials and the
 * theme colour, and when the launching intent's "function" extra is "edit" it pre-fills the form
 * from the JSON in the "data" extra. The from and to time fields open an hour/minute/AM-PM picker
 * through get_time, and the break field opens a 0–24 number picker through getnumber. The time
 * picker writes both the visible text and the fromtime/totime fields that are actually posted.
 * save checks that all four fields are non-empty and then runs ImageDownload, which posts the
 * position as JSON and, on a "success" status, returns to list_workscheduler.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class Add_workscheduler extends FragmentActivity{
    String URL = globalclass.DomainURL;
    /**
     * The same endpoint is used for adding and editing; positionid stays empty for a new position
     * and holds the edited position's id otherwise.
     */
    private String EMPLOYEE_SERVICE_URI = URL+"/scheduler/addposition";    EditText position_name,from_time,to_time,break_time;
    Intent main;
    String key,token,stafid,clientid,loginuser;
    UserSessionManager session;
    String vendorid,permission,positionid="";
    /**
     * str2 is written by the background task and read in onPostExecute. fromtime and totime hold
     * the seconds-qualified times that are posted, which differ from the text shown in the
     * EditTexts.
     */
    String client = "",status = "",data="",str2="",fromtime,totime;
    String colorfeatures;RelativeLayout rel,backcolor;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_workscheduler);


        session = new UserSessionManager(getApplicationContext());
        vendorid = session.getUserDetails().get("id");
        key = session.getUserDetails().get("key");
        // token and key are not used on this screen except as credentials passed to httpclass with
        // each request.
        token = session.getUserDetails().get("token");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        String colorfea = session.getUserDetails().get("colorfeatures");

        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout)findViewById(R.id.backcolor);

        // This screen takes its theme from the "Inquiry" entry of the session's colorfeatures
        // JSON; a parse failure is only logged.
        try {
            JSONObject jscolorfea = new JSONObject(colorfea);
            colorfeatures = jscolorfea.getString("Inquiry");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        position_name = (EditText) findViewById(R.id.position_name);
        from_time = (EditText) findViewById(R.id.from_time);
        to_time = (EditText) findViewById(R.id.to_time);
        break_time = (EditText) findViewById(R.id.break_time);
        main = getIntent();
        // Edit mode is chosen only when the "function" extra equals "edit"; any other value leaves
        // the form empty for a new position.
        if(main.getStringExtra("function").equals("edit"))
        {
            setdata();
        }
        // Each time field passes a tag to get_time so the picker knows which field and which
        // posted value to fill.
        from_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_time("fromtime");
            }
        });
        to_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_time("totime");
            }
        });
        // The break field is filled from a number picker rather than from free typing.
        break_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getnumber();
            }
        });
        // This runs after rel and backcolor are looked up, because it sets their backgrounds.
        backgroungcolor();
    }
    /**
     * Starts a fresh position list and finishes this screen, so unsaved input is discarded.
     */
    public void Back(View v)
    {
        Intent i = new Intent(Add_workscheduler.this, list_workscheduler.class);
        startActivity(i);
        finish();
    }
    /**
     * Fills the form from the JSON record in the "data" extra. It also seeds fromtime, totime and
     * positionid, so saving an edit without reopening the pickers still posts the stored times for
     * the same position. A missing key throws JSONException, which is only logged, and every field
     * after it stays unset.
     */
    private void setdata() {
        try {
            JSONObject object = new JSONObject(main.getStringExtra("data").toString());
            position_name.setText(object.getString("name"));
            from_time.setText(object.getString("fromtime"));
            to_time.setText(object.getString("totime"));
            break_time.setText(object.getString("breakhour"));
            positionid= object.getString("positionid");
            fromtime = object.getString("fromtime");
            totime = object.getString("totime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps the colour name to matching drawables for the header (rel) and the body (backcolor). A
     * name other than blue, orange, green or teal leaves both backgrounds as the layout defines
     * them.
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
    /**
     * Checks the fields in form order and stops at the first empty one, showing a message and
     * focusing that field. The upload starts only when all four hold text. Example: a name is
     * entered but the from time is empty, so "Choose The From Time" is shown and nothing is sent.
     */
    public void save(View v)
    {
        if (position_name.getText().toString().equals("")) {
            alertbox("Message","Enter The Position Name");
            position_name.requestFocus();
        }
        else if (from_time.getText().toString().equals("")) {
            alertbox("Message","Choose The From Time");
            from_time.requestFocus();
        }
        else if (to_time.getText().toString().equals("")) {
            alertbox("Message","Choose The To Time");
            to_time.requestFocus();
        }
        else if (break_time.getText().toString().equals("")) {
            alertbox("Message","Choose The Break Time");
            break_time.requestFocus();
        }else {
            new ImageDownload().execute("");
        }
    }
    /**
     * Posts the position off the UI thread while a non-cancelable progress dialog blocks the
     * screen. doInBackground returns null on success or "Exception" on any failure, and the
     * server's status reaches onPostExecute through str2.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progress = new ProgressDialog(Add_workscheduler.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected String doInBackground(String... params)
        {
            String strResponse = null;
            try {

                // The payload takes the name and break hours from the EditTexts but the times from
                // the fromtime/totime fields. Those fields carry the seconds form, for example
                // "09:30:00 AM", while the text fields show "09:30 AM".
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("staffid",stafid);
                jsonobj1.put("name",position_name.getText().toString() );
                jsonobj1.put("totime",totime);
                jsonobj1.put("fromtime",fromtime);
                jsonobj1.put("positionid",positionid);
                jsonobj1.put("breakhour",break_time.getText().toString());
                jsonobj1.put("venid",vendorid);

                String response3 = httpclass.httpclass(Add_workscheduler.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                JSONObject str = new JSONObject(response3);
                // If the reply has no "status" key, getString throws, the catch runs and the task
                // reports "Exception".
                str2 = str.getString("status");

                Log.w("Testing", "Values1=" + str);

            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";

            }
            return strResponse;
        }
        @Override
        protected void onPostExecute(String strResponse)
        {
            super.onPostExecute(strResponse);
            progress.dismiss();
            // Network, JSON and status failures all show the same retry message and keep the form,
            // so the user can send it again.
            if ("Exception".equals(strResponse)) {
                alertbox("Message","Unable to save the position. Please try again");
                return;
            }
            // On "success" the toast wording follows the same "function" extra that chose edit
            // mode; the list screen is then started and this one finished. A "data missing" status
            // shows an alert, and any other status leaves the screen unchanged without a message.
            if (str2.equals("success")) {
                if(main.getStringExtra("function").equals("edit")) {
                    Toast.makeText(getApplicationContext(), "Update Position Success", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Add Position Success", Toast.LENGTH_SHORT).show();
                }
                Intent main = new Intent(Add_workscheduler.this, list_workscheduler.class);
                startActivity(main);
                finish();
            }
            if (str2.equals("data missing")) {
                alertbox("Message","Data missing");
            }

        }
    }
    /**
     * Builds a modal picker from timepicker_design with three wheels: hours 00–12, minutes in
     * 15-minute steps and AM/PM. Each wheel's value is an index into its string array, which keeps
     * the shown labels and the composed text in step. Cancel closes the dialog without changing
     * anything.
     */
    public void get_time(final String type)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        final View convertView = inflater.inflate(R.layout.timepicker_design, null);
        Button cancel = (Button) convertView.findViewById(R.id.cancel);
        Button save = (Button)convertView.findViewById(R.id.save);
        final NumberPicker hour = (NumberPicker)convertView.findViewById(R.id.hour);
        final NumberPicker minute = (NumberPicker)convertView.findViewById(R.id.minute);
        final NumberPicker timeformat = (NumberPicker)convertView.findViewById(R.id.timeformat);
        // Blocking descendant focus keeps the wheels' inner text fields from taking focus, so
        // values are picked by scrolling rather than typed.
        hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        timeformat.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        final String values3[] = {"00","01","02","03","04","05","06","07","08","09","10","11","12"};
        hour.setMinValue(0);
        hour.setMaxValue(values3.length - 1);
        hour.setDisplayedValues(values3);
        hour.setWrapSelectorWheel(true);
        final String values[] = {"00","15","30","45"};
        minute.setMinValue(0);
        minute.setMaxValue(values.length - 1);
        minute.setDisplayedValues(values);
        minute.setWrapSelectorWheel(true);
        final String values2[] = {"AM","PM"};
        timeformat.setMinValue(0);
        timeformat.setMaxValue(values2.length - 1);
        timeformat.setDisplayedValues(values2);
        timeformat.setWrapSelectorWheel(true);
        alertDialog.setView(convertView);
        final AlertDialog dlg = alertDialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Example: wheel indices 9, 2 and 0 give "09:30 AM" for display and "09:30:00 AM"
                // for the posted value. The tag "fromtime" fills the from field, and any other tag
                // fills the to field.
                data = String.valueOf(values3[hour.getValue()] + ":" + values[minute.getValue()] + " " + values2[timeformat.getValue()]);
                if(type.equals("fromtime")) {
                    from_time.setText(data);
                    fromtime = String.valueOf(values3[hour.getValue()] + ":" + values[minute.getValue()] + ":00" + " " + values2[timeformat.getValue()]);
                } else {
                    to_time.setText(data);
                    totime = String.valueOf(values3[hour.getValue()] + ":" + values[minute.getValue()] + ":00" + " " + values2[timeformat.getValue()]);
                }
                dlg.dismiss();
            }
        });
    }
    /**
     * Shows a single 0–24 picker in a dialog for break hours. Ok writes the chosen integer as text
     * into the break field, and Cancel leaves the field unchanged. The picker starts at 0 each
     * time rather than at the field's current value.
     */
    public void getnumber() {
        RelativeLayout linearLayout = new RelativeLayout(this);
        final NumberPicker aNumberPicker = new NumberPicker(this);
        aNumberPicker.setMaxValue(24);
        aNumberPicker.setMinValue(0);
        aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
        RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearLayout.setLayoutParams(params);
        linearLayout.addView(aNumberPicker,numPicerParams);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Select the number");
        alertDialogBuilder.setView(linearLayout);
        alertDialogBuilder.setCancelable(false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.e("", "New Quantity Value : " + aNumberPicker.getValue());
                        break_time.setText(String.valueOf(aNumberPicker.getValue()));
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Shows a cancelable one-button message dialog. The OK handler is empty because pressing a
     * dialog button already dismisses the dialog.
     */
    protected void alertbox(String title , String mymessage) {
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




}
