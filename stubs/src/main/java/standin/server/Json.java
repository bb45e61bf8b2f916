/*
 * Part of the stand-in for the app's servers (see StandInServer): a minimal JSON reader/writer so
 * the stand-in runs on the plain JDK.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON into Map (objects, key order kept), List, String, Double, Boolean and null; writes the
 * same types (plus any Number) back.
 */
final class Json {

	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	static Object parse(String text) {
		Json json = new Json(text);
		Object value = json.value();
		json.skipSpace();
		if (json.pos != text.length()) throw json.error("trailing text");
		return value;
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	private static void write(Object value, StringBuilder out) {
		if (value == null) {
			out.append("null");
		} else if (value instanceof String) {
			quote((String) value, out);
		} else if (value instanceof Number || value instanceof Boolean) {
			out.append(value);
		} else if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				if (!first) out.append(',');
				first = false;
				quote(String.valueOf(e.getKey()), out);
				out.append(':');
				write(e.getValue(), out);
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			boolean first = true;
			for (Object item : (List<?>) value) {
				if (!first) out.append(',');
				first = false;
				write(item, out);
			}
			out.append(']');
		} else {
			throw new IllegalArgumentException("Not a JSON value: " + value.getClass());
		}
	}

	private static void quote(String s, StringBuilder out) {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': out.append("\\\""); break;
				case '\\': out.append("\\\\"); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '\t': out.append("\\t"); break;
				default:
					if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
					else out.append(c);
			}
		}
		out.append('"');
	}

	private Object value() {
		skipSpace();
		if (pos >= text.length()) throw error("unexpected end");
		char c = text.charAt(pos);
		if (c == '{') return object();
		if (c == '[') return array();
		if (c == '"') return string();
		if (text.startsWith("true", pos)) { pos += 4; return Boolean.TRUE; }
		if (text.startsWith("false", pos)) { pos += 5; return Boolean.FALSE; }
		if (text.startsWith("null", pos)) { pos += 4; return null; }
		return number();
	}

	private Map<String, Object> object() {
		Map<String, Object> map = new LinkedHashMap<>();
		pos++;
		skipSpace();
		if (peek() == '}') { pos++; return map; }
		while (true) {
			skipSpace();
			String key = string();
			skipSpace();
			expect(':');
			map.put(key, value());
			skipSpace();
			if (peek() == ',') { pos++; continue; }
			expect('}');
			return map;
		}
	}

	private List<Object> array() {
		List<Object> list = new ArrayList<>();
		pos++;
		skipSpace();
		if (peek() == ']') { pos++; return list; }
		while (true) {
			list.add(value());
			skipSpace();
			if (peek() == ',') { pos++; continue; }
			expect(']');
			return list;
		}
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (pos >= text.length()) throw error("unterminated string");
			char c = text.charAt(pos++);
			if (c == '"') return sb.toString();
			if (c != '\\') { sb.append(c); continue; }
			char e = text.charAt(pos++);
			switch (e) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u': sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
				// Any escape letter other than n, r, t, b, f and u stands for itself. So \/ gives
				// / and \" gives ", as JSON requires, but \x gives x where JSON's grammar rejects
				// it. Raw control characters inside a string are also kept rather than refused.
				default: sb.append(e);
			}
		}
	}

	private Double number() {
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) pos++;
		if (start == pos) throw error("unexpected character");
		// This takes the longest run of these characters and leaves the check to Double.valueOf,
		// which also accepts forms JSON's grammar forbids. For example, "+1" and "01" both read as
		// 1.0, while "-12.5e1" reads as -125.0 as JSON intends.
		return Double.valueOf(text.substring(start, pos));
	}

	private char peek() {
		return pos < text.length() ? text.charAt(pos) : '\0';
	}

	private void expect(char c) {
		if (peek() != c) throw error("expected '" + c + "'");
		pos++;
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException("JSON " + what + " at " + pos);
	}
}
