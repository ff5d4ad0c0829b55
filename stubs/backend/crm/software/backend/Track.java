/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * Time tracking of the "invoice" controller (table "tracks", ids under "propertyid"): the time,
 * expense and mileage entries of Time_track and the timesheet entries of time management
 * (posted with app "timemanage", for a project member), all with a bearer token.
 *  /invoice/savetrack    no propertyid: a new entry (status "unbilled" unless sent); with one:
 *                        the fields sent replace the entry's (Add_Time_track's edit, Mark as
 *                        Billed/Unbilled, the timer button). A timer set "started" runs from then;
 *                        set "stopped" it adds the time run to the entry's hours. An expired
 *                        package answers "limit exceeded".
 *  /invoice/gettrack     {venid[, app]}: [{"tracklist": [...]}] (the entries of that app, each with
 *                        its client's or member's name, its date as "MM/dd/yyyy hh:mm:ss a" and
 *                        its hours "hh:mm[:ss]" counting a running timer), {"status":"no data"}.
 *  /invoice/deletetrack  {venid, propertyid}.
 *  /invoice/gettimer     {venid[, app]}: the running timers [{propertyid, timer, timerstatus}],
 *                        {"status":"no data"} when none runs.
 *  /invoice/dashboard    {venid, mode member|project}: the timesheet totals, [{status, hourtoday,
 *                        hourpast (before today), totalprojects, totalmember, member: [{member,
 *                        lastworked, timeworked}] or timeproject: [{project, timeworked}]}].
 * An invoice, estimate or bill made from an entry (Statements, track "yes") marks it billed.
 */
package crm.software.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Track extends Controller {

	static final String TRACKS = "tracks";
	/** What the screens post that is not kept on the entry. */
	static final String[] NOT_KEPT = { "venid", "operation", "propertyid", "clientname", "timerstart" };

	public Track(Backend backend) {
		super(backend);
		post("/invoice/savetrack", this::save);
		post("/invoice/gettrack", this::list);
		post("/invoice/deletetrack", this::delete);
		post("/invoice/gettimer", this::timers);
		post("/invoice/dashboard", this::dashboard);
	}

	private Store.Table tracks() {
		return store.table(TRACKS, "propertyid");
	}

	/** The entry of that business, or null. */
	private Map<String, Object> entry(String propertyid, String venid) {
		Map<String, Object> t = tracks().get(propertyid);
		return t != null && venid.equals(t.get("venid")) ? t : null;
	}

	/** The entries of a business made by that app ("timemanage" or the time tracker's ""). */
	private List<Map<String, Object>> entries(Request req) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : tracks().where("venid", req.str("venid"))) {
			if (Json.str(t.get("app")).equals(req.str("app"))) {
				l.add(t);
			}
		}
		return l;
	}

	private Response save(Request req) {
		Store.Account a = store.accountByVenid(req.str("venid"));
		if (a == null) {
			return status("data missing");
		}
		if (a.isExpired()) {
			return status("limit exceeded");
		}
		Map<String, Object> changes = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : req.jsonObject().entrySet()) {
			changes.put(e.getKey(), Json.str(e.getValue()));
		}
		for (String f : NOT_KEPT) {
			changes.remove(f);
		}
		synchronized (store) {
			Map<String, Object> t;
			if (empty(req.str("propertyid"))) {
				if (empty(req.str("propertytype"))) {
					return status("data missing");
				}
				Map<String, Object> row = obj("venid", a.venid, "status", "unbilled", "timer", "",
						"timerstatus", "", "timerstart", "", "app", "", "memberid", "", "projectid", "");
				t = tracks().get(tracks().insert(row));
			} else {
				t = entry(req.str("propertyid"), a.venid);
				if (t == null) {
					return status("failed");
				}
			}
			boolean wasRunning = "started".equals(t.get("timerstatus"));
			if (wasRunning && changes.containsKey("timerstatus") && !changes.containsKey("timer")) {
				// the hours run so far are kept before the timer stops or starts again
				changes.put("timer", hours(seconds(t)));
			}
			if (empty(Json.str(changes.get("status")))) {
				changes.remove("status");
			}
			t.putAll(changes);
			boolean running = "started".equals(t.get("timerstatus"));
			// a running timer counts from now on top of the hours it holds
			t.put("timerstart", running && (!wasRunning || changes.containsKey("timer"))
					? String.valueOf(System.currentTimeMillis()) : running ? t.get("timerstart") : "");
		}
		return status("success");
	}

	private Response list(Request req) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> t : entries(req)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>(t);
			m.put("clientname", "timemanage".equals(t.get("app")) ? member(req.str("venid"), Json.str(t.get("memberid")))
					: client(Json.str(t.get("clientid"))));
			m.put("date", Statements.appDate(Json.str(t.get("date"))));
			if ("task".equals(t.get("propertytype"))) {
				m.put("timer", hours(seconds(t)));
			}
			for (String f : new String[] { "propertytype", "propertyname", "amount", "unit", "unitvalue", "status",
					"timerstatus", "description", "clientid", "defaults" }) {
				m.put(f, Json.str(t.get(f)));
			}
			l.add(m);
		}
		return l.isEmpty() ? status("no data") : json(Json.arr(obj("tracklist", l)));
	}

	private Response delete(Request req) {
		Map<String, Object> t = entry(req.str("propertyid"), req.str("venid"));
		if (t == null) {
			return status("failed");
		}
		tracks().delete(req.str("propertyid"));
		return status("success");
	}

	private Response timers(Request req) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> t : entries(req)) {
			if ("started".equals(t.get("timerstatus"))) {
				l.add(obj("propertyid", t.get("propertyid"), "timer", hours(seconds(t)), "timerstatus", "started"));
			}
		}
		return listOrNoData(l);
	}

	private Response dashboard(Request req) {
		String venid = req.str("venid");
		List<Map<String, Object>> sheet = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : tracks().where("venid", venid)) {
			if ("timemanage".equals(t.get("app"))) {
				sheet.add(t);
			}
		}
		if (sheet.isEmpty()) {
			return status("no data");
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		long todaySecs = 0, pastSecs = 0;
		Map<String, long[]> byMember = new LinkedHashMap<String, long[]>();
		Map<String, String> lastWorked = new LinkedHashMap<String, String>();
		Map<String, long[]> byProject = new LinkedHashMap<String, long[]>();
		for (Map<String, Object> t : sheet) {
			long s = seconds(t);
			Date d = Statements.day(Json.str(t.get("date")));
			String day = d == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(d);
			if (day.equals(today)) {
				todaySecs += s;
			} else if (day.compareTo(today) < 0) {
				pastSecs += s;
			}
			String m = Json.str(t.get("memberid"));
			add(byMember, m, s);
			if (!lastWorked.containsKey(m) || lastWorked.get(m).compareTo(day) < 0) {
				lastWorked.put(m, day);
			}
			add(byProject, Json.str(t.get("projectid")) + "\n" + Json.str(t.get("propertyname")), s);
		}
		Map<String, Object> out = obj("status", "success", "hourtoday", hours(todaySecs), "hourpast",
				hours(pastSecs), "totalprojects", String.valueOf(byProject.size()), "totalmember",
				String.valueOf(byMember.size()));
		List<Object> rows = new ArrayList<Object>();
		if ("project".equals(req.str("mode"))) {
			for (Map.Entry<String, long[]> e : byProject.entrySet()) {
				String[] idName = e.getKey().split("\n", 2);
				Map<String, Object> p = store.table("projects", "projectid").get(idName[0]);
				rows.add(obj("project", p == null ? idName[1] : Json.str(p.get("name")), "timeworked",
						hours(e.getValue()[0])));
			}
			out.put("timeproject", rows);
		} else {
			for (Map.Entry<String, long[]> e : byMember.entrySet()) {
				rows.add(obj("member", member(venid, e.getKey()), "lastworked", lastWorked.get(e.getKey()),
						"timeworked", hours(e.getValue()[0])));
			}
			out.put("member", rows);
		}
		return json(Json.arr(out));
	}

	/** Marks the entry billed: an invoice, estimate or bill was made from it. */
	static void bill(Store store, String venid, String propertyid) {
		Map<String, Object> t = store.table(TRACKS, "propertyid").get(propertyid);
		if (t != null && venid.equals(t.get("venid"))) {
			t.put("status", "billed");
		}
	}

	// ---------------------------------------------------------------- helpers

	private static void add(Map<String, long[]> m, String key, long secs) {
		if (!m.containsKey(key)) {
			m.put(key, new long[1]);
		}
		m.get(key)[0] += secs;
	}

	/** The hours an entry holds ("hh:mm" or "hh:mm:ss"), with the time its running timer has run. */
	static long seconds(Map<String, Object> t) {
		String[] p = Json.str(t.get("timer")).split(":");
		long s = 0;
		for (int i = 0; i < 3; i++) {
			s = s * 60 + (i < p.length && !p[i].trim().isEmpty() ? Long.parseLong(p[i].trim()) : 0);
		}
		String start = Json.str(t.get("timerstart"));
		if ("started".equals(t.get("timerstatus")) && !start.isEmpty()) {
			s += Math.max(0, (System.currentTimeMillis() - Long.parseLong(start)) / 1000);
		}
		return s;
	}

	/** Seconds as "hh:mm" ("hh:mm:ss" when there are seconds). */
	static String hours(long secs) {
		String hm = String.format("%02d:%02d", secs / 3600, secs / 60 % 60);
		return secs % 60 == 0 ? hm : hm + String.format(":%02d", secs % 60);
	}

	private String client(String clientid) {
		Store.Client c = store.clientById(clientid);
		return c == null ? "" : (nz(c.firstname) + " " + nz(c.lastname)).trim();
	}

	/** A member's name: a staff row of the business, or its owner. */
	private String member(String venid, String staffid) {
		Map<String, Object> s = store.table("staff", "staffid").get(staffid);
		if (s != null && venid.equals(Json.str(s.get("venid")))) {
			return (Json.str(s.get("firstname")) + " " + Json.str(s.get("lastname"))).trim();
		}
		Store.Account a = store.accountByVenid(venid);
		return a != null && staffid.equals(a.ownerStaffId) ? (nz(a.firstname) + " " + nz(a.lastname)).trim() : "";
	}
}
