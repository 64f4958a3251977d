package com.ralreza.prototype.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** Hands a click on the help1 view of MorningAwardActivity_ViewBinding to the activity's onClick. */
class MorningAwardHelp1ClickListener extends DebouncingOnClickListener {
    private final MorningAwardActivity target;

    MorningAwardHelp1ClickListener(MorningAwardActivity_ViewBinding binding, MorningAwardActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onClick(view);
    }
}
