package com.ralreza.prototype.mvp.view;

import com.ralreza.prototype.data.proto.ShareProto;

/** Answers of ShareCallbackRegistry, on the main thread; exception is null on success. */
public interface BrowseListener {
    void onOpenShareBar(ShareProto.ShareBarInfo info, Exception exception);

    void onShare(ShareProto.ShareItem item, Exception exception);
}
