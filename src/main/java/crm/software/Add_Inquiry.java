/*
 * Adds an inquiry; opened from Inquiry, activeinquiry and archiveinquiry; All_Task, Assignedto,
 * EditTask, Effort, Projectname and Tasklist name it in their log tags.
 * For now only what the build needs: the screen's own issue writes it whole.
 */
package crm.software;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class Add_Inquiry extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
