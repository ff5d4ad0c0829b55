// Stand-in for the ksoap2 SOAP client library: a small working SOAP 1.1 client (only what this app calls).
// Writes the request SoapObject as the Body (each property a child element, text escaped) and reads the
// answer's Body element back as a SoapObject (child elements with text become String properties).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	// true: the method element declares its namespace as the default one, so its properties are in it too
	// (<method xmlns="NS"><prop>..</prop></method>); false: <m:method xmlns:m="NS"><prop>..</prop></m:method>
	public boolean dotNet;

	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

	private SoapObject bodyOut;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		if (bodyOut == null) {
			return;
		}
		String ns = bodyOut.getNamespace() == null ? "" : bodyOut.getNamespace();
		String tag = dotNet ? bodyOut.getName() : "m:" + bodyOut.getName();
		sb.append('<').append(tag);
		sb.append(dotNet ? " xmlns=\"" : " xmlns:m=\"").append(escape(ns)).append("\">");
		writeProperties(sb, bodyOut);
		sb.append("</").append(tag).append('>');
	}

	private static void writeProperties(StringBuilder sb, SoapObject obj) {
		for (int i = 0; i < obj.propertyCount(); i++) {
			String name = obj.propertyName(i);
			Object value = obj.propertyValue(i);
			if (value == null) {
				sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
			} else if (value instanceof SoapObject) {
				sb.append('<').append(name).append('>');
				writeProperties(sb, (SoapObject) value);
				sb.append("</").append(name).append('>');
			} else {
				sb.append('<').append(name).append('>');
				sb.append(escape(value.toString()));
				sb.append("</").append(name).append('>');
			}
		}
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	protected Object parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
		String ns = p.getNamespace();
		String name = p.getName();
		Object value = readElement(p);
		if (value instanceof SoapObject) {
			return value;
		}
		// an element with no child elements: the answer object, holding no properties
		return new SoapObject(ns, name);
	}

	// Reads the element the parser is on up to its end tag: a SoapObject if it has child elements,
	// otherwise its text (null if it carries xsi:nil="true").
	private static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
		String ns = p.getNamespace();
		String name = p.getName();
		boolean nil = "true".equals(p.getAttributeValue(XSI_NS, "nil"));
		StringBuilder text = new StringBuilder();
		SoapObject obj = null;
		int ev = p.next();
		while (ev != XmlPullParser.END_TAG) {
			if (ev == XmlPullParser.END_DOCUMENT) {
				throw new IOException("SOAP answer ends inside <" + name + ">");
			}
			if (ev == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (ev == XmlPullParser.START_TAG) {
				if (obj == null) {
					obj = new SoapObject(ns, name);
				}
				String childName = p.getName();
				obj.addProperty(childName, readElement(p));
			}
			ev = p.next();
		}
		if (obj != null) {
			return obj;
		}
		return nil ? null : text.toString();
	}
}
