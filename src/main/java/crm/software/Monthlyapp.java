/*
 * Shows a month calendar of appointments and events, marks days that have items in yellow, and
 * lists the items of a tapped day. onCreate takes the first set of items as a JSON array from the
 * launching intent and records each start date for the day decorator. It also reads vendor, staff,
 * holiday and theme values from the session. Tapping a day filters the current array into three
 * parallel lists (display text, item type, item JSON) that drive the list and its edit screens.
 * Changing month computes that month's first and last day and runs a background request whose
 * array replaces the current one before the calendar is redrawn from the month field.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.imanoweb.calendarview.CalendarListener;
import com.imanoweb.calendarview.CustomCalendarView;
import com.imanoweb.calendarview.DayDecorator;
import com.imanoweb.calendarview.DayView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Monthlyapp extends FragmentActivity {

    private static final String TAG = Appointments.class.getSimpleName();

    /**
     * colorfeatures is the theme name stored under "Appointments" in the session's colour JSON; it
     * stays null if that JSON fails to parse.
     */
    String Appointment_settings,colorfeatures;

    /**
     * firstday and lastday bound the period sent to the server and are formatted with sdf; token
     * and key come from the session and are passed with each request.
     */
    String token,firstday, lastday,key;

    /**
     * First day of the month now shown; set in onMonthChanged and read by ImageDownload when it
     * redraws the calendar.
     */
    Calendar month;

    private Tracker mTracker;

    UserSessionManager session;

    Button button;

    ListView listView;

    ImageButton imageButtons;

    String vendorid,stafid,settings,startDate,stime,currentdate,startDay;

    RelativeLayout rel,backcolor,nodata;

    ArrayAdapter<String> myAdapter , youAdapter;

    String URL = globalclass.DomainURL;
    String EMPLOYEE_SERVICE_URL = URL + "/calendar/getcalendar";
    String METHODNAME = "getcalendarResult";

    /**
     * Holiday weekday names, compared with the full day name of a tapped date.
     */
    ArrayList arrayList = new ArrayList();

    /**
     * Text rows shown in the list, one per matching item, as "firstname with staffname".
     */
    ArrayList<String> displayItems = new ArrayList<String>();

    /**
     * Start dates as dd-MM-yyyy strings; ColorDecorator paints every day found here.
     */
    ArrayList<String> eventDates = new ArrayList<String>();

    /**
     * Item type of each row ("appointment" or "event"), kept at the same index as displayItems.
     */
    ArrayList<String> itemTypes = new ArrayList<String>();

    /**
     * currentItem and itemObj are loop cursors; responseObj holds an object reply to the month
     * request.
     */
    JSONObject currentItem,itemObj,responseObj,obj;

    List decorators;

    String status,permission,events;

    CustomCalendarView calendarView;

    private String name = "Monthlyapp Screen";

    /**
     * jsonArray is the full item set for the loaded month; json1 holds only the tapped day's
     * items, indexed like displayItems and itemTypes.
     */
    JSONArray jsonArray,json1,filterjson;

    /**
     * sdf includes the time to the second with an AM/PM marker; it is used both for the current
     * time and for the month bounds.
     */
    DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");


    /**
     * Gives the month shown when the screen first opens.
     */
    final Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
    /**
     * These exact strings are compared again when an entry in the add dialog is chosen.
     */
    String[] menuItems = {"Add Appointment","Add Event"};


    TextView titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthlyapp);

        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        imageButtons = (ImageButton)findViewById(R.id.imageButtons);
        calendarView = (CustomCalendarView) findViewById(R.id.calendar_view);
        rel = (RelativeLayout)findViewById(R.id.rel);
        backcolor = (RelativeLayout)findViewById(R.id.backcolor);


        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());
        // key and token are later passed with each month request.
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        String colorfea = session.getUserDetails().get("colorfeatures");

        try {
            // The colour JSON maps screen names to theme names; if parsing fails, backgroundcolor
            // returns early and leaves the layout colours unchanged.
            JSONObject jscolorfea = new JSONObject(colorfea);
            colorfeatures = jscolorfea.getString("Appointments");

        } catch (Exception e2) {
            e2.printStackTrace();
        }

        try
        {
            Intent intent = getIntent();
            String app = intent.getStringExtra("det");
            // If the "det" extra does not parse as a JSON array, the catch at the end of onCreate
            // skips everything after this line, including the list, holiday, calendar and button
            // setup.
            jsonArray = new JSONArray(app);

            Date cdate = Calendar.getInstance().getTime();
            currentdate = sdf.format(cdate);

            displayItems.clear();
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                currentItem = jsonArray.getJSONObject(i);
                String stime = currentItem.getString("schedule_starttime").toString();
                // For a start time in the form "dd-MM-yyyy hh:mm:ss a", newF[0] is the dd-MM-yyyy
                // part, which matches the format ColorDecorator compares against.
                String[] newF = stime.split(" ");
                startDay = newF[0].toString();

                eventDates.add(startDay);
                // Compares the whole start time, down to the second, with the current time; only
                // an exact match adds a row.
                if (currentdate.equals(stime))
                {
                    String f1 = currentItem.getString("firstname").toString();
                    String f2 = currentItem.getString("staffname").toString();
                    String f3 = f1 + " with " + f2;
                    displayItems.add(f3);
                }
            }

            titles = (TextView) findViewById(R.id.titles);

            nodata = (RelativeLayout) findViewById(R.id.nodata);
            listView = (ListView) findViewById(R.id.list);

            session = new UserSessionManager(getApplicationContext());

            vendorid = session.getUserDetails().get("id");
            stafid = session.getUserDetails().get("sno");

            Appointment_settings = session.getUserDetails().get("appointment_settings");
            settings = session.getUserDetails().get("settings");

            backgroundcolor();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Positions line up because onDateSelected appends to displayItems, itemTypes
                    // and json1 together for each matching item; a type other than these two does
                    // nothing.
                    String abc = itemTypes.get(position);

                    if (abc.equals("appointment"))
                    {
                        Intent intent = new Intent(Monthlyapp.this, Edit_Appointments.class);
                        intent.putExtra("det", json1.optJSONObject(position).toString());
                        startActivity(intent);
                    }
                    else if (abc.equals("event"))
                    {
                        Intent intent = new Intent(Monthlyapp.this, Edit_Events.class);
                        intent.putExtra("det", json1.optJSONObject(position).toString());
                        startActivity(intent);
                    }

                }
            });

            // Settings hold "global|local" holiday weekday lists
            String[] holiday= Appointment_settings.split("\\|", -1);
            // The -1 limit above keeps a trailing empty part, so a value such as "Saturday|" still
            // yields two entries and holiday[1] is an empty string.
            int i;
            // "Local" picks the second part and any other value picks the first; with
            // "Saturday,Sunday|Friday" and Local, arrayList becomes just ["Friday"], and an empty
            // part adds nothing.
            if (settings.equals("Local")) {
                String localholiday = holiday[1];
                if (localholiday.equals("")) {
                } else {
                    String[] days = localholiday.split(",");
                    for (i = 0; i < days.length; i++) {
                        arrayList.add(days[i]);
                    }

                }
            } else {
                String globalholiday = holiday[0];
                if (globalholiday.equals("")) {
                } else {
                    String[] days = globalholiday.split(",");
                    for (i = 0; i < days.length; i++) {
                        arrayList.add(days[i]);
                    }
                }
            }

            Calendar calendar = Calendar.getInstance();
            // Only the day is reset, so firstday keeps the current time of day.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Date firstDayOfMonth =calendar.getTime();
            firstday = sdf.format(firstDayOfMonth);

            Calendar nextNotifTime = Calendar.getInstance();
            // Moving one month ahead, setting day 1 and stepping back one day gives this month's
            // last day. For a 30-day month this lands on day 30. Because day 1 is set after the
            // month add, clamping from a day 31 does not matter.
            nextNotifTime.add(Calendar.MONTH,1);
            nextNotifTime.set(Calendar.DAY_OF_MONTH, 1);
            nextNotifTime.add(Calendar.DATE, -1);

            Date lastDayOfMonth = nextNotifTime.getTime();
            lastday = sdf.format(lastDayOfMonth);

            decorators = new ArrayList<>();
            // The decorator reads eventDates when days are drawn, so it must be set before
            // refreshCalendar.
            decorators.add(new ColorDecorator());

            calendarView.setDecorators(decorators);

            calendarView.refreshCalendar(currentCalendar);

            calendarView.setCalendarListener(new CalendarListener() {

                @Override
                public void onDateSelected(Date date) {

                    // Rebuilt on every tap so it holds only the tapped day's items, at the same
                    // indexes as the list rows.
                    json1 = new JSONArray();

                    // "EEEE" gives the full weekday name in the default locale, which must match
                    // the spelling stored in the holiday settings for a match.
                    DateFormat format2 = new SimpleDateFormat("EEEE");
                    String fd = format2.format(date);

                    // Only shows a notice; the day's items are still listed below.
                    if (arrayList.contains(fd)) {
                        alertbox("Message", "Buissiness Holiday");
                    }


                    DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    String selectdate = format.format(date);

                    displayItems.clear();
                    itemTypes.clear();
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        try {
                            currentItem = jsonArray.getJSONObject(i);
                            String stime = currentItem.getString("schedule_starttime").toString();
                            Date ds= new Date();
                            // parse reads only the leading dd-MM-yyyy part and ignores the time
                            // that follows. Formatting it again gives a string comparable with
                            // selectdate.
                            ds = format.parse(stime);
                            String sltime = format.format(ds);

                            if (selectdate.equals(sltime))
                            {
                                // json1, displayItems and itemTypes are appended in the same pass,
                                // which keeps their indexes aligned for the row click handler.
                                json1.put(currentItem);
                                String f1 = currentItem.getString("firstname").toString();
                                String f2 = currentItem.getString("staffname").toString();
                                String f3 = f1 + " with " + f2;
                                displayItems.add(f3);

                                String events = currentItem.getString("events").toString();
                                itemTypes.add(events);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    }

                    // The nodata layout is shown when no item falls on the tapped day.
                    if (displayItems.isEmpty())
                    {
                        nodata.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        nodata.setVisibility(View.INVISIBLE);
                    }

                    // The adapter wraps the displayItems list object itself, so later clear and
                    // addAll calls followed by notifyDataSetChanged update the visible list.
                    myAdapter = new ArrayAdapter<String>(Monthlyapp.this, R.layout.listview, R.id.fistname, displayItems);
                    listView.setAdapter(myAdapter);


                }

                @Override
                public void onMonthChanged(Date date)
                {

                    // Keeps the time of day from date and moves to day 1; ImageDownload redraws
                    // from this field, so it must be set before the task runs.
                    month = Calendar.getInstance();
                    month.setTime(date);
                    month.set(Calendar.DAY_OF_MONTH, 1);
                    Date firstDayOfMonth =month.getTime();
                    firstday = sdf.format(firstDayOfMonth);

                    Calendar nextNotifTime = Calendar.getInstance();
                    nextNotifTime.setTime(date);
                    nextNotifTime.add(Calendar.MONTH,1);
                    nextNotifTime.set(Calendar.DAY_OF_MONTH, 1);
                    // Same last-day method as in onCreate, applied to the month being shown.
                    nextNotifTime.add(Calendar.DATE, -1);

                    Date lastDayOfMonth = nextNotifTime.getTime();
                    lastday = sdf.format(lastDayOfMonth);

                    // doInBackground reads firstday and lastday, so both are set before the task
                    // starts.
                    new ImageDownload().execute("");

                    displayItems.clear();
                    itemTypes.clear();
                    // Empties the rows until the new month loads; myAdapter exists only after a
                    // day has been tapped.
                    if (myAdapter != null) myAdapter.notifyDataSetChanged();

                }
            });

            imageButtons.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Monthlyapp.this);
                    LayoutInflater inflater = getLayoutInflater();
                    // Builds a settings dialog whose list offers the two add actions from
                    // menuItems.
                    View convertView = inflater.inflate(R.layout.listvi,null);
                    alertDialog.setView(convertView);
                    alertDialog.setTitle("Settings");
                    alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    ListView lv = (ListView) convertView.findViewById(R.id.listview);
                    ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Monthlyapp.this, android.R.layout.simple_list_item_multiple_choice, menuItems);
                    lv.setAdapter(titleAdapter1);
                    lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    alertDialog.show();

                    // The listener is attached after show; choosing an entry starts the screen
                    // without dismissing the dialog, which closes only through OK.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View v, int position, long id)
                        {
                            String curr = (String) lv.getItemAtPosition(position);
                            // Compares with the literal menuItems strings.
                            if (curr.equals("Add Appointment"))
                            {
                                Intent intent = new Intent(Monthlyapp.this, Add_Appointments.class);
                                startActivity(intent);

                            }
                            else if (curr.equals("Add Event"))
                            {
                                Intent intent = new Intent(Monthlyapp.this, Add_Eventsappon.class);
                                startActivity(intent);

                            }


                        }
                    });


                }


            });
        }
        catch (JSONException e2)
        {
            e2.printStackTrace();
        }

    }



    /**
     * Opens Appointments and finishes this screen so it is not left on the back stack.
     */
    public void Back(View v)
    {
        Intent i = new Intent(Monthlyapp.this, Appointments.class);
        startActivity(i);
        finish();
    }

    /**
     * Applies the header (rel) and body (backcolor) drawables for the four known theme names; any
     * other name, or null, leaves the layout's own backgrounds.
     */
    private void backgroundcolor()
    {
        if (colorfeatures == null) return;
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

    /**
     * Shows a cancelable message with a single OK button whose handler does nothing beyond the
     * dialog's own dismissal.
     */
    protected void alertbox(String title , String mymessage)
    {
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {}
                        })
                .show();
    }

    /**
     * Sends a screen view hit under this screen's name each time it comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


    }

    /**
     * Paints yellow each day whose dd-MM-yyyy date appears in eventDates.
     */
    private class ColorDecorator implements DayDecorator {
        @Override
        public void decorate(DayView dayView)
        {
            Date dd = dayView.getDate();
            int n =dayView.getId();
            DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            String fd = format.format(dd);

            if (eventDates.contains(fd)) {
                dayView.setBackgroundColor(Color.YELLOW);
            }

        }
    }




    /**
     * Loads the items of the month set by onMonthChanged and records their start dates in
     * eventDates. On success it replaces the current item set; in every case it redraws the
     * calendar.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        JSONArray fetched;
        /**
         * Rows for items starting exactly now; they replace displayItems only on success.
         */
        ArrayList<String> fetchedItems = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog blocks the screen until onPostExecute dismisses it.
            progress = new ProgressDialog(Monthlyapp.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String jsonResponse;
            try {

                // Request body: vendor id, staff id and the month bounds formatted with sdf.
                JSONObject jsonobj1 = new JSONObject();

                jsonobj1.put("venid",vendorid);
                jsonobj1.put("staffid",stafid);
                jsonobj1.put("fromtime",firstday);
                jsonobj1.put("totime",lastday);

                String response3 = httpclass.httpclass(Monthlyapp.this,jsonobj1.toString(), token, key,EMPLOYEE_SERVICE_URL);
                System.out.println(response3);

                try
                {
                    // nextValue reports whether the reply is an object or an array without parsing
                    // it twice.
                    Object jsonss = new JSONTokener(response3).nextValue();

                    if (jsonss instanceof JSONObject) {

                        // An object reply only sets status; fetched stays null, so onPostExecute
                        // shows the failure toast.
                        responseObj = new JSONObject(response3);
                        status = responseObj.getString("status").toString();

                    } else if (jsonss instanceof JSONArray)
                    {
                        fetched = new JSONArray(response3);
                        Log.w("TAG", "Json value :" + fetched);

                        Date cdate = Calendar.getInstance().getTime();
                        currentdate = sdf.format(cdate);
                        int count = fetched.length();
                        for (int i = 0; i < count; i++)
                        {
                            itemObj = fetched.getJSONObject(i);
                            stime = itemObj.getString("schedule_starttime").toString();
                            String[] newF = stime.split(" ");
                            startDate = newF[0].toString();

                            // eventDates is appended here and in onCreate but never cleared, so
                            // dates from earlier months stay in it.
                            eventDates.add(startDate);

                            // Same whole-string comparison to the second as in onCreate.
                            if (currentdate.equals(stime))
                            {
                                String f1 = itemObj.getString("firstname").toString();
                                String f2 = itemObj.getString("staffname").toString();
                                String f3 = f1 + " with " + f2;
                                fetchedItems.add(f3);

                            }

                        }
                    }
                } catch (
                        Exception e1
                        )

                {
                    e1.printStackTrace();
                    // Any parse or field error ends the task with "Exception".
                    return "Exception";
                }
                // null marks success; onPostExecute treats any non-null value as failure.
                jsonResponse = null;

            } catch (Exception e) {
                e.printStackTrace();
                jsonResponse = "Exception";
            }

            return jsonResponse;
        }

        protected void onPostExecute(String exceptionMessage) {

            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // Failure also covers an object reply or a reply that was neither an object nor an
            // array, since fetched is null then.
            if (exceptionMessage != null || fetched == null) {
                Toast.makeText(Monthlyapp.this, "Unable to load calendar", Toast.LENGTH_SHORT).show();
            } else {
                // Later day taps filter this new month's items.
                jsonArray = fetched;
                displayItems.clear();
                displayItems.addAll(fetchedItems);
                if (myAdapter != null) myAdapter.notifyDataSetChanged();
            }



            // Runs on success and on failure, so the decorator redraws with whatever eventDates
            // holds, using month from onMonthChanged.
            decorators = new ArrayList<>();
            decorators.add(new ColorDecorator());
            calendarView.setDecorators(decorators);

            calendarView.refreshCalendar(month);

        }

    }




}
