/*
 * Passes a click on a view bound by JJTokActivity_ViewBinding to the activity's onClick, after the
 * debounce has let it through.
 */
package com.ralreza.prototype.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The butterknife base drops further clicks until its posted re-enable runs, so a double tap
 * reaches onClick once.
 */
final class LikeClickListener extends DebouncingOnClickListener {
    private final JJTokActivity target;

    LikeClickListener(JJTokActivity_ViewBinding binding, JJTokActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onClick(view);
    }
}
