/*
 * Drives the invoice, estimate-style statement, payment and settings screens under Robolectric
 * against one backend started for the whole class, then checks both what the screens show and what
 * the backend stored. Before each test a new business with one customer is registered and signed
 * in, so each test starts with no invoices of its own. Static helpers build a statement as a user
 * would: a saved item, a customer from Customer_list, then discount, tax and shipping lines.
 * Results of opened screens are handed back with giveBack because Robolectric does not deliver
 * activity results by itself. Stored rows are read through backend.store(), filtered by the
 * account's venid.
 */
package crm.software;

import static crm.software.InvoiceScreens.clickInDialog;
import static crm.software.InvoiceScreens.clickRow;
import static crm.software.InvoiceScreens.fill;
import static crm.software.InvoiceScreens.giveBack;
import static crm.software.InvoiceScreens.launch;
import static crm.software.InvoiceScreens.open;
import static crm.software.InvoiceScreens.pick;
import static crm.software.TestSupport.clickText;
import static crm.software.TestSupport.text;
import static crm.software.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ActionMode;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import crm.software.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {
	/**
	 * Shared by all tests of the class and never reset between them, so rows and accounts of
	 * earlier tests stay in its store.
	 */
	static Backend backend;
	static int accounts;
	/**
	 * The current test's business email; invoices() and the settings lookups use it to find this
	 * account's venid.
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
		email = signInNewBusiness(backend, "inv");
	}

	/**
	 * Registers a business with one customer (Cara Client) and signs in as its owner, in a fresh app
	 * process: no settings kept in memory from another test.
	 */
	static String signInNewBusiness(Backend b, String prefix) throws Exception {
		// These static strings hold settings text between screens; emptying them makes the screens
		// load the new account's settings instead of reusing what an earlier test's account left.
		All_Invoice_web.settings_Data = "";
		All_Estimates.settings_Data = "";
		All_Bills.settings_Data = "";
		Time_track.settings_Data = "";
		Timemanagement_timesheet.settings_Data = "";
		Invoice_Settings.setting_Datas = "";
		String email = prefix + (++accounts) + "@shop.test";
		TestSupport.register(b, email, "secret1", "Shop " + accounts);
		// The customer's email carries the same counter so it stays unique in the shared backend;
		// customerPaysOnlineOnAPageThatNeverReportsPaid signs in with it and the password "pw".
		b.addCustomer(email, "Cara", "Client", "cara" + accounts + "@client.test", "pw");
		// false signs in as a business; the customer sign-in later in this class passes true.
		TestSupport.home(email, "secret1", false);
		return email;
	}

	static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	static All_Invoice_web invoiceHome() {
		return launch(All_Invoice_web.class, intent(All_Invoice_web.class).putExtra("key", ""));
	}

	/**
	 * The tab goes in as login_key ("All", "Unpaid", "Paid" or "Archived" here) and key is "" for
	 * the invoice lists or "Payments" for the payment lists.
	 */
	static List_Invoice_web list(String tab, String key) {
		return launch(List_Invoice_web.class,
				intent(List_Invoice_web.class).putExtra("login_key", tab).putExtra("key", key));
	}

	static String cell(ListView lv, int i, int id) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so any
		// position can be read whether or not it is on screen.
		return ((android.widget.TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	List<Map<String, Object>> invoices() {
		return backend.store().table("invoices", "invid").where("venid", backend.account(email).venid);
	}

	static void chooseCustomer(Activity screen) {
		// Customer_list's first row is Cara Client, the only customer signInNewBusiness registers.
		screen.findViewById(R.id.Edit_client).performClick();
		Customer_list customers = open(Customer_list.class);
		clickRow((ListView) customers.findViewById(R.id.listview), 0);
		// Without handing the result back, the add or edit screen would never learn which customer
		// was chosen.
		giveBack(screen, customers);
	}

	/** Saves an item on the saved items screen (Invoice_Settings, Saved Items, +). */
	static void saveItem(String name, String price) {
		Invoice_saveditems saved = launch(Invoice_saveditems.class, intent(Invoice_saveditems.class));
		saved.findViewById(R.id.Addbutton).performClick();
		fill(R.id.name, name, R.id.rate, price);
		clickInDialog(R.id.save);
	}

	/** Adds the first saved item, in that quantity, through Add_Items. */
	static void addSavedItem(Activity screen, String quantity) {
		screen.findViewById(R.id.Addbutton).performClick();
		// The first pick chooses the kind of line from the Add dialog;
		// savedTaskChosenForAnInvoiceIsBilledAsOneHour picks 3 there for a time line.
		pick(0);
		Add_Items items = open(Add_Items.class);
		clickText(items, "Choose item");
		// Takes the first saved item listed in the chooser.
		pick(0);
		type(items, R.id.ed_quantity, quantity);
		clickText(items, "Save");
		giveBack(screen, items);
	}

	/** A new tax, discount or shipping line from the screen's button and its "new" dialog. */
	static void addPricing(Activity screen, String button, String name, String rate) {
		clickText(screen, button);
		// Opens the "new" form of the pricing dialog rather than choosing an existing line.
		clickInDialog(R.id.newtax);
		fill(R.id.name, name, R.id.rate, rate);
		clickInDialog(R.id.add);
	}

	/** Job 1's invoice: 2 x 12.50, 5% discount, 10% tax, 4 shipping, saved and marked sent. */
	static Add_Invoice_web makeInvoice() {
		saveItem("Widget", "12.50");
		TestSupport.click(invoiceHome(), R.id.imageButtons);
		Add_Invoice_web add = fillStatement(open(Add_Invoice_web.class));
		clickText(add, "Save");
		// Chooses the third option of the dialog shown after Save; the stored statement_status
		// "sent" checked by the first test follows from it.
		pick(2);
		return add;
	}

	/** Fills an add screen (invoice, estimate or bill) as job 1 does. */
	static <T extends Activity> T fillStatement(T add) {
		chooseCustomer(add);
		addSavedItem(add, "2");
		addPricing(add, "Discount", "Promo", "5");
		addPricing(add, "Tax", "VAT", "10");
		addPricing(add, "Shipping", "Post", "4");
		type(add, R.id.date, "2026-12-01");
		return add;
	}

	@Test
	public void newInvoiceIsTotalledAndListedUnderItsStatus() {
		Add_Invoice_web add = makeInvoice();
		// 25.00 less 5% (1.25), 10% tax on 23.75 (2.375), shipping 4.00
		assertEquals("25.00", text(add, R.id.sub_total));
		assertEquals("-1.25", text(add, R.id.discount_total));
		assertEquals("2.38", text(add, R.id.tax_total));
		assertEquals("30.12", text(add, R.id.total));
		// The client field shows two spaces between the names, where the list cell checked below
		// shows one.
		assertEquals("Cara  Client", text(add, R.id.Edit_client));
		// Saving with a status closes the add screen.
		assertTrue(add.isFinishing());
		Map<String, Object> stored = invoices().get(0);
		assertEquals("30.12", stored.get("total"));
		assertEquals("sent", stored.get("statement_status"));

		ListView unpaid = (ListView) list("Unpaid", "").findViewById(R.id.listview);
		assertEquals(1, unpaid.getAdapter().getCount());
		assertEquals("Cara Client", cell(unpaid, 0, R.id.client_txt));
		assertEquals("30.12", cell(unpaid, 0, R.id.total_txt));
		// An invoice marked sent is listed under "Unpaid" with the status text "Due".
		assertEquals("Due", cell(unpaid, 0, R.id.status_txt));
		assertEquals(0, ((ListView) list("Paid", "").findViewById(R.id.listview)).getAdapter().getCount());
	}

	/** Checks the first row of the list and clicks an action of its action mode. */
	static void act(Activity screen, int action) {
		ListView lv = (ListView) screen.findViewById(R.id.listview);
		// Checking a row starts the list's action mode; without it mChoiceActionMode would have no
		// mode to read.
		lv.setItemChecked(0, true);
		// The action mode and its callback are private fields of AbsListView, read by reflection
		// so a menu action can be clicked with no action bar drawn.
		ActionMode mode = ReflectionHelpers.getField(lv, "mChoiceActionMode");
		AbsListView.MultiChoiceModeListener wrapper = ReflectionHelpers.getField(lv, "mMultiChoiceModeCallback");
		wrapper.onActionItemClicked(mode, mode.getMenu().findItem(action));
		TestSupport.settle();
	}

	@Test
	public void editedInvoiceIsStoredAndItsStatusChangesFromTheList() {
		makeInvoice();
		List_Invoice_web all = list("All", "");
		clickRow((ListView) all.findViewById(R.id.listview), 0);
		Edit_Invoice_web edit = open(Edit_Invoice_web.class);
		assertEquals("30.12", text(edit, R.id.total));
		// tx3 shows the subtotal of the reopened invoice, 2 x 12.50.
		assertEquals("25.00", text(edit, R.id.tx3));
		addSavedItem(edit, "1");
		type(edit, R.id.discription, "Thanks");
		clickText(edit, "Save");
		Map<String, Object> stored = invoices().get(0);
		// one more 12.50: 37.50 less 1.875, tax 3.5625, shipping 4
		assertEquals("43.19", stored.get("total"));
		assertEquals("Thanks", stored.get("statement_notes"));
		// Saving an edit updates the existing row; no second invoice is added.
		assertEquals(1, invoices().size());
		// a new tax typed on the edit screen is a rate in percent, the business's format
		clickRow((ListView) list("All", "").findViewById(R.id.listview), 0);
		edit = open(Edit_Invoice_web.class);
		addPricing(edit, "Tax", "GST", "10");
		clickText(edit, "Save");
		String pricing = String.valueOf(invoices().get(0).get("pricing_items"));
		// The stored pricing JSON keeps the rate as text with a % sign.
		assertTrue(pricing, pricing.contains("\"item_name\":\"GST\",\"amount\":\"10%\""));

		List_Invoice_web unpaid = list("Unpaid", "");
		act(unpaid, R.id.mark_paid);
		ListView lv = (ListView) unpaid.findViewById(R.id.listview);
		// The same Unpaid screen reloads after the action, so its adapter is already empty.
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals("Paid", cell((ListView) list("Paid", "").findViewById(R.id.listview), 0, R.id.status_txt));
		// Archiving from "All" takes the invoice out of "Paid" and puts it under "Archived".
		act(list("All", ""), R.id.move_archive);
		assertEquals(0, ((ListView) list("Paid", "").findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(1, ((ListView) list("Archived", "").findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void savedTaskChosenForAnInvoiceIsBilledAsOneHour() {
		Invoice_saveditems saved = launch(Invoice_saveditems.class, intent(Invoice_saveditems.class));
		// Switches the saved items screen to tasks before adding, so "Consult" is saved as a task
		// rather than an item.
		TestSupport.click(saved, R.id.retasks);
		saved.findViewById(R.id.Addbutton).performClick();
		fill(R.id.name, "Consult", R.id.rate, "20");
		clickInDialog(R.id.save);
		TestSupport.click(invoiceHome(), R.id.imageButtons);
		Add_Invoice_web add = open(Add_Invoice_web.class);
		add.findViewById(R.id.Addbutton).performClick();
		pick(3); // Time
		Add_Items items = open(Add_Items.class);
		clickText(items, "Choose item");
		pick(0);
		// No quantity is typed for the task, yet the total equals one unit of the rate: 20 x 1 =
		// 20.00.
		clickText(items, "Save");
		giveBack(add, items);
		assertEquals("20.00", text(add, R.id.total));
	}

	/** Records a payment on the first unpaid invoice: Payments list, Payment_web, Add_Payment_web. */
	static void pay(String amount) {
		// The "Payments" key opens the list in its payment view; row 0 is the only unpaid invoice.
		List_Invoice_web due = list("Unpaid", "Payments");
		clickRow((ListView) due.findViewById(R.id.listview), 0);
		// On Payment_web a business user's add button opens Add_Payment_web.
		TestSupport.click(open(Payment_web.class), R.id.imageButtons);
		Add_Payment_web add = open(Add_Payment_web.class);
		type(add, R.id.date, "2026-12-05");
		type(add, R.id.amount, amount);
		// Opens the payment type picker, and the next line takes its first type.
		add.findViewById(R.id.type).performClick();
		pick(0);
		clickText(add, "Save");
	}

	@Test
	public void paymentsLowerTheBalanceUntilTheInvoiceIsPaid() {
		makeInvoice();
		pay("10.00");
		// 10.00 of 30.12 leaves 20.12 owing, so the invoice stays "Due".
		assertEquals("Due", invoices().get(0).get("paymentdue"));
		pay("20.12");
		// 10.00 + 20.12 = 30.12 clears the balance.
		assertEquals("Paid", invoices().get(0).get("paymentdue"));
		assertEquals(0, ((ListView) list("Unpaid", "Payments").findViewById(R.id.listview)).getAdapter().getCount());
		ListView paid = (ListView) list("Paid", "Payments").findViewById(R.id.listview);
		clickRow(paid, 0);
		Payment_web web = open(Payment_web.class);
		ListView payments = (ListView) web.findViewById(R.id.listview);
		// Both payments are listed for the invoice.
		assertEquals(2, payments.getAdapter().getCount());
		assertEquals("20.12", cell(payments, 1, R.id.cdate));
		// the invoice is deleted meanwhile: the payment is not saved, and the user is told
		TestSupport.click(web, R.id.imageButtons);
		Add_Payment_web add = open(Add_Payment_web.class);
		type(add, R.id.date, "2026-12-06");
		type(add, R.id.amount, "1.00");
		add.findViewById(R.id.type).performClick();
		pick(0);
		// The row is deleted from the store after the form is filled, so the Save request refers
		// to an invoice that no longer exists.
		backend.store().table("invoices", "invid").delete(String.valueOf(invoices().get(0).get("invid")));
		clickText(add, "Save");
		assertEquals("Payment could not be saved. Please try again.", TestSupport.alertMessage());
	}

	@Test
	public void olderInvoiceScreensListAndEditTheSameInvoices() {
		makeInvoice();
		Invoice old = launch(Invoice.class, intent(Invoice.class));
		ListView lv = (ListView) old.findViewById(R.id.listview);
		assertEquals("Cara", cell(lv, 0, R.id.fistname));
		clickRow(lv, 0);
		EditInvoice edit = open(EditInvoice.class);
		assertEquals("30.12", text(edit, R.id.total));
		// Every client field is filled with "x1" so the save also writes them to the client
		// record, checked through "city" below.
		for (int id : new int[] { R.id.phone, R.id.city, R.id.state, R.id.description, R.id.address, R.id.country,
				R.id.zipcode }) {
			type(edit, id, "x1");
		}
		type(edit, R.id.Amount, "40");
		type(edit, R.id.tax, "10");
		// 40 plus 10% tax is 44, shown unformatted on this screen as "44.0" and stored as "44.00".
		assertEquals("44.0", text(edit, R.id.total));
		clickText(edit, "Save");
		assertEquals("44.00", invoices().get(0).get("total"));
		assertEquals("x1", backend.store().clientsOf(backend.account(email).venid).get(0).fields.get("city"));
		ListView unpaid = (ListView) list("Unpaid", "").findViewById(R.id.listview);
		assertEquals("44.00", cell(unpaid, 0, R.id.total_txt));
	}

	@Test
	public void settingsAreSavedAndUsedByANewInvoice() throws Exception {
		TestSupport.click(invoiceHome(), R.id.settingsbtn);
		Invoice_Settings settings = open(Invoice_Settings.class);
		clickText(settings, "General Preferences");
		Invoice_generalpreferences general = open(Invoice_generalpreferences.class);
		general.findViewById(R.id.lidecimalplaces).performClick();
		// The fourth option of the decimal places list is stored as "3".
		pick(3);
		general.findViewById(R.id.lidescription).performClick();
		((android.widget.EditText) shadowOf(InvoiceScreens.dialog()).getView()).setText("Thank you");
		InvoiceScreens.dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		clickText(general, "Save");
		settings = open(Invoice_Settings.class);
		clickText(settings, "Statement Preferences");
		Invoice_statementpreferences statement = open(Invoice_statementpreferences.class);
		statement.findViewById(R.id.due).performClick();
		// The third option of the due list is stored as invoicedue "15".
		pick(2);
		clickText(statement, "Save");
		Map<String, Object> stored = backend.store().table("invoicesettings").where("venid",
				backend.account(email).venid).get(0);
		assertEquals("3", stored.get("decimalplaces"));
		assertEquals("15", stored.get("invoicedue"));

		TestSupport.click(invoiceHome(), R.id.imageButtons);
		Add_Invoice_web add = open(Add_Invoice_web.class);
		assertEquals("After 15 Days", text(add, R.id.due_date));
		assertEquals("Thank you", text(add, R.id.discription));
		chooseCustomer(add);
		add.findViewById(R.id.Addbutton).performClick();
		pick(0);
		Add_Items item = open(Add_Items.class);
		type(item, R.id.item_name, "Labour");
		type(item, R.id.ed_quantity, "3");
		type(item, R.id.ed_cost, "2.5");
		clickText(item, "Save");
		giveBack(add, item);
		type(add, R.id.date, "2026-12-01");
		clickText(add, "Save");
		// Chooses the first status option, and the invoice is still stored.
		pick(0);
		// 3 x 2.5 = 7.5, written with the three decimal places chosen above.
		assertEquals("7.500", invoices().get(0).get("total"));
		// The due date is the statement date plus the 15 days set above: 2026-12-01 becomes
		// 2026-12-16.
		assertEquals("2026-12-16", invoices().get(0).get("statement_due_date"));
	}

	@Test
	public void savedItemsAreAddedAndDeletedAndTaxesSaved() {
		saveItem("Bolt", "1.25");
		saveItem("Nut", "0.50");
		assertEquals(2, backend.store().table("invoiceproperties", "propertyid").where("venid",
				backend.account(email).venid).size());
		Invoice_saveditems saved = launch(Invoice_saveditems.class, intent(Invoice_saveditems.class));
		// The first row of the additem container is "Bolt", saved first; its mibtn opens a
		// confirmation whose positive button deletes it.
		android.view.View first = ((android.view.ViewGroup) saved.findViewById(R.id.additem)).getChildAt(0);
		first.findViewById(R.id.mibtn).performClick();
		InvoiceScreens.dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		List<Map<String, Object>> left = backend.store().table("invoiceproperties", "propertyid").where("venid",
				backend.account(email).venid);
		assertEquals(1, left.size());
		assertEquals("Nut", left.get(0).get("propertyname"));

		TestSupport.click(invoiceHome(), R.id.settingsbtn);
		clickText(open(Invoice_Settings.class), "Taxes, Discounts and Shipping");
		Invoice_tds tds = open(Invoice_tds.class);
		tds.findViewById(R.id.Addbutton).performClick();
		fill(R.id.name, "GST", R.id.rate, "18");
		((android.widget.CheckBox) InvoiceScreens.dialog().findViewById(R.id.defaults)).setChecked(true);
		clickInDialog(R.id.save);
		// Only this button writes the tds list to invoicesettings; the dialog alone does not.
		clickText(tds, "Save Tax");
		Map<String, Object> stored = backend.store().table("invoicesettings").where("venid",
				backend.account(email).venid).get(0);
		assertEquals("[{\"item_type\":\"tax\",\"item_name\":\"GST\",\"amount\":\"18%\",\"defaults\":\"1\"}]",
				stored.get("tds"));
		// the default tax is on a new invoice from the start
		TestSupport.click(invoiceHome(), R.id.imageButtons);
		Add_Invoice_web add = open(Add_Invoice_web.class);
		assertTrue(text(add, R.id.datas).startsWith("GST (18%) = "));
		// closing the last tax row leaves the Tax button, and a tax picked again shows its row
		addSavedItem(add, "4");
		// "Nut" is the only saved item left: 4 x 0.50 = 2.00, plus 18% GST of 0.36 gives 2.36.
		assertEquals("2.36", text(add, R.id.total));
		add.findViewById(R.id.close).performClick();
		// Closing the only tax row removes its tax: total back to 2.00.
		assertEquals("2.00", text(add, R.id.total));
		android.view.View taxButton = TestSupport.withText(add.getWindow().getDecorView(), "Tax");
		assertTrue(taxButton.isShown());
		taxButton.performClick();
		((android.widget.Spinner) InvoiceScreens.dialog().findViewById(R.id.chooselist)).setSelection(1);
		TestSupport.settle();
		assertTrue(add.findViewById(R.id.datas).isShown());
		assertEquals("2.36", text(add, R.id.total));
	}

	@Test
	public void dashboardOpensThePageOfTheSignedInBusiness() throws Exception {
		makeInvoice();
		clickText(list("All", ""), "Dashboard");
		Dashboard_webview dash = open(Dashboard_webview.class);
		String url = shadowOf((WebView) dash.findViewById(R.id.website)).getLastLoadedUrl();
		assertEquals(backend.url() + "/invoices/dashboard-mobile", url);
		// The WebView's session cookie is sent with a plain connection so the backend serves the
		// same signed-in page outside the WebView.
		String cookie = CookieManager.getInstance().getCookie(url);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("Cookie", cookie);
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole response as one token.
			String page = in.useDelimiter("\\A").next();
			assertTrue(page, page.contains(backend.account(email).businessname));
			// No payment was recorded, so the whole 30.12 is still due.
			assertTrue(page, page.contains("Due: 30.12"));
		}
	}

	@Test
	public void invoiceRulesFromTheScreensAndTheBackend() {
		saveItem("Widget", "12.50");
		TestSupport.click(invoiceHome(), R.id.imageButtons);
		Add_Invoice_web add = open(Add_Invoice_web.class);
		clickText(add, "Save");
		pick(0);
		// Saving with no customer is refused by the screen with this alert.
		assertEquals("Enter Client Name", TestSupport.alertMessage());
		// a free package takes three items at most
		for (int i = 0; i < 3; i++) {
			addSavedItem(add, "1");
		}
		add.findViewById(R.id.Addbutton).performClick();
		assertTrue(TestSupport.alertMessage().startsWith("Your package limit has been exceeded"));
		// an expired package is refused by the backend, with its message
		chooseCustomer(add);
		type(add, R.id.date, "2026-12-01");
		// The expiry is set after the screen is filled, so the refusal comes from the backend on
		// Save rather than from the screen.
		backend.setExpiry(email, "2020-01-01");
		clickText(add, "Save");
		pick(0);
		assertEquals("Your package has expired. Please renew your package.", TestSupport.alertMessage());
		// A refused save leaves no invoice row.
		assertEquals(0, invoices().size());
	}

	@Test
	public void customerPaysOnlineOnAPageThatNeverReportsPaid() throws Exception {
		makeInvoice();
		Map<String, Object> inv = invoices().get(0);
		// The invoice's connection_id leads to the client record whose email the customer signs in
		// with.
		String customer = backend.store().clientById((String) inv.get("connection_id")).emailid;
		// true signs in as a customer.
		TestSupport.home(customer, "pw", true);
		List_Invoice_web mineScreen = list("All", "Payments");
		// A customer gets no add button on the payments list.
		assertFalse(mineScreen.findViewById(R.id.imageButtons).isShown());
		ListView mine = (ListView) mineScreen.findViewById(R.id.listview);
		assertEquals("30.12", cell(mine, 0, R.id.total_txt));
		clickRow(mine, 0);
		TestSupport.click(open(Payment_web.class), R.id.imageButtons);
		Invoice_webview page = open(Invoice_webview.class);
		String url = shadowOf((WebView) page.findViewById(R.id.website)).getLastLoadedUrl();
		// The payment page is addressed by the invoice's encryptid, not its invid.
		assertEquals(backend.url() + "/invoices/mobilepayment.aspx?Invid=" + inv.get("encryptid"), url);
		// The page is read without the sign-in cookie.
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			assertTrue(in.useDelimiter("\\A").next().contains("Amount due: 30.12"));
		}
		// Opening the payment page does not change the stored paymentdue.
		assertEquals("Due", invoices().get(0).get("paymentdue"));
	}
}
