package crm.software;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers of the invoice, estimate, bill and payment tests: buttons by their words, dialogs, results. */
final class InvoiceScreens {

	private InvoiceScreens() {
	}

	/** The first view under root whose text is the given words. */
	static View byText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = byText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Clicks the view of the activity showing those words and lets the tasks finish. */
	static void click(Activity a, String text) {
		View v = byText(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view says " + text);
		}
		v.performClick();
		TestSupport.settle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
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
