/*
 * Shows the user's bills in a list, fetched from the server by a background task and narrowed by
 * the login_key view named in the launching intent, with a dialog that refilters the cached
 * response by status or by client. onCreate reads the session and the intent, paints the theme
 * colour and starts the ImageDownload fetch. For non-customer users outside the "Payments" mode it
 * also enables multi-selection, whose action menu sends a bulk operation through ImageDownload1.
 * The raw JSON array from the last fetch is kept in jsonArray and shared by the row click, the
 * action handlers and the filtres_* methods, and each displayed row stores its index into that
 * array so it can be mapped back to the full record. After a successful bulk operation the list is
 * cleared and fetched again.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class List_Bills extends FragmentActivity {
    /**
     * Session values are read once in onCreate. key and token go with every request, vendorid or
     * clientid decides whose bills are fetched, and clintid holds the client picked through the
     * filter dialog.
     */
    String key, token, clientid,clintid = "",stafid;
    private Tracker mTracker;
    private String name="List_Bills Screen";

    ListView listView;
    ImageButton imageButtons, settingsbtn;
    JSONObject str;
    /**
     * Rows currently on screen. ImageDownload replaces this list before each fetch and the filters
     * clear and refill it; every row keeps its index into jsonArray rather than its position in
     * this list.
     */
    List<listInvoice> listInvoice = new ArrayList<listInvoice>();
    ListViewAdapter listviewadapter;
    /**
     * invoiceid and operation are set on the UI thread by the action-mode handler before
     * ImageDownload1 starts, and are read in its doInBackground. status is written there and read
     * back in onPostExecute. login_key and keys come from the launching intent.
     */
    String invoiceid, operation,status,str2,login_key, vendorid,loginuser,det,permission,active,keys;
    /**
     * Full response array from the last fetch. The filters rescan it instead of calling the server
     * again, and row clicks use it to pass the complete record on to Edit_Bills.
     */
    JSONArray jsonArray;
    UserSessionManager session;
    RelativeLayout nodata,rel;
    String colorfeatures,encryptid;
    RelativeLayout backcolor;
    RelativeLayout cust;

    /**
     * Both endpoint strings are built when the activity object is constructed, from whatever
     * domain globalclass holds at that moment.
     */
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = URL+"/bills/getbill";
    private String EMPLOYEE_SERVICE_URI1 = URL+"/bills/billupdate";

    private static final String TAG = List_Bills.class.getSimpleName();

    /**
     * The static field is read once at construction, so a later reassignment of
     * All_Invoice_web.settings_Data is not reflected here.
     */
    String settings_Data = All_Invoice_web.settings_Data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list__bills);

        // The tracker obtained here is used in onResume to report a screen view each time the
        // activity comes to the front.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        clientid = session.getUserDetails().get("clientid");
        loginuser = session.getUserDetails().get("loginuser");
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");

        // colorfea is a JSON string mapping screen names to colour names; this screen reads its
        // "Bills" entry below.
        permission = session.getUserDetails().get("permi");
        final String colorfea = session.getUserDetails().get("colorfeatures");
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        // Any exception while parsing, as well as a JSON object without a "Bills" key, leaves the
        // colour at "blue", so backgroungcolor always receives a value.
        try {
            JSONObject jscolorfea = new JSONObject(colorfea);
            if (jscolorfea.has("Bills")) {
                colorfeatures = jscolorfea.getString("Bills");
            } else {
                colorfeatures = "blue";
            }
        } catch (Exception e) {
            e.printStackTrace();
            colorfeatures = "blue";
        }


        // nodata is the empty-state panel. It is shown whenever a fetch or a filter leaves
        // listInvoice empty.
        nodata = (RelativeLayout)findViewById(R.id.nodata);


        // login_key picks which records the fetch and the filters keep ("All", "Archived", "Paid",
        // "Unpaid" or "Overdue"). keys equal to "Payments" turns off row clicks and
        // multi-selection.
        Intent intent = getIntent();
        login_key = intent.getStringExtra("login_key");
        keys = intent.getStringExtra("key");

        listView = (ListView) findViewById(R.id.listview);
        settingsbtn = (ImageButton) findViewById(R.id.settingsbtn);
        imageButtons = (ImageButton) findViewById(R.id.imageButtons);

        // This must run after colorfeatures is set and after rel and backcolor are found, because
        // it reads all three.
        backgroungcolor();

        // Customers cannot reach the settings screen or the add button. The buttons are made
        // invisible but still keep their space in the layout.
        if (loginuser.equals("Customer")) {
            settingsbtn.setVisibility(View.INVISIBLE);
            imageButtons.setVisibility(View.INVISIBLE);
        }

        // The fetch runs asynchronously, so listviewadapter and jsonArray stay unset until its
        // onPostExecute and doInBackground have finished.
        new ImageDownload().execute("");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View V, int position, long id) {

                // In "Payments" mode a tap does nothing. Otherwise it opens the editor with an
                // empty "function" extra, which marks a plain edit as opposed to the
                // "duplicateinvoice" action.
                if (!keys.equals("Payments")) {
                    final listInvoice selecteditem = listviewadapter.getItem(position);
                    // getpossion returns the row's index into jsonArray, not its list position.
                    // This is why a filtered list, where list position 0 might be array index 7,
                    // still opens the right record.
                    int possion = selecteditem.getpossion();
                    Intent main = new Intent(List_Bills.this, Edit_Bills.class);
                    main.putExtra("data", jsonArray.optJSONObject(possion).toString());
                    main.putExtra("function", "");
                    startActivity(main);

                }
            }
        });

        // Multi-selection with a contextual action bar is enabled only when both conditions hold;
        // otherwise the list keeps its default choice mode.
        if (!keys.equals("Payments")) {
            if (!loginuser.equals("Customer")) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                        // The title shows the list's own checked count, for example "3 Selected"
                        // after three rows are ticked.
                        final int checkedCount = listView.getCheckedItemCount();
                        mode.setTitle(checkedCount + " Selected");
                        // The adapter keeps its own record of selected positions, which
                        // getSelectedIds returns to the action handlers below. Each check change
                        // is mirrored into it here.
                        listviewadapter.toggleSelection(position);
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        // The menu_add__inquiry menu supplies the delete, mark, archive, close,
                        // duplicate and reopen items handled in onActionItemClicked.
                        mode.getMenuInflater().inflate(R.menu.menu_add__inquiry, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returning false tells the framework the menu was not changed. The items
                        // inflated in onCreateActionMode stay as they are.
                        return false;
                    }


                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        // A single builder collects the selected rows' getdetails() values,
                        // separated by commas, for whichever case runs. The joined string becomes
                        // the billid sent by ImageDownload1.
                        StringBuilder builder = new StringBuilder();
                        switch (item.getItemId()) {
                            case R.id.delete:
                                // The loop walks the selection from its last key down to its first
                                // and skips entries whose value is false. For rows 1 and 4
                                // selected with details "A" and "B", the builder ends as "B,A,".
                                SparseBooleanArray selected = listviewadapter.getSelectedIds();
                                for (int i = (selected.size() - 1); i >= 0; i--) {
                                    if (selected.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected.keyAt(i));
                                        System.out.println(selecteditem);
                                        builder.append(selecteditem.getdetails()).append(",");
                                    }
                                }
                                // Removing the last comma turns "B,A," into "B,A". The id string
                                // must be built here, before mode.finish clears the adapter's
                                // selection in onDestroyActionMode.
                                invoiceid = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
                                // Each case differs only in the operation word sent to the
                                // billupdate endpoint together with the same comma-joined id list.
                                operation = "delete";
                                // The action bar is closed first and the update task started after
                                // it. The update's onPostExecute then refetches the list when the
                                // server reports success.
                                mode.finish();
                                new ImageDownload1().execute("");
                                return true;

                            // mark_paid sends operation "markpaid". The row collection is the same
                            // as in the delete case.
                            case R.id.mark_paid:
                                SparseBooleanArray selected1 = listviewadapter.getSelectedIds();
                                for (int i = (selected1.size() - 1); i >= 0; i--) {
                                    if (selected1.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected1.keyAt(i));
                                        System.out.println(selecteditem);
                                        builder.append(selecteditem.getdetails()).append(",");
                                    }
                                }
                                invoiceid = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
                                operation = "markpaid";
                                mode.finish();
                                new ImageDownload1().execute("");
                                return true;
                            // mark_unpaid sends operation "markunpaid" for the collected ids.
                            case R.id.mark_unpaid:
                                SparseBooleanArray selected2 = listviewadapter.getSelectedIds();
                                for (int i = (selected2.size() - 1); i >= 0; i--) {
                                    if (selected2.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected2.keyAt(i));
                                        System.out.println(selecteditem);
                                        builder.append(selecteditem.getdetails()).append(",");
                                    }
                                }
                                invoiceid = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
                                operation = "markunpaid";
                                mode.finish();
                                new ImageDownload1().execute("");
                                return true;
                            // move_archive sends "archive". After the refetch, archived records
                            // appear under the "Archived" view, whose fetch branch keeps
                            // statement_status equal to "archive".
                            case R.id.move_archive:
                                SparseBooleanArray selected3 = listviewadapter.getSelectedIds();
                                for (int i = (selected3.size() - 1); i >= 0; i--) {
                                    if (selected3.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected3.keyAt(i));
                                        System.out.println(selecteditem);
                                        builder.append(selecteditem.getdetails()).append(",");
                                    }
                                }
                                invoiceid = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
                                operation = "archive";
                                mode.finish();
                                new ImageDownload1().execute("");
                                return true;
                            // move_unarchive sends "unarchive" for the selected ids.
                            case R.id.move_unarchive:
                                SparseBooleanArray selected4 = listviewadapter.getSelectedIds();
                                for (int i = (selected4.size() - 1); i >= 0; i--) {
                                    if (selected4.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected4.keyAt(i));
                                        System.out.println(selecteditem);
                                        builder.append(selecteditem.getdetails()).append(",");
                                    }
                                }
                                invoiceid = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
                                operation = "unarchive";
                                mode.finish();
                                new ImageDownload1().execute("");
                                return true;
                            // The "move_closed" item is sent to the server as operation "cancel",
                            // not as a word matching its menu id.
                            case R.id.move_closed:
                                SparseBooleanArray selected5 = listviewadapter.getSelectedIds();
                                for (int i = (selected5.size() - 1); i >= 0; i--) {
                                    if (selected5.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected5.keyAt(i));
                                        System.out.println(selecteditem);
                                        builder.append(selecteditem.getdetails()).append(",");
                                    }
                                }
                                invoiceid = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
                                operation = "cancel";
                                mode.finish();
                                new ImageDownload1().execute("");
                                return true;
                            // Duplicating opens the editor instead of calling the server. Because
                            // the loop runs from the highest selected key down, possion ends as
                            // the array index of the lowest selected row. With no true entries it
                            // stays 0, the first record in jsonArray.
                            case R.id.duplicate_invoice:
                                int possion = 0;
                                SparseBooleanArray selected6 = listviewadapter.getSelectedIds();
                                for (int i = (selected6.size() - 1); i >= 0; i--) {
                                    if (selected6.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected6.keyAt(i));
                                        possion = selecteditem.getpossion();
                                    }
                                }
                                // The "duplicateinvoice" function extra tells Edit_Bills to treat
                                // the passed record as a template. The action mode is not finished
                                // here, so the selection survives while the editor is open.
                                Intent main = new Intent(List_Bills.this, Edit_Bills.class);
                                main.putExtra("data", jsonArray.optJSONObject(possion).toString());
                                main.putExtra("function", "duplicateinvoice");
                                startActivity(main);
                                return true;
                            // reopen sends operation "reopen" for the collected ids, the same way
                            // as the other bulk updates.
                            case R.id.reopen:
                                SparseBooleanArray selected7 = listviewadapter.getSelectedIds();
                                for (int i = (selected7.size() - 1); i >= 0; i--) {
                                    if (selected7.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected7.keyAt(i));
                                        System.out.println(selecteditem);
                                        builder.append(selecteditem.getdetails()).append(",");
                                    }
                                }
                                invoiceid = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
                                operation = "reopen";
                                mode.finish();
                                new ImageDownload1().execute("");
                                return true;
                            // Returning false for an unknown item lets the framework pass the
                            // click on to other handlers.
                            default:
                                return false;
                        }
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // The adapter's selection record is cleared when the action bar closes,
                        // whether it was closed by an action calling mode.finish or dismissed by
                        // the user, so the next selection starts empty.
                        listviewadapter.removeSelection();
                    }
                });
            }
        }
    }


    /**
     * This is a click handler bound from the layout; the View argument is required by that binding
     * and is not used.
     */
    public void setting(View view){
        Intent main = new Intent(List_Bills.this, Invoice_Settings.class);
        startActivity(main);
    }

    /**
     * Two parallel chains map the colour name to the top bar drawable and to the page background
     * drawable. A name outside blue, orange, green and teal leaves both backgrounds as the layout
     * set them.
     */
    private void backgroungcolor() {
        if (colorfeatures.equals("blue")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }else if(colorfeatures.equals("orange")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }else if(colorfeatures.equals("green")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }else if(colorfeatures.equals("teal")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }

        // The second chain repeats the same four names for the page background, so rel and
        // backcolor always share one colour family.
        if (colorfeatures.equals("blue")) {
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
     * Back goes explicitly to MainActivity and finishes this screen instead of relying on the back
     * stack.
     */
    public void Back(View view) {
        Intent i = new Intent(List_Bills.this, MainActivity.class);
        startActivity(i);
        finish();

    }



    /**
     * The empty "case" extra is passed on to Add_Bills along with the request to create a bill.
     */
    public void addbutton(View view){
        Intent main = new Intent(List_Bills.this, Add_Bills.class);
        main.putExtra("case","");
        startActivity(main);
    }

    /**
     * The filter dialog lists four single-choice options. Each option either opens the client
     * picker or refilters the cached jsonArray in place, without contacting the server.
     */
    public void filter(View view){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(List_Bills.this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.listvi, null);
        alertDialog.setView(convertView);
        final ArrayList<String> str9=new ArrayList<String>();
        str9.add("By Clients");
        str9.add("Closed");
        str9.add("Due");
        str9.add("Paid");
        ListView lvss1 = (ListView) convertView.findViewById(R.id.listview);
        // The order of str9 fixes the positions checked in the click listener below: 0 means by
        // client, 1 Closed, 2 Due and 3 Paid.
        ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>( List_Bills.this, android.R.layout.simple_list_item_single_choice, str9);
        lvss1.setAdapter(titleAdapter1);
        lvss1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The dialog is shown before the listener is attached, because the listener needs the
        // returned AlertDialog in order to dismiss it.
        final AlertDialog dlg = alertDialog.show();
        lvss1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The ifs are not chained with else, but each position matches exactly one of
                // them, so a single branch runs per tap.
                if (position == 0) {
                    dlg.dismiss();
                    Intent main = new Intent(List_Bills.this, Customer_list.class);
                    // Request code 3 is the one onActivityResult checks before it reads the chosen
                    // customer.
                    startActivityForResult(main, 3);
                } if (position == 1) {
                    dlg.dismiss();
                    filtres("Closed");
                } if (position == 2) {
                    dlg.dismiss();
                    filtres("Due");
                } if (position == 3) {
                    dlg.dismiss();
                    filtres("Paid");
                }
            }
        }) ;
    }

    /**
     * Refilters the rows from the cached jsonArray. type is "Closed", "Due", "Paid" or a client id
     * coming from onActivityResult, and the current login_key decides which base view the filter
     * is combined with.
     */
    private void filtres(String type) {
        try{
            // The list and the adapter are both emptied before the login_key helper appends
            // matching rows again, so nothing from the previous view is kept.
            listInvoice.clear();
            listviewadapter.clear();
                // A login_key outside the five names adds nothing, which leaves the list empty and
                // shows nodata.
                if(login_key.equals("All")){
                    filtres_All(type);
                } else if(login_key.equals("Archived")){
                    filtres_Archived(type);
                } else if(login_key.equals("Paid")){
                    filtres_Paid(type);
                } else if(login_key.equals("Unpaid")){
                    filtres_Unpaid(type);
                } else if(login_key.equals("Overdue")){
                    filtres_Overdue(type);
                }
            // The adapter is refreshed once, after the helper has finished appending, instead of
            // after each row.
            listviewadapter.notifyDataSetChanged();

            // The empty-state check reflects the filtered result, for example a "Due" filter in a
            // view with no due bills.
            if (listInvoice.isEmpty()) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.INVISIBLE);
            }
        }  catch (Exception e) {
            // Any failure, including jsonArray or listviewadapter not yet set, is printed and the
            // screen is left as it was at that point.
            e.printStackTrace();
        }
    }

    /**
     * Filters across all records with no archive condition. type "Closed" tests statement_type,
     * "Due" and "Paid" test paymentdue, and any other value is treated as a client id compared
     * with connection_id.
     */
    private void filtres_All(String type) {

        try {
            if (type.equals("Closed")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    // Each element is copied into a fresh JSONObject by serialising and reparsing
                    // it, so the reads below act on that copy.
                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                        // getString throws when a key is absent, which ends the whole loop through
                        // the catch at the end of the method. Rows added before that point stay in
                        // the list.
                        if (item.getString("statement_type").equals("Closed")) {
                            String client = item.getString("firstname") + " " + item.getString("lastname");
                            String details = item.getString("invid");
                            // Only the text before the first space is kept, so a value "d t" shows
                            // as "d". A value with no space is kept whole.
                            String date = item.getString("statement_date").split(" ")[0];
                            String due = item.getString("statement_due_date").split(" ")[0];
                            String status = item.getString("paymentdue");
                            String total = item.getString("total");
                            String statement_type = item.getString("statement_type");
                            String encryptid = item.getString("encryptid");

                            // i is the record's index in jsonArray. The click and duplicate
                            // handlers use it to get the full record back.
                            int possion = i;
                            listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                            listInvoice.add(worldpopulation);
                            System.out.println(item);

                        }


                }
            } else if (type.equals("Due")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                        // "Due" matches the paymentdue field, not a due date.
                        if (item.getString("paymentdue").equals("Due")) {
                            String client = item.getString("firstname") + " " + item.getString("lastname");
                            String details = item.getString("invid");
                            String date = item.getString("statement_date").split(" ")[0];
                            String due = item.getString("statement_due_date").split(" ")[0];
                            String status = item.getString("paymentdue");
                            String total = item.getString("total");
                            String statement_type = item.getString("statement_type");
                            String encryptid = item.getString("encryptid");

                            int possion = i;
                            listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                            listInvoice.add(worldpopulation);
                            System.out.println(item);
                        }

                }
            } else if (type.equals("Paid")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                        // "Paid" matches records whose paymentdue field equals "Paid".
                        if (item.getString("paymentdue").equals("Paid")) {
                            String client = item.getString("firstname") + " " + item.getString("lastname");
                            String details = item.getString("invid");
                            String date = item.getString("statement_date").split(" ")[0];
                            String due = item.getString("statement_due_date").split(" ")[0];
                            String status = item.getString("paymentdue");
                            String total = item.getString("total");
                            String statement_type = item.getString("statement_type");
                            String encryptid = item.getString("encryptid");

                            int possion = i;
                            listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                            listInvoice.add(worldpopulation);
                            System.out.println(item);
                        }

                }
            } else {

                // Any type other than the three status names arrives here from onActivityResult as
                // a client id.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());


                        // A record belongs to the chosen client when its connection_id equals that
                        // client's id, compared as a string.
                        if (item.getString("connection_id").equals(type)) {
                            String client = item.getString("firstname") + " " + item.getString("lastname");
                            String details = item.getString("invid");
                            String date = item.getString("statement_date").split(" ")[0];
                            String due = item.getString("statement_due_date").split(" ")[0];
                            String status = item.getString("paymentdue");
                            String total = item.getString("total");
                            String statement_type = item.getString("statement_type");
                            String encryptid = item.getString("encryptid");

                            int possion = i;
                            listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                            listInvoice.add(worldpopulation);
                            System.out.println(item);
                        }
                }
            }
        } catch (Exception e) {
            // Errors are only printed; filtres still refreshes the adapter with whatever was
            // collected.
            e.printStackTrace();
        }
    }


    /**
     * The Archived view applies the same four filters but also requires statement_status to be
     * "archive", matching what the Archived fetch branch keeps.
     */
    private void filtres_Archived(String type) {

        try {
            if (type.equals("Closed")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                        // Closed records are included only if they are archived.
                        if (item.getString("statement_type").equals("Closed") && item.getString("statement_status").equals("archive")) {
                            String client = item.getString("firstname") + " " + item.getString("lastname");
                            String details = item.getString("invid");
                            String date = item.getString("statement_date").split(" ")[0];
                            String due = item.getString("statement_due_date").split(" ")[0];
                            String status = item.getString("paymentdue");
                            String total = item.getString("total");
                            String statement_type = item.getString("statement_type");
                            String encryptid = item.getString("encryptid");

                            int possion = i;
                            listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                            listInvoice.add(worldpopulation);
                            System.out.println(item);

                        }

                }
            } else if (type.equals("Due")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                        // Due records are included only if they are archived.
                        if (item.getString("paymentdue").equals("Due")  && item.getString("statement_status").equals("archive") ) {
                            String client = item.getString("firstname") + " " + item.getString("lastname");
                            String details = item.getString("invid");
                            String date = item.getString("statement_date").split(" ")[0];
                            String due = item.getString("statement_due_date").split(" ")[0];
                            String status = item.getString("paymentdue");
                            String total = item.getString("total");
                            String statement_type = item.getString("statement_type");
                            String encryptid = item.getString("encryptid");

                            int possion = i;
                            listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                            listInvoice.add(worldpopulation);
                            System.out.println(item);
                        }

                }
            } else if (type.equals("Paid")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                        // Paid records are included only if they are archived.
                        if (item.getString("paymentdue").equals("Paid")  && item.getString("statement_status").equals("archive")) {
                            String client = item.getString("firstname") + " " + item.getString("lastname");
                            String details = item.getString("invid");
                            String date = item.getString("statement_date").split(" ")[0];
                            String due = item.getString("statement_due_date").split(" ")[0];
                            String status = item.getString("paymentdue");
                            String total = item.getString("total");
                            String statement_type = item.getString("statement_type");
                            String encryptid = item.getString("encryptid");

                            int possion = i;
                            listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                            listInvoice.add(worldpopulation);
                            System.out.println(item);
                        }

                }
            } else {

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                        // The chosen client's records are included only if they are archived.
                        if (item.getString("connection_id").equals(type)  && item.getString("statement_status").equals("archive")) {
                            String client = item.getString("firstname") + " " + item.getString("lastname");
                            String details = item.getString("invid");
                            String date = item.getString("statement_date").split(" ")[0];
                            String due = item.getString("statement_due_date").split(" ")[0];
                            String status = item.getString("paymentdue");
                            String total = item.getString("total");
                            String statement_type = item.getString("statement_type");
                            String encryptid = item.getString("encryptid");

                            int possion = i;
                            listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                            listInvoice.add(worldpopulation);
                            System.out.println(item);
                        }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The Paid view combines each filter with paymentdue equal to "Paid", and most branches also
     * exclude archived records, in line with the Paid fetch branch.
     */
    private void filtres_Paid(String type) {

        try {
            if (type.equals("Closed")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                    // A closed record appears here only when it is also paid and not archived.
                    if (item.getString("statement_type").equals("Closed")  && item.getString("paymentdue").equals("Paid") && !item.getString("statement_status").equals("archive")) {
                        String client = item.getString("firstname") + " " + item.getString("lastname");
                        String details = item.getString("invid");
                        String date = item.getString("statement_date").split(" ")[0];
                        String due = item.getString("statement_due_date").split(" ")[0];
                        String status = item.getString("paymentdue");
                        String total = item.getString("total");
                        String statement_type = item.getString("statement_type");
                        String encryptid = item.getString("encryptid");

                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                        listInvoice.add(worldpopulation);
                        System.out.println(item);

                    }

                }
            } else if (type.equals("Due")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                    if (item.getString("paymentdue").equals("Due")  && item.getString("paymentdue").equals("Paid")) {
                        String client = item.getString("firstname") + " " + item.getString("lastname");
                        String details = item.getString("invid");
                        String date = item.getString("statement_date").split(" ")[0];
                        String due = item.getString("statement_due_date").split(" ")[0];
                        String status = item.getString("paymentdue");
                        String total = item.getString("total");
                        String statement_type = item.getString("statement_type");
                        String encryptid = item.getString("encryptid");

                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                        listInvoice.add(worldpopulation);
                        System.out.println(item);
                    }

                }
            } else if (type.equals("Paid")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                    // A record matches when paymentdue is "Paid" and statement_status is not
                    // "archive".
                    if (item.getString("paymentdue").equals("Paid")  && item.getString("paymentdue").equals("Paid") && !item.getString("statement_status").equals("archive")) {
                        String client = item.getString("firstname") + " " + item.getString("lastname");
                        String details = item.getString("invid");
                        String date = item.getString("statement_date").split(" ")[0];
                        String due = item.getString("statement_due_date").split(" ")[0];
                        String status = item.getString("paymentdue");
                        String total = item.getString("total");
                        String statement_type = item.getString("statement_type");
                        String encryptid = item.getString("encryptid");

                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                        listInvoice.add(worldpopulation);
                        System.out.println(item);
                    }

                }
            } else {

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                    // Among the chosen client's records, only paid and non-archived ones are kept.
                    if (item.getString("connection_id").equals(type)  && item.getString("paymentdue").equals("Paid") && !item.getString("statement_status").equals("archive")) {
                        String client = item.getString("firstname") + " " + item.getString("lastname");
                        String details = item.getString("invid");
                        String date = item.getString("statement_date").split(" ")[0];
                        String due = item.getString("statement_due_date").split(" ")[0];
                        String status = item.getString("paymentdue");
                        String total = item.getString("total");
                        String statement_type = item.getString("statement_type");
                        String encryptid = item.getString("encryptid");

                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                        listInvoice.add(worldpopulation);
                        System.out.println(item);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Unpaid view combines each filter with paymentdue equal to "Due" and, in most branches,
     * excludes archived records.
     */
    private void filtres_Unpaid(String type) {

        try {
            if (type.equals("Closed")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                    // A closed record appears here only when it is still due and not archived.
                    if (item.getString("statement_type").equals("Closed")  && item.getString("paymentdue").equals("Due") && !item.getString("statement_status").equals("archive")) {
                        String client = item.getString("firstname") + " " + item.getString("lastname");
                        String details = item.getString("invid");
                        String date = item.getString("statement_date").split(" ")[0];
                        String due = item.getString("statement_due_date").split(" ")[0];
                        String status = item.getString("paymentdue");
                        String total = item.getString("total");
                        String statement_type = item.getString("statement_type");
                        String encryptid = item.getString("encryptid");

                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                        listInvoice.add(worldpopulation);
                        System.out.println(item);

                    }

                }
            } else if (type.equals("Due")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                    // A record matches when paymentdue is "Due" and statement_status is not
                    // "archive".
                    if (item.getString("paymentdue").equals("Due")  && item.getString("paymentdue").equals("Due") && !item.getString("statement_status").equals("archive")) {
                        String client = item.getString("firstname") + " " + item.getString("lastname");
                        String details = item.getString("invid");
                        String date = item.getString("statement_date").split(" ")[0];
                        String due = item.getString("statement_due_date").split(" ")[0];
                        String status = item.getString("paymentdue");
                        String total = item.getString("total");
                        String statement_type = item.getString("statement_type");
                        String encryptid = item.getString("encryptid");

                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                        listInvoice.add(worldpopulation);
                        System.out.println(item);
                    }

                }
            } else if (type.equals("Paid")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                    if (item.getString("paymentdue").equals("Paid")  && item.getString("paymentdue").equals("Due")) {
                        String client = item.getString("firstname") + " " + item.getString("lastname");
                        String details = item.getString("invid");
                        String date = item.getString("statement_date").split(" ")[0];
                        String due = item.getString("statement_due_date").split(" ")[0];
                        String status = item.getString("paymentdue");
                        String total = item.getString("total");
                        String statement_type = item.getString("statement_type");
                        String encryptid = item.getString("encryptid");

                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                        listInvoice.add(worldpopulation);
                        System.out.println(item);
                    }

                }
            } else {

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                    // Among the chosen client's records, only due and non-archived ones are kept.
                    if (item.getString("connection_id").equals(type)  && item.getString("paymentdue").equals("Due") && !item.getString("statement_status").equals("archive")) {
                        String client = item.getString("firstname") + " " + item.getString("lastname");
                        String details = item.getString("invid");
                        String date = item.getString("statement_date").split(" ")[0];
                        String due = item.getString("statement_due_date").split(" ")[0];
                        String status = item.getString("paymentdue");
                        String total = item.getString("total");
                        String statement_type = item.getString("statement_type");
                        String encryptid = item.getString("encryptid");

                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                        listInvoice.add(worldpopulation);
                        System.out.println(item);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Overdue view combines each filter with the server's overdue flag equal to "yes" and
     * excludes archived records.
     */
    private void filtres_Overdue(String type) {

        try {
            if (type.equals("Closed")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                    // Closed records are included here when they carry overdue "yes", although the
                    // Overdue fetch branch itself leaves closed records out.
                    if (item.getString("statement_type").equals("Closed")  && item.getString("overdue").equals("yes") && !item.getString("statement_status").equals("archive")) {
                        String client = item.getString("firstname") + " " + item.getString("lastname");
                        String details = item.getString("invid");
                        String date = item.getString("statement_date").split(" ")[0];
                        String due = item.getString("statement_due_date").split(" ")[0];
                        String status = item.getString("paymentdue");
                        String total = item.getString("total");
                        String statement_type = item.getString("statement_type");
                        String encryptid = item.getString("encryptid");

                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                        listInvoice.add(worldpopulation);
                        System.out.println(item);

                    }

                }
            } else if (type.equals("Due")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                    // A record is included when it is still due, flagged overdue and not archived.
                    if (item.getString("paymentdue").equals("Due") && item.getString("overdue").equals("yes") && !item.getString("statement_status").equals("archive")) {
                        String client = item.getString("firstname") + " " + item.getString("lastname");
                        String details = item.getString("invid");
                        String date = item.getString("statement_date").split(" ")[0];
                        String due = item.getString("statement_due_date").split(" ")[0];
                        String status = item.getString("paymentdue");
                        String total = item.getString("total");
                        String statement_type = item.getString("statement_type");
                        String encryptid = item.getString("encryptid");

                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                        listInvoice.add(worldpopulation);
                        System.out.println(item);
                    }

                }
            } else if (type.equals("Paid")) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                    // Paid records that still carry overdue "yes" are included by this branch.
                    if (item.getString("paymentdue").equals("Paid")  && item.getString("overdue").equals("yes") && !item.getString("statement_status").equals("archive")) {
                        String client = item.getString("firstname") + " " + item.getString("lastname");
                        String details = item.getString("invid");
                        String date = item.getString("statement_date").split(" ")[0];
                        String due = item.getString("statement_due_date").split(" ")[0];
                        String status = item.getString("paymentdue");
                        String total = item.getString("total");
                        String statement_type = item.getString("statement_type");
                        String encryptid = item.getString("encryptid");

                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                        listInvoice.add(worldpopulation);
                        System.out.println(item);
                    }

                }
            } else {

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                    // The chosen client's records are included when flagged overdue and not
                    // archived.
                    if (item.getString("connection_id").equals(type)  && item.getString("overdue").equals("yes") && !item.getString("statement_status").equals("archive")) {
                        String client = item.getString("firstname") + " " + item.getString("lastname");
                        String details = item.getString("invid");
                        String date = item.getString("statement_date").split(" ")[0];
                        String due = item.getString("statement_due_date").split(" ")[0];
                        String status = item.getString("paymentdue");
                        String total = item.getString("total");
                        String statement_type = item.getString("statement_type");
                        String encryptid = item.getString("encryptid");

                        int possion = i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                        listInvoice.add(worldpopulation);
                        System.out.println(item);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the result of the client picker started from the filter dialog and runs the client
     * filter with the chosen id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass. A cancelled picker or any other request code leaves the list
        // untouched.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            det = data.getStringExtra("selectcustomer");

            try {
                // The picker returns the customer as a JSON string, and only its "clientid" field
                // is used. A malformed string is printed and no filter runs.
                JSONObject jsonObject22 = new JSONObject(det);
                clintid = jsonObject22.getString("clientid");

                // The client id is passed as the filter type. Since it is not one of the three
                // status names, the helpers route it to their connection_id branch.
                filtres(clintid);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onResume() {

        // The screen view is sent on every resume, not just on first creation, so returning from
        // the editor counts again.
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    // Sends the selected bulk operation for the chosen bills, then reloads the list.
    private class ImageDownload1 extends AsyncTask<String, String, String> {

        /**
         * The dialog is created in onPreExecute and dismissed in onPostExecute, and blocks the
         * screen while the update runs.
         */
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // status is reset before each run so that a "success" left over from an earlier update
            // cannot be mistaken for this one's result.
            status = null;
            progress = new ProgressDialog(List_Bills.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // The dialog cannot be cancelled, so the user cannot act on the list until the server
            // answers or the request fails.
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected String doInBackground(String... args) {

            String strResponse = null;
            String response3;
            try {
                JSONObject jsonobj1 = new JSONObject();
                // The request body carries the vendor id, the comma-joined ids built in
                // onActionItemClicked and the operation word. Both of these fields were set before
                // execute was called.
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("billid", invoiceid);
                jsonobj1.put("operation", operation);

                // httpclass.httpclass sends the body with the token and key to the billupdate
                // endpoint and returns the response text, which is expected to be a JSON object
                // with a "status" field.
                response3 = httpclass.httpclass(List_Bills.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI1);
                System.out.println(response3);

                // A response that is not such an object throws here, leaving status null, which
                // onPostExecute reports as a failure.
                JSONObject  statusObj = new JSONObject(response3);
                status = statusObj.getString("status");

            }  catch (Exception e) {
                e.printStackTrace();
                // The returned string is not examined by onPostExecute; success is judged from
                // status alone.
                strResponse = "Exception";
            }

            return strResponse;

        }

        @Override
        protected void onPostExecute(String response) {

            super.onPostExecute(response);
            progress.dismiss();
            // The literal comes first, so a null status simply fails the comparison.
            if("success".equals(status)){
                Toast.makeText(getApplicationContext(),"Update Invoice Success",Toast.LENGTH_SHORT).show();
                // On success the rows are cleared and a full fetch starts again, so the list shows
                // the server's updated state instead of being patched locally.
                listInvoice.clear();
                listviewadapter.clear();
                new ImageDownload().execute("");
            } else {
                Toast.makeText(getApplicationContext(),"Update Invoice Failed",Toast.LENGTH_SHORT).show();
            }
        }
    }


    // Fetches all bills and fills the list according to login_key.
    private class ImageDownload extends AsyncTask<String, String, String> {

        /**
         * The dialog is shown while the bill list downloads and is dismissed in onPostExecute.
         */
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list is assigned before the download, and onPostExecute builds a new adapter
            // over it. The adapter from any previous fetch is replaced rather than reused.
            listInvoice = new ArrayList<listInvoice>();
            progress = new ProgressDialog(List_Bills.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected String doInBackground(String... args) {

            String strResponse = null;
            String response3;
            try {
                JSONObject jsonobj1 = new JSONObject();
                // Customers fetch by their clientid, other users by their vendor id. The server is
                // given only one of the two keys.
                if (loginuser.equals("Customer")) {
                    jsonobj1.put("clientid",clientid);
                } else {
                    jsonobj1.put("venid",vendorid);
                }

                // The getbill endpoint is expected to return a JSON array of bill records.
                response3 = httpclass.httpclass(List_Bills.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);

                // If the response is not a JSON array, parsing throws, jsonArray keeps its
                // previous value and the list stays empty.
                JSONArray jsonArray1 = new JSONArray(response3);

                // The array is stored for the filters, row clicks and duplicate action, which all
                // look records up by the index saved in each row.
                jsonArray = jsonArray1;
                // Each login_key view keeps a different subset. "All" keeps every record,
                // "Archived" keeps archived ones, "Paid" and "Unpaid" keep non-archived paid or
                // due ones, and "Overdue" keeps non-archived, non-closed due records flagged
                // overdue.
                if(login_key.equals("All")){
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // Each record is reparsed from its string form; a missing key in any
                        // record ends the loop through the outer catch.
                        JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                            String client = item.getString("firstname")+" "+item.getString("lastname");
                            String details = item.getString("invid");
                            String date = item.getString("statement_date").split(" ")[0];
                            String due = item.getString("statement_due_date").split(" ")[0];
                            String status = item.getString("paymentdue");
                            String total = item.getString("total");
                            String statement_type = item.getString("statement_type");
                            String encryptid = item.getString("encryptid");

                            int possion = i;
                            listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                            listInvoice.add(worldpopulation);
                            System.out.println(item);

                    }
                } else  if(login_key.equals("Archived")){
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                            // Archived records are recognised by statement_status equal to
                            // "archive".
                            if(item.getString("statement_status").equals("archive")){

                                String client = item.getString("firstname") + " " + item.getString("lastname");
                                String details = item.getString("invid");
                                String date = item.getString("statement_date").split(" ")[0];
                                String due = item.getString("statement_due_date").split(" ")[0];
                                String status = item.getString("paymentdue");
                                String total = item.getString("total");
                                String statement_type = item.getString("statement_type");
                                String encryptid = item.getString("encryptid");

                                int possion = i;
                                listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                                listInvoice.add(worldpopulation);
                                System.out.println(item);

                        }
                    }
                } else  if(login_key.equals("Paid")){
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                            // The nested check drops archived records, so a paid record appears
                            // either here or under Archived, not in both.
                            if(item.getString("paymentdue").equals("Paid")){

                                if(!item.getString("statement_status").equals("archive")){
                                    String client = item.getString("firstname") + " " + item.getString("lastname");
                                    String details = item.getString("invid");
                                    String date = item.getString("statement_date").split(" ")[0];
                                    String due = item.getString("statement_due_date").split(" ")[0];
                                    String status = item.getString("paymentdue");
                                    String total = item.getString("total");
                                    String statement_type = item.getString("statement_type");
                                    String encryptid = item.getString("encryptid");

                                    int possion = i;
                                    listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                                    listInvoice.add(worldpopulation);
                                    System.out.println(item);
                                }
                        }
                    }
                } else  if(login_key.equals("Unpaid")){
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                            // Due, non-archived records make up the Unpaid view.
                            if(item.getString("paymentdue").equals("Due")){

                                if(!item.getString("statement_status").equals("archive")){
                                    String client = item.getString("firstname") + " " + item.getString("lastname");
                                    String details = item.getString("invid");
                                    String date = item.getString("statement_date").split(" ")[0];
                                    String due = item.getString("statement_due_date").split(" ")[0];
                                    String status = item.getString("paymentdue");
                                    String total = item.getString("total");
                                    String statement_type = item.getString("statement_type");
                                    String encryptid = item.getString("encryptid");

                                    int possion = i;
                                    listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                                    listInvoice.add(worldpopulation);
                                    System.out.println(item);
                                }
                        }
                    }
                } else  if(login_key.equals("Overdue")){
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject item = new JSONObject(jsonArray.getJSONObject(i).toString());

                            // Overdue needs the overdue flag, a due payment, non-archived status
                            // and a type other than "Closed". For example, an overdue closed
                            // record is left out.
                            if (item.getString("overdue").equals("yes") && item.getString("paymentdue").equals("Due")) {

                                if (!item.getString("statement_status").equals("archive")) {
                                    if (!item.getString("statement_type").equals("Closed")) {
                                        String client = item.getString("firstname") + " " + item.getString("lastname");
                                        String details = item.getString("invid");
                                        String date = item.getString("statement_date").split(" ")[0];
                                        String due = item.getString("statement_due_date").split(" ")[0];
                                        String status = item.getString("paymentdue");
                                        String total = item.getString("total");
                                        String statement_type = item.getString("statement_type");
                                        String encryptid = item.getString("encryptid");

                                        int possion = i;
                                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total, statement_type, encryptid, possion);

                                        listInvoice.add(worldpopulation);
                                        System.out.println(item);
                                    }
                                }
                            }


                    }
                }


            }  catch (Exception e) {
                // Errors are printed and marked in strResponse. onPostExecute still runs and shows
                // whatever rows were collected before the failure.
                e.printStackTrace();
                strResponse = "Exception";
            }

            return strResponse;

        }

        @Override
        protected void onPostExecute(String response) {

            super.onPostExecute(response);
            progress.dismiss();
            // The empty-state panel is decided before the adapter is attached, from the rows
            // gathered in doInBackground.
            if (listInvoice.isEmpty()) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.INVISIBLE);
            }

            // The adapter is created here over the list filled in the background. From this point
            // on, item clicks, multi-selection and the filters have an adapter to work with.
            listviewadapter = new ListViewAdapter(List_Bills.this, R.layout.list_invoice, listInvoice);
            listView.setAdapter(listviewadapter);
            System.out.println(listviewadapter);
        }
    }
}
