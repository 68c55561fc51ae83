/*
 * Landscape variant of the classic share platform page: it requests landscape orientation before
 * the parent's onCreate runs, and it supplies a landscape adapter for the platform item list.
 */
package cn.com.dalbeno.smartcloud.commons.share.onekeyshare.themes.classic.land;

import cn.com.dalbeno.smartcloud.commons.share.onekeyshare.OnekeyShareThemeImpl;
import cn.com.dalbeno.smartcloud.commons.share.onekeyshare.themes.classic.PlatformPage;
import cn.com.dalbeno.smartcloud.commons.share.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 横屏背景下的分享页面表现实现 */
public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl themeImpl) {
		super(themeImpl);
	}

	public void onCreate() {
		// 设置界面为横屏
		requestLandscapeOrientation();
		super.onCreate();
	}

	/**
	 * Overrides the parent's adapter factory so the items are laid out by PlatformPageAdapterLand.
	 */
	protected PlatformPageAdapter newAdapter(ArrayList<Object> itemList) {
		return new PlatformPageAdapterLand(this, itemList);
	}

}
