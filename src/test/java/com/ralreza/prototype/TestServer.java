package com.ralreza.prototype;

import j.P;
import stub.server.ApiServer;

/** The API server stand-in, started once per class loader, with the app's example hosts pointed at it. */
public final class TestServer {
    private static ApiServer server;

    /** Starts the server if needed, resets its state and returns it. */
    public static synchronized ApiServer start() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
        }
        System.setProperty(P.HOST_PROPERTY, server.baseUrl());
        server.reset();
        return server;
    }
}
