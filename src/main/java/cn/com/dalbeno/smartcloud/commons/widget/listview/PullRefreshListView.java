/*
 * Tracks a drag that starts with the list at its top. Dragging down shows a header hint that
 * switches from pull to release past 60 dp, and lifting past that point enters the refreshing
 * state and calls onRefresh. Separately, onScroll starts a load-more once the footer comes into
 * view. Refresh and load-more exclude each other, each lasts until the owner calls its complete
 * method, and isLoading reports either one.
 */
package cn.com.dalbeno.smartcloud.commons.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down refresh (one header view, so item positions start at 1) and
 * load-more when the last row comes into view. The owner calls onRefreshComplete /
 * onLoadMoreComplete when its data has arrived.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface PullRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * During a drag the state moves between PULL and RELEASE. On lift, RELEASE becomes REFRESHING
     * until onRefreshComplete, and PULL returns to IDLE.
     */
    private static final int STATE_IDLE = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;

    private PullRefreshListener mListener;
    private boolean mCanRefresh = true;
    private boolean mCanLoadMore = true;
    private boolean mLoadingMore;
    private int mState = STATE_IDLE;
    /**
     * The Y where the pull began; -1 means no pull is being tracked.
     */
    private float mStartY = -1;
    private final int mThreshold;
    private final TextView mHeaderText;
    private final TextView mFooterText;
    /**
     * Stays empty until onRefreshComplete receives a date, and is then shown under the refreshing
     * text.
     */
    private String mLastUpdate = "";

    public PullRefreshListView(Context context) {
        this(context, null);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderText = row(context);
        LinearLayout header = new LinearLayout(context);
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);
        mFooterText = row(context);
        LinearLayout footer = new LinearLayout(context);
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The footer row counts in totalItemCount, so onScroll subtracts it, along with the
        // header, to get the data count.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private static TextView row(Context context) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(View.GONE);
        return tv;
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        mListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
        // A load already running keeps its footer visible until onLoadMoreComplete hides it.
        if (!canLoadMore && !mLoadingMore) {
            mFooterText.setVisibility(View.GONE);
        }
    }

    public boolean isLoading() {
        return mState == STATE_REFRESHING || mLoadingMore;
    }

    public void onRefreshComplete(Date date) {
        if (date != null) {
            // Uses month-day hour:minute. A null date keeps the label from the previous refresh.
            mLastUpdate = "最后更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        onRefreshComplete();
    }

    public void onRefreshComplete() {
        mState = STATE_IDLE;
        mHeaderText.setVisibility(View.GONE);
    }

    public void onLoadMoreComplete() {
        mLoadingMore = false;
        mFooterText.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is tracked only if the finger lands while the list is at its top.
                mStartY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A scroll that reaches the top in the middle of a gesture starts tracking from
                // that point.
                if (mStartY < 0 && atTop()) {
                    mStartY = ev.getY();
                }
                if (mCanRefresh && mStartY >= 0 && mState != STATE_REFRESHING && !mLoadingMore) {
                    float dy = ev.getY() - mStartY;
                    if (dy > 0) {
                        // At density 2 the threshold is 120 px, so an 80 px drag shows the pull
                        // hint and a 130 px drag the release hint. Moving back above the start
                        // point leaves the last state as it was.
                        mState = dy > mThreshold ? STATE_RELEASE : STATE_PULL;
                        mHeaderText.setText(mState == STATE_RELEASE ? "松开刷新" : "下拉刷新");
                        mHeaderText.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel counts as a release too, so a cancelled gesture past the threshold
                // still triggers a refresh.
                if (mState == STATE_RELEASE) {
                    mState = STATE_REFRESHING;
                    mHeaderText.setText(mLastUpdate.length() > 0 ? "正在刷新...\n" + mLastUpdate : "正在刷新...");
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (mState == STATE_PULL) {
                    mState = STATE_IDLE;
                    mHeaderText.setVisibility(View.GONE);
                }
                mStartY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        // The list is at its top when the header is the first visible row and is not scrolled
        // above the edge, or when there are no children.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, 20 items plus header and footer give totalItemCount 22 and dataCount 20.
        // With no data only the two fixed rows remain, and no load-more starts.
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (mCanLoadMore && !mLoadingMore && mState != STATE_REFRESHING && dataCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoadingMore = true;
            mFooterText.setText("正在加载...");
            mFooterText.setVisibility(View.VISIBLE);
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }
}
