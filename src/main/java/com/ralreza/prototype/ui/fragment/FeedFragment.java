/*
 * Shows the normal-kind article feed, with a login row on top while no user is logged in.
 * onViewCreated sets that row from HostSwitch, and MainFragment later calls showLoginHeader,
 * prepend and refresh as bus events arrive. Clicks are routed by view id: the login row opens the
 * login screen through Navigator, the refresh control reloads, and any other view inside a list
 * row holding a video starts the video pager.
 */
package com.ralreza.prototype.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsaro.mtykx.R;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.base.Navigator;
import com.ralreza.prototype.data.proto.ArticleModel.Article;
import com.ralreza.prototype.data.proto.ArticleModel.Feed;
import com.ralreza.prototype.ui.activity.JJTokActivity;

import java.util.Collections;

import javax.inject.Inject;

/** The main page's article feed: a video row opens the video pager there, the login row the login screen. */
public class FeedFragment extends BaseArticleListFragment {
    @Inject
    Navigator navigator;
    @Inject
    HostSwitch hostSwitch;

    public static FeedFragment newInstance() {
        return new FeedFragment();
    }

    @Override
    protected Feed.Kind getKind() {
        return Feed.Kind.normal;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header follows the current login state each time the view is rebuilt, so a login
        // made while the view was gone is reflected.
        showLoginHeader(!hostSwitch.isLoggedIn());
    }

    void showLoginHeader(boolean show) {
        if (show) {
            adapter.showLoginHeader();
        } else {
            adapter.hideLoginHeader();
        }
    }

    /** Puts an article the server pushed on top, above the marker of the last view. */
    void prepend(Article article) {
        adapter.setItems(Collections.singletonList(article), false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.to_auth) {
            navigator.openLogin(getActivity(), null, null, null, null);
        } else if (v.getId() == R.id.do_refresh) {
            refresh();
        } else {
            // findContainingViewHolder gives null for a view outside any row, and
            // getAdapterPosition gives NO_POSITION while the row is being removed or the data
            // awaits a layout; both cases do nothing.
            RecyclerView.ViewHolder holder = list.findContainingViewHolder(v);
            int position = holder != null ? holder.getAdapterPosition() : RecyclerView.NO_POSITION;
            if (position != RecyclerView.NO_POSITION && isVideo(adapter.getItemAt(position))) {
                // The activity is started with videoIndex(position), not the raw list position.
                JJTokActivity.start(getContext(), videoIndex(position));
            }
        }
    }
}
