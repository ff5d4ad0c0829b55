/*
 * Shows a form for creating a project, checks that every text field is filled, and posts the
 * values as JSON to the project service on a background task. The director and responsible-staff
 * boxes are filled from staff lists fetched on demand, and each shown name is kept at the same
 * index as its server id, so a tapped row maps back to the id that is sent. Start and completion
 * dates come from date picker dialogs that share one listener, and the date field tells that
 * listener which box to fill. An image picked from the gallery is held as Base64 text and is sent
 * over SOAP under the project id the server returns, but only after the save succeeds. The screen
 * then moves to the project list, and each resume reports a screen view to analytics.
 */
package crm.software;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import java.io.ByteArrayOutputStream;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Addproject extends FragmentActivity {
	/**
	 * Log tag used by the screen-name line in onResume.
	 */
	private static final String TAG = Addservices.class.getSimpleName(); // Google Analytics
	/**
	 * Request code that onActivityResult matches to recognise the gallery pick among other
	 * results.
	 */
	private static int PICK_IMAGE_REQUEST = 1;
	/**
	 * Both are written by showDate and again from the text boxes when Save is pressed, and they
	 * are sent as start and completion in the save request; being static, they outlive this
	 * activity instance.
	 */
	public static String sdate1, sdate2;
	public boolean dotNet;
	EditText generatenumber, productname, projectname, location, description, ressu, codate, tags;
	EditText catdep, director, sdate;
	/**
	 * The underscore fields hold values read at Save time or chosen in dialogs; _director and
	 * _ressu are staff ids set by the picker lists, not the names shown in the boxes, and _status
	 * is the spinner label.
	 */
	String App_Name = globalclass.APP_NAME, _projectnum, _productname, _projectname, _location, _description, _catdep, _tags, _Photo, _status = "", _customer1, _director, _ressu, clientid;
	Spinner sp1;
	UserSessionManager session;
	TextView titles, save, allprojects;
	String key, token, stafid, vendorid, permission, projectID, loginuser;
	/**
	 * Set from the status key of an object reply to the save and read in its onPostExecute; when
	 * the reply is an array, it keeps whatever value it had before.
	 */
	String status = "", status1;
	String URL = globalclass.DomainURL;
	/**
	 * Built once from the domain URL when the activity object is constructed.
	 */
	private String EMPLOYEE_SERVICE_URI = URL + "/project/addproject";
	private String METHODNAME = "addprojectResult";
	private String name = "Add Projects Screen"; // Google Analytics
	private Tracker mTracker; //Google AOC Analytics
	RelativeLayout backcolor, rel, nodata, cust;
	CircleImageView profile_image;
	String colorfeatures;
	ImageButton imageButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addproject);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		Random myRandom = new Random();
		Button buttonGenerate = (Button) findViewById(R.id.generate);
		final EditText textGenerateNumber = (EditText) findViewById(R.id.generatenumber);
		buttonGenerate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// nextInt(10000) yields 0 to 9999, so the project number has at most four digits
				// and is not zero-padded; for example, 42 shows as 42.
				textGenerateNumber.setText(String.valueOf(myRandom.nextInt(10000)));
			}
		});
		generatenumber = (EditText) findViewById(R.id.generatenumber);
		productname = (EditText) findViewById(R.id.productname);
		projectname = (EditText) findViewById(R.id.projectname);
		location = (EditText) findViewById(R.id.location);
		description = (EditText) findViewById(R.id.description);
		catdep = (EditText) findViewById(R.id.catdep);
		director = (EditText) findViewById(R.id.director);
		ressu = (EditText) findViewById(R.id.ressu);
		sdate = (EditText) findViewById(R.id.sdate);
		codate = (EditText) findViewById(R.id.codate);
		tags = (EditText) findViewById(R.id.tags);
		sp1 = (Spinner) findViewById(R.id.sp1);
		save = (TextView) findViewById(R.id.save);
		profile_image = (CircleImageView) findViewById(R.id.profile_image);

		// user session manager
		session = new UserSessionManager(getApplicationContext());
		// The key, token and vendor id read here are sent with every request below, and stafid
		// goes into the save body.
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		clientid = session.getUserDetails().get("clientid");
		String colorfea = session.getUserDetails().get("colorfeatures");

		rel = (RelativeLayout) findViewById(R.id.rel);
		cust = (RelativeLayout) findViewById(R.id.cust);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		nodata = (RelativeLayout) findViewById(R.id.nodata);

		// The Projects entry of the session's feature JSON names one of the themes that
		// backgroungcolor matches.
		try {
			JSONObject jscolorfea = new JSONObject(colorfea);
			colorfeatures = jscolorfea.getString("Projects");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// Runs after rel and backcolor are looked up, because it sets their backgrounds.
		backgroungcolor();

		// year, month and day seed both date pickers built in onCreateDialog.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);

		// Months are zero-based (January is 0)
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// The picker month is zero-based, so one is added; date is still empty at this point, so
		// showDate fills neither box.
		showDate(year, month + 1, day);

		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();

		// Time zone offset in minutes, sign inverted
		int offsetMillis = tz.getOffset(0);

		int offsetSeconds = offsetMillis / 1000;
		// For a zone five and a half hours ahead, getOffset(0) gives 19,800,000 ms, which becomes
		// 19,800 s, then 330 min, and finally -330. The offset is taken at the epoch instant, not
		// the current one.
		int offsetMinutes = (offsetSeconds / 60) * (-1);
		zone = String.valueOf(offsetMinutes);


		// The picked image comes back through onActivityResult with PICK_IMAGE_REQUEST.
		profile_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//Create an Intent with action as ACTION_PICK
				Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				//Now we can start the Activity, providing the constant which we defined above
				startActivityForResult(pickIntent, PICK_IMAGE_REQUEST);
			}
		});
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the text into fields that the background save reads; director and ressu
				// are not copied because their ids come from the picker lists.
				_projectnum = generatenumber.getText().toString();
				_productname = productname.getText().toString();
				_projectname = projectname.getText().toString();
				_location = location.getText().toString();
				_description = description.getText().toString();
				_catdep = catdep.getText().toString();
				sdate1 = sdate.getText().toString();
				sdate2 = codate.getText().toString();
				_tags = tags.getText().toString();

				// Checks run top to bottom and stop at the first empty field, which gets a message
				// and focus; the save task starts only when every check passes.
				if (generatenumber.getText().toString().equals("")) {
					alertbox("Message", "enter the Project Number");
					generatenumber.requestFocus();
				} else if (productname.getText().toString().equals("")) {
					alertbox("Message", "enter the Product Name");
					productname.requestFocus();
				} else if (projectname.getText().toString().equals("")) {
					alertbox("Message", "enter the Project Name");
					projectname.requestFocus();
				} else if (location.getText().toString().equals("")) {
					alertbox("Message", "enter the Location");
					location.requestFocus();
				} else if (description.getText().toString().equals("")) {
					alertbox("Message", "enter the Description");
					description.requestFocus();
				} else if (catdep.getText().toString().equals("")) {
					alertbox("Message", "enter the Category/Department");
					catdep.requestFocus();
				} else if (director.getText().toString().equals("")) {
					alertbox("Message", "enter the Director");
					director.requestFocus();
				} else if (ressu.getText().toString().equals("")) {
					alertbox("Message", "enter the Responsible Staff User");
					ressu.requestFocus();
				} else if (sdate.getText().toString().equals("")) {
					alertbox("Message", "Enter the Start Date");
					sdate.requestFocus();
				} else if (codate.getText().toString().equals("")) {
					alertbox("Message", "Enter the Completion Date");
					codate.requestFocus();
				} else if (tags.getText().toString().equals("")) {
					alertbox("Message", "enter the Tags");
					tags.requestFocus();
				} else if (sp1.equals("")) {
					alertbox("Message", "select the Status");
				} else {
					// The request runs off the main thread, and its result is handled in
					// ImageDownload.onPostExecute.
					new ImageDownload().execute("");
				}
			}
		});

		Intent main = getIntent();
		// The projectid extra may be absent, leaving projectID null. It is sent with the save and,
		// when an image was picked, replaced by the id in the server reply.
		projectID = main.getStringExtra("projectid");

		titles = (TextView) findViewById(R.id.titles);
		// The title, the back button and the all-projects link each just close this screen and
		// return to the activity below it.
		titles.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		imageButton = (ImageButton)findViewById(R.id.imageButton);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		allprojects = (TextView) findViewById(R.id.allprojects);
		allprojects.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// The order here is the order shown in the spinner, and the spinner starts on its first
		// entry.
		List<String> Status = new ArrayList<String>();
		Status.add("Pending");
		Status.add("Active");
		Status.add("Completed");

		ArrayAdapter<String> dataAdapt1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Status);
		dataAdapt1
				.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
		sp1.setAdapter(dataAdapt1);
		sp1 = (Spinner) findViewById(R.id.sp1);

		// Each selection overwrites _status with the label text, which the save request sends as
		// is.
		sp1.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
											   View view, int pos, long id) {
						String item = parent.getItemAtPosition(pos)
								.toString();

						_status = item;

					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	/**
	 * Sets matching navigation and background drawables on rel and backcolor; a name other than
	 * blue, orange, green or teal leaves both views with their layout backgrounds.
	 */
	private void backgroungcolor() {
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

	/**
	 * Click handler bound from the layout that closes the screen.
	 */
	public void Back(View v) {
		finish();
	}

	/**
	 * Click handler bound from the layout that only reports a missing or disconnected network;
	 * getActiveNetworkInfo returns null when there is no default network. It starts no request
	 * itself.
	 */
	public void save(View v) {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo localNetworkInfo = conMgr.getActiveNetworkInfo();
		if ((localNetworkInfo == null) || (!localNetworkInfo.isConnected())) {
			alertbox("Message", "No internet Connection");
		}
	}

	/**
	 * showDialog runs before date is set, which still works because the shared listener fires only
	 * when the user picks a date, and by then date already names the target box.
	 */
	public void setDatefrom(View view) {
		showDialog(999);
		date = "sdate";
	}

	public void setDateto(View view) {
		showDialog(888);
		date = "codate";
	}

	private int year;
	private int month;
	private int day;
	private Calendar calendar;
	String zone;


	/**
	 * Ids 999 and 888 build identical pickers seeded from year, month and day. The activity keeps
	 * each managed dialog by id after the first call, so reopening shows the last picked date; any
	 * other id returns null and no dialog appears.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year,
					month, day);
		} else if (id == 888) {
			return new DatePickerDialog(this, myDateListener, year,
					month, day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int year, int month, int day) {
			// DatePicker reports zero-based months, so one is added before formatting.
			showDate(year, month + 1, day);
		}
	};

	String date = "";
	public static String startdate;
	/**
	 * Pads month and day to two digits and writes month-day-year with dashes into the box that
	 * date names; for example, month 3 and day 12 produce text starting 03-12-. The same text is
	 * copied into the static sdate1 or sdate2.
	 */
	private void showDate(int year, int monthNumber,
						  int day) {
		String mun, days;
		if (monthNumber < 10) {
			mun = "0" + monthNumber;
		} else {
			mun = String.valueOf(monthNumber);
		}
		if (day < 10) {
			days = "0" + day;
		} else {
			days = String.valueOf(day);
		}
		if (date == "sdate") {
			sdate.setText(new StringBuilder()
					.append(mun).append("-")
					.append(days).append("-").append(year));

			sdate1 = sdate.getText().toString();

		}
		if (date == "codate") {
			codate.setText(new StringBuilder()
					.append(mun).append("-").append(days)
					.append("-").append(year));
			sdate2 = codate.getText().toString();
		}
	}

	JSONArray filterjson;

	/**
	 * Clears both director lists before fetching so a repeat tap does not append duplicates; names
	 * and ids must stay at matching indexes for the row tap to work.
	 */
	public void click(View v) {
		directorNames.clear();
		directorIds.clear();
		new ImageDownload1().execute("");
	}

	/**
	 * Same reset-then-fetch as click, for the responsible-staff lists.
	 */
	public void click1(View v) {
		responsibleNames.clear();
		responsibleIds.clear();
		new ImageDownload2().execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//Check if Activity Resulted as Expected or not
		if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			// The Uri will Catch the Address of the file

			Uri uri = data.getData();
			try {
				// Getting the Bitmap from Gallery
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
				ImageView v = (ImageView) findViewById(R.id.imgView);
				// Setting the Bitmap to ImageView
				profile_image.setImageBitmap(bitmap);
				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect. The Base64 text in ba1
				// is what ImageUpload sends after a successful save.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
				ba1 = Base64.encodeToString(bs.toByteArray(), Base64.DEFAULT);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_addproject, menu);
		return true;
	}
/**
 * projectNames and projectNumbers grow only when the save reply is an array; the director and
 * responsible lists back the picker dialogs, with names and ids at matching indexes.
 */
ArrayList<String> projectNumbers=new ArrayList<>();
	ArrayList<String> projectNames=new ArrayList<>();
	ArrayList<String> directorNames=new ArrayList<>();
	ArrayList<String> directorIds=new ArrayList<>();
	ArrayList<String> responsibleNames=new ArrayList<>();
	ArrayList<String> items=new ArrayList<>();
	ArrayList<String> responsibleIds=new ArrayList<>();
	JSONObject obj, currentJson;
	JSONArray json1=null,json2;
	/**
	 * Save task: it posts the form, sets status from the reply, and in onPostExecute either
	 * uploads the image, opens the project list, or shows a message.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Addproject.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// The dialog cannot be dismissed, so the form stays blocked until the reply is
			// handled.
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Any value that is still null is dropped by put, so its key is absent from the
				// request body.
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("appname", App_Name);
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("photoid", _Photo);
				jsonobj1.put("projectid", projectID);
				jsonobj1.put("projectnumber", _projectnum);
				jsonobj1.put("product", _productname);
				jsonobj1.put("name", _projectname);
				jsonobj1.put("location", _location);
				jsonobj1.put("descrip", _description);
				jsonobj1.put("category", _catdep);
				jsonobj1.put("director", _director);
				jsonobj1.put("responsible", _ressu);
				jsonobj1.put("clientid", _customer1);
				jsonobj1.put("start", sdate1);
				jsonobj1.put("completion", sdate2);
				jsonobj1.put("tags", _tags);
				jsonobj1.put("status", _status);

				// The session token and key go along with the JSON body to the add-project URI.
				String response3= httpclass.httpclass(Addproject.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);

				System.out.println(response3);

				try {
					// nextValue reveals the reply type: an object carries status, while an array
					// lists projects by name and number.
					Object jsonss = new JSONTokener(response3).nextValue();
					if (jsonss instanceof JSONObject) {
						currentJson = new JSONObject(response3);
						status = currentJson.getString("status").toString();
					}// you have an object
					else if (jsonss instanceof JSONArray) {
						json1 = new JSONArray(response3);
						Log.w("TAG","Json value :"+json1);
						int count = json1.length();
						for (int i = 0; i < count; i++) {
							currentJson = json1.getJSONObject(i);
							String f1 = currentJson.getString("name").toString();
							String f2 = currentJson.getString("projectnumber").toString();
							projectNames.add(f1);
							projectNumbers.add(f2);

						}
						System.out.println("hiii " + items);
						Log.w("Testing", "Values1=" + currentJson);
					}// you have an array
				} catch (Exception e) {
					e.printStackTrace();
					// Either catch returns the marker Exception, which onPostExecute turns into a
					// try-again message.
					return "Exception";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception";
			}
			// null means the reply was parsed, and status then decides the outcome.
			return null;
		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			if ("Exception".equals(exceptionMessage)) {
				alertbox("Message", "Project could not be saved. Please try again.");
				return;
			}
			// no data only reveals the nodata panel; the form stays open.
			if (status.equals("no data")) {
				nodata.setVisibility(View.VISIBLE);
			}
			if (status.equals("success")) {
				Toast.makeText(getApplicationContext(), "Add Project Success",
						Toast.LENGTH_SHORT).show();
				if (ba1 != null) {
					// the picked image goes to the project just made, then the upload leaves the form
					projectID = currentJson.optString("projectid");
					new ImageUpload().execute("");
					// Returning here leaves navigation to ImageUpload, which opens the project
					// list only after the upload reply arrives.
					return;
				}
				// Without an image, the screen opens the project list with type main and closes
				// itself so that Back does not return to the filled form.
				Intent main = new Intent(Addproject.this, Projects.class);
				main.putExtra("type", "main");
				startActivity(main);
				finish();

			} else if (status.equals("limit exceeded")) {
				alertbox1(
						"Message",
						"Your package limit has been exceeded. Please upgrade your package in www.sample-vendor.example");
			}

		}
	}

	/**
	 * Dismiss-only dialog; the OK handler is empty because the button closes the dialog on its
	 * own.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this).setMessage(mymessage)
				.setTitle(title).setCancelable(true)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * Two-button dialog: the positive button, labelled cancel, only closes it, while the neutral
	 * OK button opens the web page in a browser.
	 */
	protected void alertbox1(String title, String mymessage) {
		new AlertDialog.Builder(this).setMessage(mymessage)
				.setTitle(title).setCancelable(true)
				.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
											   public void onClick(DialogInterface dialogInterface, int i)
											   {

											   }
										   }
				)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sample-vendor.example"));
						startActivity(browserIntent);
					}
				}).show();

	}

	public String checkDigit(int number) {
		return number <= 9 ? "0" + number : String.valueOf(number);
	}
	private final String NAMESPACE = "http://www.testservice.sample-vendor.example/";
	private final String METHOD_NAME = "projectimage";
	/**
	 * SOAP_ACTION is the namespace followed by METHOD_NAME, and ImageUpload uses all of these
	 * constants for its call to URLs.
	 */
	private final String SOAP_ACTION = "http://www.testservice.sample-vendor.example/projectimage";
	private final String URLs = globalclass.PhotoUploadURL + "/photoupload.asmx?op=projectimage";
	/**
	 * ba1 holds the picked image as Base64 text; it is set in onActivityResult and read by
	 * ImageUpload.
	 */
	String ba1, commentID, thumb, taskID;
	private class uploadsss extends AsyncTask<String, String, String> {

		String checkinter="";
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = new ProgressDialog(Addproject.this);
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		protected String doInBackground(String... param) {
			String status = null;
			try {
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("img", ba1);
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("projectid", projectID);
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("commentid", commentID);
				jsonobj1.put("thumpimg", thumb);
				jsonobj1.put("taskid", taskID);

				JSONObject json = new JSONObject();
				json.put("JSONdata", jsonobj1.toString());
				URL myUrl3 = new URL(globalclass.PhotoUploadURL + "/contractupload.svc/projectimage");
				HttpURLConnection connection = (HttpURLConnection) myUrl3.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestProperty("Content-type", "application/json");
				DataOutputStream strJson3 = new DataOutputStream(connection.getOutputStream());
				strJson3.writeBytes(json.toString());
				Log.e("TAG", "The Value od Post is=" + json.toString());
				//Getting the responce Code

				int responseCode1 = connection.getResponseCode();
				Log.w("Testing", "responsecode= " + responseCode1);
				String response3 = "";
				Scanner inStream3 = new Scanner(connection.getInputStream());

				//writing response value to a stringBuffer
				while (inStream3.hasNextLine()) {
					response3 += (inStream3.nextLine());
				}

				//creating and json object form the response string
				JSONObject jsonres3 = new JSONObject(response3);
				Log.w("Testing", "URL Responce1=" + jsonres3.toString());

				String result=jsonres3.getString(METHODNAME);
				Log.w("Testing", "Values=" + result);

				Object jsonss= new JSONTokener(result).nextValue();


			} catch (UnknownHostException e) {
				checkinter = "no Internet";
				status = "no Internet";
			}catch (Exception e1) {
				e1.printStackTrace();
				status = "Exception";
			}
			return status;
		}


		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();


		}

	}

	/**
	 * Fetches the staff list, sending id 0, and shows the names as a single-choice list for
	 * picking the director.
	 */
	private class ImageDownload1 extends AsyncTask<String, String, String> {

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Addproject.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}


		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("id", "0");

				String response3= httpclass.httpclass(Addproject.this, jsonobj1.toString(), token, key, URL + "/staffsandservices/crmstafflist");

				System.out.println(response3);
				try {
					// A parse failure is only logged, keeping whatever rows were added before it;
					// the dialog still opens, possibly empty.
					JSONArray new_array = new JSONArray(response3);
					int count = new_array.length();
					for (int i = 0; i < count; i++) {
						JSONObject js = new_array.getJSONObject(i);
						directorNames.add(js.getString("staffname").toString());
						directorIds.add(js.getString("staffid").toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String imageUrl) {

			progress.dismiss();
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(Addproject.this);
			LayoutInflater inflater = getLayoutInflater();
			View convertView = inflater.inflate(R.layout.listvi, null);
			alertDialog.setView(convertView);
			alertDialog.setTitle("List");
			alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			ListView lv = (ListView) convertView.findViewById(R.id.listview);
			ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Addproject.this,
					android.R.layout.simple_list_item_single_choice, directorNames);
			lv.setAdapter(titleAdapter1);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			alertDialog.show();

			// The position indexes both lists, so the box shows the name while _director keeps the
			// matching id for the save request.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Get the selected item text from ListView
					director.setText(directorNames.get(position).toString());
					_director = directorIds.get(position).toString();

				}
			});

		}
	}

	/**
	 * Same staff-list fetch and picker as ImageDownload1, filling the responsible-staff box and
	 * _ressu instead.
	 */
	private class ImageDownload2 extends AsyncTask<String, String, String> {

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Addproject.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}


		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("id", "0");

				String response3= httpclass.httpclass(Addproject.this, jsonobj1.toString(), token, key, URL + "/staffsandservices/crmstafflist");

				System.out.println(response3);
				try {
					JSONArray new_array = new JSONArray(response3);
					int count = new_array.length();
					for (int i = 0; i < count; i++) {
						JSONObject js = new_array.getJSONObject(i);
						responsibleNames.add(js.getString("staffname").toString());
						responsibleIds.add(js.getString("staffid").toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String imageUrl) {

			progress.dismiss();
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(Addproject.this);
			LayoutInflater inflater = getLayoutInflater();
			View convertView = inflater.inflate(R.layout.listvi, null);
			alertDialog.setView(convertView);
			alertDialog.setTitle("List");
			alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			ListView lv = (ListView) convertView.findViewById(R.id.listview);
			ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Addproject.this,
					android.R.layout.simple_list_item_single_choice, responsibleNames);
			lv.setAdapter(titleAdapter1);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			alertDialog.show();

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Get the selected item text from ListView
					ressu.setText(responsibleNames.get(position).toString());
					// The id, not the shown name, is what the save request sends as responsible.
					_ressu = responsibleIds.get(position).toString();

				}
			});


		}
	}
	/**
	 * Sends the picked image to the SOAP photo service under the project id returned by the save,
	 * then opens the project list.
	 */
	private class ImageUpload extends AsyncTask<String, String, String> {

		String checkinter="";
		ProgressDialog progress;
		SoapObject result1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = new ProgressDialog(Addproject.this);
			progress.setTitle("SampleVendor");
			progress.setMessage("Image Uploading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		protected String doInBackground(String... param) {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("img", ba1);
			request.addProperty("venid", vendorid);
			request.addProperty("projectid", projectID);
			request.addProperty("staffid", stafid);
			request.addProperty("commentid", commentID);
			request.addProperty("thumpimg", thumb);
			request.addProperty("taskid", taskID);

			// SOAP 1.1 envelope; setting dotNet makes ksoap2 qualify the parameters with the
			// namespace, the form ASP.NET services expect.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;


			try {
				HttpTransportSE transportSE = new HttpTransportSE(URLs);

				transportSE.call(SOAP_ACTION, envelope);
				// A body that is not a SoapObject, or any exception in the call, leaves result1
				// null, which onPostExecute treats as failure.
				result1 = (SoapObject) envelope.bodyIn;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();


			// On failure the form stays open, so pressing Save again creates another project
			// before retrying the upload.
			if (result1!=null) {
				Toast.makeText(Addproject.this, " Image Upload Success ",
						Toast.LENGTH_SHORT).show();
				Intent main = new Intent(Addproject.this, Projects.class);
				main.putExtra("type", "main");
				startActivity(main);
				finish();
			}else {
				Toast.makeText(Addproject.this, " No Internet Connection!  ", Toast.LENGTH_SHORT).show();


			}

		}

	}

	/**
	 * Reports a screen view on every resume, including the return from the gallery picker.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
