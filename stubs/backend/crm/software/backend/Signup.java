/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The signup controller, called without a token:
 *  /signup/crmcheckregistration  Signup_step2's form body businessname=..&country=..&state=..&city=..
 *                                (an emailid field, when sent, is checked too): {"status": "success"},
 *                                "businessname already exists", "emailid already exists" or "data missing".
 *  /signup/register              Signup_step3's JSON (emailid, password, businessname, packagetype, ...):
 *                                makes the business account, {"status": "success", "venid": ...}, or
 *                                "emailid already exists", "already exists" (business name), "data missing".
 * A "free" (or "trial") package runs Store.FREE_DAYS days from signup; a paid package chosen at
 * signup stays payment-pending until test code marks it paid (the billing page never does).
 */
package crm.software.backend;

import java.util.Date;

public final class Signup extends Controller {

	public Signup(Backend backend) {
		super(backend);
		open("/signup/crmcheckregistration", this::checkRegistration);
		open("/signup/register", this::register);
	}

	private Response checkRegistration(Request req) {
		String business = req.str("businessname");
		String email = req.str("emailid");
		if (business.isEmpty() && email.isEmpty()) {
			return status("data missing");
		}
		if (!email.isEmpty() && store.accountByEmail(email) != null) {
			return status("emailid already exists");
		}
		if (!business.isEmpty() && store.accountByBusinessName(business) != null) {
			return status("businessname already exists");
		}
		return status("success");
	}

	private Response register(Request req) {
		String email = req.str("emailid");
		if (email.isEmpty()) {
			email = req.str("username");
		}
		String password = nz(req.param("password"));
		String business = req.str("businessname");
		if (email.isEmpty() || password.isEmpty() || business.isEmpty()) {
			return status("data missing");
		}
		if (store.accountByEmail(email) != null) {
			return status("emailid already exists");
		}
		if (store.accountByBusinessName(business) != null) {
			return status("already exists");
		}
		Store.Account a = new Store.Account();
		a.emailid = email;
		a.password = password;
		a.businessname = business;
		a.category = req.str("businesscategory");
		a.phone = req.str("phoneno");
		a.website = req.str("website");
		a.country = req.str("country");
		a.state = req.str("state");
		a.city = req.str("city");
		a.address = req.str("address");
		a.zipcode = req.str("zipcode");
		a.description = req.str("description");
		a.firstname = req.str("firstname");
		a.lastname = req.str("lastname");
		a.zone = req.str("zone").isEmpty() ? "0" : req.str("zone");
		a.zonename = req.str("zonename").isEmpty() ? "UTC-UTC (GMT)" : req.str("zonename");
		String app = req.str("appname");
		a.apps.add(app.isEmpty() ? "crm" : app);

		String pack = req.str("packagetype").toLowerCase();
		if (pack.equals("business") || pack.equals("enterprise")) {
			a.packagetype = pack;
			a.paymentPending = true;
			a.expiry = new Date();
		} else {
			a.packagetype = pack.equals("trial") ? "trial" : "free";
			a.paymentPending = false;
			a.expiry = Store.daysFromNow(Store.FREE_DAYS);
		}
		store.addAccount(a);
		return json(obj("status", "success", "venid", a.venid));
	}
}
