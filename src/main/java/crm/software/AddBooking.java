/*
 * Adds a booking; opened from Booking.
 * For now only what the build needs: the screen's own issue writes it whole.
 */
package crm.software;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class AddBooking extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
