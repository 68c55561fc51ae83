/*
 * A fragment that only inflates fragment_hide and ignores every handler message.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.os.Message;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;

/**
 * 供显示布局用的碎片实体
 */
public class HideFragment extends BaseFragment {

	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_hide;
	}

	@Override
	public void handleMessage(Message msg) {
		
	}

}
