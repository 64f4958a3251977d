/*
 * Robolectric tests for launching a companion package and for dialog button actions, observing
 * installs and started activities through Robolectric shadows. When the installed package meets
 * the requested minimum version, a request posted on the bus starts the companion's PuppetActivity
 * with the request data, and the pending action starts only after the host activity resumes. When
 * the installed version is too low, PuppetLauncher sends one install request to the server,
 * however often it is launched while that request is pending. ButtonClickListener maps the button
 * and exit ids to its two actions.
 */
package com.ralreza.prototype.base.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.dalsaro.mtykx.R;
import com.google.protobuf.ByteString;
import com.ralreza.prototype.TestServer;
import com.ralreza.prototype.base.*;
import com.ralreza.prototype.data.proto.ActionEvents.Action;
import com.ralreza.prototype.data.proto.ActionEvents.Action.PuppetRequest;
import com.ralreza.prototype.data.proto.ActionEvents.PuppetResult;
import com.ralreza.prototype.data.proto.ActionEvents.PuppetResult.PuppetSource;
import com.ralreza.prototype.f.network.ApiRequester;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PuppetLauncherTest {
    private static final String PKG = "com.example.puppet";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The requester and the action manager are both built on this bus, so posting an Action on it
     * reaches the manager.
     */
    private final AppEventBus bus = new AppEventBus();
    private final ApiRequester client = new ApiRequester(app, new DeviceIdProvider(app), bus, new HostSwitch(app));
    private final ActionManager manager = new ActionManager(app, client, bus);
    private ApiServer server;
    private ActivityController<Activity> controller;

    @Before
    public void setUp() throws Exception {
        // Starting the server also resets it, so route overrides from one test do not carry into
        // the next.
        server = TestServer.start();
        // A resumed activity serves as the launch context and, through pause and resume, triggers
        // pending actions.
        controller = Robolectric.buildActivity(Activity.class).setup();
    }

    private static Action route(String url) {
        return Action.newBuilder().setRouteParams(Action.RouteParams.newBuilder().setUrl(url)).build();
    }

    private void install(int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        // versionCode is compared with the request's minVersionCode: 5 meets the minimum of 3, 1
        // does not.
        info.versionCode = version;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Intent started() {
        // Each call pops the next started intent, so null means nothing else was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void puppetActionOnBusStartsInstalledCompanionAndPendingActionRunsOnReturn() {
        install(5);
        bus.post(Action.newBuilder().setPuppetRequest(PuppetRequest.newBuilder().setPackageName(PKG).setMinVersionCode(3)
                .setData(ByteString.copyFromUtf8("p")).setPendingAction(route("http://back.test/"))).build());
        Intent puppet = started();
        assertEquals(new ComponentName(PKG, "com.ralreza.puppet.PuppetActivity"), puppet.getComponent());
        assertArrayEquals("p".getBytes(), puppet.getByteArrayExtra("__PARAMS__"));
        // The pending action does not start together with the companion.
        assertNull(started());
        // Pausing and resuming the host activity releases the pending route action.
        controller.pause().resume();
        assertEquals(Uri.parse("http://back.test/"), started().getData());
    }

    @Test
    public void tooOldCompanionRequestsInstallOnceWhilePending() throws Exception {
        install(1);
        AtomicInteger calls = new AtomicInteger();
        CountDownLatch answer = new CountDownLatch(1);
        ApiServer.Route real = server.route("global/installRequest");
        // The override counts calls and holds its reply until the latch opens, keeping the first
        // request in flight during the second launch, then answers as the original route does.
        server.override("global/installRequest", installRequest -> {
            calls.incrementAndGet();
            answer.await(5, TimeUnit.SECONDS);
            return real.handle(installRequest);
        });
        PuppetLauncher launcher = new PuppetLauncher(client, manager);
        PuppetRequest request = PuppetRequest.newBuilder().setPackageName(PKG).setMinVersionCode(3).setSource(PuppetSource.share).build();
        launcher.launch(controller.get(), request);
        TestServer.await(() -> calls.get() == 1);
        // This launch comes while the first request is still pending and must not send another, so
        // calls stays at 1.
        launcher.launch(controller.get(), request);
        answer.countDown();
        // pendingRequest returning to null marks that the answer was handled.
        TestServer.await(() -> launcher.pendingRequest == null);
        assertEquals(1, calls.get());
        // The body reports the installed version 1, not the required 3, along with the package and
        // the request's source.
        assertEquals(PuppetResult.newBuilder().setPackageName(PKG).setVersionCode(1).setSource(PuppetSource.share).build(),
                PuppetResult.parseFrom(server.lastRequest("global/installRequest").getData()));
        assertNull(started());
    }

    @Test
    public void dialogButtonAndExitEnqueueTheirActions() {
        ButtonClickListener listener = new ButtonClickListener(manager, route("http://confirm.test/"), route("http://exit.test/"));
        View view = new View(app);
        view.setId(R.id.button);
        listener.onClick(view);
        assertEquals(Uri.parse("http://confirm.test/"), started().getData());
        // The same listener, now on the exit id, starts the second route.
        view.setId(R.id.exit);
        listener.onClick(view);
        assertEquals(Uri.parse("http://exit.test/"), started().getData());
    }
}
