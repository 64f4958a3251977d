/*
 * Registers one generated Dagger subcomponent for each listed fragment, so that each can be
 * injected from the app component. A fragment missing from this list has no injector, and asking
 * Dagger to inject it fails at run time.
 */
package com.ralreza.prototype.di;

import com.ralreza.prototype.ui.fragment.FeedFragment;
import com.ralreza.prototype.ui.fragment.MainFragment;
import com.ralreza.prototype.ui.fragment.MobileLoginFragment;
import com.ralreza.prototype.ui.fragment.OAuthFragment;
import com.ralreza.prototype.ui.fragment.SplashFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/** An injector for each fragment that injects. */
@Module
public abstract class FragmentBindings {
    @ContributesAndroidInjector
    abstract SplashFragment splashFragment();

    @ContributesAndroidInjector
    abstract MainFragment mainFragment();

    @ContributesAndroidInjector
    abstract FeedFragment feedFragment();

    @ContributesAndroidInjector
    abstract MobileLoginFragment mobileLoginFragment();

    @ContributesAndroidInjector
    abstract OAuthFragment oAuthFragment();
}
