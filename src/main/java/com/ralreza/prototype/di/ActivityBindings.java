/*
 * Registers one generated Dagger subcomponent for each listed activity, so that each can be
 * injected from the app component. An activity missing from this list has no injector, and asking
 * Dagger to inject it fails at run time.
 */
package com.ralreza.prototype.di;

import com.ralreza.prototype.ui.activity.JJTokActivity;
import com.ralreza.prototype.ui.activity.MainActivity;
import com.ralreza.prototype.ui.activity.MorningAwardActivity;
import com.ralreza.prototype.ui.activity.OAuthActivity;
import com.ralreza.prototype.ui.activity.SplashActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/** An injector for each activity that injects. */
@Module
public abstract class ActivityBindings {
    @ContributesAndroidInjector
    abstract JJTokActivity jjTokActivity();

    @ContributesAndroidInjector
    abstract SplashActivity splashActivity();

    @ContributesAndroidInjector
    abstract MainActivity mainActivity();

    @ContributesAndroidInjector
    abstract OAuthActivity oAuthActivity();

    @ContributesAndroidInjector
    abstract MorningAwardActivity morningAwardActivity();
}
