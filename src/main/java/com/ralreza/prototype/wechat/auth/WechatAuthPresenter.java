/*
 * Signs a user in to the app, or binds an account, through WeChat, by one of three routes chosen
 * from the stored app config: a puppet reply on the event bus, a routed web auth page, or the
 * share SDK's native OAuth screen. Native OAuth results reach the listener classes, which build an
 * AuthInfo message and post it to the server. The server callbacks save the returned user, token
 * and profile, then post a user event. Most results reach the view as handler messages that
 * handleMessage turns into view calls. The presenter keeps the activity, extra data, the last auth
 * info and two in-flight calls between these steps.
 */
package com.ralreza.prototype.wechat.auth;

import android.app.Activity;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import lib.core.android.util.ChannelUtil;
import lib.core.android.util.ToastUtil;

import com.dalsaro.mtykx.R;
import com.google.protobuf.ByteString;
import com.ralreza.library.base.EventHandler;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.base.dialog.PuppetLauncher;
import com.ralreza.prototype.data.proto.ActionEvents;
import com.ralreza.prototype.data.proto.ConfigProto;
import com.ralreza.prototype.data.proto.UserProto;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.error.AuthFailure;
import com.ralreza.prototype.event.UserConverter;
import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.api.RequestCall;
import com.ralreza.prototype.api.ResultCallback;
import com.ralreza.prototype.ui.presenter.AuthContract;
import com.ralreza.prototype.ui.view.AuthView;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.Map;

public class WechatAuthPresenter implements AuthContract {
    /**
     * Sent as the dest query parameter of the auth page URL, so the page can tell a login from a
     * bind.
     */
    private static final String destLogin = "oauth_dest_login"; //登录页面
    private static final String destBind = "oauth_dest_bind"; //绑定页面
    private final HostSwitch storage;
    private final ApiClient netClient;
    private final EventHandler handler;
    private final AppEventBus eventBus;
    /**
     * Set by attachView; every view call here checks for null except the channel lookup in
     * BindAuthListener.
     */
    private AuthView view;
    /**
     * Only startLogin sets this, yet authLogin and onAuthResult also read it for the channel, so
     * they see whatever activity the last startLogin left.
     */
    private Activity activity;
    private final UMShareAPI shareApi;
    /**
     * Kept from the last startLogin and copied into every later login, double-auth or mini-program
     * request, and into WeChat bind requests.
     */
    private ByteString extraData;
    /**
     * Non-null while a beginAuth request is in flight; beginAuth refuses to start another until a
     * callback or destroy clears it.
     */
    private RequestCall beginAuthCall; //获取授权请求
    /**
     * Only onAuthResult stores a call here, so destroy can cancel only those requests; the other
     * posts drop the returned call.
     */
    private RequestCall authCall; //授权登录|绑定
    /**
     * Message codes for the handler: 1 carries login results, 2 the begin-auth config, 3 bind
     * results; handleMessage maps each to one view method.
     */
    private final int extraAuthWhat = 1;
    private final int beAuthWhat = 2;
    private final int bindingWhat = 3;
    /**
     * Filled by a plain WeChat OAuth login and sent again in a double-auth request after the
     * server answers -101.
     */
    private UserProto.AuthInfo lastAuthInfo;
    /**
     * 微信授权登录监听，doubleAuth 为 true 时做用户双重认证
     */
    private class LoginAuthListener implements UMAuthListener {

        private boolean doubleAuth;

        LoginAuthListener(boolean doubleAuth) {
            this.doubleAuth = doubleAuth;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Clears the stored authorization once its fields are read, so the next doOauthVerify
            // asks the user again.
            if (shareApi != null && activity != null) {
                shareApi.deleteOauth(activity, share_media, null);
            }

            String openId = map.get("openid");
            String unionId = map.get("unionid");
            String accessToken = map.get("access_token");
            // A reply without a unionid is rejected before any request is made, so an openid alone
            // never reaches the server.
            if (!TextUtils.isEmpty(unionId)) {
                //用户双重认证
                if (doubleAuth) {
                    UserProto.AuthInfo.Builder authInfo = UserProto.AuthInfo.newBuilder();
                    authInfo.setPlatform(UserProto.AuthInfo.AuthPlatform.wechat);
                    authInfo.setOpenId(openId);
                    authInfo.setUnionId(unionId);
                    authInfo.setAccessToken(accessToken);
                    String channel = ChannelUtil.getChannel(activity);
                    if (!TextUtils.isEmpty(channel)) {authInfo.setChannel(channel);}
                    if (extraData != null) {authInfo.setExtraData(extraData);}  //携带数据

                    UserProto.DoubleAuthRequest.Builder doubleAuthRequest = UserProto.DoubleAuthRequest.newBuilder();
                    doubleAuthRequest.setType(UserProto.DoubleAuthRequest.DoubleAuthType.fafala);
                    doubleAuthRequest.setAuthInfo(authInfo);
                    // Pairs the new authorization with the one from the earlier, rejected login.
                    doubleAuthRequest.setLastAuthInfo(lastAuthInfo);
                    netClient.postBody("user/doubleAuthLogin", doubleAuthRequest.build().toByteArray(), new AuthLoginCallback(false));
                    return;
                } else {
                    UserProto.AuthInfo.Builder authInfo = UserProto.AuthInfo.newBuilder();
                    authInfo.setPlatform(UserProto.AuthInfo.AuthPlatform.wechat);
                    authInfo.setOpenId(openId);
                    authInfo.setUnionId(unionId);
                    authInfo.setAccessToken(accessToken);
                    String channel = ChannelUtil.getChannel(activity);
                    if (!TextUtils.isEmpty(channel)) {authInfo.setChannel(channel);}
                    if (extraData != null) {authInfo.setExtraData(extraData);}  //携带数据
                    // Recorded before posting, so if the server answers -101 the double-auth retry
                    // can send it back.
                    lastAuthInfo = authInfo.build();
                    netClient.postBody("user/authLogin", lastAuthInfo.toByteArray(), new AuthLoginCallback(false));
                }
            } else if (view != null) {
                // Listener failures go straight to the view, not through the handler: code 1 means
                // no unionid, code 2 means the user cancelled.
                view.onExtraAuthResult(new AuthFailure(1));
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (view != null) {
                view.onExtraAuthResult(new Exception(throwable));
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (view != null) {
                view.onExtraAuthResult(new AuthFailure(2));
            }
        }
    }

    /**
     * 授权登录回调
     */
    private class AuthLoginCallback implements ResultCallback {
        /**
         * False for OAuth and mini-program logins, true only for authLogin.
         */
        private boolean notifyResult;

        AuthLoginCallback(boolean notifyResult) {this.notifyResult = notifyResult;}

        @Override
        public void onResponse(int code, String message, byte[] content, String data) throws IOException {
            // Any code but 1 is an error, as in the other callbacks. A parse error leaves
            // onResponse by exception before anything is stored or posted.
            if (code != 1) {
                onFailure(new ApiException(code, message));
                return;
            }
            // user data arrives as nested bytes: it is stored raw and also parsed into a UserInfo.
            UserProto.LoginResponse login = UserProto.LoginResponse.parseFrom(content);
            ByteString userInfoData = login.getUserData();
            UserProto.UserInfo userInfo = UserProto.UserInfo.parseFrom(userInfoData);

            // The && chain stops at the first failed save; for example if saveToken returns false,
            // saveUserInfo is never called and the storage error is reported.
            if (storage.saveUserData(userInfoData.toByteArray()) &&
                    storage.saveToken(login.getToken()) &&
                    storage.saveUserInfo(userInfo)) {
                // Passing null here is the success signal: null is not an ApiException, so
                // extraAuthWhat is posted with no exception and handleMessage reports
                // onExtraAuthResult(null). With notifyResult the signal is sent below instead.
                if (!notifyResult) {
                    onFailure(null);
                }
                // The user event is posted only after all three saves succeed.
                eventBus.post(UserConverter.toEvent(userInfo));
            } else {
                // Goes through onFailure, which posts it under extraAuthWhat and clears authCall.
                onFailure(new ApiException(-1, "储存空间不足，无法保存数据"));
                return;
            }
            authCall = null;
            if (notifyResult) {
                // authLogin sets notifyResult, which posts its one success extraAuthWhat, with no
                // exception, after the user event.
                handler.sendMessage(extraAuthWhat, null);
            }
        }

        /**
         *  用户双重认证返回错误码-101时做重新授权
         */
        @Override
        public void onFailure(Exception e) {
            // A -101 answer posts no message: the view hears nothing until the second, double-auth
            // OAuth flow ends.
            if (e instanceof ApiException) {
                if (((ApiException) e).getCode() == -101) {
                    // Sets the WeChat keys again before OAuth starts anew, using the fixed values
                    // here rather than the ones from the auth config.
                    PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
                    shareApi.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new LoginAuthListener(true));
                } else {
                    handler.sendMessage(extraAuthWhat, e);
                }
            } else {
                handler.sendMessage(extraAuthWhat, e);
            }
            // Cleared on every path, including the success signal sent as onFailure(null).
            authCall = null;
        }
    }

    /**
     * 获取用户信息回调
     */
    private class UserInfoCallback implements ResultCallback {
        @Override
        public void onResponse(int code, String message, byte[] content, String data) throws IOException {
            // Success only saves the profile and posts the user event; the view already had its
            // bind result from BindingCallback.
            if (code == 1) {
                UserProto.UserInfo userInfo = UserProto.UserInfo.parseFrom(content);
                storage.saveUserInfo(userInfo);
                storage.saveUserData(content);
                eventBus.post(UserConverter.toEvent(userInfo));
            } else {
                // A failure here reaches the view as another bindingWhat, after the bind success
                // that was already posted.
                handler.sendMessage(bindingWhat, new ApiException(code, message));
            }
        }

        @Override
        public void onFailure(Exception e) {
            handler.sendMessage(bindingWhat, e);
        }
    }

    /**
     * 绑定回调
     */
    private class BindingCallback implements ResultCallback {
        @Override
        public void onResponse(int code, String message, byte[] content, String data) throws IOException {
            // On success, asks for the fresh base user and at once posts the code and message, so
            // the view does not wait for that profile request.
            if (code == 1) {
                netClient.postBody("user/getBaseUser", null, new UserInfoCallback());
                // The code rides in arg1 and the message in obj; handleMessage then calls
                // onBindingCallback(1, message, null).
                handler.sendMessageWithArgs(bindingWhat, code, 0, message);
            } else {
                handler.sendMessage(bindingWhat, new ApiException(code, message));
            }
            authCall = null;
        }

        @Override
        public void onFailure(Exception e) {
            handler.sendMessage(bindingWhat, e);
            authCall = null;
        }
    }

    /**
     * 获取授权配置信息回调
     */
    private class BeginAuthCallback implements ResultCallback {
        @Override
        public void onResponse(int code, String message, byte[] content, String data) throws IOException {
            // A response without an auth config still counts as success: config stays null and the
            // view gets onBeAuthResponse(null, null).
            if (code == 1) {
                UserProto.BeginAuthResponse response = UserProto.BeginAuthResponse.parseFrom(content);
                ConfigProto.AuthConfig config = null;
                if (response.hasAuthConfig()) {
                    config = response.getAuthConfig();
                }
                handler.sendMessage(beAuthWhat, config);
            } else {
                handler.sendMessage(beAuthWhat, new ApiException(code, message));
            }
            // Cleared on both paths, which lets beginAuth run again.
            beginAuthCall = null;
        }

        @Override
        public void onFailure(Exception e) {
            handler.sendMessage(beAuthWhat, e);
            beginAuthCall = null;
        }
    }

    /**
     * 绑定授权监听
     */
    private final class BindAuthListener implements UMAuthListener {
        /**
         * Shadows the outer activity, so a bind never changes the activity that login requests
         * use.
         */
        private final Activity activity;

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (shareApi != null && activity != null) {
                shareApi.deleteOauth(activity, share_media, null);
            }

            String openId = map.get("openid");
            String unionId = map.get("unionid");
            String accessToken = map.get("access_token");
            if (!TextUtils.isEmpty(unionId)) {
                UserProto.AuthInfo.AuthPlatform platform;
                // Maps the media the SDK reports to the server's platform; any media other than
                // WeChat or QQ is sent as none.
                switch (share_media) {
                    case WEIXIN:
                        platform = UserProto.AuthInfo.AuthPlatform.wechat;
                        break;
                    case QQ:
                        platform = UserProto.AuthInfo.AuthPlatform.qq;
                        break;
                    default:
                        platform = UserProto.AuthInfo.AuthPlatform.none;
                        break;
                }

                UserProto.AuthInfo.Builder authInfo = UserProto.AuthInfo.newBuilder();
                authInfo.setPlatform(platform);
                authInfo.setOpenId(openId);
                authInfo.setUnionId(unionId);
                authInfo.setAccessToken(accessToken);
                // The channel comes from the view here, not from ChannelUtil as in the login
                // paths.
                String channel = view.getPackageExtraInfo();
                if (!TextUtils.isEmpty(channel)) {authInfo.setChannel(channel);}
                if (extraData != null) {authInfo.setExtraData(extraData);}
                netClient.postBody("user/bindingAuthInfo", authInfo.build().toByteArray(), new BindingCallback());
            } else if (view != null) {
                // Listener failures use code -1, while handler-delivered failures use code 0.
                view.onBindingCallback(-1, null, new AuthFailure(1));
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (view != null) {
                view.onBindingCallback(-1, null, new AuthFailure(throwable));
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (view != null) {
                view.onBindingCallback(-1, null, new AuthFailure(2));
            }
        }

        private BindAuthListener(Activity activity) {this.activity = activity;}
    }


    public WechatAuthPresenter(
            ApiClient netClient, HostSwitch storage, EventHandler handler,AppEventBus eventBus,
            UMShareAPI shareApi) {
        this.storage = storage;
        this.netClient = netClient;
        this.handler = handler;
        this.eventBus = eventBus;
        this.shareApi = shareApi;
    }

    @Override
    public void destroy() {
        // Releases the handler, then cancels and clears the requests it still tracks.
        handler.release();
        if (beginAuthCall != null) {
            beginAuthCall.cancel();
            beginAuthCall = null;
        }
        if (authCall != null) {
            authCall.cancel();
            authCall = null;
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // With no view attached, each message is dropped.
        if (view == null) {
            return;
        }
        int what = msg.what;
        // A null obj means success: onExtraAuthResult(null); any other non-exception object is
        // treated the same way.
        if (what == extraAuthWhat) {
            if (msg.obj instanceof Exception) {
                view.onExtraAuthResult((Exception) msg.obj);
            } else {
                view.onExtraAuthResult(null);
            }
        } else if (what == beAuthWhat) {
            if (msg.obj instanceof Exception) {
                view.onBeAuthResponse((Exception) msg.obj, null);
            } else {
                view.onBeAuthResponse(null, (ConfigProto.AuthConfig) msg.obj);
            }
        }
        else if (what == bindingWhat) {

            // Failures report code 0 with the exception; successes pass arg1 and the message
            // string.
            if (msg.obj instanceof Exception) {
                view.onBindingCallback(0, null, (Exception) msg.obj);
            } else {
                view.onBindingCallback(msg.arg1, (String) msg.obj, null);
            }

        }

    }

    @Override
    public void bindAuthInfo(String accessToken, String openId, String unionId) {
        // Unlike the login builders, this one sets no channel and no extra data.
        UserProto.AuthInfo.Builder authInfo = UserProto.AuthInfo.newBuilder();
        authInfo.setPlatform(UserProto.AuthInfo.AuthPlatform.wechat);
        authInfo.setOpenId(openId);
        authInfo.setUnionId(unionId);
        authInfo.setAccessToken(accessToken);
        netClient.postBody("user/bindingAuthInfo", authInfo.build().toByteArray(), new BindingCallback());
    }

    @Override
    public void attachView(AuthView view) {
        // Registers the presenter as the handler listener, so posted results come back through
        // handleMessage.
        this.view = view;
        handler.setListener(this);
    }

    @Override
    public void startLogin(Activity activity, ByteString extraData, ConfigProto.AuthConfig authConfig) {
        startLogin(activity, extraData, authConfig, null);
    }

    @Override
    public void startLogin(Activity activity, ByteString extraData, ConfigProto.AuthConfig authConfig, String channel) {
        // Without WeChat installed, only a toast is shown; no fields change and the view is not
        // notified.
        if (!shareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showLong(activity, activity.getString(R.string.warning_install_wechat));
            return;
        }
        // Stored before the config check, so later requests carry this data even if no login is
        // started below.
        this.extraData = extraData;
        this.activity = activity;
        // Mini-program auth wins over WeChat auth when both are enabled; with neither enabled
        // nothing happens at all.
        ConfigProto.AppConfig appConfig = storage.getAppConfig();
        if (appConfig != null) {
            if (appConfig.getMiniAuthEnabled()) {
                //小程序
                if (authConfig == null) {
                    authConfig = appConfig.getMiniAuthConfig();
                }

                // A non-empty puppet id hands the flow to the puppet over the event bus instead of
                // opening any page or SDK screen.
                if (!TextUtils.isEmpty(authConfig.getPuppetId())) {
                    if (extraData != null) {
                        authConfig = authConfig.toBuilder().setExtraData(extraData).build();
                    }
                    // Only the mini-program route tags the URL with dest; the WeChat puppet route
                    // sends the config without it.
                    authConfig = appendDest(authConfig, destLogin, null);
                    PuppetLauncher.sendReply(
                            eventBus, authConfig.getPuppetId(), authConfig.getPuppetPath(),
                            ActionEvents.Action.PuppetRequest.PuppetAction.ActionType.miniAuth,
                            authConfig.toByteString());
                } else {
                    // The extra data becomes the route parameter as UTF-8 text, or the literal
                    // text null when absent.
                    startAuthPage(activity, (extraData != null ? extraData.toStringUtf8() : null), authConfig, destLogin);
                }
            } else if (appConfig.getWechatAuthEnabled()) {//微信
                // A passed-in config is used as it is; the stored WeChat config is only a
                // fallback.
                if (authConfig == null) {
                    authConfig = appConfig.getWechatAuthConfig();
                }

                if (!TextUtils.isEmpty(authConfig.getPuppetId())) {
                    if (extraData != null) {
                        authConfig = authConfig.toBuilder().setExtraData(extraData).build();
                    }
                    PuppetLauncher.sendReply(
                            eventBus, authConfig.getPuppetId(), authConfig.getPuppetPath(),
                            ActionEvents.Action.PuppetRequest.PuppetAction.ActionType.wxAuth,
                            authConfig.toByteString());
                } else {
                    // The SDK is set up with this config's key and secret, and any earlier WeChat
                    // authorization is cleared, before OAuth starts.
                    PlatformConfig.setWeixin(authConfig.getKey(), authConfig.getSecret());
                    shareApi.deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
                    shareApi.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new LoginAuthListener(false));
                }
            }
        } else {
            // With no stored app config, the user sees a toast and the view gets no callback.
            ToastUtil.showLong(activity, activity.getString(R.string.warning_fetch_config_failed));
        }
    }

    @Override
    public void startBind(Activity activity) {
        if (!shareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showLong(activity, activity.getString(R.string.warning_install_wechat));
            return;
        }
        // Binding always takes its config from storage and never uses extra data.
        ConfigProto.AppConfig appConfig = storage.getAppConfig();
        if (appConfig != null) {
            if (appConfig.getMiniAuthEnabled()) {
                ConfigProto.AuthConfig authConfig = appConfig.getMiniAuthConfig();
                if (!TextUtils.isEmpty(authConfig.getPuppetId())) {
                    // Tags the URL with destBind so the page returns a bind, not a login.
                    authConfig = appendDest(authConfig, destBind, null);
                    PuppetLauncher.sendReply(
                            eventBus, authConfig.getPuppetId(), authConfig.getPuppetPath(),
                            ActionEvents.Action.PuppetRequest.PuppetAction.ActionType.bindMini,
                            authConfig.toByteString());
                } else {
                    // The null extraString makes the URL end in route=null.
                    startAuthPage(activity, null, appConfig.getMiniAuthConfig(), destBind);
                }
            } else if (appConfig.getWechatAuthEnabled()) {
                ConfigProto.AuthConfig authConfig = appConfig.getWechatAuthConfig();
                // As in startLogin, a puppet id moves the flow to the puppet; otherwise native
                // OAuth runs with a BindAuthListener.
                if (!TextUtils.isEmpty(authConfig.getPuppetId())) {
                    PuppetLauncher.sendReply(
                            eventBus, authConfig.getPuppetId(), authConfig.getPuppetPath(),
                            ActionEvents.Action.PuppetRequest.PuppetAction.ActionType.bindWx,
                            authConfig.toByteString());
                } else {
                    PlatformConfig.setWeixin(authConfig.getKey(), authConfig.getSecret());

                    shareApi.deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
                    shareApi.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new BindAuthListener(activity));
                }
            }
        } else {
            ToastUtil.showLong(activity, activity.getString(R.string.warning_fetch_config_failed));
        }
    }

    /**
     * Appends dest and route as query parameters, using & if the URL already has a query. For
     * example, "h/a?x=1" with destLogin and a null route becomes
     * "h/a?x=1&dest=oauth_dest_login&route=null". An empty URL stays empty, but the config is
     * still rebuilt.
     */
    private ConfigProto.AuthConfig appendDest(ConfigProto.AuthConfig authConfig, String dest, String route) {
        String url = authConfig.getAuthUrl();
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url = url + "&dest=" + dest + "&route=" + route;
            } else {
                url = url + "?dest=" + dest + "&route=" + route;
            }
        }
        // The config is rebuilt even when the URL is unchanged.
        return authConfig.toBuilder().setAuthUrl(url).build();
    }

    @Override
    public void onAuthResult(String code, int ope) {
        // An empty code only shows a toast; the view receives no result.
        if (!TextUtils.isEmpty(code)) {
            UserProto.AuthInfo.Builder builder = UserProto.AuthInfo.newBuilder();
            // A mini-program code is sent as the access token under the wxmp platform, with no
            // openid or unionid.
            builder.setPlatform(UserProto.AuthInfo.AuthPlatform.wxmp);
            builder.setAccessToken(code);
            String channel = ChannelUtil.getChannel(activity);
            if (!TextUtils.isEmpty(channel)) {builder.setChannel(channel);}
            if (extraData != null) {builder.setExtraData(extraData);}  //携带数据
            // ope 1 logs in and ope 2 binds; the call is stored so destroy can cancel it.
            if (ope == 1) {
                authCall = netClient.postBody("user/authLogin", builder.build().toByteArray(), new AuthLoginCallback(false));
            } else if (ope == 2) {
                authCall = netClient.postBody("user/bindingAuthInfo", builder.build().toByteArray(), new BindingCallback());
            } else {
                // Any other ope throws before a request is sent.
                throw new IllegalArgumentException("### ope param unright");
            }
        } else {
            ToastUtil.showShort(activity, "授权失败");
        }
    }

    private void startAuthPage(Activity activity, String extraString, ConfigProto.AuthConfig authConfig, String dest) {
        // With no config given, only an enabled mini-program config from storage is used;
        // otherwise the toast below is shown.
        if (authConfig == null) {
            ConfigProto.AppConfig appConfig = storage.getAppConfig();
            if (appConfig != null && appConfig.getMiniAuthEnabled()) {
                authConfig = appConfig.getMiniAuthConfig();
            }
        }
        if (authConfig != null) {
            // Same URL tagging as appendDest, but the route is the given extra text; for example
            // "h/p" with destBind and null becomes "h/p?dest=oauth_dest_bind&route=null".
            String url = authConfig.getAuthUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    url = url + "&dest=" + dest + "&route=" + extraString;
                } else {
                    url = url + "?dest=" + dest + "&route=" + extraString;
                }
            }
            // Any exception while building or posting the route action is swallowed, so the view
            // is not told.
            try {
                ActionEvents.Action.RouteParams params = ActionEvents.Action.RouteParams.newBuilder()
                        .setKey(authConfig.getKey())
                        .setSecret(authConfig.getSecret())
                        .setUrl(url)
                        .build();
                ActionEvents.Action action = ActionEvents.Action.newBuilder().setRouteParams(params).build();
                eventBus.post(action);
            } catch (Exception ignored) {

            }
        } else {
            ToastUtil.showLong(activity, activity.getString(R.string.warning_fetch_config_failed));
        }
    }

    @Override
    public void beginAuth(UserProto.AuthInfo.AuthPlatform authPlatform) {

        // A second call while one is in flight returns at once, even if it asks for another
        // platform.
        if (beginAuthCall != null) {
            return;
        }

        UserProto.BeginAuthRequest authRequest = UserProto.BeginAuthRequest.newBuilder()
                .setPlatform(authPlatform)
                .build();

        beginAuthCall = netClient.postBody("user/beginAuth", authRequest.toByteArray(), new BeginAuthCallback());
    }

    @Override
    public void authLogin(String accessToken, String openId, String unionId, byte[] userExtData) {
        // Unlike the OAuth path, this does not record lastAuthInfo, so a -101 retry afterwards
        // sends whatever an earlier OAuth login left.
        UserProto.AuthInfo.Builder authInfo = UserProto.AuthInfo.newBuilder();
        authInfo.setPlatform(UserProto.AuthInfo.AuthPlatform.wechat);
        authInfo.setOpenId(openId);
        authInfo.setUnionId(unionId);
        authInfo.setAccessToken(accessToken);
        String channel = ChannelUtil.getChannel(activity);
        if (!TextUtils.isEmpty(channel)) {authInfo.setChannel(channel);}
        // An empty array counts as absent; for example new byte[0] sets no extra data.
        if (userExtData != null && userExtData.length > 0) {authInfo.setExtraData(ByteString.copyFrom(userExtData));}
        // notifyResult true makes the callback post its success only after the user event.
        netClient.postBody("user/authLogin", authInfo.build().toByteArray(), new AuthLoginCallback(true));
    }

}
