package cn.com.dalbeno.smartcloud.commons.share.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义额外的平台列表中的logo选项，主要用于特殊的功能
 */
public class CustomerLogo {

    /** logo图标 */
    public Bitmap logo;

    /** logo文字 */
    public String label;

    /** logo的监听事件 */
    public View.OnClickListener listener;

}
