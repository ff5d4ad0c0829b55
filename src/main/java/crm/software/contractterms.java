/*
 * Shows a multi-select list of contract term documents fetched from the backend, and lets
 * non-customer users add new ones. onCreate reads session values and Intent extras, applies the
 * colour theme, starts the background ImageDownload task and makes each row open contract_pages.
 * The task fills five lists (image names, document numbers, paths, titles, positions) in step, so
 * one list position indexes all five. For Customer logins it keeps only documents whose numbers
 * came in the "documentnumber" extra, and it hides the add and done buttons. Done returns the
 * checked names and numbers joined by "|"; addbutton leads to contractdocument, either directly or
 * after a gallery pick whose bitmap is left in the static imagebitmap field.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class contractterms extends FragmentActivity {

    /**
     * Set only when the service payload is a JSON array; each element is one document.
     */
    JSONArray jsonArray;
    /**
     * Reused for two things: the status object when the payload is an object, or the array element
     * currently being read.
     */
    JSONObject currentObject;
    ArrayAdapter<String> myAdapter;
    SearchView search;
    String clientid;
    String loginuser;
    String vendorid;
    String stafid;
    String permission;
    UserSessionManager session;
    RelativeLayout done, rel, nodata;
    RelativeLayout backcolor;
    ImageButton imageButtons;
    /**
     * colorfeatures holds the theme name read from the "Contracts" key of the session's colour
     * JSON; backgroungcolor compares it against four names.
     */
    String _Settings, colorfeatures;
    /**
     * Set only for Customer logins, from the "documentnumber" extra split on "|"; for example
     * "D1|D3" becomes [D1, D3].
     */
    ArrayList<String> documentNumberFilter;

    ListView listView;
    String contname;
    String serviceoffered;
    /**
     * The Intent sent to contractdocument carries no image, so a picked gallery bitmap is stored
     * in this static field before that activity starts.
     */
    public static Bitmap imagebitmap;


    private Tracker mTracker;
    private static final String TAG = Inquiry.class.getSimpleName();
    private String name = "Contracts_terms Screen";
    /**
     * status stays "" unless the service answers with a status object; onPostExecute shows the
     * no-data layout only when it equals "no data".
     */
    String client = "", status = "";
    String clintid = "";
    String URL=globalclass.BackendURL;
    /**
     * Built from globalclass.BackendURL when the activity object is constructed.
     */
    private String EMPLOYEE_SERVICE_URI = URL+ "/contract.svc/selecttermsposition";
    /**
     * Key in the response object whose string value holds the real payload.
     */
    private String METHODNAME = "selecttermspositionResult";
    /**
     * These five lists are appended together for each accepted document, and the adapter is backed
     * by imageNames, so a row position is also an index into the other four lists.
     */
    ArrayList<String> imageNames = new ArrayList<>();
    ArrayList<String> documentNumbers = new ArrayList<>();
    ArrayList<String> contractPaths = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> positions = new ArrayList<>();
    /**
     * Options for the add dialog: position 0 picks a gallery image and position 1 opens a
     * real-time document.
     */
    String[] documentTypes = new String[]{"Image","Real Time Document"};
    HashMap<String, String> hashMap = new HashMap<String, String>();
    /**
     * Stays "" for non-customer logins; it is forwarded unchanged to contract_pages on every row
     * click.
     */
    String contractsign ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contractterms);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        clientid = session.getUserDetails().get("clientid");
        loginuser = session.getUserDetails().get("loginuser");
        _Settings = session.getUserDetails().get("settings");
        String colorfea = session.getUserDetails().get("colorfeatures");

        rel = (RelativeLayout) findViewById(R.id.rel);
        done = (RelativeLayout) findViewById(R.id.done);
        imageButtons = (ImageButton) findViewById(R.id.imageButtons);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        // If the colour JSON cannot be parsed or has no "Contracts" key, the error is only logged
        // and colorfeatures keeps its previous value.
        try {
            colorfeatures = new JSONObject(colorfea).getString("Contracts");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(loginuser.equals("Customer")){
            // Customers only see the documents passed in and cannot add or select any
            Intent main = getIntent();
            vendorid = main.getStringExtra("venid");
            contractsign = main.getStringExtra("contractsign");
            // The pipe is escaped because split takes a regular expression, in which a bare |
            // means alternation.
            String[] tid = main.getStringExtra("documentnumber").split("\\|");
            documentNumberFilter = new ArrayList<String>(Arrays.asList(tid));
            imageButtons.setVisibility(View.GONE);
            done.setVisibility(View.GONE);
        }else {
            Intent main = getIntent();
            contname = main.getStringExtra("contname");
            serviceoffered = main.getStringExtra("serviceoffered");
        }

        listView = (ListView) findViewById(R.id.listview);
        nodata = (RelativeLayout) findViewById(R.id.nodata);

        backgroungcolor();

        // The download runs asynchronously, and the adapter is set only in onPostExecute, so the
        // list is empty until the lists are filled.
        new ImageDownload().execute("");


        // The row position indexes contractPaths, titles and positions directly, which relies on
        // those lists being filled in step with imageNames.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(contractterms.this,contract_pages.class);
                i.putExtra("image",contractPaths.get(position));
                i.putExtra("contractsign",contractsign);
                i.putExtra("title",titles.get(position).toString());
                i.putExtra("position",positions.get(position).toString());
                startActivity(i);

            }
        });
    }

    /**
     * Two separate chains style the header layout rel and the backcolor layout; a name other than
     * the four listed leaves both backgrounds as inflated.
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
     * Closes without calling setResult, so a caller that started this screen for a result receives
     * RESULT_CANCELED.
     */
    public void Back(View v){
        finish();
    }

    /**
     * Builds a dialog listing documentTypes; selecting a row starts the matching flow.
     */
    public void addbutton(View view){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
        alertDialog.setView(convertView);
        alertDialog.setTitle("Message!");
        alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        ListView lv = (ListView) convertView.findViewById(R.id.listview);
        // The rows use the multiple-choice layout, but single choice mode allows only one checked
        // row at a time.
        final ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, documentTypes);
        lv.setAdapter(titleAdapter1);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        alertDialog.show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The gallery pick uses request code 1, which onActivityResult matches; the
                // real-time document choice skips that step and opens contractdocument with key
                // "Document".
                if (position == 0) {
                    Intent main = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(main, 1);
                } else if (position == 1) {
                    Intent main = new Intent(contractterms.this, contractdocument.class);
                    main.putExtra("key", "Document");
                    main.putExtra("contname", contname);
                    main.putExtra("serviceoffered", serviceoffered);
                    startActivity(main);
                }
            }

        });
    }

    /**
     * Collects the checked rows into two "|"-joined strings and returns them to the caller. For
     * example, with imageNames [a, b, c], documentNumbers [D1, D2, D3] and rows 0 and 2 checked,
     * the result is "a|c" and "D1|D3". With nothing checked, both extras are empty strings.
     */
    public void Done(View view){

        SparseBooleanArray sp = listView.getCheckedItemPositions();
        String imageNamesText="",imageNameList="", documentNumbersText = "",documentNumberList="";
        // getCheckedItemPositions can also hold positions whose value is false, for rows that were
        // unchecked, so those entries are skipped.
        for (int i=0; i<sp.size(); i++) {
            if (!sp.valueAt(i)) {
                continue;
            }
            // sp.keyAt(i) is the list row, which indexes imageNames and documentNumbers in the
            // same way.
            imageNamesText = imageNamesText + imageNames.toArray()[sp.keyAt(i)]+"|";
            // The trailing "|" is trimmed after every append, so the list strings always match the
            // text built so far, minus its last separator.
            imageNameList = imageNamesText.substring(0,imageNamesText.length()-1);
            documentNumbersText = documentNumbersText + documentNumbers.toArray()[sp.keyAt(i)]+"|";
            documentNumberList = documentNumbersText.substring(0,documentNumbersText.length()-1);
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("imagename",imageNameList);
        returnIntent.putExtra("documentnumber",documentNumberList);
        setResult(RESULT_OK,returnIntent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the gallery pick started in addbutton uses request code 1.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getData() != null) {
                    Uri uri = data.getData();
                    try {
                        // Loads the whole picked image; the next activity is started only if a
                        // bitmap came back.
                        imagebitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        if (imagebitmap != null) {
                            Intent main = new Intent(this, contractdocument.class);
                            main.putExtra("key", "Images");
                            main.putExtra("contname", contname);
                            main.putExtra("serviceoffered", serviceoffered);
                            startActivity(main);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }


        }


    }

    /**
     * Posts the session parameters off the main thread, parses the reply into the five lists, then
     * binds the list on the main thread. It returns null on success, "no Internet" when the host
     * cannot be resolved, and "Exception" for other failures.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = new ProgressDialog(contractterms.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progress.setCancelable(false);
            progress.show();

        }


        @Override
        protected String doInBackground(String... params) {

            try {

                try {

                    // The parameters are wrapped twice: the inner object is turned into a string
                    // and sent as the "JSONdata" field, as in {"JSONdata":"{\"venid\":...}"}.
                    JSONObject jparam = new JSONObject();
                    jparam.put("venid",vendorid);
                    jparam.put("staffid",stafid);
                    jparam.put("permission",permission);

                    JSONObject jparams = new JSONObject();
                    jparams.put("JSONdata", jparam.toString());

                    URL obj = new URL(EMPLOYEE_SERVICE_URI);
                    HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestProperty("Content-type", "application/json");
                    String json = "";
                    try {
                        DataOutputStream wr = new DataOutputStream(
                                conn.getOutputStream());
                        wr.writeBytes(jparams.toString());
                        wr.close();
                        Log.e("TAG", "The Value od Post is=" + jparams.toString());
                        // The status code is only logged; for an error status getInputStream
                        // throws an IOException, which the outer catch turns into "Exception".
                        int responsecode2 = conn.getResponseCode();
                        Log.w("Testing","responsecode= "+responsecode2);

                        Scanner inStream = new Scanner(conn.getInputStream());
                        // Lines are joined without separators, which is harmless for JSON text.
                        while (inStream.hasNextLine())
                            json += (inStream.nextLine());
                        inStream.close();
                    } finally {
                        // Disconnects whether the write or read succeeded or threw.
                        conn.disconnect();
                    }

                    JSONObject items = null;
                    try {
                        // A body that is not a JSON object ends the task with "Exception".
                        items = new JSONObject(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "Exception";
                    }
                    try {
                        Log.w("Testing","URL Responce1="+items.toString());
                        // The payload value is itself a JSON string, so it is parsed a second time
                        // below.
                        String jsonvalues =items.getString(METHODNAME);
                        Log.w("Testing","Values="+jsonvalues);
                        // The result is either a status object or an array of documents
                        Object json2= new JSONTokener(jsonvalues).nextValue();
                        if (json2 instanceof JSONObject){
                            currentObject = new JSONObject(jsonvalues);
                            status = currentObject.getString("status").toString();


                        }else if (json2 instanceof JSONArray){
                            jsonArray = new JSONArray(jsonvalues);


                            Log.w("TAG", "Json value :" +jsonArray);

                            int length = jsonArray.length();

                            // getString throws JSONException when an element lacks one of the
                            // keys. The catch below only logs it, so parsing stops at that element
                            // and the task still returns null, which shows no alert.
                            for (int i = 0; i < length; i++) {
                                currentObject = jsonArray.getJSONObject(i);
                                    if(loginuser.equals("Customer")){
                                        // The match is an exact string comparison against the
                                        // numbers split from the Intent extra.
                                        if(documentNumberFilter.contains(currentObject.getString("documentnumber").toString())){
                                            imageNames.add(currentObject.getString("imgname"));
                                            documentNumbers.add(currentObject.getString("documentnumber"));
                                            contractPaths.add(currentObject.getString("contractpath"));
                                            titles.add(currentObject.getString("title"));
                                            positions.add(currentObject.getString("position"));
                                        }
                                    }else {
                                        imageNames.add(currentObject.getString("imgname"));
                                        documentNumbers.add(currentObject.getString("documentnumber"));
                                        contractPaths.add(currentObject.getString("contractpath"));
                                        titles.add(currentObject.getString("title"));
                                        positions.add(currentObject.getString("position"));
                                    }

                            }

                           Log.w("Testing","Values1="+currentObject);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (UnknownHostException e) {
                    return "no Internet";
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            // A null result tells onPostExecute that no alert is needed.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progress.dismiss();
            // Any non-null result shows an alert: "no Internet" gets the connection message and
            // every other result gets the generic one.
            if (s != null) {
                new AlertDialog.Builder(contractterms.this)
                        .setTitle("CRM")
                        .setMessage(s.equals("no Internet") ? "No internet connection" : "Unable to load data")
                        .setPositiveButton("OK", null)
                        .show();
            }
            // Even in the no-data case the adapter is still set below, over an empty list.
            if (status.equals("no data")){
                nodata.setVisibility(View.VISIBLE);
            }
            // Multiple choice mode is what lets Done read the checked positions; the adapter is
            // built only after all appends have finished.
            myAdapter = new ArrayAdapter<String>(contractterms.this, android.R.layout.simple_list_item_multiple_choice, imageNames);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(myAdapter);
        }
    }



    /**
     * Sends a screen view hit each time the screen comes to the foreground, including on return
     * from contract_pages or contractdocument.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
