/*
 * Shows the time-sheet log entries recorded against one bug, and lets the user edit or delete each
 * one. onCreate reads the session credentials and the bug and project ids from the launching
 * intent, then runs ImageDownload. That task posts the ids to the time-sheet list endpoint and
 * fills jsonArray and three parallel lists from the reply. Tapping a row opens a dialog built from
 * the same index into those lists. Edit opens Add_Project_timesheets for a result and reloads on
 * return, while Delete runs ImageDownload1 against the update endpoint and reloads on success.
 * Both tasks write the shared status and responseJson fields.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class loghours extends FragmentActivity {
    ArrayAdapter<String> myAdapter;
    ListView listview;
    JSONObject responseJson;
    private static final String TAG = Edit_Bugs.class.getSimpleName();
    private Tracker mTracker;
    private String name1 = "Edit Bugs Screen";
    String status = "", key, token;
    /**
     * These three lists are parallel: index i of each describes element i of jsonArray, and
     * arrayList holds the row text shown in the list view, so a row position indexes all of them.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    ArrayList<String> arrayList_timesheetid = new ArrayList<>();
    ArrayList<String> arrayList_msg = new ArrayList<>();
    RelativeLayout nodata, rel;

    UserSessionManager session;
    String stafid, colorfeatures, permission, vendorid, projectid;
    /**
     * Holds the raw entries from the last array reply; alertdialog hands one of them, serialized,
     * to the edit screen.
     */
    JSONArray jsonArray;


    String bugid;

    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = URL + "/project/gettimesheetlist";
    private String EMPLOYEE_SERVICE_URI1 = URL + "/project/updatetimesheet";
    /**
     * Built by the Delete button handler just before ImageDownload1 starts, which sends it as the
     * request body.
     */
    JSONObject deleteJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loghours);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        // key and token are passed to httpclass with every request made by both tasks.
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        String colorfea = session.getUserDetails().get("colorfeatures");
        // If parsing throws JSONException, colorfeatures stays null.
        try {
            JSONObject obcolor = new JSONObject(colorfea);
            colorfeatures = obcolor.getString("Projects");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent main = getIntent();
        bugid = main.getStringExtra("bugid");
        projectid = main.getStringExtra("projectid");

        nodata = (RelativeLayout) findViewById(R.id.nodata);
        listview = (ListView) findViewById(R.id.listview);


        // The string argument is never read by doInBackground; only the fields set above drive the
        // request.
        new ImageDownload().execute("");

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position doubles as the index into jsonArray and the parallel lists.
                alertdialog(position);
            }
        });
    }

    public void Back(View v) {
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the Edit button's startActivityForResult, so the list reloads
        // after an edit whatever resultCode the edit screen returned.
        if (requestCode == 1) {
            new ImageDownload().execute("");
        }
    }

    /**
     * Builds the per-entry dialog: its message is the start and end text from arrayList_msg, and
     * Edit sends the full entry from jsonArray at the same index. If getJSONObject throws, the
     * exception is caught and no dialog is shown.
     */
    private void alertdialog(final int poss) {
        final String msg = arrayList_msg.get(poss);
        try {
            final JSONObject ob = jsonArray.getJSONObject(poss);

            Dialog locationError = new AlertDialog.Builder(this)
                    .setTitle("TimeSheet Log")
                    .setPositiveButton("Edit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent main = new Intent(loghours.this, Add_Project_timesheets.class);
                            main.putExtra("projectid", projectid);
                            main.putExtra("type", "bug");
                            main.putExtra("function", "Edit");
                            // The whole entry is serialized so the edit screen receives every
                            // field of the selected log, tagged with type bug and function Edit.
                            main.putExtra("data", ob.toString());
                            startActivityForResult(main, 1);
                        }
                    })
                    .setMessage(msg)
                    .setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteJson = new JSONObject();
                            try {
                                // Delete reuses the update endpoint, sending the entry's
                                // timesheetid together with deleteid set to yes.
                                deleteJson.put("timesheetid", arrayList_timesheetid.get(poss).toString());
                                deleteJson.put("deleteid", "yes");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            new ImageDownload1().execute("");
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .create();
            locationError.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends deleteJson to the update endpoint behind a non-cancelable progress dialog, then
     * reports the outcome and reloads the list on success.
     */
    private class ImageDownload1 extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(loghours.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {


                // Cleared first, so a status left over from an earlier load cannot be read as the
                // result of this delete.
                status = "";
                String result = httpclass.httpclass(loghours.this, deleteJson.toString(), token, key, EMPLOYEE_SERVICE_URI1);
                System.out.println(result);

                try {
                    // nextValue reveals the reply's JSON type without a full parse. Only an object
                    // reply sets status; any other reply leaves it empty, which onPostExecute
                    // reports as a failure.
                    Object json = new JSONTokener(result).nextValue();
                    if (json instanceof JSONObject) {
                        responseJson = new JSONObject(result);
                        status = responseJson.getString("status");
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            // onPostExecute decides by status alone, so this return value has no effect here.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            progress.dismiss();
            // "success" shows a toast and starts a fresh ImageDownload. "no data" reveals the
            // empty-state panel. Any other value, including the empty string, shows the failure
            // toast.
            if (status.equals("no data")) {
                nodata.setVisibility(View.VISIBLE);
            } else if (status.equals("success")) {
                Toast.makeText(getApplicationContext(), "Delete Log Hours Success", Toast.LENGTH_SHORT).show();
                new ImageDownload().execute("");
            } else {
                Toast.makeText(getApplicationContext(), "Delete Log Hours Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the entries for bugid and rebuilds the list adapter from them.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(loghours.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
            // drop entries of a previous load so a reload does not duplicate them
            arrayList.clear();
            arrayList_timesheetid.clear();
            arrayList_msg.clear();
            // myAdapter is null before the first load. On a reload the adapter is told its list
            // was emptied and is detached, so the view does not display the lists while the
            // background thread refills them.
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
                listview.setAdapter(null);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // The request body carries bug, vendor, staff and project ids; vendorid and stafid
                // come from the session's "id" and "sno" entries.
                JSONObject ob = new JSONObject();
                ob.put("bugid", bugid);
                ob.put("venid", vendorid);
                ob.put("staffid", stafid);
                ob.put("projectid", projectid);


                String result = httpclass.httpclass(loghours.this, ob.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(result);

                try {
                    Object json = new JSONTokener(result).nextValue();
                    // An object reply carries only a status such as "no data", an array reply is
                    // the entry list, and any other reply ends the task with "Exception".
                    if (json instanceof JSONObject) {
                        responseJson = new JSONObject(result);
                        status = responseJson.getString("status");

                    } else if (json instanceof JSONArray) {
                        jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ob = jsonArray.getJSONObject(i);

                            // getString throws when a key is missing. The outer catch then returns
                            // "Exception", while entries added before that element stay in the
                            // lists.
                            arrayList_timesheetid.add(ob.getString("timesheetid"));
                            arrayList.add("Assigned Name:" + ob.getString("responsiblename"));
                            // For example, start "09:00" and end "10:30" give the message
                            // "StartTime 09:00 and EndTime 10:30".
                            String data = "StartTime " + ob.getString("start") + " and EndTime " + ob.getString("end");
                            arrayList_msg.add(data);
                        }

                    } else {
                        return "Exception";
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    return "Exception";
                }


            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            progress.dismiss();
            // A non-null result means the load failed. After the toast, execution still reaches
            // the adapter branch, so any entries parsed before the failure are still shown.
            if (file_url != null) {
                Toast.makeText(getApplicationContext(), "Loading Log Hours Failed", Toast.LENGTH_SHORT).show();
            }
            if (status.equals("no data")) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                // A new adapter is built over arrayList each time; the dialog text and ids come
                // from the parallel lists, not from this adapter.
                myAdapter = new ArrayAdapter<String>(loghours.this,
                        android.R.layout.simple_list_item_1, android.R.id.text1, arrayList);
                listview.setAdapter(myAdapter);
            }
        }
    }
}
