/*
 * Shows one web page inside a host screen and decides where its links open. onCreateView takes the
 * page from the fragment arguments, else from the host intent's "shareObj" extra, else from its
 * "title" and "url" extras. It then sets the bar title and loads the url, but only when the
 * network is up. Links on the page's own host load in place, and other links go to whatever app
 * handles them. The page's script reaches the app through the "mc" interface, which posts to
 * mUIHandler, and handleMessage turns a Bundle message into a new WebViewActivity.
 */
package cn.com.dalbeno.smartcloud.commons.module.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.ShareObj;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

/**
 * Shows a web page: the ShareObj in the arguments (a web tab of the main page) or in the host's
 * intent ("shareObj", from WebViewShareActivity), else the host's "title" and "url" extras
 * (WebViewActivity). Page scripts reach the app through JavaScriptInterface as "mc"; a page it
 * hands back opens in WebViewActivity.
 */
public class WebViewShareFragment extends BaseFragment {

    /**
     * One key serves both the argument Bundle and the host's intent extra, so newInstance and the
     * activity path are read by the same lookups.
     */
    public static final String KEY_SHARE_OBJ = "shareObj";

    private WebView webView;
    private ShareObj shareObj;
    /**
     * True only when the page came from the fragment arguments; it chooses which navigation bar is
     * set up.
     */
    private boolean isTab;

    public static WebViewShareFragment newInstance(ShareObj shareObj) {
        WebViewShareFragment fragment = new WebViewShareFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_SHARE_OBJ, shareObj);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_webview_share;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Arguments hold this key only when built by newInstance, so its presence marks the tab
        // case; without it the host intent is read.
        isTab = getArguments() != null && getArguments().containsKey(KEY_SHARE_OBJ);
        if (isTab) {
            shareObj = (ShareObj) getArguments().getSerializable(KEY_SHARE_OBJ);
        } else if (context.getIntent().hasExtra(KEY_SHARE_OBJ)) {
            shareObj = (ShareObj) context.getIntent().getSerializableExtra(KEY_SHARE_OBJ);
        } else {
            shareObj = new ShareObj();
            shareObj.title = context.getIntent().getStringExtra("title");
            shareObj.url = context.getIntent().getStringExtra("url");
        }
        // Either source can yield a null object, such as a null argument or extra. An empty
        // ShareObj keeps the field reads below from failing, and with no url nothing is loaded.
        if (shareObj == null) {
            shareObj = new ShareObj();
        }
        String title = shareObj.title == null ? "" : shareObj.title;
        if (isTab) {
            initNavigation(title);
        } else {
            initNavigationBack(title);
        }
        webView = (WebView) view.findViewById(R.id.webview_share);
        WebSettings settings = webView.getSettings();
        // The "mc" interface only reaches pages that run scripts, so JavaScript must be on.
        settings.setJavaScriptEnabled(true);
        // Lays the page out at its own declared width and then zooms out so the whole page fits on
        // screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.addJavascriptInterface(new JavaScriptInterface(context, mUIHandler), "mc");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                // Read at each click. A null shareObj.url gives a null home, so equalsIgnoreCase
                // fails and every link goes outside. A link with no host, such as tel:123, also
                // goes outside.
                String home = shareObj.url == null ? null : Uri.parse(shareObj.url).getHost();
                if (host != null && host.equalsIgnoreCase(home)) {
                    view.loadUrl(url);
                } else {
                    try {
                        // ACTION_VIEW hands the link to another app; when no app can take it, the
                        // click is simply dropped.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this link
                    }
                }
                // True in both branches: the WebView never loads the url on its own, because this
                // code has already loaded it or passed it on.
                return true;
            }
        });
        // When offline, only a toast is shown and the page stays blank.
        if (NetSetting.isConn(context)) {
            if (!TextUtils.isEmpty(shareObj.url)) {
                webView.loadUrl(shareObj.url);
            }
        } else {
            showToast(R.string.check_net_setting);
        }
        return view;
    }

    /** A page handed back by the script ("bmgo") opens in its own screen. */
    @Override
    public void handleMessage(Message msg) {
        // Other message objects are ignored; title and url may be null if the script left them
        // out.
        if (msg.obj instanceof Bundle) {
            Bundle bundle = (Bundle) msg.obj;
            startActivity(WebViewActivity.newIntent(context, bundle.getString("title"), bundle.getString("url")));
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Releases the WebView and its page before the view is torn down; a new view gets a
            // new WebView in onCreateView.
            webView.destroy();
        }
        super.onDestroyView();
    }
}
