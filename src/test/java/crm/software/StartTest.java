/*
 * Checks that launching MainActivity with nobody signed in sends the user to the Login screen, and
 * that Login shows the username and password fields.
 */
package crm.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crm.software.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		// Started directly rather than through TestSupport, so only DomainURL is pointed at it,
		// below.
		backend = Backend.start();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Test
	public void signedOutLauncherSendsToLogin() {
		globalclass.DomainURL = backend.domainUrl();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The launcher's redirect is read from the application's queue of started activities.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(Login.class.getName(), next.getComponent().getClassName());

		// Built from the redirect intent so that Login opens as the launcher asked.
		Login login = Robolectric.buildActivity(Login.class, next).setup().get();
		assertNotNull((EditText) login.findViewById(R.id.username));
		assertNotNull((EditText) login.findViewById(R.id.password));
	}
}
