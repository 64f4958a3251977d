/*
 * Hosts the feed as a child fragment and forwards app bus events to it. The bus registration spans
 * onCreate to onDestroy, so events can arrive while the feed has no view. feed() therefore returns
 * the child only when its view exists, and each handler drops the event otherwise. UI event type 4
 * and any new AppConfig refresh the feed. A dynamic-data event carrying an article prepends it. A
 * user event shows the login row when its type is 5 or it has no user.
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
import com.ralreza.prototype.data.proto.ConfigProto;
import com.ralreza.prototype.data.proto.MainProto;
import com.ralreza.prototype.event.UiEvent;
import com.ralreza.prototype.event.UserConverter;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The main page: the title bar over the article feed. */
public class MainFragment extends Fragment {
    @Inject
    AppEventBus eventBus;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so eventBus is already set when onCreate registers
        // with it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // After a configuration change the child manager restores the old FeedFragment into
        // R.id.feed. Adding one only when none is found avoids stacking a second feed.
        if (getChildFragmentManager().findFragmentById(R.id.feed) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.feed, FeedFragment.newInstance()).commit();
        }
        return view;
    }

    private FeedFragment feed() {
        FeedFragment feed = (FeedFragment) getChildFragmentManager().findFragmentById(R.id.feed);
        // A feed without a view has no list to change, so callers treat it the same as no feed at
        // all.
        return feed != null && feed.getView() != null ? feed : null;
    }

    /** UI event 4 refreshes the feed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(UiEvent event) {
        if (event.getType() == 4 && feed() != null) {
            feed().refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicData(MainProto.DynamicDataEvent event) {
        if (event.hasArticle() && feed() != null) {
            feed().prepend(event.getArticle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserConverter event) {
        if (feed() != null) {
            // The row shows on a type 5 event or when the event carries no user, and hides
            // otherwise.
            feed().showLoginHeader(event.getType() == 5 || event.getUser() == null);
        }
    }

    /** A new config (new hosts) reloads the feed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigEvent(ConfigProto.AppConfig config) {
        if (feed() != null) {
            feed().refresh();
        }
    }
}
