/*
 * Shows a vendor's tracked time, expense and mileage entries in a list, filtered by the selected
 * tab, by billed or unbilled status and optionally by one client. On creation a background task
 * fetches settings and the track list from the server, and set_tab then turns the matching JSON
 * entries into List_Track rows for the adapter. While the task tab is shown, a handler polls timer
 * values every minute and patches matching rows in place. Tapping a row opens the editor or
 * toggles a task timer. A long press offers conversion into an invoice, bill or estimate, a change
 * of billing status or deletion, and the last two trigger a full reload when the server reports
 * success.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds all screen state in fields that its inner tasks and adapter share: the cached track list,
 * the current tab and billing filter, and the request bodies the save tasks read. The AsyncTasks
 * write these fields on a background thread and read them back in onPostExecute on the main
 * thread, so a task's result can only be relied on once its onPostExecute has run.
 */
public class Time_track extends FragmentActivity {


    TabLayout tabLayout;
    ViewPager viewPager;
    TextView titles;
    private Tracker mTracker;
    /**
     * Screen name sent to the analytics tracker on every onResume.
     */
    private String name = "Invoice_saveditems Screen";

    RelativeLayout reexpenses,retime,remileage;

    /**
     * Base address for every endpoint below. The endpoint fields are built from it once, when the
     * activity instance is constructed, so a later change to globalclass.DomainURL is not picked
     * up by them.
     */
    String URL = globalclass.DomainURL;
    private static final String TAG = Time_track.class.getSimpleName();
    /**
     * Track list endpoint read by ImageDownload; the next two are the settings endpoint, also read
     * by ImageDownload, and the timer endpoint polled by Gettimer.
     */
    private String EMPLOYEE_SERVICE_URI = URL+"/invoice/gettrack";
    private String EMPLOYEE_SERVICE_URI1 = URL+"/invoice/getsetting";
    private String EMPLOYEE_SERVICE_URI2= URL+"/invoice/gettimer";
    /**
     * EMPLOYEE_SERVICE_URI3 is used only by starttimer. EMPLOYEE_SERVICE_URI4 is used by
     * updatetrack and is reassigned in the long-press menu before each run: it points at
     * deletetrack for a delete and back at savetrack for a billing change.
     */
    private String EMPLOYEE_SERVICE_URI3= URL+"/invoice/savetrack";
    private String EMPLOYEE_SERVICE_URI4= URL+"/invoice/savetrack";


    /**
     * token and key come from the session and are passed with every request, and vendorid is sent
     * as "venid". colorfeatures holds the theme name chosen in onCreate.
     */
    String token,key,vendorid,colorfeatures;
    UserSessionManager session;
    /**
     * The whole parsed gettrack response, kept public and static. Only its first element is read
     * here, to obtain "tracklist".
     */
    public static JSONArray jsonArray;
    /**
     * jsonArrays is the tracklist array that every filter pass walks, and each List_Track stores
     * its index in it. jsonArray_time is the last array returned by the timer endpoint; it keeps
     * its old value when a later poll returns an object instead.
     */
    JSONArray jsonArrays,jsonArray_time;
    RelativeLayout cust;
    RelativeLayout nodata,backcolor,rel;
    TextView time,expenses,mileage;

    /**
     * Current tab: "task", "expense" or "mileage". The tab buttons set it, and set_tab, the add
     * button and the minute poller read it. The poller only runs Gettimer while it is "task".
     */
    String _tabname="task";
    /**
     * Client id picked through the filter dialog. Only set_tab_clientId compares against it, so
     * any set_tab call shows all clients again.
     */
    String clintid="";
    /**
     * Raw settings response, stored unparsed by ImageDownload.
     */
    public static String settings_Data="";
    /**
     * outputs is the body starttimer posts and is built in the row click. updates is the body
     * updatetrack posts and is built in the long-press menu. Each task's doInBackground reads its
     * field directly, so the field must be filled before execute is called.
     */
    JSONObject outputs,updates;
    /**
     * status is shared by starttimer and updatetrack, and statuss belongs to Gettimer. Each task
     * clears its field before its request, so a failed request leaves it empty and the later check
     * for "success" or "no data" does not match.
     */
    String status="",statuss="";
    /**
     * One list instance that is handed to every adapter and to its view holders. Clearing or
     * editing it here changes what the adapter shows once the adapter is notified or replaced.
     */
    List<List_Track> list_tracks=new ArrayList<>();
    RecyclerView recyclerview;
    RecycleviewAdapter recycleviewAdapter;
    /**
     * Either "Unbilled" or "Billed", and shown in the title. set_tab keeps status "unbilled"
     * entries when the value is "Unbilled" and status "billed" entries for any other value.
     */
    String billed_type="Unbilled";
    String active;
    /**
     * Keeps the polling handler so that onDestroy can cancel its pending runnable.
     */
    Handler timerHandler;



    /**
     * Reads session credentials and theme, wires the three tab buttons, starts the first load and
     * schedules the minute poll. The load is asynchronous, so the list is first filled from
     * ImageDownload.onPostExecute and not from here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_track);


        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();


        session = new UserSessionManager(getApplicationContext());
        // All three values come from the session's user detail map, and the token and key are
        // passed unchanged on every request below.
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        vendorid = session.getUserDetails().get("id");
        String colorfea = session.getUserDetails().get("colorfeatures");

        rel=(RelativeLayout)findViewById(R.id.rel);
        backcolor=(RelativeLayout)findViewById(R.id.backcolor);

        // colorfea is expected to be a JSON object keyed by screen, and its "Track" entry picks
        // the theme for this screen. A missing key or any failure to parse falls back to "blue",
        // so colorfeatures always has a value by the time backgroungcolor runs.
        try {
            JSONObject jscolorfea=new JSONObject(colorfea);
            if(jscolorfea.has("Track")){
                colorfeatures=jscolorfea.getString("Track");
            }else{
                colorfeatures="blue";
            }

        } catch (Exception e) {
            e.printStackTrace();
            colorfeatures="blue";
        }



        nodata = (RelativeLayout) findViewById(R.id.nodata);
        time=(TextView)findViewById(R.id.time);
        expenses=(TextView)findViewById(R.id.expenses);
        mileage=(TextView)findViewById(R.id.mileage);
        titles=(TextView)findViewById(R.id.titles);

        retime =(RelativeLayout)findViewById(R.id.retime);
        reexpenses =(RelativeLayout)findViewById(R.id.reexpenses);
        remileage =(RelativeLayout)findViewById(R.id.remileage);
        recyclerview =(RecyclerView)findViewById(R.id.recyclerview);

        // The title starts as "Unbilled" to match the default value of billed_type.
        titles.setText(billed_type);

        // Each tab click sets _tabname, highlights its own button with the top drawable and white
        // text, clears the other two backgrounds and colours their text blue, then rebuilds the
        // list. set_tab ignores clintid, so switching tabs drops any client filter.
        retime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _tabname="task";
                retime.setBackground(getResources().getDrawable(R.drawable.top));
                reexpenses.setBackgroundResource(0);
                remileage.setBackgroundResource(0);
                time.setTextColor(Color.WHITE);
                expenses.setTextColor(Color.BLUE);
                mileage.setTextColor(Color.BLUE);
                set_tab(_tabname);
            }
        });

        reexpenses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _tabname="expense";
                retime.setBackgroundResource(0);
                reexpenses.setBackground(getResources().getDrawable(R.drawable.top));
                remileage.setBackgroundResource(0);
                time.setTextColor(Color.BLUE);
                expenses.setTextColor(Color.WHITE);
                mileage.setTextColor(Color.BLUE);
                set_tab(_tabname);
            }
        });

        remileage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _tabname="mileage";
                retime.setBackgroundResource(0);
                reexpenses.setBackgroundResource(0);
                remileage.setBackground(getResources().getDrawable(R.drawable.top));
                time.setTextColor(Color.BLUE);
                expenses.setTextColor(Color.BLUE);
                mileage.setTextColor(Color.WHITE);

                set_tab(_tabname);
            }
        });


        // Fetches settings and the track list in the background. Its onPostExecute calls set_tab,
        // which fills the list for the default task tab.
        new ImageDownload().execute("");

        // Must run after colorfeatures is resolved and after rel and backcolor are found above;
        // otherwise it would read a null name or null views.
        backgroungcolor();

        // The runnable first fires after 60000 ms and reposts itself each time. On other tabs it
        // skips Gettimer but keeps rescheduling, so polling resumes as soon as the task tab is
        // shown again.
        final Handler handler = new Handler();
        timerHandler = handler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (_tabname.equals("task")) {
                    new Gettimer().execute("");
                }
                handler.postDelayed(this, 60000);
            }
        }, 60000);

    }

    /**
     * Maps the theme name to a navigation drawable for rel and a background drawable for
     * backcolor. Four names are handled, and any other value leaves both views with their layout
     * backgrounds.
     */
    private void backgroungcolor(){
        if(colorfeatures.equals("blue")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }else if(colorfeatures.equals("orange")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }else if(colorfeatures.equals("green")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }else if(colorfeatures.equals("teal")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }

        if(colorfeatures.equals("blue")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        }else if(colorfeatures.equals("orange")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }else if(colorfeatures.equals("green")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        }else if(colorfeatures.equals("teal")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }

    /**
     * Returns to MainActivity with CLEAR_TOP and NEW_TASK and finishes this screen, so it does not
     * stay on the back stack behind the main screen.
     */
    public void Back(View v){
        Intent i=new Intent(Time_track.this,MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Opens Add_Time_track for the current tab with an empty "data" extra, whereas a row click
     * passes that row's full JSON under the same key.
     */
    public void addbutton(View view){
        Intent main = new Intent(Time_track.this, Add_Time_track.class);
        main.putExtra("_tabname",_tabname);
        main.putExtra("data","");
        startActivity(main);
    }



    /**
     * super.onBackPressed already finishes the activity; MainActivity is then started with the
     * same flags Back uses.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i=new Intent(Time_track.this,MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Shows a single-choice list inside the listvi layout. The click listener is attached after
     * show() so it can dismiss the returned dialog before acting.
     */
    public void filter(View v){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Time_track.this);
        LayoutInflater inflater = getLayoutInflater();
        final View convertView = inflater.inflate(R.layout.listvi, null);
        alertDialog.setView(convertView);

        final ArrayList<String> filterItems = new ArrayList<>();
            filterItems.add("By Clients");
            filterItems.add("Unbilled");
            filterItems.add("Billed");

        ListView listView = (ListView) convertView.findViewById(R.id.listview);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, filterItems);
        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        final AlertDialog dlg =alertDialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Choice 0 opens Customer_list with request code 3, which onActivityResult
                // matches. Choices 1 and 2 set billed_type, update the title and rebuild through
                // set_tab, which clears any client filter.
                if(position==0) {
                    dlg.dismiss();
                    Intent main = new Intent(Time_track.this, Customer_list.class);
                    startActivityForResult(main, 3);
                }else if(position==1){
                    dlg.dismiss();
                    billed_type="Unbilled";
                    titles.setText(billed_type);
                    set_tab(_tabname);
                }else if(position==2){
                    dlg.dismiss();
                    billed_type="Billed";
                    titles.setText(billed_type);
                    set_tab(_tabname);
                }

            }
        });
    }

    /**
     * Posts the timer toggle built in the row click and reports the server's status. The row has
     * already changed locally, so this task only confirms the change with a toast.
     */
    private class  starttimer extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progress = new ProgressDialog(Time_track.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progress.show();
        }
        @Override
        protected String doInBackground(String... params)
        {
            String strResponse = null;
            try
            {
                status="";
                // outputs carries propertyid, venid, an empty operation, propertytype and the new
                // timerstatus, all set by ViewHolder.onClick before execute.
                String response3 = httpclass.httpclass(Time_track.this,outputs.toString(),token,key,EMPLOYEE_SERVICE_URI3);
                System.out.println(response3);
                JSONObject obj= new JSONObject(response3);
                // A response with no "status" key throws, and the catch leaves status empty, so no
                // toast is shown.
                status=obj.getString("status");

            } catch (Exception e)
            {
                e.printStackTrace();

                strResponse = "Exception";
            }
            return strResponse;
        }
        @Override
        protected void onPostExecute(String exceptionMessage)
        {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();

            // The list is not reloaded here; the button label was already flipped before the
            // request was sent.
            if(status.equals("success")) {
                Toast.makeText(getApplicationContext(), " Timer Update Success", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Loads settings and then the track list with two sequential requests that share the same
     * venid body. onPostExecute rebuilds the list for the current tab.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progress = new ProgressDialog(Time_track.this);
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

                JSONObject jsonobj1=new JSONObject();
                jsonobj1.put("venid",vendorid);

                // The settings response is stored before the track request, so it is kept even if
                // the track list fails to load.
                String response2 = httpclass.httpclass(Time_track.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI1);
                System.out.println(response2);
                 settings_Data=response2;

                String response3 = httpclass.httpclass(Time_track.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                // The response must be an array whose first element holds "tracklist". An empty
                // array, a missing key or non-JSON text throws, and jsonArrays then keeps its
                // previous value, which is null on the first load.
                jsonArray = new JSONArray(response3);
              JSONObject  object1 =new JSONObject(jsonArray.getString(0));
               jsonArrays = object1.getJSONArray("tracklist");
                System.out.println(jsonArrays);

            } catch (Exception e)
            {
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }
        @Override
        protected void onPostExecute(String exceptionMessage)
        {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();

            // jsonArrays is only null when no load has ever succeeded. set_tab still runs
            // afterwards, and with a null array its loop throws inside its own try, so no adapter
            // is installed.
            if(jsonArrays==null){
                nodata.setVisibility(View.VISIBLE);
            }

            set_tab(_tabname);

        }
    }

    /**
     * Polls the timer endpoint from the minute handler. It shows no dialog because it repeats in
     * the background while the screen is in use.
     */
    private class Gettimer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            statuss="";
        }


        @Override
        protected String doInBackground(String... strings) {
            String strResponse = null;

            try {
                JSONObject jsonobj1=new JSONObject();
                jsonobj1.put("venid",vendorid);
                String response3 = httpclass.httpclass(Time_track.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI2);
                System.out.println(response3);


                // JSONTokener reads only the first value to tell the two response shapes apart. An
                // array replaces jsonArray_time, and an object supplies a status such as "no
                // data".
                Object parsedResponse = new JSONTokener(response3).nextValue();
                if (parsedResponse instanceof JSONArray) {
                    jsonArray_time = new JSONArray(response3);
                } else if (parsedResponse instanceof JSONObject) {
                    JSONObject object1 = new JSONObject(response3);
                    statuss=object1.getString("status");
                }


            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Only a "no data" status skips the update. A failed request leaves statuss empty, so
            // timeupdate still runs and reapplies the previous jsonArray_time, if there is one.
            if(!statuss.equals("no data")){
                timeupdate();
            }
        }
    }

    /**
     * Copies timer and timerstatus from each polled entry onto every row with the same propertyid,
     * scanning all rows for each entry. With 3 entries and 10 rows that is 30 comparisons. Rows
     * that are absent from the response keep their values. Since the rows are the objects the
     * adapter holds, one notify redraws them without rebuilding the list.
     */
    private void timeupdate(){

        // nothing to update until both the timer data and the list have been loaded
        if (jsonArray_time == null || recycleviewAdapter == null) {
            return;
        }

        try {
            for(int i=0;i<jsonArray_time.length();i++){
                // Each entry is parsed again as an object. A missing propertyid, timer or
                // timerstatus throws JSONException, which ends the loop and skips the notify, so
                // updates made so far only appear on the next redraw.
                JSONObject object =new JSONObject(jsonArray_time.getString(i));

                for(int m=0;m<list_tracks.size();m++){
                    List_Track items=list_tracks.get(m);
                    if(items.getPropertyid().equals(object.getString("propertyid"))){
                        items.setTimer(object.getString("timer"));
                        items.setTimerstatus(object.getString("timerstatus"));
                    }

                }
            }
            // Called once after all entries are applied rather than once per changed row.
            recycleviewAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Posts the body in updates to whatever endpoint EMPLOYEE_SERVICE_URI4 holds, which is
     * savetrack for billing changes and deletetrack for deletes. On success it reloads everything
     * from the server.
     */
    private class updatetrack extends AsyncTask<String, String, String>
    {
        ProgressDialog progress;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progress = new ProgressDialog(Time_track.this);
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
                status="";
                // Both updates and EMPLOYEE_SERVICE_URI4 are set by the long-press menu
                // immediately before execute.
                String response3 = httpclass.httpclass(Time_track.this,updates.toString(),token,key,EMPLOYEE_SERVICE_URI4);
                System.out.println(response3);
                JSONObject obj= new JSONObject(response3);
                status=obj.getString("status");

            } catch (Exception e)
            {
                e.printStackTrace();

                strResponse = "Exception";
            }
            return strResponse;
        }
        @Override
        protected void onPostExecute(String exceptionMessage)
        {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();

            // The reload goes through ImageDownload, which fetches the list again and calls
            // set_tab, so any client filter is dropped afterwards.
            if(status.equals("success")) {
                Toast.makeText(getApplicationContext(), " Update Success", Toast.LENGTH_SHORT).show();
                new ImageDownload().execute("");
            }


        }
    }

    /**
     * Rebuilds the rows for one tab and the current billed_type through six near-identical
     * branches. Each branch walks every element of jsonArrays and keeps those whose propertytype
     * equals the tab and whose status is "unbilled" or "billed". A missing key in any kept or
     * examined entry throws and ends the pass before a new adapter is set. The parameter shadows
     * the field, and callers pass the field.
     */
    private void set_tab(String _tabname){

        try {
            // Cleared first so rows from the previous pass do not stay. The current adapter shares
            // this list and is replaced at the end of the pass.
            list_tracks.clear();
           if(_tabname.equals("task")){
               if(billed_type.equals("Unbilled")){
                   for(int i =0;i<jsonArrays.length();i++) {
                       // Rebuilding from toString gives a separate object, so the values copied
                       // into List_Track are not tied to the cached entry, which the long-press
                       // menu edits in place.
                       JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                       if (object1.getString("propertytype").equals("task")) {

                           if(object1.getString("status").equals("unbilled")) {

                                   String propertyid = object1.getString("propertyid");
                                   String propertytype = object1.getString("propertytype");
                                   String propertyname = object1.getString("propertyname");
                                   String amount = object1.getString("amount");
                                   String unit = object1.getString("unit");
                                   String date = object1.getString("date");
                                   String unitvalue = object1.getString("unitvalue");
                                   String status = object1.getString("status");
                                   String timer = object1.getString("timer");
                                   String timerstatus = object1.getString("timerstatus");
                                   String clientname = object1.getString("clientname");
                                   String description = object1.getString("description");
                                   String clientid = object1.getString("clientid");
                                   String defaults = object1.getString("defaults");

                                   // i is the entry's index in jsonArrays, not its row number. For
                                   // example, if only entries 0 and 2 are unbilled tasks, rows 0
                                   // and 1 carry 0 and 2, and the holders use that index to fetch
                                   // the full JSON.
                                   List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, i, description, clientid,defaults);
                                   list_tracks.add(track);

                           }
                       }
                   }
               }else{
                   for(int i =0;i<jsonArrays.length();i++) {
                       JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                       if (object1.getString("propertytype").equals("task")) {

                           if(object1.getString("status").equals("billed")) {

                                   String propertyid = object1.getString("propertyid");
                                   String propertytype = object1.getString("propertytype");
                                   String propertyname = object1.getString("propertyname");
                                   String amount = object1.getString("amount");
                                   String unit = object1.getString("unit");
                                   String date = object1.getString("date");
                                   String unitvalue = object1.getString("unitvalue");
                                   String status = object1.getString("status");
                                   String timer = object1.getString("timer");
                                   String timerstatus = object1.getString("timerstatus");
                                   String clientname = object1.getString("clientname");
                                   String description = object1.getString("description");
                                   String clientid = object1.getString("clientid");
                               String defaults = object1.getString("defaults");

                               List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, i, description, clientid,defaults);
                                   list_tracks.add(track);

                           }
                       }
                   }
               }

           }else if(_tabname.equals("expense")){
               if(billed_type.equals("Unbilled")){
                   for(int i =0;i<jsonArrays.length();i++) {
                       JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                       if (object1.getString("propertytype").equals("expense")) {

                           if(object1.getString("status").equals("unbilled")) {

                                   String propertyid = object1.getString("propertyid");
                                   String propertytype = object1.getString("propertytype");
                                   String propertyname = object1.getString("propertyname");
                                   String amount = object1.getString("amount");
                                   String unit = object1.getString("unit");
                                   String date = object1.getString("date");
                                   String unitvalue = object1.getString("unitvalue");
                                   String status = object1.getString("status");
                                   String timer = object1.getString("timer");
                                   String timerstatus = object1.getString("timerstatus");
                                   String clientname = object1.getString("clientname");
                                   String description = object1.getString("description");
                                   String clientid = object1.getString("clientid");
                               String defaults = object1.getString("defaults");

                               List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, i, description, clientid,defaults);
                                   list_tracks.add(track);

                           }
                       }
                   }
               }else{
                   for(int i =0;i<jsonArrays.length();i++) {
                       JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                       if (object1.getString("propertytype").equals("expense")) {

                           if(object1.getString("status").equals("billed")) {

                                   String propertyid = object1.getString("propertyid");
                                   String propertytype = object1.getString("propertytype");
                                   String propertyname = object1.getString("propertyname");
                                   String amount = object1.getString("amount");
                                   String unit = object1.getString("unit");
                                   String date = object1.getString("date");
                                   String unitvalue = object1.getString("unitvalue");
                                   String status = object1.getString("status");
                                   String timer = object1.getString("timer");
                                   String timerstatus = object1.getString("timerstatus");
                                   String clientname = object1.getString("clientname");
                                   String description = object1.getString("description");
                                   String clientid = object1.getString("clientid");
                               String defaults = object1.getString("defaults");

                               List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, i, description, clientid,defaults);
                                   list_tracks.add(track);

                           }
                       }
                   }
               }

           }else if(_tabname.equals("mileage")){
               if(billed_type.equals("Unbilled")){
                   for(int i =0;i<jsonArrays.length();i++) {
                       JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                       if (object1.getString("propertytype").equals("mileage")) {

                           if(object1.getString("status").equals("unbilled")) {

                                   String propertyid = object1.getString("propertyid");
                                   String propertytype = object1.getString("propertytype");
                                   String propertyname = object1.getString("propertyname");
                                   String amount = object1.getString("amount");
                                   String unit = object1.getString("unit");
                                   String date = object1.getString("date");
                                   String unitvalue = object1.getString("unitvalue");
                                   String status = object1.getString("status");
                                   String timer = object1.getString("timer");
                                   String timerstatus = object1.getString("timerstatus");
                                   String clientname = object1.getString("clientname");
                                   String description = object1.getString("description");
                                   String clientid = object1.getString("clientid");
                               String defaults = object1.getString("defaults");

                               List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, i, description, clientid,defaults);
                                   list_tracks.add(track);

                           }
                       }
                   }
               }else{
                   for(int i =0;i<jsonArrays.length();i++) {
                       JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                       if (object1.getString("propertytype").equals("mileage")) {

                           if(object1.getString("status").equals("billed")) {

                                   String propertyid = object1.getString("propertyid");
                                   String propertytype = object1.getString("propertytype");
                                   String propertyname = object1.getString("propertyname");
                                   String amount = object1.getString("amount");
                                   String unit = object1.getString("unit");
                                   String date = object1.getString("date");
                                   String unitvalue = object1.getString("unitvalue");
                                   String status = object1.getString("status");
                                   String timer = object1.getString("timer");
                                   String timerstatus = object1.getString("timerstatus");
                                   String clientname = object1.getString("clientname");
                                   String description = object1.getString("description");
                                   String clientid = object1.getString("clientid");
                               String defaults = object1.getString("defaults");

                               List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, i, description, clientid,defaults);
                                   list_tracks.add(track);

                           }
                       }
                   }
               }

           }

            // A new adapter is created on every pass and is given jsonArrays so that row clicks
            // can reach each entry's full JSON by its stored index.
            recycleviewAdapter=new RecycleviewAdapter(Time_track.this,list_tracks,jsonArrays);
            recyclerview.setAdapter(recycleviewAdapter);

            // The empty view follows the filtered result, so a tab with no matching entries shows
            // nodata even when the download succeeded.
            if (list_tracks.isEmpty()){
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.GONE);
            }

            // A new layout manager is also set on every pass, which scrolls the list back to its
            // start.
            LinearLayoutManager mlayoutManager = new LinearLayoutManager(Time_track.this);
            recyclerview.setLayoutManager(mlayoutManager);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same filtering as set_tab, with one more condition: the entry's clientid must equal clintid
     * exactly as a string. It reads the _tabname field directly and is called only after a client
     * is picked. Any later tab or billing change goes through set_tab, which shows all clients
     * again.
     */
    private void set_tab_clientId(){

        try {
            list_tracks.clear();
            if(_tabname.equals("task")){
                if(billed_type.equals("Unbilled")){
                    for(int i =0;i<jsonArrays.length();i++) {
                        JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                        if (object1.getString("propertytype").equals("task")) {

                            if(object1.getString("status").equals("unbilled")) {

                                // Compares strings, so an id sent as a number in one place and as
                                // text in another still matches only if both render the same
                                // characters.
                                if(object1.getString("clientid").equals(clintid)){

                                    String propertyid = object1.getString("propertyid");
                                    String propertytype = object1.getString("propertytype");
                                    String propertyname = object1.getString("propertyname");
                                    String amount = object1.getString("amount");
                                    String unit = object1.getString("unit");
                                    String date = object1.getString("date");
                                    String unitvalue = object1.getString("unitvalue");
                                    String status = object1.getString("status");
                                    String timer = object1.getString("timer");
                                    String timerstatus = object1.getString("timerstatus");
                                    String clientname = object1.getString("clientname");
                                    String description = object1.getString("description");
                                    String clientid = object1.getString("clientid");
                                    String defaults = object1.getString("defaults");

                                    List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, i, description, clientid,defaults);
                                    list_tracks.add(track);
                                }

                            }
                        }
                    }
                }else{
                    for(int i =0;i<jsonArrays.length();i++) {
                        JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                        if (object1.getString("propertytype").equals("task")) {

                            if(object1.getString("status").equals("billed")) {

                                if(object1.getString("clientid").equals(clintid)) {

                                    String propertyid = object1.getString("propertyid");
                                    String propertytype = object1.getString("propertytype");
                                    String propertyname = object1.getString("propertyname");
                                    String amount = object1.getString("amount");
                                    String unit = object1.getString("unit");
                                    String date = object1.getString("date");
                                    String unitvalue = object1.getString("unitvalue");
                                    String status = object1.getString("status");
                                    String timer = object1.getString("timer");
                                    String timerstatus = object1.getString("timerstatus");
                                    String clientname = object1.getString("clientname");
                                    String description = object1.getString("description");
                                    String clientid = object1.getString("clientid");
                                    String defaults = object1.getString("defaults");

                                    List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, i, description, clientid,defaults);
                                    list_tracks.add(track);
                                }
                            }
                        }
                    }
                }

            }else if(_tabname.equals("expense")){
                if(billed_type.equals("Unbilled")){
                    for(int i =0;i<jsonArrays.length();i++) {
                        JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                        if (object1.getString("propertytype").equals("expense")) {

                            if(object1.getString("status").equals("unbilled")) {

                                if(object1.getString("clientid").equals(clintid)) {

                                    String propertyid = object1.getString("propertyid");
                                    String propertytype = object1.getString("propertytype");
                                    String propertyname = object1.getString("propertyname");
                                    String amount = object1.getString("amount");
                                    String unit = object1.getString("unit");
                                    String date = object1.getString("date");
                                    String unitvalue = object1.getString("unitvalue");
                                    String status = object1.getString("status");
                                    String timer = object1.getString("timer");
                                    String timerstatus = object1.getString("timerstatus");
                                    String clientname = object1.getString("clientname");
                                    String description = object1.getString("description");
                                    String clientid = object1.getString("clientid");
                                    String defaults = object1.getString("defaults");

                                    List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, i, description, clientid,defaults);
                                    list_tracks.add(track);
                                }
                            }
                        }
                    }
                }else{
                    for(int i =0;i<jsonArrays.length();i++) {
                        JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                        if (object1.getString("propertytype").equals("expense")) {

                            if(object1.getString("status").equals("billed")) {

                                if(object1.getString("clientid").equals(clintid)) {

                                    String propertyid = object1.getString("propertyid");
                                    String propertytype = object1.getString("propertytype");
                                    String propertyname = object1.getString("propertyname");
                                    String amount = object1.getString("amount");
                                    String unit = object1.getString("unit");
                                    String date = object1.getString("date");
                                    String unitvalue = object1.getString("unitvalue");
                                    String status = object1.getString("status");
                                    String timer = object1.getString("timer");
                                    String timerstatus = object1.getString("timerstatus");
                                    String clientname = object1.getString("clientname");
                                    String description = object1.getString("description");
                                    String clientid = object1.getString("clientid");
                                    String defaults = object1.getString("defaults");

                                    List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, i, description, clientid,defaults);
                                    list_tracks.add(track);
                                }
                            }
                        }
                    }
                }

            }else if(_tabname.equals("mileage")){
                if(billed_type.equals("Unbilled")){
                    for(int i =0;i<jsonArrays.length();i++) {
                        JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                        if (object1.getString("propertytype").equals("mileage")) {

                            if(object1.getString("status").equals("unbilled")) {

                                if(object1.getString("clientid").equals(clintid)) {

                                    String propertyid = object1.getString("propertyid");
                                    String propertytype = object1.getString("propertytype");
                                    String propertyname = object1.getString("propertyname");
                                    String amount = object1.getString("amount");
                                    String unit = object1.getString("unit");
                                    String date = object1.getString("date");
                                    String unitvalue = object1.getString("unitvalue");
                                    String status = object1.getString("status");
                                    String timer = object1.getString("timer");
                                    String timerstatus = object1.getString("timerstatus");
                                    String clientname = object1.getString("clientname");
                                    String description = object1.getString("description");
                                    String clientid = object1.getString("clientid");
                                    String defaults = object1.getString("defaults");

                                    List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, i, description, clientid,defaults);
                                    list_tracks.add(track);
                                }
                            }
                        }
                    }
                }else{
                    for(int i =0;i<jsonArrays.length();i++) {
                        JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                        if (object1.getString("propertytype").equals("mileage")) {

                            if(object1.getString("status").equals("billed")) {

                                if(object1.getString("clientid").equals(clintid)) {

                                    String propertyid = object1.getString("propertyid");
                                    String propertytype = object1.getString("propertytype");
                                    String propertyname = object1.getString("propertyname");
                                    String amount = object1.getString("amount");
                                    String unit = object1.getString("unit");
                                    String date = object1.getString("date");
                                    String unitvalue = object1.getString("unitvalue");
                                    String status = object1.getString("status");
                                    String timer = object1.getString("timer");
                                    String timerstatus = object1.getString("timerstatus");
                                    String clientname = object1.getString("clientname");
                                    String description = object1.getString("description");
                                    String clientid = object1.getString("clientid");
                                    String defaults = object1.getString("defaults");

                                    List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, i, description, clientid,defaults);
                                    list_tracks.add(track);
                                }
                            }
                        }
                    }
                }

            }

            recycleviewAdapter=new RecycleviewAdapter(Time_track.this,list_tracks,jsonArrays);
            recyclerview.setAdapter(recycleviewAdapter);

            if (list_tracks.isEmpty()){
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.GONE);
            }

            LinearLayoutManager mlayoutManager = new LinearLayoutManager(Time_track.this);
            recyclerview.setLayoutManager(mlayoutManager);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the Customer_list result requested with code 3. Results that are cancelled or have
     * any other code leave the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // The picked customer arrives as a JSON string under "selectcustomer". If it
                // cannot be parsed or has no clientid, the exception is printed and the current
                // list stays.
                String det = data.getStringExtra("selectcustomer");

                try {
                    JSONObject comp=new JSONObject(det);
                    clintid=comp.getString("clientid");
                    set_tab_clientId();

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                }
            }
        }

    /**
     * Binds List_Track rows to the recyclu_adapter layout. It keeps references to the activity's
     * row list and cached array rather than copies, which lets timeupdate and the click handlers
     * change rows in place.
     */
    private  class RecycleviewAdapter extends RecyclerView.Adapter<RecycleviewAdapter.ViewHolder> {

        private List<List_Track> list_tracks;
        Context context;
        private JSONArray jsonArrays;
        /**
         * All three references are stored as given. The same list object is passed on to every
         * view holder created.
         */
        public RecycleviewAdapter(Context context,List<List_Track> list_tracks,JSONArray jsonArrays){
            this.context=context;
            this.list_tracks=list_tracks;
            this.jsonArrays=jsonArrays;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemview= LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclu_adapter,parent,false);
                ViewHolder viewHolder=new ViewHolder(itemview,context,list_tracks);
            return viewHolder;
        }

        /**
         * Fills the labels and values by propertytype: a task shows hours from its timer, mileage
         * shows unitvalue with unit, and an expense shows amount. An entry of any other type
         * leaves the holder's previous text unchanged.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            final List_Track track=list_tracks.get(position);
            if(track.getPropertytype().equals("task")){

                holder.tx_task.setText("Task : ");
                holder.tx_client.setText("Client : ");
                holder.tx_date.setText("Date : ");
                holder.tx_hour.setText("Hours : ");


                // Only the part of the date before the first space is shown. The timer must
                // contain at least one colon, and "02:30:15" is shown as "02:30".
                String[] date =track.getDate().split(" ");
                String[] timer =track.getTimer().split(":");
               String _timer =timer[0]+":"+timer[1];

                holder.ed_task.setText(track.getPropertyname());
                holder.ed_client.setText(track.getClientname());
                holder.ed_date.setText(date[0]);
                holder.ed_hour.setText(_timer);

                // Only "stopped" shows "Start Timer"; every other status, including "started",
                // shows "Stop".
                if(track.getTimerstatus().equals("stopped")){
                    holder.start_btn.setText("Start Timer");
                }else{
                    holder.start_btn.setText("Stop");
                }

            }else if(track.getPropertytype().equals("mileage")){

                holder.tx_task.setText("Trip : ");
                holder.tx_client.setText("Client : ");
                holder.tx_date.setText("Date : ");
                holder.tx_hour.setText("Mileage : ");

                String[] date =track.getDate().split(" ");

                holder.ed_task.setText(track.getPropertyname());
                holder.ed_client.setText(track.getClientname());
                holder.ed_date.setText(date[0]);
                holder.ed_hour.setText(track.getUnitvalue()+" "+track.getUnit());
                // The timer button applies only to tasks and is hidden for mileage and expense
                // rows.
                holder.start_btn.setVisibility(View.GONE);

            }else if(track.getPropertytype().equals("expense")){
                holder.tx_task.setText("Expense : ");
                holder.tx_client.setText("Client : ");
                holder.tx_date.setText("Date : ");
                holder.tx_hour.setText("Amount : ");

                String[] date =track.getDate().split(" ");

                holder.ed_task.setText(track.getPropertyname());
                holder.ed_client.setText(track.getClientname());
                holder.ed_date.setText(date[0]);
                holder.ed_hour.setText(track.getAmount());
                holder.start_btn.setVisibility(View.GONE);

            }

        }

        @Override
        public int getItemCount() {
            return list_tracks.size();
        }

        /**
         * Handles taps and long presses for one row. Each handler looks up its List_Track through
         * getAdapterPosition at event time, so it acts on the row currently bound to this holder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{

            List<List_Track> list_tracks = new ArrayList<List_Track>();
            Context ctx;
            TextView tx_task,ed_task,tx_client,ed_client,tx_date,ed_date,tx_hour,ed_hour;
            Button start_btn;
            LinearLayout lis;

            public ViewHolder(View itemView,Context context,List<List_Track> list_tracks) {
                super(itemView);
                    ctx=context;
                this.list_tracks=list_tracks;
                tx_task =(TextView) itemView.findViewById(R.id.tx_task);
                ed_task =(TextView) itemView.findViewById(R.id.ed_task);
                tx_client =(TextView) itemView.findViewById(R.id.tx_client);
                ed_client =(TextView) itemView.findViewById(R.id.ed_client);
                tx_date =(TextView) itemView.findViewById(R.id.tx_date);
                ed_date =(TextView) itemView.findViewById(R.id.ed_date);
                tx_hour =(TextView) itemView.findViewById(R.id.tx_hour);
                ed_hour =(TextView) itemView.findViewById(R.id.ed_hour);
                start_btn =(Button) itemView.findViewById(R.id.start_btn);
                lis =(LinearLayout) itemView.findViewById(R.id.lis);
                // Every holder's button gets the id 3001, and onClick compares against that same
                // number to tell a button tap from a tap on the row container.
                int da=3001;
                start_btn.setId(da);
                lis.setOnClickListener(this);
                start_btn.setOnClickListener(this);
                lis.setOnLongClickListener(this);
            }

            /**
             * A button tap toggles the task timer; any other tap opens the row in Add_Time_track
             * for editing.
             */
            @Override
            public void onClick(View view) {
                int position=getAdapterPosition();
                List_Track listTrack=list_tracks.get(position);
                // posi is the entry's index in jsonArrays, set when set_tab built the row, and is
                // used to fetch the full JSON for the editor.
                int posi=listTrack.getPossion();

                if(view.getId()==3001){
                    outputs=new JSONObject();
                    try {
                        outputs.put("propertyid",listTrack.getPropertyid());
                        outputs.put("venid",vendorid);
                        outputs.put("operation","");
                        outputs.put("propertytype",listTrack.getPropertytype());
                        // "started" becomes "stopped" and any other value becomes "started". The
                        // row is changed and redrawn before starttimer posts, so the button label
                        // changes at once.
                        if(listTrack.getTimerstatus().equals("started")){
                            outputs.put("timerstatus","stopped");
                            listTrack.setTimerstatus("stopped");
                        }else{
                            outputs.put("timerstatus","started");
                            listTrack.setTimerstatus("started");
                        }
                        recycleviewAdapter.notifyDataSetChanged();
                        new starttimer().execute("");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Passes the row's type as the tab and the unfiltered JSON of the cached entry
                    // as "data". A JSONException from get is printed and no screen is opened.
                    try {
                        Intent main = new Intent(ctx, Add_Time_track.class);
                        main.putExtra("_tabname",listTrack.getPropertytype());
                        main.putExtra("data",jsonArrays.get(posi).toString());
                        ctx.startActivity(main);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * Opens a six-option action menu for the row. It always returns true so the long press
             * is consumed and no tap follows.
             */
            @Override
            public boolean onLongClick(View view) {
                int position=getAdapterPosition();
                final List_Track listTrack=list_tracks.get(position);
                final int posi=listTrack.getPossion();

                // Row dates must have the form MM/dd/yyyy hh:mm:ss a. If parsing fails, no menu is
                // shown. The date is converted to yyyy-MM-dd for the billing updates below.
                DateFormat sdf11 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                final DateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                DecimalFormat df = new DecimalFormat("0.00");
                Date date = null;
                try {
                    date = sdf11.parse(listTrack.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    return true;
                }
                final String dat =sdf1.format(date);

                // The menu index maps to the options in this order: 0 to 2 convert the row into a
                // new document, 3 and 4 set the billing status, and 5 deletes the entry.
                final String[] defaults = {"Convert to Invoice ", "Convert to Bill","Convert to Estimate", "Mark as Billed", "Mark as Unbilled", "Delete"};

                AlertDialog.Builder  alertDialog = new AlertDialog.Builder(ctx);
                alertDialog.setTitle("Invoice Default Tab");
                alertDialog.setItems(defaults, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {



                        // Options 0 to 2 only open another screen; nothing is sent to the server
                        // here.
                        if(i==0){
                                criteLine_item_type(i);
                            }else if(i==1){
                                criteLine_item_type(i);
                            }else if(i==2){
                                criteLine_item_type(i);
                            }else if(i==3){
                               try {
                                   // The cached entry itself is taken from jsonArrays and edited
                                   // with operation, status and the reformatted date, then posted
                                   // in full. A successful save reloads the list, where the row
                                   // moves to the other billing filter.
                                   updates=(JSONObject) jsonArrays.get(posi);
                                    updates.put("operation","update");
                                    updates.put("status","billed");
                                    updates.put("date",dat);
                                    EMPLOYEE_SERVICE_URI4= URL+"/invoice/savetrack";
                                    new updatetrack().execute("");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }else if(i==4){
                               try {
                                   updates=(JSONObject) jsonArrays.get(posi);
                                   updates.put("operation","update");
                                   updates.put("status","unbilled");
                                   updates.put("date",dat);
                                   EMPLOYEE_SERVICE_URI4= URL+"/invoice/savetrack";
                                   new updatetrack().execute("");
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }

                            }else if(i==5){
                               // A delete sends only venid and propertyid, and the endpoint is
                               // switched to deletetrack. The billing options set it back to
                               // savetrack before their own runs.
                               try {
                                   updates=new JSONObject();
                                   updates.put("venid",vendorid);
                                   updates.put("propertyid",listTrack.getPropertyid());
                                   EMPLOYEE_SERVICE_URI4= URL+"/invoice/deletetrack";
                                   new updatetrack().execute("");
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }

                            }

                    }
                });
                alertDialog.show();

                return true;
            }

            /**
             * Builds a one-line item from the row and opens Add_Invoice_web, Add_Bills or
             * Add_Estimates for option 0, 1 or 2. Every target receives the same extras: the line
             * item JSON, description, total, a quantity-times-price string, date, client name,
             * propertyid and client id.
             */
            private void criteLine_item_type(final int i){

                try {
                    int position=getAdapterPosition();
                    List_Track listTrack=list_tracks.get(position);

                    JSONObject line_item=new JSONObject();
                    JSONArray jsonArray=new JSONArray();

                    DateFormat sdf11 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                    DateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                    DecimalFormat df = new DecimalFormat("0.00");
                    String dat ="";
                    // Parsed again with the same pattern onLongClick already checked, so this
                    // rarely fails here. A ParseException is still caught below.
                    Date date = sdf11.parse(listTrack.getDate());

                        dat=sdf1.format(date);

                    if (listTrack.getPropertytype().equals("task")) {

                        // amount must be a whole number. For amount "40" and timer "02:30:15":
                        // hour is 2, mmi is 30, hhmin is 0.5, and the total is 2*40 + 0.5*40 =
                        // 100.0, formatted as "100.00". The quantity string joins hour and minute
                        // with a dot, giving "2.30".
                        String amountss=listTrack.getAmount();
                        int amo=Integer.parseInt(amountss);

                        String[] time =listTrack.getTimer().split(":");

                        int hour=Integer.parseInt(time[0]);
                        int mmi=Integer.parseInt(time[1]);

                        Double hhmin=(double)mmi/(double) 60;

                       String tti=String.valueOf(hour)+"."+String.valueOf(mmi);

                        Double total=((hour*amo)+(hhmin*amo));
                        String amounttotal=df.format(total);

                        // pricing_items is always the empty array created above.
                        line_item.put("line_item_type", listTrack.getPropertytype());
                        line_item.put("line_item_description",listTrack.getDescription());
                        line_item.put("line_item_quantity",tti);
                        line_item.put("line_item_unit_price", amo);
                        line_item.put("pricing_items",jsonArray);
                      if (i == 0) {

                            Intent main = new Intent(ctx, Add_Invoice_web.class);
                          main.putExtra("case", "All");
                            main.putExtra("pricing_items",line_item.toString());
                            main.putExtra("name_description",  listTrack.getDescription());
                            main.putExtra("amount", amounttotal);
                            main.putExtra("calcu", tti+" * "+amo);
                            main.putExtra("date",dat);
                            main.putExtra("clientname", listTrack.getClientname());
                            main.putExtra("propertyid", listTrack.getPropertyid());
                            main.putExtra("clientId",listTrack.getClientid());
                            ctx.startActivity(main);

                        }else if (i == 1) {

                           Intent main = new Intent(ctx, Add_Bills.class);
                          main.putExtra("case", "All");
                            main.putExtra("pricing_items",line_item.toString());
                            main.putExtra("name_description",  listTrack.getDescription());
                            main.putExtra("amount", amounttotal);
                            main.putExtra("calcu", tti+" * "+amo);
                            main.putExtra("date",dat);
                            main.putExtra("clientname", listTrack.getClientname());
                            main.putExtra("propertyid", listTrack.getPropertyid());
                            main.putExtra("clientId",listTrack.getClientid());
                            ctx.startActivity(main);

                        }else if (i == 2) {
                            Intent main = new Intent(ctx, Add_Estimates.class);
                            main.putExtra("case", "All");
                            main.putExtra("pricing_items",line_item.toString());
                            main.putExtra("name_description",  listTrack.getDescription());
                            main.putExtra("amount", amounttotal);
                            main.putExtra("calcu", tti+" * "+amo);
                            main.putExtra("date",dat);
                            main.putExtra("clientname", listTrack.getClientname());
                            main.putExtra("propertyid", listTrack.getPropertyid());
                            main.putExtra("clientId",listTrack.getClientid());
                            ctx.startActivity(main);

                        }

                    } else if (listTrack.getPropertytype().equals("mileage")) {

                        // Both amount and unitvalue must parse as whole numbers. For amount "3"
                        // and unitvalue "120", the total is 360, formatted as "360.00".
                        String amount=listTrack.getAmount();
                        int amo=Integer.parseInt(amount);

                        int unitve=Integer.parseInt(listTrack.getUnitvalue());
                        int total=amo * unitve;
                        String amounttotal=df.format(total);

                        line_item.put("line_item_type", listTrack.getPropertytype());
                        line_item.put("line_item_description", listTrack.getDescription());
                        line_item.put("line_item_quantity", listTrack.getUnitvalue());
                        line_item.put("line_item_unit_price", amount);
                        line_item.put("pricing_items",jsonArray);
                        if (i == 0) {

                            Intent main = new Intent(ctx, Add_Invoice_web.class);
                          main.putExtra("case", "All");
                            main.putExtra("pricing_items",line_item.toString());
                            main.putExtra("name_description",  listTrack.getDescription());
                            main.putExtra("amount", amounttotal);
                            main.putExtra("calcu", listTrack.getUnitvalue()+" * "+amount);
                            main.putExtra("date",dat);
                            main.putExtra("clientname", listTrack.getClientname());
                            main.putExtra("propertyid", listTrack.getPropertyid());
                            main.putExtra("clientId",listTrack.getClientid());
                            ctx.startActivity(main);

                        }  else if (i == 1) {

                           Intent main = new Intent(ctx, Add_Bills.class);
                          main.putExtra("case", "All");
                            main.putExtra("pricing_items",line_item.toString());
                            main.putExtra("name_description",  listTrack.getDescription());
                            main.putExtra("amount", amounttotal);
                            main.putExtra("calcu", listTrack.getUnitvalue()+" * "+amount);
                            main.putExtra("date",dat);
                            main.putExtra("clientname", listTrack.getClientname());
                            main.putExtra("propertyid", listTrack.getPropertyid());
                            main.putExtra("clientId",listTrack.getClientid());
                            ctx.startActivity(main);

                        }else if (i == 2) {

                            Intent main = new Intent(ctx, Add_Estimates.class);
                          main.putExtra("case", "All");
                            main.putExtra("pricing_items",line_item.toString());
                            main.putExtra("name_description",  listTrack.getDescription());
                            main.putExtra("amount", amounttotal);
                            main.putExtra("calcu", listTrack.getUnitvalue()+" * "+amount);
                            main.putExtra("date",dat);
                            main.putExtra("clientname", listTrack.getClientname());
                            main.putExtra("propertyid", listTrack.getPropertyid());
                            main.putExtra("clientId",listTrack.getClientid());
                            ctx.startActivity(main);

                        }

                    }else if (listTrack.getPropertytype().equals("expense")) {

                        // An expense is used as a single unit at its amount, which is passed
                        // unchanged and not parsed, so a decimal amount works here.
                        String amount=listTrack.getAmount();

                        line_item.put("line_item_type", listTrack.getPropertytype());
                        line_item.put("line_item_description",listTrack.getDescription());
                        line_item.put("line_item_quantity", "1");
                        line_item.put("line_item_unit_price", amount);
                        line_item.put("pricing_items",jsonArray);
                        if (i == 0) {

                            Intent main = new Intent(ctx, Add_Invoice_web.class);
                          main.putExtra("case", "All");
                            main.putExtra("pricing_items",line_item.toString());
                            main.putExtra("name_description",  listTrack.getDescription());
                            main.putExtra("amount", amount);
                            main.putExtra("calcu", "1 * "+amount);
                            main.putExtra("date",dat);
                            main.putExtra("clientname", listTrack.getClientname());
                            main.putExtra("propertyid", listTrack.getPropertyid());
                            main.putExtra("clientId",listTrack.getClientid());
                            ctx.startActivity(main);

                        } else if (i == 1) {

                            Intent main = new Intent(ctx, Add_Bills.class);
                          main.putExtra("case", "All");
                            main.putExtra("pricing_items",line_item.toString());
                            main.putExtra("name_description",  listTrack.getDescription());
                            main.putExtra("amount", amount);
                            main.putExtra("calcu", "1 * "+amount);
                            main.putExtra("date",dat);
                            main.putExtra("clientname", listTrack.getClientname());
                            main.putExtra("propertyid", listTrack.getPropertyid());
                            main.putExtra("clientId",listTrack.getClientid());
                            ctx.startActivity(main);

                        }else if (i == 2) {

                            Intent main = new Intent(ctx, Add_Estimates.class);
                          main.putExtra("case", "All");
                            main.putExtra("pricing_items",line_item.toString());
                            main.putExtra("name_description",  listTrack.getDescription());
                            main.putExtra("amount", amount);
                            main.putExtra("calcu", "1 * "+amount);
                            main.putExtra("date",dat);
                            main.putExtra("clientname", listTrack.getClientname());
                            main.putExtra("propertyid", listTrack.getPropertyid());
                            main.putExtra("clientId",listTrack.getClientid());
                            ctx.startActivity(main);

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }


        }
    }

    /**
     * Records a screen view under the fixed name each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable on the handler, which ends the
     * self-reposting minute loop. A Gettimer task that has already started still runs to
     * completion.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);
    }



}
