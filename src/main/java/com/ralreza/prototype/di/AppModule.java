package com.ralreza.prototype.di;

import android.app.Application;

import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.DeviceIdProvider;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.base.Launcher;
import com.ralreza.prototype.base.LoginChecker;
import com.ralreza.prototype.base.dialog.ActionManager;
import com.ralreza.prototype.data.dao.HLDatabase;
import com.ralreza.prototype.f.network.ApiRequester;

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

    @Provides
    @Singleton
    static ApiClient apiClient(Application app, DeviceIdProvider ids, AppEventBus eventBus, HostSwitch hostSwitch) {
        return new ApiRequester(app, ids, eventBus, hostSwitch);
    }

    @Provides
    @Singleton
    static LoginChecker loginChecker(HostSwitch hostSwitch) {
        return new LoginChecker(hostSwitch);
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
}
