/*
 * Forwards forum requests (post lists, forum types, post detail, replies, comments, favourites and
 * likes) to the server and reports each outcome through the inherited sendMessage, tagged with one
 * of the MSG_ codes declared here. Most methods hand their arguments to the ForumClient built in
 * the constructor, which calls back through OnResponseResult. The two comment-list methods instead
 * build an OkHttp call themselves, decode the body with DESUtil, and parse it into RespComments.
 * Each call is asynchronous and returns at once, so the result only reaches the caller through the
 * Handler passed to the constructor.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.ForumClient;
import cn.com.dalbeno.smartcloud.commons.entity.RespComments;
import cn.com.dalbeno.smartcloud.commons.entity.RespCommunityForumList;
import cn.com.dalbeno.smartcloud.commons.entity.RespCommunityForumTypeList;
import cn.com.dalbeno.smartcloud.commons.entity.RespForumMyPost;
import cn.com.dalbeno.smartcloud.commons.entity.RespForumPostDetail;
import cn.com.dalbeno.smartcloud.commons.entity.RespMyCommentsList;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.ResponseContent;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ForumPublishPic;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamCommentList;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamForumPublish;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.OkHttpUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ForumMediator extends BaseMediator {
  /**
   * Created once per mediator and shared by every ForumClient-based request; getCommentList and
   * getCommentDetailList do not use it.
   */
  private ForumClient client;

  public ForumMediator(Context context, Handler handler) {
    super(context, handler);
    client = new ForumClient();
  }

  /**
   * Codes for the forum and forum-type lists; each has its own failure code (the _E constant one
   * above it).
   */
  public static final int MSG_GET_FORUM_DATA = 100;// 获取论坛列表数据
  public static final int MSG_GET_FORUM_DATA_E = 101;// 获取论坛列表数据异常
  public static final int MSG_GET_FORUM_TYPE_DATA = 102;// 获取论坛类型列表数据
  public static final int MSG_GET_FORUM_TYPE_DATA_E = 103;// 获取论坛类型列表数据异常

  /**
   * Written in decimal, but they follow a hex pattern: 4608 is 0x1200 and 4624 is 0x1210. That
   * keeps them apart from HouseInspectionMediator's 0x1100–0x1121 range, although both classes
   * extend BaseMediator.
   */
  public static final int MSG_POST = 4608;// 获取帖子列表数据
  public static final int MSG_POST_DETAIL = 4609;// 获取帖子详情数据
  public static final int MSG_POST_PUBLISH = 4610;// 发帖
  public static final int MSG_POST_PUBLISH_E = 4611;// 发帖异常
  /**
   * No matching _E code exists for this one; getSentReply sends both success and failure under
   * MSG_REPLY_SEND.
   */
  public static final int MSG_REPLY_SEND = 4612;// 获取回复列表数据

  public static final int MSG_COMMENT_PUBLISH = 4613;// 评论
  public static final int MSG_COMMENT_PUBLISH_E = 4614;// 评论异常
  public static final int MSG_POST_COLLECTION = 4615;// 获取收藏帖子列表数据
  public static final int MSG_POST_COMMENT_LIST = 4616;// 评论列表
  public static final int MSG_POST_COMMENT_LIST_E = 4617;// 评论列表异常

  public static final int MSG_POST_COMMENT_DEL = 4624;// 删除我的评论
  public static final int MSG_POST_COMMENT_DEL_E = 4625;// 删除我的评论异常

  public static final int MSG_POST_COLLECTION_ADD = 4626;// 收藏
  public static final int MSG_POST_COLLECTION_DEL = 4627;// 取消收藏
  public static final int MSG_POST_COLLECTION_EDIT_E = 4628;// 收藏异常

  public static final int MSG_POST_LIKE_COMMENT = 4629;// 点赞
  public static final int MSG_POST_LIKE_COMMENT_E = 4630;// 点赞异常

  /**
   * 获取论坛列表数据
   */
  public void getBBSPost(String userid, String bbstypeid, String searchword,
                         String flag, String timeinterval, String comid, String pageNo,
                         String pageSize) {
    // The app id is read from resources on every call, and the other seven arguments pass through
    // unchanged. The list arrives in onSuccess along with the server's total page count.
    client.getBBSPost(mContext, mContext.getString(R.string.app_id), userid, bbstypeid, searchword,
            flag, timeinterval, comid, pageNo, pageSize,
            new OnResponseResult<RespCommunityForumList>() {

      @Override
      public void onSuccess(String code, String subcode, int totalPage,
                            RespCommunityForumList respCommunityForumList) {
        // totalPage goes out as the message's int argument. When the server returns no body
        // object, the subcode string is sent in its place, so the receiver must check whether the
        // object is a RespCommunityForumList or a String.
        sendMessage(MSG_GET_FORUM_DATA, totalPage, respCommunityForumList == null ? subcode : respCommunityForumList);
      }

      @Override
      public void onFailed(String code, String msg, Throwable e) {
        // If the server gives an empty or null message, the localized server_error text is used,
        // so the failure payload is never an empty string.
        sendMessage(MSG_GET_FORUM_DATA_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
      }

    });
  }


  /**
   * 获取论坛类型列表数据
   */
  public void getBBSType(String commid, String pageNo, String pageSize) {
    // The same pattern as getBBSPost: the app id is added, and paging is passed through as
    // strings.
    client.getBBSType(mContext, mContext.getString(R.string.app_id), commid,
            pageNo, pageSize, new OnResponseResult<RespCommunityForumTypeList>() {

              @Override
              public void onSuccess(String code, String subcode, int totalPage,
                                    RespCommunityForumTypeList respCommunityForumTypeList) {
                sendMessage(MSG_GET_FORUM_TYPE_DATA, totalPage, respCommunityForumTypeList == null ? subcode : respCommunityForumTypeList);
              }

              @Override
              public void onFailed(String code, String msg, Throwable e) {
                sendMessage(MSG_GET_FORUM_TYPE_DATA_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
              }
            });
  }

  /**
   * 获取帖子列表数据
   */
  public void getPost(String userId, String comid,
                      String pageNo) {
    // The last argument is always sent as an empty string. The same call shape is used by
    // getCollections, which calls getCollectList instead.
    client.getMyPost(mContext, userId, mContext.getString(R.string.app_id),
            comid, pageNo, "", new OnResponseResult<RespForumMyPost>() {
              @Override
              public void onSuccess(String code, String subcode, int totalPage,
                                    RespForumMyPost respForumMyPost) {
                sendMessage(MSG_POST, totalPage, respForumMyPost == null ? subcode : respForumMyPost);
              }

              @Override
              public void onFailed(String code, String msg, Throwable e) {
                // Failure reuses MSG_POST rather than a separate error code. On this path the
                // object is always a String, but a null result on success is also a String (the
                // subcode), so the code alone does not show which case occurred.
                sendMessage(MSG_POST, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
              }
            });
  }

  /**
   * 获取贴子详情数据
   */
  public void getPostDetail(String userId, String postId) {
    client.getPostDetail(mContext, userId, postId,
            new OnResponseResult<RespForumPostDetail>() {
              @Override
              public void onSuccess(String code, String subcode, int totalPage,
                                    RespForumPostDetail respForumPostDetail) {
                sendMessage(MSG_POST_DETAIL, totalPage, respForumPostDetail == null ? subcode : respForumPostDetail);
              }

              @Override
              public void onFailed(String code, String msg, Throwable e) {
                // As in getPost, failure is reported under the success code MSG_POST_DETAIL with a
                // String payload.
                sendMessage(MSG_POST_DETAIL, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
              }
            });
  }

  /**
   * 获取回复列表数据
   */
  public void getSentReply(String userId, String comid, String pageNo) {
    // The last argument is fixed to an empty string, and there is no app id here, unlike getPost.
    client.getSentReply(mContext, userId, comid, pageNo, "", new OnResponseResult<RespMyCommentsList>() {
      @Override
      public void onSuccess(String code, String subcode, int totalPage,
                            RespMyCommentsList respMyCommentsList) {
        sendMessage(MSG_REPLY_SEND, totalPage, respMyCommentsList == null ? subcode : respMyCommentsList);
      }

      @Override
      public void onFailed(String code, String msg, Throwable e) {
        // Failure also goes out as MSG_REPLY_SEND, with totalPage 0 and a String message.
        sendMessage(MSG_REPLY_SEND, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
      }
    });
  }


  /**
   * 发表回复
   */
  public void commentPublish(String comid, String mainid, String speakerid,
                             String content) {
    // Fixed values go into commentPublish: "3" and "0", then an empty listener id and an empty
    // target id, then a trailing "0". Compare commentComPublish ("1", targetid, "1") and
    // commentInPublish ("2", listenerid, targetid, "1"), which call the same client method.
    client.commentPublish(mContext, comid, mainid, "3", "0", speakerid, "",
            content, "", "0", new OnResponseResult<RespNone>() {

              @Override
              public void onSuccess(String code, String subcode, int totalPage,
                                    RespNone respNone) {
                sendMessage(MSG_COMMENT_PUBLISH, totalPage, respNone == null ? subcode : respNone);
              }

              @Override
              public void onFailed(String code, String msg, Throwable e) {
                sendMessage(MSG_COMMENT_PUBLISH_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
              }
            });
  }

  /**
   * 发帖
   */
  public void publishPost(String comid, String userid, String content, String typeid, String title,
                          String speakerhide, List<ForumPublishPic> pics) {
    // The post, including its picture list, is packed into a single ParamForumPublish together
    // with the app id. The list is handed over as given.
    ParamForumPublish param = new ParamForumPublish(mContext.getString(R.string.app_id), comid, userid, content,
            typeid, title, speakerhide, pics);
    client.publishPost(mContext, param, new OnResponseResult<RespNone>() {

      @Override
      public void onSuccess(String code, String subcode, int totalPage, RespNone respNone) {
        sendMessage(MSG_POST_PUBLISH, totalPage, respNone == null ? subcode : respNone);
      }

      @Override
      public void onFailed(String code, String msg, Throwable e) {
        sendMessage(MSG_POST_PUBLISH_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
      }
    });
  }

  /**
   * 留言回复
   */
  public void commentComPublish(String comid, String mainid, String speakerid,
                                String content, String targetid) {
    // Differs from commentPublish in passing "1" in place of "0", a caller-supplied targetid, and
    // a trailing "1". It reports under the same MSG_COMMENT_PUBLISH and MSG_COMMENT_PUBLISH_E
    // codes, so a receiver cannot tell which of the three publish methods finished.
    client.commentPublish(mContext, comid, mainid, "3", "1", speakerid, "",
            content, targetid, "1", new OnResponseResult<RespNone>() {

              @Override
              public void onSuccess(String code, String subcode, int totalPage,
                                    RespNone respNone) {
                sendMessage(MSG_COMMENT_PUBLISH, totalPage, respNone == null ? subcode : respNone);
              }

              @Override
              public void onFailed(String code, String msg, Throwable e) {
                sendMessage(MSG_COMMENT_PUBLISH_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
              }
            });
  }


  /**
   * 回复
   */
  public void commentInPublish(String comid, String mainid, String speakerid,
                               String listenerid, String content, String targetid) {
    // The only publish variant that passes a non-empty listenerid. It uses "2" as the fourth value
    // and reports under the same shared comment codes.
    client.commentPublish(mContext, comid, mainid, "3", "2", speakerid, listenerid,
            content, targetid, "1", new OnResponseResult<RespNone>() {

              @Override
              public void onSuccess(String code, String subcode, int totalPage,
                                    RespNone respNone) {
                sendMessage(MSG_COMMENT_PUBLISH, totalPage, respNone == null ? subcode : respNone);
              }

              @Override
              public void onFailed(String code, String msg, Throwable e) {
                sendMessage(MSG_COMMENT_PUBLISH_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
              }
            });
  }

  /**
   * 删除评论
   */
  public void commentDel(String id) {
    // The id is forwarded as given. Success and failure have separate codes, MSG_POST_COMMENT_DEL
    // and MSG_POST_COMMENT_DEL_E.
    client.commentDel(mContext, id, new OnResponseResult<RespNone>() {

      @Override
      public void onSuccess(String code, String subcode, int totalPage,
                            RespNone respNone) {
        sendMessage(MSG_POST_COMMENT_DEL, totalPage, respNone == null ? subcode : respNone);
      }

      @Override
      public void onFailed(String code, String msg, Throwable e) {
        sendMessage(MSG_POST_COMMENT_DEL_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
      }
    });
  }


  /**
   * 获取收藏列表数据
   */
  public void getCollections(String userId, String comid,
                             String pageNo) {
    // Mirrors getPost, but calls getCollectList. It returns the same RespForumMyPost type and
    // reports under MSG_POST_COLLECTION.
    client.getCollectList(mContext, userId, mContext.getString(R.string.app_id),
            comid, pageNo, "", new OnResponseResult<RespForumMyPost>() {
              @Override
              public void onSuccess(String code, String subcode, int totalPage,
                                    RespForumMyPost respForumMyPost) {
                sendMessage(MSG_POST_COLLECTION, totalPage, respForumMyPost == null ? subcode : respForumMyPost);
              }

              @Override
              public void onFailed(String code, String msg, Throwable e) {
                // Failure reuses MSG_POST_COLLECTION with a String payload, just as getPost does
                // with MSG_POST.
                sendMessage(MSG_POST_COLLECTION, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
              }
            });
  }

  /**
   * 收藏
   */
  public void collectionAdd(String userId, String mainId) {
    client.collectionAdd(mContext, userId, mainId, new OnResponseResult<RespNone>() {

      @Override
      public void onSuccess(String code, String subcode, int totalPage,
                            RespNone respNone) {
        sendMessage(MSG_POST_COLLECTION_ADD, totalPage, respNone == null ? subcode : respNone);
      }

      @Override
      public void onFailed(String code, String msg, Throwable e) {
        // collectionAdd and collectionDel share this single failure code,
        // MSG_POST_COLLECTION_EDIT_E, so the receiver cannot tell from the code whether an add or
        // a remove failed.
        sendMessage(MSG_POST_COLLECTION_EDIT_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
      }
    });
  }

  /**
   * 取消收藏
   */
  public void collectionDel(String userId, String mainId) {
    client.collectionDel(mContext, userId, mainId, new OnResponseResult<RespNone>() {

      @Override
      public void onSuccess(String code, String subcode, int totalPage,
                            RespNone respNone) {
        sendMessage(MSG_POST_COLLECTION_DEL, totalPage, respNone == null ? subcode : respNone);
      }

      @Override
      public void onFailed(String code, String msg, Throwable e) {
        sendMessage(MSG_POST_COLLECTION_EDIT_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
      }
    });
  }

  /**
   * 点赞
   */
  public void likeComment(String userId, String mainId) {
    client.likeComment(mContext, userId, mainId, new OnResponseResult<RespNone>() {

      @Override
      public void onSuccess(String code, String subcode, int totalPage,
                            RespNone respNone) {
        // Success sends MSG_POST_LIKE_COMMENT; failure has its own MSG_POST_LIKE_COMMENT_E code.
        sendMessage(MSG_POST_LIKE_COMMENT, totalPage, respNone == null ? subcode : respNone);
      }

      @Override
      public void onFailed(String code, String msg, Throwable e) {
        sendMessage(MSG_POST_LIKE_COMMENT_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
      }
    });
  }

  /**
   * 获取评论列表数据
   */
  public void getCommentList(String userid, String bbsid, String sortType, String pageNo) {
    // This request bypasses ForumClient. OkHttpUtil joins this relative path with the fields of
    // paramCommentList to form the URL.
    String param = "bbs/commentsFront/getComments";
    // userid, bbsid, sortType and pageNo are set, and the other slots stay empty.
    // getCommentDetailList fills the second slot with targetId and fixes the sort to "desc".
    ParamCommentList paramCommentList = new ParamCommentList(userid, "", bbsid,
            "", sortType, pageNo, "");
    String urlcomment = OkHttpUtil.getUrl(param, paramCommentList);
    Call call = OkHttpUtil.getCall(urlcomment);
    // enqueue runs the request on OkHttp's own thread pool. Both callbacks therefore run off the
    // main thread and must reach the UI only through sendMessage.
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // The IOException is dropped; the receiver always gets the generic server_error text.
        sendMessage(MSG_POST_COMMENT_LIST_E, 0, mContext.getString(R.string.server_error));
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // An OkHttp response body can be read only once, so the decoded text kept here is the only
        // copy available for parsing.
        String jsonStr = response.body().string();
        // The body is decoded by DESUtil before any JSON parsing, so ResponseContent.createByJson
        // sees plain text rather than the raw response.
        jsonStr = DESUtil.decode("831AEC15F5F7FD5254B2BC041B48CC1F", jsonStr);
        ResponseContent respCommonHeader = ResponseContent.createByJson(jsonStr);
        String subcode = respCommonHeader.msg;
        int totalPage = respCommonHeader.totalPages;
        int totalCount = respCommonHeader.totalComments;
        // msg, totalPages and totalComments are read before this check, so they are taken from the
        // header whether or not the call succeeded.
        if (respCommonHeader.isOK()) {
          RespComments respComments = null;
          // Data whose text is two characters or fewer counts as empty; for example, "[]" or "{}"
          // has length 2 and is skipped. respComments then stays null and the subcode string is
          // sent instead.
          if (!TextUtils.isEmpty(respCommonHeader.data.toString()) &&
                  respCommonHeader.data.toString().trim().length() > 2) {
            // The whole ResponseContent is serialized back to JSON and then read as RespComments,
            // so RespComments takes its fields from the full response, header included, not from
            // data alone.
            respComments = new Gson()
                    .fromJson(new Gson().toJson(respCommonHeader), RespComments.class);
          }
          // The only four-argument sendMessage in this document: it carries both the page count
          // and the total comment count, for example totalPage 3 and totalCount 25.
          sendMessage(MSG_POST_COMMENT_LIST, totalPage, totalCount, respComments == null ? subcode : respComments);
        } else {
          // A parsed response that is not OK reports the server's msg, or server_error if that msg
          // is empty.
          sendMessage(MSG_POST_COMMENT_LIST_E, 0, TextUtils.isEmpty(subcode) ? mContext.getString(R.string.server_error) : subcode);
        }
      }
    });

  }

  /**
   * 获取评论回复列表数据
   */
  public void getCommentDetailList(String userid, String targetId, String mainId, String pageNo) {
    // Same endpoint and handling as getCommentList. The differences are that targetId fills the
    // second parameter slot and the sort order is fixed to "desc".
    String param = "bbs/commentsFront/getComments";
    ParamCommentList paramCommentList = new ParamCommentList(userid, targetId, mainId,
            "", "desc", pageNo, "");
    String urlcomment = OkHttpUtil.getUrl(param, paramCommentList);
    Call call = OkHttpUtil.getCall(urlcomment);
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        sendMessage(MSG_POST_COMMENT_LIST_E, 0, mContext.getString(R.string.server_error));
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String jsonStr = response.body().string();
        jsonStr = DESUtil.decode("831AEC15F5F7FD5254B2BC041B48CC1F", jsonStr);
        ResponseContent respCommonHeader = ResponseContent.createByJson(jsonStr);
        String subcode = respCommonHeader.msg;
        int totalPage = respCommonHeader.totalPages;
        int totalCount = respCommonHeader.totalComments;
        if (respCommonHeader.isOK()) {
          RespComments respComments = null;
          if (!TextUtils.isEmpty(respCommonHeader.data.toString()) &&
                  respCommonHeader.data.toString().trim().length() > 2) {
            respComments = new Gson()
                    .fromJson(new Gson().toJson(respCommonHeader), RespComments.class);
          }
          // Results are reported under the same MSG_POST_COMMENT_LIST codes as getCommentList, so
          // a receiver that issues both requests cannot tell them apart by code.
          sendMessage(MSG_POST_COMMENT_LIST, totalPage, totalCount, respComments == null ? subcode : respComments);
        } else {
          sendMessage(MSG_POST_COMMENT_LIST_E, 0, TextUtils.isEmpty(subcode) ? mContext.getString(R.string.server_error) : subcode);
        }
      }
    });

  }

}
