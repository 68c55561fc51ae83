/*
 * Wraps the points endpoints: a user's points records, that user's total, a total keyed by house,
 * and the exchange rules for a site code. Each method pairs a parameter object with a relative
 * path in a ComRequest and sends it through the shared NetManager as a GET. An anonymous
 * DefaultResponseHandler, whose parseJson override builds the typed response, hands the result to
 * the caller's OnResponseResult. Only integralList varies its endpoint, choosing it from
 * MainConfig.isHenghui for the given Context; the class keeps no state between calls.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.MainConfig;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegral;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegralRule;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegralSum;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegralSumWyb;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamGetIntegral;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamHouseId;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamIntegralRule;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamUserId;

import com.google.gson.JsonArray;

import org.json.JSONObject;

public class IntegralClient {
    /** 积分列表 */
    public void integralList(Context context, String userid,
                             String status,
                             String pageNo,
                             String size,
                             OnResponseResult<RespIntegral> responseResult){

        // Default endpoint, kept unless the config check below replaces it.
        String url = "mpointsFront/getPointsRecordsByUserId";

        // The endpoint is chosen on every call, not cached: if MainConfig.isHenghui(context)
        // returns true the HengHui variant is used, otherwise the default stays; parameters and
        // parsing are the same for both.
        if(MainConfig.isHenghui(context)){
            url =  "mpointsFront/getPointsRecordsByUserIdHengHui";
        }

        // Status, page number and size are strings passed unchanged, so a page of "1" with size
        // "20" is sent as-is to whichever endpoint was picked above.
        final ParamGetIntegral param = new ParamGetIntegral(userid,status,pageNo,size);
        final ComRequest request = new ComRequest(context,url,param);

        NetManager.getInstance().sendGetRequest(request,
                new DefaultResponseHandler<RespIntegral>(responseResult) {
                    // Records come back as a list, so the Gson JsonArray form of parseJson is
                    // overridden.
                    @Override
                    public RespIntegral parseJson(JsonArray jsonArray) {
                        return new RespIntegral().parseFromResp(jsonArray);
                    }
                });
    }
    /** 用户积分总和 */
    public void integralSum(Context context,String userid,
                            OnResponseResult<RespIntegralSum> responseResult){
        // The total is keyed by user id only.
        final ParamUserId param = new ParamUserId(userid);
        final ComRequest request = new ComRequest(context,"mpointsFront/getUserPoints",param);

        NetManager.getInstance().sendGetRequest(request,
                new DefaultResponseHandler<RespIntegralSum>(responseResult) {
                    @Override
                    public RespIntegralSum parseJson(JSONObject json) {
                        return new RespIntegralSum().parseFromResp(json);
                    }
                });
    }
    /** 物业宝积分 */
    public void integralSumWyb(Context context,String houseid,
                            OnResponseResult<RespIntegralSumWyb> responseResult){
        // Unlike integralSum, this total is keyed by house id rather than user id.
        final ParamHouseId param = new ParamHouseId(houseid);
        final ComRequest request = new ComRequest(context,"mpointsFront/getWuyebaoPoints",param);

        NetManager.getInstance().sendGetRequest(request,
                new DefaultResponseHandler<RespIntegralSumWyb>(responseResult) {
                    @Override
                    public RespIntegralSumWyb parseJson(JSONObject jsonElement) {
                        return new RespIntegralSumWyb().parseFromResp(jsonElement);
                    }
                });
    }

    /** 积分兑换规则描述 */
    public void integralRule(Context context,String sitecode,
                             OnResponseResult<RespIntegralRule> responseResult){
        // The rule lookup is keyed by site code only, not by user or house.
        final ParamIntegralRule paramObj = new ParamIntegralRule(sitecode);
        final ComRequest request = new ComRequest(context, "pointsRuleFront/pointsRule", paramObj);
        NetManager.getInstance().sendGetRequest(request,
                new DefaultResponseHandler<RespIntegralRule>(responseResult) {
                    @Override
                    public RespIntegralRule parseJson(JSONObject json) {
                        return new RespIntegralRule().parseFromResp(json);
                    }
                });

    }


}
