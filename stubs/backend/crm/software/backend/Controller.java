/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The base of the handler classes, one per API controller of the vendor's backend. A subclass
 * registers its paths in its constructor, relative to the API root (Backend.API), e.g.
 *
 *	public Inquiries(Backend b) {
 *		super(b);
 *		post("/inquiries/addinquiry", this::add);      // needs a bearer token
 *		open("/inquiries/public", this::listPublic);   // no token
 *	}
 *
 * and is listed once in Backend.installControllers().
 */
package crm.software.backend;

import java.util.List;
import java.util.Map;

public abstract class Controller {

	protected final Backend backend;
	protected final Store store;

	protected Controller(Backend backend) {
		this.backend = backend;
		this.store = backend.store();
	}

	/** A path under the API root that needs a valid bearer token (else 401 Unauthorized). */
	protected final void post(String path, Route route) {
		backend.route(Backend.API + path, true, route);
	}

	/** A path under the API root that the app calls without a token. */
	protected final void open(String path, Route route) {
		backend.route(Backend.API + path, false, route);
	}

	// ---------------------------------------------------------------- answer helpers

	protected static Response json(Object value) {
		return Response.json(value);
	}

	protected static Map<String, Object> obj(Object... keysAndValues) {
		return Json.obj(keysAndValues);
	}

	/** {"status": value}, the answer most of the app's calls read. */
	protected static Response status(String value) {
		return Response.jsonObj("status", value);
	}

	/** The list as a JSON array, or {"status": "no data"} when it is empty, as the app's list screens read it. */
	protected static Response listOrNoData(List<?> l) {
		return l.isEmpty() ? status("no data") : json(l);
	}

	/** Whether the business's package has expired: its adds then answer "limit exceeded" and store nothing. */
	protected boolean expired(String venid) {
		Store.Account a = store.accountByVenid(venid);
		return a != null && a.isExpired();
	}

	protected static String nz(String s) {
		return s == null ? "" : s;
	}

	protected static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
