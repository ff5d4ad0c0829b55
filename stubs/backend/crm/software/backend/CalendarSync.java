/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The calendar pages the app links to with the data /service/Encryptdata encrypted (Venid, Emailid,
 * staffid; Zone is the time zone offset in minutes as the app sends it, UTC minus local time):
 *  MOUNT + /creategooglecalendar.aspx  the page Googlec_Sync loads (globalclass.CalendarSyncURL is
 *                       url() + MOUNT): turns the Google calendar sync of that staff on, and off with
 *                       Delete=deletecalendar, kept in the store's table "calendarsync"; says so and
 *                       how many of the business's records it covers.
 *  API + /createical.aspx  the iCal link Ical_Download writes (DomainURL + "/createical.aspx"):
 *                       a VCALENDAR with the records (appointments and events) of that staff, in UTC,
 *                       a repeating one on each of its dates (Calendar.occurrences).
 * A link whose data does not decrypt, or names no business, answers 400.
 */
package crm.software.backend;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CalendarSync extends Controller {

	/** Where the calendar sync host is mounted on the stand-in. */
	public static final String MOUNT = "/calendar-sync";

	private static final byte[] KEY = new byte[16];

	static {
		new SecureRandom().nextBytes(KEY);
	}

	public CalendarSync(Backend backend) {
		super(backend);
		backend.route(MOUNT + "/creategooglecalendar.aspx", false, this::googlecalendar);
		open("/createical.aspx", this::ical);
	}

	/** The text encrypted (AES) and written as URL-safe Base64, as it goes into a link. */
	static String encrypt(String text) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What encrypt gave the text of, or null. */
	static String decrypt(String data) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return new String(c.doFinal(Base64.getUrlDecoder().decode(data)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}

	private Response googlecalendar(Request req) {
		String venid = decrypt(req.str("Venid"));
		String staffid = decrypt(req.str("staffid"));
		String email = decrypt(req.str("Emailid"));
		if (venid == null || staffid == null || email == null || store.accountByVenid(venid) == null) {
			return page(400, "Invalid calendar link");
		}
		Store.Table syncs = store.table("calendarsync");
		boolean had = false;
		for (Map<String, Object> s : syncs.where("venid", venid)) {
			if (Json.str(s.get("staffid")).equals(staffid)) {
				syncs.delete(Json.str(s.get("id")));
				had = true;
			}
		}
		if ("deletecalendar".equals(req.str("Delete"))) {
			return page(200, had ? "Google Calendar sync removed for " + email : "No Google Calendar sync for " + email);
		}
		syncs.insert(obj("venid", venid, "staffid", staffid, "emailid", email, "zone", req.str("Zone")));
		int n = Calendar.recordsOf(store, venid, staffid).size();
		return page(200, "Google Calendar sync is on for " + email + ": " + n + " appointments and events");
	}

	private Response ical(Request req) {
		String venid = decrypt(req.str("Venid"));
		String staffid = decrypt(req.str("staffid"));
		if (venid == null || staffid == null || decrypt(req.str("Emailid")) == null
				|| store.accountByVenid(venid) == null) {
			return page(400, "Invalid calendar link");
		}
		int zone;
		try {
			zone = Integer.parseInt(req.str("Zone"));
		} catch (NumberFormatException e) {
			zone = 0;
		}
		SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder sb = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//CRM//Appointments//EN\r\n");
		// a repeating record on each of its dates, those without an end for a year from today
		List<Map<String, Object>> records = Calendar.occurrences(Calendar.recordsOf(store, venid, staffid),
				Store.daysFromNow(365));
		for (Map<String, Object> r : records) {
			String start = utc.format(inUtc(Json.str(r.get("schedule_starttime")), zone));
			sb.append("BEGIN:VEVENT\r\nUID:").append(r.get("appid")).append("True".equals(r.get("multiple")) ? "-" + start : "")
					.append('@').append(venid).append("\r\n");
			sb.append("DTSTART:").append(start).append("\r\n");
			sb.append("DTEND:").append(utc.format(inUtc(Json.str(r.get("schedule_endtime")), zone))).append("\r\n");
			sb.append("SUMMARY:").append((Json.str(r.get("firstname")) + " " + Json.str(r.get("lastname"))).trim())
					.append("\r\n");
			sb.append("LOCATION:").append(r.get("location")).append("\r\nSTATUS:").append(r.get("status"))
					.append("\r\nEND:VEVENT\r\n");
		}
		sb.append("END:VCALENDAR\r\n");
		return new Response(200, "text/calendar; charset=utf-8", sb.toString());
	}

	/** A local time of the app ("dd-MM-yyyy hh:mm:ss a", read as UTC) moved by the zone's minutes to UTC. */
	private static Date inUtc(String local, int zone) {
		SimpleDateFormat f = new SimpleDateFormat(Calendar.DATE_TIME, java.util.Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return new Date(f.parse(local).getTime() + zone * 60000L);
		} catch (java.text.ParseException e) {
			return new Date(0);
		}
	}

	private static Response page(int status, String text) {
		return new Response(status, "text/html; charset=utf-8", "<html><body><p>" + text + "</p></body></html>");
	}
}
