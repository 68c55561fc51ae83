/*
 * Watches each gesture on the list. A lift that ends more than 40 dp left of where it started,
 * with less than 40 dp of vertical drift, opens the menu of the row it started on. The menu is a
 * focusable PopupWindow of buttons built from a fresh SwipeMenu and laid over the row's right end.
 * A button click reports the position, menu and index, then dismisses the popup; only one popup is
 * kept open at a time.
 */
package cn.com.dalbeno.smartcloud.commons.widget.listview.swipelistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * ListView whose rows open a menu of buttons (made by a SwipeMenuCreator) at their right end
 * when swiped to the left; a button click goes to the OnMenuItemClickListener.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    private float mDownX, mDownY;
    private int mDownPosition = INVALID_POSITION;
    private final int mSwipeDistance;
    private PopupWindow mPopup;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeDistance = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Becomes INVALID_POSITION when the finger lands outside any row.
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                // At density 2 the limit is 80 px, so a 100 px left swipe with 30 px of drift
                // opens the menu. A right swipe makes -dx negative and never opens it.
                if (mDownPosition != INVALID_POSITION && -dx > mSwipeDistance
                        && Math.abs(ev.getY() - mDownY) < mSwipeDistance) {
                    openMenu(mDownPosition);
                    // Turning the lift into a cancel stops the list from also treating it as a row
                    // click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Opens the menu of the row at this list position. */
    public void openMenu(final int position) {
        // Only visible rows have a child view, so an off-screen position gives null and nothing
        // opens.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (mMenuCreator == null || row == null) {
            return;
        }
        final SwipeMenu menu = new SwipeMenu();
        mMenuCreator.create(menu);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.HORIZONTAL);
        int width = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            if (item.getBackground() != 0) {
                button.setBackgroundResource(item.getBackground());
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenuItemClickListener != null) {
                        mMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                    mPopup.dismiss();
                }
            });
            // Each button is as tall as the row, and the button widths add up to the popup width.
            box.addView(button, new LinearLayout.LayoutParams(item.getWidth(), row.getHeight()));
            width += item.getWidth();
        }
        if (mPopup != null) {
            // Closes any menu still open on another row before the reference is replaced.
            mPopup.dismiss();
        }
        mPopup = new PopupWindow(box, width, row.getHeight(), true);
        mPopup.setBackgroundDrawable(new ColorDrawable(0));
        mPopup.setOutsideTouchable(true);
        // Anchored under the row, then moved up one row height and right by row width minus menu
        // width, so it covers the row's right end. For example, a 720 px row with two 150 px
        // buttons puts the popup at x 420.
        mPopup.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
    }
}
