/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * An answer: HTTP status, content type, extra headers and the body text (sent as UTF-8).
 */
package crm.software.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Response {

	public final int status;
	public final String contentType;
	public final String body;
	public final Map<String, String> headers = new LinkedHashMap<String, String>();
	/** A body that is not text (an image), sent instead of body; null for text. */
	byte[] data;

	public Response(int status, String contentType, String body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body == null ? "" : body;
	}

	/** 200 with a JSON body written from maps, lists, strings, numbers (see Json). */
	public static Response json(Object value) {
		return new Response(200, "application/json; charset=utf-8", Json.write(value));
	}

	/** 200 with a JSON object built from key, value pairs. */
	public static Response jsonObj(Object... keysAndValues) {
		return json(Json.obj(keysAndValues));
	}

	/** 200 with a plain text body. */
	public static Response text(String text) {
		return new Response(200, "text/plain; charset=utf-8", text);
	}

	/** 200 with an XML body (for the SOAP endpoints). */
	public static Response xml(String xml) {
		return new Response(200, "text/xml; charset=utf-8", xml);
	}

	/** Any status with a plain text body. */
	public static Response status(int status, String text) {
		return new Response(status, "text/plain; charset=utf-8", text);
	}

	/**
	 * What an unknown or missing bearer token gets: status 401, whose reason phrase the JDK
	 * server writes as "Unauthorized" (httpclass compares getResponseMessage() with it), and the
	 * same word as the body.
	 */
	public static Response unauthorized() {
		return status(401, "Unauthorized");
	}

	/** 200 with a binary body (an image). */
	public static Response bytes(String contentType, byte[] data) {
		Response r = new Response(200, contentType, "");
		r.data = data;
		return r;
	}

	public static Response notFound() {
		return status(404, "Not Found");
	}

	public Response header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	@Override
	public String toString() {
		return status + " " + body;
	}
}
