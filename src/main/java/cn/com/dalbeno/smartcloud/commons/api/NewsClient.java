/*
 * Wraps the news, comment, collection, like and photo-show endpoints as one-call methods that
 * share one path. Each method packs its arguments into a parameter object. It combines that object
 * with the Context and an endpoint name into a ComRequest. It then hands the ComRequest, with an
 * anonymous DefaultResponseHandler, to the shared NetManager instance through sendGetRequest. Each
 * handler is built around the caller's OnResponseResult and overrides one parseJson overload: the
 * Gson JsonArray form where the result type is built from an array, the org.json JSONObject form
 * otherwise. The class keeps no fields, so calls share no state and may come in any order; every
 * method returns void, and its outcome reaches the caller only through the handler.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.RespComments;
import cn.com.dalbeno.smartcloud.commons.entity.RespMyCommentsList;
import cn.com.dalbeno.smartcloud.commons.entity.RespNewsDetail;
import cn.com.dalbeno.smartcloud.commons.entity.RespNewsRecommendList;
import cn.com.dalbeno.smartcloud.commons.entity.RespNewsZhuangList;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamCollect;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamCollectEx;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamCommentId;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamCommentList;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamCommentPublish;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamExPhotoShow;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamLikeEx;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamMyComments;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamNewsDetail;

import com.google.gson.JsonArray;

import org.json.JSONObject;

public class NewsClient {

    /**
     * API名称:评论列表
     */
    public void commentList(Context context, String userid,
                            String targetid,
                            String mainid, String maintype,
                            String sorttype,
                            String pageNo, String pageSize,
                            OnResponseResult<RespComments> responseResult) {
        // Paging and sorting values travel as Strings, so a caller with int paging must convert
        // them, e.g. page 1 of 20 items as "1" and "20"; nothing here validates or defaults them.
        ParamCommentList params = new ParamCommentList(userid, targetid, mainid, maintype,
                sorttype, pageNo, pageSize);
        // The endpoint name is ApiConst.COMMENT_LIST; this method never invokes the callback
        // itself, it only hands it to the handler's constructor.
        NetManager.getInstance().sendGetRequest(
                new ComRequest(context, ApiConst.COMMENT_LIST, params),
                new DefaultResponseHandler<RespComments>(responseResult) {
                    // Overriding the JsonArray overload means the comment list is parsed from an
                    // array; a fresh RespComments is created for each response, so nothing carries
                    // over between calls.
                    @Override
                    public RespComments parseJson(JsonArray jsonArray) {
                        return new RespComments().parseFromResp(jsonArray);
                    }
                });
    }

    /**
     * API名称:发表评论
     */
    public void commentPublish(Context context, String comid,
                               String mainid,
                               String maintype, String commentstype,
                               String speakerid,
                               String listenerid, String content,
                               String targetid, String tomain,
                               OnResponseResult<RespNone> responseResult) {

        // All nine values are forwarded positionally and unchanged; nothing is trimmed or checked
        // for null here, and since all are Strings a swapped pair such as speakerid and listenerid
        // would still compile.
        ParamCommentPublish params = new ParamCommentPublish(comid, mainid, maintype,
                commentstype, speakerid, listenerid, content, targetid, tomain);
        // Publishing goes through the same sendGetRequest path as the read calls, with
        // ApiConst.COMMENT_PUBLISH as the endpoint.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, ApiConst.COMMENT_PUBLISH,
                        params),
                new DefaultResponseHandler<RespNone>(responseResult) {
                    // Unlike commentList, the JSONObject overload is overridden here, because the
                    // reply is read into RespNone, which parses from an object.
                    @Override
                    public RespNone parseJson(JSONObject jsonObject) {
                        return new RespNone().parseFromResp(jsonObject);
                    }
                }
        );
    }

    /**
     * API名称:删除评论
     */
    public void commentDel(Context context, String id,
                           OnResponseResult<RespNone> responseResult) {
        // Only the comment id is put into the request; no user id is sent with it.
        ParamCommentId params = new ParamCommentId(id);
        NetManager.getInstance().sendGetRequest(
                new ComRequest(
                        context, ApiConst.COMMENT_DEL, params),
                new DefaultResponseHandler<RespNone>(responseResult) {
                    @Override
                    public RespNone parseJson(JSONObject jsonObject) {
                        return new RespNone().parseFromResp(jsonObject);
                    }
                }
        );
    }

    /**
     * 获取热点收藏列表
     */
    public void collectRecommend(Context context, String userid,
                                 String pageNo, String pageSize,
                                 OnResponseResult<RespNewsRecommendList> responseResult) {
        // The app id is not a method parameter but is read from the R.string.app_id resource
        // through the given Context, so that Context must resolve this module's resources.
        ParamCollect params = new ParamCollect(userid, context.getString(R.string.app_id),
                pageNo, pageSize);
        NetManager.getInstance().sendGetRequest(
                new ComRequest(
                        context, ApiConst.COLLECT_RECOMMEND, params),
                new DefaultResponseHandler<RespNewsRecommendList>(responseResult) {
                    // The recommend list is built from a JsonArray into a new
                    // RespNewsRecommendList per response.
                    @Override
                    public RespNewsRecommendList parseJson(JsonArray jsonArray) {
                        return new RespNewsRecommendList().parseFromResp(jsonArray);
                    }
                }
        );
    }

    /**
     * API 名称 ：获取装饰房收收藏列表
     */
    public void collectZhuang(Context context, String userid,
                              String pageNo, String pageSize,
                              OnResponseResult<RespNewsZhuangList> responseResult) {

        // Same ParamCollect shape and resource-based app id as collectRecommend; only the endpoint
        // ApiConst.COLLECT_ZHUANG and the result type RespNewsZhuangList differ.
        ParamCollect params = new ParamCollect(userid, context.getString(R.string.app_id),
                pageNo, pageSize);
        NetManager.getInstance().sendGetRequest(new ComRequest(
                        context, ApiConst.COLLECT_ZHUANG, params),
                new DefaultResponseHandler<RespNewsZhuangList>(responseResult) {
                    @Override
                    public RespNewsZhuangList parseJson(JsonArray jsonArray) {
                        return new RespNewsZhuangList().parseFromResp(jsonArray);
                    }
                }
        );
    }

    /**
     * API名称:收藏操作
     */
    public void collectEx(Context context, String userid,
                          String mainid, String maintype,
                          String control,
                          OnResponseResult<RespNone> responseResult) {

        // control is forwarded unchanged and not checked here, so which collection action happens
        // depends entirely on its value.
        ParamCollectEx params = new ParamCollectEx(userid, mainid, maintype,
                control);
        NetManager.getInstance().sendGetRequest(new ComRequest(
                        context, ApiConst.COLLECT_EDIT, params),
                new DefaultResponseHandler<RespNone>(responseResult) {
                    @Override
                    public RespNone parseJson(JSONObject jsonObject) {
                        return new RespNone().parseFromResp(jsonObject);
                    }
                }
        );
    }

    /**
     * API名称:点赞
     */
    public void likeEx(Context context, String userid,
                       String mainid, String maintype,
                       String control,
                       OnResponseResult<RespNone> responseResult) {

        // Built the same way as collectEx's parameters, but as ParamLikeEx and sent to
        // ApiConst.COMMON_LIKE.
        ParamLikeEx params = new ParamLikeEx(userid, mainid, maintype, control);
        NetManager.getInstance().sendGetRequest(new ComRequest(
                        context, ApiConst.COMMON_LIKE, params),
                new DefaultResponseHandler<RespNone>(responseResult) {
                    @Override
                    public RespNone parseJson(JSONObject jsonObject) {
                        return new RespNone().parseFromResp(jsonObject);
                    }
                }
        );
    }

    /**
     * API 名称 ：获取热点新闻或照片秀详情
     */
    public void newsDetail(Context context, String userid,
                           String mainid, String mainType,
                           OnResponseResult<RespNewsDetail> responseResult) {

        // mainType only chooses the endpoint and is not itself sent; the request carries just
        // userid and mainid.
        ParamNewsDetail params = new ParamNewsDetail(userid, mainid);
        // The default is the daily-news path, so any mainType other than "1", e.g. null or "2",
        // ends up requesting news detail.
        String method = "dailyNewsFront/getDailyNewsDetail";
        // Calling equals on the constant keeps a null mainType from throwing; this branch assigns
        // the same value as the default.
        if ("0".equals(mainType)) {   //新闻 0
            method = "dailyNewsFront/getDailyNewsDetail";
        } else if ("1".equals(mainType)) {  //照片秀1
            method = "photoShowFront/getPhotoShowDetail";
        }
        // Both paths share one handler, so news and photo-show replies alike must parse into
        // RespNewsDetail.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, method, params),
                new DefaultResponseHandler<RespNewsDetail>(responseResult) {
                    @Override
                    public RespNewsDetail parseJson(JSONObject jsonObject) {
                        return new RespNewsDetail().parseFromResp(jsonObject);
                    }
                }
        );

    }

    /**
     * API 名称 ：获取我发的评论列表
     */
    public void getSentComments(Context context,
                                String userid,
                                String pageNo, String pageSize,
                                OnResponseResult<RespMyCommentsList> result) {

        // The endpoint is a literal path rather than an ApiConst constant; getRecivedComments uses
        // the same parameter type and parser and differs only in its path.
        ParamMyComments paramMyComments = new ParamMyComments(userid, pageNo, pageSize);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "commentsFront/getSentComments", paramMyComments),
                new DefaultResponseHandler<RespMyCommentsList>(result) {
                    @Override
                    public RespMyCommentsList parseJson(JsonArray jsonArray) {
                        return new RespMyCommentsList().parseFromResp(jsonArray);
                    }
                });
    }

    /**
     * API 名称 ：我收到的评论列表
     */
    public void getRecivedComments(Context context,
                                   String userid,
                                   String pageNo, String pageSize,
                                   OnResponseResult<RespMyCommentsList> result) {

        // Identical to getSentComments except for the commentsFront/getRecivedComments path.
        ParamMyComments paramMyComments = new ParamMyComments(userid, pageNo, pageSize);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "commentsFront/getRecivedComments", paramMyComments),
                new DefaultResponseHandler<RespMyCommentsList>(result) {
                    @Override
                    public RespMyCommentsList parseJson(JsonArray jsonArray) {
                        return new RespMyCommentsList().parseFromResp(jsonArray);
                    }
                });
    }

    /**
     * API名称: 我的照片秀列表
     */
    public void getMyPhotoShow(Context context,
                               String userid,
                               String appid,
                               String pageNo, String pageSize,
                               OnResponseResult<RespNewsRecommendList> result) {

        // Unlike collectRecommend, the app id comes from the caller rather than from
        // R.string.app_id, even though the same ParamCollect type is used.
        ParamCollect param = new ParamCollect(userid, appid, pageNo, pageSize);
        NetManager.getInstance().sendGetRequest(
                new ComRequest(context, "photoShowFront/getMyPhotoShow", param),
                new DefaultResponseHandler<RespNewsRecommendList>(result) {
                    @Override
                    public RespNewsRecommendList parseJson(JsonArray jsonArray) {
                        return new RespNewsRecommendList().parseFromResp(jsonArray);
                    }
                });
    }

    /**
     * API名称: 照片秀操作
     */
    public void exMyPhotoShow(Context context,
                              String userid,
                              String targetid,
                              String appid,
                              String control,
                              OnResponseResult<RespNone> result) {

        // targetid, appid and control are forwarded as given; control is not checked here.
        ParamExPhotoShow paramExPhotoShow = new ParamExPhotoShow(userid, targetid, appid, control);
        NetManager.getInstance().sendGetRequest(
                new ComRequest(context, "photoShowFront/exMyPhotoShow",
                        paramExPhotoShow),
                new DefaultResponseHandler<RespNone>(result) {
                    // The parameter is named jsonElement but is an org.json JSONObject, the same
                    // overload the other RespNone calls override.
                    @Override
                    public RespNone parseJson(JSONObject jsonElement) {
                        return new RespNone().parseFromResp(jsonElement);
                    }
                });
    }
}
