/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The SOAP 1.1 service contractupload.asmx (no token), as the app's ksoap2 client calls it
 * (globalclass ContractsWsURL and WsBackendURL point at url()). The method is the Body's element.
 *  createterms  contractdocument's page: img (base64 PNG), venid, staffid, imgname, title, position
 *               ("x,y|x,y"), servicename, contractname, signid, page, signtype, contractterms: a new
 *               document of the business (Contract.documents, its documentnumber assigned), its
 *               contractpath the image as a data: URL. Answers createtermsResult "success".
 *  clientsign   contract_pages' signed page: img, venid, imgname, documentnumber, page, clientid,
 *               contractid: kept in "contractsigns" (id "signid"); the contract becomes "signed".
 *               Answers clientsignResult "success".
 * Unknown methods, no such business, or a contract that is not the signing customer's: a soap:Fault.
 */
package crm.software.backend;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class Contractupload extends Controller {

	private static final String ENV = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
			+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
	private static final String END = "</soap:Body></soap:Envelope>";

	public Contractupload(Backend backend) {
		super(backend);
		backend.route("/contractupload.asmx", false, this::soap);
	}

	private Response soap(Request req) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element root = f.newDocumentBuilder()
				.parse(new ByteArrayInputStream(req.body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		Element call = first(first(root));
		if (call == null) {
			return fault("no method");
		}
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				p.put(((Element) n).getLocalName(), n.getTextContent().trim());
			}
		}
		String method = call.getLocalName();
		String error;
		if ("createterms".equals(method)) {
			error = createterms(p);
		} else if ("clientsign".equals(method)) {
			error = clientsign(p);
		} else {
			error = "unknown method " + method;
		}
		if (error != null) {
			return fault(error);
		}
		String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
		return Response.xml(ENV + "<" + method + "Response xmlns=\"" + ns + "\"><" + method + "Result>success</"
				+ method + "Result></" + method + "Response>" + END);
	}

	private static Element first(Element e) {
		if (e == null) {
			return null;
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Response fault(String text) {
		return new Response(500, "text/xml; charset=utf-8", ENV + "<soap:Fault><faultcode>soap:Client</faultcode>"
				+ "<faultstring>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</faultstring></soap:Fault>" + END);
	}

	private String createterms(Map<String, String> p) {
		if (store.accountByVenid(nz(p.get("venid"))) == null) {
			return "no such business";
		}
		Map<String, Object> row = obj();
		for (String k : new String[] { "venid", "staffid", "imgname", "title", "position", "servicename", "contractname",
				"signid", "page", "signtype", "contractterms" }) {
			row.put(k, nz(p.get(k)));
		}
		row.put("contractpath", "data:image/png;base64," + nz(p.get("img")).replaceAll("\\s", ""));
		row.put("createdate", Contract.now());
		Contract.documents(store).insert(row);
		return null;
	}

	private String clientsign(Map<String, String> p) {
		String id = nz(p.get("contractid"));
		Map<String, Object> c = Contract.contracts(store).get(id);
		if (c == null || !Json.str(c.get("clientid")).equals(nz(p.get("clientid")))) {
			return "no such contract of this customer";
		}
		store.table("contractsigns", "signid").insert(obj("contractid", id, "clientid", p.get("clientid"), "venid",
				nz(p.get("venid")), "documentnumber", nz(p.get("documentnumber")), "imgname", nz(p.get("imgname")),
				"page", nz(p.get("page")), "img", nz(p.get("img")).replaceAll("\\s", ""), "createdate", Contract.now()));
		Contract.contracts(store).update(id, obj("contractsign", "signed"));
		return null;
	}
}
