/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "customer" controller (the customer side):
 *  /customer/customerlogin      token; JSON {username, password} from Login's customer mode. Answers
 *                               one JSON object: status "success", venid (the first business),
 *                               staffid "00", clientid, permission; status "failed" otherwise.
 *  /customer/getcustomerown     token; JSON {clientid, appname} from MainActivity. Answers a JSON
 *                               array of one object with the customer's details, vendors
 *                               ("clientid|business name|venid|appcode", comma-separated), zone,
 *                               settings, colours, features, address fields and the first
 *                               business's package.
 *  /customer/customerforgetpass no token; form EmailId=..: "success" (and a mail), "Failed" or
 *                               "data missing".
 *  /customer/customerpreferences token; JSON {clientid} and what the settings screens change (as
 *                               /service/preferences): settings, date, currency, color, colorfeatures,
 *                               localfeatures, holidays, interval, zonename, zone go to the customer's
 *                               local values; "success", "data missing" or "failed".
 *  /customer/updatecustomerown  token; Customer_details' JSON {clientid, firstname, lastname, phoneno,
 *                               emailid, address, city, country, state, zipcode}: "success" or "failed".
 *  /customer/customerpassword   token; JSON {Newpassword, Username, Password, clientid}: "success", "Failed"
 *                               (wrong current password) or "data missing".
 *  /customer/getvendordetail    token; JSON {clientid}: an array of the customer's businesses (the owner's
 *                               names, emailid, phoneno, businessname, businesscategory, website and
 *                               address fields), or {"status": "no data"}.
 *  /customer/customersignup     token; JSON {clientid, firstname, lastname, username, phoneno, appcode}:
 *                               joins the business of that app code: "success", "already exist", "failed".
 *  /customer/getcustomer        token; JSON {venid, ...} from Customer and Customer_list. Answers a
 *                               JSON array of the business's customers (see listRecord), or
 *                               {"status": "no data"} when it has none.
 *  /customer/addcustomer        token; JSON {venid, staffid, firstname, lastname, emailid, password,
 *                               phoneno, address, city, state, country, zipcode} from Add_customer:
 *                               makes the customer (who can then sign in as a customer), {"status":
 *                               "success", "clientid": ...}; "already exists" when the business has
 *                               a customer of that e-mail; "data missing".
 *  /customer/updatecustomer     token; JSON {clientid, venid, and the fields above but password} from
 *                               Edit_customer: "success"; "already exists" (e-mail of another
 *                               customer); "failed" (no such customer of the business); "data missing".
 * Customers are made by Backend.addCustomer and by /customer/addcustomer.
 */
package crm.software.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Customer extends Controller {

	public Customer(Backend backend) {
		super(backend);
		post("/customer/customerlogin", this::customerlogin);
		post("/customer/getcustomerown", this::getcustomerown);
		open("/customer/customerforgetpass", this::customerforgetpass);
		post("/customer/customerpreferences", this::customerpreferences);
		post("/customer/updatecustomerown", this::updatecustomerown);
		post("/customer/customerpassword", this::customerpassword);
		post("/customer/getvendordetail", this::getvendordetail);
		post("/customer/customersignup", this::customersignup);
		post("/customer/getcustomer", this::getcustomer);
		post("/customer/addcustomer", this::addcustomer);
		post("/customer/updatecustomer", this::updatecustomer);
		post("/customer/crmservicelist", this::crmservicelist);
	}

	/** The fields a business keeps of a customer beside the names, e-mail and phone. */
	private static final String[] FIELDS = { "address", "city", "state", "country", "zipcode" };

	private Response getcustomer(Request req) {
		List<Object> list = new ArrayList<Object>();
		for (Store.Client c : store.clientsOf(req.str("venid"))) {
			list.add(listRecord(c, req.str("venid")));
		}
		return listOrNoData(list);
	}

	/** A customer as Customer, Customer_list, Edit_customer and the pickers' callers read it. */
	private static Map<String, Object> listRecord(Store.Client c, String venid) {
		Map<String, Object> m = Json.obj("clientid", c.clientid, "venid", venid, "firstname", nz(c.firstname),
				"lastname", nz(c.lastname), "emailid", c.emailid, "phoneno", nz(c.phoneno));
		for (String f : FIELDS) {
			m.put(f, Json.str(c.fields.get(f)));
		}
		return m;
	}

	private Response addcustomer(Request req) {
		Store.Account a = store.accountByVenid(req.str("venid"));
		String email = req.str("emailid");
		String password = nz(req.param("password"));
		if (a == null || req.str("firstname").isEmpty() || email.isEmpty() || password.isEmpty()) {
			return status("data missing");
		}
		Store.Client c = store.clientByEmail(email);
		if (c != null && c.venids.contains(a.venid)) {
			return status("already exists");
		}
		boolean isNew = c == null;
		c = store.addClient(a.venid, req.str("firstname"), req.str("lastname"), email, password,
				req.str("phoneno"));
		if (isNew) {
			for (String f : FIELDS) {
				c.fields.put(f, req.str(f));
			}
		}
		return json(obj("status", "success", "clientid", c.clientid));
	}

	private Response updatecustomer(Request req) {
		Store.Client c = store.clientById(req.str("clientid"));
		String email = req.str("emailid");
		if (req.str("firstname").isEmpty() || email.isEmpty()) {
			return status("data missing");
		}
		if (c == null || !c.venids.contains(req.str("venid"))) {
			return status("failed");
		}
		Store.Client other = store.clientByEmail(email);
		if (other != null && other != c) {
			return status("already exists");
		}
		c.firstname = req.str("firstname");
		c.lastname = req.str("lastname");
		c.emailid = email;
		c.phoneno = req.str("phoneno");
		for (String f : FIELDS) {
			c.fields.put(f, req.str(f));
		}
		return status("success");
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
		Map<String, String> localfeatures = new LinkedHashMap<String, String>(features);
		localfeatures.putAll(textMap(c, "localfeatures"));
		String color = c.color != null ? c.color : first != null ? first.color : "blue";
		String localcolor = c.localcolor != null ? c.localcolor : color;
		Map<String, String> colorfeatures = new LinkedHashMap<String, String>();
		for (String f : Store.CUSTOMER_FEATURES) {
			colorfeatures.put(f, color);
		}
		colorfeatures.putAll(textMap(c, "colorfeatures"));
		return Json.obj(
				"status", "success",
				"clientid", c.clientid,
				"firstname", nz(c.firstname),
				"lastname", nz(c.lastname),
				"Username", c.emailid,
				"username", c.emailid,
				"emailid", c.emailid,
				"phoneno", nz(c.phoneno),
				"address", Json.str(c.fields.get("address")),
				"city", Json.str(c.fields.get("city")),
				"country", Json.str(c.fields.get("country")),
				"state", Json.str(c.fields.get("state")),
				"zipcode", Json.str(c.fields.get("zipcode")),
				"vendors", vendors.toString(),
				"zone", nz(c.zone).isEmpty() ? "0" : c.zone,
				"zonename", nz(c.zonename),
				"localzone", nz(c.localzone).isEmpty() ? "0" : c.localzone,
				"localzonename", nz(c.localzonename),
				"settings", c.settings,
				"color", color,
				"features", Json.write(features),
				"localcolor", localcolor,
				"localfeatures", Json.write(localfeatures),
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

	/** A JSON object the customer's preferences keep as text in Client.fields, or an empty map. */
	private static Map<String, String> textMap(Store.Client c, String field) {
		Object v = c.fields.get(field);
		return v == null ? new LinkedHashMap<String, String>() : Service.textMap(Json.str(v));
	}

	/** The customer a request is about: its clientid, else the signed-in customer. */
	private Store.Client clientOf(Request req) {
		Store.Client c = store.clientById(req.str("clientid"));
		if (c == null && req.principal != null && req.principal.isCustomer()) {
			c = store.clientById(req.principal.id);
		}
		return c;
	}

	private Response customerpreferences(Request req) {
		Store.Client c = clientOf(req);
		if (c == null) {
			return status("failed");
		}
		boolean changed = false;
		if (!req.str("settings").isEmpty()) {
			c.settings = req.str("settings");
			changed = true;
		}
		if (!req.str("date").isEmpty()) {
			c.localdate = req.str("date");
			changed = true;
		}
		if (!req.str("currency").isEmpty()) {
			c.localcurrency = req.str("currency");
			changed = true;
		}
		if (!req.str("color").isEmpty()) {
			c.localcolor = req.str("color");
			changed = true;
		}
		for (String f : new String[] { "colorfeatures", "localfeatures" }) {
			if (!req.str(f).isEmpty()) {
				Map<String, String> m = textMap(c, f);
				m.putAll(Service.textMap(req.str(f)));
				c.fields.put(f, Json.write(m));
				changed = true;
			}
		}
		if (req.param("holidays") != null) {
			c.fields.put("localholidays", req.str("holidays"));
			changed = true;
		}
		if (!req.str("interval").isEmpty()) {
			c.fields.put("localinterval", req.str("interval"));
			changed = true;
		}
		if (!req.str("zonename").isEmpty()) {
			c.localzonename = req.param("zonename");
			c.localzone = req.str("zone");
			changed = true;
		}
		return status(changed ? "success" : "data missing");
	}

	private Response updatecustomerown(Request req) {
		Store.Client c = clientOf(req);
		if (c == null) {
			return status("failed");
		}
		c.firstname = req.str("firstname");
		c.lastname = req.str("lastname");
		c.phoneno = req.str("phoneno");
		if (!req.str("emailid").isEmpty()) {
			c.emailid = req.str("emailid");
		}
		for (String f : new String[] { "address", "city", "country", "state", "zipcode" }) {
			c.fields.put(f, req.str(f));
		}
		return status("success");
	}

	private Response customerpassword(Request req) {
		Store.Client c = clientOf(req);
		String newpassword = nz(req.param("Newpassword"));
		if (c == null || newpassword.isEmpty()) {
			return status("data missing");
		}
		if (!c.password.equals(nz(req.param("Password")))) {
			return status("Failed");
		}
		c.password = newpassword;
		return status("success");
	}

	private Response getvendordetail(Request req) {
		Store.Client c = clientOf(req);
		List<Object> list = new ArrayList<Object>();
		if (c != null) {
			for (String v : c.venids) {
				Store.Account a = store.accountByVenid(v);
				if (a != null) {
					list.add(Json.obj("venid", a.venid, "appcode", a.appcode, "firstname", nz(a.firstname),
							"lastname", nz(a.lastname), "emailid", a.emailid, "phoneno", nz(a.phone),
							"businessname", a.businessname, "businesscategory", nz(a.category), "website",
							nz(a.website), "address", nz(a.address), "city", nz(a.city), "state", nz(a.state),
							"country", nz(a.country), "zipcode", nz(a.zipcode)));
				}
			}
		}
		return listOrNoData(list);
	}

	private Response customersignup(Request req) {
		Store.Client c = clientOf(req);
		Store.Account a = store.accountByAppcode(req.str("appcode"));
		if (c == null || a == null) {
			return status("failed");
		}
		if (c.venids.contains(a.venid)) {
			return status("already exist");
		}
		store.addClient(a.venid, c.firstname, c.lastname, c.emailid, c.password, c.phoneno);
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
