/*
 * Lists the payments recorded against one invoice, whose id and encrypted id arrive in the
 * launching intent. onCreate reads session values and the "Payments" theme colour, then a
 * background task posts to getpayment. For "Customer" users the body carries clientid, and for
 * other users it carries venid. The response array is split into four parallel lists that feed the
 * inner Adapter, and the raw array is kept so a tapped row can be opened in Add_Payment_web for
 * editing. The add button sends customers to a billing-portal web page in Invoice_webview, while
 * other users get Add_Payment_web in add mode.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment_web extends FragmentActivity {

    private static final String TAG = Payment_web.class.getSimpleName();
    private Tracker mTracker;
    private String name = "Payment_web Screen";

    ImageButton imageButtons;
    ListView listView;
    RelativeLayout rel, nodata, backcolor;

    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = URL + "/invoice/getpayment";


    /**
     * loginuser decides both the request body and what the add button opens; status and str2 are
     * not read by the code here.
     */
    String clientid, key, vendorid, token, status = "", stafid, permission, loginuser, str2, colorfeatures;

    UserSessionManager session;

    /**
     * The raw response array, kept so a row click can pass the full JSON of that payment on; it
     * stays null if the fetch or parse fails.
     */
    JSONArray jsonArray;

    /**
     * Four parallel lists filled together for each response object, so index i in each list, and
     * in jsonArray, refers to the same payment.
     */
    ArrayList<String> details = new ArrayList<String>();
    ArrayList<String> amounts = new ArrayList<String>();
    ArrayList<String> dates = new ArrayList<String>();
    ArrayList<String> statuses = new ArrayList<String>();

    /**
     * invid is sent in the request and forwarded to Add_Payment_web; encryptid is used only to
     * build the customer payment URL.
     */
    String invid = "", encryptid;

    Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.payment_web);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());

        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        clientid = session.getUserDetails().get("clientid");
        loginuser = session.getUserDetails().get("loginuser");
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");


        String colorfea = session.getUserDetails().get("colorfeatures");

        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        try {
            JSONObject colour = new JSONObject(colorfea);
            colorfeatures = colour.getString("Payments");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        imageButtons = (ImageButton) findViewById(R.id.imageButtons);

        Intent in = getIntent();
        invid = in.getStringExtra("invoiceid");
        encryptid = in.getStringExtra("encryptid");

        listView = (ListView) findViewById(R.id.listview);

        nodata = (RelativeLayout) findViewById(R.id.nodata);

        backgroungcolor();
        new ImageDownload().execute("");

        // The row position indexes jsonArray directly, which holds because the lists were built in
        // array order; the row's JSON goes out as "det" with type "edit".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(Payment_web.this, Add_Payment_web.class);
                intent.putExtra("det", jsonArray.optJSONObject(arg2).toString());
                intent.putExtra("invid", invid);
                intent.putExtra("type", "edit");
                startActivity(intent);
            }
        });
    }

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

    public void Back(View v) {
        finish();
    }

    /**
     * Customers get the portal page built from encryptid in a web view; all other users open
     * Add_Payment_web with an empty "det" and type "add".
     */
    public void addbutton(View v) {
        if (loginuser.equals("Customer")) {
            String urls = globalclass.BillingPortalURL + "/invoices/mobilepayment.aspx?Invid=" + encryptid;
            Intent in = new Intent(this, Invoice_webview.class);
            in.putExtra("url", urls);
            startActivity(in);
        } else {
            Intent intent = new Intent(this, Add_Payment_web.class);
            intent.putExtra("det", "");
            intent.putExtra("invid", invid);
            intent.putExtra("type", "add");
            startActivity(intent);
        }
    }

    /**
     * Binds the four parallel lists to rows of the contractsadapter layout, one payment per
     * position.
     */
    public class Adapter extends BaseAdapter {

        Context context;
        ArrayList name;
        ArrayList status;
        ArrayList duedate;
        ArrayList createddate;

        /**
         * Parameters are stored under other names: details go to name, amount to createddate, date
         * to duedate, and status keeps its name.
         */
        public Adapter(Context context,
                       ArrayList details, ArrayList amount, ArrayList date,
                       ArrayList status) {

            this.context = context;
            this.name = details;
            this.duedate = date;
            this.status = status;
            this.createddate = amount;

        }

        /**
         * The row count comes from the details list alone, so the other three lists need at least
         * as many entries.
         */
        public int getCount() {
            return name.size();
        }

        public Object getItem(int position) {
            return name.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row view is reused and only inflated when none is given; the labels are
         * rewritten on each call, so reuse needs no cleanup.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater inflater = getLayoutInflater();
                v = inflater.inflate(R.layout.contractsadapter, parent, false);
            }

            TextView t1 = (TextView) v.findViewById(R.id.t1);
            TextView t2 = (TextView) v.findViewById(R.id.t2);
            TextView t3 = (TextView) v.findViewById(R.id.t3);
            TextView t4 = (TextView) v.findViewById(R.id.t4);

            t1.setText("Details : ");
            t2.setText("Status : ");
            t3.setText("Date : ");
            t4.setText("Amount : ");

            TextView edname = (TextView) v.findViewById(R.id.name);
            TextView edstatus = (TextView) v.findViewById(R.id.status);
            TextView edduedate = (TextView) v.findViewById(R.id.duedate);
            TextView edcdate = (TextView) v.findViewById(R.id.cdate);

            // The details, date, status and amount values go to the name, duedate, status and
            // cdate views, alongside the labels set above.
            edname.setText(name.get(position).toString());
            edduedate.setText(duedate.get(position).toString());
            edstatus.setText(status.get(position).toString());
            edcdate.setText(createddate.get(position).toString());

            return v;
        }
    }


    private class ImageDownload extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = new ProgressDialog(Payment_web.this);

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

                // A "Customer" login is identified by clientid, and any other login by venid;
                // invid is sent in both cases.
                if (loginuser.equals("Customer")) {

                    jsonobj1.put("clientid", clientid);
                    jsonobj1.put("invid", invid);

                } else {
                    jsonobj1.put("venid", vendorid);
                    jsonobj1.put("invid", invid);
                }

                String strResponse = httpclass.httpclass(Payment_web.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);

                System.out.println(strResponse);

                // The response must be a top-level JSON array; anything else throws and leaves
                // jsonArray unset, which onPostExecute treats as no data.
                jsonArray = new JSONArray(strResponse);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    // getString throws on a missing key, and that ends the loop through the catch
                    // block, keeping only the values already added.
                    details.add(object.getString("payment_details"));
                    amounts.add(object.getString("payment_amount"));
                    dates.add(object.getString("payment_date"));
                    statuses.add(object.getString("payment_status"));

                }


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


            // A null array (fetch or parse failure) and an empty one (no payments) both show the
            // nodata view.
            if (jsonArray == null || jsonArray.length() == 0) {
                nodata.setVisibility(View.VISIBLE);
            }

            // The adapter is attached even when nothing loaded, in which case the lists are empty
            // and no rows are drawn.
            adapter = new Adapter(Payment_web.this,
                    details, amounts, dates, statuses);
            listView.setAdapter(adapter);

        }


    }

    /**
     * Records a screen view with the tracker on each resume, including returns from the add and
     * edit screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
