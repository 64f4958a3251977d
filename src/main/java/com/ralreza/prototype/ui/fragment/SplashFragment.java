/*
 * Covers the main page until an app config exists, then tells its activity through
 * SplashCompleteListener. On each start it listens on the bus and completes at once if HostSwitch
 * already holds a config. Otherwise the first AppConfig event posted while it is started completes
 * it. The completed flag ensures the listener is called at most once per fragment instance, for
 * instance when a restart finds a config after an event already completed it.
 */
package com.ralreza.prototype.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaro.mtykx.R;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.data.proto.ConfigProto;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The splash over the main page, until the app config is there. */
public class SplashFragment extends Fragment {
    /**
     * Implemented by the host activity; complete() does nothing for an activity that does not
     * implement it.
     */
    public interface SplashCompleteListener {
        void onSplashCompleted(Fragment splash);
    }

    @Inject
    AppEventBus eventBus;
    @Inject
    HostSwitch hostSwitch;

    private boolean completed;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering before the check means a config posted right after it is still caught.
        eventBus.register(this);
        // A config saved by an earlier load counts as there.
        if (hostSwitch.getAppConfig() != null) {
            complete();
        }
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigEvent(ConfigProto.AppConfig config) {
        complete();
    }

    private void complete() {
        if (!completed && getActivity() instanceof SplashCompleteListener) {
            // Set before the call, so a listener that triggers another complete() does not repeat
            // it.
            completed = true;
            ((SplashCompleteListener) getActivity()).onSplashCompleted(this);
        }
    }
}
