/*
 * Passes a click on a view bound by JJTokActivity_ViewBinding to the activity's onClick, once the
 * debouncing base lets it through.
 */
package com.ralreza.prototype.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Clicks arriving before the base's posted re-enable has run are dropped, so a quick double tap
 * counts once.
 */
final class ShareSessionClickListener extends DebouncingOnClickListener {
    private final JJTokActivity target;

    ShareSessionClickListener(JJTokActivity_ViewBinding binding, JJTokActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onClick(view);
    }
}
