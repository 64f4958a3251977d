/*
 * Launch screen that gates the app on a user-agreement panel, then runtime permissions, then a
 * start task. onCreate either shows the agreement layout, whose agree and exit buttons go to
 * listener classes, or calls proceed directly. proceed asks for any missing phone-state and
 * storage permissions. When none are missing it starts the main flow at once; otherwise
 * onRequestPermissionsResult starts it after the user answers. The activity also handles opened
 * push notifications by decoding a Base64 route and handing it to the navigator.
 */
package com.ralreza.prototype.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.dalsaro.mtykx.R;
import com.ralreza.library.base.LifecycleHelper;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.LoginChecker;
import com.ralreza.prototype.base.Navigator;
import com.ralreza.prototype.event.PermissionEvent;
import com.ralreza.prototype.config.AppLifecycle;
import com.ralreza.prototype.data.proto.OAuthProto;
import com.umeng.analytics.MobclickAgent;

import lib.core.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

public class SplashActivity extends AndroidPopupActivity implements HasSupportFragmentInjector {

    @Inject
    DispatchingAndroidInjector<Fragment> fragmentInjector;

    @Inject
    LifecycleHelper lifecycleHelper;

    @Inject
    Navigator navigator;

    @Inject
    AppEventBus eventDispatcher;

    @Inject
    AppLifecycle taskExecutor;

    @Inject
    ApiClient apiClient;

    @Inject
    LoginChecker privacyStore;

    /**
     * onRequestPermissionsResult matches this code, so only results from
     * checkAndRequestPermissions start the main flow.
     */
    private final int permissionRequestCode = 1024;
    long startTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected fields are set before any lifecycle
        // code uses them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // 仅在包名匹配时才显示用户协议
        if (TextUtils.equals("com.dalsaro.mtykx", "com.example.adv.hhz")) {
            // 还未同意协议
            if (!privacyStore.isAgreed()) {
                setContentView(R.layout.fragment_splash);
                View view = findViewById(R.id.layout_license);
                HLTextView licenseView = view.findViewById(R.id.license);
                // Scrolling is enabled on the license text so long agreement text can be read
                // inside the panel.
                licenseView.setMovementMethod(new ScrollingMovementMethod());
                // String.replace swaps every "[NAME]" in the agreement text for the app name.
                String license = getString(R.string.dialog_license).replace("[NAME]", getString(R.string.app_name));
                licenseView.setText(license);
                TextView checked = view.findViewById(R.id.checked);
                // LinkMovementMethod is what lets the clickable span set below receive taps.
                checked.setMovementMethod(new LinkMovementMethod());
                String privacyTxt = "阅读完整版《隐私权保护政策》";
                SpannableString spanString = SpannableString.valueOf(privacyTxt);
                // Offsets 6 to 13, end exclusive, cover the seven characters of the policy title
                // between the brackets, so only the title turns blue and clickable.
                spanString.setSpan(new ForegroundColorSpan(Color.BLUE),
                        6,
                        13,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
                spanString.setSpan(new PrivacyPolicyClickSpan(this), 6, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                checked.setText(spanString);
                view.findViewById(R.id.agree).setOnClickListener(new LicenseAgreeListener(this));
                view.findViewById(R.id.exit).setOnClickListener(new LicenseExitListener(this));
                // The panel is made visible only after its text and listeners are in place.
                view.setVisibility(View.VISIBLE);
            } else {
                proceed();
            }
        } else {
            proceed();
        }
    }

    @Override
    protected void onDestroy() {
        lifecycleHelper.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is used only for this request code and only when every requested permission
        // has a result; otherwise the callback does nothing.
        if (requestCode == permissionRequestCode && permissions.length == grantResults.length) {
            boolean hasAll = true;
            // The loop stops at the first denial, since one denied permission is enough to show
            // the warning.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    hasAll = false;
                    break;
                }
            }
            // 权限是否充足
            if (!hasAll) {
                ToastUtil.show(this, "应用缺少必要的权限, 某些功能可能无法正常使用！请在手机设置中打开所需要的权限。");
            } else {
                // 发送权限变更事件
                eventDispatcher.post(new PermissionEvent());
            }
            // The main flow starts whether or not everything was granted; missing permissions only
            // produce the toast.
            startMainFlow();
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extraMap) {
        // Notifications without the "_push_route_" extra are ignored.
        if (!extraMap.containsKey("_push_route_")) {
            return;
        }
        // Any failure in Base64 decoding, message parsing or navigation is caught and ignored, and
        // no navigation happens.
        try {
            String data = extraMap.get("_push_route_");
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // The extra holds Base64 text of a serialized PushRouteCodec message, which is parsed
            // here and passed to the navigator.
            navigator.navigate(this, OAuthProto.PushRouteCodec.parseFrom(bytes));
        } catch (Exception e) {
        }
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }

    final void proceed() {
        // A false result means a permission request is pending, so startMainFlow then runs from
        // onRequestPermissionsResult instead.
        if (checkAndRequestPermissions()) {
            startMainFlow();
        }
    }

    private void startMainFlow() {
        // SplashTask receives this activity and is queued through the injected taskExecutor rather
        // than run here.
        taskExecutor.addTask(new SplashTask(this));
    }

    private boolean checkAndRequestPermissions() {
        // Below API 23, permissions are granted at install time, so the method returns true
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // Only permissions not yet granted are requested, all in one dialog. For example, with
            // storage granted but phone state missing, the array holds just READ_PHONE_STATE.
            if (permissions.size() > 0) {
                String[] requestPermissions = new String[permissions.size()];
                permissions.toArray(requestPermissions);
                requestPermissions(requestPermissions, permissionRequestCode);
                return false;
            }
        }
        return true;
    }
}
