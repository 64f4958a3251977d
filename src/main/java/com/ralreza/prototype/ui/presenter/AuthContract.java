/*
 * Presenter contract for login and binding. A screen attaches its AuthView, starts WeChat login or
 * binding with its Activity, and destroys the presenter when its view goes. Mini-program codes
 * enter through onAuthResult. beginAuth takes a platform, while authLogin and bindAuthInfo take
 * the access token, open id and union id of a platform login.
 */
package com.ralreza.prototype.ui.presenter;

import android.app.Activity;

import com.google.protobuf.ByteString;
import com.ralreza.library.base.EventHandler;
import com.ralreza.prototype.data.proto.ConfigProto;
import com.ralreza.prototype.data.proto.UserProto;
import com.ralreza.prototype.ui.view.AuthView;

/** WeChat and mini-program login and binding; results reach the attached AuthView. */
public interface AuthContract extends EventHandler.EventListener {
    void attachView(AuthView view);

    void destroy();

    void startLogin(Activity activity, ByteString extraData, ConfigProto.AuthConfig authConfig);

    void startLogin(Activity activity, ByteString extraData, ConfigProto.AuthConfig authConfig, String channel);

    void startBind(Activity activity);

    /** ope 1 logs in with the mini-program code, 2 binds it. */
    void onAuthResult(String code, int ope);

    void beginAuth(UserProto.AuthInfo.AuthPlatform authPlatform);

    void authLogin(String accessToken, String openId, String unionId, byte[] userExtData);

    void bindAuthInfo(String accessToken, String openId, String unionId);
}
