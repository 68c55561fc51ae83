/*
 * Wraps the visitor-pass and door-key requests of PassCheckClient: each public method builds an
 * OnResponseResult listener, starts one client request, and the listener turns the callback into a
 * sendMessage call carrying a MSG_ code, the page count and a payload. The client instance and the
 * PreferencesManager are shared by every request, and preferences supply the user id, community id
 * and open-door time. The key-list success path also stores the keys and may start
 * OpenDoorService, so it does more than report. The methods return nothing; results reach the
 * caller only through the handler.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.PassCheckClient;
import cn.com.dalbeno.smartcloud.commons.entity.RespDoorUserKeyList;
import cn.com.dalbeno.smartcloud.commons.entity.RespVisitHouseList;
import cn.com.dalbeno.smartcloud.commons.entity.RespVisitorAdd;
import cn.com.dalbeno.smartcloud.commons.entity.RespVisitorList;
import cn.com.dalbeno.smartcloud.commons.entity.RespVisitorRecordsDetail;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamVisitorAdd;
import cn.com.dalbeno.smartcloud.commons.service.OpenDoorService;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.ServiceUtil;

/**
 * Bridges PassCheckClient callbacks to the UI handler. Every success posts the typed result, or
 * the server message String when the result is null. Every failure posts totalPages 0 and an error
 * String.
 */
public class PassCheckMediator extends BaseMediator {

    public static final int MSG_GET_USER_KEYS = 0x1001;
    public static final int MSG_GET_USER_KEYS_E = 0x1002;
	/**
	 * The visitor list, visit houses and visit add have no separate error code, so a failure
	 * arrives under the same code as a success and can be told apart only by its String payload.
	 */
	public static final int MSG_GET_VISITORS = 0x1003;
	public static final int MSG_GET_VISITOR_DEL = 0x1004;
	public static final int MSG_GET_VISITOR_DEL_E = 0x1005;
	public static final int MSG_GET_VISIT_HOUSES = 0x1006;
	public static final int MSG_GET_VISIT_ADD = 0x1007;
    public static final int MSG_GET_RECORDS_DETAIL = 0x1008;
    public static final int MSG_GET_RECORDS_DETAIL_E = 0x1009;

    /**
     * One client per mediator; every request below goes through it.
     */
    private PassCheckClient passCheckClient = new PassCheckClient();

    /**
     * Read once when the mediator is built; several requests take the user id and community id
     * from it.
     */
    private PreferencesManager manager = MainApplication.getPreferenceManager();
    public PassCheckMediator(Context context, Handler handler) {
        super(context, handler);
    }

    //获取秒斗钥匙
    public void getUserKeysList(String userid) {
        OnResponseResult<RespDoorUserKeyList> listener = new OnResponseResult<RespDoorUserKeyList>() {
            @Override
            public void onSuccess(String code, String message, int totalPages, RespDoorUserKeyList respKeyList) {
                // The key list is stored even when it is null, before the service check and before
                // the message is sent.
                MainApplication.getPreferenceManager().setRespKeyList(respKeyList);
                // The service is started only when a positive open-door time is saved and no
                // service with that class name is already running, so repeated key refreshes do
                // not start it again.
                if(manager.getOpenDoorTime() > 0
                        && !ServiceUtil.isServiceRunning(mContext, "cn.com.dalbeno.smartcloud.commons.service.OpenDoorService")){
                    Intent intent = new Intent(mContext, OpenDoorService.class);//开启外部service
                    mContext.startService(intent);
                }
                // The payload is the key list, or the server message when the list is null, so the
                // handler must check the object type before casting.
                sendMessage(MSG_GET_USER_KEYS, totalPages, respKeyList == null ? message : respKeyList);

            }

            @Override
            public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
                // A null or empty errorMsg is replaced by the localized server_error string.
                sendMessage(MSG_GET_USER_KEYS_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error) :errorMsg);
            }
        };
        // app_code comes from resources and the fixed string "0" follows it, as in getVisitorList,
        // visitorDel, visitorAdd and visitorRecordsDetail.
        passCheckClient.getUserKeysList(mContext, userid, mContext.getString(R.string.app_code), "0", listener);
    }
    
    /**
     * 获取我的来访列表
     * @param pageNo
     * @param pageSize
     */
    public void getVisitorList(String status,String pageNo ,String pageSize){
    	OnResponseResult<RespVisitorList> listener = new OnResponseResult<RespVisitorList>() {
			
			@Override
			public void onSuccess(String code, String message, int totalPages,
					RespVisitorList result) {
				sendMessage(MSG_GET_VISITORS,totalPages, result==null?message:result);
			}
			
			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				// Failure reuses MSG_GET_VISITORS with totalPages 0 and a String payload.
				sendMessage(MSG_GET_VISITORS, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error): errorMsg);
				
			}
		};
		// status, pageNo and pageSize are forwarded unchanged as strings, after the saved user id
		// and community id.
		passCheckClient.getVisitorList(mContext, manager.getUserId(), manager.getComid(),mContext.getString(R.string.app_code)
				, "0", status, pageNo, pageSize, listener);
    }
    
    /**
     * 来访删除
     * @param id
     */
    public void visitorDel(String id){
    	OnResponseResult<RespNone> listener = new OnResponseResult<RespNone>() {
			
			@Override
			public void onSuccess(String code, String message, int totalPages,
					RespNone result) {
				sendMessage(MSG_GET_VISITOR_DEL,totalPages, result==null?message:result);
			}
			
			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				sendMessage(MSG_GET_VISITOR_DEL_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error): errorMsg);
			}
		};
		passCheckClient.visitorDel(mContext, id, mContext.getString(R.string.app_code),"0", listener);
    }
    
    /**
     * 获取来访邀请房号列表
     */
    public void getVisitHouseList(){
    	OnResponseResult<RespVisitHouseList> listener = new OnResponseResult<RespVisitHouseList>() {
			
			@Override
			public void onSuccess(String code, String message, int totalPages,
					RespVisitHouseList result) {
				// Unlike the other success paths, an empty server message with a null result also
				// falls back to server_error.
				sendMessage(MSG_GET_VISIT_HOUSES,totalPages, result==null ?(TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error): message):result);
			}
			
			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				// Failure reuses MSG_GET_VISIT_HOUSES; only the String payload marks it as an
				// error.
				sendMessage(MSG_GET_VISIT_HOUSES, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error): errorMsg);
			}
		};
		passCheckClient.getVisitHouseList(mContext, manager.getUserId(), listener);
    }
    
    /**
     * 来访邀请
     * @param custHouseId
     * @param visitType
     * @param permissionType
     * @param visitorName
     */
    public void visitorAdd(String custHouseId,String visitType,String permissionType,String visitorName,String mobile,String plateNumber,String beginDate,String endDate){
    	OnResponseResult<RespVisitorAdd> listener = new OnResponseResult<RespVisitorAdd>() {
			
			@Override
			public void onSuccess(String code, String message, int totalPages,
					RespVisitorAdd result) {
				sendMessage(MSG_GET_VISIT_ADD,totalPages ,result==null ? message:result);
			}
			
			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				// Failure reuses MSG_GET_VISIT_ADD with totalPages 0.
				sendMessage(MSG_GET_VISIT_ADD, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error): errorMsg);
			}
		};
		// The saved user id goes first and the saved community id last, with app_code and "0"
		// between the house id and the visit fields; the order must match the ParamVisitorAdd
		// constructor.
		ParamVisitorAdd param = new ParamVisitorAdd(manager.getUserId(), custHouseId, mContext.getString(R.string.app_code), "0", visitType, permissionType, visitorName, mobile, plateNumber, beginDate, endDate,manager.getComid());
		passCheckClient.visitorAdd(mContext, param, listener);
    }
    
    /**
     * 获取来访记录详情
     * @param id
     * @param pageNum
     */
	public void visitorRecordsDetail(String id,String pageNum){
		OnResponseResult<RespVisitorRecordsDetail> listener = new OnResponseResult<RespVisitorRecordsDetail>() {

			@Override
			public void onSuccess(String code, String message, int totalPages,
										  RespVisitorRecordsDetail result) {
				sendMessage(MSG_GET_RECORDS_DETAIL,totalPages ,result==null ? message:result);
			}

			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				sendMessage(MSG_GET_RECORDS_DETAIL_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error): errorMsg);
			}
		};
		// The page size is fixed at "10"; only the page number comes from the caller.
		passCheckClient.visitorRecordsDetail(mContext,id,mContext.getString(R.string.app_code),"0",pageNum,"10",listener);

	}
}
