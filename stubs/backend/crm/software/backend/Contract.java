/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The "contract.svc" service (WCF style): each request is {"JSONdata": "<JSON text>"} and each answer
 * {"<method>Result": "<JSON text>"}, the text being a JSON array or a {"status": ...} object.
 * The app calls it on several hosts (globalclass ContractServiceURL, BackendHostServiceURL,
 * BackendServiceURL, BackendURL point at url()), and sendemailterms under DomainURL (the API root).
 *
 * A contract is a row of the "contracts" table (id "contractid") with the fields Add_contracts and
 * Edit_contracts send (FIELDS), plus businessname, createdate and contractsign ("" pending,
 * "signed" once the customer signed through contractupload.asmx clientsign).
 * Terms ("contract details") are rows of "contractterms" (id "tid": venid, staffid, tname,
 * contractterms); documents are rows of "contractdocuments" (id "documentnumber"), made by
 * contractupload.asmx createterms.
 *  /contract.svc/selectcontract      token; {venid, staffid, permission, client, clientid}: the
 *                                    business's contracts (client "yes": the customer's, by clientid),
 *                                    or {"status": "no data"}.
 *  /contract.svc/createcontract      token; Add_contracts' fields: a new pending contract: "success",
 *                                    "data missing" (no contract name) or "failed" (no such business).
 *  /contract.svc/updatecontract121   token; Edit_contracts' fields with contractid: the fields sent
 *                                    replace the stored ones: "success", "data missing", "failed".
 *  /contract.svc/termselect          token; {venid}: the business's terms, or "no data".
 *  /contract.svc/termcreate          token; {venid, staffid, tname, content}: a new term: "success",
 *                                    "data missing" (no name or content) or "failed" (no business).
 *  /contract.svc/selecttermsposition no token; {venid}: the business's documents, or "no data".
 *  API /contract.svc/sendemailterms  token; sendemail's {venid, emailid, ccmail, subject, content,
 *                                    contractid, attchment, documentnumber, clientid}: records a mail
 *                                    to emailid and each cc (nothing is sent out) naming the contract's
 *                                    documents: "success", "data missing" (no e-mail or subject) or
 *                                    "failed" (no such contract of the business).
 */
package crm.software.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Contract extends Controller {

	/** The fields of a contract the app sends and reads back. */
	static final String[] FIELDS = { "venid", "staffid", "clientid", "firstname", "lastname", "emailid", "phoneno",
			"address", "city", "state", "country", "zipcode", "contractname", "serviceoffered", "duedate", "amount",
			"tax", "tname", "terms", "imgname", "documentnumber", "createdBy" };

	public Contract(Backend backend) {
		super(backend);
		svc("/contract.svc/selectcontract", true, this::selectcontract);
		svc("/contract.svc/createcontract", true, this::createcontract);
		svc("/contract.svc/updatecontract121", true, this::updatecontract);
		svc("/contract.svc/termselect", true, this::termselect);
		svc("/contract.svc/termcreate", true, this::termcreate);
		svc("/contract.svc/selecttermsposition", false, this::selecttermsposition);
		backend.route(Backend.API + "/contract.svc/sendemailterms", true, wrap("sendemailterms", this::sendemailterms));
	}

	/** What a method gives: a list or a status text. */
	private interface Method {
		Object answer(Map<String, Object> data);
	}

	private void svc(String path, boolean token, Method m) {
		backend.route(path, token, wrap(path.substring(path.lastIndexOf('/') + 1), m));
	}

	private static Route wrap(final String method, final Method m) {
		return req -> {
			Map<String, Object> data = Json.parseObject(req.str("JSONdata"));
			Object a = m.answer(data);
			if (a instanceof String) {
				a = obj("status", a);
			}
			return json(obj(method + "Result", Json.write(a)));
		};
	}

	static Store.Table contracts(Store store) {
		return store.table("contracts", "contractid");
	}

	static Store.Table terms(Store store) {
		return store.table("contractterms", "tid");
	}

	static Store.Table documents(Store store) {
		return store.table("contractdocuments", "documentnumber");
	}

	private static String s(Map<String, Object> data, String f) {
		return Json.str(data.get(f)).trim();
	}

	private static Object rowsOrNoData(List<Map<String, Object>> rows) {
		return rows.isEmpty() ? "no data" : rows;
	}

	private Object selectcontract(Map<String, Object> d) {
		if ("yes".equalsIgnoreCase(s(d, "client"))) {
			return rowsOrNoData(contracts(store).where("clientid", s(d, "clientid")));
		}
		return rowsOrNoData(contracts(store).where("venid", s(d, "venid")));
	}

	private Object createcontract(Map<String, Object> d) {
		Store.Account a = store.accountByVenid(s(d, "venid"));
		if (a == null) {
			return "failed";
		}
		if (s(d, "contractname").isEmpty()) {
			return "data missing";
		}
		Map<String, Object> row = obj();
		for (String f : FIELDS) {
			row.put(f, s(d, f));
		}
		row.put("businessname", a.businessname);
		row.put("contractsign", "");
		row.put("createdate", now());
		contracts(store).insert(row);
		return "success";
	}

	private Object updatecontract(Map<String, Object> d) {
		String id = s(d, "contractid");
		if (id.isEmpty()) {
			return "data missing";
		}
		Map<String, Object> changes = obj();
		for (String f : FIELDS) {
			if (d.containsKey(f)) {
				changes.put(f, s(d, f));
			}
		}
		return contracts(store).update(id, changes) ? "success" : "failed";
	}

	private Object termselect(Map<String, Object> d) {
		return rowsOrNoData(terms(store).where("venid", s(d, "venid")));
	}

	private Object termcreate(Map<String, Object> d) {
		if (store.accountByVenid(s(d, "venid")) == null) {
			return "failed";
		}
		if (s(d, "tname").isEmpty() || s(d, "content").isEmpty()) {
			return "data missing";
		}
		terms(store).insert(obj("venid", s(d, "venid"), "staffid", s(d, "staffid"), "tname", s(d, "tname"),
				"contractterms", Json.str(d.get("content"))));
		return "success";
	}

	private Object selecttermsposition(Map<String, Object> d) {
		return rowsOrNoData(documents(store).where("venid", s(d, "venid")));
	}

	private Object sendemailterms(Map<String, Object> d) {
		if (s(d, "emailid").isEmpty() || s(d, "subject").isEmpty()) {
			return "data missing";
		}
		Map<String, Object> c = contracts(store).get(s(d, "contractid"));
		if (c == null || !Json.str(c.get("venid")).equals(s(d, "venid"))) {
			return "failed";
		}
		List<String> names = new ArrayList<String>();
		if ("yes".equalsIgnoreCase(s(d, "attchment"))) {
			for (String n : s(d, "documentnumber").split("\\|")) {
				Map<String, Object> doc = documents(store).get(n.trim());
				if (doc != null) {
					names.add(Json.str(doc.get("imgname")));
				}
			}
		}
		String body = Json.str(d.get("content")) + "\n\nContract: " + Json.str(c.get("contractname"))
				+ (names.isEmpty() ? "" : "\nAttachments: " + String.join(", ", names));
		store.sendMail(s(d, "emailid"), s(d, "subject"), body);
		for (String cc : s(d, "ccmail").split("[,;]")) {
			if (!cc.trim().isEmpty()) {
				store.sendMail(cc.trim(), s(d, "subject"), body);
			}
		}
		return "success";
	}

	/** A record's createdate as the app reads it (contracts takes the part before the space). */
	static String now() {
		return new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US).format(new Date());
	}
}
