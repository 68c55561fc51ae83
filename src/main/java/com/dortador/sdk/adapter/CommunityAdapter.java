/*
 * Supplies CommunityBean entries to a list view, one row per community showing only its name. Rows
 * are recycled through a CommunityViewHolder kept in the view's tag, and layout and view ids are
 * looked up by name at run time. A null list counts as empty, and an entry without a usable name
 * still gets placeholder text.
 */
package com.dortador.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortador.sdk.bean.CommunityBean;
import com.dortador.sdk.utils.ToolsUtil;

import java.util.List;

public final class CommunityAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	/** 小区列表 */
	private List<CommunityBean> communities = null;

	public CommunityAdapter(Context context, List<CommunityBean> communities) {
		this.context = context;
		this.communities = communities;
	}

	private void setCommunities(List<CommunityBean> communities) {
		this.communities = communities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return communities == null ? 0 : communities.size();
	}

	@Override
	public Object getItem(int position) {
		return communities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommunityBean community = communities.get(position);
		final CommunityViewHolder holder;
		if (convertView == null) {
			holder = new CommunityViewHolder();
			// Inflated with no parent; the adapter view attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(ToolsUtil.getIdByName(context, "layout", "dortador_item_community"), null);
			holder.nameText = (TextView) convertView.findViewById(ToolsUtil.getIdByName(context, "id", "tv_community_name"));
			convertView.setTag(holder);
		} else {
			holder = (CommunityViewHolder) convertView.getTag();
		}
		// A null entry or an empty name gets the fixed placeholder, so a recycled row never keeps
		// the previous community's name.
		if(community == null || TextUtils.isEmpty(community.getFneib_name())) {
			holder.nameText.setText("示例小区");
		} else {
			holder.nameText.setText(community.getFneib_name());
		}
		return convertView;
	}

}
