package crm.software;

import static crm.software.TestSupport.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import crm.software.backend.Backend;
import crm.software.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
	static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = TestSupport.startBackend();
		// Each account gets exactly one staff row, which the employee pickers then list first.
		for (String who : new String[] { "pos", "shift", "off", "emp" }) {
			TestSupport.register(backend, who + "@shop.test", "secret1", who + " Shop");
			// staff come from the vendor's site, which the app does not add to: made in the store
			Map<String, Object> staff = new LinkedHashMap<String, Object>();
			staff.put("venid", backend.account(who + "@shop.test").venid);
			staff.put("firstname", "Sam");
			staff.put("lastname", "Hill");
			staff.put("color", "FF5722");
			// Empty, so the staff member starts with no position ticked on the employee edit
			// screen.
			staff.put("positionids", "");
			backend.store().table("staff", "staffid").insert(staff);
		}
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	static Store.Table table(String name, String id) {
		// A store table, keyed by the named id column.
		return backend.store().table(name, id);
	}

	/** The rows of a store table that belong to an account. */
	static List<Map<String, Object>> rowsOf(String table, String id, String email) {
		// Filters on venid, so each account sees only its own rows.
		return backend.store().table(table, id).where("venid", backend.account(email).venid);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs the activity through create, start and resume; settle then lets the work it
		// started finish before the test looks.
		T a = Robolectric.buildActivity(type, intent).setup().get();
		TestSupport.settle();
		return a;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searches the whole window, so views inside fragments are found too.
		return text(a.getWindow().getDecorView(), id);
	}

	static RecyclerView list(Activity a, int id) {
		RecyclerView list = (RecyclerView) a.findViewById(id);
		// A RecyclerView makes no child rows until it is measured and laid out; a fixed 480 by
		// 1600 size makes them, and only rows that fit in that height become children.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list;
	}

	/** The texts of one view of each row of a RecyclerView. */
	static List<String> rows(Activity a, int listId, int viewId) {
		RecyclerView list = list(a, listId);
		List<String> l = new ArrayList<String>();
		// Reads laid-out children only, so a list longer than the laid-out height is cut short.
		for (int i = 0; i < list.getChildCount(); i++) {
			l.add(text(list.getChildAt(i), viewId));
		}
		return l;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Sets the time picker dialog (timepicker_design) the screen opened and clicks its save. */
	static void pickTime(int hour, int minute, int ampm) {
		// The third picker sets AM or PM: per the stored times, (9, 0, 0) gives 09:00 AM and (5,
		// 0, 1) gives 05:00 PM, and minute value 1 gives half past, as 11:30 PM comes from (11, 1,
		// 1).
		View v = shadowOf(dialog()).getView();
		((NumberPicker) v.findViewById(R.id.hour)).setValue(hour);
		((NumberPicker) v.findViewById(R.id.minute)).setValue(minute);
		((NumberPicker) v.findViewById(R.id.timeformat)).setValue(ampm);
		v.findViewById(R.id.save).performClick();
	}

	/** Answers the open date dialog with today ("YES"). */
	static void pickToday() {
		AlertDialog d = dialog();
		Calendar c = Calendar.getInstance();
		((DatePicker) shadowOf(d).getView()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
	}

	/** Sets the number picker dialog the screen opened and clicks "Ok". */
	static void pickNumber(int n) {
		AlertDialog d = dialog();
		// The number picker is the first child of the dialog's view.
		ViewGroup holder = (ViewGroup) shadowOf(d).getView();
		((NumberPicker) holder.getChildAt(0)).setValue(n);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
	}

	static void pickItem(Activity screen, int viewId, int item) {
		// Taps the view, lets its dialog appear, then chooses the list item at the given index.
		screen.findViewById(viewId).performClick();
		TestSupport.settle();
		shadowOf(dialog()).clickOnItem(item);
	}

	/** Opens List_employees as the employee picker of a screen (or of its tab), picks its first row and hands the result back. */
	static void pickEmployee(Activity screen, View form) {
		form.findViewById(R.id.rel_employee).performClick();
		// Takes the intent the screen sent for a result, so the picker can be built from it and
		// its answer routed back.
		ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
		// Clears the started activities, so later next or follow calls do not see the picker
		// launch.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		List_employees p = open(List_employees.class, sent.intent);
		list(p, R.id.list).getChildAt(0).performClick();
		// The result is delivered to the activity even when the field sits in a tab's view, as the
		// activity started the picker.
		shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
	}

	static Intent next() {
		// Null when nothing was started, which the password test relies on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Adds a position through the positions list and Add_workscheduler: 09:00 AM to 05:00 PM, 1 hour break. */
	static list_workscheduler addPosition(String name) {
		// Starts from the scheduler home each time, so any account signed in beforehand can add a
		// position.
		workscheduler home = open(workscheduler.class, new Intent());
		TestSupport.click(home, R.id.positions);
		list_workscheduler positions = TestSupport.follow(list_workscheduler.class);
		clickText(positions, "Add");
		Add_workscheduler add = TestSupport.follow(Add_workscheduler.class);
		((EditText) add.findViewById(R.id.position_name)).setText(name);
		add.findViewById(R.id.from_time).performClick();
		pickTime(9, 0, 0);
		add.findViewById(R.id.to_time).performClick();
		pickTime(5, 0, 1);
		add.findViewById(R.id.break_time).performClick();
		// A break of 1 is stored as breakhour "1".
		pickNumber(1);
		clickText(add, "Save");
		// If the screen did not finish, the assertion shows the alert text that stopped it.
		assertTrue(TestSupport.alertMessage(), add.isFinishing());
		return TestSupport.follow(list_workscheduler.class);
	}

	@Test
	public void positionsAddListAndGiveToEmployee() {
		TestSupport.home("pos@shop.test", "secret1", false);
		list_workscheduler positions = addPosition("Cashier");
		assertEquals("[Cashier]", rows(positions, R.id.list, R.id.position_name).toString());
		Map<String, Object> p = rowsOf("positions", "positionid", "pos@shop.test").get(0);
		// The picker choices made in addPosition come back as 09:00:00 AM, 05:00:00 PM and 1.
		assertEquals("09:00:00 AM|05:00:00 PM|1", p.get("fromtime") + "|" + p.get("totime") + "|" + p.get("breakhour"));

		workscheduler home = open(workscheduler.class, new Intent());
		TestSupport.click(home, R.id.employees);
		List_employees employees = TestSupport.follow(List_employees.class);
		list(employees, R.id.list).getChildAt(0).performClick();
		Edit_employees edit = TestSupport.follow(Edit_employees.class);
		RecyclerView choices = list(edit, R.id.list);
		assertEquals("Cashier", text(choices.getChildAt(0), R.id.position_name));
		// Unticked at first, as the staff row was made with no positions.
		CheckBox box = (CheckBox) choices.getChildAt(0).findViewById(R.id.checkbox);
		assertFalse(box.isChecked());
		box.performClick();
		clickText(edit, "Save");
		// Ticking the only position stores its id alone as the staff member's positionids.
		assertEquals(p.get("positionid"), rowsOf("staff", "staffid", "pos@shop.test").get(0).get("positionids"));
		employees = TestSupport.follow(List_employees.class);
		assertEquals("[Cashier]", rows(employees, R.id.list, R.id.position_name).toString());
	}

	/** The scheduler's month spans the 1st to the last day at the current time of day: a start time inside it. */
	static int[] shiftStart() {
		// On the 1st the start is set to 11:30 PM, the same as the end time used below, so it
		// falls inside the month span; on any other day the lowest picker values are used.
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.DAY_OF_MONTH) == 1 ? new int[] { 11, 1, 1 } : new int[] { 0, 0, 0 };
	}

	@Test
	public void shiftAddedShowsOnDailyMonthlyAndDashboardThenUpdatedAndDeleted() {
		TestSupport.home("shift@shop.test", "secret1", false);
		scheduler empty = open(scheduler.class, new Intent());
		TestSupport.click(empty, R.id.daily_view);
		schedule_daily daily = TestSupport.follow(schedule_daily.class);
		clickText(daily, "Add");
		// Item 0 of the Add dialog opens the shift form.
		shadowOf(dialog()).clickOnItem(0);
		Add_scheduler_monthly add = TestSupport.follow(Add_scheduler_monthly.class);
		pickEmployee(add, add.getWindow().getDecorView());
		assertEquals("Sam Hill", text(add, R.id.employee));
		add.findViewById(R.id.rel_start_date).performClick();
		pickToday();
		add.findViewById(R.id.rel_end_date).performClick();
		pickToday();
		int[] start = shiftStart();
		add.findViewById(R.id.rel_start_time).performClick();
		pickTime(start[0], start[1], start[2]);
		add.findViewById(R.id.rel_end_time).performClick();
		pickTime(11, 1, 1);
		TestSupport.click(add, R.id.save);
		assertTrue(TestSupport.alertMessage(), add.isFinishing());
		Map<String, Object> shift = rowsOf("schedules", "appid", "shift@shop.test").get(0);
		// substring(11) drops the first eleven characters, the date and its space, leaving only
		// the time of day.
		assertEquals("Shift|11:30:00 PM", shift.get("scheduletype") + "|" + shift.get("schedule_endtime").toString().substring(11));

		scheduler sched = TestSupport.follow(scheduler.class);
		TestSupport.click(sched, R.id.daily_view);
		daily = TestSupport.follow(schedule_daily.class);
		WeekView week = (WeekView) daily.findViewById(R.id.weekView);
		Calendar now = Calendar.getInstance();
		// The listener takes a one-based month, hence the + 1.
		List<? extends WeekViewEvent> events = week.getMonthChangeListener().onMonthChange(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		TestSupport.settle();
		assertEquals(1, events.size());
		assertTrue(events.get(0).getName().startsWith("Sam Hill"));
		// next month's shift comes with a load once, however often the month is asked for, and the
		// week view then asks its months again
		int[] asked = TestSupport.countMonthsAsked(week);
		// A copy of the shift one month later, put straight into the store, so only a new load can
		// bring it in.
		String laterId = backend.store().table("schedules", "appid").insert(TestSupport.nextMonth(shift));
		// Asking twice for the same month must still bring just one load.
		for (int i = 0; i < 2; i++) {
			week.getMonthChangeListener().onMonthChange(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
			TestSupport.settle();
		}
		// Reset so only the calls made by the draw are counted.
		asked[0] = 0;
		TestSupport.draw(week);
		assertEquals(3, asked[0]);
		// Now both the shift and the next-month copy are returned.
		assertEquals(2, week.getMonthChangeListener().onMonthChange(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1).size());
		TestSupport.settle();
		// Removed again so the dashboard and monthly list below see just one shift.
		backend.store().table("schedules", "appid").delete(laterId);

		workscheduler_Dashboard dash = open(workscheduler_Dashboard.class, new Intent());
		assertEquals("[Sam Hill]", rows(dash, R.id.recycle, R.id.employee_name).toString());
		// The dashboard shows the shift's end time.
		assertEquals("11:30:00 PM", rows(dash, R.id.recycle, R.id.txt_time_value).get(0));

		// Tapping the listed shift opens the same form in edit mode.
		daily.onEventClick(events.get(0), new RectF());
		Add_scheduler_monthly edit = TestSupport.follow(Add_scheduler_monthly.class);
		assertEquals("Update", text(edit, R.id.save));
		edit.findViewById(R.id.rel_description).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("Opening shift");
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		TestSupport.click(edit, R.id.save);
		// The description is stored in the comments column.
		assertEquals("Opening shift", rowsOf("schedules", "appid", "shift@shop.test").get(0).get("comments"));

		sched = TestSupport.follow(scheduler.class);
		TestSupport.click(sched, R.id.monthly_view);
		scheduler_monthly month = TestSupport.follow(scheduler_monthly.class);
		assertEquals("[Employee Name: Sam Hill]", rows(month, R.id.list, R.id.employee_name).toString());
		// Deleting from the monthly list removes the store row and empties the list.
		list(month, R.id.list).getChildAt(0).findViewById(R.id.delete).performClick();
		TestSupport.settle();
		assertEquals(0, rowsOf("schedules", "appid", "shift@shop.test").size());
		assertEquals(View.VISIBLE, month.findViewById(R.id.nodata).getVisibility());
		assertEquals(0, list(month, R.id.list).getChildCount());
	}

	static Fragment tab(Add_Time_off add, Class<?> type) {
		// Finds a tab's fragment by class; an AssertionError names a tab that is not among the
		// fragments.
		for (Fragment f : add.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError(type + " not shown");
	}

	@Test
	public void timeOffAllDayAndPartialListedAndOpened() {
		TestSupport.home("off@shop.test", "secret1", false);
		List_Time_off offs = open(List_Time_off.class, new Intent());
		assertEquals(View.VISIBLE, offs.findViewById(R.id.nodata).getVisibility());
		clickText(offs, "Add");
		Add_Time_off add = TestSupport.follow(Add_Time_off.class);
		// Both tab fragments are present at once, so each form's fields are found through its own
		// view.
		View all = tab(add, fragment_timeoff_allday.class).getView();
		View part = tab(add, fragment_timeoff_partialday.class).getView();

		pickEmployee(add, all);
		all.findViewById(R.id.rel_reason).performClick();
		// Reason item 2 shows as Sick on the edit screen below.
		shadowOf(dialog()).clickOnItem(2);
		all.findViewById(R.id.rel_start_date).performClick();
		pickToday();
		all.findViewById(R.id.rel_end_date).performClick();
		pickToday();
		all.findViewById(R.id.rel_paid_hr).performClick();
		pickNumber(8);
		all.findViewById(R.id.rel_status).performClick();
		// Status item 2 is Pending and item 0 is Accepted, as the list below shows.
		shadowOf(dialog()).clickOnItem(2);
		all.findViewById(R.id.save).performClick();
		TestSupport.settle();
		// Saving the all-day request starts the time-off list; if it does not, the alert text is
		// shown.
		assertEquals(TestSupport.alertMessage(), List_Time_off.class.getName(), next().getComponent().getClassName());

		pickEmployee(add, part);
		part.findViewById(R.id.rel_reason).performClick();
		shadowOf(dialog()).clickOnItem(0);
		part.findViewById(R.id.rel_date).performClick();
		pickToday();
		part.findViewById(R.id.rel_start_time).performClick();
		pickTime(10, 0, 0);
		part.findViewById(R.id.rel_end_time).performClick();
		// (2, 1, 1) sets an end of 02:30 PM.
		pickTime(2, 1, 1);
		part.findViewById(R.id.rel_status).performClick();
		shadowOf(dialog()).clickOnItem(0);
		part.findViewById(R.id.save).performClick();
		TestSupport.settle();

		String today = new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date());
		offs = TestSupport.follow(List_Time_off.class);
		// All-day first, then partial, in the order they were added.
		assertEquals("[Pending, Accepted]", rows(offs, R.id.recycle, R.id.status).toString());
		// The all-day row shows its date and the partial row its time range.
		assertEquals("[" + today + ", 10:00:00 AM - 02:30:00 PM]", rows(offs, R.id.recycle, R.id.txt_time_value).toString());
		assertEquals("[From   : , Date   : ]", rows(offs, R.id.recycle, R.id.txt_date).toString());

		list(offs, R.id.recycle).getChildAt(0).performClick();
		Edit_Time_off edit = TestSupport.follow(Edit_Time_off.class);
		// The first row is the all-day request: 8 paid hours show under both pto and sick, holiday
		// 0.
		assertEquals("Sam Hill|Sick|Pending|Ann Lee|8 hrs|8 hrs|0 hrs", text(edit, R.id.employee) + "|" + text(edit, R.id.reason) + "|"
				+ text(edit, R.id.status) + "|" + text(edit, R.id.request_by) + "|" + text(edit, R.id.pto) + "|"
				+ text(edit, R.id.sick) + "|" + text(edit, R.id.holiday));
		assertEquals("Accepted|Denied", text(edit, R.id.function1) + "|" + text(edit, R.id.function2));
		// Accepting the Pending request leaves both Accepted.
		TestSupport.click(edit, R.id.function1);
		assertEquals("[Accepted, Accepted]", rows(TestSupport.follow(List_Time_off.class), R.id.recycle, R.id.status).toString());
		// time off is no shift: the dashboard lists none
		workscheduler_Dashboard dash = open(workscheduler_Dashboard.class, new Intent());
		assertEquals(View.VISIBLE, dash.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void positionEditedAndDeletedFromTheList() {
		TestSupport.home("emp@shop.test", "secret1", false);
		list_workscheduler positions = addPosition("Chef");
		// Tapping a position opens the add form filled in for editing.
		list(positions, R.id.list).getChildAt(0).performClick();
		Add_workscheduler edit = TestSupport.follow(Add_workscheduler.class);
		assertEquals("09:00:00 AM", text(edit, R.id.from_time));
		((EditText) edit.findViewById(R.id.position_name)).setText("Head chef");
		clickText(edit, "Save");
		assertEquals("Head chef", rowsOf("positions", "positionid", "emp@shop.test").get(0).get("name"));
		positions = TestSupport.follow(list_workscheduler.class);
		list(positions, R.id.list).getChildAt(0).findViewById(R.id.delete).performClick();
		// The neutral button confirms the delete.
		dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		TestSupport.settle();
		assertEquals(0, rowsOf("positions", "positionid", "emp@shop.test").size());
		assertEquals(0, list(positions, R.id.list).getChildCount());
	}

	@Test
	public void employeesListedAndAccountPageOpensWithASession() {
		TestSupport.home("emp@shop.test", "secret1", false);
		// An empty fromclassname opens the list as a plain employee list, not as a picker.
		List_employees employees = open(List_employees.class, new Intent().putExtra("fromclassname", ""));
		assertEquals("[Sam Hill]", rows(employees, R.id.list, R.id.employee_name).toString());
		clickText(employees, "Add");
		// Add opens the staff page with a session id, not an in-app form.
		Intent staffPage = next();
		assertEquals(Add_staff.class.getName(), staffPage.getComponent().getClassName());
		// The session row made for the page belongs to the signed-in account.
		Map<String, Object> session = table("websessions", "sessionid").get(staffPage.getStringExtra("sessionID"));
		assertEquals("emp@shop.test", session.get("emailid"));
		assertTrue(employees.isFinishing());
	}

	@Test
	public void accountPageNeedsTheRightPassword() {
		TestSupport.home("emp@shop.test", "secret1", false);
		Store.Account account = backend.account("emp@shop.test");
		// Changes the stored password so the page can no longer be opened.
		account.password = "changed";
		try {
			List_employees employees = open(List_employees.class, new Intent().putExtra("fromclassname", ""));
			clickText(employees, "Add");
			// With the wrong password nothing is started and the list stays open.
			assertNull(next());
			assertFalse(employees.isFinishing());
		} finally {
			// Restored in finally, since other tests sign in to this account with the original
			// password.
			account.password = "secret1";
		}
	}

	@Test
	public void requiredFieldsAreAskedForBeforeSaving() {
		TestSupport.home("shift@shop.test", "secret1", false);
		// The Add function with no name filled in is stopped at the position name.
		Add_workscheduler position = open(Add_workscheduler.class, new Intent().putExtra("function", "Add"));
		clickText(position, "Save");
		assertEquals("Enter The Position Name", TestSupport.alertMessage());
		// An empty function opens the shift form, where the employee is asked for first.
		Add_scheduler_monthly shift = open(Add_scheduler_monthly.class, new Intent().putExtra("function", ""));
		TestSupport.click(shift, R.id.save);
		assertEquals("Choose The Employee Name", TestSupport.alertMessage());
		Add_Time_off off = open(Add_Time_off.class, new Intent());
		// The partial-day tab checks the employee first too.
		tab(off, fragment_timeoff_partialday.class).getView().findViewById(R.id.save).performClick();
		assertEquals("Select the Employee ", TestSupport.alertMessage());
		List_employees employees = open(List_employees.class, new Intent().putExtra("fromclassname", ""));
		list(employees, R.id.list).getChildAt(0).performClick();
		Edit_employees employee = TestSupport.follow(Edit_employees.class);
		// Saving an employee with no position ticked gives a toast, not an alert.
		clickText(employee, "Save");
		assertEquals("Your position is empty!! ", ShadowToast.getTextOfLatestToast());
	}
}
