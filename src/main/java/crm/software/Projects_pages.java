/*
 * Shows a project's pages fetched from the server and lets the user view, edit or delete each one.
 * onCreate reads the session credentials and starts ImageDownload, which posts the ids to the
 * getpages endpoint. That task fills two parallel lists and the shared json array, and both the
 * adapter and the action dialog index these by row position. Choosing a project through filter
 * returns an id in onActivityResult and reloads the list. A delete first builds the shared output
 * object; ImageDownload1 then posts it to updatepage and starts a fresh ImageDownload whatever the
 * outcome.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("ALL")
public class Projects_pages extends FragmentActivity {
    private static final String TAG = Projects_pages.class.getSimpleName();
    RecycleviewAdapter recycleviewAdapter;
    RecyclerView recyclerview;
    RelativeLayout rel, nodata, backcolor;
    String clientid;
    /**
     * Stays empty when the session has no usable theme entry, and then backgroundcolor leaves the
     * layout's own backgrounds in place.
     */
    String colorfeatures = "";
    /**
     * These are filled from the session in onCreate; token and key go into every httpclass call.
     */
    String vendorid,stafid, permission, loginuser, key, token, type;
    UserSessionManager session;
    TextView filter;
    /**
     * These are parallel lists: entry i of each comes from element i of json, because one loop
     * builds all three.
     */
    ArrayList<String> pagename, pagecreatedby;
    /**
     * Holds the last array response, and selectfunction reads json.getJSONObject(position), so it
     * must stay in step with the adapter's lists.
     */
    JSONArray json;
    String client = "",name = "";
    /**
     * This is set only when the server answers with a JSON object, and ImageDownload1 compares it
     * with "success".
     */
    String URL = globalclass.DomainURL, status = "";
    Button add1;
    private String EMPLOYEE_SERVICE_URI = URL + "/project/getpages";
    /**
     * The delete request body is built in selectfunction before ImageDownload1 starts and is read
     * in that task's doInBackground.
     */
    JSONObject output;
    private String EMPLOYEE_SERVICE_URI1 = URL + "/project/updatepage";
    /**
     * Stays empty until a project comes back from filter; the first fetch sends the empty string
     * as the projectid.
     */
    String projectID = "";
    private Tracker mTracker;
    private String name1 = "Projects_pages Screen";
    /**
     * The order matters because selectfunction dispatches on the index: 0 views, 1 edits and 2
     * deletes.
     */
    String[] functions = {
            "View",
            "Edit",
            "Delete"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projects_pages);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // Session keys map as follows: "id" to vendorid, "sno" to stafid, "permi" to permission,
        // plus clientid, loginuser, key and token.
        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        vendorid = user.get("id");
        stafid = user.get("sno");
        permission = user.get("permi");
        clientid = user.get("clientid");
        loginuser = user.get("loginuser");
        key = user.get("key");
        token = user.get("token");
        String colorfea = user.get("colorfeatures");
        rel = (RelativeLayout) findViewById(R.id.rel);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        try {
            // The colour setting is stored as a JSON string, and its "Projects" key picks this
            // screen's theme. If it is null, malformed or lacks the key, the exception is printed
            // and colorfeatures keeps "".
            JSONObject json = new JSONObject(colorfea);
            colorfeatures = json.getString("Projects");
        } catch (Exception e) {
            e.printStackTrace();
        }
        filter = (TextView) findViewById(R.id.filter);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        add1 = (Button) findViewById(R.id.add1);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Must run after rel and backcolor are looked up and after colorfeatures is parsed.
        backgroundcolor();
        ImageDownload download = new ImageDownload();
        download.execute("");
        add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Projects_pages.this,Add_Projects_pages.class);
                i.putExtra("function","add");
                // Passes the current project filter, which is "" if no project has been picked
                // yet.
                i.putExtra("projectid",projectID);
                startActivity(i);
            }
        });
    }
    /**
     * Maps the theme name to two drawables, one for the header rel and one for the background
     * backcolor. Any value other than the four names changes neither view.
     */
    private void backgroundcolor() {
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
    public void Back(View v) {
        finish();
    }

    /**
     * Opens the Projects picker with an empty type; request code 1 is the one onActivityResult
     * checks for.
     */
    public void filter(View v) {
        Intent main = new Intent(this, Projects.class);
        main.putExtra("type", "");
        startActivityForResult(main, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1 counts, so a cancelled picker leaves projectID and the
        // list unchanged.
        if (resultCode == RESULT_OK && requestCode == 1) {
            filter.setVisibility(View.GONE);
            add1.setVisibility(View.VISIBLE);
            // The chosen id replaces the filter and the list is fetched again for that project,
            // with the filter label hidden and the add button shown.
            projectID = data.getStringExtra("projectID");
            ImageDownload download = new ImageDownload();
            download.execute("");
        }
    }
    /**
     * position is the adapter position of the clicked row and is used directly as the index into
     * json.
     */
    private void selectfunction(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Projects_pages.this);
        alertDialog.setTitle("Invoice Default Tab");
        alertDialog.setItems(functions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which==0) {
                    try {
                        // View passes four fields of the page object to the comment screen. If any
                        // key is missing, JSONException is caught and no screen opens.
                        JSONObject jobj = json.getJSONObject(position);
                        Intent i = new Intent(Projects_pages.this,Projects_pages_comment.class);
                        i.putExtra("projectid",jobj.getString("projectid"));
                        i.putExtra("pageid",jobj.getString("pageid"));
                        i.putExtra("createby",jobj.getString("createby"));
                        i.putExtra("content",jobj.getString("content"));
                        startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (which==1) {
                    try {
                        Intent i = new Intent(Projects_pages.this, Add_Projects_pages.class);
                        i.putExtra("function", "update");
                        i.putExtra("projectid", "");
                        // Edit hands over the whole page object, serialised, as the "data" extra.
                        i.putExtra("data", json.getJSONObject(position).toString());
                        startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (which==2) {
                    try {
                        JSONObject jobj = json.getJSONObject(position);
                        // A fresh request object is built for each delete: the three ids, the
                        // page's projectid and pageid, and deleteid set to "yes".
                        output = new JSONObject();
                        output.put("venid", vendorid);
                        output.put("staffid", stafid);
                        output.put("clientid", clientid);
                        output.put("projectid", jobj.getString("projectid"));
                        output.put("pageid", jobj.getString("pageid"));
                        output.put("deleteid", "yes");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ImageDownload1 download = new ImageDownload1();
                    download.execute("");
                }
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name1);
        // A screen-view hit is sent on every resume, which includes coming back from the add, edit
        // and comment screens.
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Binds the name and creator lists by position; getItemCount uses only names, so both lists
     * need the same length.
     */
    private class RecycleviewAdapter extends RecyclerView.Adapter<RecycleviewAdapter.ViewHolder> {
        Context context;
        ArrayList<String> names;
        ArrayList<String> created;
        public RecycleviewAdapter(Context context, ArrayList<String> name,ArrayList<String> created) {
            this.context = context;
            this.names = name;
            this.created = created;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            Context ctx;
            TextView ed_name, ed_createdby;
            LinearLayout list;
            public ViewHolder(View itemView, Context context) {
                super(itemView);
                ctx = context;
                ed_name = (TextView) itemView.findViewById(R.id.ed_name);
                ed_createdby = (TextView) itemView.findViewById(R.id.ed_createdby);
                list = (LinearLayout) itemView.findViewById(R.id.list);
                list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the row is clicked, not when it was bound, so
                        // it matches the adapter's current order.
                        int position = getAdapterPosition();
                        selectfunction(position);
                    }
                });
            }
        }

        @Override
        public RecycleviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.projest_adapter, parent, false);
            return new ViewHolder(itemview, context);
        }

        @Override
        public void onBindViewHolder(RecycleviewAdapter.ViewHolder holder, int position) {
            holder.ed_name.setText(names.get(position));
            holder.ed_createdby.setText(created.get(position));
        }

        @Override
        public int getItemCount() {

            return names.size();
        }
    }

    /**
     * Fetches the page list. Its non-cancelable progress dialog blocks input until onPostExecute
     * dismisses it.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Projects_pages.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected String doInBackground(String... arg0) {
            try {
                // The request body holds the vendor, staff and client ids and the current
                // projectID, which may be "".
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("venid", vendorid);
                jsonobj.put("staffid", stafid);
                jsonobj.put("clientid", clientid);
                jsonobj.put("projectid", projectID);
                String data1 = jsonobj.toString();
                String jsonString = httpclass.httpclass(Projects_pages.this, data1, token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(jsonString);
                try {
                    // The lists are recreated before parsing so rows never carry over from a
                    // previous load; a parse failure leaves them empty, which shows the no-data
                    // view.
                    pagename = new ArrayList<>();
                    pagecreatedby = new ArrayList<>();

                    // nextValue reads the first token to choose the branch: an object is a status
                    // reply with no pages, and an array is the page list. For example
                    // [{"pagename":"Home","createby":"A"}] yields one row showing Home and A.
                    Object jsonss = new JSONTokener(jsonString).nextValue();

                    if (jsonss instanceof JSONObject) {
                        final JSONObject JO = new JSONObject(jsonString);
                        status = JO.getString("status").toString();
                    } else if (jsonss instanceof JSONArray) {
                        json = new JSONArray(jsonString);
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject job = json.getJSONObject(i);
                            pagename.add(job.getString("pagename"));
                            pagecreatedby.add(job.getString("createby"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns null on both branches and on a caught parse error; onPostExecute ignores
                // the result.
                return null;

            } catch (Exception e1) {
                e1.printStackTrace();
                return "Exception";
            }

        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            // Builds a new adapter on every load instead of notifying the old one, so the rows
            // always match the freshly assigned lists.
            recycleviewAdapter = new RecycleviewAdapter(Projects_pages.this,  pagename, pagecreatedby);
            recyclerview.setAdapter(recycleviewAdapter);
            // The no-data overlay shows only when both lists are empty, for example after an
            // object reply or a parse failure.
            if (pagename.isEmpty() && pagecreatedby.isEmpty()) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.GONE);
            }
            LinearLayoutManager mlayoutManager = new LinearLayoutManager(Projects_pages.this);
            recyclerview.setLayoutManager(mlayoutManager);
        }
    }

    /**
     * Sends the delete request held in output, reports the outcome in a toast and then reloads the
     * list.
     */
    private class ImageDownload1 extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Projects_pages.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected String doInBackground(String... arg0) {
            try {
                String data1 = output.toString();
                String jsonString = httpclass.httpclass(Projects_pages.this, data1, token, key, EMPLOYEE_SERVICE_URI1);
                System.out.println(jsonString);
                try {
                    // Clearing status first means a "success" left over from an earlier response
                    // cannot be read as this delete's outcome.
                    status = "";
                    pagename = new ArrayList<>();
                    pagecreatedby = new ArrayList<>();

                    Object jsonss = new JSONTokener(jsonString).nextValue();

                    if (jsonss instanceof JSONObject) {
                        final JSONObject JO = new JSONObject(jsonString);
                        status = JO.getString("status").toString();
                    } else if (jsonss instanceof JSONArray) {
                        json = new JSONArray(jsonString);
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject job = json.getJSONObject(i);
                            pagename.add(job.getString("pagename"));
                            pagecreatedby.add(job.getString("createby"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike ImageDownload, a parse failure here returns "Exception", so
                    // onPostExecute reports the delete as failed.
                    return "Exception";
                }
                return null;

            } catch (Exception e1) {
                e1.printStackTrace();
                return "Exception";
            }

        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            // Success needs a null result and status exactly "success". For example
            // {"status":"success"} gives the success toast, while an array reply leaves status ""
            // and gives the failure toast.
            if (result != null || !status.equals("success")) {
                Toast.makeText(Projects_pages.this,"Delete Pages Failed",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Projects_pages.this,"Delete Pages Success",Toast.LENGTH_SHORT).show();
            }
            // The list is refreshed after every delete attempt, using the current projectID,
            // whether the delete succeeded or not.
            ImageDownload download = new ImageDownload();
            download.execute("");
        }
    }
}
