/*
 * Fetches the signed-in staff member's schedule for the current calendar month and lets the user
 * open it in a monthly or daily view. onCreate reads session credentials and theme, wires the two
 * buttons and computes the month's first and last moments as strings. It then starts
 * ImageDownload, which posts those bounds with vendor, staff and permission to the scheduler
 * endpoint. A JSON array reply is kept in json1 and passed on as the "det" extra by either button.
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

public class scheduler extends FragmentActivity {

	private static final String TAG = mainInquiry.class.getSimpleName();
	RelativeLayout rel;
	RelativeLayout backcolor;
	String colorfeatures;
	UserSessionManager session;
	String loginuser, key, token, vendorid,stafid,permission;
	private Tracker mTracker;
	private String name = "scheduler Screen";
	Button monthly_view,daily_view;
	
	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL + "/scheduler/getschedule";
	/**
	 * Dates use day-month-year with a 12-hour clock and an AM/PM marker, so midnight formats as
	 * 12:00:00 AM and both range bounds are sent in this form. The pattern has no millisecond
	 * field.
	 */
	DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
	/**
	 * Holds the schedule array once the background request gets an array reply. It stays null if
	 * the reply was a status object or could not be parsed.
	 */
	JSONArray json1;
	String status,firstday,lastday;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheduler);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());
		loginuser = session.getUserDetails().get("loginuser");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		vendorid = session.getUserDetails().get("id");
		stafid	=	session.getUserDetails().get("sno");
		permission	=	session.getUserDetails().get("permi");
		
		String colorfea = session.getUserDetails().get(
				"colorfeatures");
		String color = session.getUserDetails().get("color");
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		// Uses the per-feature "WorkScheduler" colour when the session's colour map has one, and
		// otherwise falls back to the session's general colour.
		try {
			JSONObject jscolorfea = new JSONObject(colorfea);
			if (jscolorfea.has("WorkScheduler")) {
				colorfeatures = jscolorfea.getString("WorkScheduler");
			} else {
				colorfeatures = color;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		monthly_view	=	(Button)findViewById(R.id.monthly_view);
		daily_view	=	(Button)findViewById(R.id.daily_view);
		monthly_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// json1 is filled on a background thread, so a tap before the reply arrives, or
				// after a reply that held only a status, does nothing instead of opening a view
				// with no data.
				if (json1 == null) {
					return;
				}
				Intent main = new Intent(scheduler.this, scheduler_monthly.class);
				main.putExtra("det", json1.toString());
				startActivity(main);
			}
		});
		daily_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (json1 == null) {
					return;
				}
				Intent main = new Intent(scheduler.this, schedule_daily.class);
				main.putExtra("det", json1.toString());
				startActivity(main);
			}
		});
		backgroungcolor();
		
		// first and last date of current month
		
	    Calendar calendar = Calendar.getInstance();
        // The start of the range is day 1 of the current month at 00:00:00.
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date firstDayOfMonth = calendar.getTime();
        firstday = sdf.format(firstDayOfMonth);	
     
        // For the end of the range, moving to the next month, snapping to its first day and
        // stepping back one day lands on this month's last day, whatever its length. For example,
        // from day 31, adding a month clamps to day 30 of a 30-day month, day 1 resets that, and
        // minus one gives day 31 again. The time is then set to 11:59:59 PM.
        Calendar nextNotifTime = Calendar.getInstance();
        nextNotifTime.add(Calendar.MONTH, 1);
        nextNotifTime.set(Calendar.DAY_OF_MONTH, 1);
        nextNotifTime.add(Calendar.DAY_OF_MONTH, -1);
        nextNotifTime.set(Calendar.HOUR_OF_DAY, 23);
        nextNotifTime.set(Calendar.MINUTE, 59);
        nextNotifTime.set(Calendar.SECOND, 59);
        Date lastDayOfMonth = nextNotifTime.getTime();
        lastday = sdf.format(lastDayOfMonth);
			
		// doInBackground never reads the string argument and builds the request from fields
		// instead, so firstday and lastday must already be set when this runs.
		new ImageDownload().execute("");
	}

	/**
	 * Applies one colour to three targets: the navigation bar, the page background and both view
	 * buttons. Names other than blue, orange, green and teal leave all of them unchanged.
	 */
	private void backgroungcolor() {
		if(colorfeatures.equals("blue")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}else if(colorfeatures.equals("orange")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}else if(colorfeatures.equals("green")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}else if(colorfeatures.equals("teal")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		
		if(colorfeatures.equals("blue")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}else if(colorfeatures.equals("orange")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}else if(colorfeatures.equals("green")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}else if(colorfeatures.equals("teal")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}	
		
		if(colorfeatures.equals("blue")){
			monthly_view.setBackground(getResources().getDrawable(R.drawable.buttonblue));
			daily_view.setBackground(getResources().getDrawable(R.drawable.buttonblue));
		}else if(colorfeatures.equals("orange")){
			monthly_view.setBackground(getResources().getDrawable(R.drawable.buttonorange));
			daily_view.setBackground(getResources().getDrawable(R.drawable.buttonorange));
		}else if(colorfeatures.equals("green")){
			monthly_view.setBackground(getResources().getDrawable(R.drawable.buttongreen));
			daily_view.setBackground(getResources().getDrawable(R.drawable.buttongreen));
		}else if(colorfeatures.equals("teal")){
			monthly_view.setBackground(getResources().getDrawable(R.drawable.buttonteal));
			daily_view.setBackground(getResources().getDrawable(R.drawable.buttonteal));
		}
	}

	
	/**
	 * Starts workscheduler explicitly and finishes this screen, so Back always leads there no
	 * matter what opened this one.
	 */
	public void Back(View v) {
		Intent i = new Intent(this, workscheduler.class);
		startActivity(i);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * Runs the schedule request off the main thread, while onPreExecute and onPostExecute run on
	 * the main thread and show and hide the progress dialog around it.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(scheduler.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// The dialog cannot be cancelled, so Back cannot close it, and it closes only in
			// onPostExecute.
			progress.setCancelable(false);
			progress.show();

		}

		protected String doInBackground(String... urls) {
			try {
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("venid", vendorid);
				jsonobj.put("staffid", stafid);
				jsonobj.put("permission", permission);
				jsonobj.put("fromtime", firstday);
				jsonobj.put("totime", lastday);
				
				String response = httpclass
						.httpclass(scheduler.this, jsonobj.toString(),
								token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response);
				try {
					// a JSON object carries a status, a JSON array carries the schedule
					Object jsonss = new JSONTokener(response).nextValue();
					if (jsonss instanceof JSONObject) {
						JSONObject responseObj = new JSONObject(response);
						status = responseObj.getString("status").toString();
					} else if (jsonss instanceof JSONArray) {
						json1 = new JSONArray(response);
						Log.w("TAG", "Json value :" + json1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// A completed call returns null even when parsing the reply failed. Only an error
				// while building or sending the request returns "Exception", and onPostExecute
				// ignores the value either way.
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog closes whatever the outcome. Any json1 written in doInBackground is
			// visible from here on, so the buttons work after this point.
			progress.dismiss();
		}

	}
}
