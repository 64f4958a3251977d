/*
 * Binds WXPayEntryActivity's onClick to a click listener on one view, by default the window's
 * decor view. The listener is removed again on unbind.
 */
package com.dalsaro.mtykx.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class WXPayEntryActivity_ViewBinding implements Unbinder {

    private WXPayEntryActivity target;
    private View sourceView;

    @UiThread
    public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        // unbind works only once. A second call finds target cleared and throws
        // IllegalStateException.
        if(target != null){
            sourceView.setOnClickListener(null);
            sourceView = null;
            this.target = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }

    @UiThread
    public WXPayEntryActivity_ViewBinding(final WXPayEntryActivity target, View source) {
        this.target = target;

        sourceView = source;

        // DebouncingOnClickListener drops rapid repeat taps before doClick forwards the view to
        // onClick.
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }
}
