/*
 * Presents and edits a user's invoice, estimate and bill preferences as nine checkboxes for the
 * on/off options and three labels for the due periods. onCreate reads the session and looks up the
 * views. set_settings_Data then fills the fields and widgets from the JSON array held in
 * Invoice_Settings.setting_Datas, and backgroungcolor tints the screen from the session's color
 * setting. Row taps and picker dialogs update the widgets and the string fields that mirror them.
 * save rebuilds the flags from the checkboxes, packs them with the due values and session ids into
 * output_object, and an AsyncTask posts it to the savesetting endpoint, returning to
 * Invoice_Settings when the reply status is "success".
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class Invoice_statementpreferences extends FragmentActivity
{
    /**
     * Log tag, read only by onResume when it reports the screen name.
     */
    private static final String TAG = Invoice_statementpreferences.class.getSimpleName();

    /**
     * Value of the "Invoice" member of the session's colorfeatures JSON; backgroungcolor compares
     * it with blue, orange, green and teal.
     */
    String colorfeatures;
    RelativeLayout rel,backcolor;
    /**
     * Request body built by save and read by the AsyncTask's doInBackground, so save must assign
     * it before the task is started.
     */
    JSONObject output_object;
    private Tracker mTracker;
    /**
     * Set from the "status" member of the server reply in doInBackground and checked in
     * onPostExecute; the result reaches the UI thread through this field rather than through the
     * task's return value.
     */
    String status;
    /**
     * key and token come from the session and are passed to httpclass with each save request.
     */
    String key;
    String token;
    String vendorid;
    String staffid;
    UserSessionManager session;
    String URL= globalclass.DomainURL;
    /**
     * Fixed when the activity object is constructed, from globalclass.DomainURL plus the
     * savesetting path.
     */
    private String EMPLOYEE_SERVICE_URI = URL+"/invoice/savesetting";

    CheckBox checkbox1,checkbox2,checkbox3,checkbox4,checkbox5,checkbox6,checkbox7,checkbox8,checkbox9;
    LinearLayout li1,li2,li3,li4,li5,li6,li7,li8,li9;
    LinearLayout due,due_estimate,due_bills;
    String active;
    TextView invoicedue,estimatedue,billsdue;
    RelativeLayout cust;
    String set_due;
    String set_due_esimate;
    String set_due_bills;
    /**
     * Copied from Invoice_Settings.setting_Datas when the activity is constructed, so a later
     * change to that static value is not seen by this instance. set_settings_Data expects a JSON
     * array whose first element holds the settings.
     */
    String settings_Data=Invoice_Settings.setting_Datas;
    String fromclassname="";
    /**
     * Position matters: the dialog handlers map index 0 to 5 onto "0", "7", "15", "30", "45",
     * "60", and set_settings_Data maps those values back to these exact texts. Reordering or
     * rewording entries must be mirrored in both places. Used by both the invoice picker and the
     * bill picker.
     */
    String[] due_array={"Due on Receipt", "After 7 Days", "After 15 Days", "After 30 Days", "After 45 Days", "After 60 Days"};
    /**
     * Same six positions and day values as due_array, worded for estimates; used only by the
     * estimate picker and the estimate label.
     */
    String[] due_array1={"Till Acceptance", "For 7 Days", "For 15 Days", "For 30 Days", "For 45 Days", "For 60 Days"};
    /**
     * "1"/"0" flags matching checkbox1 to checkbox9 in order; save rewrites each from its checkbox
     * before sending, so the checkbox state is what reaches the server.
     */
    String _attachpdf,_paymentreminder,_bcc,_statusalerts,_paymentreceipts,_partialpayments,estimateattachpdf,estimatebcc,estimatestatusalerts;
    /**
     * Screen name sent to the analytics tracker on each resume.
     */
    private String name="Invoice_statementpreferences Screen";
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.invoice_statementpreferences);

        // The cast requires the application object to be a GoogleAnalyticsApplication, otherwise a
        // ClassCastException is thrown here.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());

        // The same user details map is fetched three times. key and token go to httpclass with the
        // request, while id and sno are later sent as venid and staffid.
        HashMap< String, String > user = session.getUserDetails();
        key = user.get("key");
        token = user.get("token");

        HashMap< String, String > user_data = session.getUserDetails();
        vendorid = user_data.get("id");
        staffid = user_data.get("sno");

        // colorfeatures is itself a JSON string whose "Invoice" member selects the theme. If
        // parsing fails, the exception is printed and the colorfeatures field keeps its prior
        // value, which is null on a fresh instance.
        HashMap< String, String > tablayout = session.getUserDetails();
        String colorfea = tablayout.get("colorfeatures");

        rel = (RelativeLayout)findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        try
        {
            // getString throws if "Invoice" is absent, and that case takes the same catch as
            // malformed JSON.
            JSONObject name=new JSONObject(colorfea);
            colorfeatures=name.getString("Invoice");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        invoicedue = (TextView) findViewById(R.id.invoicedue);
        estimatedue= (TextView) findViewById(R.id.estimatedue);
        billsdue=(TextView) findViewById(R.id.billsdue);

        due = (LinearLayout) findViewById(R.id.due);
        due_estimate = (LinearLayout) findViewById(R.id.due_estimate);
        due_bills = (LinearLayout) findViewById(R.id.due_bills);


        li1=(LinearLayout)findViewById(R.id.li1);
        li2=(LinearLayout)findViewById(R.id.li2);
        li3=(LinearLayout)findViewById(R.id.li3);
        li4=(LinearLayout)findViewById(R.id.li4);
        li5=(LinearLayout)findViewById(R.id.li5);
        li6=(LinearLayout)findViewById(R.id.li6);
        li7=(LinearLayout)findViewById(R.id.li7);
        li8=(LinearLayout)findViewById(R.id.li8);
        li9=(LinearLayout)findViewById(R.id.li9);

        checkbox1=(CheckBox)findViewById(R.id.checkbox1);
        checkbox2=(CheckBox)findViewById(R.id.checkbox2);
        checkbox3=(CheckBox)findViewById(R.id.checkbox3);
        checkbox4=(CheckBox)findViewById(R.id.checkbox4);
        checkbox5=(CheckBox)findViewById(R.id.checkbox5);
        checkbox6=(CheckBox)findViewById(R.id.checkbox6);
        checkbox7=(CheckBox)findViewById(R.id.checkbox7);
        checkbox8=(CheckBox)findViewById(R.id.checkbox8);
        checkbox9=(CheckBox)findViewById(R.id.checkbox9);

        // Must run after every findViewById above, because it writes into the checkboxes and due
        // labels.
        set_settings_Data();

        // Runs after the try block has parsed the color.
        backgroungcolor();

        // Opens a list dialog of due_array. The chosen text goes to the label and its index
        // becomes a day count; for example, tapping "After 30 Days" gives which 3, so set_due
        // becomes "30".
        due.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Invoice_statementpreferences.this);
                alertDialog.setTitle("Invoice Default Tab");
                alertDialog.setItems(due_array, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        invoicedue.setText(due_array[which]);
                        if (which==0){
                            set_due = "0";
                        }
                        else if(which==1)
                        {
                            set_due = "7";
                        }
                        else if(which==2)
                        {
                            set_due = "15";
                        }
                        else if(which==3)
                        {
                            set_due = "30";
                        }
                        else if(which==4)
                        {
                            set_due = "45";
                        }
                        else if(which==5)
                        {
                            set_due = "60";
                        }
                    }
                });
                alertDialog.show();
            }
        });

        // Same pattern for estimates using due_array1: index 0 "Till Acceptance" stores "0" and
        // index 5 "For 60 Days" stores "60".
        due_estimate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Invoice_statementpreferences.this);
                alertDialog.setTitle("Invoice Default Tab");
                alertDialog.setItems(due_array1, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        estimatedue.setText(due_array1[which]);
                        if (which==0){
                            set_due_esimate = "0";
                        }
                        else if(which==1)
                        {
                            set_due_esimate = "7";
                        }
                        else if(which==2)
                        {
                            set_due_esimate = "15";
                        }
                        else if(which==3)
                        {
                            set_due_esimate = "30";
                        }
                        else if(which==4)
                        {
                            set_due_esimate = "45";
                        }
                        else if(which==5)
                        {
                            set_due_esimate = "60";
                        }
                    }
                });
                alertDialog.show();
            }
        });

        // Bills reuse due_array, so their texts match the invoice picker while the value lands in
        // set_due_bills.
        due_bills.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Invoice_statementpreferences.this);
                alertDialog.setTitle("Invoice Default Tab");
                alertDialog.setItems(due_array, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        billsdue.setText(due_array[which]);
                        if (which==0){
                            set_due_bills = "0";
                        }
                        else if(which==1)
                        {
                            set_due_bills = "7";
                        }
                        else if(which==2)
                        {
                            set_due_bills = "15";
                        }
                        else if(which==3)
                        {
                            set_due_bills = "30";
                        }
                        else if(which==4)
                        {
                            set_due_bills = "45";
                        }
                        else if(which==5)
                        {
                            set_due_bills = "60";
                        }
                    }
                });
                alertDialog.show();
            }
        });


        // Each row flips its own checkbox, so a tap anywhere on the row toggles it. The paired
        // flag is set too, but save reads the checkboxes again, so the flag only mirrors the box
        // until then.
        li1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( checkbox1.isChecked() ){
                    checkbox1.setChecked(false);
                    _attachpdf="0";
                } else {
                    checkbox1.setChecked(true);
                    _attachpdf="1";
                }
            }
        });

        li2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( checkbox2.isChecked() ){
                    checkbox2.setChecked(false);
                    _paymentreminder="0";
                } else {
                    checkbox2.setChecked(true);
                    _paymentreminder="1";
                }
            }
        });

        li3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( checkbox3.isChecked() ){
                    checkbox3.setChecked(false);
                    _bcc="0";
                } else {
                    checkbox3.setChecked(true);
                    _bcc="1";
                }
            }
        });

        li4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( checkbox4.isChecked() ){
                    checkbox4.setChecked(false);
                    _statusalerts="0";
                } else {
                    checkbox4.setChecked(true);
                    _statusalerts="1";
                }
            }
        });

        li5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( checkbox5.isChecked() ){
                    checkbox5.setChecked(false);
                    _paymentreceipts="0";
                } else {
                    checkbox5.setChecked(true);
                    _paymentreceipts="1";
                }
            }
        });

        li6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( checkbox6.isChecked() ){
                    checkbox6.setChecked(false);
                    _partialpayments="0";
                } else {
                    checkbox6.setChecked(true);
                    _partialpayments="1";
                }
            }
        });

        li7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( checkbox7.isChecked() ){
                    checkbox7.setChecked(false);
                    estimateattachpdf="0";
                } else {
                    checkbox7.setChecked(true);
                    estimateattachpdf="1";
                }
            }
        });

        li8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( checkbox8.isChecked() ){
                    checkbox8.setChecked(false);
                    estimatebcc="0";
                } else {
                    checkbox8.setChecked(true);
                    estimatebcc="1";
                }
            }
        });

        li9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( checkbox9.isChecked() ){
                    checkbox9.setChecked(false);
                    estimatestatusalerts="0";
                } else {
                    checkbox9.setChecked(true);
                    estimatestatusalerts="1";
                }
            }
        });



    }

    /**
     * Applies two drawables per color: a navigation background on rel and a page background on
     * backcolor. A color outside the four known names leaves both views as the layout defines
     * them.
     */
    private void backgroungcolor() {

        if(colorfeatures.equals("blue"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }
        else if(colorfeatures.equals("orange"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }
        else if(colorfeatures.equals("green"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }
        else if(colorfeatures.equals("teal"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }

        if(colorfeatures.equals("blue"))
        {
            backcolor.setBackground( getResources().getDrawable(R.drawable.backgroundblue));
        }
        else if(colorfeatures.equals("orange"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }
        else if(colorfeatures.equals("green"))
        {
            backcolor.setBackground( getResources().getDrawable(R.drawable.backgroundgreen));
        }
        else if(colorfeatures.equals("teal"))
        {
            backcolor.setBackground( getResources().getDrawable(R.drawable.backgroundteal));
        }

    }


    /**
     * Collects the current state and starts the upload; the screen closes only if the server
     * reports success.
     */
    public void save(View view)
    {
        // Each flag is taken from its checkbox here, which covers boxes left untouched since load
        // as well as rows toggled by tap.
        if( checkbox1.isChecked() ){
            _attachpdf="1";
        } else {
            _attachpdf="0";
        }

        if( checkbox2.isChecked() ){
            _paymentreminder="1";
        } else {
            _paymentreminder="0";
        }

        if( checkbox3.isChecked() ){
            _bcc="1";
        } else {
            _bcc="0";
        }

        if( checkbox4.isChecked() ){
            _statusalerts="1";
        } else {
            _statusalerts="0";
        }

        if( checkbox5.isChecked() ){
            _paymentreceipts="1";
        } else {
            _paymentreceipts="0";
        }

        if( checkbox6.isChecked() ){
            _partialpayments="1";
        } else {
            _partialpayments="0";
        }

        if( checkbox7.isChecked() ){
            estimateattachpdf="1";
        } else {
            estimateattachpdf="0";
        }

        if( checkbox8.isChecked() ){
            estimatebcc="1";
        } else {
            estimatebcc="0";
        }

        if( checkbox9.isChecked() ){
            estimatestatusalerts="1";
        } else {
            estimatestatusalerts="0";
        }


        // A fresh object is built on each save, so keys from an earlier attempt are not carried
        // over.
        output_object = new JSONObject();
        try
        {
            output_object.put("attachpdf", _attachpdf);
            output_object.put("paymentreminder", _paymentreminder);
            output_object.put("bcc", _bcc);
            output_object.put("statusalerts", _statusalerts);
            output_object.put("paymentreceipts", _paymentreceipts);
            output_object.put("partialpayments", _partialpayments);
            output_object.put("estimateattachpdf",estimateattachpdf);
            output_object.put("estimatebcc",estimatebcc);
            output_object.put("estimatestatusalerts",estimatestatusalerts);
            // Due values are day counts as strings, either as loaded or as picked in a dialog. If
            // loading stopped before they were read they are null, and org.json's put removes a
            // key whose value is null, so that key is left out of the body.
            output_object.put("invoicedue", set_due);
            output_object.put("estimatedue", set_due_esimate);
            output_object.put("billdue", set_due_bills);
            // vendorid and staffid are the session's id and sno entries.
            output_object.put("venid", vendorid);
            output_object.put("staffid", staffid);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Starts the upload task; doInBackground does not read the empty string argument.
        ImageDownload mi = new ImageDownload();
        mi.execute("");

    }

    /**
     * Reads the stored settings into the fields, then the widgets. getString throws JSONException
     * for a missing key, and the catch then skips everything after it. Fields read before the
     * failure keep their new values, and no widget is updated, because every read comes before the
     * first setChecked.
     */
    private void set_settings_Data() {

        try
        {
            // Only element 0 is used; an empty array makes getJSONObject(0) throw into the same
            // catch.
            JSONArray obj=new JSONArray(settings_Data);

            // Rebuilding from toString gives a separate copy of the first element, and the reads
            // below go to that copy.
            JSONObject data = new JSONObject(obj.getJSONObject(0).toString());
            _attachpdf= data.getString("attachpdf");
            _paymentreminder= data.getString("paymentreminder");
            _bcc= data.getString("bcc");
            _statusalerts= data.getString("statusalerts");
            _paymentreceipts= data.getString("paymentreceipts");
            _partialpayments= data.getString("partialpayments");

            // These hold the day counts in the same string form the pickers produce, such as "15".
            set_due= data.getString("invoicedue");
            set_due_esimate= data.getString("estimatedue");
            set_due_bills= data.getString("billdue");

            estimateattachpdf=data.getString("estimateattachpdf");
            estimatebcc=data.getString("estimatebcc");
            estimatestatusalerts=data.getString("estimatestatusalerts");


            // "1" ticks the box; any other value, "0" included, clears it.
            if(_attachpdf.equals("1"))
            {
                checkbox1.setChecked(true);
            }
            else{
                checkbox1.setChecked(false);
            }

            if(_paymentreminder.equals("1"))
            {
                checkbox2.setChecked(true);
            }
            else{
                checkbox2.setChecked(false);
            }

            if(_bcc.equals("1"))
            {
                checkbox3.setChecked(true);
            }
            else{
                checkbox3.setChecked(false);
            }

            if(_statusalerts.equals("1"))
            {
                checkbox4.setChecked(true);
            }
            else{
                checkbox4.setChecked(false);
            }

            if(_paymentreceipts.equals("1"))
            {
                checkbox5.setChecked(true);
            }
            else{
                checkbox5.setChecked(false);
            }

            if(_partialpayments.equals("1"))
            {
                checkbox6.setChecked(true);
            }
            else{
                checkbox6.setChecked(false);
            }

            if(estimateattachpdf.equals("1"))
            {
                checkbox7.setChecked(true);
            }
            else{
                checkbox7.setChecked(false);
            }

            if(estimatebcc.equals("1"))
            {
                checkbox8.setChecked(true);
            }
            else{
                checkbox8.setChecked(false);
            }

            if(estimatestatusalerts.equals("1"))
            {
                checkbox9.setChecked(true);
            }
            else{
                checkbox9.setChecked(false);
            }


            // Inverse of the invoice picker, so "30" becomes "After 30 Days". A value outside the
            // six known counts leaves the label text unchanged, while set_due still holds that
            // value and is sent back on save.
            if(set_due.equals("0"))
            {
                invoicedue.setText("Due on Receipt");
            }
            else if(set_due.equals("7"))
            {
                invoicedue.setText("After 7 Days");
            }
            else if(set_due.equals("15"))
            {
                invoicedue.setText("After 15 Days");
            }
            else if(set_due.equals("30"))
            {
                invoicedue.setText("After 30 Days");
            }
            else if(set_due.equals("45"))
            {
                invoicedue.setText("After 45 Days");
            }
            else if(set_due.equals("60"))
            {
                invoicedue.setText("After 60 Days");
            }



            // Same mapping for estimates with the due_array1 wording, so "0" shows as "Till
            // Acceptance".
            if(set_due_esimate.equals("0"))
            {
                estimatedue.setText("Till Acceptance");
            }
            else if(set_due_esimate.equals("7"))
            {
                estimatedue.setText("For 7 Days");
            }
            else if(set_due_esimate.equals("15"))
            {
                estimatedue.setText("For 15 Days");
            }
            else if(set_due_esimate.equals("30"))
            {
                estimatedue.setText("For 30 Days");
            }
            else if(set_due_esimate.equals("45"))
            {
                estimatedue.setText("For 45 Days");
            }
            else if(set_due_esimate.equals("60"))
            {
                estimatedue.setText("For 60 Days");
            }


            // Bills use the invoice wording, so "0" shows as "Due on Receipt".
            if(set_due_bills.equals("0"))
            {
                billsdue.setText("Due on Receipt");
            }
            else if(set_due_bills.equals("7"))
            {
                billsdue.setText("After 7 Days");
            }
            else if(set_due_bills.equals("15"))
            {
                billsdue.setText("After 15 Days");
            }
            else if(set_due_bills.equals("30"))
            {
                billsdue.setText("After 30 Days");
            }
            else if(set_due_bills.equals("45"))
            {
                billsdue.setText("After 45 Days");
            }
            else if(set_due_bills.equals("60"))
            {
                billsdue.setText("After 60 Days");
            }



        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Opens MainActivity and finishes this screen; choices made here but not saved are dropped
     * with it.
     */
    public  void Back(View view)
    {

            Intent main=new Intent(Invoice_statementpreferences.this,MainActivity.class);
            startActivity(main);
            finish();


    }

    /**
     * Reports a screen view on each resume. mTracker is set in onCreate, which the lifecycle runs
     * before the first onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Runs the save request off the UI thread. Its returned string does not decide the outcome;
     * onPostExecute checks the activity's status field instead.
     */
    private class ImageDownload extends AsyncTask<String , String, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both of which run on the UI
         * thread.
         */
        ProgressDialog progress;

        /**
         * The dialog cannot be cancelled by the user, so it blocks the screen until onPostExecute
         * dismisses it.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progress = new ProgressDialog(Invoice_statementpreferences.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String ... params)
        {

            String strResponse = null;

            try
            {

                // Sends the serialized output_object with the session token and key to the
                // endpoint; the reply text is parsed as JSON below.
                String response = httpclass.httpclass(Invoice_statementpreferences.this,output_object.toString(),token,key,EMPLOYEE_SERVICE_URI);

                System.out.println(response);

                    JSONObject jsonRootObject = new JSONObject(response);

                    // A reply that is not JSON or that lacks "status" throws and lands in the
                    // catch, leaving status as it was.
                    status=jsonRootObject.getString("status");


            }
            catch (Exception e)
            {
                // The returned string becomes "Exception" on failure and stays null otherwise.
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String result)
        {

            super.onPostExecute(result);

            // Dismissed before branching, so the blocking dialog is gone on both outcomes.
            progress.dismiss();

                // status stays null when the request failed
                if("success".equals(status))
                {
                    // On success a new Invoice_Settings screen is started and this one is
                    // finished.
                    Toast.makeText(getApplicationContext(), "Update Setting Success", Toast.LENGTH_SHORT).show();
                    Intent main=new Intent(Invoice_statementpreferences.this,Invoice_Settings.class);
                    startActivity(main);
                    finish();
                }
                else
                {
                    // On failure the screen stays open with the user's choices intact, so save can
                    // be tapped again.
                    Toast.makeText(getApplicationContext(), "Update Setting Failed", Toast.LENGTH_SHORT).show();
                }

        }
    }





}
