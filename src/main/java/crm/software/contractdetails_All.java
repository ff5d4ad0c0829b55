/*
 * Shows one contract term's text and, in add mode, saves a new term to the backend "termcreate"
 * service. The caller passes the text in "contractdetails" and the mode in "function"; "details"
 * makes the screen read-only. Saving takes two steps: the text must be non-empty, and then a
 * dialog asks for a name. Only after both checks does ImageDownload post the name and text. When
 * the service answers with status "success", the screen opens a fresh contractdetails list and
 * finishes itself.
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class contractdetails_All extends FragmentActivity {
    private static final String TAG = Inquiry.class.getSimpleName();
    private Tracker mTracker;
    private String name = "Contracts_details Screen";
    String vendorid, stafid, clientid, token, key, permission, loginuser, colorfeatures, _Settings;
    UserSessionManager session;
    String client = "", status = "", clintid = "";
    String URL = globalclass.DomainURL;
    /**
     * The service wraps its answer in a field named by METHODNAME.
     */
    private String EMPLOYEE_SERVICE_URI = globalclass.BackendServiceURL + "/contract.svc/termcreate";
    private String METHODNAME = "termcreateResult";
    JSONArray termsArray;
    JSONObject item;
    String det;
    EditText edit;
    /**
     * Set from the name dialog just before the task starts; doInBackground reads it for the
     * request body.
     */
    String tname;
    RelativeLayout save, rel, backcolor;
    /**
     * Term text passed in by the caller; "" when opened through the add button.
     */
    String contractdetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contractdetails__all);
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
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        save = (RelativeLayout) findViewById(R.id.save);
        edit = (EditText) findViewById(R.id.edit);

        try {
            // Theme name stored under "Contracts" in the session's color JSON, used by
            // backgroungcolor.
            colorfeatures = new JSONObject(colorfea).getString("Contracts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backgroungcolor();
        //Contract Terms
        Intent main=getIntent();
        contractdetails=main.getStringExtra("contractdetails");

        // In "details" mode the save control is hidden and the field cannot take focus, so the
        // text is view-only; any other value leaves the screen editable.
        if(main.getStringExtra("function").equals("details")){
            save.setVisibility(View.INVISIBLE);
            edit.setFocusable(false);
        }

        edit.setText(contractdetails);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is rejected before the name dialog is ever shown.
                if (edit.getText().toString().equals("")) {
                    alertbox("Message", "Enter the Contract Details");
                } else {
                    // The name is typed into a separate field inside the dialog; Cancel closes it
                    // without doing anything.
                    final EditText input = new EditText(contractdetails_All.this);
                    final Dialog locationError = new AlertDialog.Builder(contractdetails_All.this)
                            .setTitle("Message!")
                            .setView(input)
                            .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    String value = input.getText().toString();
                                    tname = value;
                                    // An empty name shows a message and starts no request, so the
                                    // user must press save again.
                                    if (tname.equals("")) {
                                        alertbox("Message", "Enter the detail name");
                                    } else {
                                        // A new task instance is needed for each save because an
                                        // AsyncTask can execute only once.
                                        new ImageDownload().execute("");
                                    }
                                }
                            }).setMessage("Please enter detail name")
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            }).create();
                    locationError.show();
                }
            }
        });

    }

    /**
     * Applies one of four theme names to the header and body backgrounds; any other value leaves
     * both unchanged.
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
        finish();


    }


    /**
     * OK-only message dialog used for validation prompts; dismissing it leaves the screen as it
     * was.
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

        // Sends a screen-view hit each time the screen comes to the foreground.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Posts the new term off the UI thread. It returns "no Internet" for an unknown host,
     * "Exception" for other failures (including an HTTP error status), and null otherwise.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {


            super.onPreExecute();
            progress = new ProgressDialog(contractdetails_All.this);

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
                // Same double-encoded body as the list screen: the inner object is serialized as a
                // string under "JSONdata".
                JSONObject data = new JSONObject();
                data.put("venid", vendorid);
                data.put("staffid", stafid);
                data.put("permission", permission);
                data.put("tname", tname);
                // The term text is read from the field when the request is built, not when save
                // was pressed.
                data.put("content", edit.getText().toString());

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

                // Only logged; an error status makes getInputStream throw, which the outer catch
                // turns into "Exception".
                int responsecode = con.getResponseCode();
                Log.w("Testing", "responsecode= " + responsecode);
                String strLine = "";
                Scanner inStream = new Scanner(con.getInputStream());
                while (inStream.hasNextLine())
                    strLine += (inStream.nextLine());
                inStream.close();


                JSONObject reader = null;
                try {
                    reader = new JSONObject(strLine);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                try {
                    Log.w("Testing", "URL Responce1=" + reader.toString());
                    String Values = reader.getString(METHODNAME);
                    Log.w("Testing", "Values=" + Values);


                    Object json = new JSONTokener(Values).nextValue();
                    // Only the object form sets status; onPostExecute decides success from status
                    // alone.
                    if (json instanceof JSONObject) {
                        item = new JSONObject(Values);

                        status = item.getString("status").toString();
                    } else if (json instanceof JSONArray) {
                        termsArray = new JSONArray(Values);

                    }

                } catch (Exception e) {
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
            super.onPostExecute(exceptionMessage);
            progress.dismiss();

            // status starts as "", so every path that did not receive a "success" object ends in
            // the error toast.
            if(status.equals("success")) {
                Toast.makeText(getApplicationContext(),"Contract detail has been created successfully.", Toast.LENGTH_SHORT).show();
                // Starts a new list screen so the term list is fetched again and includes the new
                // term, then closes this editor.
                Intent  main= new Intent(contractdetails_All.this,contractdetails.class);
                startActivity(main);
                finish();
            } else {
                // The constant goes first, so a null result gives the generic message rather than
                // failing.
                Toast.makeText(getApplicationContext(), "no Internet".equals(exceptionMessage) ? "No internet connection" : "Unable to save contract detail", Toast.LENGTH_SHORT).show();
            }

        }

    }

}
