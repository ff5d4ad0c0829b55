/*
 * Builds and submits a new estimate: the user picks a client, a start date and a validity period,
 * adds line items through Add_Items, and attaches document-level tax, discount and shipping
 * entries. Two maps hold the real state: hashMap keeps each line item's JSON under the key that is
 * also its row view id, and hashMap_tax keeps each pricing entry under a key counted up from 101.
 * The visible rows are drawn from these maps, and the formatted total labels are read back later:
 * Addview_new reads sub_total, and add_Invoice reads every total. onCreate has to run
 * currency_spinners before Default_taxes, because that call sets the settings object str, the
 * number format and tdsformat, which later steps read. Saving turns both maps into arrays in one
 * JSON payload and posts it in a background task.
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
 * Acts as the click listener for three kinds of view: the remove button on an item row, the close
 * button on a pricing row, and the item row itself. onClick tells them apart by view id and tag.
 */
public class Add_Estimates extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = Add_Estimates.class.getSimpleName();
    private static int PICK_IMAGE_REQUEST = 1;
    private Bitmap bitmap;
    CircleImageView invoice_logo;
    EditText Edit_client, due_date, discription;
    ImageButton Addbutton;
    LinearLayout additem;
    EditText date;
    private Calendar calendar;
    private int day;
    private int month;
    private int year;
    int _requestCode = 1;
    int itemCount = 1;
    /**
     * tag is the last item key handed out; it starts at 0, so the first item gets 1. tag_tax is
     * the key the next pricing entry will be stored under, starting at 101. onClick treats tags
     * above 100 as pricing rows, so item keys are expected to stay at 100 or below.
     */
    int tag = 0, tag_tax = 101;

    /**
     * Line items by key. Each value is a JSON string holding line_item_type, line_item_quantity,
     * line_item_unit_price and a pricing_items array. Its size is what the package limits in
     * onCreate count, and add_Invoice refuses to submit while it is empty.
     */
    HashMap<Integer, String> hashMap = new HashMap<Integer, String>();

    /**
     * Document-level pricing entries by key. Each value is a JSON string with item_type (tax,
     * discount or shipping), item_name, amount and sometimes defaults. It is sent as
     * pricing_items, and Addview_new redraws every pricing row from it.
     */
    HashMap<Integer, String> hashMap_tax = new HashMap<Integer, String>();
    /**
     * Preset pricing entries from the settings, keyed "a" plus n for taxes, "b" plus n for
     * discounts and "c" plus n for shipping. n counts from 1 in the same order the names are added
     * to the spinner lists, so spinner position n maps to key n.
     */
    HashMap<String, String> taxlist_hashmap = new HashMap();
    LinearLayout add_tax;

    /**
     * Labels for the tax spinner; index 0 holds the "Choose Tax" placeholder that Default_taxes
     * adds first.
     */
    List<String> tax_list = new ArrayList<String>();
    TextView total, shipping_total, discount_total, tax_total, sub_total;

    String expirydate, packagetype;

    String App_Name = globalclass.APP_NAME;
    String tdsformat, permission, stafid, statement_status, vendorid, status, submit, statement_due_date, key, token, message;
    /**
     * Built in currency_spinners from the decimalplaces setting. Every amount label is written
     * through it, and Addview_new parses sub_total back through it, so it must exist before any
     * totals are computed.
     */
    DecimalFormat format;

    JSONObject output_object;

    /**
     * Validity period in days, sent as dueafter: "0" for Till Acceptance, "7" to "60" for the
     * fixed choices, and empty for a custom date.
     */
    String dueafter;
    /**
     * Client id sent as connection_id; it stays empty until a customer is picked (request 3) or is
     * prefilled by setinvoice_date.
     */
    String propertyid, clintid = "";

    JSONObject obj, str;
    String det;

    /**
     * Taken from the launching intent's "case" extra. "All" means the screen is prefilled from the
     * extras, and the payload gains propertyid and track.
     */
    String cases = "";
    /**
     * Settings JSON array text, read once from All_Estimates when the activity is constructed.
     * onCreate falls back to Time_track's copy when this is empty.
     */
    String settings_Data = All_Estimates.settings_Data;
    String str2;
    RelativeLayout rel, backcolor;
    String colorfeatures;

    /**
     * Parses the session's expirydate, for example "03/07/… 05:30:00 PM" in month/day/year order
     * with a 12-hour clock and an AM/PM marker.
     */
    DateFormat sdf11 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add__estimates);

        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        // Kept for onResume, which reports a screen view through it.
        mTracker = application.getDefaultTracker();

        if (settings_Data.equals("")) {
            settings_Data = Time_track.settings_Data;
        }

        session = new UserSessionManager(getApplicationContext());
        // key and token go with the save request to authenticate it; id and sno are sent as venid
        // and staffid; packagetype and expirydate drive the item limits on the add button.
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        packagetype = (String) session.getUserDetails().get("packagetype");
        expirydate = (String) session.getUserDetails().get("expirydate");

        String colorfea = session.getUserDetails().get("colorfeatures");
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        // colorfeatures is a JSON object of theme names; a missing "Estimate" entry falls back to
        // blue. If parsing throws, colorfeatures stays null when backgroungcolor reads it.
        try {
            JSONObject jscolorfea = new JSONObject(colorfea);
            if (jscolorfea.has("Estimate")) {
                colorfeatures = jscolorfea.getString("Estimate");
            } else {
                colorfeatures = "blue";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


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
        invoice_logo = (CircleImageView) findViewById(R.id.invoice_logo);
        add_tax = (LinearLayout) findViewById(R.id.add_tax);

        taxes = (LinearLayout) findViewById(R.id.taxes);
        // Order matters: currency_spinners sets str, format and tdsformat, which Default_taxes and
        // the total calculations then use.
        currency_spinners();
        Default_taxes();
        backgroungcolor();

        Intent main = getIntent();
        // For "All", the single item, client and date come from the intent extras. setinvoice_date
        // also calls set_totalamount, so format must already exist at this point.
        cases = main.getStringExtra("case");
        // prefill the estimate from the passed-in item
        if (cases.equals("All")) {
            setinvoice_date(main);
        }
        // These fields seed the date picker's initial selection. The showDate call below changes
        // no field, because _date has not been set yet.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        showDate(year, month + 1, day);

        // Opening the item chooser is gated by package. free and trial allow up to 3 items and
        // business up to 10 before the expiry date; enterprise has no limit. Any other package
        // type does nothing on a tap.
        Addbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Date todayDate = new Date();

                    // Parsed on every tap even though only the business branch uses it. An
                    // unparsable expirydate throws ParseException, which is caught, so the tap
                    // then does nothing.
                    Date endDate = sdf11.parse(expirydate);

                    if (packagetype.equals("free") || packagetype.equals("trial")) {
                        // hashMap.size() counts items already added. With 3 items in a free
                        // package, the fourth tap shows the upgrade alert instead of the chooser.
                        if (hashMap.size() < 3) {
                            Select_Item();
                        } else {
                            alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.billing-hub.example");
                        }

                    } else if (packagetype.equals("business")) {
                        // compareTo below 0 means today is before the expiry instant; once that
                        // instant passes, the alert is shown regardless of the item count.
                        if (todayDate.compareTo(endDate) < 0) {
                            if (hashMap.size() < 10) {
                                Select_Item();
                            } else {
                                alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.billing-hub.example");
                            }
                        } else {
                            alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.billing-hub.example");
                        }
                    } else if (packagetype.equals("enterprise")) {
                        Select_Item();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        invoice_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Request code 3 routes the chosen customer back to the third branch of onActivityResult.
        Edit_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent main = new Intent(Add_Estimates.this, Customer_list.class);
                startActivityForResult(main, 3);

            }
        });
        // Offers the validity periods in a single-choice list; each choice sets both dueafter and
        // the label that due_dates later matches on.
        due_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Add_Estimates.this);
                LayoutInflater inflater = getLayoutInflater();
                View convertView = inflater.inflate(R.layout.listvi, null);
                alertDialog.setView(convertView);


                ArrayList<String> str9 = new ArrayList<String>();
                str9.add("Till Acceptance");
                str9.add("For 7 Days");
                str9.add("For 15 Days");
                str9.add("For 30 Days");
                str9.add("For 45 Days");
                str9.add("For 60 Days");
                str9.add("Custom");
                final ListView lvss1 = (ListView) convertView.findViewById(R.id.listview);
                ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Add_Estimates.this, android.R.layout.simple_list_item_single_choice, str9);
                lvss1.setAdapter(titleAdapter1);
                lvss1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                final AlertDialog dlg = alertDialog.show();
                lvss1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        dlg.dismiss();
                        // Positions follow the order of str9: 0 is Till Acceptance, 1 to 5 are 7,
                        // 15, 30, 45 and 60 days, and 6 is Custom.
                        if (position == 0) {

                            dueafter = "0";
                            due_date.setText("Till Acceptance");
                        } else if (position == 1) {

                            dueafter = "7";
                            due_date.setText("For 7 Days");
                        } else if (position == 2) {

                            dueafter = "15";
                            due_date.setText("For 15 Days");
                        } else if (position == 3) {

                            dueafter = "30";
                            due_date.setText("For 30 Days");
                        } else if (position == 4) {

                            dueafter = "45";
                            due_date.setText("For 45 Days");
                        } else if (position == 5) {

                            dueafter = "60";
                            due_date.setText("For 60 Days");
                        } else if (position == 6) {

                            // For Custom, dueafter is cleared and the picker writes a yyyy-MM-dd
                            // date into due_date. Setting _date after showDialog still works,
                            // because the date listener only fires once the user confirms.
                            dueafter = "";
                            showDialog(999);
                            _date = "duedate";
                        }


                    }
                });
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // PICK_IMAGE_REQUEST and _requestCode both hold 1, so the image branch is told apart from
        // a new-item result only by a result carrying a data URI.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {

                // Decodes the picked image from the content resolver and shows it in the logo
                // view; an IOException leaves the current logo in place.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                ImageView imageView = (ImageView) findViewById(R.id.imgView);
                invoice_logo.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == _requestCode && resultCode == RESULT_OK) {

            // New item from Add_Items. addItem runs first so that tag already holds the new row's
            // key, and the JSON is then stored under that same key; reversing the order would file
            // the item under the previous row's key.
            String name_description = data.getStringExtra("name_description");
            String calcu = data.getStringExtra("calcu");
            String amount = data.getStringExtra("amount");
            String pricing_items = data.getStringExtra("pricing_items");

            addItem(name_description, calcu, amount);
            JSONObject jsonObject;
            try {
                // The JSON is parsed before storing, so only text that parses as an object enters
                // hashMap.
                jsonObject = new JSONObject(pricing_items);

                hashMap.put(tag, jsonObject.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            set_totalamount();
        } else if (requestCode == 2) {

            // Edited item. Id is the key that onClick passed to Add_Items, so the put replaces the
            // old JSON, and findViewById(Id) reaches the same row because row ids equal keys.
            if (resultCode == RESULT_OK) {
                String pricing_items = data.getStringExtra("pricing_items");
                int Id = data.getIntExtra("Id", 0);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(pricing_items);

                    hashMap.put(Id, jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                View view1 = additem.findViewById(Id);
                TextView tx1 = (TextView) view1.findViewById(R.id.tx1);
                TextView tx2 = (TextView) view1.findViewById(R.id.tx2);
                TextView tx3 = (TextView) view1.findViewById(R.id.tx3);

                tx1.setText(data.getStringExtra("name_description"));
                tx2.setText(data.getStringExtra("calcu"));
                tx3.setText(data.getStringExtra("amount"));
                set_totalamount();

            }
        } else if (requestCode == 3) {
            // The customer comes back as JSON text. clientid goes into clintid, and the first and
            // last names are joined with two spaces for display.
            if (resultCode == RESULT_OK) {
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
    }


    /**
     * Inflates one item row and gives both the row id and the remove button's tag the new key. The
     * caller must store the item's JSON under tag right after this call, because onClick looks
     * rows up in hashMap by that id.
     */
    private void addItem(String name_description, String calcu, String amount) {
        itemCount++;
        tag++;
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View tableLayout = factory.inflate(R.layout.layout2, null);
        tableLayout.setId(tag);
        tableLayout.setOnClickListener(this);
        TextView tx1 = (TextView) tableLayout.findViewById(R.id.tx1);
        TextView tx2 = (TextView) tableLayout.findViewById(R.id.tx2);
        TextView tx3 = (TextView) tableLayout.findViewById(R.id.tx3);
        ImageButton mibtn = (ImageButton) tableLayout.findViewById(R.id.mibtn);
        mibtn.setTag(tag);


        tx1.setText(name_description);
        tx2.setText(calcu);
        tx3.setText(amount);

        mibtn.setOnClickListener(this);

        additem.addView(tableLayout);

    }

    @Override
    public void onClick(View v) {

        // s is the tapped view's id and id its Integer tag, or 0 when it has none. An item row has
        // no tag, while both kinds of remove button carry their key.
        int s = v.getId();
        int id;
        Object or = v.getTag();
        if (or != null) {
            id = (Integer) or;
        } else {
            id = 0;
        }

        // a tap on an item row opens it for editing
        if (s != R.id.mibtn && id <= 100) {
            // For an item row, s is the hashMap key. Add_Items gets the stored JSON, its
            // line_item_type, the key and the Default_taxes flag, and returns on request code 2.
            String data = hashMap.get(s);

            try {
                JSONObject or1 = new JSONObject(hashMap.get((Integer) s).toString());

                String type = or1.getString("line_item_type");
                Intent main = new Intent(this, Add_Items.class);
                main.putExtra("type", type);
                main.putExtra("data", data);
                main.putExtra("Id", s);
                main.putExtra("Default_taxes", Default_taxes);
                startActivityForResult(main, 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        // tags above 100 belong to tax/discount/shipping rows, the rest to items
        if (or != null) {
            if (id > 100) {
                int ss = (Integer) v.getTag();
                // A pricing row's close button: the row and its map entry are dropped, then
                // Addview_new redraws the remaining pricing rows and recomputes the totals.
                View view = add_tax.findViewById(ss);
                add_tax.removeView(view);
                hashMap_tax.remove((Integer) ss);
                Addview_new();
                Toast.makeText(getApplicationContext(), "removed", Toast.LENGTH_LONG).show();
            } else {
                int ss = (Integer) v.getTag();
                View view = additem.findViewById(ss);
                // An item row's remove button: the row and its JSON are dropped and
                // set_totalamount recomputes every label from the items that remain.
                additem.removeView(view);
                hashMap.remove((Integer) ss);
                set_totalamount();
                Toast.makeText(getApplicationContext(), "removed", Toast.LENGTH_LONG).show();
            }


        }
    }

    //Here Select date function is started
    String _date;

    /**
     * Marks the start-date field as the target and opens the picker dialog with id 999.
     */
    public void setDate(View view) {
        showDialog(999);
        _date = "date";
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The Activity keeps the dialog it creates for an id, so the initial year, month and day
        // come from the fields onCreate set. Any other id returns null and no dialog is shown.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);

        }
        return null;
    }

    /**
     * DatePicker months are zero-based, so one is added before formatting; March arrives as 2 and
     * is shown as 03.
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
     * Zero-pads month and day to two digits and joins them as year-month-day; month 3 and day 7
     * become "03" and "07", matching the yyyy-MM-dd pattern that due_dates parses.
     */
    private void showDate(int year, int month, int day) {
        String mun, days;
        if (month < 10) {
            mun = "0" + month;
        } else {
            mun = String.valueOf(month);
        }
        if (day < 10) {
            days = "0" + day;
        } else {
            days = String.valueOf(day);
        }
        // Only the field named by _date receives the text; with _date still null, neither field
        // changes.
        if (_date == "date") {
            date.setText(new StringBuilder().append(year).append("-")
                    .append(mun).append("-").append(days));
        }

        if (_date == "duedate") {
            due_date.setText(new StringBuilder().append(year).append("-")
                    .append(mun).append("-").append(days));
        }


    }

    /**
     * Prefills the client name, client id, date and one line item from the launching intent, and
     * keeps propertyid for the payload that add_Invoice builds.
     */
    private void setinvoice_date(Intent main) {

        String name_description = main.getStringExtra("name_description");

        String calcu = main.getStringExtra("calcu");
        String amount = main.getStringExtra("amount");
        String pricing_items = main.getStringExtra("pricing_items");
        propertyid = main.getStringExtra("propertyid");

        String dates = main.getStringExtra("date");

        String clientname = main.getStringExtra("clientname");
        String clientId = main.getStringExtra("clientId");
        clintid = clientId;

        Edit_client.setText(clientname);
        date.setText(dates);


        // Same order as in onActivityResult: draw the row first so tag is the new key, then store
        // the JSON under it, then recompute the totals.
        addItem(name_description, calcu, amount);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(pricing_items);

            hashMap.put(tag, jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        set_totalamount();

    }


    /**
     * Recomputes the item-level totals from every entry in hashMap. Each item's amount is added to
     * the subtotal, and its own pricing_items adjust the tax, discount and shipping totals. All
     * five labels are then written through format.
     */
    private void set_totalamount() {
        Double sub_totals = 0.0;
        Double tax_totals = 0.0;
        Double discount_totals = 0.0;
        Double shipping_totals = 0.0;
        Double amounts = 0.0;
        JSONObject jsonObject, obj;
        Iterator<Integer> keySetIterator = hashMap.keySet().iterator();
        while (keySetIterator.hasNext()) {
            int key = keySetIterator.next();
            String d = hashMap.get(key);
            try {
                jsonObject = new JSONObject(d);

                if (jsonObject.getString("line_item_type").equals("task")) {
                    Double amo = Double.valueOf(jsonObject.getString("line_item_unit_price").toString());

                    // quantity is stored as "hours.minutes"
                    String time[] = jsonObject.getString("line_item_quantity").toString().split("\\.");
                    int hour = Integer.parseInt(time[0]);

                    // Minutes become a fraction of an hour: a quantity of "2.30" at a unit price
                    // of 40 gives 2 × 40 + (30 / 60) × 40 = 100.
                    Double hhmin = Integer.parseInt(time[1]) / 60.0;
                    amounts = (hour * amo) + (hhmin * amo);

                } else {
                    // Non-task items multiply quantity by unit price; 3 at 12.5 gives 37.5.
                    Double quantity = Double.parseDouble(jsonObject.getString("line_item_quantity"));
                    Double price = Double.parseDouble(jsonObject.getString("line_item_unit_price"));
                    amounts = quantity * price;
                }
                sub_totals = sub_totals + amounts;

                // The first pass over the item's pricing_items only adds up its discounts,
                // separating percent values ending in "%" from fixed amounts, so that taxes can
                // use the discounted base.
                JSONArray jsonArray = jsonObject.getJSONArray("pricing_items");
                Double total_disc = 0.0;
                Double total_disc_per = 0.0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = new JSONObject(jsonArray.get(i).toString());
                    if (obj.getString("item_type").equals("discount")) {
                        String toteldiscount = obj.getString("amount");
                        if (toteldiscount.contains("%")) {
                            total_disc_per = total_disc_per + Double.parseDouble(toteldiscount.replace("%", ""));

                        } else {
                            total_disc = total_disc + Double.parseDouble(toteldiscount);
                        }
                    }
                }
                // Base for percent taxes: an amount of 100 with a 10% and a fixed 5 discount gives
                // 100 − (10 + 5) = 85.
                Double it_amo = (amounts * (total_disc_per / 100.0));
                Double item_amount = amounts - (it_amo + total_disc);
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = new JSONObject(jsonArray.get(i).toString());

                    String item_name = obj.getString("item_type");

                    // A percent tax applies to the discounted base, so 8% of the 85 above adds
                    // 6.8; a fixed tax value is added unchanged.
                    if (item_name.equals("tax")) {
                        String toteldiscount = obj.getString("amount");
                        if (toteldiscount.contains("%")) {
                            String ss = obj.getString("amount");
                            Double amo = (item_amount * (Double.valueOf(ss.replace("%", "")) / 100.0));
                            tax_totals = tax_totals + amo;
                        } else {
                            Double ss = Double.parseDouble(obj.getString("amount"));
                            tax_totals = tax_totals + ss;
                        }
                    } else if (item_name.equals("discount")) {
                        String toteldiscount = obj.getString("amount");
                        if (toteldiscount.contains("%")) {
                            String ss = obj.getString("amount");
                            // Percent discounts are taken from the undiscounted amount: 10% of 100
                            // adds 10 to discount_totals, and a fixed 5 adds 5, for 15 in total.
                            Double amo = (amounts * (Double.valueOf(ss.replace("%", "")) / 100.0));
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
        // Total = subtotal + tax + shipping − discount; for the example item, 100 + 6.8 + 0 − 15 =
        // 91.8.
        Double totals = (sub_totals + tax_totals + shipping_totals) - discount_totals;
        shipping_total.setText(format.format(shipping_totals));
        discount_total.setText("-" + format.format(discount_totals));
        tax_total.setText(format.format(tax_totals));
        sub_total.setText(format.format(sub_totals));
        total.setText(format.format(totals));

        // When document-level entries exist, Addview_new recomputes the tax, discount, shipping
        // and total labels from sub_total and those entries alone, replacing the values just
        // written here.
        if (!hashMap_tax.isEmpty()) {
            Addview_new();
        }

    }

    /**
     * Offers the preset taxes in a spinner and a button that opens a form for a new tax; either
     * path stores one entry in hashMap_tax and redraws the pricing rows.
     */
    public void tax(View v) {

        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertview = inflater.inflate(R.layout.choose_item, null);
        alertdialog.setView(convertview);
        Spinner spinner = (Spinner) convertview.findViewById(R.id.chooselist);
        Button newtax = (Button) convertview.findViewById(R.id.newtax);

        final AlertDialog dlg = alertdialog.show();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tax_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Position 0 is the placeholder. A Spinner also reports its initial selection, so
                // skipping 0 keeps the dialog from acting as soon as it opens.
                if (arg2 != 0) {

                    JSONObject jsonObject;
                    JSONObject toteldiscount;
                    try {


                        // Spinner position n maps to key "a" plus n, because Default_taxes added
                        // the tax names and their keys in the same order starting at 1.
                        jsonObject = new JSONObject(taxlist_hashmap.get("a" + arg2));
                        String ss = jsonObject.getString("amount");
                        String name = jsonObject.getString("item_name");
                        dlg.dismiss();
                        toteldiscount = new JSONObject();


                        toteldiscount.put("item_type", "tax");
                        toteldiscount.put("item_name", name);
                        toteldiscount.put("amount", ss);

                        // The entry is stored under the current tag_tax. Addview_new then redraws
                        // every row, and each Addview1 call advances tag_tax, so the next entry
                        // lands on a fresh key.
                        hashMap_tax.put(tag_tax, toteldiscount.toString());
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
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(Add_Estimates.this);
                LayoutInflater inflater = Add_Estimates.this.getLayoutInflater();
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
                    public void onClick(View v) {

                        if (name.getText().toString().equals("")) {
                            alertbox("Message", "Enter Tax Name");
                        } else if (rate.getText().toString().equals("")) {
                            alertbox("Message", "Enter Tax Rate");
                        } else {

                            String ss;
                            // When tdsformat is "1", the rate is stored with a trailing "%" and
                            // treated as a percentage of the base; otherwise it is a fixed amount.
                            if (tdsformat.equals("1")) {
                                ss = rate.getText().toString() + "%";
                            } else {
                                ss = rate.getText().toString();
                            }

                            dlg1.dismiss();
                            String defaults;
                            // The checkbox value is stored as "1" or "0" under defaults and goes
                            // to the server with this entry in pricing_items.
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
     * Same flow as tax, for discounts. The spinner uses discount_list, presets come from the "b"
     * keys, and the entry's item_type is discount.
     */
    public void discount(View v) {

        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertview = inflater.inflate(R.layout.choose_item, null);
        alertdialog.setView(convertview);
        Spinner spinner = (Spinner) convertview.findViewById(R.id.chooselist);
        Button newtax = (Button) convertview.findViewById(R.id.newtax);
        newtax.setText("New Discount");
        final AlertDialog dlg = alertdialog.show();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, discount_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                if (arg2 != 0) {

                    JSONObject jsonObject;
                    JSONObject toteldiscount;
                    try {


                        // Spinner position n maps to key "b" plus n, in the order Default_taxes
                        // built discount_list.
                        jsonObject = new JSONObject(taxlist_hashmap.get("b" + arg2));
                        String ss = jsonObject.getString("amount");
                        String name = jsonObject.getString("item_name");
                        dlg.dismiss();
                        toteldiscount = new JSONObject();


                        toteldiscount.put("item_type", "discount");
                        toteldiscount.put("item_name", name);
                        toteldiscount.put("amount", ss);

                        hashMap_tax.put(tag_tax, toteldiscount.toString());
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
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(Add_Estimates.this);
                LayoutInflater inflater = Add_Estimates.this.getLayoutInflater();
                View convertview = inflater.inflate(R.layout.choose_add_item, null);
                alertdialog.setView(convertview);
                final EditText name = (EditText) convertview.findViewById(R.id.name);
                name.setHint("Discount Name");

                final EditText rate = (EditText) convertview.findViewById(R.id.rate);
                Button add = (Button) convertview.findViewById(R.id.add);
                Button cancels = (Button) convertview.findViewById(R.id.cancels);
                final CheckBox checkBox = (CheckBox) convertview.findViewById(R.id.checkbox);


                final AlertDialog dlg1 = alertdialog.show();
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (name.getText().toString().equals("")) {
                            alertbox("Message", "Enter Discount Name");
                        } else if (rate.getText().toString().equals("")) {
                            alertbox("Message", "Enter Discount Rate");
                        } else {
                            String ss;
                            if (tdsformat.equals("1")) {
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
     * Same flow as tax, for shipping. Presets come from the "c" keys, and shipping amounts are
     * always fixed, never percentages.
     */
    public void shipping(View v) {

        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertview = inflater.inflate(R.layout.choose_item, null);
        alertdialog.setView(convertview);
        Spinner spinner = (Spinner) convertview.findViewById(R.id.chooselist);
        Button newtax = (Button) convertview.findViewById(R.id.newtax);
        newtax.setText("New Shipping");
        final AlertDialog dlg = alertdialog.show();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, shipping_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                if (arg2 != 0) {

                    JSONObject jsonObject;
                    JSONObject toteldiscount;
                    try {


                        jsonObject = new JSONObject(taxlist_hashmap.get("c" + arg2));
                        String ss = jsonObject.getString("amount");
                        String name = jsonObject.getString("item_name");
                        dlg.dismiss();
                        toteldiscount = new JSONObject();

                        toteldiscount.put("item_type", "shipping");
                        toteldiscount.put("item_name", name);
                        // The amount is stored already formatted; with the default locale this can
                        // use a comma as the decimal separator, which Addview_new turns back into
                        // a dot before parsing.
                        toteldiscount.put("amount", (format.format(Double.parseDouble(ss))));

                        hashMap_tax.put(tag_tax, toteldiscount.toString());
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
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(Add_Estimates.this);
                LayoutInflater inflater = Add_Estimates.this.getLayoutInflater();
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
                    public void onClick(View v) {

                        if (name.getText().toString().equals("")) {
                            alertbox("Message", "Enter Shipping Name");
                        } else if (rate.getText().toString().equals("")) {
                            alertbox("Message", "Enter Shipping Rate");
                        } else {

                            // A shipping rate has no percent form, so it is parsed as a number and
                            // stored formatted with format. A rate that does not parse as a number
                            // throws NumberFormatException.
                            Double dd = Double.parseDouble(rate.getText().toString());
                            String ss = format.format(dd);


                            dlg1.dismiss();
                            // This display string is only printed to standard output; the row text
                            // that is shown is built in Addview_new.
                            String data = name.getText().toString() + " (" + ss + ") = " + symbol + " " + dd;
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
                                jsonObject.put("amount", (format.format(dd)));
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
     * Section that holds the pricing rows. It is shown when entries exist and hidden by
     * Addview_new when hashMap_tax is empty.
     */
    LinearLayout taxes;

    /**
     * Clears and redraws every pricing row from hashMap_tax, using the subtotal label as the base,
     * and rewrites the tax, discount, shipping and total labels. Both JSONException and
     * ParseException are caught, which stops the redraw partway.
     */
    private void Addview_new() {

        try {
            add_tax.removeAllViews();
            // The base is parsed back from the formatted sub_total label, so set_totalamount or
            // clearall_items must have written it with the same format.
            Double amount = format.parse(sub_total.getText().toString()).doubleValue();
            Double tax_tot = 0.0;
            Double dis_tot = 0.0;
            Double shi_tot = 0.0;
            String value;
            JSONObject jsonObject;

            Double total_disc = 0.0;
            Double total_disc_per = 0.0;
            int key;
            Iterator iterator = hashMap_tax.keySet().iterator();
            while (iterator.hasNext()) {
                key = (Integer) iterator.next();
                value = hashMap_tax.get(key);
                jsonObject = new JSONObject(value);
                // The first pass only adds up the document-level discounts, so the second pass can
                // apply percent taxes to the discounted subtotal.
                if (jsonObject.getString("item_type").equals("discount")) {

                    String toteldiscount = jsonObject.getString("amount");
                    if (toteldiscount.contains("%")) {
                        total_disc_per = total_disc_per + Double.parseDouble(toteldiscount.replace("%", ""));
                    } else {

                        total_disc = total_disc + Double.parseDouble(toteldiscount);
                    }


                }
            }
            // taxes are computed on the amount after discounts
            Double it_amo = (amount * (total_disc_per / 100.0));
            // With a subtotal of 200, a 10% discount gives 20 and a base of 180; a 5% tax on that
            // base is 9.
            Double item_amount = amount - (it_amo + total_disc);

            Iterator iterator1 = hashMap_tax.keySet().iterator();
            while (iterator1.hasNext()) {

                key = (Integer) iterator1.next();
                value = hashMap_tax.get(key);
                jsonObject = new JSONObject(value);

                if (jsonObject.getString("item_type").equals("tax")) {
                    String toteldiscount = jsonObject.getString("amount");
                    if (toteldiscount.contains("%")) {
                        String ss = jsonObject.getString("amount");
                        Double amo = (item_amount * (Double.valueOf(ss.replace("%", "")) / 100.0));
                        String sss = String.valueOf(format.format(amo));
                        tax_tot = tax_tot + amo;
                        String data = jsonObject.getString("item_name") + " (" + ss + ") = " + symbol + " " + sss;

                        Addview1(data, key);
                    } else {

                        String ss = jsonObject.getString("amount");
                        String data = jsonObject.getString("item_name") + " (" + format.format(Double.parseDouble(ss)) + ") = " + symbol + " " + format.format(Double.parseDouble(ss));
                        tax_tot = tax_tot + Double.parseDouble(ss);
                        Addview1(data, key);
                    }
                } else if (jsonObject.getString("item_type").equals("discount")) {
                    String toteldiscount = jsonObject.getString("amount");
                    if (toteldiscount.contains("%")) {
                        String ss = jsonObject.getString("amount");
                        // Percent discounts use the undiscounted subtotal, as in set_totalamount;
                        // 10% of 200 is 20.
                        Double amo = (amount * (Double.valueOf(ss.replace("%", "")) / 100.0));
                        String sss = String.valueOf(format.format(amo));
                        dis_tot = dis_tot + amo;
                        String data = jsonObject.getString("item_name") + " (" + ss + ") = " + symbol + " " + sss;

                        Addview1(data, key);
                    } else {

                        String ss = jsonObject.getString("amount");
                        String data = jsonObject.getString("item_name") + " (" + format.format(Double.parseDouble(ss)) + ") = " + symbol + " " + format.format(Double.parseDouble(ss));
                        dis_tot = dis_tot + Double.parseDouble(ss);
                        Addview1(data, key);
                    }
                } else if (jsonObject.getString("item_type").equals("shipping")) {
                    // Shipping amounts may have been stored with a comma decimal separator by
                    // format.format, so the comma is replaced before Double.parseDouble.
                    String ss = jsonObject.getString("amount").replace(",", ".");

                    String data = jsonObject.getString("item_name") + " (" + format.format(Double.parseDouble(ss)) + ") = " + symbol + " " + format.format(Double.parseDouble(ss));
                    shi_tot = shi_tot + Double.parseDouble(ss);
                    Addview1(data, key);
                }

            }
            // For the example, 200 + 9 + shipping 15 − 20 = 204.
            Double totals = (amount + tax_tot + shi_tot) - dis_tot;
            shipping_total.setText(format.format(shi_tot));
            discount_total.setText("-" + format.format(dis_tot));
            tax_total.setText(format.format(tax_tot));
            total.setText(format.format(totals));
            taxes.setVisibility(View.VISIBLE);
            // With no entries, the section is hidden and Default_taxes reverts to "no", which is
            // passed to Add_Items for the next item.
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
     * Draws one pricing row. The row id and the close button's tag are both the entry's key, and
     * since keys start at 101, onClick removes it from hashMap_tax rather than hashMap.
     */
    private void Addview1(String data, int key) {

        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View tableLayout = factory.inflate(R.layout.add_tax, null);
        tableLayout.setId(key);

        TextView text = (TextView) tableLayout.findViewById(R.id.datas);
        ImageButton mibtn = (ImageButton) tableLayout.findViewById(R.id.close);
        mibtn.setTag(key);
        mibtn.setOnClickListener(this);
        text.setText(data);
        add_tax.addView(tableLayout);
        // Advanced once per row drawn, which moves the next stored pricing entry past the keys
        // already in use.
        tag_tax++;

    }

    public void Back(View v) {

        finish();
    }

    /**
     * Empties the items and zeroes the five labels; the entries in hashMap_tax and their rows stay
     * as they are.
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
     * "yes" once Default_taxes finds at least one preset marked as default; every item request to
     * Add_Items carries it.
     */
    String Default_taxes = "no";

    /**
     * Lets the user choose the item kind. Each choice opens Add_Items with type item, expense,
     * mileage or task, and empty data. Results return on _requestCode and are added as a new row.
     */
    private void Select_Item() {


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.listvi, null);
        alertDialog.setView(convertView);

        ArrayList<String> str9 = new ArrayList<String>();
        str9.add("Item");
        str9.add("Expense");
        str9.add("Mileage");
        str9.add("Time");
        final ListView lvss1 = (ListView) convertView.findViewById(R.id.listview);
        ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, str9);
        lvss1.setAdapter(titleAdapter1);
        lvss1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final AlertDialog dlg = alertDialog.show();
        lvss1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    dlg.dismiss();
                    Intent main = new Intent(Add_Estimates.this, Add_Items.class);
                    main.putExtra("type", "item");
                    main.putExtra("data", "");
                    main.putExtra("Default_taxes", Default_taxes);
                    startActivityForResult(main, _requestCode);
                } else if (position == 1) {

                    dlg.dismiss();
                    Intent main = new Intent(Add_Estimates.this, Add_Items.class);
                    main.putExtra("type", "expense");
                    main.putExtra("data", "");
                    main.putExtra("Default_taxes", Default_taxes);
                    startActivityForResult(main, _requestCode);
                } else if (position == 2) {
                    dlg.dismiss();
                    Intent main = new Intent(Add_Estimates.this, Add_Items.class);
                    main.putExtra("type", "mileage");
                    main.putExtra("data", "");
                    main.putExtra("Default_taxes", Default_taxes);
                    startActivityForResult(main, _requestCode);
                } else if (position == 3) {
                    dlg.dismiss();
                    Intent main = new Intent(Add_Estimates.this, Add_Items.class);
                    main.putExtra("type", "task");
                    main.putExtra("data", "");
                    main.putExtra("Default_taxes", Default_taxes);
                    startActivityForResult(main, _requestCode);
                }


            }
        });


    }

    private Tracker mTracker;
    /**
     * Screen name reported to analytics on every onResume.
     */
    private String name = "Add Invoice Screen";


    /**
     * Sends a screen-view hit each time the screen comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        // [START screen_view_hit]
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit]
    }

    /**
     * Themes the header (rel) and the page background (backcolor) for blue, orange, green or teal;
     * any other value leaves the layout's own backgrounds.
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
     * currency holds the lowercase code sent as statement_currency; symbol is inserted into the
     * pricing row text and stays empty in the shown code.
     */
    Spinner currency_spinner;
    String currency, digit = "";
    String symbol = "";

    /**
     * Reads the first settings object into str. It sets tdsformat, the default notes, the number
     * format, the preset validity and the logo, and then fills the currency spinner.
     */
    private void currency_spinners() {

        currency_spinner = (Spinner) findViewById(R.id.currency_spinner);

        try {
            JSONArray jsonArray = new JSONArray(settings_Data);
            // Only the first element of the settings array is used; add_Invoice and Default_taxes
            // read their settings from the str kept here.
            str = new JSONObject(jsonArray.getJSONObject(0).toString());

            currency = str.getString("currency").toLowerCase();
            String set_due = str.getString("estimatedue");
            String decimalplaces = str.getString("decimalplaces");
            tdsformat = str.getString("tdsformat");

            discription.setText(str.getString("invoicedefaulttxt").toString());
            // decimalplaces selects the DecimalFormat pattern: "2" gives "0.00", so 12.5 is shown
            // as 12.50, while "0" rounds to whole numbers.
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

            // Presets the validity from estimatedue using the same labels the picker uses, so
            // due_dates can match them. Other values leave dueafter and the label unset.
            if (set_due.equals("0")) {

                dueafter = "0";
                due_date.setText("Till Acceptance");
            } else if (set_due.equals("7")) {

                dueafter = "7";
                due_date.setText("For 7 Days");
            } else if (set_due.equals("15")) {

                dueafter = "15";
                due_date.setText("For 15 Days");
            } else if (set_due.equals("30")) {

                dueafter = "30";
                due_date.setText("For 30 Days");
            } else if (set_due.equals("45")) {

                dueafter = "45";
                due_date.setText("For 45 Days");
            } else if (set_due.equals("60")) {

                dueafter = "60";
                due_date.setText("For 60 Days");
            }
            format = new DecimalFormat(digit);

            // A non-empty businesslogo is fetched in the background by LoadImage; otherwise the
            // bundled logo is shown.
            if (!str.getString("businesslogo").equals("")) {

                String photourl = str.getString("businesslogo");

                new LoadImage().execute(photourl);

            } else {
                invoice_logo.setImageResource(R.drawable.logo);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        // currencr_sym and currency_arr are parallel arrays in the same order, so an index into
        // one names the same currency in the other; adding or reordering an entry in only one of
        // them breaks that mapping.
        final String[] currencr_sym = {"afn", "all", "dzd", "aoa", "ars", "amd", "awg", "aud", "azn", "bsd", "bhd", "bdt", "bbd", "byr", "bzd", "bmd", "btn", "bob", "bam", "bwp", "brl", "gbp",
                "bnd", "bgn", "bif", "khr", "cad", "cve", "kyd", "xaf", "xpf", "clp", "cny", "cop", "kmf", "cdf", "crc", "hrk", "cuc", "cup", "czk", "dkk", "djf", "dop", "xcd", "egp", "ern",
                "eek", "etb", "eur", "fkp", "fjd", "gmd", "gel", "ghs", "gip", "gtq", "gnf", "gyd", "htg", "hnl", "hkd", "huf", "isk", "inr", "idr", "irr", "iqd", "ils", "jmd", "jpy", "jod",
                "kzt", "kes", "kwd", "kgs", "lak", "lvl", "lbp", "lsl", "lrd", "lyd", "ltl", "mop", "mkd", "mga", "mwk", "myr", "mvr", "mro", "mur", "mxn", "mdl", "mnt", "mad", "mzn", "mmk",
                "nad", "npr", "ang", "twd", "nzd", "nio", "ngn", "kpw", "nok", "omr", "pkr", "pab", "pgk", "pyg", "pen", "php", "pln", "qar", "ron", "rub", "rwf", "shp", "svc", "wst", "sar", "std",
                "rsd", "scr", "sll", "sgd", "skk", "sbd", "sos", "zar", "krw", "lkr", "sdg", "srd", "szl", "sek", "chf", "syp", "tjs", "tzs", "thb", "top", "ttd", "tnd", "try", "tmm", "ugx",
                "uah", "aed", "usd", "uyu", "uzs", "vuv", "vef", "vnd", "xof", "yer", "zmk", "zwl"};

        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(currencr_sym));

        // Finds the stored code in the code array; a code that is not listed gives −1.
        int currency_possion = arrayList.indexOf(currency);

        String[] currency_arr = {"Afghan Afghani - AFN", "Albanian Lek - ALL", "Algerian Dinar - DZD",
                "Angolan Kwanza - AOA", "Argentine Peso - ARS", "Armenian Dram - AMD", "Aruban Florin - AWG", "Australian Dollar - AUD",
                "Azerbaijani Manat - AZN",  "Bahamian Dollar - BSD", "Bahraini Dinar - BHD", "Bangladeshi Taka - BDT", "Barbadian Dollar - BBD",
                "Belarusian Ruble - BYR", "Belize Dollar - BZD", "Bermudian Dollar - BMD", "Bhutanese Ngultrum - BTN", "Bolivian Boliviano - BOB",
                "Bosnia and Herzegovina Convertible Mark - BAM", "Botswana Pula - BWP", "Brazilian Real - BRL", "British Pound - GBP",
                "Brunei Dollar - BND", "Bulgarian Lev - BGN", "Burundian Franc - BIF", "Cambodian Riel - KHR", "Canadian Dollar - CAD",
                "Cape Verdean Escudo - CVE", "Cayman Islands Dollar - KYD", "Central African Cfa Franc - XAF",
                "Cfp Franc - XPF", "Chilean Peso - CLP", "Chinese Renminbi Yuan - CNY", "Colombian Peso - COP", "Comorian Franc - KMF",
                "Congolese Franc - CDF", "Costa Rican Colón - CRC", "Croatian Kuna - HRK", "Cuban Convertible Peso - CUC", "Cuban Peso - CUP",
                "Czech Koruna - CZK", "Danish Krone - DKK", "Djiboutian Franc - DJF", "Dominican Peso - DOP", "East Caribbean Dollar - XCD",
                "Egyptian Pound - EGP", "Eritrean Nakfa - ERN", "Estonian Kroon - EEK", "Ethiopian Birr - ETB", "Euro - EUR",
                "Falkland Pound - FKP", "Fijian Dollar - FJD", "Gambian Dalasi - GMD", "Georgian Lari - GEL", "Ghanaian Cedi - GHS",
                "Gibraltar Pound - GIP", "Guatemalan Quetzal - GTQ", "Guinean Franc - GNF", "Guyanese Dollar - GYD", "Haitian Gourde - HTG",
                "Honduran Lempira - HNL", "Hong Kong Dollar - HKD", "Hungarian Forint - HUF", "Icelandic Króna - ISK", "Indian Rupee - INR",
                "Indonesian Rupiah - IDR", "Iranian Rial - IRR", "Iraqi Dinar - IQD", "Israeli New Sheqel - ILS", "Jamaican Dollar - JMD",
                "Japanese Yen - JPY", "Jordanian Dinar - JOD", "Kazakhstani Tenge - KZT", "Kenyan Shilling - KES", "Kuwaiti Dinar - KWD",
                "Kyrgyzstani Som - KGS", "Lao Kip - LAK", "Latvian Lats - LVL", "Lebanese Pound - LBP", "Lesotho Loti - LSL",
                "Liberian Dollar - LRD", "Libyan Dinar - LYD", "Lithuanian Litas - LTL", "Macanese Pataca - MOP", "Macedonian Denar - MKD",
                "Malagasy Ariary - MGA", "Malawian Kwacha - MWK", "Malaysian Ringgit - MYR", "Maldivian Rufiyaa - MVR",
                "Mauritanian Ouguiya - MRO", "Mauritian Rupee - MUR", "Mexican Peso - MXN", "Moldovan Leu - MDL", "Mongolian Tögrög - MNT",
                "Moroccan Dirham - MAD", "Mozambican Metical - MZN", "Myanmar Kyat - MMK", "Namibian Dollar - NAD", "Nepalese Rupee - NPR",
                "Netherlands Antillean Gulden - ANG", "New Taiwan Dollar - TWD", "New Zealand Dollar - NZD", "Nicaraguan Córdoba - NIO",
                "Nigerian Naira - NGN", "North Korean Won - KPW", "Norwegian Krone - NOK", "Omani Rial - OMR", "Pakistani Rupee - PKR",
                "Panamanian Balboa - PAB", "Papua New Guinean Kina - PGK", "Paraguayan Guaraní - PYG", "Peruvian Nuevo Sol - PEN",
                "Philippine Peso - PHP", "Polish Złoty - PLN", "Qatari Riyal - QAR", "Romanian Leu - RON", "Russian Ruble - RUB",
                "Rwandan Franc - RWF", "Saint Helenian Pound - SHP", "Salvadoran Colón - SVC", "Samoan Tala - WST", "Saudi Riyal - SAR",
                "São Tomé and Príncipe Dobra - STD", "Serbian Dinar - RSD", "Seychellois Rupee - SCR", "Sierra Leonean Leone - SLL",
                "Singapore Dollar - SGD", "Slovak Koruna - SKK", "Solomon Islands Dollar - SBD", "Somali Shilling - SOS",
                "South African Rand - ZAR", "South Korean Won - KRW", "Sri Lankan Rupee - LKR", "Sudanese Pound - SDG", "Surinamese Dollar - SRD",
                "Swazi Lilangeni - SZL", "Swedish Krona - SEK", "Swiss Franc - CHF", "Syrian Pound - SYP", "Tajikistani Somoni - TJS",
                "Tanzanian Shilling - TZS", "Thai Baht - THB", "Tongan Paʻanga - TOP", "Trinidad and Tobago Dollar - TTD",
                "Tunisian Dinar - TND", "Turkish Lira - TRY", "Turkmenistani Manat - TMM", "Ugandan Shilling - UGX", "Ukrainian Hryvnia - UAH",
                "United Arab Emirates Dirham - AED", "United States Dollar - USD", "Uruguayan Peso - UYU", "Uzbekistani Som - UZS",
                "Vanuatu Vatu - VUV", "Venezuelan Bolívar - VEF", "Vietnamese Đồng - VND", "West African CFA Franc - XOF", "Yemeni Rial - YER",
                "Zambian Kwacha - ZMK", "Zimbabwean Dollar - ZWL"};


        List<String> list1 = new ArrayList<String>(Arrays.asList(currency_arr));

        ArrayAdapter<String> dataAdapt = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list1);
        dataAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currency_spinner.setAdapter(dataAdapt);

        // Math.max turns −1 into 0, so an unknown code selects the first currency in the list.
        currency_spinner.setSelection(Math.max(currency_possion, 0));
        currency_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // Keeps currency in step with the spinner, using the lowercase code at the same
                // index.
                currency = currencr_sym[arg2].toString();


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


    }

    /**
     * Downloads the business logo off the main thread and shows it; a failed download leaves a
     * null bitmap and shows a network error toast.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                // Opens the URL's content as a stream and decodes it; the finally block closes the
                // stream even if decoding throws.
                InputStream in = (InputStream) new URL(args[0]).getContent();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is written to the activity's bitmap field and returned from there, so it
            // stays null whenever the download or decode failed.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            if (image != null) {
                invoice_logo.setImageBitmap(image);
            } else {
                Toast.makeText(Add_Estimates.this, " Network Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    UserSessionManager session;
    String URL = globalclass.DomainURL;
    /**
     * Endpoint that ImageDownload posts the estimate payload to.
     */
    private String EMPLOYEE_SERVICE_URI = URL +"/estimate/sendestimate";

    /**
     * Asks how to save. The choice sets submit and statement_status, then add_Invoice validates
     * and sends.
     */
    public void save(View view) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.listvi, null);
        alertDialog.setView(convertView);


        ArrayList<String> str9 = new ArrayList<String>();
        str9.add("Save");
        str9.add("Save & Send");
        str9.add("Send & Mark Send");

        final ListView lvss1 = (ListView) convertView.findViewById(R.id.listview);
        ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, str9);
        lvss1.setAdapter(titleAdapter1);
        lvss1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final AlertDialog dlg = alertDialog.show();
        lvss1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dlg.dismiss();
                // Save and Save & Send leave the estimate unsent; Send & Mark Send stores it as
                // sent.
                if (position == 0) {

                    submit = "save";
                    statement_status = "unsent";
                    add_Invoice();
                } else if (position == 1) {

                    submit = "save_send";
                    statement_status = "unsent";
                    add_Invoice();
                } else if (position == 2) {

                    submit = "save_mark_sent";
                    statement_status = "sent";
                    add_Invoice();
                }

            }
        });

    }

    /**
     * Checks client, date and items in that order, showing the first missing one. It then builds
     * output_object from both maps, the settings and the labels, and starts the upload.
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
                // Must run before the payload is built, because it sets statement_due_date from
                // the current date and validity fields.
                due_dates();
                int key;
                String value;
                JSONObject jsonObject;
                // Each item's JSON is reparsed and added to line_items; the keys themselves are
                // not sent.
                Iterator<Integer> keySetIterator = hashMap.keySet().iterator();
                JSONArray jsonArray = new JSONArray();
                while (keySetIterator.hasNext()) {
                    key = keySetIterator.next();
                    value = hashMap.get(key);

                    jsonObject = new JSONObject(value);
                    jsonArray.put(jsonObject);
                }

                // Document-level entries become pricing_items the same way.
                keySetIterator = hashMap_tax.keySet().iterator();
                JSONArray jsonArray1 = new JSONArray();
                while (keySetIterator.hasNext()) {
                    key = keySetIterator.next();
                    value = hashMap_tax.get(key);

                    jsonObject = new JSONObject(value);
                    jsonArray1.put(jsonObject);
                }
                output_object = new JSONObject();
                output_object.put("statement_status", statement_status);
                output_object.put("venid", vendorid);
                output_object.put("appname", App_Name);
                output_object.put("staffid", stafid);
                output_object.put("connection_id", clintid);
                output_object.put("statement_type", "");
                output_object.put("statement_currency", currency);
                output_object.put("statement_date", date.getText().toString());
                // These notification and attachment flags are copied as-is from the settings
                // object; a missing key throws JSONException.
                output_object.put("partialpayments", str.getString("partialpayments").toString());
                output_object.put("paymentreceipts", str.getString("paymentreceipts").toString());
                output_object.put("statusalerts", str.getString("statusalerts").toString());
                output_object.put("bcc", str.getString("bcc").toString());
                output_object.put("paymentreminder", str.getString("paymentreminder").toString());
                output_object.put("attachpdf", str.getString("attachpdf").toString());
                output_object.put("estimatestatusalerts", str.getString("estimatestatusalerts").toString());
                output_object.put("estimatebcc", str.getString("estimatebcc").toString());
                output_object.put("estimateattachpdf", str.getString("estimateattachpdf").toString());
                output_object.put("statement_send_type", "");
                output_object.put("statement_notes", discription.getText().toString());
                // The totals are sent as the formatted label text, so they follow the
                // decimalplaces format.
                output_object.put("subTotal", sub_total.getText().toString());
                output_object.put("totaltax", tax_total.getText().toString());
                output_object.put("discount", discount_total.getText().toString());
                output_object.put("shipping", shipping_total.getText().toString());
                output_object.put("Total", total.getText().toString());
                output_object.put("action", "create");
                output_object.put("invid", "");
                output_object.put("submit", submit);
                output_object.put("statement_due_date", statement_due_date);
                output_object.put("line_items", jsonArray);
                output_object.put("pricing_items", jsonArray1);
                output_object.put("dueafter", dueafter);

                // Estimates started from the "All" case also carry the property id and track =
                // yes.
                if (cases.equals("All")) {
                    output_object.put("propertyid", propertyid);
                    output_object.put("track", "yes");
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }

            new ImageDownload().execute("");

        }
    }

    /**
     * Posts output_object to the estimate endpoint, then navigates or alerts depending on the
     * status the server returns.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Add_Estimates.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // The dialog cannot be dismissed by the user, which blocks further input until
            // onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.show();

        }

        @Override
        protected String doInBackground(String... arg0) {

            String strResponse = null;

            JSONObject str;
            String response3 = null;

            try {
                // Sends the payload, token and key to httpclass.httpclass. The reply must be a
                // JSON object with "status" and may include "message".
                response3 = httpclass.httpclass(Add_Estimates.this, output_object.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                str = new JSONObject(response3);
                status = str.getString("status");
                if (str.has("message")) {
                    message = str.getString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, in the request or in parsing, clears status and returns
                // "Exception", which onPostExecute shows as a network error.
                status = null;
                strResponse = "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();

            // success opens All_Estimates and closes this screen. "limit exceeded" shows the
            // upgrade alert and "expired" shows the server's message; any other status shows
            // nothing.
            if ("success".equals(status)) {
                Toast.makeText(getApplicationContext(), "Add Estimates Success", Toast.LENGTH_SHORT).show();
                Intent main = new Intent(Add_Estimates.this, All_Estimates.class);
                main.putExtra("key", "");
                startActivity(main);
                finish();
            } else if ("limit exceeded".equals(status)) {
                alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.billing-hub.example");
            } else if ("expired".equals(status)) {
                alertbox1("Message", message);
            } else if ("Exception".equals(result)) {
                Toast.makeText(Add_Estimates.this, " Network Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the preset taxes, discounts and shipping from the settings' "tds" JSON array into the
     * spinner lists and key map. Presets marked defaults = "1" are added to hashMap_tax straight
     * away, and the totals are then recomputed.
     */
    private void Default_taxes() {
        JSONArray jsonArray;

        // The placeholders take index 0 in each list, which is why the counters below start at 1
        // and the spinners ignore position 0.
        tax_list.add("Choose Tax");
        discount_list.add("Choose Discount");
        shipping_list.add("Choose shipping");
        int constent1 = 1;
        int constent2 = 1;
        int constent3 = 1;
        try {
            jsonArray = new JSONArray(str.getString("tds"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tax_ob = new JSONObject(jsonArray.get(i).toString());
                String type = tax_ob.getString("item_type");
                if (type.equals("tax")) {
                    tax_list.add(tax_ob.getString("item_name"));
                    // The counter is shared by the list position and the key, so the nth tax name
                    // sits at spinner position n and under key "a" plus n.
                    taxlist_hashmap.put("a" + constent1, tax_ob.toString());
                    constent1++;


                    // A preset marked as default is stored at the current tag_tax and drawn at
                    // once; the Addview1 call advances tag_tax before the next default is stored.
                    if (tax_ob.getString("defaults").equals("1")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("item_type", tax_ob.getString("item_type"));
                        jsonObject.put("item_name", tax_ob.getString("item_name"));

                        jsonObject.put("amount", tax_ob.getString("amount"));
                        hashMap_tax.put(tag_tax, jsonObject.toString());

                        Addview_new();
                    }


                } else if (type.equals("discount")) {
                    discount_list.add(tax_ob.getString("item_name"));
                    taxlist_hashmap.put("b" + constent2, tax_ob.toString());
                    constent2++;
                    if (tax_ob.getString("defaults").equals("1")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("item_type", tax_ob.getString("item_type"));
                        jsonObject.put("item_name", tax_ob.getString("item_name"));

                        jsonObject.put("amount", tax_ob.getString("amount"));
                        hashMap_tax.put(tag_tax, jsonObject.toString());

                        Addview_new();
                    }
                } else if (type.equals("shipping")) {
                    shipping_list.add(tax_ob.getString("item_name"));
                    taxlist_hashmap.put("c" + constent3, tax_ob.toString());
                    constent3++;
                    if (tax_ob.getString("defaults").equals("1")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("item_type", tax_ob.getString("item_type"));
                        jsonObject.put("item_name", tax_ob.getString("item_name"));

                        jsonObject.put("amount", tax_ob.getString("amount"));
                        hashMap_tax.put(tag_tax, jsonObject.toString());

                        Addview_new();
                    }
                }
            }
            // At least one default preset shows the pricing section and tells Add_Items that
            // default taxes are in use.
            if (!hashMap_tax.isEmpty()) {
                taxes.setVisibility(View.VISIBLE);
                Default_taxes = "yes";
            }
            // Fills the total labels once the defaults are in place; with no items this writes
            // zeros, and Addview_new then reruns for any defaults.
            set_totalamount();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Derives statement_due_date in yyyy-MM-dd from the start date and the validity label. If the
     * start date does not parse, the exception is caught and statement_due_date keeps its previous
     * value.
     */
    private void due_dates() {
        String dt = date.getText().toString();  // Start date

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(dt));
            if (due_date.getText().toString().equals("Till Acceptance")) {
                // Till Acceptance is sent as the start date plus two years.
                c.add(Calendar.YEAR, 2);  // number of years to add
                statement_due_date = sdf.format(c.getTime());

            } else if (due_date.getText().toString().equals("For 7 Days")) {
                c.add(Calendar.DATE, 7);  // number of days to add
                statement_due_date = sdf.format(c.getTime());

            } else if (due_date.getText().toString().equals("For 15 Days")) {
                c.add(Calendar.DATE, 15);  // number of days to add
                statement_due_date = sdf.format(c.getTime());
            } else if (due_date.getText().toString().equals("For 30 Days")) {
                c.add(Calendar.DATE, 30);  // number of days to add
                statement_due_date = sdf.format(c.getTime());
            } else if (due_date.getText().toString().equals("For 45 Days")) {
                c.add(Calendar.DATE, 45);
                statement_due_date = sdf.format(c.getTime());
            } else if (due_date.getText().toString().equals("For 60 Days")) {
                c.add(Calendar.DATE, 60);
                statement_due_date = sdf.format(c.getTime());
            } else {
                // Any other label is taken as a custom yyyy-MM-dd date. It is used when it falls
                // after the start date; otherwise the due date becomes the start date plus one
                // day.
                String dts = due_date.getText().toString();  // Custom due date
                Calendar cc = Calendar.getInstance();
                cc.setTime(sdf.parse(dts));
                if (c.getTime().compareTo(cc.getTime()) < 0) {
                    statement_due_date = sdf.format(cc.getTime());
                } else {
                    c.add(Calendar.DATE, 1);  // number of days to add
                    statement_due_date = sdf.format(c.getTime());
                }
            }
        } catch (ParseException p) {
            p.printStackTrace();
        }
    }


    /**
     * Spinner labels for discounts and shipping, each headed by a placeholder added in
     * Default_taxes.
     */
    List<String> discount_list = new ArrayList<String>();
    List<String> shipping_list = new ArrayList<String>();

    /**
     * Shows a plain message with one OK button that just closes it; used for validation prompts.
     */
    protected void alertbox(String title, String mymessage) {
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        })

                .show();
    }

    /**
     * Package-limit alert: Cancel just closes it, while OK opens globalclass.BillingHubURL in a
     * browser through ACTION_VIEW.
     */
    protected void alertbox1(String title, String mymessage) {
        new AlertDialog.Builder(this).setMessage(mymessage)
                .setTitle(title).setCancelable(true)

                .setPositiveButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                            }
                        })

                .setNeutralButton(android.R.string.ok, new  DialogInterface.OnClickListener(){

                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(globalclass.BillingHubURL));
                        startActivity(browserIntent);
                    }
                })
                .show();
    }
}
