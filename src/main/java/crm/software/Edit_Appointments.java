/*
 * Screen for editing an existing appointment. findid reads the appointment as JSON from the "det"
 * intent extra, fills the form and saves the server ids and recurrence values in fields. Most
 * scheduling fields are locked and only show a message when tapped. Location and status are picked
 * in child activities whose results come back through onActivityResult. Tapping r1 checks the
 * required fields, copies the form into the underscore fields and runs ImageDownload, which posts
 * a JSON body to the updateEventAll endpoint and goes back to Listappointments when the server
 * reports success.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Appointments extends FragmentActivity 
{
	/**
	 * Log tag used by onResume.
	 */
	private static final String TAG = Edit_Appointments.class.getSimpleName();
	/**
	 * Screen name that onResume reports to the analytics tracker.
	 */
	private String name = "Edit_Appointments Screen";
	private Tracker mTracker;

	EditText firstname, lastname,email,phone,location,purpose,status,repon,endon,appointmentdate,sfrom,
	sto,serviceoffered,selectastaff;
	String _firstname, _lastname,_email,_phone,_location,_purpose,_status,_repon,_endon,_appointmentdate,
	_serviceoffered,_selectastaff,_sfrom,_sto,appointmentdate1,sto1;
	Spinner Repesp,Endonsp;
	CheckBox alldayappon,repeat;
	String  allDayFlag, repeatFlag;
	UserSessionManager session;
	String key,token;
	/**
	 * Built in onCreate from the global domain URL.
	 */
	private String EMPLOYEE_SERVICE_URI,METHODNAME;
	String det,colorfeatures;
	LinearLayout linear,linear1,linear3;
	RelativeLayout r1,rel,backcolor;
	String name1,name2,name3,name4,name5,name24;
	JSONObject obj,json,employee;
	String str1,str2,settings,str3,permission;
	Button click;
	String repeat1,end1,every,times,indufrom,induto,zones,indu,appid,vendorid,stafid,finalzone;
	String unusedSelection,unusedSelectionTwo;
	String Appointment_settings;
	String totime,fromtime;
	/**
	 * Server-supplied end time; stays empty when the loaded appointment has none, which makes
	 * doInBackground fall back to sto1.
	 */
	String endtimes = "";
	String Aftresel = "1";
	String Aftresel1 = "0";
	String URL = globalclass.DomainURL;
	ArrayList list = new ArrayList(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit__appointments);
		
		// Every save goes to this single endpoint, URL plus "/calendar/updateEventAll".
		EMPLOYEE_SERVICE_URI= URL+"/calendar/updateEventAll";
		METHODNAME = "updateEventAllResult";

		linear = (LinearLayout)findViewById(R.id.linear);
		linear1 = (LinearLayout)findViewById(R.id.linear1);
		linear3 = (LinearLayout)findViewById(R.id.linear3);
		repeat = (CheckBox)findViewById(R.id.repeat);
		alldayappon = (CheckBox)findViewById(R.id.alldayappon);
		r1=(RelativeLayout)findViewById(R.id.r1);
		rel=(RelativeLayout)findViewById(R.id.rel);
		backcolor=(RelativeLayout)findViewById(R.id.backcolor);

		GoogleAnalyticsApplication application =(GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		session =new UserSessionManager(getApplicationContext());
		// The same key and token are passed to httpclass on every update request.
		key=session.getUserDetails().get("key");
		token=session.getUserDetails().get("token");
		String colorfea = session.getUserDetails().get("colorfeatures");
		try {
			// The session holds a JSON object of theme colours; the "Appointments" entry picks
			// this screen's colour, which backgroundcolor reads.
			colorfeatures = new JSONObject(colorfea).getString("Appointments");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// findid assigns the views used below, so it must run before any of them is touched.
		findid();
		// Staff and the two checkboxes stay as loaded; the staff name and ids are sent back
		// unchanged.
		selectastaff.setEnabled(false);
		alldayappon.setEnabled(false);
		repeat.setEnabled(false);
		
		appointmentdate.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				alertbox("Message", "Already assigned.You can't change the data");
			}
		});

		serviceoffered.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				alertbox("Message", "Already assigned.You can't change the data");
			}
		});
		
		click.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				alertbox("Message", "Already assigned.You can't change the data");
			}
		});

		sfrom.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				alertbox("Message", "Already assigned.You can't change the data");
			}
		});
		sto.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				alertbox("Message", "Already assigned.You can't change the data");
			}
		});
		repon.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				alertbox("Message", "Already assigned.You can't change the data");
			}
		});
		endon.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				alertbox("Message", "Already assigned.You can't change the data");
			}
		});

		location.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				// Request code 12 is matched in onActivityResult, which takes the location text
				// and address parts from the result.
				Intent i = new Intent(Edit_Appointments.this,Location_appon.class);
				startActivityForResult(i, 12);
			}
		});

		status.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent i=new Intent(Edit_Appointments.this,Status_Appon.class);
				startActivityForResult(i, 13);
			}
		});

		r1.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{						
				// The fields are read at tap time, so edits made after loading and values returned
				// by child activities are included.
				_firstname = firstname.getText().toString();
				_lastname = lastname.getText().toString();				
				_email= email.getText().toString();
				_phone  = phone.getText().toString();
				_location= location.getText().toString();
				_purpose = purpose.getText().toString();
				_status  = status.getText().toString();
				_appointmentdate= appointmentdate.getText().toString();
				_serviceoffered = serviceoffered.getText().toString();
				_selectastaff = selectastaff.getText().toString();
				_sfrom= sfrom.getText().toString();
				_sto = sto.getText().toString();
				_repon = repon.getText().toString();
				_endon = endon.getText().toString();
				//Date
				appointmentdate1 = _appointmentdate+" "+_sfrom; 
				sto1 = _appointmentdate+" "+_sto;
				// The flags are sent as the strings "True" or "False", the same form findid parses
				// from the loaded data.
				if(alldayappon.isChecked())
				{
					allDayFlag="True";
				}
				else
				{
					allDayFlag="False";
				}
				if(repeat.isChecked())
				{
					repeatFlag="True";
				}
				else
				{
					repeatFlag="False";
				}
				
				// The checks stop at the first empty field: it gets an alert and focus, and later
				// fields are checked only on the next tap. Purpose, status, repeat and end-on may
				// be empty.
				if (_firstname.equals(""))
				{
					alertbox("Message", "enter the First Name");
					firstname.requestFocus();
				}
				else if (_lastname.equals(""))
				{
					alertbox("Message", "enter the Last Name");
					lastname.requestFocus();
				}
				else if (_email.equals(""))
				{
					alertbox("Message", "enter the Email");
					email.requestFocus();
				}
				else if (_phone .equals(""))
				{
					alertbox("Message", "enter the Phone no");
					phone.requestFocus();
				}
				else if (_location .equals(""))
				{
					alertbox("Message", "enter the Location");
					location.requestFocus();
				}
				else if (_appointmentdate.equals(""))
				{
					alertbox("Message", "enter the Appointment Date");
					appointmentdate.requestFocus();
				}
				else if (_serviceoffered .equals(""))
				{
					alertbox("Message", "enter the Service Offered");
					serviceoffered.requestFocus();
				}
				else if (_selectastaff .equals(""))
				{
					alertbox("Message", "enter the Select a Staff");
					selectastaff.requestFocus();
				}
				else if (_sfrom .equals(""))
				{
					alertbox("Message", "enter the From time");
					sfrom.requestFocus();
				}
				else if (_sto .equals(""))
				{
					alertbox("Message", "enter To time");
					sto.requestFocus();
				}
				else
				{
					// The argument is ignored; the task reads everything from the activity's
					// fields.
					new ImageDownload().execute("");
				}
			}
		});
		backgroundcolor();
	}

	private void backgroundcolor() {
		// Only "blue", "orange", "green" and "teal" change the drawables; any other value leaves
		// the layout's default backgrounds on both the header rel and the body backcolor.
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
		else if(colorfeatures.equals("teal"))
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
		else if(colorfeatures.equals("teal"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));					
		}
	
	}

	/**
	 * Takes a View so it can act as a click handler. finish removes this screen from the back
	 * stack, so the list screen is not stacked above a stale edit screen.
	 */
	public void Back(View v)
	{
		Intent i = new Intent(Edit_Appointments.this,Listappointments.class);
		startActivity(i);
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == 12 && data != null)
		{
			// name2 to name5 replace the address, city, state and zip that findid loaded, and the
			// update request sends them.
			name1 = data.getStringExtra("name1");
			name2 = data.getStringExtra("name2");
			name3 = data.getStringExtra("name3");
			name4 = data.getStringExtra("name4");
			name5 = data.getStringExtra("name5");
			location.setText(name1);
		}
		if(requestCode == 13 && data != null)
		{
			// Only the status text changes; the value is sent as _status on the next save.
			String name22 = data.getStringExtra("status");
			status.setText(name22);
		}
		if(requestCode == 14)
		{
			String name23 = data.getStringExtra("abc");
			serviceoffered.setText(name23);
		}
	}

	private void findid() 
	{
		firstname = (EditText)findViewById(R.id.firstname);
		lastname = (EditText)findViewById(R.id.lastname);
		email= (EditText)findViewById(R.id.email);
		phone  = (EditText)findViewById(R.id.phone);
		location= (EditText)findViewById(R.id.location);
		purpose = (EditText)findViewById(R.id.purpose);
		status  = (EditText)findViewById(R.id.status);
		repon = (EditText)findViewById(R.id.repon);
		endon = (EditText)findViewById(R.id.endon);
		appointmentdate= (EditText)findViewById(R.id.appointmentdate);
		sfrom = (EditText)findViewById(R.id.sfrom);
		sto = (EditText)findViewById(R.id.sto);
		serviceoffered  = (EditText)findViewById(R.id.serviceoffered);
		selectastaff= (EditText)findViewById(R.id.selectastaff);
		click = (Button)findViewById(R.id.click);
		Repesp = (Spinner)findViewById(R.id.repeatsp);
		Endonsp = (Spinner)findViewById(R.id.endonsp);
		alldayappon = (CheckBox)findViewById(R.id.alldayappon);
		repeat = (CheckBox)findViewById(R.id.repeat);

		// The getString calls throw JSONException when a key is absent. The catch then leaves
		// every later field unfilled, while fields set before the missing key keep their values.
		det = getIntent().getStringExtra("det");
		try {
			obj = new JSONObject(det);
			firstname.setText(obj.getString("firstname"));
			lastname.setText(obj.getString("lastname"));
			email.setText(obj.getString("emailid"));
			location.setText(obj.getString("location"));
			repon.setText(obj.getString("repeat"));
			endon.setText(obj.getString("endon"));
			status.setText(obj.getString("status"));
			phone.setText(obj.getString("phoneno"));
			purpose.setText(obj.getString("comments"));
			appointmentdate1 = obj.getString("schedule_starttime");
			serviceoffered.setText(obj.getString("servicename"));
			selectastaff.setText(obj.getString("staffname"));
			repeat1 = obj.getString("repeat");
			end1 = obj.getString("endon");
			every = obj.getString("every");
			times = obj.getString("times");
			// optString is used so a missing "endtime" gives "" instead of aborting the load.
			endtimes = obj.optString("endtime", "");
			name2 = obj.getString("address");
			name3 = obj.getString("city");
			name4 = obj.getString("state");
			name5 = obj.getString("zip");
			finalzone = obj.getString("zone");
			appid = obj.getString("appid");
			vendorid = obj.getString("venid");
			stafid = obj.getString("staffid");
			sto1 = obj.getString("totime"); 

			// The start and end values must have at least three space-separated parts. For
			// example, "D 09:30 AM" gives date "D" and time "09:30 AM", and only the time part of
			// "totime" is shown in sto.
			String[] s = appointmentdate1.split(" ");
			String es = s[0].toString();
			appointmentdate.setText(es);

			String es1 = s[1].toString()+" "+s[2].toString();
			sfrom.setText(es1);

			String[] ts = sto1.split(" ");
			String  to = ts[1].toString()+" "+ts[2].toString();
			sto.setText(to);

			allDayFlag = obj.getString("allday");
			if(allDayFlag.equals("True"))
			{
				alldayappon.setChecked(true);
				// INVISIBLE hides linear1 but keeps its space in the layout.
				linear1.setVisibility(View.INVISIBLE);
			}
			else if(allDayFlag.equals("False"))
			{
				alldayappon.setChecked(false);
			}
			// "multiple" is the repeat flag; when it is "True", the linear block holding the
			// recurrence controls is shown.
			repeatFlag = obj.getString("multiple");
			if(repeatFlag.equals("True"))
			{
				repeat.setChecked(true);
				linear.setVisibility(View.VISIBLE);
			}
			else if (repeatFlag.equals("False"))
			{
				repeat.setChecked(false);
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void alertbox(String title, String mymessage) 
	{
		// The empty listener is enough, because the neutral button closes the dialog by itself,
		// and setCancelable(true) also lets the back key close it.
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
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including returns from the location and status pickers, so
		// each return sends another screen view.
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());  
	}

	// Sends the edited appointment to the server
	private class ImageDownload extends AsyncTask<String, String, String> 
	{
		ProgressDialog progress;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progress=new ProgressDialog(Edit_Appointments.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// The non-cancelable dialog blocks input until onPostExecute dismisses it, so the form
			// cannot be sent twice while a request is running.
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) 
		{
			// null means the request completed; only "Exception" marks failure. The server's
			// status goes through the str2 field to onPostExecute.
			String strResponse = null;
			try
			{  
				JSONObject json1=new JSONObject();
				json1.put("venid", vendorid);
				json1.put("access",permission);
				json1.put("staffid", stafid);
				json1.put("zone", finalzone);
				// JSONObject.put replaces an existing key, so "repeat" and "endon" end up holding
				// the form values _repon and _endon written below, not repeat1 and end1.
				json1.put("repeat", repeat1);
				json1.put("endon", end1);
				json1.put("firstname", _firstname);
				json1.put("lastname", _lastname);
				json1.put("emailid", _email);
				json1.put("phoneno", _phone);
				json1.put("location", _location);
				json1.put("address", name2);
				json1.put("city", name3);
				json1.put("state", name4);
				json1.put("zip", name5);
				json1.put("busy", "NA");
				json1.put("events", "appointment");
				json1.put("comments", _purpose);
				json1.put("status", _status);
				json1.put("servicename", _serviceoffered);
				json1.put("staffname", _selectastaff);
				json1.put("schedule_starttime", appointmentdate1); 	
				json1.put("schedule_endtime", sto1);	
				json1.put("times", times);
				json1.put("every", every);
				json1.put("allday", allDayFlag);
				json1.put("multiple", repeatFlag);
				json1.put("staffasign",str3);
				// The same joined start and end strings are sent as both the schedule times and
				// fromtime and totime.
				json1.put("fromtime", appointmentdate1);
				json1.put("totime", sto1);
				// The server end time is used only when end-on reads "On" and one was loaded. For
				// example, with _endon "Never", sto1 is sent instead.
				json1.put("endtime", "On".equals(_endon) && !endtimes.equals("") ? endtimes : sto1);
				json1.put("serviceid", name24);
				json1.put("appid", appid);
				json1.put("repeat", _repon);
				json1.put("endon", _endon);

				String response3= httpclass.httpclass(Edit_Appointments.this,json1.toString(), token,key,EMPLOYEE_SERVICE_URI);
				System.out.println(response3);

				// Any failure in the call, in parsing the response or a missing "status" key lands
				// in the catch and is reported as "Exception".
				JSONObject str = new JSONObject(response3);
				str2= str.getString("status");
				Log.w("Testing", "Values1="+str);

			}
			catch(Exception e)
			{
				e.printStackTrace();
				strResponse = "Exception";
			}
			return strResponse;
		}
		@Override
		protected void onPostExecute(String exceptionMessage) 
		{
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			// Status values other than "success" and "data missing" only close the progress dialog
			// and leave the form open.
			if("Exception".equals(exceptionMessage))
			{
				alertbox("Message", "Update failed. Please try again");
			}
			else if("success".equals(str2))
			{
				Toast.makeText(getApplicationContext(),"Updated Appointment Success", Toast.LENGTH_SHORT).show();
				// The list screen is started again and this one finished, so the list shows the
				// updated appointment.
				Intent main = new Intent(Edit_Appointments.this,Listappointments.class);
				startActivity(main);
				finish();
			}
			else if("data missing".equals(str2))
			{
				alertbox("Message", "Data missing");
			}
		}
	}
}
