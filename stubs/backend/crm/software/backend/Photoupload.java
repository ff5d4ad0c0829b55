/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * The SOAP photo upload service, photoupload.asmx (no token; globalclass settings name its host):
 *  projectimage   <img> (base64), <venid>, <projectid>, <staffid>, <commentid>, <thumpimg>, <taskid>:
 *                 keeps the image in the table "projectimages" (id "imageid") and answers
 *                 <projectimageResponse><projectimageResult>imageid</projectimageResult>; a request
 *                 without an image or of an unknown business gets a soap:Fault (HTTP 500).
 */
package crm.software.backend;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Photoupload extends Controller {

	static final String PATH = "/photoupload.asmx";
	private static final String[] FIELDS = { "venid", "projectid", "staffid", "commentid", "thumpimg", "taskid" };

	public Photoupload(Backend backend) {
		super(backend);
		backend.route(PATH, false, this::call);
	}

	private Response call(Request req) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(req.body.getBytes(StandardCharsets.UTF_8)));
		NodeList method = doc.getElementsByTagNameNS("*", "projectimage");
		if (method.getLength() == 0) {
			return fault("unknown operation");
		}
		Element m = (Element) method.item(0);
		String img = text(m, "img");
		if (img.isEmpty() || store.accountByVenid(text(m, "venid")) == null) {
			return fault("image or business missing");
		}
		try {
			Base64.getMimeDecoder().decode(img);
		} catch (IllegalArgumentException e) {
			return fault("image is not base64");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String name : FIELDS) {
			row.put(name, text(m, name));
		}
		row.put("img", img);
		row.put("createdate", Project.now());
		String id = store.table("projectimages", "imageid").insert(row);
		return Response.xml(envelope("<projectimageResponse xmlns=\"" + m.getNamespaceURI()
				+ "\"><projectimageResult>" + id + "</projectimageResult></projectimageResponse>"));
	}

	private static String text(Element parent, String name) {
		NodeList l = parent.getElementsByTagNameNS("*", name);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static Response fault(String why) {
		return new Response(500, "text/xml; charset=utf-8", envelope(
				"<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + why + "</faultstring></soap:Fault>"));
	}
}
