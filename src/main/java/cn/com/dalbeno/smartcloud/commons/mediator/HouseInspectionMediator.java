/*
 * Wraps each house-inspection server call in HouseInspectionClient: checking permission, listing
 * items and their questions, finding an unfinished inspection, submitting, updating or deleting
 * questions, loading decoration tips, creating a report, listing its problems and updating a
 * problem's status. Each method starts an asynchronous request and, in the OnResponseResult
 * callback, passes the result to the inherited sendMessage under a pair of codes, _OK for success
 * and _E for failure. Success payloads are the client's result object as received; failure
 * payloads are the server message.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.HouseInspectionClient;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckHouseInspect;
import cn.com.dalbeno.smartcloud.commons.entity.RespDecorationTipsList;
import cn.com.dalbeno.smartcloud.commons.entity.RespExistHouseInspect;
import cn.com.dalbeno.smartcloud.commons.entity.RespHouseInspectNew;
import cn.com.dalbeno.smartcloud.commons.entity.RespHouseInspectProblems;
import cn.com.dalbeno.smartcloud.commons.entity.RespHouseInspectionItems;
import cn.com.dalbeno.smartcloud.commons.entity.RespHouseInspectionQuestions;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamHouseInspectionQuestionSubmit;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamHouseInspectionQuestionUpdate;

/**
 * @description 房屋巡检业务相关接口的调用者
 */

public class HouseInspectionMediator extends BaseMediator {
    /**
     * Package-private and created once in the constructor; every method in this class sends its
     * request through this client.
     */
    HouseInspectionClient client;
    /**
     * Hex codes from 0x1100 to 0x1121, paired as success then error. They sit apart from
     * ForumMediator's 0x1200 range.
     */
    public static final int MSG_POWER_OK = 0x1100;
    public static final int MSG_POWER_E = 0x1101;
    public static final int MSG_ITEM_OK = 0x1102;
    public static final int MSG_ITEM_E = 0x1103;
    public static final int MSG_EXIST_OK = 0x1104;
    public static final int MSG_EXIST_E = 0x1105;
    public static final int MSG_QUESTION_OK = 0x1106;
    public static final int MSG_QUESTION_E = 0x1107;
    public static final int MSG_QUESTION_SUBMIT_OK = 0x1108;
    public static final int MSG_QUESTION_SUBMIT_E = 0x1109;
    /**
     * 0x1110 follows 0x1109 as a hex value (4368 after 4361), so the numbers are not contiguous.
     * Each code is still unique.
     */
    public static final int MSG_QUESTION_UPDATE_OK = 0x1110;
    public static final int MSG_QUESTION_UPDATE_E = 0x1111;
    public static final int MSG_QUESTION_DEL_OK = 0x1112;
    public static final int MSG_QUESTION_DEL_E = 0x1113;
    public static final int MSG_DECORATION_TIPS_OK = 0x1114;
    public static final int MSG_DECORATION_TIPS_E = 0x1115;
    public static final int MSG_REPORT_NEW_OK = 0x1116;
    public static final int MSG_REPORT_NEW_E = 0x1117;
    public static final int MSG_REPORT_PROBLEMS_OK = 0x1118;
    public static final int MSG_REPORT_PROBLEMS_E = 0x1119;
    public static final int MSG_UPDATE_PROBLEM_OK = 0x1120;
    public static final int MSG_UPDATE_PROBLEM_E = 0x1121;

    public HouseInspectionMediator(Context context, Handler handler) {
        super(context, handler);
        client = new HouseInspectionClient();
    }

    /**
     * @method 检查是否有房间巡查权限
     */
    public void checkHouseInspection(String houseId, String userId) {
        // Adds the app_code resource to the house and user ids; the forum calls use app_id
        // instead.
        client.checkHouseInspect(mContext, houseId, userId, mContext.getString(R.string.app_code),
                new OnResponseResult<RespCheckHouseInspect>() {
                    @Override
                    public void onSuccess(String code, String subcode, int totalPage, RespCheckHouseInspect respCheckHouseInspect) {
                        // The result object is sent as received. Unlike ForumMediator, there is no
                        // subcode fallback, so a null result reaches the receiver as null.
                        sendMessage(MSG_POWER_OK, totalPage, respCheckHouseInspect);
                    }

                    @Override
                    public void onFailed(String code, String msg, Throwable e) {
                        // The only failure path in this class that replaces an empty message with
                        // server_error. Every other _E message carries msg as-is, which may be
                        // empty or null.
                        sendMessage(MSG_POWER_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
                    }
                });
    }

    /**
     * @method: getHouseInspectionItems
     * @Description:查询房间巡查各个巡查项
     */
    public void getHouseInspectionItems(String houseId, String userId, String inspectionId) {
        // inspectionId goes after app_code, so the order here differs from the parameter order of
        // this method.
        client.getHouseInspectionItems(mContext, houseId, userId, mContext.getString(R.string.app_code),
                inspectionId, new OnResponseResult<RespHouseInspectionItems>() {
                    @Override
                    public void onSuccess(String code, String subcode, int totalPage, RespHouseInspectionItems respHouseInspectionItems) {
                        sendMessage(MSG_ITEM_OK, totalPage, respHouseInspectionItems);
                    }

                    @Override
                    public void onFailed(String code, String msg, Throwable e) {
                        sendMessage(MSG_ITEM_E, 0, msg);
                    }
                });
    }


    /**
     * @method: getHouseInspectionQuestions
     * @Description:查询房间巡查项细目
     */
    public void getHouseInspectionQuestions(String docItem, String docParent) {
        // Takes no user or app context; only the two doc identifiers are forwarded.
        client.getHouseInspectionQuestions(mContext, docItem, docParent,
                new OnResponseResult<RespHouseInspectionQuestions>() {
                    @Override
                    public void onSuccess(String code, String subcode, int totalPage, RespHouseInspectionQuestions respHouseInspectionQuestions) {
                        sendMessage(MSG_QUESTION_OK, totalPage, respHouseInspectionQuestions);
                    }

                    @Override
                    public void onFailed(String code, String msg, Throwable e) {
                        sendMessage(MSG_QUESTION_E, 0, msg);
                    }
                });
    }


    /**
     * @method: existHouseInspection
     * @Description:查询是否有未完成的巡查记录
     */
    public void existHouseInspection(String houseId, String userId) {
        // The result arrives as RespExistHouseInspect under MSG_EXIST_OK.
        client.existHouseInspection(mContext, houseId, userId,
                new OnResponseResult<RespExistHouseInspect>() {
                    @Override
                    public void onSuccess(String code, String subcode, int totalPage, RespExistHouseInspect respExistHouseInspect) {
                        sendMessage(MSG_EXIST_OK, totalPage, respExistHouseInspect);
                    }

                    @Override
                    public void onFailed(String code, String msg, Throwable e) {
                        sendMessage(MSG_EXIST_E, 0, msg);
                    }
                });
    }

    /**
     * @method: questionSubmit
     * @Description: 房间巡查问题提交
     */
    public void questionSubmit(ParamHouseInspectionQuestionSubmit paramHouseInspectionQuestionSubmit) {
        // The caller builds the full submission object; it is passed to the client unchanged.
        client.questionSubmit(mContext, paramHouseInspectionQuestionSubmit,
                new OnResponseResult<RespNone>() {
                    @Override
                    public void onSuccess(String code, String subcode, int totalPage, RespNone respNone) {
                        sendMessage(MSG_QUESTION_SUBMIT_OK, totalPage, respNone);
                    }

                    @Override
                    public void onFailed(String code, String msg, Throwable e) {
                        sendMessage(MSG_QUESTION_SUBMIT_E, 0, msg);
                    }
                });
    }

    /**
     * @method: questionUpdate
     * @Description: 房间巡查问题更新
     */
    public void questionUpdate(ParamHouseInspectionQuestionUpdate paramHouseInspectionQuestionUpdate) {
        // Same shape as questionSubmit, but reports under the _UPDATE_ codes.
        client.questionUpdate(mContext, paramHouseInspectionQuestionUpdate, new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String code, String subcode, int totalPage, RespNone respNone) {
                sendMessage(MSG_QUESTION_UPDATE_OK, totalPage, respNone);
            }

            @Override
            public void onFailed(String code, String msg, Throwable e) {
                sendMessage(MSG_QUESTION_UPDATE_E, 0, msg);
            }
        });
    }

    /**
     * @method: questionDel
     * @Description: 房间巡查问题删除
     */
    public void questionDel(String id) {
        // The id is forwarded as given, with no check for empty input.
        client.questionDel(mContext, id, new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String code, String subcode, int totalPage, RespNone respNone) {
                sendMessage(MSG_QUESTION_DEL_OK, totalPage, respNone);
            }

            @Override
            public void onFailed(String code, String msg, Throwable e) {
                sendMessage(MSG_QUESTION_DEL_E, 0, msg);
            }
        });
    }

    /**
     * @method: getDecorationTipsList
     * @Description: 装修提示列表
     */
    public void getDecorationTipsList(String pageNo, String pageSize) {
        // Paging values pass through as strings alongside app_code.
        client.getDecorationTipsList(mContext, mContext.getString(R.string.app_code),
                pageNo, pageSize, new OnResponseResult<RespDecorationTipsList>() {
                    @Override
                    public void onSuccess(String code, String subcode, int totalPage, RespDecorationTipsList respDecorationTipsList) {
                        sendMessage(MSG_DECORATION_TIPS_OK, totalPage, respDecorationTipsList);
                    }

                    @Override
                    public void onFailed(String code, String msg, Throwable e) {
                        sendMessage(MSG_DECORATION_TIPS_E, 0, msg);
                    }
                });
    }

    /**
     * @method: createHouseInspection
     * @Description: 创建报告书，并返回报告书的id
     */
    public void createHouseInspection(String houseid, String operator) {
        // Sends the house id, operator and app_code. The new report comes back as
        // RespHouseInspectNew under MSG_REPORT_NEW_OK.
        client.createHouseInspection(mContext, houseid, operator,
                mContext.getString(R.string.app_code), new OnResponseResult<RespHouseInspectNew>() {
                    @Override
                    public void onSuccess(String code, String subcode, int totalPage, RespHouseInspectNew respHouseInspectNew) {
                        sendMessage(MSG_REPORT_NEW_OK, totalPage, respHouseInspectNew);
                    }

                    @Override
                    public void onFailed(String code, String msg, Throwable e) {
                        sendMessage(MSG_REPORT_NEW_E, 0, msg);
                    }
                });
    }

    /**
     * @method: getItemsProblemList
     * @Description: 根据巡查报告的id 查询该报告下的问题列表
     */
    public void getItemsProblemList(String docId) {
        // docId selects the report whose problems are listed.
        client.getItemsProblemList(mContext, docId, new OnResponseResult<RespHouseInspectProblems>() {
            @Override
            public void onSuccess(String code, String subcode, int totalPage, RespHouseInspectProblems respHouseInspectProblems) {
                sendMessage(MSG_REPORT_PROBLEMS_OK, totalPage, respHouseInspectProblems);
            }

            @Override
            public void onFailed(String code, String msg, Throwable e) {
                sendMessage(MSG_REPORT_PROBLEMS_E, 0, msg);
            }
        });
    }

    /**
     * @method: updateHandleStatus
     * @Description: 根据问题的id 更新对应问题的状态
     */
    public void updateHandleStatus(String id, String status) {
        // Both id and status are sent as strings, unvalidated. Success carries RespNone under
        // MSG_UPDATE_PROBLEM_OK.
        client.updateHandleStatus(mContext, id, status, new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String code, String subcode, int totalPage, RespNone respNone) {
                sendMessage(MSG_UPDATE_PROBLEM_OK, totalPage, respNone);
            }

            @Override
            public void onFailed(String code, String msg, Throwable e) {
                sendMessage(MSG_UPDATE_PROBLEM_E, 0, msg);
            }
        });
    }

}
