/*
 * A fragment that only supplies its layout to BaseFragment and ignores every message sent to its
 * handler.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.os.Message;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;

/**
 * 分类右侧（二级分类）区域；ProductActivity 只声明了它，二级分类由 ShopTypeTwoAdapter 列出
 */
public class ShopTypeRightFragment extends BaseFragment {

	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_shop_type_right;
	}

	/**
	 * Left empty because this fragment sends no requests and so expects no replies.
	 */
	@Override
	public void handleMessage(Message msg) {
	}
}
