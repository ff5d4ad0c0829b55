/*
 * Shows one tab of tracked entries in a RecyclerView, using the tab name that setdatas stores in
 * the arguments. When the view is created, it reads the session key, token and id and starts an
 * ImageDownload task. That task posts the vendor id to the gettrack endpoint, turns each element
 * of the reply's tracklist into a List_Track, and on completion attaches a RecycleviewAdapters
 * built from that list. The task and the fragment share list_tracks and the progress dialog:
 * onPreExecute empties the list, doInBackground fills it, and onPostExecute or onDestroyView
 * dismisses the dialog. set_Date builds the same list from the array captured from Time_track
 * instead of from the network.
 */
package crm.software;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class track_fragment extends Fragment {
    /**
     * Field initialisers run top to bottom, so URL must stay declared above the two endpoint
     * fields built from it; if it were moved below them, they would begin with the text null.
     */
    String URL = globalclass.DomainURL;
    /**
     * Bundle key shared by setdatas, which writes the tab name, and onCreate, which reads it back.
     */
    private static final String ARG_SECTION_NAME = "section_name";

    String key;
    String token;
    String vendorid;
    JSONArray jsonArray;
    UserSessionManager session;
    LinearLayout additem;
    TextView titles;
    JSONObject output_object;
    String status;
    String _tabname;
    RecyclerView recyclerview;
    ImageButton Addbutton;
    ArrayList<Integer> arrayList;
    /**
     * The full address is fixed when the fragment is constructed, so a later change to
     * globalclass.DomainURL does not reach an existing instance.
     */
    private String EMPLOYEE_SERVICE_URI = URL+"/invoice/gettrack";
    private String EMPLOYEE_SERVICE_URI1 = URL+"/invoice/saveproperty";
    RecycleviewAdapters recycleviewAdapters;
    /**
     * Captures whatever reference Time_track.jsonArray holds at construction; reassigning that
     * static later does not update this field. This array, not the freshly downloaded tracklist,
     * is what onPostExecute hands to the adapter.
     */
    JSONArray jsonArrays = Time_track.jsonArray;
    /**
     * Rows shown by the adapter; each List_Track keeps its index in tracklist as its position, so
     * three entries get positions 0, 1 and 2.
     */
    List<List_Track> list_tracks = new ArrayList<List_Track>();
    ImageDownload download;
    public track_fragment(){
    }
    /**
     * Use this instead of the empty constructor: onCreateView calls equals on _tabname, so a
     * fragment created without this argument fails there with a NullPointerException.
     */
    public static track_fragment setdatas(String sectionName) {
        track_fragment frag = new track_fragment();
        Bundle args = new Bundle ();
        args.putString(ARG_SECTION_NAME, sectionName);
        frag.setArguments(args);
        return frag;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are kept when the system re-creates the fragment, so reading the tab name here
        // restores it after such a re-creation.
        if (getArguments() != null) {
            _tabname = getArguments().getString(ARG_SECTION_NAME);
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertview = inflater.inflate(R.layout.track_fragment,container,false);
        // Credentials are read on every view creation; key and token go to httpclass with the
        // request, and id is sent as venid.
        session = new UserSessionManager(getActivity().getApplicationContext());
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        vendorid = session.getUserDetails().get("id");
        titles = (TextView)convertview.findViewById(R.id.titles);
        recyclerview = (RecyclerView) convertview.findViewById(R.id.recyclerview);
          // A new task starts each time the view is created; because onPreExecute clears
          // list_tracks, a recreated view reloads its rows instead of appending to them.
          download = new ImageDownload();
          download.execute("");
        // A tab name other than Item, Expenses or Mileage is still shown as the title, but the
        // task adds no rows for it, so the list stays empty.
        titles.setText(_tabname);
        if(_tabname.equals("Item")){
        }else if(_tabname.equals("Expenses")){
        }else if(_tabname.equals("Mileage")){
        }
        return convertview;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the view is going: its loading dialog goes with it
        download.progress.dismiss();
    }
    /**
     * Runs the tracklist request off the main thread. The result string is null on success and
     * "Exception" on any failure, but onPostExecute does not read it.
     */
    private class ImageDownload extends AsyncTask<String, String, String > {
        ProgressDialog progress;
        ArrayList<String> list_array = new ArrayList<String>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // getActivity() is expected to be non-null here, since the task is started from
            // onCreateView while the fragment is attached.
            progress = new ProgressDialog(getActivity());
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // Back presses and outside taps do not close the dialog, so it stays up until
            // onPostExecute or onDestroyView dismisses it.
            progress.setCancelable(false);
            progress.show();
            // Cleared before the request so that rows from an earlier load of this fragment are
            // not shown twice.
            list_tracks.clear();
        }
        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                // Blocking call on the worker thread; the body is the vendor id wrapped as
                // {"venid":"<id>"}.
                String response3 = httpclass.httpclass(getActivity(), jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                  System.out.println(response3);
                // Expects a JSON array whose first element is an object holding tracklist, for
                // example [{"tracklist":[{...},{...}]}]; an empty array or any other shape throws
                // and lands in the catch below, leaving the list empty.
                jsonArray = new JSONArray(response3);
                JSONObject object = new JSONObject(jsonArray.getString(0));
                // This local shadows the field of the same name, so the field keeps the array
                // captured from Time_track.
                JSONArray jsonArrays = object.getJSONArray("tracklist");
                  System.out.println(jsonArrays);
                // The three branches build identical rows; the tab name only decides whether rows
                // are built at all.
                if(_tabname.equals("Item")){
                    for(int i=0;i<jsonArrays.length();i++) {
                        // getString throws when an entry lacks any of these keys, which ends the
                        // loop: entries before that one stay in list_tracks and the rest are
                        // skipped.
                        JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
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
                        // The loop index becomes the row's position within tracklist.
                        int possion = i;

                        List_Track _track = new List_Track(propertyid,propertytype,propertyname,amount,unit,date,unitvalue,status,timer,timerstatus,clientname,possion,description,clientid,defaults);
                        list_tracks.add(_track);

                    }
                }else if(_tabname.equals("Expenses")){
                    for(int i=0;i<jsonArrays.length();i++) {
                        JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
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

                        List_Track _track = new List_Track(propertyid,propertytype,propertyname,amount,unit,date,unitvalue,status,timer,timerstatus,clientname,possion,description,clientid,defaults);
                        list_tracks.add(_track);

                    }
                }else if(_tabname.equals("Mileage")){
                    for(int i=0;i<jsonArrays.length();i++) {
                        JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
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

                        List_Track _track = new List_Track(propertyid,propertytype,propertyname,amount,unit,date,unitvalue,status,timer,timerstatus,clientname,possion,description,clientid,defaults);
                        list_tracks.add(_track);

                    }
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
                // Any failure, network or JSON, is only printed; the UI still shows whatever rows
                // were added before it.
                strResponse = "Exception";
            }
            return strResponse;
        }
        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            // If the fragment was detached while loading, return without touching the views or the
            // activity.
            if (getActivity() == null) {
                return;
            }
            progress.dismiss();
            // The third argument is the field captured from Time_track.jsonArray, not the
            // tracklist parsed in doInBackground.
            recycleviewAdapters = new RecycleviewAdapters(getActivity(),list_tracks,jsonArrays);
            recyclerview.setAdapter(recycleviewAdapters);
            // A layout manager is needed before the RecyclerView lays out any rows; this one
            // stacks them vertically.
            LinearLayoutManager mlayoutManager = new LinearLayoutManager(getActivity());
            recyclerview.setLayoutManager(mlayoutManager);
        }
    }
    /**
     * Builds rows from the array captured from Time_track instead of the network, using the same
     * tracklist layout and per-tab rules as doInBackground. It does not clear list_tracks first,
     * so running it after a load appends a second copy of the rows. Does nothing when no array was
     * captured; a JSON error stops it before the adapter is attached, keeping the rows added so
     * far.
     */
    private void set_Date(){
        try {
            if(jsonArrays != null){
                JSONObject object = new JSONObject(jsonArrays.getString(0));
                JSONArray jsonArrays = object.getJSONArray("tracklist");
                  System.out.println(jsonArrays);
                if(_tabname.equals("Item")){
                    for(int i =0;i<jsonArrays.length();i++){
                        JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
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

                        List_Track _track = new List_Track(propertyid,propertytype,propertyname,amount,unit,date,unitvalue,status,timer,timerstatus,clientname,possion,description,clientid,defaults);
                        list_tracks.add(_track);
                    }
                }else if(_tabname.equals("Expenses")){
                    for(int i =0;i<jsonArrays.length();i++){
                        JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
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

                        List_Track _track = new List_Track(propertyid,propertytype,propertyname,amount,unit,date,unitvalue,status,timer,timerstatus,clientname,possion,description,clientid,defaults);
                        list_tracks.add(_track);
                    }
                }else if(_tabname.equals("Mileage")){
                    for(int i =0;i<jsonArrays.length();i++){
                        JSONObject object1 = new JSONObject(jsonArrays.getJSONObject(i).toString());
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

                        List_Track _track = new List_Track(propertyid,propertytype,propertyname,amount,unit,date,unitvalue,status,timer,timerstatus,clientname,possion,description,clientid,defaults);
                        list_tracks.add(_track);
                    }
                }
                // Unlike onPostExecute, this passes the local tracklist, which shadows the field
                // here.
                recycleviewAdapters = new RecycleviewAdapters(getActivity(),list_tracks,jsonArrays);
                recyclerview.setAdapter(recycleviewAdapters);
                LinearLayoutManager mlayoutManager = new LinearLayoutManager(getActivity());
                recyclerview.setLayoutManager(mlayoutManager);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void Add_itemsweb(final String status){
    }
}
