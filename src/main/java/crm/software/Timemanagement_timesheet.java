/*
 * Shows the signed-in vendor's timesheet task entries as a list, loaded from the server and
 * filtered by billing status or by member. On creation, ImageDownload fetches the settings and the
 * track list into jsonArrays, and set_tab turns the matching entries into List_Track rows for
 * RecycleviewAdapter. The filter dialog reruns set_tab or set_tab_clientId over that same array. A
 * handler polls the timer endpoint once a minute through Gettimer, and timeupdate copies each
 * timer value onto the row with the same propertyid. Row taps open the editor, the timer button
 * toggles a timer through starttimer, and a long press sends billing changes or deletions through
 * updatetrack, which reloads the list on success.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Timemanagement_timesheet extends FragmentActivity {
    private static final String TAG =  Timemanagement_timesheet.class.getSimpleName();
    private Tracker mTracker;
    private String name = "Timemanagement_timesheet Screen";
    /**
     * Theme name read from the session's colorfeatures JSON; backgroungcolor recognises only blue,
     * orange, green and teal, and any other value leaves the layout's own backgrounds in place.
     */
    String colorfeatures;
    String  key,token,vendorid,active;
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI =URL+"/invoice/gettrack";
    private String EMPLOYEE_SERVICE_URI1 =URL+"/invoice/getsetting";
    private String EMPLOYEE_SERVICE_URI2 =URL+"/invoice/gettimer";
    /**
     * Timer toggles post the outputs object to this address.
     */
    private String EMPLOYEE_SERVICE_URI3 =URL+"/invoice/savetrack";
    /**
     * The long-press handler sets this to savetrack or deletetrack just before each updatetrack,
     * so it holds whichever endpoint the last chosen action needed.
     */
    private String EMPLOYEE_SERVICE_URI4 =URL+"/invoice/savetrack";



    UserSessionManager session;
    RecycleviewAdapter recycleviewAdapter;
    RecyclerView recyclerview;
    /**
     * Parallel lists aligned by index, so clientNames.get(k) names the member in memberIds.get(k);
     * the filter dialog relies on that alignment when it maps a chosen position back to a member
     * id.
     */
    ArrayList<String> clientNames, memberIds;
    RelativeLayout  remileage, reexpenses, retime,nodata;
    /**
     * Whole parsed gettrack response, kept in a static field; only its first element's tracklist
     * is used on this screen.
     */
    public static JSONArray jsonArray;
    /**
     * Raw getsetting response text, stored in a static field before the track list is requested.
     */
    public static String settings_Data = "";
    RelativeLayout cust, rel, backcolor;
    TextView  mileage, expenses, time,titles;
    /**
     * clintid holds the member id chosen in the filter dialog; status is written by the
     * updatetrack and starttimer background threads and read in their onPostExecute; statuss plays
     * the same role for Gettimer.
     */
    String clintid ="",status = "",statuss = "";
    /**
     * Latest timer list from the poll; when the server answers with a status object instead, the
     * previous list stays here.
     */
    JSONArray jsonArray_time;
    /**
     * The tracklist entries; every List_Track keeps its index into this array as possion, so taps
     * and long presses can reach the raw entry.
     */
    JSONArray jsonArrays;
    /**
     * Request bodies filled by the row click handlers just before starttimer (outputs) or
     * updatetrack (updates) runs; each task reads its body from the field.
     */
    JSONObject outputs,updates;
    /**
     * One list instance that is cleared and refilled rather than replaced, and handed to each new
     * adapter, so timeupdate's changes to its tracks appear after notifyDataSetChanged.
     */
    List<List_Track> list_tracks = new ArrayList<>();
    /**
     * Current billing filter, either "Unbilled" or "Billed"; the screen starts on unbilled
     * entries.
     */
    String billed_type = "Unbilled";
    /**
     * Kept as a field so onDestroy can remove the pending poll that onCreate schedules.
     */
    private final Handler timerHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timemanagement_timesheet);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        key = user.get("key");
        token = user.get("token");
        vendorid = user.get("id");
        String colorfea = user.get("colorfeatures");
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        // A missing TimeManagement key or any failure while reading the JSON falls back to blue,
        // so backgroungcolor always receives a name.
        try {
            JSONObject jscolorfea = new JSONObject(colorfea);
            if (jscolorfea.has("TimeManagement")) {
                colorfeatures = jscolorfea.getString("TimeManagement");
            } else {
                colorfeatures = "blue";
            }
        } catch (Exception e) {
            e.printStackTrace();
            colorfeatures = "blue";
        }
        titles = (TextView) findViewById(R.id.titles);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        // The title shows the active filter before any data arrives.
        titles.setText(billed_type);
        // Loading runs in the background; the list is first filled when that task's onPostExecute
        // calls set_tab.
        new ImageDownload().execute("");
        backgroungcolor();

        final android.os.Handler handler = timerHandler;
        // The first poll runs 60 seconds after creation, and each run posts itself again, so
        // polling repeats every minute until onDestroy removes the callbacks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Gettimer().execute("");
                handler.postDelayed(this, 60000);
            }
        }, 60000);
    }

    /**
     * The same colour name drives two separate lookups, one for the header layout and one for the
     * body background.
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
     * CLEAR_TOP drops any activities above an existing MainActivity in the task, and finish
     * removes this screen as well.
     */
    public void Back(View v) {
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Opens the editor with an empty data extra, whereas a row tap passes that row's raw JSON
     * entry.
     */
    public void addbutton(View view) {
        Intent main = new Intent(this, Add_Timesheet.class);
        main.putExtra("data","");
        startActivity(main);
    }

    /**
     * After the default back handling, navigates to MainActivity in the same way as Back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Builds a single-choice dialog with two fixed billing entries followed by one entry per
     * distinct member name collected by the last set_tab run.
     */
    public void filter(View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Timemanagement_timesheet.this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.listvi, null);
        alertDialog.setView(convertView);

        ArrayList<String> filterItems = new ArrayList<>();
        filterItems.add("Unbilled");
        filterItems.add("Billed");
        // The names come only from rows of the current billing type, because set_tab rebuilds
        // clientNames for that type alone.
        for (int i = 0; i< clientNames.size();i++){
            filterItems.add(clientNames.get(i));
        }
        ListView filterList = (ListView) convertView.findViewById(R.id.listview);
        ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, filterItems);
        filterList.setAdapter(titleAdapter1);
        filterList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        final AlertDialog dlg = alertDialog.show();
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a billing type updates the title and reruns set_tab, which also
                // rebuilds the member list for the new type.
                if(position == 0){
                    dlg.dismiss();
                    billed_type ="Unbilled";
                    titles.setText(billed_type);
                    set_tab();
                }else if(position == 1){
                    dlg.dismiss();
                    billed_type ="Billed";
                    titles.setText(billed_type);
                    set_tab();
                }else {
                    dlg.dismiss();
                    clintid = memberIds.get(position - 2);
                    set_tab_clientId();
                }
            }
        });
    }

    /**
     * Runs on the main thread from Gettimer.onPostExecute and compares every timer entry with
     * every row, matching on propertyid.
     */
    private void timeupdate() {
        // nothing to update before a timer list and the adapter exist
        if (jsonArray_time == null || recycleviewAdapter == null) {
            return;
        }
        try {
            for (int i = 0; i < jsonArray_time.length(); i++) {
                // Each entry needs propertyid, timer and timerstatus; a missing key throws and
                // ends the loop, so rows already updated keep their values but
                // notifyDataSetChanged is not reached.
                JSONObject object = new JSONObject(jsonArray_time.getString(i));
                for (int ia = 0; ia < list_tracks.size(); ia++) {
                    List_Track track = list_tracks.get(ia);
                    if (track.getPropertyid().equals(object.getString("propertyid"))) {
                        track.setTimer(object.getString("timer"));
                        track.setTimerstatus(object.getString("timerstatus"));
                    }
                }
            }
            recycleviewAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the rows, and the de-duplicated member list for the filter dialog, from jsonArrays
     * for the current billed_type.
     */
    private void set_tab() {
        try {
            // The shared list is cleared in place because adapters hold a reference to this same
            // instance.
            list_tracks.clear();
            clientNames = new ArrayList<>();
            memberIds = new ArrayList<>();
            // Keeps only entries whose propertytype is "task" and whose status is exactly the
            // lowercase "unbilled".
            if (billed_type.equals("Unbilled")) {
                for (int i = 0; i < jsonArrays.length(); i++) {
                    // Each entry is copied through its string form, so the row reads a copy; the
                    // raw element in jsonArrays is what later taps reach through possion.
                    JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                    if (object1.getString("propertytype").equals("task") && object1.getString("status").equals("unbilled")) {
                        clientNames.add(object1.getString("clientname"));
                        memberIds.add(object1.getString("memberid"));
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
                        // The index into jsonArrays, not into list_tracks, so a row can find its
                        // raw entry after filtering has skipped other entries.
                        int possion = i;
                        List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, possion,description,clientid,defaults);
                        list_tracks.add(track);
                    }
                }
            } else {
                // Same construction as the unbilled branch, but it keeps entries whose status is
                // "billed".
                for (int i = 0; i < jsonArrays.length(); i++) {
                    JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                    if (object1.getString("propertytype").equals("task") && object1.getString("status").equals("billed")) {
                        clientNames.add(object1.getString("clientname"));
                        memberIds.add(object1.getString("memberid"));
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
                        int possion = i;
                        List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, possion,description,clientid,defaults);
                        list_tracks.add(track);
                    }
                }
            }
            // Keeps the first name seen for each member id in order; for memberIds 7, 9, 7 the
            // result is 7, 9, with the names aligned to match.
            HashSet<String> hashSet = new HashSet<String>();
            ArrayList<String> uniqueNames = new ArrayList<>();
            ArrayList<String> uniqueIds = new ArrayList<>();
            for (int k = 0; k < memberIds.size(); k++) {
                if (hashSet.add(memberIds.get(k))) {
                    uniqueIds.add(memberIds.get(k));
                    uniqueNames.add(clientNames.get(k));
                }
            }
            clientNames = uniqueNames;
            memberIds = uniqueIds;
            // A new adapter is created on each rebuild, so earlier view holders are discarded.
            recycleviewAdapter = new RecycleviewAdapter(this, list_tracks, jsonArrays);
            recyclerview.setAdapter(recycleviewAdapter);
            // The empty-state view follows the filtered row count.
            if(list_tracks.isEmpty()){
                nodata.setVisibility(View.VISIBLE);
            }else{
                nodata.setVisibility(View.GONE);
            }
            LinearLayoutManager mlayoutManager = new LinearLayoutManager(this);
            recyclerview.setLayoutManager(mlayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same filtering as set_tab plus a match on memberid against clintid, and leaves
     * clientNames and memberIds untouched, so the filter dialog still offers every member.
     */
    private void set_tab_clientId() {
        try {
            list_tracks.clear();
            if (billed_type.equals("Unbilled")) {
                for (int i = 0; i < jsonArrays.length(); i++) {
                    JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                    if (object1.getString("propertytype").equals("task") && object1.getString("status").equals("unbilled") && object1.getString("memberid").equals(clintid)) {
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
                        int possion = i;
                        List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, possion,description,clientid,defaults);
                        list_tracks.add(track);
                    }
                }
            } else {
                for (int i = 0; i < jsonArrays.length(); i++) {
                    JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
                    if (object1.getString("propertytype").equals("task") && object1.getString("status").equals("billed") && object1.getString("memberid").equals(clintid)) {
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
                        int possion = i;
                        List_Track track = new List_Track(propertyid, propertytype, propertyname, amount, unit, date, unitvalue, status, timer, timerstatus, clientname, possion,description,clientid,defaults);
                        list_tracks.add(track);
                    }
                }
            }
            recycleviewAdapter = new RecycleviewAdapter(this, list_tracks, jsonArrays);
            recyclerview.setAdapter(recycleviewAdapter);
            if(list_tracks.isEmpty()){
                nodata.setVisibility(View.VISIBLE);
            }else{
                nodata.setVisibility(View.GONE);
            }
            LinearLayoutManager mlayoutManager = new LinearLayoutManager(this);
            recyclerview.setLayoutManager(mlayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a screen-view hit on every resume, including the return from the editor or the invoice
     * screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Cancels the scheduled poll so that no Gettimer starts after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sends the updates body to EMPLOYEE_SERVICE_URI4 behind a non-cancellable progress dialog and
     * reloads the list when the server reports success.
     */
    private class updatetrack extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Timemanagement_timesheet.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            try {
                String response = httpclass.httpclass(Timemanagement_timesheet.this,updates.toString(), token, key, EMPLOYEE_SERVICE_URI4);
                System.out.println(response);
                JSONObject obj = new JSONObject(response);
                // The status field is not reset here; if the request throws, strResponse is set
                // instead, and onPostExecute checks both values.
                status = obj.getString("status");
            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // A reply counts as a success only when no exception occurred and the server status is
            // "success".
            if(exceptionMessage == null && status.equals("success")){
                Toast.makeText(getApplicationContext()," Update Success",Toast.LENGTH_SHORT).show();
                // A full reload through ImageDownload refreshes jsonArrays and the rows, so the
                // changed billing state or the deletion appears in the list.
                new ImageDownload().execute("");
            }
        }
    }

    /**
     * Binds List_Track rows to recyclu_adapter views; it holds the activity's list and the raw
     * array, so click handlers can reach an entry through possion.
     */
    private class RecycleviewAdapter extends RecyclerView.Adapter<RecycleviewAdapter.ViewHolder> {
        private List<List_Track> list_tracks;
        private JSONArray jsonArrays;
        Context context;

        public RecycleviewAdapter(Context context, List<List_Track> list_tracks, JSONArray jsonArrays) {
            this.context = context;
            this.list_tracks = list_tracks;
            this.jsonArrays = jsonArrays;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclu_adapter, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemview, context, list_tracks);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            List_Track track = list_tracks.get(position);
            if(track.getPropertytype().equals("task")){
                holder.tx_task.setText("Project : ");
                holder.tx_client.setText("Member : ");
                holder.tx_date.setText("Date : ");
                holder.tx_hour.setText("Time : ");
                // Shows the text before the first space of the date, which is the date part of the
                // server's "MM/dd/yyyy hh:mm:ss a" value.
                String[] date = track.getDate().split(" ");
                // The timer text must contain at least one colon; only its first two fields, hours
                // and minutes, are shown.
                String[] timer = track.getTimer().split(":");
                String _timer = timer[0] + ":" + timer[1];

                holder.ed_task.setText(track.getPropertyname());
                holder.ed_client.setText(track.getClientname());
                holder.ed_date.setText(date[0]);
                holder.ed_hour.setText(_timer);
                // Any status other than "stopped" shows Stop, so the button offers to stop a
                // running timer.
                if(track.getTimerstatus().equals("stopped")){
                    holder.start_btn.setText("Start Timer");
                }else{
                    holder.start_btn.setText("Stop");
                }
            }
        }

        @Override
        public int getItemCount() {
            return list_tracks.size();
        }

        /**
         * Shares the adapter's list and listens for taps on the row and the timer button and for
         * long presses on the row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            List<List_Track> list_tracks = new ArrayList<>();
            TextView tx_task,ed_task,tx_client,ed_client,tx_date,ed_date,tx_hour,ed_hour;
            Button start_btn;
            LinearLayout lis;
            Context ctx;

            public ViewHolder(View itemView, Context context, List<List_Track> list_tracks) {
                super(itemView);
                ctx = context;
                this.list_tracks = list_tracks;
                tx_task = (TextView) itemView.findViewById(R.id.tx_task);
                ed_task = (TextView) itemView.findViewById(R.id.ed_task);
                tx_client = (TextView) itemView.findViewById(R.id.tx_client);
                ed_client = (TextView) itemView.findViewById(R.id.ed_client);
                tx_date = (TextView) itemView.findViewById(R.id.tx_date);
                ed_date = (TextView) itemView.findViewById(R.id.ed_date);
                tx_hour = (TextView) itemView.findViewById(R.id.tx_hour);
                ed_hour = (TextView) itemView.findViewById(R.id.ed_hour);
                start_btn = (Button) itemView.findViewById(R.id.start_btn);
                lis = (LinearLayout) itemView.findViewById(R.id.lis);
                // fixed id that tells the timer button apart from the row in onClick
                int buttonId = 3000 + 1;
                start_btn.setId(buttonId);
                lis.setOnClickListener(this);
                start_btn.setOnClickListener(this);
                lis.setOnLongClickListener(this);
            }

            /**
             * Looks up the row by adapter position, then uses its possion to reach the raw entry
             * in jsonArrays.
             */
            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                List_Track listTrack = list_tracks.get(position);
                int posi = listTrack.getPossion();
                // Timer button branch: the row's status flips locally, then starttimer posts
                // outputs with the new status.
                if (view.getId() == 3000 + 1) {
                    outputs = new JSONObject();
                    try {
                        outputs.put("propertyid", listTrack.getPropertyid());
                        outputs.put("venid", vendorid);
                        outputs.put("operation", "");
                        outputs.put("propertytype",listTrack.getPropertytype());
                        // "started" becomes "stopped"; any other value becomes "started".
                        if(listTrack.getTimerstatus().equals("started")){
                            outputs.put("timerstatus", "stopped");
                            listTrack.setTimerstatus("stopped");
                        }else{
                            outputs.put("timerstatus", "started");
                            listTrack.setTimerstatus("started");
                        }
                        // The row is redrawn with the new state before the request is sent, and
                        // starttimer does not change the list afterwards.
                        recycleviewAdapter.notifyDataSetChanged();
                        new starttimer().execute("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else{
                    try {
                            Intent main = new Intent(ctx, Add_Timesheet.class);
                            main.putExtra("data",jsonArrays.get(posi).toString());
                            ctx.startActivity(main);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * The row's date is turned from "MM/dd/yyyy hh:mm:ss a" into "yyyy-MM-dd" before the
             * dialog opens, so the billing updates send the short form.
             */
            @Override
            public boolean onLongClick(View view) {
                int position = getAdapterPosition();
                final List_Track listTrack = list_tracks.get(position);
                final int posi = listTrack.getPossion();

                DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                DecimalFormat df = new DecimalFormat("0.00");
                Date date = null;
                try {
                    date = inputFormat.parse(listTrack.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                final String dat = outputFormat.format(date);
                // The option index picks the branch below: 0 opens the invoice screen, 1 and 2 set
                // the billing status, 3 deletes.
                String[] defaults = {"Convert to Invoice ","Mark as Billed","Mark as Unbilled","Delete"};
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                alertDialog.setTitle("Invoice Default Tab");
                alertDialog.setItems(defaults, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            // Passing 0 makes criteLine_item_type open the invoice screen.
                            criteLine_item_type(i);
                        } else if(i == 1) {
                            try {
                                // The element returned from jsonArrays is the stored object, so
                                // these puts also change the cached entry until the reload
                                // replaces the array.
                                updates = (JSONObject) jsonArrays.get(posi);
                                updates.put("operation","update");
                                updates.put("status", "billed");
                                updates.put("date", dat);
                                EMPLOYEE_SERVICE_URI4 =URL+"/invoice/savetrack";
                                new updatetrack().execute("");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if(i == 2) {
                            try {
                                updates = (JSONObject) jsonArrays.get(posi);
                                updates.put("operation","update");
                                updates.put("status", "unbilled");
                                updates.put("date", dat);
                                EMPLOYEE_SERVICE_URI4 =URL+"/invoice/savetrack";
                                new updatetrack().execute("");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if(i == 3) {
                            try {
                                // Deletion sends only the vendor id and the property id, to the
                                // deletetrack endpoint.
                                updates = new JSONObject();
                                updates.put("venid", vendorid);
                                updates.put("propertyid", listTrack.getPropertyid());
                                EMPLOYEE_SERVICE_URI4 =URL+"/invoice/deletetrack";
                                new updatetrack().execute("");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                alertDialog.show();
                // Returning true consumes the long press so that the row's tap handler does not
                // also run.
                return true;
            }

            /**
             * Builds an invoice line from the row's timer and rate and opens the screen that i
             * selects; all three screens receive the same extras.
             */
            private void criteLine_item_type(int i) {
                try {
                    int position = getAdapterPosition();
                    List_Track listTrack = list_tracks.get(position);
                    JSONObject line_item = new JSONObject();
                    JSONArray jsonArray = new JSONArray();

                    DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                    DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    DecimalFormat df = new DecimalFormat("0.00");
                    Date date = inputFormat.parse(listTrack.getDate());
                    String dat = outputFormat.format(date);

                    if (listTrack.getPropertytype().equals("task")) {
                        double amo = Double.parseDouble(listTrack.getAmount());
                        String[] time = listTrack.getTimer().split(":");
                        int hour = Integer.parseInt(time[0]);
                        int mmi = Integer.parseInt(time[1]);
                        // Worked example: timer "02:30:00" and amount "40" give hour 2 and mmi 30,
                        // so hhmin is 0.5 and total is 2*40 + 0.5*40 = 100, formatted as "100.00".
                        Double hhmin = (double) mmi / 60;
                        // The quantity joins hour and minute with a dot, so 2 hours 30 minutes
                        // gives "2.30", while total uses the fraction 30/60.
                        String tti = String.valueOf(hour) + "." + String.valueOf(mmi);
                        Double total = (hour * amo) + (hhmin * amo);
                        String amounttotal = df.format(total);

                        line_item.put("line_item_type", listTrack.getPropertytype());
                        line_item.put("line_item_description", listTrack.getDescription());
                        line_item.put("line_item_quantity", tti);
                        line_item.put("line_item_unit_price", amo);
                        line_item.put("pricing_items", jsonArray);

                        // i chooses the target: 0 opens Add_Invoice_web, 1 opens Add_Bills and 2
                        // opens Add_Estimates.
                        if(i == 0){
                            Intent main = new Intent(ctx, Add_Invoice_web.class);
                            main.putExtra("case", "All");
                            main.putExtra("pricing_items", line_item.toString());
                            main.putExtra("name_description", listTrack.getDescription());
                            main.putExtra("amount", amounttotal);
                            main.putExtra("calcu", tti + " * " + amo);
                            main.putExtra("date", dat);
                            main.putExtra("clientname",listTrack.getClientname());
                            main.putExtra("propertyid",listTrack.getPropertyid());
                            main.putExtra("clientId",listTrack.getClientid());
                            ctx.startActivity(main);
                        }else if(i == 1){
                            Intent main = new Intent(ctx, Add_Bills.class);
                            main.putExtra("case", "All");
                            main.putExtra("pricing_items", line_item.toString());
                            main.putExtra("name_description", listTrack.getDescription());
                            main.putExtra("amount", amounttotal);
                            main.putExtra("calcu", tti + " * " + amo);
                            main.putExtra("date", dat);
                            main.putExtra("clientname",listTrack.getClientname());
                            main.putExtra("propertyid",listTrack.getPropertyid());
                            main.putExtra("clientId",listTrack.getClientid());
                            ctx.startActivity(main);
                        }else if(i == 2){
                            Intent main = new Intent(ctx, Add_Estimates.class);
                            main.putExtra("case", "All");
                            main.putExtra("pricing_items", line_item.toString());
                            main.putExtra("name_description", listTrack.getDescription());
                            main.putExtra("amount", amounttotal);
                            main.putExtra("calcu", tti + " * " + amo);
                            main.putExtra("date", dat);
                            main.putExtra("clientname",listTrack.getClientname());
                            main.putExtra("propertyid",listTrack.getPropertyid());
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
     * Posts the outputs body to EMPLOYEE_SERVICE_URI3 behind a non-cancellable progress dialog and
     * shows a toast on success.
     */
    private class starttimer extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Timemanagement_timesheet.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            try {
                // Clears status first so that a success left over from an earlier request cannot
                // produce the toast.
                status = "";
                String response = httpclass.httpclass(Timemanagement_timesheet.this, outputs.toString(), token, key, EMPLOYEE_SERVICE_URI3);
                System.out.println(response);
                JSONObject obj = new JSONObject(response);
                status = obj.getString("status");
            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // Only the server status is checked; on failure the dialog closes with no message.
            if(status.equals("success")){
                Toast.makeText(getApplicationContext()," Timer Update Success",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the settings and then the track list, sending the same venid/app body to both
     * endpoints one after the other.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Timemanagement_timesheet.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            try {
                JSONObject input = new JSONObject();
                input.put("venid", vendorid);
                input.put("app", "timemanage");

                String response_settings = httpclass.httpclass(Timemanagement_timesheet.this, input.toString(), token, key, EMPLOYEE_SERVICE_URI1);
                System.out.println(response_settings);
                // Stored before the track list is requested, so it is kept even if the next
                // request fails.
                settings_Data = response_settings;

                String response = httpclass.httpclass(Timemanagement_timesheet.this, input.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response);
                // The response must be an array whose first element holds a "tracklist" array; any
                // other shape ends in the catch.
                jsonArray = new JSONArray(response);
                JSONObject object = new JSONObject(jsonArray.getString(0));
                jsonArrays = object.getJSONArray("tracklist");
                System.out.println(jsonArrays);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure jsonArrays keeps its previous value, which is null if no load has
                // succeeded yet.
                strResponse = "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // The empty state is shown only when no list has ever loaded; set_tab still runs, and
            // its own catch absorbs the null array.
            if(jsonArrays == null){
                nodata.setVisibility(View.VISIBLE);
            }
            set_tab();
        }
    }

    /**
     * The one-minute timer poll; it shows no progress dialog so that it does not interrupt the
     * user.
     */
    private class Gettimer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset before each poll so that an earlier "no data" reply does not block this poll's
            // update.
            statuss = "";
        }

        @Override
        protected String doInBackground(String... strings) {
            String strResponse = null;
            try {
                JSONObject input = new JSONObject();
                input.put("venid", vendorid);
                input.put("app", "timemanage");

                String response = httpclass.httpclass(Timemanagement_timesheet.this, input.toString(), token, key, EMPLOYEE_SERVICE_URI2);
                System.out.println(response);
                // Reads only the first JSON value to tell a timer list from a status object.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONArray) {
                    jsonArray_time = new JSONArray(response);
                } else if (json instanceof JSONObject) {
                    JSONObject obj = new JSONObject(response);
                    statuss = obj.getString("status");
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
            // Any reply other than "no data" leads to an update, including a failed request, which
            // leaves statuss empty and reapplies the last stored timer list.
            if (!statuss.equals("no data")) {
                timeupdate();
            }
        }
    }
}
