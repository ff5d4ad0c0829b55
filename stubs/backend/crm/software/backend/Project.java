/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The project controller, all with a bearer token. Tables: "projects" (members and likers are
 * staff ids, comma-joined, in "member" and "liked"), "bugs", "milestones", "pages",
 * "pagecomments", "timesheets"; uploaded images are in "projectimages" (see Photoupload).
 * Dates the app sends as dd-MM-yyyy[ hh:mm:ss a] are answered as MM/dd/yyyy hh:mm:ss a, the form
 * the app's screens parse them back in. A staff id names a staff row, or the owner ("0").
 *  /project/addproject, /project/updateproject   Addproject's and Editproject's JSON:
 *                           stores or changes the project, {"status": "success"}, or "data missing".
 *  /project/getprojectlist  the business's projects (with directorname, responsiblename), or "no data".
 *  /project/getmemberlist   the business's staff, each marked director/response YES or NO for the project.
 *  /project/addmember       {projectid, member: staff ids joined by '|' or ','}: adds them.
 *  /project/getmember       the project's members as staff rows, or "no data".
 *  /project/projectlike     {projectid, staffid, liked YES|NO}; /project/getlikedetails: who liked it.
 *  /project/getfolder       a folder per project with uploaded files; /project/getfiles: a folder's files.
 *  /project/gettask, /project/taskreports   the project's tasks (none for a milestoneid: tasks carry
 *                           no milestone); counts by status, assignee, type.
 *  /project/getbugs, addbug, updatebug, bugreports   bugs, filtered by project and milestone; counts.
 *  /project/getmilestonelist, addmilestone, updatemilestone   milestones of a project (or all).
 *  /project/getpages, addprojectpage, updatepage (deleteid "yes" deletes), getpagedetail (its
 *                           comments), addpagecomment.
 *  /project/gettimesheetlist (by project, or by bug), addtimesheet, updatetimesheet (deleteid "yes"
 *                           deletes).
 * Counts are answered as the app's reports read them: "name&count|name&count".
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

public final class Project extends Controller {

	static final String[] PROJECT_FIELDS = { "projectnumber", "product", "name", "location", "descrip", "photoid",
			"category", "director", "responsible", "clientid", "start", "completion", "tags", "status" };
	static final String[] BUG_FIELDS = { "title", "description", "assigned", "assignedname", "severity", "milestone",
			"milestoneid", "status" };
	static final String[] STAFF_FIELDS = { "firstname", "lastname", "emailid", "password", "phoneno", "notification",
			"servicename", "permission" };

	private final Task tasks;

	public Project(Backend backend, Task tasks) {
		super(backend);
		this.tasks = tasks;
		post("/project/addproject", this::add);
		post("/project/updateproject", this::update);
		post("/project/getprojectlist", this::list);
		post("/project/getmemberlist", this::memberList);
		post("/project/addmember", this::addMember);
		post("/project/getmember", this::members);
		post("/project/projectlike", this::like);
		post("/project/getlikedetails", this::likes);
		post("/project/getfolder", this::folders);
		post("/project/getfiles", this::files);
		post("/project/gettask", this::projectTasks);
		post("/project/taskreports", this::taskReports);
		post("/project/getbugs", this::bugs);
		post("/project/addbug", this::addBug);
		post("/project/updatebug", this::updateBug);
		post("/project/bugreports", this::bugReports);
		post("/project/getmilestonelist", this::milestones);
		post("/project/addmilestone", this::addMilestone);
		post("/project/updatemilestone", this::updateMilestone);
		post("/project/getpages", this::pages);
		post("/project/addprojectpage", this::addPage);
		post("/project/updatepage", this::updatePage);
		post("/project/getpagedetail", this::pageComments);
		post("/project/addpagecomment", this::addPageComment);
		post("/project/gettimesheetlist", this::timesheets);
		post("/project/addtimesheet", this::addTimesheet);
		post("/project/updatetimesheet", this::updateTimesheet);
	}

	// ---------------------------------------------------------------- helpers

	private Store.Table projects() {
		return store.table("projects", "projectid");
	}

	private Store.Table t(String name, String idField) {
		return store.table(name, idField);
	}

	/** The named fields of the request, as text ("" for absent). */
	private static Map<String, Object> fields(Request req, String... names) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String f : names) {
			row.put(f, req.str(f));
		}
		return row;
	}

	/** The project of the request's projectid, if it is the business's. */
	private Map<String, Object> project(Request req) {
		Map<String, Object> p = projects().get(req.str("projectid"));
		return p != null && Json.str(p.get("venid")).equals(req.str("venid")) ? p : null;
	}

	/** Rows of the business, and of the project and milestone when those are given. */
	private List<Map<String, Object>> of(Store.Table table, Request req, String... filters) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : table.where("venid", req.str("venid"))) {
			boolean keep = true;
			for (String f : filters) {
				keep &= empty(req.str(f)) || Json.str(r.get(f)).equals(req.str(f));
			}
			if (keep) {
				l.add(r);
			}
		}
		return l;
	}

	static String now() {
		return out().format(new Date());
	}

	static SimpleDateFormat out() {
		return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
	}

	/** A date the app sends (dd-MM-yyyy, with or without the time) in the answer's form; null if it is none. */
	static String date(String s) {
		for (String pattern : new String[] { "dd-MM-yyyy hh:mm:ss a", "dd-MM-yyyy" }) {
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
			f.setLenient(false);
			try {
				return out().format(f.parse(s.trim()));
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	/** The name of a staff id: the staff row's, or the owner's for "0". */
	private String staffName(String venid, String staffid) {
		Map<String, Object> s = store.table("staff", "staffid").get(staffid);
		if (s != null) {
			return (Json.str(s.get("firstname")) + " " + Json.str(s.get("lastname"))).trim();
		}
		Store.Account a = store.accountByVenid(venid);
		return a == null ? "" : (nz(a.firstname) + " " + nz(a.lastname)).trim();
	}

	/** A staff member as the member screens read one. */
	private Map<String, Object> staffRow(String venid, String staffid) {
		Map<String, Object> s = store.table("staff", "staffid").get(staffid);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (String f : STAFF_FIELDS) {
			r.put(f, s == null ? "" : Json.str(s.get(f)));
		}
		if (s == null) {
			Store.Account a = store.accountByVenid(venid);
			r.put("firstname", a == null ? "" : nz(a.firstname));
			r.put("lastname", a == null ? "" : nz(a.lastname));
			r.put("emailid", a == null ? "" : nz(a.emailid));
		}
		r.put("staffid", staffid);
		return r;
	}

	private static List<String> ids(Object joined) {
		List<String> l = new ArrayList<String>();
		for (String m : Json.str(joined).split("[,|]")) {
			if (!m.trim().isEmpty() && !l.contains(m.trim())) {
				l.add(m.trim());
			}
		}
		return l;
	}

	private static String join(List<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			sb.append(sb.length() == 0 ? "" : ",").append(id);
		}
		return sb.toString();
	}

	/** "name&count|name&count" of the rows by a field, in first-seen order; an empty value counts as "None". */
	private static String counts(List<Map<String, Object>> rows, String field) {
		Map<String, Integer> c = new LinkedHashMap<String, Integer>();
		for (Map<String, Object> r : rows) {
			String k = empty(Json.str(r.get(field))) ? "None" : Json.str(r.get(field));
			c.put(k, c.containsKey(k) ? c.get(k) + 1 : 1);
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Integer> e : c.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "|").append(e.getKey()).append('&').append(e.getValue());
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- projects and members

	private Response add(Request req) {
		if (empty(req.str("venid")) || empty(req.str("name"))) {
			return status("data missing");
		}
		if (expired(req.str("venid"))) {
			return status("limit exceeded");
		}
		Map<String, Object> row = fields(req, PROJECT_FIELDS);
		row.put("venid", req.str("venid"));
		row.put("staffid", req.str("staffid"));
		row.put("member", "");
		row.put("liked", "");
		String id = projects().insert(row);
		return json(obj("status", "success", "projectid", id));
	}

	private Response update(Request req) {
		Map<String, Object> p = project(req);
		if (p == null || empty(req.str("name"))) {
			return status("data missing");
		}
		Map<String, Object> changes = new LinkedHashMap<String, Object>();
		for (String f : PROJECT_FIELDS) {
			if (req.param(f) != null) {
				changes.put(f, req.str(f));
			}
		}
		projects().update(req.str("projectid"), changes);
		return status("success");
	}

	private Response list(Request req) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : projects().where("venid", req.str("venid"))) {
			Map<String, Object> r = new LinkedHashMap<String, Object>(p);
			r.put("directorname", empty(Json.str(p.get("director"))) ? "" : staffName(req.str("venid"), Json.str(p.get("director"))));
			r.put("responsiblename", empty(Json.str(p.get("responsible"))) ? "" : staffName(req.str("venid"), Json.str(p.get("responsible"))));
			l.add(r);
		}
		return listOrNoData(l);
	}

	private Response memberList(Request req) {
		Map<String, Object> p = project(req);
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : store.table("staff", "staffid").where("venid", req.str("venid"))) {
			Map<String, Object> r = staffRow(req.str("venid"), Json.str(s.get("staffid")));
			r.put("director", p != null && Json.str(p.get("director")).equals(r.get("staffid")) ? "YES" : "NO");
			r.put("response", p != null && Json.str(p.get("responsible")).equals(r.get("staffid")) ? "YES" : "NO");
			l.add(r);
		}
		return listOrNoData(l);
	}

	private Response addMember(Request req) {
		Map<String, Object> p = project(req);
		if (p == null || empty(req.str("member"))) {
			return status("data missing");
		}
		List<String> members = ids(p.get("member"));
		for (String m : ids(req.str("member"))) {
			if (!members.contains(m)) {
				members.add(m);
			}
		}
		p.put("member", join(members));
		return status("success");
	}

	private Response members(Request req) {
		Map<String, Object> p = project(req);
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (String m : p == null ? new ArrayList<String>() : ids(p.get("member"))) {
			if (store.table("staff", "staffid").get(m) != null) {
				l.add(staffRow(req.str("venid"), m));
			}
		}
		return listOrNoData(l);
	}

	private Response like(Request req) {
		Map<String, Object> p = project(req);
		if (p == null || empty(req.str("staffid"))) {
			return status("data missing");
		}
		List<String> liked = ids(p.get("liked"));
		liked.remove(req.str("staffid"));
		if (req.str("liked").equalsIgnoreCase("YES")) {
			liked.add(req.str("staffid"));
		}
		p.put("liked", join(liked));
		return status("success");
	}

	private Response likes(Request req) {
		Map<String, Object> p = project(req);
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (String s : p == null ? new ArrayList<String>() : ids(p.get("liked"))) {
			l.add(staffRow(req.str("venid"), s));
		}
		return listOrNoData(l);
	}

	// ---------------------------------------------------------------- documents

	private Response folders(Request req) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : of(projects(), req, "projectid")) {
			if (!t("projectimages", "imageid").where("projectid", p.get("projectid")).isEmpty()) {
				l.add(obj("foldername", p.get("name"), "projectid", p.get("projectid")));
			}
		}
		return listOrNoData(l);
	}

	private Response files(Request req) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		Map<String, Object> p = project(req);
		for (Map<String, Object> i : p == null ? new ArrayList<Map<String, Object>>()
				: t("projectimages", "imageid").where("projectid", req.str("projectid"))) {
			l.add(obj("filetype", "Image", "filepath", "/projectimages/" + i.get("imageid") + ".png", "name",
					"projectimage" + i.get("imageid") + ".png", "createdate", i.get("createdate")));
		}
		return listOrNoData(l);
	}

	// ---------------------------------------------------------------- tasks

	private List<Map<String, Object>> tasksOf(Request req) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : tasks.tasksOf(req.str("venid"))) {
			if (Json.str(t.get("project")).equals(req.str("projectid"))) {
				l.add(t);
			}
		}
		return l;
	}

	private Response projectTasks(Request req) {
		// tasks carry no milestone, so a milestone's (its release notes') are none
		return listOrNoData(empty(req.str("milestoneid")) ? tasksOf(req) : new ArrayList<Map<String, Object>>());
	}

	private Response taskReports(Request req) {
		List<Map<String, Object>> l = tasksOf(req);
		if (l.isEmpty()) {
			return status("no data");
		}
		return json(Json.arr(obj("status", counts(l, "status"), "assigned", counts(l, "assignedname"), "tasktype",
				counts(l, "tasktype"))));
	}

	// ---------------------------------------------------------------- bugs

	private Response bugs(Request req) {
		return listOrNoData(of(t("bugs", "bugid"), req, "projectid", "milestoneid"));
	}

	private Response saveBug(Request req, Map<String, Object> bug) {
		String due = date(req.str("duedate"));
		if (project(req) == null || empty(req.str("title")) || empty(req.str("severity")) || empty(req.str("status"))
				|| due == null) {
			return status("data missing");
		}
		Map<String, Object> row = fields(req, BUG_FIELDS);
		row.put("duedate", due);
		row.put("updatedate", now());
		if (bug == null) {
			row.put("venid", req.str("venid"));
			row.put("projectid", req.str("projectid"));
			row.put("staffid", req.str("staffid"));
			row.put("createdate", now());
			t("bugs", "bugid").insert(row);
		} else {
			bug.putAll(row);
		}
		return status("success");
	}

	private Response addBug(Request req) {
		return saveBug(req, null);
	}

	private Response updateBug(Request req) {
		Map<String, Object> bug = t("bugs", "bugid").get(req.str("bugid"));
		return bug == null || !Json.str(bug.get("venid")).equals(req.str("venid")) ? status("data missing")
				: saveBug(req, bug);
	}

	private Response bugReports(Request req) {
		List<Map<String, Object>> l = of(t("bugs", "bugid"), req, "projectid");
		if (l.isEmpty()) {
			return status("no data");
		}
		return json(Json.arr(obj("severity", counts(l, "severity"), "status", counts(l, "status"), "assigned",
				counts(l, "assignedname"), "milestone", counts(l, "milestone"))));
	}

	// ---------------------------------------------------------------- milestones

	private Response milestones(Request req) {
		return listOrNoData(of(t("milestones", "milestoneid"), req, "projectid"));
	}

	private Response saveMilestone(Request req, Map<String, Object> m) {
		String start = date(req.str("start")), end = date(req.str("end"));
		if (project(req) == null || empty(req.str("milestone")) || start == null || end == null) {
			return status("data missing");
		}
		Map<String, Object> row = fields(req, "milestone", "responsible", "responsiblename");
		row.put("start", start);
		row.put("end", end);
		if (m == null) {
			row.put("venid", req.str("venid"));
			row.put("projectid", req.str("projectid"));
			t("milestones", "milestoneid").insert(row);
		} else {
			m.putAll(row);
		}
		return status("success");
	}

	private Response addMilestone(Request req) {
		return saveMilestone(req, null);
	}

	private Response updateMilestone(Request req) {
		Map<String, Object> m = t("milestones", "milestoneid").get(req.str("milestoneid"));
		return m == null || !Json.str(m.get("venid")).equals(req.str("venid")) ? status("data missing")
				: saveMilestone(req, m);
	}

	// ---------------------------------------------------------------- pages

	private Response pages(Request req) {
		return listOrNoData(of(t("pages", "pageid"), req, "projectid"));
	}

	private Response addPage(Request req) {
		if (project(req) == null || empty(req.str("pagename")) || empty(req.str("content"))) {
			return status("data missing");
		}
		Map<String, Object> row = fields(req, "venid", "projectid", "staffid", "pagename", "content");
		row.put("createby", staffName(req.str("venid"), req.str("staffid")));
		row.put("createdate", now());
		t("pages", "pageid").insert(row);
		return status("success");
	}

	private Response updatePage(Request req) {
		Map<String, Object> page = t("pages", "pageid").get(req.str("pageid"));
		if (page == null || !Json.str(page.get("venid")).equals(req.str("venid"))) {
			return status("data missing");
		}
		if (req.str("deleteid").equalsIgnoreCase("yes")) {
			t("pages", "pageid").delete(req.str("pageid"));
			return status("success");
		}
		if (empty(req.str("pagename")) || empty(req.str("content"))) {
			return status("data missing");
		}
		page.putAll(fields(req, "pagename", "content"));
		return status("success");
	}

	private Response pageComments(Request req) {
		return listOrNoData(t("pagecomments", "commentid").where("pageid", req.str("pageid")));
	}

	private Response addPageComment(Request req) {
		Map<String, Object> page = t("pages", "pageid").get(req.str("pageid"));
		if (page == null || !Json.str(page.get("venid")).equals(req.str("venid")) || empty(req.str("comment"))) {
			return status("data missing");
		}
		Map<String, Object> row = fields(req, "pageid", "staffid", "comment");
		row.put("name", staffName(req.str("venid"), req.str("staffid")));
		row.put("createdate", now());
		t("pagecomments", "commentid").insert(row);
		return status("success");
	}

	// ---------------------------------------------------------------- timesheets

	private Response timesheets(Request req) {
		return listOrNoData(of(t("timesheets", "timesheetid"), req, "projectid", "bugid"));
	}

	private Response saveTimesheet(Request req, Map<String, Object> ts) {
		String start = date(req.str("start")), end = date(req.str("end"));
		boolean task = tasks.tasksOf(req.str("venid")).stream().anyMatch(x -> Json.str(x.get("taskid")).equals(req.str("taskid")));
		Map<String, Object> bug = t("bugs", "bugid").get(req.str("bugid"));
		if (project(req) == null || start == null || end == null || empty(req.str("notes"))
				|| !(task || bug != null && Json.str(bug.get("venid")).equals(req.str("venid")))) {
			return status("data missing");
		}
		Map<String, Object> row = fields(req, "taskid", "taskname", "bugid", "bugname", "notes", "responsiblename");
		row.put("responsible", req.str("assigned"));
		row.put("start", start);
		row.put("end", end);
		if (ts == null) {
			row.put("venid", req.str("venid"));
			row.put("projectid", req.str("projectid"));
			row.put("staffid", req.str("staffid"));
			row.put("createdate", now());
			t("timesheets", "timesheetid").insert(row);
		} else {
			ts.putAll(row);
		}
		return status("success");
	}

	private Response addTimesheet(Request req) {
		return saveTimesheet(req, null);
	}

	private Response updateTimesheet(Request req) {
		Map<String, Object> ts = t("timesheets", "timesheetid").get(req.str("timesheetid"));
		if (ts == null) {
			return status("data missing");
		}
		if (req.str("deleteid").equalsIgnoreCase("yes")) {
			t("timesheets", "timesheetid").delete(req.str("timesheetid"));
			return status("success");
		}
		return !Json.str(ts.get("venid")).equals(req.str("venid")) ? status("data missing") : saveTimesheet(req, ts);
	}
}
