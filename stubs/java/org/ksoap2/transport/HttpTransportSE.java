// Stand-in for the ksoap2 SOAP client library: a small working SOAP 1.1 client (only what this app calls).
// POSTs the envelope to the URL it was made with and reads the answer into the envelope's bodyIn.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

	private static final int TIMEOUT_MS = 20000;

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	// POST url, headers: Content-Type: text/xml; charset=utf-8 and SOAPAction: "<soapAction>" (in double quotes).
	// A 200 answer is parsed into envelope.bodyIn; any other status, or a soap:Fault, throws IOException.
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = envelope.createRequestData();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(request);
			} finally {
				out.close();
			}
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				String detail = "";
				InputStream err = connection.getErrorStream();
				if (err != null) {
					byte[] body = readAll(err);
					try {
						envelope.parseResponse(new ByteArrayInputStream(body));
					} catch (IOException e) {
						if (e.getMessage() != null && e.getMessage().startsWith("SOAP fault")) {
							detail = ": " + e.getMessage();
						}
					}
				}
				envelope.bodyIn = null;
				throw new IOException("HTTP request failed, HTTP status: " + status + detail);
			}
			InputStream in = connection.getInputStream();
			try {
				envelope.parseResponse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
