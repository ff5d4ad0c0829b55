/*
 * Robolectric tests for adding, listing and editing tasks and for the task manager screens. One
 * account with one staff member and one project is made before any test runs and is shared by all
 * of them. Each test signs in again and adds tasks with its own title. Pickers opened for a result
 * are built and answered by hand through pick, and stored values are checked in the backend's
 * "tasks" table.
 */
package crm.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import crm.software.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
	static Backend backend;
	/**
	 * The id of the single project, which Project_Task is given as the projid extra.
	 */
	static String projectId;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = TestSupport.startBackend();
		TestSupport.register(backend, "tasks@shop.test", "secret1", "Task Shop");
		String venid = backend.account("tasks@shop.test").venid;
		// staff come from the vendor's site, which the stand-in does not serve: made in its store
		Map<String, Object> staff = new java.util.LinkedHashMap<String, Object>();
		staff.put("venid", venid);
		staff.put("firstname", "Sam");
		staff.put("lastname", "Hill");
		// insert returns the new row's id, which links the staff member to the project below;
		// Assignedto then lists this member as "Sam Hill".
		String staffId = backend.store().table("staff", "staffid").insert(staff);
		Map<String, Object> project = new java.util.LinkedHashMap<String, Object>();
		project.put("venid", venid);
		project.put("name", "Website");
		project.put("member", staffId);
		projectId = backend.store().table("projects", "projectid").insert(project);
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/**
	 * Collects the list items as strings; when no adapter is set yet the result is an empty list,
	 * not an error.
	 */
	static List<String> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		List<String> l = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			l.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return l;
	}

	/** Opens the picker the screen started for a result, picks its first row and hands the result back. */
	static <T extends Activity> void pick(Activity screen, int viewId, Class<T> picker) {
		screen.findViewById(viewId).performClick();
		ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
		T p = Robolectric.buildActivity(picker, sent.intent).setup().get();
		TestSupport.settle();
		ListView list = (ListView) p.findViewById(R.id.listview);
		// Picks row 0; the project and the staff member made in startBackend are the only rows
		// this account has.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Delivers the picker's result to the screen's result handler, which fills in the chosen
		// field.
		shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
	}

	static Tasklist listOf(All_Task all, int button) {
		all.findViewById(button).performClick();
		return TestSupport.follow(Tasklist.class);
	}

	/**
	 * Adds a task with fixed details and the given title through the real Add screen; the title
	 * must be unique, because lookups by title take the first match.
	 */
	static void addTask(String title) {
		All_Task all = Robolectric.buildActivity(All_Task.class).setup().get();
		all.findViewById(R.id.imageButtons).performClick();
		Addtask add = TestSupport.follow(Addtask.class);
		((EditText) add.findViewById(R.id.tit)).setText(title);
		((EditText) add.findViewById(R.id.desc)).setText("New home page");
		((EditText) add.findViewById(R.id.priority)).setText("High");
		((EditText) add.findViewById(R.id.product)).setText("Site");
		((EditText) add.findViewById(R.id.sdate)).setText("12-20-2026");
		((EditText) add.findViewById(R.id.cdate)).setText("12-24-2026");
		((EditText) add.findViewById(R.id.effoestimate)).setText("4 Hours");
		pick(add, R.id.project, Projectname.class);
		pick(add, R.id.assignedto, Assignedto.class);
		assertEquals("Sam Hill", ((EditText) add.findViewById(R.id.assignedto)).getText().toString());
		((Spinner) add.findViewById(R.id.sp1)).setSelection(1);
		// Lets the spinner's selection callback run before the save reads it.
		TestSupport.settle();
		TestSupport.click(add, R.id.save);
		// The screen finishes only when the save went through.
		assertTrue(add.isFinishing());
	}

	@Test
	public void addTaskListsUnderStatusAndProject() {
		TestSupport.home("tasks@shop.test", "secret1", false);
		addTask("Design page");
		All_Task all = Robolectric.buildActivity(All_Task.class).setup().get();
		// New tasks show only under their own status, activated and not pending.
		assertTrue(rows(listOf(all, R.id.activated)).contains("Design page"));
		assertTrue(!rows(listOf(all, R.id.pending)).contains("Design page"));
		Intent intent = new Intent().putExtra("projid", projectId).putExtra("types", "project");
		Project_Task projectTasks = Robolectric.buildActivity(Project_Task.class, intent).setup().get();
		TestSupport.settle();
		assertTrue(rows(projectTasks).contains("Design page"));
	}

	@Test
	public void editTaskChangesItsStatus() {
		TestSupport.home("tasks@shop.test", "secret1", false);
		addTask("Write copy");
		All_Task all = Robolectric.buildActivity(All_Task.class).setup().get();
		Tasklist active = listOf(all, R.id.activated);
		ListView list = (ListView) active.findViewById(R.id.listview);
		int row = rows(active).indexOf("Write copy");
		// getChildAt assumes the row is on screen, which holds for the few rows these tests add.
		list.performItemClick(list.getChildAt(row), row, 0);
		EditTask edit = TestSupport.follow(EditTask.class);
		assertEquals("Write copy", ((EditText) edit.findViewById(R.id.tit)).getText().toString());
		assertEquals("Activated", ((Spinner) edit.findViewById(R.id.sp1)).getSelectedItem());
		((EditText) edit.findViewById(R.id.tit)).setText("Write final copy");
		((Spinner) edit.findViewById(R.id.sp1)).setSelection(3);
		((Spinner) edit.findViewById(R.id.sp3)).setSelection(2);
		TestSupport.settle();
		TestSupport.click(edit, R.id.save);
		assertEquals("Defect", taskType("Write final copy"));
		Tasklist completed = listOf(all, R.id.completed);
		assertTrue(rows(completed).contains("Write final copy"));
		assertTrue(!rows(listOf(all, R.id.activated)).contains("Write copy"));
		list = (ListView) completed.findViewById(R.id.listview);
		row = rows(completed).indexOf("Write final copy");
		list.performItemClick(list.getChildAt(row), row, 0);
		edit = TestSupport.follow(EditTask.class);
		assertEquals("Defect", ((Spinner) edit.findViewById(R.id.sp3)).getSelectedItem());
		// Saving again unchanged keeps "Defect", which shows that the edit screen loads the stored
		// type instead of resetting it.
		TestSupport.click(edit, R.id.save);
		assertEquals("Defect", taskType("Write final copy"));
	}

	/**
	 * Reads the stored type of the first task with this title.
	 */
	static Object taskType(String title) {
		return backend.store().table("tasks", "taskid").where("title", title).get(0).get("tasktype");
	}

	@Test
	public void addTaskNeedsATitle() {
		TestSupport.home("tasks@shop.test", "secret1", false);
		Addtask add = Robolectric.buildActivity(Addtask.class).setup().get();
		TestSupport.click(add, R.id.save);
		// An empty title is refused with an alert, and the screen stays open.
		assertEquals("enter the Title", TestSupport.alertMessage());
		assertTrue(!add.isFinishing());
	}

	@Test
	public void taskManagerCountsAndMonth() {
		TestSupport.home("tasks@shop.test", "secret1", false);
		addTask("Plan launch");
		TaskManager manager = Robolectric.buildActivity(TaskManager.class).setup().get();
		TestSupport.settle();
		manager.findViewById(R.id.dashboard).performClick();
		Taskmanager_Dashboard dashboard = TestSupport.follow(Taskmanager_Dashboard.class);
		String activated = ((TextView) dashboard.findViewById(R.id.tx_3)).getText().toString();
		// At least one, not an exact count, since the other tests of the shared account may
		// already have added tasks, in any order.
		assertTrue(Integer.parseInt(activated) >= 1);
		assertEquals("1", ((TextView) dashboard.findViewById(R.id.tx_2)).getText().toString());
		manager.findViewById(R.id.monthly_view).performClick();
		taskmanager_monthly month = TestSupport.follow(taskmanager_monthly.class);
		RecyclerView today = (RecyclerView) month.findViewById(R.id.list);
		// The monthly list holds the task just added, or more.
		assertTrue(today.getAdapter().getItemCount() >= 1);
		manager.findViewById(R.id.daily_view).performClick();
		// follow throws unless the daily screen is the one that opened.
		TestSupport.follow(taskmanager_daily.class);
	}
}
