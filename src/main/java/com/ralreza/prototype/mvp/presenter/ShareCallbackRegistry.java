/*
 * Requests share content and share-bar data from the server and reports each answer to the
 * attached BrowseListener. Both requests use the inner Reply callback, which parses the body with
 * the parser it was given and wraps non-success codes and failures as exceptions. It then moves to
 * the main thread before calling deliver, so attachView must be called before the first answer
 * arrives.
 */
package com.ralreza.prototype.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.Parser;
import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.api.ResultCallback;
import com.ralreza.prototype.data.proto.ArticleModel.Article;
import com.ralreza.prototype.data.proto.ShareProto;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.mvp.view.BrowseListener;

import java.io.IOException;

import javax.inject.Inject;

/** Asks the server what to share and answers the attached view. */
public class ShareCallbackRegistry {
    private final ApiClient client;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BrowseListener view;

    @Inject
    public ShareCallbackRegistry(ApiClient client) {
        this.client = client;
    }

    public void attachView(BrowseListener view) {
        this.view = view;
    }

    public void share(Article.Type type, int id, ShareProto.ShareChannel channel) {
        ShareProto.ShareRequest request = ShareProto.ShareRequest.newBuilder().setType(type).setId(id).setChannel(channel).build();
        // The answer is parsed as a ShareItem; the view gets either the item or the exception,
        // with the other set to null.
        client.postBody("article/share", request.toByteArray(), new Reply<ShareProto.ShareItem>(ShareProto.ShareItem.parser()) {
            @Override
            void deliver(ShareProto.ShareItem item, Exception exception) {
                view.onShare(item, exception);
            }
        });
    }

    public void loadShareBar(int type, int id, ShareProto.ShareChannel channel) {
        // Unlike share, this takes the article type as its wire number and sets it with
        // setTypeValue.
        ShareProto.ShareRequest request = ShareProto.ShareRequest.newBuilder().setTypeValue(type).setId(id).setChannel(channel).build();
        client.postBody("share/bar", request.toByteArray(), new Reply<ShareProto.ShareBarInfo>(ShareProto.ShareBarInfo.parser()) {
            @Override
            void deliver(ShareProto.ShareBarInfo info, Exception exception) {
                view.onOpenShareBar(info, exception);
            }
        });
    }

    /** Parses a code-1 answer, turns any other code into an ApiException, and delivers on the main thread. */
    private abstract class Reply<T> implements ResultCallback {
        private final Parser<T> parser;

        Reply(Parser<T> parser) {
            this.parser = parser;
        }

        abstract void deliver(T result, Exception exception);

        @Override
        public void onResponse(int code, String message, byte[] data, String extra) throws IOException {
            // Any code other than 1 is reported as an ApiException holding the server's code and
            // message, and the body is then left unparsed.
            if (code != 1) {
                answer(null, new ApiException(code, message));
            } else {
                // A body that does not parse throws IOException out of onResponse, so no answer is
                // delivered for it.
                answer(parser.parseFrom(data), null);
            }
        }

        @Override
        public void onFailure(Exception e) {
            answer(null, e);
        }

        private void answer(final T result, final Exception exception) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    deliver(result, exception);
                }
            });
        }
    }
}
