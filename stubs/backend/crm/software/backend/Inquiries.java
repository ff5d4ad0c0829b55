/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "inquiries" controller. An inquiry is one row of the "inquiries" table, its id under
 * "customerid" (the key Editinquiry and Add_inquirycustomer send back), with the fields those
 * screens read: venid, staffid, clientid, firstname, lastname, emailid, phoneno, address, city,
 * state, country, zipcode, description, active ("1" active, "2" archive), updatedby,
 * businessName, createdate, and moved ("yes" once it became a booking).
 *  /inquiries/selectinquiries     token; JSON {venid, staffid, permission, client, clientid}: the
 *                                 business's inquiries (client "yes": the customer's own, by
 *                                 clientid) not moved to bookings, as a JSON array; {"status":
 *                                 "no data"} when there are none.
 *  /inquiries/inquiriestobookings token; the same request: the inquiries moved to bookings.
 *  /inquiries/addinquiries        token; Add_Inquiry's or Add_inquirycustomer's JSON: a new active
 *                                 inquiry of the business venid: {"status": "success"}, or "data
 *                                 missing" (no known business, no name nor description).
 *  /inquiries/updateinquiries     token; Editinquiry's or Add_inquirycustomer's JSON with customerid:
 *                                 the fields sent replace the stored ones: "success", "data missing"
 *                                 (no customerid) or "failed" (no such inquiry).
 *  /inquiries/movebooking         token; Editinquiry's JSON with customerid: the inquiry, as edited,
 *                                 becomes a booking (Bookings) and leaves the inquiries.
 */
package crm.software.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Inquiries extends Controller {

	/** The fields of an inquiry the app sends and reads back. */
	static final String[] FIELDS = { "venid", "staffid", "clientid", "firstname", "lastname", "emailid", "phoneno",
			"address", "city", "state", "country", "zipcode", "description", "active", "updatedby" };

	public Inquiries(Backend backend) {
		super(backend);
		post("/inquiries/selectinquiries", req -> list(req, false));
		post("/inquiries/inquiriestobookings", req -> list(req, true));
		post("/inquiries/addinquiries", this::add);
		post("/inquiries/updateinquiries", this::update);
		post("/inquiries/movebooking", this::movebooking);
	}

	private Store.Table inquiries() {
		return store.table("inquiries", "customerid");
	}

	/** The rows of a business (or, for client "yes", of a customer), moved or not. */
	static List<Map<String, Object>> rowsFor(Store.Table table, Request req) {
		if ("yes".equalsIgnoreCase(req.str("client"))) {
			return table.where("clientid", req.str("clientid"));
		}
		return table.where("venid", req.str("venid"));
	}

	private Response list(Request req, boolean moved) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rowsFor(inquiries(), req)) {
			if ("yes".equals(r.get("moved")) == moved) {
				l.add(r);
			}
		}
		return listOrNoData(l);
	}

	private Response add(Request req) {
		Store.Account a = store.accountByVenid(req.str("venid"));
		if (a == null || (req.str("firstname").isEmpty() && req.str("description").isEmpty())) {
			return status("data missing");
		}
		Map<String, Object> row = obj();
		for (String f : FIELDS) {
			row.put(f, req.str(f));
		}
		if (req.str("active").isEmpty()) {
			row.put("active", "1");
		}
		if (req.str("updatedby").isEmpty()) {
			row.put("updatedby", req.str("staffid"));
		}
		row.put("businessName", a.businessname);
		row.put("createdate", now());
		row.put("moved", "no");
		inquiries().insert(row);
		return status("success");
	}

	private Response update(Request req) {
		String id = req.str("customerid");
		if (id.isEmpty()) {
			return status("data missing");
		}
		return inquiries().update(id, changes(req)) ? status("success") : status("failed");
	}

	private Response movebooking(Request req) {
		String id = req.str("customerid");
		if (id.isEmpty()) {
			return status("data missing");
		}
		Map<String, Object> r = inquiries().get(id);
		if (r == null || "yes".equals(r.get("moved"))) {
			return status("failed");
		}
		inquiries().update(id, changes(req));
		r.put("moved", "yes");
		Map<String, Object> booking = obj();
		for (String f : FIELDS) {
			if (!f.equals("active")) {
				booking.put(f, Json.str(r.get(f)));
			}
		}
		booking.put("customerid", id);
		booking.put("businessName", r.get("businessName"));
		booking.put("createdate", now());
		store.table("bookings", "bookingid").insert(booking);
		return status("success");
	}

	/** The inquiry fields the request carries (those it leaves out stay as stored). */
	static Map<String, Object> changes(Request req) {
		Map<String, Object> m = obj();
		for (String f : FIELDS) {
			String v = req.param(f);
			if (v != null && !(f.equals("active") && v.trim().isEmpty())) {
				m.put(f, v.trim());
			}
		}
		return m;
	}

	/** A record's createdate as the app's recent activity reads it. */
	static String now() {
		return new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US).format(new Date());
	}
}
