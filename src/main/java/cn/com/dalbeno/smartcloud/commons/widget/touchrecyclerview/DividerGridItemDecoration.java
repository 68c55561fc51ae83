/*
 * Reserves one pixel to the right of and below every item and fills those gaps with light grey,
 * which draws grid lines between cells. getItemOffsets opens the gap, and onDraw paints it for
 * each child that is currently laid out.
 */
package cn.com.dalbeno.smartcloud.commons.widget.touchrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One-pixel grey lines right of and below each grid cell.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public DividerGridItemDecoration(Context context) {
        mPaint.setColor(0xFFE0E0E0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 1, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs one pixel past the bottom to fill the corner where the right
            // and bottom gaps meet.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom() + 1, mPaint);
            // The bottom strip spans the child's width plus the right gap.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + 1, child.getBottom() + 1, mPaint);
        }
    }
}
