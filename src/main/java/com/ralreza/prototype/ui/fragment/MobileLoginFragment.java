/*
 * Drives the login screen through the injected AuthContract, which answers through the AuthView
 * callbacks. The activity intent's ARG_UI_TYPE picks the mode: 2 means binding, while any other
 * value or a missing extra (default 1) means login. The mode sets both the button text and what a
 * click starts. onCreateView attaches this view to the presenter before it may pass on a
 * mini-program code, and onDestroyView destroys the presenter. Failures are shown through
 * ErrorToaster. Successes either report login success to OAuthActivity or finish the activity.
 */
package com.ralreza.prototype.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaro.mtykx.R;
import com.ralreza.prototype.data.proto.ConfigProto;
import com.ralreza.prototype.error.ErrorToaster;
import com.ralreza.prototype.ui.activity.OAuthActivity;
import com.ralreza.prototype.ui.presenter.AuthContract;
import com.ralreza.prototype.ui.view.AuthView;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;
import lib.core.android.util.ChannelUtil;
import lib.core.android.util.ToastUtil;

/**
 * The login screen: WeChat login (UI type 2: binding) through AuthContract. A mini-program's answer
 * in the intent (arg_mini) logs in, or binds, at once.
 */
public class MobileLoginFragment extends Fragment implements AuthView, View.OnClickListener {
    @Inject
    AuthContract presenter;

    public static MobileLoginFragment newInstance() {
        return new MobileLoginFragment();
    }

    @Override
    public void onAttach(Context context) {
        // The presenter must be injected before onCreateView uses it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    private boolean binding() {
        // Reads the intent on every call, so the mode follows the activity's current intent; it
        // needs the fragment to be attached.
        return getActivity().getIntent().getIntExtra(OAuthActivity.ARG_UI_TYPE, 1) == 2;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        TextView button = view.findViewById(R.id.wechat_login);
        button.setText(binding() ? R.string.fragment_login_bind : R.string.fragment_login_wechat);
        button.setOnClickListener(this);
        view.findViewById(R.id.nav_back).setOnClickListener(this);
        // Attached before onAuthResult below, so a result has a view to reach.
        presenter.attachView(this);
        Intent intent = getActivity().getIntent();
        String mini = intent.getStringExtra(OAuthActivity.ARG_MINI);
        if (!TextUtils.isEmpty(mini)) {
            // Removed before use, so the same code is not sent again when the view is rebuilt (for
            // example after rotation) while the activity keeps its intent.
            intent.removeExtra(OAuthActivity.ARG_MINI);
            // ope is 2 when binding and 1 when logging in, matching AuthContract.onAuthResult.
            presenter.onAuthResult(mini, binding() ? 2 : 1);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        presenter.destroy();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_back) {
            getActivity().finish();
        } else if (binding()) {
            presenter.startBind(getActivity());
        } else {
            // Login needs the host to be an OAuthActivity for its route params, and passes no
            // AuthConfig.
            presenter.startLogin(getActivity(), ((OAuthActivity) getActivity()).getRouteParams(), null);
        }
    }

    @Override
    public void onExtraAuthResult(Exception e) {
        if (e != null) {
            ErrorToaster.showError(getContext(), e);
        } else if (getActivity() instanceof OAuthActivity) {
            ((OAuthActivity) getActivity()).onLoginSuccess();
        }
    }

    @Override
    public void onBeAuthResponse(Exception e, ConfigProto.AuthConfig authConfig) {
        if (e != null) {
            ErrorToaster.showError(getContext(), e);
        }
    }

    @Override
    public void onBindingCallback(int code, String message, Exception e) {
        if (e != null) {
            ErrorToaster.showError(getContext(), e);
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(getContext(), message);
        }
        // A binding without error finishes the activity, after showing the server's message when
        // one came.
        getActivity().finish();
    }

    @Override
    public String getPackageExtraInfo() {
        return ChannelUtil.getChannel(getContext());
    }
}
