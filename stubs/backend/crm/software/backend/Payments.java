/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "payments" controller: the invoices of a business as the payments screens list them (the
 * invoices are the invoice controller's; see Statements), each record with amount = what is still
 * to pay.
 *  /payments/getdatadue     {venid, staffid, permission, client, clientid}: the invoices not yet paid
 *                           (a customer, client "yes": its own), {"status":"no data"} when none.
 *  /payments/getdatapaid    {venid, staffid, permission}: the paid invoices, or {"status":"no data"}.
 *  /payments/paymentcancel  {status, det}: det is the paid list's record (as text) of the invoice whose
 *                           payments are cancelled: it is due again. Answers the paid invoices left
 *                           (or {"status":"no data"}).
 * The client payment page (globalclass.PortalURL):
 *  /invoice/clientpayment.aspx?cid=&VenId=&Iid=  the customer's online payment page of an invoice;
 *                           as the billing stand-in it takes no payment: a POST answers "pending" and
 *                           the invoice is never reported paid.
 */
package crm.software.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Payments extends Statements {

	public Payments(Backend backend) {
		super(backend, Invoice.INVOICES);
		post("/payments/getdatadue", req -> answer(listed("yes".equals(req.str("client")), req.str("clientid"),
				req.str("venid"), "Due")));
		post("/payments/getdatapaid", req -> answer(listed(false, "", req.str("venid"), "Paid")));
		post("/payments/paymentcancel", this::paymentcancel);
		backend.route("/invoice/clientpayment.aspx", false, this::clientpayment);
	}

	/** The invoices of a business (or of a customer) whose paymentdue is Due or Paid. */
	private List<Object> listed(boolean client, String clientid, String venid, String paymentdue) {
		List<Map<String, Object>> rows = client ? table().where("connection_id", clientid)
				: table().where("venid", venid);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : rows) {
			if (paymentdue.equals(r.get("paymentdue"))) {
				Map<String, Object> m = record(r);
				m.put("amount", format(Json.str(r.get("venid")), balance(r)));
				m.put("Paymentby", nz(Json.str(r.get("paymentby"))));
				out.add(m);
			}
		}
		return out;
	}

	private static Response answer(List<Object> l) {
		return listOrNoData(l);
	}

	private Response paymentcancel(Request req) {
		String det = req.str("det");
		Map<String, Object> inv = det.isEmpty() ? null
				: find(Json.str(Json.parseObject(det).get("invoiceid")), req.principal.id);
		if (inv != null) {
			for (Map<String, Object> p : store.table(PAYMENTS, "paymentid").where("invid", inv.get("invid"))) {
				p.put("payment_status", "cancelled");
			}
			inv.put("paymentdue", "Due");
		}
		return answer(listed(false, "", req.principal.id, "Paid"));
	}

	private Response clientpayment(Request req) {
		Map<String, String> q = req.queryParams();
		Map<String, Object> inv = find(nz(q.get("Iid")), nz(q.get("VenId")));
		if (inv == null || !nz(q.get("cid")).equals(inv.get("connection_id"))) {
			return Response.status(404, "Not Found");
		}
		if ("POST".equalsIgnoreCase(req.method)) {
			return new Response(200, "text/html; charset=utf-8",
					"<html><body><p>Payment pending: the payment provider has not confirmed it.</p></body></html>");
		}
		return new Response(200, "text/html; charset=utf-8", "<html><body><h1>Invoice " + inv.get("invid")
				+ "</h1><p>Amount due: " + format(Json.str(inv.get("venid")), balance(inv))
				+ "</p><form method=\"post\"><button>Pay now</button></form></body></html>");
	}
}
