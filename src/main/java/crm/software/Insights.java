/*
 * Shows eight counts about a vendor's services and customers, and keeps the lists behind each
 * count so that tapping a count opens a detail screen. onCreate reads the session values, binds
 * the eight tiles and their text views, applies the colour theme and starts ImageDownload. On a
 * worker thread that task sends four requests through httpclass in a fixed order. It fills the
 * summary object str, the name and service lists, and the static maps. onPostExecute then writes
 * the counts from str into tx_1 to tx_8. Each click handler reads its list or map when tapped and
 * does nothing while that data is empty.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Insights extends FragmentActivity {
    private Tracker mTracker;
    private final static String TAG = Insights.class.getSimpleName();
    private  String name1="Insights Screen";
 String  token,key;
    String type,vendorid,stafid,permission,clientid,loginuser;
    UserSessionManager session;
    String  client="";
    String URL= globalclass.DomainURL;
    /**
     * The four endpoints are built from globalclass.DomainURL: a totals summary, booking records,
     * insights (called twice, with keys "1" and "2") and service details.
     */
    private  String EMPLOYEE_SERVICE_URI=URL+"/servicecalender/totalsinups";
    private  String EMPLOYEE_SERVICE_URI1=URL+"/servicecalender/getservice";
    private  String EMPLOYEE_SERVICE_URI2=URL+"/servicecalender/insights";
    private  String EMPLOYEE_SERVICE_URI3=URL+"/staffsandservices/crmservicedetail";
    String status="";
    TextView tx_1,tx_2,tx_3,tx_4,tx_5,tx_6,tx_7,tx_8;
    /**
     * customers_not_usedser and customers_not_usedser_ID are parallel lists. Index i of each comes
     * from the same record of the keys "1" response. The ID list stays null until the background
     * task creates it.
     */
    ArrayList<String> customers_not_usedser = new ArrayList<String>(),customers_not_usedser_ID;
    ArrayList<String> customers_usedser = new ArrayList<String>();
    ArrayList<String> total_customers = new ArrayList<String>();
    ArrayList<String> total_services = new ArrayList<String>();
    ArrayList<String> service_not_usedcustomers = new ArrayList<String>();


    RelativeLayout re_1,re_2,re_3,re_4,re_5,re_6,re_7,re_8,cust;
    JSONObject str;
    String colorfeatures="";



    /**
     * These maps are keyed by service name, and each value is a list of
     * "service@amount@customer@from@to" strings. Being public and static, they are shared at class
     * level, and onPreExecute clears them before every load.
     */
    public static HashMap<String,ArrayList> hashMap_paid=new HashMap<>();
    public static HashMap<String,ArrayList> hashMap_unpaid=new HashMap<>();
    public static HashMap<String,ArrayList> hashMap_ser_usedby_cust=new HashMap<>();
    RelativeLayout rel,backcolor;




    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insights);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());

        vendorid=  session.getUserDetails().get("id");
        stafid=  session.getUserDetails().get("sno");
        permission=  session.getUserDetails().get("permi");
        clientid= session.getUserDetails().get("clientid");
        loginuser=  session.getUserDetails().get("loginuser");
        key=  session.getUserDetails().get("key");
        token=  session.getUserDetails().get("token");
        String colorfea=session.getUserDetails().get("colorfeatures");

        rel=(RelativeLayout) findViewById(R.id.rel);
        backcolor=(RelativeLayout) findViewById(R.id.backcolor);


        // Only the "Insights" key of the theme JSON is used. If parsing fails or the key is
        // missing, colorfeatures stays "" and backgroungcolor changes nothing.
        try {
            JSONObject str=new JSONObject(colorfea);
            colorfeatures=str.getString("Insights");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }




        re_1=(RelativeLayout) findViewById(R.id.re_1);
        re_2=(RelativeLayout) findViewById(R.id.re_2);
        re_3=(RelativeLayout) findViewById(R.id.re_3);
        re_4=(RelativeLayout) findViewById(R.id.re_4);
        re_5=(RelativeLayout) findViewById(R.id.re_5);
        re_6=(RelativeLayout) findViewById(R.id.re_6);
        re_7=(RelativeLayout) findViewById(R.id.re_7);
        re_8=(RelativeLayout) findViewById(R.id.re_8);

        tx_1=(TextView)findViewById(R.id.tx_1);
        tx_2=(TextView)findViewById(R.id.tx_2);
        tx_3=(TextView)findViewById(R.id.tx_3);
        tx_4=(TextView)findViewById(R.id.tx_4);
        tx_5=(TextView)findViewById(R.id.tx_5);
        tx_6=(TextView)findViewById(R.id.tx_6);
        tx_7=(TextView)findViewById(R.id.tx_7);
        tx_8=(TextView)findViewById(R.id.tx_8);

        // This must run after rel and backcolor are found and after colorfeatures is set, because
        // it reads all three.
        backgroungcolor();

        // The "" argument is ignored by doInBackground.
        new ImageDownload().execute("");




        re_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tiles re_1 and re_5 to re_8 open Insights_page2 with a "keyss" label. Tiles re_2
                // to re_4 open Insights_page1 with a plain list of customer names.
                if(!total_services.isEmpty()) {

                    Intent main = new Intent(Insights.this, Insights_page2.class);
                    main.putStringArrayListExtra("data", total_services);
                    main.putExtra("keyss", "total services");
                    startActivity(main);
                }
            }
        });
        re_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!total_customers.isEmpty()) {
                    Intent main = new Intent(Insights.this, Insights_page1.class);
                    main.putStringArrayListExtra("data", total_customers);
                    startActivity(main);
                }
            }
        });
        re_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!customers_usedser.isEmpty()) {
                    Intent main = new Intent(Insights.this, Insights_page1.class);
                    main.putStringArrayListExtra("data", customers_usedser);
                    startActivity(main);
                }
            }
        });
        re_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!customers_not_usedser.isEmpty()) {
                    Intent main = new Intent(Insights.this, Insights_page1.class);
                    main.putStringArrayListExtra("data", customers_not_usedser);
                    startActivity(main);
                }
            }
        });
        re_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!hashMap_ser_usedby_cust.isEmpty()) {
                    // The list sent here is empty. The per-service data sits in
                    // hashMap_ser_usedby_cust, and only the "keyss" value marks this case.
                    ArrayList data=new ArrayList();
                    Intent main = new Intent(Insights.this, Insights_page2.class);
                    main.putStringArrayListExtra("data", data);
                    main.putExtra("keyss","ser_used_by_cust");
                    startActivity(main);
                }
            }
        });
        re_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!service_not_usedcustomers.isEmpty()) {
                    Intent main = new Intent(Insights.this, Insights_page2.class);
                    main.putStringArrayListExtra("data", service_not_usedcustomers);
                    main.putExtra("keyss","service not usedcustomers");
                    startActivity(main);
                }
            }
        });
        re_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same pattern as re_5, gated on hashMap_paid and labelled
                // "paid"; re_8 does the same with hashMap_unpaid.
                if(!hashMap_paid.isEmpty()) {
                    ArrayList data=new ArrayList();
                    Intent main = new Intent(Insights.this, Insights_page2.class);
                    main.putStringArrayListExtra("data", data);
                    main.putExtra("keyss", "paid");
                    startActivity(main);
                }
            }
        });
        re_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!hashMap_unpaid.isEmpty()) {
                    ArrayList data=new ArrayList();
                    Intent main = new Intent(Insights.this, Insights_page2.class);
                    main.putStringArrayListExtra("data", data);
                    main.putExtra("keyss", "unpaid");
                    startActivity(main);
                }
            }
        });



    }

    /**
     * The header (rel) and the body (backcolor) each get the drawable that matches the theme name.
     * Any value other than blue, orange, green or teal leaves both as they are.
     */
    private void backgroungcolor() {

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
     * Closes this screen. It takes a View so that it fits the click-handler signature.
     */
    public void Back(View v)
    {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen-view hit is sent on every resume, so coming back from a detail screen counts
        // again.
        Log.i(TAG, "Setting screen name: " + name1);
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }



    /**
     * Runs the four requests off the UI thread while a progress dialog that cannot be cancelled is
     * shown.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress=new ProgressDialog(Insights.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
            // The maps are cleared on the UI thread before doInBackground starts, so entries from
            // an earlier load do not mix with new ones.
            hashMap_paid.clear();
            hashMap_unpaid.clear();
            hashMap_ser_usedby_cust.clear();
        }

        @Override
        protected String doInBackground(String... args) {


            try {

                JSONObject jsonobj1=new JSONObject();
                jsonobj1.put("venid",vendorid);
                // Every request body carries venid. str is set only when this totals response is a
                // JSON object; an array response is parsed and then discarded.
                String data = httpclass.httpclass(Insights.this, jsonobj1.toString(),token,key, EMPLOYEE_SERVICE_URI);
                System.out.println(data);


                try {
                    // nextValue reads the first token to tell whether the body is an object or an
                    // array, so each branch can parse it the right way.
                    Object json = new JSONTokener(data).nextValue();
                    if (json instanceof JSONObject) {
                        str = new JSONObject(data);
                    } else if (json instanceof JSONArray) {
                        JSONArray jArray=new JSONArray(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String data1 = httpclass.httpclass(Insights.this, jsonobj1.toString(),token,key, EMPLOYEE_SERVICE_URI1);
                System.out.println(data1);
                try {
                    Object json = new JSONTokener(data1).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject str = new JSONObject(data1);


                    } else if (json instanceof JSONArray) {
                        JSONArray jArray=new JSONArray(data1);


                        // The first pass collects distinct service names in the order they are
                        // first seen. The second pass, once per name, splits that service's
                        // records by "due". For example, records A(due yes), A(due no) and B(due
                        // no) give services [A, B], unpaid {A: 1 entry} and paid {A: 1 entry, B: 1
                        // entry}.
                        ArrayList<String> services=new ArrayList<>();

                        for(int i=0;i<jArray.length();i++)
                        {
                            JSONObject obj=jArray.getJSONObject(i);
                            String servicename=obj.getString("servicename");

                            if(!services.contains(servicename)){
                                services.add(servicename);
                            }
                        }


                        // each record: service@amount@customer@from@to
                        for(int j=0;j<services.size();j++){
                            String ser_nam=services.get(j);
                            ArrayList<String> paid=new ArrayList<>();
                            ArrayList<String> unpaid=new ArrayList<>();
                            for(int i=0;i<jArray.length();i++){
                                JSONObject obj=jArray.getJSONObject(i);

                                if(ser_nam.equals(obj.getString("servicename"))){

                                    // A "due" value of "yes" counts as unpaid; any other value
                                    // counts as paid.
                                    if(obj.getString("due").equals("yes")){

                                        String data2=obj.getString("servicename")+"@"+obj.getString("serviceamount")+"@"+obj.getString("firstname")+" "+obj.getString("lastname")+"@"+obj.getString("fromtime")+"@"+obj.getString("totime");
                                        unpaid.add(data2);
                                    }else{

                                        String data2=obj.getString("servicename")+"@"+obj.getString("serviceamount")+"@"+obj.getString("firstname")+" "+obj.getString("lastname")+"@"+obj.getString("fromtime")+"@"+obj.getString("totime");
                                        paid.add(data2);
                                    }

                                }
                            }

                            // Only non-empty lists are stored, so a service with only paid records
                            // has no key in hashMap_unpaid.
                            if(!paid.isEmpty()) {
                                hashMap_paid.put(ser_nam,paid);
                            }

                            if(!unpaid.isEmpty()) {
                                hashMap_unpaid.put(ser_nam,unpaid);
                            }


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject jsonobj=new JSONObject();
                jsonobj.put("venid",vendorid);
                jsonobj.put("keys","1");
                String data2 = httpclass.httpclass(Insights.this, jsonobj.toString(),token,key, EMPLOYEE_SERVICE_URI2);
                System.out.println(data2);
                try {
                    Object json = new JSONTokener(data2).nextValue();
                    // Both lists are recreated only after the body has been read as a token, so an
                    // object response leaves them empty.
                    customers_not_usedser=new ArrayList<>();
                    customers_not_usedser_ID=new ArrayList<>();

                    if (json instanceof JSONObject) {
                        JSONObject str = new JSONObject(data2);


                    } else if (json instanceof JSONArray) {
                        JSONArray jArray = new JSONArray(data2);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            // Names and IDs are appended together so that they stay aligned by
                            // index.
                            customers_not_usedser.add(
                                    obj.getString("firstname")+" "+obj.getString("lastname")
                            );
                            customers_not_usedser_ID.add(
                                    obj.getString("clientid")
                            );

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject jsonobj2=new JSONObject();
                jsonobj2.put("venid",vendorid);
                jsonobj2.put("keys","2");
                // The keys "2" call lists all customers. A customer whose clientid is not in the
                // keys "1" ID list is added to customers_usedser. For example, all = {c1, c2, c3}
                // and not-used IDs = {c2} give c1 and c3. This depends on the keys "1" step having
                // run first.
                String data3 = httpclass.httpclass(Insights.this, jsonobj2.toString(),token,key, EMPLOYEE_SERVICE_URI2);
                System.out.println(data3);
                try {
                    Object json = new JSONTokener(data3).nextValue();
                    total_customers=new ArrayList<>();
                    if (json instanceof JSONObject) {
                        JSONObject str = new JSONObject(data3);


                    } else if (json instanceof JSONArray) {
                        JSONArray jArray = new JSONArray(data3);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            total_customers.add(
                                    obj.getString("firstname")+" "+obj.getString("lastname")
                            );

                            String custid=obj.getString("clientid");

                            if(!customers_not_usedser_ID.contains(custid)){
                                customers_usedser.add(
                                        obj.getString("firstname")+" "+obj.getString("lastname")
                                );
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                JSONObject jsonobj3=new JSONObject();
                jsonobj3.put("venid",vendorid);
                jsonobj3.put("staffid",stafid);
                jsonobj3.put("permission",permission);
                // The service-details request also sends the staff ID and the permission from the
                // session.
                String data4 = httpclass.httpclass(Insights.this, jsonobj3.toString(),token,key, EMPLOYEE_SERVICE_URI3);
                System.out.println(data4);
                try {
                    Object json = new JSONTokener(data4).nextValue();
                    total_services=new ArrayList<>();
                    service_not_usedcustomers=new ArrayList<>();
                    if (json instanceof JSONObject) {
                        JSONObject str = new JSONObject(data4);


                    } else if (json instanceof JSONArray) {
                        JSONArray jArray = new JSONArray(data4);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            // An empty clientname marks a service with no customer. Such a record
                            // goes into both total_services and service_not_usedcustomers, with
                            // fixed text in the customer field.
                            if(obj.getString("clientname").equals("")) {
                                String data5 = obj.getString("servicename") + "@" + obj.getString("serviceamount") + "@" + "No Customers used this service" + "@" + obj.getString("fromtime") + "@" + obj.getString("totime");
                                total_services.add(data5);
                                service_not_usedcustomers.add(data5);

                            }else{
                                String data5 = obj.getString("servicename") + "@" + obj.getString("serviceamount") + "@" + obj.getString("clientname") + "@" + obj.getString("fromtime") + "@" + obj.getString("totime");
                                total_services.add(data5);
                            }
                        }



                        // services that have at least one customer
                        ArrayList<String> services=new ArrayList<>();

                        for(int i=0;i<jArray.length();i++)
                        {
                            JSONObject obj=jArray.getJSONObject(i);
                            String servicename=obj.getString("servicename");
                            if (!obj.getString("clientname").equals("") && !services.contains(servicename)) {
                                services.add(servicename);
                            }
                        }


                        // Grouping matches on service name only. So any record of a collected
                        // service is included, even one whose clientname is empty.
                        for(int j=0;j<services.size();j++){
                            String ser_nam=services.get(j);
                            ArrayList<String> paid=new ArrayList<>();

                            for(int i=0;i<jArray.length();i++){
                                JSONObject obj=jArray.getJSONObject(i);

                                if(ser_nam.equals(obj.getString("servicename"))){

                                    String data5=obj.getString("servicename")+"@"+obj.getString("serviceamount")+"@"+obj.getString("clientname")+"@"+obj.getString("fromtime")+"@"+obj.getString("totime");
                                    paid.add(data5);

                                }
                            }


                            // Unlike the paid and unpaid maps, every collected name gets an entry
                            // here, and each entry has at least one record.
                            hashMap_ser_usedby_cust.put(ser_nam,paid);


                        }

                    }
                    System.out.println(service_not_usedcustomers);
                    System.out.println(hashMap_ser_usedby_cust);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Only exceptions from building the request bodies or from the httpclass calls
                // reach this point. onPostExecute does not read the returned value.
                return "Exception";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before str is read, so it closes even when the parsing below
            // fails.
            progress.dismiss();




            try {

                // If str was never set, or any of these keys is missing, the catch below skips
                // every remaining setText.
                String totalservicesinups=str.getString("totalservicesinups");
                String totalcustomersinups=str.getString("totalcustomersinups");
                String totalservices=str.getString("totalservices");
                String totalunpaid=str.getString("totalunpaid");
                String totalpaid=str.getString("totalpaid");
                String totalcustomers=str.getString("totalcustomers");



                tx_1.setText(totalservices);
                tx_2.setText(totalcustomers);
                tx_3.setText(totalcustomersinups);


                // Customers without a service = totalcustomers − totalcustomersinups; for example
                // 40 − 25 = 15. Text that is not a number throws NumberFormatException, which
                // leaves tx_4 onward unset.
                int customer_notused_service=Integer.parseInt(totalcustomers)-Integer.parseInt(totalcustomersinups);

                tx_4.setText(String.valueOf(customer_notused_service));




                tx_5.setText(totalservicesinups);



                // Services without a customer = totalservices − totalservicesinups; for example 12
                // − 9 = 3.
                int service_notused_customer=Integer.parseInt(totalservices)-Integer.parseInt(totalservicesinups);
                tx_6.setText(String.valueOf(service_notused_customer));
                tx_7.setText(totalpaid);
                tx_8.setText(totalunpaid);




            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }



}
