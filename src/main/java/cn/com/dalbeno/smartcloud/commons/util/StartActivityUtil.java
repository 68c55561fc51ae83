/*
 * Opens the screen that matches a message type or a banner link type. MessageStartActivity maps
 * message types to house management, order lists or complaint screens. startBannerPage maps link
 * types to product, appointment, news or web pages, and falls back to a web view built from the
 * banner's title, text, image and URL. Message types with no case start nothing. Unknown link
 * types still open the web view when a URL is present.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.app.Activity;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.dailynews.NewsDetailActivity;
import cn.com.dalbeno.smartcloud.commons.entity.ShareObj;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.AppointmentProductDetailActivity;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.ProductDetailNewActivity;
import cn.com.dalbeno.smartcloud.commons.module.mine.OrderActivity;
import cn.com.dalbeno.smartcloud.commons.module.property.ComplaintActivity;
import cn.com.dalbeno.smartcloud.commons.module.property.HouseManageActivity;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewShareActivity;

/**消息跳转Util*/
public class StartActivityUtil  {
    /**
     * Message type codes for MessageStartActivity; ACTIVITY and XITONG have no case there, so they
     * open nothing.
     */
    public static final String BIND_HOUSE = "1";
    public static final String NORMAL_ORDER = "2";
    public static final String GROUP_ORDER = "3";
    public static final String APPOINT_ORDER = "4";
    public static final String PERSON_REPAIR = "5";
    public static final String PUBLIC_REPAIR = "6";
    public static final String COMPLAINT = "7";
    public static final String ACTIVITY = "9";
    public static final String XITONG = "10";


    /**
     * Banner link types for startBannerPage; these values differ from the push link types in
     * PushMsgUtil, where "6" is a normal product while here it is a consulting product.
     */
    public static final String LINK_WEB_URL = "0";
    public static final String LINK_PRODUCT_NORMAL = "1";
    public static final String LINK_PRODUCT_APPOINTMENT = "2";
    public static final String LINK_PRODUCT_INTEGRAL = "3";
    public static final String LINK_NEW_DETAIL = "4";
    public static final String LINK_WEB_PRODUCTS = "5";
    public static final String LINK_PRODUCT_CONSULT = "6";


    /**
     * 公告跳转
     */
    public static void MessageStartActivity(Activity ctx, String type) {
        // type must not be null, since a switch on a null String throws NullPointerException.
        switch (type) {
            case BIND_HOUSE:
                ctx.startActivity(HouseManageActivity.newIntent(ctx));
                break;

            case NORMAL_ORDER:
                // The message code is translated to the order screen's own code: "2" opens it with
                // "1", "3" with "2" and "4" with "3".
                ctx.startActivity(OrderActivity.newIntent(ctx, "1"));
                break;

            case GROUP_ORDER:
                ctx.startActivity(OrderActivity.newIntent(ctx, "2"));
                break;

            case APPOINT_ORDER:
                ctx.startActivity(OrderActivity.newIntent(ctx, "3"));
                break;

            case PERSON_REPAIR:
                // Personal and public repairs both open the complaint screen with code 18, and the
                // public one also passes "message"; complaints use 16.
                ctx.startActivity(ComplaintActivity.newIntent(ctx, 18));
                break;

            case PUBLIC_REPAIR:
                ctx.startActivity(ComplaintActivity.newIntent(ctx, 18, "message"));
                break;

            case COMPLAINT:
                ctx.startActivity(ComplaintActivity.newIntent(ctx, 16));
                break;

            default:
                break;
        }
    }

    /**
     * 图片轮播跳转
     */
    public static void startBannerPage(Activity activity, String linkType, String linkId, String title,
                                       String content, String imgUrl, String webUrl) {
        switch (StringUtil.nullString(linkType)) {
            case LINK_PRODUCT_NORMAL:    //普通
                // Normal and integral products share one detail screen, told apart by 0 and 2.
                activity.startActivity(ProductDetailNewActivity.newIntent(activity, linkId, 0, null));
                break;

            case LINK_PRODUCT_APPOINTMENT:    //预约订单
                // Appointment and consulting products share one screen, told apart by "1" and "3".
                activity.startActivity(AppointmentProductDetailActivity.newIntent(activity, linkId, String.valueOf(1)));
                break;

            case LINK_PRODUCT_INTEGRAL:   //积分商品抢购
                activity.startActivity(ProductDetailNewActivity.newIntent(activity, linkId, 2, null));
                break;

            case LINK_NEW_DETAIL:              //资讯
                activity.startActivity(NewsDetailActivity.newIntent(activity, linkId,"0"));
                break;

            case LINK_PRODUCT_CONSULT:   //咨询商品
                activity.startActivity(AppointmentProductDetailActivity.newIntent(activity, linkId, String.valueOf(3)));
                break;

            // Web links, business-area links and any link type not listed above all land here.
            case LINK_WEB_URL:         //网站
            case LINK_WEB_PRODUCTS:    //商家专区
            default:
                // Without a web URL nothing opens, even for an unknown link type.
                if (TextUtils.isEmpty(webUrl)) {
                    return;
                }

                // The banner fields travel to the web view as a ShareObj, so the page carries the
                // same title, text and image as the banner.
                ShareObj shareObj = new ShareObj();
                shareObj.title = title;
                shareObj.content = content;
                shareObj.imageurl = imgUrl;
                shareObj.url = webUrl;

                activity.startActivity(WebViewShareActivity.newIntent(activity, shareObj));

                break;
        }
    }


}
