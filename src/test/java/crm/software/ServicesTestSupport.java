package crm.software;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import crm.software.backend.Backend;

/** Helpers of the staff, services and service sign-up tests. */
final class ServicesTestSupport {

	private ServicesTestSupport() {
	}

	/** Posts a body to a URL (with a bearer token or a cookie when given) and returns the answer. */
	static String send(String url, String contentType, String body, String token, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		if (token != null) {
			c.setRequestProperty("Authorization", "bearer " + token);
		}
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** Calls an API path as a signed-in user of the type given (vendor or customer), as the app does. */
	static String api(Backend backend, String type, String email, String password, String path, String json)
			throws Exception {
		String token = new JSONObject(send(backend.domainUrl() + "/gettoken", "application/x-www-form-urlencoded",
				"EmailId=" + email + "&Password=" + password + "&Type=" + type, null, null)).getString("access_token");
		return send(backend.domainUrl() + path, "application/json", json, token, null);
	}

	/** Clicks a field that opens a time picker and sets the time there. */
	static void pickTime(Activity activity, int id, int hour, int minute) {
		TestSupport.click(activity, id);
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// set twice: the clock picker, moved from an AM hour to noon at once, settles on another hour
		d.updateTime(hour, minute);
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
	}

	/** Sets a date in the newest date picker (month from 1). */
	static void pickDate(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
	}

	/** The newest alert's message, once no "Loading" progress dialog shows any more (at most 10 s). */
	static String alertMessage() {
		long end = System.currentTimeMillis() + 10000;
		while (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog
				&& org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& System.currentTimeMillis() < end) {
			TestSupport.settle();
		}
		return TestSupport.alertMessage();
	}

	/** Presses the positive button of the newest alert dialog. */
	static void confirm() {
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
	}

	/** Hands an activity's result back to the screen that started it for a result. */
	static void returnResult(Activity from, Activity to, android.content.Intent request) {
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		TestSupport.settle();
	}
}
