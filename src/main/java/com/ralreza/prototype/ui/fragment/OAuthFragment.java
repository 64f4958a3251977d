/*
 * A login screen that also counts any login reported on the app bus as its own success. It keeps
 * MobileLoginFragment's flow and adds a bus registration from onCreate to onDestroy. On a user
 * event of type 4 that carries a user, it tells OAuthActivity the login succeeded.
 */
package com.ralreza.prototype.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.event.UserConverter;
import com.ralreza.prototype.ui.activity.OAuthActivity;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The login screen of the packages that log in only through WeChat: a login from anywhere counts as its success. */
public class OAuthFragment extends MobileLoginFragment {
    @Inject
    AppEventBus eventBus;

    public static OAuthFragment newInstance() {
        return new OAuthFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserConverter event) {
        // Only a type 4 event with a user counts; every other user event is ignored.
        if (event.getType() == 4 && event.getUser() != null && getActivity() != null) {
            ((OAuthActivity) getActivity()).onLoginSuccess();
        }
    }
}
