/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * Request: one call of the app: method, host, path, query parameters, the Authorization header and
 * the POST body as a JsonObject (the app posts the Gson form of its request models; an empty body
 * reads as {}).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> query;
    public final JsonObject body;
    /** The Authorization header as sent, "" when absent. */
    public final String authorization;
    private final String rawBody;
    private Headers headers = new Headers();

    private Request(String method, String host, String path, Map<String, String> query, JsonObject body, String rawBody,
                    String authorization) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.query = query;
        this.body = body;
        this.rawBody = rawBody;
        this.authorization = authorization == null ? "" : authorization;
    }

    static Request read(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(), query,
                new JsonObject(), raw, exchange.getRequestHeaders().getFirst("Authorization"));
        if (!raw.isBlank()) {
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(raw);
            } catch (RuntimeException e) {
                parsed = null;
            }
            if (parsed == null || !parsed.isJsonObject()) {
                System.err.println("backend: body is not a JSON object: " + request);
                throw new Failure(400, "400", "The body is not a JSON object");
            }
            request = new Request(request.method, host, request.path, query, parsed.getAsJsonObject(), raw, request.authorization);
        }
        request.headers = exchange.getRequestHeaders();
        return request;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A body field (or else a query parameter) as a trimmed string; "" when absent or null. */
    public String str(String key) {
        String value = Json.str(body, key);
        return value.isEmpty() ? query.getOrDefault(key, "").trim() : value;
    }

    /** A request header, trimmed ("" when absent); names are not case-sensitive. */
    public String header(String name) {
        String value = headers.getFirst(name);
        return value == null ? "" : value.trim();
    }

    /** The caller's LoginId, or null when logged out (absent, blank, "0" or "null"). */
    public String loginId() {
        String id = str("LoginId");
        return id.isEmpty() || id.equals("0") || id.equalsIgnoreCase("null") ? null : id;
    }

    @Override
    public String toString() {
        return method + " " + host + path + (query.isEmpty() ? "" : " query " + query)
                + (rawBody.isBlank() ? "" : " body " + rawBody);
    }

    /**
     * Ends a call with {"ErrorCode": code, "ErrorMessage": message}: status 200 for errors the app
     * reads from the body (as its backend does), 4xx for broken calls.
     */
    public static final class Failure extends RuntimeException {
        final int status;
        final String code;

        public Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        public Failure(String code, String message) {
            this(200, code, message);
        }
    }
}
