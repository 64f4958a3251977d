/*
 * Full-screen vertical video pager in which each page plays one Article's video, while an overlay
 * shows the selected article's avatar, author, money, title, likes and like state. Articles come
 * either from one serialized Article in the launching intent or from ActivityEvents on the
 * injected bus, handled by onLoadMoreEvent (type 2 builds the pager, type 4 appends pages).
 * selectPage is the hub: it releases the previous holder, starts the new one, and refreshes the
 * overlay and the liked flag. A self-repeating handler message polls the current player each
 * second to drive the progress bar. Like and share clicks go to the injected controllers, whose
 * results come back through onFavoriteResult and onShare.
 */
package com.ralreza.prototype.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalsaro.mtykx.R;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.library.base.EventHandler;
import com.ralreza.library.widget.HLCircleImageView;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.data.proto.ArticleModel.Article;
import com.ralreza.prototype.data.proto.ConfigProto;
import com.ralreza.prototype.data.proto.ShareProto;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.base.LoginChecker;
import com.ralreza.prototype.event.ActivityEvent;
import com.ralreza.prototype.error.ErrorToaster;
import com.ralreza.prototype.mvp.presenter.LikeController;
import com.ralreza.prototype.mvp.presenter.ShareCallbackRegistry;
import com.ralreza.prototype.mvp.view.BrowseListener;
import com.ralreza.prototype.mvp.view.CollectListener;
import com.ralreza.prototype.service.ShareHelper;
import com.ralreza.prototype.ui.base.BaseActivity;
import com.ralreza.prototype.ui.dialog.ShareDialog2;
import com.ralreza.prototype.ui.widget.PagerLayoutManager;
import com.ralreza.widget.ijkplayer.IjkVideoView;

import common.lib.app.util.ImageLoader;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class JJTokActivity extends BaseActivity implements EventHandler.EventListener, BrowseListener, CollectListener {
    /**
     * Carries the bytes of Article.toByteArray(); when present the pager holds only that article
     * and the like button is hidden.
     */
    private static final String ARG_ARTICLE = "_arg_article_";
    /**
     * Index of the first page to show, read by setupPager with a default of 0.
     */
    private static final String ARG_POSITION = "_arg_position_";

    private RecyclerView pager;
    private ContentLoadingProgressBar progressBar;

    /**
     * Page whose video is playing. It is null until selectPage finds a laid-out holder, and
     * onClick, handleMessage and the lifecycle methods all act on it.
     */
    private VideoViewHolder currentHolder;
    /**
     * Like state of the shown article. It is reloaded from likeController on each page change and
     * otherwise changed only by a successful onFavoriteResult.
     */
    private boolean liked;
    private VideoAdapter adapter;

    private Unbinder unbinder;

    /**
     * Runs the one-second progress loop through message 0 and is released in onDestroy.
     */
    private EventHandler mHandler = new EventHandler();

    @Inject
    ShareCallbackRegistry shareController;
    @Inject
    LikeController likeController;

    @Inject
    HostSwitch userSession;
    @Inject
    LoginChecker loginChecker;
    @Inject
    ShareHelper shareLauncher;

    int startPosition;
    @Inject
    AppEventBus eventBus;

    @BindView(R.id.v_avatar)
    HLCircleImageView mAvatarView;
    @BindView(R.id.v_name)
    HLTextView mNameView;
    @BindView(R.id.v_description)
    HLTextView mDescriptionView;
    @BindView(R.id.v_icon_like)
    HLImageView mIconLike;
    @BindView(R.id.v_text_like)
    HLTextView mLikeView;
    @BindView(R.id.v_money)
    HLTextView mMoneyView;

    @OnClick(value = {R.id.btn_like, R.id.btn_share_session, R.id.btn_share_timeline, R.id.btn_share_timeline2, R.id.nav_back})
    public void onClick(View view) {
        // Clicks other than back are ignored while no page with an article is selected.
        Article article = currentHolder != null ? currentHolder.article : null;
        if (article == null && view.getId() != R.id.nav_back) {
            return;
        }
        switch (view.getId()) {
            case R.id.nav_back:
                finish();
                break;
            case R.id.btn_share_session:
                // Playback pauses before the share request goes out.
                currentHolder.videoView.pause();
                shareController.share(article.getType(), article.getId(), ShareProto.ShareChannel.wechat);
                break;
            case R.id.btn_share_timeline:
            case R.id.btn_share_timeline2:
                currentHolder.videoView.pause();
                shareController.share(article.getType(), article.getId(), ShareProto.ShareChannel.timeline);
                break;
            case R.id.btn_like:
                // Requests the opposite of the shown page's state; the icon only changes once
                // onFavoriteResult reports success.
                likeController.setFavorite(article, !liked);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the @Inject fields are set before any later
        // line uses them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jjtok);
        // Binding must follow setContentView, because the bindings look views up in the window's
        // decor view.
        unbinder = ButterKnife.bind(this);
        pager = findViewById(R.id.v_pager);
        progressBar = findViewById(R.id.v_progress);

        eventBus.register(this);
        mHandler.setListener(this);
        // Starts the progress loop. onResume checks hasMessages, so the loop is not queued a
        // second time.
        mHandler.sendEmpty(0);

        // The controllers report back to this activity through onShare, onFavoriteResult and the
        // other listener methods.
        shareController.attachView(this);
        likeController.attach(this);

        Intent intent = getIntent();
        if (intent.hasExtra(ARG_ARTICLE)) {
            View btnLike = findViewById(R.id.btn_like);
            btnLike.setVisibility(View.GONE);

            try {
                Article article = Article.parseFrom(intent.getByteArrayExtra(ARG_ARTICLE));
                List<Article> articles = new ArrayList<>();
                articles.add(article);
                setupPager(articles);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        } else {
            // Without an article extra, pages are built only when a type 2 event later reaches
            // onLoadMoreEvent.
            eventBus.post(new ActivityEvent(1));
        }
    }

    private void setupPager(List<Article> articles) {
        // Each call makes a new layout manager and adapter, so a repeat call replaces the whole
        // list and restarts at startPosition.
        PagerLayoutManager layoutManager = new PagerLayoutManager(this, LinearLayoutManager.VERTICAL);
        layoutManager.setOnPageChangedListener(new PageChangeListener(this));
        startPosition = getIntent().getIntExtra(ARG_POSITION, 0);
        layoutManager.scrollToPositionWithOffset(startPosition, 0);
        pager.setLayoutManager(layoutManager);
        // The adapter copies the articles into its own list.
        adapter = new VideoAdapter(articles, new ItemClickListener(this));
        pager.setAdapter(adapter);
    }

    /**
     * Switches playback to the page at position.
     */
    final void selectPage(int position) {
        if (pager == null) {
            return;
        }
        // request more items when close to the end of the list
        if (position + 2 >= adapter.getItemCount()) {
            // With 10 pages, position 8 gives 8 + 2 = 10 >= 10 and posts the event, while position
            // 7 gives 9 and does not.
            eventBus.post(new ActivityEvent(3));
        }
        // The holder is null if the position is not laid out yet. Reselecting the current holder
        // does nothing, so playback is not restarted.
        VideoViewHolder holder = (VideoViewHolder) pager.findViewHolderForLayoutPosition(position);
        if (holder != null && holder != currentHolder) {
            if (currentHolder != null) {
                // The old video is released before the new one starts, so only one page plays at a
                // time.
                currentHolder.release();
            }
            currentHolder = holder;
            currentHolder.play();

            // Progress reads 0 until the next tick queries the new player.
            progressBar.setProgress(0);
            setKeepScreenOn(true);
            Article article = currentHolder.article;
            // With no article the video still plays, but the overlay keeps the previous page's
            // text.
            if (article == null) {
                return;
            }
            ImageLoader.loadCircle(mAvatarView, article.getAvatar());
            mNameView.setText(article.getAuthorName());
            mMoneyView.setText(article.getMoney());
            mDescriptionView.setText(article.getTitle());
            mLikeView.setText(article.getLikes());
            liked = likeController.isFavorite(article.getId());
            updateLikeIcon(liked);
        }
    }

    @Override
    protected void onDestroy() {
        // The type 5 event reports startPosition, the index taken from the intent.
        if (currentHolder != null) {
            currentHolder.release();
        }
        ActivityEvent event = new ActivityEvent(5);
        event.position = startPosition;
        eventBus.post(event);

        // Unregistering comes after the post. Unbinding nulls the bound overlay views, so nothing
        // may touch them afterwards.
        eventBus.unregister(this);
        unbinder.unbind();

        mHandler.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (currentHolder != null) {
            // Only a playing video is paused. The holder is not released, so the video can resume
            // later.
            currentHolder.pauseIfPlaying();
        }
        if (mHandler.hasMessages(0)) {
            // Cancelling stops progress ticks while the activity is not visible, and onResume
            // starts them again.
            mHandler.cancel(0);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mHandler.hasMessages(0)) {
            mHandler.sendEmpty(0);
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (currentHolder != null) {
            IMediaPlayer player = currentHolder.videoView.getMediaPlayer();
            // When the video view has no player yet, the bar is left as it is, but the tick is
            // still rescheduled.
            if (player != null) {
                progressBar.setMax((int) player.getDuration());
                progressBar.setProgress((int) player.getCurrentPosition());
            }
        }
        mHandler.sendDelayed(0, 1000);
    }

    private void setKeepScreenOn(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void updateLikeIcon(boolean liked) {
        // The selected drawable is shown when liked, and the plain one otherwise.
        if (liked) {
            mIconLike.setImageResource(R.drawable.sv_fav_slt);
        } else {
            mIconLike.setImageResource(R.drawable.sv_fav);
        }
    }

    @Override
    public void onOpenShareBar(ShareProto.ShareBarInfo info, Exception exception) {}

    @Override
    public void onShare(ShareProto.ShareItem item, Exception exception) {
        if (exception != null) {
            ErrorToaster.showError(this, exception);
            return;
        }
        ConfigProto.AppConfig config = userSession.getAppConfig();
        if (config == null || !config.hasShareInfo()) {
            return;
        }
        ShareProto.ShareInfo info = config.getShareInfo();
        if (loginChecker.isLoggedIn()) {
            ShareDialog2.show(getSupportFragmentManager(), info.getOptionsList(), new ShareDialogCallback(this, item));
        } else {
            shareLauncher.shareAsPlugin(this, item);
        }
    }

    @Override
    public void onCollectId(Set<Integer> ids) {
    }

    @Override
    public void onFavoriteResult(Article article, boolean like, Exception exception) {
        if (exception != null) {
            ErrorToaster.showError(this, exception);
            return;
        }
        liked = like;
        updateLikeIcon(liked);
    }

    @Override
    public void onCleanBrowse(Exception exception) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreEvent(ActivityEvent event) {
        int type = event.type;
        if (type == 2) {
            setupPager(event.articles);
        } else if (type == 4) {
            adapter.addArticles(event.articles);
        }
    }

    /**
     * Holds one page's poster and video view. Its article field tells the activity which article
     * that page shows.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView poster;
        IjkVideoView videoView;
        Article article;

        VideoViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            poster = itemView.findViewById(R.id.v_poster);
            videoView = itemView.findViewById(R.id.v_video);
            videoView.setOnClickListener(listener);
            // The error and prepared listeners receive this holder, so they can act on the page
            // they belong to.
            videoView.setOnErrorListener(new VideoErrorListener(this));
            videoView.setOnPreparedListener(new VideoPreparedListener(this));
        }

        void bind(Article article) {
            this.article = article;
            // Without images the poster is cleared, so a recycled holder shows no earlier poster.
            if (article.getImagesCount() > 0) {
                ImageLoader.load(poster, article.getImages(0));
            } else {
                ImageLoader.load(poster, null);
            }
            // Every bind hands the video view this article's URL, replacing any URL left from a
            // recycled use.
            videoView.setVideoUrl(article.getVideoUrl());
        }

        void release() {
            // Releasing frees the video view's player. play() starts it again for the next
            // selected page.
            videoView.release();
        }

        void play() {
            videoView.start();
        }

        void pauseIfPlaying() {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    /**
     * Keeps its own copy of the articles, so later changes to the caller's list do not reach the
     * pager.
     */
    static class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {
        List<Article> articles = new ArrayList<>();
        View.OnClickListener clickListener;

        VideoAdapter(List<Article> articles, View.OnClickListener listener) {
            this.articles.addAll(articles);
            clickListener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            holder.bind(articles.get(position));
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_jjtok_video, parent, false);
            return new VideoViewHolder(itemView, clickListener);
        }

        /**
         * Appends after the existing pages. For example, with 5 pages and 3 new ones,
         * notifyItemRangeInserted(5, 3) reports positions 5 to 7.
         */
        public void addArticles(List<Article> articles) {
            int count = this.articles.size();
            this.articles.addAll(articles);
            notifyItemRangeInserted(count, articles.size());
        }
    }

    public static void start(Context context, Article article) {
        Intent intent = new Intent(context, JJTokActivity.class);
        // The article travels as protobuf bytes, which onCreate parses back with
        // Article.parseFrom.
        intent.putExtra(ARG_ARTICLE, article.toByteArray());
        context.startActivity(intent);
    }

    public static void start(Context context, int position) {
        Intent intent = new Intent(context, JJTokActivity.class);
        // Without ARG_ARTICLE, onCreate asks the bus for the list, and setupPager scrolls to this
        // position.
        intent.putExtra(ARG_POSITION, position);
        context.startActivity(intent);
    }

}
