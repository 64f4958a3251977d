/*
 * Builds the app's shared services for the Dagger graph. Most providers are @Singleton, so the
 * component builds each object once, on first request, and hands the same one to every consumer.
 * The two unscoped providers at the end build a new object each time they are injected. Dagger
 * resolves dependencies from the parameters, so the order of the methods does not matter, and the
 * Application comes from the component builder.
 */
package com.ralreza.prototype.di;

import android.app.Application;

import com.ralreza.library.base.EventHandler;
import com.ralreza.library.base.LifecycleHelper;
import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.DeviceIdProvider;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.base.Launcher;
import com.ralreza.prototype.base.LinkOpener;
import com.ralreza.prototype.base.LoginChecker;
import com.ralreza.prototype.base.Navigator;
import com.ralreza.prototype.base.StatisticsManager;
import com.ralreza.prototype.base.dialog.ActionManager;
import com.ralreza.prototype.config.AppLifecycle;
import com.ralreza.prototype.config.InitDataFetcher;
import com.ralreza.prototype.data.dao.HLDatabase;
import com.ralreza.prototype.f.network.ApiRequester;
import com.ralreza.prototype.mvp.presenter.PageTracker;
import com.ralreza.prototype.push.PushService;
import com.ralreza.prototype.service.UpdateChecker;
import com.ralreza.prototype.ui.presenter.AuthContract;
import com.ralreza.prototype.wechat.auth.WechatAuthPresenter;
import com.umeng.socialize.UMShareAPI;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/** The app-wide singletons. */
@Module
public class AppModule {
    @Provides
    @Singleton
    static HostSwitch hostSwitch(Application app) {
        return new HostSwitch(app);
    }

    @Provides
    @Singleton
    static AppEventBus eventBus() {
        return new AppEventBus();
    }

    @Provides
    @Singleton
    static DeviceIdProvider deviceIdProvider(Application app) {
        return new DeviceIdProvider(app);
    }

    /**
     * The ApiClient interface is backed by ApiRequester, which shares the device-id provider,
     * event bus and host switch built above. Changing the implementation only touches this method.
     */
    @Provides
    @Singleton
    static ApiClient apiClient(Application app, DeviceIdProvider ids, AppEventBus eventBus, HostSwitch hostSwitch) {
        return new ApiRequester(app, ids, eventBus, hostSwitch);
    }

    @Provides
    @Singleton
    static LoginChecker loginChecker(Application app, HostSwitch hostSwitch) {
        return new LoginChecker(app, hostSwitch);
    }

    @Provides
    @Singleton
    static HLDatabase database(Application app) {
        return new HLDatabase(app);
    }

    @Provides
    @Singleton
    static Launcher launcher(HLDatabase database) {
        return new Launcher(database);
    }

    @Provides
    @Singleton
    static ActionManager actionManager(Application app, ApiClient apiClient, AppEventBus eventBus) {
        return new ActionManager(app, apiClient, eventBus);
    }

    /**
     * The fetcher gets a fresh EventHandler rather than one from the graph; because the fetcher is
     * a singleton, only one such handler is ever made here.
     */
    @Provides
    @Singleton
    static InitDataFetcher initDataFetcher(ApiClient apiClient, HostSwitch hostSwitch) {
        return new InitDataFetcher(apiClient, new EventHandler(), hostSwitch);
    }

    @Provides
    @Singleton
    static LifecycleHelper lifecycleHelper() {
        return new LifecycleHelper();
    }

    /**
     * AppLifecycle, and any other class injected with LifecycleHelper, sees the same helper
     * instance because the helper is scoped too.
     */
    @Provides
    @Singleton
    static AppLifecycle appLifecycle(LifecycleHelper lifecycleHelper) {
        return new AppLifecycle(lifecycleHelper);
    }

    @Provides
    @Singleton
    static LinkOpener linkOpener(Application app) {
        return new LinkOpener(app);
    }

    @Provides
    @Singleton
    static Navigator navigator(LinkOpener linkOpener, HostSwitch hostSwitch) {
        return new Navigator(linkOpener, hostSwitch);
    }

    @Provides
    @Singleton
    static PushService pushService(Application app) {
        return new PushService(app);
    }

    @Provides
    @Singleton
    static StatisticsManager statisticsManager(Application app) {
        return new StatisticsManager(app);
    }

    @Provides
    @Singleton
    static UpdateChecker updateChecker(ApiClient apiClient, AppEventBus eventBus) {
        return new UpdateChecker(apiClient, eventBus);
    }

    /** One per screen: it holds that screen's view. */
    @Provides
    static PageTracker pageTracker(ApiClient apiClient) {
        // The tracker is built with only the client; the screen attaches its view afterwards with
        // attachView.
        return new PageTracker(apiClient);
    }

    /** One per screen: it holds that screen's view and handler. */
    @Provides
    static AuthContract authContract(ApiClient apiClient, HostSwitch hostSwitch, AppEventBus eventBus) {
        // The AuthContract is a WechatAuthPresenter, and each instance also gets its own
        // EventHandler and UMShareAPI, which the graph does not provide.
        return new WechatAuthPresenter(apiClient, hostSwitch, new EventHandler(), eventBus, new UMShareAPI());
    }
}
