// Minimal JSON reading and writing for the stand-in server (tests only).
package com.zalrelor.uac.stub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads a top-level object (values: String for JSON strings, Raw for anything else) and writes maps, lists and scalars. */
final class Json {
    /** A non-string JSON value kept as its source text. */
    static final class Raw {
        final String text;
        Raw(String text) { this.text = text; }
        @Override public String toString() { return text; }
    }

    private final String s;
    private int i;

    Json(String s) { this.s = s; }

    Map<String, Object> object() {
        Map<String, Object> m = new LinkedHashMap<>();
        // Only an object is accepted at the top level; JSON itself also allows an array or a
        // scalar there, which here fail at once with IllegalArgumentException.
        expect('{');
        if (peek() == '}') { i++; return m; }
        while (true) {
            peek();
            String key = string();
            expect(':');
            peek();
            if (s.charAt(i) == '"') {
                m.put(key, string());
            } else {
                int start = i;
                skipValue();
                m.put(key, new Raw(s.substring(start, i)));
            }
            char c = peek();
            i++;
            // Parsing stops at the closing brace without checking that only whitespace follows, so
            // "{}x" is accepted, whereas standard JSON parsers reject trailing text.
            if (c == '}') return m;
            if (c != ',') throw error();
        }
    }

    private void skipValue() {
        char c = s.charAt(i);
        if (c == '{' || c == '[') {
            int depth = 0;
            do {
                c = s.charAt(i);
                if (c == '"') { string(); continue; }
                if (c == '{' || c == '[') depth++;
                if (c == '}' || c == ']') depth--;
                i++;
            } while (depth > 0);
        } else {
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
        }
    }

    private String string() {
        if (s.charAt(i++) != '"') throw error();
        StringBuilder sb = new StringBuilder();
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c != '\\') { sb.append(c); continue; }
            c = s.charAt(i++);
            switch (c) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private char peek() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        if (i >= s.length()) throw error();
        return s.charAt(i);
    }

    private void expect(char c) { if (peek() != c) throw error(); i++; }

    private IllegalArgumentException error() { return new IllegalArgumentException("bad JSON at " + i); }

    static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) v) { sb.append(sep); write(sb, o); sep = ","; }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean || v instanceof Raw) {
            sb.append(v);
        } else if (v == null) {
            sb.append("null");
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }
}
