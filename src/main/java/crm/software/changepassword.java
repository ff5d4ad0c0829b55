/*
 * Lets a logged-in user change their password. onCreate loads session values, applies the theme
 * colour and wires the update button, which validates the three fields locally before starting a
 * background request. Customers post to a different endpoint than other users. The request sends
 * the new password along with the stored username, password and ids, and keeps the reply's status
 * string in str2. onPostExecute then shows a toast and logs out on success, or an alert otherwise;
 * onResume reports a screen view to analytics.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;

import java.util.HashMap;

public class changepassword extends FragmentActivity {
    private static final String TAG = changepassword.class.getSimpleName();
    private Tracker mTracker;
    private String name = "changepassword Screen";
    EditText oldpass, newpass, repass;
    TextView names, update;
    UserSessionManager session;

    String key, loginuser, clientid;
    /**
     * Holds the status string from the server reply. It is null after any failure, which leads to
     * the generic Unable to Connect alert.
     */
    String str2;


    String token;
    String vendorid, stafid, username, password, color;

    /**
     * Copied from the inputs on each click and read later by the background task, so they must be
     * set before the task starts.
     */
    String oldpass1, newpass1, repass1;

    String URL = globalclass.DomainURL;

    private String EMPLOYEE_SERVICE_URI = URL + "/service/changepassword";
    RelativeLayout rel;
    RelativeLayout backcolor;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.changepassword);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        key = user.get("key");

        loginuser = user.get("loginuser");

        clientid = user.get("clientid");
        token = user.get("token");
        color = user.get("color");

        username = user.get("name");
        password = user.get("password");
        vendorid = user.get("id");
        stafid = user.get("sno");

        names = (TextView) findViewById(R.id.sign);
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        names.setText(username);
        oldpass = (EditText) findViewById(R.id.oldpass);
        newpass = (EditText) findViewById(R.id.newpass);
        repass = (EditText) findViewById(R.id.repass);
        update = (TextView) findViewById(R.id.update);

        // Chosen once here, before any click, so the task posts to the customer endpoint for
        // Customer logins.
        if (loginuser.equals("Customer")) {
            EMPLOYEE_SERVICE_URI = URL + "/customer/customerpassword";
        }


        update.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                oldpass1 = oldpass.getText().toString();
                newpass1 = newpass.getText().toString();
                repass1 = repass.getText().toString();

                // Checks run in order and stop at the first failure, each focusing the field to
                // fix. Example: a new password of abcd (4 characters) fails the length check even
                // if it matches the confirm field.
                if (oldpass1.equals("")) {

                    alertbox("Message", "Enter your old password");
                    oldpass.requestFocus();

                } else if (newpass1.equals("")) {
                    alertbox("Message", "Enter your new password");
                    newpass.requestFocus();
                } else if (repass1.equals("")) {
                    alertbox("Message", "Enter your confirm password");
                    repass.requestFocus();
                } else if (newpass1.toString().length() < 5) {
                    alertbox("Message", "Password atleast 5 character");
                    newpass.requestFocus();

                } else if (newpass1.toString().length() > 15) {
                    alertbox("Message", "Password must be within 15 character");
                    newpass.requestFocus();

                } else if (!newpass1.equals(repass1)) {

                    alertbox("Message", "Confirm and new passwords are mismatch");
                    newpass.requestFocus();

                } else if (!oldpass1.equals(password)) {
                    alertbox("Message", "Enter your correct old password");
                    oldpass.requestFocus();

                } else {

                    ImageDownload imagedown = new ImageDownload();
                    imagedown.execute("");
                }
            }
        });

        // Runs after rel and backcolor are found, because it sets their backgrounds.
        backgroungcolor();
    }

    /**
     * Sets the header and body backgrounds from the session colour name. Any name other than blue,
     * orange, green or teal leaves both backgrounds as the layout defines them.
     */
    private void backgroungcolor() {

        if (color.equals("blue")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));

        } else if (color.equals("orange")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));

        } else if (color.equals("green")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        } else if (color.equals("teal")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }


        if (color.equals("blue")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));

        } else if (color.equals("orange")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));

        } else if (color.equals("green")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        } else if (color.equals("teal")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }


    }

    public void Back(View v) {
        finish();
    }

    /**
     * Shows a cancelable dialog with one OK button whose handler does nothing, so pressing it
     * simply dismisses the dialog.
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

    /**************set analytics***********************/
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(changepassword.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();

        }

        protected String doInBackground(String... arg0) {
            try {


                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("Newpassword", newpass1);
                jsonobj1.put("Username", username);
                // Sends the stored session password, which the click handler has already matched
                // against the old-password field.
                jsonobj1.put("Password", password);
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("clientid", clientid);
                jsonobj1.put("staffid", stafid);

                String response3 = httpclass.httpclass(changepassword.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                JSONObject str = new JSONObject(response3);
                str2 = str.getString("status");
                Log.w("Testing", "Values1=" + str);

            } catch (Exception e) {
                e.printStackTrace();
                // Cleared here so that a failed run does not reuse a status left over from an
                // earlier run.
                str2 = null;
                return "Exception";

            }
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();

            // Putting the constant first makes a null str2 fall through to the final else instead
            // of throwing.
            if ("success".equals(str2)) {
                Toast.makeText(getApplicationContext(),
                        "Change password Success", Toast.LENGTH_SHORT).show();
                // Only on a success status is the session ended via logoutUser.
                session.logoutUser();

            } else if ("data missing".equals(str2)) {
                alertbox("Message", "unable to connect. Please try again");
            } else if ("Failed".equals(str2)) {
                alertbox("Message", "Enter the correct password");
            } else if ("error".equals(str2)) {
                alertbox("Message", "error");
            } else {
                alertbox("Message", "Unable to Connect");
            }

        }
    }

}
