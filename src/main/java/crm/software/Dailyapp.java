/*
 * Shows one staff member's appointments and events on a scrollable WeekView calendar, and opens
 * the add and edit screens from it. onCreate reads the session, parses the records passed in the
 * "det" extra into json1, builds the holiday weekday list and attaches the listeners. WeekView
 * calls onMonthChange, which turns json1 (for the current month) or the downloaded json2 (for some
 * other months) into coloured WeekViewEvents and usually starts an ImageDownload for a date range.
 * Each download posts that range to the calendar endpoint and merges the reply into json2 and
 * json3; new records make WeekView reload, which calls onMonthChange again. Many parse values live
 * in fields that each record overwrites in turn.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Dailyapp extends FragmentActivity implements WeekView.EventClickListener, WeekView.EventLongPressListener{
    /**
     * Log tag taken from the class name; onResume writes its screen-name message under this tag.
     */
    private static final String TAG = Dailyapp.class.getSimpleName();
    /**
     * Analytics tracker fetched from the application object in onCreate; onResume sends a screen
     * view named by name1 through it each time the screen comes back.
     */
    private Tracker mTracker;
    private String name1 ="Dailyapp";

    /**
     * Session store read once in onCreate for the vendor id, staff id, holiday settings, theme,
     * and the token and key that every download sends with its request.
     */
    UserSessionManager session;
    String vendorid,stafid,Appointment_settings,settings,key,token;
    /**
     * json3 collects the records of every finished download (the downloaded ones plus copies of
     * json1). It is the only list onEventClick searches, so a tap finds nothing until at least one
     * download has completed.
     */
    JSONArray filterjson,json3;
    /**
     * currentJson is scratch space shared by onMonthChange, onEventClick and the download's worker
     * thread; jobj and jobj1 hold each record while it is copied into newJson3.
     */
    JSONObject currentJson,jobj,jobj1;
    /**
     * Scratch strings overwritten for each record that onMonthChange parses. name is read back by
     * getEventTitle. firstday and lastday carry the request range from onMonthChange to the next
     * download.
     */
    String status,start,appid,eventType,start1,end1,start4,start5,start6,name,end4,end5,end6,end7,end2,end3,end,colorfeatures,start2,start3,weekday,start7,firstday,lastday;
    /**
     * json1 holds the records handed in through the "det" extra and feeds the current month. json2
     * starts null and grows with each download's records, and it feeds the other months that
     * onMonthChange handles.
     */
    JSONArray json1,json2;
    String URL = globalclass.DomainURL;
    /**
     * Calendar endpoint made by appending the path to the shared domain; doInBackground posts
     * every download request to it.
     */
    private String EMPLOYEE_SERVICE_URI = URL +"/calendar/getcalendar";
    private String METHODNAME = "getcalendarResult";
    /**
     * Weekday names treated as holidays, filled in onCreate from the holiday settings;
     * onMonthChange greys any event whose start date falls on one of these names.
     */
    ArrayList arrayList = new ArrayList();
    ArrayList<String> str5 = new ArrayList<>();
    ArrayList<String> str2 = new ArrayList<>();
    ArrayList<String> str3 = new ArrayList<>();
    ArrayList<String> str4 = new ArrayList<>();
    ArrayList<String> str6 = new ArrayList<>();
    /**
     * Fields for the record being parsed: hour and minute on a 24-hour clock plus day and month
     * numbers, for the start and then for the end (the names ending in 1).
     */
    int mm, hh, startday, endday, mm1, hh1, startmonth,endmonth;
    int starthour, startmin, endhour, endmin;
    /**
     * Parses 12-hour times such as "02:30:00 PM" with English AM/PM markers. When that yields
     * null, it parses again from the same position with the device locale's markers, so text
     * written by a default-locale formatter can still be read back.
     */
    SimpleDateFormat inFormat = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH) {
        @Override
        public java.util.Date parse(String source, java.text.ParsePosition pos) {
            java.util.Date parsed = super.parse(source, pos);
            return parsed != null ? parsed : new SimpleDateFormat("hh:mm:ss aa").parse(source, pos);
        }
    };
    /**
     * 24-hour output format: the time parsed from "02:30:00 PM" formats as "14:30", which
     * onMonthChange splits into hour 14 and minute 30.
     */
    SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm");
    /**
     * aId is the appid of the record being parsed and becomes the WeekViewEvent id. mId is the id
     * of the last tapped event, which is matched against appid in json3.
     */
    int aId, sm, em, mId;
    private static final int TYPE_DAY_VIEW = 1;
    private static final int TYPE_THREE_DAY_VIEW = 2;
    private static final int TYPE_WEEK_VIEW = 3;
    private WeekView mWeekView;
    /**
     * Starts at the three-day type, which decides which of the two view buttons responds to its
     * first tap.
     */
    private int mWeekViewType = TYPE_THREE_DAY_VIEW;
    private Paint mDayBackgroundPaint;
    RelativeLayout rel,backcolor;
    private int mDayBackgroundColor = Color.rgb(245, 245, 245);
    Button add,dayview,dayzzzview;
    String currentdate;
    String permission;
    /**
     * Formats the request range. firstday and lastday come from Calendar instances that keep the
     * current clock time, so each string carries that time after the date.
     */
    DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");

    /**
     * Sets up the state that onMonthChange reads (json1, the holiday names, the theme) in the same
     * pass that attaches the click, long-press and month-change listeners to the week view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailyapp);
        dayview = (Button)findViewById(R.id.dayview);
        dayzzzview = (Button)findViewById(R.id.dayzzzview);
        session = new UserSessionManager(getApplicationContext());
        // Every value below comes from the same session map; the holiday split further down calls
        // methods on appointment_settings and settings, so both must be present.
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        Appointment_settings = session.getUserDetails().get("appointment_settings");
        settings = session.getUserDetails().get("settings");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        add=(Button)findViewById(R.id.add);
        String colorfea=session.getUserDetails().get("colorfeatures");   //for global color features
        JSONObject colorjson=null;
        // The theme colour is the "Appointments" key of the stored JSON. A parse failure is only
        // logged, and backgroundcolor then compares whatever colorfeatures holds.
        try {
            colorjson = new JSONObject(colorfea);
            colorfeatures=colorjson.getString("Appointments");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // json3 has to exist before any download completes, because onPostExecute appends to it
        // and onEventClick reads it.
        json3 = new JSONArray();
        // The caller passes the records as a JSON array string in "det". If parsing fails, json1
        // stays null, onMonthChange skips the current-month records, and the copy loop in
        // doInBackground throws, so that download shows its error toast.
        String app = getIntent().getStringExtra("det");

        try {
            json1 = new JSONArray(app);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Get a reference for the week view in the layout.
        mWeekView = (WeekView) findViewById(R.id.weekView);
        // Open the edit screen for a touched event.
        mWeekView.setOnEventClickListener(this);
        // The week view has infinite scrolling horizontally. We have to provide the events of a
        // month every time the month changes on the week view.
        mWeekView.setMonthChangeListener(mMonthChangeListener);

        // Set long press listener for events.
        mWeekView.setEventLongPressListener(this);

        // Full weekday names in the column headers; passing true would shorten each one to its
        // first letter.
        setupDateTimeInterpreter(false);

        // Holiday settings have the form "global|local", each part a comma list of weekday names.
        // The -1 limit keeps a trailing empty part, so "Sunday|" still yields two entries and the
        // local part is "".
        String[] holiday=Appointment_settings.split("\\|", -1);
        // The setting "Local" picks the part after the bar and any other value picks the part
        // before it. For example, "Sunday|Saturday,Sunday" with Local fills arrayList with
        // Saturday and Sunday.
        if(settings.equals("Local"))
        {
            String localholiday=holiday[1];
            // An empty part adds nothing, because splitting "" would give a single empty name.
            if(!localholiday.equals(""))
            {
                String[] days=localholiday.split(",");
                for(int i = 0; i < days.length; i ++)
                {
                    arrayList.add(days[i]);
                }
            }
        }
        else
        {
            String globalholiday=holiday[0];
            if(!globalholiday.equals("")){
                String[] days=globalholiday.split(",");
                for(int i = 0; i < days.length; i ++)
                {
                    arrayList.add(days[i]);
                }
            }
        }

        // The add button opens a dialog listing addOptions, and the chosen row starts the matching
        // add screen.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Dailyapp.this);
                View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
                alertDialog.setView(convertView);
                alertDialog.setTitle("Settings");
                alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                // addOptions is an instance field initialised when the object is created, so it is
                // already filled when this click runs, even though it is declared further down.
                final ListView lv = (ListView) convertView.findViewById(R.id.listview);
                ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Dailyapp.this, android.R.layout.simple_list_item_multiple_choice, addOptions);
                lv.setAdapter(titleAdapter1);
                // Single choice keeps one row checked in the multiple-choice row layout. An item
                // click does not close the dialog; only the OK button does.
                lv.setChoiceMode(lv.CHOICE_MODE_SINGLE);
                alertDialog.show();

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                        String curr=(String)lv.getItemAtPosition(position);
                        // Rows are matched by their text, so renaming an entry in addOptions needs
                        // the same change here.
                        if(curr.equals("Add Appointment"))
                        {
                            Intent intent=new Intent(Dailyapp.this,Add_Appointments.class);
                            startActivity(intent);
                        }
                        else if(curr.equals("Add Event"))
                        {
                            Intent intent=new Intent(Dailyapp.this,Add_Eventsappon.class);
                            startActivity(intent);
                        }
                    }
                });

            }
        });

        dayview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type check turns repeat taps into no-ops. Gap and text sizes are converted
                // from dp and sp into pixels for the current display.
                if (mWeekViewType != TYPE_DAY_VIEW) {
                    mWeekViewType = TYPE_DAY_VIEW;
                    mWeekView.setNumberOfVisibleDays(1);

                    // Lets change some dimensions to best fit the view.
                    mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                }
            }
        });

        dayzzzview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because mWeekViewType starts at TYPE_THREE_DAY_VIEW, this button does nothing
                // until the day-view button has been used.
                if (mWeekViewType != TYPE_THREE_DAY_VIEW) {
                    mWeekViewType = TYPE_THREE_DAY_VIEW;
                    mWeekView.setNumberOfVisibleDays(3);

                    // Lets change some dimensions to best fit the view.
                    mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                }
            }
        });

        // Runs last, after both layouts were looked up and colorfeatures was read.
        backgroundcolor();
    }

    /**
     * Applies the theme twice: the header layout rel gets the navigation drawable and backcolor
     * gets the background drawable for the same colour. Values other than blue, orange, green and
     * teal leave both backgrounds as the layout defines them.
     */
    private void backgroundcolor()
    {
        if(colorfeatures.equals("blue"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }
        else if(colorfeatures.equals("orange"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }
        else if(colorfeatures.equals("green"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));

        }

        else if (colorfeatures.equals("teal"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }

        if(colorfeatures.equals("blue"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        }
        else if(colorfeatures.equals("orange"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }
        else if(colorfeatures.equals("green"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));

        }

        else if (colorfeatures.equals("teal"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }

    /**
     * Opens the Appointments screen and finishes this one, so this screen is not left underneath
     * it.
     */
    public void Back(View v)
    {
        Intent i=new Intent(this,Appointments.class);
        startActivity(i);
        finish();
    }

    /**
     * Row texts for the add dialog; onItemClick compares against these exact strings.
     */
    String addOptions[] = {"Add Appointment","Add Event"};

    //to setup the date and show interpretdate
    private void setupDateTimeInterpreter(final boolean shortDate) {
        // Header text is the weekday name in the device locale, upper-cased, followed by " M/d". A
        // Tuesday on day 5 of month 3 shows "TUESDAY 3/5". The call also writes the weekday field
        // as a side effect.
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
                weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" M/d", Locale.getDefault());

                // Shorten the weekday name to its first letter.
                if (shortDate)
                    weekday = String.valueOf(weekday.charAt(0));
                return weekday.toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // Hour-axis labels in 12-hour form: 0 gives "12 AM", 9 gives "9 AM", 12 gives "12
                // PM" and 15 gives "3 PM".
                return hour > 11 ? (hour == 12 ? 12 : hour - 12) + " PM" : (hour == 0 ? "12 AM" : hour + " AM");
            }
        });
    }

    //to display the event name
    private String getEventTitle(Calendar time) {
        // Ignores the Calendar and returns the name field, the first name of the record parsed
        // just before. Each event must therefore be built straight after its own record is parsed
        // to get the right title.
        return name;
    }

    //from here we go to the edit events/appointments
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        // Event ids are the appid values set in onMonthChange. The loop finds the json3 record
        // with the same appid and opens Edit_Appointments or Edit_Events with that record as
        // "det", stopping at the first match. Records whose "events" value is neither string are
        // passed over, and a bad record only logs its JSON error.
        mId = (int) event.getId();
        int count = json3.length();
        for (int i = 0; i < count; i++) {
            try {
                currentJson = json3.getJSONObject(i);
                String event1 = currentJson.getString("events").toString();
                String apid = currentJson.getString("appid").toString();
                // appid strings are compared as ints, so a stored "007" matches an event id of 7.
                int iddd=Integer.parseInt(apid);
                if(mId==iddd) {
                    if (event1.equals("appointment")) {
                        Intent intent = new Intent(this, Edit_Appointments.class);
                        intent.putExtra("det", currentJson.toString());
                        startActivity(intent);
                        break;
                    } else if (event1.equals("event")) {
                        Intent intent1 = new Intent(this, Edit_Events.class);
                        intent1.putExtra("det", currentJson.toString());
                        startActivity(intent1);
                        break;
                    }
                }
            }


            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //For long click show the event name
    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        // A long press only shows the event's title, which on holiday weekdays already includes
        // the holiday suffix.
        Toast.makeText(this, "Long pressed event: " + event.getName(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a cancelable message dialog whose OK button has an empty handler, so pressing it only
     * dismisses the dialog.
     */
    protected void alertbox(String title, String mymessage)
    {
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton){}
                        })
                .show();
    }

    /**
     * WeekView calls this for each month it needs, with newMonth counted from 1, as the comparison
     * with Currmth shows. Only the month number is compared, never the year. Only offsets 0, +2
     * and -2 to -9 from the current month have a branch, so for +1, -1 and every other offset the
     * list comes back empty and no download starts.
     */
    MonthLoader.MonthChangeListener mMonthChangeListener = new MonthLoader.MonthChangeListener() {
        @Override
        public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
            List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();

            // Currmth is the device's current month counted from 1: Calendar.MONTH is 0 for
            // January, so March gives 3.
            Calendar cal = Calendar.getInstance();
            int month = cal.get(cal.MONTH);
            int Currmth = month + 1;
            int year = cal.get(cal.YEAR);
            int curryear = year + 1;


            // Current month: draws json1, the records passed into the screen, and then downloads a
            // range.
            if (Currmth == newMonth) {

            if (json1 != null) {
                int count = json1.length();
                for (int i = 0; i < count; i++) {
                    try {
                        currentJson = json1.getJSONObject(i);
                        start = currentJson.getString("schedule_starttime").toString();
                        end = currentJson.getString("schedule_endtime").toString();
                        name = currentJson.getString("firstname").toString();
                        appid = currentJson.getString("appid").toString();
                        aId = Integer.parseInt(appid);
                        eventType = currentJson.getString("events").toString();
                        // schedule_starttime is split on spaces into date, time and AM/PM. A value
                        // whose parts are 15-04-…, 02:30:00 and PM gives start1 "02:30:00 PM".
                        // schedule_endtime is expected in the same layout further down.
                        String[] s = start.split(" ");
                        start1 = s[1] + " " + s[2].toString();
                        java.util.Date date = inFormat.parse(start1);
                        // The parsed time is written back with default-locale markers and read
                        // again before the 24-hour formatting, which inFormat's fallback allows.
                        // "02:30:00 PM" ends as hh 14 and mm 30.
                        String now = new SimpleDateFormat("hh:mm:ss aa").format(date);
                        String[] time24 = outFormat.format(inFormat.parse(now)).split(":");
                        hh = Integer.parseInt(time24[0]);
                        mm = Integer.parseInt(time24[1]);
                        start4 = s[0].toString();
                        // The date part splits on '-' into day and then month; for 15-04-… this
                        // gives startday 15 and startmonth 4.
                        String[] s2 = start4.split("-");
                        start5 = s2[0].toString();
                        startday = Integer.parseInt(start5);
                        start6 = s2[1].toString();
                        startmonth = Integer.parseInt(start6);

                        String dateInString = start4;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        // The whole date is parsed to get its weekday name in the default locale,
                        // such as "Monday", and that name is what the holiday list is matched
                        // against.
                        java.util.Date dt1 = sdf.parse(dateInString);
                        DateFormat format2 = new SimpleDateFormat("EEEE");
                        String days = format2.format(dt1);
                        String[] c = end.split(" ");
                        end1 = c[1] + " " + c[2].toString();

                        java.util.Date date1 = inFormat.parse(end1);
                        String now1 = new SimpleDateFormat("hh:mm:ss aa").format(date1);
                        String[] end24 = outFormat.format(inFormat.parse(now1)).split(":");
                        hh1 = Integer.parseInt(end24[0]);
                        mm1 = Integer.parseInt(end24[1]);
                        end4 = c[0].toString();
                        String[] c2 = end4.split("-");
                        end5 = c2[0].toString();
                        endday = Integer.parseInt(end5);
                        end6 = c2[1].toString();
                        endmonth =Integer.parseInt(end6);


                        // Initialize start and end time.
                        Calendar startTime = Calendar.getInstance();
                        // Starts from the present moment and then overwrites hour, minute, day,
                        // month (0-based, hence newMonth - 1) and year. Seconds and milliseconds
                        // stay those of now, and the record's own month and year are not used.
                        // With newMonth 4 and the time above, the event sits at 14:30 on day 15 of
                        // April in newYear.
                        startTime.set(Calendar.HOUR_OF_DAY, hh);
                        startTime.set(Calendar.MINUTE, mm);
                        startTime.set(Calendar.DAY_OF_MONTH, startday);
                        startTime.set(Calendar.MONTH, newMonth - 1);
                        startTime.set(Calendar.YEAR, newYear);


                        // The end is built the same way from the end fields and uses the same
                        // loaded month. Calendar is lenient, so a day 31 in a 30-day month
                        // resolves to the first of the next month when read.
                        Calendar endTime = Calendar.getInstance();
                        endTime.set(Calendar.HOUR_OF_DAY, hh1);
                        endTime.set(Calendar.MINUTE, mm1);
                        endTime.set(Calendar.DAY_OF_MONTH, endday);
                        endTime.set(Calendar.MONTH, newMonth - 1);
                        endTime.set(Calendar.YEAR, newYear);


                        // The event is green when "events" is "event"; otherwise it keeps
                        // WeekViewEvent's own colour.
                        WeekViewEvent event = new WeekViewEvent(aId, getEventTitle(startTime), startTime, endTime);
                        if (eventType.equals("event")) {
                            event.setColor(Color.GREEN);
                        }
                        // This check comes after the green colour, so a holiday weekday turns any
                        // record light grey and appends the holiday text to its title.
                        if (arrayList.contains(days)) {
                            event.setColor(Color.LTGRAY);
                            event.setName(name + "  Buissiness Holidays");

                        }
                        events.add(event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }


                // Builds the download range. With newMonth 4, MONTH is set to 4, which Calendar
                // reads as May, so firstday is 1 May. lastday is one day before the first of MONTH
                // 5 (June), so it is 31 May. For newMonth 12, the lenient Calendar carries MONTH
                // 12 into January of the next year.
                Calendar calFirst = Calendar.getInstance();
                calFirst.set(Calendar.YEAR, newYear);
                calFirst.set(Calendar.MONTH, newMonth);
                calFirst.set(Calendar.DAY_OF_MONTH, 1);
                java.util.Date firstDayofMonth = calFirst.getTime();
                firstday = sdf.format(firstDayofMonth);

                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth + 1);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DAY_OF_MONTH, -1);
                java.util.Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);
                // Each matching call starts a new task. doInBackground reads firstday and lastday
                // when it runs, so it sends whatever those fields hold at that moment; the string
                // argument is not read.
                ImageDownload downloadimage = new ImageDownload();
                downloadimage.execute("");


            }

            else if(newMonth==Currmth+2) {

            // Two months ahead: draws the downloaded json2. This test can only match while Currmth
            // is at most 10, because newMonth never exceeds 12. json2 stays null until the first
            // download finishes, so the first call here draws nothing and only starts a download.
            if (json2 != null) {
                int count = json2.length();
                for (int i = 0; i < count; i++) {
                    try {
                        // Same per-record parsing as the current-month branch, but over json2, so
                        // every downloaded record is drawn in this month on its own day number.
                        currentJson = json2.getJSONObject(i);
                        start = currentJson.getString("schedule_starttime").toString();
                        end = currentJson.getString("schedule_endtime").toString();
                        name = currentJson.getString("firstname").toString();
                        appid = currentJson.getString("appid").toString();
                        aId = Integer.parseInt(appid);
                        eventType = currentJson.getString("events").toString();
                        String[] s = start.split(" ");
                        start1 = s[1] + " " + s[2].toString();
                        java.util.Date date = inFormat.parse(start1);
                        String now = new SimpleDateFormat("hh:mm:ss aa").format(date);
                        String[] time24 = outFormat.format(inFormat.parse(now)).split(":");
                        hh = Integer.parseInt(time24[0]);
                        mm = Integer.parseInt(time24[1]);
                        start4 = s[0].toString();
                        String[] s2 = start4.split("-");
                        start5 = s2[0].toString();
                        startday = Integer.parseInt(start5);
                        start6 = s2[1].toString();
                        startmonth = Integer.parseInt(start6);

                        String dateInString = start4;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        java.util.Date dt1 = sdf.parse(dateInString);
                        DateFormat format2 = new SimpleDateFormat("EEEE");
                        String days = format2.format(dt1);
                        String[] c = end.split(" ");
                        end1 = c[1] + " " + c[2].toString();

                        java.util.Date date1 = inFormat.parse(end1);
                        String now1 = new SimpleDateFormat("hh:mm:ss aa").format(date1);
                        String[] end24 = outFormat.format(inFormat.parse(now1)).split(":");
                        hh1 = Integer.parseInt(end24[0]);
                        mm1 = Integer.parseInt(end24[1]);
                        end4 = c[0].toString();
                        String[] c2 = end4.split("-");
                        end5 = c2[0].toString();
                        endday = Integer.parseInt(end5);
                        end6 = c2[1].toString();
                        endmonth =Integer.parseInt(end6);


                        // Initialize start and end time.
                        Calendar startTime = Calendar.getInstance();
                        startTime.set(Calendar.HOUR_OF_DAY, hh);
                        startTime.set(Calendar.MINUTE, mm);
                        startTime.set(Calendar.DAY_OF_MONTH, startday);
                        // MONTH newMonth - 2 puts the records one month before newMonth: with
                        // Currmth 3 and newMonth 5, they land in April (index 3) on their own day
                        // numbers.
                        startTime.set(Calendar.MONTH, newMonth - 2);
                        startTime.set(Calendar.YEAR, newYear);


                        Calendar endTime = Calendar.getInstance();
                        endTime.set(Calendar.HOUR_OF_DAY, hh1);
                        endTime.set(Calendar.MINUTE, mm1);
                        endTime.set(Calendar.DAY_OF_MONTH, endday);
                        endTime.set(Calendar.MONTH, newMonth - 2);
                        endTime.set(Calendar.YEAR, newYear);


                        WeekViewEvent event = new WeekViewEvent(aId, getEventTitle(startTime), startTime, endTime);
                        if (eventType.equals("event")) {
                            event.setColor(Color.GREEN);
                        }
                        if (arrayList.contains(days)) {
                            event.setColor(Color.LTGRAY);
                            event.setName(name + "  Buissiness Holidays");

                        }
                        events.add(event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }


                // Here the range is month newMonth itself: MONTH newMonth - 1 is May for newMonth
                // 5, which gives firstday as 1 May.
                Calendar calFirst = Calendar.getInstance();
                calFirst.set(Calendar.YEAR, newYear);
                calFirst.set(Calendar.MONTH, newMonth-1);
                calFirst.set(Calendar.DAY_OF_MONTH, 1);
                java.util.Date firstDayofMonth = calFirst.getTime();
                firstday = sdf.format(firstDayofMonth);

                // Setting MONTH and then adding one month settles the date first, and add clamps
                // the day. A current day of 31 moves from 31 May to 30 June, and the later set to
                // day 1 and the step back give 31 May as lastday.
                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth-1);
                nextNotiftime.add(Calendar.MONTH,1);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DAY_OF_MONTH, -1);
                java.util.Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);
                ImageDownload downloadimage = new ImageDownload();
                downloadimage.execute("");


            }

            else if(newMonth==Currmth-9) {

            // Nine months back, reachable only when Currmth is 10 to 12. This branch steps the
            // year back and raises the month index by 11 instead of using newMonth - 2.
            if (json2 != null) {
                int count = json2.length();
                for (int i = 0; i < count; i++) {
                    try {
                        currentJson = json2.getJSONObject(i);
                        start = currentJson.getString("schedule_starttime").toString();
                        end = currentJson.getString("schedule_endtime").toString();
                        name = currentJson.getString("firstname").toString();
                        appid = currentJson.getString("appid").toString();
                        aId = Integer.parseInt(appid);
                        eventType = currentJson.getString("events").toString();
                        String[] s = start.split(" ");
                        start1 = s[1] + " " + s[2].toString();
                        java.util.Date date = inFormat.parse(start1);
                        String now = new SimpleDateFormat("hh:mm:ss aa").format(date);
                        String[] time24 = outFormat.format(inFormat.parse(now)).split(":");
                        hh = Integer.parseInt(time24[0]);
                        mm = Integer.parseInt(time24[1]);
                        start4 = s[0].toString();
                        String[] s2 = start4.split("-");
                        start5 = s2[0].toString();
                        startday = Integer.parseInt(start5);
                        start6 = s2[1].toString();
                        startmonth = Integer.parseInt(start6);

                        String dateInString = start4;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        java.util.Date dt1 = sdf.parse(dateInString);
                        DateFormat format2 = new SimpleDateFormat("EEEE");
                        String days = format2.format(dt1);
                        String[] c = end.split(" ");
                        end1 = c[1] + " " + c[2].toString();

                        java.util.Date date1 = inFormat.parse(end1);
                        String now1 = new SimpleDateFormat("hh:mm:ss aa").format(date1);
                        String[] end24 = outFormat.format(inFormat.parse(now1)).split(":");
                        hh1 = Integer.parseInt(end24[0]);
                        mm1 = Integer.parseInt(end24[1]);
                        end4 = c[0].toString();
                        String[] c2 = end4.split("-");
                        end5 = c2[0].toString();
                        endday = Integer.parseInt(end5);
                        end6 = c2[1].toString();
                        endmonth =Integer.parseInt(end6);


                        // Initialize start and end time.
                        Calendar startTime = Calendar.getInstance();
                        startTime.set(Calendar.HOUR_OF_DAY, hh);
                        startTime.set(Calendar.MINUTE, mm);
                        startTime.set(Calendar.DAY_OF_MONTH, startday);
                        // Year newYear - 1 with MONTH newMonth + 10 resolves to the same month as
                        // newMonth - 2 in newYear. newMonth 3 gives MONTH 13 of the previous year,
                        // which the lenient Calendar reads as February of newYear.
                        startTime.set(Calendar.YEAR, newYear - 1);
                        startTime.set(Calendar.MONTH, newMonth - 1 + 11);

                        Calendar endTime = Calendar.getInstance();
                        endTime.set(Calendar.HOUR_OF_DAY, hh1);
                        endTime.set(Calendar.MINUTE, mm1);
                        endTime.set(Calendar.DAY_OF_MONTH, endday);
                        endTime.set(Calendar.YEAR, newYear - 1);
                        endTime.set(Calendar.MONTH, newMonth - 1 + 11);


                        WeekViewEvent event = new WeekViewEvent(aId, getEventTitle(startTime), startTime, endTime);
                        if (eventType.equals("event")) {
                            event.setColor(Color.GREEN);
                        }
                        if (arrayList.contains(days)) {
                            event.setColor(Color.LTGRAY);
                            event.setName(name + "  Buissiness Holidays");

                        }
                        events.add(event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

                // The range again covers month newMonth: firstday uses MONTH newMonth - 1 with day
                // 1, and lastday is the day before the first of MONTH newMonth. newMonth 3 gives 1
                // to 31 March.
                Calendar calFirst = Calendar.getInstance();
                calFirst.set(Calendar.YEAR, newYear);
                calFirst.set(Calendar.MONTH, newMonth-1);
                calFirst.set(Calendar.DAY_OF_MONTH, 1);
                java.util.Date firstDayofMonth = calFirst.getTime();
                firstday = sdf.format(firstDayofMonth);

                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DAY_OF_MONTH, -1);
                java.util.Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);
                ImageDownload downloadimage = new ImageDownload();
                downloadimage.execute("");


            }

            else if(newMonth==Currmth-8) {

            // Eight months back, reachable when Currmth is 9 to 12; json2 is drawn the same way as
            // in the branches above.
            if (json2 != null) {
                int count = json2.length();
                for (int i = 0; i < count; i++) {
                    try {
                        currentJson = json2.getJSONObject(i);
                        start = currentJson.getString("schedule_starttime").toString();
                        end = currentJson.getString("schedule_endtime").toString();
                        name = currentJson.getString("firstname").toString();
                        appid = currentJson.getString("appid").toString();
                        aId = Integer.parseInt(appid);
                        eventType = currentJson.getString("events").toString();
                        String[] s = start.split(" ");
                        start1 = s[1] + " " + s[2].toString();
                        java.util.Date date = inFormat.parse(start1);
                        String now = new SimpleDateFormat("hh:mm:ss aa").format(date);
                        String[] time24 = outFormat.format(inFormat.parse(now)).split(":");
                        hh = Integer.parseInt(time24[0]);
                        mm = Integer.parseInt(time24[1]);
                        start4 = s[0].toString();
                        String[] s2 = start4.split("-");
                        start5 = s2[0].toString();
                        startday = Integer.parseInt(start5);
                        start6 = s2[1].toString();
                        startmonth = Integer.parseInt(start6);

                        String dateInString = start4;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        java.util.Date dt1 = sdf.parse(dateInString);
                        DateFormat format2 = new SimpleDateFormat("EEEE");
                        String days = format2.format(dt1);
                        String[] c = end.split(" ");
                        end1 = c[1] + " " + c[2].toString();

                        java.util.Date date1 = inFormat.parse(end1);
                        String now1 = new SimpleDateFormat("hh:mm:ss aa").format(date1);
                        String[] end24 = outFormat.format(inFormat.parse(now1)).split(":");
                        hh1 = Integer.parseInt(end24[0]);
                        mm1 = Integer.parseInt(end24[1]);
                        end4 = c[0].toString();
                        String[] c2 = end4.split("-");
                        end5 = c2[0].toString();
                        endday = Integer.parseInt(end5);
                        end6 = c2[1].toString();
                        endmonth =Integer.parseInt(end6);


                        // Initialize start and end time.
                        Calendar startTime = Calendar.getInstance();
                        startTime.set(Calendar.HOUR_OF_DAY, hh);
                        startTime.set(Calendar.MINUTE, mm);
                        startTime.set(Calendar.DAY_OF_MONTH, startday);
                        startTime.set(Calendar.YEAR, newYear);
                        // For newMonth 1, MONTH -1 in newYear resolves to December of the previous
                        // year, so the records show there.
                        startTime.set(Calendar.MONTH, newMonth - 2);

                        Calendar endTime = Calendar.getInstance();
                        endTime.set(Calendar.HOUR_OF_DAY, hh1);
                        endTime.set(Calendar.MINUTE, mm1);
                        endTime.set(Calendar.DAY_OF_MONTH, endday);
                        endTime.set(Calendar.YEAR, newYear);
                        endTime.set(Calendar.MONTH, newMonth - 2);


                        WeekViewEvent event = new WeekViewEvent(aId, getEventTitle(startTime), startTime, endTime);
                        if (eventType.equals("event")) {
                            event.setColor(Color.GREEN);
                        }
                        if (arrayList.contains(days)) {
                            event.setColor(Color.LTGRAY);
                            event.setName(name + "  Buissiness Holidays");

                        }
                        events.add(event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }


                Calendar calFirst = Calendar.getInstance();
                calFirst.set(Calendar.YEAR, newYear);
                calFirst.set(Calendar.MONTH, newMonth-1);
                calFirst.set(Calendar.DAY_OF_MONTH, 1);
                java.util.Date firstDayofMonth = calFirst.getTime();
                firstday = sdf.format(firstDayofMonth);

                // Setting MONTH newMonth before day 1 and the step back: newMonth 1 gives the
                // first of February minus one day, which is 31 January.
                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DAY_OF_MONTH, -1);
                java.util.Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);
                ImageDownload downloadimage = new ImageDownload();
                downloadimage.execute("");


            }

            else if(newMonth==Currmth-7) {

            // Seven months back, reachable when Currmth is 8 to 12. For example, Currmth 10 and
            // newMonth 3 place the records in February.
            if (json2 != null) {
                int count = json2.length();
                for (int i = 0; i < count; i++) {
                    try {
                        currentJson = json2.getJSONObject(i);
                        start = currentJson.getString("schedule_starttime").toString();
                        end = currentJson.getString("schedule_endtime").toString();
                        name = currentJson.getString("firstname").toString();
                        appid = currentJson.getString("appid").toString();
                        aId = Integer.parseInt(appid);
                        eventType = currentJson.getString("events").toString();
                        String[] s = start.split(" ");
                        start1 = s[1] + " " + s[2].toString();
                        java.util.Date date = inFormat.parse(start1);
                        String now = new SimpleDateFormat("hh:mm:ss aa").format(date);
                        String[] time24 = outFormat.format(inFormat.parse(now)).split(":");
                        hh = Integer.parseInt(time24[0]);
                        mm = Integer.parseInt(time24[1]);
                        start4 = s[0].toString();
                        String[] s2 = start4.split("-");
                        start5 = s2[0].toString();
                        startday = Integer.parseInt(start5);
                        start6 = s2[1].toString();
                        startmonth = Integer.parseInt(start6);

                        String dateInString = start4;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        java.util.Date dt1 = sdf.parse(dateInString);
                        DateFormat format2 = new SimpleDateFormat("EEEE");
                        String days = format2.format(dt1);
                        String[] c = end.split(" ");
                        end1 = c[1] + " " + c[2].toString();

                        java.util.Date date1 = inFormat.parse(end1);
                        String now1 = new SimpleDateFormat("hh:mm:ss aa").format(date1);
                        String[] end24 = outFormat.format(inFormat.parse(now1)).split(":");
                        hh1 = Integer.parseInt(end24[0]);
                        mm1 = Integer.parseInt(end24[1]);
                        end4 = c[0].toString();
                        String[] c2 = end4.split("-");
                        end5 = c2[0].toString();
                        endday = Integer.parseInt(end5);
                        end6 = c2[1].toString();
                        endmonth =Integer.parseInt(end6);


                        // Initialize start and end time.
                        Calendar startTime = Calendar.getInstance();
                        startTime.set(Calendar.HOUR_OF_DAY, hh);
                        startTime.set(Calendar.MINUTE, mm);
                        startTime.set(Calendar.DAY_OF_MONTH, startday);
                        startTime.set(Calendar.YEAR, newYear);
                        startTime.set(Calendar.MONTH, newMonth - 2);

                        Calendar endTime = Calendar.getInstance();
                        endTime.set(Calendar.HOUR_OF_DAY, hh1);
                        endTime.set(Calendar.MINUTE, mm1);
                        endTime.set(Calendar.DAY_OF_MONTH, endday);
                        endTime.set(Calendar.YEAR, newYear);
                        endTime.set(Calendar.MONTH, newMonth - 2);


                        WeekViewEvent event = new WeekViewEvent(aId, getEventTitle(startTime), startTime, endTime);
                        if (eventType.equals("event")) {
                            event.setColor(Color.GREEN);
                        }
                        if (arrayList.contains(days)) {
                            event.setColor(Color.LTGRAY);
                            event.setName(name + "  Buissiness Holidays");

                        }
                        events.add(event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }


                Calendar calFirst = Calendar.getInstance();
                calFirst.set(Calendar.YEAR, newYear);
                calFirst.set(Calendar.MONTH, newMonth-1);
                calFirst.set(Calendar.DAY_OF_MONTH, 1);
                java.util.Date firstDayofMonth = calFirst.getTime();
                firstday = sdf.format(firstDayofMonth);

                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DAY_OF_MONTH, -1);
                java.util.Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);
                ImageDownload downloadimage = new ImageDownload();
                downloadimage.execute("");


            }

            else if(newMonth==Currmth-6) {

            // Six months back, reachable when Currmth is 7 to 12. Every branch redraws the whole
            // of json2, so the same records can appear in several loaded months.
            if (json2 != null) {
                int count = json2.length();
                for (int i = 0; i < count; i++) {
                    try {
                        currentJson = json2.getJSONObject(i);
                        start = currentJson.getString("schedule_starttime").toString();
                        end = currentJson.getString("schedule_endtime").toString();
                        name = currentJson.getString("firstname").toString();
                        appid = currentJson.getString("appid").toString();
                        aId = Integer.parseInt(appid);
                        eventType = currentJson.getString("events").toString();
                        String[] s = start.split(" ");
                        start1 = s[1] + " " + s[2].toString();
                        java.util.Date date = inFormat.parse(start1);
                        String now = new SimpleDateFormat("hh:mm:ss aa").format(date);
                        String[] time24 = outFormat.format(inFormat.parse(now)).split(":");
                        hh = Integer.parseInt(time24[0]);
                        mm = Integer.parseInt(time24[1]);
                        start4 = s[0].toString();
                        String[] s2 = start4.split("-");
                        start5 = s2[0].toString();
                        startday = Integer.parseInt(start5);
                        start6 = s2[1].toString();
                        startmonth = Integer.parseInt(start6);

                        String dateInString = start4;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        java.util.Date dt1 = sdf.parse(dateInString);
                        DateFormat format2 = new SimpleDateFormat("EEEE");
                        String days = format2.format(dt1);
                        String[] c = end.split(" ");
                        end1 = c[1] + " " + c[2].toString();

                        java.util.Date date1 = inFormat.parse(end1);
                        String now1 = new SimpleDateFormat("hh:mm:ss aa").format(date1);
                        String[] end24 = outFormat.format(inFormat.parse(now1)).split(":");
                        hh1 = Integer.parseInt(end24[0]);
                        mm1 = Integer.parseInt(end24[1]);
                        end4 = c[0].toString();
                        String[] c2 = end4.split("-");
                        end5 = c2[0].toString();
                        endday = Integer.parseInt(end5);
                        end6 = c2[1].toString();
                        endmonth =Integer.parseInt(end6);


                        // Initialize start and end time.
                        Calendar startTime = Calendar.getInstance();
                        startTime.set(Calendar.HOUR_OF_DAY, hh);
                        startTime.set(Calendar.MINUTE, mm);
                        startTime.set(Calendar.DAY_OF_MONTH, startday);
                        startTime.set(Calendar.YEAR, newYear);
                        startTime.set(Calendar.MONTH, newMonth - 2);

                        Calendar endTime = Calendar.getInstance();
                        endTime.set(Calendar.HOUR_OF_DAY, hh1);
                        endTime.set(Calendar.MINUTE, mm1);
                        endTime.set(Calendar.DAY_OF_MONTH, endday);
                        endTime.set(Calendar.YEAR, newYear);
                        endTime.set(Calendar.MONTH, newMonth - 2);


                        WeekViewEvent event = new WeekViewEvent(aId, getEventTitle(startTime), startTime, endTime);
                        if (eventType.equals("event")) {
                            event.setColor(Color.GREEN);
                        }
                        if (arrayList.contains(days)) {
                            event.setColor(Color.LTGRAY);
                            event.setName(name + "  Buissiness Holidays");

                        }
                        events.add(event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }


                Calendar calFirst = Calendar.getInstance();
                calFirst.set(Calendar.YEAR, newYear);
                calFirst.set(Calendar.MONTH, newMonth-1);
                calFirst.set(Calendar.DAY_OF_MONTH, 1);
                java.util.Date firstDayofMonth = calFirst.getTime();
                firstday = sdf.format(firstDayofMonth);

                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DAY_OF_MONTH, -1);
                java.util.Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);
                ImageDownload downloadimage = new ImageDownload();
                downloadimage.execute("");


            }

            else if(newMonth==Currmth-5) {

            // Five months back, reachable when Currmth is 6 to 12.
            if (json2 != null) {
                int count = json2.length();
                for (int i = 0; i < count; i++) {
                    try {
                        currentJson = json2.getJSONObject(i);
                        start = currentJson.getString("schedule_starttime").toString();
                        end = currentJson.getString("schedule_endtime").toString();
                        name = currentJson.getString("firstname").toString();
                        appid = currentJson.getString("appid").toString();
                        aId = Integer.parseInt(appid);
                        eventType = currentJson.getString("events").toString();
                        String[] s = start.split(" ");
                        start1 = s[1] + " " + s[2].toString();
                        java.util.Date date = inFormat.parse(start1);
                        String now = new SimpleDateFormat("hh:mm:ss aa").format(date);
                        String[] time24 = outFormat.format(inFormat.parse(now)).split(":");
                        hh = Integer.parseInt(time24[0]);
                        mm = Integer.parseInt(time24[1]);
                        start4 = s[0].toString();
                        String[] s2 = start4.split("-");
                        start5 = s2[0].toString();
                        startday = Integer.parseInt(start5);
                        start6 = s2[1].toString();
                        startmonth = Integer.parseInt(start6);

                        String dateInString = start4;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        java.util.Date dt1 = sdf.parse(dateInString);
                        DateFormat format2 = new SimpleDateFormat("EEEE");
                        String days = format2.format(dt1);
                        String[] c = end.split(" ");
                        end1 = c[1] + " " + c[2].toString();

                        java.util.Date date1 = inFormat.parse(end1);
                        String now1 = new SimpleDateFormat("hh:mm:ss aa").format(date1);
                        String[] end24 = outFormat.format(inFormat.parse(now1)).split(":");
                        hh1 = Integer.parseInt(end24[0]);
                        mm1 = Integer.parseInt(end24[1]);
                        end4 = c[0].toString();
                        String[] c2 = end4.split("-");
                        end5 = c2[0].toString();
                        endday = Integer.parseInt(end5);
                        end6 = c2[1].toString();
                        endmonth =Integer.parseInt(end6);


                        // Initialize start and end time.
                        Calendar startTime = Calendar.getInstance();
                        startTime.set(Calendar.HOUR_OF_DAY, hh);
                        startTime.set(Calendar.MINUTE, mm);
                        startTime.set(Calendar.DAY_OF_MONTH, startday);
                        startTime.set(Calendar.YEAR, newYear);
                        startTime.set(Calendar.MONTH, newMonth - 2);

                        Calendar endTime = Calendar.getInstance();
                        endTime.set(Calendar.HOUR_OF_DAY, hh1);
                        endTime.set(Calendar.MINUTE, mm1);
                        endTime.set(Calendar.DAY_OF_MONTH, endday);
                        endTime.set(Calendar.YEAR, newYear);
                        endTime.set(Calendar.MONTH, newMonth - 2);


                        WeekViewEvent event = new WeekViewEvent(aId, getEventTitle(startTime), startTime, endTime);
                        if (eventType.equals("event")) {
                            event.setColor(Color.GREEN);
                        }
                        if (arrayList.contains(days)) {
                            event.setColor(Color.LTGRAY);
                            event.setName(name + "  Buissiness Holidays");

                        }
                        events.add(event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

                Calendar calFirst = Calendar.getInstance();
                calFirst.set(Calendar.YEAR, newYear);
                calFirst.set(Calendar.MONTH, newMonth-1);
                calFirst.set(Calendar.DAY_OF_MONTH, 1);
                java.util.Date firstDayofMonth = calFirst.getTime();
                firstday = sdf.format(firstDayofMonth);

                // For newMonth 2 this gives the day before 1 March, so lastday is the 28th or the
                // 29th, depending on whether newYear is a leap year.
                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DAY_OF_MONTH, -1);
                java.util.Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);
                ImageDownload downloadimage = new ImageDownload();
                downloadimage.execute("");


            }

            else if(newMonth==Currmth-4) {

            // Four months back, reachable when Currmth is 5 to 12.
            if (json2 != null) {
                int count = json2.length();
                for (int i = 0; i < count; i++) {
                    try {
                        currentJson = json2.getJSONObject(i);
                        start = currentJson.getString("schedule_starttime").toString();
                        end = currentJson.getString("schedule_endtime").toString();
                        name = currentJson.getString("firstname").toString();
                        appid = currentJson.getString("appid").toString();
                        aId = Integer.parseInt(appid);
                        eventType = currentJson.getString("events").toString();
                        String[] s = start.split(" ");
                        start1 = s[1] + " " + s[2].toString();
                        java.util.Date date = inFormat.parse(start1);
                        String now = new SimpleDateFormat("hh:mm:ss aa").format(date);
                        String[] time24 = outFormat.format(inFormat.parse(now)).split(":");
                        hh = Integer.parseInt(time24[0]);
                        mm = Integer.parseInt(time24[1]);
                        start4 = s[0].toString();
                        String[] s2 = start4.split("-");
                        start5 = s2[0].toString();
                        startday = Integer.parseInt(start5);
                        start6 = s2[1].toString();
                        startmonth = Integer.parseInt(start6);

                        String dateInString = start4;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        java.util.Date dt1 = sdf.parse(dateInString);
                        DateFormat format2 = new SimpleDateFormat("EEEE");
                        String days = format2.format(dt1);
                        String[] c = end.split(" ");
                        end1 = c[1] + " " + c[2].toString();

                        java.util.Date date1 = inFormat.parse(end1);
                        String now1 = new SimpleDateFormat("hh:mm:ss aa").format(date1);
                        String[] end24 = outFormat.format(inFormat.parse(now1)).split(":");
                        hh1 = Integer.parseInt(end24[0]);
                        mm1 = Integer.parseInt(end24[1]);
                        end4 = c[0].toString();
                        String[] c2 = end4.split("-");
                        end5 = c2[0].toString();
                        endday = Integer.parseInt(end5);
                        end6 = c2[1].toString();
                        endmonth =Integer.parseInt(end6);


                        // Initialize start and end time.
                        Calendar startTime = Calendar.getInstance();
                        startTime.set(Calendar.HOUR_OF_DAY, hh);
                        startTime.set(Calendar.MINUTE, mm);
                        startTime.set(Calendar.DAY_OF_MONTH, startday);
                        startTime.set(Calendar.YEAR, newYear);
                        // YEAR is set before MONTH here, unlike the current-month branch. The
                        // order has no effect, because Calendar resolves the fields together when
                        // the time is read.
                        startTime.set(Calendar.MONTH, newMonth - 2);

                        Calendar endTime = Calendar.getInstance();
                        endTime.set(Calendar.HOUR_OF_DAY, hh1);
                        endTime.set(Calendar.MINUTE, mm1);
                        endTime.set(Calendar.DAY_OF_MONTH, endday);
                        endTime.set(Calendar.YEAR, newYear);
                        endTime.set(Calendar.MONTH, newMonth - 2);


                        WeekViewEvent event = new WeekViewEvent(aId, getEventTitle(startTime), startTime, endTime);
                        if (eventType.equals("event")) {
                            event.setColor(Color.GREEN);
                        }
                        if (arrayList.contains(days)) {
                            event.setColor(Color.LTGRAY);
                            event.setName(name + "  Buissiness Holidays");

                        }
                        events.add(event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }


                Calendar calFirst = Calendar.getInstance();
                calFirst.set(Calendar.YEAR, newYear);
                calFirst.set(Calendar.MONTH, newMonth-1);
                calFirst.set(Calendar.DAY_OF_MONTH, 1);
                java.util.Date firstDayofMonth = calFirst.getTime();
                firstday = sdf.format(firstDayofMonth);

                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DAY_OF_MONTH, -1);
                java.util.Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);
                ImageDownload downloadimage = new ImageDownload();
                downloadimage.execute("");


            }

            else if(newMonth==Currmth-3) {
            // Three months back, reachable when Currmth is 4 to 12.
            if (json2 != null) {
                int count = json2.length();
                for (int i = 0; i < count; i++) {
                    try {
                        currentJson = json2.getJSONObject(i);
                        start = currentJson.getString("schedule_starttime").toString();
                        end = currentJson.getString("schedule_endtime").toString();
                        name = currentJson.getString("firstname").toString();
                        appid = currentJson.getString("appid").toString();
                        aId = Integer.parseInt(appid);
                        eventType = currentJson.getString("events").toString();
                        String[] s = start.split(" ");
                        start1 = s[1] + " " + s[2].toString();
                        java.util.Date date = inFormat.parse(start1);
                        String now = new SimpleDateFormat("hh:mm:ss aa").format(date);
                        String[] time24 = outFormat.format(inFormat.parse(now)).split(":");
                        hh = Integer.parseInt(time24[0]);
                        mm = Integer.parseInt(time24[1]);
                        start4 = s[0].toString();
                        String[] s2 = start4.split("-");
                        start5 = s2[0].toString();
                        startday = Integer.parseInt(start5);
                        start6 = s2[1].toString();
                        startmonth = Integer.parseInt(start6);

                        String dateInString = start4;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        java.util.Date dt1 = sdf.parse(dateInString);
                        DateFormat format2 = new SimpleDateFormat("EEEE");
                        String days = format2.format(dt1);
                        String[] c = end.split(" ");
                        end1 = c[1] + " " + c[2].toString();

                        java.util.Date date1 = inFormat.parse(end1);
                        String now1 = new SimpleDateFormat("hh:mm:ss aa").format(date1);
                        String[] end24 = outFormat.format(inFormat.parse(now1)).split(":");
                        hh1 = Integer.parseInt(end24[0]);
                        mm1 = Integer.parseInt(end24[1]);
                        end4 = c[0].toString();
                        String[] c2 = end4.split("-");
                        end5 = c2[0].toString();
                        endday = Integer.parseInt(end5);
                        end6 = c2[1].toString();
                        endmonth =Integer.parseInt(end6);


                        // Initialize start and end time.
                        Calendar startTime = Calendar.getInstance();
                        startTime.set(Calendar.HOUR_OF_DAY, hh);
                        startTime.set(Calendar.MINUTE, mm);
                        startTime.set(Calendar.DAY_OF_MONTH, startday);
                        startTime.set(Calendar.YEAR, newYear);
                        startTime.set(Calendar.MONTH, newMonth - 2);

                        Calendar endTime = Calendar.getInstance();
                        endTime.set(Calendar.HOUR_OF_DAY, hh1);
                        endTime.set(Calendar.MINUTE, mm1);
                        endTime.set(Calendar.DAY_OF_MONTH, endday);
                        endTime.set(Calendar.YEAR, newYear);
                        endTime.set(Calendar.MONTH, newMonth - 2);


                        WeekViewEvent event = new WeekViewEvent(aId, getEventTitle(startTime), startTime, endTime);
                        if (eventType.equals("event")) {
                            event.setColor(Color.GREEN);
                        }
                        if (arrayList.contains(days)) {
                            event.setColor(Color.LTGRAY);
                            event.setName(name + "  Buissiness Holidays");

                        }
                        events.add(event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }


                Calendar calFirst = Calendar.getInstance();
                calFirst.set(Calendar.YEAR, newYear);
                calFirst.set(Calendar.MONTH, newMonth-1);
                calFirst.set(Calendar.DAY_OF_MONTH, 1);
                java.util.Date firstDayofMonth = calFirst.getTime();
                firstday = sdf.format(firstDayofMonth);

                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DAY_OF_MONTH, -1);
                java.util.Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);
                ImageDownload downloadimage = new ImageDownload();
                downloadimage.execute("");


            }

            else if(newMonth==Currmth-2) {
                // Two months back, reachable when Currmth is 3 to 12. Records are placed as in the
                // other branches, but no range is computed and no download starts, so this month
                // only shows what earlier downloads put into json2.
                if (json2 != null) {
                    int count = json2.length();
                    for (int i = 0; i < count; i++) {
                        try {
                            currentJson = json2.getJSONObject(i);
                            start = currentJson.getString("schedule_starttime").toString();
                            end = currentJson.getString("schedule_endtime").toString();
                            name = currentJson.getString("firstname").toString();
                            appid = currentJson.getString("appid").toString();
                            aId = Integer.parseInt(appid);
                            eventType = currentJson.getString("events").toString();
                            String[] s = start.split(" ");
                            start1 = s[1] + " " + s[2].toString();
                            java.util.Date date = inFormat.parse(start1);
                            String now = new SimpleDateFormat("hh:mm:ss aa").format(date);
                            String[] time24 = outFormat.format(inFormat.parse(now)).split(":");
                            hh = Integer.parseInt(time24[0]);
                            mm = Integer.parseInt(time24[1]);
                            start4 = s[0].toString();
                            String[] s2 = start4.split("-");
                            start5 = s2[0].toString();
                            startday = Integer.parseInt(start5);
                            start6 = s2[1].toString();
                            startmonth = Integer.parseInt(start6);

                            String dateInString = start4;
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            java.util.Date dt1 = sdf.parse(dateInString);
                            DateFormat format2 = new SimpleDateFormat("EEEE");
                            String days = format2.format(dt1);
                            String[] c = end.split(" ");
                            end1 = c[1] + " " + c[2].toString();

                            java.util.Date date1 = inFormat.parse(end1);
                            String now1 = new SimpleDateFormat("hh:mm:ss aa").format(date1);
                            String[] end24 = outFormat.format(inFormat.parse(now1)).split(":");
                            hh1 = Integer.parseInt(end24[0]);
                            mm1 = Integer.parseInt(end24[1]);
                            end4 = c[0].toString();
                            String[] c2 = end4.split("-");
                            end5 = c2[0].toString();
                            endday = Integer.parseInt(end5);
                            end6 = c2[1].toString();
                            endmonth =Integer.parseInt(end6);


                            // Initialize start and end time.
                            Calendar startTime = Calendar.getInstance();
                            startTime.set(Calendar.HOUR_OF_DAY, hh);
                            startTime.set(Calendar.MINUTE, mm);
                            startTime.set(Calendar.DAY_OF_MONTH, startday);
                            startTime.set(Calendar.YEAR, newYear);
                            startTime.set(Calendar.MONTH, newMonth - 2);

                            Calendar endTime = Calendar.getInstance();
                            endTime.set(Calendar.HOUR_OF_DAY, hh1);
                            endTime.set(Calendar.MINUTE, mm1);
                            endTime.set(Calendar.DAY_OF_MONTH, endday);
                            endTime.set(Calendar.YEAR, newYear);
                            endTime.set(Calendar.MONTH, newMonth - 2);


                            WeekViewEvent event = new WeekViewEvent(aId, getEventTitle(startTime), startTime, endTime);
                            if (eventType.equals("event")) {
                                event.setColor(Color.GREEN);
                            }
                            if (arrayList.contains(days)) {
                                event.setColor(Color.LTGRAY);
                                event.setName(name + "  Buissiness Holidays");

                            }
                            events.add(event);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            // Unmatched months return the empty list, so WeekView draws them without events.
            return events;
        }
    };

        /**
         * Fetches the calendar records for firstday to lastday off the UI thread and merges them
         * in on completion. It returns null on success and "Exception" on any failure, and
         * onPostExecute turns a failure into a toast.
         */
        private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        /**
         * newJson2 stays null if the request itself fails and becomes an empty array once a reply
         * is being parsed. newJson3 gathers the records to append to json3.
         */
        JSONArray newJson2;
        JSONArray newJson3 = new JSONArray();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task shows its own non-cancelable dialog, so overlapping downloads each keep
            // one open until their own onPostExecute dismisses it.
            progress = new ProgressDialog(Dailyapp.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // The request body holds the vendor id, the staff id and the range strings from
                // onMonthChange. httpclass.httpclass receives it with the session token, key and
                // endpoint, and returns the reply as a string.
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("staffid", stafid);
                jsonobj1.put("fromtime", firstday);
                jsonobj1.put("totime", lastday);
                String response3 = httpclass.httpclass(Dailyapp.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                try {
                    newJson2 = new JSONArray();
                    // The reply's first JSON value decides its kind. An object is a status reply
                    // whose "status" is kept and which adds no records; an array is the record
                    // list.
                    Object jsonss = new JSONTokener(response3).nextValue();
                    if (jsonss instanceof JSONObject) {
                        currentJson = new JSONObject(response3);
                        status = currentJson.getString("status").toString();
                    }
                    else if (jsonss instanceof JSONArray) {
                        newJson2 = new JSONArray(response3);
                        Log.w("TAG", "Json value :" +newJson2);
                        int count = newJson2.length();
                        // newJson3 gets the downloaded records first and then every json1 record
                        // again, so the passed-in records also become tappable. If json1 is null,
                        // its loop throws, and the task reports "Exception" after the downloaded
                        // records were already copied.
                        for(int i=0;i<count;i++)
                        {
                            jobj=newJson2.getJSONObject(i);
                            newJson3.put(jobj);
                        }

                        int count1 = json1.length();
                        for(int i=0;i<count1;i++)
                        {
                            jobj1=json1.getJSONObject(i);
                            newJson3.put(jobj1);
                        }

                        Log.w("Testing", "Values1=" + currentJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "Exception";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            // null means success, and onPostExecute only shows the toast for a non-null result.
            return null;
        }

        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            // Runs on the UI thread, so json2, json3 and mWeekView are updated here rather than in
            // doInBackground.
            progress.dismiss();
            if (newJson2 != null) {
                // each download's records join those held (by appid), and new ones are shown: a
                // refresh asks the months again, which download again and then bring nothing new
                if (json2 == null) {
                    json2 = new JSONArray();
                }
                if (globalclass.addNewRecords(json2, newJson2)) {
                    mWeekView.notifyDatasetChanged();
                }
            }
            // json3 only grows, because each finished download appends its records again.
            // onEventClick stops at the first matching appid, so the repeats only make its scan
            // longer.
            for (int i = 0; i < newJson3.length(); i++) {
                json3.put(newJson3.opt(i));
            }
            // An error shows one short toast, and the records merged above stay in place.
            if (exceptionMessage != null) {
                Toast.makeText(Dailyapp.this, "Unable to load calendar", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including the first one after onCreate, logs and sends one screen view
        // under name1 through the tracker set in onCreate.
        Log.i(TAG, "Setting Screen name; " + name1);
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
