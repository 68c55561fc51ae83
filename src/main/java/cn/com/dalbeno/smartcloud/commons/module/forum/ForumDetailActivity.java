/*
 * Shows one forum post: it reads the post id from the launching intent, asks ForumMediator for the
 * post detail and a paged comment list, and shows the post's page in a WebView above the comment
 * list. Every mediator reply comes back as a Message to handleMessage, which updates postDetail,
 * dataList, the adapter or the collect icon according to the message code. The paging state (page,
 * totalPage, sortType, loadingMore) is shared by the scroll listener, the sort toggle and the
 * reload paths. Each of these resets or advances page before it calls getComData. Adapter clicks
 * and event-bus callbacks lead back into the same mediator calls, and childPosition remembers
 * which comment a like or reply screen refers to.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.DialogCommentActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.adapter.CommentAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.Comment;
import cn.com.dalbeno.smartcloud.commons.entity.CommentPublishEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespComments;
import cn.com.dalbeno.smartcloud.commons.entity.RespForumPostDetail;
import cn.com.dalbeno.smartcloud.commons.mediator.ForumMediator;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.module.webview.JavaScriptInterface;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewActivity;
import cn.com.dalbeno.smartcloud.commons.share.Share;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.ObservableScrollView;
import cn.com.dalbeno.smartcloud.commons.widget.ProgressWebView;
import cn.com.dalbeno.smartcloud.commons.widget.listview.CusListView;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, CommentAdapter.OnClickChildListener {

    /**
     * Intent extra key for the post id. When it is absent, init reads the id from the deep-link
     * "data" query parameter instead.
     */
    public static final String KEY_FORUM_ID = "forum_id";

    /**
     * The second argument is stored under KEY_FORUM_ID, and init later reads it into mainId.
     */
    public static Intent newIntent(Activity context, String newsId) {
        Intent intent = new Intent(context, ForumDetailActivity.class);
        intent.putExtra(KEY_FORUM_ID, newsId);
        return intent;
    }

    /**
     * Stays empty until init finds a logged-in user or a comment is published. It is sent with
     * every detail and comment-list request.
     */
    private String userId = "";
    private String mainId = "";
    //数据请求相关
    private String sortType = "desc";
    /**
     * One-based comment page. Every full reload sets it back to 1, and only the scroll listener
     * increments it.
     */
    private int page = 1;

    LinearLayout allCommentLayout;
    FrameLayout hotTimeLayout;
    LinearLayout likeShareLayout;

    LinearLayout commentTitleLayout;
    LinearLayout commentTitleText;

    /**
     * Filled from msg.arg1 of the comment-list reply. The scroll listener loads more only while
     * page < totalPage.
     */
    private int totalPage;
    /**
     * Set before the next page is requested and cleared at the top of handleMessage or when the
     * device is offline. This keeps repeated bottom-of-scroll events from stacking requests.
     */
    private boolean loadingMore;
    CusListView listView;
    private CommentAdapter adapter;
    private List<Comment> dataList;
    /**
     * Index into dataList of the comment last liked or opened. The like reply and the Comment
     * event both write to this entry.
     */
    private int childPosition;
    ImageView collectImg;
    TextView commentCountText;
    ObservableScrollView scrollView;
    View triangleTop;
    View triangleBottom;
    /**
     * False means newest first ("desc") and true means oldest first ("asc"). Tapping the
     * all-comments header flips it.
     */
    private boolean timeUp;
    private int commentCount = 0;
    private String shareUrl = "";

    ProgressWebView webview;
    private ForumMediator forumMediator;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_know_detail;
    }

    /**
     * Null until the detail reply arrives. The share and collect handlers check it before using
     * it.
     */
    private RespForumPostDetail postDetail;
    /**
     * Runs for each mediator reply. Every branch first hides the loading view and clears
     * loadingMore, so error replies also let paging resume.
     */
    @Override
    public void handleMessage(Message msg) {
        hideLoadingView();
        loadingMore = false;
        switch (msg.what) {
            case ForumMediator.MSG_POST_DETAIL:
                if (msg.obj instanceof RespForumPostDetail) {
                    postDetail = (RespForumPostDetail) msg.obj;
                    if (postDetail == null) {
                        showToast(R.string.no_data);
                        return;
                    }
                    // appType is added with "?" or "&" depending on whether the URL already has a
                    // query. For example, "/p/7" becomes "/p/7?appType=X", while "/p?id=7" becomes
                    // "/p?id=7&appType=X".
                    shareUrl = postDetail.htmlUrl;
                    if (postDetail.htmlUrl.indexOf("?") == -1) {
                        shareUrl = postDetail.htmlUrl + "?appType=" + getString(R.string.app_code);
                    } else {
                        shareUrl = postDetail.htmlUrl + "&appType=" + getString(R.string.app_code);
                    }
                    // Must follow the postDetail assignment, because initWebView reads
                    // postDetail.htmlUrl.
                    initWebView();
                    if (postDetail.isCollect()) {
                        collectImg.setImageResource(R.drawable.star_sel);
                    } else {
                        collectImg.setImageResource(R.drawable.star);
                    }
                }
                break;
            case ForumMediator.MSG_COMMENT_PUBLISH:
                // After a successful publish the list reloads from page 1, so the new comment
                // appears in the current sort order.
                page = 1;
                getComData();
                break;
            case ForumMediator.MSG_COMMENT_PUBLISH_E:
                showToast(msg.obj.toString());
                break;
            case ForumMediator.MSG_POST_COMMENT_LIST:
                // The adapter is emptied and reattached on every list reply. Page 1 re-adds its
                // results only if they are non-empty, while later pages hand the whole accumulated
                // dataList back to the adapter.
                adapter.clearData();
                listView.setAdapter(adapter);
                // arg1 carries the total page count and arg2 the total comment count.
                totalPage = msg.arg1;
                commentCount = msg.arg2;
                // The count badge is hidden when the formatted count is "0".
                if (StringUtil.numberString("" + commentCount).equals("0")) {
                    commentCountText.setVisibility(View.GONE);
                } else {
                    commentCountText.setVisibility(View.VISIBLE);
                }
                commentCountText.setText(StringUtil.numberString("" + commentCount));
                if (msg.obj instanceof RespComments) {
                    RespComments respComments = (RespComments) msg.obj;
                    if (page == 1) {
                        dataList = respComments.data;
                        if (!ListUtil.isEmpty(dataList)) {
                            adapter.addAllData(dataList);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        // Later pages append to the list kept from page 1, so dataList holds every
                        // page loaded so far.
                        dataList.addAll(respComments.data);
                        adapter.addAllDataAndNorify(dataList);
                    }
                }
                break;
            case ForumMediator.MSG_POST_COMMENT_DEL:
                page = 1;
                getComData();
                break;
            case ForumMediator.MSG_POST_COMMENT_DEL_E:
                showToast(msg.obj.toString());
                break;
            case ForumMediator.MSG_POST_COLLECTION_ADD:
                showToast("收藏成功");
                // Keeps the local flag in step with the server, so the next tap in
                // onClickNewsCollect takes the opposite branch.
                postDetail.icollect = "1";
                collectImg.setImageResource(R.drawable.star_sel);
                break;
            case ForumMediator.MSG_POST_COLLECTION_DEL:
                showToast("已取消收藏");
                postDetail.icollect = "0";
                collectImg.setImageResource(R.drawable.star);
                break;
            case ForumMediator.MSG_POST_COLLECTION_EDIT_E:
                showToast(msg.obj.toString());
                break;
            case ForumMediator.MSG_POST_LIKE_COMMENT:
                // Relies on childPosition set by onClickLike. The count is normalised through
                // numberString and then incremented, so "4" becomes "5".
                Comment itemAdd = dataList.get(childPosition);
                itemAdd.ilike = "1";
                itemAdd.likecount = (Integer.valueOf(StringUtil.numberString(itemAdd.likecount)) + 1) + "";
                adapter.notifyDataSetChanged();
                break;
            case ForumMediator.MSG_POST_LIKE_COMMENT_E:
                showToast(msg.obj.toString());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden, removed from its parent layout, its cache cleared and then
        // destroyed, all before super.onDestroy runs.
        if (webview != null) {
            webview.setVisibility(View.GONE);
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.lay_news_detail);
            mainLayout.removeView(webview);
            webview.clearCache(true);
            webview.destroy();
        }
        super.onDestroy();
        unregistEventBus();
    }

    /**
     * Registers the event bus, resolves the user id and post id, then binds the views. The
     * setTriangleView call below already sends the first comment request, so comments load
     * alongside the detail request made at the end.
     */
    private void init() {
        registEventBus();
        if (manager.isLogin()) {
            userId = manager.getUserId();
        }
        Intent intent = getIntent();
        // Deep-link path: the "data" query parameter holds JSON with an "id" field. Any failure
        // while parsing is logged, and mainId then stays empty.
        if (intent.hasExtra(KEY_FORUM_ID)) {
            mainId = intent.getStringExtra(KEY_FORUM_ID);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(getIntent().getData().getQueryParameter("data").toString());
                mainId = jsonObject.getString("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initNavigationBack("");
        forumMediator = new ForumMediator(this, mUIHandler);
        adapter = new CommentAdapter(this);
        adapter.setForum(true);
        adapter.setListener(this);
        listView = (CusListView) findViewById(R.id.list_kd_comment);
        listView.setOnItemClickListener(this);
        scrollView = (ObservableScrollView) findViewById(R.id.scroll_kd);
        // Fetches the next page only when the view is scrolled to the bottom, more pages remain
        // and no load is already in flight.
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy, boolean isBottom) {
                if (isBottom) {
                    if (page < totalPage && !loadingMore) {
                        loadingMore = true;
                        page++;
                        getComData();
                    }
                }
            }
        });

        likeShareLayout = (LinearLayout) findViewById(R.id.lay_like_share);
        likeShareLayout.setVisibility(View.GONE);
        hotTimeLayout = (FrameLayout) findViewById(R.id.lay_hot_time);
        hotTimeLayout.setVisibility(View.INVISIBLE);
        commentTitleLayout = (LinearLayout) findViewById(R.id.lay_comment_title);
        commentTitleLayout.setVisibility(View.GONE);
        allCommentLayout = (LinearLayout) findViewById(R.id.lay_all_comment);
        allCommentLayout.setVisibility(View.VISIBLE);
        allCommentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flipping the order also reloads from page 1, through setTriangleView.
                timeUp = !timeUp;
                setTriangleView();
            }
        });
        triangleTop = findViewById(R.id.triangle_top);
        triangleBottom = findViewById(R.id.triangle_bottom);
        setTriangleView();
        commentTitleText = (LinearLayout) findViewById(R.id.lay_kd_comment);
        commentCountText = (TextView) findViewById(R.id.tv_kn_comment_count);
        collectImg = (ImageView) findViewById(R.id.img_kd_collect);
        webview = (ProgressWebView) findViewById(R.id.webview_nd);

        // Starts the screen at the top of the scroll content.
        scrollView.fullScroll(View.FOCUS_UP);
        // A touch on the loading overlay dismisses it and consumes the event.
        mLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLoadingView.setVisibility(View.GONE);
                return true;
            }
        });
        getData();
    }

    /**
     * Maps timeUp to sortType and highlights the matching triangle in red. It always resets page
     * to 1 and requests comments, so every call is a full reload.
     */
    private void setTriangleView() {
        if (timeUp) {
            sortType = "asc";
            triangleTop.setBackgroundResource(R.drawable.layer_triangle_red_top);
            triangleBottom.setBackgroundResource(R.drawable.layer_triangle_black_bottom);
        } else {
            sortType = "desc";
            triangleTop.setBackgroundResource(R.drawable.layer_triangle_black_top);
            triangleBottom.setBackgroundResource(R.drawable.layer_triangle_red_bottom);
        }
        page = 1;
        getComData();
    }

    /**
     * 网络请求数据
     */
    private void getData() {
        // When the device is offline only a toast is shown, and no loading view appears.
        if (NetSetting.isConn(this)) {
            showLoadingView();
            forumMediator.getPostDetail(userId, mainId);
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    private void getComData() {
        if (NetSetting.isConn(this)) {
            showLoadingView();
            // The page number is sent as a string, for example "2".
            forumMediator.getCommentList(userId,mainId,sortType,page + "");
        } else {
            // Clears the in-flight flag here because no reply will arrive to clear it in
            // handleMessage.
            loadingMore = false;
            showToast(R.string.check_net_setting);
        }
    }

    private void initWebView() {
        // The page URL gets userid and comid added with the same "?"/"&" rule used for the share
        // URL. userid is empty when no one is logged in.
        String url = postDetail.htmlUrl;
        //添加url参数用来回传
        if (postDetail.htmlUrl.indexOf("?") == -1) {
            url = postDetail.htmlUrl + "?userid=" + userId + "&comid=" + manager.getComid();
        } else {
            url = postDetail.htmlUrl + "&userid=" + userId + "&comid=" + manager.getComid();
        }
        //进行webview相关设置
        //绑定JS
        WebSettings settings = webview.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        // Exposes a JavaScriptInterface to page scripts under the name "mc". It is given the
        // handler below, whose what == 0 case opens WebViewActivity.
        webview.addJavascriptInterface(new JavaScriptInterface(this, handler), "mc");
        //加载页面
        if (NetSetting.isConn(this)) {
            if (!TextUtils.isEmpty(url)) {
                //加载页面
                webview.loadUrl(url);
            }
        } else {
            showToast("网络连接异常");
            // When offline, a bundled asset error page is loaded instead of the post.
            webview.loadUrl("file:///android_asset/error_detail.html");
        }
        //设置相关监听
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                if (url != null) {
                    // Downloads are handed to another app through ACTION_VIEW rather than handled
                    // in the WebView.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the post's own host (compared ignoring case) load in this WebView, and
                // all others go to an external app. If no app can take a link the exception is
                // only logged. Returning true stops the WebView from loading the URL on its own.
                Uri target = Uri.parse(url);
                String host = Uri.parse(postDetail.htmlUrl).getHost();
                if (host != null && host.equalsIgnoreCase(target.getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading view is shown for each page load and hidden again in onPageFinished.
                showLoadingView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingView();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the whole WebView is hidden rather than showing the error page.
                webview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles messages passed to the JavaScriptInterface. Case 0 expects a Bundle with "title" and
     * "url" and opens them only when the device is online.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (NetSetting.isConn(ForumDetailActivity.this)) {
                        //打开网页页面
                        Bundle bundle = (Bundle) msg.obj;
                        startActivity(WebViewActivity.newIntent(ForumDetailActivity.this, bundle.getString("title"), bundle.getString("url")));
                    } else {
                        showToast(R.string.check_net_setting);
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing until the detail has loaded. Otherwise it records an event through tongJi with
     * the post title, then shares shareUrl to WeChat friends.
     */
    public void onClickShareWX(View v) {
        if (postDetail == null) {
            return;
        }
        tongJi("forumshareWX", postDetail.title);
        Share.showShare(this, shareUrl, postDetail.title, postDetail.content, postDetail.imgurl, Wechat.NAME);
    }

    /**
     * Same as onClickShareWX, but the target is WeChat Moments.
     */
    public void onClickShareMoment(View v) {
        if (postDetail == null) {
            return;
        }
        tongJi("forumshareMoment", postDetail.title);
        Share.showShare(this, shareUrl, postDetail.title, postDetail.content, postDetail.imgurl, WechatMoments.NAME);
    }

    /**
     * Opens the comment dialog tagged "post_detail". The text comes back as a CommentPublishEvent,
     * which onEvent accepts only when it carries the same tag.
     */
    public void onClickComment(View v) {
        if (manager.isLogin()) {
            startActivity(DialogCommentActivity.newIntent(this, "post_detail"));
        } else {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));
        }
    }

    private int scrollCommentY;
    public void onClickCommentScroll(View v) {
        // The target offset is the top of the comment header: content height minus list height
        // minus header height. For example, 3000 - 1200 - 100 = 1700. Only when the current scroll
        // equals that offset does the view jump back to the top; otherwise it jumps to the
        // comments.
        scrollCommentY = scrollView.getChildAt(0).getMeasuredHeight() - listView.getMeasuredHeight() - commentTitleText.getMeasuredHeight();
        int nowY = scrollView.getScrollY();
        if (nowY >= scrollCommentY && nowY <= scrollCommentY) {
            scrollView.scrollTo(0, 0);
        } else {
            scrollView.scrollTo(0, scrollCommentY);
        }
    }

    /**
     * Chooses delete or add from the current collect state. handleMessage then flips the icon and
     * the local flag.
     */
    public void onClickNewsCollect(View v) {
        if (manager.isLogin()) {
            if (postDetail != null) {
                if (postDetail.isCollect()) {
                    showLoadingView();
                    forumMediator.collectionDel(manager.getUserId(), mainId);
                } else {
                    showLoadingView();
                    forumMediator.collectionAdd(manager.getUserId(), mainId);
                }
            }
        } else {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));
        }
    }

    public void onClickNewsShare(View v) {
        if (postDetail == null) {
            return;
        }
        // Record an event and then share through the library's default platform chooser.
        tongJi("forumshare", postDetail.title);
        Share.showShare(this, shareUrl, postDetail.title, postDetail.content, postDetail.imgurl);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved so that a Comment event coming back from the reply screen updates this entry.
        childPosition = position;
        Comment item = dataList.get(position);
        startActivity(ReplyDetailActivity.newIntent(this, postDetail, item, mainId));
    }

    /**
     * Ignores empty events and events from other pages. userId is refreshed first because a login
     * may have happened after init.
     */
    public void onEvent(CommentPublishEvent commentPublishEvent) {
        if (commentPublishEvent == null || TextUtils.isEmpty(commentPublishEvent.comment)) {
            return;
        }
        if ("post_detail".equals(commentPublishEvent.page)) {
            userId = manager.getUserId();
            forumMediator.commentPublish(manager.getComid(),mainId,userId,commentPublishEvent.comment);
        }
    }

    /**
     * Copies the like state and the like and reply counts into the entry at childPosition, then
     * redraws the list.
     */
    public void onEvent(Comment comment) {
        if (comment != null) {
            dataList.get(childPosition).ilike = comment.ilike;
            dataList.get(childPosition).likecount = comment.likecount;
            dataList.get(childPosition).saycount = comment.saycount;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The string "yes" triggers a reload from page 1; any other string is ignored.
     */
    public void onEvent(String commentOpt) {
        if (TextUtils.isEmpty(commentOpt)) {
            return;
        }
        if ("yes".equals(commentOpt)) {
            page = 1;
            getComData();
        }
    }

    @Override
    public void onClickLike(int position) {
        // Remembered so the MSG_POST_LIKE_COMMENT reply updates the right entry.
        childPosition = position;
        Comment item = dataList.get(position);
        // A comment that is already liked only shows a toast and sends no request.
        if (item.isLike()) {
            showToast(R.string.liked);
        } else {
            forumMediator.likeComment(manager.getUserId(), item.commentid);
        }
    }

    /**
     * Comment taps in the adapter are handled by onItemClick instead, so this callback does
     * nothing.
     */
    @Override
    public void onClickComment(int position) {
    }

    @Override
    public void onClickDel(int position) {
        // Deletion runs only after the user confirms the dialog. On success handleMessage reloads
        // from page 1.
        final Comment item = dataList.get(position);
        IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {

            @Override
            public void whatTodoWhenClick() {
                showLoadingView();
                forumMediator.commentDel(item.commentid);
            }
        }, getString(R.string.delete_comment));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics. It starts here and ends in onPause.
        MobclickAgent.onPageStart(getString(R.string.forum_detail));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.forum_detail));
        MobclickAgent.onPause(this);
    }
}
