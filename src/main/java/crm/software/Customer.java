/*
 * Shows a list of customer names fetched from the server and lets the user search it, open a
 * customer for editing, add one, or open a report. onCreate reads vendor, staff, key, token and
 * permission values from UserSessionManager, applies the screen's colour theme and starts
 * ImageDownload, which posts those values to the getcustomer endpoint on a background thread. That
 * task fills the shared names list and jsonArray, and its onPostExecute builds myAdapter over
 * names. The search listener and the row click handler both read that adapter and array, so they
 * rely on the task having finished.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class Customer extends FragmentActivity {
    /**
     * These values are copied from the session once in onCreate. vendorid, stafid and permission
     * go into the request body, and token and key are passed to httpclass. colorfeatures holds
     * only the "Customer" entry of the session's colour JSON.
     */
    String vendorid, stafid, key, permission, colorfeatures, token;
    UserSessionManager session;
    SearchView search;
    RelativeLayout nodata, cust, rel,backcolor;
    TextView exporttxt;
    ListView listView;
    ArrayAdapter<String> myAdapter,youAdapter;
    private Tracker mTracker;
    private String name = "Customer Screen";
    private static final String TAG = Customer.class.getSimpleName();
    /**
     * Set only when the server replies with a JSON object. It starts as an empty string so that
     * the equals check in onPostExecute works when the reply was an array.
     */
    String status = "";
    String URL = globalclass.DomainURL;
    /**
     * Built once per instance from globalclass.DomainURL, so the domain is fixed when the activity
     * is created.
     */
    private String EMPLOYEE_SERVICE_URI = URL + "/customer/getcustomer";
    private String METHODNAME = "getcustomerResult";
    /**
     * jsonArray keeps the raw customer objects in server order, the same order in which names is
     * filled, so list position i maps to element i.
     */
    JSONArray jsonArray,secondArray,filterjson;
    JSONObject jsonObject;
    String str7;
    /**
     * Display strings of the form "firstname lastname". They are appended on the background thread
     * and then wrapped by myAdapter.
     */
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> items = new ArrayList<String>();
    ArrayList<String> ids = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer);
        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());
        // Each lookup calls getUserDetails again and casts the value to String.
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        permission = session.getUserDetails().get("permi");
        String colorfea = session.getUserDetails().get("colorfeatures");
        rel = (RelativeLayout) findViewById(R.id.rel);
        cust = (RelativeLayout) findViewById(R.id.cust);
        backcolor=(RelativeLayout)findViewById(R.id.backcolor);
        // colorfea is parsed as a JSON object whose "Customer" key names the theme. A parse
        // failure is only printed, and onCreate carries on.
        try {
            JSONObject jsonObject = new JSONObject(colorfea);
            colorfeatures = jsonObject.getString("Customer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listView = (ListView) findViewById(R.id.listview);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        // execute runs onPreExecute straight away on this thread, so the progress dialog appears
        // before the theme is applied and the listeners are attached.
        new ImageDownload().execute("");
        // Must run after rel, cust and backcolor are looked up, because it sets their backgrounds.
        backgroungcolor();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent main = new Intent(Customer.this, Edit_customer.class);
                String arrayobjects = jsonArray.optJSONObject(globalclass.sourceIndex(names, myAdapter.getItem(arg2))).toString();
                main.putExtra("det", arrayobjects);
                main.putExtra("move", "Move to active:");
                startActivity(main);
            }
        });

        exporttxt = (TextView) findViewById(R.id.exporttxt);
        exporttxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Inquiry_report is configured only through these extras: a title, the service
                // path and the name of the result method.
                Intent i = new Intent(Customer.this, Inquiry_report.class);
                i.putExtra("Title", "Customer Report");
                i.putExtra("URLname", "/inquiriesreport.svc/customerreport");
                i.putExtra("methodname", "customerreportResult");
                startActivity(i);
            }
        });
    }

    /**
     * Maps the theme name to drawables: a navigation drawable for rel and cust, and a background
     * drawable for backcolor. For example, "green" gives navigationgreen on both headers and
     * backgroundgreen on backcolor. The comparison is case-sensitive, and any other value leaves
     * the layout's own backgrounds.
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
            cust.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        } else if (colorfeatures.equals("orange")) {
            cust.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        } else if (colorfeatures.equals("green")) {
            cust.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        } else if (colorfeatures.equals("teal")) {
            cust.setBackground(getResources().getDrawable(R.drawable.navigationteal));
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
     * Opens MainActivity explicitly and finishes this screen, instead of just popping back.
     */
    public void Back(View v) {
        Intent i = new Intent(Customer.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * The list here is loaded only in onCreate, so it reflects a customer added there only when
     * this activity is created again.
     */
    public void addbutton(View v) {
        Intent main = new Intent(Customer.this, Add_customer.class);
        startActivity(main);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_customer, menu);
        // The SearchView is kept so openSearch can attach its listener later. No listener exists
        // until the search item is selected.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        search = (SearchView) searchItem.getActionView();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // new_lead and address_book are consumed by returning true, but they trigger nothing.
        switch (id) {
            case R.id.action_search:
                openSearch();
                break;
            case R.id.new_lead:
                break;

            case R.id.address_book:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Both typing and submitting run ArrayAdapter's built-in filter. It keeps names whose whole
     * text, or any space-separated word, starts with the query, ignoring case.
     */
    private void openSearch() {
        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                myAdapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                myAdapter.getFilter().filter(query);
                return true;
            }
        };
        search.setOnQueryTextListener(textChangeListener);
    }

    /**
     * Shows a dismissable dialog whose single OK button only closes it.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, so each return is counted as a new
        // screen view.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }



    /**
     * Loads the customer list. The returned string is either null or "Exception", and
     * onPostExecute shows an alert for "Exception". Results reach the UI only through the outer
     * fields names, jsonArray and status.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Customer.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            try {
                // Example body:
                // {"venid":vendorid,"staffid":stafid,"permission":permission,"list":"all"}.
                JSONObject finalobject = new JSONObject();
                finalobject.put("venid", vendorid);
                finalobject.put("staffid", stafid);
                finalobject.put("permission", permission);
                finalobject.put("list", "all");
                String response = httpclass.httpclass(Customer.this, finalobject.toString(),token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response);
                try {
                    // An object carries a status, an array carries the customers
                    Object json = new JSONTokener(response).nextValue();
                    // The tokenizer reads only the first value to choose a branch. A reply of any
                    // other kind is treated as a failed load.
                    if (json instanceof JSONObject) {
                        jsonObject = new JSONObject(response);
                        // For example, {"status":"no data"} sets status and leaves names empty.
                        status = jsonObject.getString("status").toString();
                    } else if (json instanceof JSONArray) {
                        jsonArray = new JSONArray(response);
                        Log.w("TAG", "Json value :" + jsonArray);
                        int length = jsonArray.length();
                        // For each element, firstname "Ann" and lastname "Lee" give the entry "Ann
                        // Lee". If a key is missing, getString throws and the catch below stops
                        // the loop, keeping the names added so far.
                        for (int i = 0; i < length; i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            names.add(jsonObject.getString("firstname").toString() + " "+jsonObject.getString("lastname").toString());
                        }
                        // After the loop, jsonObject refers to the last customer.
                        Log.w("Testing", "Values1=" + jsonObject);
                    } else {
                        return "Exception";
                    }
                } catch (Exception e) {
                    // A bad reply returns "Exception"; the names added so far are still shown.
                    e.printStackTrace();
                    return "Exception";
                }
            } catch (Exception e) {
                // Covers building the body and the httpclass call itself.
                e.printStackTrace();
                return "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            if ("Exception".equals(result)) {
                alertbox("CRM", "Unable to load customers. Please try again.");
            }
            // Reveals the nodata layout. Nothing here hides it again.
            if (status.equals("no data")) {
                nodata.setVisibility(View.VISIBLE);
            }
            // The adapter wraps the names list with the listview layout and the fistname text
            // view. The list is already full at this point, so no change notification is needed.
            myAdapter = new ArrayAdapter<String>(Customer.this, R.layout.listview, R.id.fistname, names);
            listView.setAdapter(myAdapter);
        }


    }
}
