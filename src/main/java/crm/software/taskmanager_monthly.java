/*
 * Shows a month calendar of tasks and, below it, a list of the tasks created on the chosen day.
 * The first batch of tasks arrives as a JSON array string in the "det" intent extra. The date part
 * of each task's "createdate" goes into createDates, which ColorDecorator uses to shade days.
 * Tasks whose date matches currentdate fill the parallel lists taskNames, taskStatuses and
 * taskIds, and the json1 array. Picking a day filters the held jsonArray again, while changing
 * month computes firstday and lastday and runs ImageDownload, which posts them to the task
 * calendar endpoint and rebuilds the same lists from the reply.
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

public class taskmanager_monthly  extends FragmentActivity {
    //screen name
    private Tracker mTracker;
    private String name = "scheduler Screen";

    /**
     * The tag takes mainInquiry's simple name, so log lines from this screen carry that class's
     * name.
     */
    private static final String TAG = mainInquiry.class.getSimpleName();
    CustomCalendarView calendarView;
    Calendar month;
    /**
     * sdf formats the request range sent to the server on a 12-hour clock with an AM/PM marker,
     * while format yields day-only keys that are compared with the date part of createdate.
     */
    DateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a");
    DateFormat format = new SimpleDateFormat("MM-dd-yyyy");
    /**
     * This is the month the calendar draws; choosing a day moves it to that day, so a refresh
     * stays on the chosen month.
     */
    Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
    /**
     * Every task in jsonArray adds one entry here, repeats included, so days with several tasks
     * appear more than once.
     */
    ArrayList<String> createDates = new ArrayList<String>();
    /**
     * taskNames, taskStatuses and taskIds are filled together and hold only the tasks for
     * currentdate, so index i in each refers to the same task.
     */
    ArrayList<String> taskNames = new ArrayList<String>();
    ArrayList<String> taskStatuses = new ArrayList<String>();
    ArrayList<String> taskIds = new ArrayList<String>();
    String currentdate;
    RecyclerView recyclerView;
    myAdapters adapters;
    RelativeLayout nodata;
    RelativeLayout rel;
    RelativeLayout backcolor;


    /**
     * jsonArray holds every task of the loaded month, and json1 holds the subset for currentdate
     * in the same order as taskNames.
     */
    JSONArray jsonArray, json1;
    List decorators;
    private String EMPLOYEE_SERVICE_URI;
    /**
     * firstday and lastday bound the month requested by ImageDownload, and status keeps the
     * "status" field of an object reply.
     */
    String token, loginuser, key, vendorid, firstday, lastday, stafid, status, status1, colorfeatures,permission;
    JSONObject taskObj, taskTemp, obj, responseObj;

    String stime2;
    UserSessionManager session;

    String URL = globalclass.DomainURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskmanager_monthly);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // All month reloads post to this endpoint under the domain taken from globalclass.
        EMPLOYEE_SERVICE_URI =URL+"/task/gettaskcalendar";

        session = new UserSessionManager(getApplicationContext());
        loginuser = session.getUserDetails().get("loginuser");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        permission= session.getUserDetails().get("permi");
        // colorfeatures is read as a JSON object, and a "TaskManager" entry in it overrides the
        // general color; if the text is not valid JSON, the catch falls back to the general color.
        String colorfea = session.getUserDetails().get("colorfeatures");
        String color = session.getUserDetails().get("color");
        rel=(RelativeLayout)findViewById(R.id.rel);
        backcolor=(RelativeLayout)findViewById(R.id.backcolor);
        try {
            JSONObject jscolorfea = new JSONObject(colorfea);
            if (jscolorfea.has("TaskManager")) {
                colorfeatures = jscolorfea.getString("TaskManager");
            }else{
                colorfeatures=color;
            }
        }catch (JSONException e2){
            e2.printStackTrace();
            colorfeatures=color;
        }
        // This must run after rel and backcolor are found and colorfeatures is set, since it reads
        // both.
        backgroungcolor();

        calendarView = (CustomCalendarView) findViewById(R.id.calendar_view);
        nodata=(RelativeLayout)findViewById(R.id.nodata);
        recyclerView=(RecyclerView)findViewById(R.id.list);

        RecyclerView.LayoutManager manager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        try {
            Intent intent = getIntent();
            String app=intent.getStringExtra("det");
            // If "det" is not a JSON array string, the JSONException catch skips everything up to
            // the listener setup, including the adapter and the decorators.
            jsonArray=new JSONArray(app);

            Date cdate = Calendar.getInstance().getTime();
            currentdate=format.format(cdate);

            json1=new JSONArray();

            if (jsonArray != null) {

                int count=jsonArray.length();
                for(int i=0;i<count;i++){
                    taskObj=jsonArray.getJSONObject(i);
                    String time=taskObj.getString("createdate").toString();
                    // Splitting on a space keeps the leading MM-dd-yyyy token of a value like
                    // "MM-dd-yyyy hh:mm:ss a", so it can be compared directly with currentdate.
                    String[] timearray=time.split(" ");
                    stime2=timearray[0].toString();
                    createDates.add(stime2);

                    // At start only tasks created today are listed, because currentdate holds
                    // today's date.
                    if(currentdate.equals(stime2)){

                        String f1="Task Name: "+taskObj.getString("title").toString();
                        taskNames.add(f1);
                        taskIds.add(taskObj.getString("taskid").toString());
                        String _status="Status: "+taskObj.getString("status").toString();
                        taskStatuses.add(_status);


                        json1.put(taskObj);


                    }
                }
            }
            // INVISIBLE hides the empty-state view but keeps its layout space.
            if(taskNames.isEmpty()){

                nodata.setVisibility(View.VISIBLE);

            }else {

                nodata.setVisibility(View.INVISIBLE);

            }

            // The adapter keeps references to these lists, so it shows whatever they hold when
            // rows are bound.
            adapters=new myAdapters(this,taskNames,taskStatuses);
            recyclerView.setAdapter(adapters);

            Calendar calendar = Calendar.getInstance();
            // Only the day is reset, so firstday keeps the current time of day rather than
            // midnight.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date firstDayOfMonth = calendar.getTime();
            firstday=sdf.format(firstDayOfMonth);


            Calendar nextNotifTime = Calendar.getInstance();
            // Moving ahead one month, setting the day to 1 and stepping back one day gives the
            // last day of this month; in a 30-day month it lands on day 30.
            nextNotifTime.add(Calendar.MONTH, 1);
            nextNotifTime.set(Calendar.DATE, 1);
            nextNotifTime.add(Calendar.DATE, -1);
            Date lastDayOfMonth = nextNotifTime.getTime();

            lastday=sdf.format(lastDayOfMonth);


            decorators = new ArrayList<>();

            // setDecorators followed by refreshCalendar redraws the grid and calls
            // ColorDecorator.decorate for each day shown.
            decorators.add(new ColorDecorator());


            calendarView.setDecorators(decorators);
            calendarView.refreshCalendar(currentCalendar);

        }catch (JSONException e){e.printStackTrace();}




        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                // This runs on every tap, before filtering, so the refresh at the end stays on the
                // chosen day's month.
                currentCalendar = Calendar.getInstance();
                currentCalendar.setTime(date);

                json1=new JSONArray();

                // An English locale makes the "Sunday" comparison work whatever the device
                // language is.
                DateFormat inputFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                String fd=inputFormat.format(date);

                if(fd.equals("Sunday")){

                    // The dialog only informs the user; the list below is still rebuilt for the
                    // Sunday.
                    alertbox("Message", "Buissiness Holiday");
                }

                // This local format shadows the field of the same name and uses the same pattern.
                DateFormat format = new SimpleDateFormat("MM-dd-yyyy");
                String selectdate = format.format(date);
                currentdate = selectdate;

                taskNames.clear();
                taskStatuses.clear();
                taskIds.clear();
                if (jsonArray != null) {
                    int count=jsonArray.length();
                    for(int i=0;i<count;i++){
                        try {
                            taskObj=jsonArray.getJSONObject(i);
                            String stime=taskObj.getString("createdate").toString();
                            Date ds=new Date();
                            // Here createdate is parsed instead of split, and parse reads the
                            // leading date and ignores the trailing time, so formatting it again
                            // gives the same MM-dd-yyyy key.
                            ds =format.parse(stime);
                            String sltime=format.format(ds);

                            if(selectdate.equals(sltime)){

                                json1.put(taskObj);

                                String f1="Task Name: "+taskObj.getString("title").toString();
                                taskNames.add(f1);

                                taskIds.add(taskObj.getString("taskid").toString());

                                String _status="Status: "+taskObj.getString("status").toString();
                                taskStatuses.add(_status);

                            }
                        }catch (JSONException e){e.printStackTrace();}catch (ParseException e){e.printStackTrace();}
                    }
                }

                if(taskNames.isEmpty()){

                    nodata.setVisibility(View.VISIBLE);

                }else {

                    nodata.setVisibility(View.INVISIBLE);

                }

                // A new adapter is created on every selection rather than notifying the old one.
                adapters=new myAdapters(taskmanager_monthly.this,taskNames,taskStatuses);
                recyclerView.setAdapter(adapters);

                decorators = new ArrayList<>();
                decorators.add(new ColorDecorator());
                calendarView.setDecorators(decorators);
                calendarView.refreshCalendar(currentCalendar);




            }

            @Override
            public void onMonthChanged(Date date) {
                // month is kept for onPostExecute, which redraws the calendar on the month just
                // loaded.
                month = Calendar.getInstance();
                month.setTime(date);
                month.set(Calendar.DAY_OF_MONTH, 1);
                Date firstDayOfMonth = month.getTime();
                firstday=sdf.format(firstDayOfMonth);


                Calendar nextNotifTime = Calendar.getInstance();
                // The last day is computed from the month being shown rather than from today,
                // using the same three steps as in onCreate.
                nextNotifTime.setTime(date);

                nextNotifTime.add(Calendar.MONTH, 1);
                nextNotifTime.set(Calendar.DATE, 1);
                nextNotifTime.add(Calendar.DATE, -1);
                Date lastDayOfMonth = nextNotifTime.getTime();

                lastday=sdf.format(lastDayOfMonth);

                // The string passed here is ignored, since doInBackground reads its inputs from
                // the fields.
                new ImageDownload().execute("");
            }
        });

    }
    /**
     * Two separate chains set the header bar (rel) and the page background (backcolor) from the
     * same value, and a value other than the four known names leaves both unchanged.
     */
    private void backgroungcolor(){

        if (colorfeatures.equals("blue")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }else if (colorfeatures.equals("orange")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }else if (colorfeatures.equals("green")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }else if (colorfeatures.equals("teal")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }if (colorfeatures.equals("blue")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        }else if (colorfeatures.equals("orange")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }else if (colorfeatures.equals("green")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        }else if (colorfeatures.equals("teal")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }

    }

    /**
     * The checks run in order, and each later match paints over the earlier one, so a day with
     * tasks is gray, any Sunday is dark gray, and the current or chosen day is blue over both.
     */
    private class ColorDecorator implements DayDecorator {
        @Override
        public void decorate(DayView dayView) {

            Date dd = dayView.getDate();
            dayView.getId();
            DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
            String fd = dateFormat.format(dd);

            DateFormat inputFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            String fd1 = inputFormat.format(dd);

            // contains scans the whole list, so each day costs one pass over all task dates.
            if (createDates.contains(fd)) {
                dayView.setBackgroundColor(Color.GRAY);
            }
            if (fd1.equals("Sunday")) {
                dayView.setBackgroundColor(Color.DKGRAY);
            }

            if (currentdate.equals(fd)) {
                dayView.setBackgroundColor(Color.BLUE);
            }
        }
    }
    /**
     * Finishing after starting workscheduler removes this screen from the back stack.
     */
    public void Back(View v){
        Intent i=new Intent(this, workscheduler.class);

        startActivity(i);
        this.finish();
    }
    /**
     * The OK button has an empty handler, and pressing it or tapping outside only closes the
     * dialog.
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


    //Inner class task list adapter

   public class myAdapters extends RecyclerView.Adapter<myAdapters.myViewholder>{
        /**
         * The calling code passes the status strings as timearray, so the second text line in each
         * row shows the status.
         */
        ArrayList<String> namearray;
        ArrayList<String> timearray;
       Context context;

        public int position;

        public myAdapters(Context context,ArrayList namearray,ArrayList timearray){
            this.namearray=namearray;
            this.timearray=timearray;
           this.context=context;
        }
        public void removeview(int position) {
            namearray.remove(position);
            notifyItemRemoved(position);
        }
        public class myViewholder extends RecyclerView.ViewHolder{
            TextView employee_name;
            TextView position_color;
            TextView position_name;
           ImageView delete;
            public myViewholder(View itemView) {
                super(itemView);
                employee_name=(TextView)itemView.findViewById(R.id.employee_name);
                position_color=(TextView)itemView.findViewById(R.id.position_color);
                position_name=(TextView)itemView.findViewById(R.id.position_name);
                delete=(ImageView)itemView.findViewById(R.id.delete);
                // The delete icon is hidden in every row, so rows here can only be opened.
                delete.setVisibility(View.GONE);
                   itemView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           Intent main = new Intent(taskmanager_monthly.this, EditTask.class);
                           // The row's position indexes json1 directly, which relies on json1
                           // being filled in the same order as taskNames.
                           main.putExtra("det", json1.optJSONObject(getLayoutPosition()).toString());
                           startActivity(main);
                       }
                   });
            }
        }

        @Override
        public myViewholder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.scheduler_monthly_adapter,parent,false);
            return new myViewholder(view);
        }

        @Override
        public void onBindViewHolder(myViewholder holder, int position) {
            ((GradientDrawable)holder.position_color.getBackground()).setColor(Color.RED);

            // Both texts are read at the same position, so namearray and timearray must have the
            // same length.
            holder.employee_name.setText(namearray.get(position));
            holder.position_name.setText(timearray.get(position));

        }

        @Override
        public int getItemCount() {
            // The row count comes from namearray alone.
            return namearray.size();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen-view hit is sent each time the screen returns to the foreground, not only once
        // at creation.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Loads the tasks for the range firstday to lastday in the background and then rebuilds the
     * list and calendar shading on the UI thread.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(taskmanager_monthly.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // The dialog cannot be dismissed by the user, so input is blocked until onPostExecute
            // dismisses it.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {


            try {
                JSONObject jsonobj1 = new JSONObject();
                // The request body names the vendor, the staff member and the month range in sdf's
                // format.
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("staffid", stafid);
                jsonobj1.put("fromtime",firstday);
                jsonobj1.put("totime", lastday);

                // The session token and key go with each request, and the raw reply text comes
                // back.
                String response = httpclass.httpclass(taskmanager_monthly.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response);
                try {

                    // nextValue tells an object reply from an array reply; with an object reply
                    // only status is stored and the lists are left untouched, so onPostExecute
                    // redraws the previous data.
                    Object jsonss = new JSONTokener(response).nextValue();
                    if (jsonss instanceof JSONObject) {
                        JSONObject responseObj = new JSONObject(response);

                        status = responseObj.getString("status").toString();
                    }  else if (jsonss instanceof JSONArray) {
                        jsonArray = new JSONArray(response);
                        Log.w("TAG", "Json value :" + jsonArray);

                        // New lists are assigned instead of cleared, so the adapter on screen
                        // keeps its old lists until onPostExecute installs a new adapter.
                        createDates = new ArrayList<String>();
                        taskNames = new ArrayList<String>();
                        taskStatuses = new ArrayList<String>();
                        taskIds = new ArrayList<String>();
                        json1 = new JSONArray();



                        int count=jsonArray.length();
                        for(int i=0;i<count;i++){
                            taskObj=jsonArray.getJSONObject(i);
                            String dateTime=taskObj.getString("createdate").toString();
                            String[] timearray=dateTime.split(" ");
                            stime2=timearray[0].toString();
                            createDates.add(stime2);

                            // The filter uses currentdate, which is today or the last day the user
                            // picked, even when that day falls outside the month just loaded.
                            if(currentdate.equals(stime2)){

                                String f1="Task Name: "+taskObj.getString("title").toString();
                                taskNames.add(f1);
                                taskIds.add(taskObj.getString("taskid").toString());

                                String _status="Status: "+taskObj.getString("status").toString();
                                taskStatuses.add(_status);


                                json1.put(taskObj);


                            }
                        }

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                // null is returned both on success and after a parse failure inside; "Exception"
                // only comes back when building the request or the HTTP call throws, and
                // onPostExecute does not read the result.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before anything else so it closes even when the list comes
            // back empty.
            progress.dismiss();

            if(taskNames.isEmpty()){

                nodata.setVisibility(View.VISIBLE);

            }else {

                nodata.setVisibility(View.INVISIBLE);

            }

            adapters=new myAdapters(taskmanager_monthly.this,taskNames,taskStatuses);
            recyclerView.setAdapter(adapters);

            decorators =new ArrayList<>();
            decorators.add(new ColorDecorator());
            calendarView.setDecorators(decorators);
            // Refreshing with month, set in onMonthChanged, keeps the calendar on the month that
            // was fetched.
            calendarView.refreshCalendar(month);

        }
    }


}
