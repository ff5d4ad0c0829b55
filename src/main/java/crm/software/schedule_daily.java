/*
 * Shows staff schedule records in a WeekView calendar, lets the user open a record for editing,
 * and offers to add a shift or a time-off request. onCreate reads the session values and the theme
 * colour, parses the records passed in the "det" intent extra into json1, and connects the week
 * view to this activity and to mMonthChangeListener. Whenever the view asks for a month, that
 * listener turns json1 into coloured events. For most of a fixed set of months relative to today,
 * it also writes a date range into firstday and lastday and starts an ImageDownload. That task
 * posts the range with the session identifiers to the schedule endpoint off the main thread,
 * merges any returned records into json1 and asks the view to redraw. json1 is the shared state:
 * the month listener builds events from it, and onEventClick looks records up in it by appid.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Taps and long presses on events are handled here through the two WeekView listener interfaces;
 * the separate mMonthChangeListener field supplies the events for each month.
 */
public class schedule_daily extends FragmentActivity implements  WeekView.EventClickListener, WeekView.EventLongPressListener {
    /**
     * Log tag for the screen-name message in onResume; its text is the simple name of mainInquiry,
     * not of this class.
     */
    private static final String TAG = mainInquiry.class.getSimpleName();
    /**
     * rel receives the navigation drawable and backcolor the background drawable that match the
     * chosen colour name.
     */
    RelativeLayout rel, backcolor;
    /**
     * Filled once in onCreate from the session. vendorid, stafid, permission, token and key go
     * into every schedule request, and colorfeatures selects the theme drawables.
     */
    String token, status, loginuser, key, vendorid, stafid, permission, colorfeatures;
    /**
     * json1 holds schedule records as a JSON array of objects with appid, employeename,
     * schedule_starttime and schedule_endtime. It stays null when the "det" extra is not a valid
     * array, and the month listener then adds no events.
     */
    JSONArray json1, json2;
    UserSessionManager session;
    /**
     * Written by interpretDate on every call, so it holds only the most recent weekday label
     * produced.
     */
    String weekday;
    /**
     * Screen name reported to analytics each time onResume runs.
     */
    private String name = "scheduler Screen";
    private WeekView mWeekView;
    /**
     * Both strings are built when the activity instance is constructed, so the request URI takes
     * whatever globalclass.DomainURL holds at that moment.
     */
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = URL + "/scheduler/getschedule";
    /**
     * Shared pattern for parsing record start and end times and for formatting the request range:
     * day-month-year with a 12-hour clock and an AM/PM marker. The English locale keeps the marker
     * text fixed whatever the device language is.
     */
    DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
    /**
     * Range bounds for the next ImageDownload. The month listener writes them just before it
     * starts the task, and onPreExecute copies them.
     */
    String firstday, lastday;

    /**
     * Analytics tracker taken from the application object and used by onResume.
     */
    private Tracker mTracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_daily);

        // The cast needs the application class to be GoogleAnalyticsApplication; with any other
        // class it throws ClassCastException.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());
        // Session details come back as a string map. The keys id and sno become the vendor and
        // staff identifiers sent with each request.
        final HashMap<String, String> user1 = session.getUserDetails();
        loginuser = user1.get("loginuser");
        key = user1.get("key");
        token = user1.get("token");
        vendorid = user1.get("id");
        stafid = user1.get("sno");
        permission = user1.get("permi");
        // colorfea is expected to be a JSON object of per-feature colour names, and color is the
        // general colour to fall back on.
        String colorfea = user1.get("colorfeatures");
        String color = user1.get("color");

        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        // A WorkScheduler entry overrides the general colour for this screen. For example,
        // {"WorkScheduler":"teal"} gives teal even when color is blue. If colorfea is not valid
        // JSON, the exception is printed and colorfeatures is left unset.
        try {
            JSONObject jscolorfea = new JSONObject(colorfea);
            if (jscolorfea.has("WorkScheduler")) {
                colorfeatures = jscolorfea.getString("WorkScheduler");
            } else {
                colorfeatures = color;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must come after the colour lookup above, because it reads colorfeatures.
        backgroungcolor();
        try {
            // The caller passes the schedule records as a JSON array string in the det extra. They
            // seed json1 before any server data arrives.
            String app = getIntent().getStringExtra("det");
            json1 = new JSONArray(app);



            int count = json1.length();
            for (int i = 0; i < count; i++) {
                JSONObject jo1 = null;
                jo1 = json1.getJSONObject(i);
                String schedule_starttime = jo1.getString("schedule_starttime").toString();
                String[] separated = schedule_starttime.split(" ");
                String start = separated[0];
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Get a reference for the week view in the layout.
        mWeekView = (WeekView) findViewById(R.id.weekView);
        mWeekView.setOnEventClickListener(this);
        // Registering the month listener makes the view ask onMonthChange for events.
        // mMonthChangeListener is created by a field initialiser, so it already exists when this
        // line runs.
        mWeekView.setMonthChangeListener(mMonthChangeListener);
        mWeekView.setEventLongPressListener(this);

        // Set up a date time interpreter to interpret how the date and time will be formatted in
        // the week view.
        setupDateTimeInterpreter(false);
    }

    /*********
     * Change background Color
     *****************/
    @SuppressWarnings("deprecation")
    private void backgroungcolor() {
        // Picks the navigation drawable for the four known colour names. Any other name leaves the
        // layout's own background in place.
        if (colorfeatures.equals("blue")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        } else if (colorfeatures.equals("orange")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        } else if (colorfeatures.equals("green")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        } else if (colorfeatures.equals("teal")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }

        // Same four-way mapping, applied to the body view with the background drawables.
        if (colorfeatures.equals("blue")){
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
     * Click handler for the add button. It lists two choices in a dialog and opens the matching
     * screen; Cancel just closes the dialog.
     */
    public void adds(View v) {
        final String[] values = new String[2];
        values[0] = "Assign a Shift";
        values[1] = "Request Time Off";

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Add New");
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.setItems(values,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The choice is matched by its label text, so a renamed entry in values
                        // must be renamed here too, or the tap does nothing.
                        if (values[which].equals("Assign a Shift")) {
                            Intent main = new Intent(schedule_daily.this, Add_scheduler_monthly.class);
                            // An empty function extra, unlike the "edit" value sent by
                            // onEventClick, opens Add_scheduler_monthly without any "data" record.
                            main.putExtra("function", "");
                            startActivity(main);
                        } else if (values[which].equals("Request Time Off")) {
                            // Add_Time_off is opened with no extras.
                            Intent main = new Intent(schedule_daily.this, Add_Time_off.class);
                            startActivity(main);
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * Goes back by starting workscheduler and finishing this activity, so this screen does not
     * stay on the back stack.
     */
    public void Back(View v) {
        Intent i = new Intent(this, workscheduler.class);
        startActivity(i);
        finish();
    }

    /**
     * Set up a date time interpreter for the week view.
     * @param shortDate True if the date values should be short.
     */
    private void setupDateTimeInterpreter(final boolean shortDate) {
        // Replaces the view's default axis labels. onCreate passes false, so full weekday names
        // are used.
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                // The weekday name uses the device locale and the whole label is then upper-cased.
                // In an English locale, a Monday that is the 5th of month 3 reads "MONDAY 3/5";
                // the leading space in the M/d pattern separates the two parts.
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
                weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" M/d", Locale.getDefault());

                // Short form uses only the first letter of the week day name.
                if (shortDate)
                    weekday = String.valueOf(weekday.charAt(0));
                return weekday.toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // Converts a 0–23 hour to 12-hour text: 0 gives "12 AM", 9 gives "9 AM", 12 gives
                // "12 PM", 15 gives "3 PM".
                return hour > 11 ? (hour == 12 ? 12 : hour - 12) + " PM" : (hour == 0 ? "12 AM" : hour + " AM");
            }
        });
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {

        // Event ids were set from each record's appid in onMonthChange, so the id leads back to
        // the record. The long id is narrowed to int for the comparison.
        int mId = (int) event.getId();

        int count = json1.length();

        // Linear scan of json1: the first record with a matching appid is opened and the loop
        // stops. A record whose appid cannot be read is printed and skipped.
        for (int i = 0; i < count; i++) {
            JSONObject jo1 = null;
            try {
                jo1 = json1.getJSONObject(i);


                String apid = jo1.getString("appid").toString();
                int apidValue = Integer.parseInt(apid);

                if (mId == apidValue) {
                    Intent intent = new Intent(this, Add_scheduler_monthly.class);
                    // The whole record is sent as a JSON string together with function edit, so
                    // Add_scheduler_monthly receives the existing values.
                    intent.putExtra("data", jo1.toString());
                    intent.putExtra("function", "edit");
                    startActivity(intent);
                    break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        // Shows the event's current name, which includes the holiday suffix for Sunday events.
        Toast.makeText(this, "Long pressed event: " + event.getName(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by the WeekView for each month it needs, with newMonth counted from 1, as currmth is.
     * Events are built from all of json1 whichever month is asked for, but only in a handled
     * branch: the current month, two months ahead, or two to nine months back. Any other month
     * gets an empty list and starts no fetch.
     */
    MonthLoader.MonthChangeListener mMonthChangeListener = new MonthLoader.MonthChangeListener() {
        @Override
        public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
            List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();

            System.out.println("newYear " + newYear + " newMonth " + newMonth);

            // Calendar.MONTH counts from 0, so one is added to match newMonth. For example, in
            // June MONTH is 5 and currmth is 6.
            Calendar cal = Calendar.getInstance();
            int month = cal.get(Calendar.MONTH);
            int currmth = month + 1;

            int curryear = cal.get(Calendar.YEAR);
            int nextyear = curryear + 1;


            // Only the month number is compared; newYear plays no part in choosing a branch.
            if (currmth == newMonth) {

                // json1 can still be null if the det extra failed to parse. In that case no events
                // are added, but the range fetch below still starts.
                if (json1 != null) {
                    int count = json1.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject jo1 = null;
                        try {
                            // Each record becomes one event: appid is the event id, employeename
                            // is the title, and the two times are parsed with sdf.
                            jo1 = json1.getJSONObject(i);

                            String name = jo1.getString("employeename").toString();

                            String apid = jo1.getString("appid").toString();
                            int apidValue = Integer.parseInt(apid);

                            // Both times must match sdf's pattern. A record with a missing key or
                            // an unparsable time is printed and skipped, and the loop continues
                            // with the next one.
                            Date st_date = sdf.parse(jo1.getString("schedule_starttime").toString());
                            Calendar startTime = Calendar.getInstance();
                            startTime.setTime(st_date);

                            // The weekday is formatted in English so the "Sunday" test below works
                            // under any device locale.
                            SimpleDateFormat format2 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                            String days = format2.format(st_date);

                            Date ed_date = sdf.parse(jo1.getString("schedule_endtime").toString());
                            Calendar endTime = Calendar.getInstance();
                            endTime.setTime(ed_date);

                            WeekViewEvent event = new WeekViewEvent(apidValue, name, startTime, endTime);
                            event.setColor(Color.GREEN);
                            // The event is added before the Sunday check. The list holds the same
                            // object, so the later colour and name changes still show.
                            events.add(event);
                            // Events that start on a Sunday turn light grey and get a holiday
                            // suffix instead of staying green.
                            if (days.equals("Sunday")) {
                                event.setColor(Color.LTGRAY);
                                event.setName(name + "  Buissiness Holidays");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }


                // Builds the start of the fetch range from newYear and newMonth. Only the date
                // fields are set, so the current clock time is kept and formatted with it.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, newYear);
                calendar.set(Calendar.MONTH, newMonth);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                Date firstDayofMonth = calendar.getTime();
                firstday = sdf.format(firstDayofMonth);


                // The end bound steps one day back from the first of a following month. Calendar's
                // lenient arithmetic carries a month value of 12 over into January of the next
                // year.
                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth + 1);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DATE, -1);

                Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);


               // firstday and lastday must be written before execute, because onPreExecute runs at
               // once and copies them.
               new ImageDownload().execute("");

            } else if (newMonth == currmth + 2) {

                // Two months ahead of today: the same event list is built as in the current-month
                // branch.
                if (json1 != null) {
                    int count = json1.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject jo1 = null;
                        try {
                            jo1 = json1.getJSONObject(i);

                            String name = jo1.getString("employeename").toString();

                            String apid = jo1.getString("appid").toString();
                            int apidValue = Integer.parseInt(apid);

                            Date st_date = sdf.parse(jo1.getString("schedule_starttime").toString());
                            Calendar startTime = Calendar.getInstance();
                            startTime.setTime(st_date);

                            SimpleDateFormat format2 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                            String days = format2.format(st_date);

                            Date ed_date = sdf.parse(jo1.getString("schedule_endtime").toString());
                            Calendar endTime = Calendar.getInstance();
                            endTime.setTime(ed_date);


                            WeekViewEvent event = new WeekViewEvent(apidValue, name, startTime, endTime);
                            event.setColor(Color.GREEN);
                            events.add(event);
                            if (days.equals("Sunday")) {
                                event.setColor(Color.LTGRAY);
                                event.setName(name + "  Buissiness Holidays");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }


                // Calendar.MONTH here is newMonth - 1, the 0-based form of newMonth, so the range
                // starts on the first day of that month. For example, newMonth 3 gives MONTH 2,
                // the first of March.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, newYear);
                calendar.set(Calendar.MONTH, newMonth - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                Date firstDayofMonth = calendar.getTime();
                firstday = sdf.format(firstDayofMonth);


                // Goes to month newMonth - 1, adds one month, sets day 1 and steps back a day,
                // ending on the last day of newMonth. For newMonth 2 in a non-leap year, that is
                // the 28th.
                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth - 1);
                nextNotiftime.add(Calendar.MONTH, 1);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DATE, -1);

                Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);


               // Starts the fetch for the range just computed.
               new ImageDownload().execute("");


            } else if (newMonth == currmth - 9) {

                // Nine months back: the event list is built the same way as in the branches above.
                if (json1 != null) {
                    int count = json1.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject jo1 = null;
                        try {
                            jo1 = json1.getJSONObject(i);

                            String name = jo1.getString("employeename").toString();

                            String apid = jo1.getString("appid").toString();
                            int apidValue = Integer.parseInt(apid);
                            Date st_date = sdf.parse(jo1.getString("schedule_starttime").toString());
                            Calendar startTime = Calendar.getInstance();
                            startTime.setTime(st_date);

                            SimpleDateFormat format2 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                            String days = format2.format(st_date);


                            Date ed_date = sdf.parse(jo1.getString("schedule_endtime").toString());
                            Calendar endTime = Calendar.getInstance();
                            endTime.setTime(ed_date);


                            WeekViewEvent event = new WeekViewEvent(apidValue, name, startTime, endTime);
                            event.setColor(Color.GREEN);
                            events.add(event);
                            if (days.equals("Sunday")) {
                                event.setColor(Color.LTGRAY);
                                event.setName(name + "  Buissiness Holidays");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }


                // Start bound is the first day of newMonth, using its 0-based form newMonth - 1.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, newYear);
                calendar.set(Calendar.MONTH, newMonth - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                Date firstDayofMonth = calendar.getTime();
                firstday = sdf.format(firstDayofMonth);


                // End bound is day 1 of Calendar.MONTH newMonth, which is the month after, minus
                // one day. For example, newMonth 4 ends on the 30th of April.
                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DATE, -1);

                Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);


               // Starts the fetch for this month's range.
               new ImageDownload().execute("");


            } else if (newMonth == currmth - 8) {

                // Eight months back: same events, and a range built as in the nine-months-back
                // branch.
                if (json1 != null) {
                    int count = json1.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject jo1 = null;
                        try {
                            jo1 = json1.getJSONObject(i);

                            String name = jo1.getString("employeename").toString();

                            String apid = jo1.getString("appid").toString();
                            int apidValue = Integer.parseInt(apid);
                            Date st_date = sdf.parse(jo1.getString("schedule_starttime").toString());
                            Calendar startTime = Calendar.getInstance();
                            startTime.setTime(st_date);

                            SimpleDateFormat format2 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                            String days = format2.format(st_date);


                            Date ed_date = sdf.parse(jo1.getString("schedule_endtime").toString());
                            Calendar endTime = Calendar.getInstance();
                            endTime.setTime(ed_date);


                            WeekViewEvent event = new WeekViewEvent(apidValue, name, startTime, endTime);
                            event.setColor(Color.GREEN);
                            events.add(event);
                            if (days.equals("Sunday")) {
                                event.setColor(Color.LTGRAY);
                                event.setName(name + "  Buissiness Holidays");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }


                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, newYear);
                calendar.set(Calendar.MONTH, newMonth - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                Date firstDayofMonth = calendar.getTime();
                firstday = sdf.format(firstDayofMonth);


                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DATE, -1);

                Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);


               // Fetch for the range of newMonth.
               new ImageDownload().execute("");


            } else if (newMonth == currmth - 7) {

                // Seven months back: same events and the same first-to-last-day range.
                if (json1 != null) {
                    int count = json1.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject jo1 = null;
                        try {
                            jo1 = json1.getJSONObject(i);

                            String name = jo1.getString("employeename").toString();

                            String apid = jo1.getString("appid").toString();
                            int apidValue = Integer.parseInt(apid);
                            Date st_date = sdf.parse(jo1.getString("schedule_starttime").toString());
                            Calendar startTime = Calendar.getInstance();
                            startTime.setTime(st_date);

                            SimpleDateFormat format2 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                            String days = format2.format(st_date);


                            Date ed_date = sdf.parse(jo1.getString("schedule_endtime").toString());
                            Calendar endTime = Calendar.getInstance();
                            endTime.setTime(ed_date);


                            WeekViewEvent event = new WeekViewEvent(apidValue, name, startTime, endTime);
                            event.setColor(Color.GREEN);
                            events.add(event);
                            if (days.equals("Sunday")) {
                                event.setColor(Color.LTGRAY);
                                event.setName(name + "  Buissiness Holidays");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }


                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, newYear);
                calendar.set(Calendar.MONTH, newMonth - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                Date firstDayofMonth = calendar.getTime();
                firstday = sdf.format(firstDayofMonth);


                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DATE, -1);

                Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);


                new ImageDownload().execute("");


            } else if (newMonth == currmth - 6) {

                // Six months back: same events and the same first-to-last-day range.
                if (json1 != null) {
                    int count = json1.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject jo1 = null;
                        try {
                            jo1 = json1.getJSONObject(i);

                            String name = jo1.getString("employeename").toString();

                            String apid = jo1.getString("appid").toString();
                            int apidValue = Integer.parseInt(apid);
                            Date st_date = sdf.parse(jo1.getString("schedule_starttime").toString());
                            Calendar startTime = Calendar.getInstance();
                            startTime.setTime(st_date);

                            SimpleDateFormat format2 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                            String days = format2.format(st_date);


                            Date ed_date = sdf.parse(jo1.getString("schedule_endtime").toString());
                            Calendar endTime = Calendar.getInstance();
                            endTime.setTime(ed_date);


                            WeekViewEvent event = new WeekViewEvent(apidValue, name, startTime, endTime);
                            event.setColor(Color.GREEN);
                            events.add(event);
                            if (days.equals("Sunday")) {
                                event.setColor(Color.LTGRAY);
                                event.setName(name + "  Buissiness Holidays");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }


                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, newYear);
                calendar.set(Calendar.MONTH, newMonth - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                Date firstDayofMonth = calendar.getTime();
                firstday = sdf.format(firstDayofMonth);


                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DATE, -1);

                Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);


                new ImageDownload().execute("");

            } else if (newMonth == currmth - 5) {

                // Five months back: same events and the same first-to-last-day range.
                if (json1 != null) {
                    int count = json1.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject jo1 = null;
                        try {
                            jo1 = json1.getJSONObject(i);

                            String name = jo1.getString("employeename").toString();

                            String apid = jo1.getString("appid").toString();
                            int apidValue = Integer.parseInt(apid);
                            Date st_date = sdf.parse(jo1.getString("schedule_starttime").toString());
                            Calendar startTime = Calendar.getInstance();
                            startTime.setTime(st_date);

                            SimpleDateFormat format2 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                            String days = format2.format(st_date);


                            Date ed_date = sdf.parse(jo1.getString("schedule_endtime").toString());
                            Calendar endTime = Calendar.getInstance();
                            endTime.setTime(ed_date);


                            WeekViewEvent event = new WeekViewEvent(apidValue, name, startTime, endTime);
                            event.setColor(Color.GREEN);
                            events.add(event);
                            if (days.equals("Sunday")) {
                                event.setColor(Color.LTGRAY);
                                event.setName(name + "  Buissiness Holidays");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }


                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, newYear);
                calendar.set(Calendar.MONTH, newMonth - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                Date firstDayofMonth = calendar.getTime();
                firstday = sdf.format(firstDayofMonth);


                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DATE, -1);

                Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);


                new ImageDownload().execute("");

            } else if (newMonth == currmth - 4) {


                // Four months back: same events and the same first-to-last-day range.
                if (json1 != null) {
                    int count = json1.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject jo1 = null;
                        try {
                            jo1 = json1.getJSONObject(i);

                            String name = jo1.getString("employeename").toString();

                            String apid = jo1.getString("appid").toString();
                            int apidValue = Integer.parseInt(apid);
                            Date st_date = sdf.parse(jo1.getString("schedule_starttime").toString());
                            Calendar startTime = Calendar.getInstance();
                            startTime.setTime(st_date);

                            SimpleDateFormat format2 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                            String days = format2.format(st_date);


                            Date ed_date = sdf.parse(jo1.getString("schedule_endtime").toString());
                            Calendar endTime = Calendar.getInstance();
                            endTime.setTime(ed_date);


                            WeekViewEvent event = new WeekViewEvent(apidValue, name, startTime, endTime);
                            event.setColor(Color.GREEN);
                            events.add(event);
                            if (days.equals("Sunday")) {
                                event.setColor(Color.LTGRAY);
                                event.setName(name + "  Buissiness Holidays");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }


                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, newYear);
                calendar.set(Calendar.MONTH, newMonth - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                Date firstDayofMonth = calendar.getTime();
                firstday = sdf.format(firstDayofMonth);


                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DATE, -1);

                Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);


                new ImageDownload().execute("");

            } else if (newMonth == currmth - 3) {


                // Three months back: same events and the same first-to-last-day range.
                if (json1 != null) {
                    int count = json1.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject jo1 = null;
                        try {
                            jo1 = json1.getJSONObject(i);

                            String name = jo1.getString("employeename").toString();

                            String apid = jo1.getString("appid").toString();
                            int apidValue = Integer.parseInt(apid);
                            Date st_date = sdf.parse(jo1.getString("schedule_starttime").toString());
                            Calendar startTime = Calendar.getInstance();
                            startTime.setTime(st_date);

                            SimpleDateFormat format2 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                            String days = format2.format(st_date);


                            Date ed_date = sdf.parse(jo1.getString("schedule_endtime").toString());
                            Calendar endTime = Calendar.getInstance();
                            endTime.setTime(ed_date);


                            WeekViewEvent event = new WeekViewEvent(apidValue, name, startTime, endTime);
                            event.setColor(Color.GREEN);
                            events.add(event);
                            if (days.equals("Sunday")) {
                                event.setColor(Color.LTGRAY);
                                event.setName(name + "  Buissiness Holidays");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }


                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, newYear);
                calendar.set(Calendar.MONTH, newMonth - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                Date firstDayofMonth = calendar.getTime();
                firstday = sdf.format(firstDayofMonth);


                Calendar nextNotiftime = Calendar.getInstance();
                nextNotiftime.set(Calendar.YEAR, newYear);
                nextNotiftime.set(Calendar.MONTH, newMonth);
                nextNotiftime.set(Calendar.DAY_OF_MONTH, 1);
                nextNotiftime.add(Calendar.DATE, -1);

                Date lastDayofMonth = nextNotiftime.getTime();
                lastday = sdf.format(lastDayofMonth);


                new ImageDownload().execute("");

            } else if (newMonth == currmth - 2) {

                // Two months back: events only. Unlike the other handled months, no range is
                // written and no fetch starts.
                if (json1 != null) {
                    int count = json1.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject jo1 = null;
                        try {
                            jo1 = json1.getJSONObject(i);

                            String name = jo1.getString("employeename").toString();

                            String apid = jo1.getString("appid").toString();
                            int apidValue = Integer.parseInt(apid);
                            Date st_date = sdf.parse(jo1.getString("schedule_starttime").toString());
                            Calendar startTime = Calendar.getInstance();
                            startTime.setTime(st_date);

                            SimpleDateFormat format2 = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                            String days = format2.format(st_date);


                            Date ed_date = sdf.parse(jo1.getString("schedule_endtime").toString());
                            Calendar endTime = Calendar.getInstance();
                            endTime.setTime(ed_date);


                            WeekViewEvent event = new WeekViewEvent(apidValue, name, startTime, endTime);
                            event.setColor(Color.GREEN);
                            events.add(event);
                            if (days.equals("Sunday")) {
                                event.setColor(Color.LTGRAY);
                                event.setName(name + "  Buissiness Holidays");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A new list is returned on every call; unhandled months get an empty one.
            return events;
        }
    };


    /**
     * Fetches the schedule records for the range in firstday and lastday and merges them into
     * json1. A new instance is created for each fetch, since an AsyncTask can be executed only
     * once.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {

        /**
         * fromtime and totime are this request's own copy of the range; fetched stays null unless
         * the response is a JSON array.
         */
        ProgressDialog progress;
        String fromtime, totime;
        JSONArray fetched;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A non-cancelable progress dialog blocks the screen until onPostExecute dismisses it.
            progress = new ProgressDialog(schedule_daily.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
            // Copies the range on the main thread before the background work starts, so a later
            // month change that overwrites firstday and lastday cannot alter this request.
            fromtime = firstday;
            totime = lastday;


        }

        protected String doInBackground(String... args) {
            try {

                // Request body: vendor, staff and permission from the session, plus the two
                // formatted range bounds.
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("staffid", stafid);
                jsonobj1.put("permission", permission);
                jsonobj1.put("fromtime", fromtime);
                jsonobj1.put("totime", totime);

                // httpclass.httpclass is handed the body, the session token and key, and the
                // endpoint, and its result is the response text.
                String result1 = httpclass.httpclass(schedule_daily.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);

                System.out.println(result1);
                try {
                    // Peeks at the first JSON value to tell the two response shapes apart. An
                    // object only yields a status and leaves fetched null, while an array holds
                    // the records.
                    Object jsonValue = new JSONTokener(result1).nextValue();
                    if (jsonValue instanceof JSONObject) {

                        JSONObject json = new JSONObject(result1);
                        status = json.getString("status").toString();

                    } else if (jsonValue instanceof JSONArray) {
                        fetched = new JSONArray(result1);
                        Log.w("TAG", "Json value :" + fetched);

                    }
                } catch (Exception e) {
                    // Any failure while reading the response leaves fetched null, which
                    // onPostExecute reports as a failed load.
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // Failures while building or sending the request return "Exception", but
                // onPostExecute ignores this value and decides only by fetched.
                e.printStackTrace();
                return "Exception";
            }


            return null;

        }

        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);

            // Dismissed first, so the dialog closes whichever branch follows.
            progress.dismiss();
            // A null fetched covers a status object, an unreadable response and a failed request
            // alike, so all three show the same toast.
            if (fetched == null) {
                Toast.makeText(schedule_daily.this, "Unable to load schedule", Toast.LENGTH_SHORT).show();
            } else if (json1 != null) {
                // a record already held (by its appid) is not added again; new ones are shown
                if (globalclass.addNewRecords(json1, fetched)) {
                    // Redraws only when globalclass.addNewRecords reports that json1 changed. When
                    // json1 is null, the fetched records are not used at all.
                    mWeekView.notifyDatasetChanged();
                }
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends a screen-view hit each time the activity comes to the front, not only when it is
        // created.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


}
