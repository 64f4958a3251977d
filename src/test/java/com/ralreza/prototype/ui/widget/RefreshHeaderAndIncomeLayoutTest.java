/*
 * Checks two widgets. The first is the pull-to-refresh header's title through the refresh states
 * and its finish call. The second is the income layout's single divider, recorded by a canvas that
 * captures drawLine calls.
 */
package com.ralreza.prototype.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshHeaderAndIncomeLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void headerTextFollowsTheRefresh() {
        SmartRefreshLayout layout = new SmartRefreshLayout(context, null);
        MineRefreshHeader header = new MineRefreshHeader(context, null);
        TextView title = header.findViewById(android.R.id.title);
        assertEquals("下拉刷新", title.getText().toString());
        // onStateChanged takes the layout, the old state and the new state, and the title follows
        // the new state; going back to PullDownToRefresh restores the first text.
        header.onStateChanged(layout, RefreshState.PullDownToRefresh, RefreshState.ReleaseToRefresh);
        assertEquals("释放立即刷新", title.getText().toString());
        header.onStateChanged(layout, RefreshState.ReleaseToRefresh, RefreshState.PullDownToRefresh);
        assertEquals("下拉刷新", title.getText().toString());
        header.onStateChanged(layout, RefreshState.ReleaseToRefresh, RefreshState.Refreshing);
        assertEquals("正在刷新…", title.getText().toString());
        // onFinish returns 0 and sets the finished text itself. The later RefreshFinish state
        // leaves that text as it is.
        assertEquals(0, header.onFinish(layout, true));
        assertEquals("刷新完成", title.getText().toString());
        header.onStateChanged(layout, RefreshState.Refreshing, RefreshState.RefreshFinish);
        assertEquals("刷新完成", title.getText().toString());
    }

    @Test
    public void incomeLayoutDrawsItsDividerAtHalfWidth() {
        IncomeLayout layout = new IncomeLayout(context);
        // With an exact width of 301, half the width is 150.5. The expected x of 150 shows that
        // the position is whole pixels, as 301 / 2 in integer division gives 150.
        layout.measure(View.MeasureSpec.makeMeasureSpec(301, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        final List<float[]> lines = new ArrayList<>();
        // The subclass records each line's start, end and paint alpha; all other draw calls go to
        // the plain canvas.
        layout.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(new float[]{startX, startY, stopX, stopY, paint.getAlpha()});
            }
        });
        assertEquals(1, lines.size());
        float[] line = lines.get(0);
        assertEquals(150f, line[0], 0);
        assertEquals(150f, line[2], 0);
        // The divider runs down to the full measured height of 80.
        assertEquals(80f, line[3], 0);
        // An alpha of 51 is one fifth of 255.
        assertTrue(line[4] == 51);
    }
}
