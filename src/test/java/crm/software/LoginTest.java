package crm.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import crm.software.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = TestSupport.startBackend();
		TestSupport.register(backend, "owner@shop.test", "secret1", "Shop One");
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	static String tileText(MainActivity home, int i) {
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void businessSignInReachesHomeWithTiles() {
		globalclass.DomainURL = backend.domainUrl();
		MainActivity home = TestSupport.home("owner@shop.test", "secret1", false);
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		assertEquals(22, grid.getAdapter().getCount());
		assertEquals("Inquiry", tileText(home, 0));
	}
}
