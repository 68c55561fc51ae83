/*
 * Scroll view that checks its scroll offset on every change and reports reaching the top or bottom
 * to one listener.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells a listener when it reaches its top (false) or its bottom (true).
 */
public class ObservableScrollView extends ScrollView {

    public interface OnScrollToTopListener {
        void onScrollBottomListener(boolean isBottom);
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops the reports.
     */
    private OnScrollToTopListener mListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollToTopLintener(OnScrollToTopListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) {
            return;
        }
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        // Top is tested first, so content that fits without scrolling only ever reports false;
        // each report repeats on every scroll change at that edge.
        if (t <= 0) {
            mListener.onScrollBottomListener(false);
        } else if (child != null && t + getHeight() >= child.getMeasuredHeight()) {
            mListener.onScrollBottomListener(true);
        }
    }
}
