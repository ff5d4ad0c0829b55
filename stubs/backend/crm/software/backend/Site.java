/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The vendor's account site (globalclass.AppSiteURL = url() + ROOT), no token:
 *  ROOT + /settings/accountdetail.aspx/createsession  List_employees' JSON {emailid, password}:
 *      for a business's right credentials a web session, answered as an ASP.NET page method
 *      answers, {"d": "[{\"sessionid\": ..., \"status\": \"success\"}]"}; status "failed" and no
 *      session otherwise.
 */
package crm.software.backend;

import java.util.Map;

public final class Site extends Controller {

	/** Where the stand-in mounts the account site (globalclass.AppSiteURL). */
	public static final String ROOT = "/app-site";

	public Site(Backend backend) {
		super(backend);
		backend.route(ROOT + "/settings/accountdetail.aspx/createsession", false, this::createsession);
	}

	private Response createsession(Request req) {
		Store.Account a = store.accountByEmail(req.str("emailid"));
		String sessionid = "";
		String status = "failed";
		if (a != null && a.password.equals(req.str("password"))) {
			Map<String, Object> session = obj("venid", a.venid, "emailid", a.emailid);
			sessionid = store.table("websessions", "sessionid").insert(session);
			status = "success";
		}
		return json(obj("d", Json.write(Json.arr(obj("sessionid", sessionid, "status", status)))));
	}
}
