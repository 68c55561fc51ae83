/*
 * Handles a tap on a house row from the shared static houses list. When the bean's show flag is
 * set, the tap flips its disturbing value through the activity. Otherwise it opens
 * ChildAccountManageActivity with the house id and dweller type, if the role allows it. A null
 * list or a null bean does nothing.
 */
package com.dortador.sdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dortador.sdk.bean.HouseBean;
import com.dortador.sdk.utils.ToolsUtil;

final class HouseItemClickListener implements AdapterView.OnItemClickListener {
	private HouseManageActivity activity;

	HouseItemClickListener(HouseManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (HouseManageActivity.houses != null) {
			HouseBean houseBean = HouseManageActivity.houses.get(position);
			if (houseBean != null) {
				/*如果是免打扰模式*/
				if (houseBean.isShow()) {
					// A value of 1 is sent as 0, and any other value, including 0, is sent as 1.
					if (houseBean.getDisturbing() == 1) {
						activity.setDisturbing(position, houseBean.getHouse_id(), 0);
					} else {
						activity.setDisturbing(position, houseBean.getHouse_id(), 1);
					}
				} else {/*非免打扰模式*/
					/*点击项目跳转到房屋下面的子账号列表，跳转的时候要判断是否有操作权限*/
					String dwellerType = houseBean.getDwellerType();
					/*角色为空、业主或者租客时才有操作权限*/
					if (TextUtils.isEmpty(dwellerType) || "1".equals(dwellerType) || "3".equals(dwellerType)) {
						Intent intent = new Intent();
						intent.putExtra("dortador_house_id", houseBean.getHouse_id());
						intent.putExtra("dortador_dweller_type", dwellerType);
						intent.setClass(activity, ChildAccountManageActivity.class);
						activity.startActivity(intent);
					} else {/*无操作权限*/
						ToolsUtil.toast(activity, "无操作权限");
					}
				}
			}
		}
	}
}
