/*
 * Adds a service; opened from Services and Appon_servicesoffered; Addproject names it in its log tag.
 * serviceDuration reads the chosen times from its static fields.
 * For now only what the build needs: the screen's own issue writes it whole.
 */
package crm.software;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class Addservices extends FragmentActivity {

	// the service's from and to time (hour, minute), read by serviceDuration
	public static int finthour, fintmin, tinthour, tintmin;

	// the slot duration (hours, minutes), the first slot and the service date, read by serviceDuration
	public static String durhour, durmin, startdate, sdate1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
