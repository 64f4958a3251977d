/*
 * Tests the WeChat and mini-program login presenter against the test server, with a real
 * ApiRequester, HostSwitch storage and an event bus. The test registers itself on the bus to
 * record every posted event, and an AuthView stub records each callback in results, so tests wait
 * on the sizes of these lists. The stored init config decides which path startLogin takes.
 * UMShareAPI is subclassed per test to fake a WeChat authorization outcome or a missing WeChat
 * app.
 */
package com.ralreza.prototype.wechat.auth;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.dalsaro.mtykx.R;
import com.google.protobuf.ByteString;
import com.ralreza.library.base.EventHandler;
import com.ralreza.prototype.TestServer;
import com.ralreza.prototype.base.*;
import com.ralreza.prototype.data.proto.ActionEvents.Action;
import com.ralreza.prototype.data.proto.ActionEvents.Action.PuppetRequest;
import com.ralreza.prototype.data.proto.ActionEvents.PuppetResult.PuppetSource;
import com.ralreza.prototype.data.proto.CommonProto.InitResponse;
import com.ralreza.prototype.data.proto.ConfigProto.AppConfig;
import com.ralreza.prototype.data.proto.ConfigProto.AuthConfig;
import com.ralreza.prototype.data.proto.UserProto.*;
import com.ralreza.prototype.error.AuthFailure;
import com.ralreza.prototype.event.UserConverter;
import com.ralreza.prototype.f.network.ApiRequester;
import com.ralreza.prototype.ui.view.AuthView;
import com.umeng.socialize.*;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WechatAuthPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppEventBus bus = new AppEventBus();
    private final HostSwitch hosts = new HostSwitch(app);
    /**
     * Copy-on-write lists let the test read them while callbacks append.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /** What the view got: "ok", "bound" + code, a config or the exception. */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    /**
     * Each callback adds exactly one entry; a binding with code 1 is recorded as "bound1".
     */
    private final AuthView view = new AuthView() {
        public void onExtraAuthResult(Exception e) { results.add(e == null ? "ok" : e); }
        public void onBeAuthResponse(Exception e, AuthConfig config) { results.add(e == null ? config : e); }
        public void onBindingCallback(int code, String message, Exception e) { results.add(e == null ? "bound" + code : e); }
        public String getPackageExtraInfo() { return "pkg"; }
    };
    /**
     * The real requester uses the same HostSwitch and bus, so stored users and posted events are
     * what the test reads.
     */
    private final ApiRequester client = new ApiRequester(app, new DeviceIdProvider(app), bus, hosts);
    private ApiServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering on the bus means every event object reaches onEvent.
        bus.register(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Each test builds its presenter with the UMShareAPI it needs, already attached to the
     * recording view.
     */
    private WechatAuthPresenter presenter(UMShareAPI share) {
        WechatAuthPresenter presenter = new WechatAuthPresenter(client, hosts, new EventHandler(), bus, share);
        presenter.attachView(view);
        return presenter;
    }

    /**
     * Stores the config wrapped as init data, as if it had come from "base/init".
     */
    private void config(AppConfig.Builder config) {
        hosts.saveInitData(InitResponse.newBuilder().setAppConfig(config).build().toByteArray());
    }

    /**
     * Enables WeChat login with the given app key.
     */
    private static AppConfig.Builder wechat(String key) {
        return AppConfig.newBuilder().setWechatAuthEnabled(true).setWechatAuthConfig(AuthConfig.newBuilder().setKey(key));
    }

    @Test
    public void wechatLoginStoresUserAndMinus101RunsDoubleAuth() throws Exception {
        config(wechat("k1"));
        WechatAuthPresenter presenter = presenter(new UMShareAPI());
        presenter.startLogin(activity, null, null);
        // A login gives one "ok" and one UserConverter event that carries the stored user.
        TestServer.await(() -> results.size() == 1 && events.size() == 1);
        assertEquals("ok", results.get(0));
        UserInfo user = hosts.getUser();
        assertEquals(user, ((UserConverter) events.get(0)).getUser());
        // The session is kept so the second login can be shown to replace it.
        String token = hosts.getSession();
        // the same WeChat user through another app key: -101, then a second authorization
        config(wechat("k2"));
        presenter.startLogin(activity, null, null);
        TestServer.await(() -> results.size() == 2);
        assertEquals("ok", results.get(1));
        // The second authorization sends the new key's open id, "open-k2" for "k2". The user stays
        // the same while the session token changes.
        DoubleAuthRequest request = DoubleAuthRequest.parseFrom(server.lastRequest("user/doubleAuthLogin").getData());
        assertEquals("open-k2", request.getLastAuthInfo().getOpenId());
        assertEquals(user, hosts.getUser());
        assertNotEquals(token, hosts.getSession());
    }

    @Test
    public void failedAuthorizationOrNoWechatSendsNothing() {
        config(wechat("k1"));
        // Completing with an empty map gives AuthFailure reason 1, and cancelling gives reason 2.
        presenter(new UMShareAPI() {
            public void doOauthVerify(Activity a, SHARE_MEDIA m, UMAuthListener l) { l.onComplete(m, 0, new HashMap<>()); }
        }).startLogin(activity, null, null);
        presenter(new UMShareAPI() {
            public void doOauthVerify(Activity a, SHARE_MEDIA m, UMAuthListener l) { l.onCancel(m, 0); }
        }).startLogin(activity, null, null);
        presenter(new UMShareAPI() {
            // Without WeChat installed only a toast appears and the view gets nothing, so there
            // are two results in all.
            public boolean isInstall(Activity a, SHARE_MEDIA m) { return false; }
        }).startLogin(activity, null, null);
        assertEquals(2, results.size());
        assertEquals(1, ((AuthFailure) results.get(0)).getReason());
        assertEquals(2, ((AuthFailure) results.get(1)).getReason());
        assertEquals(app.getString(R.string.warning_install_wechat), ShadowToast.getTextOfLatestToast());
        // None of the three cases reaches "user/authLogin".
        assertNull(server.lastRequest("user/authLogin"));
    }

    @Test
    public void miniProgramLoginPostsPuppetRequestOrRouteParams() throws Exception {
        // With a puppet id set, startLogin posts a PuppetRequest action whose nested config's auth
        // url gets dest and route appended. A null route is written as "null".
        AuthConfig mini = AuthConfig.newBuilder().setPuppetId("com.example.puppet").setKey("mk").setSecret("ms").setAuthUrl("http://auth.test/p").build();
        config(AppConfig.newBuilder().setMiniAuthEnabled(true).setMiniAuthConfig(mini));
        WechatAuthPresenter presenter = presenter(new UMShareAPI());
        presenter.startLogin(activity, null, null);
        PuppetRequest request = ((Action) events.get(0)).getPuppetRequest();
        assertEquals(PuppetSource.wxmpAuth, request.getSource());
        assertEquals("http://auth.test/p?dest=oauth_dest_login&route=null", AuthConfig.parseFrom(
                PuppetRequest.PuppetAction.parseFrom(request.getData()).getData()).getAuthUrl());
        // Without a puppet id, a RouteParams action carries the key, the secret and the url, here
        // with route "r".
        config(AppConfig.newBuilder().setMiniAuthEnabled(true).setMiniAuthConfig(mini.toBuilder().clearPuppetId()));
        presenter.startLogin(activity, ByteString.copyFromUtf8("r"), null);
        assertEquals(Action.RouteParams.newBuilder().setKey("mk").setSecret("ms").setUrl("http://auth.test/p?dest=oauth_dest_login&route=r").build(),
                ((Action) events.get(1)).getRouteParams());
    }

    @Test
    public void authResultLogsInOrBindsAndBindingsReachView() throws Exception {
        WechatAuthPresenter presenter = presenter(new UMShareAPI());
        presenter.startLogin(activity, null, null);
        // With no config stored, startLogin only toasts.
        assertEquals(app.getString(R.string.warning_fetch_config_failed), ShadowToast.getTextOfLatestToast());
        // An empty code toasts "授权失败", and a second argument of 3 throws. Neither sends a login
        // request.
        presenter.onAuthResult("", 1);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertThrows(IllegalArgumentException.class, () -> presenter.onAuthResult("code", 3));
        assertNull(server.lastRequest("user/authLogin"));
        // With a second argument of 1 the code logs in and the view gets "ok".
        presenter.onAuthResult("code", 1);
        TestServer.await(() -> results.size() == 1);
        UserInfo user = hosts.getUser();
        // Clearing the stored user shows that a second argument of 2 stores the same user again.
        hosts.saveUserInfo(UserInfo.getDefaultInstance());
        presenter.onAuthResult("code", 2);
        TestServer.await(() -> user.equals(hosts.getUser()));
        presenter.bindAuthInfo("app", "open", "union");
        config(wechat("k1"));
        presenter.startBind(activity);
        // By the fourth result, three bindings have each reached the view as "bound1".
        TestServer.await(() -> results.size() == 4);
        presenter.authLogin("app", "open", "union", null);
        TestServer.await(() -> results.size() == 5);
        UserInfo signedIn = hosts.getUser();
        // The overridden reply keeps the real data but sets code 2 and message "busy".
        server.override("user/authLogin", request -> server.route("user/authLogin").handle(request).toBuilder().setCode(2).setMessage("busy").build());
        presenter.authLogin("app", "open", "other", null);
        TestServer.await(() -> results.size() == 6);
        assertEquals(asList("ok", "bound1", "bound1", "bound1", "ok"), results.subList(0, 5));
        assertEquals("busy", ((Exception) results.get(5)).getMessage()); // once, and nothing stored
        // The failed login leaves the user from the earlier sign-in stored.
        assertEquals(signedIn, hosts.getUser());
    }

    @Test
    public void beginAuthSendsOneRequestWhileOneRuns() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // The latch holds back the first "user/beginAuth" reply, so the second call comes while
        // the first is still pending.
        CountDownLatch answer = new CountDownLatch(1);
        ApiServer.Route real = server.route("user/beginAuth");
        server.override("user/beginAuth", request -> {
            calls.incrementAndGet();
            answer.await(5, TimeUnit.SECONDS);
            return real.handle(request);
        });
        WechatAuthPresenter presenter = presenter(new UMShareAPI());
        presenter.beginAuth(AuthInfo.AuthPlatform.wxmp);
        TestServer.await(() -> calls.get() == 1);
        presenter.beginAuth(AuthInfo.AuthPlatform.wxmp);
        answer.countDown();
        TestServer.await(() -> results.size() == 1);
        // Only one request was sent, and its single result is the config with key "wxmp-app".
        assertEquals(1, calls.get());
        assertEquals("wxmp-app", ((AuthConfig) results.get(0)).getKey());
    }
}
