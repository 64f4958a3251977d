/*
 * Shares the server's item once the dialog reports a channel. A copy of the item, with that
 * channel set, is handed to the activity's share launcher. The held item itself stays as it was,
 * so each pick starts from the same item.
 */
package com.ralreza.prototype.ui.activity;

import com.ralreza.prototype.data.proto.ShareProto;
import com.ralreza.prototype.ui.dialog.ShareDialog2;

/** Shares the server's item to the channel picked in the dialog. */
final class ShareDialogCallback implements ShareDialog2.Callback {
    private final JJTokActivity activity;
    private final ShareProto.ShareItem item;

    ShareDialogCallback(JJTokActivity activity, ShareProto.ShareItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onSelect(ShareDialog2 dialog, ShareProto.ShareChannel channel) {
        // toBuilder works on a copy, so setting the channel here never changes the item.
        activity.shareLauncher.share(activity, item.toBuilder().setChannel(channel).build());
    }
}
