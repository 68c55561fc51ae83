package com.dortador.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The slide-to-unlock bar: a touch that starts on the bar and slides right over more than half its
 * width completes the slide. The activity hands its touch events to handleActivityEvent.
 */
public class SlidingLinearLayout extends LinearLayout {

    private float startX = -1;

    public SlidingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True when this event completes a slide. */
    public boolean handleActivityEvent(MotionEvent event) {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            boolean inside = event.getRawX() >= loc[0] && event.getRawX() <= loc[0] + getWidth()
                    && event.getRawY() >= loc[1] && event.getRawY() <= loc[1] + getHeight();
            startX = inside ? event.getRawX() : -1;
            return false;
        case MotionEvent.ACTION_UP:
            boolean done = startX >= 0 && event.getRawX() - startX > getWidth() / 2f;
            startX = -1;
            return done;
        default:
            return false;
        }
    }
}
