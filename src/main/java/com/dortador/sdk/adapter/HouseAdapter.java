/*
 * Renders HouseBean entries as rows with an address, a dweller-role label and one of two status
 * icons. The label comes from ChildAccountAddActivity.getDwellerLabel, except that type "0" is
 * fixed to its own label and an empty lookup result gets a default. Each house's show flag
 * switches the row between a selection mode, where the select icon's image reflects the disturbing
 * state, and a display mode, where the disturb icon appears only when disturbing is 1. The adapter
 * holds an Activity for inflation and name-based resource lookup and recycles rows through a
 * HouseViewHolder tag.
 */
package com.dortador.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortador.sdk.activity.ChildAccountAddActivity;
import com.dortador.sdk.bean.HouseBean;
import com.dortador.sdk.utils.ToolsUtil;

import java.util.List;

/**
 * 
 * 房屋列表适配器
 */
public final class HouseAdapter extends BaseAdapter {

	/** 上下文 */
	private Activity activity;
	/** 房屋列表 */
	private List<HouseBean> houses = null;

	public HouseAdapter(Activity activity, List<HouseBean> houses) {
		this.activity = activity;
		this.houses = houses;
	}

	public final void setHouses(List<HouseBean> houses) {
		this.houses = houses;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return houses == null ? 0 : houses.size();
	}

	@Override
	public Object getItem(int position) {
		return houses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HouseBean house = houses.get(position);
		final HouseViewHolder holder;
		if (convertView == null) {
			holder = new HouseViewHolder();
			convertView = LayoutInflater.from(activity).inflate(ToolsUtil.getIdByName(activity, "layout", "dortador_item_house"), null);
			holder.addressText = (TextView) convertView.findViewById(ToolsUtil.getIdByName(activity, "id", "tv_address"));
			holder.ownerText = (TextView) convertView.findViewById(ToolsUtil.getIdByName(activity, "id", "tv_owner"));
			holder.disturbingIcon = (ImageView) convertView.findViewById(ToolsUtil.getIdByName(activity, "id", "iv_disturbing"));
			holder.selectIcon = (ImageView) convertView.findViewById(ToolsUtil.getIdByName(activity, "id", "iv_select"));
			convertView.setTag(holder);
		} else {
			holder = (HouseViewHolder) convertView.getTag();
		}
		holder.addressText.setText(house.getHouse_address());
		String dwellerType = house.getDwellerType();
		// Type "0" is handled before the lookup; "0".equals also tolerates a null type, which then
		// goes on to getDwellerLabel.
		if("0".equals(dwellerType)){
			holder.ownerText.setText("其他");	
		} else {
			String dwellerTypeName = ChildAccountAddActivity.getDwellerLabel(dwellerType);
			// An empty or null label from the lookup falls back to the default owner text.
			if(TextUtils.isEmpty(dwellerTypeName)) {
				holder.ownerText.setText("户主");
			} else {
				holder.ownerText.setText(dwellerTypeName);
			}
		}
		// Every branch sets the visibility of both icons, so a recycled row never keeps an icon
		// from its previous house.
		if(house.isShow()) {
			holder.selectIcon.setVisibility(View.VISIBLE);
			holder.disturbingIcon.setVisibility(View.GONE);
			// Only a disturbing value of exactly 1 gets the "round" image; any other value, such
			// as 0 or 2, gets "round_gray".
			if(house.getDisturbing() == 1) {
				holder.selectIcon.setImageResource(ToolsUtil.getIdByName(activity, "drawable", "round"));
			} else {
				holder.selectIcon.setImageResource(ToolsUtil.getIdByName(activity, "drawable", "round_gray"));
			}
		} else {
			holder.selectIcon.setVisibility(View.GONE);
			// In display mode the disturb icon shows only for disturbing equal to 1.
			if(house.getDisturbing() == 1) {
				holder.disturbingIcon.setVisibility(View.VISIBLE);
			} else {
				holder.disturbingIcon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
