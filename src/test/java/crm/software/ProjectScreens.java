package crm.software;

import static crm.software.TestSupport.clickText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import crm.software.backend.Backend;

/** Helpers of the project tests: staff in the store, typing, picking in dialogs and pickers, reading lists. */
final class ProjectScreens {

	private ProjectScreens() {
	}

	/** Staff come from the vendor's site, which the stand-in does not serve: made in its store. */
	static String staff(Backend backend, String email, String first, String last) {
		Map<String, Object> s = new LinkedHashMap<String, Object>();
		s.put("venid", backend.account(email).venid);
		s.put("firstname", first);
		s.put("lastname", last);
		s.put("emailid", first.toLowerCase() + "@staff.test");
		s.put("phoneno", "555 0100");
		s.put("permission", "Full Access");
		return backend.store().table("staff", "staffid").insert(s);
	}

	/** The newest row of a stand-in table whose field has this value, or null. */
	static Map<String, Object> row(Backend backend, String table, String idField, String field, String value) {
		List<Map<String, Object>> l = backend.store().table(table, idField).where(field, value);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** The texts of a list's rows (the adapter's items). */
	static List<String> rows(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			l.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return l;
	}

	/** The texts of the R.id.name views a screen added to a container. */
	static List<String> names(Activity a, int container) {
		ViewGroup g = (ViewGroup) a.findViewById(container);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < g.getChildCount(); i++) {
			l.add(((TextView) g.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		return l;
	}

	/** Picks a row of the list inside the newest dialog (the screens' R.layout.listvi pickers). */
	static void pickInDialog(int row) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) d.findViewById(R.id.listview);
		list.performItemClick(null, row, 0);
		TestSupport.settle();
	}

	/** Clicks an item of the newest items dialog (setItems). */
	static void clickItem(int row) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		TestSupport.settle();
	}

	/**
	 * Clicks a view that opens a picker for a result, runs the picker with the intent sent, clicks
	 * the row showing the text and hands its result back.
	 */
	static <T extends Activity> T pick(Activity screen, int viewId, Class<T> picker, int listId, String text) {
		screen.findViewById(viewId).performClick();
		TestSupport.settle();
		ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
		T p = Robolectric.buildActivity(picker, sent.intent).setup().get();
		TestSupport.settle();
		ListView list = (ListView) p.findViewById(listId);
		int row = rows(list).indexOf(text);
		if (row < 0) {
			throw new AssertionError(text + " not in " + rows(list));
		}
		list.performItemClick(null, row, 0);
		shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		TestSupport.settle();
		return p;
	}

	/** Chooses a project through a screen's filter (the Projects picker), as the list screens do. */
	static void filter(Activity screen, String project) {
		clickText(screen, "Filter");
		ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
		Projects p = Robolectric.buildActivity(Projects.class, sent.intent).setup().get();
		TestSupport.settle();
		ListView list = (ListView) p.findViewById(R.id.listview);
		list.performItemClick(null, rows(list).indexOf(project), 0);
		shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		TestSupport.settle();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		TestSupport.settle();
		return a;
	}
}
