/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "staffsandservices" controller, the paths of staff details and of the services a business
 * offers (all with a token, JSON bodies):
 *  /staffsandservices/crmstaffdetail   {venid, staffid, permission} from Staff: a JSON array of the
 *                                      business's staff (staffid, firstname, lastname, emailid,
 *                                      phoneno, password, permission, servicename, notification),
 *                                      or {"status": "no data"}. Staff are added on the vendor's
 *                                      staff page (StaffSite).
 *  /staffsandservices/crmservicedetail {venid, staffid, permission} from Services and Insights: a
 *                                      JSON array of the business's services as stored (serviceid,
 *                                      servicename, serviceamount, duration "Xh Ym", duedate,
 *                                      fromtime, totime, breakftime, breakttime) with clientname,
 *                                      the customers signed up for it ("" for none); or
 *                                      {"status": "no data"}.
 *  /staffsandservices/addservice       Addservices' JSON: stores the service, {"status": "success"}
 *                                      and its serviceid; "data missing" without a name.
 *  /staffsandservices/editservice      Editservices' JSON with serviceid: changes the stored
 *                                      service, {"status": "success"}, or "failed" for an unknown one.
 *  /staffsandservices/crmstafflist     {venid, id}: a JSON array of {staffid, staffname}: the
 *                                     owner (the staffsid of the login answer) first, then the staff
 *                                     of the business; id other than "0" (Appointment_report's chosen
 *                                     serviceid): the staff whose servicename names that service.
 *  /staffsandservices/crmservicelist   {venid, id}: a JSON array of the business's services,
 *                                     each with serviceid and servicesname (its servicename) beside
 *                                     its stored fields; id other than "0" picks one serviceid;
 *                                     {"status": "no data"} when there is none.
 *  /staffsandservices/crmaddservices   JSON of a service's fields with venid: stored under a new
 *                                     serviceid, {"status": "success"}; "data missing" without a
 *                                     known venid or a servicename.
 * Staff live in the store table "staff" (id "staffid"), services in "services" (id "serviceid").
 */
package crm.software.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Staffsandservices extends Controller {

	/** The fields of a service, as Addservices and Editservices send them. */
	static final String[] SERVICE_FIELDS = { "servicename", "serviceamount", "duration", "duedate", "fromtime",
			"totime", "breakftime", "breakttime" };

	public Staffsandservices(Backend backend) {
		super(backend);
		post("/staffsandservices/crmstaffdetail", this::crmstaffdetail);
		post("/staffsandservices/crmservicedetail", this::crmservicedetail);
		post("/staffsandservices/addservice", this::addservice);
		post("/staffsandservices/editservice", this::editservice);
		post("/staffsandservices/crmstafflist", this::crmstafflist);
		post("/staffsandservices/crmservicelist", this::crmservicelist);
		post("/staffsandservices/crmaddservices", this::crmaddservices);
	}

	static Store.Table staff(Store store) {
		return store.table("staff", "staffid");
	}

	static Store.Table services(Store store) {
		return store.table("services", "serviceid");
	}

	private Response crmstaffdetail(Request req) {
		List<Map<String, Object>> rows = staff(store).where("venid", req.str("venid"));
		return listOrNoData(rows);
	}

	private Response crmservicedetail(Request req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : services(store).where("venid", req.str("venid"))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(s);
			row.put("clientname", String.join(", ", clientNames(s.get("serviceid"))));
			rows.add(row);
		}
		return listOrNoData(rows);
	}

	/** The names of the customers signed up for a service, each once. */
	private Set<String> clientNames(Object serviceid) {
		Set<String> names = new LinkedHashSet<String>();
		for (Map<String, Object> s : Servicecalender.signups(store).where("serviceid", serviceid)) {
			Store.Client c = store.clientById(Json.str(s.get("clientid")));
			if (c != null) {
				names.add((c.firstname + " " + c.lastname).trim());
			}
		}
		return names;
	}

	private Map<String, Object> serviceFields(Request req) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String f : SERVICE_FIELDS) {
			m.put(f, req.str(f));
		}
		return m;
	}

	private Response addservice(Request req) {
		String venid = req.str("venid");
		if (req.str("servicename").isEmpty() || store.accountByVenid(venid) == null) {
			return status("data missing");
		}
		Map<String, Object> row = serviceFields(req);
		row.put("venid", venid);
		row.put("staffid", req.str("staffid"));
		row.put("createdate", Inquiries.now());
		String id = services(store).insert(row);
		return json(obj("status", "success", "serviceid", id));
	}

	private Response editservice(Request req) {
		Map<String, Object> s = services(store).get(req.str("serviceid"));
		if (s == null || !Json.str(s.get("venid")).equals(req.str("venid")) || req.str("servicename").isEmpty()) {
			return status("failed");
		}
		services(store).update(req.str("serviceid"), serviceFields(req));
		return status("success");
	}

	private Response crmstafflist(Request req) {
		Store.Account a = store.accountByVenid(req.str("venid"));
		String id = req.str("id");
		List<Object> l = new ArrayList<Object>();
		if (a == null) {
			return json(l);
		}
		boolean all = id.isEmpty() || id.equals("0");
		Map<String, Object> service = all ? null : services(store).get(id);
		if (all) {
			l.add(obj("staffid", a.ownerStaffId, "staffname", (nz(a.firstname) + " " + nz(a.lastname)).trim()));
		}
		for (Map<String, Object> s : store.table("staff", "staffid").where("venid", a.venid)) {
			String staffid = Json.str(s.get("staffid"));
			if (all || (service != null && java.util.Arrays.asList(Json.str(s.get("servicename")).split("\\s*,\\s*"))
					.contains(Json.str(service.get("servicename"))))) {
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
		return listOrNoData(l);
	}

	private Response crmaddservices(Request req) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(req.jsonObject());
		if (store.accountByVenid(req.str("venid")) == null || req.str("servicename").isEmpty()) {
			return status("data missing");
		}
		row.remove("serviceid");
		row.put("venid", req.str("venid"));
		row.put("createdate", Inquiries.now());
		store.table("services", "serviceid").insert(row);
		return status("success");
	}
}
