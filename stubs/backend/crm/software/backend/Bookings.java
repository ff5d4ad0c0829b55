/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "bookings" controller. A booking is one row of the "bookings" table, its id under
 * "bookingid", with an inquiry's fields (Inquiries.FIELDS but active), businessName, createdate
 * and customerid (the inquiry it was moved from; "" for one added directly). Inquiries'
 * /inquiries/movebooking makes them too.
 *  /bookings/selectbooking  token; JSON {venid, staffid, permission, client, clientid}: the
 *                           business's bookings (client "yes": the customer's own) as a JSON
 *                           array, {"status": "no data"} when there are none.
 *  /bookings/addbooking     token; AddBooking's JSON: a new booking of the business venid:
 *                           {"status": "success"} or "data missing".
 *  /bookings/updatebooking  token; EditBooking's JSON with bookingid: the fields sent replace the
 *                           stored ones: "success", "data missing" (no bookingid) or "failed".
 */
package crm.software.backend;

import java.util.List;
import java.util.Map;

public final class Bookings extends Controller {

	public Bookings(Backend backend) {
		super(backend);
		post("/bookings/selectbooking", this::list);
		post("/bookings/addbooking", this::add);
		post("/bookings/updatebooking", this::update);
	}

	private Store.Table bookings() {
		return store.table("bookings", "bookingid");
	}

	private Response list(Request req) {
		List<Map<String, Object>> l = Inquiries.rowsFor(bookings(), req);
		return listOrNoData(l);
	}

	private Response add(Request req) {
		Store.Account a = store.accountByVenid(req.str("venid"));
		if (a == null || req.str("firstname").isEmpty()) {
			return status("data missing");
		}
		Map<String, Object> row = obj();
		for (String f : Inquiries.FIELDS) {
			if (!f.equals("active")) {
				row.put(f, req.str(f));
			}
		}
		if (req.str("updatedby").isEmpty()) {
			row.put("updatedby", req.str("staffid"));
		}
		row.put("customerid", "");
		row.put("businessName", a.businessname);
		row.put("createdate", Inquiries.now());
		bookings().insert(row);
		return status("success");
	}

	private Response update(Request req) {
		String id = req.str("bookingid");
		if (id.isEmpty()) {
			return status("data missing");
		}
		Map<String, Object> changes = Inquiries.changes(req);
		changes.remove("active");
		return bookings().update(id, changes) ? status("success") : status("failed");
	}
}
