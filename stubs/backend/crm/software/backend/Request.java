/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * One request as a handler sees it: method, path, headers, the body text, and the body read as
 * a form (key=value&...) or as JSON, whichever it is. param(name) looks a field up in the JSON
 * object, then the form, then the query string, with the name matched regardless of case, as the
 * vendor's ASP.NET backend binds them.
 */
package crm.software.backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

	public final String method;
	/** The path as sent, e.g. /core/api/service/crmlogin. */
	public final String path;
	/** The path below the route's mount point for prefix routes ("" for exact routes). */
	public final String rest;
	public final String query;
	public final String body;
	private final Map<String, List<String>> headers;
	/** Who the bearer token was issued to; null on routes that take no token. */
	public final Store.Principal principal;

	private Map<String, String> form;
	private Object json;
	private boolean jsonParsed;
	private Map<String, String> queryParams;

	public Request(String method, String path, String rest, String query, Map<String, List<String>> headers,
			byte[] body, Store.Principal principal) {
		this.method = method;
		this.path = path;
		this.rest = rest == null ? "" : rest;
		this.query = query == null ? "" : query;
		this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
		this.body = decode(body);
		this.principal = principal;
	}

	/**
	 * The app writes its bodies with DataOutputStream.writeBytes, which keeps only the low byte
	 * of each char: read as UTF-8 when the bytes are valid UTF-8, else byte for byte (ISO-8859-1),
	 * which gives back exactly what writeBytes was given for characters up to U+00FF.
	 */
	static String decode(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return "";
		}
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}

	/** A header's first value, the name matched regardless of case; null when absent. */
	public String header(String name) {
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
				return e.getValue().get(0);
			}
		}
		return null;
	}

	/** The body as a form: key=value pairs joined by '&', values URL-decoded. */
	public Map<String, String> form() {
		if (form == null) {
			form = parseForm(body);
		}
		return form;
	}

	public Map<String, String> queryParams() {
		if (queryParams == null) {
			queryParams = parseForm(query);
		}
		return queryParams;
	}

	/** The body parsed as JSON (Map, List, ...), or null when it is not JSON. */
	public Object json() {
		if (!jsonParsed) {
			jsonParsed = true;
			String t = body.trim();
			if (t.startsWith("{") || t.startsWith("[")) {
				try {
					json = Json.parse(t);
				} catch (RuntimeException e) {
					json = null;
				}
			}
		}
		return json;
	}

	/** The body's JSON object, or an empty map. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> jsonObject() {
		Object j = json();
		if (j instanceof Map) {
			return (Map<String, Object>) j;
		}
		return new LinkedHashMap<String, Object>();
	}

	/**
	 * A field of the request as text: from the JSON body when it is a JSON object, else from the
	 * form body, else from the query string; the name matched regardless of case. Null when it is
	 * in none of them.
	 */
	public String param(String name) {
		Object j = json();
		if (j instanceof Map) {
			Object v = lookup(jsonObject(), name);
			if (v != null) {
				return Json.str(v);
			}
		} else {
			String v = lookup(form(), name);
			if (v != null) {
				return v;
			}
		}
		return lookup(queryParams(), name);
	}

	/** param(name) with "" for absent, trimmed. */
	public String str(String name) {
		String v = param(name);
		return v == null ? "" : v.trim();
	}

	private static <V> V lookup(Map<String, V> m, String name) {
		V v = m.get(name);
		if (v != null) {
			return v;
		}
		for (Map.Entry<String, V> e : m.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return e.getValue();
			}
		}
		return null;
	}

	static Map<String, String> parseForm(String text) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return m;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(urlDecode(k), urlDecode(v));
		}
		return m;
	}

	/** URL-decodes a form value; a value that is not valid %-encoding is kept as sent. */
	static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * A form field exactly as sent, not URL-decoded (the app writes some forms, such as the token
	 * key, without encoding them, so a '+' in a password is a plus there); null when absent.
	 */
	public String rawFormParam(String name) {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			if (k.equalsIgnoreCase(name)) {
				return eq < 0 ? "" : pair.substring(eq + 1);
			}
		}
		return null;
	}

	/** All header names (for logging and tests). */
	public List<String> headerNames() {
		return new ArrayList<String>(headers.keySet());
	}

	@Override
	public String toString() {
		return method + " " + path + (query.isEmpty() ? "" : "?" + query) + " " + body;
	}
}
