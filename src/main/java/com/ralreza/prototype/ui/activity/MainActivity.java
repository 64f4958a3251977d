/*
 * Hosts the app's main screen. On a fresh launch, or on recreation more than 180000 ms (three
 * minutes) after the stored splash time, it shows a splash fragment and swaps in the main fragment
 * when the splash completes. Intents are routed three ways: an "arg_mini" string goes to login,
 * bind or the auth handler; protobuf bytes under PB_ROUTE are navigated in onPostCreate or
 * onNewIntent; a Base64 "route" query parameter is navigated from onResume through pendingIntent.
 * From onCreate to onDestroy it handles event-bus events, stops statistics on the home key and
 * samples the light sensor once.
 */
package com.ralreza.prototype.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;

import com.dalsaro.mtykx.R;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.base.LinkOpener;
import com.ralreza.prototype.base.LoginChecker;
import com.ralreza.prototype.base.Navigator;
import com.ralreza.prototype.base.StatisticsManager;
import com.ralreza.prototype.data.proto.ActionEvents;
import com.ralreza.prototype.data.proto.ArticleModel;
import com.ralreza.prototype.data.proto.MainProto;
import com.ralreza.prototype.data.proto.OAuthProto;
import com.ralreza.prototype.data.proto.UserProto;
import com.ralreza.prototype.error.ErrorToaster;
import com.ralreza.prototype.event.UiEvent;
import com.ralreza.prototype.event.UserConverter;
import com.ralreza.prototype.config.AppLifecycle;
import com.ralreza.prototype.ui.presenter.AuthContract;
import com.ralreza.prototype.mvp.presenter.PageTracker;
import com.ralreza.prototype.mvp.view.RouteListener;
import com.ralreza.prototype.push.PushService;
import com.ralreza.prototype.ui.base.BaseActivity;
import com.ralreza.prototype.ui.dialog.PlaneDialog;
import com.ralreza.prototype.ui.fragment.MainFragment;
import com.ralreza.prototype.ui.fragment.SplashFragment;
import com.ralreza.prototype.ui.widget.HLVideoView;
import com.ralreza.prototype.service.UpdateChecker;

import lib.core.android.util.ChannelUtil;
import lib.core.android.util.LogUtil;
import lib.core.android.util.ToastUtil;
import common.ui.screen.ScreenStyle;

import dagger.android.AndroidInjection;

import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passes itself to the page tracker in onCreate and receives splash, sensor and route callbacks
 * directly.
 */
public class MainActivity extends BaseActivity implements SplashFragment.SplashCompleteListener, SensorEventListener, RouteListener {
    public static final String ROUTE_TAB = "route_tab";
    /**
     * Serializes the tab config to protobuf bytes under ROUTE_TAB.
     */
    public static void start(Context context, MainProto.TabConfig tab) {
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra(ROUTE_TAB, tab.toByteArray());
        context.startActivity(i);
    }

    /**
     * Intent extra holding a serialized PushRouteCodec, read by handleRouteExtra.
     */
    public static final String PB_ROUTE = "pb_route";

    @Inject LoginChecker settings;
    @Inject AppEventBus eventBus;
    @Inject ApiClient apiClient;
    @Inject HostSwitch userManager;
    @Inject Navigator router;
    @Inject PushService pushService;
    @Inject StatisticsManager statisticsManager;
    @Inject AuthContract schemeHandler;
    @Inject PageTracker pageTracker;
    @Inject UpdateChecker updateChecker;
    @Inject AppLifecycle appLifecycle;
    @Inject LinkOpener linkOpener;

    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Download URL from the last type 3 UI event, kept until onActivityResult with request code
     * 10000 and RESULT_OK opens it again.
     */
    private String pendingUrl;

    /**
     * Action last reported through onExitResult; each call replaces the previous one.
     */
    private ActionEvents.Action pendingExit;

    /**
     * Time of the last single back press in ms; it starts at 0, so the first press falls outside
     * the 1000 ms window.
     */
    private long lastBackPressTime;

    @Override
    public void onExitResult(ActionEvents.Action action) {
        this.pendingExit = action;
    }

    /**
     * Consumes the "arg_mini" extra. A non-empty value containing "oauth_dest_login" opens login,
     * one containing "oauth_dest_bind" opens bind, and any other value goes to the auth handler
     * with 1. Returns true only when a non-empty value was dispatched. The extra is removed even
     * when it is empty, so the same intent is not handled twice.
     */
    public boolean checkMiniPData(Intent intent) {
        boolean handled = false;
        if (intent.hasExtra("arg_mini")) {
            String value = intent.getStringExtra("arg_mini");
            if (!TextUtils.isEmpty(value)) {
                if (value.contains("oauth_dest_login")) {
                    router.openLogin(MainActivity.this, null, null, null, value);
                } else if (value.contains("oauth_dest_bind")) {
                    router.openBind(MainActivity.this, null, value);
                } else {
                    schemeHandler.onAuthResult(value, 1);
                }
                handled = true;
            }
            intent.removeExtra("arg_mini");
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10000 with RESULT_OK opens the pending download URL once and clears it;
        // every other result goes to the base class.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            if (pendingUrl != null) {
                ChannelUtil.openDownload(this,pendingUrl);
                pendingUrl = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True while the splash fragment is shown: set in onCreate, cleared in onSplashCompleted, and
     * back presses are ignored meanwhile.
     */
    private boolean  splashShowing;

    @Override
    public void onBackPressed() {
        if (splashShowing){
            return;
        }
        long now = System.currentTimeMillis();
        // Two presses less than 1000 ms apart count as an exit. For example, presses at 5000 and
        // 5800 ms exit, while presses at 5000 and 6200 ms only show the prompt again and reset the
        // timer.
        if (now - lastBackPressTime < 1000) {
            if (TextUtils.equals("trd","mtykx")){
                if (pendingExit == null){
                    finish();
                }else {
                    eventBus.post(pendingExit);
                    pendingExit = null;
                }
            }else{
                finish();
            }
        } else {
            // A first press notifies the page tracker, records its time and shows a toast asking
            // the user to press again to exit.
            pageTracker.onBackTapped();
            lastBackPressTime =  now;
            ToastUtil.show(MainActivity.this, "再次点击退出应用");
        }
    }

    /**
     * Intent whose "route" query parameter onResume still has to navigate; null once handled or
     * after recreation.
     */
    private Intent pendingIntent;
    private HomeKeyReceiver homeKeyReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        Fragment splash=null;
        // A fresh start always shows the splash. A recreated activity shows it only if more than
        // 180000 ms have passed since "splash_time", which defaults to 0 when unset and is written
        // only in this branch.
        if (savedInstanceState == null) {
            splash= SplashFragment.newInstance();
            splashShowing = true;
        } else {
            long now = System.currentTimeMillis();
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            long last = prefs.getLong("splash_time", 0);
            if ((now - last) > 180000) {
                splashShowing = true;
                splash= SplashFragment.newInstance();
                prefs.edit().putLong("splash_time", now).apply();
            }
        }

        if (splash != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, splash, splash.getClass().getSimpleName()).commit();
        }

        // A recreated activity has already opened its route link.
        pendingIntent = savedInstanceState == null ? getIntent() : null;

        // The result is ignored here; the route extra is still handled in onPostCreate.
        checkMiniPData(getIntent());

        // The receiver lives as long as the activity: it is registered here and unregistered first
        // in onDestroy.
        homeKeyReceiver = new HomeKeyReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, intentFilter);
        ScreenStyle.apply(this);

        // sensor setup
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // When a light sensor exists, the API client is told sensors are supported and the fastest
        // rate is requested; onSensorChanged drops the listener after the first reading.
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (sensor != null) {
                apiClient.setSensorSupported(true);
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
        }

        // Statistics, the bus registration and the tracker are started here and stopped in
        // onDestroy; the @Subscribe handlers below run only while the bus registration lasts.
        statisticsManager.start();
        eventBus.register(this);
        pageTracker.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // The sensor manager is already null here if a reading arrived, so unregistering the
        // listener is skipped.
        unregisterReceiver(homeKeyReceiver);
        eventBus.unregister(this);
        pageTracker.destroy();
        ToastUtil.cancel();
        statisticsManager.stop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        appLifecycle.release();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An "arg_mini" intent is handled alone. Otherwise the intent becomes current, its URI
        // route is queued for onResume (which follows onNewIntent), and its PB_ROUTE extra is
        // navigated at once.
        if (!checkMiniPData(intent)) {
            pendingIntent = intent;
            setIntent(intent);

            handleRouteExtra(intent);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // A recreated activity has already opened its route.
        if (savedInstanceState == null) {
            handleRouteExtra(getIntent());
        }
    }

    /**
     * Reads the "route" query parameter, Base64-decodes it and parses a PushRouteCodec. Bad Base64
     * throws IllegalArgumentException and bad protobuf throws InvalidProtocolBufferException; both
     * are only printed, so no navigation happens.
     */
    private void handleRouteUri(Intent intent) {
        Uri uri = intent.getData();

        if (uri != null) {
            String data = uri.getQueryParameter("route");

            if (!TextUtils.isEmpty(data)) {
                try {
                    OAuthProto.PushRouteCodec route = OAuthProto.PushRouteCodec.parseFrom(Base64.decode(data, Base64.DEFAULT));
                    router.navigate(MainActivity.this, route);
                } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleRouteExtra(Intent intent) {
        // Navigates the raw protobuf bytes under PB_ROUTE the same way. A missing extra does
        // nothing, and unparsable bytes are printed and skipped.
        byte[] data = intent.getByteArrayExtra(PB_ROUTE);

        if (data != null) {
            try {
                OAuthProto.PushRouteCodec route = OAuthProto.PushRouteCodec.parseFrom(data);
                router.navigate(MainActivity.this, route);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Handles the queued URI route once and clears it, so later resumes do not navigate again.
        if (pendingIntent != null) {
            handleRouteUri(pendingIntent);
            pendingIntent = null;
        }

        appLifecycle.resume(null);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Any reading marks the sensor as changed. The listener is then removed and the field
        // nulled, so later events and onDestroy skip it.
        apiClient.setSensorChanged(true);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Null when no sensor service exists or after the first reading.
     */
    private SensorManager sensorManager;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserConverter userEvent) {
        // On user events of type 4, this refreshes the sex setting and the link opener's user,
        // then syncs the push alias.
        if (userEvent.getType() == 4) {
            UserProto.UserInfo user = userManager.getUser();
            if (user != null) {
                // 设置用户性别
                if (user.getSex().contains(getString(R.string.fragment_user_info_row_sex_male))) {
                    settings.setSex(1);
                } else {
                    settings.setSex(2);
                }
                linkOpener.updateUser(user.getUid());
            }

            // 推送设置用户别名
            if (settings.isPushEnabled()) {
                if (user != null) {
                    pushService.bindAlias(String.valueOf(user.getUid()));
                } else {
                    pushService.unbind();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenNewHBEvent(ActionEvents.Action.OpenNewHbEvent event){
        // Opens the event's URL only for a logged-in user; otherwise it starts OAuthActivity and
        // the URL is dropped.
        if( userManager.getUser()!=null){
            linkOpener.openUrl(event.getUrl());
        }else{
            startActivity(new Intent(this, OAuthActivity.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(UiEvent event) {
        // Type 2 expects a ByteString payload and starts login with it, type 1 runs an update
        // check with false, and type 3 expects a String URL.
        if (event.getType() == 2) {
            ByteString scheme = (ByteString) event.getData();
            schemeHandler.startLogin(this, scheme, null);
        } else if (event.getType() == 1) {
            updateChecker.checkForUpdate(this, false);
        } else if(event.getType() == 3){
            try {
                // The URL is kept before opening so onActivityResult can reopen it; a failed cast
                // or open is shown through ErrorToaster.
                pendingUrl = (String) event.getData();
                ChannelUtil.openDownload(this,pendingUrl);
            }catch (Exception e){
                ErrorToaster.showError(this,e);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicData(MainProto.DynamicDataEvent event) {
        long current =System.currentTimeMillis();
        // No popup appears while a video plays; otherwise at most one appears per 300000 ms (five
        // minutes). The time is stamped even for events without an article. For example, an
        // article-less event at t blocks an article event at t+200000 but not one at t+300001.
        if (!HLVideoView.isPlaying){
            if (current - settings.getLastPopupTime() > 300000) {
                settings.setLastPopupTime(current);
                if (event.hasArticle()) {
                    String content = event.getArticle().getTitle();
                    PlaneDialog.show(getSupportFragmentManager(), "popup_img_hot", null,
                            getString(R.string.dialog_article_push_title), content, "#ff333333",
                            getString(R.string.dialog_article_push_view_detail), getString(R.string.dialog_article_push_ignore), false, false,
                            new RouteConfirmCallback(event.getArticle()));
                    // The event is saved with its article cleared, keeping the rest of the dynamic
                    // data.
                    userManager.saveDynamicData(event.toBuilder().clearArticle().build());
                }
            }
        }
    }

    @Override
    public void onTabTipsUpdated(Map<String, String> tabTips) {
    }

    @Override
    public void onSplashCompleted(Fragment splash) {
        // The flag is cleared and the update check runs even if the fragment swap below is
        // skipped.
        splashShowing=false;
        updateChecker.checkForUpdate(this,true);
        FragmentManager fm = getSupportFragmentManager();
        // Committing after the state is saved would throw IllegalStateException, so the swap is
        // skipped then and the splash stays. Other transaction exceptions are swallowed.
        if (fm != null && !fm.isStateSaved()) {
            try {
                FragmentTransaction ft = fm.beginTransaction();
                Fragment fragment = MainFragment.newInstance();
                // Adding the main fragment and removing the splash in one transaction makes both
                // take effect together.
                ft.add(R.id.content, fragment, fragment.getClass().getSimpleName());
                ft.remove(splash);
                ft.commit();
            } catch (Exception e) {
                // transaction failures are ignored
            }
        }
    }

    /**
     * Dialog callback bound to one article: confirm dismisses the dialog and opens the article by
     * its serialized bytes, while cancel only dismisses.
     */
    private final class RouteConfirmCallback implements PlaneDialog.PlaneDialogCallback {
        private final ArticleModel.Article article;

        private RouteConfirmCallback(ArticleModel.Article article) {
            this.article = article;
        }

        @Override
        public void onConfirm(PlaneDialog dialog) {
            dialog.dismiss();
            router.openArticle(MainActivity.this, article.toByteString());
        }

        @Override
        public void onCancel(PlaneDialog dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and stops statistics only when its "reason" extra is
     * "homekey"; other reasons are logged and ignored.
     */
    private class HomeKeyReceiver extends BroadcastReceiver {

        private static final String REASON_KEY = "reason";
        private static final String HOMEKEY_VALUE = "homekey" ;

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            LogUtil.info(TAG,"intentAction ="+intentAction);
            if(TextUtils.equals(intentAction,Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String  reason = intent.getStringExtra(REASON_KEY);
                LogUtil.info(TAG,"reason ="+reason);
                if(TextUtils.equals(HOMEKEY_VALUE,reason) ){
                    statisticsManager.stop();
                }
            }
        }
    }

}
