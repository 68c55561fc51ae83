/*
 * Toggles do-not-disturb editing. When the activity's flag is false, it sets the top-right label
 * and sets every shared house bean's show flag to false. It then refreshes the adapter and sets
 * the flag. A click while the flag is already set finishes the activity instead.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.bean.HouseBean;

final class DoNotDisturbClickListener implements View.OnClickListener {
	private HouseManageActivity activity;

	DoNotDisturbClickListener(HouseManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		/*如果是非免打扰模式*/
		if (!activity.disturbingMode) {
			activity.topRightText.setText("免打扰");
			/*重置所有开关的状态*/
			if (HouseManageActivity.houses != null && HouseManageActivity.houses.size() > 0) {
				for (HouseBean house : HouseManageActivity.houses) {
					// A false show flag makes item taps open the account list rather than change
					// the disturbing value.
					house.setIsShow(false);
				}
				if (HouseManageActivity.houseAdapter != null) {
					HouseManageActivity.houseAdapter.notifyDataSetChanged();
				}
			}
			activity.disturbingMode = true;
		} else {/*如果是免打扰模式*/
			activity.finish();
		}
	}
}
