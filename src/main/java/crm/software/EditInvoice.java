/*
 * Shows an invoice form prefilled from a JSON object passed in the launching intent's "det" extra,
 * lets the user edit customer details, amount, tax and an optional repeating schedule, and posts
 * the edited invoice as JSON to the server's update endpoint. onCreate reads session values (key,
 * token, vendor and staff ids, login user, colour theme), binds views and listeners, then findid
 * fills the fields. Date pickers, spinners and the checkbox write shared fields (date, ends,
 * Aftresel, Aftresel1, multiple) that save() reads later. save() checks required fields in a fixed
 * order and, when all pass, starts an AsyncTask that sends the request off the UI thread. On a
 * "success" status it opens the Invoice screen and closes this one.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditInvoice extends FragmentActivity {

	/**
	 * Snapshot of the clock taken in onCreate; its year, month and day seed the date picker.
	 */
	private Calendar calendar;

	String descri;

	JSONArray new_array;
	private int hour;
	private int minute;
	JSONObject employee;
	String time = "";
	/**
	 * Tells showDate which target gets the picked date: "duedate", "from", "to" or "endondate". It
	 * starts empty, so the showDate call in onCreate matches no branch.
	 */
	String date = "";
	String sdate1;
	String endon;
	String endOnOption;
	/**
	 * Date string in dd-MM-yyyy form picked for the "On" end option; it stays null until that date
	 * is picked, and save() checks for null.
	 */
	String ends;

	private int day;
	TextView save;
	String token;
	String key;
	String vendorid;
	String stafid;

	JSONObject json;
	JSONObject obj;

	String status;

	EditText Amount;
	EditText tax;
	String Amount1;
	String tax1;

	/**
	 * Repeat count chosen in the "After" list, "1" to "5", sent as "times"; it keeps "1" if the
	 * list is never used.
	 */
	String Aftresel = "1";
	/**
	 * Interval chosen in the week or month list, sent as "every"; it keeps "0" until one of those
	 * lists is used.
	 */
	String Aftresel1 = "0";
	private String name = "Edit Invoice Screen";
	private static final String TAG = EditInvoice.class.getSimpleName();
	/**
	 * Read from the static Recent_inquiry.Recentmenu once, when the activity object is built;
	 * menuoptions then clears that static.
	 */
	String menupermission = Recent_inquiry.Recentmenu;
	TextView titles;
	String permission;
	String loginuser;

	/**
	 * Filled from the incoming JSON and sent back with the update.
	 */
	String invoiceid = "";
	String repeatOption;
	String colorfeatures;

	UserSessionManager session;

	CheckBox checkBox;
	/**
	 * Sent as the string "True" or "False"; save() sets it again from the checkbox before each
	 * request.
	 */
	String multiple = "False";

	String det;

	EditText first;
	EditText last;
	EditText email;
	EditText phone;
	EditText city;
	String lastname;
	String firstname;
	String emailid;
	String phoneno;

	EditText state;
	EditText description;
	EditText address;
	EditText country;
	String citys;

	EditText zipcode;
	EditText total;
	String states;
	String addres;
	String count;
	private int year;
	String total1;
	private int month;

	String zipcod;
	private String Resultkey = "updateinvoiceResult";
	EditText duedate;
	String duedate1;
	EditText from;
	EditText to;
	/**
	 * Current date and time in "dd-MM-yyyy hh:mm:ss a" form, set in onCreate and sent as both
	 * schedule start and end time.
	 */
	String duedate3;
	String duedate5;
	String from1;
	String to1;
	String zone;
	// the google analytics

	private Tracker mTracker;
	Spinner Endonsp;
	Spinner Repesp;
	ArrayList<String> endOnItems;
	ArrayList<String> repeatItems;
	ListView lvss;
	ListView lvss1;

	String URL = globalclass.DomainURL;
	/**
	 * Built once from the domain URL when the activity object is created.
	 */
	private String EMPLOYEE_SERVICE_URI = URL + "/invoice/updateinvoice";
	LinearLayout linearLayout;
	LinearLayout linearLayout1;
	RelativeLayout rel;
	RelativeLayout cust;
	RelativeLayout backcolor;

	static final int TIME_DIALOG_ID = 1111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add__invoice);
		// google analytics
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		// Tracker kept for onResume, which sends a screen view on each resume.
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());
		HashMap<String, String> profile = session.getUserDetails();
		key = profile.get("key");
		token = profile.get("token");
		vendorid = profile.get("id");

		// Staff table serviceid
		stafid = profile.get("sno");
		// usre permissions
		permission = profile.get("permi");
		// usre login user name
		loginuser = profile.get("loginuser");
		// JSON string whose "Invoice" key names the colour theme that backgroungcolor applies.
		String colorfea = profile.get("colorfeatures");
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		JSONObject obj;
		try {
			obj = new JSONObject(colorfea);
			colorfeatures = obj.getString("Invoice");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// repehide linearlayout hide to display

		linearLayout = (LinearLayout) findViewById(R.id.repehide);
		linearLayout1 = (LinearLayout) findViewById(R.id.due);
		save = (TextView) findViewById(R.id.save);
		titles = (TextView) findViewById(R.id.titles);
		// Runs after save and titles are bound, since it changes both.
		menuoptions();
		cust = (RelativeLayout) findViewById(R.id.cust);
		cust.setVisibility(RelativeLayout.INVISIBLE);
		// Captured once here; the checkbox listener and the request body reuse this fixed value.
		DateFormat df1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
		duedate5 = df1.format(Calendar.getInstance().getTime());

		// initialize the current time and date

		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// date is still empty, so no branch in showDate runs; this matters because duedate, from
		// and to are not bound until the lines below.
		showDate(year, month + 1, day);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);

		// //initializing screen item

		duedate = (EditText) findViewById(R.id.duedate);

		from = (EditText) findViewById(R.id.from);
		to = (EditText) findViewById(R.id.to);

		// end and repeat for spiner option and list view options

		Repeatforsp();
		Enddonspe();
		findid();

		// Text set by findid happens before this watcher exists, so the loaded total keeps the
		// server's paymentschedule value until tax is edited.
		tax.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Resets total to the bare amount before each tax edit; afterTextChanged then
				// writes the taxed total.
				total.setText(Amount.getText().toString());

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void afterTextChanged(Editable s) {

				String amo = Amount.getText().toString();
				if (amo.equals("")) {

					// With no amount, every keystroke in tax raises this alert and total is not
					// recomputed.
					alertbox("Message", "Enter your Amount");

				} else {

					float amo1 = Float.parseFloat(amo); // double
					String tax4 = tax.getText().toString();
					// An empty tax field counts as zero, so clearing tax sets total to the amount
					// as a float, e.g. 200 becomes "200.0".
					if (tax4.equals("")) {
						tax4 = "0.0";
					}
					// Total is amount plus tax percent of amount: amount 200, tax 5 gives
					// 5/100*200 = 10, and total "210.0".
					float output = ((Float.parseFloat(tax4) / 100) * amo1);
					float output1 = (output + amo1);
					String outputs = Float.toString(output1);

					total.setText(outputs);
				}
			}
		});
		checkBox.setOnCheckedChangeListener(listener);
		country.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EditInvoice.this, countrylist.class);
				// Request code 11 marks a country pick; onActivityResult copies the chosen name
				// back.
				startActivityForResult(i, 11);

			}
		});
		state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EditInvoice.this, statelist.class);
				// Request code 22 marks a state pick, handled in onActivityResult.
				startActivityForResult(i, 22);

			}
		});
		backgroungcolor();
	}

	/**
	 * Sets the title bar and page backgrounds for four theme names; any other name leaves the
	 * layout's own backgrounds.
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
	 * Hides the save button for customers and when the screen was reached from the Invoice menu;
	 * the static menu flag is cleared so later screens do not see it.
	 */
	private void menuoptions() {

		titles.setText("Edit Invoice");
		if (loginuser.equals("Customer")) {
			save.setVisibility(TextView.INVISIBLE);
		}
		if (menupermission.equals("Invoice")) {
			save.setVisibility(TextView.INVISIBLE);
			new Recent_inquiry();
			Recent_inquiry.Recentmenu = "";

		}
	}

	public void Back(View v) {
		finish();
	}

	/**
	 * Button click handler: checks for an active connection first, so offline taps only show an
	 * alert and read none of the fields.
	 */
	public void save(View v) {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(EditInvoice.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			save();
		} else {
			alertbox("Message", "No internet Connection");

		}

	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; any other result, such as a cancelled picker, leaves the
		// fields as they were.
		switch (resultCode) {
		case -1:
			if (requestCode == 11) {
				// The country list returns its choice under "itemname", the state list under
				// "itemname1".
				String countryName = data.getStringExtra("itemname");
				country.setText(countryName);
			}
			if (requestCode == 22) {
				String stateName = data.getStringExtra("itemname1");
				state.setText(stateName);
			}

		}
	}

	public void setTimefrom(View view) {
		// All three date buttons share dialog 999; only date tells the listener which field to
		// fill.
		date = "from";
		showDialog(999);
	}

	public void setTimeto(View view) {
		// The dialog only reports a pick after the user acts, so date is already "to" when
		// onDateSet runs even though it is set after showDialog.
		showDialog(999);
		date = "to";

	}

	public void setDate(View view) {
		showDialog(999);
		date = "duedate";
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// showDialog creates dialog 999 once and reuses it, so year, month and day seed only its
		// first opening; later openings show the last picked date.
		switch (id) {

		case 999:

			return new DatePickerDialog(this, myDateListener, year, month, day);

		}
		return null;

	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// DatePicker months run from 0, so 1 is added before formatting.
			showDate(selectedYear, selectedMonth + 1, selectedDay);

		}

	};

	// set date in text box
	private void showDate(int year, int i, int day) {
		// Month and day are padded to two digits: month 3 and day 7 give "07-03-" followed by the
		// year.
		String mun, days;
		if (i < 10) {
			mun = "0" + i;

		} else {

			mun = String.valueOf(i);

		}
		if (day < 10) {
			days = "0" + day;

		} else {

			days = (String.valueOf(day));

		}
		if (date == "duedate") {

			duedate.setText(new StringBuilder().append(days).append("-")

			.append(mun).append("-").append(year));
			sdate1 = duedate.getText().toString();
		}

		if (date == "from") {

			from.setText(new StringBuilder().append(days).append("-")

			.append(mun).append("-").append(year));
			sdate1 = duedate.getText().toString();
		}

		if (date == "to") {

			to.setText(new StringBuilder().append(days).append("-")

			.append(mun).append("-").append(year));
			sdate1 = duedate.getText().toString();
		}
		// The end date is kept in ends rather than shown in a view; save() reads it when "On" is
		// selected.
		if (date == "endondate") {

			ends = (new StringBuilder().append(days).append("-").append(mun)

			.append("-").append(year)).toString();
			sdate1 = duedate.getText().toString();
		}

	}

	/**
	 * Spinner with a blank first item, "On" and "After". A spinner reports its first selection
	 * after layout, and the blank item does nothing, so opening the screen raises no dialog.
	 */
	private void Enddonspe() {

		Endonsp = (Spinner) findViewById(R.id.endonsp);

		// Spinner Drop down elements
		List<String> list = new ArrayList<String>();
		list.add("");
		list.add("On");
		list.add("After");

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		Endonsp.setAdapter(dataAdapter);
		Endonsp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 1) {
					// "On" opens the shared date picker and routes the result into ends.
					showDialog(999);
					date = "endondate";

				}
				if (position == 2) {
					// "After" builds a fresh list dialog on each selection; its OK button only
					// closes it.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							EditInvoice.this);
					View convertView = getLayoutInflater().inflate(
							R.layout.listvi, null);
					alertDialog.setView(convertView);
					alertDialog.setTitle("End On");
					alertDialog.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

					endOnItems = new ArrayList<String>();

					endOnItems.add("After 1 Times");
					endOnItems.add("After 2 Times");
					endOnItems.add("After 3 Times");
					endOnItems.add("After 4 Times");
					endOnItems.add("After 5 Times");

					lvss = (ListView) convertView.findViewById(R.id.listview);
					ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(
							EditInvoice.this,
							android.R.layout.simple_list_item_single_choice,
							endOnItems);
					lvss.setAdapter(titleAdapter1);
					lvss.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					// The item listener is attached right after show, before the user can tap a
					// row.
					alertDialog.show();
					lvss.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Row position maps to count position+1, so the third row sets "3".
							if (position == 0) {
								Aftresel = "1";
							}
							if (position == 1) {
								Aftresel = "2";
							}
							if (position == 2) {
								Aftresel = "3";
							}
							if (position == 3) {
								Aftresel = "4";
							}
							if (position == 4) {
								Aftresel = "5";
							}
							System.out.println(Aftresel);
						}
					});

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Repeat spinner with Every Day, Week, Month and Year. Week opens a 1 to 5 interval list and
	 * Month a 1 to 11 list; Day and Year open nothing and leave Aftresel1 at its last value.
	 */
	private void Repeatforsp() {
		Repesp = (Spinner) findViewById(R.id.repeatsp);

		// Spinner Drop down elements
		List<String> list1 = new ArrayList<String>();
		list1.add("Every Day");
		list1.add("Every Week");
		list1.add("Every Month");
		list1.add("Every Year");

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapt = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list1);

		// Drop down layout style - list view with radio button
		dataAdapt
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		Repesp.setAdapter(dataAdapt);
		Repesp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A dialog is built for every selection, including the initial one after layout,
				// but shown only for Week and Month.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						EditInvoice.this);
				View convertView = getLayoutInflater().inflate(
						R.layout.listvi, null);
				alertDialog.setView(convertView);
				alertDialog.setTitle("End On");
				alertDialog.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				if (position == 1) {
					repeatItems = new ArrayList<String>();

					repeatItems.add("Every 1 Week");
					repeatItems.add("Every 2 Week");
					repeatItems.add("Every 3 Week");
					repeatItems.add("Every 4 Week");
					repeatItems.add("Every 5 Week");

					lvss1 = (ListView) convertView.findViewById(R.id.listview);
					ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(
							EditInvoice.this,
							android.R.layout.simple_list_item_single_choice,
							repeatItems);
					lvss1.setAdapter(titleAdapter1);
					lvss1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					alertDialog.show();
					lvss1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Week rows map to interval position+1, "1" to "5".
							if (position == 0) {
								Aftresel1 = "1";
							}
							if (position == 1) {
								Aftresel1 = "2";
							}
							if (position == 2) {
								Aftresel1 = "3";
							}
							if (position == 3) {
								Aftresel1 = "4";
							}
							if (position == 4) {
								Aftresel1 = "5";
							}
							System.out.println(Aftresel1);
						}
					});

				}
				if (position == 2) {
					repeatItems = new ArrayList<String>();

					repeatItems.add("Every 1 Months");
					repeatItems.add("Every 2 Months");
					repeatItems.add("Every 3 Months");
					repeatItems.add("Every 4 Months");
					repeatItems.add("Every 5 Months");
					repeatItems.add("Every 6 Months");
					repeatItems.add("Every 7 Months");
					repeatItems.add("Every 8 Months");
					repeatItems.add("Every 9 Months");
					repeatItems.add("Every 10 Months");
					repeatItems.add("Every 11 Months");

					lvss1 = (ListView) convertView.findViewById(R.id.listview);
					ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(
							EditInvoice.this,
							android.R.layout.simple_list_item_single_choice,
							repeatItems);
					lvss1.setAdapter(titleAdapter1);
					lvss1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					alertDialog.show();
					lvss1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Month rows map to interval position+1, so the eleventh row gives
							// "11".
							if (position == 0) {
								Aftresel1 = "1";
							}
							if (position == 1) {
								Aftresel1 = "2";
							}
							if (position == 2) {
								Aftresel1 = "3";
							}
							if (position == 3) {
								Aftresel1 = "4";
							}
							if (position == 4) {
								Aftresel1 = "5";
							}
							if (position == 5) {
								Aftresel1 = "6";
							}
							if (position == 6) {
								Aftresel1 = "7";
							}
							if (position == 7) {
								Aftresel1 = "8";
							}
							if (position == 8) {
								Aftresel1 = "9";
							}
							if (position == 9) {
								Aftresel1 = "10";
							}
							if (position == 10) {
								Aftresel1 = "11";
							}
							System.out.println(Aftresel1);
						}
					});

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Checked shows the repeat panel and hides the due date panel; unchecked swaps them back.
	 * save() sets duedate1 and multiple again, so the values set here do not reach the request.
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final CompoundButton buttonView,
				final boolean isChecked) {

			if (isChecked) {
				linearLayout.setVisibility(LinearLayout.VISIBLE);
				linearLayout1.setVisibility(LinearLayout.INVISIBLE);
				duedate1 = duedate5;
				multiple = "True";
				EMPLOYEE_SERVICE_URI = URL + "/invoice/updateinvoice";
				Resultkey = "updateinvoiceResult";

			}
			if (!isChecked) {
				linearLayout.setVisibility(LinearLayout.INVISIBLE);
				linearLayout1.setVisibility(LinearLayout.VISIBLE);
			}
		}
	};

	/**
	 * Binds the form views, then parses the intent's "det" JSON into them. A missing key throws
	 * JSONException, which skips every later setText, so invoiceid keeps "" if the error comes
	 * before it.
	 */
	private void findid() {
		first = (EditText) findViewById(R.id.first);
		last = (EditText) findViewById(R.id.last);
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		city = (EditText) findViewById(R.id.city);
		Amount = (EditText) findViewById(R.id.Amount);
		tax = (EditText) findViewById(R.id.tax);
		total = (EditText) findViewById(R.id.total);
		country = (EditText) findViewById(R.id.country);
		state = (EditText) findViewById(R.id.state);
		checkBox = (CheckBox) findViewById(R.id.check);
		description = (EditText) findViewById(R.id.description);
		address = (EditText) findViewById(R.id.address);
		zipcode = (EditText) findViewById(R.id.zipcode);

		det = getIntent().getStringExtra("det");
		try {
			obj = new JSONObject(det);
			first.setText(obj.getString("firstname"));
			last.setText(obj.getString("lastname"));
			email.setText(obj.getString("emailid"));
			city.setText(obj.getString("city"));
			state.setText(obj.getString("state"));
			phone.setText(obj.getString("phoneno"));
			description.setText(obj.getString("description"));
			address.setText(obj.getString("address"));
			country.setText(obj.getString("country"));
			zipcode.setText(obj.getString("zipcode"));
			invoiceid = obj.getString("invoiceid");
			// Only the part before the first space is kept, so a value like "<date> 10:30:00 AM"
			// shows just "<date>".
			String[] rs = obj.getString("duedate").split(" ");
			duedate.setText(rs[0]);
			Amount.setText(obj.getString("amount"));
			tax.setText(obj.getString("tax"));
			// The total field is filled from the server's paymentschedule value, not recomputed
			// from amount and tax.
			total.setText(obj.getString("paymentschedule"));
			if (obj.getString("multiple").equals("True")) {
				// This runs before onCreate attaches the checkbox listener, so loading a repeating
				// invoice does not switch the panels.
				checkBox.setChecked(true);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_add__invoice, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads every field into the strings the request uses, builds timestamps, then checks fields
	 * in order; the first empty or invalid one gets an alert and focus, and nothing is sent.
	 */
	private void save() {

		// edit text validation
		firstname = first.getText().toString();
		lastname = last.getText().toString();
		emailid = email.getText().toString();
		phoneno = phone.getText().toString();
		citys = city.getText().toString();
		states = state.getText().toString();
		descri = description.getText().toString();
		addres = address.getText().toString();
		count = country.getText().toString();
		zipcod = zipcode.getText().toString();
		Amount1 = Amount.getText().toString();
		tax1 = tax.getText().toString();

		total1 = total.getText().toString();
		String duedate4 = duedate.getText().toString();
		String duedate6 = from.getText().toString();
		String duedate7 = to.getText().toString();

		Calendar cal = Calendar.getInstance();
		// getOffset includes daylight saving time for the current instant.
		long milliDiff = cal.getTimeZone().getOffset(cal.getTimeInMillis());

		// time zone offset in minutes, sign inverted
		int diffMinutes = (int) (milliDiff / 1000) / 60 * (-1);
		// UTC+5:30 gives 19,800,000 ms, 330 minutes, and "-330" after the sign flip.
		zone = String.valueOf(diffMinutes);
		DateFormat df = new SimpleDateFormat("hh:mm:ss a");

		// The current clock time is appended to each picked date so the server gets "dd-MM-yyyy
		// hh:mm:ss a" values.
		String currentdate = df.format(Calendar.getInstance().getTime());

		duedate1 = duedate4 + " " + currentdate;
		from1 = duedate6 + " " + currentdate;
		to1 = duedate7 + " " + currentdate;
		// The picked end date is used only while "On" is selected and a date was chosen; otherwise
		// endon becomes the current date and time.
		if ("On".equals(Endonsp.getSelectedItem()) && ends != null) {
			endon = ends + " " + currentdate;

		} else {
			DateFormat df1 = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
			String dat = df1.format(Calendar.getInstance().getTime());

			endon = dat;
		}

		// For a single invoice the schedule fields are sent as empty strings.
		if (!checkBox.isChecked()) {
			endon = "";
			from1 = "";
			to1 = "";

		}

		if (first.getText().toString().equals("")) {
			alertbox("Message", "enter the First Name");
			first.requestFocus();
		} else if (last.getText().toString().equals("")) {
			alertbox("Message", "enter the Last Name");
			last.requestFocus();
		} else if (!isValidEmail(email.getText().toString())) {
			alertbox("Message", "enter the valid email id");
			email.requestFocus();
		} else if (phone.getText().toString().equals("")) {
			alertbox("Message", "enter the Phone Number");
			phone.requestFocus();
		} else if (city.getText().toString().equals("")) {
			alertbox("Message", "enter the City");
			city.requestFocus();
		} else if (state.getText().toString().equals("")) {
			alertbox("Message", "enter the State");
			state.requestFocus();
		} else if (description.getText().toString().equals("")) {
			alertbox("Message", "enter the Description");
			description.requestFocus();
		} else if (address.getText().toString().equals("")) {
			alertbox("Message", "enter the Address");
			address.requestFocus();
		} else if (country.getText().toString().equals("")) {
			alertbox("Message", "enter the Country");
			country.requestFocus();
		} else if (zipcode.getText().toString().equals("")) {
			alertbox("Message", "enter the Zipcode");
			zipcode.requestFocus();

		} else {
			// Spinner values are read only after validation passes; endOnOption may be the blank
			// first item.
			repeatOption = (String) Repesp.getSelectedItem();
			endOnOption = (String) Endonsp.getSelectedItem();
			multiple = checkBox.isChecked() ? "True" : "False";
			// Starts the background request, which reads the fields assigned above.
			new ImageDownload().execute("");

		}

	}

	// alert box

	protected void alertbox(String title, String mymessage) {
		// The OK button only dismisses; the caller keeps running after show.
		new AlertDialog.Builder(this)
				.setMessage(mymessage)
				.setTitle(title)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	// android asynctask to do the process in background

	private class ImageDownload extends AsyncTask<String, String, String> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog progress;

		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog

			progress = new ProgressDialog(EditInvoice.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// Not cancelable, so the form cannot be used until the request ends.
			progress.setCancelable(false);

			progress.show();

		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null on success; "Exception" tells onPostExecute the request or parsing
			// failed.
			String strResponse = null;

			JSONObject jsonobj1 = null;
			String response3 = "";

			try {
				jsonobj1 = new JSONObject();

				jsonobj1.put("description", descri);
				jsonobj1.put("state", states);
				jsonobj1.put("lastname", lastname);
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("firstname", firstname);
				jsonobj1.put("zipcode", zipcod);
				jsonobj1.put("address", addres);
				jsonobj1.put("city", citys);
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("phoneno", phoneno);
				jsonobj1.put("emailid", emailid);
				jsonobj1.put("country", count);
				jsonobj1.put("amount", Amount1);
				jsonobj1.put("tax", tax1);
				// paymentdue is always "yes" and serviceid always "0" for this screen.
				jsonobj1.put("paymentdue", "yes");
				jsonobj1.put("multiple", multiple);
				jsonobj1.put("duedate", duedate1);
				// Both schedule times use duedate5, the time this screen opened.
				jsonobj1.put("schedule_starttime", duedate5);
				jsonobj1.put("schedule_endtime", duedate5);
				jsonobj1.put("serviceid", "0");
				jsonobj1.put("fromtime", from1);
				jsonobj1.put("totime", to1);
				jsonobj1.put("invoiceid", invoiceid);
				jsonobj1.put("endtime", endon);
				jsonobj1.put("times", Aftresel);
				jsonobj1.put("endon", endOnOption);
				jsonobj1.put("repeat", repeatOption);
				jsonobj1.put("every", Aftresel1);
				jsonobj1.put("zone", zone);

				// Sends the JSON body with the session token and key to the update URL and returns
				// the raw response text.
				response3 = httpclass.httpclass(EditInvoice.this,
						jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);

				System.out.println(response3);
				JSONObject json = new JSONObject(response3);
				// status is stored in the outer activity so onPostExecute can read it; a missing
				// key or invalid JSON goes to the catch.
				status = json.getString("status");

				Log.w("Testing", "Values1=" + (json));

			} catch (Exception e) {
				e.printStackTrace();
				strResponse = "Exception";
				return strResponse;

			}
			return strResponse;

		}

		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();

			// On failure the user sees an alert, and status keeps any earlier value without being
			// checked.
			if ("Exception".equals(exceptionMessage)) {
				alertbox("Message", "Unable to update the invoice. Please try again.");
				return;
			}

			// On "success" the Invoice screen opens and this one finishes; any status other than
			// this and "data missing" shows nothing.
			if ("success".equals(status)) {
				Toast.makeText(EditInvoice.this.getApplicationContext(),
						("Update Invoice Success"),
						Toast.LENGTH_SHORT).show();
				Intent main = new Intent(EditInvoice.this, Invoice.class);
				startActivity(main);
				finish();

			}
			if ("data missing".equals(status)) {
				alertbox("Message", "Data missing");
			}
		}

	}

	// check the validation of the mail id

	public static final boolean isValidEmail(CharSequence target) {
		// Null fails; otherwise the platform email pattern decides, so an empty string also fails.
		if (target == null) {
			return false;
		} else

		{
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	// it change single digit time to two digit time

	public String checkDigit(int number) {
		// Pads 0 to 9 to two digits: 7 gives "07", 12 gives "12".
		return number <= 9 ? "0" + number : String.valueOf(number);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including return from the country or state list, so each return
		// sends another screen view.
		super.onResume();
		// Set screen name.
		// Where path is a String representing the screen name.
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);

		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

}
