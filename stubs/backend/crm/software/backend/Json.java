/*
 * Part of the stand-in for the vendor's web backend (see shared/DESIGN.md, "The backend stand-in").
 * A tiny JSON reader and writer, so the stand-in needs nothing outside the JDK.
 * Reading gives Map (LinkedHashMap, keys in document order), List, String, Double or Long, Boolean
 * and null. Writing takes the same kinds, plus any Number and any Iterable; other objects are
 * written as their toString() text.
 */
package crm.software.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds, writes and parses JSON using only JDK types: parse moves one Parser cursor through the
 * text, keeping object keys in document order. write recurses through Maps, Iterables and arrays,
 * and prints whole doubles below 1e15 without a fraction. parseObject and parseArray turn any
 * parse error into an empty container, while parse throws IllegalArgumentException.
 */
public final class Json {

	private Json() {
	}

	// ---------------------------------------------------------------- building

	/** An ordered JSON object from key, value pairs: obj("status", "success", "venid", "12"). */
	public static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
		return m;
	}

	/** A JSON array of the given values. */
	public static List<Object> arr(Object... values) {
		List<Object> l = new ArrayList<Object>();
		for (Object v : values) {
			l.add(v);
		}
		return l;
	}

	// ---------------------------------------------------------------- writing

	public static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof String) {
			quote(sb, (String) v);
		} else if (v instanceof Boolean) {
			sb.append(v.toString());
		} else if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
				sb.append((long) d);
			} else {
				sb.append(v.toString());
			}
		} else if (v instanceof Number) {
			sb.append(v.toString());
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<Object, Object> e : ((Map<Object, Object>) v).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof Iterable) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Iterable<Object>) v) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else if (v instanceof Object[]) {
			Object[] a = (Object[]) v;
			List<Object> l = new ArrayList<Object>();
			for (Object o : a) {
				l.add(o);
			}
			write(sb, l);
		} else {
			quote(sb, v.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	// ---------------------------------------------------------------- reading

	/** Parses a JSON text; throws IllegalArgumentException when it is not JSON. */
	public static Object parse(String text) {
		Parser p = new Parser(text);
		p.skipWs();
		Object v = p.value();
		p.skipWs();
		if (p.pos < p.s.length()) {
			throw p.error("trailing text");
		}
		return v;
	}

	/** Parses a JSON object; anything else (or no JSON at all) gives an empty map. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> parseObject(String text) {
		try {
			Object v = parse(text);
			if (v instanceof Map) {
				return (Map<String, Object>) v;
			}
		} catch (RuntimeException e) {
			// not JSON
		}
		return new LinkedHashMap<String, Object>();
	}

	/** Parses a JSON array; anything else gives an empty list. */
	@SuppressWarnings("unchecked")
	public static List<Object> parseArray(String text) {
		try {
			Object v = parse(text);
			if (v instanceof List) {
				return (List<Object>) v;
			}
		} catch (RuntimeException e) {
			// not JSON
		}
		return new ArrayList<Object>();
	}

	/** A value as the app's org.json getString would give it ("" for null or missing). */
	public static String str(Object v) {
		// Both a missing value and a JSON null give "" here, whereas org.json's getString throws a
		// JSONException for a missing key; a whole Double such as 5.0 also comes back as "5".
		if (v == null) {
			return "";
		}
		if (v instanceof Double) {
			double d = (Double) v;
			if (d == Math.rint(d) && Math.abs(d) < 1e15) {
				return Long.toString((long) d);
			}
		}
		if (v instanceof Map || v instanceof List) {
			return write(v);
		}
		return v.toString();
	}

	private static final class Parser {
		final String s;
		int pos;

		Parser(String s) {
			this.s = s == null ? "" : s;
		}

		IllegalArgumentException error(String what) {
			return new IllegalArgumentException("JSON: " + what + " at " + pos);
		}

		void skipWs() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
				pos++;
			}
		}

		Object value() {
			if (pos >= s.length()) {
				throw error("end of text");
			}
			char c = s.charAt(pos);
			if (c == '{') {
				return object();
			}
			if (c == '[') {
				return array();
			}
			if (c == '"') {
				return string();
			}
			if (s.startsWith("true", pos)) {
				pos += 4;
				return Boolean.TRUE;
			}
			if (s.startsWith("false", pos)) {
				pos += 5;
				return Boolean.FALSE;
			}
			if (s.startsWith("null", pos)) {
				pos += 4;
				return null;
			}
			return number();
		}

		Map<String, Object> object() {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			pos++;
			skipWs();
			if (pos < s.length() && s.charAt(pos) == '}') {
				pos++;
				return m;
			}
			while (true) {
				skipWs();
				if (pos >= s.length() || s.charAt(pos) != '"') {
					throw error("expected a key");
				}
				String k = string();
				skipWs();
				if (pos >= s.length() || s.charAt(pos) != ':') {
					throw error("expected ':'");
				}
				pos++;
				skipWs();
				m.put(k, value());
				skipWs();
				if (pos >= s.length()) {
					throw error("unclosed object");
				}
				char c = s.charAt(pos++);
				if (c == '}') {
					return m;
				}
				if (c != ',') {
					throw error("expected ',' or '}'");
				}
			}
		}

		List<Object> array() {
			List<Object> l = new ArrayList<Object>();
			pos++;
			skipWs();
			if (pos < s.length() && s.charAt(pos) == ']') {
				pos++;
				return l;
			}
			while (true) {
				skipWs();
				l.add(value());
				skipWs();
				if (pos >= s.length()) {
					throw error("unclosed array");
				}
				char c = s.charAt(pos++);
				if (c == ']') {
					return l;
				}
				if (c != ',') {
					throw error("expected ',' or ']'");
				}
			}
		}

		String string() {
			StringBuilder sb = new StringBuilder();
			pos++;
			while (true) {
				if (pos >= s.length()) {
					throw error("unclosed string");
				}
				char c = s.charAt(pos++);
				if (c == '"') {
					return sb.toString();
				}
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				if (pos >= s.length()) {
					throw error("bad escape");
				}
				char e = s.charAt(pos++);
				switch (e) {
				case 'n':
					sb.append('\n');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'b':
					sb.append('\b');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'u':
					if (pos + 4 > s.length()) {
						throw error("bad \\u escape");
					}
					sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default:
					// \" \\ \/ and anything else stand for themselves
					sb.append(e);
				}
			}
		}

		Object number() {
			int start = pos;
			while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) {
				pos++;
			}
			String n = s.substring(start, pos);
			if (n.isEmpty()) {
				throw error("unexpected character");
			}
			try {
				if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
					return Long.parseLong(n);
				}
				return Double.parseDouble(n);
			} catch (NumberFormatException x) {
				throw error("bad number " + n);
			}
		}
	}
}
