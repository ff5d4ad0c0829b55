/*
 * Shows a contract, passed as JSON in the intent's "det" extra, in locked fields and lets the user
 * open its details and terms in other screens. onCreate reads the session, applies the "Contracts"
 * theme colour, hides the save button when the recent-menu flag says "Contract", then fills the
 * fields and copies several ids into static fields. Tapping a locked field only shows a message
 * dialog, while tapping details or terms starts contractdetails or contractterms for a result.
 * Every resume reports the screen name to Google Analytics.
 */
package crm.software;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class Edit_contract_customer extends FragmentActivity {
    private static final String TAG = Inquiry.class.getSimpleName();

    String colorfeatures,vendorid,str7,det,_duedate,stafid;
    JSONObject obj,str;
    RelativeLayout rel,backcolor,nodata;
    TextView save,titles;
    SearchView search;
    UserSessionManager session;

    String loginuser,permission, clientid;
    JSONArray json1,json2,filterjson;

        String client = "";
        String status = "";
    /**
     * This is read once, when the activity object is built, so it holds Recent_inquiry.Recentmenu
     * as it was then, even though onCreate may clear the shared value.
     */
    String menupermission = Recent_inquiry.Recentmenu;

    EditText business,contractname,serviceoffered,contractdetails,contractterms,duedate,amount,tax;

    /**
     * These are static, so they keep the last opened contract's values and stay readable from
     * other classes until the next onCreate overwrites them.
     */
    public static String venid,imgname,contractid,documentnumber;

    /**
     * tid and contractsign come from the contract JSON and are forwarded to the details and terms
     * screens.
     */
    String contractsign,tid;
    private Tracker mTracker;

    /**
     * This name is reported to Analytics in onResume.
     */
    private String name = "Edit_Contracts_customer Screen";

    String URL = globalclass.ApiURL;
    private String EMPLOYEE_SERVICE_URI = URL+"/contract.svc/updatecontract121";
    private String METHODNAME = "updatecontract121Result";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_contract_customer);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        vendorid = user.get("id");
        stafid = user.get("sno");
        permission = user.get("permi");
        clientid = user.get("clientid");
        loginuser = user.get("loginuser");
        String colorfea = user.get("colorfeatures");
        rel = (RelativeLayout) findViewById(R.id.rel);
        save = (TextView) findViewById(R.id.save);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        try {
            JSONObject jscolorfea = new JSONObject(colorfea);
            // optString returns an empty string when "Contracts" is missing; that matches no
            // colour in backgroungcolor, so the default backgrounds stay.
            colorfeatures = jscolorfea.optString("Contracts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Customer logins are flagged as clients and given the staff number "00".
        if(loginuser.equals("Customer")) {
            client="yes";
            stafid = "00";
        }

        // The "Contract" flag is used once: this screen hides save and resets the shared
        // Recentmenu to empty, so the next screen built reads an empty flag.
        if(menupermission.equals("Contract")){
            save.setVisibility(View.GONE);
            Recent_inquiry recent_inquiry = new Recent_inquiry();
            recent_inquiry.Recentmenu = "";
        }
        backgroungcolor();//change the background color

        det = getIntent().getStringExtra("det");

        business = (EditText) findViewById(R.id.business);
        contractname = (EditText) findViewById(R.id.contractname);
        serviceoffered = (EditText) findViewById(R.id.serviceoffered);
        duedate = (EditText) findViewById(R.id.duedate);
        amount = (EditText) findViewById(R.id.amount);
        tax = (EditText) findViewById(R.id.tax);
        contractdetails = (EditText) findViewById(R.id.contractdetails);
        contractterms = (EditText) findViewById(R.id.contractterms);

        try {
            obj = new JSONObject(det);
            business.setText(obj.getString("businessname"));
            contractname.setText(obj.getString("contractname"));
            serviceoffered.setText(obj.getString("serviceoffered"));
            // Only the first space-separated part is shown and kept, so "<date> <time>" becomes
            // "<date>".
            String ddate[] = obj.getString("duedate").split(" ");
            _duedate = ddate[0];
            duedate.setText(_duedate);
            amount.setText(obj.getString("amount"));
            tax.setText(obj.getString("tax"));
            // The details field shows the terms name (tname) and the terms field shows the image
            // name; both fields act as buttons below rather than as inputs.
            contractdetails.setText(obj.getString("tname"));
            contractterms.setText(obj.getString("imgname"));
            // A missing key anywhere above throws and skips every later assignment, leaving these
            // ids and statics with their earlier values.
            imgname = obj.getString("imgname");
            tid = obj.getString("terms");
            venid = obj.getString("venid");
            contractid = obj.getString("contractid");
            documentnumber = obj.getString("documentnumber");
            contractsign = obj.getString("contractsign");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The six data fields are locked: a tap only shows this alert.
        business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertbox("Message", "Already assigned. You can't change the data. ");
            }
        });
        contractname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertbox("Message", "Already assigned. You can't change the data. ");
            }
        });
        serviceoffered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertbox("Message", "Already assigned. You can't change the data. ");
            }
        });
        duedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertbox("Message", "Already assigned. You can't change the data. ");
            }
        });
        amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertbox("Message", "Already assigned. You can't change the data. ");

            }
        });
        tax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertbox("Message", "Already assigned. You can't change the data. ");
            }
        });
        contractdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 22 marks results from the details screen; 44 below marks the terms
                // screen.
                Intent i = new Intent(Edit_contract_customer.this, contractdetails.class);
                i.putExtra("tid",tid);
                i.putExtra("venid",venid);
                startActivityForResult(i,22);
            }
        });
        contractterms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms screen receives the contract's document number, vendor id and
                // contractsign value.
                Intent i = new Intent(Edit_contract_customer.this, contractterms.class);
                i.putExtra("documentnumber",documentnumber);
                i.putExtra("venid",venid);
                i.putExtra("contractsign",contractsign);
                startActivityForResult(i,44);
            }
        });
    }

    private void backgroungcolor(){
        if(colorfeatures.equals("blue")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }else if(colorfeatures.equals("orange")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }else if(colorfeatures.equals("green")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }else if(colorfeatures.equals("teal")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }

        if(colorfeatures.equals("blue")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        }else if(colorfeatures.equals("orange")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }else if(colorfeatures.equals("green")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        }else if(colorfeatures.equals("teal")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }

    /**
     * This only finishes, returning to whichever screen started this one.
     */
    public void Back(View v) {
        finish();
    }

    public void save(View v) {
    }

    /**
     * The dialog is cancelable and has one OK button; the empty listener is enough because the
     * dialog closes when the button is pressed.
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
        // This is sent on every resume, not only after creation, so coming back from the details
        // or terms screen counts as another screen view.
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
