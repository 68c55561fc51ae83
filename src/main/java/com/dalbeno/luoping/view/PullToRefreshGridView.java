package com.dalbeno.luoping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/** A GridView that refreshes when pulled down. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new GridView(context, attrs);
		gv.setId(android.R.id.list);
		return gv;
	}

	@Override
	protected boolean isReadyForPull() {
		GridView gv = getRefreshableView();
		return gv.getChildCount() == 0 || (gv.getFirstVisiblePosition() == 0
				&& gv.getChildAt(0).getTop() >= gv.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * The pull header (labels and last update), taken out of this view so that the screen can
	 * place it, e.g. in its own header row; the grid itself stays here and keeps the pull gesture.
	 */
	public View getView() {
		return takeHeader();
	}
}
