/*
 * Grid layout that draws a thin vertical divider down its horizontal middle, over its children.
 * Both constructors set up the single Paint before any drawing happens.
 */
package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dalsaro.mtykx.R;
import com.ralreza.library.widget.HLGridLayout;

/**
 * 收入布局, 在中间绘制一条竖直分割线
 */
public class IncomeLayout extends HLGridLayout {

    private Paint paint;

    public IncomeLayout(Context context) {
        super(context);
        initPaint();
    }

    public IncomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setColor(Color.parseColor("#331F242E"));
        // setAlpha after setColor replaces the color's alpha byte, so the line's opacity comes
        // from 51 out of 255.
        paint.setAlpha(51);
        paint.setStyle(Paint.Style.FILL);
        // drawLine uses the stroke width whatever the paint style, so this sets the divider's
        // thickness.
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dimen05dp));
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 在子控件绘制完成后, 于水平中点绘制竖直分割线
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Integer division puts the line left of center when the width is odd, for example width
        // 1081 gives x = 540.
        canvas.drawLine(width / 2, 0, width / 2, height, paint);
    }
}
