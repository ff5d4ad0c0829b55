/*
 * Robolectric tests that drive the contract screens of the app against an in-process backend and
 * check the results in the backend's store tables, toasts, alerts and mail log. Every test
 * registers its own business and customer under fresh emails. Store queries are filtered by that
 * test's clientid or venid, so rows left by other tests do not affect them. Helpers launch
 * activities, tap views and follow the intents they start. ForResult stands in for a
 * startActivityForResult round trip. newDocument must run before addContract, because addContract
 * picks document rows from the business's list.
 */
package crm.software;

import static crm.software.TestSupport.clickText;
import static crm.software.TestSupport.find;
import static crm.software.TestSupport.text;
import static crm.software.TestSupport.type;
import static crm.software.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import crm.software.backend.Backend;
import crm.software.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ContractsTest {
	/**
	 * Shared by every test; created once and stopped once, so its store keeps rows from earlier
	 * tests.
	 */
	static Backend backend;

	@BeforeClass
	public static void startBackend() {
		// Runs once before any test, so all tests share one backend and one store.
		backend = TestSupport.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		// Runs once after the last test.
		backend.stop();
	}

	// ---------------------------------------------------------------- helpers

	/** A business with one customer (password pw2); the business signs in. Gives the clientid. */
	static String business(String email, String customerEmail) throws Exception {
		// The business's password is pw1 and the customer's is pw2; customerContract and the
		// signing test sign the customer in with pw2.
		TestSupport.register(backend, email, "pw1", "Biz " + email);
		String clientid = backend.addCustomer(email, "Cara", "Doe", customerEmail, "pw2");
		// The false flag is the one used for business sign-ins; customer sign-ins pass true.
		TestSupport.home(email, "pw1", false);
		return clientid;
	}

	static <T extends Activity> T launch(Class<T> type, Intent i) {
		// setClassName makes the intent explicit for the given class, so callers can pass intents
		// that hold only extras. setup runs the activity's lifecycle before settle lets pending
		// work finish.
		T a = Robolectric.buildActivity(type, i.setClassName("crm.software", type.getName())).setup().get();
		TestSupport.settle();
		return a;
	}

	/** Each row of a list as the texts its row views show, joined by " | ". */
	static List<String> rows(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.listview);
		List<String> out = new ArrayList<String>();
		// The adapter is checked on each pass, so a list that has no adapter yet gives an empty
		// list.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			// A plain TextView row gives its own text; any other row joins its name and status
			// views, for example "Cara | Pending".
			out.add(row instanceof TextView ? ((TextView) row).getText().toString()
					: ((TextView) row.findViewById(R.id.name)).getText() + " | "
							+ ((TextView) row.findViewById(R.id.status)).getText());
		}
		return out;
	}

	static <T extends Activity> T tap(Activity list, int row, Class<T> type) {
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, row, row);
		TestSupport.settle();
		return TestSupport.follow(type);
	}

	/** Opens what the caller started for a result; finish(child) hands the child's result back. */
	static final class ForResult<T extends Activity> {
		final Activity caller;
		final Intent intent;
		final T child;

		ForResult(Activity caller, Class<T> type) {
			this.caller = caller;
			// Takes the intent the caller recorded for a result and fails unless it targets the
			// expected class.
			this.intent = shadowOf(caller).getNextStartedActivityForResult().intent;
			assertEquals(type.getName(), intent.getComponent().getClassName());
			// launch sets the class name on the intent it gets, so a copy keeps the recorded
			// intent unchanged for finish to hand back.
			this.child = launch(type, new Intent(intent));
		}

		void finish() {
			assertTrue(child.isFinishing());
			// Delivers the child's result code and data to the caller under the intent it started,
			// then lets the caller's handling settle.
			shadowOf(caller).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
			TestSupport.settle();
		}
	}

	/** Answers the newest alert dialog's text input and presses its positive button. */
	static void answer(String value) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Uses the first EditText found in the dialog's view tree.
		EditText input = (EditText) find(d.getWindow().getDecorView(), v -> v instanceof EditText);
		input.setText(value);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
	}

	/** Picks a row of the list in the newest alert dialog (the screens' listvi pickers). */
	static void pick(int row) {
		// The list is looked up inside the newest alert dialog, not inside the activity.
		ListView lv = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
		lv.performItemClick(null, row, row);
		TestSupport.settle();
	}

	/** A document page with a signature field, made on contractdocument as contractterms opens it. */
	static void newDocument(String name) {
		// The second test shows the result: a contractdocuments row titled signature, a position
		// of two numbers, a PNG data URL, and the name listed with .png appended.
		contractdocument doc = launch(contractdocument.class,
				new Intent().putExtra("key", "Document").putExtra("contname", "C").putExtra("serviceoffered", "S"));
		clickText(doc, "Remote");
		pick(0);
		// Save opens a dialog that asks for the name, which answer fills in.
		clickText(doc, "Save");
		answer(name);
	}

	/** The documentnumber of the business's first document. */
	static String document(String email) {
		// Takes the first row for the business's venid. String.valueOf turns the number into text,
		// so it compares equal to string extras and columns.
		return String.valueOf(backend.store().table("contractdocuments", "documentnumber")
				.where("venid", backend.account(email).venid).get(0).get("documentnumber"));
	}

	/** Lets time pass for the screen to lay out what changed (as between two taps). */
	static void frame() {
		// Advances the main looper by 100 ms, so work the screen posted with a delay runs before
		// the next step.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	/** Shows the page's fields, taps "Sign here", draws a stroke on Signature and saves it back to the page. */
	static void sign(contract_pages page) {
		// The page's fields, "Sign here" among them, show only after the page is tapped.
		TestSupport.click(page, R.id.page);
		clickText(page, "Sign here");
		ForResult<Signature> sign = new ForResult<Signature>(page, Signature.class);
		View draw = sign.child.findViewById(R.id.draw);
		// Down at (10,10), then a move to (80,40) 10 ms later, draws a stroke long enough to give
		// a non-empty image.
		long t = SystemClock.uptimeMillis();
		draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
		clickText(sign.child, "Save");
		// Checked before the result is handed back, so an empty signature fails here and not later
		// on the page.
		assertTrue(shadowOf(sign.child).getResultIntent().getByteArrayExtra("byteArray").length > 0);
		sign.finish();
		frame();
	}

	static Store.Table contracts() {
		// The contracts table keyed by contractid.
		return backend.store().table("contracts", "contractid");
	}

	/** Adds a contract on Add_contracts for the customer, with the business's first document. */
	static void addContract(String clientid, String customerEmail, String name) {
		// No terms screen is opened, and only document row 0 is chosen.
		addContract(clientid, customerEmail, name, new int[0], 0);
	}

	/** Taps each row of a multiple-choice list once (a row tapped twice ends unchecked) and presses Done. */
	static void choose(Activity a, int... rows) {
		ListView l = (ListView) a.findViewById(R.id.listview);
		for (int r : rows) {
			// Toggles the row instead of setting it, so a repeated index cancels itself: documents
			// 0, 1, 1 leave only row 0 checked.
			l.setItemChecked(r, !l.isItemChecked(r));
		}
		clickText(a, "Done");
	}

	/** addContract with the terms and documents chosen by tapping those rows. */
	static void addContract(String clientid, String customerEmail, String name, int[] terms, int... documents) {
		contracts list = launch(contracts.class, new Intent());
		clickText(list, "Add");
		Add_contracts add = TestSupport.follow(Add_contracts.class);
		add.findViewById(R.id.customerlist).performClick();
		// Sends the customer picker's result straight back as a JSON customer instead of running
		// the picker, so clientid ties the contract to the customer made by business.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("selectcustomer", "{\"firstname\":\"Cara\",\"lastname\":\"Doe\",\"emailid\":\""
						+ customerEmail + "\",\"city\":\"Kochi\",\"state\":\"Kerala\",\"phoneno\":\"555\",\"address\":\"1 Main\","
						+ "\"country\":\"India\",\"zipcode\":\"682001\",\"clientid\":\"" + clientid + "\"}"));
		type(add, R.id.contractname, name);
		type(add, R.id.serviceoffered, "Cleaning");
		type(add, R.id.amount, "120");
		clickText(add, "Set Date");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so 0 is January; the first test reads this back as 15-01-2027.
		date.updateDate(2027, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The terms screen opens only when terms are given. The documents screen always opens, and
		// with no rows given it just presses Done.
		if (terms.length > 0) {
			add.findViewById(R.id.contractdetails).performClick();
			ForResult<contractdetails> details = new ForResult<contractdetails>(add, contractdetails.class);
			choose(details.child, terms);
			details.finish();
		}
		add.findViewById(R.id.contractterms).performClick();
		ForResult<contractterms> docs = new ForResult<contractterms>(add, contractterms.class);
		choose(docs.child, documents);
		docs.finish();
		clickText(add, "Save");
	}

	/** Signs in as the customer and opens their contract, as the contracts list does. */
	static Edit_contract_customer customerContract(String email) {
		TestSupport.home(email, "pw2", true);
		// Opens row 0 of the customer's list, so the customer must have exactly one contract or
		// the wanted one first.
		return tap(launch(contracts.class, new Intent()), 0, Edit_contract_customer.class);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void businessAddsListsAndEditsAContractAndTheCustomerSeesIt() throws Exception {
		// Makes a business, checks the empty list shows its no-data view, adds a contract, edits
		// it, then checks it from the customer's side.
		String clientid = business("one@biz.test", "cara1@cust.test");
		contracts empty = launch(contracts.class, new Intent());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.nodata).getVisibility());
		newDocument("Lease");
		addContract(clientid, "cara1@cust.test", "Office lease");
		Map<String, Object> c = contracts().where("clientid", clientid).get(0);
		// The due date is split on a space to keep only the date part. contractsign stays empty
		// until the customer signs.
		assertEquals(List.of("Office lease", clientid, "15-01-2027", document("one@biz.test"), "Lease.png", ""),
				List.of(c.get("contractname"), c.get("clientid"), String.valueOf(c.get("duedate")).split(" ")[0],
						c.get("documentnumber"), c.get("imgname"), c.get("contractsign")));

		contracts list = TestSupport.follow(contracts.class);
		// The business's row shows the customer's first name, and Pending while unsigned.
		assertEquals(List.of("Cara | Pending"), rows(list));
		Edit_contracts edit = tap(list, 0, Edit_contracts.class);
		assertEquals("Office lease", text(edit, R.id.contractname));
		type(edit, R.id.amount, "150");
		clickText(edit, "Save");
		// The edited amount is stored as the string "150".
		assertEquals("150", contracts().where("clientid", clientid).get(0).get("amount"));
		TestSupport.follow(contracts.class);

		Edit_contract_customer mine = customerContract("cara1@cust.test");
		// The customer sees the business name, and the terms field lists the chosen document name.
		assertEquals(List.of("Biz one@biz.test", "Office lease", "150", "Lease.png"), List.of(text(mine, R.id.business),
				text(mine, R.id.contractname), text(mine, R.id.amount), text(mine, R.id.contractterms)));
	}

	@Test
	public void termsAndDocumentsAreMadeListedAndShown() throws Exception {
		// Adds a term through the add screen, checks it is stored and listed, opens it read-only,
		// then makes a document and checks its stored fields.
		business("two@biz.test", "cara2@cust.test");
		contractdetails terms = launch(contractdetails.class, new Intent());
		terms.findViewById(R.id.imageButtons).performClick();
		contractdetails_All add = TestSupport.follow(contractdetails_All.class);
		type(add, R.id.edit, "Payment within 30 days.");
		add.findViewById(R.id.save).performClick();
		answer("Payment");
		assertEquals("Payment within 30 days.", backend.store().table("contractterms", "tid")
				.where("venid", backend.account("two@biz.test").venid).get(0).get("contractterms"));

		terms = TestSupport.follow(contractdetails.class);
		assertEquals(List.of("Payment"), rows(terms));
		contractdetails_All shown = tap(terms, 0, contractdetails_All.class);
		assertEquals("Payment within 30 days.", text(shown, R.id.edit));
		// Opened from the list, the term is shown with its save button hidden.
		assertEquals(View.INVISIBLE, shown.findViewById(R.id.save).getVisibility());

		newDocument("Lease");
		assertEquals(" Image Upload Success ", ShadowToast.getTextOfLatestToast());
		Map<String, Object> doc = backend.store().table("contractdocuments", "documentnumber")
				.where("venid", backend.account("two@biz.test").venid).get(0);
		assertEquals("signature", doc.get("title"));
		// The position is stored as two numbers joined by a comma, for example 100,100.
		assertTrue(String.valueOf(doc.get("position")).matches("[0-9.]+,[0-9.]+"));
		assertTrue(String.valueOf(doc.get("contractpath")).startsWith("data:image/png;base64,"));
		contractterms docs = TestSupport.follow(contractterms.class);
		assertEquals(List.of("Lease.png"), rows(docs));
	}

	@Test
	public void customerSignsAndTheContractShowsSigned() throws Exception {
		// The customer opens the contract's document page, signs, saves, and the contract turns
		// signed on both sides.
		String clientid = business("three@biz.test", "cara3@cust.test");
		newDocument("Lease");
		addContract(clientid, "cara3@cust.test", "Lease 3");
		Edit_contract_customer mine = customerContract("cara3@cust.test");
		mine.findViewById(R.id.contractterms).performClick();
		contractterms docs = new ForResult<contractterms>(mine, contractterms.class).child;
		contract_pages page = tap(docs, 0, contract_pages.class);
		sign(page);
		// Once signed, the "Sign here" text is gone from the page.
		assertEquals(null, withText(page.getWindow().getDecorView(), "Sign here"));
		page.findViewById(R.id.save).performClick();
		TestSupport.settle();

		Map<String, Object> c = contracts().where("clientid", clientid).get(0);
		assertEquals("signed", c.get("contractsign"));
		Map<String, Object> s = backend.store().table("contractsigns", "signid").where("clientid", clientid).get(0);
		// The signature row points at the contract and the customer, and its image name is the
		// document name with .jpg appended.
		assertEquals(List.of(c.get("contractid"), clientid, "Lease.png.jpg"), List.of(s.get("contractid"), s.get("clientid"), s.get("imgname")));
		Intent back = shadowOf(page).getNextStartedActivity();
		// After saving, the page starts another activity that carries the signed state and the
		// document number.
		assertEquals(List.of("signed", document("three@biz.test")), List.of(back.getStringExtra("contractsign"), back.getStringExtra("documentnumber")));
		// The customer's list shows the business name and Accepted once the contract is signed.
		assertEquals(List.of("Biz three@biz.test | Accepted"), rows(launch(contracts.class, new Intent())));
		// A page opened with contractsign "signed" shows no "Sign here" at all.
		contract_pages signed = launch(contract_pages.class, new Intent().putExtra("image", "about:blank")
				.putExtra("contractsign", "signed"));
		assertEquals(null, withText(signed.getWindow().getDecorView(), "Sign here"));
	}

	@Test
	public void businessSendsTheTermsByMail() throws Exception {
		// Sends the contract's mail with a Cc, then reads the backend's mail log for that subject.
		String clientid = business("four@biz.test", "cara4@cust.test");
		newDocument("Lease");
		addContract(clientid, "cara4@cust.test", "Lease 4");
		Edit_contracts edit = tap(TestSupport.follow(contracts.class), 0, Edit_contracts.class);
		clickText(edit, "Send Mail");
		sendemail mail = TestSupport.follow(sendemail.class);
		type(mail, R.id.email, "cara4@cust.test");
		type(mail, R.id.subject, "Your lease");
		type(mail, R.id.description, "Please sign.");
		clickText(mail, "Add Cc");
		// The Cc field stays hidden until "Add Cc" is tapped.
		assertEquals(View.VISIBLE, mail.findViewById(R.id.cc).getVisibility());
		type(mail, R.id.cctext, "boss@biz.test");
		clickText(mail, "Send");
		assertEquals(" Send Mail success.", ShadowToast.getTextOfLatestToast());
		List<String> sent = new ArrayList<String>();
		for (Store.Mail m : backend.mails()) {
			if (m.subject.equals("Your lease")) {
				sent.add(m.to + ": " + m.body.replace("\n", " "));
			}
		}
		// Newlines are replaced with spaces before comparing, so the double space comes from the
		// body's line breaks. The contract name and document name are added after the typed text.
		String body = "Please sign.  Contract: Lease 4 Attachments: Lease.png";
		// One mail goes to the recipient and one to the Cc, both with the same body.
		assertEquals(List.of("cara4@cust.test: " + body, "boss@biz.test: " + body), sent);
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void addContractAsksForTheFieldsItNeeds() throws Exception {
		// Save with every field empty stops at the first name. Once the text fields are filled, it
		// stops at the unset due date, and no contract is stored.
		business("five@biz.test", "cara5@cust.test");
		Add_contracts add = launch(Add_contracts.class, new Intent());
		clickText(add, "Save");
		assertEquals("enter the First Name", TestSupport.alertMessage());
		for (int id : new int[] { R.id.first, R.id.last, R.id.email, R.id.phone, R.id.contractname, R.id.serviceoffered }) {
			type(add, id, "x");
		}
		clickText(add, "Save");
		assertEquals("enter the DueDate", TestSupport.alertMessage());
		assertEquals(0, contracts().where("venid", backend.account("five@biz.test").venid).size());
	}

	@Test
	public void customerSeesOnlyTheTermsAndDocumentsChosenForTheContract() throws Exception {
		// Three terms and two documents are made, then rows 0 and 2 are chosen for terms and rows
		// 0, 1, 1 for documents.
		String clientid = business("six@biz.test", "cara6@cust.test");
		for (String t : new String[] { "T1", "T2", "T3" }) {
			contractdetails_All add = launch(contractdetails_All.class,
					new Intent().putExtra("contractdetails", "").putExtra("function", "Add"));
			type(add, R.id.edit, t + " text");
			add.findViewById(R.id.save).performClick();
			answer(t);
		}
		newDocument("A");
		newDocument("B");
		addContract(clientid, "cara6@cust.test", "Six", new int[] { 0, 2 }, 0, 1, 1);
		Map<String, Object> c = contracts().where("clientid", clientid).get(0);
		// The chosen term names are stored joined by "|". Document row 1 was tapped twice and ends
		// unchecked, so only A.png is kept.
		assertEquals(List.of("T1|T3", "A.png"), List.of(c.get("tname"), c.get("imgname")));

		Edit_contract_customer mine = customerContract("cara6@cust.test");
		mine.findViewById(R.id.contractdetails).performClick();
		// The customer's terms and documents screens list only what the contract holds, not every
		// term or document the business has.
		assertEquals(List.of("T1", "T3"), rows(new ForResult<contractdetails>(mine, contractdetails.class).child));
		mine.findViewById(R.id.contractterms).performClick();
		assertEquals(List.of("A.png"), rows(new ForResult<contractterms>(mine, contractterms.class).child));
	}

	@Test
	public void signingNeedsEveryFieldAndOnlyTheContractsCustomerMaySign() throws Exception {
		// A second customer, Dan, is added and opens Cara's contract. He first tries a page with
		// two fields, then one with only a signature field.
		String clientid = business("seven@biz.test", "cara7@cust.test");
		backend.addCustomer("seven@biz.test", "Dan", "Roe", "dan7@cust.test", "pw2");
		newDocument("Lease");
		addContract(clientid, "cara7@cust.test", "Seven");
		Map<String, Object> c = contracts().where("clientid", clientid).get(0);

		TestSupport.home("dan7@cust.test", "pw2", true);
		launch(Edit_contract_customer.class, new Intent().putExtra("det", crm.software.backend.Json.write(c)));
		contract_pages page = launch(contract_pages.class, new Intent().putExtra("image", "about:blank")
				.putExtra("contractsign", "").putExtra("title", "signature|date").putExtra("position", "100,100|10,10"));
		sign(page);
		page.findViewById(R.id.save).performClick();
		// Save refuses while the date field is still empty.
		assertEquals("you have remining Date,", TestSupport.alertMessage());

		page = launch(contract_pages.class, new Intent().putExtra("image", "about:blank").putExtra("contractsign", "")
				.putExtra("title", "signature").putExtra("position", "100,100"));
		sign(page);
		page.findViewById(R.id.save).performClick();
		TestSupport.settle();
		// As Dan, saving a complete page shows this toast, and the contract stays unsigned.
		assertEquals(" No Internet Connection!  ", ShadowToast.getTextOfLatestToast());
		assertEquals("", contracts().where("clientid", clientid).get(0).get("contractsign"));
	}

	@Test
	public void termsAndMailRefuseMissingFieldsAndUnknownContracts() throws Exception {
		// The term and mail screens each report their first missing field in turn.
		business("eight@biz.test", "cara8@cust.test");
		contractdetails_All add = launch(contractdetails_All.class,
				new Intent().putExtra("contractdetails", "").putExtra("function", "Add"));
		add.findViewById(R.id.save).performClick();
		assertEquals("Enter the Contract Details", TestSupport.alertMessage());
		type(add, R.id.edit, "Some terms");
		add.findViewById(R.id.save).performClick();
		// An empty name in the name dialog is refused with its own alert.
		answer("");
		assertEquals("Enter the detail name", TestSupport.alertMessage());

		// Contract 999 is not in the store, and the document and client extras are empty.
		sendemail mail = launch(sendemail.class, new Intent().putExtra("contractid", "999")
				.putExtra("documentnumber", "").putExtra("clientid", ""));
		clickText(mail, "Send");
		assertEquals("Enter the Email ID", TestSupport.alertMessage());
		type(mail, R.id.email, "x@cust.test");
		clickText(mail, "Send");
		assertEquals("Enter the Subject", TestSupport.alertMessage());
		type(mail, R.id.subject, "Hello");
		int before = backend.mails().size();
		clickText(mail, "Send");
		// With email and subject filled, Send adds no mail to the log, and the screen stays open.
		assertEquals(before, backend.mails().size());
		assertFalse(mail.isFinishing());
	}
}
