/*
 * Shows the main product page inside the detail pager: the image, name, price, appointment count,
 * a seller block and an HTML introduction in a WebView. The data can arrive before or after the
 * views exist. setProductInfo therefore stores the product and type first, and init replays them
 * once the views are bound. The seller block differs by type: type 1 hides the deposit label and
 * avatar and shows the address icon, while other types show the deposit label and the seller
 * avatar. getNewContent rewrites the intro HTML so its images fit the page width.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.RespProduct;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 预约商品详情
 *
 */
public class AppointmentProductFrag extends BaseFragment {

    private View contentView;
    private ImageView productImg;
    private TextView productName;
    private TextView productPrice;
    private TextView appointedCount;
    private TextView businessName;
    private TextView businessAddr;

    private WebView productDetail;
    private TextView txDingJin, mProductInfoTitle;
    private CircleImageView mProductInfoImg;
    private ImageView mProductAddrImg;
    /**
     * Last product and type received; kept so init can apply them whenever the view is bound
     * again.
     */
    private RespProduct mProduct;
    private int mType;

    @Override
    protected int getContentViewResId() {
        return R.layout.frag_appointment_product;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused when the pager recreates this page. init still
        // runs each time to rebind the fields and reapply mProduct.
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        }
        init();
        return contentView;
    }

    private void init() {
        if (contentView != null) {
            productImg = (ImageView) contentView.findViewById(R.id.image_detail_product);
            productName = (TextView) contentView.findViewById(R.id.txt_detail_productname);
            productPrice = (TextView) contentView.findViewById(R.id.txt_detail_productprice);
            appointedCount = (TextView) contentView.findViewById(R.id.appointed_count);
            businessName = (TextView) contentView.findViewById(R.id.business_name);
            businessAddr = (TextView) contentView.findViewById(R.id.business_addr);

            productDetail = (WebView) contentView.findViewById(R.id.txt_detail_intro);
            txDingJin = (TextView) contentView.findViewById(R.id.dingjin);

            mProductInfoTitle = (TextView) contentView.findViewById(R.id.txt_product_info);
            mProductInfoImg = (CircleImageView) contentView.findViewById(R.id.img_product_info);
            mProductAddrImg = (ImageView) contentView.findViewById(R.id.img_product_addr);
            if (mProduct != null) {
                setProductInfo(mProduct, mType);
            }
        }

    }

    /**
     * 设置商品详情基本信息。
     *
     * @param product
     */
    public void setProductInfo(RespProduct product, int type) {
        mProduct = product;
        mType = type;
        if (productName == null) {
            return; // the reply came before the pager made this page: init() shows it
        }

        setTxtDetailIntro(product.intro);
        ImageLoader.getInstance().displayImage(product.picurl, productImg,
                ImageLoaderUtil.picOptions);
        productName.setText(product.name);
        // The price text is hidden when empty, but it is formatted into product_detail_yy_price
        // either way.
        productPrice.setVisibility(TextUtils.isEmpty(product.price) ? View.GONE : View.VISIBLE);
        productPrice.setText(String.format(
                getString(R.string.product_detail_yy_price), product.price));
        if (type == 1) {// 1:两人团；3:微预约
            txDingJin.setVisibility(View.GONE);
            mProductInfoImg.setVisibility(View.GONE);
            mProductAddrImg.setVisibility(View.VISIBLE);
            mProductInfoTitle.setText(getString(R.string.business_info_txt));
        } else {
            // For types other than 1, the deposit label follows the same empty-price rule as the
            // price text.
            txDingJin.setVisibility(TextUtils.isEmpty(product.price) ? View.GONE : View.VISIBLE);// 如果没有定金数值的话，隐藏定金标的。
            mProductInfoImg.setVisibility(View.VISIBLE);// 头像图片显示
            // The title and avatar keep their previous content when these product fields are
            // empty.
            if (!TextUtils.isEmpty(product.businessmanType)) {
                mProductInfoTitle.setText(product.businessmanType);// 得到商家类型
            }
            if (!TextUtils.isEmpty(product.businessmanPhoto)) {
                ImageLoader.getInstance().displayImage(product.businessmanPhoto, mProductInfoImg,
                        ImageLoaderUtil.commentAvatarOption);
            }
            mProductAddrImg.setVisibility(View.GONE);
        }
        appointedCount.setText(String.format(
                getString(R.string.product_detail_yy_count), product.salesnum));
        businessName.setText(product.businessmanName);
        businessAddr.setText(product.businessmanAddr);
    }

    /**
     * 设置商品详情
     *
     * @param productIntro
     */
    private void setTxtDetailIntro(String productIntro) {
        // Loads the rewritten HTML as UTF-8 text with no base URL.
        if (productDetail != null) {
            productDetail.loadDataWithBaseURL(null,
                    getNewContent(productIntro), "text/html", "utf-8", null);
        }
    }

    /**
     * Parses the HTML with Jsoup and gives every img element width "100%", height "auto" and an
     * empty inline style, so pictures scale to the WebView width. The result is the whole
     * serialized document, including the html, head and body wrappers that Jsoup adds.
     */
    public static String getNewContent(String htmltext) {

        Document doc = Jsoup.parse(htmltext);

        Elements elements = doc.getElementsByTag("img");

        for (Element element : elements) {

            element.attr("width", "100%")

                    .attr("height", "auto")

                    .attr("style", "");

        }

        return doc.toString();

    }
}
