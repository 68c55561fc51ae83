/*
 * Stacks a hidden header TextView above a view made by the subclass, and turns a downward drag
 * that starts while isReadyForPull is true into a refresh. onInterceptTouchEvent records the press
 * height and takes over the gesture once the drag passes a quarter of the pull distance.
 * onTouchEvent then switches the header between the pull and release labels until the finger
 * lifts. A release past the full distance calls setRefreshing, and the caller ends the refresh
 * with onRefreshComplete; labels, icon and typeface are changed through getLoadingLayoutProxy.
 */
package com.dalbeno.luoping.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list or grid that is refreshed by pulling it down from its top: a header shows the pull,
 * release and refreshing labels and the last update, and the listener is told to refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Drag in dp beyond which a release starts a refresh; pullDistance converts it to pixels.
	 */
	private static final float PULL_DISTANCE_DP = 60f;

	private final T mRefreshableView;
	private final TextView mHeader;
	private CharSequence pullLabel = "下拉刷新";
	private CharSequence releaseLabel = "松开刷新";
	private CharSequence refreshingLabel = "正在刷新…";
	private CharSequence lastUpdated = "";
	private OnRefreshListener<T> mListener;
	private boolean refreshing;
	/**
	 * Y of a press that may start a pull, or -1 when no pull is being tracked; onTouchEvent
	 * ignores events while it is negative.
	 */
	private float downY = -1;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Called from this constructor, so a subclass's createRefreshableView runs before that
		// subclass's own field initialisers.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first item at its top. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** Takes the header out of this view, for a caller that shows it elsewhere; it keeps working there. */
	protected final View takeHeader() {
		if (mHeader.getParent() == this)
			removeView(mHeader);
		return mHeader;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	/** Shows the refreshing header and asks the listener to refresh. */
	public void setRefreshing(boolean doScroll) {
		// A second call while refreshing neither redraws the header nor notifies the listener
		// again; the flag clears only in onRefreshComplete.
		if (refreshing)
			return;
		refreshing = true;
		showHeader(refreshingLabel);
		if (mListener != null)
			mListener.onRefresh(this);
	}

	public void onRefreshComplete() {
		refreshing = false;
		mHeader.setVisibility(GONE);
	}

	private void showHeader(CharSequence label) {
		// When a last-update text is set, it goes on a second line under the label.
		mHeader.setText(lastUpdated.length() > 0 ? label + "\n" + lastUpdated : label);
		mHeader.setVisibility(VISIBLE);
	}

	private float pullDistance() {
		// Example: at density 2.0 this is 120 px, so interception starts after 30 px of drag and a
		// release must be past 120 px.
		return PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A pull can begin only on a press made while the content is at its top and no refresh
			// is running.
			downY = isReadyForPull() && !refreshing ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0) {
			// Returning true hands the rest of the gesture to onTouchEvent; upward or short moves
			// leave it with the child view.
			return ev.getY() - downY > pullDistance() / 4;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (downY < 0)
			return false;
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			showHeader(dy > pullDistance() ? releaseLabel : pullLabel);
			return true;
		case MotionEvent.ACTION_UP:
			// Cleared before any refresh starts, so the next gesture begins untracked.
			downY = -1;
			if (dy > pullDistance())
				setRefreshing(true);
			else
				mHeader.setVisibility(GONE);
			return true;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			mHeader.setVisibility(GONE);
			return true;
		}
		return true;
	}

	/**
	 * Each call returns a new proxy, but all of them write the same fields and header, so a label
	 * set through any proxy is used by the next showHeader.
	 */
	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				pullLabel = label;
			}

			public void setRefreshingLabel(CharSequence label) {
				refreshingLabel = label;
			}

			public void setReleaseLabel(CharSequence label) {
				releaseLabel = label;
			}

			public void setLoadingDrawable(Drawable drawable) {
				mHeader.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			}

			public void setTextTypeface(Typeface tf) {
				mHeader.setTypeface(tf);
			}

			public void setLastUpdatedLabel(CharSequence label) {
				// null becomes empty so that the length check in showHeader can run.
				lastUpdated = label == null ? "" : label;
			}
		};
	}
}
