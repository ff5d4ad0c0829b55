/*
 * Loads the vendor's contract terms from the backend "termselect" service and shows their names in
 * a multi-choice list. Tapping a row opens contractdetails_All in read-only mode with that term's
 * text. Done sends the checked names and ids back to the caller, each joined with "|". The three
 * term lists are filled on the ImageDownload background thread and read later on the UI thread by
 * the adapter, the click handler and Done. For a "Customer" login the list is cut down to the ids
 * passed in the "tid" extra, and the add and done controls are hidden.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class contractdetails extends FragmentActivity {
    private static final String TAG = Inquiry.class.getSimpleName();
    private Tracker mTracker;
    private String name = "Contracts_details Screen";
    /**
     * Filled from the session in onCreate; for Customer logins vendorid is replaced by the "venid"
     * extra and stafid by "00" before the request is built.
     */
    String vendorid, stafid, clientid, token, key, permission, loginuser, colorfeatures, _Settings;
    UserSessionManager session;
    /**
     * status is only set when the service returns a JSON object instead of an array; onPostExecute
     * shows the empty-state view when it is "no data".
     */
    String client = "", status = "", clintid = "";
    String URL = globalclass.BackendServiceURL;
    /**
     * The service wraps its payload in a field named by METHODNAME, so the two must match this
     * endpoint.
     */
    private String EMPLOYEE_SERVICE_URI = URL + "/contract.svc/termselect";
    private String METHODNAME = "termselectResult";
    JSONArray termsArray;
    JSONObject item;
    /**
     * These three lists are parallel: index i in each describes the same term, and ListView
     * position i maps to index i because the adapter is built over termNames. They must always be
     * appended together.
     */
    ArrayList<String> termNames = new ArrayList<>();
    ArrayList<String> termIds = new ArrayList<>();
    ArrayList<String> termContents = new ArrayList<>();
    String det;
    SearchView search;
    ListView listView;
    ArrayAdapter<String> myAdapter;
    RelativeLayout done, rel, backcolor, nodata, cust;
    /**
     * Set only on the Customer path; holds the term ids the caller allows, used to filter the
     * service result.
     */
    ArrayList<String> customerIds;
    ImageButton imageButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contractdetails);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());
        vendorid = session.getUserDetails().get("id");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        clientid = session.getUserDetails().get("clientid");
        loginuser = session.getUserDetails().get("loginuser");
        _Settings = session.getUserDetails().get("settings");
        String colorfea = session.getUserDetails().get("colorfeatures");
        rel = (RelativeLayout) findViewById(R.id.rel);
        imageButtons = (ImageButton) findViewById(R.id.imageButtons);
        done = (RelativeLayout) findViewById(R.id.done);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        // Picks the theme name stored under "Contracts" in the session's color JSON; on any parse
        // failure it falls back to "" so backgroungcolor keeps the layout's default backgrounds.
        try {
            colorfeatures = new JSONObject(colorfea).getString("Contracts");
        } catch (Exception e) {
            e.printStackTrace();
            colorfeatures = "";
        }
        listView = (ListView) findViewById(R.id.listview);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        // Must run after rel and backcolor are bound and colorfeatures is set.
        backgroungcolor();
        if (loginuser.equals("Customer")) {
            client = "yes";
            stafid = "00";
            done.setVisibility(View.GONE);
            imageButtons.setVisibility(View.GONE);
            Intent main = getIntent();
            vendorid = main.getStringExtra("venid");
            // split takes a regex, so the pipe is escaped; an extra of "12|15" gives ["12", "15"].
            String[] tid = main.getStringExtra("tid").split("\\|");
            customerIds = new ArrayList<String>(Arrays.asList(tid));
        }

        // Started after customerIds is set, because doInBackground reads it when filtering for a
        // Customer.
        new ImageDownload().execute("");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The position indexes termContents directly, which holds because all three lists
                // share the adapter's order.
                Intent i = new Intent(contractdetails.this, contractdetails_All.class);
                i.putExtra("contractdetails", termContents.get(position));
                i.putExtra("function", "details");
                startActivity(i);
            }
        });

    }

    /**
     * Sets the header (rel) and body (backcolor) drawables for one of four theme names; any other
     * value leaves both unchanged.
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

    public void Back(View v) {
        // No result is set here, so a caller waiting for a result receives RESULT_CANCELED.
        finish();


    }

    /**
     * Opens the same editor screen with empty text; any function other than "details" leaves it
     * editable with its save button shown.
     */
    public void addbutton(View view) {
        Intent i = new Intent(this, contractdetails_All.class);
        i.putExtra("contractdetails", "");
        i.putExtra("function", "Add");
        startActivity(i);
    }

    public void Done(View view) {


        // Keys are list positions and values show whether each is currently checked.
        SparseBooleanArray sp = listView.getCheckedItemPositions();
        // names and ids are rebuilt after each match by dropping the trailing pipe, so checking
        // rows 0 and 2 of [A, B, C] yields "A|C"; with nothing checked both stay "".
        String nameList = "", names = "", idList = "", ids = "";
        for (int i = 0; i < sp.size(); i++) {
            // positions that were checked and then unchecked stay in the array with value false
            if (!sp.valueAt(i)) {
                continue;
            }
            // toArray()[k] returns the same element as get(k); k comes from the checked-position
            // keys.
            nameList += (termNames.toArray()[sp.keyAt(i)]) + "|";
            names = nameList.substring(0, nameList.length() - 1);
            idList += (termIds.toArray()[sp.keyAt(i)]) + "|";
            ids = idList.substring(0, idList.length() - 1);
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("tname",names);
        returnIntent.putExtra("tid",ids);
        // Hands the joined names and ids back to the activity that started this screen for a
        // result.
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends a screen-view hit each time the screen comes to the foreground, not only on
        // creation.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Fetches the term list off the UI thread. It returns null on success or when the body cannot
     * be parsed, "no Internet" for an unknown host, and "Exception" for any other failure,
     * including an HTTP error status.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {


            super.onPreExecute();
            // Not cancelable, so the user cannot interact until onPostExecute dismisses it.
            progress = new ProgressDialog(contractdetails.this);

            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);

            progress.show();


        }

        @Override
        protected String doInBackground(String... params) {
            URL url;
            HttpURLConnection con = null;
            try {
                // The body is double-encoded: the inner object is serialized to a string and
                // stored under "JSONdata", giving {"JSONdata":"{\"venid\":...}"}.
                JSONObject data = new JSONObject();
                data.put("venid", vendorid);
                data.put("staffid", stafid);
                data.put("permission", permission);
                JSONObject jo = new JSONObject();
                jo.put("JSONdata", data.toString());

                url = new URL(EMPLOYEE_SERVICE_URI);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setRequestProperty("Content-type", "application/json");
                con.setRequestProperty("Authorization", "bearer " + token);

                DataOutputStream os = new DataOutputStream(con.getOutputStream());

                // writeBytes writes only the low eight bits of each char.
                os.writeBytes(jo.toString());
                os.close();


                Log.e("TAG", "The Value od Post is=" + jo.toString());

                // The code is only logged; for error statuses getInputStream throws, which the
                // outer catch turns into "Exception".
                int responsecode = con.getResponseCode();
                Log.w("Testing", "responsecode= " + responsecode);
                String strLine = "";
                Scanner inStream = new Scanner(con.getInputStream());
                // Lines are joined without separators, which is fine for JSON.
                while (inStream.hasNextLine())
                    strLine += (inStream.nextLine());
                inStream.close();


                JSONObject reader = null;
                try {
                    reader = new JSONObject(strLine);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is not a JSON object ends the task with null, so no toast
                    // appears and the list stays empty.
                    return null;
                }
                try {
                    Log.w("Testing", "URL Responce1=" + reader.toString());
                    String Values = reader.getString(METHODNAME);
                    Log.w("Testing", "Values=" + Values);


                    // The payload under termselectResult is itself a JSON string; the tokener
                    // tells an object (a status message) from an array (the term records).
                    Object json = new JSONTokener(Values).nextValue();
                    if (json instanceof JSONObject) {
                        item = new JSONObject(Values);

                        status = item.getString("status").toString();
                    } else if (json instanceof JSONArray) {
                        termsArray = new JSONArray(Values);
                        Log.w("TAG", "Json value :" + termsArray);
                        int count = termsArray.length();

                        for (int i = 0; i < count; i++) {

                            item = termsArray.getJSONObject(i);
                            // A Customer keeps only the terms whose tid appears in customerIds;
                            // every other login keeps all of them.
                            if (loginuser.equals("Customer")) {

                                if (customerIds.contains(item.getString("tid").toString())) {
                                    termNames.add(item.getString("tname"));
                                    termIds.add(item.getString("tid"));
                                    termContents.add(item.getString("contractterms"));
                                }
                            } else {
                                termNames.add(item.getString("tname"));
                                termIds.add(item.getString("tid"));
                                termContents.add(item.getString("contractterms"));
                            }
                        }
                        Log.w("Testing", "Values1=" + item);
                    }

                } catch (Exception e) {
                    // Errors while reading the payload are only logged; terms added before the
                    // error stay in the lists.
                    e.printStackTrace();
                }


            } catch (UnknownHostException e) {
                return "no Internet";
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String exceptionMessage) {
            // Runs on the UI thread after doInBackground, so the lists are complete when the
            // adapter reads them.
            super.onPostExecute(exceptionMessage);
            progress.dismiss();

            // A null result means success or an unparseable body, and shows no toast.
            if (exceptionMessage != null) {
                Toast.makeText(contractdetails.this, exceptionMessage.equals("no Internet") ? "No internet connection" : "Unable to load data", Toast.LENGTH_SHORT).show();
            }
            if (status.equals("no data")) {
                nodata.setVisibility(View.VISIBLE);
            }

            // The multiple-choice row layout together with CHOICE_MODE_MULTIPLE gives each row a
            // checkbox whose state Done reads.
            myAdapter = new ArrayAdapter<String>(contractdetails.this, android.R.layout.simple_list_item_multiple_choice, termNames);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(myAdapter);

        }

    }

}
