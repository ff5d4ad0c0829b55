/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The business side of the "customer" controller, as far as the invoice screens need it:
 *  /customer/getcustomer   {venid}: the business's customers as a JSON array (clientid, firstname,
 *                          lastname, emailid, phoneno, ...), {"status":"no data"} when it has none.
 *                          Customer_list, the customer picker, reads it.
 */
package crm.software.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Customers extends Controller {

	public Customers(Backend backend) {
		super(backend);
		post("/customer/getcustomer", this::getcustomer);
	}

	private Response getcustomer(Request req) {
		List<Object> out = new ArrayList<Object>();
		for (Store.Client c : store.clientsOf(req.str("venid"))) {
			Map<String, Object> m = Json.obj("clientid", c.clientid, "firstname", nz(c.firstname), "lastname",
					nz(c.lastname), "emailid", c.emailid, "phoneno", nz(c.phoneno));
			m.putAll(c.fields);
			out.add(m);
		}
		return out.isEmpty() ? status("no data") : json(out);
	}
}
