/*
 * Tests a business's customer screens: the list and its search, adding, editing and the
 * Customer_list picker. A single backend serves the whole class. Each test calls owner() to
 * register and sign in a fresh business with a numbered e-mail, so every business's customer list
 * starts empty and tests don't affect each other. Customers are seeded with backend.addCustomer,
 * and results are checked both on screen and in the backend store.
 */
package crm.software;

import static crm.software.TestSupport.clickText;
import static crm.software.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import crm.software.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {
	static Backend backend;
	static int n;

	@BeforeClass
	public static void startBackend() {
		backend = TestSupport.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** A new business, signed in; gives its owner's e-mail. */
	static String owner() throws Exception {
		String email = "owner" + (++n) + "@cust.test";
		TestSupport.register(backend, email, "secret1", "Cust Shop " + n);
		// false signs in as a business owner, as opposed to the customer sign-ins with true.
		TestSupport.home(email, "secret1", false);
		return email;
	}

	/** The customers screen as the home screen's tile opens it, loaded. */
	static Customer customers() {
		// Built as the home tile would open it; settle lets the list load before callers read its
		// adapter.
		Customer c = Robolectric.buildActivity(Customer.class).setup().visible().get();
		TestSupport.settle();
		return c;
	}

	/**
	 * Renders each adapter item with String.valueOf, so the list's toString reads like "[Ann Lee,
	 * Bob Stone]" for comparison.
	 */
	static List<String> rows(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			l.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return l;
	}

	static void fill(Activity a, String first, String last, String email, String password) {
		type(a, R.id.first, first);
		type(a, R.id.last, last);
		type(a, R.id.email, email);
		type(a, R.id.passwords, password);
		type(a, R.id.phone, "555 0101");
		type(a, R.id.city, "Kochi");
	}

	@Test
	public void listsTheBusinessCustomersAndSearchFiltersThem() throws Exception {
		String owner = owner();
		backend.addCustomer(owner, "Ann", "Lee", "ann@c.test", "pw");
		backend.addCustomer(owner, "Bob", "Stone", "bob@c.test", "pw");
		// A customer of another business, Zed, must not appear in this owner's list.
		TestSupport.register(backend, "other@cust.test", "secret1", "Other Shop");
		backend.addCustomer("other@cust.test", "Zed", "Far", "zed@c.test", "pw");
		Customer c = customers();
		ListView list = (ListView) c.findViewById(R.id.listview);
		assertEquals("[Ann Lee, Bob Stone]", rows(list).toString());

		shadowOf(c).clickMenuItem(R.id.action_search);
		c.search.setQuery("sto", false);
		// Up to 50 settles are tried until the filter leaves one row. If it never does, the
		// assertion below fails with the rows it has.
		for (int i = 0; i < 50 && list.getAdapter().getCount() != 1; i++) {
			TestSupport.settle(); // the adapter filters on its own thread
		}
		assertEquals("[Bob Stone]", rows(list).toString());
		shadowOf(list).performItemClick(0);
		// Tapping the filtered row opens the edit screen for that customer, not for row 0 of the
		// unfiltered list.
		assertEquals("bob@c.test", TestSupport.text(TestSupport.follow(Edit_customer.class), R.id.email));
	}

	@Test
	public void aBusinessWithoutCustomersShowsNoData() throws Exception {
		owner();
		Customer c = customers();
		// With no customers, the nodata view shows and the adapter is set but empty.
		assertEquals(View.VISIBLE, c.findViewById(R.id.nodata).getVisibility());
		assertEquals(0, ((ListView) c.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void addedCustomerIsListedPickableAndSignsIn() throws Exception {
		owner();
		clickText(customers(), "Add");
		Add_customer add = TestSupport.follow(Add_customer.class);
		fill(add, "Cara", "Moss", "cara@c.test", "cara-pw");
		TestSupport.click(add, R.id.save);
		// Saving returns to the customers list, which now holds the new customer.
		assertEquals("[Cara Moss]", rows((ListView) TestSupport.follow(Customer.class).findViewById(R.id.listview)).toString());

		// The picker returns the chosen customer as JSON in the "selectcustomer" result extra.
		Customer_list picker = Robolectric.buildActivity(Customer_list.class).setup().get();
		TestSupport.settle();
		ListView list = (ListView) picker.findViewById(R.id.listview);
		assertEquals("[Cara Moss]", rows(list).toString());
		shadowOf(list).performItemClick(0);
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("cara@c.test", new JSONObject(result.getStringExtra("selectcustomer")).getString("emailid"));

		// The password typed in the form is the one the new customer signs in with.
		assertNotNull(TestSupport.home("cara@c.test", "cara-pw", true));
	}

	@Test
	public void addChecksFieldsAndRefusesAKnownCustomer() throws Exception {
		String owner = owner();
		backend.addCustomer(owner, "Dan", "Oak", "dan@c.test", "pw");
		Add_customer add = Robolectric.buildActivity(Add_customer.class).setup().get();
		// Each check is hit in turn: empty first name, bad e-mail, then empty password. Each shows
		// its own alert.
		fill(add, "", "Roe", "eve@c.test", "pw");
		TestSupport.click(add, R.id.save);
		assertEquals("Enter the First Name", TestSupport.alertMessage());
		fill(add, "Eve", "Roe", "not-an-email", "pw");
		TestSupport.click(add, R.id.save);
		assertEquals("Enter the valid email id", TestSupport.alertMessage());
		fill(add, "Eve", "Roe", "eve@c.test", "");
		TestSupport.click(add, R.id.save);
		assertEquals("Enter the Password", TestSupport.alertMessage());
		// None of the refused saves stored a customer.
		assertTrue(backend.store().clientByEmail("eve@c.test") == null);

		// An e-mail already held by one of this business's customers is refused even with other
		// fields valid.
		fill(add, "Dan", "Oak", "dan@c.test", "pw2");
		TestSupport.click(add, R.id.save);
		assertEquals("Customer already exists", TestSupport.alertMessage());
	}

	@Test
	public void editedCustomerShowsInTheList() throws Exception {
		String owner = owner();
		backend.addCustomer(owner, "Fay", "Hill", "fay@c.test", "pw");
		Customer c = customers();
		// Fay is the only customer, so row 0 opens her.
		shadowOf((ListView) c.findViewById(R.id.listview)).performItemClick(0);
		Edit_customer edit = TestSupport.follow(Edit_customer.class);
		assertEquals("fay@c.test", ((EditText) edit.findViewById(R.id.email)).getText().toString());
		type(edit, R.id.last, "Dale");
		type(edit, R.id.phone, "555 0199");
		TestSupport.click(edit, R.id.save);
		assertEquals("[Fay Dale]", rows((ListView) TestSupport.follow(Customer.class).findViewById(R.id.listview)).toString());
	}

	@Test
	public void editRefusesAnotherCustomersEmailAndAnEmptyName() throws Exception {
		String owner = owner();
		backend.addCustomer(owner, "Gus", "Ray", "gus@c.test", "pw");
		backend.addCustomer(owner, "Hal", "Ray", "hal@c.test", "pw");
		Customer c = customers();
		// Row 0 is Gus, the first customer added.
		shadowOf((ListView) c.findViewById(R.id.listview)).performItemClick(0);
		Edit_customer edit = TestSupport.follow(Edit_customer.class);
		type(edit, R.id.phone, "555");
		type(edit, R.id.first, "");
		TestSupport.click(edit, R.id.save);
		assertEquals("Enter the First Name", TestSupport.alertMessage());
		type(edit, R.id.first, "Gus");
		// Taking Hal's e-mail is refused like a duplicate on add.
		type(edit, R.id.email, "hal@c.test");
		TestSupport.click(edit, R.id.save);
		assertEquals("Customer already exists", TestSupport.alertMessage());
		// After both refusals Gus's stored record keeps its first name.
		assertEquals("Gus", backend.store().clientByEmail("gus@c.test").firstname);
	}
}
