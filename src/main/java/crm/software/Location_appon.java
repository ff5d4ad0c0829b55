/*
 * Lets the user pick where an appointment takes place and hands the choice back to the calling
 * activity through setResult and five string extras, name1 to name5. Checking "my business" or
 * "phone" returns at once with "NA" for the address parts and "0" for the last extra. Checking
 * "client location" unchecks the other two and reveals the address form; tapping r1 then returns
 * those four text fields. The screen's theme comes from the "Appointments" entry of the stored
 * colour settings.
 */
package crm.software;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class Location_appon extends FragmentActivity {
    private static final String TAG = Location_appon.class.getSimpleName();
    CheckBox mybusiness;
    CheckBox phone;
    CheckBox clientlocation;
    LinearLayout linear;
    RelativeLayout r1;
    TextView done;
    EditText addressline;
    EditText clientcity;
    EditText clientstate;
    EditText postalcode;
    UserSessionManager session;
    String key;
    String token;
    String colorfeatures;
    RelativeLayout backcolor;
    RelativeLayout rel;
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = URL + "/staffsandservices/crmaddservices";
    private Tracker mTracker;
    private String name = "Location_Appointments Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_appon);
        mybusiness = (CheckBox) findViewById(R.id.mybusiness);
        phone = (CheckBox) findViewById(R.id.phone);
        clientlocation = (CheckBox) findViewById(R.id.clientlocation);
        linear = (LinearLayout) findViewById(R.id.linear);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        done = (TextView) findViewById(R.id.done);
        addressline = (EditText) findViewById(R.id.addressline);
        clientcity = (EditText) findViewById(R.id.clientcity);
        clientstate = (EditText) findViewById(R.id.clientstate);
        postalcode = (EditText) findViewById(R.id.postalcode);
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        String colorfea = session.getUserDetails().get("colorfeatures");
        try {
            JSONObject jObject = new JSONObject(colorfea);
            // getString throws when the key is missing, so colorfeatures stays null and
            // backgroundcolor returns without theming.
            colorfeatures = jObject.getString("Appointments");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        mybusiness.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A click can also uncheck the box; the result is only sent when the click leaves
                // it checked.
                if (mybusiness.isChecked()) {
                    phone.setChecked(false);
                    clientlocation.setChecked(false);
                    // Extras name2 to name5 carry address line, city, state and postal code in the
                    // client-location result; here they are placeholders.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("name1", "MyBusiness");
                    returnIntent.putExtra("name2", "NA");
                    returnIntent.putExtra("name3", "NA");
                    returnIntent.putExtra("name4", "NA");
                    // The last placeholder is "0" rather than "NA", unlike the other address
                    // extras.
                    returnIntent.putExtra("name5", "0");
                    setResult(Activity.RESULT_OK, returnIntent);
                    // Finishing right after setResult returns control to the caller with this
                    // result.
                    finish();
                }
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (phone.isChecked()) {
                    mybusiness.setChecked(false);
                    clientlocation.setChecked(false);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("name1", "phone");
                    returnIntent.putExtra("name2", "NA");
                    returnIntent.putExtra("name3", "NA");
                    returnIntent.putExtra("name4", "NA");
                    returnIntent.putExtra("name5", "0");
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }
        });
        clientlocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No result is sent here; the flow completes only when the user fills the form and
                // taps r1.
                if (clientlocation.isChecked()) {
                    mybusiness.setChecked(false);
                    phone.setChecked(false);
                    linear.setVisibility(View.VISIBLE);
                }
            }
        });
        // Returns "clientlocation" with whatever the four fields hold, empty text included,
        // without checking which box is ticked.
        r1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("name1", "clientlocation");
                returnIntent.putExtra("name2", addressline.getText().toString());
                returnIntent.putExtra("name3", clientcity.getText().toString());
                returnIntent.putExtra("name4", clientstate.getText().toString());
                returnIntent.putExtra("name5", postalcode.getText().toString());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
        // Runs after parsing so colorfeatures is already set, or left null, before theming.
        backgroundcolor();
    }

    private void backgroundcolor() {
        // Null means the theme could not be read, so both layouts keep their layout defaults.
        if (colorfeatures == null) {
            return;
        }
        // Each of the four colour names maps to one navigation drawable and one background
        // drawable; any other name changes nothing.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view to Google Analytics on every resume, including returns from other
        // apps.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
