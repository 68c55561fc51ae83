/*
 * Sends a web link to one of two WeChat targets through ShareSDK. The form without a platform name
 * shows a chooser dialog and calls the other form with the picked name. That form fills
 * ShareParams, attaches a listener that toasts success, error or cancel, and starts the share.
 * Nothing is returned to the caller; the toast is the only outcome.
 */
package cn.com.dalbeno.smartcloud.commons.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * 分享: a link (url, title, content, picture) to WeChat friends or moments through ShareSDK; the
 * outcome is toasted.
 */
public class Share {

    /** Lets the user pick 微信好友 or 微信朋友圈, then shares there. */
    public static void showShare(final Activity activity, final String url, final String title,
                                 final String content, final String imgUrl) {
        // Index order must match the dialog items (0 is WeChat friends, 1 is Moments), since
        // onClick picks by which.
        final String[] platforms = {Wechat.NAME, WechatMoments.NAME};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.share_to)
                .setItems(new String[]{activity.getString(R.string.share_wechat), activity.getString(R.string.share_wechat_moments)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For example, tapping the second item gives which 1 and shares to
                                // WechatMoments.NAME.
                                showShare(activity, url, title, content, imgUrl, platforms[which]);
                            }
                        })
                .setNegativeButton(R.string.share_cancel, null)
                .show();
    }

    /** Shares straight to the platform of that name (Wechat.NAME, WechatMoments.NAME). */
    public static void showShare(final Activity activity, String url, String title, String content,
                                 String imgUrl, String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // A name ShareSDK has no platform for gives null; then nothing is shared and no toast is
        // shown.
        if (platform == null) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(content);
        params.setUrl(url);
        params.setImageUrl(imgUrl);
        // Set before share so the result callbacks are caught.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                CommenToast.showShot(activity, activity.getString(R.string.share_completed));
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                CommenToast.showShot(activity, activity.getString(R.string.share_failed));
            }

            @Override
            public void onCancel(Platform platform, int action) {
                CommenToast.showShot(activity, activity.getString(R.string.share_canceled));
            }
        });
        // Starts the share; the result comes later through the listener above.
        platform.share(params);
    }
}
