// Stand-in for the ksoap2 SOAP client library: a small working SOAP 1.1 client (only what this app calls).
// The envelope: writes the SOAP 1.1 request around the body and reads the body of the answer.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	// what the answer's Body held (set by HttpTransportSE.call)
	public Object bodyIn;

	// only SOAP 1.1 (VER11) is written
	public SoapEnvelope(int version) {
	}

	// The request as UTF-8 bytes:
	// <?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap=".." xmlns:xsi=".." xmlns:xsd=".."><soap:Body>BODY</soap:Body></soap:Envelope>
	public byte[] createRequestData() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV)
				.append("\" xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:xsd=\"").append(XSD).append("\">");
		sb.append("<soap:Body>");
		writeBody(sb);
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString().getBytes(Charset.forName("UTF-8"));
	}

	// Reads a SOAP answer: bodyIn becomes what parseBody makes of the Body's first element.
	// A soap:Fault there is thrown as an IOException carrying its faultstring.
	public void parseResponse(InputStream in) throws IOException {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser p = factory.newPullParser();
			p.setInput(in, null);
			int ev = p.getEventType();
			while (ev != XmlPullParser.END_DOCUMENT
					&& !(ev == XmlPullParser.START_TAG && "Body".equals(p.getName()))) {
				ev = p.next();
			}
			if (ev == XmlPullParser.END_DOCUMENT) {
				throw new IOException("SOAP answer has no Body");
			}
			ev = p.next();
			while (ev != XmlPullParser.START_TAG && ev != XmlPullParser.END_TAG
					&& ev != XmlPullParser.END_DOCUMENT) {
				ev = p.next();
			}
			if (ev != XmlPullParser.START_TAG) {
				bodyIn = null;
				return;
			}
			if ("Fault".equals(p.getName())) {
				throw new IOException("SOAP fault: " + readFaultString(p));
			}
			bodyIn = parseBody(p);
		} catch (XmlPullParserException e) {
			throw new IOException("Bad SOAP answer: " + e.getMessage(), e);
		}
	}

	// Reads the text of <faultstring> inside the Fault the parser is on.
	private static String readFaultString(XmlPullParser p) throws IOException, XmlPullParserException {
		int depth = p.getDepth();
		String fault = "";
		int ev = p.next();
		while (!(ev == XmlPullParser.END_TAG && p.getDepth() == depth) && ev != XmlPullParser.END_DOCUMENT) {
			if (ev == XmlPullParser.START_TAG && "faultstring".equals(p.getName())) {
				fault = p.nextText();
			}
			ev = p.next();
		}
		return fault;
	}

	// Writes the content of soap:Body.
	protected abstract void writeBody(StringBuilder sb);

	// Reads the Body's first element (the parser is on its START_TAG).
	protected abstract Object parseBody(XmlPullParser p) throws IOException, XmlPullParserException;
}
