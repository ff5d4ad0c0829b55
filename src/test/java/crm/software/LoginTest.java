/*
 * Checks sign-in, account status rules and the home screen under Robolectric against one backend
 * started for the class, where a single business account is registered for all tests. Tests sign
 * in through TestSupport or build Login and MainActivity directly, then read the outcome from
 * alert dialogs, the tiles of the home grid, the next started activity and the backend's request
 * log. Tests that change an account's colour, features, verification, expiry or package register
 * an account of their own, so the shared owner keeps its defaults. The request log and mail list
 * grow across the class, so tests compare counts with a value taken earlier or read the newest
 * entry.
 */
package crm.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import crm.software.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	static Backend backend;
	/**
	 * Exact text of the alert a free package gets for a tile it cannot open, compared in
	 * homeTilesOpenTheirScreensOnAFreePackage.
	 */
	static final String EXPIRED_MSG = "Your account has been EXPIRED. \nIf you want to use this feature. \nplease upgrade to BUSINESS or ENTERPRISE package.";

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = TestSupport.startBackend();
		// The shared owner most tests sign in as; registering it once keeps it out of each test.
		TestSupport.register(backend, "owner@shop.test", "secret1", "Shop One");
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	static String tileText(MainActivity home, int i) {
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		// Builds the tile view from the grid adapter at position i and reads its label, so tiles
		// need not be laid out.
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView1)).getText().toString();
	}

	static List<String> tiles(MainActivity home) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < ((GridView) home.findViewById(R.id.gridView1)).getAdapter().getCount(); i++) {
			l.add(tileText(home, i));
		}
		return l;
	}

	/** Taps the tile with that label; gives the class of the screen it started, or null. */
	static String tap(MainActivity home, String label) {
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		// Clicks the first tile carrying that label, found by its index in the tile list.
		grid.performItemClick(null, tiles(home).indexOf(label), 0);
		// getNextStartedActivity removes the intent from the queue, so each tap sees only what it
		// started; null when the tile started nothing, as with an alert.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	static String title() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	static int count(String logged) {
		int n = 0;
		for (String l : backend.requestLog()) {
			// Counts log lines equal to the given one, built as method, path and status, e.g.
			// "POST <API>/customer/customerlogin 200".
			n += l.equals(logged) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void signedOutStartShowsLoginScreen() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// With no one signed in, MainActivity starts Login at once.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		Login login = Robolectric.buildActivity(Login.class, next).setup().get();
		assertEquals("You are in Business Login", ((TextView) login.findViewById(R.id.logintext)).getText().toString());
		assertEquals("Sign in", ((TextView) login.findViewById(R.id.signin)).getText().toString());
	}

	@Test
	public void businessSignInReachesHomeWithTiles() throws Exception {
		MainActivity home = TestSupport.home("owner@shop.test", "secret1", false);
		// A business on the default package gets 22 tiles, starting with Inquiry.
		assertEquals(22, ((GridView) home.findViewById(R.id.gridView1)).getAdapter().getCount());
		assertEquals("Inquiry", tileText(home, 0));
		TestSupport.register(backend, "amp@shop.test", "salt&pepper", "Shop Amp");
		// A password holding & still signs in, so it reaches the backend intact.
		assertEquals("Inquiry", tileText(TestSupport.home("amp@shop.test", "salt&pepper", false), 0));
	}

	@Test
	public void homeTilesFollowFeaturesAndColour() throws Exception {
		TestSupport.register(backend, "teal@shop.test", "secret2", "Shop Teal");
		backend.setColor("teal@shop.test", "teal");
		backend.setFeature("teal@shop.test", "Staff", false);
		MainActivity home = TestSupport.home("teal@shop.test", "secret2", false);
		List<String> tiles = tiles(home);
		// Turning the Staff feature off drops its tile, 22 becomes 21, and Services moves up to
		// third.
		assertEquals(21, tiles.size());
		assertEquals(Arrays.asList("Inquiry", "Appointments", "Services"), tiles.subList(0, 3));
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		ImageView icon = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView1);
		// The colour chosen for the account picks the teal icon and background resources.
		assertEquals(R.drawable.inquiryteal, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.backgroundteal,
				shadowOf(home.findViewById(R.id.backcolor).getBackground()).getCreatedFromResId());
	}

	@Test
	public void signInErrorsStayOnLogin() {
		TestSupport.signIn("owner@shop.test", "wrong", false);
		assertEquals("Username/Password is incorrect", TestSupport.alertMessage());
		TestSupport.signIn("", "secret1", false);
		assertEquals("Enter the username", TestSupport.alertMessage());
		TestSupport.signIn("owner@shop.test", "", false);
		assertEquals("Enter the password", TestSupport.alertMessage());
		// None of the failed sign-ins starts another activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void accountStatusRulesOfTheLogin() throws Exception {
		TestSupport.register(backend, "rules@shop.test", "secret4", "Shop Rules");
		backend.setVerified("rules@shop.test", false);
		TestSupport.signIn("rules@shop.test", "secret4", false);
		// An unverified account is stopped at sign-in with this dialog title.
		assertEquals("Account is not verified!", title());
		backend.setVerified("rules@shop.test", true);
		backend.setExpiry("rules@shop.test", "2020-01-01");
		// An expired free package still reaches home; finishing it keeps the next sign-in on
		// Login.
		TestSupport.home("rules@shop.test", "secret4", false).finish(); // an expired free package still signs in
		TestSupport.markPaid(backend, "rules@shop.test");
		backend.setExpiry("rules@shop.test", "2020-01-01");
		TestSupport.signIn("rules@shop.test", "secret4", false);
		// After the package is marked paid, the same past expiry date blocks sign-in.
		assertEquals("Your account has been EXPIRED", title());
		// Registering a business package straight through the API, with no payment, leaves the
		// account pending.
		TestSupport.post(backend, "/signup/register", "{\"emailid\":\"pending@shop.test\",\"password\":\"secret5\","
				+ "\"businessname\":\"Shop Pending\",\"packagetype\":\"business\",\"appname\":\"crm\"}");
		TestSupport.signIn("pending@shop.test", "secret5", false);
		assertEquals("Your Payment is Pending", title());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void customerSignInReachesCustomerHome() {
		backend.addCustomer("owner@shop.test", "cust@home.test", "cpass1");
		MainActivity home = TestSupport.home("cust@home.test", "cpass1", true);
		// A customer sign-in sends exactly one request to the customer login endpoint.
		assertEquals(1, count("POST " + Backend.API + "/customer/customerlogin 200"));
		assertEquals(Arrays.asList("Business", "Inquiry", "Appointments", "Services", "Bookings"), tiles(home));
		// A customer's Appointments tile opens the comingsoon screen rather than the business
		// Appointments screen.
		assertEquals(comingsoon.class.getName(), tap(home, "Appointments"));
		assertEquals(ServiceCustomer.class.getName(), tap(home, "Services"));
		assertEquals(Business.class.getName(), tap(home, "Business"));
		comingsoon soon = Robolectric.buildActivity(comingsoon.class).setup().get();
		// comingsoon uses the blue navigation background when no colour is set.
		assertEquals(R.drawable.navigationblue, shadowOf(soon.findViewById(R.id.rel).getBackground()).getCreatedFromResId());
	}

	@Test
	public void rememberMeAndShowPassword() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((CheckBox) login.findViewById(R.id.checkBox2)).performClick();
		// checkBox2 shows the password by switching it to HideReturnsTransformationMethod.
		assertTrue(((EditText) login.findViewById(R.id.password)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
		((EditText) login.findViewById(R.id.username)).setText("owner@shop.test");
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		((CheckBox) login.findViewById(R.id.checkBox1)).performClick();
		TestSupport.click(login, R.id.signin);
		Login next = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("owner@shop.test", ((EditText) next.findViewById(R.id.username)).getText().toString());
	}

	static String forgot(boolean customer, String email) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		if (customer) {
			// The customer button switches the request to customer accounts before opening the
			// forgotten password screen.
			login.findViewById(R.id.customer).performClick();
		}
		login.findViewById(R.id.forgetpass).performClick();
		Forgetpwd screen = TestSupport.follow(Forgetpwd.class);
		((EditText) screen.findViewById(R.id.email)).setText(email);
		TestSupport.click(screen, R.id.request);
		return TestSupport.alertMessage();
	}

	@Test
	public void forgotPasswordBusinessAndCustomer() {
		backend.addCustomer("owner@shop.test", "forgot@home.test", "fpass1");
		String sent = "Your username and password have been send to your Emailid";
		assertEquals(sent, forgot(false, "owner@shop.test"));
		// The newest mail goes to the address that asked.
		assertEquals("owner@shop.test", backend.mails().get(backend.mails().size() - 1).to);
		assertEquals("Enter the valid username", forgot(false, "nobody@shop.test"));
		assertEquals(sent, forgot(true, "forgot@home.test"));
		assertEquals("forgot@home.test", backend.mails().get(backend.mails().size() - 1).to);
		// A business email is not a customer account, so the customer request refuses it.
		assertEquals("Enter the valid username", forgot(true, "owner@shop.test"));
	}

	@Test
	public void homeTilesOpenTheirScreensOnAFreePackage() {
		MainActivity home = TestSupport.home("owner@shop.test", "secret1", false);
		Map<String, Class<?>> screens = new LinkedHashMap<String, Class<?>>();
		// Expected screens in tile order; the two nulls are tiles that start nothing on a free
		// package and show EXPIRED_MSG, and two tiles open All_Invoice_web.
		Class<?>[] classes = { mainInquiry.class, Appointments.class, Staff.class, Services.class, Insights.class,
				Customer.class, Booking.class, contracts.class, All_Estimates.class, All_Invoice_web.class,
				All_Invoice_web.class, All_Bills.class, Time_track.class, null, null, Newsfeed.class, Projects.class,
				All_Task.class, message.class, workscheduler.class, Timemanagement.class, TaskManager.class };
		List<String> tiles = tiles(home);
		for (int i = 0; i < classes.length; i++) {
			// A LinkedHashMap keeps the tiles in grid order while pairing each label with its
			// expected screen.
			screens.put(tiles.get(i), classes[i]);
		}
		for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
			Class<?> c = e.getValue();
			// The tile label is the assertion message, so a failure names the tile.
			assertEquals(e.getKey(), c == null ? null : c.getName(), tap(home, e.getKey()));
			if (c == null) {
				assertEquals(EXPIRED_MSG, TestSupport.alertMessage());
			}
		}
		shadowOf(home).clickMenuItem(R.id.selectbusi);
		assertEquals(Setting.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.help).performClick();
		FAQ faq = TestSupport.follow(FAQ.class);
		ListView list = (ListView) faq.findViewById(R.id.faqlist);
		// The fourth FAQ row answers with an alert about the paid modules.
		list.performItemClick(null, 3, 0);
		assertEquals("These modules need a BUSINESS or ENTERPRISE package. Upgrade from Settings.", TestSupport.alertMessage());
		// a free package shows the ad banner on the next start
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.settle();
		// A free package shows the ad banner.
		assertEquals(View.VISIBLE, again.findViewById(R.id.admob).getVisibility());
	}

	@Test
	public void paidPackageOpensExportAndRecentActivity() throws Exception {
		TestSupport.register(backend, "paid@shop.test", "secret3", "Shop Paid");
		TestSupport.markPaid(backend, "paid@shop.test");
		MainActivity home = TestSupport.home("paid@shop.test", "secret3", false);
		assertEquals(ExportData.class.getName(), tap(home, "Export Data"));
		assertEquals(Recent_activity.class.getName(), tap(home, "RecentActivity"));
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.settle();
		// A paid package hides the ad banner.
		assertEquals(View.GONE, again.findViewById(R.id.admob).getVisibility());
	}

	@Test
	public void newerMinimumVersionShowsUpdateDialogWithoutSignIn() throws Exception {
		String version = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("crm.software", 0).versionName;
		// The installed app version is 22.0, so a minimum of 22.1 is newer than it.
		assertEquals("22.0", version);
		String login = "POST " + Backend.API + "/service/crmlogin 200";
		try {
			backend.setMinVersion("22.1");
			TestSupport.signIn("owner@shop.test", "secret1", false);
			int before = count(login);
			TestSupport.follow(MainActivity.class);
			assertEquals("New Version Found", title());
			assertEquals("Please Update your app to continue", TestSupport.alertMessage());
			// While the update dialog shows, MainActivity sends no login request.
			assertEquals(before, count(login));
			backend.setMinVersion(version);
			Robolectric.buildActivity(MainActivity.class).setup();
			TestSupport.settle();
			// With the minimum back at the app's own version, the next start signs in again: one
			// more login request.
			assertEquals(before + 1, count(login));
		} finally {
			// Restored in finally so a failed assertion cannot leave the shared backend demanding
			// an update of the other tests.
			backend.setMinVersion("1.0");
		}
	}

	@Test
	public void expiredTokenIsRenewedAndTheRequestGoesThrough() {
		TestSupport.home("owner@shop.test", "secret1", false);
		String analytics = "POST " + Backend.API + "/version/updateanalytics ";
		// Baselines, since the request log holds the calls of earlier tests too.
		int ok = count(analytics + "200"), refused = count(analytics + "401");
		// Makes the backend refuse the current tokens, so the next request fails once with 401.
		backend.expireTokens();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.settle();
		assertEquals(refused + 1, count(analytics + "401"));
		// One refused call followed by one accepted call shows the token was renewed and the same
		// request sent again.
		assertEquals(ok + 1, count(analytics + "200"));
		// The home screen still loads all 22 tiles after the renewal.
		assertEquals(22, tiles(home).size());
	}
}
