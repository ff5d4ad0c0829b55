/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "invoice" controller: invoices, their payments, the invoice settings (preferences, taxes /
 * discounts / shipping, saved items) of a business.
 *  /invoice/getinvoice     {venid} or {clientid}: the invoices as a JSON array (each with the
 *                          fields List_Invoice_web, Edit_Invoice_web, Invoice and EditInvoice read),
 *                          {"status":"no data"} when there are none.
 *  /invoice/sendinvoice    action "create" stores a new invoice, "edit" changes the one whose invid
 *                          (or encryptid) is sent. Totals are computed from the line and pricing
 *                          items as Add_Invoice_web computes them. "expired" for an expired package.
 *  /invoice/invoiceupdate  {venid, invoiceid "1,2,..", operation}: delete, markpaid, markunpaid,
 *                          archive, unarchive, cancel, reopen, marksent.
 *  /invoice/updateinvoice  the older screens' edit (EditInvoice): client details, amount, tax %, due
 *                          date; with a paymentby (AddPayments, Paymentdetails) a payment of the amount.
 *  /invoice/getpayment     {invid}: the payments of an invoice (array) or {"status":"no data"}.
 *  /invoice/savepayment    action create/edit; the invoice is "Paid" once its payments reach its total;
 *                          "limit exceeded" (nothing stored) when the package has expired.
 *  /invoice/getsetting, /invoice/savesetting, /invoice/savetds: the settings as a one-object array
 *                          ("tds" is a JSON array sent as text); savesetting keeps what is posted;
 *                          savetds replaces the entries of one type (protype).
 *  /invoice/getsavedlist, /invoice/saveproperty, /invoice/deleteproperty: saved items.
 * The invoice portal (outside the API root):
 *  /invoices/loaddata.aspx/crmlogin  {username, password} of the business owner: {"d":"success"} and a
 *                          session cookie, {"d":"failed"} otherwise.
 *  /invoices/dashboard-mobile  the dashboard page of the session's business (its invoice totals; Due
 *                          what is left to pay on them).
 *  /invoices/mobilepayment.aspx?Invid=<encryptid>  a customer's payment page of an invoice; as the
 *                          billing stand-in it takes no payment and never reports the invoice paid.
 */
package crm.software.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Invoice extends Statements {

	static final String INVOICES = "invoices";
	static final String PROPERTIES = "invoiceproperties";

	public Invoice(Backend backend) {
		super(backend, INVOICES);
		post("/invoice/getinvoice", this::getinvoice);
		post("/invoice/sendinvoice", this::sendinvoice);
		post("/invoice/invoiceupdate", this::invoiceupdate);
		post("/invoice/updateinvoice", this::updateinvoice);
		post("/invoice/getpayment", this::getpayment);
		post("/invoice/savepayment", this::savepayment);
		post("/invoice/getsetting", this::getsetting);
		post("/invoice/savesetting", this::savesetting);
		post("/invoice/savetds", this::savetds);
		post("/invoice/getsavedlist", this::getsavedlist);
		post("/invoice/saveproperty", this::saveproperty);
		post("/invoice/deleteproperty", this::deleteproperty);
		// the invoice portal's pages (globalclass.CrmAppURL, BillingPortalURL)
		backend.route("/invoices/loaddata.aspx/crmlogin", false, this::portalLogin);
		backend.route("/invoices/dashboard-mobile", false, this::dashboard);
		backend.route("/invoices/mobilepayment.aspx", false, this::mobilepayment);
	}

	// ---------------------------------------------------------------- settings

	private Response getsetting(Request req) {
		return json(Json.arr(settings(req.str("venid"))));
	}

	private Response savesetting(Request req) {
		Map<String, Object> s = settings(req.str("venid"));
		for (Map.Entry<String, Object> e : req.jsonObject().entrySet()) {
			if (!e.getKey().equals("venid") && !e.getKey().equals("staffid") && e.getValue() != null) {
				s.put(e.getKey(), Json.str(e.getValue()));
			}
		}
		return status("success");
	}

	@SuppressWarnings("unchecked")
	private Response savetds(Request req) {
		Map<String, Object> s = settings(req.str("venid"));
		String type = req.str("protype");
		List<Object> tds = new ArrayList<Object>();
		for (Object o : Json.parseArray(Json.str(s.get("tds")))) {
			if (!type.equals(Json.str(((Map<String, Object>) o).get("item_type")))) {
				tds.add(o);
			}
		}
		Object items = req.jsonObject().get("items");
		if (items instanceof List) {
			tds.addAll((List<Object>) items);
		}
		s.put("tds", Json.write(tds));
		return status("success");
	}

	private Response getsavedlist(Request req) {
		return json(store.table(PROPERTIES, "propertyid").where("venid", req.str("venid")));
	}

	private Response saveproperty(Request req) {
		Store.Table t = store.table(PROPERTIES, "propertyid");
		Map<String, Object> row = Json.obj("venid", req.str("venid"), "propertytype", req.str("propertytype"),
				"propertyname", req.str("propertyname"), "amount", req.str("amount"), "description", "");
		String id = req.str("propertyid");
		if (id.isEmpty()) {
			t.insert(row);
		} else if (!t.update(id, row)) {
			return status("failed");
		}
		return status("success");
	}

	private Response deleteproperty(Request req) {
		Map<String, Object> p = store.table(PROPERTIES, "propertyid").get(req.str("propertyid"));
		if (p == null || !req.str("venid").equals(p.get("venid"))) {
			return status("failed");
		}
		store.table(PROPERTIES, "propertyid").delete(req.str("propertyid"));
		return status("success");
	}

	// ---------------------------------------------------------------- invoices

	Store.Table invoices() {
		return table();
	}

	private Response getinvoice(Request req) {
		return list(req);
	}

	private Response sendinvoice(Request req) {
		return send(req);
	}

	private Response invoiceupdate(Request req) {
		return update(req, "invoiceid");
	}

	@Override
	void saved(Map<String, Object> r) {
		settle(r);
	}

	/** An invoice also tells what is left to pay and who paid it (Paymentdetails). */
	@Override
	Map<String, Object> record(Map<String, Object> r) {
		Map<String, Object> m = super.record(r);
		m.put("Paymentby", nz(Json.str(r.get("paymentby"))));
		m.put("balance", format(Json.str(r.get("venid")), balance(r)));
		return m;
	}


	/** The older screens (EditInvoice, Paymentdetails): the customer's details and the amounts. */
	private Response updateinvoice(Request req) {
		Map<String, Object> r = find(req.str("invoiceid"), req.str("venid"));
		if (r == null) {
			return status("data missing");
		}
		if (!empty(req.str("paymentby"))) {
			// a payment (AddPayments, Paymentdetails): the amount paid, by cash, online, ...
			if (num(req.str("amount")) <= 0) {
				return status("data missing");
			}
			store.table(PAYMENTS, "paymentid").insert(Json.obj("invid", r.get("invid"), "venid", r.get("venid"),
					"payment_date", req.str("duedate"), "payment_type", req.str("paymentby"), "payment_amount",
					req.str("amount"), "payment_details", req.str("description"), "payment_status", "completed"));
			r.put("paymentby", req.str("paymentby"));
			settle(r);
			return status("success");
		}
		Store.Client c = store.clientById(Json.str(r.get("connection_id")));
		if (c != null) {
			c.firstname = req.str("firstname");
			c.lastname = req.str("lastname");
			c.emailid = req.str("emailid");
			c.phoneno = req.str("phoneno");
			for (String f : new String[] { "city", "state", "address", "country", "zipcode" }) {
				if (req.param(f) != null) {
					c.fields.put(f, req.str(f));
				}
			}
		}
		String venid = Json.str(r.get("venid"));
		// the older screens' rule: the tax is a percentage of the amount (EditInvoice's total)
		double amount = num(req.str("amount"));
		String pct = req.param("tax") != null ? req.str("tax") : Json.str(r.get("taxpercent"));
		double tax = pct.isEmpty() ? num(r.get("totaltax")) : amount * num(pct) / 100.0;
		if (!pct.isEmpty()) {
			r.put("taxpercent", pct);
		}
		r.put("subTotal", format(venid, amount));
		r.put("totaltax", format(venid, tax));
		r.put("total", format(venid, amount + tax));
		r.put("statement_notes", req.str("description"));
		if (req.param("multiple") != null) {
			r.put("multiple", req.str("multiple"));
		}
		String due = req.str("duedate").split(" ")[0];
		if (day(due) != null) {
			r.put("statement_due_date", new SimpleDateFormat("yyyy-MM-dd").format(day(due)));
		}
		settle(r);
		return status("success");
	}

	// ---------------------------------------------------------------- payments

	private Response getpayment(Request req) {
		Map<String, Object> inv = find(req.str("invid"), req.str("venid").isEmpty() ? null : req.str("venid"));
		if (inv == null || (req.str("venid").isEmpty() && !req.str("clientid").equals(inv.get("connection_id")))) {
			return status("no data");
		}
		List<Map<String, Object>> l = store.table(PAYMENTS, "paymentid").where("invid", inv.get("invid"));
		return listOrNoData(l);
	}

	private Response savepayment(Request req) {
		Map<String, Object> inv = find(req.str("invid"), req.str("venid"));
		if (inv == null) {
			return status("failed");
		}
		if (expired(req.str("venid"))) {
			return status("limit exceeded");
		}
		Store.Table t = store.table(PAYMENTS, "paymentid");
		Map<String, Object> row = Json.obj("invid", inv.get("invid"), "venid", req.str("venid"), "payment_date",
				req.str("payment_date"), "payment_type", req.str("payment_type"), "payment_amount",
				req.str("payment_amount"), "payment_details", req.str("payment_details"));
		if ("edit".equals(req.str("action"))) {
			Map<String, Object> old = t.get(req.str("paymentid"));
			if (old == null || !inv.get("invid").equals(old.get("invid"))) {
				return status("failed");
			}
			t.update(req.str("paymentid"), row);
		} else {
			row.put("payment_status", empty(req.str("payment_status")) ? "completed" : req.str("payment_status"));
			t.insert(row);
		}
		settle(inv);
		return status("success");
	}

	// ---------------------------------------------------------------- portal pages

	private Response portalLogin(Request req) {
		Store.Account a = store.accountByEmail(req.str("username"));
		if (a == null || !a.password.equals(req.str("password"))) {
			return json(obj("d", "failed"));
		}
		String sid = UUID.randomUUID().toString().replace("-", "");
		store.table("portalsessions", "sid").insert(Json.obj("cookie", sid, "venid", a.venid));
		return json(obj("d", "success")).header("Set-Cookie", "crmsession=" + sid + "; Path=/");
	}

	private Response dashboard(Request req) {
		String cookie = nz(req.header("Cookie"));
		String sid = cookie.contains("crmsession=") ? cookie.substring(cookie.indexOf("crmsession=") + 11).split(";")[0] : "";
		List<Map<String, Object>> s = store.table("portalsessions", "sid").where("cookie", sid);
		if (sid.isEmpty() || s.isEmpty()) {
			return Response.status(401, "Unauthorized");
		}
		String venid = Json.str(s.get(0).get("venid"));
		double due = 0, paid = 0;
		int n = 0;
		for (Map<String, Object> r : invoices().where("venid", venid)) {
			n++;
			if ("Paid".equals(r.get("paymentdue"))) {
				paid += num(r.get("total"));
			} else {
				due += balance(r);
			}
		}
		return new Response(200, "text/html; charset=utf-8", "<html><body><h1>"
				+ store.accountByVenid(venid).businessname + "</h1><p>Invoices: " + n + "</p><p>Due: "
				+ format(venid, due) + "</p><p>Paid: " + format(venid, paid) + "</p></body></html>");
	}

	private Response mobilepayment(Request req) {
		Map<String, Object> inv = find(nz(req.queryParams().get("Invid")), null);
		if (inv == null) {
			return Response.status(404, "Not Found");
		}
		String venid = Json.str(inv.get("venid"));
		return new Response(200, "text/html; charset=utf-8", "<html><body><h1>Invoice " + inv.get("invid")
				+ "</h1><p>Amount due: " + format(venid, balance(inv)) + "</p><p>Online payment is not available."
				+ "</p></body></html>");
	}
}
