/*
 * Shows a monthly calendar of staff schedules, with a list of the schedules that start on one
 * chosen day. The schedule array arrives as the "det" intent extra. onCreate splits it into
 * index-aligned lists for today: names, time ranges, appointment ids, plus the matching JSON
 * objects in json1. onDateSelected rebuilds those lists for a tapped day. A month change computes
 * that month's first and last moments and fetches the range with ImageDownload, whose results
 * replace the lists on the UI thread. ColorDecorator reads dateList and currentdate to shade days,
 * so both must be current before each refreshCalendar call.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.imanoweb.calendarview.CalendarListener;
import com.imanoweb.calendarview.CustomCalendarView;
import com.imanoweb.calendarview.DayDecorator;
import com.imanoweb.calendarview.DayView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public  class scheduler_monthly extends FragmentActivity {
    JSONObject responseObject;

    CustomCalendarView calendarView;
    JSONArray jsonArray;
    /**
     * Formats the month bounds sent as fromtime and totime. hh is the 12-hour field, so a midnight
     * bound (HOUR_OF_DAY 0) prints as 12:00:00 followed by the AM marker.
     */
    DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
    /**
     * Day-only format. Its output is compared against the first space-separated token of each
     * schedule_starttime, so matches depend on the server writing dates in this same order.
     */
    DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * currentdate holds the selected day as dd-MM-yyyy. It filters the row lists and marks the
     * blue day in ColorDecorator.
     */
    String currentdate,status,stime2;
    Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
    /**
     * dateList holds the day of every schedule in the loaded array and drives the gray marks. The
     * next three lists hold only the chosen day's rows, in step with json1, so index i in each
     * refers to the same schedule.
     */
    ArrayList<String> dateList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<String> timeList = new ArrayList<>();
    ArrayList<String> appIdList = new ArrayList<>();
    JSONObject currentItem;
    JSONObject extraItem;
    String loginuser;
    String firstday;
    String lastday;
    /**
     * First instant of the month last reported by onMonthChanged. ImageDownload refreshes the
     * calendar to it after loading.
     */
    Calendar month = Calendar.getInstance();
    String key,token,stafid,vendorid,permission,status1,appid;
    UserSessionManager session;

    RecyclerView recyclerView;
    myAdapters adapters;

    /**
     * Schedule objects for the chosen day in row order. The edit click reads from it by adapter
     * position.
     */
    JSONArray json1;
    RelativeLayout nodata,rel,backcolor;

    /**
     * Theme name picked in onCreate: either the WorkScheduler entry of the colour-feature JSON or
     * the general colour setting.
     */
    String colorfeatures;



    String URL = globalclass.DomainURL;

    private String EMPLOYEE_SERVICE_URI = URL+"/scheduler/getschedule";

    private String EMPLOYEE_SERVICE_URI2 = URL+"/scheduler/deleteschedule";

    private Tracker mTracker;
    JSONObject obj;

    private String name="scheduler Screen";

    private static final String TAG = mainInquiry.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheduler_monthly);



        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();


        session = new UserSessionManager(getApplicationContext());
        loginuser = session.getUserDetails().get("loginuser");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        String colorfea = session.getUserDetails().get("colorfeatures");
        String color = session.getUserDetails().get("color");

        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);


        // The colour-feature session value is parsed as JSON, and its per-screen WorkScheduler
        // entry takes precedence over the general colour.
        try {
            JSONObject jscolorfea = new JSONObject(colorfea);
            if (jscolorfea.has("WorkScheduler")  )
            {
                colorfeatures = jscolorfea.getString("WorkScheduler");

            }
            else
            {
                colorfeatures = color;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        backgroungcolor();

        calendarView = (CustomCalendarView) findViewById(R.id.calendar_view);

        nodata= (RelativeLayout)findViewById(R.id.nodata);

        recyclerView = (RecyclerView)findViewById(R.id.list);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        try {
            Intent intent=getIntent();
            String app=intent.getStringExtra("det");
             // Schedule list handed over by the previous screen. A non-array value throws
             // JSONException, which skips the rest of this block, including the adapter and
             // decorator setup.
             jsonArray = new JSONArray(app);

            Date cdate = Calendar.getInstance().getTime();
            // Today starts as the selected day, so the first list shows today's schedules.
            currentdate = format.format(cdate);

            json1 = new JSONArray();
            int count = jsonArray.length();

            for (int i = 0; i < count; i++) {

                currentItem = jsonArray.getJSONObject(i);
                String stime = currentItem.getString("schedule_starttime").toString();

                // The date part is everything before the first space. Every schedule's date goes
                // into dateList, but only today's rows enter the display lists.
                stime2 = stime.split(" ")[0].toString();
                dateList.add(stime2);

                if(currentdate.equals(stime2))
                {
                    String f1 = "Employee Name: "+currentItem.getString("employeename").toString();
                    nameList.add(f1);
                    appIdList.add(currentItem.getString("appid").toString());

                    String[] s_time = currentItem.getString("schedule_starttime").toString().split(" ");
                    String[] end_time = currentItem.getString("schedule_endtime").toString().split(" ");


                    // Start and end are split on spaces, and the time and AM/PM parts are joined
                    // without a space. So 09:00:00 AM to 05:00:00 PM becomes 09:00:00AM -
                    // 05:00:00PM. A value with fewer than three space-separated parts makes the
                    // index lookup throw.
                    String time = s_time[1]+s_time[2]+" - "+end_time[1]+end_time[2];
                    timeList.add(time);
                    json1.put(currentItem);
                }
            }


            // nodata is shown whenever the chosen day has no rows.
            if (nameList.isEmpty()) {
                nodata.setVisibility(View.VISIBLE);

            } else {

                nodata.setVisibility(View.INVISIBLE);

            }


            // The adapter stores references to these list objects, not copies, so later changes to
            // them show up on the next bind.
            adapters = new myAdapters(scheduler_monthly.this,nameList,timeList);
            recyclerView.setAdapter(adapters);


            /*-----------short cut for first day(month)--------------*/
            Calendar calendar = Calendar.getInstance();
            // First moment of the current month. Milliseconds are left unchanged, and sdf does not
            // print them.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            Date firstDayOfMonth = calendar.getTime();
            firstday = sdf.format(firstDayOfMonth);

            // last day of the month: first day of next month minus one day
            Calendar nextNotifTime= Calendar.getInstance();
            // Moving to next month before setting day 1 copes with month lengths. From day 31,
            // adding a month clamps the day; setting day 1 gives next month's first day, and
            // stepping back one day returns the current month's last day.
            nextNotifTime.add(Calendar.MONTH, 1);
            nextNotifTime.set(Calendar.DATE, 1);
            nextNotifTime.add(Calendar.DATE, -1);
            nextNotifTime.set(Calendar.HOUR_OF_DAY, 23);
            nextNotifTime.set(Calendar.MINUTE, 59);
            nextNotifTime.set(Calendar.SECOND, 59);

            Date lastDayOfMonth = nextNotifTime.getTime();

            lastday= sdf.format(lastDayOfMonth);

            // The decorator reads dateList and currentdate when the calendar redraws, so it is
            // installed after both are filled.
            decorators = new ArrayList<>();
            decorators.add(new ColorDecorator());
            calendarView.setDecorators(decorators);



            calendarView.refreshCalendar(currentCalendar);




        } catch (JSONException e) {
            e.printStackTrace();
        }


        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {


                // The tapped day becomes currentCalendar, which is passed to refreshCalendar at
                // the end of this handler.
                currentCalendar = Calendar.getInstance();
                currentCalendar.setTime(date);

                json1 = new JSONArray();

                SimpleDateFormat simpleformat = new SimpleDateFormat("EEEE");
                String dayName = simpleformat.format(date);

                // The day name comes from the default locale, so this notice appears only where
                // that locale yields English names. The list is still rebuilt for the day either
                // way.
                if(dayName.equals("Sunday"))
                {
                    alertbox("Message","Buissiness Holiday");
                }

                // This local format shadows the field with the same pattern.
                DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                String selectdate = format.format(date);
                currentdate = selectdate;
                // The three row lists are cleared in place and json1 was replaced above, keeping
                // all four aligned for the new day.
                nameList.clear();
                timeList.clear();
                appIdList.clear();

                int count = jsonArray.length();

                for (int i = 0; i < count; i++) {

                    try {
                        currentItem = jsonArray.getJSONObject(i);

                        String stime =  currentItem.getString("schedule_starttime").toString();
                         Date ds = new Date();
                        // parse reads the leading dd-MM-yyyy and ignores the time after it.
                        // Formatting the result back normalises the day, so a day written as 5
                        // still equals 05 in the comparison.
                        ds = format.parse(stime);
                        String sltime = format.format(ds);

                        if(selectdate.equals(sltime))
                        {
                            json1.put(currentItem);

                            String f1 = "Employee Name: "+currentItem.getString("employeename").toString();
                            nameList.add(f1);
                            appIdList.add(currentItem.getString("appid").toString());

                            String[] s_time = currentItem.getString("schedule_starttime").toString().split(" ");
                            String[] end_time = currentItem.getString("schedule_endtime").toString().split(" ");


                            String time = s_time[1]+s_time[2]+" - "+end_time[1]+end_time[2];
                            timeList.add(time);


                        }




                    } catch (JSONException e) {
                        // A schedule whose fields are missing or whose start time fails to parse
                        // is skipped, and the loop continues with the next one.
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }


                if (nameList.isEmpty()) {
                    nodata.setVisibility(View.VISIBLE);

                } else {

                    nodata.setVisibility(View.INVISIBLE);

                }


                // A new adapter is set over the same list objects, which makes the rows bind again
                // with the refilled data.
                adapters = new myAdapters(scheduler_monthly.this,nameList,timeList);
                recyclerView.setAdapter(adapters);

                decorators = new ArrayList<>();
                decorators.add(new ColorDecorator());
                calendarView.setDecorators(decorators);
                calendarView.refreshCalendar(currentCalendar);

            }

            @Override
            public void onMonthChanged(Date date) {

                // month is set to the first day at midnight of the shown month and kept for
                // ImageDownload's final refresh.
                month = Calendar.getInstance();
                month.setTime(date);
                month.set(Calendar.DATE, 1);
                month.set(Calendar.HOUR_OF_DAY, 0);
                month.set(Calendar.MINUTE, 0);
                month.set(Calendar.SECOND, 0);
                Date firstDayOfMonth = month.getTime();

                firstday=sdf.format(firstDayOfMonth);

                // Same last-day rule as in onCreate, but starting from the reported date instead
                // of today.
                Calendar nextNotifTime= Calendar.getInstance();
                nextNotifTime.setTime(date);

                nextNotifTime.add(Calendar.MONTH, 1);
                nextNotifTime.set(Calendar.DATE, 1);
                nextNotifTime.add(Calendar.DATE, -1);
                nextNotifTime.set(Calendar.HOUR_OF_DAY, 23);
                nextNotifTime.set(Calendar.MINUTE, 59);
                nextNotifTime.set(Calendar.SECOND, 59);

                Date lastDayOfMonth = nextNotifTime.getTime();

                lastday=sdf.format(lastDayOfMonth);

                // currentdate is not changed here. After the fetch, the list still shows only rows
                // for the day chosen earlier, which is empty when that day lies outside the loaded
                // month.
                new scheduler_monthly.ImageDownload().execute("");


            }
        });

    }


    /**
     * Sets the header and page backgrounds from colorfeatures. A value other than the four listed
     * names leaves both as the layout defined them.
     */
    private  void backgroungcolor() {


        if(colorfeatures.equals("blue"))
        {

            rel.setBackground( getResources().getDrawable(R.drawable.navigationblue) );
        }
        else     if(colorfeatures.equals("orange"))
        {
            rel.setBackground( getResources().getDrawable(R.drawable.navigationorange) );

        }
        else     if(colorfeatures.equals("green"))
        {
            rel.setBackground( getResources().getDrawable(R.drawable.navigationgreen) );

        }
        else     if(colorfeatures.equals("teal"))
        {
            rel.setBackground( getResources().getDrawable(R.drawable.navigationteal) );

        }

        if(colorfeatures.equals("blue"))
        {

            backcolor.setBackground( getResources().getDrawable(R.drawable.backgroundblue) );
        }
        else     if(colorfeatures.equals("orange"))
        {
            backcolor.setBackground( getResources().getDrawable(R.drawable.backgroundorange) );

        }
        else     if(colorfeatures.equals("green"))
        {
            backcolor.setBackground( getResources().getDrawable(R.drawable.backgroundgreen) );

        }
        else     if(colorfeatures.equals("teal"))
        {
            backcolor.setBackground( getResources().getDrawable(R.drawable.backgroundteal) );

        }


    }

    /**
     * Add button handler. The two-item menu opens either the shift editor with an empty function
     * extra (the edit path passes "edit") or the time-off screen.
     */
    public void addbutton(View v) {

        final String[] values = new String[] { "Assign a Shift", "Request Time Off"};

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(scheduler_monthly.this);
        alertDialog.setTitle("Add New");

        alertDialog.setNegativeButton( "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialog.setItems(values, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(values[which].equals("Assign a Shift")){
                    Intent main = new Intent(scheduler_monthly.this, Add_scheduler_monthly.class);
                    main.putExtra("function", "");
                    scheduler_monthly.this.startActivity(main);

                }
                else    if(values[which].equals("Request Time Off")){
                    Intent main = new Intent(scheduler_monthly.this, Add_Time_off.class);
                    scheduler_monthly.this.startActivity(main);

                }

            }
        });
        alertDialog.show();
    }

    /**
     * Row adapter over the name and time lists. The row count comes from the name list alone, so
     * the time list needs at least as many entries.
     */
    public class myAdapters extends RecyclerView.Adapter<myAdapters.myViewholder> {
        Context context;
        ArrayList<String> namearray;
        ArrayList<String> timearray;
        public int position;

        public myAdapters( Context context,ArrayList namearray, ArrayList timearray) {
            this.namearray = namearray;
            this.timearray = timearray;
            this.context= context;
        }


        public void removeview(int position) {
            namearray.remove(position);
            notifyItemRemoved(position);
        }


        @Override
        public myViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.scheduler_monthly_adapter, parent, false);
            return new myViewholder(itemView);
        }
        @Override
        public void onBindViewHolder(myViewholder holder, int position) {


            ((GradientDrawable)holder.position_color.getBackground()).setColor(Color.RED);

            holder.employee_name.setText(namearray.get(position));
            holder.position_name.setText(timearray.get(position));


        }

        @Override
        public int getItemCount() {

            return  namearray.size();
        }




        /**
         * Row holder whose click handlers map the row position back to the activity's json1 and
         * appIdList. This relies on those lists staying in the same order as the rows.
         */
        public class myViewholder extends RecyclerView.ViewHolder {

            TextView employee_name,position_color,position_name;
            ImageView delete;

            public myViewholder(View itemView) {
                super(itemView);

                employee_name = (TextView) itemView.findViewById(R.id.employee_name);
                position_color = (TextView) itemView.findViewById(R.id.position_color);
                position_name = (TextView) itemView.findViewById(R.id.position_name);

                delete = (ImageView) itemView.findViewById(R.id.delete);


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                            // Opens the editor in edit mode with the row's schedule JSON.
                            // optJSONObject returns null for a position past json1's end, and
                            // toString on that would throw.
                            Intent i = new Intent(scheduler_monthly.this,Add_scheduler_monthly.class);
                            i.putExtra("function","edit");
                            i.putExtra("data",json1.optJSONObject(getLayoutPosition()).toString());
                            startActivity(i);
                    }
                });


                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The id is stored in the activity field appid, which ImageDownload2 reads
                        // in the background to build its request.
                        appid = appIdList.get(getLayoutPosition());

                        new scheduler_monthly.ImageDownload2().execute("");

                    }
                });
            }
        }
    }

    /**
     * Starts the workscheduler screen explicitly and closes this one.
     */
    public void Back(View v) {


        Intent i = new Intent(this, workscheduler.class);
        startActivity(i);
        finish();
    }


    /**
     * Plain information dialog; its OK button only closes it.
     */
    protected void alertbox(String title, String mymessage)
    {
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton){}
                        })
                .show();
    }



    /*******************Json Background task**************/
    private class ImageDownload extends AsyncTask<String, String, String> {
        /**
         * Results are built into these task fields off the UI thread and handed to the activity
         * only in onPostExecute, so the lists the adapter holds are not changed during the
         * background work.
         */
        JSONArray newJsonArray, newJson1;
        ArrayList<String> newDateList, newNameList, newTimeList, newAppIdList;

        ProgressDialog progress;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // A non-cancellable progress dialog blocks input until onPostExecute dismisses it.
            progress= new ProgressDialog(scheduler_monthly.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();

        }
        @Override
        protected String doInBackground(String... params)
        {


            try
            {





                // The request asks for the staff member's schedules between firstday and lastday,
                // both in sdf format. The shape of the reply decides the branch below.
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("staffid", stafid);
                jsonobj1.put("permission", permission);
                jsonobj1.put("fromtime", firstday);
                jsonobj1.put("totime", lastday);


                String response3= httpclass.httpclass(scheduler_monthly.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
System.out.println(response3);
                try {
                    // JSONTokener looks at the first value to tell apart an object reply, which is
                    // read only for its status, from an array of schedules.
                    Object json = new JSONTokener(response3).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject statusObject = new JSONObject(response3);
                        status = statusObject.getString("status").toString();

                    } else if (json instanceof JSONArray) {
                        // These locals alias the task fields, so the loop can reuse the same names
                        // as onCreate while filling the new collections.
                        JSONArray jsonArray = newJsonArray = new JSONArray(response3);
                        Log.w("TAG", "Json value :" + jsonArray);


                        ArrayList<String> dateList = newDateList = new ArrayList<>();
                        ArrayList<String> nameList = newNameList = new ArrayList<>();
                        ArrayList<String> timeList = newTimeList = new ArrayList<>();
                        ArrayList<String> appIdList = newAppIdList = new ArrayList<>();
                        JSONArray json1 = newJson1 = new JSONArray();

                        int count = jsonArray.length();



                        for (int i = 0; i < count; i++) {

                            // currentItem and stime2 are activity fields, so this loop writes them
                            // from the background thread.
                            currentItem = jsonArray.getJSONObject(i);

                            String stime  = currentItem.getString("schedule_starttime").toString();

                            String[] s1 = stime.split(" ");

                            stime2 = s1[0].toString();



                            dateList.add(stime2);

                            // Rows use the same day filter and time formatting as onCreate,
                            // against the currentdate value read during the loop.
                            if (currentdate.equals(stime2)) {
                                String f1 = "Employee Name: "+currentItem.getString("employeename").toString();
                                nameList.add(f1);
                                appIdList.add(currentItem.getString("appid").toString());

                                String[] s_time = currentItem.getString("schedule_starttime").toString().split(" ");
                                String[] end_time = currentItem.getString("schedule_endtime").toString().split(" ");


                                String time = s_time[1]+s_time[2]+" - "+end_time[1]+end_time[2];
                                timeList.add(time);

                                json1.put(currentItem);

                            }




                        }


                    }}catch (Exception e){
                    // Errors while reading the reply are printed and the task returns null. The
                    // outer catch, which returns "Exception", covers building the request and the
                    // HTTP call.
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }


            return null;
        }
        @Override
        protected void onPostExecute(String exceptionMessage)
        {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();

            // newNameList is assigned before the loop. An array reply therefore swaps in the new
            // data, including rows collected before any error. An object reply or a failed call
            // leaves the previous lists in place.
            if (newNameList != null) {
                jsonArray = newJsonArray;
                dateList = newDateList;
                nameList = newNameList;
                timeList = newTimeList;
                appIdList = newAppIdList;
                json1 = newJson1;
            }

            if (nameList.isEmpty()){
                nodata.setVisibility(View.VISIBLE);
            }
            else {

                nodata.setVisibility(View.INVISIBLE);
            }


            // The adapter and decorators are rebuilt because the list fields may now point at new
            // objects the old adapter does not hold.
            adapters = new myAdapters(scheduler_monthly.this,nameList,timeList);
            recyclerView.setAdapter(adapters);

            decorators = new ArrayList<>();
            decorators.add(new ColorDecorator());
            calendarView.setDecorators(decorators);

            // Refreshing at month keeps the calendar on the month that was just loaded.
            calendarView.refreshCalendar(month);

        }
    }


    /*******************Json Background task**************/
    private class ImageDownload2 extends AsyncTask<String, String, String> {

        ProgressDialog progress;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progress= new ProgressDialog(scheduler_monthly.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();

        }
        @Override
        protected String doInBackground(String... params)
        {


            try
            {





                // The delete request carries only the vendor id and the appid chosen by the row's
                // delete button.
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("appid", appid);

                String response3= httpclass.httpclass(scheduler_monthly.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI2);

                System.out.println(response3);
                try {
                    Object json = new JSONTokener(response3).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject statusObject = new JSONObject(response3);
                        // status1 is an activity field and keeps its value between deletions.
                        status1 = statusObject.getString("status").toString();

                    } else if (json instanceof JSONArray) {
                        // An array reply replaces json1 from the background thread.
                        json1 = new JSONArray(response3);
                        Log.w("TAG", "Json value :" + json1);


                    }}catch (Exception e){
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }


            return null;
        }
        @Override
        protected void onPostExecute(String exceptionMessage)
        {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();

            // Only a success status reloads the month. Calling equals on the literal means a null
            // status1 simply skips the reload.
            if("success".equals(status1)){
                new scheduler_monthly.ImageDownload().execute("");

            }


        }
    }


    /**
     * Decorator list handed to the calendar; it is recreated before each refresh.
     */
    List decorators;

    /**
     * Shades calendar days. Later checks override earlier ones: gray for a day with any schedule,
     * dark gray for Sunday, blue for the selected day. So a selected Sunday with schedules shows
     * blue.
     */
    private class ColorDecorator implements DayDecorator {
        @Override public void decorate(DayView dayView) {

            Date dd = dayView.getDate();
            dayView.getId();
            DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            String fd = format.format(dd);

            DateFormat format2 = new SimpleDateFormat("EEEE");
            String fd2 = format2.format(dd);







            // dateList holds the raw date tokens from the server, so a day is marked only when the
            // server writes it exactly as dd-MM-yyyy.
            if(dateList.contains(fd))
            {
                dayView.setBackgroundColor(Color.GRAY);

            }
            if(fd2.equals("Sunday"))
            {
                dayView.setBackgroundColor(Color.DKGRAY);
            }


            if(currentdate.equals(fd))
            {
                dayView.setBackgroundColor(Color.BLUE);

            }





        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the analytics tracker every time it comes to the foreground, not
        // just when it is created.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
