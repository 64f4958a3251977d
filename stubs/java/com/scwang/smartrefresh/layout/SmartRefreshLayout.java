// Stand-in for SmartRefreshLayout: pull the content down past the header to refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private RefreshHeader header;
    private View content;
    private OnRefreshListener listener;
    private RefreshState state = RefreshState.None;
    private boolean loadMoreEnabled = true;
    private int headerHeight;
    private boolean initialized;
    private float downY;

    /**
     * Only this XML constructor exists; the library also has one that takes just a Context.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** This stand-in has no footer, so it only keeps the setting. */
    public void setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Opens the header and refreshes, unless a pull or refresh is under way. */
    public void autoRefresh() {
        // Opens at once and returns nothing, where the library animates the header open and
        // returns a boolean.
        if (state == RefreshState.None) {
            startRefresh();
        }
    }

    /** Tells the header, then closes it after the delay the header asks for. */
    public void finishRefresh() {
        if (state != RefreshState.Refreshing) {
            return;
        }
        int delay = header == null ? 0 : header.onFinish(this, true);
        setState(RefreshState.RefreshFinish);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The header jumps closed here, without the library's rebound animation.
                moveSpinner(0);
                setState(RefreshState.None);
            }
        }, delay);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else {
                content = child;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header == null) {
            return;
        }
        View view = header.getView();
        headerHeight = view.getMeasuredHeight();
        view.layout(view.getLeft(), -headerHeight, view.getRight(), 0);
        if (!initialized) {
            initialized = true;
            header.onInitialized(new RefreshKernel() {
                @Override
                public void requestDrawBackgroundFor(RefreshHeader refreshHeader, int backgroundColor) {
                    refreshHeader.getView().setBackgroundColor(backgroundColor);
                }
            }, headerHeight, maxDrag());
        }
        if (state == RefreshState.Refreshing) {
            moveSpinner(headerHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None
                && event.getY() - downY > touchSlop && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (header == null || state == RefreshState.Refreshing || state == RefreshState.RefreshFinish) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int offset = Math.min(maxDrag(), Math.max(0, (int) (event.getY() - downY) / 2));
                setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                moveSpinner(offset);
                header.onMoving(true, offset / (float) headerHeight, offset, headerHeight, maxDrag());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) {
                    header.onReleased(this, headerHeight, maxDrag());
                    startRefresh();
                } else {
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
                break;
        }
        return true;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (header != null) {
            moveSpinner(headerHeight);
            header.onStartAnimator(this, headerHeight, maxDrag());
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private int maxDrag() {
        return headerHeight * 5 / 2;
    }

    /**
     * Every child moves with the content whatever getSpinnerStyle returns, which this layout never
     * asks; the library places the header by its style.
     */
    private void moveSpinner(int offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        if (header != null && oldState != newState) {
            header.onStateChanged(this, oldState, newState);
        }
    }
}
