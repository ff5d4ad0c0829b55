/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "calendar" controller: appointments and events of a business, one table ("calendar", ids
 * under "appid"), told apart by their "events" field ("appointment" or "event").
 *  /calendar/addcalendar     token; JSON with the fields of COLUMNS (Add_Appointments,
 *                            Add_Eventsappon). Stores them under a new appid: {"status": "success"};
 *                            "data missing" without venid, firstname, events or readable
 *                            schedule_starttime/schedule_endtime ("dd-MM-yyyy hh:mm:ss a"), or when
 *                            the end is before the start; "limit exceeded" (nothing stored) when the
 *                            business's package has expired.
 *  /calendar/updateEventAll  token; the same fields plus appid (Edit_Appointments, Edit_Events): the
 *                            fields sent replace the stored ones, checked as above; "failed" for an
 *                            unknown appid.
 *  /calendar/deleteEventAll  token; {venid, appid}: "success", or "failed" for an unknown appid.
 *  /calendar/selectallevent  token; {venid, staffid, permission}: a JSON array of every record of
 *                            the business (Listappointments, List_Events), {"status": "no data"} when
 *                            there is none.
 *  /calendar/getcalendar     token; {venid, staffid, fromtime, totime}: a JSON array of the records
 *                            that start on a day from fromtime's to totime's (Appointments, Dailyapp,
 *                            Monthlyapp), a repeating one on each of its dates (see occurrences),
 *                            empty when none.
 * A staffid other than the owner's "0" sees only the records it made or is assigned to
 * (staffasign, ids joined by '|'). Every answered record carries every column, "" when unset.
 */
package crm.software.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Calendar extends Controller {

	/** How the app writes a date and time. */
	static final String DATE_TIME = "dd-MM-yyyy hh:mm:ss a";

	/** The fields of a record, as the app sends them and reads them back. */
	static final List<String> COLUMNS = Arrays.asList("appid", "venid", "staffid", "access", "zone", "repeat",
			"endon", "firstname", "lastname", "emailid", "phoneno", "location", "address", "city", "state", "zip",
			"busy", "events", "comments", "status", "servicename", "staffname", "schedule_starttime",
			"schedule_endtime", "times", "every", "allday", "multiple", "staffasign", "fromtime", "totime",
			"endtime", "serviceid");

	public Calendar(Backend backend) {
		super(backend);
		post("/calendar/addcalendar", this::addcalendar);
		post("/calendar/updateEventAll", this::updateEventAll);
		post("/calendar/deleteEventAll", this::deleteEventAll);
		post("/calendar/selectallevent", this::selectallevent);
		post("/calendar/getcalendar", this::getcalendar);
	}

	private Store.Table table() {
		return store.table("calendar", "appid");
	}

	private Response addcalendar(Request req) {
		Map<String, Object> row = fields(req);
		if (store.accountByVenid(req.str("venid")) == null || empty(req.str("events")) || !valid(row)) {
			return status("data missing");
		}
		if (expired(req.str("venid"))) {
			return status("limit exceeded");
		}
		row.put("createdate", Inquiries.now());
		table().insert(row);
		return status("success");
	}

	private Response updateEventAll(Request req) {
		Map<String, Object> row = table().get(req.str("appid"));
		if (row == null || !Json.str(row.get("venid")).equals(req.str("venid"))) {
			return status("failed");
		}
		Map<String, Object> changed = new LinkedHashMap<String, Object>(row);
		changed.putAll(fields(req));
		changed.put("venid", row.get("venid"));
		if (!valid(changed)) {
			return status("data missing");
		}
		table().update(req.str("appid"), changed);
		return status("success");
	}

	private Response deleteEventAll(Request req) {
		Map<String, Object> row = table().get(req.str("appid"));
		if (row == null || !Json.str(row.get("venid")).equals(req.str("venid"))) {
			return status("failed");
		}
		table().delete(req.str("appid"));
		return status("success");
	}

	private Response selectallevent(Request req) {
		List<Map<String, Object>> rows = recordsOf(store, req.str("venid"), req.str("staffid"));
		return listOrNoData(rows);
	}

	private Response getcalendar(Request req) {
		Date from = day(req.str("fromtime"));
		Date to = day(req.str("totime"));
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : occurrences(recordsOf(store, req.str("venid"), req.str("staffid")), to)) {
			Date start = day(Json.str(r.get("schedule_starttime")));
			if (start != null && (from == null || !start.before(from)) && (to == null || !start.after(to))) {
				l.add(r);
			}
		}
		return json(l);
	}

	/**
	 * The records of a business as the app reads them, earliest first; for a staffid other than
	 * the owner's "0" only those it made or is assigned to.
	 */
	static List<Map<String, Object>> recordsOf(Store store, String venid, String staffid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : store.table("calendar", "appid").where("venid", venid)) {
			if (staffid.isEmpty() || staffid.equals("0") || staffid.equals(Json.str(r.get("staffid")))
					|| Arrays.asList(Json.str(r.get("staffasign")).split("\\|")).contains(staffid)) {
				Map<String, Object> out = new LinkedHashMap<String, Object>();
				for (String c : COLUMNS) {
					out.put(c, Json.str(r.get(c)));
				}
				l.add(out);
			}
		}
		Collections.sort(l, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return time(Json.str(a.get("schedule_starttime"))).compareTo(time(Json.str(b.get("schedule_starttime"))));
			}
		});
		return l;
	}

	/**
	 * The records as they occur: one whose multiple is "True" once for each date its repeat
	 * ("Every Day", "Every Week", "Every Month", "Every Year"), every (units apart, "0" as 1) and
	 * endon give: "After" times dates, "On" those up to its endtime's day, else those up to until
	 * (none past the first without it). Each later date is a copy with its own start and end.
	 */
	static List<Map<String, Object>> occurrences(List<Map<String, Object>> records, Date until) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records) {
			l.add(r);
			Date start = parse(Json.str(r.get("schedule_starttime")));
			Date end = parse(Json.str(r.get("schedule_endtime")));
			int unit = Arrays.asList("Every Day", "Every Week", "Every Month", "Every Year").indexOf(Json.str(r.get("repeat")));
			if (!"True".equalsIgnoreCase(Json.str(r.get("multiple"))) || start == null || end == null || unit < 0) {
				continue;
			}
			String endon = Json.str(r.get("endon"));
			int times = endon.equals("After") ? number(r.get("times")) : MAX_OCCURRENCES;
			Date last = endon.equals("After") ? null : endon.equals("On") ? day(Json.str(r.get("endtime"))) : until;
			if (last == null && !endon.equals("After")) {
				continue;
			}
			int step = Math.max(1, number(r.get("every")));
			SimpleDateFormat f = new SimpleDateFormat(DATE_TIME, Locale.US);
			for (int n = 1; n < Math.min(times, MAX_OCCURRENCES); n++) {
				java.util.Calendar c = java.util.Calendar.getInstance();
				c.setTime(start);
				c.add(new int[] { java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.WEEK_OF_YEAR,
						java.util.Calendar.MONTH, java.util.Calendar.YEAR }[unit], n * step);
				if (last != null && day(f.format(c.getTime())).after(last)) {
					break;
				}
				Map<String, Object> copy = new LinkedHashMap<String, Object>(r);
				copy.put("schedule_starttime", f.format(c.getTime()));
				copy.put("schedule_endtime", f.format(new Date(c.getTimeInMillis() + end.getTime() - start.getTime())));
				l.add(copy);
			}
		}
		l.sort((a, b) -> time(Json.str(a.get("schedule_starttime"))).compareTo(time(Json.str(b.get("schedule_starttime")))));
		return l;
	}

	/** The most dates a repeating record gives. */
	static final int MAX_OCCURRENCES = 500;

	private static int number(Object text) {
		try {
			return Integer.parseInt(Json.str(text).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The known columns the request sends (appid aside), as text. */
	private static Map<String, Object> fields(Request req) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String c : COLUMNS) {
			String v = req.param(c);
			if (v != null && !c.equals("appid")) {
				m.put(c, v.trim());
			}
		}
		return m;
	}

	/** A name, and a start and end that read as times, the end not before the start. */
	private static boolean valid(Map<String, Object> row) {
		Date start = parse(Json.str(row.get("schedule_starttime")));
		Date end = parse(Json.str(row.get("schedule_endtime")));
		return !empty(Json.str(row.get("firstname"))) && start != null && end != null && !end.before(start);
	}

	static Date parse(String text) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(DATE_TIME, Locale.US);
			f.setLenient(false);
			return f.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** The day (00:00) of a "dd-MM-yyyy ..." text, or null. */
	static Date day(String text) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
			f.setLenient(false);
			return f.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static Date time(String text) {
		Date d = parse(text);
		return d == null ? new Date(0) : d;
	}
}
