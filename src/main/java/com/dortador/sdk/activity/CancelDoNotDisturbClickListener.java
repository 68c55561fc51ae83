/*
 * Leaves do-not-disturb editing on the house list. When the activity's flag is set, it clears the
 * top-right label and sets every shared house bean's show flag to true, so item taps then flip
 * each house's disturbing value. It then refreshes the shared adapter and clears the flag.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.bean.HouseBean;

final class CancelDoNotDisturbClickListener implements View.OnClickListener {
	private HouseManageActivity activity;

	CancelDoNotDisturbClickListener(HouseManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		/*如果是免打扰模式*/
		if (activity.disturbingMode) {
			activity.topRightText.setText("");
			/*重置列表*/
			if (HouseManageActivity.houses != null && HouseManageActivity.houses.size() > 0) {
				for (HouseBean bean : HouseManageActivity.houses) {
					bean.setIsShow(true);
				}
				if (HouseManageActivity.houseAdapter != null) {
					HouseManageActivity.houseAdapter.notifyDataSetChanged();
				}
			}
			// The flag is cleared last, so a click while it is already false does nothing.
			activity.disturbingMode = false;
		}
	}
}
