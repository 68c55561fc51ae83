/*
 * ListView adapter for house account rows showing the account's name, role label, phone and an
 * unbind button. Rows are recycled through a ViewHolder kept in the view's tag. Each bind attaches
 * a new click listener that captures the row position and forwards it to UnBindHouseListener.
 * updateListView replaces the list and redraws.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;

import java.util.List;

/**
*房屋帐号管理适配器
 */
public class HouseAccountAdapter extends BaseAdapter {

	private UnBindHouseListener mUnBindListener;

	private List<HouseManageEntity> list = null;

	public HouseAccountAdapter(Context context, List<HouseManageEntity> list,
			UnBindHouseListener listener) {
		super(context);
		mContext = context;
		this.list = list;
		this.mUnBindListener = listener;
	}

	public void updateListView(List<HouseManageEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// The entity is read before the recycling check, so a position past the list's end throws
		// before any view work.
		HouseManageEntity mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_house_account, null);
			viewHolder.name = (TextView) view.findViewById(R.id.tv_ha_name);
			viewHolder.role = (TextView) view.findViewById(R.id.tv_ha_role);
			viewHolder.tel = (TextView) view.findViewById(R.id.tv_ha_tel);
			viewHolder.unbind = (Button) view.findViewById(R.id.btn_ha_unbind);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.name.setText(mContent.getName());
		// Role id "6" is labelled 家人 and "7" is labelled 房主; any other id is labelled 租户.
		if(mContent.getRoleid().equals("6"))
			viewHolder.role.setText("家人");
		else if(mContent.getRoleid().equals("7"))
			viewHolder.role.setText("房主");
		else
			viewHolder.role.setText("租户");
		viewHolder.tel.setText(mContent.getMtelephone());
		viewHolder.unbind.setTag(position);
		// A new listener is attached on every bind, so a recycled row reports its current position
		// rather than the one it was created for.
		viewHolder.unbind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUnBindListener != null) {
					mUnBindListener.onBindHouse(position);
				}
			}
		});
		return view;
	}

	static final class ViewHolder {
		TextView name;
		TextView role;
		TextView tel;
		Button unbind;
	}

	/**
	 * Receives the list index of the row whose unbind button was pressed; HouseAccountActivity
	 * uses it to confirm the choice and send the unbind request.
	 */
	public interface UnBindHouseListener {
		public void onBindHouse(int pos);
	}
}
