/*
 * Stand-in for the NoHttp request library, which the code names by the short names a shrinker
 * left (com.f.a) and which no registry serves:
 * the status and headers of an answer (the type that af.e() returns; its short name is not in
 * the code).
 */
package com.f.a;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class Headers {
    private final int code;
    private final Map<String, List<String>> fields;

    Headers(int code, Map<String, List<String>> fields) {
        this.code = code;
        this.fields = fields;
    }

    /** The HTTP status code. */
    public int n() {
        return code;
    }

    public String get(String name) {
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey()) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    Charset charset() {
        String type = get("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).trim());
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
