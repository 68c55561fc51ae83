/*
 * Binds each gateway in the inherited list to a host_raw row. setIdentify chooses which row shows
 * the current mark, and each row picks up the value the next time it is bound. A tap on a row's
 * info view starts DeviceModifyActivity with that gateway's id, number and label as extras.
 */
package com.dalbeno.luoping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.activity.DeviceModifyActivity;
import com.dalbeno.luoping.bean.Device;

/**
 * Rows of the user's gateways: label, number and online state; the current gateway (by identify)
 * is marked. The info button opens DeviceModifyActivity for the row's gateway (its QR code).
 */
public class HostAdapter extends ArrayListAdapter<Device> {

	/**
	 * The identify of the current gateway; while it is null, no row is marked.
	 */
	private String identify;

	public HostAdapter(Activity context) {
		super(context);
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in. A recycled row still
			// holds the texts and listener of the gateway it showed before, so every view below is
			// set again on each call.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.host_raw, parent, false);
		}
		final Device device = mList.get(position);
		TextView label = (TextView) convertView.findViewById(R.id.host_label);
		TextView no = (TextView) convertView.findViewById(R.id.host_no);
		ImageView current = (ImageView) convertView.findViewById(R.id.host_current);
		View info = convertView.findViewById(R.id.host_info);
		label.setText(device.getLable());
		no.setText(device.getNo() + "  "
				+ mContext.getString(device.isState() ? R.string.host_online
						: R.string.host_offline));
		// INVISIBLE rather than GONE keeps the row's layout the same whether or not it is current.
		current.setVisibility(identify != null
				&& identify.equals(device.getIdentify()) ? View.VISIBLE
				: View.INVISIBLE);
		// A new listener is set on every bind so a recycled row opens the gateway it now shows,
		// not the earlier one.
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DeviceModifyActivity.class);
				intent.putExtra("ID", device.getId());
				intent.putExtra("NO", device.getNo());
				intent.putExtra("LABEL", device.getLable());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
