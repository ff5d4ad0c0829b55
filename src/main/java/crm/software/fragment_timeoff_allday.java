/*
 * Collects an all-day time-off entry through a form whose rows each open a picker dialog or
 * activity and write the chosen value back into a TextView, so those TextViews hold the form
 * state. onCreateView inflates the layout, wires the rows and reads the session credentials. The
 * employee row returns through onActivityResult with request code 111. save checks the required
 * fields, builds the start/end and paid-hour strings in fields, then starts ImageDownload, which
 * reads those fields and the TextViews, posts JSON, and stores the server's "status" in str2 for
 * onPostExecute to act on.
 */
package crm.software;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class fragment_timeoff_allday extends Fragment {
	/**
	 * Host activity, assigned in onCreateView; every dialog, the session manager and the
	 * background task use it, so none of them can run before onCreateView.
	 */
	Context context;
	RelativeLayout rel_employee, rel_reason, rel_start_date, rel_end_date,
			rel_description, rel_paid_hr, rel_status;
	TextView employee, reason, start_date, end_date, description, paid_hr,
			status, save;
	UserSessionManager session;
	/**
	 * employee_id is set only by onActivityResult; str2 is written by doInBackground and read by
	 * onPostExecute.
	 */
	String vendorid, employee_id, key, token, permission, str2, stafid;
	/**
	 * Built in save immediately before the task starts, then read by doInBackground.
	 */
	String _end_date, _start_date;
	/**
	 * Stays empty unless save finds a reason other than "Unpaid" and a paid-hours value other than
	 * "0".
	 */
	String _Paidhr = "";

	String URL = globalclass.DomainURL;
	/**
	 * Resolved once, when the fragment is constructed, from globalclass.DomainURL plus the fixed
	 * path.
	 */
	private String EMPLOYEE_SERVICE_URI = URL
			+ "/scheduler/addschedule";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_timeoff_allday, container,
				false);
		// Assigned before the session manager is built, because that constructor receives it.
		context = getActivity();
		initializing_id(v);
		session = new UserSessionManager(context);
		// vendorid is sent as "venid" and stafid as "staffid"; token and key are passed to the
		// HTTP call rather than placed in the JSON body.
		vendorid = session.getUserDetails().get("id");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		return v;
	}

	/**
	 * Binds the rows and labels, then gives each row a listener whose picker fills the matching
	 * label.
	 */
	private void initializing_id(View v) {
		rel_employee = (RelativeLayout) v.findViewById(R.id.rel_employee);
		rel_reason = (RelativeLayout) v.findViewById(R.id.rel_reason);
		rel_start_date = (RelativeLayout) v.findViewById(R.id.rel_start_date);
		rel_end_date = (RelativeLayout) v.findViewById(R.id.rel_end_date);
		rel_description = (RelativeLayout) v
				.findViewById(R.id.rel_description);
		rel_paid_hr = (RelativeLayout) v.findViewById(R.id.rel_paid_hr);
		rel_status = (RelativeLayout) v.findViewById(R.id.rel_status);

		employee = (TextView) v.findViewById(R.id.employee);
		reason = (TextView) v.findViewById(R.id.reason);
		start_date = (TextView) v.findViewById(R.id.start_date);
		end_date = (TextView) v.findViewById(R.id.end_date);
		description = (TextView) v.findViewById(R.id.description);
		paid_hr = (TextView) v.findViewById(R.id.paid_hr);
		status = (TextView) v.findViewById(R.id.status);
		save = (TextView) v.findViewById(R.id.save);

		rel_employee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 111 must match the check in onActivityResult, or the chosen
				// employee is ignored.
				Intent main = new Intent(context, List_employees.class);
				main.putExtra("fromclassname", "fragment");
				startActivityForResult(main, 111);
			}
		});

		rel_reason.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getnumber();
			}
		});
		rel_start_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				show_startdate();
			}
		});

		rel_end_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				show_enddate();
			}
		});

		rel_description.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				get_description();
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
		rel_paid_hr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getpaid_hours();
			}
		});
		rel_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getstatus();
			}
		});
	}

	/**
	 * Fields are checked in this order and only the first empty one is reported; description, paid
	 * hours and status may be left empty.
	 */
	public void save() {
		if (employee.getText().toString().equals("")) {
			alertbox("Message", "Select the Employee ");
		} else if (reason.getText().toString().equals("")) {
			alertbox("Message", "Select the reason");
		} else if (start_date.getText().toString().equals("")) {
			alertbox("Message", "Select start date");
		} else if (end_date.getText().toString().equals("")) {
			alertbox("Message", "Select End date");
		} else {
			// Labels hold dd-MM-yyyy text from the date dialogs; each gets the suffix " 12:00:00
			// AM", so both ends are sent as midnight.
			_start_date = start_date.getText().toString() + " 12:00:00 AM";
			_end_date = end_date.getText().toString() + " 12:00:00 AM";

			// Reset on every save so a value from an earlier attempt is not reused. Example:
			// reason "Sick" with paid_hr "8" sends "8"; reason "Unpaid", or paid_hr "0", sends "".
			_Paidhr = "";
			if (!reason.getText().toString().equals("Unpaid")
					&& !paid_hr.getText().toString().equals("0")) {
				_Paidhr = paid_hr.getText().toString();
			}
			// The string argument is not read by doInBackground.
			new ImageDownload().execute("");
		}

	}

	/**
	 * Same as show_startdate but writes end_date; the two dates are not compared with each other.
	 */
	private void show_enddate() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Date:");
		alertDialog.setMessage("Choose Date");
		final DatePicker datePicker = new DatePicker(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		datePicker.setLayoutParams(lp);

		alertDialog.setView(datePicker);

		final DateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int year = datePicker.getYear();
				int mon = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();
				// DatePicker.getMonth is zero-based, which is what GregorianCalendar expects, so
				// the month is passed unchanged.
				Date date = new GregorianCalendar(year, mon, day).getTime();
				String _date = sdf1.format(date);
				end_date.setText(_date);
				dialog.cancel();
			}
		});

		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	private void show_startdate() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Date:");
		alertDialog.setMessage("Choose Date");
		final DatePicker datePicker = new DatePicker(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		datePicker.setLayoutParams(lp);
		alertDialog.setView(datePicker);
		// The dd-MM-yyyy pattern is the text that save later extends with a time.
		final DateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int year = datePicker.getYear();
				int mon = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();
				Date date = new GregorianCalendar(year, mon, day).getTime();
				String _date = sdf1.format(date);
				start_date.setText(_date);
				dialog.cancel();
			}
		});

		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	/**
	 * The field opens pre-filled with the current description, so YES replaces it with the edited
	 * text and NO keeps the old one.
	 */
	private void get_description() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Description:");
		alertDialog.setMessage("Enter Description");
		final EditText input = new EditText(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		alertDialog.setView(input);
		input.setText(description.getText().toString());
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				description.setText(input.getText().toString());
			}
		});
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	/**
	 * Besides setting the reason, toggles the paid-hours row: hidden for "Unpaid", shown
	 * otherwise. Hiding it does not clear paid_hr, but save ignores that value when the reason is
	 * "Unpaid".
	 */
	public void getnumber() {
		final String[] values = new String[] { "Unpaid", "Paid", "Sick", "Holiday" };

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Choose Reason");

		alertDialog.setItems(values, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				if (values[i].equals("Unpaid")) {
					rel_paid_hr.setVisibility(View.GONE);
				} else {
					rel_paid_hr.setVisibility(View.VISIBLE);
				}
				reason.setText(values[i]);
			}
		});
		alertDialog.show();
	}

	/**
	 * Offers three fixed statuses; if none is chosen an empty status is sent.
	 */
	public void getstatus() {
		final String[] values = new String[] { "Accepted", "Denied", "Pending" };

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Choose Reason");

		alertDialog.setItems(values, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				status.setText(values[i]);
			}
		});
		alertDialog.show();
	}

	public void getpaid_hours() {

		RelativeLayout linearLayout = new RelativeLayout(context);
		final NumberPicker aNumberPicker = new NumberPicker(context);
		// Range 0 to 24 whole hours.
		aNumberPicker.setMaxValue(24);
		aNumberPicker.setMinValue(0);
		// Blocking descendant focus stops keyboard entry, so the value changes only by scrolling.
		aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				50, 50);

		RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		linearLayout.setLayoutParams(params);
		linearLayout.addView(aNumberPicker, numPicerParams);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("Select the Paid Hours");
		alertDialogBuilder.setView(linearLayout);
		// Not cancelable, so only Ok or Cancel closes the dialog; Cancel leaves paid_hr unchanged.
		alertDialogBuilder.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Log.e("", "New Quantity Value : " + aNumberPicker.getValue());
						// Stored as decimal text; choosing 0 leads save to send an empty "paidhr".
						paid_hr.setText(String.valueOf(aNumberPicker.getValue()));
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Shows a plain message; the OK handler does nothing beyond closing the dialog.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(context).setMessage(mymessage).setTitle(title)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result or request code leaves the previous employee selection in place.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 111) {
				String name = data.getStringExtra("name");
				// The id is kept for the payload while only the name is shown.
				employee_id = data.getStringExtra("id");
				employee.setText(name);
			}
		}
	}

	// Posts the all-day time-off entry to the scheduler service.
	private class ImageDownload extends AsyncTask<String, String, String> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute whatever the outcome.
		 */
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = new ProgressDialog(context);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Null on success, "Exception" on failure; onPostExecute chooses its message from
			// str2, not from this value.
			String exceptionMessage = null;
			try {

				// "allday" is the string "True" and "scheduletype" is always "Leave"; the time
				// fields carry the strings built in save.
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("scheduletype", "Leave");
				jsonobj1.put("paidhr", _Paidhr);
				jsonobj1.put("description", description.getText().toString());
				jsonobj1.put("employeename", employee.getText().toString());
				jsonobj1.put("employeeid", employee_id);
				jsonobj1.put("allday", "True");
				jsonobj1.put("fromtime", _start_date);
				jsonobj1.put("leavetype", reason.getText().toString());
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("leavestatus", status.getText().toString());
				jsonobj1.put("totime", _end_date);
				jsonobj1.put("staffid", stafid);

				// The response must be JSON with a "status" key; an exception while building,
				// sending or parsing, or a missing key, sets str2 to null.
				String response3 = httpclass.httpclass(context,
						jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);

				System.out.println(response3);
				JSONObject str = new JSONObject(response3);
				str2 = str.getString("status");
				Log.w("Testing", "Values1=" + str);

			} catch (Exception e) {
				e.printStackTrace();
				str2 = null;
				exceptionMessage = "Exception";
			}
			return exceptionMessage;
		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);

			progress.dismiss();

			// Comparing from the constant side means a null str2 falls through to the generic
			// "Error" alert. Only "success" opens List_Time_off; "data missing" gets its own
			// message.
			if ("success".equals(str2)) {
				Toast.makeText(context, "Add Time off Success", Toast.LENGTH_SHORT).show();
				Intent main = new Intent(context, List_Time_off.class);
				startActivity(main);
			} else if ("data missing".equals(str2)) {
				alertbox("Message", "Data missing");
			} else {
				alertbox("Message", "Error");
			}
		}
	}
}
