/*
 * Drives the project work screens for one signed-in account against a backend started once for the
 * class. The tests cover tasks and their report, bugs with their checks and reports, milestones
 * and release notes, pages with comments, and timesheets. Fields are filled with TestSupport.type,
 * pickers are run through ProjectScreens.pick and filter, and results are read back from the
 * screens or from the backend's store tables. All tests share one project, made on the first
 * signIn with the first staff member set as its member, so every test depends on signIn having
 * run. addMilestone and timesheet leave saving to the caller, while addBug saves.
 */
package crm.software;

import static crm.software.ProjectScreens.clickItem;
import static crm.software.ProjectScreens.filter;
import static crm.software.ProjectScreens.names;
import static crm.software.ProjectScreens.open;
import static crm.software.ProjectScreens.pick;
import static crm.software.ProjectScreens.row;
import static crm.software.ProjectScreens.rows;
import static crm.software.TestSupport.text;
import static crm.software.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import crm.software.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProjectWorkTest {
	/**
	 * These fields are static, so the backend, project id and staff id last across all tests of
	 * the class; projectId starts null.
	 */
	static final String EMAIL = "work@shop.test";
	static Backend backend;
	static String projectId, samId;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = TestSupport.startBackend();
		TestSupport.register(backend, EMAIL, "secret1", "Work Shop");
		// Two staff rows are stored before any screen opens, so the assignee and responsible lists
		// have entries; samId keeps the first one.
		samId = ProjectScreens.staff(backend, EMAIL, "Sam", "Hill");
		ProjectScreens.staff(backend, EMAIL, "Kim", "Ray");
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void signIn() {
		// Signs in before each test; the project is only made when projectId is still null, so
		// once per class run.
		TestSupport.home(EMAIL, "secret1", false);
		if (projectId == null) {
			projectId = ProjectsTest.addedProject(backend, "Work Site");
			// Sam made a member, as ProjectsTest does through the members screens: tasks are assigned to members
			backend.store().table("projects", "projectid").update(projectId,
					java.util.Collections.<String, Object>singletonMap("member", samId));
		}
	}

	/** Add_Projects_milestone as Projects_milestone's add button opens it, filled in; the caller saves. */
	static Add_Projects_milestone addMilestone(String project, String name, String start, String end) {
		// Opened directly with the project id and a "function" extra of "add", not through the
		// list screen.
		Add_Projects_milestone m = open(Add_Projects_milestone.class,
				new Intent().putExtra("projectid", project).putExtra("function", "add"));
		type(m, R.id.milestone, name);
		type(m, R.id.st_date, start);
		type(m, R.id.ed_date, end);
		// Tapping responsible opens an items dialog, and item 0 is taken;
		// milestoneAddEditAndReleaseNotes later expects it to read as the first staff member's
		// name.
		TestSupport.click(m, R.id.responsible);
		clickItem(0);
		return m;
	}

	/** Adds a bug through Add_Bugs, its severity, status and assignee picked, as Project_Bugs' add button opens it. */
	static Add_Bugs addBug(String project, String title, String due, String milestone) {
		Add_Bugs add = open(Add_Bugs.class, new Intent().putExtra("projid", project));
		if (milestone != null) {
			// The milestone is picked first when one is given; with null the bug has no milestone,
			// which the calendar test uses.
			pick(add, R.id.milestone, Milestone.class, R.id.listview, milestone);
		}
		type(add, R.id.title, title);
		type(add, R.id.description, "Seen on the home page");
		// Severity and status both use the Bugs_severity picker, each row matched by its text; the
		// assignee picker keeps its rows under R.id.listview2.
		pick(add, R.id.severity, Bugs_severity.class, R.id.listview, "Major");
		pick(add, R.id.status, Bugs_severity.class, R.id.listview, "Open");
		pick(add, R.id.assigned, Staff.class, R.id.listview2, "Sam Hill");
		type(add, R.id.duedate, due);
		// Unlike addMilestone this helper saves; callers check isFinishing or the store
		// afterwards.
		TestSupport.click(add, R.id.save1);
		return add;
	}

	/** The title and count of each row of a report list. */
	static List<String> report(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Row views come straight from the adapter with no view to reuse, so the list need not
			// be laid out first.
			View v = list.getAdapter().getView(i, null, list);
			// Each entry joins title and count with "&": a status row covering three tasks reads
			// "Activated&3".
			l.add(((TextView) v.findViewById(R.id.firstname2)).getText() + "&"
					+ ((TextView) v.findViewById(R.id.fistname)).getText());
		}
		return l;
	}

	@Test
	public void projectTasksAndTaskReport() {
		TasksTest.addTask("Design page");
		Project_Task tasks = open(Project_Task.class, new Intent().putExtra("projid", projectId).putExtra("types", ""));
		assertTrue(rows((ListView) tasks.findViewById(R.id.listview)).contains("Design page"));
		Project_Task_Report report = open(Project_Task_Report.class, new Intent().putExtra("projid", projectId));
		// The count comes from the store rather than a fixed number, since tasks added by other
		// tests to the shared project are counted too.
		int n = backend.store().table("tasks", "taskid").where("project", projectId).size();
		// Each report should have a single row covering all n tasks: one status and one assignee
		// for the whole project.
		assertEquals("[Activated&" + n + "]", report((ListView) report.findViewById(R.id.status1)).toString());
		assertEquals("[Sam Hill&" + n + "]", report((ListView) report.findViewById(R.id.assignee)).toString());
	}

	@Test
	public void bugAddEditLogHoursAndReport() {
		// The milestone is saved first so addBug can pick it by name.
		TestSupport.click(addMilestone(projectId, "Release 1", "01-02-2027", "28-02-2027"), R.id.save);
		Add_Bugs add = addBug(projectId, "Login fails", "24-12-2026", "Release 1");
		assertTrue(add.isFinishing());
		// Opened with empty projid and types; the rows appear only after filter picks the project
		// by name.
		Project_Bugs bugs = open(Project_Bugs.class, new Intent().putExtra("projid", "").putExtra("types", ""));
		filter(bugs, "Work Site");
		ListView list = (ListView) bugs.findViewById(R.id.listview);
		list.performItemClick(null, rows(list).indexOf("Login fails"), 0);
		Edit_Bugs edit = TestSupport.follow(Edit_Bugs.class);
		assertEquals("24-12-2026", text(edit, R.id.duedate));
		assertEquals("Sam Hill", text(edit, R.id.assigned));
		pick(edit, R.id.status, Bugs_severity.class, R.id.listview, "Closed");
		TestSupport.click(edit, R.id.update1);
		Map<String, Object> bug = row(backend, "bugs", "bugid", "title", "Login fails");
		assertEquals("Closed", bug.get("status"));
		// The day-first due date typed on the screen is stored month-first with a midnight time.
		assertEquals("12/24/2026 12:00:00 AM", bug.get("duedate"));
		// The "bug" kind makes the timesheet select the bug by its title instead of a task.
		Add_Project_timesheets log = timesheet("bug", "Login fails", "Checked the form");
		TestSupport.click(log, R.id.save);
		// Log hours is opened from the edit screen that is still open, after the timesheet is
		// saved, and lists that entry's assignee.
		TestSupport.clickText(edit, "Log hours");
		loghours hours = TestSupport.follow(loghours.class);
		assertEquals("[Assigned Name:Sam Hill]", rows((ListView) hours.findViewById(R.id.listview)).toString());
		// Each bug report group holds only the one bug, so each shows exactly one name.
		TestSupport.clickText(bugs, "Bug reports");
		bugreports reports = TestSupport.follow(bugreports.class);
		assertEquals("[Closed]", names(reports, R.id.statussummary).toString());
		assertEquals("[Major]", names(reports, R.id.byseverity).toString());
		assertEquals("[Release 1]", names(reports, R.id.bymilestone).toString());
		assertEquals("[Sam Hill]", names(reports, R.id.byassignee).toString());
	}

	@Test
	public void addBugNeedsTitleSeverityDueDateAndStatus() {
		Add_Bugs add = open(Add_Bugs.class, new Intent().putExtra("projid", projectId));
		// Save is pressed after each field is supplied, so the messages are checked in order:
		// title, severity, due date.
		TestSupport.click(add, R.id.save1);
		assertEquals("enter the Title", TestSupport.alertMessage());
		type(add, R.id.title, "No severity");
		TestSupport.click(add, R.id.save1);
		assertEquals("enter the Severity", TestSupport.alertMessage());
		pick(add, R.id.severity, Bugs_severity.class, R.id.listview, "Minor");
		TestSupport.click(add, R.id.save1);
		assertEquals("enter the Due date", TestSupport.alertMessage());
		type(add, R.id.duedate, "31-02-2027");
		pick(add, R.id.status, Bugs_severity.class, R.id.listview, "Open");
		// With status and a due date now given, save still stops at "Data missing", and nothing is
		// stored.
		TestSupport.click(add, R.id.save1);
		assertEquals("Data missing", TestSupport.alertMessage());
		assertEquals(null, row(backend, "bugs", "bugid", "title", "No severity"));
	}

	@Test
	public void milestoneAddEditAndReleaseNotes() {
		TasksTest.addTask("Write docs");
		TestSupport.click(addMilestone(projectId, "Launch", "01-03-2027", "15-03-2027"), R.id.save);
		// Opened with an empty intent; filter then narrows it to the shared project.
		Projects_milestone list = open(Projects_milestone.class, new Intent());
		filter(list, "Work Site");
		ListView l = (ListView) list.findViewById(R.id.listview);
		l.performItemClick(null, rows(l).indexOf("Launch"), 0);
		Add_Projects_milestone edit = TestSupport.follow(Add_Projects_milestone.class);
		// The start date reads back in the same day-first form it was typed in.
		assertEquals("01-03-2027", text(edit, R.id.st_date));
		assertEquals("Sam Hill", text(edit, R.id.responsible));
		type(edit, R.id.milestone, "Launch day");
		type(edit, R.id.ed_date, "20-03-2027");
		TestSupport.click(edit, R.id.save);
		Map<String, Object> m = row(backend, "milestones", "milestoneid", "milestone", "Launch day");
		// The new end date is stored month-first with a midnight time.
		assertEquals("03/20/2027 12:00:00 AM", m.get("end"));
		// A bug tied to the renamed milestone; the release notes then list it and no tasks.
		addBug(projectId, "Typo", "01-03-2027", "Launch day");
		TestSupport.click(edit, R.id.releasenotes);
		Projects_milestone_releasenotes notes = TestSupport.follow(Projects_milestone_releasenotes.class);
		assertEquals("[]", names(notes, R.id.tasks).toString());
		assertEquals(1, names(notes, R.id.bugs).size());
		// Only the start of the bug line is checked: its title followed by "closed on".
		assertTrue(names(notes, R.id.bugs).get(0).startsWith("Typo closed on "));
	}

	/**
	 * A RecyclerView makes no row views until it is measured and laid out; the fixed 480 by 800 px
	 * size lets pageAction reach its first row with getChildAt.
	 */
	static Projects_pages pages() {
		Projects_pages pages = open(Projects_pages.class, new Intent());
		filter(pages, "Work Site");
		RecyclerView list = (RecyclerView) pages.findViewById(R.id.recyclerview);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return pages;
	}

	/** Clicks a page's row in Projects_pages and then one of View, Edit, Delete. */
	static void pageAction(Projects_pages pages, int row, int action) {
		RecyclerView list = (RecyclerView) pages.findViewById(R.id.recyclerview);
		// The row's R.id.list view opens an items dialog, so action 0, 1 and 2 pick View, Edit and
		// Delete.
		list.getChildAt(row).findViewById(R.id.list).performClick();
		clickItem(action);
	}

	@Test
	public void pageAddEditAndComment() {
		Projects_pages pages = pages();
		TestSupport.click(pages, R.id.add1);
		Add_Projects_pages add = TestSupport.follow(Add_Projects_pages.class);
		type(add, R.id.ed_pagename, "Setup");
		TestSupport.click(add, R.id.save);
		// Saving without content shows a message and leaves the screen open, so the content can
		// still be typed.
		assertEquals("Enter Page Content", TestSupport.alertMessage());
		type(add, R.id.ed_content, "Install the tools");
		TestSupport.click(add, R.id.save);
		// pages() is called again after each change so the list is rebuilt from the store.
		pages = pages();
		assertEquals(1, ((RecyclerView) pages.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
		pageAction(pages, 0, 1);
		Add_Projects_pages edit = TestSupport.follow(Add_Projects_pages.class);
		assertEquals("Install the tools", text(edit, R.id.ed_content));
		type(edit, R.id.ed_content, "Install the tools, then sign in");
		TestSupport.click(edit, R.id.save);
		pageAction(pages(), 0, 0);
		Projects_pages_comment page = TestSupport.follow(Projects_pages_comment.class);
		assertEquals("Install the tools, then sign in", text(page, R.id.description));
		// The author shown is the signed-in owner, whose initials are checked on the comment
		// below.
		assertEquals("Ann Lee", text(page, R.id.name));
		TestSupport.clickText(page, "Comment");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("Looks good");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		ViewGroup comments = (ViewGroup) page.findViewById(R.id.addview);
		assertEquals(1, comments.getChildCount());
		assertEquals("Looks good", ((TextView) comments.getChildAt(0).findViewById(R.id.notes)).getText().toString());
		assertEquals("AL", ((TextView) comments.getChildAt(0).findViewById(R.id.dbname)).getText().toString());
		pageAction(pages(), 0, 2);
		// Deleting the only page leaves the pages table empty; this holds only while no other test
		// of the class stores pages.
		assertEquals(0, backend.store().table("pages", "pageid").size());
	}

	/** Add_Project_timesheets from Project_timesheets' add button, filled in for a task or bug; the caller saves. */
	static Add_Project_timesheets timesheet(String kind, String item, String notes) {
		Project_timesheets sheets = open(Project_timesheets.class, new Intent());
		filter(sheets, "Work Site");
		TestSupport.click(sheets, R.id.add1);
		// Add_Project_timesheets is built from the exact intent the list's add button sent.
		Add_Project_timesheets add = open(Add_Project_timesheets.class,
				shadowOf(sheets).getNextStartedActivityForResult().intent);
		type(add, R.id.ed_date, "15-01-2027");
		type(add, R.id.ed_notes, notes);
		type(add, R.id.ed_fromtime, "09:00:00 AM");
		type(add, R.id.ed_totime, "11:30:00 AM");
		// The assignee comes from an items dialog, where item 0 is taken.
		TestSupport.click(add, R.id.ed_assignedto);
		clickItem(0);
		if (kind.equals("bug")) {
			// For a bug the reexpenses view is tapped first, which is expected to make the next
			// dialog offer bugs instead of tasks.
			TestSupport.click(add, R.id.reexpenses);
		}
		TestSupport.click(add, R.id.ed_selecttask);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		List<String> items = new ArrayList<String>();
		// The dialog items are copied as strings so the entry can be found by text; an item that
		// is not listed gives -1.
		for (CharSequence c : shadowOf(d).getItems()) {
			items.add(c.toString());
		}
		clickItem(items.indexOf(item));
		return add;
	}

	@Test
	public void timesheetAddAndUpdate() {
		TasksTest.addTask("Build form");
		Add_Project_timesheets add = timesheet("task", "Build form", "Form layout");
		TestSupport.click(add, R.id.save);
		Project_timesheets sheets = open(Project_timesheets.class, new Intent());
		filter(sheets, "Work Site");
		// The row is found by task name among the children the screen added to R.id.tasks.
		int at = names(sheets, R.id.tasks).indexOf("Build form");
		((ViewGroup) sheets.findViewById(R.id.tasks)).getChildAt(at).performClick();
		Add_Project_timesheets edit = open(Add_Project_timesheets.class,
				shadowOf(sheets).getNextStartedActivityForResult().intent);
		assertEquals("09:00:00 AM", text(edit, R.id.ed_fromtime));
		assertEquals("15-01-2027", text(edit, R.id.ed_date));
		type(edit, R.id.ed_notes, "Form layout and checks");
		// Moving the end time to noon changes the stored end to 12:00:00 PM on the same day.
		type(edit, R.id.ed_totime, "12:00:00 PM");
		TestSupport.click(edit, R.id.save);
		Map<String, Object> ts = row(backend, "timesheets", "timesheetid", "notes", "Form layout and checks");
		assertEquals("01/15/2027 12:00:00 PM", ts.get("end"));
		assertEquals("Build form", ts.get("taskname"));
	}

	@Test
	public void timesheetNeedsItsFields() {
		Add_Project_timesheets add = open(Add_Project_timesheets.class,
				new Intent().putExtra("projectid", projectId).putExtra("function", "Add"));
		TestSupport.click(add, R.id.save);
		assertEquals("Please enter date", TestSupport.alertMessage());
		type(add, R.id.ed_date, "15-01-2027");
		type(add, R.id.ed_notes, "No task");
		// The assignee is typed here, not picked, and the next message is about the task instead.
		type(add, R.id.ed_assignedto, "Sam Hill");
		type(add, R.id.ed_fromtime, "09:00:00 AM");
		type(add, R.id.ed_totime, "10:00:00 AM");
		TestSupport.click(add, R.id.save);
		assertEquals("Please select Task or Bug", TestSupport.alertMessage());
		// A task name that is typed but not picked from the dialog still blocks saving: the screen
		// stays open and nothing is stored.
		type(add, R.id.ed_selecttask, "Typed, not picked");
		TestSupport.click(add, R.id.save);
		assertTrue(!add.isFinishing());
		assertEquals(null, row(backend, "timesheets", "timesheetid", "notes", "No task"));
	}
}
