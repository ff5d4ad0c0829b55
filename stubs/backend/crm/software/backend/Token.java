/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * /gettoken, as getToken.java sends it: a form body EmailId=..&Password=..&Type=vendor|customer.
 * Right credentials get {"access_token": ..., "token_type": "bearer", "expires_in": 86399}, which
 * getToken reads; anything else gets {"status": "Invalid credentials"}, the text Login compares
 * the token with. The token then goes as "Authorization: bearer TOKEN" with every other call.
 */
package crm.software.backend;

public final class Token extends Controller {

	public Token(Backend backend) {
		super(backend);
		open("/gettoken", this::token);
	}

	private Response token(Request req) {
		String type = req.str("Type");
		if (type.isEmpty()) {
			type = "vendor";
		}
		// The app does not URL-encode this form: try the fields as decoded and as sent.
		Store.Principal who = store.authenticate(type, req.param("EmailId"), req.param("Password"));
		if (who == null) {
			who = store.authenticate(type, req.rawFormParam("EmailId"), req.rawFormParam("Password"));
		}
		if (who == null) {
			return status("Invalid credentials");
		}
		String token = store.issueToken(who);
		return json(obj("access_token", token, "token_type", "bearer", "expires_in", Store.TOKEN_SECONDS));
	}
}
