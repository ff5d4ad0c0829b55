/*
 * Checks the due and paid invoice lists, payment recording and the customer's online payment page
 * against a shared backend. Before each test a new business signs in, and most tests then create
 * one invoice with makeInvoice. Screens are launched and followed through InvoiceScreens, and
 * results are read from the store's invoices row for this business, chiefly its paymentdue and
 * paymentby fields.
 */
package crm.software;

import static crm.software.InvoiceScreens.clickRow;
import static crm.software.InvoiceScreens.launch;
import static crm.software.InvoiceScreens.open;
import static crm.software.InvoiceScreens.pick;
import static crm.software.InvoicesTest.cell;
import static crm.software.InvoicesTest.intent;
import static crm.software.InvoicesTest.makeInvoice;
import static crm.software.TestSupport.clickText;
import static crm.software.TestSupport.text;
import static crm.software.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import crm.software.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
	static Backend backend;
	/**
	 * Email of the business signed in for the current test, replaced before each test.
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
		email = InvoicesTest.signInNewBusiness(backend, "pay");
	}

	/**
	 * Each test makes at most one invoice per business, so the first row of this venue is that
	 * invoice; with none, get(0) throws.
	 */
	Map<String, Object> invoice() {
		List<Map<String, Object>> l = backend.store().table("invoices", "invid").where("venid",
				backend.account(email).venid);
		return l.get(0);
	}

	/**
	 * Each call launches a fresh screen, so the list reloads from the backend.
	 */
	static ListView due() {
		return (ListView) launch(Payments.class, intent(Payments.class)).findViewById(R.id.listview);
	}

	static ListView paid() {
		return (ListView) launch(Paidlist.class, intent(Paidlist.class)).findViewById(R.id.listview);
	}

	/** Payments, its add button, the due invoice, paid by cash. */
	static AddPayments addPayment(String amount) {
		Payments payments = launch(Payments.class, intent(Payments.class));
		payments.findViewById(R.id.imageButtons).performClick();
		AddPayments add = open(AddPayments.class);
		// A null amount leaves the amount field untouched.
		if (amount != null) {
			type(add, R.id.amount, amount);
		}
		add.findViewById(R.id.paymentby).performClick();
		// The first payment method, which the store then records as Cash.
		pick(0);
		clickText(add, "Save");
		return add;
	}

	@Test
	public void duePaymentsListTheUnpaidInvoicesWithTheirAmounts() {
		makeInvoice();
		ListView due = due();
		assertEquals(1, due.getAdapter().getCount());
		assertEquals("Cara", cell(due, 0, R.id.fistname));
		clickRow(due, 0);
		pick(0);
		Paymentdetails details = open(Paymentdetails.class);
		assertEquals("30.12", text(details, R.id.Amount));
		assertEquals("Client", text(details, R.id.last));
		assertEquals(0, paid().getAdapter().getCount());
	}

	@Test
	public void recordedPaymentMovesTheInvoiceFromDueToPaid() {
		makeInvoice();
		AddPayments add = addPayment(null);
		assertTrue(add.isFinishing());
		assertEquals("Paid", invoice().get("paymentdue"));
		assertEquals("Cash", invoice().get("paymentby"));
		assertEquals(0, due().getAdapter().getCount());
		ListView paid = paid();
		assertEquals(1, paid.getAdapter().getCount());
		assertEquals("Cara", cell(paid, 0, R.id.fistname));
	}

	@Test
	public void cancellingAPaymentOnThePaidListMakesTheInvoiceDueAgain() {
		makeInvoice();
		addPayment(null);
		clickRow(paid(), 0);
		InvoiceScreens.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertEquals("Due", invoice().get("paymentdue"));
		ListView due = (ListView) open(Payments.class).findViewById(R.id.listview);
		assertEquals(1, due.getAdapter().getCount());
		assertEquals(0, paid().getAdapter().getCount());
	}

	@Test
	public void customerPaysOnlineButTheBillingPageNeverReportsPaid() throws Exception {
		makeInvoice();
		String customer = backend.store().clientById((String) invoice().get("connection_id")).emailid;
		TestSupport.home(customer, "pw", true);
		ListView mine = due();
		assertEquals(1, mine.getAdapter().getCount());
		clickRow(mine, 0);
		pick(1);
		Mybrowser browser = open(Mybrowser.class);
		String url = shadowOf((WebView) browser.findViewById(R.id.website)).getLastLoadedUrl();
		assertEquals(backend.url() + "/invoice/clientpayment.aspx?cid=" + invoice().get("connection_id") + "&VenId="
				+ backend.account(email).venid + "&Iid=" + invoice().get("invid"), url);
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			assertTrue(in.useDelimiter("\\A").next().contains("Amount due: 30.12"));
		}
		HttpURLConnection pay = (HttpURLConnection) new URL(url).openConnection();
		pay.setRequestMethod("POST");
		pay.setDoOutput(true);
		try (OutputStream out = pay.getOutputStream()) {
			out.write(new byte[0]);
		}
		try (Scanner in = new Scanner(pay.getInputStream(), "UTF-8")) {
			assertTrue(in.useDelimiter("\\A").next().contains("Payment pending"));
		}
		assertEquals("Due", invoice().get("paymentdue"));
	}

	@Test
	public void aPartPaymentLeavesTheRestDueAndNothingDueCannotBePaid() {
		addPayment("1");
		assertEquals("No invoice is due", TestSupport.alertMessage());
		makeInvoice();
		addPayment("10");
		assertEquals("Due", invoice().get("paymentdue"));
		clickRow(due(), 0);
		pick(0);
		assertEquals("20.12", text(open(Paymentdetails.class), R.id.Amount));
	}
}
