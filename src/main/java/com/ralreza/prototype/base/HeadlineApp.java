package com.ralreza.prototype.base;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import com.ralreza.prototype.base.dialog.ActionManager;
import com.ralreza.prototype.config.InitDataFetcher;
import com.ralreza.prototype.data.proto.ConfigProto;
import com.ralreza.prototype.di.DaggerAppComponent;
import com.ralreza.prototype.event.PermissionEvent;
import com.ralreza.prototype.event.ReportShareEvent;
import com.ralreza.prototype.event.StartInitEvent;
import com.ralreza.prototype.push.PushService;
import com.umeng.analytics.MobclickAgent;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.support.HasSupportFragmentInjector;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The application: builds the one Dagger component that injects every screen, and runs the app-wide events. */
public class HeadlineApp extends Application implements HasActivityInjector, HasSupportFragmentInjector {
    @Inject
    DispatchingAndroidInjector<Activity> activityInjector;
    @Inject
    DispatchingAndroidInjector<Fragment> fragmentInjector;
    // Made at start, so the actions posted on the bus run from the first screen on.
    @Inject
    ActionManager actionManager;
    @Inject
    AppEventBus eventBus;
    @Inject
    InitDataFetcher initDataFetcher;
    @Inject
    HostSwitch hostSwitch;
    @Inject
    PushService pushService;

    @Override
    public void onCreate() {
        super.onCreate();
        DaggerAppComponent.builder().application(this).build().inject(this);
        eventBus.register(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReportShareEvent(ReportShareEvent event) {
        MobclickAgent.onEvent(this, "share");
    }

    /**
     * Loads the init data when none is stored; the app config it brings goes out on the bus. Stored
     * init data already holds the config, and the fetcher's own schedule refetches it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartInitEvent(StartInitEvent event) {
        if (hostSwitch.getInitResponse() != null) {
            return;
        }
        initDataFetcher.load(new InitDataFetcher.Callback() {
            @Override
            public void onReady() {
                ConfigProto.AppConfig config = hostSwitch.getAppConfig();
                if (config != null) {
                    eventBus.post(config);
                }
            }
        });
    }

    /** The phone-state permission lets the push channel register the device. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGrantPermission(PermissionEvent event) {
        pushService.register();
    }
}
