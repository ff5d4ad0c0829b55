/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The billing page that Select_payment opens in payment_webview (globalclass.PaymentURL +
 * "/cgi-bin/webscr?cmd=_cart&...&amount_1=..&custom=PAYMENTID$crm&..."): a plain page showing the
 * pending payment of /service/regpayment that the "custom" field names, from the store. It takes
 * no payment and never reports one made: the account stays unpaid (only test code marks one paid,
 * TestSupport.markPaid).
 */
package crm.software.backend;

import java.util.Map;

public final class Billing extends Controller {

	public Billing(Backend backend) {
		super(backend);
		backend.route("/cgi-bin/webscr", false, this::page);
	}

	private Response page(Request req) {
		String custom = req.str("custom");
		String paymentid = custom.contains("$") ? custom.substring(0, custom.indexOf('$')) : custom;
		Map<String, Object> payment = store.table("payments", "paymentid").get(paymentid);
		StringBuilder html = new StringBuilder("<html><body><h1>Billing</h1>");
		if (payment == null) {
			html.append("<p>Unknown payment</p>");
		} else {
			html.append("<p>").append(esc(req.str("item_name_1"))).append("</p>")
					.append("<p>Payment ").append(esc(paymentid)).append(": ")
					.append(esc(Json.str(payment.get("packagetype")))).append(", ")
					.append(esc(Json.str(payment.get("amount")))).append(' ')
					.append(esc(req.str("currency_code"))).append(" for ")
					.append(esc(Json.str(payment.get("subscriptionmonth")))).append(" month(s)</p>")
					.append("<p>Status: ").append(esc(Json.str(payment.get("status")))).append("</p>")
					.append("<p>Payments are not taken here.</p>");
		}
		html.append("</body></html>");
		return new Response(200, "text/html; charset=utf-8", html.toString());
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
