/*
 * A LinearLayoutManager paired with a PagerSnapHelper, so each drag or fling settles on one item;
 * a listener hears the position whenever the settled item changes. The snap helper and the
 * RecyclerView reference live only between window attach and detach. The settled page is checked
 * after each completed layout (posted to a later main-loop turn) and whenever scrolling goes idle.
 * Both checks run the same dispatch, which reports a position only when it differs from the last
 * one reported.
 */
package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Pages one full-size item at a time and reports each newly settled page. */
public class PagerLayoutManager extends LinearLayoutManager {
    public interface OnPageChangedListener {
        void onPageSelected(int position);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageChangedListener listener;
    private RecyclerView recyclerView;
    /**
     * Starts at NO_POSITION, so the first settled page, position 0 included, is reported.
     */
    private int selected = RecyclerView.NO_POSITION;

    // Run after the layout pass, as the listener may change the list.
    private final Runnable dispatch = new Runnable() {
        @Override
        public void run() {
            View page = snapHelper.findSnapView(PagerLayoutManager.this);
            int position = page != null ? getPosition(page) : RecyclerView.NO_POSITION;
            // Repeated layouts on the same page report nothing: with selected 2 and the snap view
            // still at 2, no call is made.
            if (position != RecyclerView.NO_POSITION && position != selected) {
                selected = position;
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        }
    };

    public PagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // The helper installs its fling and scroll handling on this view, which makes each gesture
        // end on one item.
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        snapHelper.attachToRecyclerView(null);
        // Drops a pending dispatch, so it does not run against a list this manager has left.
        view.removeCallbacks(dispatch);
        recyclerView = null;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (recyclerView != null) {
            recyclerView.post(dispatch);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Runs at once, since the idle state is reported outside a layout pass.
            dispatch.run();
        }
    }
}
