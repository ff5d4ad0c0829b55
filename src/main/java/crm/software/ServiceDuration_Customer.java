/*
 * Lets a customer pick time slots for a service, then sends them to the server either as a new
 * booking or as an update. onCreate reads the Title and jsonArray extras. In "servicelist" mode,
 * timeintervel builds slots from each schedule. In any other mode, servicesused groups the slots
 * already booked. Both fill childMap and groupList, which back the expandable list. Each child tap
 * toggles one slot in sb. save turns sb into start and end lists, a total amount, a total duration
 * and a payment due date, then asks for confirmation. ImageDownload posts everything and returns
 * to MainActivity.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDuration_Customer extends FragmentActivity {
	ExpandableListView expandableListView;
	MyExpandableListAdapter myExpandableListAdapter;
	/**
	 * Every tap appends here, deselect taps included. Only sb decides what save sends.
	 */
	ArrayList<String> selected = new ArrayList<String>();
	String zone, serviceid, servicename, duration,
			serviceamount, venid, dutatioon,
			starttime, endtime, fromdate, todate;
	UserSessionManager session;
	String colorfeatures,clientid;
	RelativeLayout rel;
	RelativeLayout backcolor;
	private Tracker mTracker;
	private String name = "ServiceDuration Screen";
	private static final String TAG = Inquiry.class.getSimpleName();
	/**
	 * amount is the price of one slot and minute is the length of one slot in minutes;
	 * timeintervel and save both overwrite minute.
	 */
	int amount, minute;
	String breakftime;
	/**
	 * Holds the chosen slots as "dd-MM-yyyy hh:mm:ss a" strings, each followed by a pipe.
	 */
	StringBuilder sb = new StringBuilder();
	StringBuilder fromdate1 = new StringBuilder();
	StringBuilder todate1 = new StringBuilder();
	/**
	 * Filled by save before the confirmation dialog and read by ImageDownload when building the
	 * request.
	 */
	String totalamount = "", totalduration = "", finalduedate = "";
	String Title, sinupid, status;
	int duedate;
	String URL= globalclass.DomainURL;
	String key;
	String token;
	private String EMPLOYEE_SERVICE_URI;
	private String METHODNAME ;
	JSONObject response;
	/**
	 * Read once, when the activity object is created. Update mode uses it as the zone.
	 */
	String customerzone=MainActivity.customerzone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_duration__customer);

		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());
		// key and token go to httpclass along with every request body.
		key=session.getUserDetails().get("key");
		token=session.getUserDetails().get("token");
		clientid= session.getUserDetails().get("clientid");
		String colorfea = session.getUserDetails().get("colorfeatures");

		rel = (RelativeLayout) findViewById(R.id.rel);

		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		try {
			JSONObject jsonobj = new JSONObject(colorfea);
			colorfeatures = jsonobj.getString("Services");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		Intent main = getIntent();
		Title = main.getStringExtra("Title");
		String jsonArray = main.getStringExtra("jsonArray");

		try {
			// "servicelist" creates a new booking from schedules. Any other Title updates the
			// existing signup named by sinupid, sent to a different endpoint.
			if (Title.equals("servicelist")) {
			 EMPLOYEE_SERVICE_URI = URL+"/servicecalender/servicesinups";
				 METHODNAME = "servicesinupsResult";
				JSONArray jsonarray = new JSONArray(jsonArray);
				System.out.println(jsonarray);

				int count = jsonarray.length();
				// The scalar fields are overwritten on each pass, so after the loop they hold the
				// last schedule's values, and those are what save and the upload use. Only
				// childMap and groupList gather data from every entry.
				for (int i = 0; i < count; i++) {
					JSONObject js = jsonarray.getJSONObject(i);
					starttime = js.getString("schedule_starttime").toString();
					endtime = js.getString("schedule_endtime").toString();
					dutatioon = js.getString("duration").toString();
					breakftime = js.getString("breakftime").toString();
					serviceid = js.getString("sid").toString();
					zone = js.getString("czone").toString();
					serviceamount = js.getString("serviceamount").toString();
					venid = js.getString("venid").toString();
					// The number of days before the earliest slot's end that payment falls due.
					duedate = Integer.parseInt(js.getString("duedate").toString());
					duration = js.getString("duration").toString();
					servicename = js.getString("servicename").toString();
					amount = Integer.parseInt(js.getString("serviceamount").toString());
					timeintervel();
				}

			}else{
				EMPLOYEE_SERVICE_URI = URL+"/servicecalender/updateservicesinups";
				 METHODNAME = "updateservicesinupsResult";
				JSONObject js = new JSONObject(jsonArray);

				starttime = js.getString("fromtime").toString();
				endtime = js.getString("totime").toString();
				serviceid = js.getString("serviceid").toString();
				// Update mode takes the zone from MainActivity rather than from the JSON.
				zone = customerzone;
				serviceamount = js.getString("serviceamount").toString();
				venid = js.getString("venid").toString();
				duedate = Integer.parseInt(js.getString("due").toString());
				duration = js.getString("duration").toString();
				servicename = js.getString("servicename").toString();
				amount = Integer.parseInt(js
						.getString("serviceamount").toString());
				sinupid = js.getString("sinupid").toString();
				dutatioon = js.getString("duration").toString();
				// Here the list shows the already booked start times, grouped by date, instead of
				// slots generated from a schedule.
				servicesused();

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		// The adapter is created only after childMap and groupList are filled and receives those
		// same objects.
		expandableListView = (ExpandableListView) findViewById(R.id.list);
		myExpandableListAdapter = new MyExpandableListAdapter(this, groupList,
				childMap);
		expandableListView.setAdapter(myExpandableListAdapter);
		myExpandableListAdapter.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				myExpandableListAdapter.setClicked(groupPosition, childPosition);

				// Joining the dd-MM-yyyy group key and the hh:mm:ss a child with a space rebuilds
				// the full sdf format, so save can parse the string back.
				String sel = groupList.get(groupPosition) + " "
						+ childMap.get(groupList.get(groupPosition)).get(
								childPosition);
				selectdate(sel);

				return false;
			}

		});
		backgroungcolor();
	}

	/**
	 * Same colour mapping as the menu screen, applied only to the bar and the background.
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

	}

	/**
	 * Maps a dd-MM-yyyy date to its time labels. groupList keeps the dates in first-seen order,
	 * which is the order the groups appear in the list.
	 */
	HashMap<String, List<String>> childMap = new HashMap<String, List<String>>();
	List<String> groupList = new ArrayList<String>();

	// groups the booked "date time ampm" entries by date
	private void servicesused() {
		String[] alls = starttime.split("\\|");

		int count = alls.length;
		for (int i = 0; i < count; i++) {
			ArrayList<String> values = new ArrayList<String>();
			// Each pipe-separated entry needs at least three space-separated parts. For example,
			// "D 09:00:00 AM" gives group D and child "09:00:00 AM".
			String[] keyvalus = alls[i].split(" ");
			String key = keyvalus[0];
			String valus = keyvalus[1] + " " + keyvalus[2];
			boolean hasKey = childMap.containsKey(key);

			if (hasKey) {
				values = (ArrayList<String>) childMap.get(key);
				values.add(valus);
				System.out.println(values);
			} else {
				groupList.add(key);
				values.add(valus);

				childMap.put(key, values);
			}

		}
	}

	/**
	 * sdf is the full slot format, sdf11 the date used as the group key and sdf22 the time used as
	 * the child label; all use the device's default locale and time zone.
	 */
	DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
	DateFormat sdf11 = new SimpleDateFormat("dd-MM-yyyy");
	DateFormat sdf22 = new SimpleDateFormat("hh:mm:ss a");

	private Comparator<String> byTime() {
		return new Comparator<String>() {
			public int compare(String a, String b) {
				try {
					// Compares by parsed instant. If either string fails to parse, it falls back
					// to plain string order, so the sort never stops on a ParseException.
					return sdf.parse(a).compareTo(sdf.parse(b));
				} catch (ParseException e) {
					return a.compareTo(b);
				}
			}
		};
	}

	// toggles the slot in the pipe-separated selection
	private void selectdate(String s) {

		String col = s;
		String col2 = s + "|";
		System.out.println(col);

		selected.add(col);

		String current = sb.toString();
		// replace removes every occurrence of the slot plus its pipe. If nothing changed, the slot
		// was not chosen and is appended. For example, with sb "A|B|", tapping B leaves "A|" and
		// tapping C gives "A|B|C|".
		String col1 = current.replace(col2, "");

		if (col1.equals(current)) {
			sb.append(col2);
		} else {
			sb.delete(0, sb.length());
			sb.append(col1);
		}

	}

	public void Back(View v) {
		Intent i = new Intent(ServiceDuration_Customer.this, MainActivity.class);
		startActivity(i);
		finish();
	}

	public void save(View v){ 
		
		ArrayList<String> str3=new ArrayList<String>();
		ArrayList<String> str4=new ArrayList<String>();
		ArrayList<String> str5=new ArrayList<String>();

		// With no slot chosen, save does nothing.
		if (sb.length() > 0) {

			// Drops the trailing pipe so split yields no empty last element.
			String sbuild = sb.substring(0, sb.length() - 1);
			String[] fin = sbuild.split("\\|");

			for (String arraydata : fin) {
				try {
					str3.add(arraydata);

					// The duration is expected in the form "1h 30m": splitting on the space and
					// stripping h and m gives hh 1, mm 30 and minute 90.
					String[] durationParts = dutatioon.split(" ");
					String h1 = durationParts[0];
					String hh1 = h1.replace("h", "");
					String m1 = durationParts[1];
					String mm1 = m1.replace("m", "");
					int hh = Integer.parseInt(hh1);
					int mm = Integer.parseInt(mm1);
					minute=hh*60+mm;
					// The end of each slot is its start plus the duration. str4 keeps the end as
					// sdf text, and str5 keeps it as epoch milliseconds in a String.
					Date dtmm = sdf.parse(arraydata);
					final Calendar calendar5 = Calendar.getInstance();
					calendar5.setTime(dtmm);
					calendar5.add(Calendar.HOUR_OF_DAY, hh);
					calendar5.add(Calendar.MINUTE, mm);
					Date d = calendar5.getTime();
					long d1 = calendar5.getTimeInMillis();
					str5.add(String.valueOf(d1));
					String date = sdf.format(d);
					str4.add(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			Collections.sort(str3, byTime());
			Collections.sort(str4, byTime());
			// str5 is sorted as text, which matches numeric order while every value has the same
			// number of digits. get(0) is then the earliest end.
			Collections.sort(str5);
			System.out.println("arry str3  " + str3);
			System.out.println("array str4 " + str4);

			fromdate1.setLength(0);
			todate1.setLength(0);
			int count = str3.size();
			for (int i = 0; i < count; i++) {
				String fdate = str3.get(i);
				fromdate1.append(fdate + "|");
			}
			int count1 = str4.size();
			for (int i = 0; i < count1; i++) {
				String fdate = str4.get(i);
				todate1.append(fdate + "|");
			}

			

			// Removes the pipe left by the last append. str3 cannot be empty here, because sb held
			// at least one entry.
			fromdate = fromdate1.delete(fromdate1.length() - 1,
					fromdate1.length()).toString();
			todate = todate1.delete(todate1.length() - 1, todate1.length())
					.toString();
			// For example, an amount of 500 with 3 slots gives "1500", and minute 90 times 3 gives
			// 270, which becomes "4hours 30minutes".
			totalamount = String.valueOf(amount * str3.size());
			int tmin= minute * str3.size();
			int th=tmin/60;
			int tm=tmin%60;
			totalduration=""+th+"hours "+tm+"minutes";
			
			// payment is due the given number of days before the earliest slot ends
			Long dm=Long.valueOf(str5.get(0));
			// For example, an earliest end at 11:30:00 AM with duedate 2 gives 11:30:00 AM two
			// days earlier, in sdf format.
			final Calendar calendar11 = Calendar.getInstance();
			calendar11.setTimeInMillis(dm);
			calendar11.add(Calendar.DAY_OF_MONTH, -duedate);
			Date date44 = calendar11.getTime();
			finalduedate= sdf.format(date44);
			
			
			 // Only OK starts the upload; Cancel finishes the activity without sending anything.
			 new AlertDialog.Builder(ServiceDuration_Customer.this)
			 .setTitle("Message!")
				        	 .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				        		 
									public void onClick(DialogInterface dialog,
											int id) {
										new ImageDownload().execute("");
									}
								})
								.setMessage("Total Service Amount : "+totalamount+"\n"+"Total Service Duration : "+totalduration+"\n"+"Payment Due Date : "+finalduedate)
								.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog,
											int id) {
										finish();
										}
								}).create().show();
			
		}
	}
	
	
	// builds the bookable time slots for one day, skipping break times
	private void timeintervel() {
		

		// Breaks are reduced to time-only text and matched to slot labels by exact string, so a
		// break only removes a slot that starts at exactly that time.
		ArrayList<String> times = new ArrayList<String>();
		ArrayList<String> breakTimes = new ArrayList<String>();
		  String[] breaks = new String[0];
		  
		if(!breakftime.equals("")){
	      breaks = breakftime.split("\\|");
		}
		for (String breaktime : breaks) {
			String fr = null;
			try {
				Date dt3 = sdf.parse(breaktime);
				fr = sdf22.format(dt3);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			breakTimes.add(fr);
		}

		String[] durationParts = dutatioon.split(" ");
		String h1 = durationParts[0];
		String hh1 = h1.replace("h", "");
		String m1 = durationParts[1];
		String mm1 = m1.replace("m", "");
		Date dt = null;
		Date dt1 = null;
		Date dt2 = null;
		
		
		int hh = Integer.parseInt(hh1);
		int mm = Integer.parseInt(mm1);
		
		minute=hh*60+mm;

		try {
			dt = sdf.parse(starttime);
			dt1 = sdf.parse(endtime);
			// dt2 holds the same instant as dt and is used only to build the group key.
			dt2 = sdf.parse(starttime);
			
		} catch (ParseException e12) {
			System.out.println("Error");
			// If either time fails to parse, no group and no slots are added for this schedule.
			return;
		}

		final String skey = sdf11.format(dt2);
		// A date is added to groupList only once; a second schedule on the same day appends its
		// slots to that date's list below.
		if (!childMap.containsKey(skey)) {
			groupList.add(skey);
		}

		final Calendar calendar = Calendar.getInstance();
		final Calendar calendar1 = Calendar.getInstance();
		calendar.setTime(dt);
		calendar1.setTime(dt1);

		// Slots start at starttime and step by the duration while they still begin before endtime.
		// For example, 10:00 AM to 12:00 PM with "1h 0m" gives 10:00:00 AM and 11:00:00 AM, and a
		// break at 11:00:00 AM leaves only the first. Only the start is checked, so the last slot
		// can run past endtime.
		while (calendar.getTime().compareTo(calendar1.getTime()) < 0) {
			Date date = calendar.getTime();
			String dst = sdf22.format(date);
			boolean isBreak = breakTimes.contains(dst);
			if (!isBreak) {
				times.add(sdf22.format(date));
			}

			calendar.add(Calendar.HOUR_OF_DAY, hh);
			calendar.add(Calendar.MINUTE, mm);
		}
        if (childMap.containsKey(skey)) {
            childMap.get(skey).addAll(times);
        } else {
            childMap.put(skey, times);
        }

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Sends the confirmed booking off the main thread. The modal progress dialog blocks input
	 * until onPostExecute dismisses it.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		String checkinter="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = new ProgressDialog(ServiceDuration_Customer.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
			
						JSONObject jsonobj1 = new JSONObject();

						jsonobj1.put("serviceid", serviceid);
						jsonobj1.put("zone", zone);
						jsonobj1.put("serviceamount", serviceamount);

						jsonobj1.put("duration", duration);
						jsonobj1.put("venid", venid);
						// repeat is always "yes". sinupid is added only in update mode, to
						// identify which signup to change.
						jsonobj1.put("repeat", "yes");
						jsonobj1.put("totime", todate);
						jsonobj1.put("fromtime", fromdate);
						jsonobj1.put("servicename", servicename);
						jsonobj1.put("totalamount", totalamount);
						jsonobj1.put("clientid", clientid);
						jsonobj1.put("totalduration", totalduration);
						jsonobj1.put("duedate", finalduedate);
						if (!Title.equals("servicelist")) {
							jsonobj1.put("sinupid", sinupid);
						}
						// Receives the JSON body, the session token and key, and the endpoint
						// chosen in onCreate. The returned text is parsed below.
						String	response3=httpclass.httpclass(ServiceDuration_Customer.this,jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
						   System.out.println(response3);
						   try
						   {
						   response=new JSONObject(response3);
						   
						   // If the reply does not parse or has no status, status stays unset and
						   // onPostExecute takes the failure branch.
						   status=response.getString("status").toString();
						   }
						  catch(Exception e11)
						  {
							  e11.printStackTrace();
						  }
			
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				return "Exception";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String ex) {
			super.onPostExecute(ex);
				progress.dismiss();
				// Putting the literal first lets an unset status fall into else. Every branch
				// returns to MainActivity and finishes; only the toast text differs.
				if("success".equals(status))
				{
						if (Title.equals("servicelist")) {
							Toast.makeText(getApplicationContext(), "Service added Successfully", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(ServiceDuration_Customer.this,MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "Service updated successfully", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(ServiceDuration_Customer.this,MainActivity.class);
							startActivity(intent);
							finish();
						}
				} 
				else
				{
					Toast.makeText(getApplicationContext(), "Data missing", Toast.LENGTH_SHORT).show();
						Intent i=new Intent(ServiceDuration_Customer.this, MainActivity.class);
						startActivity(i);
						finish();
				}
			} 

		}
	}
