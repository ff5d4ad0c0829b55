/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * What the invoice, estimate and bill controllers share: the statements of a business (one table
 * each), listed in the shape the list and edit screens read, stored from what the add and edit
 * screens post with their totals worked out from the items, and changed by the lists' action modes;
 * and the business's invoice settings, which all three screens read.
 */
package crm.software.backend;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

abstract class Statements extends Controller {

	static final String SETTINGS = "invoicesettings";
	static final String PAYMENTS = "invoicepayments";

	/** The table of this controller's statements; ids under "invid". */
	private final String tableName;

	Statements(Backend backend, String tableName) {
		super(backend);
		this.tableName = tableName;
	}

	/** The settings row of a business, made with the defaults on first use. */
	Map<String, Object> settings(String venid) {
		Store.Table t = store.table(SETTINGS);
		List<Map<String, Object>> l = t.where("venid", venid);
		if (!l.isEmpty()) {
			return l.get(0);
		}
		Map<String, Object> s = Json.obj("venid", venid, "currency", "usd", "decimalplaces", "2",
				"currencyformat", "symbol", "currencyposition", "left", "mileageunit", "mile", "financialyear", "1",
				"invoicedefaulttab", "all", "estimatedefaulttab", "all", "billdefaulttab", "all",
				"invoicedefaulttxt", "", "invoicebranding", "0", "tdsformat", "1", "tds", "[]", "invoicedue", "0",
				"estimatedue", "0", "billdue", "0", "attachpdf", "0", "paymentreminder", "0", "bcc", "0",
				"statusalerts", "0", "paymentreceipts", "0", "partialpayments", "0", "estimateattachpdf", "0",
				"estimatebcc", "0", "estimatestatusalerts", "0", "businesslogo", "");
		return t.get(t.insert(s));
	}

	Store.Table table() {
		return store.table(tableName, "invid");
	}

	/** The statement by invid or encryptid, of that business (any business when venid is null). */
	Map<String, Object> find(String id, String venid) {
		for (Map<String, Object> r : table().all()) {
			if ((id.equals(r.get("invid")) || id.equals(r.get("encryptid")))
					&& (venid == null || venid.equals(r.get("venid")))) {
				return r;
			}
		}
		return null;
	}

	Response list(Request req) {
		List<Map<String, Object>> rows = req.str("venid").isEmpty() || "yes".equals(req.str("client"))
				? table().where("connection_id", req.str("clientid"))
				: table().where("venid", req.str("venid"));
		if (rows.isEmpty()) {
			return status("no data");
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : rows) {
			out.add(record(r));
		}
		return json(out);
	}

	/** A statement as the screens read it: the stored fields, the customer's, the older screens' names. */
	Map<String, Object> record(Map<String, Object> r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(r);
		Store.Client c = store.clientById(Json.str(r.get("connection_id")));
		m.put("firstname", c == null ? "" : nz(c.firstname));
		m.put("lastname", c == null ? "" : nz(c.lastname));
		m.put("emailid", c == null ? "" : nz(c.emailid));
		m.put("phoneno", c == null ? "" : nz(c.phoneno));
		for (String f : new String[] { "city", "state", "address", "country", "zipcode" }) {
			m.put(f, c == null || c.fields.get(f) == null ? "" : Json.str(c.fields.get(f)));
		}
		m.put("statement_date", appDate(Json.str(r.get("statement_date"))));
		m.put("statement_due_date", appDate(Json.str(r.get("statement_due_date"))));
		boolean overdue = "Due".equals(r.get("paymentdue")) && day(Json.str(r.get("statement_due_date"))) != null
				&& day(Json.str(r.get("statement_due_date"))).before(day(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		m.put("overdue", overdue ? "yes" : "no");
		m.put("invoiceid", r.get("invid"));
		m.put("description", nz(Json.str(r.get("statement_notes"))));
		m.put("duedate", m.get("statement_due_date"));
		m.put("amount", nz(Json.str(r.get("subTotal"))));
		m.put("tax", r.get("taxpercent") != null ? r.get("taxpercent") : nz(Json.str(r.get("totaltax"))));
		m.put("multiple", r.get("multiple") != null ? r.get("multiple") : "False");
		m.put("paymentschedule", r.get("total"));
		m.put("decimalplaces", settings(Json.str(r.get("venid"))).get("decimalplaces"));
		m.put("businesslogo", "");
		return m;
	}

	/** Stores what an add or edit screen posts; a new one starts with the given fields. */
	Response send(Request req, Object... newFields) {
		Store.Account a = store.accountByVenid(req.str("venid"));
		if (a == null) {
			return status("data missing");
		}
		if (a.isExpired()) {
			return json(obj("status", "expired", "message", "Your package has expired. Please renew your package."));
		}
		Map<String, Object> in = req.jsonObject();
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : in.entrySet()) {
			row.put(e.getKey(), e.getValue() instanceof String ? e.getValue() : Json.write(e.getValue()));
		}
		row.remove("invid");
		row.remove("Total");
		totals(a.venid, row, in.get("line_items"), in.get("pricing_items"));
		if ("edit".equals(req.str("action"))) {
			Map<String, Object> old = find(req.str("invid"), a.venid);
			if (old == null) {
				return status("failed");
			}
			for (String keep : new String[] { "statement_status", "statement_type" }) {
				if (empty(Json.str(row.get(keep)))) {
					row.remove(keep);
				}
			}
			table().update(Json.str(old.get("invid")), row);
			saved(old);
		} else {
			row.put("encryptid", UUID.randomUUID().toString().replace("-", ""));
			row.put("paymentdue", "Due");
			for (int i = 0; i + 1 < newFields.length; i += 2) {
				row.put((String) newFields[i], newFields[i + 1]);
			}
			if (empty(Json.str(row.get("statement_type")))) {
				row.put("statement_type", "");
			}
			saved(table().get(table().insert(row)));
			if ("yes".equals(req.str("track"))) {
				Track.bill(store, a.venid, req.str("propertyid"));
			}
		}
		return status("success");
	}

	/** Sub total, tax, discount, shipping and total of the items, as Add_Invoice_web works them out. */
	@SuppressWarnings("unchecked")
	void totals(String venid, Map<String, Object> row, Object lineItems, Object pricingItems) {
		double sub = 0, tax = 0, dis = 0, ship = 0;
		List<Object> lines = lineItems instanceof List ? (List<Object>) lineItems : Json.parseArray(Json.str(lineItems));
		for (Object o : lines) {
			Map<String, Object> li = (Map<String, Object>) o;
			double price = num(li.get("line_item_unit_price"));
			double amount;
			if ("task".equals(Json.str(li.get("line_item_type")))) {
				String[] t = Json.str(li.get("line_item_quantity")).split("\\.");
				amount = Integer.parseInt(t[0]) * price + (Integer.parseInt(t[1]) / 60.0) * price;
			} else {
				amount = num(li.get("line_item_quantity")) * price;
			}
			sub += amount;
			double[] p = pricing(li.get("pricing_items"), amount);
			tax += p[0];
			dis += p[1];
			ship += p[2];
		}
		List<Object> pricing = pricingItems instanceof List ? (List<Object>) pricingItems
				: Json.parseArray(empty(Json.str(pricingItems)) ? "[]" : Json.str(pricingItems));
		if (!pricing.isEmpty()) {
			// the invoice's own taxes, discounts and shipping stand for the items' (Addview_new)
			double[] p = pricing(pricing, Double.parseDouble(format(venid, sub)));
			tax = p[0];
			dis = p[1];
			ship = p[2];
		}
		row.put("subTotal", format(venid, sub));
		row.put("totaltax", format(venid, tax));
		row.put("discount", "-" + format(venid, dis));
		row.put("shipping", format(venid, ship));
		row.put("total", format(venid, sub + tax + ship - dis));
	}

	/** {tax, discount, shipping} of pricing items on an amount: taxes on the amount after discounts. */
	@SuppressWarnings("unchecked")
	static double[] pricing(Object items, double amount) {
		List<Object> l = items instanceof List ? (List<Object>) items
				: Json.parseArray(empty(Json.str(items)) ? "[]" : Json.str(items));
		double pct = 0, flat = 0;
		for (Object o : l) {
			Map<String, Object> p = (Map<String, Object>) o;
			String a = Json.str(p.get("amount"));
			if ("discount".equals(p.get("item_type"))) {
				if (a.contains("%")) {
					pct += Double.parseDouble(a.replace("%", ""));
				} else {
					flat += Double.parseDouble(a);
				}
			}
		}
		double after = amount - (amount * (pct / 100.0) + flat);
		double tax = 0, dis = 0, ship = 0;
		for (Object o : l) {
			Map<String, Object> p = (Map<String, Object>) o;
			String a = Json.str(p.get("amount"));
			String type = Json.str(p.get("item_type"));
			if (type.equals("tax")) {
				tax += a.contains("%") ? after * (Double.parseDouble(a.replace("%", "")) / 100.0) : Double.parseDouble(a);
			} else if (type.equals("discount")) {
				dis += a.contains("%") ? amount * (Double.parseDouble(a.replace("%", "")) / 100.0) : Double.parseDouble(a);
			} else if (type.equals("shipping")) {
				ship += Double.parseDouble(a);
			}
		}
		return new double[] { tax, dis, ship };
	}

	/** A number in the business's decimal places, as the app's DecimalFormat writes it. */
	String format(String venid, double v) {
		String places = Json.str(settings(venid).get("decimalplaces"));
		int n = places.isEmpty() ? 2 : Integer.parseInt(places);
		StringBuilder p = new StringBuilder("0");
		if (n > 0) {
			p.append('.');
			for (int i = 0; i < n; i++) {
				p.append('0');
			}
		}
		return new DecimalFormat(p.toString()).format(v);
	}

	static double num(Object o) {
		String s = Json.str(o).replace(",", "").trim();
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	/** What is still to pay on an invoice: its total less its completed payments. */
	double balance(Map<String, Object> inv) {
		double paid = 0;
		for (Map<String, Object> p : store.table(PAYMENTS, "paymentid").where("invid", inv.get("invid"))) {
			if (!"cancelled".equals(p.get("payment_status"))) {
				paid += num(p.get("payment_amount"));
			}
		}
		return num(inv.get("total")) - paid;
	}

	/** Due while a balance is left, Paid when the payments cover the total (only when it has payments). */
	void settle(Map<String, Object> inv) {
		if (store.table(PAYMENTS, "paymentid").where("invid", inv.get("invid")).isEmpty()) {
			return;
		}
		inv.put("paymentdue", balance(inv) <= 0.000001 ? "Paid" : "Due");
	}

	/** Called after a statement was stored or changed. */
	void saved(Map<String, Object> r) {
	}

	/** An action of a list's action mode on the statements whose invids are sent under idField. */
	Response update(Request req, String idField) {
		String op = req.str("operation");
		for (String id : req.str(idField).split(",")) {
			Map<String, Object> r = find(id.trim(), req.str("venid"));
			if (r == null) {
				return status("failed");
			}
			if (op.equals("delete")) {
				table().delete(Json.str(r.get("invid")));
			} else if (op.equals("markpaid")) {
				r.put("paymentdue", "Paid");
			} else if (op.equals("markunpaid")) {
				r.put("paymentdue", "Due");
			} else if (op.equals("archive")) {
				r.put("statement_status", "archive");
			} else if (op.equals("unarchive") || op.equals("marksent")) {
				r.put("statement_status", "sent");
			} else if (op.equals("cancel")) {
				r.put("statement_type", "Closed");
			} else if (op.equals("reopen")) {
				r.put("statement_type", "");
			} else {
				return status("failed");
			}
		}
		return status("success");
	}

	// ---------------------------------------------------------------- dates

	/** "yyyy-MM-dd" (as the app sends it) to the app's "MM/dd/yyyy hh:mm:ss a". */
	static String appDate(String s) {
		Date d = day(s);
		return d == null ? s : new SimpleDateFormat(Store.EXPIRY_FORMAT, Locale.US).format(d);
	}

	static Date day(String s) {
		for (String p : new String[] { "yyyy-MM-dd", "MM/dd/yyyy", "dd-MM-yyyy" }) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(p);
				f.setLenient(false);
				return f.parse(s.split(" ")[0]);
			} catch (ParseException | RuntimeException e) {
				// try the next form
			}
		}
		return null;
	}
}
