// Stand-in for the ksoap2 SOAP client library: a small working SOAP 1.1 client (only what this app calls).
// A SOAP element with named properties: the request the app fills in, or the element an answer's Body held.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> propertyNames = new ArrayList<String>();
	private final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	String getNamespace() {
		return namespace;
	}

	String getName() {
		return name;
	}

	int propertyCount() {
		return propertyNames.size();
	}

	String propertyName(int i) {
		return propertyNames.get(i);
	}

	Object propertyValue(int i) {
		return propertyValues.get(i);
	}

	// e.g. clientsignResponse{clientsignResult=ok; }
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append('{');
		for (int i = 0; i < propertyNames.size(); i++) {
			sb.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
		}
		sb.append('}');
		return sb.toString();
	}
}
