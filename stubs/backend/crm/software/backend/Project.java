/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The project controller (table "projects"; members are staff ids, comma-joined, in "member"),
 * all with a bearer token:
 *  /project/addproject      Addproject's JSON: stores the project, {"status": "success", "projectid"}
 *                           or "data missing" without a name.
 *  /project/getprojectlist  {venid, staffid}: the business's projects, or {"status": "no data"}.
 *  /project/addmember       {venid, projectid, member: staff ids comma-joined}: adds them.
 *  /project/getmember       {venid, staffid, projectid}: the project's members as staff
 *                           (firstname, lastname, staffid), or {"status": "no data"}.
 *  /project/gettask         {venid, projectid, milestoneid}: the project's tasks, or "no data".
 */
package crm.software.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Project extends Controller {

	private final Task tasks;

	public Project(Backend backend, Task tasks) {
		super(backend);
		this.tasks = tasks;
		post("/project/addproject", this::add);
		post("/project/getprojectlist", this::list);
		post("/project/addmember", this::addMember);
		post("/project/getmember", this::members);
		post("/project/gettask", this::projectTasks);
	}

	private Store.Table projects() {
		return store.table("projects", "projectid");
	}

	private Response add(Request req) {
		if (empty(req.str("venid")) || empty(req.str("name"))) {
			return status("data missing");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>(req.jsonObject());
		row.remove("projectid");
		row.put("member", "");
		String id = projects().insert(row);
		return json(obj("status", "success", "projectid", id));
	}

	private Response list(Request req) {
		List<Map<String, Object>> l = projects().where("venid", req.str("venid"));
		return l.isEmpty() ? status("no data") : json(l);
	}

	private Response addMember(Request req) {
		Map<String, Object> p = projects().get(req.str("projectid"));
		if (p == null || empty(req.str("member"))) {
			return status("data missing");
		}
		String members = Json.str(p.get("member"));
		for (String m : req.str("member").split(",")) {
			if (!m.trim().isEmpty() && !("," + members + ",").contains("," + m.trim() + ",")) {
				members = members.isEmpty() ? m.trim() : members + "," + m.trim();
			}
		}
		p.put("member", members);
		return status("success");
	}

	private Response members(Request req) {
		Map<String, Object> p = projects().get(req.str("projectid"));
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		if (p != null) {
			for (String m : Json.str(p.get("member")).split(",")) {
				Map<String, Object> s = store.table("staff", "staffid").get(m);
				if (s != null) {
					l.add(obj("firstname", s.get("firstname"), "lastname", s.get("lastname"), "staffid", m));
				}
			}
		}
		return l.isEmpty() ? status("no data") : json(l);
	}

	private Response projectTasks(Request req) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : tasks.tasksOf(req.str("venid"))) {
			if (Json.str(t.get("project")).equals(req.str("projectid"))) {
				l.add(t);
			}
		}
		return l.isEmpty() ? status("no data") : json(l);
	}
}
