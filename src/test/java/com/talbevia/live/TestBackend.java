package com.talbevia.live;

import java.io.File;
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
}
