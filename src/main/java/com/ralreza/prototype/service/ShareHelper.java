/*
 * Sends a share item to WeChat in one of two ways. share calls the WeChat SDK directly from the
 * given activity, while shareAsPlugin hands the item's serialized bytes to PuppetLauncher through
 * the event bus. Both read the WeChat auth settings from the host switch's app config through
 * wechatConfig.
 */
package com.ralreza.prototype.service;

import android.app.Activity;

import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.base.dialog.PuppetLauncher;
import com.ralreza.prototype.data.proto.ActionEvents.Action.PuppetRequest.PuppetAction.ActionType;
import com.ralreza.prototype.data.proto.ConfigProto;
import com.ralreza.prototype.data.proto.ShareProto;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import javax.inject.Inject;

/** Shares an item to WeChat, itself or through the companion app; both use the config's WeChat auth settings. */
public class ShareHelper {
    private final HostSwitch hostSwitch;
    private final AppEventBus eventBus;

    @Inject
    public ShareHelper(HostSwitch hostSwitch, AppEventBus eventBus) {
        this.hostSwitch = hostSwitch;
        this.eventBus = eventBus;
    }

    public void share(Activity activity, ShareProto.ShareItem item) {
        String appId = wechatConfig().getKey();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        // The app id is registered again on every share, before the request is sent.
        api.registerApp(appId);
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(item.getContent()));
        message.description = item.getContent();
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // The transaction is the current time in milliseconds, which keeps this request apart from
        // earlier ones.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;
        // The timeline channel goes to the timeline scene; any other channel is sent to a chat
        // session.
        request.scene = item.getChannel() == ShareProto.ShareChannel.timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(request);
    }

    public void shareAsPlugin(Activity activity, ShareProto.ShareItem item) {
        ConfigProto.AuthConfig config = wechatConfig();
        PuppetLauncher.sendReply(eventBus, config.getPuppetId(), config.getPuppetPath(), ActionType.share, item.toByteString());
    }

    private ConfigProto.AuthConfig wechatConfig() {
        ConfigProto.AppConfig config = hostSwitch.getAppConfig();
        // When no config is loaded yet, the default AuthConfig is returned, so neither share path
        // handles null.
        return config != null ? config.getWechatAuthConfig() : ConfigProto.AuthConfig.getDefaultInstance();
    }
}
