package com.talbevia.live;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import server.BackendServer;

/** One backend stand-in for the whole test run, on the test seed; the app is pointed at it before it starts. */
final class TestBackend {
    private static BackendServer server;

    private TestBackend() {}

    static synchronized BackendServer get() throws Exception {
        if (server == null) {
            server = BackendServer.start(new File("src/test/resources/seed.json"));
            System.setProperty("app.host", server.url());
            // as the splash does before its first request: the platform API's address is known (from app.host)
            System.out.println("app at " + com.galmeto.base.env.EnvironmentConfig.HOST_URL);
        }
        return server;
    }

    /** What another user or client does, straight to the backend: a form POST; its JSON reply. */
    static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(get().url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
