/*
 * Shows the daily task manager screen layout, with no further behaviour of its own.
 */
package crm.software;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class taskmanager_daily  extends FragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskmanager_daily);
    	
    }
}
