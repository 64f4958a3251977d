package com.ralreza.prototype.base;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import com.ralreza.prototype.base.dialog.ActionManager;
import com.ralreza.prototype.di.DaggerAppComponent;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.support.HasSupportFragmentInjector;

import javax.inject.Inject;

/** The application: builds the one Dagger component that injects every screen. */
public class HeadlineApp extends Application implements HasActivityInjector, HasSupportFragmentInjector {
    @Inject
    DispatchingAndroidInjector<Activity> activityInjector;
    @Inject
    DispatchingAndroidInjector<Fragment> fragmentInjector;
    // Made at start, so the actions posted on the bus run from the first screen on.
    @Inject
    ActionManager actionManager;

    @Override
    public void onCreate() {
        super.onCreate();
        DaggerAppComponent.builder().application(this).build().inject(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }
}
