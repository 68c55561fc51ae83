package cn.com.dalbeno.a.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a refresh header (row 0, so item positions are one ahead of the data) and a
 * "load more" footer. Pulling down at the top (or tapping the header) asks the listener to
 * refresh; tapping the footer asks it for more while loading is enabled. The screens end each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

	/** The screen's refresh and load-more actions. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 60;

	private IXListViewListener listener;
	private TextView header;
	private TextView footer;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private boolean finished;
	private float downY = -1;
	private String refreshTime;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(pad, pad, pad, pad);
		header.setText("下拉刷新");
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(pad, pad, pad, pad);
		footer.setText("查看更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		header.setText(refreshTime == null ? "下拉刷新" : "下拉刷新 (" + refreshTime + ")");
	}

	public void stopLoadMore() {
		loading = false;
		if (!finished) {
			footer.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		header.setText("下拉刷新 (" + time + ")");
	}

	/** All rows are loaded: the footer says so and asks for no more. */
	public void setTextWhenFinished() {
		finished = true;
		footer.setText("已加载全部");
	}

	/** Loading starts over (after a refresh): the footer asks for more again. */
	public void setTextWhenStart() {
		finished = false;
		footer.setText("查看更多");
	}

	private void startRefresh() {
		if (!refreshing && listener != null) {
			refreshing = true;
			header.setText("正在刷新...");
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && !finished && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && getFirstVisiblePosition() == 0
					&& ev.getRawY() - downY > PULL_DISTANCE * getResources().getDisplayMetrics().density) {
				startRefresh();
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
