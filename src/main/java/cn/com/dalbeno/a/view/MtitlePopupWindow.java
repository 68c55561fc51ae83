/*
 * Shows a dropdown popup with a ListView of strings, given directly or built from houses as
 * community name plus address. Houses with role "8" get "(审核)" appended. Each constructor fills
 * the list, the width and the adapter, and inflates the layout before initView, which reads them
 * all. Tapping a row closes the popup and passes the row position to the listener, if one is set.
 */
package cn.com.dalbeno.a.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.smartcloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏房产列表
 */
public class MtitlePopupWindow extends PopupWindow {
	/**
	 * ListView对应的适配器
	 */
	private BaseAdapter adapter;

	public interface OnPopupWindowClickListener {
		void onPopupWindowItemClick(int position);
	}

	private OnPopupWindowClickListener listener;

	private List<String> list = new ArrayList<String>();
	private Context mContext;
	private View popupView;
	private int width;
	private LayoutInflater inflater;

	public MtitlePopupWindow(Context context, float widthScale,
			List<String> mList) {
		super(context);

		mContext = context;
		// The caller's list object is kept as is, so changeData also appends into the caller's
		// list.
		list = mList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width is the screen width divided by widthScale, so a 1080-pixel screen with 2.0 gives
		// 540. The house constructor uses the full width.
		width = (int) (wm.getDefaultDisplay().getWidth() / widthScale);

		adapter = new MyAdapter();

		popupView = inflater.inflate(R.layout.title_popupwindow, null);
		popupView.setBackgroundResource(R.drawable.poup_window_bg_black);

		initView();

	}

	public MtitlePopupWindow(Context context, List<HouseInfo> houseInfos) {
		super(context);

		for (HouseInfo houseInfo : houseInfos) {
			if("8".equals(houseInfo.getRole())) {
				list.add(houseInfo.getComname() + houseInfo.getHouaddr() + "(审核)");
			}else {
				list.add(houseInfo.getComname() + houseInfo.getHouaddr());
			}
		}

		mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		adapter = new MyAdapter();

		popupView = inflater.inflate(R.layout.title_popupwindow, null);
		popupView.setBackgroundResource(R.drawable.poup_window_bg_black);

		initView();
	}

	private void initView() {
		setContentView(popupView);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it on many Android versions.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);

		ListView listView = (ListView) popupView
				.findViewById(R.id.popupwindow);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismiss();
				if (listener != null) {
					listener.onPopupWindowItemClick(position);
				}
			}
		});
	}

	public void setOnPopupWindowClickListener(
			OnPopupWindowClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 改变数据
	 */
	public void changeData(List<String> mList) {
		// Adds to the current rows rather than replacing them.
		list.addAll(mList);
		adapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Clicks rely only on position, so no item or id is provided.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled row when the ListView offers one, and inflates a new row only
			// otherwise.
			if (convertView == null) {
				view = inflater.inflate(R.layout.popupwindow_item_custom,
						parent, false);
			} else {
				view = convertView;
			}
			TextView tv = (TextView) view.findViewById(R.id.popup_item_tv);
			tv.setText(list.get(position));
			return view;
		}

	}
}
