/*
 * Shows and edits which payment modes a vendor accepts, together with the details for each mode.
 * onCreate reads credentials and a theme colour from the session, binds the form and starts a
 * background fetch from getpaymentdetail. When that fetch returns, it fills every field, ticks the
 * checkboxes named in the "|"-separated paymentmode string and disables the fields of unticked
 * modes. Each checkbox then enables or disables its own group of fields as the user taps it. save
 * joins the ticked modes, builds one JSON body from all fields and posts it to addpaymentdetail in
 * the background, showing a toast based on the shared status field.
 */
package crm.software;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment_integration extends FragmentActivity {

    private static final String TAG = Payment_integration.class.getSimpleName();
    private Tracker mTracker;
    /**
     * Screen name sent to the analytics tracker every time the activity resumes.
     */
    private String name = "Payment_integration Screen";


    /**
     * Request body that save builds and the upload task reads on its worker thread, so it must be
     * assigned before that task is executed.
     */
    JSONObject output_data;
    EditText wt_bankname, wt_accountnumber, wt_swiftcode, wt_routingnumber, wt_bankaddress, wt_others, ch_pay, ch_others, pp_emailid, pp_others, ca_others;
    CheckBox wt_checkbox, ch_checkbox, pp_checkbox, ca_checkbox;

    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = URL + "/service/getpaymentdetail";
    private String EMPLOYEE_SERVICE_URI1 = URL + "/service/addpaymentdetail";

    /**
     * status is written by the upload task and read in its onPostExecute; paymentmode holds the
     * "|"-joined mode list, first taken from the server response and later rebuilt by save.
     */
    String active, key, vendorid, token, status, stafid, permission, paymentmode = "", colorfeatures;
    RelativeLayout rel,backcolor;
    UserSessionManager session;

    /**
     * Parsed fetch response, shared between the fetch task's two phases; it stays null if the
     * request fails before parsing, and the fill step then lands in its catch block.
     */
    JSONObject jsonObject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.payment_integration);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());

        // key and token go with every request to httpclass, and id is sent as the vendor id in
        // both the fetch and the save bodies.
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        vendorid = session.getUserDetails().get("id");

        String colorfea = session.getUserDetails().get("colorfeatures");

        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        // The theme colour is the "Invoice" entry of the JSON string stored in the session under
        // colorfeatures.
        try {
            JSONObject colour = new JSONObject(colorfea);
            colorfeatures = colour.getString("Invoice");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        wt_bankname = (EditText) findViewById(R.id.wt_bankname);
        wt_accountnumber = (EditText) findViewById(R.id.wt_accountnumber);
        wt_swiftcode = (EditText) findViewById(R.id.wt_swiftcode);
        wt_routingnumber = (EditText) findViewById(R.id.wt_routingnumber);
        wt_bankaddress = (EditText) findViewById(R.id.wt_bankaddress);
        wt_others = (EditText) findViewById(R.id.wt_others);
        ch_pay = (EditText) findViewById(R.id.ch_pay);
        ch_others = (EditText) findViewById(R.id.ch_others);
        pp_emailid = (EditText) findViewById(R.id.pp_emailid);
        pp_others = (EditText) findViewById(R.id.pp_others);
        ca_others = (EditText) findViewById(R.id.ca_others);

        wt_checkbox = (CheckBox) findViewById(R.id.wt_checkbox);
        ch_checkbox = (CheckBox) findViewById(R.id.ch_checkbox);
        pp_checkbox = (CheckBox) findViewById(R.id.pp_checkbox);
        ca_checkbox = (CheckBox) findViewById(R.id.ca_checkbox);

        // The theme is applied before the fetch starts, and the form fields are filled only once
        // the fetch response arrives.
        backgroungcolor();
        new ImageDownload().execute("");

        // Each checkbox listener toggles exactly its own group: the wt_ checkbox covers six
        // fields, ch_ and pp_ two each, and ca_ one; taps only change whether fields are enabled
        // and never clear their text.
        wt_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (wt_checkbox.isChecked()) {
                    wt_bankname.setEnabled(true);
                    wt_accountnumber.setEnabled(true);
                    wt_swiftcode.setEnabled(true);
                    wt_routingnumber.setEnabled(true);
                    wt_bankaddress.setEnabled(true);
                    wt_others.setEnabled(true);
                }else{
                    wt_bankname.setEnabled(false);
                    wt_accountnumber.setEnabled(false);
                    wt_swiftcode.setEnabled(false);
                    wt_routingnumber.setEnabled(false);
                    wt_bankaddress.setEnabled(false);
                    wt_others.setEnabled(false);
                }
            }
        });


        ch_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ch_checkbox.isChecked()) {
                    ch_pay.setEnabled(true);
                    ch_others.setEnabled(true);
                }else{
                    ch_pay.setEnabled(false);
                    ch_others.setEnabled(false);
                }
            }
        });

        pp_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (pp_checkbox.isChecked()) {
                    pp_emailid.setEnabled(true);
                    pp_others.setEnabled(true);
                }else{
                    pp_emailid.setEnabled(false);
                    pp_others.setEnabled(false);
                }
            }
        });

        ca_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ca_checkbox.isChecked()) {
                    ca_others.setEnabled(true);
                }else{
                    ca_others.setEnabled(false);
                }
            }
        });
    }

    /**
     * Maps the four colour names to the matching navigation and background drawables; any other
     * value leaves both backgrounds untouched.
     */
    private void backgroungcolor(){
        if (colorfeatures.equals("blue"))
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        else if (colorfeatures.equals("orange"))
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        else if (colorfeatures.equals("green"))
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        else if (colorfeatures.equals("teal"))
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));

        if (colorfeatures.equals("blue"))
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        else if (colorfeatures.equals("orange"))
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        else if (colorfeatures.equals("green"))
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        else if (colorfeatures.equals("teal"))
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
    }

    /**
     * Has the public void (View) shape a layout onClick handler needs; it just closes this screen.
     */
    public void Back(View v) {
        finish();
    }

    /**
     * Collects the ticked modes, builds the full request body and starts the upload, all in that
     * order, because the task reads output_data.
     */
    public void save(View v) {

        // Selected payment modes are joined with "|"
        StringBuilder sb = new StringBuilder("");
        // Tokens are appended in a fixed order (wiretransfer, cheque, paypal, cash), each followed
        // by "|", matching the tokens the fetch step splits on.
        if (wt_checkbox.isChecked()) {
            sb.append("wiretransfer");
            sb.append("|");

        }

        if (ch_checkbox.isChecked()) {
            sb.append("cheque");
            sb.append("|");

        }

        if (pp_checkbox.isChecked()) {
            sb.append("paypal");
            sb.append("|");

        }

        if (ca_checkbox.isChecked()) {
            sb.append("cash");
            sb.append("|");

        }

        // Drops only the trailing separator: wire and paypal ticked gives "wiretransfer|paypal|",
        // which becomes "wiretransfer|paypal"; with nothing ticked the builder is empty and
        // lastIndexOf would find nothing, so that case is handled separately.
        if (!sb.toString().equals(""))
            paymentmode = sb.deleteCharAt(sb.lastIndexOf("|")).toString();
        else
            paymentmode = "";


        // Every field is sent, including the text of disabled groups, so details of unticked modes
        // are posted along with the rest.
        output_data = new JSONObject();
        try {
            output_data.put("wtdetail", wt_others.getText().toString());
            output_data.put("wtbankaccno", wt_accountnumber.getText().toString());
            output_data.put("wtbankname", wt_bankname.getText().toString());
            output_data.put("wtbankroutingno", wt_routingnumber.getText().toString());
            output_data.put("wtbankaddress", wt_bankaddress.getText().toString());
            output_data.put("swiftcode", wt_swiftcode.getText().toString());

            output_data.put("cqpay", ch_pay.getText().toString());
            output_data.put("cqdetail", ch_others.getText().toString());

            output_data.put("ppdetail", pp_others.getText().toString());
            output_data.put("paypalid", pp_emailid.getText().toString());

            output_data.put("cashdetail", ca_others.getText().toString());

            output_data.put("paymentmode", paymentmode);

            // The save body uses the key "Venid", while the fetch body uses "venid".
            output_data.put("Venid", vendorid);

            System.out.println(output_data);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        new ImageDownload1().execute("");
    }

    /**
     * Posts output_data to the addpaymentdetail endpoint behind a blocking progress dialog and
     * reports the outcome through the outer status field.
     */
    private class ImageDownload1 extends AsyncTask<String, String, String> {

        ProgressDialog progress;
        ArrayList<String> list_array = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is not cancelable, so the screen stays blocked until onPostExecute
            // dismisses it.
            progress = new ProgressDialog(Payment_integration.this);

            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
            // Clearing status first keeps a "success" left over from an earlier save from deciding
            // this result.
            status = null;
        }

        @Override
        protected String doInBackground(String... args) {
            /* Then send to particular url. */
            try {
                // Sends the body with the session token and key; the returned string must be a
                // JSON object holding "status", otherwise the catch block handles it.
                String strResponse = httpclass.httpclass(Payment_integration.this, output_data.toString(), token, key, EMPLOYEE_SERVICE_URI1);

                System.out.println(strResponse);

                JSONObject jsonobj = new JSONObject(strResponse);
                status = jsonobj.getString("status");


            } catch (Exception e) {
                /*
                 * Something went wrong. Connection with the server error OR if
				 * you facing this message every time, check your API. Make sure
				 * your API format is correct.
				 */
                e.printStackTrace();
                // onPostExecute ignores this return value, so the outcome is carried only by
                // status, which stays null here.
                return "Exception";
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            progress.dismiss();


            // Comparing from the literal side makes a null status, left by any exception, count as
            // a failure instead of throwing.
            if ("success".equals(status)) {

                Toast.makeText(getApplicationContext(), "Update Setting Success", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getApplicationContext(), "Update Setting Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Fetches the stored payment details for vendorid from getpaymentdetail, then fills the form
     * and sets the checkbox and enabled states to match.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = new ProgressDialog(Payment_integration.this);

            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... args) {
            /* Then send to particular url. */
            try {

                JSONObject jsonobj1 = new JSONObject();

                jsonobj1.put("venid", vendorid);


                String strResponse = httpclass.httpclass(Payment_integration.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);

                System.out.println(strResponse);

                // Parsed on the worker thread and read in onPostExecute, which AsyncTask runs on
                // the UI thread after doInBackground returns.
                jsonObject = new JSONObject(strResponse);


            } catch (Exception e) {
                /*
                 * Something went wrong. Connection with the server error OR if
				 * you facing this message every time, check your API. Make sure
				 * your API format is correct.
				 */
                e.printStackTrace();
                return "Exception";
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            progress.dismiss();

            try {

                // Every key must be present; getString throws on a missing one, which skips the
                // remaining fields and sends control to the catch block that closes the screen.
                wt_bankname.setText(jsonObject.getString("wtbankname").toString());
                wt_accountnumber.setText(jsonObject.getString("wtbankaccno").toString());
                wt_swiftcode.setText(jsonObject.getString("swiftcode").toString());
                wt_routingnumber.setText(jsonObject.getString("wtbankroutingno").toString());
                wt_bankaddress.setText(jsonObject.getString("wtbankaddress").toString());
                wt_others.setText(jsonObject.getString("wtdetail").toString());

                ch_pay.setText(jsonObject.getString("cqpay").toString());
                ch_others.setText(jsonObject.getString("cqdetail").toString());

                pp_emailid.setText(jsonObject.getString("paypalid").toString());
                pp_others.setText(jsonObject.getString("ppdetail").toString());

                ca_others.setText(jsonObject.getString("cashdetail").toString());

                paymentmode = jsonObject.getString("paymentmode").toString();

                // split takes a regex, so the pipe is escaped: "wiretransfer|cash" yields two
                // tokens and ticks two boxes; unknown tokens are ignored, and an empty string
                // yields one empty token that matches nothing.
                String[] pays = paymentmode.split("\\|");
                for (int i = 0; i < pays.length; i++) {
                    String data = pays[i];
                    if (data.equals("wiretransfer")) {
                        wt_checkbox.setChecked(true);
                    } else if (data.equals("cheque")) {
                        ch_checkbox.setChecked(true);
                    } else if (data.equals("paypal")) {
                        pp_checkbox.setChecked(true);
                    } else if (data.equals("cash")) {
                        ca_checkbox.setChecked(true);
                    }
                }

                // setChecked does not fire the click listeners, so the enabled state is set here
                // explicitly: only unticked groups are disabled, and ticked groups keep their
                // current state.
                if (!wt_checkbox.isChecked()){
                    wt_bankname.setEnabled(false);
                    wt_accountnumber.setEnabled(false);
                    wt_swiftcode.setEnabled(false);
                    wt_routingnumber.setEnabled(false);
                    wt_bankaddress.setEnabled(false);
                    wt_others.setEnabled(false);
                }

                if (!ch_checkbox.isChecked()) {
                    ch_pay.setEnabled(false);
                    ch_others.setEnabled(false);
                }

                if (!pp_checkbox.isChecked()) {
                    pp_emailid.setEnabled(false);
                    pp_others.setEnabled(false);
                }

                if (!ca_checkbox.isChecked()) {
                    ca_others.setEnabled(false);
                }


            } catch (Exception e) {
                // On any failure the user is told and the activity finishes, so a form that was
                // never filled cannot be edited and saved.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to load payment details", Toast.LENGTH_SHORT).show();
                finish();
            }
        }


    }


    /**
     * Records a screen view with the tracker on each resume, including returns from other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
