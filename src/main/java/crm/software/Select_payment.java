/*
 * Lets a user pay for the chosen subscription package. onCreate reads the package, origin and
 * vendor credentials from the launching intent, fills the price texts and wires the annual and
 * monthly buttons. Each pay button sets the shared amount and subscriptionmonth fields, then
 * starts ImageDownload, which posts them to the regpayment service on a background thread. When
 * the service answers with status "success", the returned payment id is built into a payment-page
 * URL that opens in payment_webview, and this screen closes. Any other outcome shows an error
 * dialog.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Select_payment extends FragmentActivity {
    private static final String TAG = Signup_step2.class.getSimpleName();
    /**
     * Most of these are filled by onCreate from intent extras. amount and subscriptionmonth are
     * set by a pay button just before the request, and ImageDownload reads them on its worker
     * thread.
     */
    String _package, _from, venid, token_key, token, amount,subscriptionmonth;
    TextView tx1, tx2, tx3, tx4, tx5, tx6;
    CardView card_changepackage, crd_monthly, crd_annually;
    Button bt_annual, bt_month, bt_changebackage;
    /**
     * Parsed reply of the regpayment call: written in doInBackground and read again in
     * onPostExecute to take the payment id.
     */
    JSONObject str1;
    /**
     * Both start empty, so a failed or non-object reply leaves status unequal to "success" and the
     * error dialog is shown.
     */
    String status = "", paymentId = "";
    private String name = "Select_payment Screen";
    String URL = globalclass.DomainURL;
    /**
     * Endpoint that records the payment request before the user is sent to the payment page.
     */
    private String EMPLOYEE_SERVICE_URI_2 = URL + "/service/regpayment";
    /**
     * Google analytics
     */
    private Tracker mTracker;
    String App_Name = globalclass.APP_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_payment);
        GoogleAnalyticsApplication analyticsApplication = (GoogleAnalyticsApplication) getApplication();
        mTracker = analyticsApplication.getDefaultTracker();

        final Intent i = getIntent();
        // get extra data from intent
        _package = i.getStringExtra("package");
        _from = i.getStringExtra("from");
        venid = i.getStringExtra("venid");
        token_key = i.getStringExtra("token_key");

        tx1 = (TextView) findViewById(R.id.tx1);
        tx2 = (TextView) findViewById(R.id.tx2);
        tx3 = (TextView) findViewById(R.id.tx3);
        tx4 = (TextView) findViewById(R.id.tx4);
        tx5 = (TextView) findViewById(R.id.tx5);
        tx6 = (TextView) findViewById(R.id.tx6);

        card_changepackage = (CardView) findViewById(R.id.card_changepackage);
        crd_monthly = (CardView) findViewById(R.id.crd_monthly);
        crd_annually = (CardView) findViewById(R.id.crd_annually);
        bt_annual = (Button) findViewById(R.id.bt_annual);
        bt_month = (Button) findViewById(R.id.bt_month);
        bt_changebackage = (Button) findViewById(R.id.bt_changebackage);

        // A free package has nothing to pay for, so both price cards and their buttons are hidden.
        // The "package" extra must be present, since equals is called on it here.
        if (_package.equals("free")) {
            crd_annually.setVisibility(View.GONE);
            crd_monthly.setVisibility(View.GONE);
        }

        // fill price details
        if (App_Name.equals("crm")) {
            // Annual per-month figures are the yearly total divided by twelve, e.g. 50 / 12 =
            // 4.166… shown as $4.16, or 39.9 / 12 = 3.325 below. These texts must match the
            // amounts the buttons send. A package other than business or enterprise keeps the
            // layout's texts.
            if (_package.equals("business")) {
                tx2.setText("$4.16 per month when paid  annually");
                tx3.setText("Total = $50");
                tx5.setText("$5 per month");
                tx6.setText("Total = $5");

            } else if (_package.equals("enterprise")) {
                tx2.setText("$6.66 per month when paid  annually");
                tx3.setText("Total = $80");
                tx5.setText("$8 per month");
                tx6.setText("Total = $8");

            }

        } else {
            if (_package.equals("business")) {
                tx2.setText("$1.66 per month when paid  annually");
                tx3.setText("Total = $19.9");
                tx5.setText("$1.99 per month");
                tx6.setText("Total = $1.99");

            } else if (_package.equals("enterprise")) {
                tx2.setText("$3.325 per month when paid  annually");
                tx3.setText("Total = $39.9");
                tx5.setText("$3.99 per month");
                tx6.setText("Total = $3.99");

            }

        }

        // The change-package card is offered only when the screen was reached from login. The
        // "from" extra must be present for this equals call.
        if (_from.equals("login")) {
            card_changepackage.setVisibility(View.VISIBLE);
        } else {
            card_changepackage.setVisibility(View.GONE);
        }

        bt_annual = (Button) findViewById(R.id.bt_annual);
        bt_month = (Button) findViewById(R.id.bt_month);

        bt_annual.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Annual plan: sends the full yearly total with subscriptionmonth "12", e.g. crm
                // business gives amount "50". For any other package neither field is assigned
                // here.
                if (App_Name.equals("crm")) {
                    if (_package.equals("business")) {
                        amount = "50";
                        subscriptionmonth = "12";
                    } else if (_package.equals("enterprise")) {
                        amount = "80";
                        subscriptionmonth = "12";
                    }
                } else {
                    if (_package.equals("business")) {
                        amount = "19.9";
                        subscriptionmonth = "12";
                    } else if (_package.equals("enterprise")) {
                        amount = "39.9";
                        subscriptionmonth = "12";
                    }
                }
                // Each press starts a new task. Its progress dialog is modal and not cancelable,
                // so no further press can be made until the reply arrives.
                new ImageDownload().execute("");
            }
        });

        bt_month.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Monthly plan: sends one month's price with subscriptionmonth "1", e.g. non-crm
                // enterprise gives amount "3.99".
                if (App_Name.equals("crm")) {
                    if (_package.equals("business")) {
                        amount = "5";
                        subscriptionmonth = "1";
                    } else if (_package.equals("enterprise")) {
                        amount = "8";
                        subscriptionmonth = "1";
                    }
                } else {
                    if (_package.equals("business")) {
                        amount = "1.99";
                        subscriptionmonth = "1";
                    } else if (_package.equals("enterprise")) {
                        amount = "3.99";
                        subscriptionmonth = "1";
                    }
                }
                new ImageDownload().execute("");
            }
        });

        // Opens the package chooser with blank sign-up fields and from="selectpayment", carrying
        // only venid and token_key. This screen is not finished, so it stays on the back stack.
        bt_changebackage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent is = new Intent(Select_payment.this, Select_package.class);
                is.putExtra("email", "");
                is.putExtra("password", "");
                is.putExtra("category", "");
                is.putExtra("businessname", "");
                is.putExtra("phone", "");
                is.putExtra("website", "");
                is.putExtra("country", "");
                is.putExtra("state", "");
                is.putExtra("city", "");
                is.putExtra("from", "selectpayment");
                is.putExtra("venid", venid);
                is.putExtra("token_key", token_key);
                startActivity(is);
            }
        });

    }

    // function of alert box
    protected void alertbox(String title, String mymessage) {
        // Cancelable message dialog. The OK listener is empty because the dialog closes itself
        // when its button is pressed.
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
        // Runs on every resume, not only on first creation, so returning to the screen counts as
        // another view.
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    //Async class start
    private class ImageDownload extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        // Functiom pre execute

        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Select_payment.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        // function for background operation

        protected String doInBackground(String... riverLogFile) {
            String exceptionMessage = null;
            try {
                // Runs on a worker thread. A token is obtained from token_key, and both are passed
                // to httpclass with the JSON body.
                token = getToken.getToken(token_key);

                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("amount", amount);
                jsonobj1.put("venid", venid);
                jsonobj1.put("expirydate", "");

                jsonobj1.put("packagetype", _package);
                jsonobj1.put("subscriptionmonth", subscriptionmonth);
                jsonobj1.put("appname", App_Name);

                String response2 = httpclass.httpclass(Select_payment.this, jsonobj1.toString(), token, token_key, EMPLOYEE_SERVICE_URI_2);

                System.out.println(response2);

                // Only a JSON object reply is parsed; an array or plain value leaves str1 and
                // status unchanged. A missing "status" key or a failed call lands in the catch
                // below.
                Object json2 = new JSONTokener(response2).nextValue();
                if (json2 instanceof JSONObject) {
                    str1 = new JSONObject(response2);

                    status = str1.getString("status");
                }
                Log.w("Testing", "Values1=" + str1);

            } catch (Exception e) {
                e.printStackTrace();
                exceptionMessage = "Exception";
            }
            // Returns null on success and "Exception" on failure, but onPostExecute decides from
            // status alone.
            return exceptionMessage;

        }

        // function after the completion of background operation

        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // The payment id comes from the same reply. If that key is absent, the catch leaves
            // paymentId empty and the redirect still goes ahead.
            if (status.equals("success")) {
                try {
                    paymentId = str1.getString("paymentid");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // The custom parameter joins the payment id with the literal suffix "$crm". The
                // return, cancel and notify pages are built on globalclass.PaymentReturnURL, and
                // amount is inserted exactly as the pressed button set it.
                String paypalUrl = globalclass.PaymentURL + "/cgi-bin/webscr?cmd=_cart&business=payments@vendor.example&upload=1&currency_code=USD&item_name_1=Payment for vendor.example&amount_1=" + amount + "&quantity_1=1&custom=" + paymentId + "$crm&return=" + globalclass.PaymentReturnURL + "/pending-return.aspx&cancel_return=" + globalclass.PaymentReturnURL + "/failed.aspx&notify_url=" + globalclass.PaymentReturnURL + "/vendornotify.aspx";
                Intent paymentintent = new Intent(Select_payment.this, payment_webview.class);
                paymentintent.putExtra("url", paypalUrl);
                startActivity(paymentintent);
                // Removing this screen from the back stack means leaving the payment page does not
                // come back here.
                finish();
            } else {
                alertbox("Message", "Something went wrong. Try again later.");
            }

        }

    }
    // Async class end

}
