package com.ralreza.prototype.ui.hybrid;

import android.support.v4.app.Fragment;

import com.ralreza.prototype.event.JsEvent;
import com.ralreza.prototype.event.UserConverter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Named by the subscriber index with its handlers; its screen is not in this code base. */
public class HybridFragmentX extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSEvent(JsEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserConverter event) {
    }
}
