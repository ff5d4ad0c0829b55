/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "customer" controller (the customer side):
 *  /customer/customerlogin      token; JSON {username, password} from Login's customer mode. Answers
 *                               one JSON object: status "success", venid (the first business),
 *                               staffid "00", clientid, permission; status "failed" otherwise.
 *  /customer/getcustomerown     token; JSON {clientid, appname} from MainActivity. Answers a JSON
 *                               array of one object with the customer's details, vendors
 *                               ("clientid|business name|venid|appcode", comma-separated), zone,
 *                               settings, colours, features and the first business's package.
 *  /customer/customerforgetpass no token; form EmailId=..: "success" (and a mail), "Failed" or
 *                               "data missing".
 * Customers are made by Backend.addCustomer (and later by the business's customer screens).
 */
package crm.software.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Customer extends Controller {

	public Customer(Backend backend) {
		super(backend);
		post("/customer/customerlogin", this::customerlogin);
		post("/customer/getcustomerown", this::getcustomerown);
		open("/customer/customerforgetpass", this::customerforgetpass);
		post("/customer/crmservicelist", this::crmservicelist);
	}

	private Response customerlogin(Request req) {
		Store.Client c = store.clientByEmail(req.str("username"));
		if (c == null || !c.password.equals(nz(req.param("password"))) || c.venids.isEmpty()) {
			return json(obj("status", "failed", "venid", "", "staffid", "", "clientid", "", "permission", ""));
		}
		return json(obj("status", "success", "venid", c.venids.get(0), "staffid", "00", "clientid", c.clientid,
				"permission", "Full Access", "firstname", c.firstname, "lastname", c.lastname, "emailid",
				c.emailid));
	}

	private Response getcustomerown(Request req) {
		Store.Client c = store.clientById(req.str("clientid"));
		if (c == null) {
			return json(Json.arr());
		}
		return json(Json.arr(customerRecord(c)));
	}

	/** The customer's record as MainActivity, Business and Add_inquirycustomer read it. */
	Map<String, Object> customerRecord(Store.Client c) {
		Store.Account first = store.firstBusinessOf(c);
		StringBuilder vendors = new StringBuilder();
		for (String v : c.venids) {
			Store.Account a = store.accountByVenid(v);
			if (a == null) {
				continue;
			}
			if (vendors.length() > 0) {
				vendors.append(',');
			}
			vendors.append(c.clientid).append('|').append(a.businessname).append('|').append(a.venid).append('|')
					.append(a.appcode);
		}
		Map<String, String> features = new LinkedHashMap<String, String>();
		for (String f : Store.CUSTOMER_FEATURES) {
			features.put(f, "NO");
		}
		if (first != null) {
			features.putAll(first.customerFeatures);
		}
		String color = c.color != null ? c.color : first != null ? first.color : "blue";
		String localcolor = c.localcolor != null ? c.localcolor : color;
		Map<String, String> colorfeatures = new LinkedHashMap<String, String>();
		for (String f : Store.CUSTOMER_FEATURES) {
			colorfeatures.put(f, color);
		}
		return Json.obj(
				"status", "success",
				"clientid", c.clientid,
				"firstname", nz(c.firstname),
				"lastname", nz(c.lastname),
				"Username", c.emailid,
				"username", c.emailid,
				"emailid", c.emailid,
				"phoneno", nz(c.phoneno),
				"vendors", vendors.toString(),
				"zone", nz(c.zone).isEmpty() ? "0" : c.zone,
				"zonename", nz(c.zonename),
				"localzone", nz(c.localzone).isEmpty() ? "0" : c.localzone,
				"localzonename", nz(c.localzonename),
				"settings", c.settings,
				"color", color,
				"features", Json.write(features),
				"localcolor", localcolor,
				"localfeatures", Json.write(features),
				"colorfeatures", Json.write(colorfeatures),
				"currency", c.currency,
				"date", c.date,
				"localcurrency", c.localcurrency,
				"localdate", c.localdate,
				"packagetype", first != null ? first.packagetype : "free",
				"expirydate", first != null ? first.expiryText() : "");
	}

	private Response customerforgetpass(Request req) {
		String email = req.str("EmailId");
		if (email.isEmpty()) {
			return status("data missing");
		}
		Store.Client c = store.clientByEmail(email);
		if (c == null) {
			return status("Failed");
		}
		store.sendMail(c.emailid, "Your login details", "User name: " + c.emailid + "\nPassword: " + c.password);
		return status("success");
	}

	/** JSON {venid, zone, clientid} from Servicelist_Customer: the business's services (serviceid, servicesname). */
	private Response crmservicelist(Request req) {
		java.util.List<Object> rows = Json.arr();
		for (Map<String, Object> s : Staffsandservices.services(store).where("venid", req.str("venid"))) {
			rows.add(obj("serviceid", s.get("serviceid"), "servicesname", s.get("servicename")));
		}
		return json(rows);
	}
}
