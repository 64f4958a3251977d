package com.ralreza.prototype.mvp.view;

import com.ralreza.prototype.data.proto.ArticleModel.Article;

import java.util.Set;

/** Answers of LikeController, on the main thread; exception is null on success. */
public interface CollectListener {
    void onCollectId(Set<Integer> ids);

    void onFavoriteResult(Article article, boolean like, Exception exception);

    void onCleanBrowse(Exception exception);
}
