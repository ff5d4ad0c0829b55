/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The task controller (table "tasks"), all with a bearer token:
 *  /task/addtask          Addtask's JSON: stores the task, {"status": "success"} or "data missing".
 *  /task/updatetask       EditTask's JSON with its taskid: changes the task, same answers.
 *  /task/gettask          {venid, staffid, status}: the business's tasks of that status, or
 *                         {"status": "no data"}.
 *  /task/gettaskcalendar  {venid, staffid, fromtime, totime} ("MM-dd-yyyy hh:mm:ss a"): the tasks
 *                         created in that span, or {"status": "no data"}.
 *  /task/dashboard        {venid, staffid}: the counts of the task manager's dashboard.
 * A task as listed carries its project's name and its assignee's name beside their ids, and
 * lastupdate, when it was last added or changed (the release notes read it).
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

public final class Task extends Controller {

	static final String[] FIELDS = { "status", "title", "content", "priority", "duedate", "tasktype", "assigned",
			"estimated", "completiondate", "project", "product", "notes" };

	public Task(Backend backend) {
		super(backend);
		post("/task/addtask", this::add);
		post("/task/updatetask", this::update);
		post("/task/gettask", this::list);
		post("/task/gettaskcalendar", this::calendar);
		post("/task/dashboard", this::dashboard);
	}

	static SimpleDateFormat dateTime() {
		return new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
	}

	private Map<String, Object> fields(Request req) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String f : FIELDS) {
			row.put(f, req.str(f));
		}
		return row;
	}

	private Response add(Request req) {
		Map<String, Object> row = fields(req);
		if (empty(req.str("venid")) || empty(req.str("title")) || empty(req.str("status"))) {
			return status("data missing");
		}
		row.put("venid", req.str("venid"));
		row.put("staffid", req.str("staffid"));
		row.put("createdate", dateTime().format(new Date()));
		row.put("lastupdate", Project.now());
		store.table("tasks", "taskid").insert(row);
		return status("success");
	}

	private Response update(Request req) {
		Map<String, Object> task = store.table("tasks", "taskid").get(req.str("taskid"));
		if (task == null || empty(req.str("title")) || empty(req.str("status"))) {
			return status("data missing");
		}
		Map<String, Object> changes = fields(req);
		changes.put("lastupdate", Project.now());
		store.table("tasks", "taskid").update(req.str("taskid"), changes);
		return status("success");
	}

	/** The business's tasks, each with its project's and assignee's names. */
	List<Map<String, Object>> tasksOf(String venid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : store.table("tasks", "taskid").where("venid", venid)) {
			Map<String, Object> r = new LinkedHashMap<String, Object>(t);
			Map<String, Object> p = store.table("projects", "projectid").get(Json.str(t.get("project")));
			r.put("projectname", p == null ? "" : Json.str(p.get("name")));
			Map<String, Object> s = store.table("staff", "staffid").get(Json.str(t.get("assigned")));
			r.put("assignedname", s == null ? "" : Json.str(s.get("firstname")) + " " + Json.str(s.get("lastname")));
			l.add(r);
		}
		return l;
	}

	private Response list(Request req) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : tasksOf(req.str("venid"))) {
			if (Json.str(t.get("status")).equals(req.str("status"))) {
				l.add(t);
			}
		}
		return listOrNoData(l);
	}

	private Response calendar(Request req) throws ParseException {
		Date from = dateTime().parse(req.str("fromtime"));
		Date to = dateTime().parse(req.str("totime"));
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : tasksOf(req.str("venid"))) {
			Date created = dateTime().parse(Json.str(t.get("createdate")));
			if (!created.before(from) && !created.after(to)) {
				l.add(t);
			}
		}
		return listOrNoData(l);
	}

	private Response dashboard(Request req) {
		String venid = req.str("venid");
		int activate = 0, completed = 0, hold = 0, pending = 0, notassigned = 0, mine = 0, noproject = 0;
		for (Map<String, Object> t : tasksOf(venid)) {
			String s = Json.str(t.get("status"));
			activate += s.equals("Activated") ? 1 : 0;
			completed += s.equals("Completed") ? 1 : 0;
			hold += s.equals("Holded") ? 1 : 0;
			pending += s.equals("Pending") ? 1 : 0;
			notassigned += empty(Json.str(t.get("assigned"))) ? 1 : 0;
			mine += Json.str(t.get("assigned")).equals(req.str("staffid")) ? 1 : 0;
			noproject += empty(Json.str(t.get("project"))) ? 1 : 0;
		}
		return json(obj("status", "success",
				"totalmember", String.valueOf(store.table("staff", "staffid").where("venid", venid).size()),
				"totalprojects", String.valueOf(store.table("projects", "projectid").where("venid", venid).size()),
				"activate", String.valueOf(activate), "completed", String.valueOf(completed),
				"hold", String.valueOf(hold), "pending", String.valueOf(pending),
				"notassigned", String.valueOf(notassigned), "assignedtome", String.valueOf(mine),
				"taskwithoutproject", String.valueOf(noproject)));
	}
}
