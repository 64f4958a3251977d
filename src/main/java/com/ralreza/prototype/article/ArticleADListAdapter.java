/*
 * Extends the base article adapter with ad rows, a marker row and one optional header row, keeping
 * data rows in items and the header in headerItem. Callers fill the list with setData, which also
 * sets hasLoaded, then use setItems to put a batch at the top or appendItems to add one at the
 * bottom; until setData runs, getItemCount counts only the header. Each position-based method
 * checks for the header first and maps other positions through toDataPosition. Types it does not
 * handle go to the base class, whose getItem calls come back to this class's getItem.
 */
package com.ralreza.prototype.article;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaro.mtykx.R;
import com.ralreza.prototype.article.adapter.LocaleTimeArticleHolder;
import com.ralreza.prototype.article.adapter.SingleImageArticleHolder;
import com.ralreza.prototype.article.adapter.ThreeImageArticleHolder;
import com.ralreza.prototype.article.holder.ArticleViewHolder;
import com.ralreza.prototype.article.holder.LocateBannerViewHolder;
import com.ralreza.prototype.data.proto.ArticleModel;
import com.ralreza.prototype.data.proto.ArticleModel.Article;
import com.ralreza.prototype.data.proto.ArticleModel.Feed;
import com.ralreza.prototype.base.Launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Article list that can show one header row at adapter position 0, above the data items. That row
 * is either the login header or the city picker, and both are held in headerItem. Every mapping
 * between adapter and data positions must account for it.
 */
public class ArticleADListAdapter extends BaseArticleAdapter {

  private final String name = "ArticleADListAdapter";

  /**
   * View types for ad rows, the marker row and the header rows; none equals a view type the base
   * class defines, so onCreateViewHolder never sends them to the base class.
   */
  private final int rightImageType = 93;
  private final int mutilImageType = 94;
  private final int bigImageAdType = 95;
  private final int videoImageType = 100;

  private final int lastLoadType = 189;
  //登录框
  private final int loginType = 190;
  private final int cityType = 191;

  /**
   * Feed kind of this list; when it is video, big-image ads get the video ad layout instead of the
   * big-image ad layout.
   */
  private final Feed.Kind layoutType;

  /**
   * Shared click listener for ad rows and for the buttons in the header and marker rows.
   */
  private final View.OnClickListener onItemClick;
  /**
   * The single header row at adapter position 0, either the login item or the city picker; null
   * means no header and no position offset.
   */
  private ArticleModel.Article headerItem;
  /**
   * Marker row, built once and reused; setItems moves it so it sits right below the most recent
   * batch.
   */
  private ArticleModel.Article lastLoadItem;

  private List<ArticleModel.Article> items;
  /**
   * Set only by setData; until then getItemCount reports no data rows even if setItems or
   * appendItems have filled items.
   */
  private boolean hasLoaded;

  public List<ArticleModel.Article> getItems() {
    return items;
  }

  /**
   * With newDataLoaded the old items are dropped. Otherwise the marker is taken out of its old
   * place and put at index 0, and the batch is inserted above it. Example: items [A, B] and batch
   * [C, D] give [M, A, B], then [C, D, M, A, B]; a later batch [E] gives [E, M, C, D, A, B]. A
   * null or empty batch changes nothing.
   */
  public void setItems(List<Article> items, boolean newDataLoaded) {
    if (items == null || items.size() == 0) {
      return;
    }
    if (newDataLoaded) {
      this.items.clear();
    } else {
      if (lastLoadItem == null) {
        lastLoadItem = Article.newBuilder()
            .setId(1)
            .setType(Article.Type.lastLoadItem).build();
      } else {
        this.items.remove(lastLoadItem);
      }

      this.items.add(0, lastLoadItem);
    }
    this.items.addAll(0, items);
    notifyDataSetChanged();
  }

  /**
   * Removes whatever header is set, the city picker included, and does nothing when there is none.
   */
  public void hideLoginHeader() {
    if (headerItem != null) {
      headerItem = null;
      notifyItemRemoved(0);
    }
  }

  /**
   * Adds the login header only when no header exists, so an existing city picker is kept and a
   * second header is never created.
   */
  public void showLoginHeader() {
    if (headerItem == null) {
      headerItem = Article.newBuilder()
          .setId(2)
          .setType(Article.Type.loginItem).build();
      notifyItemInserted(0);
    }
  }

  public ArticleADListAdapter(Launcher dataSource, Feed.Kind layoutType, View.OnClickListener onItemClick, View.OnClickListener deleteClick) {
    super(dataSource, layoutType, onItemClick, deleteClick);
    this.onItemClick = onItemClick;
    this.layoutType = layoutType;
    items = new ArrayList<>();
  }

  @Override
  protected Article getItem(int position) {
    if (headerItem != null && position == 0) {
      return headerItem;
    }

    // Positions after the header are shifted down by one to index items.
    return items.get(toDataPosition(position));
  }

  @Override
  public int getItemCount() {
    // The header counts as one row; data rows count only after setData.
    return (hasLoaded ? items.size() : 0) + (headerItem == null ? 0 : 1);
  }

  @Override
  public int getItemViewType(int position) {
    if (headerItem != null && position == 0) {
      switch (headerItem.getType()) {
        case cityPicker:
          return cityType;
        case loginItem:
          return loginType;
      }
      // A header of any other type gets view type 0, which the base class turns into a one-pixel
      // blank row.
      return 0;
    }

    ArticleModel.Article item = items.get(toDataPosition(position));
    switch (item.getType()) {
      // Ad rows pick a type from their layout; an ad with any other layout also gets 0 and so a
      // blank row.
      case ad:
        switch (item.getLayout()) {
          case rightImage:
            return rightImageType;
          case mutilImage:
            return mutilImageType;
          case bigImage:
            if (layoutType != null && layoutType == Feed.Kind.video) {
              return videoImageType;
            } else {
              return bigImageAdType;
            }
        }
        return 0;
      case lastLoadItem:
        return lastLoadType;
    }

    // Other items go to the base class, which calls getItem again and so applies the same header
    // offset.
    return super.getItemViewType(position);
  }

  /**
   * Replaces all items and marks the list as loaded; a null or empty list leaves it empty but
   * still refreshes the view.
   */
  public void setData(List<Article> items) {
    hasLoaded = true;
    this.items.clear();
    if (items != null && items.size() > 0) {
      this.items.addAll(0, items);
    }
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    ArticleViewHolder result;
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    switch (viewType) {
      case loginType:
        final View header = inflater.inflate(R.layout.recycler_item_article_login_header, parent, false);
        header.findViewById(R.id.to_auth).setOnClickListener(onItemClick);
        // The login button goes to the shared listener, while the close button gets a listener
        // that is handed this adapter.
        header.findViewById(R.id.close).setOnClickListener(new LoginCloseListener(this));
        result = new ArticleViewHolder(header);
        break;
      case cityType:
        final View cityHeaderView = inflater.inflate(R.layout.recycler_item_article_change_header_city, parent, false);
        cityHeaderView.findViewById(R.id.change_city).setOnClickListener(onItemClick);
        cityHeaderView.findViewById(R.id.change_to_located).setOnClickListener(onItemClick);
        result = new LocateBannerViewHolder(cityHeaderView);
        break;
      case videoImageType:
        View videoAdView = inflater.inflate(R.layout.recycler_item_article_video_ad_big_image, parent, false);
        videoAdView.setOnClickListener(onItemClick);
        result = new LocaleTimeArticleHolder(videoAdView);
        break;
      case lastLoadType:
        final View loadFooter = inflater.inflate(R.layout.recycler_item_article_last_view_position, parent, false);
        loadFooter.findViewById(R.id.do_refresh).setOnClickListener(onItemClick);
        result = new ArticleViewHolder(loadFooter);
        break;
      case rightImageType:
        View rightImage = inflater.inflate(R.layout.recycler_item_article_ad_image, parent, false);
        rightImage.setOnClickListener(onItemClick);
        result = new SingleImageArticleHolder(rightImage);
        break;
      case mutilImageType:
        View mutilImage = inflater.inflate(R.layout.recycler_item_article_ad_images, parent, false);
        mutilImage.setOnClickListener(onItemClick);
        result = new ThreeImageArticleHolder(mutilImage);
        break;
      case bigImageAdType:
        View bigImageAd = inflater.inflate(R.layout.recycler_item_article_ad_big_image, parent, false);
        bigImageAd.setOnClickListener(onItemClick);
        result = new SingleImageArticleHolder(bigImageAd);
        break;
      default:
        // Base class types, including 0, are built there.
        result = super.onCreateViewHolder(parent, viewType);
        break;
    }


    return result;
  }

  private int toDataPosition(int position) {
    // Example: with a header, adapter position 3 is index 2; without one it is index 3.
    return headerItem != null ? position - 1 : position;
  }

  /**
   * With reload the list is replaced. Otherwise the insert starts after the last row, so with a
   * header and 5 items, 3 new rows are reported at adapter positions 6 to 8. A null or empty batch
   * changes nothing.
   */
  public void appendItems(List<Article> items, boolean reload) {
    if (items == null || items.size() == 0) {
      return;
    }
    if (reload) {
      this.items.clear();
      this.items.addAll(items);
      notifyDataSetChanged();
    } else {
      int position = this.items.size();
      if (headerItem != null) {
        position++;
      }
      this.items.addAll(items);
      notifyItemRangeInserted(position, items.size());
    }
  }

  /**
   * Drops whichever header is set and reports row 0 as removed.
   */
  public void clearHeader() {
    headerItem = null;
    notifyItemRemoved(0);
  }

  public Article getItemAt(int position) {
    return getItem(position);
  }

  /**
   * Finds the first item with a matching id and reports its row changed, shifted by one when a
   * header is present. items itself is not updated, so the row rebinds from the stored item;
   * without a match nothing happens.
   */
  public void updateItem(Article article) {
    final int length = items.size();
    for (int i = 0; i < length; i++) {
      if (items.get(i).getId() == article.getId()) {
        if (headerItem != null) {
          notifyItemChanged(i + 1);
        } else {
          notifyItemChanged(i);
        }
        break;
      }
    }
  }

  /**
   * Creates a city picker header when none exists. Otherwise the current header is copied with the
   * new city name, keeping its type, and row 0 is rebound.
   */
  public void setCityHeader(String cityName) {
    if (headerItem == null) {
      headerItem = Article.newBuilder()
          .setId(3)
          .setType(Article.Type.cityPicker)
          .setCityName(cityName).build();
      notifyItemInserted(0);
    } else {
      headerItem = headerItem.toBuilder().setCityName(cityName).build();
      notifyItemChanged(0);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
    // Only the city picker header has data to bind; the login header stays as inflated.
    if (headerItem != null && position == 0) {
      switch (headerItem.getType()) {
        case cityPicker:
          holder.bind(headerItem);
          break;
      }
      return;
    }

    ArticleModel.Article item = items.get(toDataPosition(position));
    switch (item.getType()) {
      // Ad rows bind directly and skip the base class's database lookup; the marker row needs no
      // data.
      case ad:
        holder.bind(item);
        break;
      case lastLoadItem:
        break;
      default:
        // super gets the adapter position, not the data index, because its getItem call does the
        // mapping.
        super.onBindViewHolder(holder, position);
    }
  }
}
