/*
 * Base RecyclerView adapter for article feeds that maps each article's type and layout to a view
 * type, inflates the matching row layout and binds the article into its holder. Subclasses supply
 * rows through getItem, which both getItemViewType and onBindViewHolder call. When a delete
 * listener is given, row layouts are swapped for swipe-to-delete versions with the delete button
 * wired up. After binding, articles with a positive id are looked up in the local database through
 * the Launcher to restore their highlight and stored time; other articles are stamped with the
 * current time.
 */
package com.ralreza.prototype.article;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.dalsaro.mtykx.R;
import com.ralreza.prototype.article.holder.ActionArticleViewHolder;
import com.ralreza.prototype.article.holder.ArticleViewHolder;
import com.ralreza.prototype.article.holder.ShareableArticleViewHolder;
import com.ralreza.prototype.article.holder.ThreeImageActionViewHolder;
import com.ralreza.prototype.article.holder.VideoAuthorViewHolder;
import com.ralreza.prototype.model.ArticleRecord;
import com.ralreza.prototype.data.proto.ArticleModel;
import com.ralreza.prototype.data.proto.ArticleModel.Article;
import com.ralreza.prototype.data.proto.ArticleModel.Feed;
import com.ralreza.prototype.base.AsyncLoadTask;
import com.ralreza.prototype.base.Launcher;
import com.ralreza.prototype.data.dao.HLDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseArticleAdapter<T extends ArticleViewHolder> extends RecyclerView.Adapter<T> {
  private final String tag = "BaseArticleAdapter";

  /**
   * View types built here; getItemViewType returns 0 when none fits, and onCreateViewHolder makes
   * a blank row for that.
   */
  private final int imageType = 1;
  private final int multiImageType = 2;
  private final int bigImageType = 3;
  private final int videoType = 4;
  private final int jjtokVideoType = 5;
  private final int emptyType = 6;

  protected final int defaultViewType = 88;

  /**
   * Runs the per-row database lookups started in onBindViewHolder.
   */
  private final Launcher dataSource;
  /**
   * Decides which layout video rows use.
   */
  private Feed.Kind layoutType;
  private final View.OnClickListener itemClickListener;
  /**
   * When not null, rows use swipe-to-delete layouts whose delete button calls this.
   */
  private final View.OnClickListener deleteClickListener;
  /**
   * Pixel width of one image in a three-image row; 0 until adjustItemWidth first computes it.
   */
  private int itemWidth;
  /**
   * When true, database results no longer change a row's highlight.
   */
  private boolean swipeable;

  public BaseArticleAdapter(Launcher dataSource, Feed.Kind layoutType, View.OnClickListener itemClickListener, View.OnClickListener deleteClickListener) {
    this.dataSource = dataSource;
    this.layoutType = layoutType;
    this.itemClickListener = itemClickListener;
    this.deleteClickListener = deleteClickListener;
  }

  /**
   * Wires the share button and the two other action buttons to the item listener; a layout lacking
   * any of them skips that one.
   */
  private void setClickListeners(View itemView) {
    //分享按钮和点赞按钮
    View share = itemView.findViewById(R.id.share);
    if (share != null) {
      share.setOnClickListener(this.itemClickListener);
    }
    View zan = itemView.findViewById(R.id.f);
    if (zan != null) {
      zan.setOnClickListener(this.itemClickListener);
    }
    View cai = itemView.findViewById(R.id.w);
    if (cai != null) {
      cai.setOnClickListener(this.itemClickListener);
    }
  }


  /**
   * Normal articles map by layout, and an unmatched layout falls through to 0; video articles use
   * videoType whatever their layout.
   */
  @Override
  public int getItemViewType(int position) {
    ArticleModel.Article item = getItem(position);
    switch (item.getType()) {
      case normal:
        switch (item.getLayout()) {
          case rightImage:
            return imageType;
          case mutilImage:
            return multiImageType;
          case bigImage:
            return bigImageType;
          case videoLayout:
            return jjtokVideoType;
          case empty:
            return emptyType;
        }
        break;
      case video:
        return videoType;
    }

    return 0;
  }

  protected abstract ArticleModel.Article getItem(int position);

  /**
   * Builds count placeholder rows with the empty layout. None has an id set, so the protobuf
   * default of 0 makes onBindViewHolder skip the database lookup. A count of 0 or less gives an
   * empty list.
   */
  protected List<Article> createEmptyItems(int count) {
    Article.Builder builder = Article.newBuilder();
    builder.setType(Article.Type.normal);
    builder.setLayout(Article.Layout.empty);
    List<Article> list = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      list.add(builder.build());
    }
    return list;
  }

  @NonNull
  @Override
  public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    ArticleViewHolder holder;
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    switch (viewType) {
      // With a delete listener the swipe layout is used and its root is cast to BGASwipeItemLayout
      // to turn swiping on; the plain layouts are never cast.
      case imageType:
        View imageItem = deleteClickListener != null
            ? inflater.inflate(R.layout.recycler_item_article_image_swipe_delete, parent, false)
            : inflater.inflate(R.layout.recycler_item_article_image, parent, false);
        if (deleteClickListener != null) {
          imageItem.findViewById(R.id.delete).setOnClickListener(deleteClickListener);
          ((BGASwipeItemLayout) imageItem).setSwipeAble(true);
        }

        imageItem.setOnClickListener(itemClickListener);
        setClickListeners(imageItem);
        adjustItemWidth(imageItem.findViewById(R.id.icon));
        holder = new ActionArticleViewHolder(imageItem);
        break;
      case multiImageType:
        View imagesItem = deleteClickListener != null
            ? inflater.inflate(R.layout.recycler_item_article_images_swipe_delete, parent, false)
            : inflater.inflate(R.layout.recycler_item_article_images, parent, false);
        if (deleteClickListener != null) {
          imagesItem.findViewById(R.id.delete).setOnClickListener(deleteClickListener);
          ((BGASwipeItemLayout) imagesItem).setSwipeAble(true);
        }
        imagesItem.setOnClickListener(itemClickListener);
        setClickListeners(imagesItem);
        // Each of the three images gets the computed width so that all three fit across the
        // screen.
        adjustItemWidth(imagesItem.findViewById(R.id.icon1));
        adjustItemWidth(imagesItem.findViewById(R.id.icon2));
        adjustItemWidth(imagesItem.findViewById(R.id.icon3));
        holder = new ThreeImageActionViewHolder(imagesItem);
        break;
      case bigImageType:
      case jjtokVideoType:
        View bigImageItem;
        // Video rows with a delete listener reuse the big-image swipe layout but still get a
        // VideoAuthorViewHolder.
        if (viewType == jjtokVideoType) {
          //视频类型，可滑动删除时使用大图的布局
          bigImageItem = deleteClickListener != null
              ? inflater.inflate(R.layout.recycler_item_article_big_img_swipe_delete, parent, false)
              : inflater.inflate(R.layout.recycler_item_jjtok_video, parent, false);
          if (deleteClickListener != null) {
            bigImageItem.findViewById(R.id.delete).setOnClickListener(deleteClickListener);
            ((BGASwipeItemLayout) bigImageItem).setSwipeAble(true);
          }
        } else {
          bigImageItem = deleteClickListener != null
              ? inflater.inflate(R.layout.recycler_item_article_big_img_swipe_delete, parent, false)
              : inflater.inflate(R.layout.recycler_item_article_big_img, parent, false);
          if (deleteClickListener != null) {
            bigImageItem.findViewById(R.id.delete).setOnClickListener(deleteClickListener);
            ((BGASwipeItemLayout) bigImageItem).setSwipeAble(true);
          }
        }
        bigImageItem.setOnClickListener(itemClickListener);
        setClickListeners(bigImageItem);
        holder = viewType == jjtokVideoType
            ? new VideoAuthorViewHolder(bigImageItem)
            : new ActionArticleViewHolder(bigImageItem);
        break;
      case videoType:
        View videoItem;
        // Video rows can be swiped away only in a normal feed; other feeds use the plain video
        // layout and never wire a delete button.
        if (layoutType == Feed.Kind.normal) {
          videoItem = deleteClickListener != null
              ? inflater.inflate(R.layout.recycler_item_article_video2_swipe_delete, parent, false)
              : inflater.inflate(R.layout.recycler_item_article_video2, parent, false);
          if (deleteClickListener != null) {
            videoItem.findViewById(R.id.delete).setOnClickListener(deleteClickListener);
            ((BGASwipeItemLayout) videoItem).setSwipeAble(true);
          }
        } else {
          videoItem = inflater.inflate(R.layout.recycler_item_article_video, parent, false);
        }

        videoItem.setOnClickListener(itemClickListener);
        setClickListeners(videoItem);
        holder = new ShareableArticleViewHolder(videoItem);
        break;
      case emptyType:
        View emptyView = inflater.inflate(R.layout.recycler_item_empty_view, parent, false);
        emptyView.setOnClickListener(itemClickListener);
        holder = new ArticleViewHolder(emptyView);
        break;
      default:
        // Fallback for type 0 and unknown types: an empty view one pixel high, so the row takes
        // almost no space.
        View empty = new View(parent.getContext());
        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        holder = new ArticleViewHolder(empty);
    }
    return (T) holder;
  }

  /**
   * Sets an image view to a third of the usable screen width, computed once as screen width minus
   * twice spacing14dp and twice dimen4dp, divided by 3. Example: a 1080px screen with 42px and
   * 12px gives (1080 − 84 − 24) / 3 = 324. If the result is 0, it is computed again next time and
   * the view keeps its own width.
   */
  private void adjustItemWidth(final View item) {
    final Context context = item.getContext();
    if (context == null) {
      return;
    }

    if (itemWidth == 0) {
      Resources resources = context.getResources();
      DisplayMetrics display = resources.getDisplayMetrics();
      final float padding = 2f * resources.getDimensionPixelSize(R.dimen.spacing14dp);
      final float spacing = 2f * resources.getDimensionPixelSize(R.dimen.dimen4dp);
      itemWidth = (int) ((display.widthPixels - padding - spacing) / 3);
    }
    if (itemWidth == 0) {
      return;
    }

    ViewGroup.LayoutParams params = item.getLayoutParams();
    params.width = itemWidth;
    item.setLayoutParams(params);
  }

  /**
   * Binds the article first, then fills in time and highlight. Articles with a positive id get
   * these from the database later; others use the current time in seconds and lose any highlight,
   * which also resets a recycled holder.
   */
  @Override
  public void onBindViewHolder(@NonNull T holder, int position) {
    ArticleModel.Article item = getItem(position);
    holder.bind(item);

    if (item.getId() > 0) {
      dataSource.execute(new ItemLoadTask(holder, item));
    } else {
      holder.bindRelativeTime(item, System.currentTimeMillis() / 1000L);
      holder.setHighlighted(false);
    }
  }

  /**
   * Read each time a lookup result is applied, not when the row is created.
   */
  public void setSwipeable(boolean swipeable) {
    this.swipeable = swipeable;
  }

  /**
   * Database lookup for one row: loadFromDatabase reads the record for the article's id, and
   * applyResult writes it into the holder.
   */
  private class ItemLoadTask extends AsyncLoadTask {
    private final T holder;
    private final Article article;
    private ArticleRecord articleRecord;

    @Override
    protected void loadFromDatabase(HLDatabase db) {
      articleRecord = db.getArticleDao().findById(article.getId());
    }

    @Override
    protected void applyResult() {
      // A stored record supplies the highlight flag and the stored time; without one the row is
      // unhighlighted and stamped with the current time in seconds, as for an article without an
      // id.
      if (articleRecord != null) {
        if (!swipeable) {
          holder.setHighlighted(articleRecord.isHighlighted());
        }
        holder.bindRelativeTime(article, articleRecord.getTime());
      } else {
        if (!swipeable) {
          holder.setHighlighted(false);
        }
        holder.bindRelativeTime(article, System.currentTimeMillis() / 1000L);
      }
    }

    @Override
    protected Object getTarget() {
      return holder.itemView;
    }

    private ItemLoadTask(T holder, Article article) {
      this.holder = holder;
      this.article = article;
    }
  }
}
