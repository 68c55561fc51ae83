/*
 * Requests property, notice, sign-in and button data through PropertyClient and turns each reply
 * into a handler message with a MSG_ code, totalPages and a payload. The payload is the typed
 * result, or the server message when the result is null. On failure it is errorMsg, or
 * server_error when that is empty. getHomeBtns differs from the rest: it reads its own inputs from
 * resources and preferences, and before reporting a non-null result it replaces the stored home
 * tabs through HomeTabDao.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.PropertyClient;
import cn.com.dalbeno.smartcloud.commons.dao.HomeTabDao;
import cn.com.dalbeno.smartcloud.commons.entity.RespFWBtn;
import cn.com.dalbeno.smartcloud.commons.entity.RespHomeTab;
import cn.com.dalbeno.smartcloud.commons.entity.RespNoticeList;
import cn.com.dalbeno.smartcloud.commons.entity.RespProperty;
import cn.com.dalbeno.smartcloud.commons.entity.RespRecommendNoticeList;
import cn.com.dalbeno.smartcloud.commons.entity.RespSign;
import cn.com.dalbeno.smartcloud.commons.entity.RespSignStatus;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;

public class PropertyMediator extends BaseMediator {
	public static final int MSG_PROPERTY = 0x7000;
	public static final int MSG_PROPERTY_E = 0x7001;
	public static final int MSG_NOTICE_LIST = 0x7002;
	public static final int MSG_NOTICE_LIST_E = 0x7003;
	public static final int MSG_RECOMMEND_NOTICE = 0x7004;
	public static final int MSG_RECOMMEND_NOTICE_E = 0x7005;

	public static final int MSG_USER_SIGN = 0x7006;
	public static final int MSG_USER_SIGN_E = 0x7007;

	public static final int MSG_GET_USER_SIGN_STATUS = 0x7008;
	public static final int MSG_GET_USER_SIGN_STATUS_E = 0x7009;

	/**
	 * The codes are hexadecimal, so 0x7010 is 28688, not decimal 7010.
	 */
	public static final int MSG_GET_FWBTNS = 0x7010;
	public static final int MSG_GET_FWBTNS_E = 0x7011;

	// 全部按钮列表
	public static final int MSG_HOME_BTN = 0x7014;

	/**
	 * Package-private client shared by every request in this mediator.
	 */
	PropertyClient client = new PropertyClient();

	public PropertyMediator(Context context, Handler handler) {
		super(context, handler);
	}

	// 获取物业公司信息
	public void getProperty(String comid) {
		OnResponseResult<RespProperty> listener = new OnResponseResult<RespProperty>() {

			@Override
			public void onSuccess(String code, String message, int totalPages, RespProperty result) {
				sendMessage(MSG_PROPERTY, totalPages, result == null ? message : result);
			}

			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				sendMessage(MSG_PROPERTY_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error)
						: errorMsg);
			}
		};
		// The comid argument is forwarded as given.
		client.getProperty(mContext, comid, listener);

	}

	// 公共信息--通知列表
	public void getNoticeList(String comid, String page, String size) {
		OnResponseResult<RespNoticeList> listener = new OnResponseResult<RespNoticeList>() {

			@Override
			public void onSuccess(String code, String message, int totalPages, RespNoticeList result) {
				sendMessage(MSG_NOTICE_LIST, totalPages, result == null ? message : result);
			}

			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				sendMessage(MSG_NOTICE_LIST_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error)
						: errorMsg);
			}
		};
		// Uses the client's getNotice; page and size are forwarded as strings.
		client.getNotice(mContext, comid, page, size, listener);
	}

	// 公共信息--首页推荐通知
	public void getRecommendNotice(String comid) {
		OnResponseResult<RespRecommendNoticeList> listener = new OnResponseResult<RespRecommendNoticeList>() {

			@Override
			public void onSuccess(String code, String message, int totalPages, RespRecommendNoticeList result) {
				sendMessage(MSG_RECOMMEND_NOTICE, totalPages, result == null ? message : result);
			}

			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				sendMessage(MSG_RECOMMEND_NOTICE_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error)
						: errorMsg);
			}
		};
		client.getRecommendNotice(mContext, comid, listener);
	}

	// 用户签到
	public void sign(String remindId) {
		OnResponseResult<RespSign> listener = new OnResponseResult<RespSign>() {

			@Override
			public void onSuccess(String code, String message, int totalPages, RespSign result) {
				sendMessage(MSG_USER_SIGN, totalPages, result == null ? message : result);
			}

			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				sendMessage(MSG_USER_SIGN_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error)
						: errorMsg);
			}
		};
		// remindId identifies who is signing in.
		client.sign(mContext, remindId, listener);
	}

	// 获取用户签到状态
	public void getSignStatus(String remindId) {
		OnResponseResult<RespSignStatus> listener = new OnResponseResult<RespSignStatus>() {

			@Override
			public void onSuccess(String code, String message, int totalPages, RespSignStatus result) {
				sendMessage(MSG_GET_USER_SIGN_STATUS, totalPages, result == null ? message : result);
			}

			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				sendMessage(MSG_GET_USER_SIGN_STATUS_E, 0, TextUtils.isEmpty(errorMsg) ? mContext
						.getString(R.string.server_error) : errorMsg);
			}
		};
		client.getSignStatus(mContext, remindId, listener);
	}

	/**
	 * 获取更多按钮列表
	 */
	public void getFWBtns(String app_id, String site_code) {
		OnResponseResult<RespFWBtn> listener = new OnResponseResult<RespFWBtn>() {

			@Override
			public void onSuccess(String code, String message, int totalPages, RespFWBtn result) {
				sendMessage(MSG_GET_FWBTNS, totalPages, result == null ? message : result);
			}

			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				sendMessage(MSG_GET_FWBTNS_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error)
						: errorMsg);
			}
		};
		client.getFWBtns(mContext, app_id, site_code, listener);
	}

	// app首页主功能区按钮列表
	public void getHomeBtns() {
        // The app id comes from resources and the site code is the saved community id, so callers
        // pass nothing.
        String app_id = mContext.getString(R.string.app_id);
        String site_code = MainApplication.getPreferenceManager().getComid();
        // The panel value is fixed at "2" for this home-area request.
        String app_panel = "2";
        OnResponseResult<RespHomeTab> listener = new OnResponseResult<RespHomeTab>() {

			@Override
			public void onSuccess(String code, String message, int totalPages, RespHomeTab result) {
                // Only a non-null result touches the stored tabs: all are deleted, then
                // result.data is inserted, in that order. A null result skips both and leaves the
                // stored tabs as they were.
                if (result != null) {
                    HomeTabDao dao = new HomeTabDao();
                    dao.deleteAllHomeTab();
                    dao.insertAllHomeTabs(result.data);
                }
				sendMessage(MSG_HOME_BTN, totalPages, result == null ? message : result);
			}

			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				// There is no error code for this call, so failure also arrives as MSG_HOME_BTN
				// with totalPages 0 and a String payload.
				sendMessage(MSG_HOME_BTN, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error) : errorMsg);
			}
		};
		client.getHomeBtns(mContext, app_id, site_code, app_panel, listener);
	}
}
