/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "service" controller (the business side):
 *  /service/crmlogin       token; JSON {emailid, password, appname}, sent by Login and again by
 *                          MainActivity on every start. Answers a JSON array of one object with
 *                          every field those two read (see loginRecord).
 *  /service/forgetpassword no token; form EmailId=..: {"status": "success"} and a mail with the
 *                          password for a known account, "Failed" for an unknown one, "data missing".
 *  /service/regpayment     token; JSON {venid, packagetype, appname, amount, subscriptionmonth}, sent
 *                          by signup, Select_package and Select_payment. "free" switches the account
 *                          to the free package; a paid package records a pending payment and answers
 *                          its paymentid (the billing page never reports paid: see TestSupport.markPaid).
 *  /service/addpaymentdetail  token; JSON of Payment_integration (wtbankname, ..., paymentmode, Venid):
 *                          stores the business's payment details, {"status": "success"}.
 *  /service/getpaymentdetail  token; JSON {venid}: one object with the stored fields ("" when none).
 *  /service/preferences    token; JSON {staffid, venid} and what the settings screens change: settings
 *                          (Global/Local), date, currency, color, colorfeatures, localfeatures (JSON
 *                          objects as text), holidays, interval, zonename, zone. The screens change only
 *                          in Local mode, so date, currency, color, features, holidays, interval and
 *                          zone go to the local values; an empty value leaves its field. "success",
 *                          "data missing" (nothing to change), "failed" (no such business).
 *  /service/changepassword token; JSON {Newpassword, Username, Password, venid, clientid, staffid}:
 *                          "success" when Password is the account's, "Failed" otherwise, "data missing".
 *  /service/feedback       token; Suggestions' JSON {venid, clientid, emailid, name, phone, message,
 *                          platform, version, appname}: kept in the "feedback" table, "success".
 *  /service/Encryptdata    token; JSON {venid, staffid, emailid} from Googlec_Sync and Ical_Download:
 *                          a JSON array of one object with the three encrypted for a link (see
 *                          CalendarSync); {"status": "failed"} for an unknown venid.
 */
package crm.software.backend;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Service extends Controller {

	public Service(Backend backend) {
		super(backend);
		post("/service/crmlogin", this::crmlogin);
		open("/service/forgetpassword", this::forgetpassword);
		post("/service/regpayment", this::regpayment);
		post("/service/addpaymentdetail", this::addpaymentdetail);
		post("/service/getpaymentdetail", this::getpaymentdetail);
		post("/service/preferences", this::preferences);
		post("/service/changepassword", this::changepassword);
		post("/service/feedback", this::feedback);
		post("/service/Encryptdata", this::encryptdata);
	}

	private Response crmlogin(Request req) {
		Store.Account a = store.accountByEmail(req.str("emailid"));
		if (a == null || !a.password.equals(nz(req.param("password")))) {
			return json(Json.arr(failedLogin()));
		}
		return json(Json.arr(loginRecord(a, a.loginStatus(req.str("appname")))));
	}

	/**
	 * The login answer of a business owner. Login reads status, verification, venid, staffid,
	 * permission, clientid, staffsid, appcode and (unless success) packagetype; MainActivity
	 * reads settings, color, features, localcolor, localfeatures, currency, date, localcurrency,
	 * localdate, firstname, lastname, zonename, zone, localzonename, localzone, colorfeatures,
	 * packagetype, expirydate, interval, localinterval, holidays and localholidays. features,
	 * localfeatures and colorfeatures are JSON objects sent as text, as the app parses them.
	 */
	static Map<String, Object> loginRecord(Store.Account a, String status) {
		return Json.obj(
				"status", status,
				"verification", a.verified ? "1" : "0",
				"venid", a.venid,
				"staffid", "0",
				"permission", "Full Access",
				"clientid", "00",
				"staffsid", a.ownerStaffId,
				"appcode", a.appcode,
				"packagetype", a.packagetype,
				"expirydate", a.expiryText(),
				"settings", a.settings,
				"color", a.color,
				"features", Json.write(a.features),
				"localcolor", a.localcolor,
				"localfeatures", Json.write(a.localfeatures),
				"colorfeatures", Json.write(a.colorfeaturesFull()),
				"currency", a.currency,
				"date", a.date,
				"localcurrency", a.localcurrency,
				"localdate", a.localdate,
				"firstname", nz(a.firstname),
				"lastname", nz(a.lastname),
				"zonename", nz(a.zonename),
				"zone", nz(a.zone),
				"localzonename", nz(a.localzonename),
				"localzone", nz(a.localzone),
				"interval", a.interval,
				"localinterval", a.localinterval,
				"holidays", a.holidays,
				"localholidays", a.localholidays,
				"emailid", a.emailid,
				"Username", a.emailid,
				"businessname", a.businessname,
				"phoneno", nz(a.phone));
	}

	/** The answer to wrong credentials: Login shows "Username/Password is incorrect". */
	static Map<String, Object> failedLogin() {
		return Json.obj("status", "failed", "verification", "1", "venid", "", "staffid", "", "permission", "",
				"clientid", "", "staffsid", "", "appcode", "", "packagetype", "");
	}

	private Response forgetpassword(Request req) {
		String email = req.str("EmailId");
		if (email.isEmpty()) {
			return status("data missing");
		}
		Store.Account a = store.accountByEmail(email);
		if (a == null) {
			return status("Failed");
		}
		store.sendMail(a.emailid, "Your login details",
				"User name: " + a.emailid + "\nPassword: " + a.password);
		return status("success");
	}

	private Response regpayment(Request req) {
		String venid = req.str("venid");
		Store.Account a = store.accountByVenid(venid);
		if (a == null && req.principal != null && !req.principal.isCustomer()) {
			a = store.accountByVenid(req.principal.id);
		}
		if (a == null) {
			return status("failed");
		}
		String pack = req.str("packagetype").toLowerCase();
		String app = req.str("appname");
		if (!app.isEmpty()) {
			a.apps.add(app);
		}
		if (pack.isEmpty() || pack.equals("free")) {
			// A free package chosen instead of an unpaid one starts its free days now; otherwise
			// the expiry stays (an expired free account still signs in, as Login allows).
			if (a.expiry == null || a.paymentPending) {
				a.expiry = Store.daysFromNow(Store.FREE_DAYS);
			}
			a.packagetype = "free";
			a.paymentPending = false;
			return status("success");
		}
		if (!pack.equals("business") && !pack.equals("enterprise")) {
			return status("failed");
		}
		Map<String, Object> payment = Json.obj("venid", a.venid, "packagetype", pack, "amount",
				req.str("amount"), "subscriptionmonth", req.str("subscriptionmonth"), "appname", app,
				"status", "pending", "created", Store.formatDate(new Date()));
		String id = store.table("payments", "paymentid").insert(payment);
		return json(obj("status", "success", "paymentid", id));
	}

	/** The fields of a business's payment details, as Payment_integration sends and reads them. */
	static final String[] PAYMENT_DETAIL_FIELDS = { "wtdetail", "wtbankaccno", "wtbankname", "wtbankroutingno",
			"wtbankaddress", "swiftcode", "cqpay", "cqdetail", "ppdetail", "paypalid", "cashdetail", "paymentmode" };

	/** The business a request is about: its venid, else the signed-in owner's. */
	private Store.Account accountOf(Request req) {
		Store.Account a = store.accountByVenid(req.str("venid"));
		if (a == null && req.principal != null && !req.principal.isCustomer()) {
			a = store.accountByVenid(req.principal.id);
		}
		return a;
	}

	private Response addpaymentdetail(Request req) {
		Store.Account a = accountOf(req);
		if (a == null) {
			return status("failed");
		}
		Map<String, Object> row = obj("venid", a.venid);
		for (String f : PAYMENT_DETAIL_FIELDS) {
			row.put(f, req.str(f));
		}
		Store.Table t = store.table("paymentdetails");
		java.util.List<Map<String, Object>> old = t.where("venid", a.venid);
		if (old.isEmpty()) {
			t.insert(row);
		} else {
			t.update(Json.str(old.get(0).get(t.idField)), row);
		}
		return status("success");
	}

	private Response getpaymentdetail(Request req) {
		Store.Account a = accountOf(req);
		java.util.List<Map<String, Object>> rows = a == null ? java.util.Collections.<Map<String, Object>>emptyList()
				: store.table("paymentdetails").where("venid", a.venid);
		Map<String, Object> answer = obj();
		for (String f : PAYMENT_DETAIL_FIELDS) {
			answer.put(f, rows.isEmpty() ? "" : Json.str(rows.get(0).get(f)));
		}
		return json(answer);
	}

	private Response preferences(Request req) {
		Store.Account a = accountOf(req);
		if (a == null) {
			return status("failed");
		}
		boolean changed = false;
		if (!req.str("settings").isEmpty()) {
			a.settings = req.str("settings");
			changed = true;
		}
		if (!req.str("date").isEmpty()) {
			a.localdate = req.str("date");
			changed = true;
		}
		if (!req.str("currency").isEmpty()) {
			a.localcurrency = req.str("currency");
			changed = true;
		}
		if (!req.str("color").isEmpty()) {
			a.localcolor = req.str("color");
			changed = true;
		}
		if (!req.str("colorfeatures").isEmpty()) {
			a.colorfeatures.putAll(textMap(req.str("colorfeatures")));
			changed = true;
		}
		if (!req.str("localfeatures").isEmpty()) {
			a.localfeatures.putAll(textMap(req.str("localfeatures")));
			changed = true;
		}
		if (req.param("holidays") != null) {
			a.localholidays = req.str("holidays");
			changed = true;
		}
		if (!req.str("interval").isEmpty()) {
			a.localinterval = req.str("interval");
			changed = true;
		}
		if (!req.str("zonename").isEmpty()) {
			a.localzonename = req.param("zonename");
			a.localzone = req.str("zone");
			changed = true;
		}
		return status(changed ? "success" : "data missing");
	}

	/** A JSON object sent as text (features, colorfeatures), its values as text. */
	static Map<String, String> textMap(String json) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> e : Json.parseObject(json).entrySet()) {
			m.put(e.getKey(), Json.str(e.getValue()));
		}
		return m;
	}

	private Response changepassword(Request req) {
		Store.Account a = accountOf(req);
		String newpassword = nz(req.param("Newpassword"));
		if (a == null || newpassword.isEmpty()) {
			return status("data missing");
		}
		if (!a.password.equals(nz(req.param("Password")))) {
			return status("Failed");
		}
		a.password = newpassword;
		return status("success");
	}

	private Response feedback(Request req) {
		if (req.str("message").isEmpty()) {
			return status("data missing");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String f : new String[] { "venid", "clientid", "emailid", "name", "phone", "message", "platform",
				"version", "appname" }) {
			row.put(f, req.str(f));
		}
		row.put("created", Store.formatDate(new Date()));
		store.table("feedback", "feedbackid").insert(row);
		return status("success");
	}

	private Response encryptdata(Request req) {
		if (store.accountByVenid(req.str("venid")) == null) {
			return status("failed");
		}
		return json(Json.arr(obj("venid", CalendarSync.encrypt(req.str("venid")), "staffid",
				CalendarSync.encrypt(req.str("staffid")), "emailid", CalendarSync.encrypt(req.str("emailid")))));
	}
}
