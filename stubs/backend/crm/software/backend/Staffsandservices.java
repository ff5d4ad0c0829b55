/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "staffsandservices" controller, here only the path the news feed needs:
 *  /staffsandservices/crmservicedetail  token; JSON {venid, staffid, permission} from Newsfeed_post's
 *                                       service picker: a JSON array of the business's services as
 *                                       stored (serviceid, servicename, ...), or {"status": "no data"}.
 * Services live in the store table "services" (id "serviceid"), one row per service with its venid.
 */
package crm.software.backend;

import java.util.List;
import java.util.Map;

public final class Staffsandservices extends Controller {

	public Staffsandservices(Backend backend) {
		super(backend);
		post("/staffsandservices/crmservicedetail", this::crmservicedetail);
	}

	static Store.Table services(Store store) {
		return store.table("services", "serviceid");
	}

	private Response crmservicedetail(Request req) {
		List<Map<String, Object>> rows = services(store).where("venid", req.str("venid"));
		if (rows.isEmpty()) {
			return status("no data");
		}
		return json(rows);
	}
}
