/*
 * Shows a server-fetched list of estimates for the logged-in vendor or customer, narrowed by a
 * category passed in the starting intent, and lets staff run bulk actions on selected rows.
 * onCreate reads session and intent values, then starts ImageDownload, which posts to the
 * getestimate endpoint, keeps the whole reply in jsonArray and builds listInvoice rows that
 * remember their index in that array. The filter dialog and the customer picker result rebuild
 * listInvoice from the cached jsonArray through filtres and its per-category helpers, without a
 * new request. Bulk menu actions store the chosen ids in invoiceid and the action name in
 * operation, then ImageDownload1 posts them to estimateupdate and, on a success status, reloads
 * through ImageDownload.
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
import android.view.Menu;
import android.view.MenuInflater;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared between the UI thread and the two AsyncTask inner classes: ImageDownload
 * writes jsonArray and listInvoice in the background, and ImageDownload1 reads invoiceid and
 * operation and writes status. Those fields must therefore be set before the matching task is
 * started.
 */
public class List_Estimates  extends FragmentActivity
{
    /**
     * Used as the log tag when onResume logs the screen name.
     */
    private static final String TAG = List_Estimates.class.getSimpleName();
    /**
     * Rows currently shown. ImageDownload replaces this list with a new one before each load, and
     * the filter helpers clear and refill it. Each row carries possion, its index in jsonArray, so
     * a row can be mapped back to its full JSON record after filtering has removed other records.
     */
    List<listInvoice> listInvoice = new ArrayList<listInvoice>();
    private Tracker mTracker;
    /**
     * Screen name sent to the analytics tracker on each resume.
     */
    private String name = "List_Invoice_web Screen";
    /**
     * key and token come from the session and are passed to both httpclass requests; invoiceid and
     * operation hold the comma-joined ids and the action name for ImageDownload1; status receives
     * the reply's status field; det holds the raw customer JSON returned by the picker.
     */
    String keys,permission,colorfeatures,det,
    key,token,vendorid,login_key,status,clientid,stafid,loginuser,invoiceid,operation,encryptid;
    /**
     * Copied from the static All_Invoice_web.settings_Data when this activity instance is
     * constructed, so a later reassignment of that static is not seen here.
     */
    String settings_Data = All_Invoice_web.settings_Data;
    String clintid="",active;
    /**
     * Full array from the getestimate reply, set in ImageDownload.doInBackground. The filters and
     * the edit, duplicate and convert actions index into it by a row's possion, so it has to be
     * loaded before any of them run.
     */
    JSONArray jsonArray;
    JSONObject jsonItem;
    RelativeLayout rel,backcolor,nodata,cust;
    ListView listView;
    /**
     * URL is read from globalclass.DomainURL at construction. The two endpoint fields below are
     * built from it during field initialisation, which works because field initialisers run in
     * declaration order and URL is declared first.
     */
    String URL = globalclass.DomainURL;
    private String  EMPLOYEE_SERVICE_URI = URL+"/estimate/getestimate";
    private String     EMPLOYEE_SERVICE_URI1 = URL+"/estimate/estimateupdate";
    /**
     * Created in ImageDownload.onPostExecute around listInvoice, so it holds no adapter until the
     * first load has finished.
     */
    ListViewAdapter1 listviewadapter;
    ImageButton settingsbtn,imageButtons;
    UserSessionManager session;
    @Override
    protected void onCreate(Bundle Vendor)
    {
        super.onCreate(Vendor);
        setContentView(R.layout.list__estimates);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());
        // Session values are read once here: loginuser decides whether the screen runs for a
        // customer or for vendor staff, and either clientid or vendorid becomes the request key in
        // ImageDownload.
        HashMap<String, String> user = session.getUserDetails();
        key = user.get("key");
        token = user.get("token");
        clientid = user.get("clientid");
        loginuser = user.get("loginuser");
        vendorid = user.get("id");
        stafid = user.get("sno");
        permission = user.get("permi");
        String colorfea = user.get("colorfeatures");
        rel = (RelativeLayout)findViewById(R.id.rel);
        backcolor = (RelativeLayout)findViewById(R.id.backcolor);
        JSONObject jscolorfea = null;
        try
        {
            // The session's colorfeatures value is a JSON object string; its Estimate entry names
            // the colour theme for this screen.
            jscolorfea = new JSONObject(colorfea);
            if (jscolorfea.has("Estimate"))
            {
                colorfeatures= jscolorfea.getString("Estimate");
            }
            else
            {
                // A colorfeatures object without an Estimate entry falls back to the blue theme.
                colorfeatures="blue";
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        nodata = (RelativeLayout)findViewById(R.id.nodata);
        Intent intent = getIntent();
        // login_key selects the category that both ImageDownload and filtres use: All, Archived,
        // Paid, Unpaid or Overdue. Any other value matches no branch, so the list stays empty and
        // the no-data panel shows.
        login_key = intent.getStringExtra("login_key");
        // A keys value of Payments makes the list read-only: row taps do nothing and no
        // multi-select mode is installed.
        keys = intent.getStringExtra("key");
        listView=(ListView)findViewById(R.id.listview);
        settingsbtn=(ImageButton)findViewById(R.id.settingsbtn);
        imageButtons=(ImageButton)findViewById(R.id.imageButtons);
        // Reads colorfeatures, rel and backcolor, so it runs only after all three have been set
        // above.
        backgroungcolor();
        // Customer logins lose the settings button and the second image button; the same loginuser
        // check later blocks bulk actions and switches the request key to clientid.
        if (loginuser.equals("Customer"))
        {
            settingsbtn.setVisibility(View.INVISIBLE);
            imageButtons.setVisibility(View.INVISIBLE);
        }
        // Loads the list asynchronously; the adapter and jsonArray exist only after its
        // onPostExecute has run.
        new ImageDownload().execute("");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                    if (!keys.equals("Payments"))
                    {
                        listInvoice selecteditem = listviewadapter.getItem(position);
                        // position is the index in the filtered list, while possion is the index
                        // in jsonArray. For example, if only records 1 and 4 passed the filter,
                        // tapping the second row gives position 1 and possion 4, and record 4 is
                        // opened.
                        int possion = selecteditem.getpossion();
                        Intent main = new Intent(List_Estimates.this, Edit_Estimates.class);
                        // The whole JSON record is handed over as a string, together with an empty
                        // function extra; the duplicate action below passes duplicateinvoice in
                        // the same extra.
                        main.putExtra("data", jsonArray.optJSONObject(possion).toString());
                        main.putExtra("function", "");
                        startActivity(main);
                    }
            }
        });
            if (keys.equals("Payments")||loginuser.equals("Customer"))
            {
                // no bulk actions for payments or customer logins
            }
            else
            {
                // Long-pressing a row starts a contextual action mode in which several rows can be
                // checked; the listener below sets its title, builds its menu and runs its
                // actions.
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener()
                {
                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                        // getCheckedItemCount already includes the change being reported, so
                        // checking a third row titles the bar 3 Selected.
                        final int checkedCount = listView.getCheckedItemCount();
                        mode.setTitle(checkedCount + " Selected");
                        // Keeps the adapter's own selection record in step with the list's checked
                        // state; the menu actions read the selection from the adapter, not from
                        // the ListView.
                        listviewadapter.toggleSelection(position);
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
                    {
                        // A new builder is made for each menu click and only one case runs, so ids
                        // from two different actions are not mixed.
                        StringBuilder builder = new StringBuilder();
                        switch (item.getItemId())
                        {
                            case R.id.delete:
                                // The selection is walked from its last entry down;
                                // SparseBooleanArray keeps its keys in ascending order, so ids are
                                // appended from the highest selected row to the lowest. Entries
                                // whose value is false are skipped.
                                SparseBooleanArray selected = listviewadapter.getSelectedIds();
                                for (int i = (selected.size() - 1); i >= 0; i--) {
                                    if (selected.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected.keyAt(i));
                                        System.out.println(selecteditem);
                                        builder.append(selecteditem.getdetails()).append(",");
                                    }
                                }
                                // Drops the trailing comma; for example, rows whose getdetails()
                                // values are 15 and 12, visited in that order, build 15,12, and
                                // become 15,12.
                                invoiceid = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
                                // doInBackground of ImageDownload1 reads invoiceid and operation
                                // from these fields, so both are set before the task starts.
                                operation = "delete";
                                // finish() ends the action mode, which calls onDestroyActionMode
                                // and so the adapter's removeSelection; the ids were collected
                                // before this call.
                                mode.finish();
                                new ImageDownload1().execute("");
                                return true;
                            case R.id.move_archive:
                                listviewadapter.getSelectedIds();
                                SparseBooleanArray selected1 = listviewadapter.getSelectedIds();
                                for (int i = (selected1.size() - 1); i >= 0; i--) {
                                    if (selected1.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected1.keyAt(i));
                                        System.out.println(selecteditem);
                                        builder.append(selecteditem.getdetails()).append(",");
                                    }
                                }
                                invoiceid = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
                                // Same collection of ids as delete; only the operation name sent
                                // to estimateupdate differs.
                                operation = "archive";
                                mode.finish();
                                new ImageDownload1().execute("");
                                return true;
                            case R.id.move_unarchive:
                                SparseBooleanArray selected2 = listviewadapter.getSelectedIds();
                                for (int i = (selected2.size() - 1); i >= 0; i--) {
                                    if (selected2.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected2.keyAt(i));
                                        System.out.println(selecteditem);
                                        builder.append(selecteditem.getdetails()).append(",");
                                    }
                                }
                                invoiceid = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
                                // Same collection of ids; the server is asked to unarchive them.
                                operation = "unarchive";
                                mode.finish();
                                new ImageDownload1().execute("");
                                return true;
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
                                // The move_closed menu entry is sent to the server as the
                                // operation cancel.
                                operation = "cancel";
                                mode.finish();
                                new ImageDownload1().execute("");
                                return true;
                            case R.id.duplicate_invoice:
                                // Starts at 0, so if no selection entry is true the first record
                                // of jsonArray is used.
                                int possion4 =0;
                                SparseBooleanArray selected6 = listviewadapter.getSelectedIds();
                                // Keys are walked from highest to lowest and each match overwrites
                                // possion4, so the lowest selected row wins; with rows 2 and 5
                                // checked, the record behind row 2 is duplicated.
                                for (int i = (selected6.size() - 1); i >= 0; i--) {
                                    if (selected6.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected6.keyAt(i));
                                        possion4 = selecteditem.getpossion();
                                    }
                                }
                                // Unlike the server-side actions, this case does not call
                                // mode.finish(), so the action mode stays open when the editor
                                // starts.
                                Intent main4 = new Intent(List_Estimates.this, Edit_Estimates.class);
                                main4.putExtra("data", jsonArray.optJSONObject(possion4).toString());
                                main4.putExtra("function", "duplicateinvoice");
                                startActivity(main4);

                                return true;
                            case R.id.reopen:
                                // Same collection of ids as delete, sent with the operation
                                // reopen.
                                SparseBooleanArray selected4 = listviewadapter.getSelectedIds();
                                for (int i = (selected4.size() - 1); i >= 0; i--) {
                                    if (selected4.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected4.keyAt(i));
                                        System.out.println(selecteditem);
                                        builder.append(selecteditem.getdetails()).append(",");
                                    }
                                }
                                invoiceid = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
                                operation = "reopen";
                                mode.finish();
                                new ImageDownload1().execute("");
                                return true;
                            case R.id.convert_estimate:
                                // As in the duplicate case, possion2 starts at 0 and the lowest
                                // selected row's index in jsonArray is kept.
                                int  possion2 =0;
                                SparseBooleanArray selected22 = listviewadapter.getSelectedIds();
                                for (int i = (selected22.size() - 1); i >= 0; i--) {
                                    if (selected22.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected22.keyAt(i));
                                        possion2 = selecteditem.getpossion();
                                    }
                                }
                                // Converting opens the invoice editor Edit_Invoice_web rather than
                                // Edit_Estimates, handing it the estimate's JSON with the same
                                // duplicateinvoice function value; the action mode is left open
                                // here too.
                                Intent main5 = new Intent(List_Estimates.this, Edit_Invoice_web.class);
                                main5.putExtra("data",jsonArray.optJSONObject(possion2).toString());
                                main5.putExtra("function","duplicateinvoice");
                                startActivity(main5);
                                return true;
                            case R.id.marksent:
                                // Same collection of ids as delete, sent with the operation
                                // marksent.
                                SparseBooleanArray selected8 = listviewadapter.getSelectedIds();
                                for (int i = (selected8.size() - 1); i >= 0; i--) {
                                    if (selected8.valueAt(i)) {
                                        listInvoice selecteditem = listviewadapter.getItem(selected8.keyAt(i));
                                        System.out.println(selecteditem);
                                        builder.append(selecteditem.getdetails()).append(",");
                                    }
                                }
                                invoiceid = builder.deleteCharAt(builder.lastIndexOf(",")).toString();
                                operation = "marksent";
                                mode.finish();
                                new ImageDownload1().execute("");
                                return true;
                            // Menu ids not handled above return false so the click is not
                            // consumed.
                            default:
                                return false;
                        }
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        MenuInflater inflater = mode.getMenuInflater();
                        // The contextual bar uses the menu_add__invoice menu resource.
                        inflater.inflate(R.menu.menu_add__invoice, menu);
                        return true;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // Runs however the mode ends, including the finish() calls above, and asks
                        // the adapter to remove its selection.
                        listviewadapter.removeSelection();
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returning false reports that the menu was not changed, so the menu built
                        // in onCreateActionMode is shown as it is.
                        return false;
                    }
                });
            }
    }
    public void setting(View view)
    {
        // Opens Invoice_Settings with the name extra set to Estimates.
        Intent main = new Intent(this, Invoice_Settings.class);
        main.putExtra("name","Estimates");
        startActivity(main);
    }
    private void backgroungcolor()
    {
        // The header bar rel gets one of four navigation drawables chosen by colorfeatures; values
        // other than blue, orange, green or teal leave the layout's own background. The
        // comparisons call equals on colorfeatures, so that field must hold a value before this
        // runs.
        if (colorfeatures.equals("blue"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }
        else if (colorfeatures.equals("orange"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }
        else if (colorfeatures.equals("green"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }
        else if (colorfeatures.equals("teal"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }


        // A second chain gives backcolor the background drawable for the same four colours.
        if (colorfeatures.equals("blue"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        }
        else if (colorfeatures.equals("orange"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }
        else if (colorfeatures.equals("green"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        }
        else if (colorfeatures.equals("teal"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }

    public void Back(View v) {
        // Starts MainActivity and finishes this activity, so it is removed from the back stack
        // instead of staying under the main screen.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void addbutton(View view)
    {
        // Opens Add_Estimates with an empty case extra.
        Intent main = new Intent(this, Add_Estimates.class);
        main.putExtra("case","");
        startActivity(main);
    }


    public void filter(View v)
    {
        // Builds a dialog from the listvi layout holding a single-choice list of four filters; the
        // labels shown and the values passed to filtres differ for two of them.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(List_Estimates.this);
        View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
        alertDialog.setView(convertView);
        ArrayList<String> options = new ArrayList<String>();
        options.add("By Clients");
        options.add("Closed");
        options.add("Pending");
        options.add("Accepted");
        ListView lvss1 = (ListView) convertView.findViewById(R.id.listview);
        ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, options);
        lvss1.setAdapter(titleAdapter1);
        lvss1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // show() returns the dialog, which the click listener dismisses before acting.
        final AlertDialog dlg = alertDialog.show();
        lvss1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 opens the customer picker and filters on its result in
                // onActivityResult; 1 filters on Closed; 2, labelled Pending, passes Due; 3,
                // labelled Accepted, passes Paid.
                if (position == 0)
                {
                    dlg.dismiss();
                    Intent main = new Intent(List_Estimates.this, Customer_list.class);
                    // Request code 3 is the one onActivityResult matches for the picker's reply.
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
    private void filtres(String s)
    {
        try
        {
            // Clears both the backing list and the adapter, then refills from the cached
            // jsonArray; no network call is made.
            listInvoice.clear();
            listviewadapter.clear();
            // Dispatches on the current login_key, so a filter narrows only within the category
            // the screen was opened with.
            if (login_key.equals("All"))
            {
                filtres_All(s);
            }
            else if (login_key.equals("Archived"))
            {
                filtres_Archived(s);
            }
            else  if (login_key.equals("Paid"))
            {
                filtres_Paid(s);
            }
            else  if (login_key.equals("Unpaid"))
            {
                filtres_Unpaid(s);
            }
            else  if (login_key.equals("Overdue"))
            {
                filtres_Overdue(s);
            }
            listviewadapter.notifyDataSetChanged();
            // Shows the no-data panel when no record matched the filter.
            if (listInvoice.isEmpty()) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e)
        {
            // Any exception is printed; rows added before it stay in the list.
            e.printStackTrace();
        }

    }
    /**
     * For the All category: Closed keeps records whose statement_type is Closed, Due and Paid
     * compare the paymentdue field, and any other value is taken as a client id and compared with
     * connection_id, which is how the customer-picker filter works. Archive state is not checked
     * in any branch, so archived records can appear.
     */
    private void filtres_All(String s)
    {

        try
        {
            if (s.equals("Closed"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is re-parsed from its string form into its own JSONObject
                    // before its fields are read.
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("statement_type").equals("Closed"))
                    {
                        // Row fields: first and last name joined by a space, invid, both dates cut
                        // at the first space so any time part is dropped, acceptstatus as the
                        // status, total, statement_type and encryptid. A date with no space is
                        // kept whole.
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        // possion records i, the index in jsonArray, not the index within the
                        // filtered rows.
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }
            }
            else if (s.equals("Due"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    // Due here tests paymentdue, while the Archived helper's Due tests
                    // acceptstatus instead.
                    if (jsonItem.getString("paymentdue").equals("Due"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }

            }
            else  if (s.equals("Paid"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("paymentdue").equals("Paid"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }
            }
            else {

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    // Reached for any value other than Closed, Due or Paid; the client id from the
                    // picker is compared with each record's connection_id.
                    if (jsonItem.getString("connection_id").equals(s))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }

            }
        }
        catch (Exception e)
        {
            // getString throws when a read field is absent; the exception ends the loop at that
            // record and the rows added before it remain.
            e.printStackTrace();
        }

    }
    /**
     * Archived category: all four branches also require statement_status archive. Here Due and
     * Paid compare acceptstatus with no and yes rather than paymentdue, and other values are
     * matched against connection_id.
     */
    private void filtres_Archived(String s)
    {

        try
        {
            if (s.equals("Closed"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("statement_type").equals("Closed") && jsonItem.getString("statement_status").equals("archive"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }
            }
            else if (s.equals("Due"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("acceptstatus").equals("no") && jsonItem.getString("statement_status").equals("archive"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }

            }
            else  if (s.equals("Paid"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("acceptstatus").equals("yes") && jsonItem.getString("statement_status").equals("archive"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }
            }
            else {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("connection_id").equals(s) && jsonItem.getString("statement_status").equals("archive"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Paid category: every branch requires paymentdue Paid and a statement_status other than
     * archive, then adds its sub-filter: statement_type Closed, acceptstatus no for Due,
     * acceptstatus yes for Paid, or connection_id equal to the client id. The initial load for
     * this category tests acceptstatus yes instead of paymentdue.
     */
    private void filtres_Paid(String s)
    {
        try
        {
            if (s.equals("Closed"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("statement_type").equals("Closed") &&  jsonItem.getString("paymentdue").equals("Paid") && !jsonItem.getString("statement_status").equals("archive") )
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }
            }
            else if (s.equals("Due"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("acceptstatus").equals("no") && jsonItem.getString("paymentdue").equals("Paid") && !jsonItem.getString("statement_status").equals("archive"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }

            }
            else  if (s.equals("Paid"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("acceptstatus").equals("yes") && jsonItem.getString("paymentdue").equals("Paid") && !jsonItem.getString("statement_status").equals("archive"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }
            }
            else {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("connection_id").equals(s) && jsonItem.getString("paymentdue").equals("Paid") && !jsonItem.getString("statement_status").equals("archive"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Unpaid category: every branch requires paymentdue Due and a statement_status other than
     * archive, with the same sub-filters as the Paid helper; the initial load for this category
     * tests acceptstatus no instead.
     */
    private void filtres_Unpaid(String s)
    {
        try
        {
            if (s.equals("Closed"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("statement_type").equals("Closed") &&  jsonItem.getString("paymentdue").equals("Due") && !jsonItem.getString("statement_status").equals("archive") )
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }
            }
            else if (s.equals("Due"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("acceptstatus").equals("no") && jsonItem.getString("paymentdue").equals("Due") && !jsonItem.getString("statement_status").equals("archive"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }

            }
            else  if (s.equals("Paid"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("acceptstatus").equals("yes") && jsonItem.getString("paymentdue").equals("Due") && !jsonItem.getString("statement_status").equals("archive"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }
            }
            else {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("connection_id").equals(s) && jsonItem.getString("paymentdue").equals("Due") && !jsonItem.getString("statement_status").equals("archive"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Overdue category: every branch requires overdue yes and a statement_status other than
     * archive. Unlike the initial load, these branches do not also require acceptstatus no or a
     * statement_type other than Closed, so the Closed sub-filter can list records the unfiltered
     * screen leaves out.
     */
    private void filtres_Overdue(String s)
    {
        try
        {
            if (s.equals("Closed"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("statement_type").equals("Closed") &&  jsonItem.getString("overdue").equals("yes") && !jsonItem.getString("statement_status").equals("archive"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }

                }
            }
            else if (s.equals("Due"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("acceptstatus").equals("no") && jsonItem.getString("overdue").equals("yes") && !jsonItem.getString("statement_status").equals("archive"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }

            }
            else  if (s.equals("Paid"))
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("acceptstatus").equals("yes") && jsonItem.getString("overdue").equals("yes") && !jsonItem.getString("statement_status").equals("archive"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }
            }
            else {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                    if (jsonItem.getString("connection_id").equals(s) && jsonItem.getString("overdue").equals("yes") && !jsonItem.getString("statement_status").equals("archive"))
                    {
                        String client = jsonItem.getString("firstname") + " " + jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client, details, date, due, status, total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // request 3 is the customer picker; -1 is RESULT_OK
        if(requestCode == 3 && resultCode == RESULT_OK)
        {
            // The picker returns the chosen customer as a JSON string in the selectcustomer extra.
            det = data.getStringExtra("selectcustomer");
            JSONObject jsonobject;
            try
            {
                jsonobject = new JSONObject(det);
                clintid = jsonobject.getString("clientid");
                // The clientid goes to filtres, whose helpers reach the connection_id comparison
                // for any value other than Closed, Due or Paid.
                filtres(clintid);
            }
            catch (JSONException e)
            {
                // A reply that is not valid JSON or lacks clientid is printed and the list is left
                // as it was.
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sets the screen name and sends a screen-view hit, so coming back from an
        // editor counts as another view.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Posts the pending bulk action and reloads on success. It reads invoiceid, operation,
     * vendorid, token and key from the activity and writes the shared status field.
     */
    private class ImageDownload1 extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute()
        {
            super.
                    onPreExecute();
            progress = new ProgressDialog(List_Estimates.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // Not cancelable, so the back key cannot close the dialog; onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            try
            {
                JSONObject jsonobj1 = new JSONObject();
                // status is reset first so an earlier success cannot trigger a reload when this
                // request fails before its reply is parsed.
                status = null;
                jsonobj1.put("venid", vendorid);
                // estimateid carries the comma-joined ids, for example 15,12, and operation the
                // action name such as delete or archive.
                jsonobj1.put("estimateid",invoiceid);
                jsonobj1.put("operation",operation);
                String response3 = httpclass.httpclass(List_Estimates.this, jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI1);
                System.out.println(response3);
                JSONObject jsonItem = new JSONObject(response3);
                // getString throws when the reply has no status, which leaves status null.
                status = jsonItem.getString("status");
            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }
            // Returns null on success and Exception on failure; onPostExecute decides by status
            // rather than by this value.
            return strResponse;
        }

        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // Only the exact string success refreshes; any other status, or a failed request, just
            // closes the progress dialog and keeps the current rows.
            if ("success".equals(status))
            {
                Toast.makeText(getApplicationContext(),"Update Invoice Success", Toast.LENGTH_SHORT).show();
                // Both are cleared before ImageDownload replaces listInvoice and builds a new
                // adapter.
                listInvoice.clear();
                listviewadapter.clear();
                new ImageDownload().execute("");
            }

        }
    }
    /**
     * Fetches the estimates for the session, builds the rows for the login_key category and binds
     * a new adapter. It runs from onCreate and after each successful bulk update.
     */
    private class ImageDownload  extends AsyncTask<String, String, String>
    {
        ProgressDialog progress;
        @Override
        protected void onPreExecute()
        {
            // A new list is set on the UI thread before the background work fills it, so rows from
            // an earlier load are not reused.
            listInvoice = new ArrayList<listInvoice>();
            super.
                    onPreExecute();
            progress = new ProgressDialog(List_Estimates.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            try
            {
                JSONObject jsonobj1 = new JSONObject();
                // Customers are identified by clientid and staff by venid; exactly one of the two
                // is sent.
                if (loginuser.equals("Customer"))
                {
                    jsonobj1.put("clientid", clientid);
                }
                else
                {
                    jsonobj1.put("venid", vendorid);
                }
                String response3 = httpclass.httpclass(List_Estimates.this, jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                // The reply is parsed as a JSON array; if it is not one, the constructor throws,
                // so jsonArray keeps its previous value and no rows are built.
                jsonArray=new JSONArray(response3);
                // All keeps every record; Archived keeps statement_status archive; Paid keeps
                // acceptstatus yes and Unpaid acceptstatus no, both excluding archived; Overdue
                // needs overdue yes, acceptstatus no, not archived and a statement_type other than
                // Closed.
                if (login_key.equals("All"))
                {


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                        String client = jsonItem.getString("firstname")+" "+jsonItem.getString("lastname");
                        String details = jsonItem.getString("invid");
                        String date = jsonItem.getString("statement_date").split(" ")[0];
                        String due = jsonItem.getString("statement_due_date").split(" ")[0];
                        // This local status shadows the activity's status field, so building rows
                        // does not change the value ImageDownload1 checks.
                        String status = jsonItem.getString("acceptstatus");
                        String total = jsonItem.getString("total");
                        String statement_type = jsonItem.getString("statement_type");
                        String encryptid = jsonItem.getString("encryptid");
                        // As in the filters, possion is the index in jsonArray, so taps and
                        // actions still find the right record after rows are skipped.
                        int possion= i;
                        listInvoice worldpopulation = new listInvoice(client,details,date,due,status,total,statement_type,encryptid,possion);
                        listInvoice.add(worldpopulation);
                        System.out.println(jsonItem);
                    }
                }
                else if (login_key.equals("Archived"))
                {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                        if (jsonItem.getString("statement_status").equals("archive"))
                        {
                            String client = jsonItem.getString("firstname")+" "+jsonItem.getString("lastname");
                            String details = jsonItem.getString("invid");
                            String date = jsonItem.getString("statement_date").split(" ")[0];
                            String due = jsonItem.getString("statement_due_date").split(" ")[0];
                            String status = jsonItem.getString("acceptstatus");
                            String total = jsonItem.getString("total");
                            String statement_type = jsonItem.getString("statement_type");
                            String encryptid = jsonItem.getString("encryptid");
                            int possion= i;
                            listInvoice worldpopulation = new listInvoice(client,details,date,due,status,total,statement_type,encryptid,possion);
                            listInvoice.add(worldpopulation);
                            System.out.println(jsonItem);
                        }
                    }
                }
                else  if (login_key.equals("Paid"))
                {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                        if (jsonItem.getString("acceptstatus").equals("yes") && !jsonItem.getString("statement_status").equals("archive"))
                        {
                            String client = jsonItem.getString("firstname")+" "+jsonItem.getString("lastname");
                            String details = jsonItem.getString("invid");
                            String date = jsonItem.getString("statement_date").split(" ")[0];
                            String due = jsonItem.getString("statement_due_date").split(" ")[0];
                            String status = jsonItem.getString("acceptstatus");
                            String total = jsonItem.getString("total");
                            String statement_type = jsonItem.getString("statement_type");
                            String encryptid = jsonItem.getString("encryptid");
                            int possion= i;
                            listInvoice worldpopulation = new listInvoice(client,details,date,due,status,total,statement_type,encryptid,possion);
                            listInvoice.add(worldpopulation);
                            System.out.println(jsonItem);
                        }

                    }
                }
                else  if (login_key.equals("Unpaid"))
                {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                        if (jsonItem.getString("acceptstatus").equals("no") && !jsonItem.getString("statement_status").equals("archive") )
                        {
                            String client = jsonItem.getString("firstname")+" "+jsonItem.getString("lastname");
                            String details = jsonItem.getString("invid");
                            String date = jsonItem.getString("statement_date").split(" ")[0];
                            String due = jsonItem.getString("statement_due_date").split(" ")[0];
                            String status = jsonItem.getString("acceptstatus");
                            String total = jsonItem.getString("total");
                            String statement_type = jsonItem.getString("statement_type");
                            String encryptid = jsonItem.getString("encryptid");
                            int possion= i;
                            listInvoice worldpopulation = new listInvoice(client,details,date,due,status,total,statement_type,encryptid,possion);
                            listInvoice.add(worldpopulation);
                            System.out.println(jsonItem);
                        }
                    }
                }
                else  if (login_key.equals("Overdue"))
                {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = new JSONObject(jsonArray.getJSONObject(i).toString());
                        // For example, a record with overdue yes but acceptstatus yes is left out,
                        // as is an overdue record whose statement_type is Closed.
                        if (jsonItem.getString("overdue").equals("yes") && jsonItem.getString("acceptstatus").equals("no") && !jsonItem.getString("statement_status").equals("archive")  && !jsonItem.getString("statement_type").equals("Closed"))
                        {
                            String client = jsonItem.getString("firstname")+" "+jsonItem.getString("lastname");
                            String details = jsonItem.getString("invid");
                            String date = jsonItem.getString("statement_date").split(" ")[0];
                            String due = jsonItem.getString("statement_due_date").split(" ")[0];
                            String status = jsonItem.getString("acceptstatus");
                            String total = jsonItem.getString("total");
                            String statement_type = jsonItem.getString("statement_type");
                            String encryptid = jsonItem.getString("encryptid");
                            int possion= i;
                            listInvoice worldpopulation = new listInvoice(client,details,date,due,status,total,statement_type,encryptid,possion);
                            listInvoice.add(worldpopulation);
                            System.out.println(jsonItem);
                        }
                    }
                }


            } catch (Exception e) {
                // A failure part-way keeps the rows built so far; onPostExecute still shows them.
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // Runs on the UI thread once loading ends, whether or not it failed, and shows the
            // no-data panel when no row was built.
            if (listInvoice.isEmpty())
            {
                nodata.setVisibility(View.VISIBLE);
            }
            else
            {
                nodata.setVisibility(View.INVISIBLE);
            }
            // A new adapter is created on each load around the current listInvoice; the click and
            // action-mode listeners read the listviewadapter field when they fire, so they use
            // this newest adapter.
            listviewadapter = new ListViewAdapter1(List_Estimates.this, R.layout.list_invoice,listInvoice);
            listView.setAdapter(listviewadapter);
            System.out.println(listviewadapter);
        }
    }
}
