/*
 * Shows one news item: the article in a WebView, its like and collect state, and a paged, sortable
 * comment list, all inside one scroll view. init resolves the news id and type either from Intent
 * extras or from a JSON "data" query parameter on the launching URI, then getData asks
 * NewsMediator for the detail and the first comment page. Results come back as Messages to
 * handleMessage, keyed by NewsMediator's MSG_ constants, which update the views and the shared
 * fields newsDetail, dataList, page and totalPage. Comment publishing, comment-detail changes and
 * refresh signals arrive through the onEvent overloads, registered in init and unregistered in
 * onDestroy. childPosition links a row action to the reply that later updates that row.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.adapter.CommentAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.Comment;
import cn.com.dalbeno.smartcloud.commons.entity.CommentPublishEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespComments;
import cn.com.dalbeno.smartcloud.commons.entity.RespNewsDetail;
import cn.com.dalbeno.smartcloud.commons.mediator.NewsMediator;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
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

public class NewsDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        CommentAdapter.OnClickChildListener {

    public static final String KEY_NEWS_ID = "news_id";
    public static final String KEY_MAIN_TYPE = "news_type";

    private String userId = "";
    private String newsId = "";
    private String mainType = "";
    /**
     * Sort key passed to getCommentList. The radio buttons switch it between "hot" and "time", and
     * each switch also resets page to 1.
     */
    private String sortType = "hot";

    private CommentAdapter adapter;
    private List<Comment> dataList;
    ObservableScrollView scrollView;

    /**
     * page is the 1-based comment page last requested. totalPage and commentCount are taken from
     * arg1 and arg2 of the MSG_COMMENT_LIST message.
     */
    private int page = 1, totalPage, commentCount = 0;

    LinearLayout commentTitleText;
    CusListView listView;
    RadioButton rbHot, rbTime;
    TextView likeCountText, addOneText, commentCountText;
    ProgressWebView webview;
    ImageView likeImg, collectImg;

    /**
     * Null until MSG_NEWS_DETAIL delivers it. The share, like and collect handlers return early
     * while it is null.
     */
    private RespNewsDetail newsDetail;
    private NewsMediator newsMediator;

    // 分享的链接
    private String shareUrl = "", title = "";

    /**
     * Scroll offset where the comment section begins. It is recomputed on each tap in
     * onClickCommentScroll because content height changes as comments load.
     */
    private int scrollCommentY;
    LinearLayout likeLayout;

    /**
     * Index in dataList of the comment row last tapped or liked. MSG_LIKE_C_ADD, MSG_LIKE_C_DEL
     * and the Comment event all write to this row, so it must still point at the same item when
     * they arrive.
     */
    private int childPosition;

    /**
     * Both extras are read back in init. Their presence is what separates an in-app launch from an
     * external URI launch.
     */
    public static Intent newIntent(Activity context, String newsId, String maintype) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(KEY_NEWS_ID, newsId);
        intent.putExtra(KEY_MAIN_TYPE, maintype);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_know_detail;
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading overlay is hidden for every message, success or failure, before the switch
        // runs.
        hideLoadingView();
        switch (msg.what) {
            // 资讯详情获取成功
            case NewsMediator.MSG_NEWS_DETAIL:

                if (msg.obj instanceof RespNewsDetail) {

                    newsDetail = (RespNewsDetail) msg.obj;
                    if (newsDetail == null) {
                        showToast(R.string.no_data);
                        return;
                    }

                    // shareUrl gets an appType parameter, joined with "?" or "&" depending on
                    // whether htmlUrl already has a query. For example, "/n/1" becomes
                    // "/n/1?appType=" plus app_code, and "/n/1?id=3" becomes "/n/1?id=3&appType="
                    // plus app_code.
                    shareUrl = newsDetail.htmlUrl;
                    title = newsDetail.title;

                    if (newsDetail.htmlUrl.indexOf("?") == -1) {
                        shareUrl=newsDetail.htmlUrl + "?appType=" + getString(R.string.app_code);
                    } else {
                        shareUrl=newsDetail.htmlUrl + "&appType=" + getString(R.string.app_code);
                    }

                    // initWebView reads newsDetail, so it must run after the assignment above.
                    initWebView();
                    if (newsDetail.isLike()) {
                        likeImg.setImageResource(R.drawable.z2_sel_ico);
                    } else {
                        likeImg.setImageResource(R.drawable.z2_ico);
                    }
                    likeCountText.setText(StringUtil.numberString(newsDetail.likecount));
                    if (newsDetail.isCollect()) {
                        collectImg.setImageResource(R.drawable.star_sel);
                    } else {
                        collectImg.setImageResource(R.drawable.star);
                    }
                }
                break;
            // 资讯详情获取失败
            case NewsMediator.MSG_NEWS_DETAIL_E:
                Log.e("msg_news_detail_e:",msg.obj.toString());
                break;
            // 评论列表获取成功
            case NewsMediator.MSG_COMMENT_LIST:
                // The adapter is emptied on every page. Later pages therefore hand the whole
                // accumulated dataList back to it; with 10 comments per page, page 2 leaves both
                // dataList and the adapter with 20 items.
                adapter.clearData();
                listView.setAdapter(adapter);
                // totalPage limits the scroll-triggered paging set up in init.
                totalPage = msg.arg1;
                commentCount = msg.arg2;

                // The count badge is hidden when the formatted count reads "0".
                if (StringUtil.numberString("" + commentCount).equals("0")) {
                    commentCountText.setVisibility(View.GONE);
                } else {
                    commentCountText.setVisibility(View.VISIBLE);
                }
                commentCountText.setText(StringUtil.numberString("" + commentCount));
                if (msg.obj instanceof RespComments) {
                    RespComments respComments = (RespComments) msg.obj;
                    if (page == 1) {
                        // Page 1 makes dataList the response list itself, so later pages append
                        // into that same list object.
                        dataList = respComments.data;
                        if (!ListUtil.isEmpty(dataList)) {
                            adapter.addAllData(dataList);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        dataList.addAll(respComments.data);
                        adapter.addAllDataAndNorify(dataList);
                    }
                }
                break;
            // 评论列表获取失败
            case NewsMediator.MSG_COMMENT_LIST_E:
                Log.e("msg_comment_list_e:",msg.obj.toString());
                break;
            // 资讯点赞成功
            case NewsMediator.MSG_LIKE_ADD:
                // +1动画
                setAddOneText("+1");
                // Local state is updated without refetching. ilike becomes "1" and the displayed
                // count is parsed and incremented, so "12" becomes "13"; parseInt needs
                // numberString to return a plain integer.
                newsDetail.ilike = "1";
                likeImg.setImageResource(R.drawable.z2_sel_ico);
                likeCountText.setText("" + (Integer.parseInt(StringUtil.numberString(likeCountText.getText().toString())) + 1));
                break;
            case NewsMediator.MSG_LIKE_ADD_E:
                showToast(msg.obj.toString());
                break;
            // 资讯取消点赞成功
            case NewsMediator.MSG_LIKE_DEL:
                setAddOneText("-1");
                // Mirror of the like branch: ilike becomes "0" and the displayed count drops by
                // one, so "13" becomes "12".
                newsDetail.ilike = "0";
                likeImg.setImageResource(R.drawable.z2_ico);
                likeCountText.setText("" + (Integer.parseInt(StringUtil.numberString(likeCountText.getText().toString())) - 1));
                break;
            case NewsMediator.MSG_LIKE_DEL_E:
                showToast(msg.obj.toString());
                break;
            // 收藏成功
            case NewsMediator.MSG_COLLECT_ADD:
                showToast("收藏成功");
                // Updating icollect locally makes the next tap on onClickNewsCollect take the
                // opposite branch without a refetch.
                newsDetail.icollect = "1";
                collectImg.setImageResource(R.drawable.star_sel);
                break;
            case NewsMediator.MSG_COLLECT_ADD_E:
                showToast(msg.obj.toString());
                break;
            // 取消收藏成功
            case NewsMediator.MSG_COLLECT_DEL:
                showToast("已取消收藏");
                newsDetail.icollect = "0";
                collectImg.setImageResource(R.drawable.star);
                break;
            case NewsMediator.MSG_COLLECT_DEL_E:
                showToast(msg.obj.toString());
                break;
            // 评论点赞成功
            case NewsMediator.MSG_LIKE_C_ADD:
                // Finds the liked comment through childPosition, set in onClickLike(int).
                // likecount is stored as a string, so "4" becomes "5".
                Comment itemAdd = this.dataList.get(childPosition);
                itemAdd.ilike = "1";
                itemAdd.likecount = "" + (Integer.valueOf(StringUtil.numberString(itemAdd.likecount)) + 1);
                this.adapter.notifyDataSetChanged();
                break;
            case NewsMediator.MSG_LIKE_C_ADD_E:
                showToast(msg.obj.toString());
                break;
            // 评论取消点赞成功
            case NewsMediator.MSG_LIKE_C_DEL:
                Comment itemSub = this.dataList.get(childPosition);
                itemSub.ilike = "0";
                itemSub.likecount = "" + (Integer.valueOf(StringUtil.numberString(itemSub.likecount)) - 1);
                this.adapter.notifyDataSetChanged();
                break;
            case NewsMediator.MSG_LIKE_C_DEL_E:
                showToast(msg.obj.toString());
                break;
            // 评论发布成功
            case NewsMediator.MSG_COMMENT_PUBLISH:
                // RESULT_OK tells the calling screen that the comment set changed. The list is
                // then reloaded from page 1 with the current sortType.
                setResult(RESULT_OK);
                this.page = 1;
                getComData();
                break;
            case NewsMediator.MSG_COMMENT_PUBLISH_E:
                showToast(msg.obj.toString());
                break;
            // 评论删除成功
            case NewsMediator.MSG_COMMENT_DEL:
                // After a delete, paging restarts at page 1 so the list is rebuilt.
                setResult(RESULT_OK);
                this.page = 1;
                getComData();
                break;
            case NewsMediator.MSG_COMMENT_DEL_E:
                showToast(msg.obj.toString());
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Shows the "+1" or "-1" label, runs anim_add_one on it, and hides it again after 1000 ms
     * using a Handler on the calling thread's Looper.
     */
    private void setAddOneText(String text) {

        addOneText.setText(text);
        addOneText.setVisibility(View.VISIBLE);
        addOneText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_add_one));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addOneText.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {

        // The WebView is removed from lay_news_detail before its cache is cleared and destroy() is
        // called. Then the base onDestroy runs, and the EventBus registration made in init is
        // removed last.
        if (webview != null) {
            webview.setVisibility(View.GONE);
            LinearLayout layout = (LinearLayout) findViewById(R.id.lay_news_detail);
            layout.removeView(webview);
            webview.clearCache(true);
            webview.destroy();
        }
        super.onDestroy();
        unregistEventBus();
    }

    private void init() {
        // Registration comes first so the onEvent overloads are active before any request is sent.
        registEventBus();
        if (manager.isLogin()) {
            userId = manager.getUserId();
        }
        // app外跳转过来Intent没携带参数
        if (!getIntent().hasExtra(KEY_NEWS_ID)) {
            // A missing URI or missing data parameter becomes "", which makes the JSONObject
            // constructor throw JSONException. The catch only prints the stack trace, so newsId
            // and mainType stay "" and the requests below still run with them.
            Uri uri = getIntent().getData();
            String data = uri == null ? null : uri.getQueryParameter("data");
            JSONObject json;

            try {
                json = new JSONObject(data == null ? "" : data);
                String jsonId = json.getString("id");
                String tag = json.getString("tag");

                this.newsId = jsonId;
                // The tag "photoshow" maps to mainType "1"; any other tag maps to "0".
                if (tag.equals("photoshow")) {
                    this.mainType = "1";
                } else {
                    this.mainType = "0";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = getIntent();
            this.newsId = intent.getStringExtra(KEY_NEWS_ID);
            this.mainType = intent.getStringExtra(KEY_MAIN_TYPE);
        }

        initNavigationBack("");

        // The mediator gets mUIHandler. Its MSG_ result codes are the ones handled in
        // handleMessage.
        newsMediator = new NewsMediator(this, mUIHandler);

        adapter = new CommentAdapter(this);
        adapter.setListener(this);
        listView = (CusListView) findViewById(R.id.list_kd_comment);
        listView.setOnItemClickListener(this);

        scrollView = (ObservableScrollView) findViewById(R.id.scroll_kd);
        scrollView
                .setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(View scrollView, int x, int y, int oldx,
                                                int oldy, boolean clampedY) {

                        // 滑动到底部
                        if (clampedY) {
                            // When the scroll view reports clampedY and more pages exist, the next
                            // page is requested. For example, page 2 of 3 asks for page 3, while
                            // at page 3 of 3 nothing happens.
                            if (page < totalPage) {
                                page++;
                                getComData();
                            }
                        }
                    }
                });
        commentTitleText = (LinearLayout) findViewById(R.id.lay_kd_comment);

        rbHot = (RadioButton) findViewById(R.id.rb_hot);
        rbHot.setOnCheckedChangeListener(this);
        rbTime = (RadioButton) findViewById(R.id.rb_time);
        rbTime.setOnCheckedChangeListener(this);
        // newsMediator already exists at this point, which matters because the listener calls
        // getComData. If rbHot was not already checked, this fires a page-1 "hot" request before
        // getData issues its own.
        rbHot.setChecked(true);

        likeImg = (ImageView) findViewById(R.id.img_kd_zan);
        likeCountText = (TextView) findViewById(R.id.tv_kd_zan_count);

        addOneText = (TextView) findViewById(R.id.tv_news_add_one);
        commentCountText = (TextView) findViewById(R.id.tv_kn_comment_count);
        collectImg = (ImageView) findViewById(R.id.img_kd_collect);
        webview = (ProgressWebView) findViewById(R.id.webview_nd);

        scrollView.fullScroll(View.FOCUS_UP);

        likeLayout = (LinearLayout) findViewById(R.id.lay_kd_zan);

        // Touching the loading overlay hides it and consumes the touch, so the user can dismiss it
        // without waiting for a response.
        mLoadingView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLoadingView.setVisibility(View.GONE);
                return true;
            }
        });

        getData();
    }

    private void getData() {

        // The detail request depends on the network check, but the comment request below always
        // follows. getComData checks the network itself and shows its own toast when offline.
        if (NetSetting.isConn(this)) {
            showLoadingView();
            newsMediator.getNewsDetail(userId, newsId, mainType);
        } else {
            showToast(R.string.check_net_setting);
        }
        //初始化列表，获取第一页评论
        page = 1;
        getComData();
    }

    private void getComData() {

        if (NetSetting.isConn(this)) {
            showLoadingView();
            // page is sent as a string, so page 2 is sent as "2".
            newsMediator.getCommentList(userId, newsId, mainType, sortType, page + "");
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    private void initWebView() {
        // The page loaded into the WebView gets userid and comid appended, joined with "?" or "&"
        // in the same way as shareUrl, which only gets appType.
        String url = newsDetail.htmlUrl;
        if (newsDetail.htmlUrl.indexOf("?") == -1) {
            url = newsDetail.htmlUrl + "?userid=" + userId + "&comid=" + manager.getComid();
        } else {
            url = newsDetail.htmlUrl + "&userid=" + userId + "&comid=" + manager.getComid();
        }
        WebSettings settings = webview.getSettings();
        // 设置此属性，可任意比例缩放
        settings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        // The page is loaded only when online and the URL is non-empty. Offline, the bundled error
        // page is shown instead.
        settings.setSupportZoom(true);
        // 载入网页

        if (NetSetting.isConn(this)) {
            if (!TextUtils.isEmpty(url)) {
                webview.loadUrl(url);
            }
        } else {
            showToast("网络连接异常");
            webview.loadUrl("file:///android_asset/error_detail.html");
        }

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // 下载链接交给外部应用打开
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (url != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        // 加载进度设置
        webview.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps followed links inside this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 强制在此 WebView 中打开
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Page loads use the same loading overlay as network requests, so handleMessage
                // and onPageFinished can each hide it.
                showLoadingView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingView();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the WebView is hidden rather than left showing the failed page.
                webview.setVisibility(View.GONE);
            }

        });

    }

    /**
     * 分享到微信好友
     *
     * @param view
     */
    public void onClickShareWX(View view) {
        // Sharing needs the detail for title, content and image. shareUrl already carries appType
        // by the time newsDetail is set.
        if (newsDetail == null) {
            return;
        }

        tongJi("newshareWX", newsDetail.title);

        Share.showShare(this, shareUrl, newsDetail.title, newsDetail.content, newsDetail.imgurl, Wechat.NAME);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param view
     */
    public void onClickShareMoment(View view) {
        if (newsDetail == null) {
            return;
        }

        tongJi("newshareMoment", newsDetail.title);

        Share.showShare(this, shareUrl, newsDetail.title, newsDetail.content, newsDetail.imgurl, WechatMoments.NAME);
    }

    /**
     * 评论
     *
     * @param view
     */
    public void onClickComment(View view) {
        if (manager.isLogin()) {
            startActivity(DialogCommentActivity.newIntent(this, DialogCommentActivity.PAGE_NEWS));
        } else {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));
        }
    }

    /**
     * 评论栏目滚动
     *
     * @param view
     */
    public void onClickCommentScroll(View view) {
        // The comment section offset is the total content height minus the list height minus the
        // title height. For example, content 3000, list 800 and title 100 give 2100. From any
        // other position the tap jumps to that offset; at exactly that offset it scrolls back to
        // the top, so repeated taps toggle.
        scrollCommentY = scrollView.getChildAt(0).getMeasuredHeight()
                - listView.getMeasuredHeight() - commentTitleText.getMeasuredHeight();
        int scrolly = scrollView.getScrollY();
        if (scrolly < scrollCommentY || scrolly > scrollCommentY) {
            scrollView.scrollTo(0, scrollCommentY);
        } else {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * 收藏
     *
     * @param view
     */
    public void onClickNewsCollect(View view) {

        // Login is checked before newsDetail, so a logged-out user is sent to login even before
        // the detail loads.
        if (manager.isLogin()) {
            if (newsDetail == null) {
                return;
            }
            // The current icollect state chooses between remove and add, and the MSG_COLLECT_
            // reply flips it.
            if (newsDetail.isCollect()) {
                showLoadingView();
                newsMediator.collectDel(newsId, mainType);
            } else {
                showLoadingView();
                newsMediator.collectAdd(newsId, mainType);
            }
        } else {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));
        }
    }

    /**
     * 分享
     *
     * @param view
     */
    public void onClickNewsShare(View view) {
        if (newsDetail == null) {
            return;
        }

        tongJi("newshare", newsDetail.title);

        Share.showShare(this, shareUrl, newsDetail.title, newsDetail.content, newsDetail.imgurl);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Remembers the row so a Comment event posted back from the detail screen updates this
        // item through onEvent(Comment).
        this.childPosition = position;
        startActivity(CommentDetailActivity.newIntent(this, newsDetail, dataList.get(position), newsId,
                mainType));
    }

    // 评论排序
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button being unchecked also fires with isChecked false and is ignored, so each
        // switch sends one request.
        int id = buttonView.getId();
        if (isChecked) {
            if (id == R.id.rb_hot) {
                sortType = "hot";
                page = 1;
                getComData();
            } else if (id == R.id.rb_time) {
                sortType = "time";
                page = 1;
                getComData();
            }
        }
    }

    /**
     * Only events tagged PAGE_NEWS with non-empty text are handled, so comments written for other
     * pages are ignored here. userId is re-read because init sets it only if the user was logged
     * in at that time.
     */
    public void onEvent(CommentPublishEvent event) {
        if (event != null && !TextUtils.isEmpty(event.comment) &&
                DialogCommentActivity.PAGE_NEWS.equals(event.page)) {
            userId=manager.getUserId();
            newsMediator.commentNewsPublish(manager.getComid(), newsId, mainType, userId, event.comment);
        }
    }

    /**
     * Copies like state, like count and reply count from the posted Comment into the row at
     * childPosition, then redraws the list.
     */
    public void onEvent(Comment event) {
        if (event != null) {
            this.dataList.get(childPosition).ilike = event.ilike;
            this.dataList.get(childPosition).likecount = event.likecount;
            this.dataList.get(childPosition).saycount = event.saycount;
            this.adapter.notifyDataSetChanged();
        }
    }

    // 评论发布成功
    public void onEvent(String event) {
        // Only the string "1" triggers a reload. It fetches comments for the current page value
        // and current sort without resetting page.
        if (!TextUtils.isEmpty(event) && "1".equals(event)) {
            getComData();
        }
    }

    /**
     * The article like only ever adds. While newsDetail reports liked, a tap just shows the
     * already-liked toast.
     */
    public void onClickLike(View view) {
        if (manager.isLogin()) {
            if (newsDetail == null) {
                return;
            }
            if (newsDetail.isLike()) {
                showToast(R.string.liked);
            } else {
                newsMediator.like(newsId, this.mainType);
            }
        } else {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));
        }
    }

    /**
     * Stores the row index before the request so the MSG_LIKE_C_ADD reply updates the same
     * comment.
     */
    @Override
    public void onClickLike(int position) {
        this.childPosition = position;
        Comment item = this.dataList.get(position);
        if (item.isLike()) {
            showToast(R.string.liked);
        } else {
            newsMediator.like(item.commentid);
        }
    }

    @Override
    public void onClickComment(int position) {

    }

    @Override
    public void onClickDel(int position) {
        // item is final so the dialog callback can capture it. The delete request is sent only
        // after the user confirms, and MSG_COMMENT_DEL then reloads page 1.
        final Comment item = this.dataList.get(position);
        IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
            @Override
            public void whatTodoWhenClick() {
                showLoadingView();
                newsMediator.commentDel(item.commentid);
            }
        }, getString(R.string.delete_comment));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page-name resource as onPause so analytics start and end calls pair up.
        MobclickAgent.onPageStart(getString(R.string.day_know_detail));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.day_know_detail));
        MobclickAgent.onPause(this);
    }
}
