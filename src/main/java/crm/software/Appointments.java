/*
 * Shows the appointments home menu. On creation it reads the signed-in session, works out the
 * first and last day of the current month, and starts a background fetch of that month's calendar
 * entries from the server. The fetched array is kept in the appointments field. When the monthly
 * or daily button is pressed, the array is handed to that view as a JSON string; the other buttons
 * open list, sync, download and report screens. Colors for the title bar, background and buttons
 * come from the Appointments entry of the session's color settings, and each resume reports a
 * screen view to analytics.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Appointments extends FragmentActivity {

    private static final String TAG = Appointments.class.getSimpleName();
    Button monthly,daily, allappointments,allevents,googlecalendarsync,icalendardownload,exportappointments;
    private Tracker mTracker;
    String colorfeatures;
        RelativeLayout rel,backcolor;
         private String name =   "AppointmentsHome screen";
         /**
          * Session values are read in onCreate. firstday and lastday bound the month sent in the
          * calendar request, and status holds the server's status string when it replies with an
          * object instead of a list.
          */
         String status ="", key, token,vendorid, stafid, loginuser, firstday, lastday, firstday1, lastday1;
         /**
          * appointments stays null until the background fetch receives a JSON array, so the
          * buttons that pass it on check for null.
          */
         JSONArray appointments,secondaryList,filterjson;
         JSONObject item;
         private String METHODNAME = "getcalendarResult";
         private String EMPLOYEE_SERVICE_URI;
         String  URL = globalclass.DomainURL;
         UserSessionManager session, sessions;
         /**
          * Both month bounds use this formatter. Neither Calendar has its time fields reset, so
          * with this 12-hour pattern and AM/PM marker each bound also carries the current time of
          * day.
          */
         DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
         String permission;

         @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.appointments);

		 GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		 mTracker = application.getDefaultTracker();

		 EMPLOYEE_SERVICE_URI = URL+"/calendar/getcalendar";

		session=new UserSessionManager(getApplicationContext());

		// All four values come from the stored login and feed the fetch task: vendorid and stafid
		// go into the request body, while token and key are passed to httpclass separately.
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		vendorid = session.getUserDetails().get("id");
		stafid= session.getUserDetails().get("sno");

         String colorfeatures1 =  session.getUserDetails().get("colorfeatures");

         try {

             // The stored color settings are a JSON object keyed by screen. If the value is not
             // valid JSON or has no Appointments key, the JSONException is caught and
             // colorfeatures stays null.
             JSONObject colorvalues = new JSONObject(colorfeatures1);

             colorfeatures = colorvalues.getString("Appointments");

         } catch (JSONException e) {
             e.printStackTrace();
         }

         rel = (RelativeLayout) findViewById(R.id.rel);
         backcolor = (RelativeLayout) findViewById(R.id.backcolor);

		    Calendar calendar = Calendar.getInstance();
	  	    // Moving to day 1 keeps the current clock time, so firstday is the 1st of this month
	  	    // at the moment the screen opened.
	  	    calendar.set(Calendar.DATE, 1);
	  	    Date firstDate= calendar.getTime();
	  	    firstday= sdf.format(firstDate);

            // last day of the current month: first day of next month minus one day
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, 1);
            // Resetting to day 1 after adding the month keeps the result right even when the add
            // clamps. Opened on the 31st before a 30-day month, the add lands on the 30th of next
            // month, day 1 gives its 1st, and minus one day gives the 31st of this month.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.add(Calendar.DATE, -1);
            java.util.Date dt = cal.getTime();

            lastday= sdf.format(dt);


            // Started only after both bounds are set, because doInBackground reads firstday and
            // lastday. The task runs asynchronously, so onCreate goes on wiring the buttons while
            // the dialog is shown.
            new ImageDownload().execute("");

		monthly = (Button) findViewById(R.id.monthly);
		monthly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent(Appointments.this, Monthlyapp.class);
				// Passes whatever has loaded at click time. If the fetch has not produced a list,
				// for example when the server answered with a status object, an empty JSON array
				// is sent instead.
				i.putExtra("det", appointments != null ? appointments.toString() : "[]");
				startActivity(i);
			}
		});
		
		daily = (Button) findViewById(R.id.daily);
		daily.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent(Appointments.this, Dailyapp.class);
				// Same payload as the monthly view, under the same extra name.
				i.putExtra("det", appointments != null ? appointments.toString() : "[]");
					startActivity(i);
			}
		});
		
		allappointments= (Button) findViewById(R.id.allappointments);
		allappointments.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent(Appointments.this, Listappointments.class);
				startActivity(i);
			}
		});
		
		allevents= (Button) findViewById(R.id.allevents);
		allevents.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent i = new Intent(Appointments.this, List_Events.class);
				startActivity(i);
			}
		});

		 googlecalendarsync= (Button) findViewById(R.id.googlecalendarsync);
		 googlecalendarsync.setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View arg0) {

				 Intent i = new Intent(Appointments.this, Googlec_Sync.class);
				 startActivity(i);
			 }
		 });

		 icalendardownload= (Button) findViewById(R.id.icalendardownload);
		 icalendardownload.setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View arg0) {

				 Intent i = new Intent(Appointments.this, Ical_Download.class);
				 startActivity(i);
			 }
		 });

		 exportappointments= (Button) findViewById(R.id.exportappointments);
		 exportappointments.setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View arg0) {

				 // The report screen gets its title, service path and a result-method name as
				 // extras instead of fixed values.
				 Intent i = new Intent(Appointments.this, Appointment_report.class);
				 i.putExtra("Title", "Appointment ");
				 i.putExtra("URLname", "/report.svc/contractreport");
				 i.putExtra("methodname", "contractreportResult");
				 startActivity(i);
			 }
		 });

		// Runs last because it styles the buttons found above, and it reads colorfeatures as set
		// by the parse earlier in onCreate.
		backgroundcolor();

    }

    /**
     * Applies one color choice to three targets in turn: the navigation bar, the page background,
     * then all seven buttons. Only blue, orange, green and teal are matched; any other value
     * leaves the layout's own drawables in place.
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

	if (colorfeatures.equals("blue")) {
		monthly.setBackground(getResources().getDrawable(R.drawable.buttonblue));
		daily.setBackground(getResources().getDrawable(R.drawable.buttonblue));
		allappointments.setBackground(getResources().getDrawable(R.drawable.buttonblue));
		allevents.setBackground(getResources().getDrawable(R.drawable.buttonblue));
		googlecalendarsync.setBackground(getResources().getDrawable(R.drawable.buttonblue));
		icalendardownload.setBackground(getResources().getDrawable(R.drawable.buttonblue));
		exportappointments.setBackground(getResources().getDrawable(R.drawable.buttonblue));

	} else if (colorfeatures.equals("orange")) {
		monthly.setBackground(getResources().getDrawable(R.drawable.buttonorange));
		daily.setBackground(getResources().getDrawable(R.drawable.buttonorange));
		allappointments.setBackground(getResources().getDrawable(R.drawable.buttonorange));
		allevents.setBackground(getResources().getDrawable(R.drawable.buttonorange));
		googlecalendarsync.setBackground(getResources().getDrawable(R.drawable.buttonorange));
		icalendardownload.setBackground(getResources().getDrawable(R.drawable.buttonorange));
		exportappointments.setBackground(getResources().getDrawable(R.drawable.buttonorange));
	} else if (colorfeatures.equals("green")) {
		monthly.setBackground(getResources().getDrawable(R.drawable.buttongreen));
		daily.setBackground(getResources().getDrawable(R.drawable.buttongreen));
		allappointments.setBackground(getResources().getDrawable(R.drawable.buttongreen));
		allevents.setBackground(getResources().getDrawable(R.drawable.buttongreen));
		googlecalendarsync.setBackground(getResources().getDrawable(R.drawable.buttongreen));
		icalendardownload.setBackground(getResources().getDrawable(R.drawable.buttongreen));
		exportappointments.setBackground(getResources().getDrawable(R.drawable.buttongreen));
	} else if (colorfeatures.equals("teal")) {
		monthly.setBackground(getResources().getDrawable(R.drawable.buttonteal));
		daily.setBackground(getResources().getDrawable(R.drawable.buttonteal));
		allappointments.setBackground(getResources().getDrawable(R.drawable.buttonteal));
		allevents.setBackground(getResources().getDrawable(R.drawable.buttonteal));
		googlecalendarsync.setBackground(getResources().getDrawable(R.drawable.buttonteal));
		icalendardownload.setBackground(getResources().getDrawable(R.drawable.buttonteal));
		exportappointments.setBackground(getResources().getDrawable(R.drawable.buttonteal));
	}
}
    public void Back(View v)
    {
        // Opens the main screen and finishes this one so it does not stay on the back stack behind
        // it.
        Intent i = new Intent(Appointments.this, MainActivity.class);
        startActivity(i);
        Appointments.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

		// Runs every time the activity returns to the foreground, not only on first creation, so
		// each return counts as a screen view.
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Fetches the month's calendar entries off the UI thread and stores them in the activity's
     * fields. onPostExecute does not use the returned string.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        @Override

        protected void onPreExecute()
        {
            super.onPreExecute();
            progress = new ProgressDialog(Appointments.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // Non-cancelable, so the dialog stays up until onPostExecute dismisses it, whether or
            // not the request succeeded.
            progress.setCancelable(false);
            progress.show();
        }


        @Override

        protected String doInBackground(String... params) {

            try {

                // The request body holds the vendor id, the staff id and the two month bounds
                // formatted by sdf.
                JSONObject request = new JSONObject();

                request.put("venid", vendorid);
                request.put("staffid", stafid);
                request.put("fromtime",firstday);
                request.put("totime", lastday);

                String response = httpclass.httpclass(Appointments.this, request.toString(),token, key, EMPLOYEE_SERVICE_URI );

                System.out.println(response);

                try {

                    // Peeks at the first value to tell an object reply from an array reply, then
                    // parses the whole text again into the matching type.
                    Object json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONObject)
                    {

                        item = new JSONObject(response);

                        // An object reply carries a status field, and appointments is left as it
                        // was.
                        status =item.getString("status").toString();
                    }
                    else if (json instanceof JSONArray)
                    {

                        appointments = new JSONArray(response);

					 Log.w("TAG", "Json value :" + appointments);



                        // Each element replaces item, so after the loop item holds the last
                        // appointment, which the following log shows. If the array is empty, item
                        // keeps its earlier value.
                        for (int i= 0 ; i <appointments.length(); i++) {

                            item = appointments.getJSONObject(i);

                        }

                        Log.w("Testing", "Values1="+item);

                    }

                } catch (Exception e)

                {
                    // Parse failures are only printed, and the method still returns null below,
                    // just as it does on success.
                    e.printStackTrace();}

                return null;}

            catch (Exception e)
            {
                e.printStackTrace();
                // Reached when building the request or the HTTP call throws.
                return "Exception";}

        }

        @Override

        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // Only closes the dialog. The fetched data is used later, when a button click reads
            // the appointments field.
            progress.dismiss();



        }
    }

}
