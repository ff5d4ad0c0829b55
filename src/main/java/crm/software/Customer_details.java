/*
 * Lets the signed-in customer view and edit their own profile. onCreate reads clientid, key, token
 * and color from UserSessionManager, themes the screen and runs ImageDownload1, which posts
 * clientid and the app name to getcustomerown and copies the first record returned into the nine
 * EditText fields. Country and state are picked in countrylist and statelist, and their results
 * come back through onActivityResult under request codes 11 and 22. continues checks the required
 * fields in a fixed order and then runs ImageDownload. That task posts every field to
 * updatecustomerown and, when the reply's status is "success", shows a toast and opens
 * Settinglist.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer_details extends FragmentActivity {
    /**
     * Copied from the session in onCreate. clientid identifies the record in both requests, and
     * token and key are passed to every httpclass call.
     */
    String clientid, key, packagetype, color, token, loginuser;
    UserSessionManager session;
    RelativeLayout rel;
    RelativeLayout backcolor;
    /**
     * username holds the email address: it is filled from "emailid" and sent back under "emailid".
     */
    EditText username,firstname,lastname,mobile,address,city,country,state,zipcode;
    private Tracker mTracker;
    private String name = "Account Screen";
    private static final String TAG = Settinglist.class.getSimpleName();
    /**
     * Holds the update reply's status. It stays null when the request or parse fails, which makes
     * onPostExecute do nothing.
     */
    String saveStatus;
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = URL + "/customer/updatecustomerown";
    private String EMPLOYEE_SERVICE_URI1 = URL + "/customer/getcustomerown";
    JSONArray jsonArray;
    /**
     * The first record from the load request. It stays null if loading fails before it is
     * assigned, and onPostExecute checks for that.
     */
    JSONObject jsonObject;
    String App_Name = globalclass.APP_NAME;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_details);
        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());
        loginuser = session.getUserDetails().get("loginuser");
        clientid = session.getUserDetails().get("clientid");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        packagetype = (String) session.getUserDetails().get("packagetype");
        color = session.getUserDetails().get("color");
        rel=(RelativeLayout)findViewById(R.id.rel);
        backcolor=(RelativeLayout)findViewById(R.id.backcolor);
        username=(EditText)findViewById(R.id.username);
        firstname=(EditText)findViewById(R.id.firstname);
        lastname=(EditText)findViewById(R.id.lastname);
        mobile=(EditText)findViewById(R.id.mobile);
        address=(EditText)findViewById(R.id.address);
        city=(EditText)findViewById(R.id.city);
        country=(EditText)findViewById(R.id.country);
        state=(EditText)findViewById(R.id.state);
        zipcode=(EditText)findViewById(R.id.zipcode);
        backgroungcolor();
        // Started only after every EditText is looked up, because ImageDownload1's onPostExecute
        // writes into them.
        new ImageDownload1().execute("");
        // Tapping country opens a picker instead of relying on typing. Request code 11 lets
        // onActivityResult send the reply back to this field.
        country.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(Customer_details.this, countrylist.class);
                startActivityForResult(i, 11);

            }
        });
        state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(Customer_details.this, statelist.class);
                startActivityForResult(i, 22);

            }
        });
    }

    /**
     * Maps the theme name to a navigation drawable for rel and a background drawable for
     * backcolor. For example, "teal" gives navigationteal and backgroundteal. The comparison is
     * case-sensitive, and any other value keeps the layout's backgrounds.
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

    /**
     * Only finishes, returning to whichever screen started this one.
     */
    public void Back(View v) {
        finish();
    }
    public void continues(View view) {
        // Shows a message for the first empty field only, in this order. For example, with last
        // name and city both empty, only "Enter the Last Name" appears. Only an exact empty string
        // counts as missing. username, country and state are not checked.
        if (firstname.getText().toString().equals("")) {
            alertbox("Message", "Enter the First Name");
        } else if (lastname.getText().toString().equals("")) {
            alertbox("Message", "Enter the Last Name");
        } else if (mobile.getText().toString().equals("")) {
            alertbox("Message", "Enter the Mobile Number");
        } else if (zipcode.getText().toString().equals("")) {
            alertbox("Message", "Enter the Zipcode");
        } else if (address.getText().toString().equals("")) {
            alertbox("Message", "Enter the Address");
        } else if (city.getText().toString().equals("")) {
            alertbox("Message", "Enter the City");
        } else {
            // A new task is created on every valid tap, because an AsyncTask instance can be
            // executed only once.
            new ImageDownload().execute("");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled picker leaves the fields unchanged.
        if(resultCode == RESULT_OK){
            if (requestCode == 11)
            {
                // countrylist returns its choice under "itemname", while statelist uses
                // "itemname1".
                String strEditText = data.getStringExtra("itemname");
                country.setText(strEditText);
            }
            if (requestCode == 22)
            {
                String strEdi = data.getStringExtra("itemname1");
                state.setText(strEdi);
            }
        }
    }
    /**
     * Shows a dismissable dialog with a single OK button that only closes it. continues uses it
     * for validation messages.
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
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * Saves the edited profile. Its result string is null or "Exception" and is not read; the
     * outcome travels through saveStatus.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Customer_details.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            try {

                // The body carries every form field plus clientid. The email address is sent as
                // "emailid" and the mobile number as "phoneno".
                JSONObject finalobject = new JSONObject();

                finalobject.put("address", address.getText().toString());
                finalobject.put("city", city.getText().toString());
                finalobject.put("country", country.getText().toString());
                finalobject.put("phoneno", mobile.getText().toString());
                finalobject.put("lastname", lastname.getText().toString());
                finalobject.put("firstname", firstname.getText().toString());
                finalobject.put("zipcode", zipcode.getText().toString());
                finalobject.put("clientid", clientid);
                finalobject.put("state", state.getText().toString());
                finalobject.put("emailid", username.getText().toString());
                String response = httpclass.httpclass(Customer_details.this, finalobject.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response);

               // The reply must be a JSON object with a "status" key. Anything else throws, and
               // the method returns "Exception" with saveStatus unchanged.
               JSONObject jsonObject=new JSONObject(response);
                saveStatus = jsonObject.getString("status");
                Log.w("Testing", "Values1=" + jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            // Writing the literal first keeps the check working when saveStatus is null. Any
            // status other than "success" dismisses the dialog, shows a message and leaves the
            // user on the form.
            if ("success".equals(saveStatus)) {
                Toast.makeText(getApplicationContext(), "Your details have been updated successfully", Toast.LENGTH_SHORT).show();
                // Finishing after opening Settinglist removes this form from the back stack.
                Intent i = new Intent(Customer_details.this, Settinglist.class);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Unable to update your details, please try again", Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Loads the profile shown in the form. Like ImageDownload, it passes its result through
     * fields: here, jsonObject.
     */
    private class ImageDownload1 extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Customer_details.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            try {

                JSONObject finalobject = new JSONObject();

                // The body is {"clientid":clientid,"appname":App_Name}, where App_Name comes from
                // globalclass.APP_NAME.
                finalobject.put("clientid", clientid);
                finalobject.put("appname", App_Name);
                String response = httpclass.httpclass(Customer_details.this, finalobject.toString(), token, key, EMPLOYEE_SERVICE_URI1);
                System.out.println(response);

                // The reply is expected to be a JSON array, and only its first element is used. An
                // empty array makes getJSONObject(0) throw, which leaves jsonObject null.
                jsonArray = new JSONArray(response);
                Log.w("TAG", "Json value :" + jsonArray);

                jsonObject = jsonArray.getJSONObject(0);
                Log.w("Testing", "Values1=" + jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            // With no record loaded, the fields stay as the layout left them.
            if (jsonObject == null) {
                return;
            }

            try {
                // getString throws at the first missing key. Fields before it keep the loaded
                // values, and the rest stay unfilled.
                username.setText(jsonObject.getString("emailid").toString());
                firstname.setText(jsonObject.getString("firstname").toString());
                lastname.setText(jsonObject.getString("lastname").toString());
                mobile.setText(jsonObject.getString("phoneno").toString());
                address.setText(jsonObject.getString("address").toString());
                city.setText(jsonObject.getString("city").toString());
                country.setText(jsonObject.getString("country").toString());
                state.setText(jsonObject.getString("state").toString());
                zipcode.setText(jsonObject.getString("zipcode").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
