/*
 * Loads an existing estimate, passed as a JSON string in the launching intent, and shows its line
 * items, its estimate-level tax, discount and shipping rows and the computed totals. The user can
 * change them, and the result is posted to the estimate service. onCreate must run
 * currency_spinners first, because it parses the estimate and builds the shared DecimalFormat that
 * set_Items, Default_taxes and every total routine use. set_Items then fills sub_total, which
 * Addview_new reads back as its base. Line items live in hashMap and pricing rows in hashMap_tax,
 * each keyed by the id of the view showing it; Add_Items and Customer_list return edits through
 * onActivityResult, and save sends output_object on a background task.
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
 * Implements View.OnClickListener so one onClick serves item rows, their delete buttons and the
 * pricing-row close buttons. Item rows take ids counted up from 1 by tag, and pricing rows take
 * ids counted up from 101 by tag_tax, which is how onClick tells the two apart.
 */
public class Edit_Estimates extends FragmentActivity implements View.OnClickListener {
    private Tracker mTracker;
    private String name = "Edit_Estimates";

	private static final String TAG = Edit_Estimates.class.getSimpleName();
	UserSessionManager session;


    /**
     * Default_taxes becomes "yes" when the estimate loads with pricing rows, and Addview_new sets
     * it back to "no" once hashMap_tax is empty. It is forwarded to Add_Items with every item
     * request.
     */
    String colorfeatures, loginuser, Default_taxes = "no";
    RelativeLayout rel, backcolor;

	/**
	 * Session values are copied in onCreate. token and key authenticate the save request, and
	 * vendorid and stafid go into the payload. data is the estimate JSON from the intent, and
	 * function decides between create and edit.
	 */
	String token, key,packagetype, vendorid, stafid, permission, data, function, expirydate;
	ImageButton Addbutton;
	LinearLayout additem;
	EditText date, due_date, Edit_client, discription;
	String URL = globalclass.DomainURL;
	/**
	 * This is the save endpoint; the field initialiser runs before onCreate, so it is built from
	 * globalclass.DomainURL as it stands when the activity object is created.
	 */
	private String EMPLOYEE_SERVICE_URI = URL+ "/estimate/sendestimate";
	private String EMPLOYEE_SERVICE_URI1 = URL+ "/estimate/getsetting";
    TextView total, save, discount_total, tax_total, shipping_total, sub_total;
	CircleImageView invoice_logo;
	/**
	 * digit is the DecimalFormat pattern chosen from the estimate's decimalplaces. status is
	 * written by ImageDownload's background step and read in its onPostExecute. currency holds the
	 * lower-case code sent as statement_currency.
	 */
	String digit = "", status, currency;
	/**
	 * PICK_IMAGE_REQUEST and _requestCode are both 1, which decides how onActivityResult routes a
	 * request-1 result.
	 */
	private static int PICK_IMAGE_REQUEST = 1;
	JSONObject obj;
	private Bitmap bitmap;
	int _requestCode = 1;
	private Calendar calendar;
	private int year, month, day;
	int itemCount = 1;
	/**
	 * tag is the id of the most recent item row; addItem increments it before use, so the first
	 * row gets 1 and the hashMap keys match the row ids.
	 */
	int tag = 0;
	/**
	 * _date names which field the date picker writes, "date" or "duedate". dueafter is the due
	 * period in days sent with the save: "0" means till acceptance and "" means a custom date.
	 * statement_due_date is filled by due_dates() just before the payload is built.
	 */
	String _date, dueafter, statement_due_date;
	/**
	 * This is the one DecimalFormat for every amount on screen. Addview_new parses sub_total back
	 * through it, so text written with another pattern would not parse.
	 */
	DecimalFormat format;
	/**
	 * tag_tax is the next key for hashMap_tax and the id for the next pricing row; it starts above
	 * 100 so onClick can tell a pricing close button from an item delete button. Addview1 raises
	 * it once per drawn row, so after each redraw it is past every key in use. For example, the
	 * first put uses 101 and the redraw of one row leaves 102; the next put uses 102 and the
	 * redraw of two rows leaves 104.
	 */
	int tag_tax = 101;
	LinearLayout add_tax, taxes;
	String clintid = "";


    /**
     * tdsformat is read from All_Estimates.settings_Data. When it is "1", rates typed for new
     * taxes and discounts get a "%" suffix and are then applied as percentages.
     */
    String tdsformat;
    /**
     * hashMap_tax holds the estimate-level pricing rows as JSON strings whose item_type is tax,
     * discount or shipping, keyed by the id of the row view drawn for each.
     */
    HashMap<Integer, String> hashMap_tax = new HashMap<Integer, String>();
    /**
     * taxlist_hashmap holds the pricing rows loaded with the estimate, keyed by a type letter plus
     * the row's 1-based position in the matching chooser list: "a" for taxes, "b" for discounts
     * and "c" for shipping. For example, the second tax loaded sits at tax_list index 2, behind
     * the placeholder, and is stored under "a2".
     */
    HashMap<String, String> taxlist_hashmap = new HashMap<String, String>();


    /**
     * These are the chooser lists for the three pricing dialogs. Index 0 of each is a placeholder
     * added by Default_taxes, so spinner position i matches the key letter+i in taxlist_hashmap.
     */
    List<String> tax_list = new ArrayList<String>();
    List<String> discount_list = new ArrayList<String>();
    List<String> shipping_list = new ArrayList<String>();
    String statement_status;
    String submit;
    /**
     * estimate is the parsed intent JSON and is read again at save time for its flags and
     * encrypted id. output_object is the payload that add_Invoice builds and ImageDownload sends.
     */
    JSONObject estimate,output_object;
    Spinner currency_spinner;



    /**
     * Shows a chooser with the loaded taxes plus a button to define a new tax. Either path ends by
     * putting a tax JSON at tag_tax in hashMap_tax and calling Addview_new, which redraws every
     * pricing row and recomputes the totals.
     */
    public void tax(View v) {
        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        View convertview = getLayoutInflater().inflate(R.layout.choose_item, null);
        alertdialog.setView(convertview);
        Spinner spinner = (Spinner) convertview.findViewById(R.id.chooselist);
        Button newtax = (Button) convertview.findViewById(R.id.newtax);
        final AlertDialog dlg = alertdialog.show();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tax_list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Choose Tax" placeholder, which the spinner also reports for
                // its initial selection, so only a real choice adds a row.
                if (i != 0) {
                    try {
                        // Position i maps to "a"+i because Default_taxes numbered the loaded taxes
                        // from 1 in the same order it appended them to tax_list.
                        JSONObject object = new JSONObject(taxlist_hashmap.get("a"+i));
                        String ss = object.getString("amount");
                        String name = object.getString("item_name");
                        dlg.dismiss();
                        // A fresh entry is built with only type, name and amount, so the stored
                        // row carries none of the loaded object's other fields.
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("item_type","tax");
                        jsonObject.put("item_name",name);
                        jsonObject.put("amount",ss);

                        // Choosing the same tax again adds a second row, since each put uses the
                        // current tag_tax as a new key.
                        hashMap_tax.put(tag_tax, jsonObject.toString());
                        Addview_new();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        newtax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                final AlertDialog.Builder alertdialog = new AlertDialog.Builder(Edit_Estimates.this);
                View convertview = getLayoutInflater().inflate(R.layout.choose_add_item, null);
                alertdialog.setView(convertview);
                final EditText name = (EditText) convertview.findViewById(R.id.name);
                final EditText rate = (EditText) convertview.findViewById(R.id.rate);
                Button add = (Button) convertview.findViewById(R.id.add);
                Button cancels = (Button) convertview.findViewById(R.id.cancels);
                final CheckBox checkBox = (CheckBox) convertview.findViewById(R.id.checkbox);
                final AlertDialog dlg = alertdialog.show();

                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Both fields must be filled. A failed check shows a message and leaves
                        // the form open for correction.
                        if (name.getText().toString().equals("")) {
                            alertbox("Message", "Enter Tax Name");
                        } else if (rate.getText().toString().equals("")) {
                            alertbox("Message", "Enter Tax Rate");
                        } else {
                            String ss;
                            // With tdsformat "1" the typed rate gets a "%" suffix, so "18" becomes
                            // "18%" and Addview_new applies it as 18 percent of the discounted
                            // subtotal. Otherwise the number is a flat amount added to the tax
                            // total.
                            if ("1".equals(tdsformat)) {
                                ss = rate.getText().toString()+"%";
                            } else {
                                ss = rate.getText().toString();
                            }

                            dlg.dismiss();
                            String defaults;
                            // The checkbox becomes the defaults flag, "1" when ticked and "0"
                            // otherwise. It is stored with the row and sent in pricing_items.
                            if (checkBox.isChecked()) {
                                defaults = "1";
                            } else {
                                defaults = "0";
                            }
                            JSONObject jsonObject=new JSONObject();
                            try {
                                jsonObject.put("item_type","tax");
                                jsonObject.put("item_name",name.getText().toString());
                                jsonObject.put("amount",ss);
                                jsonObject.put("defaults",defaults);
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
                    public void onClick(View view) {
                        dlg.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Follows the same flow as tax() but for discounts, with loaded discounts read from the "b"
     * keys. A percent discount is later taken from the undiscounted subtotal, while a flat one is
     * subtracted as written.
     */
    public void discount(View v) {

        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        View convertview = getLayoutInflater().inflate(R.layout.choose_item, null);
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
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    try {
                        // Spinner position i pairs with key "b"+i, matching the numbering used in
                        // Default_taxes.
                        JSONObject object = new JSONObject(taxlist_hashmap.get("b"+i));
                        String ss = object.getString("amount");
                        String name = object.getString("item_name");
                        dlg.dismiss();
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("item_type","discount");
                        jsonObject.put("item_name",name);
                        jsonObject.put("amount",ss);
                        hashMap_tax.put(tag_tax, jsonObject.toString());
                        Addview_new();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        newtax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                final AlertDialog.Builder alertdialog = new AlertDialog.Builder(Edit_Estimates.this);
                View convertview = getLayoutInflater().inflate(R.layout.choose_add_item, null);
                alertdialog.setView(convertview);
                final EditText name = (EditText) convertview.findViewById(R.id.name);
                name.setHint("Discount Name");
                final EditText rate = (EditText) convertview.findViewById(R.id.rate);
                Button add = (Button) convertview.findViewById(R.id.add);
                Button cancels = (Button) convertview.findViewById(R.id.cancels);
                final CheckBox checkBox = (CheckBox) convertview.findViewById(R.id.checkbox);
                final AlertDialog dlg = alertdialog.show();

                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (name.getText().toString().equals("")) {
                            alertbox("Message", "Enter Discount Name");
                        } else if (rate.getText().toString().equals("")) {
                            alertbox("Message", "Enter Discount Rate");
                        } else {
                            String ss;
                            // The same "%" rule as for taxes applies. With tdsformat "1", "10" is
                            // stored as "10%" and Addview_new subtracts 10 percent of the
                            // subtotal; otherwise 10 is subtracted as a flat amount.
                            if ("1".equals(tdsformat)) {
                                ss = rate.getText().toString()+"%";
                            } else {
                                ss = rate.getText().toString();
                            }

                            dlg.dismiss();
                            String defaults;
                            if (checkBox.isChecked()) {
                                defaults = "1";
                            } else {
                                defaults = "0";
                            }
                            JSONObject jsonObject=new JSONObject();
                            try {
                                jsonObject.put("item_type","discount");
                                jsonObject.put("item_name",name.getText().toString());
                                jsonObject.put("amount",ss);
                                jsonObject.put("defaults",defaults);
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
                    public void onClick(View view) {
                        dlg.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Follows the same flow for shipping, whose amounts have no percent form. They are stored
     * already formatted through format and added to the total unchanged.
     */
    public void shipping(View v) {

        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        View convertview = getLayoutInflater().inflate(R.layout.choose_item, null);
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
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    try {
                        JSONObject object = new JSONObject(taxlist_hashmap.get("c"+i));
                        String ss = object.getString("amount");
                        String name = object.getString("item_name");
                        dlg.dismiss();
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("item_type","shipping");
                        jsonObject.put("item_name",name);
                        // The loaded amount is reformatted with the estimate's decimal pattern
                        // before it is stored. Addview_new turns a comma back into a point before
                        // parsing it again.
                        jsonObject.put("amount",format.format(Double.parseDouble(ss)));
                        hashMap_tax.put(tag_tax, jsonObject.toString());
                        Addview_new();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        newtax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                final AlertDialog.Builder alertdialog = new AlertDialog.Builder(Edit_Estimates.this);
                View convertview = getLayoutInflater().inflate(R.layout.choose_add_item, null);
                alertdialog.setView(convertview);
                final EditText name = (EditText) convertview.findViewById(R.id.name);
                name.setHint("Shipping Name");
                final EditText rate = (EditText) convertview.findViewById(R.id.rate);
                Button add = (Button) convertview.findViewById(R.id.add);
                Button cancels = (Button) convertview.findViewById(R.id.cancels);
                final CheckBox checkBox = (CheckBox) convertview.findViewById(R.id.checkbox);
                final AlertDialog dlg = alertdialog.show();

                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (name.getText().toString().equals("")) {
                            alertbox("Message", "Enter Shipping Name");
                        } else if (rate.getText().toString().equals("")) {
                            alertbox("Message", "Enter Shipping Rate");
                        } else {
                            // The rate must be a plain number for Double.parseDouble, since
                            // shipping takes no "%".
                            double d=Double.parseDouble(rate.getText().toString());
                            String ss = format.format(d);
                            dlg.dismiss();
                            // This text is only printed to standard output; the row shown on
                            // screen is rebuilt by Addview_new.
                            String data = name.getText().toString() + " (" + ss + ") = " + symbol + " " + d;
                            String defaults;
                            if (checkBox.isChecked()) {
                                defaults = "1";
                            } else {
                                defaults = "0";
                            }
                            System.out.println(data);

                            JSONObject jsonObject=new JSONObject();
                            try {
                                jsonObject.put("item_type","shipping");
                                jsonObject.put("item_name",name.getText().toString());
                                jsonObject.put("amount",format.format(d));
                                jsonObject.put("defaults",defaults);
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
                    public void onClick(View view) {
                        dlg.dismiss();
                    }
                });
            }
        });
    }


	String det;
	 /**
	  * sdf11 parses the session expiry date as month/day/year with 12-hour time and an AM/PM
	  * marker. The add button compares the result with the current time for business packages.
	  */
	 java.text.DateFormat sdf11 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

	/**
	 * Reads the session details and the intent, binds the views, fills the screen from the
	 * estimate and wires the editing handlers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add__estimates);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());

		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		loginuser = session.getUserDetails().get("loginuser");
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");

		packagetype = (String) session.getUserDetails().get("packagetype");
		expirydate = (String) session.getUserDetails().get("expirydate");
        String colorfea = session.getUserDetails().get("colorfeatures");

        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        // The session colour setting is a JSON object whose "Estimate" entry picks this screen's
        // theme; "blue" is used when the entry is absent.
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
        if (loginuser.equals("Customer")) {
        }
		// data carries the estimate JSON that currency_spinners parses. function is compared with
		// "duplicateinvoice" in add_Invoice to choose between creating a new estimate and editing
		// this one.
		Intent main = getIntent();
		data = main.getStringExtra("data");
		function = main.getStringExtra("function");

		Addbutton = (ImageButton) findViewById(R.id.Addbutton);
		additem = (LinearLayout) findViewById(R.id.additem);
		date = (EditText) findViewById(R.id.date);
		due_date = (EditText) findViewById(R.id.due_date);
		Edit_client = (EditText) findViewById(R.id.Edit_client);
		discription = (EditText) findViewById(R.id.discription);

		total = (TextView) findViewById(R.id.total);
		shipping_total=(TextView)findViewById(R.id.shipping_total);
		discount_total=(TextView)findViewById(R.id.discount_total);
		tax_total=(TextView)findViewById(R.id.tax_total);
		sub_total=(TextView)findViewById(R.id.sub_total);
		save = (TextView) findViewById(R.id.save);
		invoice_logo = (CircleImageView) findViewById(R.id.invoice_logo);
        add_tax=(LinearLayout)findViewById(R.id.add_tax);
        taxes = (LinearLayout) findViewById(R.id.taxes);
        if (loginuser.equals("Customer")) {
			save.setVisibility(View.GONE);
		}
		// Order matters here. currency_spinners parses estimate and builds format, which set_Items
		// and Default_taxes both use. set_Items then fills sub_total, which Addview_new, called
		// from Default_taxes, parses as its base amount.
		currency_spinners();
		try {
			// tdsformat is read from the first settings object held in All_Estimates. On a JSON
			// error it stays null, and new rates are then stored without "%".
			tdsformat = new JSONArray(All_Estimates.settings_Data).getJSONObject(0).getString("tdsformat");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		set_Items();
		Default_taxes();
		backgroungcolor();
		// Today's year, month and day seed the date picker built in onCreateDialog.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// showDate takes a 1-based month. _date is still null here, so this call writes to neither
		// field and the dates set by currency_spinners stay.
		showDate(year, month + 1, day);

		// Add an item, limited by the package type
		Addbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                if (!loginuser.equals("Customer")) {
                    try {
                        Date date1 = new Date();
                        // The expiry date is parsed before the package check for every package
                        // type. If it is not in the sdf11 form, the ParseException is caught and
                        // no chooser opens.
                        Date date2 = sdf11.parse(expirydate);
                        // Free and trial packages open the chooser while fewer than 3 items exist,
                        // so 2 items still allow one more and 3 give the limit message. Enterprise
                        // has no limit, and any other package type does nothing.
                        if (packagetype.equals("free") || packagetype.equals("trial")) {
                            if (hashMap.size()<3) {
                                Select_Item();
                            } else {
                                alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.CRMSoftwareApp.com");
                            }
                        } else if (packagetype.equals("business")) {
                            // A business package allows items only before expiry and only while
                            // fewer than 10 exist; after expiry the limit message shows whatever
                            // the count.
                            if (date1.compareTo(date2) < 0) {
                                if (hashMap.size()<10) {
                                    Select_Item();
                                } else {
                                    alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.CRMSoftwareApp.com");
                                }
                            } else {
                                alertbox1("Message", "Your package limit has been exceeded. Please upgrade your package in www.CRMSoftwareApp.com");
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
        // Opens Customer_list with request code 3; onActivityResult reads the chosen customer from
        // that result.
        Edit_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!loginuser.equals("Customer")) {
                    Intent main = new Intent(Edit_Estimates.this, Customer_list.class);
                    startActivityForResult(main, 3);
                }
            }
        });

		due_date.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View view) {
                if (!loginuser.equals("Customer")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Edit_Estimates.this);
                    View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
                    alertDialog.setView(convertView);
                    ArrayList<String> choices = new ArrayList<String>();
                    choices.add("Till Acceptance");
                    choices.add("For 7 Days");
                    choices.add("For 15 Days");
                    choices.add("For 30 Days");
                    choices.add("For 45 Days");
                    choices.add("For 60 Days");
                    choices.add("Custom");

                    ListView lvss1 = (ListView) convertView.findViewById(R.id.listview);
                    ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Edit_Estimates.this, android.R.layout.simple_list_item_single_choice, choices);
                    lvss1.setAdapter(titleAdapter1);
                    lvss1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    final AlertDialog dlg = alertDialog.show();
                    lvss1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dlg.dismiss();
                            // Each preset sets dueafter to its day count and shows its label.
                            // due_dates() later matches that label text and adds the days to the
                            // statement date, or two years for "Till Acceptance".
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
     * Seeds the three chooser lists with placeholders, then walks the estimate's pricing_items.
     * Each item is added to its chooser under a numbered key and also becomes an active row in
     * hashMap_tax. Each Addview_new call redraws every row so far and moves tag_tax past them, and
     * types other than the three are skipped.
     */
    private void Default_taxes() {
        tax_list.add("Choose Tax");
        discount_list.add("Choose Discount");
        shipping_list.add("Choose shipping");

        // a, b and c count loaded taxes, discounts and shipping separately from 1, so each row's
        // number matches its index in a chooser list that has its placeholder at 0.
        int a = 1;
        int b = 1;
        int c = 1;
        try {
            JSONArray js = new JSONArray(estimate.getString("pricing_items"));
            for (int i = 0; i < js.length(); i++) {
                JSONObject tax_ob = new JSONObject(js.get(i).toString());
                String type = tax_ob.getString("item_type");
                if (type.equals("tax")) {
                    tax_list.add(tax_ob.getString("item_name"));
                    taxlist_hashmap.put("a"+a, tax_ob.toString());
                    a++;
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("item_type",tax_ob.getString("item_type"));
                    jsonObject.put("item_name",tax_ob.getString("item_name"));
                    jsonObject.put("amount",tax_ob.getString("amount"));
                    hashMap_tax.put(tag_tax, jsonObject.toString());
                    Addview_new();
                } else if (type.equals("discount")) {
                    discount_list.add(tax_ob.getString("item_name"));
                    taxlist_hashmap.put("b"+b, tax_ob.toString());
                    b++;
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("item_type",tax_ob.getString("item_type"));
                    jsonObject.put("item_name",tax_ob.getString("item_name"));
                    jsonObject.put("amount",tax_ob.getString("amount"));
                    hashMap_tax.put(tag_tax, jsonObject.toString());
                    Addview_new();
                } else if (type.equals("shipping")) {
                    shipping_list.add(tax_ob.getString("item_name"));
                    taxlist_hashmap.put("c"+c, tax_ob.toString());
                    c++;
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("item_type",tax_ob.getString("item_type"));
                    jsonObject.put("item_name",tax_ob.getString("item_name"));
                    jsonObject.put("amount",tax_ob.getString("amount"));
                    hashMap_tax.put(tag_tax, jsonObject.toString());
                    Addview_new();
                }


            }
            // When any rows were loaded, the pricing section is shown and Default_taxes becomes
            // "yes" for later item requests. set_totalamount then recomputes the totals, which
            // redraws the rows once more.
            if (!hashMap_tax.isEmpty()) {
                taxes.setVisibility(View.VISIBLE);
                Default_taxes="yes";
            }
            set_totalamount();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws one pricing row with its text and gives the row view and its close button the map key,
     * as id and tag, so onClick can find and remove both. It then raises tag_tax by one.
     */
    private void Addview1(String data, int key) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View tableLayout = inflater.inflate(R.layout.add_tax, null);
        tableLayout.setId(key);
        TextView textView1 = (TextView) tableLayout.findViewById(R.id.datas);
        ImageButton imageButton = (ImageButton) tableLayout.findViewById(R.id.close);
        imageButton.setTag(key);
        imageButton.setOnClickListener(this);
        textView1.setText(data);
        add_tax.addView(tableLayout);
        tag_tax++;
    }

    /**
     * Prefix written before each amount in the pricing row texts.
     */
    String symbol = "";

    /**
     * Redraws every estimate-level pricing row and recomputes the tax, discount, shipping and
     * grand totals from the subtotal already on screen. The first pass sums percent and flat
     * discounts, and the second prices each row against that. For example, with a subtotal of 200,
     * a 10% discount and a 5% tax, the taxable amount is 180 and the tax 9, the discount shown is
     * 20 and the total is 200 + 9 − 20 = 189. The tax, discount and shipping views then show
     * estimate-level figures only.
     */
    private void Addview_new() {

        try {
            // All rows are removed first because the loop below redraws every entry of
            // hashMap_tax, including those already shown.
            add_tax.removeAllViews();
            // The base is the sub_total text parsed back through format, so sub_total must already
            // hold a value written with the same pattern. A ParseException leaves the totals as
            // they were.
            Double amount=format.parse(sub_total.getText().toString()).doubleValue();
            Double tax_tot=0.0;
            Double dis_tot=0.0;
            Double shi_tot=0.0;
            Double total_disc = 0.0;
            Double total_disc_per = 0.0;

            for (int key : hashMap_tax.keySet()) {
                String value = hashMap_tax.get(key);
                JSONObject object=new JSONObject(value);
                if (object.getString("item_type").equals("discount")) {
                    String toteldiscount = object.getString("amount");
                    if (toteldiscount.contains("%")) {
                        total_disc_per = total_disc_per + Double.parseDouble(toteldiscount.replace("%", ""));
                    } else {
                        total_disc = total_disc + Double.parseDouble(toteldiscount);
                    }
                }
            }

            // The percent share of the discounts is taken from the full subtotal, and the flat
            // discounts are subtracted after it. item_amount is the base for percentage taxes.
            Double it_amo = amount * (total_disc_per / 100);
            Double item_amount = amount - (it_amo + total_disc);

            for (int key : hashMap_tax.keySet()) {
                String value = hashMap_tax.get(key);
                JSONObject object=new JSONObject(value);
                if (object.getString("item_type").equals("tax")) {
                    String toteldiscount = object.getString("amount");
                    if (toteldiscount.contains("%")) {
                        String ss = object.getString("amount");
                        // Percentage taxes are charged on the discounted amount, while flat taxes,
                        // those without "%", are added as written.
                        Double amo = item_amount * (Double.valueOf(ss.replace("%", "")) / 100);
                        String sss = String.valueOf(format.format(amo));
                        tax_tot=tax_tot+amo;
                        String data = object.getString("item_name") + " (" + ss + ") = " + symbol + " " + sss;
                        Addview1(data, key);
                    } else {
                        String ss = object.getString("amount");
                        String data = object.getString("item_name") + " (" + format.format(Double.parseDouble(ss)) + ") = " + symbol + " " + format.format(Double.parseDouble(ss));
                        tax_tot=tax_tot+ Double.parseDouble(ss);
                        Addview1(data, key);
                    }
                } else if (object.getString("item_type").equals("discount")) {
                    String toteldiscount = object.getString("amount");
                    if (toteldiscount.contains("%")) {
                        String ss = object.getString("amount");
                        // Percent discounts are computed from the undiscounted amount, as in the
                        // first pass, and dis_tot is subtracted once in the total.
                        Double amo = amount * (Double.valueOf(ss.replace("%", "")) / 100);
                        String sss = String.valueOf(format.format(amo));
                        dis_tot=dis_tot+ amo;
                        String data = object.getString("item_name") + " (" + ss + ") = " + symbol + " " + sss;
                        Addview1(data, key);
                    } else {
                        String ss = object.getString("amount");
                        String data = object.getString("item_name") + " (" + format.format(Double.parseDouble(ss)) + ") = " + symbol + " " + format.format(Double.parseDouble(ss));
                        dis_tot=dis_tot+ Double.parseDouble(ss);
                        Addview1(data, key);
                    }

                } else if (object.getString("item_type").equals("shipping")) {
                    // Shipping amounts were stored through format, whose decimal separator follows
                    // the default locale and can be a comma. The comma is turned into a point so
                    // Double.parseDouble can read it.
                    String ss = object.getString("amount").replace(",", ".");
                    String data = object.getString("item_name") + " (" + format.format(Double.parseDouble(ss)) + ") = " + symbol + " " + format.format(Double.parseDouble(ss));
                    shi_tot=shi_tot+Double.parseDouble(ss);
                    Addview1(data, key);
                }
            }
            // The total is subtotal plus taxes plus shipping minus discounts; the leading "-" on
            // the discount view is for display only.
            Double totals=amount+tax_tot+shi_tot-dis_tot;
            shipping_total.setText(format.format(shi_tot));
            discount_total.setText("-"+format.format(dis_tot));
            tax_total.setText(format.format(tax_tot));
            total.setText(format.format(totals));
            // The section is shown first and hidden again only when hashMap_tax is empty, which is
            // also when Default_taxes goes back to "no".
            taxes.setVisibility(View.VISIBLE);
            if (hashMap_tax.isEmpty()) {
                taxes.setVisibility(View.GONE);
                Default_taxes="no";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Bound from the layout; closes the screen without saving.
     */
    public void Back(View v) {
        finish();
    }

    /**
     * Maps the theme name to drawables for the title bar (rel) and the page background. A name
     * other than the four listed leaves both views as the layout defines them.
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
	 * Draws each line item of the loaded estimate, records its JSON in hashMap under the id
	 * addItem just gave its row, and then computes the totals. Expense rows show no quantity
	 * formula and use their unit price as the amount. Every other type shows "quantity * price"
	 * and the product of the two.
	 */
	private void set_Items() {
        try {
            JSONArray line_items = new JSONArray(estimate.getString("line_items").toString());
            for (int i = 0; i < line_items.length(); i++) {
                JSONObject object = (JSONObject) line_items.get(i);
                String name = object.getString("line_item_description");
                String calcu, amount;
                if (object.getString("line_item_type").equals("expense")) {
                    calcu = "";
                    amount = object.getString("line_item_unit_price").toString();
                } else {
                    calcu = object.getString("line_item_quantity")+" * "+object.getString("line_item_unit_price");

                    double d = Double.parseDouble(object.getString("line_item_quantity").toString());
                    if (object.getString("line_item_type").equals("task")) {
                        // time entries store the quantity as hours.minutes
                        String[] time = object.getString("line_item_quantity").toString().split("\\.");
                        // For example, "2.30" splits into 2 and 30, giving 2 + 30/60 = 2.5 hours,
                        // so a unit price of 40 shows 100. A quantity with no minutes part, such
                        // as "3", counts as 3 hours.
                        d = Integer.parseInt(time[0]) + (time.length > 1 ? Integer.parseInt(time[1]) / 60.0 : 0);
                    }
                    double dd = Double.parseDouble(object.getString("line_item_unit_price").toString());
                    amount = String.valueOf(d * dd);
                }

                String amounts=format.format(Double.parseDouble(amount));
                addItem(name, calcu, amounts);
				// This runs after addItem so that tag already holds the new row's id; putting it
				// first would file the JSON under the previous row.
				hashMap.put(tag, object.toString());
			}
            set_totalamount();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Bound from the layout; removes every item row and entry and zeroes all five totals. The
     * estimate-level rows in hashMap_tax and their views are left as they are.
     */
    public void clearall_items(View v) {
        additem.removeAllViews();
        hashMap.clear();

        shipping_total.setText(format.format(0));
        discount_total.setText("-"+format.format(0));
        tax_total.setText(format.format(0));
        sub_total.setText(format.format(0));
        total.setText(format.format(0));

    }


    /**
     * Asks for the kind of entry and opens Add_Items with the matching type, an empty data string
     * for a new entry, and the Default_taxes flag. All four choices use _requestCode, so
     * onActivityResult handles the result in its new-item branch; "Time" maps to the type "task".
     */
    private void Select_Item() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
        alertDialog.setView(convertView);
        ArrayList<String> choices = new ArrayList<String>();
        choices.add("Item");
        choices.add("Expense");
        choices.add("Mileage");
        choices.add("Time");

        ListView lvss1 = (ListView) convertView.findViewById(R.id.listview);
        ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, choices);
        lvss1.setAdapter(titleAdapter1);
        lvss1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final AlertDialog dlg = alertDialog.show();
        lvss1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    dlg.dismiss();
                    Intent i1 = new Intent(Edit_Estimates.this, Add_Items.class);
                    i1.putExtra("type", "item");
                    i1.putExtra("data", "");
                    i1.putExtra("Default_taxes", Default_taxes);
                    startActivityForResult(i1, _requestCode);
                } else if (position == 1) {
                    dlg.dismiss();
                    Intent i1 = new Intent(Edit_Estimates.this, Add_Items.class);
                    i1.putExtra("type", "expense");
                    i1.putExtra("data", "");
                    i1.putExtra("Default_taxes", Default_taxes);
                    startActivityForResult(i1, _requestCode);
                } else if (position == 2) {
                    dlg.dismiss();
                    Intent i1 = new Intent(Edit_Estimates.this, Add_Items.class);
                    i1.putExtra("type", "mileage");
                    i1.putExtra("data", "");
                    i1.putExtra("Default_taxes", Default_taxes);
                    startActivityForResult(i1, _requestCode);
                } else if (position == 3) {
                    dlg.dismiss();
                    Intent i1 = new Intent(Edit_Estimates.this, Add_Items.class);
                    i1.putExtra("type", "task");
                    i1.putExtra("data", "");
                    i1.putExtra("Default_taxes", Default_taxes);
                    startActivityForResult(i1, _requestCode);
                }
            }
        });
    }



    /**
     * Parses the estimate from the intent and fills the client, notes, due period, number format,
     * logo and both dates, then sets up the currency spinner. Two parallel arrays drive the
     * spinner, display names and lower-case codes in the same order, so a selected position i maps
     * to the code at i.
     */
    private void currency_spinners() {
        currency_spinner = (Spinner) findViewById(R.id.currency_spinner);

        java.text.DateFormat df1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        java.text.DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");

        try {
            estimate = new JSONObject(data);
            currency = estimate.getString("statement_currency").toLowerCase();
            String set_due = estimate.getString("dueafter");
            String decimalplaces = estimate.getString("decimalplaces");
            clintid = estimate.getString("connection_id");

            Edit_client.setText(estimate.getString("firstname").toString() + "  " + estimate.getString("lastname").toString());
            discription.setText(estimate.getString("statement_notes").toString());
            // decimalplaces picks the pattern for values 0 to 4; "2" gives "0.00", so 12.5 shows
            // with two decimals as 12.50.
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
            // These are the labels that due_dates() matches. The end of this block overwrites the
            // text with the stored due date, so a loaded estimate whose dates parse reaches
            // due_dates() with a date in the field.
            if (set_due.equals("0")) {
                dueafter = "0";
                due_date.setText("Till Acceptance");
            }else if (set_due.equals("7")) {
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

            // A non-empty logo URL is fetched by LoadImage off the UI thread; otherwise the
            // bundled logo is shown.
            if (!estimate.getString("businesslogo").equals("")) {
                String photourl = estimate.getString("businesslogo");
                new LoadImage().execute(photourl);
            } else {
                invoice_logo.setImageResource(R.drawable.logo);
            }

            // Server dates arrive as month/day/year with 12-hour time and are shown as
            // year-month-day, the form that due_dates() parses back.
            Date dates = df1.parse(estimate.getString("statement_date").toString());
            String statement_date = df2.format(dates);

            Date due_date1 = df1.parse(estimate.getString("statement_due_date").toString());
            String statement_due_date = df2.format(due_date1);

            date.setText(statement_date);
            due_date.setText(statement_due_date);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String[] currencr_sym=new String[]{"afn", "all", "dzd", "aoa", "ars", "amd", "awg",
                "aud", "azn", "bsd", "bhd", "bdt", "bbd", "byr", "bzd", "bmd", "btn", "bob", "bam",
                "bwp", "brl", "gbp", "bnd", "bgn", "bif", "khr", "cad", "cve", "kyd", "xaf", "xpf",
                "clp", "cny", "cop", "kmf", "cdf", "crc", "hrk", "cuc", "cup", "czk", "dkk", "djf",
                "dop", "xcd", "egp", "ern", "eek", "etb", "eur", "fkp", "fjd", "gmd", "gel", "ghs",
                "gip", "gtq", "gnf", "gyd", "htg", "hnl", "hkd", "huf", "isk", "inr", "idr", "irr",
                "iqd", "ils", "jmd", "jpy", "jod", "kzt", "kes", "kwd", "kgs", "lak", "lvl", "lbp",
                "lsl", "lrd", "lyd", "ltl", "mop", "mkd", "mga", "mwk", "myr", "mvr", "mro", "mur",
                "mxn", "mdl", "mnt", "mad", "mzn", "mmk", "nad", "npr", "ang", "twd", "nzd", "nio",
                "ngn", "kpw", "nok", "omr", "pkr", "pab", "pgk", "pyg", "pen", "php", "pln", "qar",
                "ron", "rub", "rwf", "shp", "svc", "wst", "sar", "std", "rsd", "scr", "sll", "sgd",
                "skk", "sbd", "sos", "zar", "krw", "lkr", "sdg", "srd", "szl", "sek", "chf", "syp",
                "tjs", "tzs", "thb", "top", "ttd", "tnd", "try", "tmm", "ugx", "uah", "aed", "usd",
                "uyu", "uzs", "vuv", "vef", "vnd", "xof", "yer", "zmk", "zwl"};

        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(currencr_sym));


        // indexOf gives -1 for a code missing from the list, and Math.max below turns that into
        // the first entry.
        int currency_possion = arrayList.indexOf(currency);

        String[] currency_arr = {"Afghan Afghani - AFN", "Albanian Lek - ALL",
                "Algerian Dinar - DZD", "Angolan Kwanza - AOA", "Argentine Peso - ARS",
                "Armenian Dram - AMD", "Aruban Florin - AWG", "Australian Dollar - AUD",
                "Azerbaijani Manat - AZN", "Bahamian Dollar - BSD", "Bahraini Dinar - BHD",
                "Bangladeshi Taka - BDT", "Barbadian Dollar - BBD", "Belarusian Ruble - BYR",
                "Belize Dollar - BZD", "Bermudian Dollar - BMD", "Bhutanese Ngultrum - BTN",
                "Bolivian Boliviano - BOB", "Bosnia and Herzegovina Convertible Mark - BAM",
                "Botswana Pula - BWP", "Brazilian Real - BRL", "British Pound - GBP",
                "Brunei Dollar - BND", "Bulgarian Lev - BGN", "Burundian Franc - BIF",
                "Cambodian Riel - KHR", "Canadian Dollar - CAD",
                "Cape Verdean Escudo - CVE", "Cayman Islands Dollar - KYD",
                "Central African Cfa Franc - XAF", "Cfp Franc - XPF", "Chilean Peso - CLP",
                "Chinese Renminbi Yuan - CNY", "Colombian Peso - COP", "Comorian Franc - KMF",
                "Congolese Franc - CDF", "Costa Rican Colón - CRC", "Croatian Kuna - HRK",
                "Cuban Convertible Peso - CUC", "Cuban Peso - CUP", "Czech Koruna - CZK",
                "Danish Krone - DKK", "Djiboutian Franc - DJF", "Dominican Peso - DOP",
                "East Caribbean Dollar - XCD", "Egyptian Pound - EGP", "Eritrean Nakfa - ERN",
                "Estonian Kroon - EEK", "Ethiopian Birr - ETB", "Euro - EUR",
                "Falkland Pound - FKP", "Fijian Dollar - FJD", "Gambian Dalasi - GMD",
                "Georgian Lari - GEL", "Ghanaian Cedi - GHS", "Gibraltar Pound - GIP",
                "Guatemalan Quetzal - GTQ", "Guinean Franc - GNF", "Guyanese Dollar - GYD",
                "Haitian Gourde - HTG", "Honduran Lempira - HNL", "Hong Kong Dollar - HKD",
                "Hungarian Forint - HUF", "Icelandic Króna - ISK", "Indian Rupee - INR",
                "Indonesian Rupiah - IDR", "Iranian Rial - IRR", "Iraqi Dinar - IQD",
                "Israeli New Sheqel - ILS", "Jamaican Dollar - JMD", "Japanese Yen - JPY",
                "Jordanian Dinar - JOD", "Kazakhstani Tenge - KZT", "Kenyan Shilling - KES",
                "Kuwaiti Dinar - KWD", "Kyrgyzstani Som - KGS", "Lao Kip - LAK",
                "Latvian Lats - LVL", "Lebanese Pound - LBP", "Lesotho Loti - LSL",
                "Liberian Dollar - LRD", "Libyan Dinar - LYD", "Lithuanian Litas - LTL",
                "Macanese Pataca - MOP", "Macedonian Denar - MKD", "Malagasy Ariary - MGA",
                "Malawian Kwacha - MWK", "Malaysian Ringgit - MYR", "Maldivian Rufiyaa - MVR",
                "Mauritanian Ouguiya - MRO", "Mauritian Rupee - MUR", "Mexican Peso - MXN",
                "Moldovan Leu - MDL", "Mongolian Tögrög - MNT", "Moroccan Dirham - MAD",
                "Mozambican Metical - MZN", "Myanmar Kyat - MMK", "Namibian Dollar - NAD",
                "Nepalese Rupee - NPR", "Netherlands Antillean Gulden - ANG",
                "New Taiwan Dollar - TWD", "New Zealand Dollar - NZD", "Nicaraguan Córdoba - NIO",
                "Nigerian Naira - NGN", "North Korean Won - KPW", "Norwegian Krone - NOK",
                "Omani Rial - OMR", "Pakistani Rupee - PKR", "Panamanian Balboa - PAB",
                "Papua New Guinean Kina - PGK", "Paraguayan Guaraní - PYG", "Peruvian Nuevo Sol - PEN",
                "Philippine Peso - PHP", "Polish Złoty - PLN", "Qatari Riyal - QAR",
                "Romanian Leu - RON", "Russian Ruble - RUB", "Rwandan Franc - RWF",
                "Saint Helenian Pound - SHP", "Salvadoran Colón - SVC", "Samoan Tala - WST",
                "Saudi Riyal - SAR", "São Tomé and Príncipe Dobra - STD", "Serbian Dinar - RSD",
                "Seychellois Rupee - SCR", "Sierra Leonean Leone - SLL", "Singapore Dollar - SGD",
                "Slovak Koruna - SKK", "Solomon Islands Dollar - SBD", "Somali Shilling - SOS",
                "South African Rand - ZAR", "South Korean Won - KRW", "Sri Lankan Rupee - LKR",
                "Sudanese Pound - SDG", "Surinamese Dollar - SRD", "Swazi Lilangeni - SZL",
                "Swedish Krona - SEK", "Swiss Franc - CHF", "Syrian Pound - SYP",
                "Tajikistani Somoni - TJS", "Tanzanian Shilling - TZS", "Thai Baht - THB",
                "Tongan Paʻanga - TOP", "Trinidad and Tobago Dollar - TTD", "Tunisian Dinar - TND",
                "Turkish Lira - TRY", "Turkmenistani Manat - TMM", "Ugandan Shilling - UGX",
                "Ukrainian Hryvnia - UAH", "United Arab Emirates Dirham - AED",
                "United States Dollar - USD", "Uruguayan Peso - UYU", "Uzbekistani Som - UZS",
                "Vanuatu Vatu - VUV", "Venezuelan Bolívar - VEF", "Vietnamese Đồng - VND",
                "West African CFA Franc - XOF", "Yemeni Rial - YER", "Zambian Kwacha - ZMK",
                "Zimbabwean Dollar - ZWL"};

        List<String> list1 = new ArrayList<String>(Arrays.asList(currency_arr));
        ArrayAdapter<String> dataAdapt= new ArrayAdapter<String>(this,   android.R.layout.simple_spinner_item, list1);
        dataAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        currency_spinner.setAdapter(dataAdapt);
        currency_spinner.setSelection(Math.max(currency_possion, 0));


        // Stores the code at the chosen position; the positions line up because both arrays list
        // the currencies in the same order.
        currency_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                currency = currencr_sym[i].toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

	/**
	 * Bound from the layout; opens the date picker for the statement date unless the login is a
	 * Customer.
	 */
	public void setDate(View view) {
        if (!loginuser.equals("Customer")) {
            showDialog(999);
            _date = "date";
        }
	}

	/**
	 * Builds the date picker for id 999, starting on the day read in onCreate. As a managed dialog
	 * it is kept after the first showDialog and reused on later opens; other ids get no dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year, month, day);
		}
		return null;
	}

	/**
	 * Converts the picker's 0-based month to 1-based before formatting.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int arg1,	int arg2, int arg3) {
			showDate(arg1, arg2 + 1, arg3);
		}
	};

	/**
	 * Writes year-month-day, with the month and day zero-padded, into whichever field _date names.
	 * For example, monthValue 3 and day 7 give the parts "03" and "07".
	 */
	private void showDate(int year, int monthValue, int day) {
		String mun = "";
		String days = "";
		if (monthValue < 10) {
			mun = "0" + monthValue;
		} else {
			mun = String.valueOf(monthValue);
		}
		if (day < 10) {
			days = "0" + day;
		} else {
			days = String.valueOf(day);
		}

		if (_date == "date") {
			date.setText(new StringBuilder().append(year).append("-").append(mun).append("-").append(days));
		}
		if (_date == "duedate") {
			due_date.setText(new StringBuilder().append(year).append("-").append(mun).append("-").append(days));
		}
	}

    /**
     * Bound from the layout; the save view is hidden for Customer logins.
     */
    public void save(View view) {
		add_Invoice();
	}

	/**
	 * Checks for a client, a date and at least one item, and shows a message for the first one
	 * missing. It then works out the due date and builds output_object from the items, the pricing
	 * rows, the on-screen totals and flags copied from the loaded estimate, and hands it to
	 * ImageDownload to send.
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
                // due_dates must run first because it sets statement_due_date, which goes into the
                // payload below.
                due_dates();
                JSONArray jsonArray = null;
                // HashMap iteration order is not insertion order, so line_items and pricing_items
                // can reach the server in a different order from the screen.
                Iterator<Integer> iterator = this.hashMap.keySet().iterator();
                jsonArray = new JSONArray();
                while (iterator.hasNext()) {
                    int key = iterator.next().intValue();
                    String value = this.hashMap.get(key);
                    JSONObject object = new JSONObject(value);
                    jsonArray.put(object);
                }

                JSONArray jsonArray1 = null;
                Iterator<Integer> iterator1 = this.hashMap_tax.keySet().iterator();
                jsonArray1 = new JSONArray();
                while (iterator1.hasNext()) {
                    int key = iterator1.next().intValue();
                    String value = this.hashMap_tax.get(key);
                    JSONObject object = new JSONObject(value);
                    jsonArray1.put(object);
                }

                output_object =new JSONObject();
                output_object.put("statement_status","");
                output_object.put("venid",vendorid);
                output_object.put("staffid",stafid);
                output_object.put("connection_id",clintid);
                output_object.put("statement_type","");
                output_object.put("statement_currency",currency);
                output_object.put("statement_date",date.getText().toString());
                // These flags have no controls on this screen and are copied unchanged from the
                // loaded estimate.
                output_object.put("partialpayments",estimate.getString("partialpayments").toString());
                output_object.put("paymentreceipts",estimate.getString("paymentreceipts").toString());
                output_object.put("statusalerts",estimate.getString("statusalerts").toString());
                output_object.put("bcc",estimate.getString("bcc").toString());
                output_object.put("paymentreminder",estimate.getString("paymentreminder").toString());
                output_object.put("attachpdf",estimate.getString("attachpdf").toString());
                output_object.put("estimatestatusalerts",estimate.getString("estimatestatusalerts").toString());
                output_object.put("estimatebcc",estimate.getString("estimatebcc").toString());
                output_object.put("estimateattachpdf",estimate.getString("estimateattachpdf").toString());
                output_object.put("statement_send_type","");
                output_object.put("statement_notes",discription.getText().toString());
                // Totals are sent as the formatted strings shown on screen, including the leading
                // "-" on the discount.
                output_object.put("subTotal",sub_total.getText().toString());
                output_object.put("totaltax",tax_total.getText().toString());
                output_object.put("discount",discount_total.getText().toString());
                output_object.put("shipping",shipping_total.getText().toString());
                output_object.put("Total",total.getText().toString());
                output_object.put("submit","");
                output_object.put("statement_due_date",statement_due_date);
                output_object.put("line_items",jsonArray);
                output_object.put("pricing_items",jsonArray1);
                output_object.put("dueafter",dueafter);

                // A duplicate is sent as a new estimate; otherwise the loaded estimate's encryptid
                // tells the service which estimate the edit applies to.
                if (function.equals("duplicateinvoice")) {
                    output_object.put("action","create");
                } else {
                    output_object.put("action","edit");
                    output_object.put("invid",estimate.getString("encryptid").toString());
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            new ImageDownload().execute("");

        }
    }


    /**
     * Derives statement_due_date from the statement date and the due field. A preset label adds
     * its days, or two years for "Till Acceptance". Any other text is parsed as a date and kept if
     * it falls after the statement date; otherwise the due date becomes the day after the
     * statement date. For example, a due date three days later is kept, and one equal to the
     * statement date becomes the next day.
     */
    private void due_dates() {
        String dt = date.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(dt));
            if (due_date.getText().toString().equals("Till Acceptance")) {
                c.add(Calendar.YEAR, 2);
                statement_due_date = sdf.format(c.getTime());
            }else if (due_date.getText().toString().equals("For 7 Days")) {
                c.add(Calendar.DATE, 7);
                statement_due_date = sdf.format(c.getTime());
            } else if (due_date.getText().toString().equals("For 15 Days")) {
                c.add(Calendar.DATE, 15);
                statement_due_date = sdf.format(c.getTime());
            } else if (due_date.getText().toString().equals("For 30 Days")) {
                c.add(Calendar.DATE, 30);
                statement_due_date = sdf.format(c.getTime());
            } else if (due_date.getText().toString().equals("For 45 Days")) {
                c.add(Calendar.DATE, 45);
                statement_due_date = sdf.format(c.getTime());
            } else if (due_date.getText().toString().equals("For 60 Days")) {
                c.add(Calendar.DATE, 60);
                statement_due_date = sdf.format(c.getTime());
            } else {
                // If either date fails to parse, the ParseException is caught and
                // statement_due_date keeps its earlier value.
                String dts = due_date.getText().toString();
                Calendar cc = Calendar.getInstance();
                cc.setTime(sdf.parse(dts));
                if (c.getTime().compareTo(cc.getTime())<0) {
                    statement_due_date = sdf.format(cc.getTime());
                } else {
                    c.add(Calendar.DATE,1);
                    statement_due_date = sdf.format(c.getTime());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one item row with its name, formula and amount. The row id and the delete button's tag
     * both become the new tag, which is the key the caller must use in hashMap. Tapping the row
     * opens the editor and tapping the button deletes it, both through onClick.
     */
    private void addItem(String name, String calcu, String amount) {
        itemCount++;
        tag++;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View tableLayout = inflater.inflate(R.layout.layout2, null);
        tableLayout.setId(tag);
        tableLayout.setOnClickListener(this);
        TextView textView1 = (TextView) tableLayout.findViewById(R.id.tx1);
        TextView textView2 = (TextView) tableLayout.findViewById(R.id.tx2);
        TextView textView3 = (TextView) tableLayout.findViewById(R.id.tx3);
        ImageButton imageButton = (ImageButton) tableLayout.findViewById(R.id.mibtn);
        imageButton.setTag(tag);
        textView1.setText(name);
        textView2.setText(calcu);
        textView3.setText(amount);
        imageButton.setOnClickListener(this);
        additem.addView(tableLayout);
    }

    /**
     * Line items as JSON strings keyed by their row id (tag). add_Invoice, set_totalamount and the
     * package limit check all read it.
     */
    HashMap<Integer, String> hashMap = new HashMap<Integer, String>();

	/**
	 * Routes taps by id and tag. A row view has no tag, so sa stays 0 and the tap opens Add_Items
	 * with request code 2 to edit that entry. An item delete button has id mibtn and a tag of 100
	 * or less, so it reaches only the removal branch. A pricing close button has a tag above 100,
	 * so it removes that pricing row and redraws.
	 */
	@Override
	public void onClick(View v) {
        int s = v.getId();
        int sa = 0;
        Object o = v.getTag();
        if (o != null) {
            sa = (int) v.getTag();
        }

        // This excludes delete buttons by id and pricing close buttons by their tag above 100.
        if (s != R.id.mibtn && sa <= 100) {
            String data = hashMap.get(s);
            String type = null;
            try {
                JSONObject jsstHomeSlider = new JSONObject(hashMap.get(s).toString());
                type = jsstHomeSlider.getString("line_item_type");
				Intent i1 = new Intent(Edit_Estimates.this, Add_Items.class);
                i1.putExtra("type", type);
                i1.putExtra("data", data);
                // Id passes the row's key so that the request-2 result can update the same map
                // entry and row.
                i1.putExtra("Id", s);
                i1.putExtra("Default_taxes", Default_taxes);
                startActivityForResult(i1, 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (o!=null) {
            if (sa > 100) {
                int ss = (int) v.getTag();
                View command = add_tax.findViewById(ss);
                add_tax.removeView(command);
                // The entry is removed before Addview_new so the redraw and totals no longer count
                // it.
                hashMap_tax.remove(ss);
                Addview_new();
                Toast.makeText(getApplicationContext(), "removed",Toast.LENGTH_LONG).show();
            } else {
                int ss = (int) v.getTag();
                View command = additem.findViewById(ss);
                additem.removeView(command);
                hashMap.remove(ss);
                // set_totalamount recomputes from the remaining items and redraws the pricing rows
                // if any exist.
                set_totalamount();
                Toast.makeText(getApplicationContext(), "removed", Toast.LENGTH_LONG).show();
            }
        }
    }


	/**
	 * Handles results from the image picker, from Add_Items for new and edited entries, and from
	 * Customer_list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PICK_IMAGE_REQUEST and _requestCode are both 1, so a request-1 result counts as an image
		// only when it carries a data Uri. An Add_Items result without one falls through to the
		// new-item branch.
		if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
				ImageView imageView = (ImageView) findViewById(R.id.imgView);
				invoice_logo.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (requestCode == _requestCode && resultCode == RESULT_OK) {
			String name = data.getStringExtra("name_description");
			String calcu = data.getStringExtra("calcu");
			String amount = data.getStringExtra("amount");
			String pricing_items = data.getStringExtra("pricing_items");
			// addItem raises tag, so the put below stores the JSON under the new row's id.
			addItem(name, calcu, amount);
			try {
				JSONObject object = new JSONObject(pricing_items);
                hashMap.put(tag, object.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			set_totalamount();

		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			String pricing_items = data.getStringExtra("pricing_items");
			// Id falls back to 0 if the extra is absent; the entry and the row with that id are
			// updated in place.
			int Id = data.getIntExtra("Id", 0);
			try {
				JSONObject object = new JSONObject(pricing_items);
                hashMap.put(Id, object.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			View view = additem.findViewById(Id);
			TextView textView1 = (TextView) view.findViewById(R.id.tx1);
			TextView textView2 = (TextView) view.findViewById(R.id.tx2);
			TextView textView3 = (TextView) view.findViewById(R.id.tx3);

			textView1.setText(data.getStringExtra("name_description"));
			textView2.setText(data.getStringExtra("calcu"));
			textView3.setText(data.getStringExtra("amount"));
			set_totalamount();
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			det = data.getStringExtra("selectcustomer");
			try {
				obj = new JSONObject(det);
                // clientid becomes the connection_id in the saved payload.
                clintid=obj.getString("clientid");
				Edit_client.setText(obj.getString("firstname").toString()+ "  "+ obj.getString("lastname").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Recomputes the subtotal and totals from hashMap, including each item's own pricing_items,
     * and writes them out. If estimate-level rows exist, Addview_new then applies them on top. For
     * each item, the flat and percent discounts reduce the base for percentage taxes. For example,
     * an item of 100 with a 10% and a flat 5 discount and a 20% tax has a base of 85, tax 17 and
     * discount 15, adding 100 to the subtotal and 102 to the total.
     */
    private void set_totalamount() {
        Double sub_totals = 0.0;
        Double tax_totals = 0.0;
        Double discount_totals = 0.0;
        Double shipping_totals = 0.0;
        Double amounts = 0.0;
        for (int key : hashMap.keySet()) {
            String value = hashMap.get(key);
            try {
                JSONObject jsonObject = new JSONObject(value);

                if (jsonObject.getString("line_item_type").equals("task")) {
                    Double amo = Double.valueOf(jsonObject.getString("line_item_unit_price").toString());
                    // Time quantities are hours.minutes, so "1.45" is 1 hour plus 45/60, and at 20
                    // per hour the amount is 20 + 15 = 35. Here the quantity must contain a
                    // minutes part.
                    String[] time = jsonObject.getString("line_item_quantity").toString().split("\\.");
                    int hour = Integer.parseInt(time[0]);
                    Double hhmin = Integer.parseInt(time[1]) / 60.0;
                    amounts = (amo * hour) + (hhmin * amo);
                } else {
                    Double quantity = Double.parseDouble(jsonObject.getString("line_item_quantity"));
                    Double price = Double.parseDouble(jsonObject.getString("line_item_unit_price"));
                    amounts = quantity * price;
                }
                sub_totals = sub_totals + amounts;

                JSONArray jsonArray = jsonObject.getJSONArray("pricing_items");
                Double total_disc = 0.0;
                Double total_disc_per = 0.0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = new JSONObject(jsonArray.get(i).toString());
                    if (object.getString("item_type").equals("discount")) {
                        String toteldiscount = object.getString("amount");
                        if (toteldiscount.contains("%")) {
                            total_disc_per = total_disc_per + Double.parseDouble(toteldiscount.replace("%", ""));
                        } else {
                            total_disc = total_disc + Double.parseDouble(toteldiscount);
                        }
                    }

                }
                Double it_amo = amounts * (total_disc_per / 100);
                Double item_amount = amounts - (it_amo + total_disc);


                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = new JSONObject(jsonArray.get(i).toString());
                    String item_name = obj.getString("item_type");
                    if (item_name.equals("tax")) {
                        String toteldiscount = obj.getString("amount");
                        if (toteldiscount.contains("%")) {
                            String ss = obj.getString("amount");
                            Double amo = item_amount*(Double.valueOf(ss.replace("%", "")) / 100);
                            tax_totals=tax_totals+amo;
                        } else {
                            Double ss=Double.parseDouble(obj.getString("amount"));
                            tax_totals=tax_totals+ss;
                        }
                    } else if (item_name.equals("discount")) {
                        String toteldiscount = obj.getString("amount");
                        if (toteldiscount.contains("%")) {
                            String ss = obj.getString("amount");
                            Double amo = amounts*(Double.valueOf(ss.replace("%", "")) / 100);
                            discount_totals=discount_totals+ amo;
                        } else {
                            Double ss=Double.parseDouble(obj.getString("amount"));
                            discount_totals=discount_totals+ ss;
                        }

                    } else if (item_name.equals("shipping")) {
                        Double amount=Double.parseDouble(obj.getString("amount"));
                        shipping_totals=shipping_totals+amount;
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Double totals = sub_totals+tax_totals+shipping_totals-discount_totals;
        shipping_total.setText(format.format(shipping_totals));
        discount_total.setText("-"+format.format(discount_totals));
        tax_total.setText(format.format(tax_totals));
        sub_total.setText(format.format(sub_totals));
        total.setText(format.format(totals));
        // This runs only when estimate-level rows exist; Addview_new then replaces the tax,
        // discount, shipping and total views using the new subtotal.
        if (!hashMap_tax.isEmpty()) {
            Addview_new();
        }

    }

    /**
     * Shows a plain message whose OK button just closes it.
     */
    protected void alertbox(String title, String mymessage) {
        new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title)
                .setCancelable(true).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    /**
     * Shows the package-limit message. The positive button carries the cancel label and just
     * closes, while the neutral OK opens globalclass.CrmSoftwareAppURL in a browser.
     */
    protected void alertbox1(String title, String mymessage) {
        new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title)
                .setCancelable(true).setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(globalclass.CrmSoftwareAppURL));
                startActivity(browserIntent);
            }
        }).show();
    }

    /**
     * Reports a view of this screen, under its name, to the analytics tracker each time the screen
     * comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    // load image
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Opens the URL's content as a stream, decodes it and closes the stream in finally. Any
         * failure is only logged, and the result is the bitmap field as the decode left it.
         */
        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                InputStream in = (InputStream) new URL(args[0]).getContent();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            // A null image, from a failed download or decode, shows a network error toast and
            // leaves the current logo in place.
            if (image != null) {
                invoice_logo.setImageBitmap(image);
            } else {
                Toast.makeText(Edit_Estimates.this, " Network Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends output_object to the estimate service behind a modal progress dialog and reports the
     * outcome. Only the status field decides success; the returned string is "Exception" after a
     * failure, but onPostExecute does not read it.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Edit_Estimates.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;

            try {
                // Posts the payload through the shared httpclass helper with the session token and
                // key. The "status" of the JSON reply goes into the status field, which AsyncTask
                // makes visible to onPostExecute.
                String response3 = httpclass.httpclass(Edit_Estimates.this, output_object.toString(), token,key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                JSONObject statusJson = new JSONObject(response3);
                status = statusJson.getString("status");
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

            // Anything other than "success", including a null status after a failure, shows the
            // failure toast and keeps the screen open.
            if ("success".equals(status)) {
                Toast.makeText(getApplicationContext(), "Update Estimates Success", Toast.LENGTH_SHORT).show();
                // On success the estimates list opens with an empty "key" extra, and this screen
                // finishes.
                Intent main = new Intent(Edit_Estimates.this, All_Estimates.class);
                main.putExtra("key","");
                startActivity(main);
				finish();
            } else {
                Toast.makeText(getApplicationContext(), "Update Estimates Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
