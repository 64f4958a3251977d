package com.ralreza.prototype.ui.activity;

import static com.ralreza.prototype.ui.activity.Screens.VIDEO;
import static com.ralreza.prototype.ui.activity.Screens.awaitStarted;
import static com.ralreza.prototype.ui.activity.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.TextView;

import com.dalsaro.mtykx.R;
import com.dalsaro.mtykx.wxapi.WXEntryActivity;
import com.ralreza.prototype.TestServer;
import com.ralreza.prototype.base.HeadlineApp;
import com.ralreza.prototype.data.proto.OAuthProto.PushRouteCodec;
import com.ralreza.prototype.data.proto.UserProto.AuthInfo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Routes on this server can be overridden per test to delay or change replies.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Splash, its permission request answered, then the main page until the feed shows. */
    private MainActivity start(int answer) throws Exception {
        // The latch holds back the "base/init" reply, so the splash fragment can be seen on the
        // main page before the config arrives. The wrapper answers after five seconds at the
        // latest.
        CountDownLatch config = new CountDownLatch(1);
        // The real route is taken before the override, so the wrapper hands off to it and not to
        // itself.
        ApiServer.Route init = server.route("base/init");
        server.override("base/init", request -> {
            config.await(5, TimeUnit.SECONDS);
            return init.handle(request);
        });
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Splash first asks for permissions, which shows up as an implicit intent with no data.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS null", started(awaitStarted()));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Every requested permission gets the same answer, all granted or all denied.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Only after the answer does splash start the main page and finish.
        Intent next = awaitStarted();
        assertEquals("MainActivity", started(next));
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("SplashFragment") != null);
        // Releasing the latch lets the config through. The feed counts as shown once the list has
        // more than two children.
        config.countDown();
        TestServer.await(() -> {
            RecyclerView list = main.findViewById(R.id.list);
            return list != null && list.getChildCount() > 2;
        });
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SplashFragment"));
        return main;
    }

    /**
     * Looks only at rows that are currently laid out; rows without a title view are skipped.
     */
    private static boolean shows(MainActivity main, String text) {
        RecyclerView list = main.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null && text.equals(title.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void grantedStartPostsThePermissionEventAndShowsTheFeed() throws Exception {
        MainActivity main = start(PackageManager.PERMISSION_GRANTED);
        assertTrue(shows(main, "春运首日铁路发送旅客超千万人次"));
        // A granted start registers for push, seen as "register: ok" under the "PushService" log
        // tag.
        assertTrue(ShadowLog.getLogsForTag("PushService").stream().anyMatch(l -> l.msg.equals("register: ok")));
    }

    @Test
    public void deniedStartToastsAndGoesOn() throws Exception {
        MainActivity main = start(PackageManager.PERMISSION_DENIED);
        // A denied start shows a toast but goes on to the feed, and nothing is logged under
        // "PushService".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限"));
        assertTrue(shows(main, "多地迎来降雪 专家提醒出行注意安全"));
        assertTrue(ShadowLog.getLogsForTag("PushService").isEmpty());
    }

    @Test
    public void pushNoticeOnSplashOpensItsRouteAndABadOneNothing() throws Exception {
        // The permissions are granted up front, so splash starts no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two payloads: a valid base64 route, and "AQID", which is not a valid route.
        for (String payload : new String[] {Base64.encodeToString(VIDEO.toByteArray(), Base64.DEFAULT), "AQID"}) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("_push_route_", payload);
            Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("extraMap", extras)).setup();
            // Idling the main looper runs any starts that were posted.
            shadowOf(Looper.getMainLooper()).idle();
            // allStarted drains the record, so each round sees only its own starts. A good route
            // opens JJTokActivity after MainActivity, and a bad one opens only MainActivity.
            assertEquals(payload.equals("AQID") ? "[MainActivity]" : "[JJTokActivity, MainActivity]", Screens.allStarted().toString());
            Robolectric.buildActivity(MainActivity.class).setup(); // the start goes on to the main page
        }
    }

    @Test
    public void mainOpensRoutesFromBytesAndUriButNotABadPayload() throws Exception {
        // The route arrives as raw bytes in the PB_ROUTE extra.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra(MainActivity.PB_ROUTE, VIDEO.toByteArray())).setup();
        assertEquals("JJTokActivity", started(awaitStarted()));
        Uri uri = Uri.parse("mtykx://main").buildUpon()
                .appendQueryParameter("route", Base64.encodeToString(VIDEO.toByteArray(), Base64.DEFAULT)).build();
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        assertEquals("JJTokActivity", started(awaitStarted()));
        // Bytes and a query value that do not parse as a route must start nothing; the idle
        // flushes posted work before that check.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.PB_ROUTE, new byte[] {1, 2, 3})).setup();
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("mtykx://main?route=A"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // a link from outside reaches the running page
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mtykx://main?route=" + Base64.encodeToString(
                PushRouteCodec.newBuilder().setTarget(PushRouteCodec.Target.award).build().toByteArray(), Base64.NO_WRAP)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks the manifest: the link must land on
        // MainActivity, and it must be exported so outside apps can open it.
        ActivityInfo target = app.getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), target.name);
        assertTrue(target.exported);
        running.pause().newIntent(link.setClassName(target.packageName, target.name)).resume(); // as Android delivers it
        // The award target opens MorningAwardActivity.
        assertEquals("MorningAwardActivity", started(awaitStarted()));
    }

    @Test
    public void storedInitDataStartsWithoutARequestAndTheFetcherRefetchesOnItsOwn() throws Exception {
        // Stores the init data before the app's onCreate runs again, so that run finds it.
        Screens.storeConfig(server);
        ((HeadlineApp) app).onCreate(); // a later run of the app, with the init data stored
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitStarted()).setup().get();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SplashFragment"));
        // After a short wait, no "base/init" request has gone out, because the stored data was
        // used.
        Thread.sleep(300);
        assertNull(server.lastRequest("base/init"));
        for (int i = 0; i < 2; i++) { // the stored data's schedule, then the one the fetcher sets itself
            // reset clears the recorded requests, so each round waits for a fresh fetch. Each poll
            // moves the main looper's clock on by a minute to reach the scheduled fetch.
            server.reset();
            TestServer.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
                return server.lastRequest("base/init") != null;
            });
        }
    }

    @Test
    public void miniProgramAnswersOpenLoginOrLogIn() throws Exception {
        // A value with the "oauth_dest_login#" prefix opens the OAuth screen and passes the value
        // on unchanged.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("arg_mini", "oauth_dest_login#c1")).setup();
        Intent login = awaitStarted();
        assertEquals("OAuthActivity", started(login));
        assertEquals("oauth_dest_login#c1", login.getStringExtra(OAuthActivity.ARG_MINI));

        // A bare value is sent as the access token of "user/authLogin". The wait ends once the
        // user manager holds a user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("arg_mini", "c2")).setup().get();
        TestServer.await(() -> main.userManager.getUser() != null);
        assertEquals("c2", AuthInfo.parseFrom(server.lastRequest("user/authLogin").getData()).getAccessToken());
    }

    @Test
    public void weChatMiniProgramResponseOpensMainWithItsMessage() throws Exception {
        // The WeChat entry screen passes the mini-program response's extMsg to the main page as
        // "arg_mini" and then finishes.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "oauth_dest_login#c3";
        entry.onResp(resp);
        Intent main = awaitStarted();
        assertEquals("MainActivity", started(main));
        assertEquals("oauth_dest_login#c3", main.getStringExtra("arg_mini"));
        assertTrue(entry.isFinishing());
    }
}
