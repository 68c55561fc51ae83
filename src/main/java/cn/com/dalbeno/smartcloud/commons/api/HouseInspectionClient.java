/*
 * Wraps the house-inspection and decoration-tips endpoints as callback-based calls. Each method
 * either builds a parameter object from its arguments or takes a ready one from the caller. It
 * pairs that object with a relative endpoint path in a ComRequest bound to the given Context, and
 * hands the request to the shared NetManager instance through sendGetRequest. An anonymous
 * DefaultResponseHandler wraps the caller's OnResponseResult and overrides parseJson to turn the
 * reply into the typed response object. The methods return nothing, so results reach the caller
 * only through that callback, and since the class holds no fields, ids such as inspectionId must
 * be carried by the caller from one call to the next.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.ParamDecorationTips;
import cn.com.dalbeno.smartcloud.commons.entity.ParamHouseProblem;
import cn.com.dalbeno.smartcloud.commons.entity.ParamNewHouseReport;
import cn.com.dalbeno.smartcloud.commons.entity.ParamUpdateHouseProblemStatus;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckHouseInspect;
import cn.com.dalbeno.smartcloud.commons.entity.RespDecorationTipsList;
import cn.com.dalbeno.smartcloud.commons.entity.RespExistHouseInspect;
import cn.com.dalbeno.smartcloud.commons.entity.RespHouseInspectNew;
import cn.com.dalbeno.smartcloud.commons.entity.RespHouseInspectProblems;
import cn.com.dalbeno.smartcloud.commons.entity.RespHouseInspectionItems;
import cn.com.dalbeno.smartcloud.commons.entity.RespHouseInspectionQuestions;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamCheckHouseInspect;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamHouseInspectionExist;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamHouseInspectionItem;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamHouseInspectionQuestion;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamHouseInspectionQuestionDel;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamHouseInspectionQuestionSubmit;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamHouseInspectionQuestionUpdate;

import com.google.gson.JsonArray;

import org.json.JSONObject;

/**
 * Keeps no state, so one instance can serve any number of calls; nothing here enforces an order,
 * so any sequence, such as creating an inspection before listing its items, is up to the caller.
 */
public class HouseInspectionClient {

    /**
     * The three ids go into ParamCheckHouseInspect as given, with no null or empty check made
     * here.
     */
    public void checkHouseInspect(Context context, String houseid, String userid, String sitecode,
                               OnResponseResult<RespCheckHouseInspect> responseResult){
        final ParamCheckHouseInspect param = new ParamCheckHouseInspect(houseid, userid, sitecode);
        // The path is relative and shares the houseInspectionFront prefix with every inspection
        // call in this class.
        final ComRequest request = new ComRequest(context,"houseInspectionFront/queryHouseInspectionStatus", param);

        // A new handler is built for each call and is given responseResult in its constructor, so
        // each callback is tied to exactly one request.
        NetManager.getInstance().sendGetRequest(request,
                new DefaultResponseHandler<RespCheckHouseInspect>(responseResult) {
                    // Single-object reply: this override takes an org.json JSONObject and leaves
                    // all field mapping to RespCheckHouseInspect.parseFromResp.
                    @Override
                    public RespCheckHouseInspect parseJson(JSONObject jsonElement) {
                        return new RespCheckHouseInspect().parseFromResp(jsonElement);
                    }
                });
    }
    /** 获取验房大项目*/
    public void getHouseInspectionItems(Context context, String houseId, String userid, String sitecode, String inspectionId,
                                  OnResponseResult<RespHouseInspectionItems> responseResult){
        // The inspection id is sent along with the house, user and site ids.
        final ParamHouseInspectionItem param = new ParamHouseInspectionItem(houseId, userid, sitecode, inspectionId);
        final ComRequest request = new ComRequest(context,"houseInspectionFront/gethouseInspectionItemsList",param);

        NetManager.getInstance().sendGetRequest(request,
                new DefaultResponseHandler<RespHouseInspectionItems>(responseResult) {
                    // List reply: unlike the object endpoints, this overrides the form of
                    // parseJson that takes a Gson JsonArray, and RespHouseInspectionItems builds
                    // its result from that array.
                    @Override
                    public RespHouseInspectionItems parseJson(JsonArray jsonArray) {
                        return new RespHouseInspectionItems().parseFromResp(jsonArray);
                    }
                });
    }
    /** 判断用户是否已有验房*/
    public void existHouseInspection(Context context,String houseId, String userId,
                                     OnResponseResult<RespExistHouseInspect> responseResult){

        // Only house and user ids are sent here, with no site code, unlike checkHouseInspect.
        final ParamHouseInspectionExist param = new ParamHouseInspectionExist(houseId, userId);
        final ComRequest request = new ComRequest(context,"houseInspectionFront/existHouseInspection",param);

        NetManager.getInstance().sendGetRequest(request,
                new DefaultResponseHandler<RespExistHouseInspect>(responseResult) {
                    @Override
                    public RespExistHouseInspect parseJson(JSONObject jsonElement) {
                        return new RespExistHouseInspect().parseFromResp(jsonElement);
                    }
                });
    }
    /** 获取验房问题 */
    public void getHouseInspectionQuestions(Context context, String itemsId, String inspectionId,
                                            OnResponseResult<RespHouseInspectionQuestions> responseResult){
        // Both an item id and an inspection id are needed, whereas getItemsProblemList below takes
        // the inspection id alone.
        final ParamHouseInspectionQuestion param = new ParamHouseInspectionQuestion(itemsId, inspectionId);
        final ComRequest request = new ComRequest(context,"houseInspectionFront/getHouseProblemList",param);

        NetManager.getInstance().sendGetRequest(request,
                new DefaultResponseHandler<RespHouseInspectionQuestions>(responseResult) {
                    @Override
                    public RespHouseInspectionQuestions parseJson(JsonArray jsonArray) {
                        return new RespHouseInspectionQuestions().parseFromResp(jsonArray);
                    }
                });
    }
    /** 添加验房问题 */
    public void questionSubmit(Context context, ParamHouseInspectionQuestionSubmit param,
                                    OnResponseResult<RespNone> responseResult){
        // The caller builds and fills the submit parameter; nothing here checks it, and the same
        // object becomes the request's parameters.
        final ComRequest request = new ComRequest(context,"houseInspectionFront/submitHouseProblem", param);

        // Submission goes through sendGetRequest like every other call in this class; the reply
        // carries no data, so it parses into RespNone.
        NetManager.getInstance().sendGetRequest(request,
                new DefaultResponseHandler<RespNone>(responseResult) {
                    @Override
                    public RespNone parseJson(JSONObject jsonObject) {
                        return new RespNone().parseFromResp(jsonObject);
                    }
                });
    }
    /** 修改问题 */
    public void questionUpdate(Context context, ParamHouseInspectionQuestionUpdate param,
                               OnResponseResult<RespNone> responseResult){
        // As with questionSubmit, the caller owns and fills the update parameter object.
        final ComRequest request = new ComRequest(context,"houseInspectionFront/updHouseProblem",param);

        NetManager.getInstance().sendGetRequest(request,
                new DefaultResponseHandler<RespNone>(responseResult) {
                    @Override
                    public RespNone parseJson(JSONObject jsonObject) {
                        return new RespNone().parseFromResp(jsonObject);
                    }
                });
    }
    /** 删除问题 */
    public void questionDel(Context context, String questionId,
                            OnResponseResult<RespNone> responseResult){
        // Only the question id is needed; the empty reply parses into RespNone.
        final ParamHouseInspectionQuestionDel param = new ParamHouseInspectionQuestionDel(questionId);
        final ComRequest request = new ComRequest(context,"houseInspectionFront/delHouseProblem", param);

        NetManager.getInstance().sendGetRequest(request,
                new DefaultResponseHandler<RespNone>(responseResult) {
                    @Override
                    public RespNone parseJson(JSONObject jsonObject) {
                        return new RespNone().parseFromResp(jsonObject);
                    }
                });
    }
    /** 获取装饰小贴士 */
    public void getDecorationTipsList(Context context, String siteCode,String pageNumber,String pageSize,
                               OnResponseResult<RespDecorationTipsList> responseResult){
        // No numeric check is made here: a page number of "1" and a size of "10" go into the
        // parameter unchanged as strings.
        final ParamDecorationTips param = new ParamDecorationTips(siteCode,pageNumber,pageSize);
        // This is the only endpoint in the class under decorationTipsFront rather than
        // houseInspectionFront.
        final ComRequest request = new ComRequest(context,"decorationTipsFront/getDecorationTipsList",param);

        NetManager.getInstance().sendGetRequest(request,
                new DefaultResponseHandler<RespDecorationTipsList>(responseResult) {
                    @Override
                    public RespDecorationTipsList parseJson(JsonArray jsonArray) {
                        return new RespDecorationTipsList().parseFromResp(jsonArray);
                    }
                });
    }
    /** 添加巡检信息 */
    public void createHouseInspection(Context context,
                                      String houseId,
                                      String userId,
                                      String siteCode,
                                      OnResponseResult<RespHouseInspectNew> responseResult) {
        // Takes the same house, user and site trio as checkHouseInspect; the single-object reply
        // is parsed by RespHouseInspectNew.
        final ParamNewHouseReport param = new ParamNewHouseReport(houseId,userId,siteCode);
        final ComRequest request = new ComRequest(context,"houseInspectionFront/createHouseInspection", param);

        NetManager.getInstance().sendGetRequest(request, new DefaultResponseHandler<RespHouseInspectNew>(responseResult) {
            @Override
            public RespHouseInspectNew parseJson(JSONObject jsonElement) {
                return new RespHouseInspectNew().parseFromResp(jsonElement);
            }
        });
    }
    /** 获取问题列表 */
    public void getItemsProblemList(Context context,
                                    String inspectionId,
                                    OnResponseResult<RespHouseInspectProblems> responseResult) {
        // Keyed by the inspection id alone, in contrast to getHouseInspectionQuestions, which also
        // needs an item id.
        final ParamHouseProblem param = new ParamHouseProblem(inspectionId);
        final ComRequest request = new ComRequest(context,"houseInspectionFront/getItemsProblemList",param);
        NetManager.getInstance().sendGetRequest(request,
                new DefaultResponseHandler<RespHouseInspectProblems>(responseResult) {
                    @Override
                    public RespHouseInspectProblems parseJson(JsonArray jsonArray) {
                        return new RespHouseInspectProblems().parseFromResp(jsonArray);
                    }
                });
    }
    /** 修改问题验房状态 */
    public void updateHandleStatus(Context context, String problemId,
                                   String handleStatus,
                                   OnResponseResult<RespNone> responseResult){
        // The handling status is sent as the caller's string, with no check against allowed values
        // made here.
        final ParamUpdateHouseProblemStatus param = new ParamUpdateHouseProblemStatus(problemId, handleStatus);
        final ComRequest request = new ComRequest(context,"houseInspectionFront/updateHandleStatus", param);
        NetManager.getInstance().sendGetRequest(request,
                new DefaultResponseHandler<RespNone>(responseResult) {
                    @Override
                    public RespNone parseJson(JSONObject jsonElement) {
                        return new RespNone().parseFromResp(jsonElement);
                    }
                });
    }

}
