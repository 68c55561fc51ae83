/*
 * Lets ScrollView handle each scroll-offset change first, then passes it to one optional listener.
 * The listener also gets a flag telling whether the visible window has reached the end of the
 * first child.
 */
package cn.com.dalbeno.smartcloud.commons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll to a listener, with whether its bottom is reached.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy, boolean isBottom);
    }

    private ScrollViewListener mListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mListener != null) {
            View child = getChildCount() > 0 ? getChildAt(0) : null;
            // Counts as bottom when offset plus view height covers the child's height, e.g. y 1200
            // + height 800 >= child 2000. With no child it is false.
            boolean bottom = child != null && y + getHeight() >= child.getMeasuredHeight();
            mListener.onScrollChanged(this, x, y, oldx, oldy, bottom);
        }
    }
}
