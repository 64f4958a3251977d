/*
 * Forwards each position the pager settles on to JJTokActivity.selectPage. It keeps no state of
 * its own, so each call stands alone.
 */
package com.ralreza.prototype.ui.activity;

import com.ralreza.prototype.ui.widget.PagerLayoutManager;

/** Plays the page the pager settles on. */
final class PageChangeListener implements PagerLayoutManager.OnPageChangedListener {
    private final JJTokActivity activity;

    PageChangeListener(JJTokActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectPage(position);
    }
}
