/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a spinning arrow beside a status text.
 * The constructor builds both views in code and prepares an endless rotation animator. The refresh
 * layout then drives the header: onMoving turns the arrow with the drag, onStateChanged swaps the
 * text for the pull, release and refreshing states, onStartAnimator spins the arrow while
 * refreshing, and onFinish shows the completed text and stops the spin.
 */
package com.ralreza.prototype.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.dalsaro.mtykx.R;
import com.ralreza.library.widget.HLTextView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 我的页面, 自定义刷新头
 */
public class MineRefreshHeader extends RelativeLayout implements RefreshHeader {

    /**
     * The four status strings are read once in the constructor; onStateChanged and onFinish switch
     * among them.
     */
    private final String pullDownText;
    private final String refreshingText;
    private final String releaseText;
    private final String completedText;

    private final HLTextView titleText;
    private final View arrowView;

    /**
     * Shared by onStartAnimator and onFinish; it is created once and restarted for each refresh.
     */
    private ObjectAnimator rotateAnimator;

    public MineRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        pullDownText = resources.getString(R.string.fragment_article_list_pull_down);
        releaseText = resources.getString(R.string.fragment_article_list_release);
        refreshingText = resources.getString(R.string.fragment_article_list_refreshing);
        completedText = resources.getString(R.string.fragment_article_list_refresh_completed);


        titleText = new HLTextView(context);
        // The arrow's LEFT_OF rule refers to this id to sit beside the text.
        titleText.setId(android.R.id.title);
        titleText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        // The text starts as the pull-down prompt, which is what shows before any drag.
        titleText.setText(pullDownText);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(titleText, layoutParams);

        arrowView = new View(context);
        arrowView.setBackgroundResource(R.drawable.page_icon_reflash_w);
        layoutParams = new LayoutParams(
                resources.getDimensionPixelSize(R.dimen.dimen16dp),
                resources.getDimensionPixelSize(R.dimen.dimen16dp)
        );
        // The arrow is a 16dp square placed 8dp left of the centered title and centered
        // vertically.
        layoutParams.addRule(LEFT_OF, android.R.id.title);
        layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.dimen8dp);
        layoutParams.addRule(CENTER_VERTICAL);
        addView(arrowView, layoutParams);

        // The arrow makes one full turn per second at a constant speed and repeats until onFinish
        // cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(arrowView, ROTATION, 0.0f, 360.0f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        int padding = resources.getDimensionPixelSize(R.dimen.dimen12dp);
        setPadding(0, padding, 0, padding);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        // Asks the refresh kernel to paint the primary color behind the header.
        kernel.requestDrawBackgroundFor(this, ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move along with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Rotation follows drag progress: percent 0.5 gives 180 degrees and 1.0 a full turn, and
        // overdrag past 1.0 keeps turning.
        arrowView.setRotation(percent * 360);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        rotateAnimator.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean isSuccess) {
        titleText.setText(completedText);
        // After the cancel, the arrow keeps the angle it had at that moment; the next onMoving
        // sets it again.
        rotateAnimator.cancel();
        // Zero asks for no extra delay before the header closes.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States other than these three leave the text as it is, so the completed text stays until
        // a new pull reaches PullDownToRefresh.
        switch (newState) {
            case Refreshing:
                titleText.setText(refreshingText);
                break;
            case ReleaseToRefresh:
                titleText.setText(releaseText);
                break;
            case PullDownToRefresh:
                titleText.setText(pullDownText);
                break;
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is declined, so onHorizontalDrag has nothing to handle.
        return false;
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @NonNull
    @Override
    public View getView() {
        // The header is itself the view that the refresh layout places.
        return this;
    }
}
