/*
 * Drives the news channel's network requests and reports each outcome to the constructor's handler
 * through sendMessage, using a success code or its paired _E failure code. The requests cover
 * article detail, comment lists and posting, favourites, likes, the user's comment history and
 * photo-show feed. Most methods delegate to NewsClient with an OnResponseResult whose success
 * payload is the parsed object or, when that is null, the server msg. The two comment-list loaders
 * instead build the URL themselves and enqueue an OkHttp call. They DES-decode the body, parse it
 * into ResponseContent and convert it to RespComments. Methods with no user id parameter read it
 * from the shared PreferencesManager each time they run.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.NewsClient;
import cn.com.dalbeno.smartcloud.commons.entity.RespComments;
import cn.com.dalbeno.smartcloud.commons.entity.RespMyCommentsList;
import cn.com.dalbeno.smartcloud.commons.entity.RespNewsDetail;
import cn.com.dalbeno.smartcloud.commons.entity.RespNewsRecommendList;
import cn.com.dalbeno.smartcloud.commons.entity.RespNewsZhuangList;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.ResponseContent;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamCommentList;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.OkHttpUtil;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 新闻频道模块
 */
public class NewsMediator extends BaseMediator {

    /**
     * 获取新闻详情
     */
    public static final int MSG_NEWS_DETAIL = 0x9016;
    /**
     * Failure code for getNewsDetail; every _E constant below is posted with 0 and an error String
     * rather than a parsed object.
     */
    public static final int MSG_NEWS_DETAIL_E = 0x9017;
    /**
     * 获取评论列表
     */
    public static final int MSG_COMMENT_LIST = 0x9018;
    public static final int MSG_COMMENT_LIST_E = 0x9019;
    /**
     * 新闻评论
     */
    public static final int MSG_COMMENT_PUBLISH = 0x9000;
    public static final int MSG_COMMENT_PUBLISH_E = 0x9001;
    /**
     * 删除评论
     */
    public static final int MSG_COMMENT_DEL = 0x9002;
    public static final int MSG_COMMENT_DEL_E = 0x9003;
    /**
     * 获取手机端收藏推荐
     */
    public static final int MSG_COLLECT_RECOMMEND = 0x9004;
    public static final int MSG_COLLECT_RECOMMEND_E = 0x9005;
    /**
     * 获取手机端中转站
     */
    public static final int MSG_COLLECT_ZHUANG = 0x9006;
    public static final int MSG_COLLECT_ZHUANG_E = 0x9007;

    /**
     * 新增收藏
     */
    public static final int MSG_COLLECT_ADD = 0x9008;
    public static final int MSG_COLLECT_ADD_E = 0x9009;
    /**
     * 取消收藏
     */
    public static final int MSG_COLLECT_DEL = 0x9010;
    public static final int MSG_COLLECT_DEL_E = 0x9011;
    /**
     * 点赞
     */
    public static final int MSG_LIKE_ADD = 0x90012;
    public static final int MSG_LIKE_ADD_E = 0x9013;
    /**
     * 取赞
     */
    public static final int MSG_LIKE_DEL = 0x9014;
    public static final int MSG_LIKE_DEL_E = 0x9015;
    /**
     * 评论点赞
     */
    public static final int MSG_LIKE_C_ADD = 0x9020;
    public static final int MSG_LIKE_C_ADD_E = 0x9021;
    /**
     * 评论取赞
     */
    public static final int MSG_LIKE_C_DEL = 0x9022;
    public static final int MSG_LIKE_C_DEL_E = 0x9023;

    /**
     * 我的评论
     */
    public static final int MSG_MY_COMMENTS = 0x9026;
    public static final int MSG_MY_COMMENTS_E = 0x9027;

    /**
     * 获取我的动态
     */
    public static final int MSG_GET_MY_PHOTO_SHOW = 0x9028;
    public static final int MSG_GET_MY_PHOTO_SHOW_E = 0x9029;
    /**
     * 我的动态点赞取赞
     */
    public static final int MSG_EX_MY_PHOTO_SHOW = 0x9030;
    public static final int MSG_EX_MY_PHOTO_SHOW_E = 0x9031;

    /**
     * Fixed page size for collectRecommend, collectZhuang and getMyPhotoShow; the comment-history
     * methods take their page size from the caller instead.
     */
    private static final String PAGE_SIZE = "10";

    /**
     * Used by every request method except getCommentList and getCommentDetailList, which call
     * OkHttpUtil directly.
     */
    NewsClient client;
    /**
     * Source of getUserId(); since it is queried on each call, a changed stored user id applies to
     * the next request without rebuilding the mediator.
     */
    PreferencesManager manager;

    /**
     * Creates its own NewsClient and caches the application-wide PreferencesManager from
     * MainApplication.
     */
    public NewsMediator(Context context, Handler handler) {
        super(context, handler);
        client = new NewsClient();
        manager = MainApplication.getPreferenceManager();
    }

    /**
     * 获取新闻详情
     *
     * @param userid   用户id
     * @param mainId   新闻ID
     * @param mainType 新闻类型
     */
    public void getNewsDetail(String userid, String mainId, String mainType) {
        // Unlike the favourite and like methods, the user id here is passed in by the caller
        // rather than read from manager.
        client.newsDetail(mContext, userid, mainId, mainType, new OnResponseResult<RespNewsDetail>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNewsDetail respNewsDetail) {
                sendMessage(MSG_NEWS_DETAIL, total, respNewsDetail != null ? respNewsDetail : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                // All OnResponseResult failures in this class follow this form: error code, 0,
                // then the server msg or the server_error string when msg is null or empty.
                sendMessage(MSG_NEWS_DETAIL_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 新闻评论列表
     *
     * @param userid   用户ID
     * @param mainId   新闻ID
     * @param mainType 图文类型
     * @param sortType 排序类型
     * @param pageno   页码
     */
    public void getCommentList(String userid, String mainId, String mainType, String sortType, String pageno) {
        // The target id and the final argument are left empty; getCommentDetailList queries the
        // same COMMENT_LIST endpoint with a target id filled in.
        String urlcomment = OkHttpUtil.getUrl(ApiConst.COMMENT_LIST, new ParamCommentList(userid, "",
                mainId, mainType, sortType, pageno, ""));
        // enqueue returns at once and OkHttp runs these callbacks on its own worker thread, so
        // results reach the handler only through sendMessage.
        OkHttpUtil.getCall(urlcomment).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure carries no server msg, so the server_error string is always
                // sent here.
                sendMessage(MSG_COMMENT_LIST_E, 0, mContext.getString(R.string.server_error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and can be called only once per
                // response.
                String json = response.body().string();
                // The body arrives DES-encoded and must be decoded before JSON parsing;
                // getCommentDetailList decodes with the same key.
                String result = DESUtil.decode("DES_KEY_PLACEHOLDER", json);
                // createByJson turns the decoded text into the common envelope that supplies msg,
                // the page and comment counts, the OK check and data.
                ResponseContent content = ResponseContent.createByJson(result);
                String msg = content.msg;
                // Unlike the NewsClient path, this one keeps both the page count and the total
                // comment count so both can be sent.
                int total = content.totalPages;
                int totalComment = content.totalComments;
                if (content.isOK()) {
                    Object obj = null;
                    // Data whose text is two characters or fewer after trimming counts as empty:
                    // for example "[]" has length 2, fails the test, leaves obj null, and msg is
                    // posted instead of a RespComments.
                    if (!TextUtils.isEmpty(content.data.toString())
                            && content.data.toString().trim().length() > 2) {
                        // The whole envelope, not just data, is serialised back to JSON and then
                        // mapped onto RespComments, so RespComments is read from the full response
                        // structure.
                        String resultdata = new Gson().toJson(content);
                        Gson gson = new Gson();
                        obj = gson.fromJson(resultdata, RespComments.class);
                    }

                    // This four-argument sendMessage carries page count and comment count as the
                    // two numbers, followed by the comments or msg; the other codes in this class
                    // carry a single number.
                    sendMessage(MSG_COMMENT_LIST, total, totalComment, obj != null ? obj : msg);
                } else {
                    // A response that decodes but is not OK reports the server msg, or
                    // server_error when msg is null or empty.
                    sendMessage(MSG_COMMENT_LIST_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
                }
            }
        });
    }

    /**
     * 获取评论详情
     *
     * @param userid   用户id
     * @param targetid 楼主id
     * @param mainId   主信息id
     * @param mainType 主信息类型
     * @param sortType 排序方式
     * @param pageno   页码
     */
    public void getCommentDetailList(String userid, String targetid, String mainId, String mainType, String sortType, String pageno) {

        // Same parameters as getCommentList plus targetid; both post MSG_COMMENT_LIST and its _E
        // code, so a screen running both cannot tell the results apart by code.
        ParamCommentList param = new ParamCommentList(userid, targetid, mainId, mainType, sortType, pageno, "");
        String url = OkHttpUtil.getUrl(ApiConst.COMMENT_LIST, param);
        OkHttpUtil.getCall(url).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendMessage(MSG_COMMENT_LIST_E, 0, mContext.getString(R.string.server_error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                String result = DESUtil.decode("DES_KEY_PLACEHOLDER", json);
                ResponseContent content = ResponseContent.createByJson(result);
                String msg = content.msg;
                int total = content.totalPages;
                int totalComment = content.totalComments;
                if (content.isOK()) {
                    Object obj = null;
                    if (!TextUtils.isEmpty(content.data.toString())
                            && content.data.toString().trim().length() > 2) {
                        String resultdata = new Gson().toJson(content);
                        Gson gson = new Gson();
                        obj = gson.fromJson(resultdata, RespComments.class);
                    }

                    sendMessage(MSG_COMMENT_LIST, total, totalComment, obj != null ? obj : msg);
                } else {
                    sendMessage(MSG_COMMENT_LIST_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
                }
            }
        });

    }

    /**
     * 新闻评论发表
     *
     * @param comid     公司ID
     * @param mainid    新闻id
     * @param maintype  新闻类型
     * @param speakerid 评论id
     * @param content   评论内容
     */
    public void commentNewsPublish(String comid, String mainid, String maintype, String speakerid, String content) {
        // Top-level comment: passes "0" as the fourth argument, an empty listener and target, and
        // "0" for the last value.
        client.commentPublish(mContext, comid, mainid, maintype, "0", speakerid, "", content, "", "0", new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNone respNone) {
                sendMessage(MSG_COMMENT_PUBLISH, total, respNone != null ? respNone : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_COMMENT_PUBLISH_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 评论楼主发表
     *
     * @param comid     公司ID
     * @param mainid    资讯id
     * @param maintype  资讯类型
     * @param speakerid 评论id
     * @param content   评论内容
     * @param targetid  楼主id
     * @param tomain    问答类型
     */
    public void commentComPublish(String comid, String mainid, String maintype, String speakerid, String content, String targetid, String tomain) {
        // Passes "1" where commentNewsPublish passes "0", together with the caller's targetid and
        // tomain, and still no listener.
        client.commentPublish(mContext, comid, mainid, maintype, "1", speakerid, "", content, targetid, tomain, new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNone respNone) {
                sendMessage(MSG_COMMENT_PUBLISH, total, respNone != null ? respNone : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_COMMENT_PUBLISH_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * Passes "2" and is the only publish call that sends a listenerid; all three publish variants
     * post the same MSG_COMMENT_PUBLISH codes.
     */
    public void commentInPublish(String comid, String mainid, String maintype, String speakerid, String listenerid, String content, String targetid, String tomain) {
        client.commentPublish(mContext, comid, mainid, maintype, "2", speakerid, listenerid, content, targetid, tomain, new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNone respNone) {
                sendMessage(MSG_COMMENT_PUBLISH, total, respNone != null ? respNone : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_COMMENT_PUBLISH_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 评论删除
     *
     * @param id 评论ID
     */
    public void commentDel(String id) {
        // Deletes by comment id alone; no user id is sent by this method.
        client.commentDel(mContext, id, new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNone respNone) {
                sendMessage(MSG_COMMENT_DEL, total, respNone != null ? respNone : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_COMMENT_DEL_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 获取手机端收藏推荐
     *
     * @param pageno 页码
     */
    public void collectRecommend(String pageno) {
        // The user id comes from preferences and the page size is fixed at PAGE_SIZE, so callers
        // only choose the page number.
        client.collectRecommend(mContext, manager.getUserId(), pageno, PAGE_SIZE, new OnResponseResult<RespNewsRecommendList>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNewsRecommendList respNewsRecommendList) {
                sendMessage(MSG_COLLECT_RECOMMEND, total, respNewsRecommendList != null ? respNewsRecommendList : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_COLLECT_RECOMMEND_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 获取手机端中转站
     *
     * @param pageno 页码
     */
    public void collectZhuang(String pageno) {
        // Same paging as collectRecommend; the success payload is a RespNewsZhuangList or msg.
        client.collectZhuang(mContext, manager.getUserId(), pageno, PAGE_SIZE, new OnResponseResult<RespNewsZhuangList>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNewsZhuangList respNewsZhuangList) {
                sendMessage(MSG_COLLECT_ZHUANG, total, respNewsZhuangList != null ? respNewsZhuangList : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_COLLECT_ZHUANG_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 添加收藏
     */
    public void collectAdd(String mainid, String maintype) {
        // collectAdd and collectDel share collectEx and differ only in the action string, "add" or
        // "del", and the codes they post.
        client.collectEx(mContext, manager.getUserId(), mainid, maintype, "add", new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNone respNone) {
                sendMessage(MSG_COLLECT_ADD, total, respNone != null ? respNone : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_COLLECT_ADD_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 取消收藏
     */
    public void collectDel(String mainid, String maintype) {
        client.collectEx(mContext, manager.getUserId(), mainid, maintype, "del", new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNone respNone) {
                sendMessage(MSG_COLLECT_DEL, total, respNone != null ? respNone : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_COLLECT_DEL_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 新闻点赞
     */
    public void like(String mainid, String maintype) {
        // Article like and unlike both use likeEx with the caller's maintype and the action "add"
        // or "del".
        client.likeEx(mContext, manager.getUserId(), mainid, maintype, "add", new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNone respNone) {
                sendMessage(MSG_LIKE_ADD, total, respNone != null ? respNone : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_LIKE_ADD_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 新闻取赞
     */
    public void noLike(String mainid, String maintype) {
        client.likeEx(mContext, manager.getUserId(), mainid, maintype, "del", new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNone respNone) {
                sendMessage(MSG_LIKE_DEL, total, respNone != null ? respNone : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_LIKE_DEL_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 评论点赞
     *
     * @param mainid 评论ID
     */
    public void like(String mainid) {
        // This overload fixes maintype at "2" and posts the MSG_LIKE_C codes, so choosing the
        // one-argument form changes both what is liked and the codes returned.
        client.likeEx(mContext, manager.getUserId(), mainid, "2", "add", new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNone respNone) {
                sendMessage(MSG_LIKE_C_ADD, total, respNone != null ? respNone : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_LIKE_C_ADD_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 评论取赞
     *
     * @param mainid 评论ID
     */
    public void noLike(String mainid) {
        // Comment unlike mirrors the one-argument like with action "del" and posts the
        // MSG_LIKE_C_DEL codes.
        client.likeEx(mContext, manager.getUserId(), mainid, "2", "del", new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNone respNone) {
                sendMessage(MSG_LIKE_C_DEL, total, respNone != null ? respNone : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_LIKE_C_DEL_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 获取我评论的列表
     *
     * @param pageNo   页码
     * @param pageSize 页大小
     */
    public void getSentComments(String pageNo, String pageSize) {
        // Sent and received comment histories both post MSG_MY_COMMENTS and MSG_MY_COMMENTS_E, so
        // the receiver must track which of the two requests it made.
        client.getSentComments(mContext, manager.getUserId(), pageNo, pageSize, new OnResponseResult<RespMyCommentsList>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespMyCommentsList respMyCommentsList) {
                sendMessage(MSG_MY_COMMENTS, total, respMyCommentsList != null ? respMyCommentsList : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_MY_COMMENTS_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 获取我的收到评论
     *
     * @param pageNo   页码
     * @param pageSize 页大小
     */
    public void getRecivedComments(String pageNo, String pageSize) {
        client.getRecivedComments(mContext, manager.getUserId(), pageNo, pageSize, new OnResponseResult<RespMyCommentsList>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespMyCommentsList respMyCommentsList) {
                sendMessage(MSG_MY_COMMENTS, total, respMyCommentsList != null ? respMyCommentsList : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_MY_COMMENTS_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 获取我的动态信息
     *
     * @param pageNo 页码
     */
    public void getMyPhotoShow(String pageNo) {

        // The feed uses the app_id resource and PAGE_SIZE, and its payload type is
        // RespNewsRecommendList, the same as collectRecommend.
        client.getMyPhotoShow(mContext, manager.getUserId(), mContext.getString(R.string.app_id), pageNo, PAGE_SIZE, new OnResponseResult<RespNewsRecommendList>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNewsRecommendList respNewsRecommendList) {
                sendMessage(MSG_GET_MY_PHOTO_SHOW, total, respNewsRecommendList != null ? respNewsRecommendList : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_GET_MY_PHOTO_SHOW_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 我的动态点赞
     *
     * @param targetid 目标ID
     * @param control  是否点赞
     */
    public void exMyPhotoShow(String targetid, String control) {
        // control is forwarded unchanged to choose the like action; success carries only a
        // RespNone or msg, not the new like state.
        client.exMyPhotoShow(mContext, manager.getUserId(), targetid, mContext.getString(R.string.app_id), control, new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNone respNone) {
                sendMessage(MSG_EX_MY_PHOTO_SHOW, total, respNone != null ? respNone : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_EX_MY_PHOTO_SHOW_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }
}
