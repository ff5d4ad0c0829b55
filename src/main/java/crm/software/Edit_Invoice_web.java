/*
 * Lets a signed-in user edit an existing invoice, or save a copy of it as a new one, from the JSON
 * record handed in through the intent extra "data". onCreate must run currency_spinners first,
 * because it parses that record into str and builds the DecimalFormat that set_Items and
 * Default_taxes need. Those two methods fill the line-item rows (hashMap, keyed by row id from 1)
 * and the invoice-level tax, discount and shipping rows (hashMap_tax, keyed from 101).
 * set_totalamount and Addview_new recompute the shown totals whenever either map changes. save
 * checks the form and builds output_object from both maps and the fields, then ImageDownload posts
 * it and returns to the invoice list on success.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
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
 * Registered as its own click listener, so the single onClick below serves line-item rows, their
 * remove buttons and the close buttons of pricing rows, telling them apart by view id and tag.
 */
public class Edit_Invoice_web extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = Edit_Invoice_web.class.getSimpleName();
    private Tracker mTracker;
    private String name = "Add Invoice Screen";
    /**
     * These labels hold numbers formatted with format. Addview_new parses sub_total back through
     * the same format, so anything written to them must use it.
     */
    TextView shipping_total, discount_total, tax_total, sub_total, total, save;
    UserSessionManager session;
    /**
     * Copied from the session in onCreate. A loginuser of "Customer" turns the editing handlers
     * off, and packagetype with expirydate decide how many line items may be added.
     */
    String key, loginuser, stafid, permission, vendorid, token, packagetype, expirydate, colorfeatures;
    /**
     * The invoice record parsed from the "data" extra in currency_spinners. set_Items,
     * Default_taxes and add_Invoice read further keys from it, so it must be set before they run.
     */
    JSONObject str;
    String URL = globalclass.DomainURL;
    /**
     * Endpoint that receives output_object when the invoice is saved.
     */
    private String EMPLOYEE_SERVICE_URI = URL+"/invoice/sendinvoice";
    private String EMPLOYEE_SERVICE_URI1 = URL+"/invoice/getsetting";
    EditText date, due_date, discription, Edit_client;
    /**
     * digit is the DecimalFormat pattern chosen from the record's decimalplaces. status is written
     * by ImageDownload on its worker thread and read on the UI thread. statement_due_date is
     * filled by due_dates just before saving.
     */
    String data, statement_status, status, statement_due_date, digit = "", submit;
    CircleImageView invoice_logo;
    /**
     * Request code for adding a new line item through Add_Items. It equals PICK_IMAGE_REQUEST, so
     * onActivityResult checks the image case first.
     */
    int _requestCode = 1;
    int itemCount = 1;
    /**
     * tag is the id of the newest line-item row; it is raised before each row is created, so the
     * first row gets 1. tag_tax is the next key for a pricing row and starts at 101. onClick
     * relies on line-item ids staying at or below 100 and pricing keys lying above it.
     */
    int tag = 0, tag_tax = 101;
    LinearLayout additem, taxes, add_tax;
    ImageButton Addbutton;
    /**
     * output_object is assembled on the UI thread by add_Invoice and then read by ImageDownload on
     * its worker thread.
     */
    JSONObject obj, output_object;
    /**
     * clintid is the client's connection id. It comes first from the record and later from the
     * customer picker, and it is sent as connection_id.
     */
    String function, str2, clintid = "";
    /**
     * Invoice-level tax, discount and shipping rows as JSON strings. Each is keyed by the id of
     * its view in add_tax and by its close button's tag.
     */
    HashMap<Integer, String> hashMap_tax = new HashMap<>();
    /**
     * Pricing presets from the record. Keys are "a", "b" or "c" (for tax, discount or shipping)
     * plus a counter starting at 1, so key "a2" matches position 2 of tax_list.
     */
    HashMap<String, String> taxlist_hashmap = new HashMap<>();
    /**
     * Spinner entries for the pick dialogs. Index 0 is a prompt, and each later index lines up
     * with a taxlist_hashmap key of the same number.
     */
    List<String> discount_list = new ArrayList<>();
    List<String> shipping_list = new ArrayList<>();
    List<String> tax_list = new ArrayList<>();
    private Calendar calendar;
    private int day, year, month;
    /**
     * Default_taxes becomes "yes" once invoice-level pricing rows exist and "no" when they are all
     * removed. It is passed to Add_Items with every item request.
     */
    String currency, symbol = "", Default_taxes = "no",det,dueafter,tdsformat;
    Spinner currency_spinner;
    RelativeLayout backcolor,rel;
    /**
     * Line items as JSON strings, keyed by the id of their row in additem.
     */
    HashMap<Integer, String> hashMap = new HashMap<>();
    /**
     * Format of the session's expirydate value, parsed when an item is added.
     */
    DateFormat sdf11 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
    private static int PICK_IMAGE_REQUEST = 1;
    private Bitmap bitmap;
    /**
     * Built from digit in currency_spinners. Every amount shown is formatted with it, so it must
     * exist before set_Items and Default_taxes run.
     */
    DecimalFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add__invoice_web);
        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // UserSessionManager supplies the signed-in user's details as a string map. Every later
        // request and permission check uses the copies taken here.
        session = new UserSessionManager(getApplicationContext());
        // Session values used below for the endpoint credentials (key, token), the sender ids put
        // into output_object, and the package limits checked when adding items.
        HashMap<String, String> user = session.getUserDetails();
        key = user.get("key");
        token = user.get("token");
        loginuser = user.get("loginuser");
        vendorid = user.get("id");
        stafid = user.get("sno");
        permission = user.get("permi");
        packagetype = user.get("packagetype");
        expirydate = user.get("expirydate");
        String colorfea = user.get("colorfeatures");
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        // The session's colorfeatures entry is itself JSON. Its "Invoice" key names the color
        // theme that backgroungcolor applies.
        try {
            JSONObject object = new JSONObject(colorfea);
            colorfeatures = object.getString("Invoice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (loginuser.equals("Customer")) {

        }
        Intent main = getIntent();
        // data is the invoice record as a JSON string. function tells add_Invoice whether to edit
        // this invoice or create a copy ("duplicateinvoice").
        data = main.getStringExtra("data");
        function = main.getStringExtra("function");
        Addbutton = (ImageButton) findViewById(R.id.Addbutton);
        additem = (LinearLayout) findViewById(R.id.additem);
        date = (EditText) findViewById(R.id.date);
        due_date = (EditText) findViewById(R.id.due_date);
        Edit_client = (EditText) findViewById(R.id.Edit_client);
        discription = (EditText) findViewById(R.id.discription);
        total = (TextView) findViewById(R.id.total);
        shipping_total = (TextView) findViewById(R.id.shipping_total);
        discount_total = (TextView) findViewById(R.id.discount_total);
        tax_total = (TextView) findViewById(R.id.tax_total);
        sub_total = (TextView) findViewById(R.id.sub_total);
        save = (TextView) findViewById(R.id.save);
        invoice_logo = (CircleImageView) findViewById(R.id.invoice_logo);
        add_tax = (LinearLayout) findViewById(R.id.add_tax);
        taxes = (LinearLayout) findViewById(R.id.taxes);
        // A customer may view the invoice but not save it, so the save action is hidden for that
        // role. The handlers below also check the role.
        if (loginuser.equals("Customer")) {
            save.setVisibility(View.GONE);
        }
        // Must come first: it parses the record into str and creates format, and set_Items,
        // Default_taxes and the totals all depend on both.
        currency_spinners();
        try {
            // The settings JSON is taken from All_Invoice_web when it holds anything, otherwise
            // from All_Estimates. Its first object's tdsformat decides whether new tax and
            // discount rates are stored as percentages.
            String settings = All_Invoice_web.settings_Data.equals("") ? All_Estimates.settings_Data : All_Invoice_web.settings_Data;
            tdsformat = new JSONArray(settings).getJSONObject(0).getString("tdsformat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Line items are loaded before the pricing rows because Addview_new reads the subtotal
        // that set_Items writes into sub_total.
        set_Items();
        Default_taxes();
        backgroungcolor();
        // Today's date seeds the date picker that onCreateDialog builds.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // At this point _date is still null, so neither field matches in showDate and the dates
        // set from the record stay as they are.
        showDate(year, month + 1, day);
        // Adding items is limited by package. Free and trial allow an add while fewer than 3 items
        // exist. Business allows up to 10 items before its expiry. Enterprise has no limit, and
        // any other package type adds nothing.
        Addbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customers get no item dialog at all.
                if (!loginuser.equals("Customer")) {
                    try {
                        Date todayss = new Date();
                        // expirydate is parsed even for packages that do not use it. If it does
                        // not match sdf11, the ParseException skips every branch below, so no item
                        // can be added.
                        Date pack = sdf11.parse(expirydate);

                        if (packagetype.equals("free") || packagetype.equals("trial")) {
                            // With 2 items the size check passes and a third may be added; with 3
                            // items the limit message appears instead.
                            if (hashMap.size() < 3) {
                                Select_Item();
                            } else {
                                alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.invoiceplanner.example");
                            }
                        } else if (packagetype.equals("business")) {
                            // Date.compareTo is negative only while today is before the expiry
                            // instant.
                            if (todayss.compareTo(pack) < 0) {
                                if (hashMap.size() < 10) {
                                    Select_Item();
                                } else {
                                    alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.invoiceplanner.example");
                                }
                            } else {
                                alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.invoiceplanner.example");
                            }
                        } else if (packagetype.equals("enterprise")) {
                            Select_Item();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        invoice_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Picking another client returns through onActivityResult with request code 3.
        Edit_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!loginuser.equals("Customer")) {
                    Intent main = new Intent(Edit_Invoice_web.this, Customer_list.class);
                    startActivityForResult(main, 3);
                }
            }
        });
        // Each choice sets both the label and dueafter, the day count sent with the invoice.
        // due_dates later derives the actual due date from the label text.
        due_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Customers cannot change the due date.
                if (!loginuser.equals("Customer")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Edit_Invoice_web.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View convertView = inflater.inflate(R.layout.listvi, null);
                    alertDialog.setView(convertView);
                    ArrayList<String> str = new ArrayList<>();
                    str.add("Due on Receipt");
                    str.add("After 7 Days");
                    str.add("After 15 Days");
                    str.add("After 30 Days");
                    str.add("After 45 Days");
                    str.add("After 60 Days");
                    str.add("Custom");
                    ListView lvss = (ListView) convertView.findViewById(R.id.listview);
                    // Single-choice items; a tap closes the dialog at once.
                    ArrayAdapter titleAdapter = new ArrayAdapter<String>(Edit_Invoice_web.this, android.R.layout.simple_list_item_single_choice, str);
                    lvss.setAdapter(titleAdapter);
                    lvss.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    // The dialog is shown before the item listener is set, so the listener can
                    // dismiss it through dlg.
                    final AlertDialog dlg = alertDialog.show();
                    lvss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            dlg.dismiss();
                            // Positions follow the order of the list built above, so reordering
                            // that list needs matching changes here.
                            if (position == 0) {
                                dueafter = "0";
                                due_date.setText("Due on Receipt");
                            } else if (position == 1) {
                                dueafter = "7";
                                due_date.setText("After 7 Days");
                            } else if (position == 2) {
                                dueafter = "15";
                                due_date.setText("After 15 Days");
                            } else if (position == 3) {
                                dueafter = "30";
                                due_date.setText("After 30 Days");
                            } else if (position == 4) {
                                dueafter = "45";
                                due_date.setText("After 45 Days");
                            } else if (position == 5) {
                                dueafter = "60";
                                due_date.setText("After 60 Days");
                            } else if (position == 6) {
                                // Custom clears dueafter and opens the date picker. _date is set
                                // after showDialog, but the picker's callback runs only once the
                                // user confirms, and by then _date is "duedate".
                                dueafter = "";
                                showDialog(999);
                                _date = "duedate";

                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * _date names the field the date picker writes into: "date" or "duedate".
     */
    String _date;

    /**
     * Fills the pick lists and taxlist_hashmap from the record's pricing_items, and adds each
     * preset as an invoice-level row, redrawing after each one. Rows are keyed by tag_tax, which
     * Addview1 raises once per drawn row, so keys grow with gaps. For example, the first row gets
     * 101 and one row is drawn (tag_tax 102). The second gets 102 and two rows are drawn (tag_tax
     * 104). The third then gets 104.
     */
    private void Default_taxes() {
        // Index 0 of each list is the prompt shown before a choice, and the spinner listeners
        // ignore position 0.
        tax_list.add("Choose Tax");
        discount_list.add("Choose Discount");
        shipping_list.add("Choose shipping");
        // Separate counters keep each list index and its taxlist_hashmap key in step.
        int constent1 = 1, constent2 = 1, constent3 = 1;

        try {
            // pricing_items arrives as a string field holding a JSON array.
            JSONArray js = new JSONArray(str.getString("pricing_items"));
            for (int i = 0; i < js.length(); i++) {
                JSONObject tax_ob = new JSONObject(js.get(i).toString());
                String type = tax_ob.getString("item_type");

                if (type.equals("tax")) {
                    tax_list.add(tax_ob.getString("item_name"));
                    taxlist_hashmap.put("a" + constent1, tax_ob.toString());
                    constent1++;

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("item_type", tax_ob.getString("item_type"));
                    jsonObject.put("item_name", tax_ob.getString("item_name"));
                    jsonObject.put("amount", tax_ob.getString("amount"));
                    // Only type, name and amount are copied into the row.
                    hashMap_tax.put(tag_tax, jsonObject.toString());
                    Addview_new();
                } else if (type.equals("discount")) {
                    discount_list.add(tax_ob.getString("item_name"));
                    taxlist_hashmap.put("b" + constent2, tax_ob.toString());
                    constent2++;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("item_type", tax_ob.getString("item_type"));
                    jsonObject.put("item_name", tax_ob.getString("item_name"));
                    jsonObject.put("amount", tax_ob.getString("amount"));
                    hashMap_tax.put(tag_tax, jsonObject.toString());
                    Addview_new();
                } else if (type.equals("shipping")) {
                    shipping_list.add(tax_ob.getString("item_name"));
                    taxlist_hashmap.put("c" + constent3, tax_ob.toString());
                    constent3++;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("item_type", tax_ob.getString("item_type"));
                    jsonObject.put("item_name", tax_ob.getString("item_name"));
                    jsonObject.put("amount", tax_ob.getString("amount"));
                    hashMap_tax.put(tag_tax, jsonObject.toString());
                    Addview_new();
                }
            }
            // The pricing panel stays hidden when the record has no tax, discount or shipping
            // rows.
            if (!hashMap_tax.isEmpty()) {
                taxes.setVisibility(View.VISIBLE);
                Default_taxes = "yes";
            }
            // Recomputes the line-item totals. Because pricing rows now exist, it ends by calling
            // Addview_new again.
            set_totalamount();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates one pricing row showing data. The map key becomes the row's view id and its close
     * button's tag, so onClick can find and remove both. Each call advances tag_tax, which is how
     * new rows get keys beyond those already drawn.
     */
    private void Addview1(String data, int key) {
        LayoutInflater inflater1 = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tableLayout = inflater1.inflate(R.layout.add_tax, null);
        // The key doubles as the view id, so onClick can look the row up with
        // add_tax.findViewById.
        tableLayout.setId(key);
        TextView datas = (TextView) tableLayout.findViewById(R.id.datas);
        ImageButton close = (ImageButton) tableLayout.findViewById(R.id.close);
        close.setTag(key);
        close.setOnClickListener(this);
        datas.setText(data);
        add_tax.addView(tableLayout);
        tag_tax++;
    }

    /**
     * Redraws every invoice-level pricing row and recomputes the shipping, discount, tax and grand
     * totals from the subtotal currently shown. Percentage discounts apply to the subtotal, and
     * percentage taxes to the subtotal after all discounts. Example: subtotal 200 with a 10%
     * discount and a 5% tax gives a discounted base of 180, tax 9, discount 20 and total 200 + 9 -
     * 20 = 189.
     */
    private void Addview_new() {

        try {
            // All rows are removed and redrawn from hashMap_tax, so the view order follows the
            // map's iteration order.
            add_tax.removeAllViews();
            // The subtotal is read back from the label, so set_totalamount or set_Items must
            // already have written it with format. If the text does not parse, nothing below runs.
            Double Subtotal = format.parse(sub_total.getText().toString()).doubleValue();
            Double tax_tot = 0.0, dis_total = 0.0, shi_total = 0.0, total_disc = 0.0, total_disc_per = 0.0;

            // First pass: gather the discounts so taxes can be charged on the discounted amount.
            // Amounts ending in % add to total_disc_per; others add to total_disc.
            Iterator<Integer> iterator = hashMap_tax.keySet().iterator();

            while (iterator.hasNext()) {
                int key = iterator.next();
                String value = hashMap_tax.get(key);

                JSONObject object = new JSONObject(value);
                String item_name = object.getString("item_type");
                // Taxes and shipping are ignored in this pass.
                if (item_name.equals("discount")) {

                    String toteldiscount = object.getString("amount");
                    if (toteldiscount.contains("%")) {
                        total_disc_per = total_disc_per + Double.parseDouble(toteldiscount.replace("%", ""));
                    } else {
                        total_disc = total_disc + Double.parseDouble(toteldiscount);

                    }
                }

            }

            // Example: subtotal 200 with a 10% discount and a flat 5 discount gives it_amo 20 and
            // item_amount 175, the base for percentage taxes.
            Double it_amo = Subtotal * (total_disc_per / 100);
            Double item_amount = (Subtotal - (it_amo + total_disc));

            Iterator<Integer> iterator1 = hashMap_tax.keySet().iterator();

            while (iterator1.hasNext()) {
                int key = iterator1.next();
                String value = hashMap_tax.get(key);
                JSONObject object = new JSONObject(value);
                String item_name = object.getString("item_type");
                // Second pass: draw each row and add its amount to the matching total. The row's
                // key is passed so it becomes the view id.
                if (item_name.equals("tax")) {

                    String toteldiscount = object.getString("amount");
                    if (toteldiscount.contains("%")) {
                        String ss = object.getString("amount");
                        // A rate of "5%" becomes 0.05 and is applied to item_amount, e.g. 0.05 ×
                        // 180 = 9.
                        Double amo = (Double.valueOf(ss.replace("%", "")) / 100);
                        Double Amounttt = item_amount * amo;

                        String strStock = String.valueOf(format.format(Amounttt));
                        tax_tot = tax_tot + Amounttt;


                        // Row text shows the name, the rate as entered and the computed amount.
                        // For example, "Tax" at 5% on a base of 180 with two decimals reads "Tax
                        // (5%) = " followed by symbol and 9.00.
                        String hh = object.getString("item_name") + " (" + ss + ") = " + symbol + " " + strStock;


                        Addview1(hh, key);
                    } else {
                        String ss = object.getString("amount");
                        // Flat rows show the amount twice, once as the rate and once as the
                        // result.
                        String hh = object.getString("item_name") + " (" + format.format(Double.parseDouble(ss)) + ")" + " = " + symbol + " " + format.format(Double.parseDouble(ss));

                        tax_tot = tax_tot + Double.parseDouble(ss);
                        Addview1(hh, key);

                    }
                } else if (item_name.equals("discount")) {
                    String toteldiscount = object.getString("amount");
                    if (toteldiscount.contains("%")) {
                        String ss = object.getString("amount");
                        Double amo = (Double.valueOf(ss.replace("%", "")) / 100);
                        // Percentage discounts use the full Subtotal, as in the first pass, so two
                        // 10% discounts on 200 take off 40.
                        Double Amounttt = Subtotal * amo;
                        String strStock = String.valueOf(format.format(Amounttt));
                        dis_total = dis_total + Amounttt;

                        String hh = object.getString("item_name") + " (" + ss + ") = " + symbol + " " + strStock;


                        Addview1(hh, key);
                    } else {
                        String ss = object.getString("amount");
                        String hh = object.getString("item_name") + " (" + format.format(Double.parseDouble(ss)) + ")" + " = " + symbol + " " + format.format(Double.parseDouble(ss));

                        dis_total = dis_total + Double.parseDouble(ss);
                        Addview1(hh, key);
                    }
                } else if (item_name.equals("shipping")) {
                    // Shipping amounts may have been stored through format, which can use a comma
                    // as decimal separator. The comma is turned into a dot before
                    // Double.parseDouble.
                    String ss = object.getString("amount").replace(",", ".");
                    String hh = object.getString("item_name") + " (" + format.format(Double.parseDouble(ss)) + ")" + " = " + symbol + " " + format.format(Double.parseDouble(ss));

                    shi_total = shi_total + Double.parseDouble(ss);
                    Addview1(hh, key);
                }
            }
            // Grand total: subtotal plus taxes and shipping, minus discounts. These labels replace
            // what set_totalamount wrote, so with invoice rows present the shown tax, discount and
            // shipping come from these rows alone.
            Double totals = Subtotal + tax_tot + shi_total - dis_total;
            shipping_total.setText(format.format(shi_total));
            // The discount label carries a leading minus, and add_Invoice sends that text as it
            // is.
            discount_total.setText("-" + format.format(dis_total));
            tax_total.setText(format.format(tax_tot));
            total.setText(format.format(totals));

            // Once the last row is removed, the panel hides and Default_taxes goes back to "no".
            taxes.setVisibility(View.VISIBLE);
            if (hashMap_tax.isEmpty()) {
                taxes.setVisibility(View.GONE);
                Default_taxes = "no";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler for the tax button: the user either picks a preset from tax_list or defines a new
     * tax. A pick copies the preset's name and amount into a new row at tag_tax; a new tax is
     * stored with the typed rate. Either way Addview_new redraws and retotals.
     */
    public void tax(View v) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(Edit_Invoice_web.this);
        LayoutInflater inflater = getLayoutInflater();
        View convertview = inflater.inflate(R.layout.choose_item, null);
        alertdialog.setView(convertview);
        Spinner spinner = (Spinner) convertview.findViewById(R.id.chooselist);
        Button newtax = (Button) convertview.findViewById(R.id.newtax);

        // Shown before the spinner listener is attached, so the listener can close it through dlg.
        final AlertDialog dlg = alertdialog.show();

        ArrayAdapter<String> dataAdapter;

        dataAdapter = new ArrayAdapter<>(Edit_Invoice_web.this,
                android.R.layout.simple_spinner_item, tax_list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        // Position 0 is the prompt, and the spinner reports it as selected when
                        // first shown, so it is skipped.
                        if (arg2 != 0) {
                            try {
                                // Position n maps to key "a" + n because Default_taxes numbered
                                // the tax presets from 1 in list order.
                                JSONObject jsonobject = new JSONObject(taxlist_hashmap.get("a" + arg2));
                                String ss = jsonobject.getString("amount");
                                String name = jsonobject.getString("item_name");
                                dlg.dismiss();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("item_type", "tax");
                                jsonObject.put("item_name", name);
                                jsonObject.put("amount", ss);
                                // The new row goes in at tag_tax; Addview_new draws it and moves
                                // tag_tax on.
                                hashMap_tax.put(tag_tax, jsonObject.toString());
                                Addview_new();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
        // A tax created here is added only to hashMap_tax, not to tax_list, so it is not offered
        // as a preset afterwards.
        newtax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // A second dialog replaces the first, which is dismissed just above.
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(Edit_Invoice_web.this);
                LayoutInflater inflater = getLayoutInflater();
                View convertview = inflater.inflate(R.layout.choose_add_item, null);
                alertdialog.setView(convertview);
                final EditText name = (EditText) convertview.findViewById(R.id.name);
                final EditText rate = (EditText) convertview.findViewById(R.id.rate);
                Button add = (Button) convertview.findViewById(R.id.add);
                Button cancels = (Button) convertview.findViewById(R.id.cancels);
                final CheckBox checkBox = (CheckBox) convertview.findViewById(R.id.checkbox);
                final AlertDialog dlg1 = alertdialog.show();
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both fields must be filled; the dialog stays open while either is empty.
                        if (name.getText().toString().equals("")) {
                            alertbox("Message", "Enter Tax Name");

                        } else if (rate.getText().toString().equals("")) {
                            alertbox("Message", "Enter Tax Rate");
                        } else {

                            String ss;
                            // When the settings' tdsformat is "1", the rate gets a % suffix, so
                            // Addview_new treats "5" as 5 percent; otherwise it is a flat amount.
                            if ("1".equals(tdsformat)) {
                                ss = rate.getText().toString() + "%";
                            } else {
                                ss = rate.getText().toString();
                            }
                            // The dialog closes only after both fields have passed the check.
                            dlg1.dismiss();
                            String defaults;
                            // The checkbox state is stored in the row as "defaults" with value "1"
                            // or "0", and is sent with the pricing items.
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
                                hashMap_tax.put(tag_tax, jsonObject.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even if building the JSON failed; in that case the map is
                            // unchanged and the rows are simply redrawn.
                            Addview_new();
                        }
                    }
                });
                cancels.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg1.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Same flow as tax, for discounts. Presets come from discount_list and keys "b" + n, and new
     * discounts follow the tdsformat rule for a % suffix.
     */
    public void discount(View v) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(Edit_Invoice_web.this);
        LayoutInflater inflater = getLayoutInflater();
        View convertview = inflater.inflate(R.layout.choose_item, null);
        alertdialog.setView(convertview);
        Spinner spinner = (Spinner) convertview.findViewById(R.id.chooselist);
        Button newtax = (Button) convertview.findViewById(R.id.newtax);
        // choose_item is reused here; only the button text changes.
        newtax.setText("New Discount");
        final AlertDialog dlg = alertdialog.show();
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<>(Edit_Invoice_web.this,
                android.R.layout.simple_spinner_item, discount_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        if (arg2 != 0) {
                            try {
                                // Key "b" + n lines up with discount_list position n.
                                JSONObject jsonobject = new JSONObject(taxlist_hashmap.get("b" + arg2));
                                String ss = jsonobject.getString("amount");
                                String name = jsonobject.getString("item_name");
                                dlg.dismiss();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("item_type", "discount");
                                jsonObject.put("item_name", name);
                                jsonObject.put("amount", ss);
                                hashMap_tax.put(tag_tax, jsonObject.toString());
                                Addview_new();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
        newtax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(Edit_Invoice_web.this);
                LayoutInflater inflater = getLayoutInflater();
                View convertview = inflater.inflate(R.layout.choose_add_item, null);
                alertdialog.setView(convertview);
                final EditText name = (EditText) convertview.findViewById(R.id.name);
                // choose_add_item is reused here; only the hints change.
                name.setHint("Discount Name");
                final EditText rate = (EditText) convertview.findViewById(R.id.rate);
                Button add = (Button) convertview.findViewById(R.id.add);
                Button cancels = (Button) convertview.findViewById(R.id.cancels);
                final CheckBox checkBox = (CheckBox) convertview.findViewById(R.id.checkbox);

                final AlertDialog dlg1 = alertdialog.show();
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (name.getText().toString().equals("")) {
                            alertbox("Message", "Enter Discount Name");


                        } else if (rate.getText().toString().equals("")) {
                            alertbox("Message", "Enter Discount Rate");
                        } else {
                            String ss;
                            // With tdsformat "1", an entered 10 becomes "10%" and is taken off the
                            // subtotal as a share; otherwise 10 is taken off as a flat amount.
                            if ("1".equals(tdsformat)) {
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
                                hashMap_tax.put(tag_tax, jsonObject.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Addview_new();
                        }
                    }
                });
                cancels.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg1.dismiss();
                    }
                });

            }
        });
    }

    /**
     * Same flow for shipping, with presets keyed "c" + n. Shipping has no percentage form.
     */
    public void shipping(View v) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(Edit_Invoice_web.this);
        LayoutInflater inflater = getLayoutInflater();
        View convertview = inflater.inflate(R.layout.choose_item, null);
        alertdialog.setView(convertview);
        Spinner spinner = (Spinner) convertview.findViewById(R.id.chooselist);
        Button newtax = (Button) convertview.findViewById(R.id.newtax);
        newtax.setText("New Shipping");
        final AlertDialog dlg = alertdialog.show();

        ArrayAdapter<String> dataAdapter;

        dataAdapter = new ArrayAdapter<>(Edit_Invoice_web.this,
                android.R.layout.simple_spinner_item, shipping_list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        if (arg2 != 0) {
                            try {
                                // Key "c" + n lines up with shipping_list position n.
                                JSONObject jsonobject = new JSONObject(taxlist_hashmap.get("c" + arg2));
                                String ss = jsonobject.getString("amount");
                                String name = jsonobject.getString("item_name");
                                dlg.dismiss();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("item_type", "shipping");
                                jsonObject.put("item_name", name);
                                // The preset amount is passed through format before storing, e.g.
                                // "5" becomes "5.00" with two decimals, which is why Addview_new
                                // swaps commas for dots.
                                jsonObject.put("amount", format.format(Double.parseDouble(ss)));
                                hashMap_tax.put(tag_tax, jsonObject.toString());
                                Addview_new();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
        newtax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(Edit_Invoice_web.this);
                LayoutInflater inflater = getLayoutInflater();
                View convertview = inflater.inflate(R.layout.choose_add_item, null);
                alertdialog.setView(convertview);
                final EditText name = (EditText) convertview.findViewById(R.id.name);
                name.setHint("Shipping Name");
                final EditText rate = (EditText) convertview.findViewById(R.id.rate);
                Button add = (Button) convertview.findViewById(R.id.add);
                Button cancels = (Button) convertview.findViewById(R.id.cancels);
                final CheckBox checkBox = (CheckBox) convertview.findViewById(R.id.checkbox);

                final AlertDialog dlg1 = alertdialog.show();
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (name.getText().toString().equals("")) {
                            alertbox("Message", "Enter Shipping Name");

                        } else if (rate.getText().toString().equals("")) {
                            alertbox("Message", "Enter Shipping Rate");
                        } else {

                            Double ss = Double.parseDouble(rate.getText().toString());
                            String strStock = format.format(ss);
                            dlg1.dismiss();
                            String data = name.getText().toString() + " (" + strStock + ")" + " = " + symbol + " " + ss;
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
                                // Stored through format, just as presets are, e.g. 7.5 becomes
                                // "7.50" with two decimals.
                                jsonObject.put("amount", format.format(ss));
                                jsonObject.put("defaults", defaults);
                                hashMap_tax.put(tag_tax, jsonObject.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Addview_new();
                        }
                    }
                });
                cancels.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg1.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Leaves without saving, so edits not yet sent are dropped.
     */
    public void Back(View v) {
        finish();
    }

    /**
     * Applies the theme from colorfeatures. Blue, orange, green or teal pick matching drawables
     * for the header (rel) and the page background (backcolor); other values keep the layout
     * defaults.
     */
    private void backgroungcolor() {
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

    /**
     * Draws one row per entry in the record's line_items and stores each entry under its row's id.
     * Expenses show their unit price as the amount; other types show quantity × price.
     */
    private void set_Items() {
        try {
            JSONArray line_items = new JSONArray(str.getString("line_items").toString());
            for (int i = 0; i < line_items.length(); i++) {
                String name, calcu, amount, amounts;
                JSONObject object = (JSONObject) line_items.get(i);
                name = object.getString("line_item_description");
                String type = object.getString("line_item_type");
                if (type.equals("expense")) {
                    calcu = "";
                    amount = object.getString("line_item_unit_price").toString();

                } else {
                    // calcu is the "quantity * price" text shown on the row.
                    calcu = object.getString("line_item_quantity") + " * " + object.getString("line_item_unit_price");
                    double d = Double.parseDouble(object.getString("line_item_quantity").toString());
                    if (type.equals("task")) {
                        // Task quantity is hours.minutes, with the part after the dot read as
                        // whole minutes. So "2.30" gives 2 + 30/60 = 2.5 hours, and "2.5" gives 2
                        // hours 5 minutes. At 40 per hour, "2.30" yields 100.
                        String[] time = object.getString("line_item_quantity").toString().split("\\.");
                        d = Integer.parseInt(time[0]) + (time.length > 1 ? Integer.parseInt(time[1]) / 60.0 : 0);
                    }
                    // The unit price multiplies the quantity; e.g. quantity 3 at 12 shows "3 * 12"
                    // and 36.
                    double dd = Double.parseDouble(object.getString("line_item_unit_price").toString());
                    amount = String.valueOf(d * dd);
                }
                amounts = format.format(Double.parseDouble(amount));
                addItem(name, calcu, amounts);
                // addItem has just raised tag to the new row's id, so this key matches the row and
                // its remove button.
                hashMap.put(tag, object.toString());
            }
            // Writes sub_total, which Default_taxes and Addview_new read next.
            set_totalamount();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every line item and zeroes all totals. Invoice-level pricing rows in hashMap_tax
     * stay in place and come back into the totals once items are added again.
     */
    public void clearall_items(View v) {
        additem.removeAllViews();
        hashMap.clear();
        shipping_total.setText(format.format(0));
        discount_total.setText("-" + format.format(0));
        tax_total.setText(format.format(0));
        sub_total.setText(format.format(0));
        total.setText(format.format(0));
    }

    /**
     * Asks which kind of line item to add, then opens Add_Items with that type, empty data and the
     * Default_taxes flag. The result comes back with _requestCode.
     */
    private void Select_Item() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Edit_Invoice_web.this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.listvi, null);
        alertDialog.setView(convertView);
        ArrayList<String> str = new ArrayList<>();
        str.add("Item");
        str.add("Expense");
        str.add("Mileage");
        str.add("Time");
        ListView lvss = (ListView) convertView.findViewById(R.id.listview);
        ArrayAdapter titleAdapter = new ArrayAdapter<String>(Edit_Invoice_web.this, android.R.layout.simple_list_item_single_choice, str);
        lvss.setAdapter(titleAdapter);
        lvss.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final AlertDialog dlg = alertDialog.show();
        lvss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions follow the list order Item, Expense, Mileage, Time; Time is sent as
                // type "task".
                if (position == 0) {
                    dlg.dismiss();
                    Intent main = new Intent(Edit_Invoice_web.this, Add_Items.class);
                    main.putExtra("type", "item");
                    main.putExtra("data", "");
                    main.putExtra("Default_taxes", Default_taxes);
                    startActivityForResult(main, _requestCode);
                } else if (position == 1) {
                    dlg.dismiss();
                    Intent main = new Intent(Edit_Invoice_web.this, Add_Items.class);
                    main.putExtra("type", "expense");
                    main.putExtra("data", "");
                    main.putExtra("Default_taxes", Default_taxes);
                    startActivityForResult(main, _requestCode);
                } else if (position == 2) {
                    dlg.dismiss();
                    Intent main = new Intent(Edit_Invoice_web.this, Add_Items.class);
                    main.putExtra("type", "mileage");
                    main.putExtra("data", "");
                    main.putExtra("Default_taxes", Default_taxes);
                    startActivityForResult(main, _requestCode);
                } else if (position == 3) {
                    dlg.dismiss();
                    Intent main = new Intent(Edit_Invoice_web.this, Add_Items.class);
                    main.putExtra("type", "task");
                    main.putExtra("data", "");
                    main.putExtra("Default_taxes", Default_taxes);
                    startActivityForResult(main, _requestCode);
                }
            }
        });
    }

    /**
     * Loads the record into the form and sets up the currency spinner. The record is parsed here,
     * so this method must run before anything that reads str or format.
     */
    private void currency_spinners() {
        currency_spinner = (Spinner) findViewById(R.id.currency_spinner);
        DateFormat df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
        try {

            // Keys are read in this order, and a missing one throws and skips every later step in
            // this block.
            str = new JSONObject(data);
            currency = str.getString("statement_currency").toLowerCase();
            String set_due = str.getString("dueafter");
            String decimalplaces = str.getString("decimalplaces");
            clintid = str.getString("connection_id");
            // The client shows as first and last name separated by two spaces.
            Edit_client.setText(str.getString("firstname").toString() + "  " + str.getString("lastname").toString());
            discription.setText(str.getString("statement_notes").toString());

            // decimalplaces from 0 to 4 picks the pattern; for "2" the pattern "0.00" shows 12.5
            // as 12.50.
            if (decimalplaces.equals("0")) {
                digit = "0";
            } else if (decimalplaces.equals("1")) {
                digit = "0.0";
            } else if (decimalplaces.equals("2")) {
                digit = "0.00";
            } else if (decimalplaces.equals("3")) {
                digit = "0.000";
            } else if (decimalplaces.equals("4")) {
                digit = "0.0000";
            }
            // The record's dueafter day count sets the label, and a count not in this list leaves
            // dueafter unset. The label is overwritten a few lines below by the record's due date.
            // So after loading, the field normally shows a date, and due_dates treats it as a
            // custom date unless dueafter is "0".
            if (set_due.equals("0")) {
                dueafter = "0";
                due_date.setText("Due on Receipt");
            } else if (set_due.equals("7")) {
                dueafter = "7";
                due_date.setText("After 7 Days");
            } else if (set_due.equals("15")) {
                dueafter = "15";
                due_date.setText("After 15 Days");
            } else if (set_due.equals("30")) {
                dueafter = "30";
                due_date.setText("After 30 Days");
            } else if (set_due.equals("45")) {
                dueafter = "45";
                due_date.setText("After 45 Days");
            } else if (set_due.equals("60")) {
                dueafter = "60";
                due_date.setText("After 60 Days");
            }
            // Every amount display depends on this, and it is created before the logo and date
            // steps.
            format = new DecimalFormat(digit);
            // An empty businesslogo shows the built-in logo; otherwise LoadImage fetches it in the
            // background.
            if (!str.getString("businesslogo").equals("")) {
                String photourl = str.getString("businesslogo");
                new LoadImage().execute(photourl);
            } else {
                invoice_logo.setImageResource(R.drawable.logo);
            }
            // Dates arrive as month/day/year with a 12-hour time and are shown as year-month-day,
            // the form due_dates parses back on save.
            Date date = df1.parse(str.getString("statement_date").toString());
            String st = df2.format(date);
            Date due_date = df1.parse(str.getString("statement_due_date").toString());
            String st1 = df2.format(due_date);

            // Show Date in Text Fields
            this.date.setText(st);
            // Replaces the due-date label set from dueafter above with the record's own due date.
            this.due_date.setText(st1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // Lowercase currency codes in the same order as currency_arr. A spinner position indexes
        // both arrays, so the two must stay aligned.
        String[] currencr_sym = {"afn", "all", "dzd", "aoa", "ars", "amd", "awg", "aud", "azn", "bsd",
                "bhd", "bdt", "bbd", "byr", "bzd", "bmd", "btn", "bob", "bam", "bwp", "brl",
                "gbp", "bnd", "bgn", "bif", "khr", "cad", "cve", "kyd", "xaf", "xpf", "clp",
                "cny", "cop", "kmf", "cdf", "crc", "hrk", "cuc", "cup", "czk", "dkk", "djf",
                "dop", "xcd", "egp", "ern", "eek", "etb", "eur", "fkp", "fjd", "gmd", "gel",
                "ghs", "gip", "gtq", "gnf", "gyd", "htg", "hnl", "hkd", "huf", "isk",
                "inr", "idr", "irr", "iqd", "ils", "jmd", "jpy", "jod", "kzt", "kes",
                "kwd", "kgs", "lak", "lvl", "lbp", "lsl", "lrd", "lyd", "ltl", "mop",
                "mkd", "mga", "mwk", "myr", "mvr", "mro", "mur", "mxn", "mdl", "mnt",
                "mad", "mzn", "mmk", "nad", "npr", "ang", "twd", "nzd", "nio", "ngn",
                "kpw", "nok", "omr", "pkr", "pab", "pgk", "pyg", "pen", "php", "pln",
                "qar", "ron", "rub", "rwf", "shp", "svc", "wst", "sar", "std", "rsd",
                "scr", "sll", "sgd", "skk", "sbd", "sos", "zar", "krw", "lkr", "sdg",
                "srd", "szl", "sek", "chf", "syp", "tjs", "tzs", "thb", "top", "ttd",
                "tnd", "try", "tmm", "ugx", "uah", "aed", "usd", "uyu", "uzs", "vuv",
                "vef", "vnd", "xof", "yer", "zmk", "zwl"};
        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(currencr_sym));
        // indexOf returns -1 for a code not in the list.
        int currency_possion = arrayList.indexOf(currency);
        String[] currency_arr = {"Afghan Afghani - AFN", "Albanian Lek - ALL", "Algerian Dinar - DZD",
                "Angolan Kwanza - AOA", "Argentine Peso - ARS", "Armenian Dram - AMD",
                "Aruban Florin - AWG", "Australian Dollar - AUD", "Azerbaijani Manat - AZN",
                "Bahamian Dollar - BSD", "Bahraini Dinar - BHD", "Bangladeshi Taka - BDT",
                "Barbadian Dollar - BBD", "Belarusian Ruble - BYR", "Belize Dollar - BZD",
                "Bermudian Dollar - BMD", "Bhutanese Ngultrum - BTN", "Bolivian Boliviano - BOB",
                "Bosnia and Herzegovina Convertible Mark - BAM", "Botswana Pula - BWP",
                "Brazilian Real - BRL", "British Pound - GBP", "Brunei Dollar - BND",
                "Bulgarian Lev - BGN", "Burundian Franc - BIF", "Cambodian Riel - KHR",
                "Canadian Dollar - CAD", "Cape Verdean Escudo - CVE",
                "Cayman Islands Dollar - KYD", "Central African Cfa Franc - XAF",
                "Cfp Franc - XPF", "Chilean Peso - CLP", "Chinese Renminbi Yuan - CNY",
                "Colombian Peso - COP", "Comorian Franc - KMF", "Congolese Franc - CDF",
                "Costa Rican Colón - CRC", "Croatian Kuna - HRK", "Cuban Convertible Peso - CUC",
                "Cuban Peso - CUP", "Czech Koruna - CZK", "Danish Krone - DKK", "Djiboutian Franc - DJF",
                "Dominican Peso - DOP", "East Caribbean Dollar - XCD", "Egyptian Pound - EGP",
                "Eritrean Nakfa - ERN", "Estonian Kroon - EEK", "Ethiopian Birr - ETB",
                "Euro - EUR", "Falkland Pound - FKP", "Fijian Dollar - FJD", "Gambian Dalasi - GMD",
                "Georgian Lari - GEL", "Ghanaian Cedi - GHS", "Gibraltar Pound - GIP",
                "Guatemalan Quetzal - GTQ", "Guinean Franc - GNF", "Guyanese Dollar - GYD",
                "Haitian Gourde - HTG", "Honduran Lempira - HNL", "Hong Kong Dollar - HKD",
                "Hungarian Forint - HUF", "Icelandic Króna - ISK", "Indian Rupee - INR",
                "Indonesian Rupiah - IDR", "Iranian Rial - IRR", "Iraqi Dinar - IQD",
                "Israeli New Sheqel - ILS", "Jamaican Dollar - JMD", "Japanese Yen - JPY",
                "Jordanian Dinar - JOD", "Kazakhstani Tenge - KZT", "Kenyan Shilling - KES",
                "Kuwaiti Dinar - KWD", "Kyrgyzstani Som - KGS", "Lao Kip - LAK", "Latvian Lats - LVL",
                "Lebanese Pound - LBP", "Lesotho Loti - LSL", "Liberian Dollar - LRD",
                "Libyan Dinar - LYD", "Lithuanian Litas - LTL", "Macanese Pataca - MOP",
                "Macedonian Denar - MKD", "Malagasy Ariary - MGA", "Malawian Kwacha - MWK",
                "Malaysian Ringgit - MYR", "Maldivian Rufiyaa - MVR", "Mauritanian Ouguiya - MRO",
                "Mauritian Rupee - MUR", "Mexican Peso - MXN", "Moldovan Leu - MDL",
                "Mongolian Tögrög - MNT", "Moroccan Dirham - MAD", "Mozambican Metical - MZN",
                "Myanmar Kyat - MMK", "Namibian Dollar - NAD", "Nepalese Rupee - NPR",
                "Netherlands Antillean Gulden - ANG", "New Taiwan Dollar - TWD",
                "New Zealand Dollar - NZD", "Nicaraguan Córdoba - NIO", "Nigerian Naira - NGN",
                "North Korean Won - KPW", "Norwegian Krone - NOK", "Omani Rial - OMR",
                "Pakistani Rupee - PKR", "Panamanian Balboa - PAB", "Papua New Guinean Kina - PGK",
                "Paraguayan Guaraní - PYG", "Peruvian Nuevo Sol - PEN", "Philippine Peso - PHP",
                "Polish Złoty - PLN", "Qatari Riyal - QAR", "Romanian Leu - RON",
                "Russian Ruble - RUB", "Rwandan Franc - RWF", "Saint Helenian Pound - SHP",
                "Salvadoran Colón - SVC", "Samoan Tala - WST", "Saudi Riyal - SAR",
                "São Tomé and Príncipe Dobra - STD", "Serbian Dinar - RSD",
                "Seychellois Rupee - SCR", "Sierra Leonean Leone - SLL", "Singapore Dollar - SGD",
                "Slovak Koruna - SKK", "Solomon Islands Dollar - SBD", "Somali Shilling - SOS",
                "South African Rand - ZAR", "South Korean Won - KRW", "Sri Lankan Rupee - LKR",
                "Sudanese Pound - SDG", "Surinamese Dollar - SRD", "Swazi Lilangeni - SZL",
                "Swedish Krona - SEK", "Swiss Franc - CHF", "Syrian Pound - SYP",
                "Tajikistani Somoni - TJS", "Tanzanian Shilling - TZS", "Thai Baht - THB",
                "Tongan Paʻanga - TOP", "Trinidad and Tobago Dollar - TTD", "Tunisian Dinar - TND",
                "Turkish Lira - TRY", "Turkmenistani Manat - TMM", "Ugandan Shilling - UGX",
                "Ukrainian Hryvnia - UAH", "United Arab Emirates Dirham - AED", "United States Dollar - USD",
                "Uruguayan Peso - UYU", "Uzbekistani Som - UZS", "Vanuatu Vatu - VUV",
                "Venezuelan Bolívar - VEF", "Vietnamese Đồng - VND", "West African CFA Franc - XOF",
                "Yemeni Rial - YER", "Zambian Kwacha - ZMK", "Zimbabwean Dollar - ZWL"};
        List<String> list = new ArrayList<String>(Arrays.asList(currency_arr));
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currency_spinner.setAdapter(dataAdapter);
        // An unknown code selects the first entry. When the spinner reports that initial
        // selection, the listener below sets currency to that entry's code.
        currency_spinner.setSelection(Math.max(currency_possion, 0));
        currency_spinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // currency stays a lowercase code, the form sent as statement_currency.
                        currency = currencr_sym[arg2].toString();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
    }

    /**
     * Opens the date picker for the invoice date; customers cannot change it.
     */
    public void setDate(View view) {
        if (!loginuser.equals("Customer")) {
            showDialog(999);
            _date = "date";
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 has a dialog, and it starts at today's date captured in onCreate.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * DatePicker months are zero-based, so 1 is added before formatting.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            // arg1 = year
            // arg2 = month
            // arg3 = day
            showDate(arg1, arg2 + 1, arg3);
        }
    };

    /**
     * Writes year-month-day into the field named by _date. For example, month 3 and day 7 produce
     * text ending "-03-07". Neither field changes when _date is null.
     */
    private void showDate(int year, int i, int arg3) {
        String mun, dayss;
        // Months and days below 10 get a leading zero.
        if (i < 10) {
            mun = "0" + i;
        } else {
            mun = String.valueOf(i);
        }
        if (arg3 < 10) {
            dayss = "0" + arg3;
        } else {
            dayss = String.valueOf(arg3);
        }
        if (_date == "date") {
            date.setText(new StringBuilder().append(year).append("-").append(mun).append("-").append(dayss));
        }
        if (_date == "duedate") {
            due_date.setText(new StringBuilder().append(year).append("-").append(mun).append("-").append(dayss));
        }
    }

    /**
     * Bound to the save control in the layout.
     */
    public void save(View view) {
        add_Invoice();
    }

    /**
     * Validates the form, builds output_object and starts the upload. Checks run in the order
     * client, date, items, and the first empty one shows its message and stops.
     */
    private void add_Invoice() {
        if (Edit_client.getText().toString().equals("")) {
            alertbox("Message", "Enter Client Name");

        } else if (date.getText().toString().equals("")) {
            alertbox("Message", "Enter Date");

        } else if (hashMap.isEmpty()) {
            alertbox("Message", "Add Items");
        } else {
            try {
                // Called first, so statement_due_date is ready when output_object is built.
                due_dates();
                // Every line item and pricing row is sent as a JSON object, in the maps' iteration
                // order.
                Iterator<Integer> iterator = hashMap.keySet().iterator();
                JSONArray jsonArray = new JSONArray();
                while (iterator.hasNext()) {
                    int key = iterator.next();
                    String value = hashMap.get(key);
                    JSONObject object = new JSONObject(value);
                    jsonArray.put(object);
                }

                Iterator<Integer> iterator1 = hashMap_tax.keySet().iterator();
                JSONArray jsonArray1 = new JSONArray();
                while (iterator1.hasNext()) {
                    int key = iterator1.next();
                    String value = hashMap_tax.get(key);
                    JSONObject object = new JSONObject(value);
                    jsonArray1.put(object);
                }
                output_object = new JSONObject();
                output_object.put("statement_status", "");
                output_object.put("venid", vendorid);
                output_object.put("staffid", stafid);
                output_object.put("connection_id", clintid);
                output_object.put("statement_type", "");
                output_object.put("statement_currency", currency);
                output_object.put("statement_date", date.getText().toString());
                // These notification settings are copied unchanged from the loaded record.
                output_object.put("partialpayments", str.getString("partialpayments").toString());
                output_object.put("paymentreceipts", str.getString("paymentreceipts").toString());
                output_object.put("statusalerts", str.getString("statusalerts").toString());
                output_object.put("bcc", str.getString("bcc").toString());
                output_object.put("paymentreminder", str.getString("paymentreminder").toString());
                output_object.put("attachpdf", str.getString("attachpdf").toString());
                output_object.put("statement_send_type", "");
                output_object.put("statement_notes", discription.getText().toString());
                // Totals are sent as the formatted label texts, including the leading minus on
                // discount.
                output_object.put("subTotal", sub_total.getText().toString());
                output_object.put("totaltax", tax_total.getText().toString());
                output_object.put("discount", discount_total.getText().toString());
                output_object.put("shipping", shipping_total.getText().toString());
                output_object.put("Total", total.getText().toString());
                output_object.put("submit", "");
                output_object.put("statement_due_date", statement_due_date);
                output_object.put("line_items", jsonArray);
                output_object.put("pricing_items", jsonArray1);
                // dueafter is empty for a custom due date and otherwise holds the chosen day
                // count.
                output_object.put("dueafter", dueafter);

                // A duplicate is saved as a new invoice. Any other function edits the loaded
                // invoice, identified by its encryptid.
                if (function.equals("duplicateinvoice")) {
                    output_object.put("action", "create");
                } else {
                    output_object.put("action", "edit");
                    output_object.put("invid", str.getString("encryptid").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The upload runs off the UI thread, and its result is handled in
            // ImageDownload.onPostExecute.
            new ImageDownload().execute("");
        }
    }

    /**
     * Turns the due-date label into an actual date string relative to the invoice date. Fixed
     * choices add 7 to 60 days. A custom date is kept when it falls after the invoice date;
     * otherwise the due date is the invoice date plus one day.
     */
    private void due_dates() {
        String dt = date.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // The invoice date must be year-month-day; otherwise a ParseException leaves
            // statement_due_date as it was.
            c.setTime(sdf.parse(dt));
            // A dueafter of "0" also makes the invoice due on its own date, even when the label
            // holds a date.
            if (due_date.getText().toString().equals("Due on Receipt") || "0".equals(dueafter)) {
                statement_due_date = sdf.format(c.getTime());
            } else if (due_date.getText().toString().equals("After 7 Days")) {
                // Calendar.add rolls over month and year ends, so 30 days from late in a month
                // lands in the next month.
                c.add(Calendar.DATE, 7);
                statement_due_date = sdf.format(c.getTime());
            } else if (due_date.getText().toString().equals("After 15 Days")) {
                c.add(Calendar.DATE, 15);
                statement_due_date = sdf.format(c.getTime());
            } else if (due_date.getText().toString().equals("After 30 Days")) {
                c.add(Calendar.DATE, 30);
                statement_due_date = sdf.format(c.getTime());
            } else if (due_date.getText().toString().equals("After 45 Days")) {
                c.add(Calendar.DATE, 45);
                statement_due_date = sdf.format(c.getTime());
            } else if (due_date.getText().toString().equals("After 60 Days")) {
                c.add(Calendar.DATE, 60);
                statement_due_date = sdf.format(c.getTime());
            } else {
                // Any other label text is treated as a picked date. Example: with the invoice on
                // day 10, a label on day 5 of the same month gives day 11, and a label on day 20
                // gives day 20.
                String dts = due_date.getText().toString();
                Calendar cc = Calendar.getInstance();
                cc.setTime(sdf.parse(dts));
                if (c.getTime().compareTo(cc.getTime()) < 0) {
                    statement_due_date = sdf.format(cc.getTime());
                } else {
                    c.add(Calendar.DATE, 1);
                    statement_due_date = sdf.format(c.getTime());

                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one line-item row showing name, calculation and amount. The row's id and its remove
     * button's tag are both the new tag value, which callers then use as the hashMap key.
     */
    private void addItem(String name, String calcu, String amount) {
        itemCount++;
        // Raised before use, so ids start at 1.
        tag++;
        LayoutInflater inflater1 = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tableLayout = inflater1.inflate(R.layout.layout2, null);
        tableLayout.setId(tag);
        // Clicking the row opens it for editing; clicking mibtn removes it.
        tableLayout.setOnClickListener(this);
        TextView tx1 = (TextView) tableLayout.findViewById(R.id.tx1);
        TextView tx2 = (TextView) tableLayout.findViewById(R.id.tx2);
        TextView tx3 = (TextView) tableLayout.findViewById(R.id.tx3);
        ImageButton mibtn = (ImageButton) tableLayout.findViewById(R.id.mibtn);
        mibtn.setTag(tag);
        tx1.setText(name);
        tx2.setText(calcu);
        tx3.setText(amount);
        mibtn.setOnClickListener(this);
        // Rows are appended at the bottom, in the order items are added.
        additem.addView(tableLayout);
    }

    /**
     * Handles three kinds of click. A row click (no tag, id equal to the line-item key) opens
     * Add_Items with request code 2. A mibtn click (tag at most 100) removes that line item. A
     * pricing close button (tag above 100) removes that pricing row.
     */
    @Override
    public void onClick(View v) {
        // For a row this is its line-item key; for the buttons it is their layout id.
        int s = v.getId();
        Object o = v.getTag();
        int sa = 0;
        if (o != null) {
            sa = (int) o;
        }
        // tags above 100 belong to pricing rows, lower ones to line items
        if (s != R.id.mibtn && sa <= 100) {
            // Skipped for mibtn and pricing close buttons, which carry tags. The item's JSON and
            // key go to Add_Items, so the result can replace the item in place.
            String data = hashMap.get(s);
            try {
                JSONObject jsonObject = new JSONObject(hashMap.get(s).toString());
                String type = jsonObject.getString("line_item_type");
                Intent main = new Intent(Edit_Invoice_web.this, Add_Items.class);
                main.putExtra("type", type);
                main.putExtra("data", data);
                main.putExtra("Id", s);
                main.putExtra("Default_taxes", Default_taxes);

                startActivityForResult(main, 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (o != null) {
            // For tags above 100, the view is removed from add_tax and then the map entry is
            // dropped.
            if (sa > 100) {
                int ss = (int) v.getTag();
                View command = add_tax.findViewById(ss);
                add_tax.removeView(command);
                // Removing from the map before calling Addview_new lets it redraw the remaining
                // rows and retotal.
                hashMap_tax.remove(ss);
                Addview_new();
                Toast.makeText(getApplicationContext(), "removed", Toast.LENGTH_LONG).show();
            } else {
                int ss = (int) v.getTag();
                View command = additem.findViewById(ss);
                additem.removeView(command);
                // set_totalamount recomputes the subtotal, then reapplies any invoice-level rows.
                hashMap.remove(ss);
                set_totalamount();
                Toast.makeText(getApplicationContext(), "removed", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick with a data URI shows the chosen picture as the logo. Because its code
        // equals _requestCode, this case is tested first.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();

            try {
                // Getting the Bitmap from Gallery
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                ImageView imgView = (ImageView) findViewById(R.id.imgView);
                invoice_logo.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == _requestCode && resultCode == RESULT_OK) {
            // A new line item: addItem raises tag, so the returned JSON is stored under the new
            // row's id.
            String name = data.getStringExtra("name_description");
            String calcu = data.getStringExtra("calcu");
            String amount = data.getStringExtra("amount");
            String pricing_items = data.getStringExtra("pricing_items");
            addItem(name, calcu, amount);
            try {
                JSONObject jsonObject = new JSONObject(pricing_items);
                hashMap.put(tag, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            set_totalamount();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            String pricing_items = data.getStringExtra("pricing_items");
            // An edit returns the row id it was sent with, and the map entry and the row's three
            // texts are replaced in place.
            int Id = data.getIntExtra("Id", 0);
            try {
                JSONObject jsonObject = new JSONObject(pricing_items);
                hashMap.put(Id, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The row is found by the id the edit was opened with, so it must still be in additem.
            View currentView = additem.findViewById(Id);
            TextView tx1 = (TextView) currentView.findViewById(R.id.tx1);
            TextView tx2 = (TextView) currentView.findViewById(R.id.tx2);
            TextView tx3 = (TextView) currentView.findViewById(R.id.tx3);
            tx1.setText(data.getStringExtra("name_description"));
            tx2.setText(data.getStringExtra("calcu"));
            tx3.setText(data.getStringExtra("amount"));
            set_totalamount();
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // The customer picker returns the chosen client as JSON, and its clientid replaces
            // clintid.
            det = data.getStringExtra("selectcustomer");
            try {
                obj = new JSONObject(det);
                clintid = obj.getString("clientid");
                Edit_client.setText(obj.getString("firstname").toString() + "  " + obj.getString("lastname").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recomputes the subtotal and the line-item tax, discount and shipping from every entry in
     * hashMap; each item carries its own pricing_items. For each item, percentage taxes apply to
     * the amount after that item's discounts. Example: 3 × 10 = 30 with a 10% discount and 5% tax
     * gives base 27, tax 1.35, discount 3 and total 28.35. If invoice-level rows exist,
     * Addview_new then replaces the tax, discount, shipping and total labels.
     */
    private void set_totalamount() {
        Double sub_totals = 0.0, tax_totals = 0.0, discount_totals = 0.0, shipping_totals = 0.0, amounts = 0.0;
        Iterator<Integer> iterator = hashMap.keySet().iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            String value = hashMap.get(key);
            try {
                // Entries need line_item_type, quantity, unit price and pricing_items. A missing
                // key throws, and because the catch is inside the loop, only that item is left out
                // of the totals.
                JSONObject jsonObject = new JSONObject(value);

                if (jsonObject.getString("line_item_type").equals("task")) {
                    // quantity of a time entry is written as hours.minutes
                    Double amo = Double.valueOf(jsonObject.getString("line_item_unit_price").toString());
                    String per = jsonObject.getString("line_item_quantity").toString();
                    String[] time = per.split("\\.");
                    // Example: quantity "1.45" at 20 gives 20 + 20 × 45/60 = 35.
                    int hour = Integer.parseInt(time[0]);
                    int min = Integer.parseInt(time[1]);
                    Double hhmin = min / 60.0;

                    amounts = (amo * (double) hour);
                    amounts = amounts + (amo * hhmin);
                } else {
                    // Every non-task item, expenses included, uses quantity × unit price here.
                    Double quantity = Double.parseDouble(jsonObject.getString("line_item_quantity"));
                    Double price = Double.parseDouble(jsonObject.getString("line_item_unit_price"));
                    amounts = quantity * price;

                }
                sub_totals = sub_totals + amounts;
                JSONArray jsonArray = jsonObject.getJSONArray("pricing_items");
                // Discount sums are reset for each item, so one item's discounts do not change
                // another item's tax base.
                Double total_disc = 0.0, total_disc_per = 0.0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object1 = new JSONObject(jsonArray.get(i).toString());

                    String item_name = object1.getString("item_type");
                    if (item_name.equals("discount")) {
                        String toteldiscount = object1.getString("amount");
                        if (toteldiscount.contains("%")) {
                            total_disc_per = total_disc_per + Double.parseDouble(toteldiscount.replace("%", ""));
                        } else {
                            total_disc = total_disc + Double.parseDouble(toteldiscount);

                        }
                    }
                }

                // Base for percentage taxes: the item amount less its own discounts.
                Double it_amo = amounts * (total_disc_per / 100);
                Double item_amount = (amounts - (it_amo + total_disc));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = new JSONObject(jsonArray.get(i).toString());
                    String item_name = obj.getString("item_type");
                    if (item_name.equals("tax")) {
                        String toteldiscount = obj.getString("amount");
                        if (toteldiscount.contains("%")) {
                            String ss = obj.getString("amount");
                            Double amo = (Double.valueOf(ss.replace("%", "")) / 100);
                            Double Amounttt = item_amount * amo;

                            tax_totals = tax_totals + Amounttt;
                        } else {
                            Double ss = Double.parseDouble(obj.getString("amount"));
                            tax_totals = tax_totals + ss;
                        }
                    } else if (item_name.equals("discount")) {
                        String toteldiscount = obj.getString("amount");
                        // Percentage discounts use the undiscounted item amount.
                        if (toteldiscount.contains("%")) {
                            String ss = obj.getString("amount");
                            Double amo = (Double.valueOf(ss.replace("%", "")) / 100);
                            Double Amounttt = amounts * amo;

                            discount_totals = discount_totals + Amounttt;
                        } else {
                            Double ss = Double.parseDouble(obj.getString("amount"));
                            discount_totals = discount_totals + ss;
                        }
                    } else if (item_name.equals("shipping")) {
                        // Shipping is a flat amount per item.
                        Double amount = Double.parseDouble(obj.getString("amount"));
                        shipping_totals = shipping_totals + amount;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // All labels are written with format, so Addview_new can parse sub_total back.
        Double totals = sub_totals + tax_totals + shipping_totals - discount_totals;
        shipping_total.setText(format.format(shipping_totals));
        discount_total.setText("-" + format.format(discount_totals));
        tax_total.setText(format.format(tax_totals));
        sub_total.setText(format.format(sub_totals));
        total.setText(format.format(totals));

        // Invoice-level rows are applied on top of the new subtotal.
        if (!hashMap_tax.isEmpty()) {
            Addview_new();
        }
    }

    /**
     * Fetches the business logo from its URL on a worker thread and shows it. A failed download or
     * decode leaves the result null, and a network error is shown.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                // The first argument is the logo URL, and the stream is closed whether or not
                // decoding works.
                InputStream in = (InputStream) new URL(args[0]).getContent();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the shared bitmap field, which is null if no image has been decoded.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            if (image != null) {
                invoice_logo.setImageBitmap(image);

            } else {
                // A null bitmap, from a failed fetch or an undecodable image, shows this toast and
                // leaves the layout's logo.
                Toast.makeText(Edit_Invoice_web.this, " Network Error", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Posts output_object to EMPLOYEE_SERVICE_URI behind a progress dialog, then opens the invoice
     * list on success.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits for the response before doing anything else.
            progress = new ProgressDialog(Edit_Invoice_web.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... string) {
            String strResponse = null, response3 = null;
            try {
                // httpclass.httpclass sends the JSON with the session token and key. Any
                // exception, including a response that is not JSON, leaves status unchanged.
                response3 = httpclass.httpclass(Edit_Invoice_web.this, output_object.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                JSONObject str = new JSONObject(response3);

                // status is a field, read later by onPostExecute on the UI thread.
                status = str.getString("status");
            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // Only a status of exactly "success" counts. Anything else, including no response,
            // shows the failure toast and keeps the form open.
            if ("success".equals(status)) {
                Toast.makeText(getApplicationContext(), "Update Invoice Success", Toast.LENGTH_SHORT).show();
                // The list is opened with key "", and this screen is finished, so Back does not
                // return to the edited form.
                Intent main = new Intent(Edit_Invoice_web.this, All_Invoice_web.class);
                main.putExtra("key", "");
                startActivity(main);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Update Invoice Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a message with a single OK button that just closes it.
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

    /**
     * Shows a package-limit message. Cancel closes it, and OK opens the upgrade page held in
     * globalclass in a browser.
     */
    protected void alertbox1(String title, String mymessage) {
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // globalclass holds the link opened here.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(globalclass.InvoicePlannerURL));
                                startActivity(browserIntent);

                            }
                        })
                .show();
    }

}
