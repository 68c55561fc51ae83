/*
 * Portrait variant of the classic share platform page: it requests portrait orientation before the
 * parent's onCreate runs, and it supplies a portrait adapter for the platform item list.
 */
package cn.com.dalbeno.smartcloud.commons.share.onekeyshare.themes.classic.port;

import cn.com.dalbeno.smartcloud.commons.share.onekeyshare.OnekeyShareThemeImpl;
import cn.com.dalbeno.smartcloud.commons.share.onekeyshare.themes.classic.PlatformPage;
import cn.com.dalbeno.smartcloud.commons.share.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 竖屏背景下的分享页面表现实现 */
public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl themeImpl) {
		super(themeImpl);
	}

	public void onCreate() {
		// 设置界面为竖屏
		requestPortraitOrientation();
		super.onCreate();
	}

	/**
	 * Overrides the parent's adapter factory so the items are laid out by PlatformPageAdapterPort.
	 */
	protected PlatformPageAdapter newAdapter(ArrayList<Object> itemList) {
		return new PlatformPageAdapterPort(this, itemList);
	}

}
