/*
 * Drives ApiRequester.postBody against a stub ApiServer started for each test. It checks both the
 * request envelope the server receives and how each response reaches the ResultCallback. The test
 * registers itself on the same AppEventBus it hands to the client, so events the client posts end
 * up in the events list. HostSwitch is shared between the test and the client, so logIn writing a
 * uid and token there changes what the next request carries. Each post blocks on a latch until a
 * callback fires.
 */
package com.ralreza.prototype.f.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalsaro.mtykx.R;
import com.google.protobuf.ByteString;
import com.ralreza.prototype.TestServer;
import com.ralreza.prototype.api.ResultCallback;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.DeviceIdProvider;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.data.proto.ActionEvents.Action;
import com.ralreza.prototype.data.proto.CommonProto.CommonRequest;
import com.ralreza.prototype.data.proto.CommonProto.CommonResponse;
import com.ralreza.prototype.data.proto.CommonProto.InitResponse;
import com.ralreza.prototype.data.proto.UserProto.UserInfo;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.event.UserConverter;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HostSwitch hosts = new HostSwitch(app);
    /**
     * The bus subscriber writes this list and the test thread reads it, and the copy-on-write list
     * keeps those accesses consistent across threads.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private ApiServer server;
    private ApiRequester client;

    /**
     * Whichever callback fires releases the latch. The latch counts only one call, so the test
     * waits for the first callback only.
     */
    static class Result implements ResultCallback {
        final CountDownLatch done = new CountDownLatch(1);
        int code;
        byte[] data;
        Exception error;

        @Override
        public void onResponse(int code, String message, byte[] data, String extra) {
            this.code = code;
            this.data = data;
            done.countDown();
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        AppEventBus bus = new AppEventBus();
        // The test registers before the client is built, so every event the client posts during a
        // request is captured.
        bus.register(this);
        client = new ApiRequester(app, new DeviceIdProvider(app), bus, hosts);
    }

    /**
     * The handler subscribes to Object, so events of every type are recorded in the order they are
     * posted.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    private Result post(String url) throws InterruptedException {
        Result result = new Result();
        client.postBody(url, new byte[] {1, 2, 3}, result);
        // The ten-second bound turns a callback that never fires into a test failure instead of a
        // hang.
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        return result;
    }

    private void logIn() {
        // After this runs, requests carry uid 7 and session "s1", which the envelope test then
        // expects.
        hosts.saveUserInfo(UserInfo.newBuilder().setUid(7).build());
        hosts.saveToken("s1");
    }

    @Test
    public void postBodyReachesServerInEnvelopeAndReturnsItsData() throws Exception {
        logIn();
        Result result = post("base/init");
        CommonRequest request = server.lastRequest("base/init");
        // The raw payload bytes must travel unchanged in the CommonRequest data field, beside the
        // uid and session taken from HostSwitch.
        assertEquals(ByteString.copyFrom(new byte[] {1, 2, 3}), request.getData());
        assertEquals(7, request.getUid());
        assertEquals("s1", request.getSession());
        // The envelope also carries the device id from DeviceIdProvider, the application package
        // name and a fixed client type.
        assertEquals(new DeviceIdProvider(app).getDeviceId(), request.getDeviceId());
        assertEquals("com.dalsaro.mtykx", request.getPackageName());
        assertEquals(6, request.getClientType());
        assertEquals(1, result.code);
        // The init response's secondary host is expected to be the stub's base URL with a trailing
        // slash.
        assertEquals(server.baseUrl() + "/", InitResponse.parseFrom(result.data).getSecondaryHost());
    }

    @Test
    public void failuresEndInOnFailure() throws Exception {
        // An override replaces the route's stub handler. A negative code with a message must reach
        // onFailure as an ApiException that keeps both.
        server.override("a/low", request -> CommonResponse.newBuilder().setCode(-3).setMessage("no").build());
        server.override("a/500", request -> {
            throw new IllegalStateException();
        });
        ApiException low = (ApiException) post("a/low").error;
        assertEquals(-3, low.getCode());
        assertEquals("no", low.getMessage());
        // When a handler throws, the request is expected to fail with an ApiException whose code
        // is 500.
        assertEquals(500, ((ApiException) post("a/500").error).getCode());
        int port;
        // The port is bound and then closed at once, which leaves a free local port with nothing
        // listening, so the request fails at connect and must surface as an IOException.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertTrue(post("http://127.0.0.1:" + port + "/x").error instanceof IOException);
    }

    @Test
    public void notLoggedInCodesGiveMessageAndUserEventWhenLoggedIn() throws Exception {
        // Both -4001 and -4002 are expected to produce the app's network_unlogin string as the
        // error message, even when the server sent its own text "x".
        server.override("a/4001", request -> CommonResponse.newBuilder().setCode(-4001).setMessage("x").build());
        server.override("a/4002", request -> CommonResponse.newBuilder().setCode(-4002).build());
        String message = app.getString(R.string.network_unlogin);
        assertEquals(message, post("a/4001").error.getMessage());
        // With no user stored, the error alone is reported. After logIn, a UserConverter for uid 7
        // is also posted on the bus.
        assertTrue(events.isEmpty());
        logIn();
        assertEquals(message, post("a/4002").error.getMessage());
        assertEquals(7, ((UserConverter) events.get(0)).getUser().getUid());
    }

    @Test
    public void actionInResponseIsPostedOnBus() throws Exception {
        Action action = Action.newBuilder().setRouteParams(Action.RouteParams.newBuilder().setUrl("u")).build();
        // A code-1 response that carries an Action still ends in onResponse, and the Action itself
        // is posted on the bus.
        server.override("a/act", request -> CommonResponse.newBuilder().setCode(1).setAction(action).build());
        assertEquals(1, post("a/act").code);
        assertEquals(action, events.get(0));
    }
}
