/*
 * Exercises JJTokActivity, a paging video screen, in its two start modes: a single Article, and a
 * feed position whose articles arrive over AppEventBus. Each launch goes through a plain host
 * activity that calls JJTokActivity.start, and the intent the host started is then built into the
 * activity. The test subscribes to the activity's bus to record ActivityEvents and Actions, and it
 * uses the stub ApiServer for likes and shares. Registered ShadowMediaPlayer media lets the videos
 * play without any network. Time moves only through idle on the main looper, so progress and
 * paging checks depend on the millisecond counts passed there.
 */
package com.ralreza.prototype.ui.activity;

import static com.ralreza.prototype.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsaro.mtykx.R;
import com.ralreza.prototype.TestServer;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.data.proto.ActionEvents;
import com.ralreza.prototype.data.proto.ActionEvents.Action.PuppetRequest.PuppetAction;
import com.ralreza.prototype.data.proto.ArticleModel.Article;
import com.ralreza.prototype.data.proto.ArticleModel.FavoriteRequest;
import com.ralreza.prototype.data.proto.CommonProto.CommonResponse;
import com.ralreza.prototype.data.proto.ConfigProto.AppConfig;
import com.ralreza.prototype.data.proto.ShareProto.ShareChannel;
import com.ralreza.prototype.data.proto.ShareProto.ShareInfo;
import com.ralreza.prototype.data.proto.ShareProto.ShareItem;
import com.ralreza.prototype.data.proto.ShareProto.ShareRequest;
import com.ralreza.prototype.event.ActivityEvent;
import com.ralreza.prototype.ui.dialog.ShareDialog2;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class JJTokActivityTest {
    private final List<Object> events = new ArrayList<>();
    private ApiServer server;
    private ActivityController<JJTokActivity> controller;

    @Subscribe
    public void onEvent(ActivityEvent event) {
        // Type-5 events are recorded with their position, as in "5@1", and all other events by
        // type number alone, so one list can be compared against the expected sequence.
        events.add(event.type == 5 ? "5@" + event.position : event.type);
    }

    @Subscribe
    public void onAction(ActionEvents.Action action) {
        events.add(action);
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.enableClicks();
    }

    private static Article article(int id) {
        // The registered MediaInfo makes ShadowMediaPlayer treat this URL as a 60000 ms clip,
        // which is why the progress bar's max is later expected to be 60000.
        String url = "http://127.0.0.1:9/v" + id + ".mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Every field is derived from the id, so article(7) shows author a7, money m7, title t7
        // and likes 70.
        return Article.newBuilder().setId(id).setVideoUrl(url).setAuthorName("a" + id).setMoney("m" + id)
                .setTitle("t" + id).setLikes(id + "0").build();
    }

    private JJTokActivity launch(Consumer<Activity> start) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        start.accept(host);
        // The intent the host started is rebuilt into the activity, and 100 ms of looper time then
        // lets the first page bind and start playing.
        controller = Robolectric.buildActivity(JJTokActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        idle(100);
        return controller.get();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static JJTokActivity.VideoViewHolder page(JJTokActivity activity, int position) {
        RecyclerView pager = activity.findViewById(R.id.v_pager);
        // This returns null when the position has no bound holder, which is why a later check
        // guards page 1 against null.
        return (JJTokActivity.VideoViewHolder) pager.findViewHolderForAdapterPosition(position);
    }

    private static String text(JJTokActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int likeIcon(JJTokActivity activity) {
        // The like state is read from the resource id the icon drawable was created from, for
        // example R.drawable.sv_fav_slt once liked.
        return shadowOf(activity.mIconLike.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void oneArticlePlaysWithItsHeaderAndProgressUntilPausedAndBackFinishes() throws Exception {
        // A 2x2 PNG served by a JDK HttpServer on a free loopback port gives the avatar loader a
        // real image to fetch.
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        Article article = article(7).toBuilder().setAvatar("http://127.0.0.1:" + images.getAddress().getPort() + "/a.png").build();
        JJTokActivity activity = launch(host -> JJTokActivity.start(host, article));

        // In single-article mode the like button is hidden, while the header fields still show the
        // article's values.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_like).getVisibility());
        assertTrue(page(activity, 0).videoView.isPlaying());
        assertEquals(Arrays.asList("a7", "m7", "t7", "70"), Arrays.asList(text(activity, R.id.v_name),
                text(activity, R.id.v_money), text(activity, R.id.v_description), text(activity, R.id.v_text_like)));
        // The avatar loads asynchronously, so await polls until a drawable is set; only then is
        // the image server stopped.
        await(() -> activity.mAvatarView.getDrawable() != null);
        images.stop(0);

        ProgressBar progress = activity.findViewById(R.id.v_progress);
        // The first second lets the progress updater start and set max to the clip's 60000 ms.
        // Another 1000 ms of looper time must then advance progress by exactly 1000, so progress
        // follows simulated playback time.
        idle(1000);
        assertEquals(60000, progress.getMax());
        int before = progress.getProgress();
        idle(1000);
        assertEquals(before + 1000, progress.getProgress());
        // After pause, a progress reset to 0 must stay at 0 through 3000 ms, which shows the
        // updater stops with the activity.
        controller.pause();
        progress.setProgress(0);
        idle(3000);
        assertEquals(0, progress.getProgress());

        assertEquals(Color.WHITE, ((ImageView) activity.findViewById(R.id.nav_back)).getImageTintList().getDefaultColor());
        activity.findViewById(R.id.nav_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedModeFillsAndPagesOverTheBusAndLikesThroughTheServer() throws Exception {
        // With feed mode and no list yet, share and back must both work on an empty pager, and
        // back must finish the activity.
        JJTokActivity empty = launch(host -> JJTokActivity.start(host, 1)); // no list yet
        empty.findViewById(R.id.btn_share_session).performClick();
        idle(10);
        empty.findViewById(R.id.nav_back).performClick();
        assertTrue(empty.isFinishing());
        // The test takes the bus from the first activity and registers only after destroying it,
        // so recording starts with the second launch, which posts type 1.
        AppEventBus bus = empty.eventBus;
        controller.destroy();
        bus.register(this);
        JJTokActivity activity = launch(host -> JJTokActivity.start(host, 1));
        assertEquals(Arrays.asList(1), events);

        // A type-2 event carrying four articles fills the pager. Because the activity was started
        // at position 1, the second article plays and its title t2 shows.
        ActivityEvent list = new ActivityEvent(2);
        list.articles = Arrays.asList(article(1), article(2), article(3), article(4));
        bus.post(list);
        idle(100);
        assertTrue(page(activity, 1).videoView.isPlaying());
        assertEquals("t2", text(activity, R.id.v_description));

        // The like click sends a FavoriteRequest for id 2 with like set to true, and the icon
        // switches to the selected drawable once the server answers.
        activity.findViewById(R.id.btn_like).performClick();
        await(() -> likeIcon(activity) == R.drawable.sv_fav_slt);
        FavoriteRequest like = FavoriteRequest.parseFrom(server.lastRequest("article/favorite").getData());
        assertEquals(2, like.getId());
        assertTrue(like.getLike());
        // Once favorite answers code -3, the next click must toast the server's message "busy" and
        // leave the icon selected, so a failed toggle keeps the previous state.
        server.override("article/favorite", request -> CommonResponse.newBuilder().setCode(-3).setMessage("busy").build());
        activity.findViewById(R.id.btn_like).performClick();
        await(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.sv_fav_slt, likeIcon(activity));

        // A type-4 event appends two more articles. Scrolling to position 3 must start that video
        // and stop page 1's, whose holder may already be recycled.
        ActivityEvent more = new ActivityEvent(4);
        more.articles = Arrays.asList(article(5), article(6));
        bus.post(more);
        ((RecyclerView) activity.findViewById(R.id.v_pager)).scrollToPosition(3);
        idle(100);
        assertTrue(page(activity, 3).videoView.isPlaying());
        assertFalse(page(activity, 1) != null && page(activity, 1).videoView.isPlaying());
        // The reset clears recorded requests, so the favorite request found below can only come
        // from this click. It carries id 4 with like set to true, so the like state is tracked per
        // article.
        server.reset();
        activity.findViewById(R.id.btn_like).performClick(); // video 4 was never liked
        await(() -> server.lastRequest("article/favorite") != null);
        like = FavoriteRequest.parseFrom(server.lastRequest("article/favorite").getData());
        assertEquals(4, like.getId());
        assertTrue(like.getLike());
        // The test's own posts of types 2 and 4 are recorded too, because it listens on the same
        // bus.
        assertEquals(Arrays.asList(1, 2, 4), events);
        ((RecyclerView) activity.findViewById(R.id.v_pager)).scrollToPosition(4);
        idle(100);
        // Scrolling to position 4 must make the activity post type 3, and destroying it must post
        // type 5 with position 1.
        assertEquals(Arrays.asList(1, 2, 4, 3), events);
        controller.destroy();
        assertEquals(Arrays.asList(1, 2, 4, 3, "5@1"), events);
    }

    @Test
    public void shareAsksTheServerThenOffersTheConfigOptionsOrThePuppet() throws Exception {
        JJTokActivity activity = launch(host -> JJTokActivity.start(host, article(7)));
        // The test registers after the launch, so only Actions posted during the share steps are
        // recorded.
        activity.eventBus.register(this);
        TestServer.saveConfig(AppConfig.newBuilder()
                .setShareInfo(ShareInfo.newBuilder().addOptions(ShareChannel.wechat).addOptions(ShareChannel.timeline)).build());
        TestServer.setLoggedIn(true);
        // A logged-in share must pause the video and send the first configured channel, wechat, to
        // article/share. It then opens ShareDialog2 with one row per configured option, in config
        // order.
        activity.findViewById(R.id.btn_share_session).performClick();
        assertFalse(page(activity, 0).videoView.isPlaying());
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("ShareDialog2") != null);
        assertEquals(ShareChannel.wechat, ShareRequest.parseFrom(server.lastRequest("article/share").getData()).getChannel());
        LinearLayout options = (LinearLayout) activity.getSupportFragmentManager().findFragmentByTag("ShareDialog2").getView();
        assertEquals(2, options.getChildCount());
        assertEquals(activity.getString(R.string.share_session), ((TextView) options.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.share_timeline), ((TextView) options.getChildAt(1)).getText().toString());
        // Picking an option must dismiss the dialog after the looper runs.
        options.getChildAt(1).performClick();
        idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ShareDialog2"));

        // When logged out, the timeline button posts an Action instead. Its puppet request wraps a
        // share PuppetAction whose ShareItem holds the timeline channel and the URL
        // base/article/7.
        TestServer.setLoggedIn(false);
        activity.findViewById(R.id.btn_share_timeline).performClick();
        await(() -> !events.isEmpty());
        ActionEvents.Action.PuppetRequest puppet = ((ActionEvents.Action) events.get(0)).getPuppetRequest();
        PuppetAction action = PuppetAction.parseFrom(puppet.getData());
        assertEquals(PuppetAction.ActionType.share, action.getType());
        ShareItem item = ShareItem.parseFrom(action.getData());
        assertEquals(ShareChannel.timeline, item.getChannel());
        assertEquals(server.baseUrl() + "/article/7", item.getContent());

        // With an empty config and cleared requests, this button still calls article/share. The
        // sleep and idle give any late callback time to act before the check that no new Action
        // was posted and no dialog was opened.
        TestServer.saveConfig(AppConfig.getDefaultInstance());
        server.reset();
        activity.findViewById(R.id.btn_share_timeline2).performClick();
        await(() -> server.lastRequest("article/share") != null);
        Thread.sleep(300);
        idle(100);
        assertEquals(1, events.size());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ShareDialog2"));
    }
}
