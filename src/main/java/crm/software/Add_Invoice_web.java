/*
 * Builds a new invoice on screen and posts it as JSON to the server's send-invoice endpoint.
 * onCreate reads the shop settings and session details, then fills in the currency, due terms,
 * number format and any default invoice-level taxes, discounts or shipping before wiring the
 * buttons. Line items come back from Add_Items through onActivityResult and live in hashMap as
 * JSON strings, keyed by their row's view id. Invoice-level entries live in hashMap_tax under keys
 * above 100. set_totalamount and Addview_new recompute the total labels after every change, and
 * save → add_Invoice → ImageDownload sends those labels and both maps together.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the activity and also as the click listener for line-item rows, their remove buttons
 * and the close buttons of invoice-level rows; onClick tells these apart by view id and tag.
 */
public class Add_Invoice_web extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = Add_Invoice_web.class.getSimpleName();
    /**
     * Shares the value 1 with _requestCode, so onActivityResult separates an image result from an
     * Add_Items result only by whether the returned intent carries a data URI.
     */
    private static int PICK_IMAGE_REQUEST = 1;
    ImageButton Addbutton;
    EditText Edit_client;
    /**
     * Selects which field the date picker writes: setDate stores "date" and the Custom due-term
     * choice stores "duedate". showDate compares by reference, which matches because only these
     * same literals are ever assigned here.
     */
    String _date;
    LinearLayout add_tax;
    LinearLayout additem;
    RelativeLayout backcolor;
    private Bitmap bitmap;
    private Calendar calendar;
    String colorfeatures;
    String currency;
    Spinner currency_spinner;
    EditText date;
    private int day;
    String det;
    TextView discount_total;
    EditText discription;
    EditText due_date;
    /**
     * Days until due, sent as "dueafter": "0" to "60" for the fixed terms and empty for a custom
     * date. It stays null if the settings held none of the listed terms and the user never picked
     * one.
     */
    String dueafter;
    String expirydate;
    /**
     * Built in currency_spinners from the decimalplaces setting. Every amount label is written
     * through it, and Addview_new also reads the subtotal back through it, so it must exist before
     * Default_taxes or setinvoice_date run.
     */
    DecimalFormat format;
    CircleImageView invoice_logo;


    String key;


    private Tracker mTracker;
    String message;

    private int month;
    JSONObject obj;
    /**
     * Request body; add_Invoice fills it on the main thread and ImageDownload reads it later on a
     * background thread.
     */
    JSONObject output_object;
    String packagetype;
    String permission;
    String propertyid;


    RelativeLayout rel;
    /**
     * Source of key, token, ids, permission, package type, expiry date and colour settings, all
     * read once in onCreate.
     */
    UserSessionManager session;

    TextView shipping_total;
    String stafid;
    String statement_due_date;
    String statement_status;
    /**
     * Written by ImageDownload in the background from the server reply and read in its
     * onPostExecute on the main thread.
     */
    String status;

    /**
     * First settings object. It holds the "tds" list read by Default_taxes and the notification
     * flags that add_Invoice copies into the payload.
     */
    JSONObject str;
    String str2;

    TextView sub_total;
    String submit;
    TextView tax_total;
    LinearLayout taxes;
    /**
     * A value of "1" makes newly typed tax and discount rates percentages by appending "%"; any
     * other value keeps them as flat amounts.
     */
    String tdsformat;
    String token;

    TextView total;
    String vendorid;

    private int year;
    private String name = "Add Invoice Screen";
    String digit = "";
    String URL= globalclass.DomainURL;
    /**
     * Endpoint for creating invoices, built from globalclass.DomainURL when the activity object is
     * constructed.
     */
    private String EMPLOYEE_SERVICE_URI =URL+"/invoice/sendinvoice";
    /**
     * Launches Add_Items for a new line; code 2 edits an existing line and code 3 picks a
     * customer.
     */
    int _requestCode = 1;
    int a = 1;
    /**
     * Last view id given to a line-item row. addItem increments it before use, so rows get 1, 2, 3
     * and so on, and hashMap uses the same numbers as keys.
     */
    int tag = 0;
    /**
     * Next key for hashMap_tax; it starts above 100 so onClick can tell invoice-level close
     * buttons from line-item ones. Addview1 increments it once per drawn row, so after each
     * rebuild it has moved past every key in use. For example: put at 101, the rebuild draws one
     * row → 102; put at 102, the rebuild draws two rows → 104.
     */
    int tag_tax = 101;
    /**
     * Client id sent as connection_id. It is set by the customer picker (code 3), or from the
     * "clientId" extra when the screen opens with case "All".
     */
    String clintid= "";
    /**
     * Line items: view id → the item's JSON from Add_Items, with line_item_type, quantity, unit
     * price and the item's own pricing_items array. Its size drives the package limits checked by
     * the Add button.
     */
    HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
    /**
     * Invoice-level entries: key above 100 → JSON with item_type (tax, discount or shipping),
     * item_name and amount, where a trailing "%" marks a rate. Sent as pricing_items.
     */
    HashMap<Integer, String> hashMap_tax = new HashMap<Integer, String>();
    /**
     * Saved entries from the settings. Each key is a letter per type (a for tax, b for discount, c
     * for shipping) plus the 1-based position of the entry's name in the matching list, so spinner
     * position i finds its entry as letter + i.
     */
    HashMap<String, String> taxlist_hashmap = new HashMap<String, String>();
    /**
     * Spinner contents. Index 0 is a placeholder added in Default_taxes, so each saved name sits
     * at the same index as its taxlist_hashmap suffix.
     */
    List<String> discount_list = new ArrayList<String>();
    List<String> shipping_list = new ArrayList<String>();
    List<String> tax_list = new ArrayList<String>();
    String symbol = "";
    /**
     * Set to "yes" while hashMap_tax has entries and "no" otherwise; passed to Add_Items on every
     * launch.
     */
    String Default_taxes ="no";

    /**
     * Settings JSON array taken from a static field on another screen; onCreate falls back through
     * two more screens when it is empty.
     */
    String settings_Data = All_Invoice_web.settings_Data;

    /**
     * Parses the session's expirydate for the business-package check. An expiry string in another
     * pattern throws ParseException, and the Add button then does nothing for any package.
     */
    DateFormat sdf11 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

    /**
     * The value "All" means the screen was opened with a prepared line item and client; the
     * payload then also gets propertyid and track.
     */
    String cases="";

    String App_Name=  globalclass.APP_NAME;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.add__invoice_web);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // Takes the first non-empty settings string among the three screens' static copies.
        // currency_spinners parses it, so it has to be non-empty by then.
        if(settings_Data.equals(""))
        {
            settings_Data=Time_track.settings_Data;
            if(settings_Data.equals(""))
            {
                settings_Data=Timemanagement_timesheet.settings_Data;
            }
        }


        // Every value comes from the same details map. key and token are handed to httpclass with
        // the request, vendorid and stafid go into the payload, and packagetype with expirydate
        // drives the item limits.
        this.session = new UserSessionManager(getApplicationContext());
        this.key = this.session.getUserDetails().get("key");
        this.token = this.session.getUserDetails().get("token");
        this.vendorid = this.session.getUserDetails().get("id");
        this.stafid = this.session.getUserDetails().get("sno");
        this.permission = this.session.getUserDetails().get("permi");
        this.packagetype = (String) this.session.getUserDetails().get("packagetype");
        this.expirydate = (String) this.session.getUserDetails().get("expirydate");
        String colorfea = this.session.getUserDetails().get("colorfeatures");
        this.rel = (RelativeLayout) findViewById(R.id.rel);
        this.backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        try {
            // colorfeatures is the "Invoice" value of a JSON object kept in the session;
            // backgroungcolor reads it and needs it non-null.
            this.colorfeatures = new JSONObject(colorfea).getString("Invoice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.Addbutton = (ImageButton) findViewById(R.id.Addbutton);
        this.additem = (LinearLayout) findViewById(R.id.additem);
        this.date = (EditText) findViewById(R.id.date);
        this.due_date = (EditText) findViewById(R.id.due_date);
        this.Edit_client = (EditText) findViewById(R.id.Edit_client);
        this.discription = (EditText) findViewById(R.id.discription);
        this.total = (TextView) findViewById(R.id.total);
        this.shipping_total = (TextView) findViewById(R.id.shipping_total);
        this.discount_total = (TextView) findViewById(R.id.discount_total);
        this.tax_total = (TextView) findViewById(R.id.tax_total);
        this.sub_total = (TextView) findViewById(R.id.sub_total);
        this.invoice_logo = (CircleImageView) findViewById(R.id.invoice_logo);
        this.add_tax = (LinearLayout) findViewById(R.id.add_tax);
        this.taxes = (LinearLayout) findViewById(R.id.taxes);
        // Order matters here. currency_spinners sets str and format; Default_taxes then uses str
        // to read the tds list and format to draw default rows, and setinvoice_date also formats
        // its amount with format.
        currency_spinners();
        Default_taxes();
        backgroungcolor();
        Intent main= getIntent();

        cases=main.getStringExtra("case");
        // Only case "All" prefills the client, the date and one line item from the intent extras.
        if(cases.equals("All"))
        {
           setinvoice_date(main);
        }
        // Seeds the date picker with today. _date is still null at this point, so showDate writes
        // neither field; the date field keeps its layout text unless setinvoice_date filled it.
        this.calendar = Calendar.getInstance();
        this.year = this.calendar.get(Calendar.YEAR);
        this.month = this.calendar.get(Calendar.MONTH);
        this.day = this.calendar.get(Calendar.DAY_OF_MONTH);
        showDate(this.year, this.month + 1, this.day);
        // Gates adding a line. Free and trial allow fewer than 3 items; business allows fewer than
        // 10, but only while now is before expirydate; enterprise has no limit; any other package
        // type gets no response. With 2 items on free, a third can be added; at 3, the upgrade
        // dialog appears instead.
        this.Addbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Date date1 = new Date();
                    // Parsed before the package check, so every package depends on expirydate
                    // matching sdf11.
                    Date date2 = Add_Invoice_web.this.sdf11.parse(Add_Invoice_web.this.expirydate);
                    if (Add_Invoice_web.this.packagetype.equals("free") || Add_Invoice_web.this.packagetype.equals("trial")) {
                        if (Add_Invoice_web.this.hashMap.size() < 3) {
                            Add_Invoice_web.this.Select_Item();
                        } else {
                            Add_Invoice_web.this.alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.billing-portal.example");
                        }
                    } else if (Add_Invoice_web.this.packagetype.equals("business")) {
                        if (date1.compareTo(date2) < 0) {
                            if (Add_Invoice_web.this.hashMap.size() < 10) {
                                Add_Invoice_web.this.Select_Item();
                            } else {
                                Add_Invoice_web.this.alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.billing-portal.example");
                            }
                        } else {
                            Add_Invoice_web.this.alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.billing-portal.example");
                        }
                    } else if (Add_Invoice_web.this.packagetype.equals("enterprise")) {
                        Add_Invoice_web.this.Select_Item();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        this.invoice_logo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });

        // The customer list answers under request code 3, which onActivityResult handles.
        this.Edit_client.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent main = new Intent(Add_Invoice_web.this, Customer_list.class);
                Add_Invoice_web.this.startActivityForResult(main, 3);
            }
        });


        // Offers fixed payment terms. Each choice sets dueafter and the display text, and
        // due_dates later matches that text word for word.
        this.due_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Add_Invoice_web.this);
                View convertView = Add_Invoice_web.this.getLayoutInflater().inflate(R.layout.listvi, null);
                alertDialog.setView(convertView);
                ArrayList<String> str9 = new ArrayList();
                str9.add("Due on Receipt");
                str9.add("After 7 Days");
                str9.add("After 15 Days");
                str9.add("After 30 Days");
                str9.add("After 45 Days");
                str9.add("After 60 Days");
                str9.add("Custom");
                ListView lvss1 = (ListView) convertView.findViewById(R.id.listview);
                ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Add_Invoice_web.this, android.R.layout.simple_list_item_single_choice, str9);
                lvss1.setAdapter(titleAdapter1);
                lvss1.setChoiceMode(1);
                final Dialog dlg = alertDialog.show();
                lvss1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dlg.dismiss();
                        if (position == 0) {
                            Add_Invoice_web.this.dueafter = "0";
                            Add_Invoice_web.this.due_date.setText("Due on Receipt");
                        } else if (position == 1) {
                            Add_Invoice_web.this.dueafter = "7";
                            Add_Invoice_web.this.due_date.setText("After 7 Days");
                        } else if (position == 2) {
                            Add_Invoice_web.this.dueafter = "15";
                            Add_Invoice_web.this.due_date.setText("After 15 Days");
                        } else if (position == 3) {
                            Add_Invoice_web.this.dueafter = "30";
                            Add_Invoice_web.this.due_date.setText("After 30 Days");
                        } else if (position == 4) {
                            Add_Invoice_web.this.dueafter = "45";
                            Add_Invoice_web.this.due_date.setText("After 45 Days");
                        } else if (position == 5) {
                            Add_Invoice_web.this.dueafter = "60";
                            Add_Invoice_web.this.due_date.setText("After 60 Days");
                        } else if (position == 6) {
                            Add_Invoice_web.this.dueafter = "";
                            Add_Invoice_web.this.showDialog(999);
                            Add_Invoice_web.this._date = "duedate";
                        }
                    }
                });
            }
        });
    }

    /**
     * Prefills from the launching intent: client name and id, invoice date, and one line item
     * whose JSON goes into hashMap under the tag addItem has just assigned, followed by a totals
     * recompute. The amount extra must parse as a double, and it is reformatted with format, so
     * format must already exist.
     */
    private void setinvoice_date(Intent main) {
        String name = main.getStringExtra("name_description");
        String calcu = main.getStringExtra("calcu");
        String amount = this.format.format(Double.parseDouble(main.getStringExtra("amount")));
        String pricing_items = main.getStringExtra("pricing_items");
        propertyid = main.getStringExtra("propertyid");
        String dates = main.getStringExtra("date");
        String clientname = main.getStringExtra("clientname");
        String clientId = main.getStringExtra("clientId");
        clintid = clientId;
        Edit_client.setText(clientname);
        date.setText(dates);
        addItem(name, calcu, amount);
        try {
            JSONObject object = new JSONObject(pricing_items);
            this.hashMap.put(this.tag, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        set_totalamount();
    }

    /**
     * Loads saved taxes, discounts and shipping from the settings' "tds" JSON array into the three
     * spinner lists and taxlist_hashmap, counting each type separately from 1. Entries whose
     * defaults is "1" are also placed on this invoice at once, through hashMap_tax and
     * Addview_new. Entries of any other item_type are skipped.
     */
    private void Default_taxes() {
        this.tax_list.add("Choose Tax");
        this.discount_list.add("Choose Discount");
        this.shipping_list.add("Choose shipping");
        int constent1 = 1;
        int constent2 = 1;
        int constent3 = 1;
        try {
            JSONArray js = new JSONArray(this.str.getString("tds"));
            // Example: for tds entries tax T1, discount D1, tax T2, tax_list becomes placeholder,
            // T1, T2 and the keys are a1, b1, a2, so choosing T2 at spinner position 2 reads a2.
            for (int i = 0; i < js.length(); i++) {
                JSONObject tax_ob = new JSONObject(js.get(i).toString());
                String type = tax_ob.getString("item_type");
                if (type.equals("tax")) {
                    this.tax_list.add(tax_ob.getString("item_name"));
                    this.taxlist_hashmap.put("a" + constent1, tax_ob.toString());
                    constent1++;
                    if (tax_ob.getString("defaults").equals("1")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("item_type", tax_ob.getString("item_type"));
                        jsonObject.put("item_name", tax_ob.getString("item_name"));
                        jsonObject.put("amount", tax_ob.getString("amount"));
                        // Each default is stored under the current tag_tax, and Addview_new then
                        // redraws all rows. That advances tag_tax past this key before the next
                        // default is stored.
                        this.hashMap_tax.put(this.tag_tax, jsonObject.toString());
                        Addview_new();
                    }
                } else if (type.equals("discount")) {
                    this.discount_list.add(tax_ob.getString("item_name"));
                    this.taxlist_hashmap.put("b" + constent2, tax_ob.toString());
                    constent2++;
                    if (tax_ob.getString("defaults").equals("1")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("item_type", tax_ob.getString("item_type"));
                        jsonObject.put("item_name", tax_ob.getString("item_name"));
                        jsonObject.put("amount", tax_ob.getString("amount"));
                        this.hashMap_tax.put(this.tag_tax, jsonObject.toString());
                        Addview_new();
                    }
                } else if (type.equals("shipping")) {
                    this.shipping_list.add(tax_ob.getString("item_name"));
                    this.taxlist_hashmap.put("c" + constent3, tax_ob.toString());
                    constent3++;
                    if (tax_ob.getString("defaults").equals("1")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("item_type", tax_ob.getString("item_type"));
                        jsonObject.put("item_name", tax_ob.getString("item_name"));
                        jsonObject.put("amount", tax_ob.getString("amount"));
                        this.hashMap_tax.put(this.tag_tax, jsonObject.toString());
                        Addview_new();
                    }
                }
            }
            // Records that defaults exist, so Add_Items is told about them through the
            // Default_taxes extra.
            if (!this.hashMap_tax.isEmpty()) {
                this.taxes.setVisibility(View.VISIBLE);
                this.Default_taxes = "yes";
            }
            // With no line items yet, this writes zero totals and then redraws any default rows
            // through Addview_new.
            set_totalamount();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one read-only invoice-level row. The row's id and its close button's tag are the
     * hashMap_tax key, which onClick uses to remove both. Each call advances tag_tax.
     */
    private void Addview1(String data, int key) {
        View tableLayout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.add_tax, null);
        tableLayout.setId(key);
        TextView textView1 = (TextView) tableLayout.findViewById(R.id.datas);
        ImageButton imageButton = (ImageButton) tableLayout.findViewById(R.id.close);
        imageButton.setTag(key);
        imageButton.setOnClickListener(this);
        textView1.setText(data);
        this.add_tax.addView(tableLayout);
        this.tag_tax++;
    }

    /**
     * Rebuilds every invoice-level row, and the tax, discount, shipping and total labels, from the
     * subtotal label and hashMap_tax alone. Percent discounts apply to the subtotal; percent taxes
     * apply to the subtotal minus all discounts; flat amounts are added as they are. Example:
     * subtotal 1000, discount 10%, flat discount 20 and tax 5% give a taxable base of 880, tax 44,
     * discounts 120 and a total of 924.
     */
    private void Addview_new() {
        try {
            this.add_tax.removeAllViews();
            // The subtotal is read back from its label through format, so set_totalamount must
            // have written it first. If the label text cannot be parsed, ParseException is caught
            // after the rows were already cleared, and the labels stay unchanged.
            Double amount = this.format.parse(this.sub_total.getText().toString()).doubleValue();
            Double tax_tot = 0.0;
            Double dis_tot = 0.0;
            Double shi_tot = 0.0;
            Double total_disc = 0.0;
            Double total_disc_per = 0.0;
            // This first pass only sums discounts, because percent taxes need the discounted base
            // before any row is drawn.
            for (int key : this.hashMap_tax.keySet()) {
                String value = this.hashMap_tax.get(key);
                JSONObject object = new JSONObject(value);
                if (object.getString("item_type").equals("discount")) {
                    String toteldiscount = object.getString("amount");
                    if (toteldiscount.contains("%")) {
                        total_disc_per = total_disc_per + Double.parseDouble(toteldiscount.replace("%", ""));
                    } else {
                        total_disc = total_disc + Double.parseDouble(toteldiscount);
                    }
                }
            }
            // The base for percent taxes: subtotal less the percent discounts taken from it, less
            // the flat discounts.
            Double item_amount = amount - ((amount * (total_disc_per / 100.0)) + total_disc);
            for (int key2 : this.hashMap_tax.keySet()) {
                String value = this.hashMap_tax.get(key2);
                JSONObject object = new JSONObject(value);
                if (object.getString("item_type").equals("tax")) {
                    String toteldiscount = object.getString("amount");
                    if (toteldiscount.contains("%")) {
                        String ss = object.getString("amount");
                        Double amo = item_amount * (Double.valueOf(ss.replace("%", "")) / 100.0);
                        String sss = this.format.format(amo);
                        tax_tot = tax_tot + amo;
                        String data = object.getString("item_name") + " (" + ss + ") = " + this.symbol + " " + sss;
                        Addview1(data, key2);
                    } else {
                        String ss = object.getString("amount");
                        String data = object.getString("item_name") + " (" + this.format.format(Double.parseDouble(ss)) + ") = " + this.symbol + " " + this.format.format(Double.parseDouble(ss));
                        tax_tot = tax_tot + Double.parseDouble(ss);
                        Addview1(data, key2);
                    }
                } else if (object.getString("item_type").equals("discount")) {
                    String toteldiscount = object.getString("amount");
                    if (toteldiscount.contains("%")) {
                        String ss = object.getString("amount");
                        Double amo = amount * (Double.valueOf(ss.replace("%", "")) / 100.0);
                        String sss = this.format.format(amo);
                        dis_tot = dis_tot + amo;
                        String data = object.getString("item_name") + " (" + ss + ") = " + this.symbol + " " + sss;
                        Addview1(data, key2);
                    } else {
                        String ss = object.getString("amount");
                        String data = object.getString("item_name") + " (" + this.format.format(Double.parseDouble(ss)) + ") = " + this.symbol + " " + this.format.format(Double.parseDouble(ss));
                        dis_tot = dis_tot + Double.parseDouble(ss);
                        Addview1(data, key2);
                    }
                } else if (object.getString("item_type").equals("shipping")) {
                    // Shipping is always flat. Its amount was stored through format, which may
                    // write a comma as the decimal separator, so commas are turned into points
                    // before parsing.
                    String ss = object.getString("amount").replace(",", ".");
                    String data = object.getString("item_name") + " (" + this.format.format(Double.parseDouble(ss)) + ") = " + this.symbol + " " + this.format.format(Double.parseDouble(ss));
                    shi_tot = shi_tot + Double.parseDouble(ss);
                    Addview1(data, key2);
                }
            }

            // Discounts are summed as positive numbers here and subtracted once; the discount
            // label adds a leading minus only for display.
            Double totals = ((amount + tax_tot) + shi_tot) - dis_tot;
            this.shipping_total.setText(this.format.format(shi_tot));
            this.discount_total.setText("-" + this.format.format(dis_tot));
            this.tax_total.setText(this.format.format(tax_tot));
            this.total.setText(this.format.format(totals));
            // Shown whenever this runs, and hidden again once the last entry has been removed,
            // which also resets Default_taxes.
            this.taxes.setVisibility(View.VISIBLE);
            if (this.hashMap_tax.isEmpty()) {
                this.taxes.setVisibility(View.GONE);
                this.Default_taxes = "no";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a picker of saved taxes, with a button for a new one. Picking copies the saved entry's
     * type, name and amount into hashMap_tax and redraws. The new-tax form builds the entry from
     * the typed name and rate. A typed tax is added only to this invoice; it is not appended to
     * tax_list or taxlist_hashmap.
     */
    public void tax(View v) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        View convertview = getLayoutInflater().inflate(R.layout.choose_item, null);
        alertdialog.setView(convertview);
        final Spinner spinner = (Spinner) convertview.findViewById(R.id.chooselist);
        final Button newtax = (Button) convertview.findViewById(R.id.newtax);
        final Dialog dlg = alertdialog.show();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.tax_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, which the spinner also reports when it first lays
                // out, so it is ignored; any other position i reads key "a" + i.
                if (i != 0) {
                    try {
                        JSONObject object = new JSONObject(Add_Invoice_web.this.taxlist_hashmap.get("a" + i));
                        String ss = object.getString("amount");
                        String name = object.getString("item_name");
                        dlg.dismiss();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("item_type", "tax");
                        jsonObject.put("item_name", name);
                        jsonObject.put("amount", ss);
                        Add_Invoice_web.this.hashMap_tax.put(Add_Invoice_web.this.tag_tax, jsonObject.toString());
                        Add_Invoice_web.this.Addview_new();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        newtax.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dlg.dismiss();
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(Add_Invoice_web.this);
                View convertview = Add_Invoice_web.this.getLayoutInflater().inflate(R.layout.choose_add_item, null);
                alertdialog.setView(convertview);
                final EditText name = (EditText) convertview.findViewById(R.id.name);
                final EditText rate = (EditText) convertview.findViewById(R.id.rate);
                Button add = (Button) convertview.findViewById(R.id.add);
                Button cancels = (Button) convertview.findViewById(R.id.cancels);
                final CheckBox checkBox = (CheckBox) convertview.findViewById(R.id.checkbox);
                final Dialog dlg1 = alertdialog.show();
                add.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (name.getText().toString().equals("")) {
                            Add_Invoice_web.this.alertbox("Message", "Enter Tax Name");
                        } else if (rate.getText().toString().equals("")) {
                            Add_Invoice_web.this.alertbox("Message", "Enter Tax Rate");
                        } else {
                            String ss;
                            // With tdsformat "1", a rate of 8 is stored as "8%", and Addview_new
                            // treats it as 8% of the discounted subtotal; otherwise it is a flat
                            // 8.
                            if (Add_Invoice_web.this.tdsformat.equals("1")) {
                                ss = rate.getText().toString() + "%";
                            } else {
                                ss = rate.getText().toString();
                            }
                            dlg1.dismiss();
                            String defaults;
                            // The checkbox only sets a defaults field in this entry's JSON, which
                            // travels to the server in pricing_items.
                            if (checkBox.isChecked()) {
                                defaults = "1";
                            } else {
                                defaults = "0";
                            }
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("item_type", "tax");
                                jsonObject.put("item_name", name.getText().toString());
                                jsonObject.put("amount", ss);
                                jsonObject.put("defaults", defaults);
                                Add_Invoice_web.this.hashMap_tax.put(Add_Invoice_web.this.tag_tax, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Add_Invoice_web.this.Addview_new();
                        }
                    }
                });
                cancels.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dlg1.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Same flow as tax, for discount entries. List keys start with "b", typed rates follow
     * tdsformat, and Addview_new takes percent discounts from the undiscounted subtotal.
     */
    public void discount(View v) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        View convertview = getLayoutInflater().inflate(R.layout.choose_item, null);
        alertdialog.setView(convertview);
        final Spinner spinner = (Spinner) convertview.findViewById(R.id.chooselist);
        final Button newtax = (Button) convertview.findViewById(R.id.newtax);
        newtax.setText("New Discount");
        final Dialog dlg = alertdialog.show();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.discount_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i reads key "b" + i, matching its place in discount_list behind the
                // placeholder.
                if (i != 0) {
                    try {
                        JSONObject object = new JSONObject(Add_Invoice_web.this.taxlist_hashmap.get("b" + i));
                        String ss = object.getString("amount");
                        String name = object.getString("item_name");
                        dlg.dismiss();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("item_type", "discount");
                        jsonObject.put("item_name", name);
                        jsonObject.put("amount", ss);
                        Add_Invoice_web.this.hashMap_tax.put(Add_Invoice_web.this.tag_tax, jsonObject.toString());
                        Add_Invoice_web.this.Addview_new();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        newtax.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dlg.dismiss();
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(Add_Invoice_web.this);
                View convertview = Add_Invoice_web.this.getLayoutInflater().inflate(R.layout.choose_add_item, null);
                alertdialog.setView(convertview);
                final EditText name = (EditText) convertview.findViewById(R.id.name);
                name.setHint("Discount Name");
                final EditText rate = (EditText) convertview.findViewById(R.id.rate);
                Button add = (Button) convertview.findViewById(R.id.add);
                Button cancels = (Button) convertview.findViewById(R.id.cancels);
                final CheckBox checkBox = (CheckBox) convertview.findViewById(R.id.checkbox);
                final Dialog dlg1 = alertdialog.show();
                add.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (name.getText().toString().equals("")) {
                            Add_Invoice_web.this.alertbox("Message", "Enter Discount Name");
                        } else if (rate.getText().toString().equals("")) {
                            Add_Invoice_web.this.alertbox("Message", "Enter Discount Rate");
                        } else {
                            String ss;
                            if (Add_Invoice_web.this.tdsformat.equals("1")) {
                                ss = rate.getText().toString() + "%";
                            } else {
                                ss = rate.getText().toString();
                            }
                            dlg1.dismiss();
                            String defaults;
                            if (checkBox.isChecked()) {
                                defaults = "1";
                            } else {
                                defaults = "0";
                            }
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("item_type", "discount");
                                jsonObject.put("item_name", name.getText().toString());
                                jsonObject.put("amount", ss);
                                jsonObject.put("defaults", defaults);
                                Add_Invoice_web.this.hashMap_tax.put(Add_Invoice_web.this.tag_tax, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Add_Invoice_web.this.Addview_new();
                        }
                    }
                });
                cancels.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dlg1.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Same flow for shipping, except amounts are always flat. Both saved and typed amounts are
     * reformatted through format before storing, so 5 becomes "5.00" with two decimal places.
     */
    public void shipping(View v) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        View convertview = getLayoutInflater().inflate(R.layout.choose_item, null);
        alertdialog.setView(convertview);
        final Spinner spinner = (Spinner) convertview.findViewById(R.id.chooselist);
        final Button newtax = (Button) convertview.findViewById(R.id.newtax);
        newtax.setText("New Shipping");
        final Dialog dlg = alertdialog.show();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.shipping_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i reads key "c" + i, matching its place in shipping_list behind the
                // placeholder.
                if (i != 0) {
                    try {
                        JSONObject object = new JSONObject(Add_Invoice_web.this.taxlist_hashmap.get("c" + i));
                        String ss = object.getString("amount");
                        String name = object.getString("item_name");
                        dlg.dismiss();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("item_type", "shipping");
                        jsonObject.put("item_name", name);
                        jsonObject.put("amount", Add_Invoice_web.this.format.format(Double.parseDouble(ss)));
                        Add_Invoice_web.this.hashMap_tax.put(Add_Invoice_web.this.tag_tax, jsonObject.toString());
                        Add_Invoice_web.this.Addview_new();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        newtax.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dlg.dismiss();
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(Add_Invoice_web.this);
                View convertview = Add_Invoice_web.this.getLayoutInflater().inflate(R.layout.choose_add_item, null);
                alertdialog.setView(convertview);
                final EditText name = (EditText) convertview.findViewById(R.id.name);
                name.setHint("Shipping Name");
                final EditText rate = (EditText) convertview.findViewById(R.id.rate);
                Button add = (Button) convertview.findViewById(R.id.add);
                Button cancels = (Button) convertview.findViewById(R.id.cancels);
                final CheckBox checkBox = (CheckBox) convertview.findViewById(R.id.checkbox);
                final Dialog dlg1 = alertdialog.show();
                add.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (name.getText().toString().equals("")) {
                            Add_Invoice_web.this.alertbox("Message", "Enter Shipping Name");
                        } else if (rate.getText().toString().equals("")) {
                            Add_Invoice_web.this.alertbox("Message", "Enter Shipping Rate");
                        } else {
                            // The typed rate must parse as a double. data is only printed to
                            // standard output; Addview_new builds the row text again from the
                            // stored entry.
                            Double amo = Double.parseDouble(rate.getText().toString());
                            String ss = Add_Invoice_web.this.format.format(amo);
                            dlg1.dismiss();
                            String data = name.getText().toString() + " (" + ss + ") = " + Add_Invoice_web.this.symbol + " " + amo;
                            String defaults;
                            if (checkBox.isChecked()) {
                                defaults = "1";
                            } else {
                                defaults = "0";
                            }
                            System.out.println(data);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("item_type", "shipping");
                                jsonObject.put("item_name", name.getText().toString());
                                jsonObject.put("amount", Add_Invoice_web.this.format.format(amo));
                                jsonObject.put("defaults", defaults);
                                Add_Invoice_web.this.hashMap_tax.put(Add_Invoice_web.this.tag_tax, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Add_Invoice_web.this.Addview_new();
                        }
                    }
                });
                cancels.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dlg1.dismiss();
                    }
                });
            }
        });
    }

    public void Back(View v) {
        finish();
    }

    /**
     * Empties the line items and sets the five labels to zero. hashMap_tax and its rows stay, and
     * tag is not reset, so later rows keep counting up from the last id.
     */
    public void clearall_items(View v) {
        this.additem.removeAllViews();
        this.hashMap.clear();
        this.shipping_total.setText(this.format.format(0L));
        this.discount_total.setText("-" + this.format.format(0L));
        this.tax_total.setText(this.format.format(0L));
        this.sub_total.setText(this.format.format(0L));
        this.total.setText(this.format.format(0L));
    }

    /**
     * Lets the user choose the kind of line, then opens Add_Items with that type, empty data
     * (meaning a new line) and the Default_taxes flag. Time is sent as type "task", which
     * set_totalamount prices as hours and minutes. Results come back under _requestCode.
     */
    private void Select_Item() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
        alertDialog.setView(convertView);
        ArrayList<String> str9 = new ArrayList();
        str9.add("Item");
        str9.add("Expense");
        str9.add("Mileage");
        str9.add("Time");
        ListView lvss1 = (ListView) convertView.findViewById(R.id.listview);
        ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, str9);
        lvss1.setAdapter(titleAdapter1);
        lvss1.setChoiceMode(1);
        final Dialog dlg = alertDialog.show();
        lvss1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    dlg.dismiss();
                    Intent main = new Intent(Add_Invoice_web.this, Add_Items.class);
                    main.putExtra("type", "item");
                    main.putExtra("data", "");
                    main.putExtra("Default_taxes", Add_Invoice_web.this.Default_taxes);
                    Add_Invoice_web.this.startActivityForResult(main, Add_Invoice_web.this._requestCode);
                } else if (position == 1) {
                    dlg.dismiss();
                    Intent main = new Intent(Add_Invoice_web.this, Add_Items.class);
                    main.putExtra("type", "expense");
                    main.putExtra("data", "");
                    main.putExtra("Default_taxes", Add_Invoice_web.this.Default_taxes);
                    Add_Invoice_web.this.startActivityForResult(main, Add_Invoice_web.this._requestCode);
                } else if (position == 2) {
                    dlg.dismiss();
                    Intent main = new Intent(Add_Invoice_web.this, Add_Items.class);
                    main.putExtra("type", "mileage");
                    main.putExtra("data", "");
                    main.putExtra("Default_taxes", Add_Invoice_web.this.Default_taxes);
                    Add_Invoice_web.this.startActivityForResult(main, Add_Invoice_web.this._requestCode);
                } else if (position == 3) {
                    dlg.dismiss();
                    Intent main = new Intent(Add_Invoice_web.this, Add_Items.class);
                    main.putExtra("type", "task");
                    main.putExtra("data", "");
                    main.putExtra("Default_taxes", Add_Invoice_web.this.Default_taxes);
                    Add_Invoice_web.this.startActivityForResult(main, Add_Invoice_web.this._requestCode);
                }
            }
        });
    }

    /**
     * Picks the header and background drawables for one of four colour names; any other value
     * leaves the layout's own backgrounds.
     */
    private void backgroungcolor() {
        if (this.colorfeatures.equals("blue")) {
            this.rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        } else if (this.colorfeatures.equals("orange")) {
            this.rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        } else if (this.colorfeatures.equals("green")) {
            this.rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        } else if (this.colorfeatures.equals("teal")) {
            this.rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }
        if (this.colorfeatures.equals("blue")) {
            this.backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        } else if (this.colorfeatures.equals("orange")) {
            this.backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        } else if (this.colorfeatures.equals("green")) {
            this.backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        } else if (this.colorfeatures.equals("teal")) {
            this.backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }

    /**
     * Reads the first settings object into str and derives currency, default due term, decimal
     * places, tds format, default notes and logo, then fills the currency spinner. decimalplaces
     * "0" to "4" picks a pattern with that many decimals; for example, "2" gives "0.00", so 12.5
     * shows as 12.50. A JSONException stops the remaining reads in the try block.
     */
    private void currency_spinners() {
        this.currency_spinner = (Spinner) findViewById(R.id.currency_spinner);
        try {
            JSONArray jsonArray = new JSONArray(settings_Data);
            this.str = new JSONObject(jsonArray.getJSONObject(0).toString());
            this.currency = this.str.getString("currency").toLowerCase();
            String set_due = this.str.getString("invoicedue");
            String decimalplaces = this.str.getString("decimalplaces");
            this.tdsformat = this.str.getString("tdsformat");
            this.discription.setText(this.str.getString("invoicedefaulttxt").toString());
            if (decimalplaces.equals("0")) {
                this.digit = "0";
            } else if (decimalplaces.equals("1")) {
                this.digit = "0.0";
            } else if (decimalplaces.equals("2")) {
                this.digit = "0.00";
            } else if (decimalplaces.equals("3")) {
                this.digit = "0.000";
            } else if (decimalplaces.equals("4")) {
                this.digit = "0.0000";
            }
            if (set_due.equals("0")) {
                this.dueafter = "0";
                this.due_date.setText("Due on Receipt");
            } else if (set_due.equals("7")) {
                this.dueafter = "7";
                this.due_date.setText("After 7 Days");
            } else if (set_due.equals("15")) {
                this.dueafter = "15";
                this.due_date.setText("After 15 Days");
            } else if (set_due.equals("30")) {
                this.dueafter = "30";
                this.due_date.setText("After 30 Days");
            } else if (set_due.equals("45")) {
                this.dueafter = "45";
                this.due_date.setText("After 45 Days");
            } else if (set_due.equals("60")) {
                this.dueafter = "60";
                this.due_date.setText("After 60 Days");
            }
            this.format = new DecimalFormat(this.digit);
            // A non-empty businesslogo is fetched off the main thread by LoadImage; otherwise the
            // bundled logo is shown.
            if (!this.str.getString("businesslogo").equals("")) {
                String photourl = this.str.getString("businesslogo");
                new LoadImage().execute(new String[]{photourl});
            } else {
                this.invoice_logo.setImageResource(R.drawable.logo);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Codes and labels are parallel arrays: spinner position i shows label i and stands for
        // code i, so both arrays must keep the same length and order.
        final String[] currencr_sym = new String[]{"afn", "all", "dzd", "aoa", "ars", "amd", "awg", "aud", "azn", "bsd", "bhd", "bdt", "bbd", "byr", "bzd", "bmd", "btn", "bob", "bam", "bwp", "brl", "gbp", "bnd", "bgn", "bif", "khr", "cad", "cve", "kyd", "xaf", "xpf", "clp", "cny", "cop", "kmf", "cdf", "crc", "hrk", "cuc", "cup", "czk", "dkk", "djf", "dop", "xcd", "egp", "ern", "eek", "etb", "eur", "fkp", "fjd", "gmd", "gel", "ghs", "gip", "gtq", "gnf", "gyd", "htg", "hnl", "hkd", "huf", "isk", "inr", "idr", "irr", "iqd", "ils", "jmd", "jpy", "jod", "kzt", "kes", "kwd", "kgs", "lak", "lvl", "lbp", "lsl", "lrd", "lyd", "ltl", "mop", "mkd", "mga", "mwk", "myr", "mvr", "mro", "mur", "mxn", "mdl", "mnt", "mad", "mzn", "mmk", "nad", "npr", "ang", "twd", "nzd", "nio", "ngn", "kpw", "nok", "omr", "pkr", "pab", "pgk", "pyg", "pen", "php", "pln", "qar", "ron", "rub", "rwf", "shp", "svc", "wst", "sar", "std", "rsd", "scr", "sll", "sgd", "skk", "sbd", "sos", "zar", "krw", "lkr", "sdg", "srd", "szl", "sek", "chf", "syp", "tjs", "tzs", "thb", "top", "ttd", "tnd", "try", "tmm", "ugx", "uah", "aed", "usd", "uyu", "uzs", "vuv", "vef", "vnd", "xof", "yer", "zmk", "zwl"};
        ArrayList<String> arrayList = new ArrayList(Arrays.asList(currencr_sym));
        // indexOf gives -1 for a code missing from the list, and Math.max turns that into the
        // first entry. Selecting it then sets currency to that entry's code.
        int currency_possion = arrayList.indexOf(this.currency);
        String[] currency_arr ;
        List<String> list1 = new ArrayList(Arrays.asList(currency_arr = new String[]{"Afghan Afghani - AFN", "Albanian Lek - ALL", "Algerian Dinar - DZD", "Angolan Kwanza - AOA", "Argentine Peso - ARS", "Armenian Dram - AMD", "Aruban Florin - AWG", "Australian Dollar - AUD", "Azerbaijani Manat - AZN", "Bahamian Dollar - BSD", "Bahraini Dinar - BHD", "Bangladeshi Taka - BDT", "Barbadian Dollar - BBD", "Belarusian Ruble - BYR", "Belize Dollar - BZD", "Bermudian Dollar - BMD", "Bhutanese Ngultrum - BTN", "Bolivian Boliviano - BOB", "Bosnia and Herzegovina Convertible Mark - BAM", "Botswana Pula - BWP", "Brazilian Real - BRL", "British Pound - GBP", "Brunei Dollar - BND", "Bulgarian Lev - BGN", "Burundian Franc - BIF", "Cambodian Riel - KHR", "Canadian Dollar - CAD", "Cape Verdean Escudo - CVE", "Cayman Islands Dollar - KYD", "Central African Cfa Franc - XAF", "Cfp Franc - XPF", "Chilean Peso - CLP", "Chinese Renminbi Yuan - CNY", "Colombian Peso - COP", "Comorian Franc - KMF", "Congolese Franc - CDF", "Costa Rican Col\u00f3n - CRC", "Croatian Kuna - HRK", "Cuban Convertible Peso - CUC", "Cuban Peso - CUP", "Czech Koruna - CZK", "Danish Krone - DKK", "Djiboutian Franc - DJF", "Dominican Peso - DOP", "East Caribbean Dollar - XCD", "Egyptian Pound - EGP", "Eritrean Nakfa - ERN", "Estonian Kroon - EEK", "Ethiopian Birr - ETB", "Euro - EUR", "Falkland Pound - FKP", "Fijian Dollar - FJD", "Gambian Dalasi - GMD", "Georgian Lari - GEL", "Ghanaian Cedi - GHS", "Gibraltar Pound - GIP", "Guatemalan Quetzal - GTQ", "Guinean Franc - GNF", "Guyanese Dollar - GYD", "Haitian Gourde - HTG", "Honduran Lempira - HNL", "Hong Kong Dollar - HKD", "Hungarian Forint - HUF", "Icelandic Kr\u00f3na - ISK", "Indian Rupee - INR", "Indonesian Rupiah - IDR", "Iranian Rial - IRR", "Iraqi Dinar - IQD", "Israeli New Sheqel - ILS", "Jamaican Dollar - JMD", "Japanese Yen - JPY", "Jordanian Dinar - JOD", "Kazakhstani Tenge - KZT", "Kenyan Shilling - KES", "Kuwaiti Dinar - KWD", "Kyrgyzstani Som - KGS", "Lao Kip - LAK", "Latvian Lats - LVL", "Lebanese Pound - LBP", "Lesotho Loti - LSL", "Liberian Dollar - LRD", "Libyan Dinar - LYD", "Lithuanian Litas - LTL", "Macanese Pataca - MOP", "Macedonian Denar - MKD", "Malagasy Ariary - MGA", "Malawian Kwacha - MWK", "Malaysian Ringgit - MYR", "Maldivian Rufiyaa - MVR", "Mauritanian Ouguiya - MRO", "Mauritian Rupee - MUR", "Mexican Peso - MXN", "Moldovan Leu - MDL", "Mongolian T\u00f6gr\u00f6g - MNT", "Moroccan Dirham - MAD", "Mozambican Metical - MZN", "Myanmar Kyat - MMK", "Namibian Dollar - NAD", "Nepalese Rupee - NPR", "Netherlands Antillean Gulden - ANG", "New Taiwan Dollar - TWD", "New Zealand Dollar - NZD", "Nicaraguan C\u00f3rdoba - NIO", "Nigerian Naira - NGN", "North Korean Won - KPW", "Norwegian Krone - NOK", "Omani Rial - OMR", "Pakistani Rupee - PKR", "Panamanian Balboa - PAB", "Papua New Guinean Kina - PGK", "Paraguayan Guaran\u00ed - PYG", "Peruvian Nuevo Sol - PEN", "Philippine Peso - PHP", "Polish Z\u0142oty - PLN", "Qatari Riyal - QAR", "Romanian Leu - RON", "Russian Ruble - RUB", "Rwandan Franc - RWF", "Saint Helenian Pound - SHP", "Salvadoran Col\u00f3n - SVC", "Samoan Tala - WST", "Saudi Riyal - SAR", "S\u00e3o Tom\u00e9 and Pr\u00edncipe Dobra - STD", "Serbian Dinar - RSD", "Seychellois Rupee - SCR", "Sierra Leonean Leone - SLL", "Singapore Dollar - SGD", "Slovak Koruna - SKK", "Solomon Islands Dollar - SBD", "Somali Shilling - SOS", "South African Rand - ZAR", "South Korean Won - KRW", "Sri Lankan Rupee - LKR", "Sudanese Pound - SDG", "Surinamese Dollar - SRD", "Swazi Lilangeni - SZL", "Swedish Krona - SEK", "Swiss Franc - CHF", "Syrian Pound - SYP", "Tajikistani Somoni - TJS", "Tanzanian Shilling - TZS", "Thai Baht - THB", "Tongan Pa\u02bbanga - TOP", "Trinidad and Tobago Dollar - TTD", "Tunisian Dinar - TND", "Turkish Lira - TRY", "Turkmenistani Manat - TMM", "Ugandan Shilling - UGX", "Ukrainian Hryvnia - UAH", "United Arab Emirates Dirham - AED", "United States Dollar - USD", "Uruguayan Peso - UYU", "Uzbekistani Som - UZS", "Vanuatu Vatu - VUV", "Venezuelan Bol\u00edvar - VEF", "Vietnamese \u0110\u1ed3ng - VND", "West African CFA Franc - XOF", "Yemeni Rial - YER", "Zambian Kwacha - ZMK", "Zimbabwean Dollar - ZWL"}));
        ArrayAdapter<String> dataAdapt = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list1);
        dataAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.currency_spinner.setAdapter(dataAdapt);
        this.currency_spinner.setSelection(Math.max(currency_possion, 0));
        this.currency_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Add_Invoice_web.this.currency = currencr_sym[i].toString();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Opens the date picker for the invoice date.
     */
    public void setDate(View view) {
        showDialog(999);
        this._date = "date";
    }

    /**
     * Only id 999 is handled. The dialog starts on the day stored in onCreate, and because
     * showDialog keeps dialogs by id, later openings reuse the first one.
     */
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this, this.myDateListener, this.year, this.month, this.day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        // Converts the picker's zero-based month to 1–12 before formatting.
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Add_Invoice_web.this.showDate(year, month + 1, day);
        }
    };

    /**
     * Writes yyyy-MM-dd with a two-digit month and day; for example, year Y, month 3, day 7 gives
     * Y-03-07, which is the pattern due_dates parses.
     */
    private void showDate(int year, int i, int day) {
        String mun;
        if (i < 10) {
            mun = "0" + i;
        } else {
            mun = String.valueOf(i);
        }
        String days;
        if (day < 10) {
            days = "0" + day;
        } else {
            days = String.valueOf(day);
        }
        if (this._date == "date") {
            this.date.setText(new StringBuilder().append(year).append("-").append(mun).append("-").append(days));
        }
        if (this._date == "duedate") {
            this.due_date.setText(new StringBuilder().append(year).append("-").append(mun).append("-").append(days));
        }
    }

    /**
     * Offers three send modes: "save" and "save_send" keep status "unsent", and "save_mark_sent"
     * marks the invoice "sent". Each one then runs add_Invoice.
     */
    public void save(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
        alertDialog.setView(convertView);
        ArrayList<String> str9 = new ArrayList();
        str9.add("Save");
        str9.add("Save & Send");
        str9.add("Send & Mark Send");
        ListView lvss1 = (ListView) convertView.findViewById(R.id.listview);
        ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, str9);
        lvss1.setAdapter(titleAdapter1);
        lvss1.setChoiceMode(1);
        final Dialog dlg = alertDialog.show();
        lvss1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dlg.dismiss();
                if (position == 0) {
                    Add_Invoice_web.this.submit = "save";
                    Add_Invoice_web.this.statement_status = "unsent";
                    Add_Invoice_web.this.add_Invoice();
                } else if (position == 1) {
                    Add_Invoice_web.this.submit = "save_send";
                    Add_Invoice_web.this.statement_status = "unsent";
                    Add_Invoice_web.this.add_Invoice();
                } else if (position == 2) {
                    Add_Invoice_web.this.submit = "save_mark_sent";
                    Add_Invoice_web.this.statement_status = "sent";
                    Add_Invoice_web.this.add_Invoice();
                }
            }
        });
    }

    /**
     * Checks the client, the date and that at least one line item exists, in that order, and shows
     * the first failure. It then computes the due date and builds output_object from the settings
     * flags, the labels' text as shown, both maps as JSON arrays and the send mode, and posts it
     * with ImageDownload.
     */
    private void add_Invoice() {
        if (this.Edit_client.getText().toString().equals("")) {
            alertbox("Message", "Enter Client Name");
        } else if (this.date.getText().toString().equals("")) {
            alertbox("Message", "Enter Date");
        } else if (this.hashMap.isEmpty()) {
            alertbox("Message", "Add Items");
        } else {

            try {
                due_dates();
                // Both arrays follow HashMap iteration order, which is not tied to the order in
                // which items were added.
                Iterator<Integer> iterator = this.hashMap.keySet().iterator();
                JSONArray jsonArray = new JSONArray();
                while (iterator.hasNext()){
                    int key = iterator.next();
                    String value = this.hashMap.get(key);
                    JSONObject object = new JSONObject(value);
                    jsonArray.put(object);
                }
                Iterator<Integer> iterator1 = this.hashMap_tax.keySet().iterator();
                JSONArray jsonArray1 = new JSONArray();
                while (iterator1.hasNext()){
                    int key = iterator1.next();
                    String value = this.hashMap_tax.get(key);
                    JSONObject object = new JSONObject(value);
                    jsonArray1.put(object);
                }
                this.output_object = new JSONObject();
                this.output_object.put("statement_status", this.statement_status);
                this.output_object.put("venid", this.vendorid);
                this.output_object.put("appname", App_Name);
                this.output_object.put("staffid", this.stafid);
                this.output_object.put("connection_id", clintid);
                this.output_object.put("statement_type", "");
                this.output_object.put("statement_currency", this.currency);
                this.output_object.put("statement_date", this.date.getText().toString());
                this.output_object.put("partialpayments", this.str.getString("partialpayments").toString());
                this.output_object.put("paymentreceipts", this.str.getString("paymentreceipts").toString());
                this.output_object.put("statusalerts", this.str.getString("statusalerts").toString());
                this.output_object.put("bcc", this.str.getString("bcc").toString());
                this.output_object.put("paymentreminder", this.str.getString("paymentreminder").toString());
                this.output_object.put("attachpdf", this.str.getString("attachpdf").toString());
                this.output_object.put("statement_send_type", "");
                this.output_object.put("statement_notes", this.discription.getText().toString());
                // Totals are sent as the formatted label text, so they carry the configured
                // decimal places, and the discount keeps its leading minus sign.
                this.output_object.put("subTotal", this.sub_total.getText().toString());
                this.output_object.put("totaltax", this.tax_total.getText().toString());
                this.output_object.put("discount", this.discount_total.getText().toString());
                this.output_object.put("shipping", this.shipping_total.getText().toString());
                this.output_object.put("Total", this.total.getText().toString());
                this.output_object.put("action", "create");
                this.output_object.put("invid", "");
                this.output_object.put("submit", this.submit);
                this.output_object.put("statement_due_date", this.statement_due_date);
                this.output_object.put("line_items", jsonArray);
                this.output_object.put("pricing_items", jsonArray1);
                this.output_object.put("dueafter", this.dueafter);
                if(cases.equals("All"))
                {
                    this.output_object.put("propertyid",propertyid);
                    this.output_object.put("track","yes");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Posts on a background thread; the string argument is not read by doInBackground.
            new ImageDownload().execute(new String[]{""});

        }
    }

    /**
     * Turns the invoice date plus the term text into statement_due_date as yyyy-MM-dd. Fixed terms
     * add their days through Calendar, so 7 days from the 28th of a 30-day month rolls over to the
     * 5th of the next. A custom date later than the invoice date is used as it is; one on or
     * before it is replaced by the day after the invoice date.
     */
    private void due_dates() {
        String dt = this.date.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(dt));
            // Matches the exact text written by the due-term list and currency_spinners; any other
            // text is taken as a custom yyyy-MM-dd date.
            if (this.due_date.getText().toString().equals("Due on Receipt")) {
                this.statement_due_date = sdf.format(c.getTime());
            } else if (this.due_date.getText().toString().equals("After 7 Days")) {
                c.add(Calendar.DAY_OF_MONTH, 7);
                this.statement_due_date = sdf.format(c.getTime());
            } else if (this.due_date.getText().toString().equals("After 15 Days")) {
                c.add(Calendar.DAY_OF_MONTH, 15);
                this.statement_due_date = sdf.format(c.getTime());
            } else if (this.due_date.getText().toString().equals("After 30 Days")) {
                c.add(Calendar.DAY_OF_MONTH, 30);
                this.statement_due_date = sdf.format(c.getTime());
            } else if (this.due_date.getText().toString().equals("After 45 Days")) {
                c.add(Calendar.DAY_OF_MONTH, 45);
                this.statement_due_date = sdf.format(c.getTime());
            } else if (this.due_date.getText().toString().equals("After 60 Days")) {
                c.add(Calendar.DAY_OF_MONTH, 60);
                this.statement_due_date = sdf.format(c.getTime());
            } else {
                String dts = this.due_date.getText().toString();
                Calendar cc = Calendar.getInstance();
                cc.setTime(sdf.parse(dts));
                if (c.getTime().compareTo(cc.getTime()) < 0) {
                    this.statement_due_date = sdf.format(cc.getTime());
                } else {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    this.statement_due_date = sdf.format(c.getTime());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one line-item row showing the description, calculation text and amount. The row's id
     * and its remove button's tag are both the new tag, which the caller must then use as the
     * hashMap key. The row itself has no tag, so onClick sees null for it and uses 0.
     */
    private void addItem(String name, String calcu, String amount) {
        this.a++;
        this.tag++;
        View tableLayout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout2, null);
        tableLayout.setId(this.tag);
        tableLayout.setOnClickListener(this);
        TextView textView1 = (TextView) tableLayout.findViewById(R.id.tx1);
        TextView textView2 = (TextView) tableLayout.findViewById(R.id.tx2);
        TextView textView3 = (TextView) tableLayout.findViewById(R.id.tx3);
        ImageButton imageButton = (ImageButton) tableLayout.findViewById(R.id.mibtn);
        imageButton.setTag(this.tag);
        textView1.setText(name);
        textView2.setText(calcu);
        textView3.setText(amount);
        imageButton.setOnClickListener(this);
        this.additem.addView(tableLayout);
    }

    /**
     * Dispatches by id and tag. A line-item row (id equal to its key, no tag) opens Add_Items
     * under code 2 with its stored JSON. A line-item remove button (id mibtn, tag up to 100) drops
     * the row and its entry and recomputes totals. An invoice-level close button (tag above 100)
     * drops its entry and redraws through Addview_new. Line-item keys must therefore stay at or
     * below 100.
     */
    public void onClick(View v) {
        int s = v.getId();
        Object o = v.getTag();
        int sa = 0;
        if (o != null) {
            sa = (Integer) o;
        }
        // The id check keeps the line-item remove button from opening the editor, and the sa check
        // keeps invoice-level close buttons out too.
        if (s != R.id.mibtn) {
            if (sa <= 100) {
                String data = this.hashMap.get(s);
                try {
                    String type = new JSONObject(this.hashMap.get(s)).getString("line_item_type");
                    Intent main = new Intent(this, Add_Items.class);
                    main.putExtra("type", type);
                    main.putExtra("data", data);
                    main.putExtra("Id", s);
                    main.putExtra("Default_taxes", this.Default_taxes);
                    startActivityForResult(main, 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only buttons carry a tag, so a tapped row stops here after opening the editor.
        if (o == null) {
            return;
        }
        if (sa > 100) {
            int ss = (Integer) v.getTag();
            this.add_tax.removeView(this.add_tax.findViewById(ss));
            this.hashMap_tax.remove(ss);
            Addview_new();
            Toast.makeText(getApplicationContext(), "removed", Toast.LENGTH_LONG).show();
            return;
        }
        int ss = (Integer) v.getTag();
        this.additem.removeView(this.additem.findViewById(ss));
        this.hashMap.remove(ss);
        set_totalamount();
        Toast.makeText(getApplicationContext(), "removed", Toast.LENGTH_LONG).show();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result carrying a content URI under request code 1 sets the logo from that image.
        // Add_Items also answers under code 1, so its results reach the next branch only when they
        // carry no data URI.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                ImageView view = (ImageView) findViewById(R.id.imgView);
                this.invoice_logo.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == this._requestCode && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name_description");
            String calcu = data.getStringExtra("calcu");
            String amount = data.getStringExtra("amount");
            String pricing_items = data.getStringExtra("pricing_items");
            addItem(name, calcu, amount);
            try {
                JSONObject object = new JSONObject(pricing_items);
                this.hashMap.put(this.tag, object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            set_totalamount();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            String pricing_items = data.getStringExtra("pricing_items");
            int Id = data.getIntExtra("Id", 0);
            try {
                JSONObject object = new JSONObject(pricing_items);
                this.hashMap.put(Id, object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            View view = this.additem.findViewById(Id);
            TextView textView1 = (TextView) view.findViewById(R.id.tx1);
            TextView textView2 = (TextView) view.findViewById(R.id.tx2);
            TextView textView3 = (TextView) view.findViewById(R.id.tx3);
            textView1.setText(data.getStringExtra("name_description"));
            textView2.setText(data.getStringExtra("calcu"));
            textView3.setText(data.getStringExtra("amount"));
            set_totalamount();
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            this.det = data.getStringExtra("selectcustomer");
            try {
                this.obj = new JSONObject(this.det);
                clintid=this.obj.getString("clientid");
                this.Edit_client.setText(this.obj.getString("firstname").toString()+"  "+ this.obj.getString("lastname").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recomputes all totals from the line items, each priced as quantity × unit price with its own
     * taxes, discounts and shipping. Whenever hashMap_tax has entries, Addview_new then rewrites
     * the tax, discount, shipping and total labels from the new subtotal and those entries.
     */
    private void set_totalamount() {
        Double sub_totals = 0.0;
        Double tax_totals = 0.0;
        Double discount_totals = 0.0;
        Double shipping_totals = 0.0;
        for (int key : this.hashMap.keySet()) {
            String value = this.hashMap.get(key);
            try {
                JSONObject object = new JSONObject(value);
                Double amounts;
                if (object.getString("line_item_type").equals("task")) {
                    // time entries store the quantity as hours.minutes
                    Double amo = Double.valueOf(object.getString("line_item_unit_price").toString());
                    // Example: quantity "2.30" at unit price 40 gives 2 × 40 + 30/60 × 40 = 100.
                    String[] time = object.getString("line_item_quantity").toString().split("\\.");
                    int hour = Integer.parseInt(time[0]);
                    Double hhmin = Integer.parseInt(time[1]) / 60.0;
                    amounts = (hour * amo) + (hhmin * amo);
                } else {
                    amounts = Double.parseDouble(object.getString("line_item_quantity")) * Double.parseDouble(object.getString("line_item_unit_price"));
                }
                sub_totals = sub_totals + amounts;
                JSONArray jsonArray = object.getJSONArray("pricing_items");
                // Within a line, percent discounts come off the line amount and flat ones are
                // subtracted, and percent taxes use what is left. Example: a line of 200 with
                // discounts of 10% and 5 and a tax of 8% gives a base of 175, tax 14 and discount
                // 25, so the line adds 189 to the total.
                Double total_disc = 0.0;
                Double total_disc_per = 0.0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    object = new JSONObject(jsonArray.get(i).toString());
                    if (object.getString("item_type").equals("discount")) {
                        String toteldiscount = object.getString("amount");
                        if (toteldiscount.contains("%")) {
                            total_disc_per = total_disc_per + Double.parseDouble(toteldiscount.replace("%", ""));
                        } else {
                            total_disc = total_disc + Double.parseDouble(toteldiscount);
                        }
                    }
                }
                Double item_amount = amounts - ((amounts * (total_disc_per / 100.0)) + total_disc);
                for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                    JSONObject obj = new JSONObject(jsonArray.get(i2).toString());
                    String item_name = obj.getString("item_type");
                    if (item_name.equals("tax")) {
                        String toteldiscount = obj.getString("amount");
                        if (toteldiscount.contains("%")) {
                            String ss = obj.getString("amount");
                            Double amo = item_amount * (Double.valueOf(ss.replace("%", "")) / 100.0);
                            tax_totals = tax_totals + amo;
                        } else {
                            Double ss = Double.parseDouble(obj.getString("amount"));
                            tax_totals = tax_totals + ss;
                        }
                    } else if (item_name.equals("discount")) {
                        String toteldiscount = obj.getString("amount");
                        if (toteldiscount.contains("%")) {
                            String ss = obj.getString("amount");
                            Double amo = amounts * (Double.valueOf(ss.replace("%", "")) / 100.0);
                            discount_totals = discount_totals + amo;
                        } else {
                            Double ss = Double.parseDouble(obj.getString("amount"));
                            discount_totals = discount_totals + ss;
                        }
                    } else if (item_name.equals("shipping")) {
                        Double amount = Double.parseDouble(obj.getString("amount"));
                        shipping_totals = shipping_totals + amount;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Discounts are summed as positive values and subtracted here once; the label shows them
        // with a leading minus.
        Double totals = ((sub_totals + tax_totals) + shipping_totals) - discount_totals;
        this.shipping_total.setText(this.format.format(shipping_totals));
        this.discount_total.setText("-" + this.format.format(discount_totals));
        this.tax_total.setText(this.format.format(tax_totals));
        this.sub_total.setText(this.format.format(sub_totals));
        this.total.setText(this.format.format(totals));
        if (!this.hashMap_tax.isEmpty()) {
            Addview_new();
        }
    }

    /**
     * Plain message dialog whose OK button only closes it.
     */
    protected void alertbox(String title, String mymessage) {
        new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title).setCancelable(true).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    /**
     * Upgrade prompt. Cancel, placed as the positive button, just closes it; OK opens the billing
     * portal address from globalclass in a browser.
     */
    protected void alertbox1(String title, String mymessage) {
        new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title).setCancelable(true).setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(globalclass.BillingPortalURL));
                Add_Invoice_web.this.startActivity(browserIntent);
            }
        }).show();
    }

    /**
     * Reports a screen view to Analytics on every resume, not only on creation.
     */
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + this.name);
        this.mTracker.setScreenName(this.name);
        this.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Fetches the business logo from its URL off the main thread and keeps the decoded bitmap in
     * the activity's bitmap field. It then shows the bitmap, or a network toast if the fetch
     * failed or the stream could not be decoded into an image.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        private LoadImage() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... args) {
            try {
                InputStream in = (InputStream) new URL(args[0]).getContent();
                try {
                    Add_Invoice_web.this.bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Add_Invoice_web.this.bitmap;
        }

        protected void onPostExecute(Bitmap image) {
            if (image != null) {
                Add_Invoice_web.this.invoice_logo.setImageBitmap(image);
            } else {
                Toast.makeText(Add_Invoice_web.this, " Network Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts output_object to EMPLOYEE_SERVICE_URI through httpclass, with token and key, behind a
     * progress dialog that cannot be cancelled. doInBackground returns null when the reply parsed
     * and "Exception" on any failure, including a reply without "status".
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        private ImageDownload() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.progress = new ProgressDialog(Add_Invoice_web.this);
            this.progress.setTitle("CRM");
            this.progress.setMessage("Loading Please wait ....");
            this.progress.setCancelable(false);
            this.progress.show();
        }

        protected String doInBackground(String... params) {
            String response3 = null;
            String strResponse = null;
            try {
                response3 = httpclass.httpclass(Add_Invoice_web.this, Add_Invoice_web.this.output_object.toString(), Add_Invoice_web.this.token, Add_Invoice_web.this.key, Add_Invoice_web.this.EMPLOYEE_SERVICE_URI);
                 System.out.println(response3);
                JSONObject str = new JSONObject(response3);
                Add_Invoice_web.this.status = str.getString("status");
                if (str.has("message")) {
                    Add_Invoice_web.this.message = str.getString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
                return strResponse;
            }
            return strResponse;
        }

        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            this.progress.dismiss();
            if ("Exception".equals(exceptionMessage)) {
                Add_Invoice_web.this.alertbox("Message", "Network Error. The invoice was not saved, please try again.");
                return;
            }
            // On success, opens the invoice list with an empty key extra and closes this screen.
            // "limit exceeded" and "expired" both show the upgrade dialog, the latter with the
            // server's message. Any other status only closes the progress dialog.
            if ("success".equals(Add_Invoice_web.this.status)) {
                Toast.makeText(Add_Invoice_web.this.getApplicationContext(), "Add Invoice Success", Toast.LENGTH_SHORT).show();
                Intent main = new Intent(Add_Invoice_web.this, All_Invoice_web.class);
                main.putExtra("key", "");
                Add_Invoice_web.this.startActivity(main);
                Add_Invoice_web.this.finish();
                return;
            } else if ("limit exceeded".equals(Add_Invoice_web.this.status)) {
                Add_Invoice_web.this.alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.billing-portal.example");
                return;
            } else if ("expired".equals(Add_Invoice_web.this.status)) {
                Add_Invoice_web.this.alertbox1("Message", Add_Invoice_web.this.message);
                return;
            } else {
                return;
            }
        }
    }
}
