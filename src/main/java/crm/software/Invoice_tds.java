/*
 * Lets the user view, add, edit and delete the tax, discount and shipping entries of the invoice
 * settings, and upload one category at a time. Every entry lives in the JSON array js, parsed from
 * the settings string together with a tdsformat flag. The selected tab filters js into numbered
 * rows, and arrayList records which js index each row came from. Row and dialog handlers change js
 * in place and then call review to rebuild both the rows and arrayList. save copies the shown
 * entries into output, and an AsyncTask posts them with the vendor id and category, returning to
 * Invoice_Settings on success.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Invoice_tds extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = Invoice_tds.class.getSimpleName();
    /**
     * Screen name reported to Analytics each time the activity resumes.
     */
    private String name = "Invoice_tds Screen";
    private Tracker mTracker;

    RelativeLayout rel;
    RelativeLayout backcolor;
    UserSessionManager session;
    String key;
    String token;
    String vendorid;
    String colorfeatures;
    RelativeLayout cust;

    RelativeLayout retax, rediscounts, reshipping;
    TextView tax, discounts, shipping;
    LinearLayout additem;
    ImageButton Addbutton;
    TextView titles, save;

    /**
     * Selected tab label, one of Tax, Discount or Shipping; its lower-case form is the item_type
     * matched by review and sent as protype.
     */
    String _titles = "Tax";
    /**
     * Count of rows built since the list was last cleared; each new row takes the next value as
     * its view id and delete-button tag, so rows are numbered from 1.
     */
    int tag = 0;
    /**
     * Read once when the activity is created; every tab switch re-parses this same string, so js
     * is rebuilt from it rather than from edits held in memory.
     */
    String settings_Data = Invoice_Settings.setting_Datas;
    /**
     * js holds the entries of all three types; output holds only the current tab's entries, filled
     * by save just before upload.
     */
    JSONArray js,  output;
    String tdsformat;
    String item_type;
    String active;
    /**
     * Maps row number to js index: row n came from js index arrayList.get(n - 1); indices are
     * added in increasing order.
     */
    ArrayList<Integer> arrayList;
    JSONObject output_object;
    private String EMPLOYEE_SERVICE_URI = globalclass.DomainURL + "/invoice/savetds";
    String URL=globalclass.DomainURL;
    String status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_tds);


        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // key and token are passed to the HTTP helper with each upload, and id is sent as venid.
        session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user_key = session.getUserDetails();
        key = user_key.get("key");

        HashMap<String, String> user_token = session.getUserDetails();
        token = user_token.get("token");

        HashMap<String, String> user_id = session.getUserDetails();
        vendorid = user_id.get("id");

        HashMap<String, String> user_colorfea = session.getUserDetails();
        String colorfea = user_colorfea.get("colorfeatures");

        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        // The stored colour settings are a JSON object whose Invoice value picks the theme in
        // backgroungcolor; if parsing fails colorfeatures stays null.
        try {
            JSONObject json = new JSONObject(colorfea);
            colorfeatures = json.getString("Invoice");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        retax = (RelativeLayout) findViewById(R.id.retax);
        rediscounts = (RelativeLayout) findViewById(R.id.rediscounts);
        reshipping = (RelativeLayout) findViewById(R.id.reshipping);
        additem = (LinearLayout) findViewById(R.id.additem);

        tax = (TextView) findViewById(R.id.tax);
        discounts = (TextView) findViewById(R.id.discounts);
        shipping = (TextView) findViewById(R.id.shipping);
        titles = (TextView) findViewById(R.id.titles);
        save = (TextView) findViewById(R.id.save);


        Addbutton = (ImageButton) findViewById(R.id.Addbutton);

        // The first tab shown is Tax, matching the initial value of _titles.
        set_settings_Data("tax");

        backgroungcolor();

        // An empty mode opens the dialog for a new entry of the current tab.
        Addbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Add_itemsweb("");
            }
        });

        // Each tab handler highlights its own tab, relabels the title and save text, clears the
        // rows and resets tag before reloading, so new rows are numbered from 1 again and line up
        // with the new arrayList.
        retax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _titles = "Tax";
                retax.setBackground(getResources().getDrawable(R.drawable.top));
                rediscounts.setBackgroundResource(0);
                reshipping.setBackgroundResource(0);

                tax.setTextColor(Color.parseColor("#FFFFFF"));
                discounts.setTextColor(Color.parseColor("#0000FF"));
                shipping.setTextColor(Color.parseColor("#0000FF"));
                titles.setText(_titles);
                save.setText("Save " + _titles);

                additem.removeAllViews();
                tag = 0;
                // Reloads from settings_Data, not from js, so unsaved changes made on the previous
                // tab are replaced by the stored entries.
                set_settings_Data("tax");
            }
        });

        rediscounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                _titles = "Discount";
                retax.setBackgroundResource(0);
                rediscounts.setBackground(getResources().getDrawable(R.drawable.top));
                reshipping.setBackgroundResource(0);

                tax.setTextColor(Color.parseColor("#0000FF"));
                discounts.setTextColor(Color.parseColor("#FFFFFF"));
                shipping.setTextColor(Color.parseColor("#0000FF"));
                titles.setText(_titles);
                save.setText("Save " + _titles);

                additem.removeAllViews();
                tag = 0;

                set_settings_Data("discount");
            }
        });

        reshipping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                _titles = "Shipping";
                retax.setBackgroundResource(0);
                rediscounts.setBackgroundResource(0);
                reshipping.setBackground(getResources().getDrawable(R.drawable.top));

                tax.setTextColor(Color.parseColor("#0000FF"));
                discounts.setTextColor(Color.parseColor("#0000FF"));
                shipping.setTextColor(Color.parseColor("#FFFFFF"));
                titles.setText(_titles);
                save.setText("Save " + _titles);
                additem.removeAllViews();
                tag = 0;

                set_settings_Data("shipping");

            }
        });
    }

    /**
     * Closes this screen without saving.
     */
    public void Back(View v) {
        finish();
    }

    /**
     * Sets the header and page backgrounds from the theme name; any value other than blue, orange,
     * green or teal keeps the layout's own backgrounds.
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
     * Collects the current tab's entries, in row order, into output and starts the upload; an
     * entry that fails to copy is skipped and the rest are still sent.
     */
    public void save(View v) {

        output = new JSONArray();

        for (int i = 0; i < arrayList.size(); i++) {

            try {
                // Parsing the string form builds a new object, so output does not share instances
                // with js.
                JSONObject tax_ob = new JSONObject(js.get(arrayList.get(i)).toString());
                output.put(tax_ob);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        new ImageDownload().execute("");

    }

    /**
     * Parses the first object of settings_Data: its tds value is itself a JSON array string and
     * becomes js, and tdsformat is kept for add mode. The parameter shadows the field and must
     * already be lower-case. Example: js [tax A, discount B, tax C] with "tax" gives arrayList [0,
     * 2] and rows 1 and 2. A JSON error stops the loop, keeping the rows built so far.
     */
    private void set_settings_Data(String _titles) {

        arrayList = new ArrayList<>();

        try {
            JSONArray jsonarray = new JSONArray(settings_Data);
            JSONObject tax_detail = new JSONObject(jsonarray.getJSONObject(0).toString());

            js = new JSONArray(tax_detail.getString("tds"));
            tdsformat = tax_detail.getString("tdsformat");

            for (int i = 0; i < js.length(); i++) {
                JSONObject tax_ob = new JSONObject(js.get(i).toString());
                String item_type = tax_ob.getString("item_type");

                if (item_type.equals(_titles)) {

                    String propertyname = tax_ob.getString("item_name");
                    String amount = tax_ob.getString("amount");
                    String defaults = tax_ob.getString("defaults");

                    arrayList.add(i);
                    addItem(propertyname, amount, item_type, defaults);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same filtering as set_settings_Data but over the js already in memory, after clearing the
     * rows and tag, so it shows the result of an add, edit or delete; Tax is lowered to tax for
     * the match.
     */
    private void review() {

        arrayList = new ArrayList<>();

        additem.removeAllViews();
        tag = 0;

        try {
            for (int i = 0; i < js.length(); i++) {
                JSONObject tax_ob = new JSONObject(js.get(i).toString());
                String item_type = tax_ob.getString("item_type");

                if (item_type.equals(_titles.toLowerCase())) {

                    String propertyname = tax_ob.getString("item_name");
                    String amount = tax_ob.getString("amount");
                    String defaults = tax_ob.getString("defaults");

                    arrayList.add(i);
                    addItem(propertyname, amount, item_type, defaults);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one row for an entry; the row id and the delete button's tag are both the row number,
     * which onClick uses to find the js index. The checkbox only shows whether defaults is "1" and
     * cannot be changed here. Shipping rows label the amount as a price; an item_type outside the
     * three leaves the texts as inflated.
     */
    private void addItem(String name, String amount, String item_type, String defaults) {


        /** Create a new row to be added. */
        tag++;

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rel = layoutInflater.inflate(R.layout.layout_tds, null);

        rel.setId(tag);
        rel.setOnClickListener(this);

        TextView txt1 = (TextView) rel.findViewById(R.id.tx1);
        TextView txt2 = (TextView) rel.findViewById(R.id.tx2);
        TextView txt3 = (TextView) rel.findViewById(R.id.tx3);
        TextView txt4 = (TextView) rel.findViewById(R.id.tx4);
        CheckBox checkbox = (CheckBox) rel.findViewById(R.id.checkbox);
        checkbox.setEnabled(false);
        ImageButton mibtn = (ImageButton) rel.findViewById(R.id.mibtn);
        mibtn.setTag(tag);

        if (item_type.equals("tax")) {
            txt1.setText("Name : ");
            txt2.setText(name);
            txt3.setText("Rate : ");
            txt4.setText(amount);
            if (defaults.equals("1")) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
        } else if (item_type.equals("discount")) {
            txt1.setText("Name : ");
            txt2.setText(name);
            txt3.setText("Rate : ");
            txt4.setText(amount);
            if (defaults.equals("1")) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
        } else if (item_type.equals("shipping")) {
            txt1.setText("Name : ");
            txt2.setText(name);
            txt3.setText("Price : ");
            txt4.setText(amount);
            if (defaults.equals("1")) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
        }

        mibtn.setOnClickListener(this);
        additem.addView(rel);
    }

    /**
     * Row number of the entry being edited or deleted, set in onClick and read later by the
     * dialogs.
     */
    int possion;

    /**
     * Row clicks arrive with the row number as id, and rows are given no tag in addItem, so they
     * open the edit dialog. Delete-button clicks carry id mibtn and the row number as tag, so they
     * reach only the delete branch.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        final Object rowId = v.getTag();

        if (id != R.id.mibtn) {

                possion = id;
                Add_itemsweb("edit");
        }

        if (rowId != null) {

            int possion_ = (Integer) v.getTag();
            additem.findViewById(possion_);
            possion = possion_;

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Invoice_tds.this);
            alertDialog.setTitle("Are you sure about deleting this item?");

            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Removing an element shifts later indices down, which is why review runs next
                    // to rebuild arrayList and renumber the rows. Example: deleting row 1 with
                    // arrayList [0, 2] removes js index 0, and the other tax entry moves to index
                    // 1.
                    js.remove(arrayList.get(possion - 1));
                    review();
                }
            });

            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();

        }
    }


    /**
     * After confirmation, removes every entry of the current tab from js and redraws the empty
     * list.
     */
    public void clearall_items(View v) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Invoice_tds.this);
        alertDialog.setTitle("Are you sure about deleting this item?");

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Each removal shifts the later entries left by one, so the i-th stored index is
                // reduced by i; this relies on arrayList being ascending. Example: [0, 2, 3]
                // removes index 0, then 2 - 1 = 1, then 3 - 2 = 1.
                for (int i = 0; i < arrayList.size(); i++) {
                    int pos = i;
                    js.remove(arrayList.get(i) - pos);
                }
                review();
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();

    }

    /**
     * Shows the add or edit dialog for the current tab; mode "edit" loads and later replaces the
     * entry at row possion, and any other value appends a new entry. item_type is set here from
     * _titles for the save handler to use.
     */
    private void Add_itemsweb(final String mode) {


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Invoice_tds.this);
        alertDialog.setTitle(_titles);

        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.item_add, null);

        final EditText itemname = (EditText) convertView.findViewById(R.id.name);
        final EditText desctiption = (EditText) convertView.findViewById(R.id.rate);
        final CheckBox defaults = (CheckBox) convertView.findViewById(R.id.defaults);
        // This default checkbox can be changed, unlike the disabled one on each row.
        defaults.setVisibility(View.VISIBLE);

        Button cancel = (Button) convertView.findViewById(R.id.cancel);
        Button save = (Button) convertView.findViewById(R.id.save);

        if (_titles.equals("Tax")) {
            itemname.setHint("Enter tax name");
            desctiption.setHint("Enter tax rate");
            item_type = "tax";

        } else if (_titles.equals("Discount")) {
            itemname.setHint("Enter discount name");
            desctiption.setHint("Enter discount rate");
            item_type = "discount";

        } else if (_titles.equals("Shipping")) {
            itemname.setHint("Enter shipping name");
            desctiption.setHint("Enter shipping rate");
            item_type = "shipping";
        }

        if (mode.equals("edit")) {
            try {
                // Fills the fields from the stored entry; the amount keeps any % suffix it already
                // has.
                JSONObject ob = new JSONObject(js.getJSONObject(arrayList.get(possion - 1)).toString());
                String item_name = ob.getString("item_name");
                ob.getString("item_type");
                String item_mount = ob.getString("amount");
                String item_default = ob.getString("defaults");

                if (item_default.equals("1")) {

                    defaults.setChecked(true);
                }else {
                    defaults.setChecked(false);
                }

                itemname.setText(item_name);
                desctiption.setText(item_mount);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        alertDialog.setView(convertView);
        // The buttons are wired after show so that they can dismiss this dialog instance.
        final AlertDialog dlg = alertDialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String tds_def;
                if (defaults.isChecked()) {
                    tds_def = "1";
                } else {
                    tds_def = "0";
                }

                // An empty name or rate shows a message and keeps the dialog open.
                if (itemname.getText().toString().equals("")) {
                    alertbox("Message", "Enter name");

                } else if (desctiption.getText().toString().equals("")) {
                    alertbox("Message", "Enter rate");

                } else {

                    try {
                        if (mode.equals("edit")) {

                            // Edits a copy and writes it back with put at the same index, so the
                            // entry keeps its position in js.
                            JSONObject ob = new JSONObject(js.getJSONObject(arrayList.get(possion - 1)).toString());

                            ob.put("item_type", item_type);
                            ob.put("item_name", itemname.getText().toString());
                            ob.put("amount", desctiption.getText().toString());
                            ob.put("defaults", tds_def);

                            js.put(arrayList.get(possion - 1), ob);
                            review();
                        } else {

                            JSONObject ob = new JSONObject();

                            ob.put("item_type", item_type);
                            ob.put("item_name", itemname.getText().toString());

                            // With tdsformat "1", new tax and discount amounts are stored as
                            // percentages, so rate 18 becomes 18%; shipping amounts are stored as
                            // typed.
                            if(tdsformat.equals("1")&&!_titles.equals("Shipping")) {
                                ob.put("amount", desctiption.getText().toString() + "%");

                            }else {
                                ob.put("amount", desctiption.getText().toString());
                            }
                            ob.put("defaults", tds_def);
                            js.put(ob);
                            review();
                        }
                        // Reached only when no JSON error was thrown; otherwise the dialog stays
                        // open.
                        dlg.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows a plain message dialog whose single OK button only closes it.
     */
    protected void alertbox(String title, String mymessage) {
        new AlertDialog.Builder(Invoice_tds.this)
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
     * Reports a screen view to Analytics each time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Uploads output for the current category off the main thread while a non-cancellable progress
     * dialog blocks the screen.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = new ProgressDialog(Invoice_tds.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String login_response = null;

            try {
                // Request body: vendor id, the entries in output, and the category in lower case,
                // e.g. protype tax.
                output_object = new JSONObject();

                output_object.put("venid", vendorid);
                output_object.put("items", output);
                output_object.put("protype", _titles.toLowerCase());

                String response = httpclass.httpclass(Invoice_tds.this, output_object.toString(), token, key, EMPLOYEE_SERVICE_URI);

                System.out.println(response);

                JSONObject object = new JSONObject(response);

                // status is an activity field read by onPostExecute; if the request or parsing
                // throws, it is not updated and keeps its earlier value.
                status = object.getString("status");

            } catch (Exception e) {

                login_response = "Exception";

                e.printStackTrace();
            }
            return login_response;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progress.dismiss();
            // Any status other than success, including null, shows a failure message and stays on
            // this screen.
            if ("success".equals(status)) {
                Toast.makeText(getApplicationContext(), "Update Setting Success", Toast.LENGTH_SHORT).show();

                // On success a new Invoice_Settings screen is started and this one finished.
                Intent main = new Intent(Invoice_tds.this, Invoice_Settings.class);
                startActivity(main);
                finish();
            } else {
                alertbox("Message", "Update Setting Failed");
            }
        }
    }
}
