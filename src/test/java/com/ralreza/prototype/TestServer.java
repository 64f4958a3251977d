package com.ralreza.prototype;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.data.proto.CommonProto.InitResponse;
import com.ralreza.prototype.data.proto.ConfigProto.AppConfig;
import com.ralreza.prototype.data.proto.UserProto.UserInfo;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stub.server.ApiServer;
import stub.server.ShadowRequestBuilder;

/** The API server stand-in, started once per class loader, with the app's example hosts pointed at it. */
public final class TestServer {
    private static ApiServer server;

    /** Starts the server if needed, resets its state and returns it. */
    public static synchronized ApiServer start() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
        }
        System.setProperty(ShadowRequestBuilder.HOST_PROPERTY, server.baseUrl());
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

    /** Butterknife turns clicks back on in the loop after a click; a test that ended before it left them off. */
    public static void enableClicks() throws ReflectiveOperationException {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Stores the app config as the app's init data. */
    public static void saveConfig(AppConfig config) {
        hosts().saveInitData(InitResponse.newBuilder().setAppConfig(config).build().toByteArray());
    }

    /** Stores a session and user (uid 1), or drops the session. */
    public static void setLoggedIn(boolean loggedIn) {
        HostSwitch hosts = hosts();
        hosts.saveToken(loggedIn ? "token-1" : null);
        hosts.saveUserInfo(UserInfo.newBuilder().setUid(1).build());
    }

    private static HostSwitch hosts() {
        return new HostSwitch(RuntimeEnvironment.getApplication());
    }
}
