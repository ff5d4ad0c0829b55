/*
 * Edits a service; opened from Services and Recent_inquiry.
 * serviceDuration1 reads the chosen times from its static fields.
 * For now only what the build needs: the screen's own issue writes it whole.
 */
package crm.software;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class Editservices extends FragmentActivity {

	// the service's from and to time (hour, minute), read by serviceDuration1
	public static int finthour, fintmin, tinthour, tintmin;

	// the slot duration (hours, minutes), the first slot and the service date, read by serviceDuration1
	public static String durhour, durmin, startdate, sdate1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
