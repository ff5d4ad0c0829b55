/*
 * Tests inquiries and bookings for business owners and their customers. That covers adding,
 * searching, editing, archiving and restoring inquiries, moving one to bookings, customer-sent
 * inquiries, and form refusals. Each test registers its own business under a distinct e-mail on
 * the shared backend. Screens are driven through the helpers here. open() builds a screen from
 * Title, URLname and methodname extras, so the one Inquiry class serves both the full list and the
 * list of moved inquiries. Results are read on screen with rows() and from the "inquiries" and
 * "bookings" tables.
 */
package crm.software;

import static crm.software.TestSupport.clickText;
import static crm.software.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowAlertDialog;

import crm.software.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class InquiriesTest {
	static Backend backend;

	@BeforeClass
	public static void startBackend() {
		backend = TestSupport.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** A business of its own for each test, signed in through the login screen. */
	static void business(String email) throws Exception {
		// Every business gets password pw1; false signs in as the owner.
		TestSupport.register(backend, email, "pw1", "Biz " + email);
		TestSupport.home(email, "pw1", false);
	}

	static <T extends Activity> T open(Class<T> type, String title, String url, String method) {
		Intent i = new Intent().putExtra("Title", title).putExtra("URLname", url).putExtra("methodname", method);
		// setClassName points the intent at the activity class itself; settle lets the list load
		// from the given URL.
		T a = Robolectric.buildActivity(type, i.setClassName("crm.software", type.getName())).setup().get();
		TestSupport.settle();
		return a;
	}

	static Inquiry allInquiries() {
		return open(Inquiry.class, "All Inquiry", "/inquiries/selectinquiries", "selectinquiriesResult");
	}

	/** The texts a screen's list shows. */
	static List<String> rows(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.listview);
		List<String> out = new ArrayList<String>();
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			out.add(String.valueOf(l.getAdapter().getItem(i)));
		}
		return out;
	}

	/** Fills the inquiry form (Add_Inquiry's and Editinquiry's layout) and saves it. */
	static void addInquiry(String first, String last) {
		Inquiry list = allInquiries();
		clickText(list, "Add");
		Add_Inquiry add = TestSupport.follow(Add_Inquiry.class);
		int[] ids = { R.id.first, R.id.last, R.id.email, R.id.phone, R.id.city, R.id.state, R.id.description,
				R.id.address, R.id.country, R.id.zipcode };
		String[] values = { first, last, first.toLowerCase() + "@mail.test", "555", "Kochi", "Kerala", "Wants a quote",
				"1 Main St", "India", "682001" };
		for (int i = 0; i < ids.length; i++) {
			type(add, ids[i], values[i]);
		}
		clickText(add, "Save");
		// Saving returns to mainInquiry; following it makes sure the save went through.
		TestSupport.follow(mainInquiry.class);
	}

	/**
	 * Takes the first inquiry with that first name from any business. Each test uses different
	 * first names, so rows from other tests don't match. If there is no match, get(0) throws.
	 */
	static Map<String, Object> inquiry(String first) {
		return backend.store().table("inquiries", "customerid").where("firstname", first).get(0);
	}

	static <T extends Activity> T tap(Activity list, int row, Class<T> type) {
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, row, row);
		return TestSupport.follow(type);
	}

	@Test
	public void businessAddsEditsAndArchivesInquiries() throws Exception {
		business("one@biz.test");
		addInquiry("Ann", "One");
		addInquiry("Bob", "Two");
		Inquiry all = allInquiries();
		// The full list shows "first last" in the order added.
		assertEquals(List.of("Ann One", "Bob Two"), rows(all));
		shadowOf(all).clickMenuItem(R.id.action_search);
		all.search.setQuery("Bob", false);
		// Up to 50 settles are tried until the search leaves one row.
		for (int i = 0; i < 50 && rows(all).size() != 1; i++) {
			TestSupport.settle(); // the adapter filters on its own thread
		}
		assertEquals("Bob", TestSupport.text(tap(all, 0, Editinquiry.class), R.id.first));

		activeinquiry active = Robolectric.buildActivity(activeinquiry.class).setup().get();
		TestSupport.settle();
		// The active list shows first names only.
		assertEquals(List.of("Ann", "Bob"), rows(active));
		Editinquiry edit = tap(active, 0, Editinquiry.class);
		assertEquals("Move to archive:", ((TextView) edit.findViewById(R.id.move)).getText().toString());
		// Country and state open pickers for a result. The test hands back "itemname" for the
		// country and "itemname1" for the state.
		edit.findViewById(R.id.country).performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("itemname", "Canada"));
		edit.findViewById(R.id.state).performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("itemname1", "Ontario"));
		type(edit, R.id.city, "Toronto");
		clickText(edit, "Save");
		TestSupport.follow(mainInquiry.class);
		Map<String, Object> ann = inquiry("Ann");
		// Active inquiries are stored with active "1".
		assertEquals(List.of("Canada", "Ontario", "Toronto", "1"),
				List.of(ann.get("country"), ann.get("state"), ann.get("city"), ann.get("active")));

		edit = tap(active, 1, Editinquiry.class);
		((CheckBox) edit.findViewById(R.id.check)).setChecked(true);
		clickText(edit, "Save");
		TestSupport.follow(mainInquiry.class);
		active = Robolectric.buildActivity(activeinquiry.class).setup().get();
		TestSupport.settle();
		assertEquals(List.of("Ann"), rows(active));
		archiveinquiry archive = Robolectric.buildActivity(archiveinquiry.class).setup().get();
		TestSupport.settle();
		assertEquals(List.of("Bob"), rows(archive));
	}

	@Test
	public void movedInquiryLeavesInquiriesAndShowsInBookings() throws Exception {
		business("two@biz.test");
		addInquiry("Cat", "Three");
		Editinquiry edit = tap(allInquiries(), 0, Editinquiry.class);
		((Spinner) edit.findViewById(R.id.spinner)).setSelection(1, false);
		TestSupport.settle();
		TestSupport.follow(mainInquiry.class);

		Inquiry all = allInquiries();
		// A moved inquiry leaves the full list, so nodata shows.
		assertEquals(List.of(), rows(all));
		assertEquals(View.VISIBLE, all.findViewById(R.id.nodata).getVisibility());
		// The moved list is the same Inquiry screen opened with the inquiriestobookings URL.
		assertEquals(List.of("Cat Three"), rows(open(Inquiry.class, "List of Inquiries Moved",
				"/inquiries/inquiriestobookings", "inquiriestobookingsResult")));
		Booking bookings = Robolectric.buildActivity(Booking.class).setup().get();
		TestSupport.settle();
		assertEquals(List.of("Cat"), rows(bookings));
	}

	@Test
	public void saveAfterARefusedMoveToBookingsKeepsTheInquiry() throws Exception {
		business("eight@biz.test");
		addInquiry("Ivy", "Nine");
		Editinquiry edit = tap(allInquiries(), 0, Editinquiry.class);
		// With the phone emptied, the move is refused with an alert.
		type(edit, R.id.phone, "");
		((Spinner) edit.findViewById(R.id.spinner)).setSelection(1, false);
		TestSupport.settle();
		assertEquals("enter the Phone Number", TestSupport.alertMessage());
		type(edit, R.id.phone, "556");
		clickText(edit, "Save");
		TestSupport.follow(mainInquiry.class);
		// The later Save keeps the inquiry with the new phone and moved "no".
		assertEquals(List.of("556", "no"), List.of(inquiry("Ivy").get("phoneno"), inquiry("Ivy").get("moved")));
		// No booking row was created for this business.
		assertEquals(0, backend.store().table("bookings", "bookingid").where("venid",
				backend.account("eight@biz.test").venid).size());
	}

	/** A business with one customer, who signs in. */
	static void customer(String bizEmail, String business, String first, String email) throws Exception {
		// The business gets pw1 and the customer gets pw2 with last name Four; true signs in as
		// the customer.
		TestSupport.register(backend, bizEmail, "pw1", business);
		backend.addCustomer(bizEmail, first, "Four", email, "pw2");
		TestSupport.home(email, "pw2", true);
	}

	/** The signed-in customer's new inquiry to their (first) business, as Inquiry's add button opens it. */
	static Add_inquirycustomer newCustomerInquiry() {
		// For a signed-in customer, the list's Add opens Add_inquirycustomer rather than
		// Add_Inquiry.
		clickText(allInquiries(), "Add");
		return TestSupport.follow(Add_inquirycustomer.class);
	}

	static void sendCustomerInquiry(String text) {
		Add_inquirycustomer add = newCustomerInquiry();
		clickText(add, "Select business");
		// The business picker dialog lists the customer's businesses; row 0 is the one it was
		// added to.
		ListView businesses = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
		businesses.performItemClick(null, 0, 0);
		type(add, R.id.description, text);
		clickText(add, "Save");
		TestSupport.follow(mainInquiry.class);
	}

	@Test
	public void customerSendsAnInquiryTheBusinessSees() throws Exception {
		customer("three@biz.test", "Corner Shop", "Dan", "dan@mail.test");
		sendCustomerInquiry("Do you deliver?");
		// The customer's list shows the business name, while the business's list shows the
		// customer's name.
		assertEquals(List.of("Corner Shop"), rows(allInquiries()));

		TestSupport.home("three@biz.test", "pw1", false);
		assertEquals(List.of("Dan Four"), rows(allInquiries()));
		assertEquals("Do you deliver?", inquiry("Dan").get("description"));
	}

	@Test
	public void customerMustPickABusinessAndCannotChangeItLater() throws Exception {
		customer("six@biz.test", "Six Shop", "Hal", "hal@mail.test");
		// Saving with no business chosen is refused.
		clickText(newCustomerInquiry(), "Save");
		assertEquals("Select the Business Name", TestSupport.alertMessage());
		sendCustomerInquiry("Open on Sunday?");

		// A customer tapping a sent inquiry gets the same form, with the business filled in and
		// fixed.
		Add_inquirycustomer sent = tap(Robolectric.buildActivity(activeinquiry.class).setup().get(), 0,
				Add_inquirycustomer.class);
		assertEquals("Six Shop", ((EditText) sent.findViewById(R.id.selectbusiness)).getText().toString());
		clickText(sent, "Select business");
		assertEquals("Already assigned you cannot change the vendor", TestSupport.alertMessage());
		((CheckBox) sent.findViewById(R.id.check)).setChecked(true);
		clickText(sent, "Save");
		TestSupport.follow(mainInquiry.class);
		// After the customer ticks the check box and saves, active is stored as "2".
		assertEquals("2", inquiry("Hal").get("active"));
	}

	@Test
	public void archivedInquiryMovesBackToActive() throws Exception {
		business("seven@biz.test");
		addInquiry("Gil", "Seven");
		Editinquiry edit = tap(Robolectric.buildActivity(activeinquiry.class).setup().get(), 0, Editinquiry.class);
		((CheckBox) edit.findViewById(R.id.check)).setChecked(true);
		clickText(edit, "Save");
		TestSupport.follow(mainInquiry.class);
		archiveinquiry archive = Robolectric.buildActivity(archiveinquiry.class).setup().get();
		TestSupport.settle();
		edit = tap(archive, 0, Editinquiry.class);
		// On an archived inquiry the label reads "Move to active:", and the check box restores it.
		assertEquals("Move to active:", ((TextView) edit.findViewById(R.id.move)).getText().toString());
		((CheckBox) edit.findViewById(R.id.check)).setChecked(true);
		clickText(edit, "Save");
		// Restored, the inquiry is active "1" and the archive list is left empty.
		assertEquals("1", inquiry("Gil").get("active"));
		archive = Robolectric.buildActivity(archiveinquiry.class).setup().get();
		TestSupport.settle();
		assertEquals(View.VISIBLE, archive.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void bookingsListAddEdit() throws Exception {
		business("four@biz.test");
		Booking bookings = Robolectric.buildActivity(Booking.class).setup().get();
		TestSupport.settle();
		// A new business has no bookings, so nodata shows.
		assertEquals(View.VISIBLE, bookings.findViewById(R.id.nodata).getVisibility());
		TestSupport.click(bookings, R.id.imageButtons);
		AddBooking add = TestSupport.follow(AddBooking.class);
		type(add, R.id.first, "Eve");
		type(add, R.id.last, "Five");
		type(add, R.id.email, "eve@mail.test");
		type(add, R.id.city, "Pune");
		clickText(add, "Save");
		// Saving a booking returns to the bookings list.
		bookings = TestSupport.follow(Booking.class);
		assertEquals(List.of("Eve"), rows(bookings));

		EditBooking edit = tap(bookings, 0, EditBooking.class);
		assertEquals("Pune", ((EditText) edit.findViewById(R.id.city)).getText().toString());
		type(edit, R.id.first, "Eva");
		clickText(edit, "Save");
		assertEquals(List.of("Eva"), rows(TestSupport.follow(Booking.class)));

		// a customer of the business sees the bookings list with no add
		backend.addCustomer("four@biz.test", "Gus", "Four", "gus@mail.test", "pw2");
		TestSupport.home("gus@mail.test", "pw2", true);
		bookings = Robolectric.buildActivity(Booking.class).setup().get();
		TestSupport.settle();
		// For a customer the add button is not shown.
		assertFalse(bookings.findViewById(R.id.imageButtons).isShown());
	}

	@Test
	public void formsRefuseMissingFieldsAndRecentBookingOnlyShows() throws Exception {
		business("five@biz.test");
		clickText(allInquiries(), "Add");
		Add_Inquiry add = TestSupport.follow(Add_Inquiry.class);
		clickText(add, "Save");
		// This form's messages begin with lowercase "enter", unlike the customers forms.
		assertEquals("enter the First Name", TestSupport.alertMessage());
		type(add, R.id.first, "Fay");
		type(add, R.id.last, "Six");
		type(add, R.id.email, "not-an-email");
		clickText(add, "Save");
		assertEquals("enter the valid email id", TestSupport.alertMessage());

		TestSupport.click(Robolectric.buildActivity(Booking.class).setup().get(), R.id.imageButtons);
		AddBooking booking = TestSupport.follow(AddBooking.class);
		type(booking, R.id.first, "Fay");
		clickText(booking, "Save");
		assertEquals("enter the Last Name", TestSupport.alertMessage());
		// The flag is set before EditBooking opens with a "det" JSON. The screen then hides Save
		// and resets the flag to "".
		Recent_inquiry.Recentmenu = "Booking";
		EditBooking recent = Robolectric.buildActivity(EditBooking.class, new Intent().putExtra("det", "{\"bookingid\":\"9\","
				+ "\"firstname\":\"Ida\"}")).setup().get();
		assertEquals(View.INVISIBLE, recent.findViewById(R.id.save).getVisibility());
		assertEquals("", Recent_inquiry.Recentmenu);
		String venid = backend.account("five@biz.test").venid;
		// All of these forms were refused, so this business has no inquiries or bookings stored.
		assertEquals(0, backend.store().table("inquiries", "customerid").where("venid", venid).size()
				+ backend.store().table("bookings", "bookingid").where("venid", venid).size());
	}
}
