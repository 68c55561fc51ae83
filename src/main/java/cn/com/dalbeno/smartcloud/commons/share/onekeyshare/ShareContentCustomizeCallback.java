/*
 * Callback that lets the caller adjust share parameters for each platform before sharing.
 */
package cn.com.dalbeno.smartcloud.commons.share.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 自定义分享内容的回调<br>
 * 当需要对各个平台的分享内容及编辑页上内容进行处理时，就需要实现此接口
 */
public interface ShareContentCustomizeCallback{

	public void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
