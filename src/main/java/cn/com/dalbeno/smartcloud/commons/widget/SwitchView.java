/*
 * Draws a rounded track with a white knob: green with the knob at the right when open, grey with
 * the knob at the left when closed. The state lives in one flag, which both setOpened and clicks
 * change before redrawing.
 */
package cn.com.dalbeno.smartcloud.commons.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a click flips the state before the OnClickListener runs, so the listener reads
 * the new state with isOpened().
 */
public class SwitchView extends View {

    private boolean mOpened;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        mOpened = opened;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setOpened(!mOpened);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 52×30 dp. resolveSize keeps a size the parent sets exactly and caps the request
        // at an AT_MOST limit.
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the height, so the track ends are semicircles and the knob, inset 2
        // px, fits them. For example, h 60 gives r 30 and a knob of radius 28 centred at x 30 or
        // at w - 30.
        float w = getWidth(), h = getHeight(), r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mOpened ? 0xFF4CD964 : 0xFFCCCCCC);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(mOpened ? w - r : r, r, r - 2, mPaint);
    }
}
