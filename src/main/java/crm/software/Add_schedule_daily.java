/*
 * Shows the add_schedule_daily layout and does nothing else.
 */
package crm.software;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class Add_schedule_daily extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_schedule_daily);
	}

}
