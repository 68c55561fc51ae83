/*
 * Shows a product's introduction HTML in a WebView. The text can arrive before or after the view
 * exists: setProductDetailIntro stores it, onCreateView finds the WebView, and both call
 * showIntro. showIntro renders only when both are present, so whichever of the two comes second
 * triggers the load.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;

/**
 * 商品详情页"介绍"页：以 WebView 显示商品介绍 HTML（图片宽 100%）
 */
public class ProductIntroduceFragment extends BaseFragment {

    private WebView mWebView;
    private String mIntro;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_product_introduce;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mWebView = (WebView) view.findViewById(R.id.web_product_intro);
        showIntro();
        return view;
    }

    public void setProductDetailIntro(String intro) {
        mIntro = intro;
        showIntro();
    }

    private void showIntro() {
        if (mWebView != null && mIntro != null) {
            // Wraps the fragment in a page whose style scales every img to the view's width while
            // keeping its aspect ratio.
            String html = "<html><head><style>img{max-width:100%;width:100%;height:auto;}</style></head><body>"
                    + mIntro + "</body></html>";
            // Loads with a null base URL and UTF-8 encoding. Calling it again replaces the
            // previous content.
            mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }
}
