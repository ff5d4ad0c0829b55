/*
 * Robolectric tests that drive the staff, services and insights screens against one Backend
 * started for the whole class. Every test registers and signs in with its own email, so the tests
 * share the server but never read each other's rows. The helpers open a screen and wait for its
 * AsyncTasks before returning. The service tests check both what the screens show and the rows
 * that land in the backend store, keyed by the account's venid. The staff test posts the staff
 * page's form itself with the WebView's session cookie, then reads the result back through the
 * Staff list.
 */
package crm.software;

import static crm.software.TestSupport.clickText;
import static crm.software.TestSupport.text;
import static crm.software.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import crm.software.backend.Backend;
import crm.software.backend.Json;

@RunWith(RobolectricTestRunner.class)
public class StaffServicesTest {
	/**
	 * Set once in startBackend and stopped in stopBackend; all tests in the class use this same
	 * instance.
	 */
	static Backend backend;

	@BeforeClass
	public static void startBackend() {
		// TestSupport.startBackend also rewrites every URL field of globalclass, so the screens
		// opened below talk to this backend.
		backend = TestSupport.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/**
	 * Registers the email and then logs in as a business user with the fixed password, which
	 * leaves MainActivity opened and followed. The email must be new on this backend, which is why
	 * each test passes a different one.
	 */
	static void signIn(String email, String business) throws Exception {
		TestSupport.register(backend, email, "secret1", business);
		TestSupport.home(email, "secret1", false);
	}

	static <T extends android.app.Activity> T open(Class<T> type) {
		// setup runs the create, start and resume steps, and settle then lets the screen's
		// AsyncTasks finish so that lists are filled before any assertion.
		T a = Robolectric.buildActivity(type).setup().get();
		TestSupport.settle();
		return a;
	}

	static ListView list(android.app.Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Adds a service on the Addservices screen: 09:00 to 12:00, half-hour slots, the 10:30 slot a break. */
	static Services addService(String name, String amount) {
		Services services = open(Services.class);
		clickText(services, "Add");
		Addservices add = TestSupport.follow(Addservices.class);
		type(add, R.id.servicename, name);
		type(add, R.id.serviceamount, amount);
		type(add, R.id.duedate, "1");
		// From 09:00 to 12:00 with the 0h 30m duration typed below gives the slot list that
		// serviceDuration builds from these fields.
		ServicesTestSupport.pickTime(add, R.id.sfrom, 9, 0);
		ServicesTestSupport.pickTime(add, R.id.sto, 12, 0);
		type(add, R.id.hour, "0");
		type(add, R.id.min, "30");
		TestSupport.click(add, R.id.breaktime);
		// Robolectric only records the request made by the break-time click, so the picker is
		// built here by hand from the intent that Addservices sent.
		ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
		serviceDuration duration = Robolectric.buildActivity(serviceDuration.class, request.intent).setup().get();
		ListView slots = list(duration, R.id.dulist);
		// 09:00 to 12:00 in 30-minute steps gives 6 slots: 9:00, 9:30, 10:00, 10:30, 11:00 and
		// 11:30, so index 3 is 10:30.
		assertEquals(6, slots.getAdapter().getCount());
		assertEquals("10:30:00 AM", slots.getAdapter().getItem(3));
		slots.performItemClick(null, 3, 3);
		clickText(duration, "Save");
		// Hands the picker's result back to Addservices; without this the break-time field would
		// stay empty when the service is saved.
		ServicesTestSupport.returnResult(duration, add, request.intent);
		assertEquals("10:30:00 AM", text(add, R.id.breaktime));
		clickText(add, "Save");
		// Saving starts Services again, and the caller gets that newly built screen with its list
		// loaded.
		return TestSupport.follow(Services.class);
	}

	/**
	 * Reads one TextView of an inflated row, because the insights tables are LinearLayout children
	 * and not adapter items.
	 */
	static String cell(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	static String today() {
		// Matches the date prefix that stored times carry, for example "05-03-2026 09:00:00 AM",
		// so the expected values are built with this prefix.
		return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
	}

	@Test
	public void staffListedAndStaffScreensOpen() throws Exception {
		signIn("staff@shop.test", "Staff Shop");
		Staff staff = open(Staff.class);
		// A new account has no staff yet, so the empty-list view shows.
		assertEquals(View.VISIBLE, staff.findViewById(R.id.nodata).getVisibility());
		clickText(staff, "Add");
		Add_staff page = TestSupport.follow(Add_staff.class);
		String url = globalclass.StaffSiteURL + "/staffhome.aspx";
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.website)).getLastLoadedUrl());
		String cookie = CookieManager.getInstance().getCookie(url);
		// The app must have set the staff site's session cookie for this URL before loading the
		// page; the form post below reuses it.
		assertTrue(cookie, cookie.startsWith("ASP.NET_SessionId="));
		// the staff page's form, as a browser posts it with that cookie
		ServicesTestSupport.send(url, "application/x-www-form-urlencoded",
				"firstname=Ben&lastname=Cole&emailid=ben%40shop.test&phoneno=555&password=pw&permission=Limited"
						+ "&servicename=Haircut&notification=YES", null, cookie);

		// Reopened so the list is fetched again after the form post.
		staff = open(Staff.class);
		ListView l = list(staff, R.id.listview2);
		// The list row joins the posted first and last names.
		assertEquals("Ben Cole", l.getAdapter().getItem(0));
		l.performItemClick(null, 0, 0);
		Edit_Staff edit = TestSupport.follow(Edit_Staff.class);
		assertEquals("ben@shop.test", text(edit, R.id.email));
		assertEquals("Haircut", text(edit, R.id.serviceoffered));
		assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.check)).isChecked());
	}

	@Test
	public void staffPageNotOpenedWhenSessionRefused() throws Exception {
		signIn("staff2@shop.test", "Staff Shop Two");
		// Changes the stored password after sign-in, so the credentials the app kept no longer
		// open a session on the staff site.
		backend.account("staff2@shop.test").password = "changed";
		Staff staff = open(Staff.class);
		// Drains the activities started so far, so the assertNull below sees only what the Add
		// click started.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		clickText(staff, "Add");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void serviceAddedWithBreakListedAndEdited() throws Exception {
		signIn("svc@shop.test", "Service Shop");
		// Service rows are tied to the vendor through this venid.
		String venid = backend.account("svc@shop.test").venid;
		Services services = addService("Haircut", "20");
		ListView l = list(services, R.id.listview1);
		assertEquals("Haircut", l.getAdapter().getItem(0));
		Map<String, Object> row = backend.store().table("services", "serviceid").where("venid", venid).get(0);
		assertEquals(today() + " 09:00:00 AM", row.get("fromtime"));
		assertEquals("0h 30m", row.get("duration"));
		// The break starts at the chosen slot and ends one 30-minute duration later, 10:30 to
		// 11:00.
		assertEquals(today() + " 10:30:00 AM", row.get("breakftime"));
		assertEquals(today() + " 11:00:00 AM", row.get("breakttime"));

		l.performItemClick(null, 0, 0);
		Editservices edit = TestSupport.follow(Editservices.class);
		assertEquals("20", text(edit, R.id.serviceamount));
		// Times come back in the 12-hour format the pickers used.
		assertEquals("12:00:00 PM", text(edit, R.id.sto));
		type(edit, R.id.serviceamount, "25");
		type(edit, R.id.servicename, "Haircut Deluxe");
		// the 11:30 break ends past noon, on the 12-hour clock the slots show
		TestSupport.click(edit, R.id.breaktime);
		ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
		serviceDuration1 duration = Robolectric.buildActivity(serviceDuration1.class, request.intent).setup().get();
		// Index 5 is the 11:30 slot, so the break now ends at 12:00 PM, as the last assertion
		// checks.
		list(duration, R.id.dulist).performItemClick(null, 5, 5);
		clickText(duration, "Save");
		ServicesTestSupport.returnResult(duration, edit, request.intent);
		clickText(edit, "Save");
		services = TestSupport.follow(Services.class);
		assertEquals("Haircut Deluxe", list(services, R.id.listview1).getAdapter().getItem(0));
		// Looked up by the original serviceid, which shows the edit updated the same row instead
		// of adding one.
		assertEquals("25", backend.store().table("services", "serviceid").get((String) row.get("serviceid"))
				.get("serviceamount"));
		assertEquals(today() + " 12:00:00 PM", backend.store().table("services", "serviceid")
				.get((String) row.get("serviceid")).get("breakttime"));
	}

	@Test
	public void serviceFormRulesAndEmptyList() throws Exception {
		signIn("rules@shop.test", "Rules Shop");
		Services services = open(Services.class);
		assertEquals(View.VISIBLE, services.findViewById(R.id.nodata).getVisibility());
		clickText(services, "Add");
		Addservices add = TestSupport.follow(Addservices.class);
		// Each Save reports only the first missing field, so the alerts are checked in the order
		// the form tests them.
		clickText(add, "Save");
		assertEquals("enter the Service Name", ServicesTestSupport.alertMessage());
		type(add, R.id.servicename, "Shave");
		type(add, R.id.serviceamount, "5");
		clickText(add, "Save");
		assertEquals("enter the From time", ServicesTestSupport.alertMessage());
		TestSupport.click(add, R.id.breaktime);
		// The break picker needs both times before anything else, and then a duration.
		assertEquals("select the Service From & To Time", ServicesTestSupport.alertMessage());
		ServicesTestSupport.pickTime(add, R.id.sfrom, 9, 0);
		ServicesTestSupport.pickTime(add, R.id.sto, 10, 0);
		TestSupport.click(add, R.id.breaktime);
		assertEquals("enter the Duration", ServicesTestSupport.alertMessage());
		// No duration was typed, so no slot picker was started.
		assertNull(shadowOf(add).getNextStartedActivity());
		// None of the failed saves stored a service for this vendor.
		assertTrue(backend.store().table("services", "serviceid")
				.where("venid", backend.account("rules@shop.test").venid).isEmpty());
	}

	@Test
	public void insightsTotalsAndPages() throws Exception {
		signIn("ins@shop.test", "Insight Shop");
		addService("Haircut", "20");
		addService("Shave", "5");
		backend.addCustomer("ins@shop.test", "Cara", "Diaz", "cara@c.test", "pw1");
		backend.addCustomer("ins@shop.test", "Dan", "Ely", "dan@c.test", "pw2");
		String venid = backend.account("ins@shop.test").venid;
		String haircut = (String) backend.store().table("services", "serviceid").where("servicename", "Haircut")
				.get(0).get("serviceid");
		String clientid = backend.store().clientByEmail("cara@c.test").clientid;
		// Cara books Haircut twice through the customer API, at 09:00 and at 11:00 today.
		for (String slot : new String[] { "09:00:00 AM", "11:00:00 AM" }) {
			ServicesTestSupport.api(backend, "customer", "cara@c.test", "pw1", "/servicecalender/servicesinups",
					"{\"serviceid\":\"" + haircut + "\",\"venid\":\"" + venid + "\",\"clientid\":\"" + clientid
							+ "\",\"serviceamount\":\"20\",\"fromtime\":\"" + today() + " " + slot + "\"}");
		}
		// The first stored booking, the 09:00 one, is marked paid, which leaves only the 11:00
		// booking unpaid.
		String paid = (String) backend.store().table("servicesinups", "sinupid").where("clientid", clientid).get(0)
				.get("sinupid");
		backend.store().table("servicesinups", "sinupid").update(paid, Json.obj("paid", "yes"));

		Insights insights = open(Insights.class);
		String[] expected = { "2", "2", "1", "1", "1", "1", "1", "1" };
		int[] ids = { R.id.tx_1, R.id.tx_2, R.id.tx_3, R.id.tx_4, R.id.tx_5, R.id.tx_6, R.id.tx_7, R.id.tx_8 };
		for (int i = 0; i < ids.length; i++) {
			// The message names the tx view, so a failing count shows which tile it was.
			assertEquals("tx_" + (i + 1), expected[i], text(insights, ids[i]));
		}
		TestSupport.click(insights, R.id.re_4);
		Insights_page1 unused = TestSupport.follow(Insights_page1.class);
		// Dan booked nothing, so he is the first row on this page.
		assertEquals("Dan Ely", list(unused, R.id.list).getAdapter().getItem(0));
		TestSupport.click(insights, R.id.re_1);
		Insights_page2 all = TestSupport.follow(Insights_page2.class);
		LinearLayout rows = (LinearLayout) all.findViewById(R.id.add_view);
		// Besides the first child there is one row per service: Cara for Haircut, and a
		// placeholder line for Shave, which nobody booked.
		assertEquals(3, rows.getChildCount());
		assertEquals("Cara Diaz", cell(rows.getChildAt(1), R.id.ed_client));
		assertEquals("No Customers used this service", cell(rows.getChildAt(2), R.id.ed_client));
		TestSupport.click(insights, R.id.re_8);
		Insights_page2 unpaid = TestSupport.follow(Insights_page2.class);
		rows = (LinearLayout) unpaid.findViewById(R.id.add_view);
		// Only the unpaid 11:00 booking is listed after the first child.
		assertEquals(2, rows.getChildCount());
		assertEquals(today() + " 11:00:00 AM", cell(rows.getChildAt(1), R.id.ed_start));
	}
}
