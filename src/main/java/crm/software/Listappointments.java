/*
 * Shows the signed-in vendor's appointments as a list of first names and lets the user open or
 * delete one. onCreate reads credentials and the theme from UserSessionManager, then starts
 * ImageDownload, which posts to the selectallevent service and keeps only entries whose "events"
 * field is "appointment". A long press stores the row's appid and, after confirmation,
 * ImageDownload1 posts it to deleteEventAll; on a "success" status it starts ImageDownload again
 * to reload. Both tasks fill the shared firstNames, appIds, appointmentsArray and status fields in
 * the background, and the list adapter is created only in ImageDownload's onPostExecute.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Listappointments extends FragmentActivity {
    private static final String TAG = Listappointments.class.getSimpleName();
    UserSessionManager session;
    RelativeLayout backcolor;
    RelativeLayout rel;
    RelativeLayout nodata;
    TextView titles;
    TextView exporttxt;
    String vendorid;
    String loginuser;
    String permission;
    String stafid;
    ListView listView;
    String key;
    String token;
    String colorfeatures;
    String clientid;
    SearchView search;
    String client = "";
    Button button;
    Button add;
    /**
     * Last status read from an object-shaped server reply; ImageDownload checks it for "no data"
     * and ImageDownload1 for "success". An array reply does not change it, so it keeps the value
     * from the previous object reply.
     */
    String status = "";
    ArrayAdapter<String> youAdapter;
    JSONArray eventsArray;
    /**
     * Holds only the appointment entries, in the same order as firstNames and appIds, so one list
     * position indexes all three.
     */
    JSONArray appointmentsArray;
    ArrayAdapter<String> dataAdapter;
    ArrayAdapter<String> myAdapter;
    JSONArray filterjson;
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URL = URL + "/calendar/selectallevent";
    private String METHODNAME = "selectalleventResult";
    private String EMPLOYEE_SERVICE_URL1 = URL + "/calendar/deleteEventAll";
    private String METHODNAME1 = "deleteEventAllResult";
    /**
     * Backs the list adapter directly, so clearing or refilling it changes the rows once the
     * adapter is notified or rebuilt.
     */
    ArrayList<String> firstNames = new ArrayList<String>();
    ArrayList<String> appIds = new ArrayList<String>();
    JSONObject jsonObject;
    String extraText;
    /**
     * Written by the long-press handler and read by ImageDownload1, so it names the row the user
     * confirmed for deletion.
     */
    String appid;
    private Tracker mTracker;
    private String name = "listappointments Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listappointments);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        titles = (TextView) findViewById(R.id.titles);
        session = new UserSessionManager(getApplicationContext());
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        // The theme is stored as a JSON object whose "Appointments" value picks this screen's
        // colour set; optString gives a blank value when the key is absent, which matches none of
        // the colours in backgroundcolor.
        String colorfea = session.getUserDetails().get("colorfeatures");
        try {
            JSONObject jObject = new JSONObject(colorfea);
            colorfeatures = jObject.optString("Appointments");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        permission = session.getUserDetails().get("permi");
        clientid = session.getUserDetails().get("clientid");
        loginuser = session.getUserDetails().get("loginuser");
        button = (Button) findViewById(R.id.button);
        add = (Button) findViewById(R.id.add);
        backgroundcolor();
        listView = (ListView) findViewById(R.id.listview);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        // First load of the list; until it finishes there is no adapter and appointmentsArray is
        // still null.
        new ImageDownload().execute("");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Listappointments.this, Add_Appointments.class);
                startActivity(intent);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Customer logins can browse the list, but tapping a row does nothing for them.
                if (!loginuser.equals("Customer")) {
                    Intent main = new Intent(Listappointments.this, Edit_Appointments.class);
                    // The whole appointment JSON goes to the edit screen as a string. Example: if
                    // the reply holds three events and only the first and third are appointments,
                    // row 1 maps to the third event because appointmentsArray skips the second.
                    main.putExtra("det", appointmentsArray.optJSONObject(position).toString());
                    startActivity(main);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is captured now because the dialog callback runs later and reads only
                // this field.
                appid = appIds.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(Listappointments.this);
                builder.setMessage("Are you sure you want to delete?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new ImageDownload1().execute("");
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // Returning true consumes the long press so the ordinary item click does not also
                // fire.
                return true;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only explains the gesture; deletion itself lives in the long-press
                // listener.
                alertbox("Message", "Long press on the Appointment item to delete it");
            }
        });
    }

    private void backgroundcolor() {
        // Two separate chains theme the navigation bar (rel) and the page background (backcolor)
        // from the same colour name; any value other than the four listed leaves both unchanged.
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

    protected void alertbox(String title, String mymessage) {
        // The OK handler is empty because the neutral button already dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title).setCancelable(true).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    /**
     * Opens Appointments and finishes this screen, so pressing back from there does not return
     * here.
     */
    public void Back(View v) {
        Intent intent = new Intent(this, Appointments.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view to Google Analytics each time the activity comes to the
        // foreground, not only on creation.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Deletes the appointment named by appid, then reloads the list or redraws the current adapter
     * depending on the reply.
     */
    private class ImageDownload1 extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        /**
         * The dialog cannot be cancelled, so it blocks input until onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Listappointments.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        protected String doInBackground(String... param) {

            try {
                JSONObject jsonobj1 = new JSONObject();

                jsonobj1.put("venid", vendorid);
                jsonobj1.put("appid", appid);

                // Vendor id and appointment id are sent as a JSON body, with token and key, to the
                // delete endpoint through httpclass.
                String response3 = httpclass.httpclass(Listappointments.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URL1);
                System.out.println(response3);

                try {
                    // Reads the first JSON value to tell a status object from an event array,
                    // since the service may return either.
                    Object jsonss = new JSONTokener(response3).nextValue();
                    if (jsonss instanceof JSONObject) {

                        jsonObject = new JSONObject(response3);

                        status = jsonObject.getString("status").toString();

                    } else if (jsonss instanceof JSONArray) {
                        // An array reply rebuilds the three parallel collections exactly as
                        // ImageDownload does.
                        firstNames.clear();
                        appIds.clear();
                        eventsArray = new JSONArray(response3);
                        appointmentsArray = new JSONArray();
                        Log.w("TAG", "Json value :" + eventsArray);

                        int count = eventsArray.length();
                        for (int i = 0; i < count; i++) {
                            jsonObject = eventsArray.getJSONObject(i);
                            // getString throws if an entry lacks "events", which jumps to the
                            // inner catch and stops the loop with the lists partly filled.
                            if (jsonObject.getString("events").toString().equals("appointment")) {
                                appointmentsArray.put(jsonObject);
                                firstNames.add(jsonObject.get("firstname").toString());
                                appIds.add(jsonObject.get("appid").toString());
                            }
                        }
                        Log.w("Testing", "Values1=" + jsonObject);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            return null;
        }

        protected void onPostExecute(final String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // After a successful delete the whole list is fetched again instead of removing the
            // row locally.
            if (status.equals("success")) {

                new ImageDownload().execute();
            } else if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads every event for this vendor and staff member and fills the list with the appointment
     * entries.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Listappointments.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        protected String doInBackground(String... param) {

            try {
                JSONObject jsonobj1 = new JSONObject();

                jsonobj1.put("venid", vendorid);
                jsonobj1.put("staffid", stafid);
                jsonobj1.put("permission", permission);

                // Vendor, staff id and permission string are sent together to the selectallevent
                // endpoint.
                String response3 = httpclass.httpclass(Listappointments.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URL);
                System.out.println(response3);

                try {
                    Object jsonss = new JSONTokener(response3).nextValue();
                    if (jsonss instanceof JSONObject) {

                        jsonObject = new JSONObject(response3);

                        // An object reply carries only a status such as "no data"; firstNames is
                        // emptied so no old rows remain.
                        status = jsonObject.getString("status").toString();
                        firstNames.clear();

                    } else if (jsonss instanceof JSONArray) {
                        firstNames.clear();
                        appIds.clear();
                        eventsArray = new JSONArray(response3);
                        appointmentsArray = new JSONArray();
                        Log.w("TAG", "Json value :" + eventsArray);

                        int count = eventsArray.length();
                        for (int i = 0; i < count; i++) {
                            jsonObject = eventsArray.getJSONObject(i);
                            // Only entries typed "appointment" are kept; each kept entry adds its
                            // firstname and appid at the same index.
                            if (jsonObject.getString("events").toString().equals("appointment")) {
                                appointmentsArray.put(jsonObject);
                                firstNames.add(jsonObject.get("firstname").toString());
                                appIds.add(jsonObject.get("appid").toString());
                            }
                        }
                        Log.w("Testing", "Values1=" + jsonObject);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            return null;
        }

        protected void onPostExecute(final String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // The empty-state view is made visible for "no data"; this method never hides it
            // again.
            if (status.equals("no data")) {
                nodata.setVisibility(View.VISIBLE);
            }
            // A fresh adapter over firstNames replaces the old one on every load; R.id.fistname is
            // the TextView inside R.layout.listview that shows each name.
            myAdapter = new ArrayAdapter<String>(Listappointments.this, R.layout.listview, R.id.fistname, firstNames);
            // Set The Adapter
            listView.setAdapter(myAdapter);
        }
    }

}
