/*
 * Robolectric tests that drive the app's settings, profile, password, feedback, logout and
 * business-joining screens against one backend shared by the whole class. Each test registers its
 * own account under a distinct email, so tests share the backend without reading each other's
 * data. The helpers open a screen with the "setting" extra, pick items by text in the newest
 * dialog's list and tap home tiles by label. Most tests act through the screens, then check both
 * what the screens show after a fresh sign-in and what the backend account or store holds.
 */
package crm.software;

import static crm.software.TestSupport.text;
import static crm.software.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.util.Arrays;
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
import crm.software.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Shared by every test of the class: created in startBackend before the first test and stopped
	 * in stopBackend after the last.
	 */
	static Backend backend;

	@BeforeClass
	public static void startBackend() {
		backend = TestSupport.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	// ---------------------------------------------------------------- helpers

	/** A business whose owner has switched to local settings, signed in on its home screen. */
	static MainActivity localBusiness(String email) throws Exception {
		TestSupport.register(backend, email, "secret1", email.replace("@", " "));
		// Switched to local settings on the backend account before signing in, instead of through
		// the Setting screen's chlocal box as preferencesSavedAndShownAfterSigningInAnew does.
		backend.account(email).settings = "Local";
		return TestSupport.home(email, "secret1", false);
	}

	/** A customer of a new business, with local settings, signed in on the home screen. */
	static MainActivity localCustomer(String vendor, String email) throws Exception {
		TestSupport.register(backend, vendor, "secret1", vendor.replace("@", " "));
		backend.addCustomer(vendor, email, "cust11");
		// The customer's row in the store, not a business account, carries the customer's settings
		// mode.
		backend.store().clientByEmail(email).settings = "Local";
		return TestSupport.home(email, "cust11", true);
	}

	/** Opens a screen with the "setting" extra select_settings sends. */
	static <T extends Activity> T open(Class<T> type, String setting) {
		// setup() takes the screen through create, start and resume; settle then lets the work the
		// screen began on creation finish before the caller reads its fields.
		T a = Robolectric.buildActivity(type, new Intent().putExtra("setting", setting)).setup().get();
		TestSupport.settle();
		return a;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks the item with that text in the newest dialog's list. */
	static void pick(String text) {
		// Needs the newest alert dialog to hold a list with id listview; any other dialog fails
		// here, not with the "no item" message.
		ListView lv = (ListView) dialog().findViewById(R.id.listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Items are matched with equals on the adapter's objects, so the text must match
			// exactly, leading spaces included, as with " IST-Asia/Calcutta (GMT+5:30)".
			if (text.equals(lv.getAdapter().getItem(i))) {
				// The position doubles as the row id passed to the click listener.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				TestSupport.settle();
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	static void dialogButton(int which) {
		dialog().getButton(which).performClick();
		TestSupport.settle();
	}

	/** Whether the view's background is that drawable resource. */
	static boolean hasBackground(View v, int drawable) {
		// Drawable objects differ on each load, so the check compares their constant states, which
		// are equal when both come from the same resource. A view with no background gives false.
		return v.getBackground() != null && v.getBackground().getConstantState()
				.equals(v.getResources().getDrawable(drawable).getConstantState());
	}

	static List<String> tiles(MainActivity home) {
		// Hands back the activity's own list object, so the test reads the labels the home screen
		// shows right now.
		return home.checkedItemList;
	}

	/** Taps a tile of the home screen by its label. */
	static void tapTile(MainActivity home, String label) {
		// The label must be one of the home screen's tiles; indexOf returns -1 for a label that is
		// not there.
		int i = home.checkedItemList.indexOf(label);
		home.grid.performItemClick(home.grid.getAdapter().getView(i, null, home.grid), i, 0);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void preferencesSavedAndShownAfterSigningInAnew() throws Exception {
		TestSupport.register(backend, "pref@shop.test", "secret1", "Pref Shop");
		MainActivity home = TestSupport.home("pref@shop.test", "secret1", false);
		// Setting is started from the home screen's handler; the view argument is unused by this
		// call path, so null is passed.
		home.Setting(null);
		Setting setting = TestSupport.follow(Setting.class);
		TestSupport.click(setting, R.id.chlocal);
		// Ticking chlocal takes the app back to the home screen, and by then the backend account
		// must already say "Local".
		TestSupport.follow(MainActivity.class);
		assertEquals("Local", backend.account("pref@shop.test").settings);

		// The Setting activity captured above is reused to open the local settings list.
		TestSupport.click(setting, R.id.localsetting);
		select_settings select = TestSupport.follow(select_settings.class);
		TestSupport.click(select, R.id.customization);
		setting_customization custom = TestSupport.follow(setting_customization.class);
		TestSupport.click(custom, R.id.dateformat);
		pick("Year Month Date");
		custom = open(setting_customization.class, "Local");
		TestSupport.click(custom, R.id.curreny);
		pick("India, Rupee-INR-?");
		custom = open(setting_customization.class, "Local");
		TestSupport.click(custom, R.id.backgrountcolor);
		// Choosing the colour takes two dialogs: first the scope ("For whole app"), then the
		// colour itself.
		pick("For whole app");
		pick("Teal");
		TestSupport.click(select, R.id.appointment);
		Appointment_settings appointment = TestSupport.follow(Appointment_settings.class);
		TestSupport.click(appointment, R.id.timezone);
		pick(" IST-Asia/Calcutta (GMT+5:30)");
		// The time zone dialog is closed with its neutral button, which saves the choice.
		dialogButton(DialogInterface.BUTTON_NEUTRAL);

		// Signing in again makes the home and settings screens read the saved values back instead
		// of keeping the ones chosen in this session.
		home = TestSupport.home("pref@shop.test", "secret1", false);
		assertEquals(R.drawable.inquiryteal, (int) home.imageCheckedList.get(0));
		assertTrue(hasBackground(home.rel, R.drawable.navigationteal));
		custom = open(setting_customization.class, "Local");
		// The label "Year Month Date" chosen above is stored and shown as the pattern yyyy-MM-dd.
		assertEquals("Date Format : yyyy-MM-dd", text(custom, R.id.dateformat1));
		assertEquals("Currency Type : India, Rupee-INR-?", text(custom, R.id.curreny1));
		appointment = open(Appointment_settings.class, "Local");
		assertEquals("Time Zone :  IST-Asia/Calcutta (GMT+5:30)", text(appointment, R.id.timezone1));
		// GMT+5:30 is 5×60+30 = 330 minutes; the account holds it with a minus sign, as "-330".
		assertEquals("-330", backend.account("pref@shop.test").localzone);
	}

	@Test
	public void homeModulesChosenByBusinessAndCustomer() throws Exception {
		localBusiness("tiles@shop.test");
		TestSupport.click(open(setting_customization.class, "Local"), R.id.home);
		Selectmain select = TestSupport.follow(Selectmain.class);
		// Every box is cleared first so that only the two ticked below decide the tiles; the
		// asserted order shows checkBox1 gives Inquiry and checkBox10 gives Invoice.
		for (int id : select.boxIds) {
			((CheckBox) select.findViewById(id)).setChecked(false);
		}
		((CheckBox) select.findViewById(R.id.checkBox1)).setChecked(true);
		((CheckBox) select.findViewById(R.id.checkBox10)).setChecked(true);
		select.done(null);
		TestSupport.settle();
		assertEquals(Arrays.asList("Inquiry", "Invoice"), tiles(TestSupport.follow(MainActivity.class)));

		localCustomer("tilesv@shop.test", "tilesc@shop.test");
		TestSupport.click(open(setting_customization.class, "Local"), R.id.home);
		Selectmaincustomer customer = TestSupport.follow(Selectmaincustomer.class);
		// On a new customer's screen checkBox5 starts ticked.
		assertTrue(((CheckBox) customer.findViewById(R.id.checkBox5)).isChecked());
		((CheckBox) customer.findViewById(R.id.checkBox2)).setChecked(false);
		((CheckBox) customer.findViewById(R.id.checkBox3)).setChecked(false);
		((CheckBox) customer.findViewById(R.id.checkBox4)).setChecked(false);
		((CheckBox) customer.findViewById(R.id.checkBox5)).setChecked(false);
		((CheckBox) customer.findViewById(R.id.checkBox6)).setChecked(true);
		((CheckBox) TestSupport.withText(customer.getWindow().getDecorView(), "Payments")).setChecked(true);
		customer.done(null);
		// The static drawable list is filled by done itself, so it can be checked before settle
		// runs the switch to the home screen.
		assertEquals(Arrays.asList(R.drawable.customerblue, R.drawable.contractsblue, R.drawable.paymentsblue),
				Selectmaincustomer.imageCheckedList);
		TestSupport.settle();
		assertEquals(Arrays.asList("Business", "Contracts", "Payments"), tiles(TestSupport.follow(MainActivity.class)));
	}

	@Test
	public void moduleColourChosenAndTakenByItsScreen() throws Exception {
		localBusiness("colour@shop.test");
		TestSupport.click(open(setting_customization.class, "Local"), R.id.backgrountcolor);
		pick("For each module");
		Setting_colorcustomization colours = TestSupport.follow(Setting_colorcustomization.class);
		// The first row starts at "blue" for a new business.
		assertEquals("blue", text(colours, R.id.txt1));
		TestSupport.click(colours, R.id.li1);
		pick("orange");
		colours.done(null);
		TestSupport.settle();
		MainActivity home = TestSupport.follow(MainActivity.class);
		tapTile(home, "Inquiry");
		mainInquiry inquiry = TestSupport.follow(mainInquiry.class);
		assertTrue(hasBackground(inquiry.rel, R.drawable.navigationorange));
		// Only the row that was changed is stored as orange; other modules, such as Staff, keep
		// blue.
		assertEquals("orange", backend.account("colour@shop.test").colorOf("Inquiry"));
		assertEquals("blue", backend.account("colour@shop.test").colorOf("Staff"));

		localCustomer("colourv@shop.test", "colourc@shop.test");
		TestSupport.click(open(setting_customization.class, "Local"), R.id.backgrountcolor);
		pick("For each module");
		// Customers get a different colour screen, Setting_colorcustomization1, from the one
		// businesses get.
		Setting_colorcustomization1 customer = TestSupport.follow(Setting_colorcustomization1.class);
		TestSupport.click(customer, R.id.li1);
		pick("green");
		customer.done(null);
		TestSupport.settle();
		home = TestSupport.follow(MainActivity.class);
		tapTile(home, "Business");
		Business business = TestSupport.follow(Business.class);
		assertTrue(hasBackground(business.rel, R.drawable.navigationgreen));
	}

	@Test
	public void appointmentIntervalAndHolidaysSavedAndReadBack() throws Exception {
		localBusiness("appt@shop.test");
		Appointment_settings appointment = open(Appointment_settings.class, "Local");
		TestSupport.click(appointment, R.id.interval);
		NumberPicker np = (NumberPicker) dialog().findViewById(R.id.numpick);
		// The listener is called directly with old value 10 and new value 45, so the screen
		// receives the change without the picker having to be scrolled.
		shadowOf(np).getOnValueChangeListener().onValueChange(np, 10, 45);
		dialogButton(DialogInterface.BUTTON_NEUTRAL);
		// Closing the interval dialog returns to the home screen, so the holidays are set on a
		// freshly opened screen.
		TestSupport.follow(MainActivity.class);
		appointment = open(Appointment_settings.class, "Local");
		TestSupport.click(appointment, R.id.holidays);
		pick("Sunday");
		// Both days stay selected and are kept in the order tapped, giving "Sunday,Saturday".
		pick("Saturday");
		dialogButton(DialogInterface.BUTTON_NEUTRAL);

		TestSupport.home("appt@shop.test", "secret1", false);
		appointment = open(Appointment_settings.class, "Local");
		assertEquals("Interval : 45 Minutes", text(appointment, R.id.interval1));
		assertEquals("Holidays : Sunday,Saturday", text(appointment, R.id.holidays1));
		// After signing in again the screen shows 45 minutes, while the backend account's interval
		// still reads "30 Minutes".
		assertEquals("30 Minutes", backend.account("appt@shop.test").interval);
	}

	@Test
	public void profileEditedWithCountryAndStateAndShownAgain() throws Exception {
		localCustomer("profv@shop.test", "profc@shop.test");
		// The settings list is built directly, without a home screen in front of it.
		Settinglist list = Robolectric.buildActivity(Settinglist.class).setup().get();
		TestSupport.click(list, R.id.re_personaldetails);
		Customer_details details = TestSupport.follow(Customer_details.class);
		assertEquals("profc@shop.test", text(details, R.id.username));
		type(details, R.id.firstname, "Mia");
		type(details, R.id.lastname, "Roy");
		type(details, R.id.mobile, "5550101");
		type(details, R.id.address, "1 Hill Road");
		type(details, R.id.city, "Kochi");
		type(details, R.id.zipcode, "682001");
		details.findViewById(R.id.country).performClick();
		// Tapping country starts a list screen for a result; here its answer, the "itemname"
		// extra, is handed straight back without running that screen.
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("itemname", "India"));
		details.findViewById(R.id.state).performClick();
		// The state list answers in a different extra, "itemname1".
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("itemname1", "Kerala"));
		details.continues(null);
		TestSupport.settle();
		// Saving the profile returns to the settings list.
		TestSupport.follow(Settinglist.class);

		// A newly built details screen must show the values loaded from the backend, not the ones
		// typed above.
		details = Robolectric.buildActivity(Customer_details.class).setup().get();
		TestSupport.settle();
		assertEquals("Mia", text(details, R.id.firstname));
		assertEquals("India", text(details, R.id.country));
		assertEquals("Kerala", text(details, R.id.state));
		assertEquals("682001", text(details, R.id.zipcode));
		assertEquals("5550101", backend.store().clientByEmail("profc@shop.test").phoneno);
	}

	@Test
	public void passwordChangedForBusinessAndCustomer() throws Exception {
		TestSupport.register(backend, "pw@shop.test", "secret1", "Pw Shop");
		backend.addCustomer("pw@shop.test", "pwc@shop.test", "cust11");
		// Each row holds email, current password and whether the user signs in as a customer, so
		// one loop covers both kinds of user.
		String[][] users = { { "pw@shop.test", "secret1", "false" }, { "pwc@shop.test", "cust11", "true" } };
		for (String[] u : users) {
			boolean customer = Boolean.parseBoolean(u[2]);
			TestSupport.home(u[0], u[1], customer);
			TestSupport.click(Robolectric.buildActivity(Settinglist.class).setup().get(), R.id.re_changepassword);
			changepassword change = TestSupport.follow(changepassword.class);
			type(change, R.id.oldpass, u[1]);
			type(change, R.id.newpass, "fresh22");
			type(change, R.id.repass, "fresh22");
			TestSupport.click(change, R.id.update);
			// A successful change signs the user out to the Login screen.
			TestSupport.follow(Login.class);
			TestSupport.signIn(u[0], u[1], customer);
			assertEquals("Username/Password is incorrect", TestSupport.alertMessage());
			// Only the new password now signs in.
			TestSupport.home(u[0], "fresh22", customer);
		}
	}

	@Test
	public void passwordMessages() throws Exception {
		TestSupport.register(backend, "pwm@shop.test", "secret1", "Pwm Shop");
		TestSupport.home("pwm@shop.test", "secret1", false);
		changepassword change = Robolectric.buildActivity(changepassword.class).setup().get();
		// Each case is old password, new password, repeat and the expected alert; the last one's
		// new password has 3 characters, below the minimum of 5 stated in the message.
		String[][] cases = { { "wrong1", "fresh22", "fresh22", "Enter your correct old password" },
				{ "secret1", "fresh22", "fresh23", "Confirm and new passwords are mismatch" },
				{ "secret1", "abc", "abc", "Password atleast 5 character" } };
		// The same screen is reused for every case, so each refused attempt must leave it open for
		// the next.
		for (String[] c : cases) {
			type(change, R.id.oldpass, c[0]);
			type(change, R.id.newpass, c[1]);
			type(change, R.id.repass, c[2]);
			TestSupport.click(change, R.id.update);
			assertEquals(c[3], TestSupport.alertMessage());
		}
		// the password was changed elsewhere since signing in: the stand-in refuses the old one
		backend.account("pwm@shop.test").password = "other99";
		type(change, R.id.oldpass, "secret1");
		type(change, R.id.newpass, "fresh22");
		type(change, R.id.repass, "fresh22");
		TestSupport.click(change, R.id.update);
		assertEquals("Enter the correct password", TestSupport.alertMessage());
		// The refused change leaves the backend password as it was.
		assertEquals("other99", backend.account("pwm@shop.test").password);
	}

	@Test
	public void suggestionSentAndHeld() throws Exception {
		TestSupport.register(backend, "idea@shop.test", "secret1", "Idea Shop");
		TestSupport.home("idea@shop.test", "secret1", false);
		TestSupport.click(Robolectric.buildActivity(Settinglist.class).setup().get(), R.id.re_suggestions);
		Suggestions suggestions = TestSupport.follow(Suggestions.class);
		type(suggestions, R.id.name, "Ann");
		type(suggestions, R.id.addre, "idea@shop.test");
		type(suggestions, R.id.phones, "5550102");
		// Submitting with the feedback field empty is refused with an alert, before anything is
		// sent.
		suggestions.submit(null);
		assertEquals("enter your feedback", TestSupport.alertMessage());
		type(suggestions, R.id.feedback, "Dark mode please");
		suggestions.submit(null);
		TestSupport.settle();
		assertEquals("Thankyou your feedback", TestSupport.alertMessage());
		// The feedback table is read by sender email; the first matching row is the one just sent.
		Map<String, Object> row = backend.store().table("feedback", "feedbackid").where("emailid", "idea@shop.test")
				.get(0);
		assertEquals("Dark mode please", row.get("message"));
		// The row is tied to the sender's business through its venid.
		assertEquals(backend.account("idea@shop.test").venid, row.get("venid"));
	}

	@Test
	public void logoutReturnsToLoginAndHomeAsksForSignIn() throws Exception {
		TestSupport.register(backend, "bye@shop.test", "secret1", "Bye Shop");
		TestSupport.home("bye@shop.test", "secret1", false);
		Settinglist list = Robolectric.buildActivity(Settinglist.class).setup().get();
		// The personal details row is hidden for a business user; only customers get it, as
		// profileEditedWithCountryAndStateAndShownAgain shows.
		assertEquals(View.GONE, list.findViewById(R.id.re_personaldetails).getVisibility());
		TestSupport.click(list, R.id.re_logout);
		// Logging out asks for confirmation first.
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		TestSupport.follow(Login.class);
		assertFalse(new UserSessionManager(list).isUserLoggedIn());
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.settle();
		// Two settles give the home screen time to see the ended session and finish itself.
		TestSupport.settle();
		assertTrue(home.isFinishing());
		TestSupport.follow(Login.class);

		// Setting's upgrade signs out too, handing the account on to the payment screen
		TestSupport.home("bye@shop.test", "secret1", false);
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		TestSupport.click(setting, R.id.upgrade);
		Intent pay = shadowOf(setting).getNextStartedActivity();
		assertEquals(Select_payment.class.getName(), pay.getComponent().getClassName());
		// The payment screen is given the account's venid, since the user is no longer signed in.
		assertEquals(backend.account("bye@shop.test").venid, pay.getStringExtra("venid"));
		assertFalse(new UserSessionManager(setting).isUserLoggedIn());
	}

	@Test
	public void customerSeesBusinessesAndJoinsAnother() throws Exception {
		TestSupport.register(backend, "first@shop.test", "secret1", "First Shop");
		TestSupport.register(backend, "second@shop.test", "secret1", "Second Shop");
		backend.addCustomer("first@shop.test", "join@shop.test", "cust11");
		MainActivity home = TestSupport.home("join@shop.test", "cust11", true);
		tapTile(home, "Business");
		Business business = TestSupport.follow(Business.class);
		ListView listView = (ListView) business.findViewById(R.id.listview);
		// A new customer starts with exactly one business, the one that added them.
		assertEquals(1, listView.getAdapter().getCount());
		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
		Business_details details = TestSupport.follow(Business_details.class);
		assertEquals("First Shop", text(details, R.id.businessname));
		assertEquals("first@shop.test", text(details, R.id.email));

		// Each row is the code typed and the alert expected: the second business's code first
		// joins it, the same code again is refused as already joined, and an unknown code is
		// refused as not valid.
		String[][] codes = { { backend.account("second@shop.test").appcode, null },
				{ backend.account("second@shop.test").appcode, "Entered code is already exist" },
				{ "NOPE", "Entered code is not valid" } };
		for (String[] c : codes) {
			business.addbutton(null);
			((EditText) shadowOf(dialog()).getView()).setText(c[0]);
			dialogButton(DialogInterface.BUTTON_POSITIVE);
			if (c[1] != null) {
				assertEquals(c[1], TestSupport.alertMessage());
			}
		}
		assertEquals(2, listView.getAdapter().getCount());
		Store.Client client = backend.store().clientByEmail("join@shop.test");
		// The customer's businesses are kept in the order joined.
		assertEquals(Arrays.asList(backend.account("first@shop.test").venid, backend.account("second@shop.test").venid),
				client.venids);
	}

	@Test
	public void globalSettingsCannotBeChangedInTheApp() throws Exception {
		TestSupport.register(backend, "glob@shop.test", "secret1", "Glob Shop");
		TestSupport.home("glob@shop.test", "secret1", false);
		// Opened with "Global", every change is refused with an alert.
		setting_customization custom = open(setting_customization.class, "Global");
		TestSupport.click(custom, R.id.dateformat);
		assertTrue(TestSupport.alertMessage().startsWith("You are using global settings"));
		Selectmain select = open(Selectmain.class, "Global");
		select.done(null);
		assertTrue(TestSupport.alertMessage().startsWith("You are using global settings"));
		// The account keeps its default date setting, held as the pattern and its label joined by
		// "|".
		assertEquals("dd-MM-yyyy|Date Month Year", backend.account("glob@shop.test").localdate);
		assertEquals("YES", backend.account("glob@shop.test").localfeatures.get("Staff"));
	}
}
