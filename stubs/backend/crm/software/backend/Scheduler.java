/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The work scheduler controller, all with a bearer token. Positions live in table "positions",
 * shifts and time off in table "schedules" (scheduletype "Shift" or "Leave"), employees are the
 * business's staff (table "staff"), their positions ids joined by '|' in "positionids".
 *  /scheduler/getposition    {venid}: the positions (name, fromtime, totime, breakhour, positionid).
 *  /scheduler/addposition    a position without positionid is added, with one it is changed, with
 *                            delete "yes" it is removed: {"status": "success"}.
 *  /scheduler/getemployee    {venid}: the staff, each with color and position "name,id|name,id".
 *  /scheduler/setposition    {employeeid, positionid "id|id", color}: the employee's positions.
 *  /scheduler/addschedule    a shift or a time off (dates "dd-MM-yyyy hh:mm:ss a"): stored.
 *  /scheduler/updateschedule the same with its appid: changed.
 *  /scheduler/deleteschedule {venid, appid}: removed.
 *  /scheduler/getschedule    {venid, fromtime, totime}: the entries starting in that span, an
 *                            array even when empty (the schedule screens hand it on as it is).
 *  /scheduler/getleave       {venid}: the time off entries, each with its employee's year-to-date
 *                            sick and holiday hours (sickhr, holidayhr) summed from the store.
 * Other lists answer {"status": "no data"} when empty; a change without its fields, "data missing".
 */
package crm.software.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Scheduler extends Controller {

	static final String[] ENTRY = { "scheduletype", "employeename", "employeeid", "position", "breaks", "paidhr",
			"allday", "leavetype", "leavestatus" };

	public Scheduler(Backend backend) {
		super(backend);
		post("/scheduler/getposition", this::positions);
		post("/scheduler/addposition", this::savePosition);
		post("/scheduler/getemployee", this::employees);
		post("/scheduler/setposition", this::setPosition);
		post("/scheduler/addschedule", this::add);
		post("/scheduler/updateschedule", this::update);
		post("/scheduler/deleteschedule", this::delete);
		post("/scheduler/getschedule", this::schedules);
		post("/scheduler/getleave", this::leaves);
	}

	private static Date date(Object text) throws ParseException {
		return new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US).parse(Json.str(text));
	}

	private Response positions(Request req) {
		return listOrNoData(store.table("positions", "positionid").where("venid", req.str("venid")));
	}

	private Response savePosition(Request req) {
		Store.Table t = store.table("positions", "positionid");
		String id = req.str("positionid");
		if (req.str("delete").equals("yes")) {
			return status(t.delete(id) ? "success" : "data missing");
		}
		if (empty(req.str("name"))) {
			return status("data missing");
		}
		Map<String, Object> row = obj("venid", req.str("venid"), "name", req.str("name"), "fromtime",
				req.str("fromtime"), "totime", req.str("totime"), "breakhour", req.str("breakhour"));
		if (id.isEmpty() || id.equals("0")) {
			t.insert(row);
		} else if (!t.update(id, row)) {
			return status("data missing");
		}
		return status("success");
	}

	private Response employees(Request req) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : store.table("staff", "staffid").where("venid", req.str("venid"))) {
			Map<String, Object> e = new LinkedHashMap<String, Object>(s);
			StringBuilder position = new StringBuilder();
			for (String id : Json.str(s.get("positionids")).split("\\|")) {
				Map<String, Object> p = store.table("positions", "positionid").get(id);
				if (p != null) {
					position.append(position.length() == 0 ? "" : "|").append(Json.str(p.get("name"))).append(',').append(id);
				}
			}
			e.put("position", position.toString());
			e.put("color", s.containsKey("color") ? s.get("color") : "2196F3");
			l.add(e);
		}
		return listOrNoData(l);
	}

	private Response setPosition(Request req) {
		Map<String, Object> changes = obj("positionids", req.str("positionid"));
		if (!empty(req.str("color"))) {
			changes.put("color", req.str("color"));
		}
		return status(store.table("staff", "staffid").update(req.str("employeeid"), changes) ? "success" : "data missing");
	}

	private Map<String, Object> entry(Request req) throws ParseException {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String f : ENTRY) {
			row.put(f, req.str(f));
		}
		date(req.str("fromtime"));
		date(req.str("totime"));
		row.put("schedule_starttime", req.str("fromtime"));
		row.put("schedule_endtime", req.str("totime"));
		row.put("fromtime", req.str("fromtime"));
		row.put("totime", req.str("totime"));
		row.put("comments", req.str("description"));
		row.put("description", req.str("description"));
		return row;
	}

	private Response add(Request req) throws ParseException {
		if (empty(req.str("employeeid")) || empty(req.str("fromtime")) || empty(req.str("totime"))) {
			return status("data missing");
		}
		Map<String, Object> row = entry(req);
		row.put("venid", req.str("venid"));
		row.put("createid", req.str("staffid"));
		Store.Account owner = store.accountByVenid(req.str("venid"));
		row.put("createby", owner == null ? "" : owner.firstname + " " + owner.lastname);
		row.put("createdate", new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US).format(new Date()));
		store.table("schedules", "appid").insert(row);
		return status("success");
	}

	private Response update(Request req) throws ParseException {
		if (empty(req.str("employeeid")) || empty(req.str("fromtime")) || empty(req.str("totime"))) {
			return status("data missing");
		}
		return status(store.table("schedules", "appid").update(req.str("appid"), entry(req)) ? "success" : "data missing");
	}

	private Response delete(Request req) {
		return status(store.table("schedules", "appid").delete(req.str("appid")) ? "success" : "data missing");
	}

	private Response schedules(Request req) throws ParseException {
		Date from = date(req.str("fromtime"));
		Date to = date(req.str("totime"));
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : store.table("schedules", "appid").where("venid", req.str("venid"))) {
			Date start = date(s.get("schedule_starttime"));
			if (!start.before(from) && !start.after(to)) {
				l.add(s);
			}
		}
		return json(l);
	}

	private Response leaves(Request req) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : store.table("schedules", "appid").where("venid", req.str("venid"))) {
			if (Json.str(s.get("scheduletype")).equals("Leave")) {
				Map<String, Object> e = new LinkedHashMap<String, Object>(s);
				e.put("sickhr", yearHours(s, "Sick"));
				e.put("holidayhr", yearHours(s, "Holiday"));
				l.add(e);
			}
		}
		return listOrNoData(l);
	}

	/** The paid hours of the entry's employee's time off of one type in the entry's year. */
	private String yearHours(Map<String, Object> entry, String leavetype) {
		String year = Json.str(entry.get("fromtime")).split(" ")[0].substring(6);
		int hours = 0;
		for (Map<String, Object> s : store.table("schedules", "appid").where("employeeid", entry.get("employeeid"))) {
			String paid = Json.str(s.get("paidhr"));
			if (Json.str(s.get("leavetype")).equals(leavetype) && Json.str(s.get("fromtime")).split(" ")[0].endsWith(year)
					&& Json.str(s.get("venid")).equals(Json.str(entry.get("venid"))) && paid.matches("\\d+")) {
				hours += Integer.parseInt(paid);
			}
		}
		return String.valueOf(hours);
	}
}
