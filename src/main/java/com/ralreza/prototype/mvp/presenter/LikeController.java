/*
 * Sends favourite and unfavourite requests for an article and keeps, in memory, the ids the server
 * confirmed. A reply and a failure both go into answer, which moves to the main thread before
 * updating the set and calling the attached view. The set is therefore only written on the main
 * thread, and attach must come before the first answer arrives.
 */
package com.ralreza.prototype.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.api.ResultCallback;
import com.ralreza.prototype.data.proto.ArticleModel;
import com.ralreza.prototype.data.proto.ArticleModel.Article;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.mvp.view.CollectListener;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/** Sets favourites through the server and remembers the ones it was told of. */
public class LikeController {
    private final ApiClient client;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Starts empty for each instance and only changes through calls made on this object; it is
     * never loaded from the server.
     */
    private final Set<Integer> favorites = new HashSet<>();
    private CollectListener view;

    @Inject
    public LikeController(ApiClient client) {
        this.client = client;
    }

    public void attach(CollectListener view) {
        this.view = view;
    }

    public void setFavorite(final Article article, final boolean like) {
        ArticleModel.FavoriteRequest request = ArticleModel.FavoriteRequest.newBuilder().setId(article.getId()).setLike(like).build();
        client.postBody("article/favorite", request.toByteArray(), new ResultCallback() {
            @Override
            public void onResponse(int code, String message, byte[] data, String extra) {
                // Code 1 is success; any other code becomes an ApiException carrying the server's
                // code and message.
                answer(article, like, code == 1 ? null : new ApiException(code, message));
            }

            @Override
            public void onFailure(Exception e) {
                answer(article, like, e);
            }
        });
    }

    public boolean isFavorite(int id) {
        return favorites.contains(id);
    }

    private void answer(final Article article, final boolean like, final Exception exception) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // A failed call leaves the set unchanged, so isFavorite keeps reporting the last
                // confirmed state.
                if (exception == null) {
                    if (like) {
                        favorites.add(article.getId());
                    } else {
                        favorites.remove(article.getId());
                    }
                }
                view.onFavoriteResult(article, like, exception);
            }
        });
    }
}
