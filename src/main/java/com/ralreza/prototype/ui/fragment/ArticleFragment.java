package com.ralreza.prototype.ui.fragment;

import android.support.v4.app.Fragment;

import com.ralreza.prototype.data.proto.MainProto;
import com.ralreza.prototype.event.UserConverter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Named by the subscriber index with its handlers; its screen is not in this code base. */
public class ArticleFragment extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicDataUpdate(MainProto.DynamicDataEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserConverter event) {
    }
}
