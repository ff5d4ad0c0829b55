/*
 * A hub screen for task features: buttons open the task list, monthly, daily, team, project and
 * dashboard screens. On creation it works out the current month's start and end, then fetches that
 * month's task calendar in the background; a JSON array reply is kept in json1, which the monthly
 * button later passes on as the "det" extra. The theme colour comes from the session's per-screen
 * colour JSON under "TaskManager", falling back to the general colour. onCreate must find the
 * buttons and set colorfeatures before calling backgroungcolor, which themes them.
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

public class TaskManager extends FragmentActivity {
	
	RelativeLayout rel,backcolor;
	Button task,monthly_view,team,projects,dashboard;
	UserSessionManager session;
	/**
	 * colorfeatures holds the colour used for theming, chosen in onCreate.
	 */
	String key,token,vendorid,loginuser,permission,colorfeatures;
	private Tracker mTracker;
	private String name = "TaskManager Screen";
	private static final String TAG = mainInquiry.class.getSimpleName();
	
	/**
	 * Set from a JSON object reply in the background task; this class does not read it afterwards.
	 */
	String status;
	String URL = globalclass.DomainURL;
	String stafid;
	private String EMPLOYEE_SERVICE_URI = URL + "/task/gettaskcalendar";
	/**
	 * Uses a 12-hour clock with an AM/PM marker, so midnight is formatted as 12:00:00 AM and the
	 * month-end time as 11:59:59 PM.
	 */
	DateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a");
    String firstday,lastday;
    /**
     * Stays null until the fetch returns a JSON array; it is replaced on each successful fetch.
     */
    JSONArray json1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_manager);
		
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		
		session = new UserSessionManager(getApplicationContext());

		loginuser = session.getUserDetails().get("loginuser");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		String colorfea= session.getUserDetails().get("colorfeatures");
		String color= session.getUserDetails().get("color");
		
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		
		
		// If the colour JSON does not parse, the exception is printed and colorfeatures stays
		// unassigned.
		try {
			JSONObject jscolorfea = new JSONObject(colorfea);
			if (jscolorfea.has("TaskManager")) {
				colorfeatures = jscolorfea.getString("TaskManager");
			}
			else
			{
				colorfeatures = color;	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		
		task=(Button)findViewById(R.id.task);
		monthly_view=(Button)findViewById(R.id.monthly_view);
		team=(Button)findViewById(R.id.team);
		projects=(Button)findViewById(R.id.projects);
		dashboard=(Button)findViewById(R.id.dashboard);
		
		task.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent main = new Intent(TaskManager.this, All_Task.class);
                startActivity(main);
				
			}
		});
		
	
		
		
		monthly_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// json1 is still null if the fetch has not finished or the server answered with a
				// status object, in which case an empty string is passed instead.
				if(json1!=null)
				{
 				Intent main = new Intent(TaskManager.this, taskmanager_monthly.class);
				main.putExtra("det", json1.toString());
				startActivity(main);
				}
 			
                else
                { 
                
                Intent main = new Intent(TaskManager.this, taskmanager_monthly.class);
				main.putExtra("det","");
				startActivity(main);
                }
			}
		});
		
		
		team.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent main = new Intent(TaskManager.this, Staff.class);
                startActivity(main);
			}
		});
		
		projects.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent main = new Intent(TaskManager.this, Projects.class);
				 // The "type" extra of "main" tells Projects which mode it was opened from.
				 main.putExtra("type", "main");
                startActivity(main);
			}
		});
		
		// The daily view button is not kept in a field, so backgroungcolor does not theme it.
		findViewById(R.id.daily_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent main = new Intent(TaskManager.this, taskmanager_daily.class);
				startActivity(main);
			}
		});
		
		dashboard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent main = new Intent(TaskManager.this, Taskmanager_Dashboard.class);
              
                startActivity(main);
			}
		});
		
		
		 // Runs only after all five button fields and colorfeatures are assigned, since it sets
		 // their backgrounds.
		 backgroungcolor();
		 
		 Calendar calendar = Calendar.getInstance();
	        // Day 1 at 00:00:00; milliseconds are kept from the current time, but the format drops
	        // them.
	        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
	        Date firstDayOfMonth = calendar.getTime();
	        firstday=sdf.format(firstDayOfMonth);
	        
	        
	        Calendar nextNotifTime = Calendar.getInstance();
	        // Adding one month then setting day 1 lands on the next month's first day even from a
	        // 31st, and December rolls into the next year. Taking one second off gives 23:59:59 on
	        // the current month's last day, e.g. day 30 in a 30-day month.
	        nextNotifTime.add(Calendar.MONTH, 1);
	        nextNotifTime.set(nextNotifTime.get(Calendar.YEAR), nextNotifTime.get(Calendar.MONTH), 1, 0, 0, 0);
	        nextNotifTime.add(Calendar.SECOND, -1);
	        Date lastDayOfMonth = nextNotifTime.getTime();
	        lastday=sdf.format(lastDayOfMonth);
	        
	        
	        
	        
	            // Started on every creation of the screen, so each visit re-fetches the month.
	            new ImageDownload().execute("");
	}
	/**
	 * Applies the chosen colour to the header, the page background and the five stored buttons; an
	 * unrecognised value leaves all of them unchanged.
	 */
	private void backgroungcolor() {

		if (colorfeatures.equals("blue")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationblue));
		} else if (colorfeatures.equals("orange")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationorange));
		} else if (colorfeatures.equals("green")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationgreen));
		} else if (colorfeatures.equals("teal")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationteal));
		}
		
		if (colorfeatures.equals("blue")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundblue));
		} else if (colorfeatures.equals("orange")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundorange));
		} else if (colorfeatures.equals("green")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundgreen));
		} else if (colorfeatures.equals("teal")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundteal));
		}
		
		if (colorfeatures.equals("blue")) {
			task.setBackground(getResources().getDrawable(
					R.drawable.buttonblue));
			monthly_view.setBackground(getResources().getDrawable(
					R.drawable.buttonblue));
			team.setBackground(getResources().getDrawable(
					R.drawable.buttonblue));
			projects.setBackground(getResources().getDrawable(
					R.drawable.buttonblue));
			dashboard.setBackground(getResources().getDrawable(
					R.drawable.buttonblue));
			
			
		} else if (colorfeatures.equals("orange")) {
			task.setBackground(getResources().getDrawable(
					R.drawable.buttonorange));
			monthly_view.setBackground(getResources().getDrawable(
					R.drawable.buttonorange));
			team.setBackground(getResources().getDrawable(
					R.drawable.buttonorange));
			projects.setBackground(getResources().getDrawable(
					R.drawable.buttonorange));
			dashboard.setBackground(getResources().getDrawable(
					R.drawable.buttonorange));
		} else if (colorfeatures.equals("green")) {
			task.setBackground(getResources().getDrawable(
					R.drawable.buttongreen));
			monthly_view.setBackground(getResources().getDrawable(
					R.drawable.buttongreen));
			team.setBackground(getResources().getDrawable(
					R.drawable.buttongreen));
			projects.setBackground(getResources().getDrawable(
					R.drawable.buttongreen));
			dashboard.setBackground(getResources().getDrawable(
					R.drawable.buttongreen));
		} else if (colorfeatures.equals("teal")) {
			task.setBackground(getResources().getDrawable(
					R.drawable.buttonteal));
			monthly_view.setBackground(getResources().getDrawable(
					R.drawable.buttonteal));
			team.setBackground(getResources().getDrawable(
					R.drawable.buttonteal));
			projects.setBackground(getResources().getDrawable(
					R.drawable.buttonteal));
			dashboard.setBackground(getResources().getDrawable(
					R.drawable.buttonteal));
		}

	}
	/**
	 * Opens MainActivity explicitly before finishing, rather than only returning to the previous
	 * screen.
	 */
	public void Back(View v) {

		Intent i = new Intent(TaskManager.this, MainActivity.class);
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
	
	
	// Async Task here .............................
	
		private class ImageDownload extends AsyncTask<String, String, String> {
			ProgressDialog progress;

			@SuppressWarnings("deprecation")
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progress = new ProgressDialog(TaskManager.this);
				progress.setTitle("CRM");
				progress.setMessage("Loading Please wait ....");
				progress.setCancelable(false);
				progress.show();
			}

			@Override
			protected String doInBackground(String... params) {
				JSONObject jsonobj1 = null;
				String strResponse = null;
				try {
					jsonobj1 = new JSONObject();
					// The body asks for this staff member's tasks between the month's first and
					// last second, in the sdf format.
					jsonobj1.put("venid", vendorid);
					jsonobj1.put("staffid",stafid);
					jsonobj1.put("fromtime",firstday);
					jsonobj1.put("totime", lastday);


					String response3 = httpclass.httpclass(TaskManager.this,
							jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
					
					System.out.println(response3);
					try {
						// the server answers either with a status object or with the task array
						
						Object jsonss = new JSONTokener(response3).nextValue();
						if (jsonss instanceof JSONObject) {
							JSONObject str = new JSONObject(response3);
							status = str.getString("status").toString();
						}
						
		                else if (jsonss instanceof JSONArray) {
						json1 = new JSONArray(response3);
						Log.w("TAG","Json value :"+json1);
						}
						

					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// The returned marker is not read by onPostExecute.
					strResponse = "Exception";
				}
				return strResponse;
			}

			@Override
			protected void onPostExecute(String exceptionMessage) {
				super.onPostExecute(exceptionMessage);
				// Only the dialog is closed; the fetched array is used later, when the monthly
				// view button is pressed.
				progress.dismiss();
				
			}
		}
		
}
