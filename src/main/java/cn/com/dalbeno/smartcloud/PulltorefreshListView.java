package cn.com.dalbeno.smartcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The pull-to-refresh list of the older screens. Row 0 is its header. The screens forward their
 * scroll events (onScrollStateChanged / onScroll); when the list is scrolled while it shows its
 * header at the top, or the header is tapped, it asks the listener to reload (onReflash), and
 * the screen ends that with reflashComplete.
 */
public class PulltorefreshListView extends ListView {

	/** The screen's reload action. */
	public interface IReflashListener {
		void onReflash();
	}

	private IReflashListener iReflashListener;
	private TextView header;
	private boolean reflashing;
	private int firstVisibleItem;

	public PulltorefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PulltorefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PulltorefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(pad, pad, pad, pad);
		header.setText("下拉可以刷新");
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reflash();
			}
		});
		addHeaderView(header, null, false);
	}

	public void setInterface(IReflashListener iReflashListener) {
		this.iReflashListener = iReflashListener;
	}

	public void reflashComplete() {
		reflashing = false;
		header.setText("下拉可以刷新");
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && firstVisibleItem == 0
				&& getChildCount() > 0 && getChildAt(0).getTop() >= 0) {
			reflash();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	private void reflash() {
		if (!reflashing && iReflashListener != null) {
			reflashing = true;
			header.setText("正在刷新...");
			iReflashListener.onReflash();
		}
	}
}
