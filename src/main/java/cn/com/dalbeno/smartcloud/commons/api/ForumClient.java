/*
 * Wraps the forum endpoints for posts, comments, likes and collections: every method takes a
 * parameter object, either built from its String arguments or ready-made from the caller, pairs it
 * with a path under bbs/ in a ComRequest, and sends it with sendGetRequest on the shared
 * NetManager instance. Listing calls override the Gson JsonArray form of parseJson, while the
 * detail and write calls override the org.json JSONObject form, and all but the detail call yield
 * RespNone. The class keeps no state, so calls are independent and can be made in any order.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.ParamCommunityForumTypeList;
import cn.com.dalbeno.smartcloud.commons.entity.RespCommunityForumList;
import cn.com.dalbeno.smartcloud.commons.entity.RespCommunityForumTypeList;
import cn.com.dalbeno.smartcloud.commons.entity.RespForumMyPost;
import cn.com.dalbeno.smartcloud.commons.entity.RespForumPostDetail;
import cn.com.dalbeno.smartcloud.commons.entity.RespMyCommentsList;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamCommentId;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamCommentPublish;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamCommunityForumList;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamForumCollectionEdit;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamForumPublish;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamMyPost;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamMyPostCollect;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamMySendReply;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamNewsDetail;

import com.google.gson.JsonArray;

import org.json.JSONObject;

public class ForumClient {
    /**
     * 获取论坛帖子列表
     */
    public void getBBSPost(Context context, String appId, String userId, String bbsTypeId, String searchWord, String flag, String timeInterval, String comId, String pageNo, String pageSize, OnResponseResult<RespCommunityForumList> result) {
        // Nine Strings are forwarded in order to ParamCommunityForumList; searchWord, flag and
        // timeInterval sit between bbsTypeId and comId, so a misplaced argument still compiles.
        ParamCommunityForumList params = new ParamCommunityForumList(appId, userId, bbsTypeId, searchWord, flag, timeInterval, comId, pageNo, pageSize);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "bbs/postFront/getbbsPost", params), new DefaultResponseHandler<RespCommunityForumList>(result) {
            @Override
            public RespCommunityForumList parseJson(JsonArray jsonElement) {
                return new RespCommunityForumList().parseFromResp(jsonElement);
            }
        });
    }

    /**
     * 获取论坛分类
     */
    public void getBBSType(Context context, String appId, String comId, String pageNo, String pageSize, OnResponseResult<RespCommunityForumTypeList> result) {
        // ParamCommunityForumTypeList comes from the entity package, not from rest.request.param
        // like most parameter types in this class.
        ParamCommunityForumTypeList params = new ParamCommunityForumTypeList(appId, comId, pageNo, pageSize);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "bbs/postFront/getBbsType", params), new DefaultResponseHandler<RespCommunityForumTypeList>(result) {
            @Override
            public RespCommunityForumTypeList parseJson(JsonArray jsonElement) {
                return new RespCommunityForumTypeList().parseFromResp(jsonElement);
            }
        });
    }

    /**
     * 获取我的帖子信息
     */
    public void getMyPost(Context context, String userId, String appId, String comId, String pageNo, String pageSize, OnResponseResult<RespForumMyPost> result) {
        // Here userId comes before appId, the reverse of getBBSPost; getCollectList takes the same
        // five values in this same order.
        ParamMyPost params = new ParamMyPost(userId, appId, comId, pageNo, pageSize);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "bbs/postFront/getMyBbsPost", params), new DefaultResponseHandler<RespForumMyPost>(result) {
            @Override
            public RespForumMyPost parseJson(JsonArray jsonElement) {
                // getMyPost and getCollectList both parse into RespForumMyPost, so a change to
                // that type affects both listings.
                return new RespForumMyPost().parseFromResp(jsonElement);
            }
        });
    }

    public void getPostDetail(Context context, String userId, String mainId, OnResponseResult<RespForumPostDetail> result) {
        // The detail request reuses ParamNewsDetail, with userId first and mainId second, and
        // reads a single JSONObject.
        ParamNewsDetail p = new ParamNewsDetail(userId, mainId);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "bbs/postFront/getPostDetail", p), new DefaultResponseHandler<RespForumPostDetail>(result) {
            @Override
            public RespForumPostDetail parseJson(JSONObject jsonObject) {
                return new RespForumPostDetail().parseFromResp(jsonObject);
            }
        });
    }

    public void getSentReply(Context context, String userId, String comId, String pageNo, String pageSize, OnResponseResult<RespMyCommentsList> result) {
        ParamMySendReply p = new ParamMySendReply(userId, comId, pageNo, pageSize);
        // This listing is served from bbs/commentsFront rather than bbs/postFront, yet is read as
        // a JsonArray like the post listings.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "bbs/commentsFront/getSentComments", p), new DefaultResponseHandler<RespMyCommentsList>(result) {
            @Override
            public RespMyCommentsList parseJson(JsonArray jsonElement) {
                return new RespMyCommentsList().parseFromResp(jsonElement);
            }
        });
    }

    public void commentPublish(Context context, String comId, String mainId, String mainType, String commentsType, String speakerId, String listenerId, String content, String targetId, String toMain, OnResponseResult<RespNone> responseResult) {
        // The nine values reach ParamCommentPublish in the order received: comId, mainId,
        // mainType, commentsType, speakerId, listenerId, content, targetId, toMain; swapping
        // speakerId and listenerId would still compile.
        ParamCommentPublish paramObject = new ParamCommentPublish(comId, mainId, mainType, commentsType, speakerId, listenerId, content, targetId, toMain);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "bbs/commentsFront/submitComments", paramObject), new DefaultResponseHandler<RespNone>(responseResult) {
            @Override
            public RespNone parseJson(JSONObject jsonObject) {
                return new RespNone().parseFromResp(jsonObject);
            }
        });
    }

    /**
     * 发帖：标题、内容、版块、匿名与图片（ForumPublishPic）
     */
    public void publishPost(Context context, ParamForumPublish param, OnResponseResult<RespNone> responseResult) {
        // The caller builds ParamForumPublish, and this method passes it to ComRequest without
        // checking it.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "bbs/postFront/submitBbsPost", param), new DefaultResponseHandler<RespNone>(responseResult) {
            @Override
            public RespNone parseJson(JSONObject jsonObject) {
                return new RespNone().parseFromResp(jsonObject);
            }
        });
    }

    public void commentDel(Context context, String id, OnResponseResult<RespNone> responseResult) {
        // Only the id is sent, wrapped alone in ParamCommentId.
        ParamCommentId paramObject = new ParamCommentId(id);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "bbs/commentsFront/delComments", paramObject), new DefaultResponseHandler<RespNone>(responseResult) {
            @Override
            public RespNone parseJson(JSONObject jsonObject) {
                return new RespNone().parseFromResp(jsonObject);
            }
        });
    }

    public void likeComment(Context context, String userId, String mainId, OnResponseResult<RespNone> responseResult) {
        // The like call reuses ParamForumCollectionEdit, the same userId/mainId type as
        // collectionAdd and collectionDel, so changing that class affects all three.
        ParamForumCollectionEdit paramObject = new ParamForumCollectionEdit(userId, mainId);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "bbs/likeFront/addlikeit", paramObject), new DefaultResponseHandler<RespNone>(responseResult) {
            @Override
            public RespNone parseJson(JSONObject jsonObject) {
                return new RespNone().parseFromResp(jsonObject);
            }
        });
    }

    public void getCollectList(Context context, String userId, String appId, String comId, String pageNo, String pageSize, OnResponseResult<RespForumMyPost> result) {
        // Same shape as getMyPost, but it uses ParamMyPostCollect and the bbs/collectFront path.
        ParamMyPostCollect params = new ParamMyPostCollect(userId, appId, comId, pageNo, pageSize);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "bbs/collectFront/getMyBbsCollect", params), new DefaultResponseHandler<RespForumMyPost>(result) {
            @Override
            public RespForumMyPost parseJson(JsonArray jsonElement) {
                return new RespForumMyPost().parseFromResp(jsonElement);
            }
        });
    }

    public void collectionAdd(Context context, String userId, String mainId, OnResponseResult<RespNone> responseResult) {
        ParamForumCollectionEdit paramObject = new ParamForumCollectionEdit(userId, mainId);
        // collectionAdd and collectionDel differ only in the endpoint path, addCollect versus
        // delCollect; their parameters and reply type are the same.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "bbs/collectFront/addCollect", paramObject), new DefaultResponseHandler<RespNone>(responseResult) {
            @Override
            public RespNone parseJson(JSONObject jsonObject) {
                return new RespNone().parseFromResp(jsonObject);
            }
        });
    }

    public void collectionDel(Context context, String userId, String mainId, OnResponseResult<RespNone> responseResult) {
        ParamForumCollectionEdit paramObject = new ParamForumCollectionEdit(userId, mainId);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "bbs/collectFront/delCollect", paramObject), new DefaultResponseHandler<RespNone>(responseResult) {
            @Override
            public RespNone parseJson(JSONObject jsonObject) {
                return new RespNone().parseFromResp(jsonObject);
            }
        });
    }
}
