package crm.software;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers of the invoice, estimate, bill and payment tests: buttons by their words, dialogs, results. */
final class InvoiceScreens {

	private InvoiceScreens() {
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks a row of the list in the newest dialog (its own list or a ListView it shows). */
	static void pick(int position) {
		AlertDialog d = dialog();
		if (d.getListView() != null) {
			shadowOf(d).clickOnItem(position);
		} else {
			ListView lv = (ListView) d.findViewById(R.id.listview);
			lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		}
		TestSupport.settle();
	}

	/** Clicks a row of an activity's list. */
	static void clickRow(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		TestSupport.settle();
	}

	/** Types into views of the newest dialog: id, text, id, text, ... */
	static void fill(Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) dialog().findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	static void clickInDialog(int id) {
		dialog().findViewById(id).performClick();
		TestSupport.settle();
	}

	/** Opens the activity that was started last, as TestSupport.follow does. */
	static <T extends Activity> T open(Class<T> type) {
		return TestSupport.follow(type);
	}

	static <T extends Activity> T launch(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		TestSupport.settle();
		return a;
	}

	/** Hands the result the opened screen set back to the screen that asked for it. */
	static void giveBack(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		TestSupport.settle();
	}
}
