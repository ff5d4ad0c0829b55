/*
 * Edits a customer; opened from Customer and Recent_inquiry.
 * For now only what the build needs: the screen's own issue writes it whole.
 */
package crm.software;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class Edit_customer extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
