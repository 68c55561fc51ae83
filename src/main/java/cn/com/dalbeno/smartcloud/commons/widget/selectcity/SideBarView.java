/*
 * Draws a column of 27 index labels, A to Z and then "#", each in an equal slice of the view's
 * height, and turns touches into letter picks. dispatchTouchEvent maps the finger's y to a slice,
 * stores it in mChoose, tells the listener and shows the letter in the optional TextView. Lifting
 * or cancelling clears the pick and hides that TextView. onDraw reads mChoose to paint the picked
 * letter blue, so each touch ends with a redraw.
 */
package cn.com.dalbeno.smartcloud.commons.widget.selectcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index A–Z, # down the side of a list; touching a letter tells the listener and shows
 * the letter in the given TextView.
 */
public class SideBarView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextDialog;
    /**
     * -1 means no letter is picked, which is also the state after ACTION_UP or ACTION_CANCEL.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size is 12 scaled pixels, so the text follows the user's font-size setting.
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets a slot of height/27; a 540-pixel view gives 20 pixels per slot.
        float h = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
            // The baseline sits at the bottom of slot i: with h=20, "A" is drawn at y=20 and "#"
            // at y=540.
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // For y=105 on 540 pixels, 105/540*27 = 5.25, which truncates to 5, "F". A y at or below
        // the bottom gives 27 or more, which the range check rejects.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (c != mChoose && c >= 0 && c < LETTERS.length) {
            mChoose = c;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true without calling super consumes every event here, so the gesture stays
        // with this view.
        return true;
    }
}
