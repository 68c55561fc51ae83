/*
 * Supplies a list of ChildAccountBean entries to an Android list view, one row per account showing
 * a short head text, a display name and a call-status marker. Inflated rows are recycled: the
 * first time a row is built its text views are found once and cached in a ChildAccountViewHolder
 * stored as the view's tag. Layout and view ids are resolved at run time by name through
 * ToolsUtil.getIdByName. The backing list can be swapped through setChildAccounts, and a null list
 * counts as empty.
 */
package com.dortador.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortador.sdk.bean.ChildAccountBean;
import com.dortador.sdk.utils.ToolsUtil;

import java.util.List;

import org.linphone.tools.StringUtil;

/**
 * 
 * 子账号列表适配器
 */
public final class ChildAccountAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	/** 子账号列表 */
	private List<ChildAccountBean> childAccounts = null;

	public ChildAccountAdapter(Context context, List<ChildAccountBean> childAccounts) {
		this.context = context;
		this.childAccounts = childAccounts;
	}

	/**
	 * Keeps the given list reference and notifies observers so the list view redraws; passing null
	 * makes getCount report zero rows.
	 */
	public final void setChildAccounts(List<ChildAccountBean> childAccounts) {
		this.childAccounts = childAccounts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return childAccounts == null ? 0 : childAccounts.size();
	}

	@Override
	public Object getItem(int position) {
		return childAccounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than identifying an
		// account.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildAccountBean childAccount = childAccounts.get(position);
		final ChildAccountViewHolder holder;
		if (convertView == null) {
			holder = new ChildAccountViewHolder();
			convertView = LayoutInflater.from(context).inflate(ToolsUtil.getIdByName(context, "layout", "dortador_item_child_account"), null);
			holder.headText = (TextView) convertView.findViewById(ToolsUtil.getIdByName(context, "id", "tv_head"));
			holder.nameText = (TextView) convertView.findViewById(ToolsUtil.getIdByName(context, "id", "tv_name"));
			holder.callStatusText = (TextView) convertView.findViewById(ToolsUtil.getIdByName(context, "id", "tv_is_call"));
			// Storing the holder as the tag is what lets a recycled row skip the findViewById
			// lookups on its next use.
			convertView.setTag(holder);
		} else {
			holder = (ChildAccountViewHolder) convertView.getTag();
		}
		// An empty or null alias falls back to the mobile phone number, and that value feeds both
		// the head text and the name.
		String alias = childAccount.getAlias();
		if(TextUtils.isEmpty(alias)) {
			alias = childAccount.getMobile_phone();
		}
		holder.headText.setText(StringUtil.getTwoWord(alias));
		holder.nameText.setText(alias);
		// Both branches set visibility because a recycled row may still show the marker from the
		// account it displayed before.
		if(childAccount.isIs_called_number()) {
			holder.callStatusText.setVisibility(View.VISIBLE);
		} else {
			holder.callStatusText.setVisibility(View.GONE);
		}
		return convertView;
	}

}
