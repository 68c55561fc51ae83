/*
 * A drop-down popup with a first list of area names and a second list of the numbers for the
 * chosen area; it reports the area plus a number to a listener. The constructor builds areaList
 * from the first key of each map in data and starts with group 0, so data and every map in it must
 * be non-empty. Tapping an area swaps the shared numList field and refreshes the second adapter.
 * Tapping a number joins carArea and that number. Both inner adapters read the outer fields
 * directly and keep no lists of their own.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import android.content.Context;
import android.graphics.Color;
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

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CarAreaWindow extends PopupWindow {
	private Context context;
	private int width;
	private ShopTypeAdapter adapter;
	private ShopTypeTwoAdapter adapterTwo;
	private LayoutInflater inflater;
	public View popupView;
	private List<String> areaList;
	private List<String> numList;
	private OnFilterWindowClickListener listener;
	private String carArea = "";
	private String num = "";
	
	
	/**
	 * Each map is expected to hold one entry, an area name mapped to its numbers. With more
	 * entries, only the first entry that HashMap iteration yields is used.
	 */
	List<HashMap<String, List<String>>> data;

	public CarAreaWindow(Context context, List<HashMap<String, List<String>>> data) {
		super(context);

		this.data = data;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		this.width = Constants.WINDOW_WIDHT;

		// Each window inflates and holds its own popupView.
		this.popupView = this.inflater.inflate(
				R.layout.window_producttype_view, null);

		areaList = new ArrayList<String>();
		// 每个分组只取第一项的键作为区域名
		for (int i = 0; i < data.size(); i++) {
			Iterator<Map.Entry<String, List<String>>> it = data.get(i).entrySet().iterator();
			Map.Entry<String, List<String>> entry = it.next();
			String key = entry.getKey();
			areaList.add(key);
		}
		// Area 0 is preselected to match ShopTypeAdapter.selPosition, which starts at 0, so the
		// highlighted row and the listed numbers agree before any tap.
		carArea = areaList.get(0);
		Iterator<Map.Entry<String, List<String>>> it0 = data.get(0).entrySet().iterator();
		Map.Entry<String, List<String>> firstEntry = it0.next();
		// numList holds the group's own list, not a copy.
		numList = firstEntry.getValue();
		this.adapter = new ShopTypeAdapter(context);
		this.adapterTwo = new ShopTypeTwoAdapter(context);
		initView();
	}

	public void setListener(OnFilterWindowClickListener listener) {
		this.listener = listener;
	}

	private void initView() {

		this.setContentView(this.popupView);
		this.setWidth(this.width);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);
		// 点back键的时候销毁popupwindow 但不影响menu
		this.setBackgroundDrawable(new BitmapDrawable());
		// With focus, outside touch and a background drawable all set, a tap outside the popup or
		// the back key dismisses it.
		this.setOutsideTouchable(true);

		ListView listView = (ListView) popupView.findViewById(R.id.listview);
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,final int position,
					long l) {
				// This moves the highlight and refreshes the area list before numList is swapped;
				// the number list is refreshed separately below.
				adapter.setSelPosition(position);
				Iterator<Map.Entry<String, List<String>>> it = data.get(position)
						.entrySet().iterator();
				Map.Entry<String, List<String>> entry = it.next();
				// adapterTwo reads the numList field on every call, so swapping the reference and
				// notifying is enough to refresh the right list.
				numList = entry.getValue();
				carArea = areaList.get(position);
				adapterTwo.notifyDataSetChanged();

			}
		});
		ListView listviewtype = (ListView) popupView
				.findViewById(R.id.listviewtype);
		listviewtype.setAdapter(this.adapterTwo);
		listviewtype
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, final int position, long l) {
						// num is only recorded when a listener is set. The name passed on is a
						// plain concatenation: area "A" and number "12" give "A12".
						if (listener != null) {
							num = numList.get(position);
							listener.onWindowItemClick(view,carArea+num);
						}
					}
				});

	}

	/**
	 * Guarding on isShowing keeps a repeated tap on the anchor from showing the popup again while
	 * it is already open.
	 */
	public void show(View view) {
		if (!isShowing()) {
			showAsDropDown(view);
		}
	}

	class ShopTypeTwoAdapter extends BaseAdapter {
		private Context context;

		public ShopTypeTwoAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// When ListUtil.isEmpty reports numList empty, the list has no rows, so getView below
			// is never asked for a position.
			return ListUtil.isEmpty(numList) ? 0 : numList.size();
		}

		@Override
		public Object getItem(int position) {
			return ListUtil.isEmpty(numList) ? null : numList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {

			view = LayoutInflater.from(this.context).inflate(
					R.layout.item_shoptype, null);

			TextView txt_shop_type_name = (TextView) view
					.findViewById(R.id.txt_shop_type_name);
			txt_shop_type_name.setText(numList.get(position));

			view.setBackgroundColor(Color.parseColor("#ffffff"));

			return view;
		}
	}

	/**
	 * Adapter for the area list; selPosition marks the row drawn on a white background, and every
	 * other row gets the grey one.
	 */
	class ShopTypeAdapter extends BaseAdapter {

		private Context context;
		public int selPosition;

		public ShopTypeAdapter(Context context) {
			this.context = context;
		}

		public void setSelPosition(int selPosition) {
			this.selPosition = selPosition;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return areaList.size();
		}

		@Override
		public Object getItem(int position) {
			return areaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {

			view = LayoutInflater.from(this.context).inflate(
					R.layout.item_shoptype, null);

			TextView txt_shop_type_name = (TextView) view
					.findViewById(R.id.txt_shop_type_name);

			txt_shop_type_name.setText(areaList.get(position));

			if (position == this.selPosition) {
				view.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				view.setBackgroundColor(Color.parseColor("#f3f4f6"));
			}

			return view;
		}
	}

	public interface OnFilterWindowClickListener {
		void onWindowItemClick(View view , String name);
	}
}
