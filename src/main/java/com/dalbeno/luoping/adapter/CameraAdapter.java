/*
 * An ArrayListAdapter over camera channels that fills a camera_raw row for each Camera. The title
 * is the description with the region in parentheses, and the second line is the name with ip:port.
 */
package com.dalbeno.luoping.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.bean.Camera;

/** Rows of camera channels: snapshot icon, channel name and region, camera name and address. */
public class CameraAdapter extends ArrayListAdapter<Camera> {

	public CameraAdapter(Context context, ArrayList<Camera> list) {
		// The context must be an Activity, or this cast throws ClassCastException.
		super((Activity) context);
		this.mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.camera_raw, parent, false);
		}
		Camera camera = mList.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.camera_icon);
		TextView name = (TextView) convertView.findViewById(R.id.camera_name);
		TextView info = (TextView) convertView.findViewById(R.id.camera_info);
		name.setText(camera.getDescription() + "  (" + camera.getRegion() + ")");
		info.setText(camera.getName() + "  " + camera.getIpaddr() + ":" + camera.getPort());
		// getMicon is read as a file path and decoded on every getView call. A null path or an
		// undecodable file shows camera_default, which also clears an icon left in a recycled row.
		Bitmap bm = camera.getMicon() == null ? null : BitmapFactory.decodeFile(camera.getMicon());
		if (bm != null)
			icon.setImageBitmap(bm);
		else
			icon.setImageResource(R.drawable.camera_default);
		return convertView;
	}
}
