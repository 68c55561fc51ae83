/*
 * Shows one comment (fComment) under a header for its news item, with a paged list of replies.
 * newIntent packs the news id, type, comment and detail. init reads them back, registers with
 * EventBus, binds the views and requests page 1 through NewsMediator, whose replies reach
 * handleMessage via mUIHandler. Publishing or deleting a reply changes saycount and reloads from
 * page 1. Like and unlike results update either a list row or the header comment, depending on the
 * likeList and childPosition values set by the last click. Replies written in
 * DialogCommentActivity arrive as CommentPublishEvent, and onDestroy posts the updated comment and
 * toNews back through EventBus.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.adapter.CommentInAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.Comment;
import cn.com.dalbeno.smartcloud.commons.entity.CommentPublishEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespComments;
import cn.com.dalbeno.smartcloud.commons.entity.RespNewsDetail;
import cn.com.dalbeno.smartcloud.commons.mediator.NewsMediator;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;
import cn.com.dalbeno.smartcloud.commons.widget.ObservableScrollView;
import cn.com.dalbeno.smartcloud.commons.widget.listview.CusListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CommentDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, CommentInAdapter.OnClickChildListener {
    /**
     * Stays empty until a login is seen; init, onResume and onEvent refresh it from the
     * preferences manager.
     */
    private String userId = "";
    /**
     * Defaults to "0", is replaced by each accepted CommentPublishEvent, and is posted on EventBus
     * in onDestroy.
     */
    private String toNews = "0";
    private RespNewsDetail detail;
    private Comment fComment;
    private NewsMediator newsMediator;
    private String newsId, mainType;
    private CommentInAdapter adapter;
    public static final String KEY_DETAIL = "detail";
    public static final String KEY_COMMENT = "comment";
    ImageView newsImg, zanImg;
    TextView newsText, nameText, commentText, timeText, commentCountText, zanCountText, addOneText;
    CircleImageView avatarView;
    ObservableScrollView scrollView;
    CusListView listView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_comment_detail;
    }

    /**
     * init reads the string extras back by the same "news_id" and "news_type" keys; the comment
     * and detail are read with getSerializableExtra.
     */
    public static Intent newIntent(Activity activity, RespNewsDetail detail, Comment fComment, String newsId, String mainType) {
        Intent intent = new Intent(activity, CommentDetailActivity.class);
        intent.putExtra("news_id", newsId);
        intent.putExtra("news_type", mainType);
        intent.putExtra(KEY_COMMENT, fComment);
        intent.putExtra(KEY_DETAIL, detail);
        return intent;
    }

    /**
     * On page 1 the reference is replaced by the response list; later pages are appended.
     * onItemClick and onClickLike index into it, so it must stay in step with the adapter's order.
     */
    private List<Comment> dataList;
    private int page = 1;
    private int totalPage;
    private int commentCount = 0;

    @Override
    public void handleMessage(Message msg) {
        // Runs for every message, including error codes, so each request's loading view is hidden
        // whatever the outcome.
        hideLoadingView();
        switch (msg.what) {
            // comment published
            case NewsMediator.MSG_COMMENT_PUBLISH:
                // saycount is kept as a string and parsed directly, so it must hold a plain
                // integer; for example "4" becomes "5".
                fComment.saycount = (Integer.parseInt(fComment.saycount) + 1) + "";
                // Resetting to page 1 makes the reload replace the list instead of appending to
                // it.
                page = 1;
                getData();
                break;
            // comment deleted
            case NewsMediator.MSG_COMMENT_DEL:
                fComment.saycount = (Integer.parseInt(fComment.saycount) - 1) + "";
                page = 1;
                getData();
                break;
            case NewsMediator.MSG_COMMENT_DEL_E:
                showToast(msg.obj.toString());
                break;
            // comment list loaded
            case NewsMediator.MSG_COMMENT_LIST:
                // The adapter is emptied first on every list response, so later branches refill it
                // from scratch.
                adapter.clearData();
                listView.setAdapter(adapter);

                // arg1 carries the total page count and arg2 the total comment count; totalPage
                // limits paging in the scroll listener.
                totalPage = msg.arg1;
                commentCount = msg.arg2;
                commentCountText.setText("" + StringUtil.numberString("" + commentCount));
                if (msg.obj instanceof RespComments) {
                    RespComments result = (RespComments) msg.obj;
                    // An empty first page leaves the adapter cleared, while dataList still points
                    // at the empty result.
                    if (page == 1) {
                        dataList = result.data;
                        if (!ListUtil.isEmpty(dataList)) {
                            adapter.addAllData(dataList);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        // The whole accumulated list goes to the cleared adapter; for example, 10
                        // rows from page 1 plus 10 from page 2 leave 20 rows shown.
                        dataList.addAll(result.data);
                        adapter.addAllDataAndNorify(dataList);
                    }
                }
                break;
            case NewsMediator.MSG_COMMENT_LIST_E:
                Log.e("msg_comment2_list_e:", msg.obj.toString());
                break;
            // like succeeded
            case NewsMediator.MSG_LIKE_C_ADD:
                // likeList is true when the like came from a list row (onClickLike) and false when
                // it came from the header comment (onClickLikeComment).
                if (likeList) {
                    Comment comment = dataList.get(childPosition);
                    comment.ilike = "1";
                    // The count string goes through numberString before parsing; for example "7"
                    // is stored back as "8".
                    int zan = Integer.valueOf(StringUtil.numberString(comment.likecount));
                    comment.likecount = (zan + 1) + "";
                    adapter.notifyDataSetChanged();
                } else {
                    // The header path also plays the floating "+1" label and switches to the
                    // selected icon.
                    setAddOneText("+1");
                    zanImg.setImageResource(R.drawable.z2_sel_ico);
                    fComment.ilike = "1";
                    fComment.likecount = (Integer.valueOf(fComment.likecount) + 1) + "";
                    zanCountText.setText(StringUtil.numberString(fComment.likecount));
                }
                break;
            case NewsMediator.MSG_LIKE_C_ADD_E:
                showToast(msg.obj.toString());
                break;
            // unlike succeeded
            case NewsMediator.MSG_LIKE_C_DEL:
                // Mirrors the like case: the same target choice, with the count lowered by one,
                // for example "8" to "7".
                if (likeList) {
                    Comment comment = dataList.get(childPosition);
                    comment.ilike = "0";
                    int zan = Integer.valueOf(StringUtil.numberString(comment.likecount));
                    comment.likecount = (zan - 1) + "";
                    adapter.notifyDataSetChanged();
                } else {
                    setAddOneText("-1");
                    zanImg.setImageResource(R.drawable.z2_ico);
                    fComment.ilike = "0";
                    fComment.likecount = (Integer.valueOf(fComment.likecount) - 1) + "";
                    zanCountText.setText(StringUtil.numberString(fComment.likecount));
                }
                break;
            case NewsMediator.MSG_LIKE_C_DEL_E:
                showToast(msg.obj.toString());
                break;
        }
    }

    /**
     * Shows the label, runs anim_add_one, then hides it 1000 ms later through a Handler on the
     * calling thread's looper.
     */
    private void setAddOneText(String one) {
        addOneText.setText(one);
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
        super.onDestroy();
        // Subscribers receive the comment with its updated like and reply counts, plus the last
        // toNews value. Unregistering comes afterwards.
        EventBus.getDefault().post(fComment);
        EventBus.getDefault().post(toNews);
        unregistEventBus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Registered first, so CommentPublishEvent from the reply dialog is delivered to onEvent.
        registEventBus();
        Intent intent = getIntent();
        newsId = intent.getStringExtra("news_id");
        mainType = intent.getStringExtra("news_type");
        fComment = (Comment) intent.getSerializableExtra(KEY_COMMENT);
        detail = (RespNewsDetail) intent.getSerializableExtra(KEY_DETAIL);
        if (manager.isLogin()) {
            userId = manager.getUserId();
        }
        initNavigationBack("");
        // The mediator reports results through mUIHandler, which routes them to handleMessage.
        newsMediator = new NewsMediator(this, mUIHandler);

        adapter = new CommentInAdapter(this);
        adapter.setLinstener(this);
        scrollView = (ObservableScrollView) findViewById(R.id.scroll_comment_detail);
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy, boolean isbottom) {
                // A bottom-reached scroll loads the next page only while page is below totalPage.
                // Before the first response totalPage is 0, so no paging happens; with totalPage
                // 3, pages 2 and 3 load and then paging stops.
                if (isbottom) {
                    if (page < totalPage) {
                        page++;
                        getData();
                    }
                }
            }
        });
        listView = (CusListView) findViewById(R.id.list_cd_comment);
        listView.setOnItemClickListener(this);

        avatarView = (CircleImageView) findViewById(R.id.img_cd_avatar);
        nameText = (TextView) findViewById(R.id.tv_cd_name);
        timeText = (TextView) findViewById(R.id.tv_cd_time);
        commentText = (TextView) findViewById(R.id.tv_cd_comment);
        newsText = (TextView) findViewById(R.id.tv_cd_news);
        zanCountText = (TextView) findViewById(R.id.tv_cd_zan_count);
        commentCountText = (TextView) findViewById(R.id.tv_cd_comment_count);
        addOneText = (TextView) findViewById(R.id.tv_news_add_one);

        newsImg = (ImageView) findViewById(R.id.img_cd_news);
        zanImg = (ImageView) findViewById(R.id.img_cd_zan);

        // Both detail and fComment come from the intent and are dereferenced here, so newIntent
        // must have been given non-null values.
        newsText.setText(StringUtil.nullString(detail.title));
        ImageLoader.getInstance().displayImage(detail.imgurl, newsImg, ImageLoaderUtil.picOptions);


        ImageLoader.getInstance().displayImage(fComment.speakerheadurl, avatarView, ImageLoaderUtil.commentAvatarOption);
        nameText.setText(StringUtil.nullString(fComment.speakername));
        timeText.setText(StringUtil.nullString(fComment.createtime));
        commentText.setText(StringUtil.nullString(fComment.content));

        zanCountText.setText(StringUtil.numberString(fComment.likecount));
        commentCountText.setText(StringUtil.numberString(fComment.saycount));
        if (fComment.isLike()) {
            zanImg.setImageResource(R.drawable.z2_sel_ico);
        } else {
            zanImg.setImageResource(R.drawable.z2_ico);
        }
        // First request, made with page 1.
        getData();

    }

    private void getData() {
        // Without a connection only a toast is shown and no request is sent.
        if (NetSetting.isConn(this)) {
            showLoadingView();
            newsMediator.getCommentDetailList(userId, fComment.commentid, newsId, mainType, "time", page + "");
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    /**
     * Marks the response as belonging to the header comment. An already liked comment only gets a
     * toast, since this path sends no unlike request.
     */
    public void onClickLikeComment(View view) {
        if (manager.isLogin()) {
            likeList = false;
            if (fComment.isLike()) {
                showToast(R.string.liked);
            } else {
                newsMediator.like(fComment.commentid);
            }
        } else {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));
        }

    }

    public void onClickComment(View view) {
        if (manager.isLogin()) {
            // The "comment_detail" tag is the page value onEvent accepts, so replies written from
            // here return to this screen.
            startActivity(DialogCommentActivity.newIntent(this, "comment_detail"));
        } else {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));
        }

    }

    public void onClickNews(View view) {
        startActivity(NewsDetailActivity.newIntent(this, newsId, mainType));

    }

    /**
     * Ignores null events, events with empty text, and events tagged for other pages. An empty
     * listenerId publishes through commentComPublish; otherwise commentInPublish is used and also
     * receives that listener id.
     */
    public void onEvent(CommentPublishEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.comment)) {
            return;
        }
        if ("comment_detail".equals(event.page)) {
            // Re-read because a login may have happened while the reply dialog was open.
            userId = manager.getUserId();
            toNews = event.toNews;
            if (TextUtils.isEmpty(event.listenerId)) {
                showLoadingView();
                newsMediator.commentComPublish(manager.getComid(), newsId, mainType, userId, event.comment, fComment.commentid, toNews);
            } else {
                showLoadingView();
                newsMediator.commentInPublish(manager.getComid(), newsId, mainType, userId, event.listenerId, event.comment, fComment.commentid, toNews);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Comment item = dataList.get(position);
        if (manager.isLogin()) {
            // The user's own reply gets a delete confirmation; anyone else's opens the reply
            // dialog addressed to that speaker's id and name.
            if (userId.equals(item.speakerid)) {

                IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
                    @Override
                    public void whatTodoWhenClick() {
                        showLoadingView();
                        newsMediator.commentDel(item.commentid);
                    }
                }, getString(R.string.delete_comment));
            } else {
                startActivity(DialogCommentActivity.newIntent(this, "comment_detail", item.speakerid, item.speakername));
            }
        } else {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));
        }
    }

    @Override
    public void onClickLike(int position) {
        // Records the row so handleMessage can update dataList.get(childPosition) when the result
        // arrives.
        if (manager.isLogin()) {
            likeList = true;
            childPosition = position;
            Comment item = dataList.get(position);
            if (item.isLike()) {
                showToast(R.string.liked);
            } else {
                newsMediator.like(item.commentid);
            }
        } else {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));
        }
    }

    /**
     * Shared between the click handlers and handleMessage; a like response is applied to whatever
     * target the most recent click set.
     */
    private int childPosition;
    private boolean likeList = false;

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a login completed in LoginActivity while this screen was paused.
        if (manager.isLogin()) {
            userId = manager.getUserId();
        }
        //友盟统计 Activity计时
        MobclickAgent.onPageStart(getString(R.string.recommand_detail));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计 Activity计时
        MobclickAgent.onPageEnd(getString(R.string.recommand_detail));
        MobclickAgent.onPause(this);
    }
}
