/*
 * Shows one comment on a forum post together with its replies, and lets the user like, reply to or
 * delete them. The comment, the post summary and the forum id arrive in the launching Intent; init
 * fills the header from them, and getData asks ForumMediator for the current page of replies.
 * Every mediator result comes back through handleMessage, which updates the header counts or the
 * reply list and, after a publish or delete, reloads from page 1. Reply text returns as a
 * CommentPublishEvent on the event bus. On destroy, the possibly changed comment and a "yes"/"no"
 * publish flag are posted on the bus.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.DialogCommentActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.adapter.CommentInAdapter;
import cn.com.dalbeno.smartcloud.commons.entity.Comment;
import cn.com.dalbeno.smartcloud.commons.entity.CommentPublishEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespComments;
import cn.com.dalbeno.smartcloud.commons.entity.RespForumPostDetail;
import cn.com.dalbeno.smartcloud.commons.mediator.ForumMediator;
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

/**
 * 评论详情 界面
 */
public class ReplyDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, CommentInAdapter.OnClickChildListener {
    /**
     * Intent extra keys for the serialized Comment and RespForumPostDetail. init reads them back
     * under these same keys, while the forum id travels under the literal "forum_id".
     */
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_DETAIL = "detail";
    ObservableScrollView scrollView;
    CusListView listView;
    CircleImageView avatarView;
    ImageView newsImg;
    ImageView zanImg;
    TextView nameText;
    TextView timeText;
    TextView commentText;
    TextView newsText;
    TextView zanCountText;
    TextView commentCountText;
    TextView addOneText;

    private CommentInAdapter adapter;
    /**
     * Replies loaded so far. The list is replaced on page 1 and appended to on later pages, and
     * list positions index into it in onItemClick and onClickLike.
     */
    private List<Comment> dataList;
    private RespForumPostDetail detail;
    /**
     * The comment whose replies are shown. Its saycount, likecount and ilike strings are changed
     * in place, and the object itself is posted on the bus in onDestroy.
     */
    private Comment fComment;
    private String newsId;
    /**
     * Stays empty until a login is seen, yet it is still sent with list requests. It is refreshed
     * from the manager before publishing and on row clicks.
     */
    private String userId = "";
    /**
     * Set to "yes" after a successful publish and posted as a plain String in onDestroy.
     */
    private String publishOk = "no";
    private ForumMediator forumMediator;
    /**
     * One-based page number sent to the server. It is reset to 1 after a publish or delete and
     * raised by the scroll listener.
     */
    private int page = 1;
    /**
     * Page total taken from arg1 of the last list reply. A next page is requested only while page
     * is below this value.
     */
    private int totalPage;
    /**
     * Blocks a second page request while one is pending. It is cleared by every handled message
     * and when the device is offline.
     */
    private boolean loadingMore;
    private int commentCount = 0;
    private boolean likeList = false;
    /**
     * Index into dataList of the row whose like request is pending.
     */
    private int childPosition;

    /**
     * Builds the launching Intent. Both objects must be Serializable, because init reads them with
     * getSerializableExtra. init also reads their fields without null checks.
     */
    public static Intent newIntent(Activity context, RespForumPostDetail detail, Comment comment, String forumId) {
        Intent intent = new Intent(context, ReplyDetailActivity.class);
        intent.putExtra("forum_id", forumId);
        intent.putExtra(KEY_COMMENT, comment);
        intent.putExtra(KEY_DETAIL, detail);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every reply, success or failure, ends the loading state and frees the paging guard
        // before it is dispatched.
        hideLoadingView();
        loadingMore = false;
        switch (msg.what) {
            case ForumMediator.MSG_COMMENT_PUBLISH: //评论发表成功
                publishOk = "yes";
                // saycount is kept as a decimal string, so "4" becomes "5". The list is then
                // reloaded from page 1 so the new reply is included.
                fComment.saycount = Integer.parseInt(fComment.saycount) + 1 + "";
                page = 1;
                getData();
                break;
            case ForumMediator.MSG_COMMENT_PUBLISH_E: //评论发表失败
                showToast(msg.obj.toString());
                break;
            case ForumMediator.MSG_POST_LIKE_COMMENT: //点赞成功
                // Header likes and row likes both report MSG_POST_LIKE_COMMENT. likeList and childPosition are set
                // just before each request to tell them apart.
                if (likeList) {
                    // The liked row is updated locally instead of being refetched; for example,
                    // its likecount "7" becomes "8" and ilike is set to "1".
                    Comment com = dataList.get(childPosition);
                    com.ilike = "1";
                    int likeCount = Integer.valueOf(StringUtil.numberString(com.likecount));
                    com.likecount = (likeCount + 1) + "";
                    adapter.notifyDataSetChanged();
                } else {
                    // Header like: shows the floating "+1", switches to the selected icon and
                    // raises fComment.likecount by one.
                    setAddOneText("+1");
                    zanImg.setImageResource(R.drawable.z2_sel_ico);
                    fComment.ilike = "1";
                    fComment.likecount = Integer.valueOf(fComment.likecount) + 1 + "";
                    zanCountText.setText(StringUtil.numberString(
                            fComment.likecount));
                }

                break;
            case ForumMediator.MSG_POST_LIKE_COMMENT_E: //已经点过赞
                showToast(msg.obj.toString());
                break;
            case ForumMediator.MSG_POST_COMMENT_LIST: //获取评论列表成功
                // The adapter is emptied and reattached on every list reply, so each response
                // repopulates it from scratch.
                adapter.clearData();
                listView.setAdapter(adapter);

                // arg1 carries the page total and arg2 the overall reply count, which replaces the
                // header count that init took from saycount.
                totalPage = msg.arg1;
                commentCount = msg.arg2;
                commentCountText.setText(StringUtil.numberString(commentCount + ""));
                if (msg.obj instanceof RespComments) {
                    RespComments resp = (RespComments) msg.obj;
                    if (page == 1) {
                        // Page 1 replaces dataList with the response list. An empty result leaves
                        // the adapter empty.
                        dataList = resp.data;
                        if (!ListUtil.isEmpty(dataList)) {
                            adapter.addAllData(dataList);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        // Later pages append to dataList, and the whole accumulated list goes to
                        // the freshly cleared adapter; for example, page 2 shows rows 1 to 20 when
                        // pages hold 10.
                        dataList.addAll(resp.data);
                        adapter.addAllDataAndNorify(dataList);
                    }
                }

                break;
            case ForumMediator.MSG_POST_COMMENT_DEL: //删除评论成功
                // The count is decremented and the list reloaded from page 1.
                fComment.saycount = Integer.parseInt(fComment.saycount) - 1 + "";
                page = 1;
                getData();
                break;
            case ForumMediator.MSG_POST_COMMENT_DEL_E: // 删除评论失败
                showToast(msg.obj.toString());
                break;
            default:
                break;
        }

    }

    /**
     * Shows str with the add-one animation, then hides it after 1000 ms using a Handler bound to
     * the calling thread's looper.
     */
    private void setAddOneText(String str) {
        addOneText.setText(str);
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
        // Both posts happen before unregistering, so other subscribers receive the updated comment
        // and the publish flag.
        EventBus.getDefault().post(fComment);
        EventBus.getDefault().post(publishOk);
        unregistEventBus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Extras must be read before the header views are filled from them, and forumMediator must
     * exist before the final getData call issues the first request.
     */
    private void init() {
        registEventBus();
        Intent intent = getIntent();
        newsId = intent.getStringExtra("forum_id");
        fComment = (Comment) intent.getSerializableExtra(KEY_COMMENT);
        detail = (RespForumPostDetail) intent.getSerializableExtra(KEY_DETAIL);
        if (manager.isLogin()) {
            userId = manager.getUserId();
        }
        initNavigationBack("");
        forumMediator = new ForumMediator(this, mUIHandler);
        adapter = new CommentInAdapter(this);
        adapter.setLinstener(this);

        scrollView = (ObservableScrollView) findViewById(R.id.scroll_comment_detail);
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(View view, int x, int y, int oldX, int oldY, boolean clampedY) {
                // 滑到底部时加载下一页
                if (clampedY) {
                    // For example, with page 2 of totalPage 3, a bottom hit loads page 3; once
                    // page equals 3, further bottom hits do nothing.
                    if (page < totalPage && !loadingMore) {
                        loadingMore = true;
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
        newsText.setText(StringUtil.nullString(detail.title));
        ImageLoader.getInstance().displayImage(detail.imgurl, newsImg,
                ImageLoaderUtil.picOptions);
        ImageLoader.getInstance().displayImage(fComment.speakerheadurl,
                avatarView, ImageLoaderUtil.commentAvatarOption);
        nameText.setText(StringUtil.nullString(fComment.speakername));
        timeText.setText(StringUtil.nullString(fComment.createtime));
        commentText.setText(StringUtil.nullString(fComment.content));
        zanCountText.setText(StringUtil.numberString(fComment.likecount));
        commentCountText.setText(StringUtil.numberString(
                fComment.saycount));
        // The icon reflects the like state carried in the intent. Later it switches to selected
        // only after a successful like response for the header.
        if (fComment.isLike()) {
            zanImg.setImageResource(R.drawable.z2_sel_ico);
        } else {
            zanImg.setImageResource(R.drawable.z2_ico);
        }
        getData();
    }

    /**
     * Requests the current page of replies. The result arrives later in handleMessage, as
     * MSG_POST_COMMENT_LIST on success. When offline it only clears loadingMore and shows a toast.
     */
    private void getData() {
        if (NetSetting.isConn(this)) {
            showLoadingView();
            forumMediator.getCommentDetailList(userId, fComment.commentid, newsId, String.valueOf(page));
        } else {
            loadingMore = false;
            showToast(R.string.check_net_setting);
        }
    }

    /**
     * 点赞功能
     */
    public void onClickLikeComment(View view) {
        // likeList is cleared before the request so that handleMessage updates the header rather
        // than a row. An already-liked comment is refused locally, and guests are sent to the
        // login screen.
        if (manager.isLogin()) {
            likeList = false;
            if (fComment.isLike()) {
                showToast(R.string.liked);
            } else {
                forumMediator.likeComment(manager.getUserId(), fComment.commentid);
            }
        } else {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));
        }

    }

    /**
     * 评论功能
     */
    public void onClickComment(View view) {
        if (manager.isLogin()) {
            // The tag "post_comment_detail" is what onEvent later requires in
            // CommentPublishEvent.page.
            startActivity(DialogCommentActivity.newIntent(this, "post_comment_detail"));
        } else {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));
        }
    }

    public void onClickNews(View view) {
        // Opens the full post for the forum id that was passed in the intent.
        startActivity(ForumDetailActivity.newIntent(this, newsId));
    }

    /**
     * 评论事件
     */
    public void onEvent(CommentPublishEvent commentEvent) {
        // Only events that carry text and are tagged with this screen's page are handled. An empty
        // listenerId publishes a reply to the main comment; a non-empty one publishes a reply
        // aimed at that listener. Both calls pass fComment.commentid as the parent.
        if (null == commentEvent) {
            return;
        }
        if (!TextUtils.isEmpty(commentEvent.comment)
                && "post_comment_detail".equals(commentEvent.page)) {
            userId = manager.getUserId();
            if (TextUtils.isEmpty(commentEvent.listenerId)) {
                showLoadingView();
                forumMediator.commentComPublish(manager.getComid(), newsId, userId, commentEvent.comment, fComment.commentid);
            } else {
                showLoadingView();
                forumMediator.commentInPublish(manager.getComid(), newsId, userId, commentEvent.listenerId, commentEvent.comment, fComment.commentid);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's Comment is taken from dataList by click position. It is final so that the
        // dialog callback can delete it later.
        final Comment com = dataList.get(position);
        if (manager.isLogin()) {
            userId = manager.getUserId();
            // Tapping your own reply offers deletion behind a confirm dialog. Tapping another
            // user's reply opens the reply dialog addressed to that speaker.
            if (userId.equals(com.speakerid)) {
                IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {

                    @Override
                    public void whatTodoWhenClick() {
                        showLoadingView();
                        // Success arrives as MSG_POST_COMMENT_DEL, which lowers saycount and
                        // reloads page 1.
                        forumMediator.commentDel(com.commentid);
                    }
                }, getString(R.string.delete_comment));
            } else {
                startActivity(DialogCommentActivity.newIntent(this, "post_comment_detail",
                        com.speakerid, com.speakername));
            }
        } else {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));
        }

    }

    @Override
    public void onClickLike(int position) {
        // Adapter callback for a row's like button. It sets likeList and childPosition before the
        // request so that the response updates that row.
        if (manager.isLogin()) {
            likeList = true;
            childPosition = position;
            Comment itemEntity = dataList.get(position);
            if (itemEntity.isLike()) {
                showToast(R.string.liked);
            } else {
                forumMediator.likeComment(manager.getUserId(), itemEntity.commentid);
            }
        } else {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));
        }
    }

    /**
     * 友盟统计时添加如下两个方法
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end, and resume and pause, are paired for the analytics agent, using the
        // same page-name string in both methods.
        MobclickAgent.onPageStart(getString(R.string.recommand_detail));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.recommand_detail));
        MobclickAgent.onPause(this);
    }

}
