/*
 * Drives the customer side of service booking under Robolectric against one backend started for
 * the whole class. Setup registers a single business and creates one Haircut service through the
 * vendor API. It keeps the business's venid and the service's serviceid in static fields that
 * every test shares. Each test adds its own customer and signs in, then walks ServiceCustomer,
 * Servicelist_Customer and ServiceDuration_Customer. It checks the screens and the stored
 * "servicesinups" rows, which are filtered by clientid so tests sharing the one service don't see
 * each other's signups.
 */
package crm.software;

import static crm.software.ServicesTestSupport.confirm;
import static crm.software.TestSupport.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import crm.software.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CustomerServicesTest {
	/**
	 * Shared by all tests; set once in startBackend and read by the helpers and tests.
	 */
	static Backend backend;
	static String venid, serviceid;

	@BeforeClass
	public static void startBackend() throws Exception {
		// The backend must run before register, which signs the business up through it.
		backend = TestSupport.startBackend();
		TestSupport.register(backend, "biz@shop.test", "secret1", "Cut Shop");
		// The venid is known only after registration and goes into the addservice body and later
		// signup requests.
		venid = backend.account("biz@shop.test").venid;
		// the business's service: 09:00 to 12:00 each day from today, one-hour slots, 10:00 a break
		String answer = ServicesTestSupport.api(backend, "vendor", "biz@shop.test", "secret1",
				"/staffsandservices/addservice", "{\"venid\":\"" + venid + "\",\"servicename\":\"Haircut\","
						+ "\"serviceamount\":\"20\",\"duration\":\"1h 0m\",\"duedate\":\"1\",\"fromtime\":\""
						+ day(0) + " 09:00:00 AM\",\"totime\":\"" + day(0) + " 12:00:00 PM\",\"breakftime\":\""
						+ day(0) + " 10:00:00 AM\",\"breakttime\":\"" + day(0) + " 11:00:00 AM\"}");
		// The service id from the API answer lets customerChangesAndCancelsSignedUpService create
		// a signup directly, without the screens.
		serviceid = new org.json.JSONObject(answer).getString("serviceid");
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/**
	 * Gives a date offset from today as dd-MM-yyyy; Calendar.add rolls over month ends, so on the
	 * last day of a month day(1) is the first of the next. Locale.US keeps the digits in the form
	 * the requests and stored rows use.
	 */
	static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime());
	}

	/**
	 * Reads the signups table, keyed by sinupid, for one customer only, so rows from other tests'
	 * customers never count.
	 */
	static List<Map<String, Object>> signups(String clientid) {
		return backend.store().table("servicesinups", "sinupid").where("clientid", clientid);
	}

	/** Opens the customer's service screen, one of its two lists, and picks the business there. */
	static Servicelist_Customer serviceList(int button) {
		ServiceCustomer home = Robolectric.buildActivity(ServiceCustomer.class).setup().get();
		TestSupport.click(home, button);
		Servicelist_Customer list = TestSupport.follow(Servicelist_Customer.class);
		// Opening the list shows a business picker; row 0 is taken because the shared backend has
		// just this one business for the customers here.
		AlertDialog businesses = ShadowAlertDialog.getLatestAlertDialog();
		((ListView) businesses.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		// Lets the list load for the chosen business before the caller reads it.
		TestSupport.settle();
		return list;
	}

	static ListView list(Servicelist_Customer screen) {
		return (ListView) screen.findViewById(R.id.list);
	}

	/** Clicks a child (a time) of the slot list, all groups expanded. */
	static void clickSlot(ServiceDuration_Customer screen, int flatPosition) {
		ExpandableListView slots = (ExpandableListView) screen.findViewById(R.id.list);
		for (int g = 0; g < slots.getExpandableListAdapter().getGroupCount(); g++) {
			slots.expandGroup(g);
		}
		slots.performItemClick(null, flatPosition, 0);
		TestSupport.settle();
	}

	@Test
	public void customerSignsUpForServiceAndBusinessSeesIt() throws Exception {
		// Each test adds its own customer to the one business; true is passed for customers and
		// false for business owners in these tests.
		String clientid = backend.addCustomer("biz@shop.test", "Cara", "Diaz", "cara@c.test", "pw1");
		TestSupport.home("cara@c.test", "pw1", true);
		Servicelist_Customer services = serviceList(R.id.servicelist);
		assertEquals("Haircut", list(services).getAdapter().getItem(0));
		list(services).performItemClick(null, 0, 0);
		TestSupport.settle();
		// Confirms the dialog shown after picking Haircut; a date picker follows.
		confirm();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Calendar.MONTH counts from 0, so 1 is added to give the month number pickDate takes.
		ServicesTestSupport.pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
				tomorrow.get(Calendar.DAY_OF_MONTH));
		ServiceDuration_Customer slots = TestSupport.follow(ServiceDuration_Customer.class);
		ExpandableListView view = (ExpandableListView) slots.findViewById(R.id.list);
		assertEquals(2, view.getExpandableListAdapter().getGroupCount());
		assertEquals(day(0), view.getExpandableListAdapter().getGroup(0));
		// From 09:00 to 12:00 in one-hour slots, the 10:00 break leaves two starts, 09:00 and
		// 11:00, so child 1 is 11:00.
		assertEquals(2, view.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("11:00:00 AM", view.getExpandableListAdapter().getChild(0, 1));
		// Flat positions 1 and 2 select both times of group 0.
		clickSlot(slots, 1);
		clickSlot(slots, 2);
		assertTrue(((CheckedTextView) view.getExpandableListAdapter().getChildView(0, 1, false, null, view)
				.findViewById(R.id.child_txt)).isChecked());
		clickText(slots, "Save");
		// Two one-hour slots at amount 20 give a total of 40 and 2 hours. The alert text is passed
		// as the failure message so a mismatch shows it.
		assertTrue(ServicesTestSupport.alertMessage(), ServicesTestSupport.alertMessage().startsWith(
				"Total Service Amount : 40\nTotal Service Duration : 2hours 0minutes\nPayment Due Date : "
						+ day(-1) + " 10:00:00 AM"));
		confirm();
		// Selected start times are stored joined by "|", one per slot.
		assertEquals(day(0) + " 09:00:00 AM|" + day(0) + " 11:00:00 AM", signups(clientid).get(0).get("fromtime"));

		Servicelist_Customer used = serviceList(R.id.servicesused);
		assertEquals("Haircut", list(used).getAdapter().getItem(0));
		// The rest of the test runs as the business owner, whose Insights screen reads the new
		// signup.
		TestSupport.home("biz@shop.test", "secret1", false);
		Insights insights = Robolectric.buildActivity(Insights.class).setup().get();
		TestSupport.settle();
		assertEquals("1", ((TextView) insights.findViewById(R.id.tx_3)).getText().toString());
		assertEquals("1", ((TextView) insights.findViewById(R.id.tx_8)).getText().toString());
	}

	@Test
	public void customerChangesAndCancelsSignedUpService() throws Exception {
		String clientid = backend.addCustomer("biz@shop.test", "Dan", "Ely", "dan@c.test", "pw2");
		// Creates a signup on tomorrow's 09:00 and 11:00 slots through the customer API, so the
		// used list has a row to open.
		ServicesTestSupport.api(backend, "customer", "dan@c.test", "pw2", "/servicecalender/servicesinups",
				"{\"serviceid\":\"" + serviceid + "\",\"venid\":\"" + venid + "\",\"clientid\":\"" + clientid
						+ "\",\"serviceamount\":\"20\",\"duration\":\"1h 0m\",\"fromtime\":\"" + day(1)
						+ " 09:00:00 AM|" + day(1) + " 11:00:00 AM\"}");
		TestSupport.home("dan@c.test", "pw2", true);
		Servicelist_Customer used = serviceList(R.id.servicesused);
		list(used).performItemClick(null, 0, 0);
		ServiceDuration_Customer slots = TestSupport.follow(ServiceDuration_Customer.class);
		// After this one click the saved signup holds only the 11:00 slot, as the amount of 20 and
		// the stored times below show.
		clickSlot(slots, 2);
		clickText(slots, "Save");
		assertTrue(ServicesTestSupport.alertMessage().startsWith("Total Service Amount : 20\n"));
		confirm();
		assertEquals(day(1) + " 11:00:00 AM", signups(clientid).get(0).get("fromtime"));
		// totime is one hour after the 11:00 start.
		assertEquals(day(1) + " 12:00:00 PM", signups(clientid).get(0).get("totime"));

		used = serviceList(R.id.servicesused);
		// Long click is invoked through the list's own listener; it asks for confirmation before
		// deleting.
		list(used).getOnItemLongClickListener().onItemLongClick(list(used), null, 0, 0);
		confirm();
		// The message has a trailing space, and the assertion needs it.
		assertEquals("delete success ", ServicesTestSupport.alertMessage());
		assertTrue(signups(clientid).isEmpty());
	}

	@Test
	public void noSlotsBeforeServiceOrWithoutSignUps() throws Exception {
		backend.addCustomer("biz@shop.test", "Eve", "Fox", "eve@c.test", "pw3");
		TestSupport.home("eve@c.test", "pw3", true);
		// Eve has no signups, so the used list alerts and leaves its adapter unset.
		Servicelist_Customer used = serviceList(R.id.servicesused);
		assertEquals("No services in given Date", ServicesTestSupport.alertMessage());
		assertEquals(null, list(used).getAdapter());
		Servicelist_Customer services = serviceList(R.id.servicelist);
		list(services).performItemClick(null, 0, 0);
		TestSupport.settle();
		confirm();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// A day before the service's first date also has no slots, so the same alert shows.
		ServicesTestSupport.pickDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
				yesterday.get(Calendar.DAY_OF_MONTH));
		assertEquals("No services in given Date", ServicesTestSupport.alertMessage());
	}
}
