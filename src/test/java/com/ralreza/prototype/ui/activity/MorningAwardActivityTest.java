/*
 * Tests MorningAwardActivity, a daily sign-in award screen, against the stub server. It covers
 * loading info, detail and records, joining and signing, login and logout events, record dialogs
 * and the share bar. Each test opens the activity by routing Navigator to the award target from a
 * plain host, then building the intent it started. `today` is the 0-based weekday, so cells before
 * it are expected overdue, its own cell current and later ones normal. Clicks go through click,
 * which drains the main looper first so earlier work has settled.
 */
package com.ralreza.prototype.ui.activity;

import static com.ralreza.prototype.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.dalsaro.mtykx.R;
import com.ralreza.prototype.TestServer;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.Navigator;
import com.ralreza.prototype.data.proto.CommonProto.CommonResponse;
import com.ralreza.prototype.data.proto.ConfigProto.AppConfig;
import com.ralreza.prototype.data.proto.MorningAwardProto.AwardDetail;
import com.ralreza.prototype.data.proto.MorningAwardProto.UserAward;
import com.ralreza.prototype.data.proto.OAuthProto.PushRouteCodec;
import com.ralreza.prototype.data.proto.ShareProto.ShareChannel;
import com.ralreza.prototype.data.proto.ShareProto.ShareItem;
import com.ralreza.prototype.data.proto.UserProto.UserInfo;
import com.ralreza.prototype.event.UserConverter;
import com.ralreza.prototype.net.presenter.AwardPresenter;
import com.ralreza.prototype.service.ShareHelper;
import com.ralreza.prototype.ui.dialog.MorningAwardRecordDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MorningAwardActivityTest {
    /**
     * getValue runs from 1 for Monday to 7 for Sunday, so subtracting one gives 0 to 6; for
     * example, Wednesday gives 2.
     */
    private final int today = LocalDate.now().getDayOfWeek().getValue() - 1;
    private ApiServer server;
    private MorningAwardActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.enableClicks();
    }

    /**
     * awaitRecords waits for the record gallery's adapter. The failing-info test passes false,
     * because records never load there.
     */
    private MorningAwardActivity open(boolean awaitRecords) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        new Navigator(null, null).navigate(host, PushRouteCodec.newBuilder().setTarget(PushRouteCodec.Target.award).build());
        activity = Robolectric.buildActivity(MorningAwardActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        if (awaitRecords) {
            await(() -> activity.recordGallery.getAdapter() != null);
        }
        return activity;
    }

    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    private boolean actionReads(int text) {
        // Compares the action button's current text with the given string resource.
        return activity.getString(text).equals(activity.mActionBtn.getText().toString());
    }

    private int cell(int index) {
        // A sign-in cell's state is read from the resource id its background drawable was created
        // from.
        return shadowOf(activity.signListView.getChildAt(index).getBackground()).getCreatedFromResId();
    }

    @Test
    public void opensWithInfoDetailAndRecordsAndLoggedOutJoinOpensLogin() throws Exception {
        open(true);
        // These values come from the stub server's default award responses.
        assertEquals("05:00-08:00", activity.signTimeView.getText().toString());
        assertEquals("help title", activity.helpTitleView.getText().toString());
        assertEquals("1000.00", activity.totalMoneyView.getText().toString());
        for (int i = 0; i < 7; i++) {
            int state = i < today ? R.drawable.shape_big_award_circle_overdue
                    : i == today ? R.drawable.activity_morning_award_sign_circle_cnt : R.drawable.activity_morning_award_sign_circle_nor;
            assertEquals(state, cell(i));
        }
        // The record gallery is expected to open on item 2.
        assertEquals(2, activity.recordGallery.getCurrentItem());
        assertEquals(activity.getString(R.string.big_award_unlogin), activity.multiplyView.getText().toString());
        assertTrue(actionReads(R.string.big_award_join) && activity.mActionBtn.isEnabled());
        // When logged out, join must open OAuthActivity.
        click(R.id.action);
        assertEquals(OAuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoErrorToastsAndLoadsNothingMore() throws Exception {
        // An info error must toast the server's message and never request award/detail, which
        // leaves the action button with nothing to act on.
        server.override("award/info", request -> CommonResponse.newBuilder().setCode(-2).setMessage("closed").build());
        open(false);
        await(() -> "closed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.lastRequest("award/detail"));
        click(R.id.action); // no detail yet: nothing happens
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The reset clears recorded requests, so the await can only pass on a new award/info
        // request.
        server.reset();
        activity.smartRefreshLayout.autoRefresh(); // the closed indicator lets a new refresh start
        await(() -> server.lastRequest("award/info") != null);
    }

    @Test
    public void joinsThroughTheDialogThenSignsAndTodaysTimeoutBlocksSigning() throws Exception {
        TestServer.setLoggedIn(true);
        open(true);
        assertTrue(actionReads(R.string.big_award_join));
        // The positive dialog button joins the award. The button then reads sign, with a
        // multiplier of x1, and signing leaves it disabled with the signed text.
        click(R.id.action);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> actionReads(R.string.big_award_sign));
        assertEquals("x1", activity.multiplyView.getText().toString());
        click(R.id.action);
        await(() -> actionReads(R.string.big_award_signed));
        assertFalse(activity.mActionBtn.isEnabled());

        // The override wraps the default detail handler, marking today's day as timed out and the
        // user as joined. On reopening, today's cell must show overdue and the button must read
        // sign_timeout and stay disabled.
        server.override("award/detail", request -> {
            AwardDetail.Builder detail = AwardDetail.parseFrom(server.route("award/detail").handle(request).getData()).toBuilder();
            detail.setSignDays(today, detail.getSignDays(today).toBuilder().setState(AwardDetail.SignDay.State.timeout));
            return ApiServer.ok(detail.setUserAward(UserAward.newBuilder().setJoined(true)).build());
        });
        open(true);
        assertEquals(R.drawable.shape_big_award_circle_overdue, cell(today));
        assertTrue(actionReads(R.string.big_award_sign_timeout));
        assertFalse(activity.mActionBtn.isEnabled());
    }

    @Test
    public void loginEventJoinsAtOnceAndLogoutStripsTheAward() throws Exception {
        open(true);
        // The presenter's private eventBus is read reflectively, so the test posts on the exact
        // bus the presenter listens to.
        Field field = AwardPresenter.class.getDeclaredField("eventBus");
        field.setAccessible(true);
        AppEventBus bus = (AppEventBus) field.get(activity.awardPresenter);
        TestServer.setLoggedIn(true);
        bus.post(UserConverter.toEvent(UserInfo.newBuilder().setUid(1).build()));
        // A login event while the screen is open must join at once, so the button turns to sign
        // without a dialog.
        await(() -> actionReads(R.string.big_award_sign));

        // Clearing the host_switch preferences removes the stored login before the logout event.
        // After that event, the unlogin text and an enabled join button must return.
        activity.getSharedPreferences("host_switch", Context.MODE_PRIVATE).edit().clear().commit();
        bus.post(UserConverter.toEvent(null));
        assertEquals(activity.getString(R.string.big_award_unlogin), activity.multiplyView.getText().toString());
        assertTrue(actionReads(R.string.big_award_join) && activity.mActionBtn.isEnabled());
    }

    @Test
    public void recordClickShowsTheRecordFromTheServerThenFromTheCacheAndHelpOpensItsRoute() throws Exception {
        TestServer.setLoggedIn(true);
        AtomicInteger loads = new AtomicInteger();
        // The counter wraps the default recordDetail handler to count server loads. Two clicks
        // with a single load show that the second dialog came from the cache.
        server.override("award/recordDetail", request -> {
            loads.incrementAndGet();
            return server.route("award/recordDetail").handle(request);
        });
        open(true);
        View page = activity.recordGallery.getChildAt(0);
        for (int i = 0; i < 2; i++) {
            page.performClick();
            // Each round waits for the dialog, dismisses it and drains the looper, so the next
            // click starts with no dialog showing.
            await(() -> activity.getSupportFragmentManager().findFragmentByTag(MorningAwardRecordDialog.TAG) != null);
            ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(MorningAwardRecordDialog.TAG)).dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, loads.get());
        click(R.id.help);
        // Help must open the award/help page under the stub's base URL.
        assertEquals(server.baseUrl() + "/award/help", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareShowsTheToolBarWhoseChannelsShareOrOpen() throws Exception {
        TestServer.saveConfig(AppConfig.newBuilder().setInviteUrl("http://127.0.0.1:9/invite").build());
        open(true);
        List<ShareItem> shared = new ArrayList<>();
        // This ShareHelper records each item instead of sharing, so the test can inspect the exact
        // ShareItem.
        activity.shareHelper = new ShareHelper(null, null) {
            @Override
            public void share(Activity a, ShareItem item) {
                shared.add(item);
            }
        };
        click(R.id.share);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("Share") != null);
        // The bar's root view is reached through the cancel button inside the dialog's window, and
        // the divider is expected visible.
        View bar = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Share")).getDialog().findViewById(R.id.cancel).getRootView();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.divider).getVisibility());
        String content = server.baseUrl() + "/share/1/0";
        // Cancel must dismiss the bar without starting any activity.
        bar.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Share"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        bar.findViewById(R.id.share_weixin).performClick();
        bar.findViewById(R.id.share_friends).performClick();
        // The wechat channel must receive an item holding only the channel and the share content
        // URL, and the friends button must use the timeline channel.
        assertEquals(ShareItem.newBuilder().setChannel(ShareChannel.wechat).setContent(content).build(), shared.get(0));
        assertEquals(ShareChannel.timeline, shared.get(1).getChannel());
        bar.findViewById(R.id.msg).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The SMS option opens ACTION_VIEW with an sms_body made of "sms " and the content URL.
        assertEquals("sms " + content, sms.getStringExtra("sms_body"));
        bar.findViewById(R.id.invite).performClick();
        // Invite opens the invite URL from the saved config, and image opens PreviewActivity.
        assertEquals("http://127.0.0.1:9/invite", shadowOf(activity).getNextStartedActivity().getDataString());
        bar.findViewById(R.id.image).performClick();
        assertEquals(PreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
