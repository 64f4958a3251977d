package com.ralreza.prototype.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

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
        client.postBody("article/share", request.toByteArray(), new ShareCallback());
    }

    private void answer(final ShareProto.ShareItem item, final Exception exception) {
        main.post(new Runnable() {
            @Override
            public void run() {
                view.onShare(item, exception);
            }
        });
    }

    private final class ShareCallback implements ResultCallback {
        @Override
        public void onResponse(int code, String message, byte[] data, String extra) throws IOException {
            if (code != 1) {
                answer(null, new ApiException(code, message));
            } else {
                answer(ShareProto.ShareItem.parseFrom(data), null);
            }
        }

        @Override
        public void onFailure(Exception e) {
            answer(null, e);
        }
    }
}
