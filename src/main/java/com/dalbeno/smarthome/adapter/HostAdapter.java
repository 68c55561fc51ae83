/*
 * Shows a list of HoneyHost entries, one listview_item row each, with the host, web port and UDP
 * port plus edit and delete buttons. Both buttons share one click listener and are tagged with
 * their row position, so the listener can look up the host it acts on. Rows are recycled through a
 * private ViewHolder kept in the view tag.
 */
package com.dalbeno.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.data.HoneyHost;

import java.util.ArrayList;

public class HostAdapter extends BaseAdapter {
	private ArrayList<HoneyHost> controlors = null;
	private LayoutInflater inflater;
	private View.OnClickListener listener;

	public HostAdapter(Context activity, ArrayList<HoneyHost> items) {
		controlors = items;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Must be called before rows are first drawn. The listener is attached only when a row is
	 * inflated, so rows made earlier keep the old one.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return controlors != null && !controlors.isEmpty() ? controlors.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return controlors != null && !controlors.isEmpty() ? controlors
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item, null);
			holder = new ViewHolder();
			holder.tvIp = (TextView) convertView.findViewById(R.id.tvIP);
			holder.tvWebPort = (TextView) convertView.findViewById(R.id.tvWebPort);
			holder.tvUDPPort = (TextView) convertView.findViewById(R.id.tvUDPPort);
			holder.btnEdit = (Button) convertView.findViewById(R.id.btnEdit);
			holder.btnDel = (Button) convertView.findViewById(R.id.btnDel);
			holder.btnEdit.setOnClickListener(listener);
			holder.btnDel.setOnClickListener(listener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HoneyHost bean = controlors.get(position);
		holder.tvIp.setText(bean.getHost());
		// Appending "" turns the port into a string before it is shown.
		holder.tvWebPort.setText(bean.getWebPort() + "");
		holder.tvUDPPort.setText(bean.getUdpPort() + "");
		// the row position lets the click listener find the host
		holder.btnDel.setTag(position);
		// Tags are reset on every bind because a recycled row may now show another position.
		holder.btnEdit.setTag(position);
		return convertView;
	}

	private class ViewHolder {
		private TextView tvIp;
		private TextView tvWebPort;
		private TextView tvUDPPort;
		private Button btnEdit;
		private Button btnDel;
	}
}
