package com.evrovia.allpointsrewards.shell;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Asks the replacement backend directly, to see what the app has sent it. */
final class Backend {

    private Backend() {
    }

    /** POSTs a JSON body to a path of the app's web services and returns the reply. */
    static JsonObject post(String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://ws.loyalty-service.example/" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
