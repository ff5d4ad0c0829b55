/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "estimate" controller, in the shape List_Estimates, Add_Estimates and Edit_Estimates read
 * and post (see Statements):
 *  /estimate/getestimate     {venid} or {clientid}: the estimates as a JSON array, each with
 *                            acceptstatus ("no" until accepted), {"status":"no data"} when none.
 *  /estimate/sendestimate    action "create" / "edit" (invid = the encryptid), totals worked out
 *                            from the items; "expired" for an expired package. With submit
 *                            "save_send" a mail to the customer (recorded, never sent) links the
 *                            estimate's page.
 *  /estimate/estimateupdate  {venid, estimateid "1,2,..", operation}: delete, archive, unarchive,
 *                            cancel, reopen, marksent.
 * The customer's page, outside the app and the API root (no token):
 *  /estimates/estimate.aspx?Estid=<encryptid>  a plain page of the estimate with an Accept form;
 *                            posting it (accept) sets acceptstatus "yes" and paymentdue "Paid"
 *                            (the list's Accepted filter).
 */
package crm.software.backend;

import java.util.List;
import java.util.Map;

public final class Estimate extends Statements {

	static final String PAGE = "/estimates/estimate.aspx";

	public Estimate(Backend backend) {
		super(backend, "estimates");
		post("/estimate/getestimate", this::list);
		post("/estimate/sendestimate", this::sendestimate);
		post("/estimate/estimateupdate", req -> update(req, "estimateid"));
		backend.route(PAGE, false, this::page);
	}

	private Response sendestimate(Request req) {
		Response r = send(req, "acceptstatus", "no");
		List<Map<String, Object>> mine = table().where("venid", req.str("venid"));
		if (r.body.contains("\"success\"") && "save_send".equals(req.str("submit")) && !mine.isEmpty()) {
			Map<String, Object> e = "edit".equals(req.str("action")) ? find(req.str("invid"), req.str("venid"))
					: mine.get(mine.size() - 1);
			Store.Client c = e == null ? null : store.clientById(Json.str(e.get("connection_id")));
			Store.Account a = store.accountByVenid(req.str("venid"));
			if (c != null) {
				store.sendMail(c.emailid, "Estimate " + e.get("invid") + " from " + a.businessname, "Your estimate of "
						+ e.get("total") + ". See and accept it at " + backend.url() + PAGE + "?Estid=" + e.get("encryptid"));
			}
		}
		return r;
	}

	private Response page(Request req) {
		Map<String, Object> e = find(nz(req.queryParams().get("Estid")), null);
		if (e == null || !e.get("encryptid").equals(req.queryParams().get("Estid"))) {
			return Response.notFound();
		}
		if ("POST".equalsIgnoreCase(req.method) && req.param("accept") != null) {
			e.put("acceptstatus", "yes");
			e.put("paymentdue", "Paid");
		}
		return new Response(200, "text/html; charset=utf-8", "<html><body><h1>Estimate " + e.get("invid")
				+ "</h1><p>Total: " + e.get("total") + "</p>" + ("yes".equals(e.get("acceptstatus")) ? "<p>Accepted</p>"
						: "<form method=\"post\"><input type=\"submit\" name=\"accept\" value=\"Accept\"></form>")
				+ "</body></html>");
	}
}
