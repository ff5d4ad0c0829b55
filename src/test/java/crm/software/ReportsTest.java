/*
 * Drives the report-export and recent-activity screens under Robolectric against one backend
 * shared by the whole class, and checks both what the screens show and the export records and
 * files the backend keeps. Each test first calls paidBusiness, which creates a fresh numbered
 * account with one customer, marks it paid, signs in and stores the home screen in the static
 * home. open then walks from a home tile through a list row to a report screen. export fills the
 * date pickers, column dialog and format spinner and presses Save, and lastFile reads back the
 * newest export file of that account. The shared static state means paidBusiness must run before
 * open, and the accounts counter keeps tests from seeing each other's data.
 */
package crm.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import crm.software.backend.Backend;
import crm.software.backend.Reports;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	static Backend backend;
	/**
	 * Bumped once per paidBusiness call, so each test gets its own email, business name and
	 * customer email; the customer test rebuilds the customer email from the current value, so no
	 * other paidBusiness call may come between.
	 */
	static int accounts;
	/**
	 * Read once at class load; date ranges use it, and each Calendar.MONTH + 1 turns Calendar's
	 * zero-based month into the one-based month handed to pickDate.
	 */
	static final Calendar TODAY = Calendar.getInstance();

	@BeforeClass
	public static void startBackend() {
		// Started once for the class, so every test shares one store and is kept apart only by its
		// account's venid.
		backend = TestSupport.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** A business of its own, marked paid by the test, signed in through the login screen. */
	static String paidBusiness() throws Exception {
		String email = "rep" + (++accounts) + "@shop.test";
		TestSupport.register(backend, email, "secret1", "Rep Shop " + accounts);
		backend.addCustomer(email, "Cara", "Client", "cara" + accounts + "@client.test", "pw");
		TestSupport.markPaid(backend, email);
		// Replaces the shared home screen that open starts from; a later sign-in can replace it
		// again.
		home = TestSupport.home(email, "secret1", false);
		return email;
	}

	static MainActivity home;

	/** Taps a home tile and a row of the list screen it opens; gives the screen that row opens. */
	static <T extends Activity> T open(String tile, Class<? extends Activity> menu, int row, Class<T> type) {
		// The tile is found by its label's position in the home grid, so the test follows the
		// label, not a fixed grid index.
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		grid.performItemClick(null, LoginTest.tiles(home).indexOf(tile), 0);
		// Picks up the list activity the tile started, as the given class.
		Activity list = TestSupport.follow(menu);
		((ListView) list.findViewById(R.id.list)).performItemClick(null, row, 0);
		// The list row started the report screen; it is returned typed as the caller's class.
		return TestSupport.follow(type);
	}

	/** Ticks the rows of the newest list dialog (report columns, statuses, staff, services). */
	static void tick(int... rows) {
		// Only the newest dialog is used, so tick must run right after the tap that opened it and
		// before any other dialog appears.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = (ListView) d.findViewById(R.id.listview);
		for (int r : rows) {
			// A real row view built by the adapter is passed along with the position, so the click
			// listener gets the row it would get from a touch.
			lv.performItemClick(lv.getAdapter().getView(r, null, lv), r, r);
		}
		// Closing the dialog here leaves the screen ready for the next field tap.
		d.dismiss();
	}

	/** Fills a report screen: the days from the pickers, the columns, the format; then Save. */
	static void export(Activity screen, String format, int... columns) {
		// The start defaults to the 1st of the current month; if today is the 17th, the range runs
		// from the 1st to the 17th.
		export(screen, TODAY.get(Calendar.YEAR), TODAY.get(Calendar.MONTH) + 1, 1, format, columns);
	}

	static void export(Activity screen, int year, int month, int day, String format, int... columns) {
		TestSupport.clickText(screen, "Start date");
		ServicesTestSupport.pickDate(year, month, day);
		TestSupport.clickText(screen, "End date");
		// The end date is always today, whatever start is given.
		ServicesTestSupport.pickDate(TODAY.get(Calendar.YEAR), TODAY.get(Calendar.MONTH) + 1, TODAY.get(Calendar.DAY_OF_MONTH));
		// "Report" opens the column dialog; columns are row indices in it, e.g. 0 and 1 give the
		// first and last names in the inquiry CSV.
		TestSupport.clickText(screen, "Report");
		tick(columns);
		Spinner export = (Spinner) screen.findViewById(R.id.export);
		// The format is chosen by label; if no label matches, the spinner keeps its current
		// choice.
		for (int i = 0; i < export.getCount(); i++) {
			if (export.getItemAtPosition(i).equals(format)) {
				export.setSelection(i);
			}
		}
		TestSupport.clickText(screen, "Save");
	}

	/** The newest export file the stand-in made for the business, as text. */
	static String lastFile(String email) throws Exception {
		// The account's export records, in stored order; the last one is taken as the newest.
		List<Map<String, Object>> l = Reports.exports(backend.store()).where("venid", backend.account(email).venid);
		// ISO-8859-1 maps every byte to one character, so even a binary file such as a PDF can be
		// searched as text.
		return new String(Files.readAllBytes(Paths.get((String) l.get(l.size() - 1).get("file"))), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void inquiryReportFromExportDataMakesEachFileOfTheFilteredRows() throws Exception {
		String email = paidBusiness();
		// Zed is added before Amy, yet the CSV mark below expects Amy's row first.
		InquiriesTest.addInquiry("Zed", "Last");
		InquiriesTest.addInquiry("Amy", "First");
		String[] formats = { "Csv", "Excel", "Pdf", "Doc" };
		String[] marks = { "Amy,First\r\nZed,Last", "<Data ss:Type=\"String\">Amy</Data>", "%PDF-1.4", "{\\rtf1" };
		// Each pass reopens the screen, because a successful Save finishes it.
		for (int i = 0; i < formats.length; i++) {
			Inquiry_report report = open("Export Data", ExportData.class, 0, Inquiry_report.class);
			assertEquals("Inquiry Report", ((android.widget.TextView) report.findViewById(R.id.titles)).getText().toString());
			// The first status and the first Created choice are ticked, and both inquiries must
			// still pass them.
			TestSupport.clickText(report, "Status");
			tick(0);
			TestSupport.clickText(report, "Created");
			tick(0);
			export(report, formats[i], 0, 1);
			assertEquals("ExportData Success", ShadowToast.getTextOfLatestToast());
			assertTrue(report.isFinishing());
			String file = lastFile(email);
			// Each format is recognised by a piece of its own content: CSV rows, an Excel XML
			// cell, a PDF header or an RTF header.
			assertTrue(formats[i] + ": " + file, file.contains(marks[i]));
			assertTrue(file.contains("Zed"));
		}
		// Four exports were made, so index 3 is the Doc one; its row count is kept as the string
		// "2".
		Map<String, Object> last = Reports.exports(backend.store()).where("venid", backend.account(email).venid).get(3);
		assertEquals("2", last.get("rows"));
		assertEquals("report", last.get("report"));
	}

	@Test
	public void reportsCheckTheirFieldsAndSayWhenNoRecordIsLeft() throws Exception {
		String email = paidBusiness();
		InquiriesTest.addInquiry("Zed", "Last");
		Inquiry_report report = open("Export Data", ExportData.class, 0, Inquiry_report.class);
		// Save with nothing filled in stops first at the missing start date.
		TestSupport.clickText(report, "Save");
		assertEquals("Enter the Start Date", TestSupport.alertMessage());
		// the status asked for: archived inquiries only, and there are none
		TestSupport.clickText(report, "Status");
		// The second status is ticked; no inquiry has it, so the filter leaves nothing.
		tick(1);
		export(report, "Csv", 0);
		assertEquals("No data found for given details.please check the details", ServicesTestSupport.alertMessage());
		// On no data the screen stays open rather than finishing.
		assertFalse(report.isFinishing());
		// a contract report has nothing to list either
		Inquiry_report contracts = open("Export Data", ExportData.class, 6, Inquiry_report.class);
		export(contracts, "Pdf", 0);
		assertEquals("No data found for given details.please check the details", ServicesTestSupport.alertMessage());
		// The failed attempts wrote no export record for the account.
		assertTrue(Reports.exports(backend.store()).where("venid", backend.account(email).venid).isEmpty());
	}

	@Test
	public void customerExportsTheBusinessReportOfItsOwnBusinesses() throws Exception {
		String email = paidBusiness();
		// Turns on the Export Data feature for this business's customers before the customer signs
		// in.
		backend.setCustomerFeature(email, "Export Data", true);
		home = TestSupport.home("cara" + accounts + "@client.test", "pw", true);
		// In the customer's list, row 2 is the business report.
		Inquiry_report report = open("Export Data", ExportData.class, 2, Inquiry_report.class);
		assertEquals("Business Report", ((android.widget.TextView) report.findViewById(R.id.titles)).getText().toString());
		export(report, "Csv", 0, 2);
		assertEquals("ExportData Success", ShadowToast.getTextOfLatestToast());
		// Columns 0 and 2 give the owner's first name and business name; the whole file is
		// compared, header and CRLF line ends included.
		assertEquals("VenFirstName,BusinessName\r\nAnn,Rep Shop " + accounts + "\r\n", lastFile(email));
		// its Appointment row opens the appointment report
		open("Export Data", ExportData.class, 1, Appointment_report.class);
	}

	@Test
	public void appointmentReportExportsTheAppointmentsOfTheServiceAndStatus() throws Exception {
		String email = paidBusiness();
		String venid = backend.account(email).venid;
		String token = AppointmentsTest.session("token");
		// Adds a service named Cut through the service endpoint, so it gets a real id in the
		// services table.
		ServicesTestSupport.send(backend.domainUrl() + "/staffsandservices/crmaddservices", "application/json",
				"{\"venid\":\"" + venid + "\",\"servicename\":\"Cut\"}", token, null);
		String serviceid = (String) backend.store().table("services", "serviceid").where("venid", venid).get(0).get("serviceid");
		// The appointment day in dd-MM-yyyy form, e.g. 05-03-YYYY for the 5th of March, matching
		// the times sent below.
		String day = String.format("%02d-%02d-%d", TODAY.get(Calendar.DAY_OF_MONTH), TODAY.get(Calendar.MONTH) + 1, TODAY.get(Calendar.YEAR));
		String ben = ProjectScreens.staff(backend, email, "Ben", "Cole");
		// Links the staff row to the Cut service by name.
		backend.store().table("staff", "staffid").update(ben, java.util.Collections.<String, Object>singletonMap("servicename", "Cut"));
		// Only the first appointment matches all of service, staff and first status; each other
		// one differs in exactly one field: status, service id, staff name, or a third status.
		String[][] made = { { "Dora", "Scheduled", serviceid, "Ben Cole" }, { "Eve", "Cancelled", serviceid, "Ben Cole" },
				{ "Finn", "Scheduled", "99", "Ben Cole" }, { "Gus", "Scheduled", serviceid, "Ann Lee" },
				{ "Hal", "Completed", serviceid, "Ben Cole" } };
		for (String[] a : made) {
			ServicesTestSupport.send(backend.domainUrl() + "/calendar/addcalendar", "application/json", "{\"venid\":\""
					+ venid + "\",\"staffid\":\"0\",\"events\":\"appointment\",\"firstname\":\"" + a[0] + "\",\"lastname\":\"Doe\","
					+ "\"status\":\"" + a[1] + "\",\"serviceid\":\"" + a[2] + "\",\"staffname\":\"" + a[3] + "\",\"servicename\":\"Cut\",\"schedule_starttime\":\""
					+ day + " 10:00:00 AM\",\"schedule_endtime\":\"" + day + " 11:00:00 AM\"}", token, null);
		}
		Appointment_report report = open("Export Data", ExportData.class, 1, Appointment_report.class);
		TestSupport.clickText(report, "Service offered");
		tick(0);
		// Ticking the first service and staff fills the two fields with their names.
		assertEquals("Cut", ((android.widget.EditText) report.findViewById(R.id.service_offered)).getText().toString());
		TestSupport.clickText(report, "Select a staff");
		tick(0);
		assertEquals("Ben Cole", ((android.widget.EditText) report.findViewById(R.id.select_astaff)).getText().toString());
		TestSupport.clickText(report, "Status");
		tick(0);
		// Columns 0 and 16 give first name and status; only the first appointment passes the three
		// filters.
		export(report, "Csv", 0, 16);
		assertEquals("ExportData Success", ShadowToast.getTextOfLatestToast());
		assertEquals("Firstname,Status\r\nDora,Scheduled\r\n", lastFile(email));
		// A fresh screen with only the third status ticked leaves only the Completed appointment.
		report = open("Export Data", ExportData.class, 1, Appointment_report.class);
		TestSupport.clickText(report, "Status");
		tick(2);
		export(report, "Csv", 0, 16);
		assertEquals("Firstname,Status\r\nHal,Completed\r\n", lastFile(email));
	}

	@Test
	public void paymentsExportOpensExportPaymentsAndWritesTheInvoices() throws Exception {
		String email = paidBusiness();
		InvoicesTest.makeInvoice();
		PaymentsTest.addPayment(null);
		// The payments screen is launched directly with the invoice intent, not through the home
		// tiles.
		Payments payments = InvoiceScreens.launch(Payments.class, InvoicesTest.intent(Payments.class));
		// Its export link opens ExportPayments, a report screen of its own.
		payments.findViewById(R.id.exporttxt).performClick();
		ExportPayments export = TestSupport.follow(ExportPayments.class);
		assertEquals("Payment Report", ((android.widget.TextView) export.findViewById(R.id.titles)).getText().toString());
		// Columns 0 and 10 give the customer's first name and the amount.
		export(export, 2026, 12, 1, "Excel", 0, 10);
		assertEquals("ExportData Success", ShadowToast.getTextOfLatestToast());
		String file = lastFile(email);
		assertTrue(file, file.contains("<Data ss:Type=\"String\">Cara</Data>"));
		assertTrue(file, file.contains("Amount"));
	}

	@Test
	public void paymentReportKeepsThePaymentsMadeTheWayAsked() throws Exception {
		String email = paidBusiness();
		InvoicesTest.makeInvoice();
		PaymentsTest.addPayment(null);
		// Row 8 of the Export Data list is the payment report.
		Inquiry_report report = open("Export Data", ExportData.class, 8, Inquiry_report.class);
		TestSupport.clickText(report, "Status");
		tick(0);
		// With the first status ticked, the one payment is filtered out.
		export(report, 2026, 12, 1, "Csv", 0, 5);
		assertEquals("No data found for given details.please check the details", ServicesTestSupport.alertMessage());
		report = open("Export Data", ExportData.class, 8, Inquiry_report.class);
		TestSupport.clickText(report, "Status");
		tick(1);
		export(report, 2026, 12, 1, "Csv", 0, 5);
		assertEquals("ExportData Success", ShadowToast.getTextOfLatestToast());
		// The amount is matched by pattern, since its exact form comes from the payment made
		// above.
		assertTrue(lastFile(email), lastFile(email).matches("FirstName,Amount\r\nCara,[0-9.]+\r\n"));
	}

	@Test
	public void recentActivityListsTheNewestInquiriesAndOpensTheTappedOne() throws Exception {
		paidBusiness();
		InquiriesTest.addInquiry("Old", "One");
		InquiriesTest.addInquiry("New", "Two");
		Recent_inquiry recent = open("RecentActivity", Recent_activity.class, 0, Recent_inquiry.class);
		// Both inquiries are listed, newest first.
		List<String> rows = InquiriesTest.rows(recent);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("New Two WAS CREATED ON "));
		assertTrue(rows.get(1).startsWith("Old One WAS CREATED ON "));
		((ListView) recent.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		// Tapping the second row opened the older inquiry.
		Editinquiry edit = TestSupport.follow(Editinquiry.class);
		assertEquals("Old", ((android.widget.EditText) edit.findViewById(R.id.first)).getText().toString());
		// opened from recent activity, the inquiry is only shown
		assertEquals(android.view.View.INVISIBLE, edit.findViewById(R.id.save).getVisibility());
		// contracts are listed by the contract service, and open on the contract edit screen
		String venid = backend.account("rep" + accounts + "@shop.test").venid;
		// The contract is made through the contract service, whose body carries its fields as a
		// JSON string under JSONdata.
		ServicesTestSupport.send(backend.url() + "/contract.svc/createcontract", "application/json", new org.json.JSONObject()
				.put("JSONdata", new org.json.JSONObject().put("venid", venid).put("firstname", "Cara").put("lastname", "Client")
						.put("contractname", "Lease").toString()).toString(), AppointmentsTest.session("token"), null);
		// Row 6 of the recent-activity list shows contracts.
		Recent_contract contracts = open("RecentActivity", Recent_activity.class, 6, Recent_contract.class);
		assertTrue(InquiriesTest.rows(contracts).get(0).startsWith("Cara Client WAS CREATED ON "));
		((ListView) contracts.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		Edit_contracts contract = TestSupport.follow(Edit_contracts.class);
		assertEquals("Lease", ((android.widget.EditText) contract.findViewById(R.id.contractname)).getText().toString());
		// a kind with no records shows the empty view
		Recent_inquiry staff = open("RecentActivity", Recent_activity.class, 2, Recent_inquiry.class);
		assertEquals(0, InquiriesTest.rows(staff).size());
		assertEquals(android.view.View.VISIBLE, staff.findViewById(R.id.nodata).getVisibility());
		// customers keep the day they were made
		assertTrue(InquiriesTest.rows(open("RecentActivity", Recent_activity.class, 4, Recent_inquiry.class)).get(0)
				.startsWith("Cara Client WAS CREATED ON "));
	}
}
