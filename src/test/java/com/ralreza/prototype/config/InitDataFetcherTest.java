/*
 * Robolectric tests for InitDataFetcher against the test API server. A load stores the init
 * response and app config in HostSwitch, calls back once, and schedules a refetch as a FETCH
 * message on the fetcher's handler. The tests read that message's delay from the main looper:
 * 600000 ms after a normal response, 30000 ms after code 2, and 10000 ms when the server route
 * throws.
 */
package com.ralreza.prototype.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.ralreza.library.base.EventHandler;
import com.ralreza.prototype.TestServer;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.DeviceIdProvider;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.data.proto.CommonProto.CommonResponse;
import com.ralreza.prototype.f.network.ApiRequester;

import common.lib.core.util.Codec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class InitDataFetcherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HostSwitch hosts = new HostSwitch(app);
    private ApiServer server;
    private InitDataFetcher fetcher;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        ApiRequester client = new ApiRequester(app, new DeviceIdProvider(app), new AppEventBus(), hosts);
        fetcher = new InitDataFetcher(client, new EventHandler(), hosts);
    }

    /** Fetches without a waiting callback; returns the delay of the next fetch. */
    private long fetchAndGetRetryDelay() throws InterruptedException {
        fetcher.fetch();
        // A FETCH message appearing on the handler marks that the response was handled and the
        // next fetch scheduled.
        TestServer.await(() -> fetcher.getHandler().hasMessages(BaseLoader.FETCH));
        // The delay is the next main-looper task time minus now; e.g. a task due at uptime 610000
        // ms with now at 10000 gives 600000.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void loadStoresInitDataAndCallsBackOnceThenRefetchesAtRetryDelay() throws Exception {
        int[] calls = {0};
        fetcher.load(() -> calls[0]++);
        TestServer.await(() -> calls[0] > 0);
        // The stored primary host is the server's base URL with a trailing slash.
        assertEquals(server.baseUrl() + "/", hosts.getInitResponse().getPrimaryHost());
        assertTrue(hosts.getAppConfig().getWechatAuthEnabled());

        assertEquals(600000, fetchAndGetRetryDelay());
        // A plain fetch does not call the load callback again.
        assertEquals(1, calls[0]);
        // the refetch carries the stored init data
        assertEquals(Codec.encode(hosts.getInitResponse().toByteArray()),
                server.lastRequest("base/init").getData().toStringUtf8());
    }

    @Test
    public void otherCodeRetriesAfter30sAndFailureAfter10s() throws Exception {
        // A response carrying code 2 takes the 30 s retry path.
        server.override("base/init", request -> CommonResponse.newBuilder().setCode(2).build());
        assertEquals(30000, fetchAndGetRetryDelay());
        server.override("base/init", request -> {
            throw new IllegalStateException();
        });
        assertEquals(10000, fetchAndGetRetryDelay());
    }
}
