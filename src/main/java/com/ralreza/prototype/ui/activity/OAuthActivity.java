/*
 * Hosts the login screen. Each delivered intent is read for an optional serialized target route,
 * and a login fragment is shown. onLoginSuccess opens that route, if one was parsed, and then
 * closes the screen, while a user event that carries a user closes it without navigating.
 */
package com.ralreza.prototype.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.OAuthProto;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.base.Navigator;
import com.ralreza.prototype.event.UserConverter;
import com.ralreza.prototype.ui.base.BaseActivity;
import com.ralreza.prototype.ui.fragment.MobileLoginFragment;
import com.ralreza.prototype.ui.fragment.OAuthFragment;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OAuthActivity extends BaseActivity {

    private final String TAG = "OAuthActivity";

    public static final String ARG_TARGET_ROUTE = "arg_target_route";//路由目标
    public static final String ARG_ROUTE_PARAM = "arg_route_param";//路由参数
    public static final String ARG_UI_TYPE = "arg_ui_type";//UI样式
    public static final String ARG_MINI = "arg_mini";//ui小样式

    @Inject
    Navigator router;

    @Inject
    AppEventBus eventRegistrar;

    @Inject
    HostSwitch userSession;

    private OAuthProto.PushRouteCodec targetRoute;

    /**
     * The route parameter extra must have been stored as a ByteString, or this cast fails.
     */
    public ByteString getRouteParams() {
        return (ByteString) getIntent().getSerializableExtra(ARG_ROUTE_PARAM);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserConverter event) {
        // Any user event with a user present closes the activity, without opening the target
        // route.
        if (event.getUser() != null) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // The launch intent goes through the same path as later intents, so the route is parsed
        // and the fragment shown in one place.
        onNewIntent(getIntent());
        eventRegistrar.register(this);
    }

    @Override
    protected void onDestroy() {
        eventRegistrar.unregister(this);
        super.onDestroy();
    }

    public void onLoginSuccess() {
        if (targetRoute != null) {
            // Without a parsed route the activity simply finishes.
            router.navigate(this, targetRoute);
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getRouteParams reading the newest intent.
        setIntent(intent);
        byte[] routeBytes = (byte[]) intent.getSerializableExtra(ARG_TARGET_ROUTE);
        if (routeBytes != null) {
            try {
                targetRoute = OAuthProto.PushRouteCodec.parseFrom(routeBytes);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.equals("mtykx", "hhz")) {
            showFragment(OAuthFragment.newInstance());
        } else {
            showFragment(MobileLoginFragment.newInstance());
        }
    }
}
