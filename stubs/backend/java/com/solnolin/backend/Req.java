// Stand-in for the app's REST backend (which is not available here), used by the tests and the
// start command: one request's parameters (query string and form-url-encoded body, keys matched
// without regard to case, as the app's keys vary in case) and the reply envelope helpers.
package com.solnolin.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    /** A missing or malformed parameter: answered as status 0 with a message. */
    static final class Bad extends RuntimeException {
        Bad(String message) {
            super(message);
        }
    }

    final String path;
    /** The employee id the Authorization token belongs to, or null. */
    Integer caller;
    private final Map<String, List<String>> params = new HashMap<>();

    Req(String path, String rawQuery, String formBody) {
        this.path = path;
        parse(rawQuery);
        parse(formBody);
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(k.toLowerCase(), x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The first value of key, or "" when absent. */
    String str(String key) {
        List<String> v = params.get(key.toLowerCase());
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    int num(String key) {
        String v = str(key).trim();
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Bad("Missing or invalid " + key + ".");
        }
    }

    LocalDate date(String key) {
        LocalDate d = State.parseDate(str(key));
        if (d == null) throw new Bad("Missing or invalid " + key + " (dd/MM/yyyy).");
        return d;
    }

    /** Every non-empty value sent under any of these keys, in order. */
    List<String> all(String... keys) {
        List<String> out = new ArrayList<>();
        for (String k : keys) {
            for (String v : params.getOrDefault(k.toLowerCase(), Collections.emptyList())) {
                if (!v.trim().isEmpty()) out.add(v);
            }
        }
        return out;
    }

    // ---- reply envelope: {status, message, data} ----

    static Map<String, Object> status(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    static Map<String, Object> status(int status, String message, List<?> data) {
        Map<String, Object> m = status(status, message);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(String message) {
        return status(1, message);
    }

    static Map<String, Object> ok(List<?> data) {
        return status(1, data.isEmpty() ? "No record found" : "Success", data);
    }

    static Map<String, Object> fail(String message) {
        return status(0, message);
    }

    /** A JSON object from key, value pairs, keeping their order. */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
