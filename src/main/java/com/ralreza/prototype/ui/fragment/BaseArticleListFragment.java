/*
 * A paged article list, also the source of rows for the video pager. onCreateView builds the list
 * and loads page 1. Scrolling near the end loads the next page, and pull-down or refresh reloads
 * page 1. Each response is parsed in the callback and handed to onPage through the handler. call,
 * page, hasMore and moreForPager are shared by load, onPage and the event handler, and at most one
 * request runs at a time.
 */
package com.ralreza.prototype.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaro.mtykx.R;
import com.ralreza.library.base.EventHandler;
import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.api.RequestCall;
import com.ralreza.prototype.api.ResultCallback;
import com.ralreza.prototype.article.ArticleADListAdapter;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.Launcher;
import com.ralreza.prototype.data.proto.ArticleModel.Article;
import com.ralreza.prototype.data.proto.ArticleModel.ArticleList;
import com.ralreza.prototype.data.proto.ArticleModel.ArticleListRequest;
import com.ralreza.prototype.data.proto.ArticleModel.Feed;
import com.ralreza.prototype.error.ErrorToaster;
import com.ralreza.prototype.event.ActivityEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An article list paged from the server (article/list), pulled down to reload. It feeds the video
 * pager its video rows: ActivityEvent 1 is answered with 2 (the list's videos), 3 with 4 (the
 * next page's videos), and 5 scrolls to the video the pager was opened at.
 */
public abstract class BaseArticleListFragment extends Fragment implements View.OnClickListener, OnRefreshListener {
    /**
     * Filled by AndroidSupportInjection in onAttach, before super.onAttach.
     */
    @Inject
    ApiClient apiClient;
    @Inject
    AppEventBus eventBus;
    @Inject
    Launcher launcher;

    protected ArticleADListAdapter adapter;
    protected RecyclerView list;
    private SmartRefreshLayout refreshLayout;
    private final EventHandler handler = new EventHandler();
    /**
     * Non-null while a request is in flight; onPage and onFailure clear it.
     */
    private RequestCall call;
    /**
     * The last page loaded. It stays 0 until the first response arrives, which keeps
     * scroll-triggered loads off until then.
     */
    private int page;
    private boolean hasMore = true;
    /**
     * Set by event 3; it makes onPage answer the pager with that page's videos.
     */
    private boolean moreForPager;

    protected abstract Feed.Kind getKind();

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events can arrive before the view exists;
        // onLoadMoreEvent checks adapter for that case.
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        // Cancels a request still under way, together with releasing the handler.
        if (call != null) {
            call.cancel();
        }
        handler.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_list, container, false);
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        list = view.findViewById(R.id.list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        adapter = new ArticleADListAdapter(launcher, getKind(), this, null);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // This fires when the last visible row is within the final two rows. For example,
                // with 20 rows, reaching row 18 loads page+1. Repeat scroll callbacks during that
                // load stop in load, because call is set.
                if (hasMore && page > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    load(page + 1);
                }
            }
        });
        // A new view starts again from page 0.
        page = 0;
        load(1);
        return view;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        load(1);
    }

    /** Page 1 reloads (dropping a load under way); a further page waits for the one under way. */
    void load(final int next) {
        if (call != null) {
            if (next != 1) {
                return;
            }
            call.cancel();
        }
        // The request body is the serialized ArticleListRequest carrying the page number.
        byte[] request = ArticleListRequest.newBuilder().setPage(next).build().toByteArray();
        call = apiClient.postBody("article/list", request, new ResultCallback() {
            @Override
            public void onResponse(int code, String message, byte[] body, String extra) throws java.io.IOException {
                final ArticleList result = ArticleList.parseFrom(body);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPage(next, result);
                    }
                });
            }

            @Override
            public void onFailure(final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing call and the pager flag lets the next scroll, refresh or event
                        // 3 try again. finishRefresh stops the pull-down indicator whichever page
                        // failed.
                        call = null;
                        moreForPager = false;
                        refreshLayout.finishRefresh();
                        ErrorToaster.showError(getContext(), e);
                    }
                });
            }
        });
    }

    private void onPage(int loaded, ArticleList result) {
        call = null;
        page = loaded;
        hasMore = result.getHasMore();
        // Page 1 replaces the rows and ends the refresh; later pages are appended.
        if (loaded == 1) {
            adapter.setData(result.getArticlesList());
            refreshLayout.finishRefresh();
        } else {
            adapter.appendItems(result.getArticlesList(), false);
        }
        if (moreForPager) {
            List<Article> videos = videos(result.getArticlesList());
            // A page holding no videos while more pages exist chains on to the next page. For
            // example, if page 3 has only text rows, page 4 loads. The answer is posted once
            // videos are found or no pages remain; it may then be an empty list.
            if (videos.isEmpty() && hasMore) {
                load(page + 1);
            } else {
                moreForPager = false;
                ActivityEvent event = new ActivityEvent(4);
                event.articles = videos;
                eventBus.post(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreEvent(ActivityEvent event) {
        if (adapter == null) {
            return;
        }
        if (event.type == 1) {
            ActivityEvent answer = new ActivityEvent(2);
            answer.articles = videos(adapter.getItems());
            eventBus.post(answer);
        } else if (event.type == 3 && hasMore) {
            moreForPager = true;
            load(page + 1);
        } else if (event.type == 5) {
            // event.position counts only video rows. The && means index advances only on video
            // rows. For example, with rows [text, video, text, video] and position 1, the list
            // scrolls to row 3.
            int index = 0;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (isVideo(adapter.getItemAt(i)) && index++ == event.position) {
                    list.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    /** The rows the video pager plays. */
    protected static boolean isVideo(Article article) {
        return article.getType() == Article.Type.video || article.getLayout() == Article.Layout.videoLayout;
    }

    /** The video's place among the list's videos, as the pager counts. */
    protected int videoIndex(int position) {
        // Rows the adapter counts beyond its items are treated as coming before them and are
        // subtracted first. For example, a count of 12 with 10 items gives an offset of 2, so
        // position 5 counts the videos among items 0 to 2.
        return videos(adapter.getItems().subList(0, position - (adapter.getItemCount() - adapter.getItems().size()))).size();
    }

    private static List<Article> videos(List<Article> articles) {
        List<Article> videos = new ArrayList<>();
        for (Article article : articles) {
            if (isVideo(article)) {
                videos.add(article);
            }
        }
        return videos;
    }

    /** Scrolls to the top and reloads, showing the header. */
    public void refresh() {
        list.scrollToPosition(0);
        // autoRefresh ends in onRefresh, which calls load(1).
        refreshLayout.autoRefresh();
    }
}
