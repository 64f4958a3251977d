/*
 * Tests how MainActivity reacts to events on its eventBus, to a system broadcast and to back
 * presses. A stub server runs and a config is stored before each launch. setUp waits until
 * MainFragment is attached, so each test starts from the loaded main screen. post delivers an
 * event and then drains the main looper, so handlers that run on the main thread have finished
 * before any assertion. Started intents are checked through the Screens helpers.
 */
package com.ralreza.prototype.ui.activity;

import static com.ralreza.prototype.ui.activity.Screens.awaitStarted;
import static com.ralreza.prototype.ui.activity.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.dalsaro.mtykx.R;
import com.google.protobuf.ByteString;
import com.ralreza.prototype.TestServer;
import com.ralreza.prototype.data.proto.ActionEvents;
import com.ralreza.prototype.data.proto.ArticleModel.Article;
import com.ralreza.prototype.data.proto.MainProto;
import com.ralreza.prototype.data.proto.UserProto;
import com.ralreza.prototype.event.UiEvent;
import com.ralreza.prototype.event.UserConverter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ApiServer server;
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        Screens.storeConfig(server);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> main.getSupportFragmentManager().findFragmentByTag("MainFragment") != null);
    }

    private void post(Object event) {
        main.eventBus.post(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dynamicArticlePopsUpAtMostOncePerFiveMinutesAndOpensInThePager() throws Exception {
        // A DynamicDataEvent with an article shows a popup tagged popup_img_hot. Cancel dismisses
        // it, and posting again right away shows no popup, because the last popup time is still
        // recent.
        MainProto.DynamicDataEvent hot = MainProto.DynamicDataEvent.newBuilder().setArticle(Article.newBuilder().setId(9).setTitle("热点")).build();
        post(hot);
        popup().getView().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup());
        post(hot);
        assertNull(popup());

        // Moving the last popup time back by 300001 ms, one millisecond past five minutes, lets
        // the next event show the popup again. Confirm then opens JJTokActivity with the article
        // serialized in the _arg_article_ extra.
        main.settings.setLastPopupTime(System.currentTimeMillis() - 300001);
        post(hot);
        popup().getView().findViewById(R.id.confirm).performClick();
        Intent video = awaitStarted();
        assertEquals("JJTokActivity", started(video));
        assertEquals("热点", Article.parseFrom(video.getByteArrayExtra("_arg_article_")).getTitle());
    }

    private Fragment popup() {
        return main.getSupportFragmentManager().findFragmentByTag("popup_img_hot");
    }

    @Test
    public void userEventBindsOrUnbindsThePushAlias() {
        // A null-user event must unbind the push alias, and a user event must bind uid 1001 as the
        // alias. Both outcomes are read from the PushService log tag in order.
        post(UserConverter.toEvent(null));
        main.userManager.saveUserInfo(UserProto.UserInfo.newBuilder().setUid(1001).setSex("男").build());
        post(UserConverter.toEvent(main.userManager.getUser()));
        assertEquals("[unbind alias: ok, bind alias 1001: ok]",
                ShadowLog.getLogsForTag("PushService").stream().map(l -> l.msg).collect(java.util.stream.Collectors.toList()).toString());
    }

    @Test
    public void openHongbaoOpensTheLinkWhenLoggedInAndTheLoginScreenOtherwise() throws Exception {
        // With no stored user, the event opens OAuthActivity. After a user is saved, the same
        // event opens its URL through ACTION_VIEW.
        ActionEvents.Action.OpenNewHbEvent hb = ActionEvents.Action.OpenNewHbEvent.newBuilder().setUrl("http://hb.test/open").build();
        post(hb);
        assertEquals("OAuthActivity", started(awaitStarted()));
        main.userManager.saveUserInfo(UserProto.UserInfo.newBuilder().setUid(1001).build());
        post(hb);
        assertEquals("android.intent.action.VIEW http://hb.test/open", started(awaitStarted()));
    }

    @Test
    public void uiEventsCheckForUpdateLogInWithTheSchemeAndDownload() throws Exception {
        // Type 1 must end in the up-to-date toast. Type 2 must log in, sending its bytes as
        // AuthInfo extra data to user/authLogin. Type 3 must open the given URL through
        // ACTION_VIEW.
        post(new UiEvent(1, null));
        TestServer.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        post(new UiEvent(2, ByteString.copyFromUtf8("scheme")));
        TestServer.await(() -> main.userManager.getUser() != null);
        assertEquals("scheme", UserProto.AuthInfo.parseFrom(server.lastRequest("user/authLogin").getData()).getExtraData().toStringUtf8());

        post(new UiEvent(3, "http://dl.test/app.apk"));
        assertEquals("android.intent.action.VIEW http://dl.test/app.apk", started(awaitStarted()));
    }

    @Test
    public void secondBackWithinASecondFinishes() throws InterruptedException {
        // The first press only toasts. After the real 1100 ms sleep, the next press counts as a
        // first press again, so only the third press finishes the activity.
        main.onBackPressed();
        assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeKeyStopsTheStatistics() {
        // The shadow clock is advanced 5 s before the homekey broadcast, so at least 5000 ms of
        // use_time must be saved in the statistics preferences.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("statistics", Context.MODE_PRIVATE).getLong("use_time", 0) >= 5000);
    }

    @Test
    public void videoRowOpensThePagerWhichGetsTheFeedAndMoreAtItsEnd() throws Exception {
        RecyclerView list = main.findViewById(R.id.list);
        TestServer.await(() -> list.getChildCount() > 3);
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // the login row, then articles 1, 2 and the video 3
        Intent intent = awaitStarted();
        assertEquals("JJTokActivity", started(intent));
        // The pager is built from the captured intent, and await polls until its adapter holds
        // four items.
        JJTokActivity pager = Robolectric.buildActivity(JJTokActivity.class, intent).setup().get();
        RecyclerView pages = pager.findViewById(R.id.v_pager);
        TestServer.await(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 4);
    }
}
