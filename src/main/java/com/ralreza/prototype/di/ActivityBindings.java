package com.ralreza.prototype.di;

import com.ralreza.prototype.ui.activity.JJTokActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/** An injector for each activity that injects. */
@Module
public abstract class ActivityBindings {
    @ContributesAndroidInjector
    abstract JJTokActivity jjTokActivity();
}
