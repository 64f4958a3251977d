package com.ralreza.prototype.config;

import com.ralreza.prototype.data.proto.ConfigProto;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Named by the subscriber index with its handler; what it does with a new config is not in this code base. */
public class GlobalConfigReceiver {
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGlobalConfig(ConfigProto.AppConfig config) {
    }
}
