/*
 * Feeds every touch that reaches the RecyclerView into a GestureDetector. On a long press, it
 * finds the item view under the finger and hands that view's holder to onLongClick. Both the
 * intercept and the touch callbacks feed the detector, and interception returns false, so the list
 * and its items still get their own events.
 */
package cn.com.dalbeno.smartcloud.commons.widget.touchrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Long presses of a RecyclerView's items, by view holder.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector mGestureDetector;
    private final RecyclerView mRecyclerView;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The detector keeps gesture state between calls, so one instance has to see the whole
        // event stream.
        mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                // The lookup gives null when the press lands on empty space, and no callback is
                // made then.
                if (child != null) {
                    onLongClick(mRecyclerView.getChildViewHolder(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Watching without intercepting keeps scrolling and item clicks working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onLongClick(RecyclerView.ViewHolder vh);
}
