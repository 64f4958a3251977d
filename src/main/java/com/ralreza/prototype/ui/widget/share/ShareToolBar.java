/*
 * Builds a share panel from a ShareBarInfo message and shows it inside a ShareDialog. The
 * constructor inflates the layout, starts loading an optional banner image and binds one button
 * per listed channel, storing on each button a ShareItem made by merging that channel's override
 * onto the base item. show() wraps the prepared view in the dialog, and onClick dismisses it and
 * acts on the clicked view id, reading back the tag set earlier. show() has to run before any
 * click is handled, because onClick dismisses shareDialog without a null check.
 */
package com.ralreza.prototype.ui.widget.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import common.image.android.loader.HLBitmapManager;

import com.dalsaro.mtykx.R;
import com.ralreza.prototype.data.proto.ShareProto;
import com.ralreza.prototype.base.Navigator;
import com.ralreza.prototype.service.ShareHelper;
import com.ralreza.prototype.ui.dialog.ShareDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 分享弹窗
 */
public class ShareToolBar implements View.OnClickListener {

    /**
     * 可选择分享渠道的回调
     */
    public interface OnShareTypeListener {
        void onSelect(int type);
    }

    private AppCompatActivity activity;
    private View rootView;
    private ShareHelper shareHandler;
    /**
     * Created on the first show() and reused on later calls, so the same inflated view is always
     * the dialog content.
     */
    private ShareDialog shareDialog;
    private Navigator navigator;
    private ShareProto.ShareBarInfo shareInfo;

    public ShareToolBar(AppCompatActivity activity, ShareProto.ShareBarInfo shareInfo, Navigator navigator, ShareHelper shareHandler) {
        this.activity = activity;
        this.shareHandler = shareHandler;
        this.navigator = navigator;
        this.shareInfo = shareInfo;

        // Inflated without a parent because the view is handed to the dialog as its root only
        // later.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_share_tool_bar, null);
        if (shareInfo.hasImage()) {
            ShareProto.ShareBarInfo.ShareImage image = shareInfo.getImage();
            ImageView imageView = contentView.findViewById(R.id.image);
            imageView.setTag(image);
            imageView.setOnClickListener(this);
            // Nothing here makes the image visible; only a successful load in ShareImageCallback
            // does.
            new HLBitmapManager(activity).load(image.getUrl(), new ShareImageCallback(imageView));
        }

        List<ShareProto.ShareChannel> channels = shareInfo.getChannelsList();
        ShareProto.ShareItem baseItem = shareInfo.getBaseItem();
        Map<Integer, ShareProto.ShareItem> shareItemMap = shareInfo.getItemsMap();
        // Only sms and group increment this, so it reaches 2 for a list such as [sms, group] and
        // the divider is then shown.
        int count = 0;// 显示的短信、邀请按钮数量
        View gridLayout = contentView.findViewById(R.id.grid_layout);
        for (ShareProto.ShareChannel channel : channels) {
            View targetView = null;
            // Timeline and wechat buttons keep their layout visibility, while sms and group are
            // made visible here; a channel with no case leaves targetView null and gets no
            // listener.
            switch (channel) {
                case timeline:
                    targetView = gridLayout.findViewById(R.id.share_friends);// 朋友圈
                    break;
                case wechat:
                    targetView = gridLayout.findViewById(R.id.share_weixin);// 微信好友
                    break;
                case sms:
                    targetView = contentView.findViewById(R.id.msg);// 短信
                    targetView.setVisibility(View.VISIBLE);
                    count++;
                    break;
                case group:
                    targetView = contentView.findViewById(R.id.invite);// 圈子
                    targetView.setVisibility(View.VISIBLE);
                    count++;
                    break;
                // UNRECOGNIZED is the protobuf value for enum numbers this build does not know.
                case UNRECOGNIZED:
                    continue;
            }

            if (targetView != null) {
                // 合并和覆盖分来的 ShareItem
                ShareProto.ShareItem shareItem = shareItemMap.get(channel.getNumber());
                if (shareItem != null) {
                    // Fields set in the override replace the base ones and the rest are kept, e.g.
                    // base content "A" with link "U" plus override content "B" gives content "B"
                    // and link "U"; the channel is forced to the button's own.
                    shareItem = baseItem.toBuilder().mergeFrom(shareItem).setChannel(channel).build();
                } else {
                    shareItem = baseItem.toBuilder().setChannel(channel).build();
                }
                targetView.setTag(shareItem);
                targetView.setOnClickListener(this);
            }
        }
        contentView.findViewById(R.id.cancel).setOnClickListener(this);

        if (count == 2) {
            contentView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }

        this.rootView = contentView;
    }

    public void show() {
        if (shareDialog == null) {
            shareDialog = ShareDialog.newInstance(rootView);
        }
        // Dismissing first means the dialog is gone before any activity or share flow starts.
        shareDialog.show(activity.getSupportFragmentManager(), "Share");
    }

    @Override
    public void onClick(View view) {
        // 点击以后隐藏弹窗
        shareDialog.dismiss();
        switch (view.getId()) {
            // 短信
            case R.id.msg: {
                // 调用系统短信
                String content = ((ShareProto.ShareItem) view.getTag()).getContent();
                if (TextUtils.isEmpty(content)) {
                    // Fallback text used when the merged item has no content.
                    content = "内容找后台配置";
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                intent.putExtra("sms_body", content);
                activity.startActivity(intent);
                break;
            }
            // 邀请好友
            case R.id.invite:
                // The invite button ignores its ShareItem tag and only opens the invite screen.
                navigator.openInvite(view.getContext());
                break;
            case R.id.image:
                navigator.navigate(activity, shareInfo.getImage().getRoute());
                break;
            case R.id.cancel:
                //do nothing
                break;
            // Reached by the timeline and wechat buttons, whose tags are the merged ShareItems.
            default:
                // 分享到对应渠道
                ShareProto.ShareItem shareItem = (ShareProto.ShareItem) view.getTag();
                shareHandler.share(activity, shareItem);
        }
    }

    private final class ShareImageCallback implements HLBitmapManager.ImageCallback {
        /**
         * Held weakly so a slow load does not keep the view and its activity in memory.
         */
        private WeakReference<ImageView> imageRef;

        private ShareImageCallback(ImageView imageView) {
            this.imageRef = new WeakReference<>(imageView);
        }

        @Override
        public void onResult(Bitmap bitmap, Exception e) {
            ImageView imageView = imageRef.get();
            if (imageView != null && bitmap != null) {
                try {
                    DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // Scales the height to the screen width while keeping the aspect ratio, e.g. a
                    // 750×300 bitmap on a 1080-pixel-wide screen gives 300×1080/750 = 432; the
                    // float factor avoids integer truncation.
                    params.height = (int) (1.0f * bitmap.getHeight() * dm.widthPixels / bitmap.getWidth());
                    imageView.setLayoutParams(params);
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(View.VISIBLE);
                } catch (Exception ee) {
                    //ignore
                }
            }
        }
    }
}
