/*
 * Shows the signed-in user's leave requests as a scrollable list. onCreate reads the session
 * values, settles the theme color and themes the header and background, then starts ImageDownload.
 * ImageDownload sends a JSON request with the vendor, staff and permission values to the leave
 * endpoint off the main thread. Each element of a JSON array reply becomes one listtime_adapter
 * row in the shared list, and onPostExecute either hands that list to TimeoffAdapter or reveals
 * the empty-state layout. Tapping a row opens Edit_Time_off with the raw JSON object kept in json1
 * at the same position.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class List_Time_off extends FragmentActivity
{
    RecyclerView recycle;
    String status = "";
    String loginuser, key, token, vendorid, stafid, permission,clientid;
    /**
     * Filled by the background task and then handed by reference to TimeoffAdapter, so the rows
     * shown are exactly the entries parsed here.
     */
    ArrayList<listtime_adapter> list = new ArrayList<listtime_adapter>();
    /**
     * The parsed reply array, kept so a row click can pass the matching original record to the
     * edit screen; it stays null when the reply was an object.
     */
    JSONArray json1;
    TimeoffAdapter adapter;

    String colorfeatures;
    String client = "";
    RelativeLayout rel,backcolor,nodata;


    String URL = globalclass.DomainURL;
    /**
     * Built once per instance from the shared domain by appending "/scheduler/getleave".
     */
    private String EMPLOYEE_SERVICE_URI = URL + "/scheduler/getleave";


    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list__time_off);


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

        // The per-feature color map arrives as a JSON string, and the plain color value below
        // serves as the fallback.
        String colorfea = user.get("colorfeatures");

        String color = user.get("color");

        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        try
        {

            // Uses the "WorkScheduler" entry of the feature map when present; otherwise, or when
            // the string is not valid JSON, the general color applies, so colorfeatures is set on
            // both paths before backgroungcolor reads it.
            JSONObject jscolorfea = new JSONObject(colorfea);

            if (jscolorfea.has("WorkScheduler"))
            {
                colorfeatures = jscolorfea.getString("WorkScheduler");

            }
            else
            {
                colorfeatures = color;
            }


        } catch (JSONException e)
        {
            e.printStackTrace();
            colorfeatures = color;
        }
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        recycle = (RecyclerView) findViewById(R.id.recycle);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recycle.setLayoutManager(manager);

        // Must run after colorfeatures and both themed layouts are assigned above, since it reads
        // all three.
        backgroungcolor();

        // The string argument is not read by doInBackground.
        new ImageDownload().execute("");
    }

    /**
     * Maps the four known theme names to matching drawables for the header (rel) and the page
     * background (backcolor); any other name leaves both with whatever the layout set.
     */
    private void backgroungcolor()
    {

        if (colorfeatures.equals("blue"))
        {
            rel.setBackground(this.getResources().getDrawable(R.drawable.navigationblue));

        } else if (colorfeatures.equals("orange"))
        {
            rel.setBackground(this.getResources().getDrawable(R.drawable.navigationorange));

        } else if (colorfeatures.equals("green"))
        {
            rel.setBackground(this.getResources().getDrawable(R.drawable.navigationgreen));

        } else if (colorfeatures.equals("teal"))
        {
            rel.setBackground(this.getResources().getDrawable(R.drawable.navigationteal));

        }

        if (colorfeatures.equals("blue"))
        {
            backcolor.setBackground(this.getResources().getDrawable(R.drawable.backgroundblue));

        } else if (colorfeatures.equals("orange"))
        {
            backcolor.setBackground(this.getResources().getDrawable(R.drawable.backgroundorange));

        } else if (colorfeatures.equals("green"))
        {
            backcolor.setBackground(this.getResources().getDrawable(R.drawable.backgroundgreen));

        } else if (colorfeatures.equals("teal"))
        {
            backcolor.setBackground(this.getResources().getDrawable(R.drawable.backgroundteal));

        }

    }
    /**
     * Returns to workscheduler and finishes this screen so it is not left underneath in the back
     * stack.
     */
    public void Back(View v)
    {
        Intent i = new Intent(this, workscheduler.class);
        startActivity(i);
        finish();
    }

    /**
     * Opens the add screen without finishing this one, so back navigation from there lands here.
     */
    public void addbutton(View view)
    {
        Intent main = new Intent(List_Time_off.this, Add_Time_off.class);
        startActivity(main);
    }

    /**
     * Loads the leave list: a progress dialog covers the request, the network work and parsing run
     * in doInBackground, and the views are updated in onPostExecute on the main thread.
     */
    private class ImageDownload extends AsyncTask<String, String, String>
    {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(List_Time_off.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // Non-cancelable, so the list cannot be used until onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                JSONObject jsonobj1 = new JSONObject();

                jsonobj1.put("venid", vendorid);
                jsonobj1.put("scheduletype", "Leave");
                jsonobj1.put("permission", permission);
                jsonobj1.put("staffid", stafid);

                // The body carries vendor id, "Leave" as schedule type, permission and staff id,
                // while token and key are passed to httpclass separately.
                String response3 = httpclass.httpclass(List_Time_off.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println( response3 );


                try {
                    // Peeks at the first JSON value to tell the two reply shapes apart: an object
                    // carries only a status, while an array carries the leave records.
                    Object jsonss = new JSONTokener(response3).nextValue();
                    if (jsonss instanceof JSONObject) {
                        JSONObject str = new JSONObject(response3);
                        // An object reply adds no rows, so the list stays empty and onPostExecute
                        // shows the no-data layout.
                        status = str.getString("status").toString();
                    } else if (jsonss instanceof JSONArray)
                    {
                        json1 = new JSONArray(response3);
                        Log.w("TAG", "Json value :" + json1);

                        int count = json1.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject str = json1.getJSONObject(i);

//----------------------- Parsing the From time and To time value from the response------------------------------//

                            String fromtime, totime;
                            // All-day leave keeps only the first space-separated token of each
                            // timestamp, e.g. "D1 ..." and "D2 ..." become "D1" and "D2".
                            if (str.getString("allday").equals("True"))
                            {
                                fromtime = str.getString("fromtime").split(" ")[0];
                                totime = str.getString("totime").split(" ")[0];
                            }
                            else
                            {
                                // For a partial day, from keeps the first token of fromtime, and
                                // to joins the second and third tokens of fromtime with those of
                                // totime. For example, "D1 09:00 AM" and "D1 05:00 PM" give "D1"
                                // and "09:00 AM - 05:00 PM". A timestamp with fewer than three
                                // tokens throws here, and the inner catch ends parsing with the
                                // rows added so far.
                                String[] date = str.getString("fromtime").split(" ");
                                fromtime =  date[0];

                                String[] time = str.getString("totime").split(" ");
                                totime = date[1] + " " +  date[2] + " - " + time[1] + " " + time[2];

                            }

                            listtime_adapter array = new listtime_adapter();
                            array.setEmployee_name(str.getString("employeename"));
                            array.set_status(str.getString("leavestatus"));
                            array.setFrom_time(fromtime);
                            array.setTo_time(totime);
                            array.setall_day(str.getString("allday"));

                            // Rows are appended in array order, one per element, so a row's
                            // position matches its index in json1.
                            list.add(array);
                        }
                    }

                } catch (Exception e) {
                    // Caught here, so a malformed reply still returns null, and onPostExecute
                    // shows whatever rows were parsed before the failure.
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Reached for failures outside parsing, such as building the request or the
                // httpclass call. onPostExecute decides what to show only from the list, not from
                // this value.
                return "Exception";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String exceptionMessage)
        {

            super.onPostExecute( exceptionMessage );
            progress.dismiss();

            // An empty list covers an object reply, an empty array and a failed request alike.
            if (list.isEmpty())
            {
                nodata.setVisibility( View.VISIBLE );
            }
            else
            {
                adapter = new TimeoffAdapter(List_Time_off.this, list);
                recycle.setAdapter(adapter);

            }

        }
    }

    /**
     * Binds each listtime_adapter row to a timeoff_adapter item view, coloring the status and
     * choosing labels by the all-day flag.
     */
    public class TimeoffAdapter extends RecyclerView.Adapter<TimeoffAdapter.viewholder>
    {

        ArrayList<listtime_adapter> list;
        Context context;

        public TimeoffAdapter(Context context, ArrayList<listtime_adapter> list)
        {
            this.list = list;
            this.context = context;

        }

        @Override
        public viewholder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeoff_adapter, parent, false);
            viewholder view = new viewholder(v);
            return view;
        }

        @Override
        public void onBindViewHolder(viewholder holder, int position)
        {
            listtime_adapter list_adapter = list.get(position);

            holder.employee_name.setText(list_adapter.getEmployee_name());
            // The status text is colored below by exact, case-sensitive match on four values; any
            // other value gets no color call in this method.
            holder.txt_status.setText(list_adapter.get_status());
            holder.txt_date_value.setText(list_adapter.getFrom_time());
            holder.txt_time_value.setText(list_adapter.getTo_time());

//------------- For color of the status-----------------------------------------------------------------//

            if (list_adapter.get_status().equals("Denied"))
            {
                holder.txt_status.setTextColor(Color.RED);
            }
            else if (list_adapter.get_status().equals("Accepted"))
            {
                holder.txt_status.setTextColor(Color.GREEN);
            }
            else if (list_adapter.get_status().equals("Cancelled"))
            {
                holder.txt_status.setTextColor(Color.MAGENTA);
            }
            else if (list_adapter.get_status().equals("Pending"))
            {
                holder.txt_status.setTextColor(Color.GRAY);
            }

//------------- Set the From and To Time or Date and Time -----------------------------------------//
            if (list_adapter.getall_day().equals("True"))
            {
                // Uses the same "True" flag as parsing: all-day rows label their two values as
                // from and to dates, while other rows label them as the date and the time range.
                holder.txt_date.setText("From   : ");
                holder.txt_time.setText("To     : ");
            }
            else
            {
                holder.txt_date.setText("Date   : ");
                holder.txt_time.setText("Time   : ");
            }

        }

        @Override
        public int getItemCount()
        {
            return list.size();
        }

        public class viewholder extends RecyclerView.ViewHolder
        {
            TextView employee_name,txt_status,txt_date,txt_date_value,txt_time,txt_time_value;

            public viewholder(View itemView)
            {
                super(itemView);

                employee_name = (TextView) itemView.findViewById(R.id.employee_name);
                txt_status = (TextView) itemView.findViewById(R.id.status);
                txt_date = (TextView) itemView.findViewById(R.id.txt_date);
                txt_date_value = (TextView) itemView.findViewById(R.id.txt_date_value);
                txt_time = (TextView) itemView.findViewById(R.id.txt_time);
                txt_time_value = (TextView) itemView.findViewById(R.id.txt_time_value);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        Intent i = new Intent(List_Time_off.this,Edit_Time_off.class);
                        // getLayoutPosition indexes json1 directly and relies on the
                        // one-row-per-element order from parsing; the whole original record is
                        // passed as a JSON string under "data".
                        i.putExtra("data",json1.optJSONObject(getLayoutPosition()).toString());
                        startActivity(i);
                    }
                });

            }
        }
    }


}
