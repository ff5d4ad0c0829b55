/*
 * Shows the work shifts scheduled for today. onCreate reads the session values, picks a theme
 * colour and starts ImageDownload. ImageDownload requests schedule entries for the window from
 * yesterday to tomorrow and keeps only entries of type "Shift" whose start falls on today. It
 * fills the shared list on the background thread, and onPostExecute then either shows the nodata
 * panel or hands the list to TimeoffAdapter for the RecyclerView.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class workscheduler_Dashboard extends FragmentActivity
{
    String loginuser,key,token,vendorid,stafid,clientid,permission,colorfeatures;
    String URL= globalclass.DomainURL;

    /**
     * The full request address is built once, when the instance is created, from the domain held
     * in globalclass.DomainURL.
     */
    private String EMPLOYEE_SERVICE_URI = URL+ "/scheduler/getschedule";

    UserSessionManager session;
    JSONArray json1;
    RecyclerView recycle;
    /**
     * The background task appends to this list, and the UI thread reads it only in onPostExecute,
     * after doInBackground has returned. TimeoffAdapter keeps the same reference rather than its
     * own list.
     */
    ArrayList<listtime_adapter> list=new ArrayList<>();
    TimeoffAdapter adapter;
    String client="",status="";
    RelativeLayout rel,nodata,backcolor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workscheduler__dashboard);
        session = new UserSessionManager(getApplicationContext());

        HashMap<String, String> user = session.getUserDetails();
        loginuser = user.get("loginuser");
        key = user.get("key");
        token = user.get("token");
        vendorid = user.get("id");
        stafid = user.get("sno");
        permission = user.get("permi");
        clientid = user.get("clientid");
        loginuser = user.get("loginuser");

        // colorfeatures is expected to be a JSON object holding per-screen colour names, and color
        // is the general fallback colour.
        String colorfea = session.getUserDetails().get("colorfeatures");
        String color = session.getUserDetails().get("color");

        rel =(RelativeLayout)findViewById(R.id.rel);
        backcolor =(RelativeLayout)findViewById(R.id.backcolor);

        try
        {
            // If the stored text can't be parsed as a JSON object, the catch below falls back to
            // the general colour. The same fallback is used when the object has no "WorkScheduler"
            // key.
            JSONObject jscolorfea = new JSONObject(colorfea);
            if (jscolorfea.has("WorkScheduler"))
                colorfeatures = jscolorfea.getString("WorkScheduler");
            else
                colorfeatures = color;


        } catch (Exception e)
        {
            e.printStackTrace();
            colorfeatures = color;
        }

        recycle =(RecyclerView)findViewById(R.id.recycle);
        nodata =(RelativeLayout)findViewById(R.id.nodata);
        RecyclerView.LayoutManager manager=new LinearLayoutManager(this);
        recycle.setLayoutManager(manager);

        backgroungcolor();

        new ImageDownload().execute("");
    }
    /**
     * Applies matching header and body drawables for the four known colour names. Any other name,
     * or a null colour, leaves both views with their layout defaults.
     */
    private void backgroungcolor()
    {
        if (colorfeatures == null)
            return;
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
    }
    /**
     * Starts workscheduler and then finishes this activity, so the dashboard does not stay on the
     * back stack behind it.
     */
    public void Back(View v)
    {
        Intent i=new Intent(this,workscheduler.class);
        startActivity(i);
        finish();
    }
    /**
     * Runs the schedule request off the UI thread. doInBackground returns "Exception" on any
     * failure and null on success, and onPostExecute branches on that value.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progress = new ProgressDialog(workscheduler_Dashboard.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // The dialog can't be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it, whatever the outcome.
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected String doInBackground(String... args) {
            try
            {
                // In this pattern, "hh" is the 12-hour clock and "a" is the AM/PM marker, so each
                // formatted time has three space-separated parts.
                DateFormat forma = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                Calendar calendar = Calendar.getInstance();

                // The window is centred on the current moment. If the task runs at some time T,
                // totime is T plus one day and fromtime is T minus one day, both at the same clock
                // time.
                calendar.add(Calendar.DATE, +1);
                Date datefr = calendar.getTime();
                String edate = forma.format(datefr);

                Calendar calendar1 = Calendar.getInstance();

                calendar1.add(Calendar.DATE, -1);
                Date dateen = calendar1.getTime();
                String sdate = forma.format(dateen);

                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("permission", permission);
                jsonobj1.put("staffid", stafid);

                jsonobj1.put("fromtime", sdate);
                jsonobj1.put("totime", edate);
                String response3 = httpclass.httpclass(workscheduler_Dashboard.this, jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);

                System.out.println(response3);

                try
                {

                    // Peeking at the first JSON value decides the reply's shape. An object is
                    // treated as a status reply, and an array as schedule entries.
                    Object jsonss = new JSONTokener(response3).nextValue();
                    if(jsonss instanceof JSONObject)
                    {
                        JSONObject statusobj = new JSONObject(response3);
                        // A status reply adds nothing to list. doInBackground then returns null,
                        // and onPostExecute shows the nodata panel unless list already holds
                        // items.
                        status = statusobj.getString("status").toString();
                    }
                    else if (jsonss instanceof JSONArray)
                    {
                        json1 = new JSONArray(response3);

                        Log.w("TAG", "Json value :" + json1);
                        int count = json1.length();

                        for (int i = 0; i < count; i++) {
                            JSONObject item = json1.getJSONObject(i);

                            String date = item.getString("schedule_starttime");
                            // ds[0] is the date part only when the server sends start times as
                            // "dd-MM-yyyy ..." with spaces between the parts. Any other date order
                            // never matches dd.
                            String[] ds = date.split(" ");

                            // Today's date is recomputed for every item in the same "dd-MM-yyyy"
                            // pattern, so the comparison below is a plain string match.
                            DateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
                            Date date1 = new Date();
                            String dd = format1.format(date1);

                            // only today's shifts are listed
                            if (item.getString("scheduletype").equals("Shift")) {

                                if (ds[0].equals(dd)) {

                                    String starttime = item.getString("schedule_starttime");
                                    String[] s_time = starttime.split(" ");

                                    // The clock time and the AM/PM marker are joined back
                                    // together. For example, a start time whose parts are a date,
                                    // "09:00:00" and "PM" becomes "09:00:00 PM". A value with
                                    // fewer than three parts throws here, and the whole load ends
                                    // as "Exception".
                                    String fromtime = s_time[1] + " " + s_time[2];

                                    String endtime = item.getString("schedule_endtime");
                                    String[] end_time = endtime.split(" ");

                                    String totime = end_time[1] + " " + end_time[2];


                                    // The "position" field is stored through set_status. The row
                                    // later shows it after the "Position : " label.
                                    listtime_adapter adapter = new listtime_adapter();
                                    adapter.setEmployee_name(item.getString("employeename"));
                                    adapter.set_status(item.getString("position"));
                                    adapter.setFrom_time(fromtime);
                                    adapter.setTo_time(totime);

                                    list.add(adapter);

                                }
                            }
                        }
                    }
                    else
                    {
                        // A reply that is neither an object nor an array, such as a bare string or
                        // number, is reported as a failure.
                        return "Exception";
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return "Exception";
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return "Exception";
            }
            // Reaching this point means the reply was parsed, even if no shift matched today.
            return null;
        }
        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);

            progress.dismiss();
            // A failure shows only a toast. The RecyclerView gets no adapter and nodata stays in
            // its layout state.
            if ("Exception".equals(exceptionMessage))
            {
                Toast.makeText(workscheduler_Dashboard.this, "Unable to load schedule", Toast.LENGTH_SHORT).show();
                return;
            }
            if (list.isEmpty())
            {
                nodata.setVisibility(View.VISIBLE);
            }
            else
            {
                adapter = new TimeoffAdapter(workscheduler_Dashboard.this,list);
                recycle.setAdapter(adapter);
            }
        }
    }




    /**
     * Binds each listtime_adapter entry to a timeoff_adapter row. The row shows the employee name,
     * position, start and end times.
     */
    public class TimeoffAdapter extends RecyclerView.Adapter<TimeoffAdapter.viewholder>
    {
        ArrayList<listtime_adapter> list;
        Context context;

        public TimeoffAdapter(Context context,ArrayList<listtime_adapter> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public TimeoffAdapter.viewholder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeoff_adapter, parent, false);
            return new TimeoffAdapter.viewholder(v);
        }

        @Override
        public void onBindViewHolder(viewholder holder, int position) {
            // The fixed labels are set on every bind as well as the values, so a recycled row
            // always shows the correct captions.
            listtime_adapter adapter = list.get(position);
            holder.employee_name.setText(adapter.getEmployee_name());
            holder.txt_status.setText(adapter.get_status());
            holder.txt_date_value.setText(adapter.getFrom_time());
            holder.txt_time_value.setText(adapter.getTo_time());
            holder.txt_date.setText("Start   : ");
            holder.txt_time.setText("End     : ");
            holder.tx2.setText("Position : ");

        }

        @Override
        public int getItemCount() {
            // The count comes from the same list the task filled, so it matches the entries
            // present when the adapter was created.
            return list.size();
        }

        public class viewholder extends RecyclerView.ViewHolder {
            TextView employee_name, txt_status,txt_date,txt_time,txt_date_value,txt_time_value,tx1,tx2;

            /**
             * Views are looked up once per holder and reused each time the row is bound to a new
             * position.
             */
            public viewholder(View itemView) {
                super(itemView);
                employee_name = (TextView) itemView.findViewById(R.id.employee_name);
                txt_status = (TextView) itemView.findViewById(R.id.status);
                txt_date = (TextView) itemView.findViewById(R.id.txt_date);
                txt_date_value = (TextView) itemView.findViewById(R.id.txt_date_value);
                txt_time =(TextView)itemView.findViewById(R.id.txt_time);
                txt_time_value = (TextView) itemView.findViewById(R.id.txt_time_value);
                tx1 =(TextView) itemView.findViewById(R.id.tx1);
                tx2 =(TextView) itemView.findViewById(R.id.tx2);
            }
            }

        }

    }
