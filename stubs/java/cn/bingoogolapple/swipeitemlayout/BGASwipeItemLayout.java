// Stand-in for cn.bingoogolapple:bga-swipeitemlayout's BGASwipeItemLayout (not served by Maven Central).
package cn.bingoogolapple.swipeitemlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** First child: the menu at the right edge; second child: the content, swiped left to reveal the menu. */
public class BGASwipeItemLayout extends FrameLayout {
    private final int touchSlop;
    private boolean swipeAble = true;
    private float downX;
    private float startTranslation;
    private boolean dragging;

    /**
     * Attributes are not read, where the library takes the swipe direction and other settings from
     * them.
     */
    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
    }

    // The closed menu is hidden so that touches on the row never reach it.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            getChildAt(0).setVisibility(INVISIBLE);
        }
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeAble || getChildCount() < 2) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startTranslation = content().getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getChildAt(0).setVisibility(VISIBLE);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches on the row itself (no child took them) reach here without interception.
        if (!dragging && onInterceptTouchEvent(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float x = Math.max(-menuWidth(), Math.min(0, startTranslation + ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content().setTranslationX(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                final boolean open = x < -menuWidth() / 2f;
                content().animate().translationX(open ? -menuWidth() : 0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        getChildAt(0).setVisibility(open ? VISIBLE : INVISIBLE);
                    }
                });
                break;
        }
        return true;
    }
}
