package com.ralreza.prototype;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import j.P;

import java.util.function.BooleanSupplier;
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

    /** Runs the main looper until done holds, 5 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
