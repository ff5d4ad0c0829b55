/*
 * Drives the project screens for one signed-in account against a backend started once for the
 * class with two staff members. The tests add, check and edit projects, and cover members, likes,
 * documents and the calendar. addProject fills Addproject, reached through the Projects list's add
 * button, and addedProject saves it and reads its id back from the store; ProjectWorkTest calls it
 * with its own backend. pickImage registers a small PNG and a cursor for a content Uri, so a
 * screen that asks for a gallery pick gets a readable image. Each test gives its projects their
 * own names, so name lookups in lists and in the store do not collide.
 */
package crm.software;

import static crm.software.ProjectScreens.names;
import static crm.software.ProjectScreens.open;
import static crm.software.ProjectScreens.rows;
import static crm.software.TestSupport.text;
import static crm.software.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.imanoweb.calendarview.DayView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import crm.software.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
	static final String EMAIL = "projects@shop.test";
	static Backend backend;
	static String samId;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = TestSupport.startBackend();
		TestSupport.register(backend, EMAIL, "secret1", "Project Shop");
		samId = ProjectScreens.staff(backend, EMAIL, "Sam", "Hill");
		ProjectScreens.staff(backend, EMAIL, "Kim", "Ray");
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void signIn() {
		TestSupport.home(EMAIL, "secret1", false);
	}

	static Projects projects() {
		return open(Projects.class, new Intent().putExtra("type", "main"));
	}

	static Map<String, Object> projectNamed(String name) {
		// Returns the newest matching row, or null when none is stored, which the checks that
		// expect nothing saved rely on.
		return ProjectScreens.row(backend, "projects", "projectid", "name", name);
	}

	/** Adds a project through Projects' add button and Addproject, with Sam as director and Kim responsible. */
	static Addproject addProject(String name) {
		Projects list = projects();
		list.findViewById(R.id.imageButtons).performClick();
		Addproject add = TestSupport.follow(Addproject.class);
		type(add, R.id.generatenumber, "101");
		type(add, R.id.productname, "Site");
		type(add, R.id.projectname, name);
		type(add, R.id.location, "Kochi");
		type(add, R.id.description, "New web site");
		type(add, R.id.catdep, "Web");
		// the staff list starts with the owner
		TestSupport.clickText(add, "Select director");
		// Row 1 is the first staff member stored in startBackend and row 2 the second; tests later
		// read both back by name.
		ProjectScreens.pickInDialog(1);
		TestSupport.clickText(add, "Select responsible");
		ProjectScreens.pickInDialog(2);
		// Start and completion dates are stored exactly as typed, with no reformatting.
		type(add, R.id.sdate, "12-01-2026");
		type(add, R.id.codate, "12-31-2026");
		type(add, R.id.tags, "web");
		return add;
	}

	static String addedProject(String name) {
		return addedProject(backend, name);
	}

	/**
	 * The backend is a parameter so ProjectWorkTest can make a project in its own store.
	 */
	static String addedProject(Backend backend, String name) {
		Addproject add = addProject(name);
		TestSupport.click(add, R.id.save);
		// When the save fails, row() gives null and this line throws.
		return (String) ProjectScreens.row(backend, "projects", "projectid", "name", name).get("projectid");
	}

	/** Hands a picked gallery image to a screen that asked for one, as the gallery would. */
	static void pickImage(Activity screen, int view) throws Exception {
		// A 4 by 4 blue bitmap compressed to PNG gives a real image stream for the picked Uri.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://gallery.test/images/7");
		// The resolver serves these bytes to anyone opening the Uri, and the cursor answers a
		// query for its DATA column with a file path.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(png.toByteArray()));
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(java.util.Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { "/sdcard/site.png" } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
		screen.findViewById(view).performClick();
		ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
		// The tap must start an ACTION_PICK for a result, which is then answered with the Uri as
		// its data.
		assertEquals(Intent.ACTION_PICK, sent.intent.getAction());
		shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().setData(uri));
		TestSupport.settle();
	}

	static Editproject edit(String name) {
		Projects list = projects();
		ListView l = (ListView) list.findViewById(R.id.listview);
		l.performItemClick(null, rows(l).indexOf(name), 0);
		return TestSupport.follow(Editproject.class);
	}

	@Test
	public void addProjectWithStaffDatesAndImage() throws Exception {
		Addproject add = addProject("Web Shop");
		assertEquals("Sam Hill", text(add, R.id.director));
		// The image count is taken before saving, so the new row sits at that index of all().
		int images = backend.store().table("projectimages", "imageid").size();
		pickImage(add, R.id.profile_image);
		// Picking an image alone does not close the screen; only save does.
		assertTrue(!add.isFinishing());
		TestSupport.click(add, R.id.save);
		assertTrue(add.isFinishing());
		Map<String, Object> p = projectNamed("Web Shop");
		assertEquals(images + 1, backend.store().table("projectimages", "imageid").size());
		Map<String, Object> image = backend.store().table("projectimages", "imageid").all().get(images);
		assertEquals(p.get("projectid"), image.get("projectid"));
		// The stored image is text, checked only for being longer than 20 characters.
		assertTrue(((String) image.get("img")).length() > 20);
		// The director is stored as the staff id, not the name shown on the screen.
		assertEquals(samId, p.get("director"));
		assertEquals("12-01-2026", p.get("start"));
		assertEquals("12-31-2026", p.get("completion"));
		assertEquals("Pending", p.get("status"));
		assertTrue(rows((ListView) projects().findViewById(R.id.listview)).contains("Web Shop"));
	}

	@Test
	public void addProjectNeedsItsFieldsInOrder() {
		// Opened with no extras to check the first two messages and their order.
		Addproject add = open(Addproject.class, new Intent());
		TestSupport.click(add, R.id.save);
		assertEquals("enter the Project Number", TestSupport.alertMessage());
		type(add, R.id.generatenumber, "7");
		TestSupport.click(add, R.id.save);
		assertEquals("enter the Product Name", TestSupport.alertMessage());
		// A fully filled screen with only the completion date cleared shows the completion
		// message, and nothing is stored.
		add = addProject("Dated");
		type(add, R.id.codate, "");
		TestSupport.click(add, R.id.save);
		assertEquals("Enter the Completion Date", TestSupport.alertMessage());
		assertEquals(null, projectNamed("Dated"));
	}

	@Test
	public void editProjectAndTheListFollows() {
		Addproject add = addProject("Old Name");
		((android.widget.Spinner) add.findViewById(R.id.sp1)).setSelection(1);
		TestSupport.settle();
		TestSupport.click(add, R.id.save);
		Editproject edit = edit("Old Name");
		assertEquals("Sam Hill", text(edit, R.id.director));
		assertEquals("Kim Ray", text(edit, R.id.ressu));
		type(edit, R.id.projectname, "New Name");
		type(edit, R.id.location, "Delhi");
		TestSupport.click(edit, R.id.update);
		assertTrue(edit.isFinishing());
		assertEquals("Delhi", projectNamed("New Name").get("location"));
		// The director keeps its staff id through the edit.
		assertEquals(samId, projectNamed("New Name").get("director"));
		assertEquals("Active", projectNamed("New Name").get("status"));
		List<String> names = rows((ListView) projects().findViewById(R.id.listview));
		assertTrue(names.contains("New Name") && !names.contains("Old Name"));
		edit = edit("New Name");
		// Clearing the name makes update refuse with a message.
		type(edit, R.id.projectname, "");
		TestSupport.click(edit, R.id.update);
		assertEquals("enter the Project Name", TestSupport.alertMessage());
	}

	@Test
	public void membersAddListAndDetails() {
		String id = addedProject("Team Site");
		Projects_Members members = open(Projects_Members.class,
				new Intent().putExtra("proname", "Team Site").putExtra("projid", id));
		// With no members yet, the empty notice is shown.
		assertEquals(View.VISIBLE, members.findViewById(R.id.nodata).getVisibility());
		members.findViewById(R.id.add).performClick();
		Project_add_member add = TestSupport.follow(Project_add_member.class);
		ListView staff = (ListView) add.findViewById(R.id.listview);
		// Exactly the two stored staff members are offered.
		assertEquals(2, rows(staff).size());
		TestSupport.click(add, R.id.done);
		// Done with nothing checked only shows a toast.
		assertEquals("Select a member", ShadowToast.getTextOfLatestToast());
		staff.setItemChecked(rows(staff).indexOf("Kim Ray"), true);
		TestSupport.click(add, R.id.done);
		members = TestSupport.follow(Projects_Members.class);
		ListView list = (ListView) members.findViewById(R.id.listview);
		assertEquals("[Kim Ray]", rows(list).toString());
		list.performItemClick(null, 0, 0);
		projectmembers_details details = TestSupport.follow(projectmembers_details.class);
		assertEquals("Kim", text(details, R.id.first));
		assertEquals("kim@staff.test", text(details, R.id.email));
		members.findViewById(R.id.add).performClick();
		add = TestSupport.follow(Project_add_member.class);
		staff = (ListView) add.findViewById(R.id.listview);
		// Reopening the add screen shows the saved member already checked.
		assertTrue(staff.isItemChecked(rows(staff).indexOf("Kim Ray")));
	}

	@Test
	public void likeAndSeeWhoLiked() {
		String id = addedProject("Liked Site");
		Intent intent = new Intent().putExtra("projid", id);
		Project_Likes likes = open(Project_Likes.class, intent);
		assertEquals(View.VISIBLE, likes.findViewById(R.id.nodata).getVisibility());
		// One tap likes the project and lists the signed-in owner; after reopening, the same row
		// stays and the button shows the unlike string.
		TestSupport.click(likes, R.id.button);
		assertEquals("[Ann Lee]", rows((ListView) likes.findViewById(R.id.listview)).toString());
		likes = open(Project_Likes.class, intent);
		assertEquals("[Ann Lee]", rows((ListView) likes.findViewById(R.id.listview)).toString());
		assertEquals(likes.getString(R.string.unlike), text(likes, R.id.button));
		TestSupport.click(likes, R.id.button);
		assertEquals(View.VISIBLE, likes.findViewById(R.id.nodata).getVisibility());
		// A second tap removes the like, leaving the project's liked field an empty string.
		assertEquals("", projectNamed("Liked Site").get("liked"));
	}

	@Test
	public void documentsFoldersFilesAndAFileOpened() throws Exception {
		String id = addedProject("Docs Site");
		// Picking the image on the edit screen, with no update pressed, is enough for the file to
		// appear.
		pickImage(edit("Docs Site"), R.id.profile_image);
		Documents docs = open(Documents.class, new Intent());
		ListView folders = (ListView) docs.findViewById(R.id.listview);
		assertTrue(rows(folders).contains("Docs Site"));
		folders.performItemClick(null, rows(folders).indexOf("Docs Site"), 0);
		// Tapping the folder starts Documents_list for a result, carrying the project's id.
		ShadowActivity.IntentForResult sent = shadowOf(docs).getNextStartedActivityForResult();
		assertEquals(id, sent.intent.getStringExtra("projectid"));
		Documents_list files = open(Documents_list.class, sent.intent);
		List<String> names = names(files, R.id.images);
		assertEquals(1, names.size());
		assertTrue(names.get(0).startsWith("projectimage"));
		((ViewGroup) files.findViewById(R.id.images)).getChildAt(0).performClick();
		project_webpage page = TestSupport.follow(project_webpage.class);
		String url = shadowOf((WebView) page.findViewById(R.id.website)).getLastLoadedUrl();
		// The opened page loads the image from the backend under its profile/projectimages path.
		assertTrue(url, url.startsWith(backend.url() + "/profile/projectimages/"));
	}

	@Test
	public void calendarShowsMilestonesBugsAndASpan() {
		String id = addedProject("Calendar Site");
		// A bug with no milestone; it shows in the calendar's bug list.
		ProjectWorkTest.addBug(id, "Crash on start", "20-03-2027", null);
		Projects_calendar cal = open(Projects_calendar.class, new Intent());
		ProjectScreens.filter(cal, "Calendar Site");
		// Before any milestone exists, the tasks list is empty.
		assertEquals("[]", names(cal, R.id.tasks).toString());
		assertEquals("[Crash on start]", names(cal, R.id.bugs).toString());
		TestSupport.click(ProjectWorkTest.addMilestone(id, "Beta", "10-03-2027", "12-03-2027"), R.id.save);
		// The calendar is opened again after the milestone is saved so it lists the milestone
		// under tasks.
		cal = open(Projects_calendar.class, new Intent());
		ProjectScreens.filter(cal, "Calendar Site");
		assertEquals("[Beta]", names(cal, R.id.tasks).toString());
		assertEquals("[Crash on start]", names(cal, R.id.bugs).toString());
		((ViewGroup) cal.findViewById(R.id.tasks)).getChildAt(0).performClick();
		// Tapping the milestone row starts the month view for a result.
		Projects_calendar_view view = open(Projects_calendar_view.class,
				shadowOf(cal).getNextStartedActivityForResult().intent);
		List<String> red = new ArrayList<String>();
		// Every day cell found must fall in March; cells with a red background are collected by
		// the day number they show.
		for (DayView d : days(view.findViewById(R.id.calendar_view), new ArrayList<DayView>())) {
			Calendar c = Calendar.getInstance();
			c.setTime(d.getDate());
			assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
			if (d.getBackground() instanceof ColorDrawable && ((ColorDrawable) d.getBackground()).getColor() == Color.RED) {
				red.add(d.getText().toString());
			}
		}
		// The red days are the milestone's span, its start and end included: three days.
		assertEquals("[10, 11, 12]", red.toString());
	}

	/**
	 * Collects DayView cells depth first into l and returns it; the inside of a DayView is not
	 * searched.
	 */
	static List<DayView> days(View v, List<DayView> l) {
		if (v instanceof DayView) {
			l.add((DayView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				days(((ViewGroup) v).getChildAt(i), l);
			}
		}
		return l;
	}
}
