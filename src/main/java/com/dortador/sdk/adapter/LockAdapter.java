/*
 * Lists LockBean entries, one row per lock showing a single title, preferring the lock's parent
 * name over its own name. Rows are recycled through a LockViewHolder kept in the view's tag, and
 * ids are resolved by name at run time. A null list counts as empty.
 */
package com.dortador.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortador.sdk.bean.LockBean;
import com.dortador.sdk.utils.ToolsUtil;

import java.util.List;

public final class LockAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	/** 门锁列表 */
	private List<LockBean> locks = null;

	public LockAdapter(Context context, List<LockBean> locks) {
		this.context = context;
		this.locks = locks;
	}

	private void setLocks(List<LockBean> locks) {
		this.locks = locks;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return locks == null ? 0 : locks.size();
	}

	@Override
	public Object getItem(int position) {
		return locks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the item id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LockBean lock = locks.get(position);
		final LockViewHolder holder;
		if (convertView == null) {
			holder = new LockViewHolder();
			convertView = LayoutInflater.from(context).inflate(ToolsUtil.getIdByName(context, "layout", "dortador_item_lock_list"), null);
			holder.titleText = (TextView) convertView.findViewById(ToolsUtil.getIdByName(context, "id", "tv_title"));
			convertView.setTag(holder);
		} else {
			holder = (LockViewHolder) convertView.getTag();
		}
		
		String lockParentName = lock.getLock_parent_name();
		// A non-empty parent name wins; otherwise the lock name is shown whatever its value, so
		// both branches overwrite any text left on a recycled row.
		if(!TextUtils.isEmpty(lockParentName)) {
			holder.titleText.setText(lockParentName);
		} else {
			holder.titleText.setText(lock.getLock_name());
		}
		return convertView;
	}

}
