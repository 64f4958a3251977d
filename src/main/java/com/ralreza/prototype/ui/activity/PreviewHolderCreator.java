/*
 * ImagePageHolder is an inner class of PreviewActivity, so it is built through the activity
 * instance. Each createHolder call returns a fresh holder, none shared.
 */
package com.ralreza.prototype.ui.activity;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

/**
 * Gives each preview page its own ImagePageHolder.
 */
class PreviewHolderCreator implements CBViewHolderCreator<String> {
    private final PreviewActivity activity;

    PreviewHolderCreator(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public Holder<String> createHolder() {
        return activity.new ImagePageHolder();
    }
}
