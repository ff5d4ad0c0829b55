package crm.software;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import crm.software.backend.Backend;
import crm.software.backend.Store;

/** Helpers the tests share: accounts on the backend stand-in, signing in through the real screens, waiting for AsyncTasks. */
final class TestSupport {

	private TestSupport() {
	}

	/** Starts the backend stand-in and points the app's settings at it. */
	static Backend startBackend() {
		Backend backend = Backend.start();
		pointApp(backend);
		return backend;
	}

	/** Points every service address of globalclass at the stand-in: its hosts at the root, but for those mounted elsewhere. */
	static void pointApp(Backend backend) {
		try {
			for (java.lang.reflect.Field f : globalclass.class.getFields()) {
				if (f.getName().endsWith("URL") && f.getType() == String.class) {
					f.set(null, backend.url());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		globalclass.DomainURL = backend.domainUrl();
		globalclass.StaffSiteURL = backend.url() + crm.software.backend.StaffSite.SITE;
		globalclass.ChatHubURL = backend.url() + crm.software.backend.ChatHub.PREFIX;
		globalclass.ChatServerURL = backend.url() + crm.software.backend.ChatHub.PREFIX;
		globalclass.CalendarSyncURL = backend.url() + crm.software.backend.CalendarSync.MOUNT;
	}

	/** Posts a JSON body to a path of the stand-in's API, as the app's signup does, and returns the answer. */
	static String post(Backend backend, String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.domainUrl() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** Sets the account's package to "business", paid, running a year from now: billing never reports paid, so only tests do. */
	static void markPaid(Backend backend, String email) {
		synchronized (backend.store()) {
			Store.Account a = backend.account(email);
			a.packagetype = "business";
			a.paymentPending = false;
			a.expiry = Store.daysFromNow(365);
		}
	}

	/** Makes a business account with a free package through /signup/register. */
	static void register(Backend backend, String email, String password, String business) throws Exception {
		post(backend, "/signup/register", "{\"emailid\":\"" + email + "\",\"password\":\"" + password
				+ "\",\"businessname\":\"" + business + "\",\"firstname\":\"Ann\",\"lastname\":\"Lee\","
				+ "\"packagetype\":\"free\",\"appname\":\"crm\",\"country\":\"India\",\"state\":\"Kerala\"}");
	}

	/** Lets the app's AsyncTasks finish and runs what they post to the main thread. */
	static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// a task handed to a new worker is not yet active: wait until nothing moves for a while.
			// The main thread runs only while no task does, as a screen's task may change the list its
			// adapter shows (a layout pass meanwhile would read a half-cleared list).
			boolean busy = pool.getActiveCount() != 0 || !pool.getQueue().isEmpty();
			if (!busy) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			quiet = !busy && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in on the login screen as a user would; returns the login screen after its task ran. */
	static Login signIn(String email, String password, boolean customer) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		if (customer) {
			((RadioButton) login.findViewById(R.id.customer)).setChecked(true);
		}
		((EditText) login.findViewById(R.id.username)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.signin).performClick();
		settle();
		return login;
	}

	/** Opens the activity that the given one started last, with the intent it sent. */
	static <T extends Activity> T follow(Class<T> type) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to open, got " + next);
		}
		T activity = Robolectric.buildActivity(type, next).setup().get();
		settle();
		return activity;
	}

	/** Signs in and opens the home screen the login sends the user to. */
	static MainActivity home(String email, String password, boolean customer) {
		signIn(email, password, customer);
		return follow(MainActivity.class);
	}

	/** The message of the newest alert dialog, or null. */
	static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Clicks a view found by id in an activity. */
	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		settle();
	}

	/** The first view below root that shows exactly this text (a field's typed text aside), or null. */
	static View withText(View root, String text) {
		return find(root, v -> v instanceof TextView && !(v instanceof EditText)
				&& text.equals(((TextView) v).getText().toString()));
	}

	/** The first view at or below root that the predicate accepts, or null. */
	static View find(View root, Predicate<View> p) {
		if (p.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), p);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the view of the screen showing this text (the layouts' android:onClick buttons carry no id). */
	static void clickText(Activity activity, String text) {
		View view = withText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
		settle();
	}

	/** Draws a week view as its screen does: it asks for the months around its day when it holds none or was told of new records. */
	static void draw(WeekView week) {
		week.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		settle();
	}

	/** Counts in asked[0] the months a week view asks its listener for, from after a first drawing (which gives it its months). */
	static int[] countMonthsAsked(WeekView week) {
		MonthLoader.MonthChangeListener months = week.getMonthChangeListener();
		int[] asked = { 0 };
		week.setMonthChangeListener((year, month) -> {
			asked[0]++;
			return months.onMonthChange(year, month);
		});
		draw(week);
		asked[0] = 0;
		return asked;
	}

	/** A copy of a stored calendar record whose start and end are moved to the 15th of next month. */
	static Map<String, Object> nextMonth(Map<String, Object> record) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(record);
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 15);
		next.add(Calendar.MONTH, 1);
		String day = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(next.getTime());
		for (String key : new String[] { "schedule_starttime", "schedule_endtime" }) {
			copy.put(key, day + copy.get(key).toString().substring(10));
		}
		return copy;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
