/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The staff and services controller (staff in table "staff", id "staffid"), all with a bearer
 * token; only the paths the project screens call:
 *  /staffsandservices/crmstafflist    {venid, id}: [{staffname, staffid}] of the business, or
 *                                     {"status": "no data"}.
 *  /staffsandservices/crmstaffdetail  {venid, staffid, permission}: the business's staff rows, or
 *                                     {"status": "no data"}.
 */
package crm.software.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Staffsandservices extends Controller {

	public Staffsandservices(Backend backend) {
		super(backend);
		post("/staffsandservices/crmstafflist", this::staffList);
		post("/staffsandservices/crmstaffdetail", this::staffDetail);
	}

	private List<Map<String, Object>> staff(Request req) {
		return store.table("staff", "staffid").where("venid", req.str("venid"));
	}

	private Response staffList(Request req) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : staff(req)) {
			l.add(obj("staffname", (Json.str(s.get("firstname")) + " " + Json.str(s.get("lastname"))).trim(),
					"staffid", s.get("staffid")));
		}
		return l.isEmpty() ? status("no data") : json(l);
	}

	private Response staffDetail(Request req) {
		List<Map<String, Object>> l = staff(req);
		return l.isEmpty() ? status("no data") : json(l);
	}
}
