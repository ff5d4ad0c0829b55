/*
 * Covers estimates and bills from creation to their end states. That includes adding them from the
 * All_ screens, listing them by tab, editing them and running row actions. It also turns an
 * estimate into an invoice and checks refusals. Before each test freshProcess signs a new business
 * in through InvoicesTest.signInNewBusiness and keeps its e-mail. rows() then reads only that
 * business's rows from a table. Screen work goes through the InvoiceScreens and InvoicesTest
 * helpers.
 */
package crm.software;

import static crm.software.InvoiceScreens.clickRow;
import static crm.software.InvoiceScreens.launch;
import static crm.software.InvoiceScreens.open;
import static crm.software.InvoiceScreens.pick;
import static crm.software.InvoicesTest.act;
import static crm.software.InvoicesTest.addSavedItem;
import static crm.software.InvoicesTest.cell;
import static crm.software.InvoicesTest.fillStatement;
import static crm.software.InvoicesTest.intent;
import static crm.software.InvoicesTest.saveItem;
import static crm.software.TestSupport.clickText;
import static crm.software.TestSupport.text;
import static crm.software.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import crm.software.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class EstimatesBillsTest {
	static Backend backend;
	/**
	 * Set per test by freshProcess; each test has its own business.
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
		email = InvoicesTest.signInNewBusiness(backend, "est");
	}

	/**
	 * Filters a table, keyed by invid, on this test's business venid.
	 */
	List<Map<String, Object>> rows(String table) {
		return backend.store().table(table, "invid").where("venid", backend.account(email).venid);
	}

	/**
	 * The "login_key" extra picks the tab (Unpaid, Paid or All), with an empty "key" extra.
	 */
	static ListView estimates(String tab) {
		return (ListView) launch(List_Estimates.class,
				intent(List_Estimates.class).putExtra("login_key", tab).putExtra("key", "")).findViewById(R.id.listview);
	}

	static ListView bills(String tab) {
		return (ListView) launch(List_Bills.class,
				intent(List_Bills.class).putExtra("login_key", tab).putExtra("key", "")).findViewById(R.id.listview);
	}

	@Test
	public void estimateIsAddedListedEditedClosedAndTurnedIntoAnInvoice() throws Exception {
		// A saved item that fillStatement and addSavedItem put on the statement.
		saveItem("Widget", "12.50");
		TestSupport.click(launch(All_Estimates.class, intent(All_Estimates.class).putExtra("key", "")), R.id.imageButtons);
		Add_Estimates add = fillStatement(open(Add_Estimates.class));
		clickText(add, "Save");
		// After Save a choice dialog appears, and option 1 is taken here.
		pick(1);
		assertEquals("30.12", text(add, R.id.total));
		assertEquals("30.12", rows("estimates").get(0).get("total"));

		ListView pending = estimates("Unpaid");
		assertEquals(1, pending.getAdapter().getCount());
		assertEquals("Pending", cell(pending, 0, R.id.status_txt));
		assertEquals("30.12", cell(pending, 0, R.id.total_txt));
		// the customer accepts on the page its mail links
		String mail = backend.mails().get(backend.mails().size() - 1).body;
		// Posts the accept form to that link, as the customer's page would.
		ServicesTestSupport.send(mail.substring(mail.indexOf("http")), "application/x-www-form-urlencoded", "accept=Accept", null, null);
		// An accepted estimate is listed under the Paid tab.
		assertEquals(1, estimates("Paid").getAdapter().getCount());
		ListView all = estimates("All");
		clickText((android.app.Activity) all.getContext(), "Filter");
		ProjectScreens.pickInDialog(3); // Accepted
		assertEquals(1, all.getAdapter().getCount());
		clickRow(pending, 0);
		Edit_Estimates edit = open(Edit_Estimates.class);
		addSavedItem(edit, "1");
		clickText(edit, "Save");
		// Adding one more item raises the total, and the row count stays 1, so the edit updates
		// the estimate rather than inserting one.
		assertEquals("43.19", rows("estimates").get(0).get("total"));
		assertEquals(1, rows("estimates").size());

		all = estimates("All");
		// Row actions are run through act on the list screen's menu item ids.
		act((android.app.Activity) all.getContext(), R.id.move_closed);
		assertEquals("Closed", cell(estimates("All"), 0, R.id.status_txt));

		all = estimates("All");
		act((android.app.Activity) all.getContext(), R.id.convert_estimate);
		// Converting opens the invoice editor prefilled with the estimate's total.
		Edit_Invoice_web invoice = open(Edit_Invoice_web.class);
		assertEquals("43.19", text(invoice, R.id.total));
		clickText(invoice, "Save");
		List<Map<String, Object>> invoices = rows("invoices");
		assertEquals(1, invoices.size());
		assertEquals("43.19", invoices.get(0).get("total"));
		// A new invoice from a closed estimate is stored as Due.
		assertEquals("Due", invoices.get(0).get("paymentdue"));
	}

	@Test
	public void billIsAddedListedEditedAndPaid() {
		saveItem("Widget", "12.50");
		TestSupport.click(launch(All_Bills.class, intent(All_Bills.class).putExtra("key", "")), R.id.imageButtons);
		clickText(fillStatement(open(Add_Bills.class)), "Save");
		assertEquals("30.12", rows("bills").get(0).get("total"));

		ListView unpaid = bills("Unpaid");
		assertEquals("Due", cell(unpaid, 0, R.id.status_txt));
		clickRow(unpaid, 0);
		Edit_Bills edit = open(Edit_Bills.class);
		type(edit, R.id.discription, "Supplier bill");
		((android.widget.Spinner) edit.findViewById(R.id.currency_spinner)).setSelection(0);
		TestSupport.settle();
		clickText(edit, "Save");
		assertEquals("Supplier bill", rows("bills").get(0).get("statement_notes"));
		assertEquals(1, rows("bills").size());
		assertEquals("afn", rows("bills").get(0).get("statement_currency"));
		// due on receipt (billdue "0"): still due on the bill's date
		assertEquals("2026-12-01", rows("bills").get(0).get("statement_due_date"));

		// Marking paid moves the bill from Unpaid to Paid.
		act((android.app.Activity) bills("Unpaid").getContext(), R.id.mark_paid);
		assertEquals(0, bills("Unpaid").getAdapter().getCount());
		assertEquals("Paid", cell(bills("Paid"), 0, R.id.status_txt));
		// an action on a filtered row reaches that bill
		ListView all = bills("All");
		clickText((android.app.Activity) all.getContext(), "Filter");
		ProjectScreens.pickInDialog(3); // Paid
		act((android.app.Activity) all.getContext(), R.id.mark_unpaid);
		assertEquals("Due", rows("bills").get(0).get("paymentdue"));
		// Delete removes the only bill, leaving the table empty for this business.
		act((android.app.Activity) bills("All").getContext(), R.id.delete);
		assertTrue(rows("bills").isEmpty());
	}

	@Test
	public void billsNeedACustomerAndAnExpiredPackageSavesNoEstimate() {
		saveItem("Widget", "12.50");
		TestSupport.click(launch(All_Bills.class, intent(All_Bills.class).putExtra("key", "")), R.id.imageButtons);
		// A bill saved without a customer is refused.
		clickText(open(Add_Bills.class), "Save");
		assertEquals("Enter Client Name", TestSupport.alertMessage());
		TestSupport.click(launch(All_Estimates.class, intent(All_Estimates.class).putExtra("key", "")), R.id.imageButtons);
		Add_Estimates add = fillStatement(open(Add_Estimates.class));
		// Expiry is set after the form is filled and before Save, so the check happens at save
		// time.
		backend.setExpiry(email, "2020-01-01");
		clickText(add, "Save");
		pick(0);
		assertEquals("Your package has expired. Please renew your package.", TestSupport.alertMessage());
		// Neither table holds a row after the refusals.
		assertTrue(rows("estimates").isEmpty());
		assertTrue(rows("bills").isEmpty());
	}
}
