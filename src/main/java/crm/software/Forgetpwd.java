/*
 * Asks the server to send login details for a username typed by the user, and reports the outcome
 * in a dialog. The "login" intent extra picks the endpoint: "vendor" uses the service route and
 * any other value uses the customer route. Tapping request checks that the field is not empty,
 * form-encodes it into key, then runs a background POST. The background task sets the shared
 * status field from the reply. onPostExecute then reads status, along with the task's returned
 * error marker, to choose a message, and the dialog's OK button opens the Login screen.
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
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Scanner;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Forgetpwd extends FragmentActivity {
    TextView cancel, request;
    EditText names;
    String emailid;
    /**
     * Base address shared through globalclass; both endpoints below are built by adding a path to
     * it.
     */
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI;
    String login;
    String key;
    private static final String TAG = Forgetpwd.class.getSimpleName();
    private String name = "Forgetpwd Screen";
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // Compared exactly with "vendor"; every other value, such as "Vendor", selects the
        // customer endpoint.
        login = getIntent().getStringExtra("login");
        if (login.equals("vendor")) {
            EMPLOYEE_SERVICE_URI = URL + "/service/forgetpassword";
        } else {
            EMPLOYEE_SERVICE_URI = URL + "/customer/customerforgetpass";

        }
        names = (EditText) findViewById(R.id.email);

        request = (TextView) findViewById(R.id.request);
        cancel = (TextView) findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        request.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                emailid = names.getText().toString();
                // An empty field only shows a prompt and moves focus back, so no request is sent.
                if (emailid.toString().equals("")) {

                    new AlertDialog.Builder(Forgetpwd.this)
                            .setMessage("Enter the username")
                            .setTitle("Message")
                            .setCancelable(true)
                            .setNeutralButton(android.R.string.ok, null).show();
                    names.requestFocus();


                } else {
                    // form-encode the value so characters like '+' or '&' survive
                    try {
                        key = "EmailId=" + URLEncoder.encode(emailid, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // Fallback for when UTF-8 encoding throws; the raw text is then sent as
                        // is.
                        key = "EmailId=" + emailid;
                    }
                    // The task reads key, EMPLOYEE_SERVICE_URI and status from the activity, so
                    // key must be set before execute is called.
                    new ImageDownload().execute("");
                }
            }
        });

    }

    public void Back(View v) {
        finish();

    }

    /**
     * The OK button opens Login on top of this screen and does not finish this activity.
     */
    protected void alertbox(String title, String mymessage) {
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                Intent i = new Intent(Forgetpwd.this,
                                        Login.class);
                                startActivity(i);
                            }
                        }).show();

    }

    /**
     * Written by the background task and read in onPostExecute; it is not reset between requests.
     */
    String status = "";

    /**
     * Its result is null when the request completed, or a short marker string when it failed.
     * onPostExecute relies on that null check before looking at status.
     */
    private class ImageDownload extends
            AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Forgetpwd.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // Not cancelable, so the user cannot dismiss it until onPostExecute closes it.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(EMPLOYEE_SERVICE_URI);

                urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Accept",
                        "application/x-www-form-urlencoded");

                urlConnection.setRequestProperty("Content-type",
                        "application/x-www-form-urlencoded");
                // The body is only the encoded "EmailId=" pair from key; writeBytes sends the low
                // byte of each char, which is enough because URLEncoder output is ASCII.
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(key);
                wr.flush();
                wr.close();
                // The code is only logged; an error status makes getInputStream below throw, which
                // lands in the general catch and returns "Exception".
                int responseCode = urlConnection.getResponseCode();
                Log.w("Testing", "responsecode= " + responseCode);

                String response = "";
                Scanner inStream = new Scanner(urlConnection.getInputStream());

                //receiving the response.
                while (inStream.hasNextLine()) {
                    // Lines are joined with no separator, which is enough for the JSON parse that
                    // follows.
                    response += (inStream.nextLine());
                }
                inStream.close();

                // The reply is checked first so that a non-object reply, such as an array or a
                // bare string, leaves status unchanged rather than throwing.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jobj = new JSONObject(response);
                    status = jobj.getString("status");
                    Log.w("Testing", "Values1=" + jobj);
                }

            } catch (UnknownHostException e) {
                // An unknown host is kept separate from other failures, but onPostExecute shows
                // the same connection message for both.
                strResponse = "no Internet";
            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            } finally {
                // Runs on success and on every failure path, so the connection is always released.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // Example: a reply of {"status":"Failed"} gives a null result and the "valid username"
            // message, and so does any status not listed here, including an empty one.
            if (exceptionMessage != null) {
                alertbox("Message", "unable to connect. Please try again");
            } else if (status.equals("success")) {
                alertbox("Message", "Your username and password have been send to your Emailid");
            } else if (status.equals("data missing")) {
                alertbox("Message", "unable to connect. Please try again");
            } else if (status.equals("Failed")) {
                alertbox("Message", "Enter the valid username");
            } else {
                alertbox("Message", "Enter the valid username");
            }

        }

    }

    /**
     * Runs on every resume and adds one screen-view hit each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
