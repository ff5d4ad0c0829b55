/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The staff pages of the vendor's web site, which Staff and Add_staff open (no token):
 *  CRM_APP + /settings/accountdetail.aspx/createsession  (globalclass.CrmAppURL) Staff's JSON
 *      {emailid, password}: for the business's right credentials a web session, answered the way
 *      an ASP.NET page method answers: {"d": "[{\"sessionid\": ..., \"status\": \"success\"}]"};
 *      status "failed" and no session otherwise.
 *  SITE + /staffhome.aspx  (globalclass.StaffSiteURL) the plain staff page Add_staff shows, for
 *      the session in its ASP.NET_SessionId cookie: the business's staff and a form; posting the
 *      form (firstname, lastname, emailid, phoneno, password, permission, servicename,
 *      notification) adds a staff member to the store table "staff". Without a known session the
 *      page asks to sign in again.
 */
package crm.software.backend;

import java.util.Map;

public final class StaffSite extends Controller {

	/** Where the stand-in mounts the vendor's site hosts (globalclass.CrmAppURL, StaffSiteURL). */
	public static final String CRM_APP = "";
	public static final String SITE = "/staff-site";

	static final String[] STAFF_FIELDS = { "firstname", "lastname", "emailid", "phoneno", "password", "permission",
			"servicename", "notification" };

	public StaffSite(Backend backend) {
		super(backend);
		backend.route(CRM_APP + "/settings/accountdetail.aspx/createsession", false, this::createsession);
		backend.route(SITE + "/staffhome.aspx", false, this::staffhome);
	}

	private Store.Table sessions() {
		return store.table("websessions", "sessionid");
	}

	private Response createsession(Request req) {
		Store.Account a = store.accountByEmail(req.str("emailid"));
		String sessionid = "";
		String status = "failed";
		if (a != null && a.password.equals(nz(req.param("password")))) {
			sessionid = sessions().insert(obj("venid", a.venid, "emailid", a.emailid));
			status = "success";
		}
		return json(obj("d", Json.write(Json.arr(obj("sessionid", sessionid, "status", status)))));
	}

	private Response staffhome(Request req) {
		Map<String, Object> session = sessions().get(cookie(req.header("Cookie"), "ASP.NET_SessionId"));
		if (session == null) {
			return html("<p>Your session has expired. Please sign in again.</p>");
		}
		String venid = Json.str(session.get("venid"));
		if ("POST".equalsIgnoreCase(req.method) && !req.str("firstname").isEmpty()) {
			Map<String, Object> row = obj("venid", venid);
			for (String f : STAFF_FIELDS) {
				row.put(f, req.str(f));
			}
			row.put("createdate", Inquiries.now());
			Staffsandservices.staff(store).insert(row);
		}
		StringBuilder page = new StringBuilder("<h1>Staff</h1><ul>");
		for (Map<String, Object> s : Staffsandservices.staff(store).where("venid", venid)) {
			page.append("<li>").append(esc(s.get("firstname") + " " + s.get("lastname"))).append("</li>");
		}
		page.append("</ul><form method=\"post\">");
		for (String f : STAFF_FIELDS) {
			page.append("<p>").append(f).append(" <input name=\"").append(f).append("\"></p>");
		}
		return html(page.append("<input type=\"submit\" value=\"Add staff\"></form>").toString());
	}

	private static Response html(String body) {
		return new Response(200, "text/html; charset=utf-8", "<html><body>" + body + "</body></html>");
	}

	private static String cookie(String header, String name) {
		if (header != null) {
			for (String part : header.split(";")) {
				String p = part.trim();
				if (p.startsWith(name + "=")) {
					return p.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
