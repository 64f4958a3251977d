/*
 * Turns push routes and app requests into screen starts: navigate switches on the route's target
 * and passes the route's fields to the matching activity's start method, to LinkOpener for web
 * pages, or to openLogin. openLogin puts only the non-null arguments into the intent, and openBind
 * is openLogin with UI type 2 and no target. openInvite reads its URL from the stored app config,
 * openArticle from a serialized article.
 */
package com.ralreza.prototype.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.ArticleModel;
import com.ralreza.prototype.data.proto.ConfigProto;
import com.ralreza.prototype.data.proto.OAuthProto;
import com.ralreza.prototype.ui.activity.JJTokActivity;
import com.ralreza.prototype.ui.activity.MainActivity;
import com.ralreza.prototype.ui.activity.MorningAwardActivity;
import com.ralreza.prototype.ui.activity.OAuthActivity;
import com.ralreza.prototype.ui.activity.PreviewActivity;

/** Opens the screen a route names. */
public class Navigator {
    private final LinkOpener linkOpener;
    private final HostSwitch hostSwitch;

    public Navigator(LinkOpener linkOpener, HostSwitch hostSwitch) {
        this.linkOpener = linkOpener;
        this.hostSwitch = hostSwitch;
    }

    public void navigate(Activity activity, OAuthProto.PushRouteCodec route) {
        // A target without a case here opens nothing.
        switch (route.getTarget()) {
            case main:
                MainActivity.start(activity, route.getTab());
                break;
            case video:
                JJTokActivity.start(activity, route.getArticle());
                break;
            case preview:
                PreviewActivity.start(activity, route.getImagesList(), route.getIndex());
                break;
            case login:
                // A routed login passes no target, params, UI type or mini answer, so the login
                // screen opens with no extras.
                openLogin(activity, null, null, null, null);
                break;
            case web:
                // Going through LinkOpener means the saved uid is appended to the page URL.
                linkOpener.openUrl(route.getUrl());
                break;
            case award:
                // The award screen gets no extras from the route.
                activity.startActivity(new Intent(activity, MorningAwardActivity.class));
                break;
        }
    }

    /** The login screen; target opens after the login, routeParams travel with it, mini is a mini-program's answer to log in with. */
    public void openLogin(Activity activity, OAuthProto.PushRouteCodec target, ByteString routeParams, Integer uiType, String mini) {
        Intent intent = new Intent(activity, OAuthActivity.class);
        if (target != null) {
            // The route goes as its serialized bytes rather than as a message object.
            intent.putExtra(OAuthActivity.ARG_TARGET_ROUTE, target.toByteArray());
        }
        if (routeParams != null) {
            intent.putExtra(OAuthActivity.ARG_ROUTE_PARAM, routeParams);
        }
        if (uiType != null) {
            intent.putExtra(OAuthActivity.ARG_UI_TYPE, uiType);
        }
        if (mini != null) {
            intent.putExtra(OAuthActivity.ARG_MINI, mini);
        }
        activity.startActivity(intent);
    }

    /** The invite page the app config names; nothing without a config. */
    public void openInvite(Context context) {
        // The config comes fresh from HostSwitch's stored init data on each call.
        ConfigProto.AppConfig config = hostSwitch.getAppConfig();
        if (config != null) {
            linkOpener.openUrl(config.getInviteUrl());
        }
    }

    /** The login screen in its binding form (UI type 2). */
    public void openBind(Activity activity, ByteString routeParams, String mini) {
        openLogin(activity, null, routeParams, 2, mini);
    }

    public void openArticle(Activity activity, ByteString article) {
        try {
            // An article that fails to parse only prints its stack trace; no screen opens.
            JJTokActivity.start(activity, ArticleModel.Article.parseFrom(article));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
