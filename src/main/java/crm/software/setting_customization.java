/*
 * Shows a signed-in user's date format, currency and colour preferences and lets them change each
 * one, posting every change to a preferences service. onCreate reads the session values, picks the
 * endpoint by whether the login user is "Customer", fills the labels from the global or local
 * values, and wires the click handlers. Each picker dialog writes its choice into a shared field
 * (date, currency, colors or colorfeat) and then starts ImageDownload. ImageDownload builds one
 * JSON body from all those fields, posts it off the UI thread and stores the reply's status, which
 * then decides between opening MainActivity and showing a failure toast. Editing is only allowed
 * when the "setting" extra is "Local"; any other value gets an explanatory dialog instead.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class setting_customization extends FragmentActivity {
	String App_Name =globalclass.APP_NAME;
	String URL=globalclass.DomainURL;
	RelativeLayout rel,backcolor;
	private String EMPLOYEE_SERVICE_URI,METHODNAME;
	LinearLayout home,dateformat,curreny,backgrountcolor;
	/**
	 * Values sent to the service; each starts empty and is set only by its own picker, so a
	 * request carries the empty string for any preference not yet chosen while this activity
	 * instance lives.
	 */
	String status="",date="",currency="",colors="";
	UserSessionManager session;
	ListView listView;
	TextView dateformat1,curreny1;
	/**
	 * The stored date values are split on '|' in onCreate and only the text before the first bar
	 * is shown; a value with no bar is shown whole.
	 */
	String _date,_currency,_localdate,_localcurrency,setting,color;
	/**
	 * dateFormatNames and dateFormatPatterns are parallel arrays of 15 entries each, and one list
	 * position indexes both, so they must be edited together. For example, position 5 gives
	 * "dd-MM-yyyy" and "Date Month Year".
	 */
	String[] dateFormatNames={"Year Month Date", "Year Month Date Time", "Year Month Date Time AM/PM",
			"Weekday Year Month Day", "Weekday Year Month Day Time", "Date Month Year", "Date Month Year Time", "Date Month Year Time AM/PM", "Weekday Date Month Year", "Weekday Date Month Year Time",
			"Month Date Year", "Month Date Year Time", "Month Date Year Time AM/PM", "Weekday Month Date Year", "Weekday Month Date Year Time"};
	String[] dateFormatPatterns={"yyyy-MM-dd", "yyyy-MM-dd HH:mm", "yyyy-MM-dd hh:mm a",
			"EEE yyyy-MM-dd", "EEE yyyy-MM-dd HH:mm", "dd-MM-yyyy", "dd-MM-yyyy HH:mm", "dd-MM-yyyy hh:mm a",
			"EEE dd-MM-yyyy", "EEE dd-MM-yyyy HH:mm", "MM-dd-yyyy", "MM-dd-yyyy HH:mm", "MM-dd-yyyy hh:mm a",
			"EEE MM-dd-yyyy", "EEE MM-dd-yyyy HH:mm"};
	/**
	 * These exact strings are compared in the scope picker's click handler, so renaming one needs
	 * the same change there.
	 */
	String[] settingScopes={"For whole app", "For each module"};
	/**
	 * Picked names are lowercased before use in colorfeat, which gives the same lowercase words
	 * that backgroungcolor matches, such as "blue" or "teal".
	 */
	String[] colorNames={"Blue","Orange","Green","Teal"};
	/**
	 * The full text of the picked entry, not just its code, becomes the currency value sent to the
	 * service and shown in the label.
	 */
	String[] currencyNames={"Albania, Leke-ALL-Lek","America (USA), Dollars-USD-$","Afghanistan, Afghanis-AFN-?","Argentina, Pesos-ARS-$","Aruba, Guilders (also called Florins)-AWG-\ufffd","Australia, Dollars-AUD-$",
			"Azerbaijan, New Manats-AZN-???","Bahamas, Dollars-BSD-$","Barbados, Dollars-BBD-$","Belarus, Rubles-BYR-p.","Belgium, Euro-EUR-\ufffd","Belize, Dollars-BZD-BZ$","Bermuda, Dollars-BMD-$","Bolivia, Bolivianos-BOB-$b",
			"Bosnia, Convertible Marka-BAM-KM","Botswana, Pulas-BWP-P","Bulgaria, Leva-BGN-??","Brazil, Reais-BRL-R$","Britain (UK), Pounds-GBP-\ufffd","Brunei Darussalam, Dollars-BND-$","Cambodia, Riels-KHR-?",
			"Canada, Dollars-CAD-$","Cayman Islands, Dollars-KYD-$","Chile, Pesos-CLP-$","China, Yuan Renminbi-CNY-?","Colombia, Pesos-COP-$","Costa Rica, Col\ufffdn-CRC-\ufffd","Croatia, Kuna-HRK-kn","Cuba, Pesos-CUP-?","Cyprus, Euro-EUR-\ufffd","Czech Republic, Koruny-CZK-Kc",
			"Denmark, Kroner-DKK-kr","Dominican Republic, Pesos-DOP-RD$","East Caribbean, Dollars-XCD-$","Egypt, Pounds-EGP-\ufffd","El Salvador, Colones-SVC-$","England (UK), Pounds-GBP-\ufffd","Estonia, Krooni-EEK-kr","Falkland Islands, Pounds-FKP-\ufffd",
			"Fiji, Dollars-FJD-$","France, Euro-EUR-\ufffd","Ghana, Cedis-GHC-\ufffd","Gibraltar, Pounds-GIP-\ufffd","Greece, Euro-EUR-\ufffd","Guatemala, Quetzales-GTQ-Q","Guernsey, Pounds-GGP-\ufffd","Guyana, Dollars-GYD-$","Holland (Netherlands), Euro-EUR-\ufffd",
			"Honduras, Lempiras-HNL-L","Hong Kong, Dollars-HKD-HK$","Hungary, Forint-HUF-Ft","Iceland, Kronur-ISK-kr","India, Rupee-INR-?","Indonesia, Rupiahs-IDR-Rp","Iran, Rials-IRR-?","Ireland, Euro-EUR-\ufffd",
			"Isle of Man, Pounds-IMP-\ufffd","Israel, New Shekels-ILS-?","Italy, Euro-EUR-\ufffd","Jamaica, Dollars-JMD-J$","Japan, Yen-JPY-\ufffd","Jersey, Pounds-JEP-\ufffd","Kazakhstan, Tenge-KZT-??","Korea (North), Won-KPW-?","Korea (South), Won-KRW-?",
			"Kyrgyzstan, Soms-KGS-??","Laos, Kips-LAK-?","Latvia, Lati-LVL-Ls","Lebanon, Pounds-LBP-\ufffd","Liberia, Dollars-LRD-$","Liechtenstein, Switzerland Francs-CHF-HF","Lithuania, Litai-LTL-Lt","Luxembourg, Euro-EUR-\ufffd",
			"Macedonia, Denars-MKD-???","Malaysia, Ringgits-MYR-RM","Malta, Euro-EUR-\ufffd","Mauritius, Rupees-MUR-?","Mexico, Pesos-MXN-$","Mongolia, Tugriks-MNT-?","Mozambique, Meticais-MZN-MT","Namibia, Dollars-NAD-$","Nepal, Rupees-NPR-?","Netherlands Antilles, Guilders-ANG-\ufffd",
			"Netherlands, Euro-EUR-\ufffd","New Zealand, Dollars-NZD-$","Nicaragua, Cordobas-NIO-C$","Nigeria, Nairas-NGN-?","North Korea, Won-KPW-?","Norway, Krone-NOK-kr","Oman, Rials-OMR-?","Pakistan, Rupees-PKR-?","Panama, Balboa-PAB-B/.",
			"Paraguay, Guarani-PYG-Gs","Peru, Nuevos Soles-PEN-S/.","Philippines, Pesos-PHP-Php","Poland, Zlotych-PLN-zl","Qatar, Rials-QAR-?","Romania, New Lei-RON-lei","Russia, Rubles-RUB-???","Saint Helena, Pounds-SHP-\ufffd",
			"Saudi Arabia, Riyals-SAR-?","Serbia, Dinars-RSD-???.","Seychelles, Rupees-SCR-?","Singapore, Dollars-SGD-$","Slovenia, Euro-EUR-\ufffd","Solomon Islands, Dollars-SBD-$","Somalia, Shillings-SOS-S","South Africa, Rand-ZAR-R",
			"South Korea, Won-KRW-?","Spain, Euro-EUR-\ufffd","Sri Lanka, Rupees-LKR-?","Sweden, Kronor-SEK-kr","Switzerland, Francs-CHF-CHF","Suriname, Dollars-SRD-$","Syria, Pounds-SYP-\ufffd","Taiwan, New Dollars-TWD-NT$","Thailand, Baht-THB-?",
			"Trinidad and Tobago, Dollars-TTD-TT$","Turkey, Lira-TRY-YTL","Turkey, Liras-TRL-\ufffd","Tuvalu, Dollars-TVD-$","Ukraine, Hryvnia-UAH-?","United Arab Emirates (UAE), Dirham-AED-?.?","United Kingdom, Pounds-GBP-\ufffd",
			"United States of America, Dollars-USD-$","Uruguay, Pesos-UYU-$U","Uzbekistan, Sums-UZS-??","Vatican City, Euro-EUR-\ufffd","Venezuela, Bolivares Fuertes-VEF-Bs","Vietnam, Dong-VND-?","Yemen, Rials-YER-?","Bahrain, Bahraini Dinar-BHD-BD",
			"Zimbabwe, Zimbabwe Dollars-ZWD-Z$"
	};
	/**
	 * Customers are identified to the service by clientid, everyone else by stafid and vendorid;
	 * token and key go with every request.
	 */
	String stafid,clientid,key,token,vendorid,loginuser;
	JSONObject jsonResponse;
	JSONArray json1,json2,filterjson;
	/**
	 * Stays null until a whole-app colour is picked, and only then is it added to the request
	 * body.
	 */
	JSONObject colorfeat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_customization);
		session = new UserSessionManager(getApplicationContext());
		stafid = session.getUserDetails().get("stfss");
		vendorid = session.getUserDetails().get("id");
		clientid= session.getUserDetails().get("clientid");
		color= session.getUserDetails().get("color");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		loginuser = session.getUserDetails().get("loginuser");
		_currency = session.getUserDetails().get("currency");
		_date = session.getUserDetails().get("date");
		_localcurrency = session.getUserDetails().get("localcurrency");
		_localdate = session.getUserDetails().get("localdate");
		rel= (RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout) findViewById(R.id.backcolor);
		// This check chooses the customer or staff endpoint; the same "Customer" test is repeated
		// in the navigation, colour and request code.
		if(loginuser.equals("Customer"))
		{
			EMPLOYEE_SERVICE_URI = URL + "/customer/customerpreferences";
			METHODNAME = "customerpreferencesResult";
		}
		else
		{
			EMPLOYEE_SERVICE_URI = URL + "/service/preferences";
			METHODNAME = "preferencesResult";
		}
		// The starting intent must supply this extra, since equals is called on it. A value other
		// than "Global" or "Local" leaves the labels as laid out and blocks editing, because every
		// picker tests for "Local".
		setting=getIntent().getStringExtra("setting");
		home= (LinearLayout) findViewById(R.id.home);
		dateformat= (LinearLayout) findViewById(R.id.dateformat);
		curreny= (LinearLayout) findViewById(R.id.curreny);
		backgrountcolor= (LinearLayout) findViewById(R.id.backgrountcolor);
		dateformat1= (TextView) findViewById(R.id.dateformat1);
		curreny1= (TextView) findViewById(R.id.curreny1);
		if(setting.equals("Global")) {
			// The bar is escaped because split takes a regex and a bare '|' would be an empty
			// alternation. For example, "yyyy-MM-dd|Year Month Date" gives parts[0] =
			// "yyyy-MM-dd".
			String[] parts = _date.split("\\|");
			String date = parts[0];
			curreny1.setText("Currency Type : "+_currency);
			dateformat1.setText("Date Format : "+date);
		}
		else if(setting.equals("Local"))
		{
			String[] parts = _localdate.split("\\|");
			String date = parts[0];
			curreny1.setText("Currency Type : "+_localcurrency);
			dateformat1.setText("Date Format : "+date);
		}
		// Applies the session colour to the header and background before the screen is used.
		backgroungcolor();
		// The setting scope is passed on so the main screen keeps the same Global or Local mode.
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(loginuser.equals("Customer")) {
					Intent returnIntent = new Intent(setting_customization.this, Selectmaincustomer.class);
					returnIntent.putExtra("setting", setting);
					startActivity(returnIntent);
				}
				else
				{
					Intent returnIntent = new Intent(setting_customization.this, Selectmain.class);
					returnIntent.putExtra("setting", setting);
					startActivity(returnIntent);
				}
			}
		});
		dateformat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(setting.equals("Local")) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(setting_customization.this);
					View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
					alertDialog.setView(convertView);
					alertDialog.setTitle("List");
					alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					ListView lv = (ListView) convertView.findViewById(R.id.listview);

					// The multiple-choice row layout is combined with single choice mode below, so
					// the rows show check marks but only one can be selected.
					ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(setting_customization.this, android.R.layout.simple_list_item_multiple_choice, dateFormatNames);

					lv.setAdapter(titleAdapter1);

					lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

					// show() returns the live dialog, which is kept so the item click can dismiss
					// it.
					final AlertDialog picker = alertDialog.show();

					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							picker.dismiss();
							// The clicked position indexes both parallel arrays. Position 0, for
							// example, gives date = "yyyy-MM-dd|Year Month Date".
							String sf = dateFormatPatterns[position];
							String sf1 = dateFormatNames[position];
							// stored as "pattern|display name"
							date = sf + "|" + sf1;
							dateformat1.setText("Date Format : " + dateFormatPatterns[position]);
							// Each pick is sent at once; there is no separate save step.
							new ImageDownload().execute( "");

						}
					});
				}
				else
				{
					// In Global mode values are read-only here, so the user only gets this
					// message.
					alertbox("Message", "You are using global settings and you don't have access to change any values in App. Admin user can change these settings in \n www.settings-portal.example  ");
				}
			}
		});
		curreny.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(setting.equals("Local")) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(setting_customization.this);
					View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
					alertDialog.setView(convertView);
					alertDialog.setTitle("List");
					alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					ListView lv = (ListView) convertView.findViewById(R.id.listview);

					ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(setting_customization.this, android.R.layout.simple_list_item_multiple_choice, currencyNames);

					lv.setAdapter(titleAdapter1);

					lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

					final AlertDialog picker = alertDialog.show();

					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							picker.dismiss();
							// The adapter holds currencyNames, so the clicked row's object is that
							// array's string.
							String curr = (String) lv.getItemAtPosition(position);
							currency = curr;
							curreny1.setText("Currency Type : "+ curr);

							new ImageDownload().execute("");
						}
					});
				}
				else
				{
					alertbox("Message", "You are using global settings and you don't have access to change any values in App. Admin user can change these settings in \n www.settings-portal.example  ");
				}
			}
		});
		backgrountcolor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(setting.equals("Local")) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(setting_customization.this);
					View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
					alertDialog.setView(convertView);
					alertDialog.setTitle("Settings");
					alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					ListView lv = (ListView) convertView.findViewById(R.id.listview);

					ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(setting_customization.this, android.R.layout.simple_list_item_multiple_choice, settingScopes);

					lv.setAdapter(titleAdapter1);

					lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

					final AlertDialog picker = alertDialog.show();

					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							picker.dismiss();
							String curr = (String) lv.getItemAtPosition(position);
							// "For whole app" opens a colour list that themes every module at
							// once, while "For each module" moves to a separate per-module screen.
							if(curr.equals("For whole app")){
								wholeapp();
							} else if (curr.equals("For each module")) {
								eachmodule();
							}
						}
					});
				}
				else
				{
					alertbox("Message", "You are using global settings and you don't have access to change any values in App. Admin user can change these settings in \n www.settings-portal.example  ");
				}
			}
		});
		// Only the "crm" build shows the home button; the listed app names hide it, and any other
		// name leaves the layout's default visibility.
		if (App_Name.equals("crm")) {
			home.setVisibility(View.VISIBLE);

		} else if (App_Name.equals("appointmentscheduler")) {
			home.setVisibility(View.GONE);
		} else if (App_Name.equals("invoicetemplate")) {
			home.setVisibility(View.GONE);

		} else if (App_Name.equals("projectmanagementsoftware")) {
			home.setVisibility(View.GONE);

		} else if (App_Name.equals("workscheduler")) {
			home.setVisibility(View.GONE);

		} else if (App_Name.equals("timemanagement")) {
			home.setVisibility(View.GONE);

		} else if (App_Name.equals("taskmanager")) {
			home.setVisibility(View.GONE);

		} else if (App_Name.equals("invoicetemplategenerator")) {
			home.setVisibility(View.GONE);
		}
	}
	/**
	 * Chooses the navigation and background drawables from the lowercase session colour. A value
	 * other than the four handled here leaves both views with their layout defaults.
	 */
	private void backgroungcolor() {

		if(color.equals("blue"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}
		else if(color.equals("orange"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}
		else if(color.equals("green"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}
		else if(color.equals("teal"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}

		if(color.equals("blue"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}
		else if(color.equals("orange"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}
		else if(color.equals("green"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}
		else if(color.equals("teal"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}
	/**
	 * Its public signature with a single View parameter is the form an XML onClick attribute
	 * requires.
	 */
	public void Back(View v)
	{
		finish();
	}

	/**
	 * Customers and staff get different per-module colour screens, matching the different module
	 * sets each role has.
	 */
	private void eachmodule() {
		if(loginuser.equals("Customer")) {
			Intent main = new Intent(this, Setting_colorcustomization1.class);
			startActivity(main);
		}
		else
		{
			Intent main = new Intent(this, Setting_colorcustomization.class);
			startActivity(main);
		}
	}
	/**
	 * Lists the four colour names and, on a pick, maps every module of the user's role to that
	 * colour before sending the request.
	 */
	private void wholeapp() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
		alertDialog.setView(convertView);
		alertDialog.setTitle("Settings");
		alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		ListView lv = (ListView) convertView.findViewById(R.id.listview);

		ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, colorNames);

		lv.setAdapter(titleAdapter1);

		lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		final AlertDialog picker = alertDialog.show();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				picker.dismiss();
				String curr = (String) lv.getItemAtPosition(position);
				// colors keeps the displayed case, for example "Teal", while each module entry
				// below gets "teal".
				colors = curr;
				// A new object on every pick replaces any earlier choice, so the request always
				// holds one colour for all modules.
				colorfeat=new JSONObject();
				try {
					// Customers get 12 module keys and other users 20; a module missing from its
					// list is simply absent from colorfeatures.
					if(loginuser.equals("Customer")) {
						colorfeat.put("Business", curr.toLowerCase());
						colorfeat.put("Inquiry", curr.toLowerCase());
						colorfeat.put("Appointments", curr.toLowerCase());
						colorfeat.put("Services", curr.toLowerCase());
						colorfeat.put("Bookings", curr.toLowerCase());
						colorfeat.put("Contracts", curr.toLowerCase());
						colorfeat.put("Invoice", curr.toLowerCase());
						colorfeat.put("Payments", curr.toLowerCase());
						colorfeat.put("Export Data", curr.toLowerCase());
						colorfeat.put("RecentActivity", curr.toLowerCase());
						colorfeat.put("News Feed", curr.toLowerCase());
						colorfeat.put("Message", curr.toLowerCase());
					}
					else
					{
						colorfeat.put("Inquiry", curr.toLowerCase());
						colorfeat.put("Appointments", curr.toLowerCase());
						colorfeat.put("Staff", curr.toLowerCase());
						colorfeat.put("Services", curr.toLowerCase());
						colorfeat.put("Insights", curr.toLowerCase());
						colorfeat.put("Customer", curr.toLowerCase());
						colorfeat.put("Bookings", curr.toLowerCase());
						colorfeat.put("Contracts", curr.toLowerCase());
						colorfeat.put("Estimate", curr.toLowerCase());
						colorfeat.put("Invoice", curr.toLowerCase());
						colorfeat.put("Payments", curr.toLowerCase());
						colorfeat.put("Bills", curr.toLowerCase());
						colorfeat.put("Track", curr.toLowerCase());
						colorfeat.put("Export Data", curr.toLowerCase());
						colorfeat.put("RecentActivity", curr.toLowerCase());
						colorfeat.put("News Feed", curr.toLowerCase());
						colorfeat.put("Projects", curr.toLowerCase());
						colorfeat.put("Task", curr.toLowerCase());
						colorfeat.put("Message", curr.toLowerCase());
						colorfeat.put("WorkScheduler", curr.toLowerCase());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				new ImageDownload().execute("");
			}
		});
	}

	/**
	 * Shows a cancelable message dialog; the OK listener does nothing beyond the dialog closing
	 * itself.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this)
				.setMessage(mymessage)
				.setTitle(title)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int whichButton)
							{
							}
						}).show();

	}
	/**
	 * Sends the current preference fields to EMPLOYEE_SERVICE_URI. onPreExecute and onPostExecute
	 * run on the UI thread and doInBackground runs on a worker, so the progress dialog brackets
	 * the network call.
	 */
	private class ImageDownload extends AsyncTask<String , String, String>
	{
		ProgressDialog progress;
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(setting_customization.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// Non-cancelable, so the user cannot start another pick until the request finishes and
			// onPostExecute dismisses it.
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String exceptionMessage = null;

			try {
				// Every request carries date, currency and color together, including any still
				// empty, plus the role's identity fields.
				JSONObject jsonobj1=new JSONObject();
				if(loginuser.equals("Customer")) {
					jsonobj1.put("clientid", clientid);
				}
				else {
					jsonobj1.put("staffid", stafid);
					jsonobj1.put("venid", vendorid);
				}
				jsonobj1.put("date", date);
				jsonobj1.put("currency", currency);
				jsonobj1.put("color", colors);
				if(colorfeat!=null)
				{
					// The module map is sent as JSON text inside a string field, not as a nested
					// object.
					jsonobj1.put("colorfeatures", colorfeat.toString());
				}

				String response3 = httpclass.httpclass(setting_customization.this, jsonobj1.toString(), token,key,EMPLOYEE_SERVICE_URI);
				System.out.println(response3);
				try {
					// nextValue reports what kind of JSON the reply starts with, so only a JSON
					// object is parsed. An array, plain text or a parse failure leaves status
					// unchanged.
					Object jsonss = new JSONTokener(response3).nextValue();
					if (jsonss instanceof JSONObject){
						jsonResponse = new JSONObject(response3);
						// status is a field written here on the worker thread; AsyncTask runs
						// onPostExecute after this method returns, and that is where it is read.
						status = jsonResponse.getString("status").toString();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// onPostExecute decides from status alone, so this returned text does not change
				// what the user sees.
				exceptionMessage = "Exception";
			}
			return exceptionMessage;
		}
		protected  void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			// On "success" the user is sent to MainActivity and this screen is finished; any other
			// status, including the initial empty string, shows "Update failed".
			if (status.equals("success")) {
				Toast.makeText(getApplicationContext(), "Update success", Toast.LENGTH_SHORT).show();
				Intent main = new Intent(setting_customization.this, MainActivity.class);
				startActivity(main);
				finish();
			}
			else {
				Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
