/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * Router: finds the endpoint for each request by method and path (any host; a path ending in
 * "/*" takes the paths below it), runs it under the State's lock, and writes its result as JSON.
 * Unknown paths get 404 and are logged to stderr with host and body, so developers see what the
 * app called.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Router implements HttpHandler {

    /**
     * An endpoint: its return value (a Gson JsonElement, or any object Gson can write) is the reply
     * body; a byte[] is sent as it is, as a PNG image.
     */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final State state;

    Router(State state) {
        this.state = state;
    }

    public void get(String path, Endpoint endpoint) {
        add("GET", path, endpoint);
    }

    public void post(String path, Endpoint endpoint) {
        add("POST", path, endpoint);
    }

    private void add(String method, String path, Endpoint endpoint) {
        if (endpoints.putIfAbsent(method + " " + path, endpoint) != null) {
            throw new IllegalStateException("two areas register " + method + " " + path);
        }
    }

    int size() {
        return endpoints.size();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply = null;
        byte[] bytes = null;
        Request request = null;
        try {
            request = Request.read(exchange);
            Endpoint endpoint = endpoints.get(request.method + " " + request.path);
            // A path registered as "/a/b/*" takes every path below /a/b that has none of its own.
            for (String p = request.path; endpoint == null && p.lastIndexOf('/') > 0; ) {
                p = p.substring(0, p.lastIndexOf('/'));
                endpoint = endpoints.get(request.method + " " + p + "/*");
            }
            if (endpoint == null) {
                System.err.println("backend: no endpoint for " + request);
                throw new Request.Failure(404, "404", "No endpoint for " + request.method + " " + request.path);
            }
            synchronized (state) {
                Object result = endpoint.handle(request);
                if (result instanceof byte[]) bytes = (byte[]) result;
                else reply = Json.GSON.toJson(result == null ? Json.ok() : result);
            }
        } catch (Request.Failure failure) {
            status = failure.status;
            reply = Json.error(failure.code, failure.getMessage()).toString();
            if (status >= 400 && status != 404 && request != null) {
                System.err.println("backend: " + status + " " + failure.getMessage() + " for " + request);
            }
        } catch (Exception e) {
            System.err.println("backend: 500 for " + request);
            e.printStackTrace();
            status = 500;
            reply = Json.error("500", String.valueOf(e)).toString();
        }
        exchange.getResponseHeaders().set("Content-Type", bytes != null ? "image/png" : "application/json; charset=utf-8");
        if (bytes == null) bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
