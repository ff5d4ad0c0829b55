/*
 * Drives the appointment and event screens end to end under Robolectric against a backend started
 * once for the class, then checks both the screens and the rows the backend stored. Each test
 * begins with business(), which registers a new account with a numbered e-mail, signs in through
 * the login screen and returns its venid. call() reaches the API directly with the session's token
 * to seed or read data. Screens are opened with open(), pickers are driven with pick(), and
 * TestSupport.settle() runs after each action so assertions see finished background work.
 */
package crm.software;

import static crm.software.TestSupport.clickText;
import static crm.software.TestSupport.text;
import static crm.software.TestSupport.type;
import static crm.software.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.imanoweb.calendarview.DayView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import crm.software.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {
	/**
	 * Shared by every test in the class: started once before them and stopped after the last.
	 */
	static Backend backend;
	/**
	 * Counts the businesses made so far; it numbers each e-mail so accounts never collide, and the
	 * last test rebuilds the current e-mail from it.
	 */
	static int accounts;
	/** The 15th of this month, as the screens write a date. */
	static final String DAY = new SimpleDateFormat("15-MM-yyyy", Locale.US).format(new java.util.Date());

	@BeforeClass
	public static void startBackend() {
		backend = TestSupport.startBackend();
		pointSettings();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Points the app's settings at the stand-in (again before each test: the sandbox may reload the app's classes). */
	@Before
	public void settings() {
		pointSettings();
	}

	static void pointSettings() {
	}

	/** A new business (owner Ann Lee), signed in on the real login screen, its home screen opened; gives its venid. */
	static String business() throws Exception {
		String email = "cal" + (++accounts) + "@shop.test";
		TestSupport.register(backend, email, "secret1", "Cal Shop " + accounts);
		TestSupport.signIn(email, "secret1", false);
		for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
			TestSupport.settle();
		}
		TestSupport.follow(MainActivity.class);
		return backend.account(email).venid;
	}

	static String session(String key) {
		// A new manager on each call, so it reads what the app last stored, such as the token
		// after sign-in.
		return new UserSessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get(key);
	}

	/** Posts JSON to a path of the API with the signed-in user's token, as httpclass does. */
	static String call(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.domainUrl() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		// The bearer token the signed-in app holds, so the backend treats these calls as that
		// business's own.
		c.setRequestProperty("Authorization", "bearer " + session("token"));
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes("UTF-8"));
		}
		return read(c);
	}

	static String get(String url) throws Exception {
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	static String read(HttpURLConnection c) throws Exception {
		// For status 400 and above the error stream is read instead, so an error body comes back
		// as text rather than as an exception. "\\A" matches only at the start of input, so the
		// whole body is one token; an empty body gives "".
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
				Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** An appointment made through /calendar/addcalendar, as Add_Appointments sends it. */
	static void appointment(String venid, String name, String from, String to) throws Exception {
		// Both times go as DAY, a space and the time, for example DAY + " 09:00:00 AM", the same
		// form the edit screen later shows back in its date and time fields.
		call("/calendar/addcalendar", "{\"venid\":\"" + venid + "\",\"staffid\":\"0\",\"zone\":\"0\",\"events\":"
				+ "\"appointment\",\"firstname\":\"" + name + "\",\"lastname\":\"Doe\",\"emailid\":\"c@x.test\","
				+ "\"phoneno\":\"555\",\"location\":\"phone\",\"address\":\"NA\",\"city\":\"NA\",\"state\":\"NA\","
				+ "\"zip\":\"0\",\"status\":\"Scheduled\",\"servicename\":\"Cut\",\"staffname\":\"Ann Lee\","
				+ "\"repeat\":\"Every Day\",\"endon\":\"NA\",\"times\":\"1\",\"every\":\"0\",\"allday\":\"False\","
				+ "\"multiple\":\"False\",\"schedule_starttime\":\"" + DAY + " " + from + "\",\"schedule_endtime\":\""
				+ DAY + " " + to + "\",\"totime\":\"" + DAY + " " + to + "\"}");
	}

	static List<Map<String, Object>> records(String venid) {
		// Rows of the calendar table, keyed by appid, that belong to one business; tests read them
		// to see what a screen really saved.
		return backend.store().table("calendar", "appid").where("venid", venid);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume, and settle then lets the
		// loads it starts finish.
		T a = Robolectric.buildActivity(type, intent).setup().get();
		TestSupport.settle();
		return a;
	}

	static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Clicks the trigger, opens the picker it starts for a result, lets pick act, hands the result back. */
	static <T extends Activity> void pick(Activity from, int trigger, Class<T> picker, java.util.function.Consumer<T> pick) {
		// The trigger must start the picker for a result; the picker is opened from that exact
		// intent, and its result code and intent are fed back to the first screen as if it had
		// returned.
		from.findViewById(trigger).performClick();
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		T p = open(picker, started.intent);
		pick.accept(p);
		shadowOf(from).receiveResult(started.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	static void clickItem(ListView list, int position) {
		// The row view comes from the adapter, and the position is passed as the row id as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		TestSupport.settle();
	}

	static ListView dialogList() {
		// The list inside the custom view of the newest alert dialog, such as the staff chooser.
		return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.listview);
	}

	static String item(ListView list, int position) {
		// Reads the fistname text of a freshly built row view, which on the lists used here holds
		// the row's title or name.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.fistname)).getText()
				.toString();
	}

	/** Sets the open time picker; twice, as its AM/PM wheel follows the hour only from the second time on. */
	static void setTime(int hour, int minute) {
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.updateTime(hour, minute);
	}

	/** Clicks the positive button of the newest dialog (a picker's OK). */
	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
	}

	/** Long-presses a list row and answers Yes to the delete question. */
	static void delete(ListView list, int position) {
		// The listener is called directly with a null row view; pressing Yes on the question that
		// follows carries out the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
	}

	@Test
	public void addedAppointmentShowsInListDayAndMonth() throws Exception {
		String venid = business();
		// Seeds one service so the services picker has a row at position 0.
		call("/staffsandservices/crmaddservices", "{\"venid\":\"" + venid + "\",\"servicename\":\"Haircut\"}");
		Add_Appointments add = open(Add_Appointments.class);
		type(add, R.id.firstname, "Bob");
		type(add, R.id.lastname, "Ray");
		type(add, R.id.email, "bob@x.test");
		type(add, R.id.phone, "555-1000");
		pick(add, R.id.location, Location_appon.class, l -> l.findViewById(R.id.mybusiness).performClick());
		// Position 1 of the status list is what the stored row later shows as "Confirmed".
		pick(add, R.id.status, Status_Appon.class, s -> clickItem((ListView) s.findViewById(R.id.listview), 1));
		pick(add, R.id.serviceoffered, Appon_servicesoffered.class,
				s -> clickItem((ListView) s.findViewById(R.id.listview), 0));
		clickText(add, "Select staff");
		clickItem(dialogList(), 0);
		Calendar now = Calendar.getInstance();
		// Day 15 of the current month in the date picker gives the same date as DAY.
		clickText(add, "Set Date");
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 15);
		ok();
		clickText(add, "Set start time");
		setTime(10, 0);
		ok();
		clickText(add, "Set end time");
		setTime(11, 30);
		ok();
		assertEquals(DAY + " 10:00:00 AM-11:30:00 AM", text(add, R.id.appointmentdate) + " " + text(add, R.id.sfrom)
				+ "-" + text(add, R.id.sto));
		TestSupport.click(add, R.id.r1);

		Map<String, Object> stored = records(venid).get(0);
		// staffasign must equal the stfss that the session holds for the signed-in user.
		assertEquals("Confirmed|MyBusiness|Haircut|Ann Lee|" + session("stfss"), stored.get("status") + "|"
				+ stored.get("location") + "|" + stored.get("servicename") + "|" + stored.get("staffname") + "|"
				+ stored.get("staffasign"));
		Listappointments list = TestSupport.follow(Listappointments.class);
		assertEquals("Bob", item((ListView) list.findViewById(R.id.listview), 0));

		Appointments home = open(Appointments.class);
		TestSupport.click(home, R.id.daily);
		Dailyapp daily = TestSupport.follow(Dailyapp.class);
		// Calendar.MONTH counts from 0 while the listener is asked with months counted from 1,
		// hence the +1.
		List<? extends WeekViewEvent> events = ((WeekView) daily.findViewById(R.id.weekView)).getMonthChangeListener()
				.onMonthChange(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		TestSupport.settle();
		assertEquals(1, events.size());
		assertEquals("Bob", events.get(0).getName());
		assertEquals(15, events.get(0).getStartTime().get(Calendar.DAY_OF_MONTH));
		assertEquals(10, events.get(0).getStartTime().get(Calendar.HOUR_OF_DAY));
		// next month's appointment comes with a download, and the week view then asks its months again
		WeekView week = (WeekView) daily.findViewById(R.id.weekView);
		// A copy of the stored appointment one month later is inserted, and asking for the current
		// month again brings it in with a download; after the count is reset, a single draw of the
		// week view must ask for three months.
		int[] asked = TestSupport.countMonthsAsked(week);
		backend.store().table("calendar", "appid").insert(TestSupport.nextMonth(stored));
		week.getMonthChangeListener().onMonthChange(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		TestSupport.settle();
		asked[0] = 0;
		TestSupport.draw(week);
		assertEquals(3, asked[0]);

		TestSupport.click(home, R.id.monthly);
		Monthlyapp month = TestSupport.follow(Monthlyapp.class);
		View calendar = month.findViewById(R.id.calendar_view);
		DayView day15 = (DayView) withText(calendar, "15");
		// Only the 15th, the appointment's day, is coloured yellow; the 14th serves as an unmarked
		// neighbour.
		assertEquals(Color.YELLOW, ((ColorDrawable) day15.getBackground()).getColor());
		assertTrue(((ColorDrawable) ((DayView) withText(calendar, "14")).getBackground()).getColor() != Color.YELLOW);
		day15.performClick();
		// Tapping the day lists its appointments as customer name, "with", staff name.
		assertEquals("Bob with Ann Lee", item((ListView) month.findViewById(R.id.list), 0));
	}

	@Test
	public void editedAppointmentKeepsStatusLocationAndServiceAndDeleteUpdatesList() throws Exception {
		String venid = business();
		// Row 0 of the list is the 09:00 appointment, the one edited below; the 01:00 PM one is
		// the row left after the delete.
		appointment(venid, "Cara", "09:00:00 AM", "10:00:00 AM");
		appointment(venid, "Dan", "01:00:00 PM", "02:00:00 PM");
		Listappointments list = open(Listappointments.class);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		clickItem(rows, 0);
		Edit_Appointments edit = TestSupport.follow(Edit_Appointments.class);
		assertEquals(DAY + "|09:00:00 AM|10:00:00 AM", text(edit, R.id.appointmentdate) + "|" + text(edit, R.id.sfrom)
				+ "|" + text(edit, R.id.sto));
		// Position 2 of the status list is stored as "Completed".
		pick(edit, R.id.status, Status_Appon.class, s -> clickItem((ListView) s.findViewById(R.id.listview), 2));
		pick(edit, R.id.location, Location_appon.class, l -> {
			l.findViewById(R.id.clientlocation).performClick();
			type(l, R.id.addressline, "1 Main St");
			type(l, R.id.clientcity, "Kochi");
			type(l, R.id.clientstate, "Kerala");
			type(l, R.id.postalcode, "682001");
			l.findViewById(R.id.r1).performClick();
		});
		// Typed straight into the field without the picker, and saved exactly as typed.
		type(edit, R.id.serviceoffered, "Shave");
		TestSupport.click(edit, R.id.r1);

		Map<String, Object> cara = records(venid).get(0);
		assertEquals("Completed|clientlocation|1 Main St|Kochi|682001|Shave", cara.get("status") + "|"
				+ cara.get("location") + "|" + cara.get("address") + "|" + cara.get("city") + "|" + cara.get("zip")
				+ "|" + cara.get("servicename"));
		list = TestSupport.follow(Listappointments.class);
		rows = (ListView) list.findViewById(R.id.listview);
		// The delete must shrink both the stored rows and the list on screen to the one remaining
		// appointment.
		delete(rows, 0);
		assertEquals(1, records(venid).size());
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Dan", item(rows, 0));
	}

	@Test
	public void appointmentRulesGiveTheirMessages() throws Exception {
		String venid = business();
		Add_Appointments add = open(Add_Appointments.class);
		// With an empty form the first-name check comes first.
		TestSupport.click(add, R.id.r1);
		assertEquals("enter the First Name", TestSupport.alertMessage());
		type(add, R.id.firstname, "Eve");
		type(add, R.id.lastname, "Ray");
		type(add, R.id.email, "eve@x.test");
		type(add, R.id.phone, "555");
		type(add, R.id.location, "phone");
		type(add, R.id.appointmentdate, DAY);
		type(add, R.id.serviceoffered, "Cut");
		type(add, R.id.selectastaff, "Ann Lee");
		// Everything but the end time is filled, so the next message concerns it.
		type(add, R.id.sfrom, "11:00:00 AM");
		TestSupport.click(add, R.id.r1);
		assertEquals("enter To time", TestSupport.alertMessage());
		// An end time before the start time gets "Data missing", and nothing is stored.
		type(add, R.id.sto, "10:00:00 AM");
		TestSupport.click(add, R.id.r1);
		assertEquals("Data missing", TestSupport.alertMessage());
		assertEquals(0, records(venid).size());

		appointment(venid, "Cara", "09:00:00 AM", "10:00:00 AM");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Edit_Appointments.class);
		// The "det" extra is built from the first object that /calendar/selectallevent returns for
		// this business.
		intent.putExtra("det", new org.json.JSONArray(call("/calendar/selectallevent", "{\"venid\":\"" + venid
				+ "\",\"staffid\":\"0\"}")).getJSONObject(0).toString());
		Edit_Appointments edit = open(Edit_Appointments.class, intent);
		// The end-time field of a loaded appointment refuses changes with a message.
		TestSupport.click(edit, R.id.sto);
		assertEquals("Already assigned.You can't change the data", TestSupport.alertMessage());
		type(edit, R.id.location, "");
		TestSupport.click(edit, R.id.r1);
		assertEquals("enter the Location", TestSupport.alertMessage());
		type(edit, R.id.location, "phone");
		// 08:00 AM ends before the 09:00 AM start, so the save is refused and the stored end time
		// stays 10:00:00 AM.
		type(edit, R.id.sto, "08:00:00 AM");
		TestSupport.click(edit, R.id.r1);
		assertEquals("Data missing", TestSupport.alertMessage());
		assertEquals(DAY + " 10:00:00 AM", records(venid).get(0).get("schedule_endtime"));
		// an expired package adds no appointment
		backend.setExpiry("cal" + accounts + "@shop.test", "2020-01-01");
		type(add, R.id.sto, "12:00:00 PM");
		TestSupport.click(add, R.id.r1);
		assertTrue(TestSupport.alertMessage().startsWith("Your package limit has been exceeded"));
	}

	@Test
	public void eventIsAddedListedEditedAndDeleted() throws Exception {
		String venid = business();
		List_Events list = open(List_Events.class);
		// An empty list shows the nodata view.
		assertEquals(View.VISIBLE, list.findViewById(R.id.nodata).getVisibility());
		TestSupport.click(list, R.id.add);
		Add_Eventsappon add = TestSupport.follow(Add_Eventsappon.class);
		type(add, R.id.title, "Team meeting");
		type(add, R.id.email, "ann@x.test");
		// Position 0 of the time-shown-as list is stored as "Busy", and position 1, picked below,
		// as "Free".
		pick(add, R.id.timeshownas, Status_Events.class, s -> clickItem((ListView) s.findViewById(R.id.listview), 0));
		clickText(add, "Select staff");
		clickItem(dialogList(), 0);
		type(add, R.id.eventdate, DAY);
		type(add, R.id.sfrom, "03:00:00 PM");
		type(add, R.id.sto, "04:00:00 PM");
		TestSupport.click(add, R.id.r1);
		assertEquals("event|Busy|Ann Lee", records(venid).get(0).get("events") + "|" + records(venid).get(0).get("busy")
				+ "|" + records(venid).get(0).get("staffname"));

		list = TestSupport.follow(List_Events.class);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		assertEquals("Team meeting", item(rows, 0));
		clickItem(rows, 0);
		Edit_Events edit = TestSupport.follow(Edit_Events.class);
		assertEquals("Busy", text(edit, R.id.timeshownas));
		pick(edit, R.id.timeshownas, Status_Events.class, s -> clickItem((ListView) s.findViewById(R.id.listview), 1));
		TestSupport.click(edit, R.id.r1);
		assertEquals("Free", records(venid).get(0).get("busy"));

		list = TestSupport.follow(List_Events.class);
		rows = (ListView) list.findViewById(R.id.listview);
		delete(rows, 0);
		assertEquals(0, records(venid).size());
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void editedRepeatingEventKeepsItsRepeats() throws Exception {
		String venid = business();
		// A repeating event, every 2 weeks ending after 3 times; editing only the title must keep
		// all four repeat fields.
		call("/calendar/addcalendar", new org.json.JSONObject().put("venid", venid).put("staffid", "0").put("zone", "0")
				.put("events", "event").put("firstname", "Standup").put("emailid", "ann@x.test").put("busy", "Busy")
				.put("staffname", "Ann Lee").put("allday", "False").put("multiple", "True").put("repeat", "Every Week")
				.put("every", "2").put("endon", "After").put("times", "3").put("schedule_starttime", DAY
				+ " 11:00:00 AM").put("schedule_endtime", DAY + " 12:00:00 PM").put("totime", DAY + " 12:00:00 PM")
				.toString());
		List_Events list = open(List_Events.class);
		clickItem((ListView) list.findViewById(R.id.listview), 0);
		Edit_Events edit = TestSupport.follow(Edit_Events.class);
		type(edit, R.id.title, "Team standup");
		TestSupport.click(edit, R.id.r1);
		Map<String, Object> stored = records(venid).get(0);
		assertEquals("Team standup|Every Week|After|2|3", stored.get("firstname") + "|" + stored.get("repeat") + "|"
				+ stored.get("endon") + "|" + stored.get("every") + "|" + stored.get("times"));
	}

	@Test
	public void googleSyncAndIcalLoadTheCalendarAddressOfEncryptedData() throws Exception {
		String venid = business();
		appointment(venid, "Cara", "09:00:00 AM", "10:00:00 AM");
		Googlec_Sync sync = open(Googlec_Sync.class);
		String loaded = shadowOf((WebView) sync.findViewById(R.id.website)).getLastLoadedUrl();
		// The plain venid never appears in the address, yet the backend answers for this business
		// and records the sync as one calendarsync row.
		assertTrue(loaded, loaded.startsWith(globalclass.CalendarSyncURL + "/creategooglecalendar.aspx?Venid="));
		assertTrue(loaded, loaded.endsWith("&Zone=0") && !loaded.contains(venid));
		assertEquals("<html><body><p>Google Calendar sync is on for " + session("name")
				+ ": 1 appointments and events</p></body></html>", get(loaded));
		assertEquals(1, backend.store().table("calendarsync").where("venid", venid).size());
		clickText(sync, "Delete");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		String delete = shadowOf((WebView) sync.findViewById(R.id.website)).getLastLoadedUrl();
		// Deleting reloads the same address with a Delete parameter added, which removes that row.
		assertEquals(loaded + "&Delete=deletecalendar", delete);
		assertTrue(get(delete).contains("Google Calendar sync removed for " + session("name")));
		assertEquals(0, backend.store().table("calendarsync").where("venid", venid).size());

		Ical_Download ical = open(Ical_Download.class);
		String link = text(ical, R.id.message);
		// Added after the link was read; the link still lists it because the calendar file is
		// built on each request.
		call("/calendar/addcalendar", new org.json.JSONObject().put("venid", venid).put("staffid", "0").put("events",
				"appointment").put("firstname", "Rex").put("lastname", "Doe").put("multiple", "True").put("repeat",
				"Every Week").put("every", "2").put("endon", "After").put("times", "3").put("schedule_starttime", DAY
				+ " 11:00:00 AM").put("schedule_endtime", DAY + " 12:00:00 PM").toString());
		// The third occurrence of an every-two-weeks repeat falls 28 days after the first.
		Calendar third = Calendar.getInstance();
		third.setTime(new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(DAY));
		third.add(Calendar.DAY_OF_MONTH, 28);
		assertEquals(loaded.replace(globalclass.CalendarSyncURL + "/creategooglecalendar.aspx",
				globalclass.DomainURL + "/createical.aspx"), link);
		String cal = get(link);
		// DAY is dd-MM-yyyy, so substring(6) is the year and substring(3, 5) the month, giving
		// yyyyMMdd for the 15th.
		assertTrue(cal, cal.startsWith("BEGIN:VCALENDAR") && cal.contains("SUMMARY:Cara Doe")
				&& cal.contains("DTSTART:" + DAY.substring(6) + DAY.substring(3, 5) + "15T090000Z"));
		// a repeating appointment, every 2 weeks 3 times, on each of its dates
		assertTrue(cal, cal.split("SUMMARY:Rex Doe").length == 4 && cal.contains("DTSTART:"
				+ new SimpleDateFormat("yyyyMMdd", Locale.US).format(third.getTime()) + "T110000Z"));
		// Splitting on the summary gives 4 pieces for 3 occurrences, and the third must start on
		// the date 28 days on.
		TestSupport.click(ical, R.id.r1);
		assertEquals("Enter the To email address", TestSupport.alertMessage());
		// an account the server does not know gets a status, not a link
		UserSessionManager unknown = new UserSessionManager(RuntimeEnvironment.getApplication());
		// With the session id set to "0" the screen receives a status instead of a link and shows
		// a message.
		unknown.editor.putString(UserSessionManager.KEY_ID, "0").commit();
		open(Ical_Download.class);
		assertEquals("Unable to load the iCal link. Please try again.", TestSupport.alertMessage());
	}
}
