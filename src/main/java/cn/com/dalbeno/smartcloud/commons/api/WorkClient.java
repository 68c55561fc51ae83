/*
 * Handles repair work orders: listing, grading and submitting orders as GET requests through the
 * NetManager singleton, plus posting a photo file. Each call wraps the caller's OnResponseResult
 * in a DefaultResponseHandler. The list reply is parsed from a Gson JsonArray into RespWorkList,
 * an upload reply from a JSONObject into FileInfo, and a submission reply into RespNone.
 * commitWorkJudge overrides no parse hook, so its reply is left to DefaultResponseHandler's own
 * handling. No state is kept.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.FileInfo;
import cn.com.dalbeno.smartcloud.commons.entity.RespWorkList;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamWorkJudgeDetail;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamWorkList;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamWorkSubmit;

import com.google.gson.JsonArray;

import org.json.JSONObject;

/**
 * 报修接口
 */
public class WorkClient {

    /**
     * 工单列表
     *
     * @param comid    小区id
     * @param userid   业主userid
     * @param type     工单类型
     * @param pageNo   页数
     * @param pageSize 每页数据
     */
    public void workList(Context context, String comid, String userid, String type, String pageNo, String pageSize, OnResponseResult<RespWorkList> result) {
        // All five arguments are strings passed in constructor order. type picks which orders are
        // listed, and pageNo and pageSize page through them, e.g. "1" and "20" for the first
        // twenty.
        ParamWorkList paramObj = new ParamWorkList(comid, userid, type, pageNo, pageSize);
        ComRequest request = new ComRequest(context, "mworkOrderFront/getWorkOrderList", paramObj);
        NetManager.getInstance().sendGetRequest(request, new DefaultResponseHandler<RespWorkList>(result) {
            @Override
            public RespWorkList parseJson(JsonArray jsonArray) {
                return new RespWorkList().parseFromResp(jsonArray);
            }
        });
    }

    /**
     * 评价工单，提交评价详情
     *
     * @param workid       工单id
     * @param gradecomment 评价
     * @param grade        等级
     * @param result
     */
    public void commitWorkJudge(Context context, String workid, String gradecomment, String grade, OnResponseResult<RespNone> result) {
        // Work id, comment text and grade are sent together; grade is a string and is not
        // range-checked here.
        ParamWorkJudgeDetail paramObj = new ParamWorkJudgeDetail(workid, gradecomment, grade);
        ComRequest request = new ComRequest(context, "mworkOrderFront/gradeWorkOrder", paramObj);
        NetManager.getInstance().sendGetRequest(request, new DefaultResponseHandler<RespNone>(result) {
        });
    }

    /**
     * 提交工单
     *
     * @param paramObj
     * @param result
     */
    public void workSubmit(Context context,ParamWorkSubmit paramObj, OnResponseResult<RespNone> result) {
        ComRequest request = new ComRequest(context, "mworkOrderFront/submitWorkorderByUser", paramObj);
        NetManager.getInstance().sendGetRequest(request, new DefaultResponseHandler<RespNone>(result) {
            @Override
            public RespNone parseJson(JSONObject jsonObject) {
                return new RespNone().parseFromResp(jsonObject);
            }
        });
    }

    /**
     * 上传图片
     * @param path
     * @param result
     */
    public void uploadFile(Context context,String contentType,String path,OnResponseResult<FileInfo> result){
        // Unlike UserClient.uploadFile, the content type comes from the caller and the file goes
        // to a different absolute address; context is unused.
        NetManager.getInstance().postFile("http://server.example/miwc2/rewo.do", contentType, path, new DefaultResponseHandler<FileInfo>(result) {
            @Override
            public FileInfo parseJson(JSONObject jsonObject) {
                return new FileInfo().parseFromResp(jsonObject);
            }
        });
    }

}
