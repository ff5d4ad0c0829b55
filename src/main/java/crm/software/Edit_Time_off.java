/*
 * Shows one time-off request, passed as JSON in the launching intent's "data" extra, and lets the
 * user change its status or delete it. onCreate reads the signed-in user from UserSessionManager,
 * picks the theme colour and the login role, then set_datas fills the views and labels the two
 * action buttons from the request's status and the user's rights. A button click sends its own
 * label to the Change task. Change posts the same JSON back to the scheduler API and, on a
 * "success" reply, returns to List_Time_off.
 */
package crm.software;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class Edit_Time_off extends FragmentActivity {
    TextView status;

    RelativeLayout rel,backcolor,bottom;
    /**
     * colorfeatures picks the theme, loginuser is "vendor" or "staff", and key and token are
     * passed with every request Change makes.
     */
    String colorfeatures,key,token,vendorid,stafid,permission,clientid,loginuser;
    UserSessionManager session;

    TextView employee,reason,from_date,to_date,request_by,request_on,year_to_date,pto,sick,holiday;
    TextView function1,function2;

    TextView txt_from,txt_to;

    String client = "";
    Intent main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit__time_off);

        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        key = user.get("key");
        token = user.get("token");
        vendorid = user.get("id");
        stafid = user.get("sno");
        permission = user.get("permi");
        clientid = user.get("clientid");
        String colorfea = user.get("colorfeatures");
        String color = user.get("color");

        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        bottom = (RelativeLayout) findViewById(R.id.bottom);

        try {
            JSONObject jscolorfea = new JSONObject(colorfea);
            // The colour stored under "WorkScheduler" wins; without that key the user's general
            // colour is used instead.
            if(jscolorfea.has("WorkScheduler")){
                colorfeatures = jscolorfea.getString("WorkScheduler");
            }else{
                colorfeatures = color;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A staff number of "0" marks the vendor login, which, like Full Access permission,
        // unlocks every status change in set_datas.
        if(stafid.equals("0")){
            loginuser = "vendor";
        }else{
            loginuser = "staff";
        }

        main = getIntent();
        status = (TextView) findViewById(R.id.status);
        employee = (TextView) findViewById(R.id.employee);
        reason = (TextView) findViewById(R.id.reason);
        from_date = (TextView) findViewById(R.id.from_date);
        to_date = (TextView) findViewById(R.id.to_date);
        request_by = (TextView) findViewById(R.id.request_by);
        request_on = (TextView) findViewById(R.id.request_on);
        year_to_date = (TextView) findViewById(R.id.year_to_date);
        pto = (TextView) findViewById(R.id.pto);
        sick = (TextView) findViewById(R.id.sick);
        holiday = (TextView) findViewById(R.id.holiday);
        function1 = (TextView) findViewById(R.id.function1);
        function2 = (TextView) findViewById(R.id.function2);
        txt_from = (TextView) findViewById(R.id.txt_from);
        txt_to = (TextView) findViewById(R.id.txt_to);

        // This must run after colorfeatures is chosen above and after the three layouts have been
        // looked up.
        backgroungcolor();// for background change action

        // The button labels set here are the words the click listeners send, so this has to run
        // before either button can be tapped.
        set_datas(main);

        function1.setOnClickListener(function1_Listener);
        function2.setOnClickListener(function2_Listener);
    }

    /**
     * The button's current text is the action itself: a status word such as "Accepted" or
     * "Denied", or "Delete".
     */
    TextView.OnClickListener function1_Listener = new TextView.OnClickListener(){
        @Override
        public void onClick(View v) {
            new Change().execute(function1.getText().toString());
        }
    };

    TextView.OnClickListener function2_Listener = new TextView.OnClickListener(){
        @Override
        public void onClick(View v) {
            new Change().execute(function2.getText().toString());
        }
    };

    /** "Delete" deletes the time off; any other word is its new leavestatus. Then back to the list. */
    private class Change extends AsyncTask<String, String, String> {
        /**
         * status1 stays empty unless the server reply is parsed, so any exception in
         * doInBackground ends in the failure toast.
         */
        String status1 = "";

        @Override
        protected String doInBackground(String... word) {
            try {
                // Starts from the full record received in the intent, so every field goes back as
                // received except venid and leavestatus.
                JSONObject record = new JSONObject(main.getStringExtra("data"));
                record.put("venid", vendorid);
                record.put("leavestatus", word[0]);
                // For example, the word "Delete" posts to DomainURL plus
                // "/scheduler/deleteschedule", while "Accepted" posts to
                // "/scheduler/updateschedule" with leavestatus "Accepted".
                String uri = globalclass.DomainURL + (word[0].equals("Delete") ? "/scheduler/deleteschedule" : "/scheduler/updateschedule");
                // The HTTP call runs on this background thread; only the "status" field of its
                // JSON reply is kept.
                status1 = new JSONObject(httpclass.httpclass(Edit_Time_off.this, record.toString(), token, key, uri)).getString("status");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so it may start the list activity or show the
            // toast directly.
            if ("success".equals(status1)) {
                Back(null);
            } else {
                Toast.makeText(Edit_Time_off.this, "Could not change the time off. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens a new List_Time_off and finishes this screen so the list is shown again after a
     * change; the View argument is not read, which is why Change can pass null.
     */
    public void Back(View v){
        Intent i=new Intent(Edit_Time_off.this, List_Time_off.class);
        startActivity(i);
        finish();
    }

    private void set_datas(Intent main) {
        JSONObject object = null;
        try {
            // The record is parsed again from the intent extra; a missing key throws JSONException
            // and stops filling at that point, leaving later views and both buttons as inflated.
            object = new JSONObject(main.getStringExtra("data"));
            String _statuss = object.getString("leavestatus");
            status.setText(_statuss);
            employee.setText(object.getString("employeename"));
            reason.setText(object.getString("leavetype"));
            // All-day requests show only the date part, the first space-separated token of each
            // timestamp.
            if(object.getString("allday").equals("True")){
                String date[] = object.getString("fromtime").split(" ");
                from_date.setText(date[0]);
                String time[] = object.getString("totime").split(" ");
                to_date.setText(time[0]);
            }else{
                // Timed requests need at least three space-separated tokens in fromtime and
                // totime: fromtime "<date> 9:00 AM" and totime "<date> 5:00 PM" give from_date
                // "<date>" and to_date "9:00 AM - 5:00 PM", which is why the labels switch to Date
                // and Time.
                String date[] = object.getString("fromtime").split(" ");
                from_date.setText(date[0]);
                String time[] = object.getString("totime").split(" ");
                // Tokens 1 and 2 of fromtime and of totime form the range; the date part of totime
                // is not shown.
                to_date.setText(date[1]+" "+date[2]+" - "+time[1]+" "+time[2]);
                txt_from.setText("Date");
                txt_to.setText("Time");
            }
            request_by.setText(object.getString("createby"));
            String createdate[] = object.getString("createdate").split(" ");
            request_on.setText(createdate[0]);
            year_to_date.setText(object.getString("employeename")+"'s "+"Year-To-Date");
            pto.setText(object.getString("paidhr")+" hrs");
            sick.setText(object.getString("sickhr")+" hrs");
            holiday.setText(object.getString("holidayhr")+" hrs");

            // Vendor or Full Access users always get a status change plus a second action, while
            // other users get only Delete, with two exceptions: on Pending they get no buttons,
            // and on Accepted they may also cancel their own request.
            if(_statuss.equals("Denied")){
                status.setTextColor(Color.RED);
                if(loginuser.equals("vendor") || permission.equals("Full Access")){
                    function1.setText("Accepted");
                    function2.setText("Delete");
                }else{
                    function1.setVisibility(View.GONE);
                    function2.setText("Delete");
                }
            }else if(_statuss.equals("Accepted")){
                status.setTextColor(Color.GREEN);
                if(loginuser.equals("vendor") || permission.equals("Full Access")){
                    function1.setText("Denied");
                    function2.setText("Delete");
                }else{
                    // Equal employee and creator ids mean the user filed this request, so they are
                    // offered Cancelled.
                    if(object.getString("employeeid").equals(object.getString("createid"))){
                        function1.setText("Cancelled");
                        function2.setText("Delete");
                    }else{
                        function1.setVisibility(View.GONE);
                        function2.setText("Delete");
                    }
                }
            }else if(_statuss.equals("Cancelled")){
                status.setTextColor(Color.MAGENTA);
                if(loginuser.equals("vendor") || permission.equals("Full Access")){
                    function1.setText("Accepted");
                    function2.setText("Delete");
                }else{
                    function1.setVisibility(View.GONE);
                    function2.setText("Delete");
                }
            }else if(_statuss.equals("Pending")){
                status.setTextColor(Color.GRAY);
                if(loginuser.equals("vendor") || permission.equals("Full Access")){
                    function1.setText("Accepted");
                    function2.setText("Denied");
                }else {
                    function1.setVisibility(View.GONE);
                    function2.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours other than blue, orange, green and teal leave the header background as inflated.
     */
    private void backgroungcolor() {
        if(colorfeatures.equals("blue")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }else if(colorfeatures.equals("orange")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }else if(colorfeatures.equals("green")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }else if(colorfeatures.equals("teal")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }

        // The body and the bottom bar use the same background drawable.
        if(colorfeatures.equals("blue")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
            bottom.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        }else if(colorfeatures.equals("orange")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
            bottom.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }else if(colorfeatures.equals("green")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
            bottom.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        }else if(colorfeatures.equals("teal")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
            bottom.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }
}
