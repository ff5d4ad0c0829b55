/*
 * Lets a user edit one staff member's positions and color, starting from a JSON record passed in
 * the launching intent under "data". onCreate reads the session credentials and the record's color
 * and pipe-separated position list, then starts a background request to the getposition endpoint.
 * That request's array result becomes checkbox rows, pre-checked when a row's position id appears
 * in the record's list. The checkbox listener writes each row's state into the shared
 * employeeArrayList, and save joins the checked ids with "|" and posts them with the chosen color
 * to the setposition endpoint. A "success" status opens List_employees, while the session's theme
 * name only picks the header and background drawables.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Edit_employees extends FragmentActivity {
    /**
     * Last JSON array returned by either request; it is only logged.
     */
    JSONArray json1;
    UserSessionManager session;
    /**
     * colorfeatures ends up as the theme name read by backgroungcolor and is never null once
     * onCreate has passed its null check.
     */
    String loginuser, key, token, vendorid, stafid, permission, clientid, colorfeatures, client = "";
    String data, employeeid;
    /**
     * status holds the "status" field of an object response; both background tasks write it, and a
     * save counts as done only when it equals "success". check_positionid keeps the record's raw
     * position string.
     */
    String status = "", check_positionid;
    RecyclerView recyclerView;
    myAdapters adapters;
    /**
     * Six hex digits with no '#' and no alpha, taken from the record at first and replaced by the
     * picker's OK button; onCreate prefixes '#' to parse it and save sends it as is.
     */
    String _color;
    /**
     * Request body built in save just before ImageDownload1 starts; that task reads it on its
     * background thread.
     */
    JSONObject output_object;
    RelativeLayout select_rel;
    LinearLayout chenge_color, backcolor;
    /**
     * Ids taken from the record's position list in onCreate; ImageDownload checks each fetched
     * positionid against it to pre-check rows, so it must be filled before that task starts.
     */
    ArrayList arrayList = new ArrayList();
    RelativeLayout rel;
    /**
     * Rows behind the list: filled on ImageDownload's background thread, updated by the checkbox
     * listener and read by save.
     */
    ArrayList<employee> employeeArrayList = new ArrayList<>();
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI, EMPLOYEE_SERVICE_URI1;

    /**
     * Start color of the picker; nothing here reassigns it, so the picker opens at opaque white
     * rather than the staff member's current color.
     */
    private int currentBackgroundColor = 0xffffffff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_employees);

        // The first endpoint lists the vendor's positions, the second stores the selection; both
        // sit on globalclass.DomainURL.
        EMPLOYEE_SERVICE_URI = URL + "/scheduler/getposition";
        EMPLOYEE_SERVICE_URI1 = URL + "/scheduler/setposition";
        session = new UserSessionManager(getApplicationContext());
        loginuser = session.getUserDetails().get("loginuser");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        clientid = session.getUserDetails().get("clientid");

        loginuser = session.getUserDetails().get("loginuser");

        String colorfea = session.getUserDetails().get("colorfeatures");
        String color = session.getUserDetails().get("color");
        rel = (RelativeLayout) findViewById(R.id.rel);

        backcolor = (LinearLayout) findViewById(R.id.backcolor);

        // The session's colorfeatures value is parsed as a JSON object whose "WorkScheduler" entry
        // wins; without that entry, or when parsing fails for any reason, the plain "color" value
        // is used instead.
        try {
            JSONObject jscolorfea = new JSONObject(colorfea);
            if (jscolorfea.has("WorkScheduler")) {
                colorfeatures = jscolorfea.getString("WorkScheduler");
            } else {
                colorfeatures = color;
            }

        } catch (Exception e) {
            e.printStackTrace();
            colorfeatures = color;
        }
        // Keeps the equals checks in backgroungcolor from throwing when the session has no color
        // at all.
        if (colorfeatures == null) {
            colorfeatures = "";
        }

        select_rel = (RelativeLayout) findViewById(R.id.select_rel);
        chenge_color = (LinearLayout) findViewById(R.id.chenge_color);

        data = getIntent().getStringExtra("data");

        try {
            // The record must carry staffid, color and position; a missing key throws
            // JSONException, caught below, leaving the later fields unset.
            JSONObject object = new JSONObject(data);
            employeeid = object.getString("staffid");
            _color = object.getString("color");
            check_positionid = object.getString("position");

            // split takes a regex, so the pipe is escaped; for "a,4|b,7" the entries are "a,4" and
            // "b,7", and the loop below adds "4" and "7" to arrayList.
            String[] position_name = object.getString("position").toString().split("\\|");
            // An empty position string skips both the color and the id list; splitting "" would
            // give one empty entry with no second field.
            if (!check_positionid.equals("")) {
                int colors = Color.parseColor("#" + _color);
                chenge_color.setBackgroundColor(colors);
                for (int i = 0; i <= (position_name.length - 1); i++) {
                    String[] name_array = position_name[i].split(",");
                    arrayList.add(name_array[1]);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        recyclerView = (RecyclerView) findViewById(R.id.list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Edit_employees.this);
        recyclerView.setLayoutManager(mLayoutManager);

        backgroungcolor();

        // Started only after arrayList is filled above, so pre-checking sees the record's ids; the
        // string argument is ignored.
        new ImageDownload().execute("");

        select_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showdialog();
            }
        });
    }

    /**
     * Live selections are only logged; OK masks off alpha into _color, e.g. 0xFF3366CC becomes
     * "3366CC", and tints chenge_color, while cancel changes neither.
     */
    private void showdialog() {

        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(currentBackgroundColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        Log.d("okkkkk", String.format("%06X", (0xFFFFFF & selectedColor)));
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        _color = String.format("%06X", (0xFFFFFF & selectedColor));
                        changeBackgroundColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    private void changeBackgroundColor(int selectedColor) {
        chenge_color.setBackgroundColor(selectedColor);
    }

    /**
     * Two separate chains theme the header rel and the body backcolor for the four known names;
     * any other value, including the "" default, leaves both backgrounds untouched.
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
     * Returns to workscheduler and finishes this activity so it does not stay underneath.
     */
    public void Back(View v) {
        Intent i = new Intent(Edit_employees.this, workscheduler.class);
        startActivity(i);
        finish();
    }

    /**
     * Collects checked rows in list order, so checked ids 4 and 7 build "4|7|", trimmed to "4|7".
     * The request goes out only when at least one row is checked; otherwise a toast shows and the
     * built body goes unsent.
     */
    public void save(View v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < employeeArrayList.size(); i++) {
            employee employee = employeeArrayList.get(i);
            if (employee.is_state()) {
                sb.append(employee.getPositionid()).append("|");
            }
        }
        // Drops the trailing pipe only when something was appended, since setLength(-1) would
        // throw.
        if (sb.length() != 0) {
            sb.setLength(sb.length() - 1);
        }

        try {
            output_object = new JSONObject();
            output_object.put("color", _color);
            output_object.put("venid", vendorid);
            output_object.put("staffid", stafid);
            output_object.put("employeeid", employeeid);
            output_object.put("positionid", sb.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (sb.length() != 0) {
            new ImageDownload1().execute("");
        } else {
            Toast.makeText(getApplicationContext(), "Your position is empty!! ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts output_object to the setposition endpoint behind a dialog the user cannot cancel, then
     * judges the outcome from status.
     */
    private class ImageDownload1 extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Edit_employees.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String networkStatus = null;
            // Clears any earlier status so a value left by the loading request cannot count as
            // this save's result.
            status = "";
            try {
                String response3 = httpclass.httpclass(Edit_employees.this, output_object.toString(), token, key, EMPLOYEE_SERVICE_URI1);
                System.out.println(response3);
                try {
                    // JSONTokener reads the first value to tell an object from an array; only an
                    // object carries the status checked later, and a parse failure is swallowed,
                    // leaving status "".
                    Object jsonss = new JSONTokener(response3).nextValue();
                    if (jsonss instanceof JSONObject) {
                        JSONObject response2 = new JSONObject(response3);
                        status = response2.getString("status").toString();
                    } else if (jsonss instanceof JSONArray) {
                        json1 = new JSONArray(response3);
                        Log.w("TAG", "Json value :" + json1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This marker is not used afterwards; onPostExecute decides from status alone,
                // which stays "" after a failed request.
                networkStatus = "Exception";
            }
            return networkStatus;
        }

        @Override
        protected void onPostExecute(String networkStatus) {

            super.onPostExecute(networkStatus);
            progress.dismiss();
            // On success it opens List_employees with an empty fromclassname extra and finishes;
            // any other status keeps the screen open for another try.
            if (status.equals("success")) {
                Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                Intent main = new Intent(Edit_employees.this, List_employees.class);
                main.putExtra("fromclassname", "");
                startActivity(main);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Error!!", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Fetches every position for the vendor id and turns them into checkbox rows, then hands the
     * list to a new adapter on the main thread.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Edit_employees.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String networkStatus = null;
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);

                String response3 = httpclass.httpclass(Edit_employees.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                try {
                    Object jsonss = new JSONTokener(response3).nextValue();
                    // An object response only sets status and adds no rows; an array gives one row
                    // per element.
                    if (jsonss instanceof JSONObject) {
                        JSONObject response2 = new JSONObject(response3);
                        status = response2.getString("status").toString();
                    } else if (jsonss instanceof JSONArray) {
                        json1 = new JSONArray(response3);
                        Log.w("TAG", "Json value :" + json1);
                        int count = json1.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject jobjt = json1.getJSONObject(i);
                            employee employee = new employee();
                            employee.setName(jobjt.getString("name"));
                            employee.setPositionid(jobjt.getString("positionid"));
                            // Pre-checks the row when its positionid was among the ids parsed from
                            // the record; a missing name or positionid throws here, stopping the
                            // loop but keeping rows already added.
                            employee.set_state(arrayList.contains(jobjt.getString("positionid").toString()));
                            employeeArrayList.add(employee);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                networkStatus = "Exception";
            }
            return networkStatus;
        }

        @Override
        protected void onPostExecute(String networkStatus) {
            super.onPostExecute(networkStatus);
            progress.dismiss();
            // The adapter is built even after a failed request, so an empty list gives an empty
            // screen; it holds employeeArrayList itself, not a copy.
            adapters = new myAdapters(Edit_employees.this, employeeArrayList);
            recyclerView.setAdapter(adapters);

        }
    }

    /**
     * Row binding reads from namearray while the checkbox listener writes through
     * employeeArrayList; here both refer to the same list.
     */
    public class myAdapters extends RecyclerView.Adapter<myAdapters.myViewholder> {
        ArrayList<employee> namearray;
        public int position;
        Context context;

        public myAdapters (Context context, ArrayList<employee> namearray) {
            this.namearray = namearray;
            this.context = context;
        }

        /**
         * Removes from that shared list, so a removed row also drops out of what save sends.
         */
        public void removeview(int position) {
            namearray.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public myViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.employee_edit_adapter, parent, false);
            myViewholder viewholder = new myViewholder(view);
            return viewholder;
        }

        @Override
        public void onBindViewHolder(myViewholder holder, int position) {
            employee employee = namearray.get(position);
            holder.name.setText(employee.getName());
            // Sets the checkbox from the stored state on every bind, because recycled views keep
            // the previous row's check.
            holder.checkbox.setChecked(employee.is_state());

        }

        @Override
        public int getItemCount() {
            return namearray.size();
        }

        public class myViewholder extends RecyclerView.ViewHolder {
            TextView name;
            CheckBox checkbox;

            public myViewholder(View itemView) {
                super(itemView);
                checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
                name = (TextView) itemView.findViewById(R.id.position_name);
                // Attached once per holder; it copies the checkbox's state to the row at the
                // holder's layout position, which save reads later.
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        employee employee = employeeArrayList.get(getLayoutPosition());
                        if (checkbox.isChecked()) {
                            employee.set_state(true);
                        } else {
                            employee.set_state(false);
                        }

                    }
                });
            }
        }
    }
}
