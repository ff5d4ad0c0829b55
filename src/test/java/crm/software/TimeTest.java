/*
 * Robolectric tests of time tracking: entries of time, expenses and mileage made through
 * Add_Time_track and listed by Time_track, a running timer, billing an entry onto an invoice, bill
 * or estimate, and timesheet entries that the Timemanagement dashboard totals. Before each test, a
 * new business signs in against the test backend, which is shared for the whole class. The helpers
 * drive the real screens: they click by visible text, follow the activity started last and hand
 * pickers' results back. The tests then compare the screens' cells with the rows in the backend's
 * store, filtered by the account's venid.
 */
package crm.software;

import static crm.software.InvoiceScreens.clickRow;
import static crm.software.InvoiceScreens.giveBack;
import static crm.software.InvoiceScreens.launch;
import static crm.software.InvoiceScreens.open;
import static crm.software.InvoiceScreens.pick;
import static crm.software.InvoicesTest.intent;
import static crm.software.TestSupport.clickText;
import static crm.software.TestSupport.text;
import static crm.software.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crm.software.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TimeTest {
	/**
	 * Started once in startBackend and stopped in stopBackend, so every test shares the one
	 * backend and its store.
	 */
	static Backend backend;
	/**
	 * Set anew before each test, so each test works in its own account and sees only its own
	 * stored rows.
	 */
	String email;

	@BeforeClass
	public static void startBackend() {
		backend = TestSupport.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void freshProcess() throws Exception {
		email = InvoicesTest.signInNewBusiness(backend, "time");
	}

	List<Map<String, Object>> stored(String table, String idField) {
		// Reads the store directly rather than through the app, so a test can check what a screen
		// actually saved.
		return backend.store().table(table, idField).where("venid", backend.account(email).venid);
	}

	List<Map<String, Object>> tracks() {
		return stored("tracks", "propertyid");
	}

	/** The screen's list of entries, laid out so that its rows are bound. */
	static RecyclerView list(Activity a) {
		RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerview);
		// A RecyclerView creates and binds child rows only during layout. Without this measure and
		// layout pass, getChildAt would find no rows for cell and act to read.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 2000);
		return rv;
	}

	static String cell(Activity a, int row, int id) {
		return ((TextView) list(a).getChildAt(row).findViewById(id)).getText().toString();
	}

	static int count(Activity a) {
		// A screen that never set an adapter counts as zero entries and does not throw.
		return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getItemCount();
	}

	/** Long-clicks a row and picks an action of its menu. */
	static void act(Activity a, int row, int action) {
		// The long click on the row's R.id.lis view opens an items dialog. As these tests use it,
		// item 0 bills onto an invoice, 1 onto a bill, 2 onto an estimate, 3 marks billed, 4 marks
		// unbilled and 5 deletes.
		list(a).getChildAt(row).findViewById(R.id.lis).performLongClick();
		ProjectScreens.clickItem(action);
	}

	static Time_track tracker() {
		return launch(Time_track.class, intent(Time_track.class));
	}

	/** Time_track's add button on a tab (retime, reexpenses, remileage): Add_Time_track as it opens. */
	static Add_Time_track newEntry(int tab) {
		Time_track t = tracker();
		t.findViewById(tab).performClick();
		clickText(t, "Add");
		// Checks that Add_Time_track was the activity started last, then builds it from the intent
		// Time_track sent.
		return open(Add_Time_track.class);
	}

	static void chooseClient(Activity screen) {
		screen.findViewById(R.id.ed_client).performClick();
		Customer_list customers = open(Customer_list.class);
		// Row 0 is the business's only customer, which the later assertions expect to be "Cara
		// Client".
		clickRow((ListView) customers.findViewById(R.id.listview), 0);
		giveBack(screen, customers);
	}

	/** Adds an entry for the business's customer on 2026-12-01; gives the list it returns to. */
	static Time_track addEntry(int tab, String name, String rate, String hoursOrAmount) {
		Add_Time_track add = newEntry(tab);
		type(add, R.id.ed_task, name);
		type(add, R.id.ed_rate, rate);
		chooseClient(add);
		type(add, R.id.ed_date, "2026-12-01");
		// Only the time tab takes hours; expenses and mileage put their figure in the amount
		// field.
		type(add, tab == R.id.retime ? R.id.ed_hours : R.id.ed_amount, hoursOrAmount);
		clickText(add, "Save");
		// Saving starts Time_track again, and that fresh instance is the list returned.
		return open(Time_track.class);
	}

	@Test
	public void trackedTimeRunsOnItsTimerAndIsListedUnbilled() {
		Time_track t = addEntry(R.id.retime, "Design", "40", "01:30");
		assertEquals("Unbilled", text(t, R.id.titles));
		assertEquals("Design", cell(t, 0, R.id.ed_task));
		assertEquals("Cara Client", cell(t, 0, R.id.ed_client));
		assertEquals("12/01/2026", cell(t, 0, R.id.ed_date));
		// The entry's hours are shown exactly as typed, "01:30".
		assertEquals("01:30", cell(t, 0, R.id.ed_hour));

		// 3001 is the id of the row's timer button, which is looked up by that number.
		list(t).getChildAt(0).findViewById(3001).performClick();
		TestSupport.settle();
		assertEquals("Stop", cell(t, 0, 3001));
		Map<String, Object> track = tracks().get(0);
		assertEquals("started", track.get("timerstatus"));
		// half an hour passes on the running timer; the screen asks for the timers every minute
		track.put("timerstart", String.valueOf(Long.parseLong((String) track.get("timerstart")) - 30 * 60 * 1000));
		// Advancing the main looper by 60 s lets the once-a-minute timer refresh run. With the
		// start moved back 30 minutes, 01:30 plus 00:30 shows as 02:00.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		TestSupport.settle();
		assertEquals("02:00", cell(t, 0, R.id.ed_hour));

		list(t).getChildAt(0).findViewById(3001).performClick();
		TestSupport.settle();
		assertEquals("stopped", track.get("timerstatus"));
		assertTrue(((String) track.get("timer")).startsWith("02:00"));
		// A freshly launched list reads the stopped timer back from the store, showing that the
		// 02:00 was saved and not only displayed.
		t = tracker();
		assertEquals("02:00", cell(t, 0, R.id.ed_hour));
		assertEquals("Start Timer", cell(t, 0, 3001));
	}

	@Test
	public void deletedTrackGoesAndATrackIsBilledOnANewInvoice() {
		addEntry(R.id.retime, "Review", "40", "00:45");
		Time_track t = addEntry(R.id.retime, "Design", "40", "01:30");
		assertEquals(2, count(t));
		// Deleting row 0 leaves only "Design", so the newest entry is not the one in row 0.
		act(t, 0, 5);
		assertEquals(1, count(t));
		assertEquals("Design", cell(t, 0, R.id.ed_task));
		assertEquals(1, tracks().size());

		act(t, 0, 0);
		Add_Invoice_web add = open(Add_Invoice_web.class);
		assertEquals("Cara Client", text(add, R.id.Edit_client));
		// 1.5 hours at a rate of 40 gives 60.00.
		assertEquals("60.00", text(add, R.id.total));
		clickText(add, "Save");
		pick(2);
		List<Map<String, Object>> invoices = stored("invoices", "invid");
		assertEquals(1, invoices.size());
		assertEquals("60.00", invoices.get(0).get("total"));
		// The 01:30 entry becomes a line item whose quantity is written as "1.30".
		assertTrue(String.valueOf(invoices.get(0).get("line_items")).contains("\"line_item_quantity\":\"1.30\""));
		assertEquals("billed", tracks().get(0).get("status"));

		t = tracker();
		// Once billed, the entry no longer shows in the default list. It appears only after Filter
		// is used with row 2, under the "Billed" title.
		assertEquals(0, count(t));
		clickText(t, "Filter");
		pick(2);
		assertEquals("Billed", text(t, R.id.titles));
		assertEquals("Design", cell(t, 0, R.id.ed_task));
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** A project with Sam Hill as its member, made through the projects screens. */
	String project(String name) {
		String sam = ProjectScreens.staff(backend, email, "Sam", "Hill");
		ProjectScreens.staff(backend, email, "Kim", "Ray");
		String id = ProjectsTest.addedProject(backend, name);
		// Sets Sam as the project's member; Kim Ray exists as staff but is not the member.
		backend.store().table("projects", "projectid").update(id, Collections.<String, Object>singletonMap("member", sam));
		return id;
	}

	static Activity timemanagement(String button) {
		clickText(launch(Timemanagement.class, intent(Timemanagement.class)), button);
		return button.equals("Timesheet") ? open(Timemanagement_timesheet.class) : open(Timemanagement_dashboard.class);
	}

	/** Adds a timesheet entry for the project's member through Add_Timesheet; gives the timesheet. */
	static Activity addTimesheet(String project, String date, String hour, String minutes) {
		clickText(timemanagement("Timesheet"), "Add");
		Add_Timesheet add = open(Add_Timesheet.class);
		ProjectScreens.pick(add, R.id.ed_project, Projects.class, R.id.listview, project);
		TestSupport.click(add, R.id.ed_member);
		// Row 0 of the member dialog, which the later assertions expect to be Sam Hill.
		ProjectScreens.pickInDialog(0);
		type(add, R.id.ed_rate, "30");
		type(add, R.id.ed_date, date);
		type(add, R.id.ed_hour, hour);
		type(add, R.id.ed_minutes, minutes);
		clickText(add, "Save");
		return open(Timemanagement_timesheet.class);
	}

	static View dashboardRow(Activity a, int row) {
		return ((ViewGroup) a.findViewById(R.id.add_view)).getChildAt(row);
	}

	@Test
	public void timesheetEntryOfAMemberIsListedAndCountedOnTheDashboard() {
		project("Work Site");
		Activity sheet = addTimesheet("Work Site", today(), "2", "15");
		assertEquals("Work Site", cell(sheet, 0, R.id.ed_task));
		assertEquals("Sam Hill", cell(sheet, 0, R.id.ed_client));
		assertEquals("02:15", cell(sheet, 0, R.id.ed_hour));
		// The timesheet entry shows nowhere in Time_track's list, even though it is stored in the
		// tracks table (see the count at 1203).
		assertEquals(0, count(tracker()));

		Activity dash = timemanagement("Dashboard");
		// An entry dated today counts toward total_hv and adds nothing to total_hvpast.
		assertEquals("02:15", text(dash, R.id.total_hv));
		assertEquals("00:00", text(dash, R.id.total_hvpast));
		assertEquals("1", text(dash, R.id.total_projects));
		assertEquals("1", text(dash, R.id.total_members));
		assertEquals("Sam Hill", ((TextView) dashboardRow(dash, 0).findViewById(R.id.etxt1)).getText().toString());
		assertEquals(today(), ((TextView) dashboardRow(dash, 0).findViewById(R.id.etxt2)).getText().toString());
		assertEquals("02:15", ((TextView) dashboardRow(dash, 0).findViewById(R.id.etxt3)).getText().toString());
		// Switching the dashboard to its projects tab rebuilds the rows per project, keeping the
		// same 02:15.
		TestSupport.click(dash, R.id.reprojects);
		assertEquals("Work Site", ((TextView) dashboardRow(dash, 0).findViewById(R.id.etxt1)).getText().toString());
		assertEquals("02:15", ((TextView) dashboardRow(dash, 0).findViewById(R.id.etxt3)).getText().toString());
	}

	@Test
	public void anEntryNeedsItsFieldsAndAnExpiredPackageAddsNone() {
		Add_Time_track add = newEntry(R.id.retime);
		clickText(add, "Save");
		assertEquals("Enter the name", TestSupport.alertMessage());
		type(add, R.id.ed_task, "Design");
		clickText(add, "Save");
		assertEquals("Select the Client ", TestSupport.alertMessage());
		chooseClient(add);
		clickText(add, "Save");
		assertEquals("Enter the Date", TestSupport.alertMessage());
		type(add, R.id.ed_date, "2026-12-01");
		clickText(add, "Save");
		assertEquals("Select the Hours", TestSupport.alertMessage());

		Add_Time_track expense = newEntry(R.id.reexpenses);
		type(expense, R.id.ed_task, "Paint");
		chooseClient(expense);
		type(expense, R.id.ed_date, "2026-12-01");
		clickText(expense, "Save");
		assertEquals("Enter the Amount", TestSupport.alertMessage());
		// With the package expired, the next save is refused, and no entry of either kind remains
		// in the store.
		backend.setExpiry(email, "2020-01-01");
		type(expense, R.id.ed_amount, "25");
		clickText(expense, "Save");
		assertTrue(TestSupport.alertMessage().startsWith("Your package limit has been exceeded."));
		assertTrue(tracks().isEmpty());
	}

	@Test
	public void expensesAndMileageAreListedOnTheirTabsBilledAndMarked() {
		addEntry(R.id.reexpenses, "Paint", "", "25");
		Time_track t = addEntry(R.id.remileage, "Trip", "2", "12");
		// Neither new entry appears in the list Time_track opens with; the trip only appears after
		// the mileage tab is chosen.
		assertEquals(0, count(t));
		TestSupport.click(t, R.id.remileage);
		assertEquals("Trip", cell(t, 0, R.id.ed_task));
		assertEquals("12 Miles", cell(t, 0, R.id.ed_hour));
		act(t, 0, 1);
		Add_Bills bill = open(Add_Bills.class);
		clickText(bill, "Save");
		// 12 miles at a rate of 2 gives 24.00.
		assertEquals("24.00", stored("bills", "invid").get(0).get("total"));
		assertEquals("billed", tracks().get(1).get("status"));

		t = tracker();
		TestSupport.click(t, R.id.reexpenses);
		assertEquals("25", cell(t, 0, R.id.ed_hour));
		act(t, 0, 2);
		Add_Estimates estimate = open(Add_Estimates.class);
		clickText(estimate, "Save");
		pick(2);
		assertEquals("25.00", stored("estimates", "invid").get(0).get("total"));
		assertEquals("billed", tracks().get(0).get("status"));

		t = tracker();
		TestSupport.click(t, R.id.reexpenses);
		clickText(t, "Filter");
		pick(2);
		// Marking unbilled takes the entry out of the billed view and sets its stored status back
		// to "unbilled". Filter row 1 then shows it again, and action 3 bills it once more.
		act(t, 0, 4);
		assertEquals(0, count(t));
		assertEquals("unbilled", tracks().get(0).get("status"));
		clickText(t, "Filter");
		pick(1);
		assertEquals("Paint", cell(t, 0, R.id.ed_task));
		act(t, 0, 3);
		assertEquals(0, count(t));
		assertEquals("billed", tracks().get(0).get("status"));
	}

	@Test
	public void timesheetEntryIsEditedOpensOneInvoiceAndCountsAsPastHours() {
		Activity dash = timemanagement("Dashboard");
		assertEquals(0, ((ViewGroup) dash.findViewById(R.id.add_view)).getChildCount());
		clickText(timemanagement("Timesheet"), "Add");
		Add_Timesheet empty = open(Add_Timesheet.class);
		clickText(empty, "Save");
		assertEquals("Select the Project", TestSupport.alertMessage());

		project("Work Site");
		Activity sheet = addTimesheet("Work Site", "2026-12-01", "1", "30");
		list(sheet).getChildAt(0).findViewById(R.id.lis).performClick();
		Add_Timesheet edit = open(Add_Timesheet.class);
		assertEquals("2026-12-01", text(edit, R.id.ed_date));
		assertEquals("Sam Hill", text(edit, R.id.ed_member));
		assertEquals("30", text(edit, R.id.ed_minutes));
		// Minutes changed from 30 to 45; the entry is updated in place, leaving one stored track
		// showing 01:45.
		type(edit, R.id.ed_minutes, "45");
		clickText(edit, "Save");
		sheet = open(Timemanagement_timesheet.class);
		assertEquals("01:45", cell(sheet, 0, R.id.ed_hour));
		assertEquals(1, tracks().size());

		// Clearing the started-activity queue lets the assertNull below prove that billing the
		// entry opened exactly one invoice screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		act(sheet, 0, 0);
		Add_Invoice_web invoice = open(Add_Invoice_web.class);
		// 1.75 hours (01:45) at a rate of 30 gives 52.50.
		assertEquals("52.50", text(invoice, R.id.total));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		dash = timemanagement("Dashboard");
		// The entry is dated 2026-12-01, not today, so the dashboard shows its 01:45 under
		// total_hvpast and 00:00 under total_hv.
		assertEquals("00:00", text(dash, R.id.total_hv));
		assertEquals("01:45", text(dash, R.id.total_hvpast));
	}
}
