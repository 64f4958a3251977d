package com.ralreza.prototype.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaro.mtykx.R;
import com.ralreza.jsbridge.HLBridgeWebView;

public abstract class FragmentHybridBinding extends ViewDataBinding {
    @NonNull
    public final HLBridgeWebView webView;
    @NonNull
    public final ContentLoadingProgressBar progressBar;

    protected FragmentHybridBinding(Object bindingComponent, View root, int localFieldCount, HLBridgeWebView webView, ContentLoadingProgressBar progressBar) {
        super(bindingComponent, root, localFieldCount);
        this.webView = webView;
        this.progressBar = progressBar;
    }

    @NonNull
    public static FragmentHybridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return FragmentHybridBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentHybridBinding bind(@NonNull View view) {
        return FragmentHybridBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentHybridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_hybrid_x, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentHybridBinding inflate(@NonNull LayoutInflater inflater) {
        return FragmentHybridBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentHybridBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_hybrid_x, null, false, component);
    }

    @Deprecated
    public static FragmentHybridBinding bind(@NonNull View view, @Nullable Object component) {
        return ViewDataBinding.bind(component, view, R.layout.fragment_hybrid_x);
    }
}
