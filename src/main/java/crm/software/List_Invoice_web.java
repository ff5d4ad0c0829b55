/*
 * Shows invoices fetched from a web service and lets the user open, filter, update, duplicate and
 * pay them. onCreate reads session values and intent extras and starts ImageDownload, which posts
 * the vendor or client id, keeps the whole response in jsonArray and builds listInvoice rows
 * according to login_key, then wraps them in a new ListViewAdapter. Each row stores its index in
 * jsonArray as possion, so a row can be traced back to its raw JSON object. Contextual-menu
 * actions put selected invoice ids and an operation name into fields, and ImageDownload1 posts
 * them and reloads on success. The filter dialog rebuilds rows from the cached jsonArray without a
 * network call, and ImageDownload2 logs in to the CRM site before opening its dashboard in a web
 * view.
 */
package crm.software;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fields here are shared between the UI callbacks and the three AsyncTask subclasses, so a value
 * such as invoiceid or operation has to be written before the task that reads it is executed.
 */
public class List_Invoice_web extends FragmentActivity {
    /**
     * Screen name sent to the analytics tracker in onResume.
     */
    private String name = "List_Invoice_web Screen";
    /**
     * The field and its element type share the name listInvoice; in expressions such as
     * listInvoice.add the name refers to this field. ImageDownload replaces it with a new list
     * before each load, and the filter helpers clear and refill it from jsonArray.
     */
    List<listInvoice> listInvoice = new ArrayList<listInvoice>();
    /**
     * Copied from the session in onCreate. key and token go with every httpclass call, vendorid is
     * sent as venid, and a loginuser of Customer switches the load request to clientid and hides
     * editing controls.
     */
    String key, token, clientid, loginuser, vendorid, permission;
    ListView listView;
    ListViewAdapter listviewadapter;
    /**
     * Intent extra choosing which subset of invoices is listed: All, Archived, Paid, Unpaid or
     * Overdue. Any other value matches no branch in ImageDownload or filtres, so the list stays
     * empty and nodata is shown.
     */
    String login_key;
    /**
     * Intent extra; the value Payments makes a tap open Payment_web and skips the multi-select
     * setup. It must be present, since onCreate calls keys.equals on it.
     */
    String keys;
    /**
     * Written by the tap and action handlers and read by ImageDownload1 on its background thread;
     * invoiceid may hold one id or a comma-separated list.
     */
    String invoiceid, operation;
    /**
     * Client id picked from Customer_list in onActivityResult; it is handed to filtres as the
     * filter string, which the helpers compare with connection_id.
     */
    String clintid = "";
    private static final String TAG = List_Invoice_web.class.getSimpleName();
    private Tracker mTracker;
    /**
     * Encrypted id of the tapped row, passed to Payment_web next to invoiceid when keys is
     * Payments.
     */
    String encryptid;
    /**
     * The endpoint strings are built from globalclass.DomainURL when the activity object is
     * constructed, so they use whatever value that field holds at that moment.
     */
    String BASE_URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = BASE_URL + "/invoice/getinvoice";
    private String EMPLOYEE_SERVICE_URI1 = BASE_URL + "/invoice/invoiceupdate";
    /**
     * Whole array from the last load that returned an array. Rows refer into it through possion,
     * and filtres and Edit_Invoice_web read objects from it by that index.
     */
    JSONArray jsonArray;
    /**
     * Result of the last update call; ImageDownload1 resets it to null before each request, so
     * only a fresh success reply counts.
     */
    String status;
    UserSessionManager session;
    /**
     * Raw JSON string of the customer chosen in Customer_list.
     */
    String det;
    String stafid, active;
    /**
     * Placeholder view shown when the current row list is empty.
     */
    RelativeLayout nodata;
    /**
     * Copied from the static field of All_Invoice_web when this activity object is created.
     */
    String settings_Data = All_Invoice_web.settings_Data;
    /**
     * Hidden for Customer logins in onCreate.
     */
    ImageButton settingsbtn, imageButtons;

    RelativeLayout cust, rel, backcolor;
    /**
     * Theme name read from the Invoice key of the session's colorfeatures JSON; backgroungcolor
     * compares it with blue, orange, green and teal.
     */
    String colorfeatures;
    JSONObject str;
    String str2;
    /**
     * Sent as username and password by ImageDownload2 to the crmlogin endpoint.
     */
    String username, passwoard;
    /**
     * Value of the d field in the login reply; only success opens the dashboard.
     */
    String status1;
    /**
     * set-cookie header from the login reply, handed to Dashboard_webview so the web view can use
     * that session.
     */
    String cookies="";
    /**
     * Sets up the screen: copies session values, applies the theme, starts the first load and
     * installs the tap handler, plus the multi-select action bar for non-customer users outside
     * Payments mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list__invoice_web);
        // getApplication must return a GoogleAnalyticsApplication, or this cast throws
        // ClassCastException.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());
        // Each value comes from the map returned by the session manager, looked up by its key
        // name.
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        clientid = session.getUserDetails().get("clientid");
        loginuser = session.getUserDetails().get("loginuser");
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        username = session.getUserDetails().get("name");
        passwoard = session.getUserDetails().get("password");
        String colorfea = session.getUserDetails().get("colorfeatures");
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        // backgroungcolor below calls colorfeatures.equals, so the session value has to be a JSON
        // object with an Invoice string for theming to work; a JSONException here only prints the
        // trace.
        try {
            JSONObject jsonob2 = new JSONObject(colorfea);
            colorfeatures = jsonob2.getString("Invoice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        Intent in = getIntent();
        // Both extras are read once here; login_key drives loading and filtering, keys drives tap
        // behaviour.
        login_key = in.getStringExtra("login_key");
        keys = in.getStringExtra("key");
        listView = (ListView) findViewById(R.id.listview);
        settingsbtn = (ImageButton) findViewById(R.id.settingsbtn);
        imageButtons = (ImageButton) findViewById(R.id.imageButtons);
        // Called after rel and backcolor are looked up, because it sets their backgrounds.
        backgroungcolor();
        // INVISIBLE hides the two buttons but keeps their layout space, so the header layout does
        // not shift for customers.
        if (loginuser.equals("Customer")) {
            settingsbtn.setVisibility(View.INVISIBLE);
            imageButtons.setVisibility(View.INVISIBLE);
        }
        // The ListView has no adapter, and so no rows to tap or select, until
        // ImageDownload.onPostExecute sets one.
        new ImageDownload().execute("");
        // Position i is the row in the adapter, which differs from the jsonArray index after
        // filtering; possion maps back. Example: with jsonArray holding Due, Paid, Paid and
        // login_key Paid, row 0 has possion 1, so tapping it sends jsonArray[1].
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!keys.equals("Payments")) {
                    listInvoice selecteditem = listviewadapter.getItem(i);
                    int possion = selecteditem.getpossion();
                    Intent main = new Intent(List_Invoice_web.this, Edit_Invoice_web.class);
                    main.putExtra("data", jsonArray.optJSONObject(possion).toString());
                    // An empty function extra opens the invoice for editing; the duplicate action
                    // sends duplicateinvoice instead.
                    main.putExtra("function", "");
                    startActivity(main);
                } else {
                    // In Payments mode the row's invid and encryptid are passed instead of the raw
                    // JSON.
                    listInvoice selecteditem = listviewadapter.getItem(i);
                    invoiceid = selecteditem.getdetails();
                    encryptid = selecteditem.getencryptid();
                    Intent main = new Intent(List_Invoice_web.this, Payment_web.class);
                    main.putExtra("invoiceid", invoiceid);
                    main.putExtra("encryptid", encryptid);
                    startActivity(main);
                }
            }
        });
        // Multi-select is set up only outside Payments mode and only for non-customer users.
        if (!keys.equals("Payments")) {
            // Customers get single taps only, with no contextual action bar.
            if(loginuser.equals("Customer")) {

            } else {
                // CHOICE_MODE_MULTIPLE_MODAL starts the action mode on a long press and keeps it
                // while any item is checked.
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                    // The title count comes from the ListView, but the actions read the adapter's
                    // own selection, so toggling it here keeps the two in step.
                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                        final int checkedCount = listView.getCheckedItemCount();
                        mode.setTitle(checkedCount + " Selected");
                        listviewadapter.toggleSelection(position);
                    }

                    // Most actions join the invid of every selected row with commas, store that
                    // and an operation name in fields, close the action mode and run
                    // ImageDownload1. Example: invids 15 at position 1 and 12 at position 3 give
                    // invoiceid 12,15, since the loop walks positions from highest to lowest.
                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        // Returned to the framework to say whether the click was handled; unknown
                        // items fall to default and return false.
                        boolean check = false;
                        int i;
                        // A fresh builder per click, so ids from an earlier action never carry
                        // over.
                        StringBuilder temp = new StringBuilder();
                        switch (item.getItemId()) {
                            case R.id.delete:
                                // The ids come from the adapter's selection, which toggleSelection
                                // maintains.
                                SparseBooleanArray selected = listviewadapter.getSelectedIds();//Get selected ids
                                //Loop all selected ids
                                for (i = (selected.size() - 1); i >= 0; i--) {
                                    if (selected.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected.keyAt(i));
                                        System.out.println(selecteditem);
                                        temp.append(selecteditem.getdetails()).append(",");
                                    }

                                }
                                // Removes the comma after the last appended id, so the list has
                                // separators only between ids.
                                invoiceid = temp.deleteCharAt(temp.lastIndexOf(",")).toString();
                                operation = "delete";
                                // Ends the action mode, which runs onDestroyActionMode and clears
                                // the adapter selection; the ids have already been copied into
                                // invoiceid.
                                mode.finish();
                                // ImageDownload1 reads invoiceid and operation from the fields
                                // just set.
                                new ImageDownload1().execute("");
                                check = true;
                                break;
                            case R.id.mark_paid:
                                // selected was declared in the delete case; in a Java switch that
                                // declaration stays in scope for later cases, so they assign it
                                // without declaring it again.
                                selected = listviewadapter.getSelectedIds();//Get selected ids
                                //Loop all selected ids
                                for (i = (selected.size() - 1); i >= 0; i--) {
                                    if (selected.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected.keyAt(i));
                                        System.out.println(selecteditem);
                                        temp.append(selecteditem.getdetails()).append(",");
                                    }

                                }
                                invoiceid = temp.deleteCharAt(temp.lastIndexOf(",")).toString();
                                // Operation name sent to the update endpoint for this menu item.
                                operation = "markpaid";
                                mode.finish();
                                new ImageDownload1().execute("");
                                check = true;
                                break;
                            case R.id.mark_unpaid:
                                selected = listviewadapter.getSelectedIds();//Get selected ids
                                //Loop all selected ids
                                for (i = (selected.size() - 1); i >= 0; i--) {
                                    if (selected.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected.keyAt(i));
                                        System.out.println(selecteditem);
                                        temp.append(selecteditem.getdetails()).append(",");
                                    }

                                }
                                invoiceid = temp.deleteCharAt(temp.lastIndexOf(",")).toString();
                                // Operation name sent to the update endpoint for this menu item.
                                operation = "markunpaid";
                                mode.finish();
                                new ImageDownload1().execute("");
                                check = true;
                                break;
                            case R.id.move_archive:
                                selected = listviewadapter.getSelectedIds();//Get selected ids
                                //Loop all selected ids
                                for (i = (selected.size() - 1); i >= 0; i--) {
                                    if (selected.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected.keyAt(i));
                                        System.out.println(selecteditem);
                                        temp.append(selecteditem.getdetails()).append(",");
                                    }

                                }
                                invoiceid = temp.deleteCharAt(temp.lastIndexOf(",")).toString();
                                // Operation name sent to the update endpoint for this menu item.
                                operation = "archive";
                                mode.finish();
                                new ImageDownload1().execute("");
                                check = true;
                                break;
                            case R.id.move_unarchive:
                                selected = listviewadapter.getSelectedIds();//Get selected ids
                                //Loop all selected ids
                                for (i = (selected.size() - 1); i >= 0; i--) {
                                    if (selected.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected.keyAt(i));
                                        System.out.println(selecteditem);
                                        temp.append(selecteditem.getdetails()).append(",");
                                    }

                                }
                                invoiceid = temp.deleteCharAt(temp.lastIndexOf(",")).toString();
                                // Operation name sent to the update endpoint for this menu item.
                                operation = "unarchive";
                                mode.finish();
                                new ImageDownload1().execute("");
                                check = true;
                                break;
                            case R.id.move_closed:
                                selected = listviewadapter.getSelectedIds();//Get selected ids
                                //Loop all selected ids
                                for (i = (selected.size() - 1); i >= 0; i--) {
                                    if (selected.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected.keyAt(i));
                                        System.out.println(selecteditem);
                                        temp.append(selecteditem.getdetails()).append(",");
                                    }

                                }
                                invoiceid = temp.deleteCharAt(temp.lastIndexOf(",")).toString();
                                // The move_closed menu item is sent to the server as the cancel
                                // operation.
                                operation = "cancel";
                                mode.finish();
                                new ImageDownload1().execute("");
                                check = true;
                                break;
                            // Duplicate works on one invoice: the loop overwrites possion on each
                            // selected row, so the row with the lowest position wins. Example:
                            // with positions 2 and 5 selected, 5 is visited first and 2 last, so
                            // jsonArray at row 2's possion is sent.
                            case R.id.duplicate_invoice:
                                // Starts at 0, so if no entry tests true the first object of
                                // jsonArray is sent.
                                int possion = 0;
                                selected = listviewadapter.getSelectedIds();//Get selected ids
                                //Loop all selected ids
                                for (i = (selected.size() - 1); i >= 0; i--) {
                                    if (selected.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected.keyAt(i));
                                        possion = selecteditem.getpossion();
                                    }
                                }
                                Intent main = new Intent(List_Invoice_web.this, Edit_Invoice_web.class);
                                main.putExtra("data", jsonArray.optJSONObject(possion).toString());
                                // Tells Edit_Invoice_web to treat the data as a template for a new
                                // invoice rather than an edit.
                                main.putExtra("function", "duplicateinvoice");
                                startActivity(main);
                                check = true;
                                break;
                            case R.id.reopen:
                                selected = listviewadapter.getSelectedIds();//Get selected ids
                                //Loop all selected ids
                                for (i = (selected.size() - 1); i >= 0; i--) {
                                    if (selected.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected.keyAt(i));
                                        System.out.println(selecteditem);
                                        temp.append(selecteditem.getdetails()).append(",");
                                    }

                                }
                                invoiceid = temp.deleteCharAt(temp.lastIndexOf(",")).toString();
                                // Operation name sent to the update endpoint for this menu item.
                                operation = "reopen";
                                mode.finish();
                                new ImageDownload1().execute("");
                                check = true;
                                break;
                            case R.id.marksent:
                                selected = listviewadapter.getSelectedIds();//Get selected ids
                                //Loop all selected ids
                                for (i = (selected.size() - 1); i >= 0; i--) {
                                    if (selected.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected.keyAt(i));
                                        System.out.println(selecteditem);
                                        temp.append(selecteditem.getdetails()).append(",");
                                    }

                                }
                                invoiceid = temp.deleteCharAt(temp.lastIndexOf(",")).toString();
                                // Operation name sent to the update endpoint for this menu item.
                                operation = "marksent";
                                mode.finish();
                                new ImageDownload1().execute("");
                                check = true;
                                break;
                            // Opens payments for one invoice: invoiceid is overwritten per
                            // selected row, so the lowest selected position supplies it, and only
                            // invoiceid is passed.
                            case R.id.managepayments:
                                selected = listviewadapter.getSelectedIds();//Get selected ids
                                //Loop all selected ids
                                for (i = (selected.size() - 1); i >= 0; i--) {
                                    if (selected.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected.keyAt(i));
                                        invoiceid = selecteditem.getdetails();
                                    }
                                }
                                Intent main1 = new Intent(List_Invoice_web.this, Payment_web.class);
                                main1.putExtra("invoiceid", invoiceid);
                                startActivity(main1);
                                check = true;
                                break;
                            default:
                                break;
                        }
                        return check;
                    }

                    // Inflates menu_invoice into the contextual bar; returning true lets the
                    // action mode start.
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        // Inflate the menu for the CAB
                        mode.getMenuInflater().inflate(R.menu.menu_invoice, menu);
                        return true;
                    }

                    // Runs after mode.finish() and when the user closes the bar, clearing the
                    // adapter's selection so the next action mode starts empty.
                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        listviewadapter.removeSelection();
                    }

                    // Returning false tells the framework the menu was not changed here.
                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Click handler that opens Invoice_Settings.
     */
    public void setting(View view) {
        Intent main = new Intent(this, Invoice_Settings.class);
        startActivity(main);
    }

    /**
     * Click handler; ImageDownload2 logs in first and opens the dashboard only after a successful
     * reply.
     */
    public void dashboard(View v) {
        new ImageDownload2().execute("");
    }

    /**
     * Two separate chains: the first sets the header layout rel, the second the page background
     * backcolor. A colorfeatures value outside blue, orange, green and teal leaves both with their
     * layout defaults.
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
     * Starts MainActivity and finishes this one, so Back does not return here.
     */
    public void Back(View v) {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * An empty case extra opens Add_Invoice_web for a new invoice.
     */
    public void addbutton(View view) {
        Intent main = new Intent(this, Add_Invoice_web.class);
        main.putExtra("case", "");
        startActivity(main);
    }

    /**
     * Shows a single-choice dialog of four filters. By Clients goes through Customer_list with
     * request code 3, handled in onActivityResult; the other three pass their label straight to
     * filtres.
     */
    public void filter(View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
        alertDialog.setView(convertView);
        ArrayList<String> str = new ArrayList<>();
        str.add("By Clients");
        str.add("Closed");
        str.add("Due");
        str.add("Paid");
        ListView lvss1 = (ListView) convertView.findViewById(R.id.listview);
        ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, str);
        lvss1.setAdapter(titleAdapter1);
        lvss1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // show() returns the dialog, which is kept so the item listener can dismiss it.
        final AlertDialog dlg = alertDialog.show();
        lvss1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the str entries above, so reordering that list
                // means changing these indexes.
                if (position == 0) {
                    dlg.dismiss();
                    Intent main = new Intent(List_Invoice_web.this, Customer_list.class);
                    startActivityForResult(main, 3);
                } else if (position == 1) {
                    dlg.dismiss();
                    filtres("Closed");
                } else if (position == 2) {
                    dlg.dismiss();
                    filtres("Due");
                } else if (position == 3) {
                    dlg.dismiss();
                    filtres("Paid");
                }
            }
        });
    }

    /**
     * Rebuilds the visible rows from the cached jsonArray: clears rows, lets the helper for the
     * current login_key append matches, redraws and toggles nodata. str is either a label (Closed,
     * Due, Paid) or a client id; exceptions are printed and leave whatever rows were added.
     */
    private void filtres(String str) {
        try {
            // Rows are removed from the field and the adapter before the helpers append new ones.
            listInvoice.clear();
            listviewadapter.clear();
            // An unknown login_key reaches no helper, so the list ends up empty.
            if (login_key.equals("All")) {
                filtres_All(str);
            } else if (login_key.equals("Archived")) {
                filtres_Archived(str);
            } else if (login_key.equals("Paid")) {
                filtres_Paid(str);
            } else if (login_key.equals("Unpaid")) {
                filtres_Unpaid(str);
            } else if (login_key.equals("Overdue")) {
                filtres_Overdue(str);
            }
            // Asks the ListView to redraw after the helper has appended its rows.
            listviewadapter.notifyDataSetChanged();
            // nodata reflects whether any row matched this filter.
            if (listInvoice.isEmpty()) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The labels test one field each: Closed compares statement_type, Due and Paid compare
     * paymentdue. Any other string is taken as a client id and compared with connection_id, so 57
     * keeps rows whose connection_id is 57. A missing field throws JSONException, caught below,
     * which stops the loop and keeps rows already added.
     */
    private void filtres_All(String str) {
        try {
            if (str.equals("Closed")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Builds a separate JSONObject from the element's text before reading fields
                    // from it.
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("statement_type").equals("Closed")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        // split(" ")[0] keeps the text before the first space, so a value X Y
                        // becomes X; a value without a space is kept whole.
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        // The row keeps its index in jsonArray so taps and the duplicate action
                        // can fetch the raw object.
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else if (str.equals("Due")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("paymentdue").equals("Due")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else if (str.equals("Paid")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("paymentdue").equals("Paid")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    // Client-id branch, reached from onActivityResult with the chosen customer's
                    // clientid.
                    if (str1.getString("connection_id").equals(str)) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same label and client-id matching as filtres_All, with the added test that statement_status
     * is archive.
     */
    private void filtres_Archived(String str) {
        try {
            if (str.equals("Closed")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("statement_type").equals("Closed") && str1.getString("statement_status").equals("archive")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else if (str.equals("Due")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("paymentdue").equals("Due") && str1.getString("statement_status").equals("archive")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else if (str.equals("Paid")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("paymentdue").equals("Paid") && str1.getString("statement_status").equals("archive")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("connection_id").equals(str) && str1.getString("statement_status").equals("archive")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the Archived-free Paid view; the Closed, Paid and client-id branches also require
     * paymentdue Paid and a statement_status other than archive.
     */
    private void filtres_Paid(String str) {
        try {
            if (str.equals("Closed")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("statement_type").equals("Closed") && str1.getString("paymentdue").equals("Paid") && !str1.getString("statement_status").equals("archive")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else if (str.equals("Due")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("paymentdue").equals("Due") && str1.getString("paymentdue").equals("Paid")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else if (str.equals("Paid")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("paymentdue").equals("Paid") && str1.getString("paymentdue").equals("Paid") && !str1.getString("statement_status").equals("archive")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    // The client-id match is combined with the same Paid and not-archived tests as
                    // the view's initial load.
                    if (str1.getString("connection_id").equals(str) && str1.getString("paymentdue").equals("Paid") && !str1.getString("statement_status").equals("archive")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the Unpaid view; the Closed, Due and client-id branches also require paymentdue Due and
     * a statement_status other than archive.
     */
    private void filtres_Unpaid(String str) {
        try {
            if (str.equals("Closed")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("statement_type").equals("Closed") && str1.getString("paymentdue").equals("Due") && !str1.getString("statement_status").equals("archive")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else if (str.equals("Due")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("paymentdue").equals("Due") && str1.getString("paymentdue").equals("Due") && !str1.getString("statement_status").equals("archive")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else if (str.equals("Paid")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("paymentdue").equals("Paid") && str1.getString("paymentdue").equals("Due")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    // The client-id match is combined with the same Due and not-archived tests as
                    // the view's initial load.
                    if (str1.getString("connection_id").equals(str) && str1.getString("paymentdue").equals("Due") && !str1.getString("statement_status").equals("archive")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the Overdue view; all four branches require overdue yes and a statement_status other
     * than archive. They do not repeat the initial load's tests of paymentdue Due and
     * statement_type not Closed, so the Closed filter here lists Closed rows.
     */
    private void filtres_Overdue(String str) {
        try {
            if (str.equals("Closed")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("statement_type").equals("Closed") && str1.getString("overdue").equals("yes") && !str1.getString("statement_status").equals("archive")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else if (str.equals("Due")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("paymentdue").equals("Due") && str1.getString("overdue").equals("yes") && !str1.getString("statement_status").equals("archive")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else if (str.equals("Paid")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("paymentdue").equals("Paid") && str1.getString("overdue").equals("yes") && !str1.getString("statement_status").equals("archive")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (str1.getString("connection_id").equals(str) && str1.getString("overdue").equals("yes") && !str1.getString("statement_status").equals("archive")) {
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the customer picked from the filter dialog: request code 3 with RESULT_OK carries a
     * selectcustomer JSON string whose clientid becomes the filter. Other request codes and
     * cancelled results are ignored; a JSON error only prints the trace.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                det = data.getStringExtra("selectcustomer");
                try {
                    JSONObject jsonob2 = new JSONObject(det);
                    clintid = jsonob2.getString("clientid");
                    filtres(clintid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a screen view to analytics on each resume, including returns from the screens started
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Loads all invoices for the user and builds rows for the current login_key. doInBackground
     * returns null on success or on a no-data reply and Exception on any failure; onPostExecute
     * reads that to decide on the error toast.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new list is made on the UI thread before the background step appends to it, so
            // rows from a previous load are not reused.
            listInvoice = new ArrayList<listInvoice>();
            progress = new ProgressDialog(List_Invoice_web.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            try {
                JSONObject jsonobj = new JSONObject();
                // Customers are looked up by clientid, other users by venid.
                if (loginuser.equals("Customer")) {
                    jsonobj.put("clientid", clientid);
                } else {
                    jsonobj.put("venid", vendorid);
                }
                // The request body, token, key and endpoint go to httpclass.httpclass, whose
                // returned string is parsed below.
                String response1 = httpclass.httpclass(List_Invoice_web.this, jsonobj.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response1);
                // nextValue peeks at the reply's type: an object whose status is no data ends the
                // load with no rows and no toast. Any other object makes new JSONArray below
                // throw, or getString throw if status is absent, giving the Exception result.
                Object answer = new JSONTokener(response1).nextValue();
                if (answer instanceof JSONObject && ((JSONObject) answer).getString("status").equals("no data")) {
                    return null;
                }
                // jsonArray is replaced only when the reply is an array, and its indexes become
                // the possion values below.
                jsonArray = new JSONArray(response1);
                // All lists every element; the other views keep only elements passing their tests.
                if (login_key.equals("All")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                        String client = str1.getString("firstname") + " " + str1.getString("lastname");
                        String details = str1.getString("invid");
                        String date = str1.getString("statement_date").split(" ")[0];
                        String due = str1.getString("statement_due_date").split(" ")[0];
                        String status = str1.getString("paymentdue");
                        String total = str1.getString("total");
                        String statement_type = str1.getString("statement_type");
                        String encryptid = str1.getString("encryptid");
                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(str1);
                    }
                } else if (login_key.equals("Archived")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                        // Archived keeps rows whose statement_status is archive, whatever their
                        // payment state.
                        if (str1.getString("statement_status").equals("archive")) {
                            String client = str1.getString("firstname") + " " + str1.getString("lastname");
                            String details = str1.getString("invid");
                            String date = str1.getString("statement_date").split(" ")[0];
                            String due = str1.getString("statement_due_date").split(" ")[0];
                            String status = str1.getString("paymentdue");
                            String total = str1.getString("total");
                            String statement_type = str1.getString("statement_type");
                            String encryptid = str1.getString("encryptid");
                            int possion = i;
                            listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                            listInvoice.add(worldpopulation);
                            System.out.println(str1);
                        }
                    }
                } else if (login_key.equals("Paid")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                        // Paid keeps paid rows that are not archived.
                        if (str1.getString("paymentdue").equals("Paid") && !str1.getString("statement_status").equals("archive")) {
                            String client = str1.getString("firstname") + " " + str1.getString("lastname");
                            String details = str1.getString("invid");
                            String date = str1.getString("statement_date").split(" ")[0];
                            String due = str1.getString("statement_due_date").split(" ")[0];
                            String status = str1.getString("paymentdue");
                            String total = str1.getString("total");
                            String statement_type = str1.getString("statement_type");
                            String encryptid = str1.getString("encryptid");
                            int possion = i;
                            listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                            listInvoice.add(worldpopulation);
                            System.out.println(str1);
                        }
                    }
                } else if (login_key.equals("Unpaid")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                        // Unpaid keeps rows with paymentdue Due that are not archived.
                        if (str1.getString("paymentdue").equals("Due") && !str1.getString("statement_status").equals("archive")) {
                            String client = str1.getString("firstname") + " " + str1.getString("lastname");
                            String details = str1.getString("invid");
                            String date = str1.getString("statement_date").split(" ")[0];
                            String due = str1.getString("statement_due_date").split(" ")[0];
                            String status = str1.getString("paymentdue");
                            String total = str1.getString("total");
                            String statement_type = str1.getString("statement_type");
                            String encryptid = str1.getString("encryptid");
                            int possion = i;
                            listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                            listInvoice.add(worldpopulation);
                            System.out.println(str1);
                        }
                    }
                } else if (login_key.equals("Overdue")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject str1 = new JSONObject(jsonArray.getJSONObject(i).toString());
                        // Overdue needs four tests: overdue yes, paymentdue Due, not archived and
                        // statement_type other than Closed.
                        if (str1.getString("overdue").equals("yes") && str1.getString("paymentdue").equals("Due") && !str1.getString("statement_status").equals("archive") && !str1.getString("statement_type").equals("Closed")) {
                            String client = str1.getString("firstname") + " " + str1.getString("lastname");
                            String details = str1.getString("invid");
                            String date = str1.getString("statement_date").split(" ")[0];
                            String due = str1.getString("statement_due_date").split(" ")[0];
                            String status = str1.getString("paymentdue");
                            String total = str1.getString("total");
                            String statement_type = str1.getString("statement_type");
                            String encryptid = str1.getString("encryptid");
                            int possion = i;
                            listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);
                            listInvoice.add(worldpopulation);
                            System.out.println(str1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }

        /**
         * Runs on the UI thread: closes the dialog, warns on failure, toggles nodata and installs
         * a new adapter over listInvoice. The tap and action handlers use this adapter through the
         * listviewadapter field.
         */
        protected void onPostExecute(String str3) {
            super.onPostExecute(str3);
            progress.dismiss();
            if ("Exception".equals(str3)) {
                Toast.makeText(getApplicationContext(), "Unable to load invoices", Toast.LENGTH_SHORT).show();
            }
            if (listInvoice.isEmpty()) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.INVISIBLE);
            }
            listviewadapter = new ListViewAdapter(List_Invoice_web.this, R.layout.list_invoice, listInvoice);
            listView.setAdapter(listviewadapter);
            System.out.println(listviewadapter);
        }
    }

    /**
     * Posts venid, invoiceid and operation to the update endpoint. A status of success shows a
     * toast and reloads the whole list with ImageDownload; anything else, including an error,
     * shows the failure toast.
     */
    private class ImageDownload1 extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared so a success from an earlier run cannot be read as the result of this one.
            status = null;
            progress = new ProgressDialog(List_Invoice_web.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            try {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("venid", vendorid);
                jsonobj.put("invoiceid", invoiceid);
                jsonobj.put("operation", operation);
                String response1 = httpclass.httpclass(List_Invoice_web.this, jsonobj.toString(), token, key, EMPLOYEE_SERVICE_URI1);
                System.out.println(response1);
                // The reply must be a JSON object with a status field; otherwise the exception
                // leaves status null and the failure toast is shown.
                JSONObject jsonobj1 = new JSONObject(response1);
                status = jsonobj1.getString("status");
            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }

        protected void onPostExecute(String str3) {
            super.onPostExecute(str3);
            progress.dismiss();
            if ("success".equals(status)) {
                Toast.makeText(getApplicationContext(), "Update Invoice Success", Toast.LENGTH_SHORT).show();
                // Rows and adapter are emptied before ImageDownload reloads, which also swaps in a
                // new list and a new adapter.
                listInvoice.clear();
                listviewadapter.clear();
                new ImageDownload().execute("");
            } else {
                Toast.makeText(getApplicationContext(), "Update Invoice Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Logs in to the CRM site with the stored user name and password and, on a reply whose d field
     * is success, opens the dashboard page in Dashboard_webview with the returned cookie. Any
     * failure only closes the dialog and keeps this screen.
     */
    private class ImageDownload2 extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(List_Invoice_web.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            HttpURLConnection connection3 = null;
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("username", username);
                jsonobj1.put("password", passwoard);
                // Login endpoint under globalclass.CrmAppURL, separate from the DomainURL used for
                // invoice calls.
                URL myUrl3 = new URL(globalclass.CrmAppURL + "/invoices/loaddata.aspx/crmlogin");
                connection3 = (HttpURLConnection) myUrl3.openConnection();
                connection3.setRequestMethod("POST");
                connection3.setDoInput(true);
                connection3.setDoOutput(true);
                connection3.setRequestProperty("Accept", "application/json");
                connection3.setRequestProperty("Content-type", "application/json");
                // The session token is sent as a bearer Authorization header next to the JSON
                // credentials.
                connection3.setRequestProperty("Authorization",
                        "bearer " + token);
                DataOutputStream strJson3 = new DataOutputStream(connection3.getOutputStream());
                // writeBytes writes the low eight bits of each char, so the body bytes match the
                // JSON text only for characters up to U+00FF.
                strJson3.writeBytes(jsonobj1.toString());
                strJson3.close();
                // getResponseCode sends the request; for an error status getInputStream below
                // throws IOException, which ends in the Exception result and no navigation.
                int responseCode1 = connection3.getResponseCode();
                Log.w("Testing", "responsecode= " + responseCode1);
                String responseMessage3 = connection3.getResponseMessage();
                Scanner inStream3 = new Scanner(connection3.getInputStream());
                String response3 = "";
                // Lines are joined without separators; the JSON still parses because line breaks
                // between tokens are only whitespace.
                while (inStream3.hasNextLine()) {
                    response3 += (inStream3.nextLine());
                }
                inStream3.close();
                // getHeaderField returns the last value when the header appears more than once,
                // and null when it is absent.
                cookies = connection3.getHeaderField("set-cookie");
                JSONObject str1 = new JSONObject(response3);
                // The login result is read from the d field of the reply object.
                status1 = str1.getString("d");
            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            } finally {
                if (connection3 != null) {
                    connection3.disconnect();
                }
            }
            return strResponse;
        }

        /**
         * Only a d value of success opens the dashboard; this activity then finishes, so Back from
         * the dashboard does not return here.
         */
        protected void onPostExecute(String str3) {
            super.onPostExecute(str3);
            progress.dismiss();
            if ("success".equals(status1)) {
                Intent main = new Intent(List_Invoice_web.this, Dashboard_webview.class);
                main.putExtra("url", globalclass.CrmAppURL + "/invoices/dashboard-mobile");
                main.putExtra("cookies", cookies);
                startActivity(main);
                finish();
            }
        }
    }

}
