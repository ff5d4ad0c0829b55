/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "staffsandservices" controller, the paths the appointment screens call. Staff live in the
 * store's table "staff" (ids under "staffid"), services in "services" (ids under "serviceid"),
 * each row with the venid of its business; the other paths of this controller use the same tables.
 *  /staffsandservices/crmstafflist    token; {venid, id}: a JSON array of {staffid, staffname}: the
 *                                     owner (the staffsid of the login answer) first, then the staff
 *                                     of the business; id other than "0" picks one staffid.
 *  /staffsandservices/crmservicelist  token; {venid, id}: a JSON array of the business's services,
 *                                     each with serviceid and servicesname (its servicename) beside
 *                                     its stored fields; id other than "0" picks one serviceid;
 *                                     {"status": "no data"} when there is none.
 *  /staffsandservices/crmaddservices  token; JSON of a service's fields with venid: stored under a new
 *                                     serviceid, {"status": "success"}; "data missing" without a
 *                                     known venid or a servicename.
 *  /staffsandservices/crmstaffdetail  token; {venid, staffid, permission}: the business's staff rows,
 *                                     or {"status": "no data"}.
 *  /staffsandservices/crmservicedetail token; JSON {venid, staffid, permission} from Newsfeed_post's
 *                                     service picker: the business's services as stored, or
 *                                     {"status": "no data"}.
 */
package crm.software.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Staffsandservices extends Controller {

	public Staffsandservices(Backend backend) {
		super(backend);
		post("/staffsandservices/crmstafflist", this::crmstafflist);
		post("/staffsandservices/crmservicelist", this::crmservicelist);
		post("/staffsandservices/crmaddservices", this::crmaddservices);
		post("/staffsandservices/crmservicedetail", this::crmservicedetail);
		post("/staffsandservices/crmstaffdetail", this::crmstaffdetail);
	}

	private Response crmstafflist(Request req) {
		Store.Account a = store.accountByVenid(req.str("venid"));
		String id = req.str("id");
		List<Object> l = new ArrayList<Object>();
		if (a == null) {
			return json(l);
		}
		if (id.isEmpty() || id.equals("0") || id.equals(a.ownerStaffId)) {
			l.add(obj("staffid", a.ownerStaffId, "staffname", (nz(a.firstname) + " " + nz(a.lastname)).trim()));
		}
		for (Map<String, Object> s : store.table("staff", "staffid").where("venid", a.venid)) {
			String staffid = Json.str(s.get("staffid"));
			if (id.isEmpty() || id.equals("0") || id.equals(staffid)) {
				String name = Json.str(s.get("staffname"));
				if (name.isEmpty()) {
					name = (Json.str(s.get("firstname")) + " " + Json.str(s.get("lastname"))).trim();
				}
				l.add(obj("staffid", staffid, "staffname", name));
			}
		}
		return json(l);
	}

	private Response crmservicelist(Request req) {
		String id = req.str("id");
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> s : store.table("services", "serviceid").where("venid", req.str("venid"))) {
			if (id.isEmpty() || id.equals("0") || id.equals(Json.str(s.get("serviceid")))) {
				Map<String, Object> out = new LinkedHashMap<String, Object>(s);
				out.put("servicesname", Json.str(s.get("servicename")));
				l.add(out);
			}
		}
		if (l.isEmpty()) {
			return status("no data");
		}
		return json(l);
	}

	private Response crmaddservices(Request req) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(req.jsonObject());
		if (store.accountByVenid(req.str("venid")) == null || req.str("servicename").isEmpty()) {
			return status("data missing");
		}
		row.remove("serviceid");
		row.put("venid", req.str("venid"));
		store.table("services", "serviceid").insert(row);
		return status("success");
	}

	private Response crmservicedetail(Request req) {
		List<Map<String, Object>> rows = store.table("services", "serviceid").where("venid", req.str("venid"));
		if (rows.isEmpty()) {
			return status("no data");
		}
		return json(rows);
	}

	private Response crmstaffdetail(Request req) {
		List<Map<String, Object>> rows = store.table("staff", "staffid").where("venid", req.str("venid"));
		return rows.isEmpty() ? status("no data") : json(rows);
	}
}
