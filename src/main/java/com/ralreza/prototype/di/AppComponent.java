/*
 * The single app-wide Dagger graph: it joins Android injection support, the app singletons and the
 * activity and fragment injectors, and fills HeadlineApp's fields.
 */
package com.ralreza.prototype.di;

import android.app.Application;

import com.ralreza.prototype.base.HeadlineApp;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AndroidSupportInjectionModule.class, AppModule.class, ActivityBindings.class, FragmentBindings.class})
public interface AppComponent {
    void inject(HeadlineApp app);

    @Component.Builder
    interface Builder {
        /**
         * Every provider in AppModule that takes an Application receives the instance given here.
         */
        @BindsInstance
        Builder application(Application application);

        AppComponent build();
    }
}
