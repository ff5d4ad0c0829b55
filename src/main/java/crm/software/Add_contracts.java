/*
 * Adds a contract; opened from contracts.
 * For now only what the build needs: the screen's own issue writes it whole.
 */
package crm.software;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class Add_contracts extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
