/*
 * Shows a read-only month calendar with one item's date span highlighted in red. onCreate parses
 * the item JSON passed as "data" and reads the span from start/end when present, otherwise from
 * createdate/duedate. It then opens the calendar on the start date's month with a ColorDecorator
 * attached. The decorator parses string1 and string2 again for each day cell, so both must be set
 * before refreshCalendar draws the cells.
 */
package crm.software;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.imanoweb.calendarview.CustomCalendarView;
import com.imanoweb.calendarview.DayDecorator;
import com.imanoweb.calendarview.DayView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Projects_calendar_view extends FragmentActivity {

    CustomCalendarView calendarView;
    private Tracker mTracker;
    private String name1 = "Projects_calendar_view Screen";
    String client = "", clientid, loginuser;
    String name = "";
    String type;
    String colorfeatures;
    String string1, string2;
    UserSessionManager session;
    RelativeLayout rel, backcolor, reports;
    private static final String TAG = Projects_calendar_view.class.getSimpleName();

    final Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
    List decorators;
    /**
     * Pattern "MM/dd/yyyy hh:mm:ss a" uses a 12-hour clock with an AM/PM marker in the default
     * locale, so "02:30:00 PM" parses as 14:30.
     */
    DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projects_calendar_view);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());

        HashMap<String, String> colors = session.getUserDetails();
        String colorfea = colors.get("colorfeatures");

        rel = (RelativeLayout) findViewById(R.id.rel);

        reports = (RelativeLayout) findViewById(R.id.reports);

        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        try {
            JSONObject obj = new JSONObject(colorfea);
            // Uses the "Projects" entry of the session's color JSON, the same one the milestone
            // and bug list uses.
            colorfeatures = obj.getString("Projects");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        calendarView = (CustomCalendarView) findViewById(R.id.calendar_view);

        backgroundcolor();


        try {
            String Data = getIntent().getStringExtra("data");
            JSONObject ob = new JSONObject(Data);
            // An object with "start" is read by start/end; any other must have createdate and
            // duedate, or getString throws and the calendar is left with no decorator.
            if (ob.has("start")) {
                string1 = ob.getString("start");
                string2 = ob.getString("end");
            } else {
                string1 = ob.getString("createdate");
                string2 = ob.getString("duedate");
            }
            // The parsed start date picks the month shown; a parse failure skips every step below,
            // so nothing is highlighted.
            Date date = sdf.parse(string1);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date);
            decorators = new ArrayList<>();
            decorators.add(new ColorDecorator());
            // Decorators are attached before refreshCalendar so the first drawing of the month is
            // already colored.
            calendarView.setDecorators(decorators);
            calendarView.refreshCalendar(calendar2);
            calendarView.setClickable(false);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Highlights every day from string1 through string2
    private class ColorDecorator implements DayDecorator {
        /**
         * The span is a half-open range, from midnight of the start day up to midnight after the
         * end day, checked against each cell's date.
         */
        @Override
        public void decorate(DayView cellView) {
            Date date = cellView.getDate();
            try {
                Date date2 = sdf.parse(string1);
                Calendar c = Calendar.getInstance();
                c.setTime(date2);
                // Zeroing the time fields moves the start to midnight, so a start at 15:00 still
                // marks that day's cell, which carries an earlier time.
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                Date dateObj1 = c.getTime();


                Date date3 = sdf.parse(string2);
                Calendar c2 = Calendar.getInstance();
                c2.setTime(date3);
                c2.set(Calendar.HOUR_OF_DAY, 0);
                c2.set(Calendar.MINUTE, 0);
                c2.set(Calendar.SECOND, 0);
                c2.set(Calendar.MILLISECOND, 0);
                // Adding one day makes the end day count: an end on day D at 09:00 gives a bound
                // of midnight on day D+1, and the cell for day D falls before it.
                c2.add(Calendar.DATE, 1);
                Date dateObj2 = c2.getTime();
                // A cell is painted when it is not before the start bound and is strictly before
                // the end bound; cells outside keep their default color.
                if (!date.before(dateObj1) && date.before(dateObj2)) {
                    cellView.setBackgroundColor(Color.RED);

                }
                int id = cellView.getId();
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                String string = format.format(date);

            } catch (ParseException e) {

                e.printStackTrace();
            }

        }

    }


    /**
     * Maps the theme name to a matching pair of header and body drawables; any other value changes
     * nothing.
     */
    private void backgroundcolor() {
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

    public void Back(View v) {
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view hit is sent on every resume of this screen.
        Log.i(TAG, "Setting screen name: " + name1);
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

}
