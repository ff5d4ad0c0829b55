/*
 * Robolectric tests of business sign-up and what follows it: the screens Signup, Signup_step2,
 * Select_package and Signup_step3, paid packages leading to the billing page, and the payment
 * settings, all against one backend started for the class. A business registered before the tests
 * takes an email and a business name so the refusal test can hit both. The helpers fill each step
 * as a user would; country and state lists are run as their own activities and their results
 * handed back to the caller by hand. Tests check the screens' alerts and next activities, and the
 * account and tables kept by the backend.
 */
package crm.software;

import static crm.software.TestSupport.clickText;
import static crm.software.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import crm.software.backend.Backend;
import crm.software.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {
	/**
	 * Shared by all tests; started and seeded in startBackend, stopped in stopBackend.
	 */
	static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = TestSupport.startBackend();
		// Holds the email and business name that takenEmailAndBusinessNameAreRefused expects to be
		// refused.
		TestSupport.register(backend, "taken@biz.test", "secret1", "TakenBiz");
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	// ------------------------------------------------------------ helpers

	static void clickRow(ListView list, int position) {
		// The position is passed as both the row's position and its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		TestSupport.settle();
	}

	/** Taps a pick field, chooses the row with that text in the list it opens and hands the result back. */
	static void pick(Activity caller, int field, Class<? extends Activity> listScreen, String text) {
		TestSupport.click(caller, field);
		// The list screen is read from the application's queue of started activities, then checked
		// to be the one expected.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(listScreen.getName(), sent.getComponent().getClassName());
		// Built from the very intent the caller sent, so the list sees the same extras the app
		// gave it.
		Activity list = Robolectric.buildActivity(listScreen, sent).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listview);
		int row = 0;
		// The loop has no bound of its own, so the text must be one of the list's rows.
		while (!text.equals(lv.getAdapter().getItem(row))) {
			row++;
		}
		clickRow(lv, row);
		// Choosing a row must finish the list screen, which sets its result.
		assertTrue(list.isFinishing());
		// The list's result code and intent are delivered to the caller as the answer to the
		// intent it sent.
		shadowOf(caller).receiveResult(sent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** Signup_step2 as Signup opens it, with every field filled. */
	static Signup_step2 step2(String email, String business) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Signup_step2.class);
		i.putExtra("email", email);
		i.putExtra("password", "pw12");
		return fill(Robolectric.buildActivity(Signup_step2.class, i).setup().get(), business);
	}

	/** Fills every field of Signup_step2, the category from its dialog, country and state from the lists. */
	static Signup_step2 fill(Signup_step2 s2, String business) {
		TestSupport.click(s2, R.id.category);
		// The first category is taken; signUpFromLoginThroughAllStepsThenSignIn shows this is
		// "Wedding Bands".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		type(s2, R.id.businessname, business);
		type(s2, R.id.phone, "5550100");
		type(s2, R.id.city, "Kochi");
		// Country is picked before state.
		pick(s2, R.id.country, countrylist.class, "India");
		pick(s2, R.id.state, statelist.class, "Kerala");
		return s2;
	}

	/** Fills Signup_step3 (time zone from its list) and registers. */
	static void register(Signup_step3 s3) {
		type(s3, R.id.fname, "Ann");
		type(s3, R.id.lname, "Lee");
		type(s3, R.id.streetname, "1 Main Road");
		type(s3, R.id.zipcode, "682001");
		TestSupport.click(s3, R.id.zone);
		// Row 27 of the time zone list; the first test checks that it stores zone "-330".
		clickRow((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview), 27);
		clickText(s3, "Continue");
	}

	// ------------------------------------------------------------ jobs

	@Test
	public void signUpFromLoginThroughAllStepsThenSignIn() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		clickText(login, "Sign up");
		Signup s = TestSupport.follow(Signup.class);
		type(s, R.id.email, "new@biz.test");
		type(s, R.id.password, "pw12");
		clickText(s, "Continue");
		Signup_step2 s2 = fill(TestSupport.follow(Signup_step2.class), "NewBiz");
		assertEquals("India", ((EditText) s2.findViewById(R.id.country)).getText().toString());
		assertEquals("Kerala", ((EditText) s2.findViewById(R.id.state)).getText().toString());
		clickText(s2, "Continue");
		Select_package pack = TestSupport.follow(Select_package.class);
		TestSupport.click(pack, R.id.bt_free);
		register(TestSupport.follow(Signup_step3.class));

		// A new account is first met by the "Account is not verified!" dialog, not the home
		// screen.
		assertEquals("Account is not verified!", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		Store.Account a = backend.account("new@biz.test");
		assertEquals("NewBiz", a.businessname);
		assertEquals("Wedding Bands", a.category);
		assertEquals("India", a.country);
		assertEquals("Kerala", a.state);
		assertEquals("Kochi", a.city);
		assertEquals("-330", a.zone);
		// Tapping bt_free stored the package as "free".
		assertEquals("free", a.packagetype);

		// The dialog's neutral button leads back to Login, where the new account can then sign in.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		TestSupport.settle();
		Login again = TestSupport.follow(Login.class);
		type(again, R.id.username, "new@biz.test");
		type(again, R.id.password, "pw12");
		TestSupport.click(again, R.id.signin);
		TestSupport.follow(MainActivity.class);
	}

	@Test
	public void paidPackageOpensBillingPageAndStaysUnpaid() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Select_package.class);
		// The extras Signup_step2 would send, so the package screen can be tested on its own; the
		// website is left empty.
		for (String[] kv : new String[][] { { "email", "paid@biz.test" }, { "password", "pw12" },
				{ "category", "Wedding Bands" }, { "businessname", "PaidBiz" }, { "phone", "5550100" },
				{ "website", "" }, { "country", "India" }, { "state", "Kerala" }, { "city", "Kochi" },
				{ "from", "step2" } }) {
			i.putExtra(kv[0], kv[1]);
		}
		Select_package pack = Robolectric.buildActivity(Select_package.class, i).setup().get();
		TestSupport.click(pack, R.id.bt_business);
		register(TestSupport.follow(Signup_step3.class));
		Select_payment pay = TestSupport.follow(Select_payment.class);
		// The business package shows "$5 per month", and its amount of 5 appears in the billing
		// URL below.
		assertEquals("$5 per month", ((TextView) pay.findViewById(R.id.tx5)).getText().toString());
		// Reached straight from sign-up, the payment screen hides the button for changing package.
		assertFalse(pay.findViewById(R.id.bt_changebackage).isShown());
		TestSupport.click(pay, R.id.bt_month);

		payment_webview web = TestSupport.follow(payment_webview.class);
		String url = shadowOf((WebView) web.findViewById(R.id.website)).getLastLoadedUrl();
		String venid = backend.account("paid@biz.test").venid;
		// Choosing monthly payment creates exactly one payments row for the account.
		List<Map<String, Object>> payments = backend.store().table("payments", "paymentid").where("venid", venid);
		assertEquals(1, payments.size());
		assertTrue(url, url.startsWith(backend.url() + "/cgi-bin/webscr?cmd=_cart"));
		// The URL carries the amount and, in custom, the payment row's id followed by "$crm".
		assertTrue(url, url.contains("&amount_1=5&") && url.contains("&custom=" + payments.get(0).get("paymentid") + "$crm&"));
		// Spaces are encoded as %20 before the URL is opened, since the query may hold raw spaces;
		// the page fetched reports the payment as pending.
		try (Scanner page = new Scanner(new java.net.URL(url.replace(" ", "%20")).openStream(), "UTF-8")) {
			assertTrue(page.useDelimiter("\\A").next().contains("Status: pending"));
		}

		assertTrue(backend.account("paid@biz.test").paymentPending);
		TestSupport.signIn("paid@biz.test", "pw12", false);
		// While the payment is pending, signing in shows a "Pay Now" alert.
		assertEquals("Pay Now", TestSupport.alertMessage());
	}

	@Test
	public void paymentSettingsAreSavedAndShownAgain() throws Exception {
		TestSupport.register(backend, "owner@biz.test", "secret1", "OwnerBiz");
		TestSupport.home("owner@biz.test", "secret1", false);
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		TestSupport.click(setting, R.id.payrec);
		Payment_integration p = TestSupport.follow(Payment_integration.class);
		// Each box enables its method; wire transfer and the second method are ticked and filled.
		TestSupport.click(p, R.id.wt_checkbox);
		type(p, R.id.wt_bankname, "First Bank");
		type(p, R.id.wt_accountnumber, "12345");
		TestSupport.click(p, R.id.pp_checkbox);
		type(p, R.id.pp_emailid, "pay@biz.test");
		clickText(p, "Save");
		assertEquals("Update Setting Success", ShadowToast.getTextOfLatestToast());

		// The Setting screen held above is reused to reopen the payment settings, which must load
		// what was saved.
		TestSupport.click(setting, R.id.payrec);
		Payment_integration again = TestSupport.follow(Payment_integration.class);
		assertEquals("First Bank", ((EditText) again.findViewById(R.id.wt_bankname)).getText().toString());
		assertEquals("pay@biz.test", ((EditText) again.findViewById(R.id.pp_emailid)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.wt_checkbox)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.ch_checkbox)).isChecked());
		// With its box left unticked, the check method's field stays disabled.
		assertFalse(again.findViewById(R.id.ch_pay).isEnabled());
	}

	// ------------------------------------------------------------ rules and error paths

	@Test
	public void takenEmailAndBusinessNameAreRefused() {
		Signup s = Robolectric.buildActivity(Signup.class).setup().get();
		type(s, R.id.email, "taken@biz.test");
		type(s, R.id.password, "pw12");
		clickText(s, "Continue");
		assertEquals("Your Emailid already exists", TestSupport.alertMessage());
		// A refused email starts no next screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A new email passes the first step, but the business name already registered is refused
		// at step two.
		clickText(step2("other@biz.test", "TakenBiz"), "Continue");
		assertEquals("Your Business name already exists", TestSupport.alertMessage());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void requiredFieldsAndNamesAreChecked() {
		Signup s = Robolectric.buildActivity(Signup.class).setup().get();
		// An email without "@" is refused before the password is checked.
		type(s, R.id.email, "no-at-sign");
		clickText(s, "Continue");
		assertEquals("Enter the valid Email Id", TestSupport.alertMessage());
		type(s, R.id.email, "fine@biz.test");
		clickText(s, "Continue");
		assertEquals("Enter the Password", TestSupport.alertMessage());

		// A business name with a space in it is refused, though every other field is filled.
		Signup_step2 s2 = step2("fine@biz.test", "Two Words");
		clickText(s2, "Continue");
		assertEquals("Enter the valid Business Name", TestSupport.alertMessage());
		// With the name left as typed, clearing the phone gives the phone alert.
		type(s2, R.id.phone, "");
		clickText(s2, "Continue");
		assertEquals("Enter the Phone Number", TestSupport.alertMessage());

		Intent i = new Intent(RuntimeEnvironment.getApplication(), Signup_step3.class);
		// Step three is opened directly with only the package extra, as if the earlier steps had
		// passed.
		i.putExtra("package", "free");
		Signup_step3 s3 = Robolectric.buildActivity(Signup_step3.class, i).setup().get();
		type(s3, R.id.fname, "Ann");
		clickText(s3, "Continue");
		assertEquals("Enter the Last Name", TestSupport.alertMessage());
		// None of the refused attempts starts another screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
