/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "servicecalender" controller: customers signing up for a business's services, and the
 * business's insights computed from those sign-ups (all with a token, JSON bodies). Dates are
 * "dd-MM-yyyy hh:mm:ss a"; several slots are joined with '|'.
 *  /servicecalender/getservicecalendar    {venid, serviceid, clientid, fromtime, totime}: one row a
 *        day from fromtime's day (not before the service's first day) to totime's day: sid,
 *        servicename, serviceamount, venid, duration, duedate, czone (the customer's zone),
 *        breakftime and schedule_starttime / schedule_endtime (that day at the service's times).
 *  /servicecalender/servicesinups         ServiceDuration_Customer's sign-up (serviceid, venid,
 *        clientid, fromtime, totime, totalamount, totalduration, duedate, zone, ...): stored
 *        unpaid, {"status": "success", "sinupid": ...}; "failed" for an unknown service/customer.
 *  /servicecalender/updateservicesinups   the same with sinupid: new slots, totals and due date.
 *  /servicecalender/deleteservicesinups   {serviceid, venid, clientid, invoiceid}: removes the
 *        customer's sign-ups for that service.
 *  /servicecalender/getservicesinups      {venid, clientid}: the customer's sign-ups there, each with
 *        due (the service's days of notice, a number) and invoiceid.
 *  /servicecalender/totalsinups           {venid}: totalservices, totalservicesinups (services with a
 *        sign-up), totalcustomers, totalcustomersinups (customers with a sign-up), totalpaid and
 *        totalunpaid (sign-ups).
 *  /servicecalender/getservice            {venid}: every sign-up with the customer's firstname and
 *        lastname and due "yes" while unpaid.
 *  /servicecalender/insights              {venid, keys}: keys "1" the customers with no sign-up,
 *        "2" all customers (clientid, firstname, lastname).
 * Sign-ups live in the store table "servicesinups" (id "sinupid"); nothing marks one paid but
 * test code (its "paid" field).
 */
package crm.software.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Servicecalender extends Controller {

	public Servicecalender(Backend backend) {
		super(backend);
		post("/servicecalender/getservicecalendar", this::getservicecalendar);
		post("/servicecalender/servicesinups", this::servicesinups);
		post("/servicecalender/updateservicesinups", this::updateservicesinups);
		post("/servicecalender/deleteservicesinups", this::deleteservicesinups);
		post("/servicecalender/getservicesinups", this::getservicesinups);
		post("/servicecalender/totalsinups", this::totalsinups);
		post("/servicecalender/getservice", this::getservice);
		post("/servicecalender/insights", this::insights);
	}

	static Store.Table signups(Store store) {
		return store.table("servicesinups", "sinupid");
	}

	/** The service of that id when it belongs to the business, else null. */
	private Map<String, Object> service(String serviceid, String venid) {
		Map<String, Object> s = Staffsandservices.services(store).get(serviceid);
		return s != null && Json.str(s.get("venid")).equals(venid) ? s : null;
	}

	private Response getservicecalendar(Request req) throws ParseException {
		Map<String, Object> s = service(req.str("serviceid"), req.str("venid"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (s == null || req.str("fromtime").isEmpty() || req.str("totime").isEmpty()) {
			return json(rows);
		}
		SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		day.setLenient(false);
		String[] from = Json.str(s.get("fromtime")).split(" ", 2);
		String[] to = Json.str(s.get("totime")).split(" ", 2);
		Date first = day.parse(from[0]);
		Date asked = day.parse(req.str("fromtime").split(" ")[0]);
		Calendar c = Calendar.getInstance();
		c.setTime(asked.after(first) ? asked : first);
		Date last = day.parse(req.str("totime").split(" ")[0]);
		Store.Client client = store.clientById(req.str("clientid"));
		for (int n = 0; !c.getTime().after(last) && n < 366; n++) {
			String d = day.format(c.getTime());
			rows.add(obj("sid", s.get("serviceid"), "servicename", s.get("servicename"), "serviceamount",
					s.get("serviceamount"), "venid", s.get("venid"), "duration", s.get("duration"), "duedate",
					s.get("duedate"), "czone", client == null || empty(client.zone) ? "0" : client.zone,
					"breakftime", s.get("breakftime"), "schedule_starttime", d + " " + from[1],
					"schedule_endtime", d + " " + to[1]));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return json(rows);
	}

	private Map<String, Object> slots(Request req) {
		return obj("fromtime", req.str("fromtime"), "totime", req.str("totime"), "totalamount",
				req.str("totalamount"), "totalduration", req.str("totalduration"), "duedate", req.str("duedate"),
				"zone", req.str("zone"));
	}

	private Response servicesinups(Request req) {
		Map<String, Object> s = service(req.str("serviceid"), req.str("venid"));
		Store.Client c = store.clientById(req.str("clientid"));
		if (s == null || c == null || req.str("fromtime").isEmpty()) {
			return status("failed");
		}
		Map<String, Object> row = obj("serviceid", s.get("serviceid"), "venid", s.get("venid"), "clientid",
				c.clientid, "servicename", s.get("servicename"), "serviceamount", req.str("serviceamount"),
				"duration", req.str("duration"), "repeat", req.str("repeat"), "invoiceid", "0", "paid", "no");
		row.putAll(slots(req));
		return json(obj("status", "success", "sinupid", signups(store).insert(row)));
	}

	private Response updateservicesinups(Request req) {
		Map<String, Object> row = signups(store).get(req.str("sinupid"));
		if (row == null || !Json.str(row.get("clientid")).equals(req.str("clientid"))
				|| req.str("fromtime").isEmpty()) {
			return status("failed");
		}
		signups(store).update(req.str("sinupid"), slots(req));
		return status("success");
	}

	private Response deleteservicesinups(Request req) {
		int n = 0;
		for (Map<String, Object> row : signups(store).where("clientid", req.str("clientid"))) {
			if (Json.str(row.get("serviceid")).equals(req.str("serviceid"))
					&& Json.str(row.get("venid")).equals(req.str("venid"))
					&& Json.str(row.get("invoiceid")).equals(req.str("invoiceid"))) {
				signups(store).delete(Json.str(row.get("sinupid")));
				n++;
			}
		}
		return status(n > 0 ? "success" : "failed");
	}

	private Response getservicesinups(Request req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : signups(store).where("clientid", req.str("clientid"))) {
			if (Json.str(row.get("venid")).equals(req.str("venid"))) {
				Map<String, Object> s = Staffsandservices.services(store).get(Json.str(row.get("serviceid")));
				Map<String, Object> r = new LinkedHashMap<String, Object>(row);
				r.put("due", s == null || empty(Json.str(s.get("duedate"))) ? "0" : s.get("duedate"));
				rows.add(r);
			}
		}
		return json(rows);
	}

	private Response totalsinups(Request req) {
		String venid = req.str("venid");
		Set<String> services = new LinkedHashSet<String>();
		Set<String> customers = new LinkedHashSet<String>();
		int paid = 0;
		List<Map<String, Object>> rows = signups(store).where("venid", venid);
		for (Map<String, Object> row : rows) {
			services.add(Json.str(row.get("serviceid")));
			customers.add(Json.str(row.get("clientid")));
			paid += "yes".equals(row.get("paid")) ? 1 : 0;
		}
		return json(obj("totalservices", String.valueOf(Staffsandservices.services(store).where("venid", venid).size()),
				"totalservicesinups", String.valueOf(services.size()),
				"totalcustomers", String.valueOf(store.clientsOf(venid).size()),
				"totalcustomersinups", String.valueOf(customers.size()),
				"totalpaid", String.valueOf(paid),
				"totalunpaid", String.valueOf(rows.size() - paid)));
	}

	private Response getservice(Request req) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : signups(store).where("venid", req.str("venid"))) {
			Store.Client c = store.clientById(Json.str(row.get("clientid")));
			Map<String, Object> r = new LinkedHashMap<String, Object>(row);
			r.put("firstname", c == null ? "" : c.firstname);
			r.put("lastname", c == null ? "" : c.lastname);
			r.put("due", "yes".equals(row.get("paid")) ? "no" : "yes");
			rows.add(r);
		}
		return json(rows);
	}

	private Response insights(Request req) {
		String venid = req.str("venid");
		boolean unused = req.str("keys").equals("1");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Store.Client c : store.clientsOf(venid)) {
			boolean used = false;
			for (Map<String, Object> row : signups(store).where("clientid", c.clientid)) {
				used |= Json.str(row.get("venid")).equals(venid);
			}
			if (!unused || !used) {
				rows.add(obj("clientid", c.clientid, "firstname", c.firstname, "lastname", c.lastname));
			}
		}
		return json(rows);
	}
}
