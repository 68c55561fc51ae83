/*
 * Supplies square thumbnail views for a grid of an alarm's resources. Each position becomes a 60
 * dp ImageView. A picture resource is filled from its address through the shared ImageLoader; any
 * other resource gets a fixed video mark.
 */
package com.dalbeno.luoping.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.dalbeno.smartcloud.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvato.smarthome.bean.AlarmResource;

/** Thumbnails of an alarm's pictures; an h264 snapshot shows the video mark. */
public class MyGridAdapter extends BaseAdapter {

	private final ArrayList<AlarmResource> list;
	private final Activity context;

	public MyGridAdapter(ArrayList<AlarmResource> list, Activity context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid never asks getItem or getView for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only an ImageView from an earlier call is reused; any other convert view is replaced by
		// a new one.
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		// 60 dp in pixels, truncated: at density 1.5 this gives 90.
		int size = (int) (60 * context.getResources().getDisplayMetrics().density);
		iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		AlarmResource res = list.get(position);
		if ("img".equals(res.getPictype())) {
			// The placeholder is set first so a reused view does not keep showing the previous
			// picture while loading. If the loader is not initialised, the placeholder stays.
			iv.setImageResource(R.drawable.camera_default);
			ImageLoader loader = ImageLoader.getInstance();
			if (loader.isInited())
				loader.displayImage(res.getPicUrl(), iv);
		} else {
			iv.setImageResource(R.drawable.alarm_video_mark);
		}
		return iv;
	}
}
