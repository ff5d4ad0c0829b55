/*
 * Shows the logged-in user's contracts as a list, themed by a colour setting, and opens a
 * contract's edit screen when a row is tapped. onCreate reads the session values, applies
 * background drawables and starts ImageDownload. ImageDownload posts the user's identifiers to the
 * contract service off the main thread and parses the reply into four parallel lists.
 * onPostExecute hands those lists to the inner Adapter. A row tap uses its position to index both
 * the contracts JSONArray and statusList, so those must stay aligned. Customers see business names
 * and the add button does nothing for them; other users see first names.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class contracts extends FragmentActivity {

    ListView listView;
    UserSessionManager session;
    String token;
    TextView titles;
    /**
     * Screen name reported to the analytics tracker each time onResume runs.
     */
    private String name = "All Contracts Screen";
    String vendorid;
    private Tracker mTracker;
    JSONObject contract;

    /**
     * Set only when the service returns a single JSON object rather than an array. The "" default
     * keeps the "no data" check in onPostExecute false when rows come back.
     */
    String status ="";
    Adapter adapter;
    String permission;
    String stafid;
    RelativeLayout nodata;

    /**
     * Log tag for onResume; it takes the simple name of Inquiry, not of this class.
     */
    private static final String TAG = Inquiry.class.getSimpleName();
    RelativeLayout backcolor;
    RelativeLayout rel;
    /**
     * Stays "" if the session's colour JSON fails to parse, so backgroungcolor then leaves both
     * backgrounds unchanged.
     */
    String colorfeatures = "";
    String loginuser;
    /**
     * Sent as "client" in the request body; set to "yes" only for customers.
     */
    String client = "";
    String clientid;
    String extra;
    String key;

    JSONArray filterjson,otherJson;

    SearchView search;

    ArrayAdapter<String> myAdapter;
    ArrayAdapter<String> youAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contracts);
        // Get tracker.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());

        // All of these come from the same session details map. loginuser must be present, because
        // it is compared with equals in several places.
        vendorid = session.getUserDetails().get("id");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        clientid = session.getUserDetails().get("clientid");
        loginuser = session.getUserDetails().get("loginuser");
        String colorfeaturesnew = session.getUserDetails().get("colorfeatures");

        rel = (RelativeLayout)findViewById(R.id.rel);
        backcolor = (RelativeLayout)findViewById(R.id.backcolor);
        try {
            // Reads the "Contracts" entry of the session's colour map. On JSONException,
            // colorfeatures keeps its "" default.
            JSONObject colorchk=new JSONObject(colorfeaturesnew);
            colorfeatures = colorchk.getString("Contracts");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // For customers the request is flagged with client "yes" and the staff id sent is forced
        // to "00".
        if(loginuser.equals("Customer")){
            client = "yes";
            stafid ="00";
        }

        listView = (ListView) findViewById(R.id.listview);
        nodata = (RelativeLayout)findViewById(R.id.nodata);

        // Must run after rel and backcolor are looked up, since it sets their backgrounds.
        backgroungcolor();
        // The load runs asynchronously, and the list gets its adapter only in onPostExecute, so
        // rows appear after the dialog closes.
        new ImageDownload().execute("");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long l) {
              if(loginuser.equals("Customer")){
                  Intent main = new Intent(contracts.this, Edit_contract_customer.class);
                  main.putExtra("det", contracts.optJSONObject(arg2).toString());
                  main.putExtra("status",statusList.get(arg2).toString());
                  startActivity(main);
              }else {
                  Intent main = new Intent(contracts.this, Edit_contracts.class);
                  main.putExtra("det", contracts.optJSONObject(arg2).toString());
                  main.putExtra("status",statusList.get(arg2).toString());
                  startActivity(main);
              }
          }
        });

    }
    /**
     * Maps colorfeatures to a navigation-bar drawable for rel and a page drawable for backcolor.
     * For example, "teal" gives navigationteal and backgroundteal. Any value other than the four
     * names leaves both views as the layout set them.
     */
    private void backgroungcolor() {
        if(colorfeatures.equals("blue")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }else if(colorfeatures.equals("orange")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }else if (colorfeatures.equals("green")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }else if(colorfeatures.equals("teal")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }
        if(colorfeatures.equals("blue")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        }else if(colorfeatures.equals("orange")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }else if (colorfeatures.equals("green")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        }else if(colorfeatures.equals("teal")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }

    /**
     * Binds four parallel lists to rows. The name list sets the row count, so the other three
     * lists must be at least as long.
     */
    public class Adapter extends BaseAdapter {

        Context context;
        ArrayList name;
        ArrayList duedate;
        ArrayList status;
        ArrayList createddate;

        public Adapter(Context  context, ArrayList name, ArrayList duedate, ArrayList status, ArrayList cdate){
            this.context = context;
            this.name = name;
            this.duedate = duedate;
            this.status = status;
            this.createddate = cdate;
        }
        @Override
        public int getCount() {
            return name.size();
        }

        @Override
        public Object getItem(int position) {
            return name.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Inflates a new row only when no recycled view is supplied; otherwise the old row's
            // text views are overwritten.
            if(v == null){
                v = getLayoutInflater().inflate(R.layout.contractsadapter,parent,false);
            }
            TextView edname = (TextView)v.findViewById(R.id.name);
            TextView edduedate = (TextView)v.findViewById(R.id.duedate);
            TextView edstatus = (TextView)v.findViewById(R.id.status);
            TextView edcdate = (TextView) v.findViewById(R.id.cdate);

            edname.setText(name.get(position).toString());
            edduedate.setText(duedate.get(position).toString());
            edstatus.setText(status.get(position).toString());
            edcdate.setText(createddate.get(position).toString());

            return v;
        }
    }

    /**
     * Evaluated when the activity instance is created, so the service base URL must already be set
     * in globalclass.
     */
    String URL = globalclass.ContractServiceURL;
    private String EMPLOYEE_SERVICE_URI = URL + "/contract.svc/selectcontract";
    /**
     * Key in the reply object whose string value holds the actual payload, itself JSON text.
     */
    private String METHODNAME = "selectcontractResult";

    /**
     * Filled together inside one loop, so index i in each list describes contracts element i.
     */
    ArrayList<String> nameList = new ArrayList<String>();
    ArrayList<String> dueDateList = new ArrayList<String>();
    ArrayList<String> createdDateList = new ArrayList<String>();
    ArrayList<String> statusList = new ArrayList<String>();
    JSONArray contracts;


    /**
     * Posts the request, then fills the lists and the contracts array. It returns null on success
     * and "no Internet" or "Exception" on failure, and onPostExecute turns either of those into a
     * dialog.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = new ProgressDialog(contracts.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // Not cancelable, so the user cannot dismiss it while the request is running.
            progress.setCancelable(false);
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            String result = "";
            String response = "";
            try {

                JSONObject jsonParam1 = new JSONObject();
                // The body is an outer object with a single key, JSONdata. Its value is the inner
                // object serialised as a string, e.g. {"JSONdata":"{\"venid\":...}"}.
                jsonParam1.put("venid", vendorid);

                jsonParam1.put("staffid", stafid);
                jsonParam1.put("permission", permission);
                jsonParam1.put("client", client);
                jsonParam1.put("clientid", clientid);
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("JSONdata", jsonParam1.toString());

                URL url = new URL(EMPLOYEE_SERVICE_URI);
                urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-type", "application/json");
                // Bearer token taken from the session in onCreate.
                urlConnection.setRequestProperty("Authorization", "bearer " + token);
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                os.writeBytes(jsonParam.toString());
                os.close();

                Log.e("TAG", "The Value od Post is=" +jsonParam.toString());

                // The code is only logged. For an error status, getInputStream throws, and the
                // outer catch returns "Exception".
                int responsecode = urlConnection.getResponseCode();
                Log.w("Testing", "responsecode= " + responsecode  );

                Scanner inStream = new Scanner(urlConnection.getInputStream());

                // Lines are joined with no separator, which leaves the JSON text intact.
                while (inStream.hasNextLine())
                    response += (inStream.nextLine());
                inStream.close();

                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                }catch (Exception e) {
                    e.printStackTrace();
                    return "Exception";
                }

                try {
                    Log.w("Testing", "URL Responce1="+object.toString());
                    result = object.getString(METHODNAME);
                    Log.w("Testing", "Values="+result);
                    // nextValue shows whether the payload is an object or an array. An object
                    // carries a status message, e.g. "no data". An array carries one element per
                    // contract. Anything else leaves the lists empty and still returns null.
                    Object jjjj =new JSONTokener(result).nextValue();
                    if (jjjj instanceof JSONObject)
                    {
                        contract = new JSONObject(result);

                        status = contract.getString("status").toString();
                    }
                    else if(jjjj instanceof JSONArray )
                    {
                        contracts = new JSONArray(result);
                        Log.w("TAG", "Json value :"+contracts);
                        int len = contracts.length();
                        for (int i = 0; i < len; i++) {
                            contract = contracts.getJSONObject(i);
                            String contractsign = contract.optString("contractsign");
                            // Only "signed" counts as Accepted; any other value, including a
                            // missing field read as "", is Pending.
                            if(contractsign.equals("signed")){
                                statusList.add("Accepted");
                            }else {
                                statusList.add("Pending");
                            }
                            String name ="";
                            // Customers see the other party's business name, staff see the first
                            // name.
                            if(loginuser.equals("Customer")){
                                name = contract.optString("businessname");
                            }else {
                                name = contract.optString("firstname");
                            }
                            String duedate1 = contract.optString("duedate");
                            String createdate = contract.optString("createdate");

                            // Keeps the text before the first space, dropping any time part. An
                            // empty field splits to one empty string, so s[0] is still safe and
                            // the cell shows blank.
                            String[] s = duedate1.split(" ");
                            String duedate = s[0]; // First element - Data

                            String[] s1 = createdate.split(" ");
                            String cdate = s1[0]; // First element

                            // These three appends follow the statusList append for the same
                            // contract, keeping all four lists the same length.
                            nameList.add(name);
                            dueDateList.add(duedate);
                            createdDateList.add(cdate);
                        }
                        System.out.println("hiii "+statusList);
                        Log.w("Testing", "Values1="+contract);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                    return "Exception";
                }
            } catch (UnknownHostException e) {
                return "no Internet";
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            } finally {
                // Runs on every path, including the early returns above, so the connection is
                // always released.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
             // null signals success to onPostExecute.
             return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progress.dismiss();
            // Any non-null result is an error message. The adapter is still set below with
            // whatever the lists hold, often nothing.
            if(s != null){
                alertbox("CRM", s.equals("no Internet") ? "No internet connection" : "Unable to load data");
            }
            // Reveals the empty-state view when the service replied with a status object of "no
            // data".
            if(status.equals("no data")){
                nodata.setVisibility(View.VISIBLE);
            }
            // A new adapter is built on each load over the same list instances.
            adapter = new Adapter(contracts.this, nameList,dueDateList, statusList,createdDateList);
            listView.setAdapter(adapter);

        }
    }
    /**
     * Takes a View so it can serve as a click handler; it only closes this screen.
     */
    public void Back(View v) {
        finish();
    }

    /**
     * Non-customers get the add screen; for customers the click is ignored.
     */
    public void addbutton(View v) {
        if(!loginuser.equals("Customer")) {
            Intent main = new Intent(this, Add_contracts.class);
            startActivity(main);
        }
    }

    protected void alertbox(String title, String mymessage) {

        // The OK listener is empty, so pressing it only dismisses the dialog. Being cancelable,
        // the dialog can also be closed with back.
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).show();
    }
    @Override
    protected void onResume() {
        // Reports a screen view each time the activity comes to the foreground, not only on first
        // creation.
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
