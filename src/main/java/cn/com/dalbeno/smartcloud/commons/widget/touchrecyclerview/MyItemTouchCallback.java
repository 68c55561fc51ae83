/*
 * An ItemTouchHelper callback that allows dragging only. Grid layouts may move items in four
 * directions, other layouts only up and down, and the swipe flags are zero. Each step of a drag
 * hands the two adapter positions to ItemTouchAdapter.onMove, which moves the data. When the item
 * is released, clearView tells the optional OnDragListener. Long-press dragging is off, so a drag
 * starts only when other code calls startDrag on the ItemTouchHelper.
 */
package cn.com.dalbeno.smartcloud.commons.widget.touchrecyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag to reorder the items of a RecyclerView (no swipe); the adapter moves its data, the drag
 * listener hears when a drag ends.
 */
public class MyItemTouchCallback extends ItemTouchHelper.Callback {

    public interface ItemTouchAdapter {
        void onMove(int fromPosition, int toPosition);

        void onSwiped(int position);
    }

    public interface OnDragListener {
        void onFinishDrag();
    }

    private final ItemTouchAdapter mAdapter;
    private OnDragListener mDragListener;

    public MyItemTouchCallback(ItemTouchAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public MyItemTouchCallback setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
        return this;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mAdapter.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took place, so it keeps tracking the
        // dragged holder at the target position. The adapter's onMove therefore has to move its
        // data before returning.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super restores the item view's drawing state before the listener hears that the drag
        // ended.
        super.clearView(recyclerView, viewHolder);
        if (mDragListener != null) {
            mDragListener.onFinishDrag();
        }
    }
}
