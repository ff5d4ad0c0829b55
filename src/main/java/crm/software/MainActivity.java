/*
 * Runs the home screen: it shows a grid of feature tiles and tunes it with data from the server.
 * onCreate reads the login type and the session values, fills two parallel lists (tile labels and
 * icon ids) with a default blue set, and wires the grid. When online, onStart builds a device
 * payload and starts ImageDownload, which checks the minimum version, posts the analytics, logs in
 * and parses the first JSON object returned. onPostExecute then either asks for an update or
 * rebuilds the lists from the enabled features and colour, saves the settings in the session and
 * stores an ad flag. A tapped tile is routed to a screen by its label.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Both tile lists are read by position from the adapter, the click listener and openActivity.
 * Every label needs its icon at the same index.
 */
public class MainActivity extends FragmentActivity {
	static Boolean toggle = false;


	// preference
	public static final String REMOVENAME = "MyPref";

	/**
	 * Used only as the log tag for the screen-name message in onResume.
	 */
	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Eight login fields joined with "|" in a fixed order in doInBackground, then passed to the
	 * session in onPostExecute.
	 */
	String Appointment_settings;

	/**
	 * First element of the login response array. It is static, so it outlives this instance and
	 * every instance shares it.
	 */
	public static JSONObject str;
	public static String Admob = "empty";
	/**
	 * Raw vendor list and zone of a customer login. vend is split into str5 and str6.
	 */
	public static String vend, customerzone;
	/**
	 * Second "|" field of each comma-separated vendor entry. It is cleared in onCreate for
	 * customers and again before each login round that onStart begins fills it.
	 */
	public static ArrayList<String> str5 = new ArrayList<String>();
	/**
	 * Third "|" field of each vendor entry, kept at the same index as its partner in str5.
	 */
	public static ArrayList<String> str6 = new ArrayList<String>();

	// ga
	String name = new String("Home Screen");
	/**
	 * Comes from the application's default tracker in onCreate. onResume sends a screen view
	 * through it every time it runs.
	 */
	private Tracker mTracker;

	// Session Manager Class
	UserSessionManager session;

	/**
	 * Sent as "appname" in the login body. openActivity also compares it with "workscheduler" to
	 * pick the Staff screen.
	 */
	String App_Name = globalclass.APP_NAME;
	/**
	 * Filled by doInBackground on the worker thread and read later in onPostExecute on the UI
	 * thread. color must be one of the four lowercase names for the icon and background choices to
	 * match.
	 */
	String currency, date, localcurrency, localdate, localfeatures, Glfeatures,
			color, localcolor, firstname, lastname, zonename, localzonename, zone,
			localzone, packagetype, expirydate,colorfeatures;

	// app version setting
	String VERSION_NAME_SERVER, VERSION_NAME_APP, APPLICATION_NAME;
	/**
	 * Set only when loginuser is "Customer" or "Business". Any other value leaves it null for the
	 * login request.
	 */
	private String EMPLOYEE_SERVICE_URI;
	/**
	 * Values read from the session in onCreate. username and password form the non-customer login
	 * body, and token and key go with every request.
	 */
	String loginuser, clientid, staffid, vendorid,username,password,token,key;
	ArrayList<String> str8 = new ArrayList<String>();
	ArrayList<String> str9 = new ArrayList<String>();
	/**
	 * online stays "" unless the connectivity check in onCreate finds a connected network, and
	 * only "yes" lets onStart contact the server.
	 */
	String URL = globalclass.DomainURL, online = "", settings, features;
	GridView grid;
	/**
	 * Empty by default, because only the non-customer branch fills them. A customer's
	 * Appointment_settings therefore starts with four empty segments.
	 */
	String interval = "", localinterval = "", holidays = "",
			localholidays = "";

	/**
	 * Analytics payload built by Device_info before the task starts, then sent as the body of the
	 * updateanalytics request.
	 */
	JSONObject Device_infor;
	JSONArray json1;
	/**
	 * Three containers that backgroungcolor themes. They are assigned in init, which must run
	 * first.
	 */
	RelativeLayout rel, borel, backcolor;
	int actionBarHeight;

	/**
	 * Labels of the tiles in grid order. openActivity routes by these exact strings.
	 */
	ArrayList<String> checkedItemList = new ArrayList<String>();
	/**
	 * Icon resource ids, with one per label at the same index.
	 */
	ArrayList<Integer> imageCheckedList = new ArrayList<Integer>();
	/**
	 * Built again on every onResume around the two lists above.
	 */
	ImageAdapter adapter;
	ImageDownload downloadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before init, which looks up the grid and layouts in this view
		// tree.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// ga tracker
				GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
				// Fetched first because onResume uses it right after creation and would fail on a
				// null tracker.
				mTracker = application.getDefaultTracker();

		// Shared preferences
		SharedPreferences preferences2 = getSharedPreferences(REMOVENAME,
				MODE_PRIVATE);
		// Defaults to "" when the key is missing. Then neither branch below matches, both lists
		// stay empty and EMPLOYEE_SERVICE_URI stays null.
		loginuser = preferences2.getString("loginuser", "");

		// get user data from session
		session = new UserSessionManager(getApplicationContext());
		// Each value is read through a new getUserDetails call and cast to String.
		vendorid = session.getUserDetails().get("id");
		clientid = session.getUserDetails().get("clientid");
		staffid = session.getUserDetails().get("sno");
		username = session.getUserDetails().get("name");
		password = session.getUserDetails().get("password");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");

		// The network is checked once per creation. When offline, only the alert is shown, onStart
		// skips the download, and the grid keeps the default blue tiles.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			online = "yes";
		} else {
			alertbox("Message", "No internet Connection");
		}

		// Session class instance
		session = new UserSessionManager(getApplicationContext());
		// finish does not end this method, so the tile setup and init below still run in this call
		// even when the user is sent away.
		if (session.checkLogin())
			finish();

		// The customer tiles and endpoint are set, and the static vendor lists are cleared before
		// a fresh login fills them.
		if (loginuser.equals("Customer")) {
			customer();
			EMPLOYEE_SERVICE_URI = URL + "/customer/getcustomerown";
			str5.clear();
			str6.clear();

		}
		// Business users get the full default tile set and the CRM login endpoint.
		if (loginuser.equals("Business")) {
			prepare();
			EMPLOYEE_SERVICE_URI = URL + "/service/crmlogin";
		}

		// Runs after the lists are filled, but the grid only gets its adapter in onResume, which
		// follows onCreate.
		init();

	}

	// help and tutorials
	public void faq(View v) {
		// Each of these handlers takes a View, so it can be bound as a click callback. The view
		// itself is unused.
		Intent main1 = new Intent(MainActivity.this, FAQ.class);
		startActivity(main1);
	}

	public void Setting(View v) {
		Intent main = new Intent(MainActivity.this, Setting.class);
		startActivity(main);
	}

	// version app details
	public void versiondetails(View v) {
		// Opens the app's store page through an ACTION_VIEW intent. rateme below does exactly the
		// same.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://play.google.com/store/apps/details?id=crm.software&hl=en"));
		startActivity(browserIntent);
	}

	public void rateme(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://play.google.com/store/apps/details?id=crm.software&hl=en"));
		startActivity(browserIntent);

	}

	// prepare icons for crm
	private void prepare() {

		// Default business tiles in blue, in grid order. They show until the server features
		// arrive, or for the whole session when offline.
		checkedItemList.add("Inquiry");
		imageCheckedList.add(R.drawable.inquiryblue);
		checkedItemList.add("Appointments");
		imageCheckedList.add(R.drawable.appointmentsblue);
		checkedItemList.add("Staff");
		imageCheckedList.add(R.drawable.staffblue);
		checkedItemList.add("Services");
		imageCheckedList.add(R.drawable.serviceblue);
		checkedItemList.add("Insights");
		imageCheckedList.add(R.drawable.insightblue);
		checkedItemList.add("Customer");
		imageCheckedList.add(R.drawable.customerblue);
		checkedItemList.add("Bookings");
		imageCheckedList.add(R.drawable.bookingsblue);
		checkedItemList.add("Contracts");
		imageCheckedList.add(R.drawable.contractsblue);
		checkedItemList.add("Estimate");
		imageCheckedList.add(R.drawable.estimateblue);
		checkedItemList.add("Invoice");
		imageCheckedList.add(R.drawable.invoiceblue);
		checkedItemList.add("Payments");
		imageCheckedList.add(R.drawable.paymentsblue);
		checkedItemList.add("Bills");
		imageCheckedList.add(R.drawable.billsblue);
		checkedItemList.add("Track");
		imageCheckedList.add(R.drawable.trackblue);
		checkedItemList.add("Export Data");
		imageCheckedList.add(R.drawable.exportdatablue);
		checkedItemList.add("RecentActivity");
		imageCheckedList.add(R.drawable.activityblue);
		checkedItemList.add("News Feed");
		imageCheckedList.add(R.drawable.newsfeedblue);
		checkedItemList.add("Projects");
		imageCheckedList.add(R.drawable.projectsblue);
		checkedItemList.add("Task");
		imageCheckedList.add(R.drawable.taskblue);
		checkedItemList.add("Message");
		imageCheckedList.add(R.drawable.messagesblue);
		checkedItemList.add("WorkScheduler");
		imageCheckedList.add(R.drawable.workschedulerblue);
		checkedItemList.add("TimeManagement");
		imageCheckedList.add(R.drawable.timesheetblue);
		checkedItemList.add("TaskManager");
		imageCheckedList.add(R.drawable.taskblue);

	}

	// prepare icons for EMPLOYEE/etc..
	private void prepare1() {
		// Both lists are cleared first so that the filtered set replaces the defaults instead of
		// being appended to them.
		checkedItemList.clear();
		imageCheckedList.clear();
		try {
			// features is the feature map from the server with newlines removed. It must parse as
			// a JSON object, or the catch leaves the lists empty and the grid unchanged.
			JSONObject jsonfeatures = new JSONObject(features);

			// A tile is added only when its key is present and its value is exactly "YES", case
			// included. For example, {"Inquiry":"yes"} adds nothing. The colour picks the icon,
			// and a colour outside the four names adds a label without an icon.
			if (jsonfeatures.has("Inquiry")
					&& jsonfeatures.getString("Inquiry").equals("YES")) {
				checkedItemList.add("Inquiry");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.inquiryblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.inquiryorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.inquirygreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.inquiryteal);
				}
			}

			if (jsonfeatures.has("Appointments")
					&& jsonfeatures.getString("Appointments").equals("YES")) {
				checkedItemList.add("Appointments");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.appointmentsblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.appointmentsorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.appointmentsgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.appointmentsteal);
				}
			}
			if (jsonfeatures.has("Staff")
					&& jsonfeatures.getString("Staff").equals("YES")) {
				checkedItemList.add("Staff");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.staffblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.stafforange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.staffgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.staffteal);
				}
			}
			if (jsonfeatures.has("Services")
					&& jsonfeatures.getString("Services").equals("YES")) {
				checkedItemList.add("Services");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.serviceblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.serviceorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.servicegreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.serviceteal);
				}
			}
			if (jsonfeatures.has("Insights")
					&& jsonfeatures.getString("Insights").equals("YES")) {
				checkedItemList.add("Insights");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.insightblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.insightorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.insightgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.insightteal);
				}
			}
			if (jsonfeatures.has("Customer")
					&& jsonfeatures.getString("Customer").equals("YES")) {
				checkedItemList.add("Customer");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.customerblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.customerorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.customergreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.customerteal);
				}
			}
			if (jsonfeatures.has("Bookings")
					&& jsonfeatures.getString("Bookings").equals("YES")) {
				checkedItemList.add("Bookings");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.bookingsblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.bookingsorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.bookingsgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.bookingsteal);
				}
			}
			if (jsonfeatures.has("Contracts")
					&& jsonfeatures.getString("Contracts").equals("YES")) {
				checkedItemList.add("Contracts");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.contractsblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.contractsorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.contractsgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.contractsteal);
				}
			}
			if (jsonfeatures.has("Estimate")
					&& jsonfeatures.getString("Estimate").equals("YES")) {
				checkedItemList.add("Estimate");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.estimateblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.estimateorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.estimategreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.estimateteal);
				}
			}
			if (jsonfeatures.has("Invoice")
					&& jsonfeatures.getString("Invoice").equals("YES")) {
				checkedItemList.add("Invoice");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.invoiceblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.invoiceorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.invoicegreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.invoiceteal);
				}
			}
			if (jsonfeatures.has("Payments")
					&& jsonfeatures.getString("Payments").equals("YES")) {
				checkedItemList.add("Payments");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.paymentsblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.paymentsorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.paymentsgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.paymentsteal);
				}
			}
			if (jsonfeatures.has("Bills")
					&& jsonfeatures.getString("Bills").equals("YES")) {
				checkedItemList.add("Bills");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.billsblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.billsorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.billsgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.billsteal);
				}
			}
			if (jsonfeatures.has("Track")
					&& jsonfeatures.getString("Track").equals("YES")) {
				checkedItemList.add("Track");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.trackblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.trackorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.trackgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.trackteal);
				}
			}
			if (jsonfeatures.has("Export Data")
					&& jsonfeatures.getString("Export Data").equals("YES")) {
				checkedItemList.add("Export Data");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.exportdatablue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.exportdataorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.exportdatagreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.exportdatateal);
				}
			}
			if (jsonfeatures.has("RecentActivity")
					&& jsonfeatures.getString("RecentActivity").equals("YES")) {
				checkedItemList.add("RecentActivity");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.activityblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.activityorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.activitygreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.activityteal);
				}
			}
			if (jsonfeatures.has("News Feed")
					&& jsonfeatures.getString("News Feed").equals("YES")) {
				checkedItemList.add("News Feed");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.newsfeedblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.newsfeedorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.newsfeedgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.newsfeedteal);
				}
			}

			if (jsonfeatures.has("Projects")
					&& jsonfeatures.getString("Projects").equals("YES")) {
				checkedItemList.add("Projects");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.projectsblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.projectsorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.projectsgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.projectsteal);
				}
			}

			if (jsonfeatures.has("Task")
					&& jsonfeatures.getString("Task").equals("YES")) {
				checkedItemList.add("Task");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.taskblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.taskorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.taskgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.taskteal);
				}
			}

			if (jsonfeatures.has("Message")
					&& jsonfeatures.getString("Message").equals("YES")) {
				checkedItemList.add("Message");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.messagesblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.messagesorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.messagesgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.messagesteal);
				}
			}
			if (jsonfeatures.has("WorkScheduler")
					&& jsonfeatures.getString("WorkScheduler").equals("YES")) {
				checkedItemList.add("WorkScheduler");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.workschedulerblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.workschedulerorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.workschedulergreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.workschedulerteal);
				}
			}
			if (jsonfeatures.has("TimeManagement")
					&& jsonfeatures.getString("TimeManagement").equals("YES")) {
				checkedItemList.add("TimeManagement");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.timesheetblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.timesheetorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.timesheetgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.timesheetteal);
				}
			}
			// TaskManager uses the same icons as Task, so the two tiles look the same.
			if (jsonfeatures.has("TaskManager")
					&& jsonfeatures.getString("TaskManager").equals("YES")) {
				checkedItemList.add("TaskManager");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.taskblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.taskorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.taskgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.taskteal);
				}
			}
			// The layouts are themed, and then onResume is called directly to set a new adapter
			// over the rebuilt lists. That call also sends another screen-view hit.
			backgroungcolor();
			onResume();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// prepare icons for Customer
	private void customer() {
		// Default customer tiles in blue. "Business" uses the customer icon.
		checkedItemList.add("Business");
		imageCheckedList.add(R.drawable.customerblue);

		checkedItemList.add("Inquiry");
		imageCheckedList.add(R.drawable.inquiryblue);

		checkedItemList.add("Appointments");
		imageCheckedList.add(R.drawable.appointmentsblue);

		checkedItemList.add("Services");
		imageCheckedList.add(R.drawable.serviceblue);

		checkedItemList.add("Bookings");
		imageCheckedList.add(R.drawable.bookingsblue);

		checkedItemList.add("Contracts");
		imageCheckedList.add(R.drawable.contractsblue);

		checkedItemList.add("Invoice");
		imageCheckedList.add(R.drawable.invoiceblue);

		checkedItemList.add("Payments");
		imageCheckedList.add(R.drawable.paymentsblue);

		checkedItemList.add("Export Data");
		imageCheckedList.add(R.drawable.exportdatablue);

		checkedItemList.add("RecentActivity");
		imageCheckedList.add(R.drawable.activityblue);

		checkedItemList.add("News Feed");
		imageCheckedList.add(R.drawable.newsfeedblue);

		checkedItemList.add("Message");
		imageCheckedList.add(R.drawable.messagesblue);
	}

	// prepare icons for Customer from the server features
	private void customer1() {
		// Same filtering as prepare1, for the customer feature keys. Each enabled key adds its
		// label and the icon for the current colour.
		checkedItemList.clear();
		imageCheckedList.clear();
		try {
			JSONObject jsonfeatures = new JSONObject(features);
			// For example, features {"Business":"YES","Bookings":"NO"} with color "teal" yields
			// only "Business" with customerteal.
			if (jsonfeatures.has("Business")
					&& jsonfeatures.getString("Business").equals("YES")) {
				checkedItemList.add("Business");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.customerblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.customerorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.customergreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.customerteal);
				}
			}
			if (jsonfeatures.has("Inquiry")
					&& jsonfeatures.getString("Inquiry").equals("YES")) {
				checkedItemList.add("Inquiry");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.inquiryblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.inquiryorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.inquirygreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.inquiryteal);
				}
			}
			if (jsonfeatures.has("Appointments")
					&& jsonfeatures.getString("Appointments").equals("YES")) {
				checkedItemList.add("Appointments");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.appointmentsblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.appointmentsorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.appointmentsgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.appointmentsteal);
				}
			}
			if (jsonfeatures.has("Services")
					&& jsonfeatures.getString("Services").equals("YES")) {
				checkedItemList.add("Services");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.serviceblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.serviceorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.servicegreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.serviceteal);
				}
			}
			if (jsonfeatures.has("Bookings")
					&& jsonfeatures.getString("Bookings").equals("YES")) {
				checkedItemList.add("Bookings");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.bookingsblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.bookingsorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.bookingsgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.bookingsteal);
				}
			}
			if (jsonfeatures.has("Contracts")
					&& jsonfeatures.getString("Contracts").equals("YES")) {
				checkedItemList.add("Contracts");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.contractsblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.contractsorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.contractsgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.contractsteal);
				}
			}
			if (jsonfeatures.has("Invoice")
					&& jsonfeatures.getString("Invoice").equals("YES")) {
				checkedItemList.add("Invoice");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.invoiceblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.invoiceorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.invoicegreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.invoiceteal);
				}
			}
			if (jsonfeatures.has("Payments")
					&& jsonfeatures.getString("Payments").equals("YES")) {
				checkedItemList.add("Payments");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.paymentsblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.paymentsorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.paymentsgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.paymentsteal);
				}
			}
			if (jsonfeatures.has("Export Data")
					&& jsonfeatures.getString("Export Data").equals("YES")) {
				checkedItemList.add("Export Data");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.exportdatablue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.exportdataorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.exportdatagreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.exportdatateal);
				}
			}
			if (jsonfeatures.has("RecentActivity")
					&& jsonfeatures.getString("RecentActivity").equals("YES")) {
				checkedItemList.add("RecentActivity");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.activityblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.activityorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.activitygreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.activityteal);
				}
			}
			if (jsonfeatures.has("News Feed")
					&& jsonfeatures.getString("News Feed").equals("YES")) {
				checkedItemList.add("News Feed");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.newsfeedblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.newsfeedorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.newsfeedgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.newsfeedteal);
				}
			}
			if (jsonfeatures.has("Message")
					&& jsonfeatures.getString("Message").equals("YES")) {
				checkedItemList.add("Message");
				if (color.equals("blue")) {
					imageCheckedList.add(R.drawable.messagesblue);
				} else if (color.equals("orange")) {
					imageCheckedList.add(R.drawable.messagesorange);
				} else if (color.equals("green")) {
					imageCheckedList.add(R.drawable.messagesgreen);
				} else if (color.equals("teal")) {
					imageCheckedList.add(R.drawable.messagesteal);
				}
			}
			// Theming and the adapter refresh happen only when parsing succeeds.
			backgroungcolor();
			onResume();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// background with color settings
	private void backgroungcolor() {
		// rel and borel get the same navigation drawable, and backcolor gets the matching
		// background. A colour outside the four names leaves all three as they are. It needs init
		// to have assigned the layouts.
		if (color.equals("blue")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationblue));
		} else if (color.equals("orange")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationorange));
		} else if (color.equals("green")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationgreen));
		} else if (color.equals("teal")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationteal));
		}

		if (color.equals("blue")) {
			borel.setBackground(getResources().getDrawable(
					R.drawable.navigationblue));
		} else if (color.equals("orange")) {
			borel.setBackground(getResources().getDrawable(
					R.drawable.navigationorange));
		} else if (color.equals("green")) {
			borel.setBackground(getResources().getDrawable(
					R.drawable.navigationgreen));
		} else if (color.equals("teal")) {
			borel.setBackground(getResources().getDrawable(
					R.drawable.navigationteal));
		}

		if (color.equals("blue")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundblue));
		} else if (color.equals("orange")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundorange));
		} else if (color.equals("green")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundgreen));
		} else if (color.equals("teal")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundteal));
		}

	}

	// main initializations
	private void init() {

		// These lookups must come before backgroungcolor and onResume, which use grid, rel, borel
		// and backcolor.
		grid = (GridView) findViewById(R.id.gridView1);
		rel = (RelativeLayout) findViewById(R.id.rel);
		borel = (RelativeLayout) findViewById(R.id.borel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);

		// icon click
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes the activity's own list, the same object the adapter shows, so
				// the label matches the tapped tile.
				String strSelected = checkedItemList.get(position);
				openActivity(strSelected);
			}

		});
		
	}

	@Override
	protected void onStart() {
		// onStart runs each time the activity becomes visible, so the whole version check and
		// login repeat whenever the user comes back to this screen.
		super.onStart();
		if (online.equals("yes")) {
		

			// VERSION NAME OF THIS APP
			VERSION_NAME_APP = "22.0";

			// Both values must be set before Device_info, which copies them into the payload. The
			// app version is also compared with the server minimum in the task.
			APPLICATION_NAME = "crm.software";

			// Device information
			Device_info();
	
			// download data from server
			downloadTask = new ImageDownload();
			downloadTask.execute("");
System.out.println("oook");

		}

	}

	/**
	 * Does the server round trip on a worker thread. The result is null on success and "Exception"
	 * when a step fails.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// A non-cancelable dialog stays until onPostExecute or onDestroy dismisses it, which keeps the user
			// off the grid while the data loads.
			progress = new ProgressDialog(MainActivity.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();

		}

		@Override
		protected String doInBackground(String... params) {

			// Stays null unless a step fails. onPostExecute treats null as success.
			String exceptionMessage = null;

			try {

				// Customers log in by clientid and appname. Every other login type sends emailid,
				// password and appname.
				JSONObject jsonobj1 = new JSONObject();
				if (loginuser.equals("Customer")) {
					jsonobj1.put("clientid", clientid);
					jsonobj1.put("appname", App_Name);
				} else {
					jsonobj1.put("emailid", username);
					jsonobj1.put("password", password);
					jsonobj1.put("appname", App_Name);
				}
				// minimum version
				String id1 = "platform=android&appname="
						+ APPLICATION_NAME;
				// The query string is sent as the body of the minimum-version request. The reply
				// must be a JSON object with a "version" member, or the outer catch marks the
				// round as failed.
				String response3s = httpclassminversion.httpclassminversion(MainActivity.this, id1, token, key, URL +"/version/minversion");

				System.out.println(response3s);
				JSONObject ob_ver = new JSONObject(response3s);
				VERSION_NAME_SERVER = ob_ver.getString("version").toString();

				// Device Analytics
				String response = httpclass.httpclass(MainActivity.this,
						 Device_infor.toString(),token, key, URL +"/version/updateanalytics");

				// The analytics reply is only printed and does not change the flow.
				System.out.println(response);

				// The session is reloaded and its token taken again, so the login below uses the
				// value stored after the two earlier requests.
				session = new UserSessionManager(getApplicationContext());
				token = session.getUserDetails().get("token");

				// compare version
				if (Float.parseFloat(VERSION_NAME_SERVER) <= Float
						.parseFloat(VERSION_NAME_APP)) {
					// The login runs only when the server minimum is at most the app version,
					// compared as floats. For example, server "21.5" against "22.0" passes, and
					// "22.1" skips the login so onPostExecute shows the update dialog. A value
					// like "22.0.1" fails to parse, and the outer catch reports "Exception".
					String response3 = null;

					// Login for crm/customer/bzn/emp/subemp
					response3 = httpclass.httpclass(MainActivity.this,
							jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);

					System.out.println(response3);
					// Failures in here are printed and mark the round as failed in
					// exceptionMessage.
					try {

						// nextValue reveals the top-level JSON type. Only an array is handled, so
						// any other reply leaves all fields as they were.
						Object json = new JSONTokener(response3).nextValue();
						if (json instanceof JSONArray) {
							json1 = new JSONArray(response3);
							Log.w("TAG", "Json value :" + json1);

							// Only the first element is read, and any further elements are
							// ignored.
							str = json1.getJSONObject(0);
							// customer vendor details
							if (loginuser.equals("Customer")) {

								vend = str.getString("vendors").toString();
								customerzone = str.getString("zone")
										.toString();

								// customer vendorid and vendor name
								str5.clear();
								str6.clear();
								String[] vendsplit = vend.split(",");
								// Each comma entry is split on a literal pipe, which is escaped
								// because split takes a regex. For example, "a|b|c" adds "b" to
								// str5 and "c" to str6. An entry with fewer than three parts
								// throws and stops the loop.
								for (int l = 0; l < vendsplit.length; l++) {
									String ve = vendsplit[l];
									String[] vendname = ve.split("\\|");

									String d = vendname[1];
									String d1 = vendname[2];

									str5.add(d);
									str6.add(d1);

								}

							} else

							{
								// Only non-customer logins carry the interval and holiday fields,
								// so customers keep their "" defaults.
								interval = str.getString("interval")
										.toString();
								localinterval = str.getString("localinterval")
										.toString();

								holidays = str.getString("holidays")
										.toString();

								localholidays = str.getString("localholidays")
										.toString();

							}
							// "Global" takes the global colour and features, and any other value
							// takes the local ones. localfeatures is set only in the local branch,
							// so it stays null for Global accounts.
							settings = str.getString("settings").toString();

							if (settings.equals("Global")) {
								// The colour is lowercased so that "Blue" matches the lowercase
								// names used in prepare1, customer1 and backgroungcolor.
								color = str.getString("color").toString()
										.toLowerCase();
								// Newlines are removed before prepare1 or customer1 parse this
								// text as JSON.
								features = str.getString("features")
										.toString().replace("\n", "");

							} else {
								color = str.getString("localcolor").toString()
										.toLowerCase();
								features = str.getString("localfeatures")
										.toString().replace("\n", "");

								localfeatures = str.getString("localfeatures")
										.toString().replace("\n", "");
							}

							// The global features are kept for the session whichever mode is
							// active.
							Glfeatures = str.getString("features").toString();
							currency = str.getString("currency").toString();
							date = str.getString("date").toString();

							localcurrency = str.getString("localcurrency")
									.toString();

							localdate = str.getString("localdate").toString();

							firstname = str.getString("firstname").toString();

							lastname = str.getString("lastname").toString();

							zonename = str.getString("zonename").toString();

							zone = str.getString("zone").toString();

							localzonename = str.getString("localzonename")
									.toString();

							localzone = str.getString("localzone").toString();

							// The order must match what the reader of the session expects. For a
							// customer with zonename "Z", localzonename "LZ", zone "1" and
							// localzone "2", the result is "||||Z|LZ|1|2".
							Appointment_settings = holidays + "|" + localholidays
									+ "|"+interval+ "|"+
									 localinterval + "|" + zonename + "|"
									+ localzonename + "|" + zone + "|" + localzone;

							String colorfeat = str.getString("colorfeatures")
									.toString();
							// The newlines are stripped the same way as in features before this is
							// saved to the session.
							colorfeatures = colorfeat.replace("\n", "");
							
							// packagetype drives the ad flag in onPostExecute and the "free" gate
							// in openActivity.
							packagetype = str.getString("packagetype")
									.toString();
							expirydate = str.getString("expirydate")
									.toString();
						} else {
							exceptionMessage = "Exception";
						}

					} catch (Exception e) {
						e.printStackTrace();
						exceptionMessage = "Exception";
					}

				}

			} catch (Exception e) {
				e.printStackTrace();

				exceptionMessage = "Exception";

			}

			// null means the version was parsed and any login that ran succeeded.
			return exceptionMessage;
		}

		/**
		 * After completing background task dismiss the progress dialog and show
		 * the data in UI
		 **/
		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			// The dialog is dismissed first, so any alert shown below is not hidden behind it.
			progress.dismiss();
			
			// A null message means the outer try finished, so VERSION_NAME_SERVER parsed as a
			// float in doInBackground and can be parsed again here.
			if (exceptionMessage == null) {

				if (!(Float.parseFloat(VERSION_NAME_SERVER) <= Float
						.parseFloat(VERSION_NAME_APP))) {

					// This dialog cannot be cancelled. Its only button opens the store page.
					alertboxnew("New Version Found",
							"Please Update your app to continue");

				} else {

					// The tile set is rebuilt from the server features, which also themes the
					// layouts and refreshes the grid.
					if (loginuser.equals("Customer")) {
						customer1();
					} else {
						prepare1();
					}

					// Session class instance
					session.UserappcolorSession(settings, colorfeatures, currency,
							date, localcurrency, localdate, localfeatures,
							Glfeatures, Appointment_settings, color, firstname,lastname,packagetype,expirydate);

					// SharedPreferences Admob
					if(packagetype.equals("free")||packagetype.equals("trial")){
						// First the settings are saved to the session. Then "free" and "trial"
						// packages store "AdmobON" in the default preferences and every other
						// package stores "AdmobOFF". commit writes the flag synchronously.
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("Admob", "AdmobON");
						editor.commit();
					}else{
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("Admob", "AdmobOFF");
						editor.commit();
					}

				}

			} else {
				// Any failure in the outer try ends here, and the grid keeps the tiles set in
				// onCreate.
				alertbox("Message", "Error!!!!");
			}
		}

	}

	// Device info
	private void Device_info() {
		// The release string and SDK level go in as "osversion" and "ostype".
		String release = Build.VERSION.RELEASE;
		String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Joined as width*height, for example "1080*1920" for a 1080 by 1920 display size.
		String screensize = String.valueOf(width) + "*"
				+ String.valueOf(height);

		Device_infor = new JSONObject();
		try {
			Device_infor.put("devicetype", "android");
			Device_infor.put("version", VERSION_NAME_APP);
			Device_infor.put("osversion", release);
			Device_infor.put("platform", "android");
			Device_infor.put("appname", APPLICATION_NAME);
			Device_infor.put("screensize", screensize);
			Device_infor.put("ostype", sdkVersion);

			// Customers send "00" for venid and staffid and their own clientid. Other users send
			// their vendor and staff ids with clientid "00".
			if (loginuser.equals("Customer")) {
				Device_infor.put("venid", "00");
				Device_infor.put("staffid", "00");
				Device_infor.put("clientid", clientid);
			} else {
				Device_infor.put("venid", vendorid);
				Device_infor.put("staffid", staffid);
				Device_infor.put("clientid", "00");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		if (downloadTask != null && downloadTask.progress != null
				&& downloadTask.progress.isShowing()) {
			downloadTask.progress.dismiss();
		}
		super.onDestroy();
	}

	// onresume
	@Override
	protected void onResume() {
		// This also runs when prepare1 or customer1 call it directly. In both cases it sends a
		// screen view and sets a new adapter over the current lists.
		super.onResume();
		// GA Tracking Screen
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// The adapter keeps references to the two activity lists rather than copies. Any later
		// change to the lists shows up only after the adapter is set again.
		adapter = new ImageAdapter(MainActivity.this, checkedItemList,
				imageCheckedList);

		grid.setAdapter(adapter);
	}

//adapter
	public class ImageAdapter extends BaseAdapter {
		/**
		 * Used only to get the layout inflater in getView.
		 */
		private Context mContext;

		/**
		 * These are the same list objects the activity fills, and they are indexed together by
		 * position.
		 */
		ArrayList<String> webList;
		ArrayList<Integer> imageIdList;

		ArrayList<String> al = new ArrayList<String>();

		// Constructor
		public ImageAdapter(Context c, ArrayList<String> checkedItemList,
				ArrayList<Integer> imageCheckedList) {
			mContext = c;
			imageIdList = imageCheckedList;
			webList = checkedItemList;
		}

		public void remove(int position)

		{
			al.remove(position);
			al.notify();

		}

		public int getCount() {
			// The count comes from the labels, so the icon list must have at least as many entries
			// for getView to find an icon for each position.
			return webList.size();
		}

		public Object getItem(int position) {
			// Items are never fetched through the adapter, because the click listener reads the
			// label straight from checkedItemList.
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View grid;

			// A recycled cell is reused, and only a missing one is inflated from the tile layout.
			// The text and image are always set again, because a reused cell still shows its
			// previous tile.
			if (convertView == null) {
				grid = new View(mContext);

				grid = inflater.inflate(R.layout.selectcrm, null);

			} else {
				grid = convertView;
			}

			TextView textView = (TextView) grid.findViewById(R.id.textView1);
			ImageView imageView = (ImageView) grid.findViewById(R.id.imageView1);

			textView.setText(webList.get(position));

			imageView.setImageResource(imageIdList.get(position));

			return grid;
		}

	}

	// activity open
	private void openActivity(String strSelected) {

		// Routes by exact label text, so a label changed in prepare, prepare1, customer or
		// customer1 must change here too. An unknown label does nothing.
		if (strSelected.equals("Inquiry")) {
			Intent main = new Intent(MainActivity.this, mainInquiry.class);
			startActivity(main);

			System.out.println("------------------" + strSelected);
		} else if (strSelected.equals("Appointments")) {
			// Customers get the coming-soon screen instead of the appointment list.
			if (loginuser.equals("Customer")) {
				Intent main = new Intent(MainActivity.this, comingsoon.class);
				startActivity(main);
			} else {
				Intent main = new Intent(MainActivity.this, Appointments.class);
				startActivity(main);
			}

		} else if (strSelected.equals("Bookings")) {
			Intent main = new Intent(MainActivity.this, Booking.class);
			startActivity(main);
		} else if (strSelected.equals("Insights")) {
			Intent main = new Intent(MainActivity.this, Insights.class);
			startActivity(main);
		} else if (strSelected.equals("Contracts")) {
			Intent main = new Intent(MainActivity.this, contracts.class);
			startActivity(main);
		} else if (strSelected.equals("Estimate")) {
			Intent main = new Intent(MainActivity.this, All_Estimates.class);
			// The empty "key" extra opens the estimates screen in its default mode.
			main.putExtra("key", "");
			startActivity(main);
		} else if (strSelected.equals("Invoice")) {
			
			if (loginuser.equals("Customer")) {
				Intent main = new Intent(MainActivity.this,
						All_Invoice_web.class);
				main.putExtra("key", "");
				startActivity(main);

			} else {
				Intent main = new Intent(MainActivity.this,
						All_Invoice_web.class);
				main.putExtra("key", "");
				startActivity(main);
			}
			
		} else if (strSelected.equals("Payments")) {
			
			// Payments opens the same screen as Invoice, told apart only by "key" being "Payments"
			// instead of "".
			if (loginuser.equals("Customer")) {
				Intent main = new Intent(MainActivity.this,
						All_Invoice_web.class);
				main.putExtra("key", "Payments");
				startActivity(main);

			} else {
				Intent main = new Intent(MainActivity.this,
						All_Invoice_web.class);
				main.putExtra("key", "Payments");
				startActivity(main);
			}
		
		} else if (strSelected.equals("Bills")) {
			Intent main = new Intent(MainActivity.this, All_Bills.class);
			main.putExtra("key", "");
			startActivity(main);
		} else if (strSelected.equals("Track")) {
			Intent main = new Intent(MainActivity.this, Time_track.class);
			startActivity(main);
		} else if (strSelected.equals("Export Data")) {
			// Only the "free" package is blocked. "trial" and every other package reach the export
			// screen.
			if (!packagetype.equals("free")) {
				Intent main = new Intent(MainActivity.this, ExportData.class);
				startActivity(main);
			}else{
				alertbox("Message","Your account has been EXPIRED. \nIf you want to use this feature. \nplease upgrade to BUSINESS or ENTERPRISE package.");
			}
		} else if (strSelected.equals("Staff")) {
			// For the "workscheduler" app name, Staff opens the employee list with an empty
			// "fromclassname" extra.
			if(App_Name.equals("workscheduler")){
				Intent main = new Intent(MainActivity.this,List_employees.class);
				main.putExtra("fromclassname", "");
				startActivity(main);
			}else{
			Intent main = new Intent(MainActivity.this, Staff.class);
			startActivity(main);
		}
		} else if (strSelected.equals("Services")) {
			if (loginuser.equals("Customer")) {
				Intent main = new Intent(MainActivity.this, ServiceCustomer.class);
				startActivity(main);
			} else {
				Intent main = new Intent(MainActivity.this, Services.class);
				startActivity(main);
			}
			
		
		
		} else if (strSelected.equals("Customer")) {
			Intent main = new Intent(MainActivity.this, Customer.class);
			startActivity(main);
		} else if (strSelected.equals("RecentActivity")) {
			// The same "free" gate and message apply as for Export Data.
			if (!packagetype.equals("free")) {
				Intent main = new Intent(MainActivity.this, Recent_activity.class);
				startActivity(main);
			}else{
				alertbox("Message","Your account has been EXPIRED. \nIf you want to use this feature. \nplease upgrade to BUSINESS or ENTERPRISE package.");
			}
		}  else if (strSelected.equals("News Feed")) {
			// Customers get the coming-soon screen, and everyone else gets the news feed.
			if (loginuser.equals("Customer")) {
				Intent main = new Intent(MainActivity.this, comingsoon.class);
				startActivity(main);
				} else {
			Intent main = new Intent(MainActivity.this, Newsfeed.class);
			startActivity(main);
			}
		} else if (strSelected.equals("Business")) {
			Intent main = new Intent(MainActivity.this, Business.class);
			startActivity(main);
		} else if (strSelected.equals("Message")) {
			Intent main = new Intent(MainActivity.this, message.class);
			startActivity(main);
		}  else if (strSelected.equals("Task")) {
			Intent main = new Intent(MainActivity.this, All_Task.class);
			startActivity(main);
		} else if (strSelected.equals("Projects")) {

			Intent main = new Intent(MainActivity.this, Projects.class);
			// "type" set to "main" tells Projects it was opened from the home grid.
			main.putExtra("type", "main");
			startActivity(main);
	} else if (strSelected.equals("WorkScheduler")) {

			Intent main = new Intent(MainActivity.this, workscheduler.class);
			startActivity(main);
	} else if (strSelected.equals("TimeManagement")) {

			Intent main = new Intent(MainActivity.this, Timemanagement.class);
			startActivity(main);
	} else if (strSelected.equals("TaskManager")) {

			Intent main = new Intent(MainActivity.this, TaskManager.class);
			startActivity(main);
	}
	}

	// menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu comes from menu_main. Returning the super result lets the framework decide
		// whether it is shown.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
	
		// The selectbusi item opens the same Setting screen as the Setting click handler.
		case R.id.selectbusi:
			Intent main = new Intent(MainActivity.this, Setting.class);
			startActivity(main);

			return true;
		default:
			// Items not handled here go to the default handling.
			return super.onOptionsItemSelected(item);
		}

	}

	// alert
	protected void alertbox(String title, String mymessage) {
		// A cancelable information dialog whose OK button only closes it.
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

	protected void alertboxnew(String title, String mymessage) {
		// Cannot be dismissed by back or outside touch. OK opens the store page through
		// ACTION_VIEW, and the dialog closes after the click while the activity stays open.
		new AlertDialog.Builder(this)
				.setMessage(mymessage)
				.setTitle(title)
				.setCancelable(false)
				.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id=crm.software&hl=en"));
								startActivity(browserIntent);
							}
						}).show();
	}

}
