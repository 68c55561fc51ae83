/*
 * Fetches points ("integral") data through IntegralClient (the paged list, a user's total, a
 * per-house total and the site rules) and reports each outcome through the inherited sendMessage
 * with a paired message code. On success the message carries the page value and the result, or the
 * server's msg when the result is null. On failure it carries 0 and the server's msg, or the
 * server_error string when msg is empty. Only getIntegralSum has a side effect: it saves the
 * points value to preferences.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.IntegralClient;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegral;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegralRule;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegralSum;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegralSumWyb;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

public class IntegralMediator extends BaseMediator {
	/**
	 * Codes come in success and error pairs, with the error code one above its success code:
	 * 0x4000/0x4001 for the total, 0x4002/0x4003 for the list, 0x4004/0x4005 for rules and
	 * 0x4006/0x4007 for the per-house total.
	 */
	public static final int MSG_INTEGRAL = 0x4002;
	public static final int MSG_INTEGRAL_E = 0x4003;
	public static final int MSG_INTEGRAL_SUM = 0x4000;
	public static final int MSG_INTEGRAL_SUM_E = 0x4001;
	public static final int MSG_INTEGRAL_RULE = 0x4004;
	public static final int MSG_INTEGRAL_RULE_E = 0x4005;
	public static final int MSG_INTEGRAL_SUM_WYB = 0x4006;
	public static final int MSG_INTEGRAL_SUM_WYB_E = 0x4007;

	/**
	 * Only getIntegralSum writes through this, storing the latest points total.
	 */
	PreferencesManager preferencesManager = MainApplication.getPreferenceManager();
	IntegralClient client = new IntegralClient();

	public IntegralMediator(Context mContext, Handler mHandler) {
		super(mContext, mHandler);
	}

	public void getIntegralList(String userid, String status, String p, String size) {
		client.integralList(mContext, userid, status, p, size, new OnResponseResult<RespIntegral>() {
			@Override
			public void onSuccess(String code, String msg, int page, RespIntegral result) {
				// Because a null result sends msg instead, a handler of MSG_INTEGRAL may receive
				// either a RespIntegral or a String and must check the type.
				sendMessage(MSG_INTEGRAL, page, null != result ? result : msg);
			}

			@Override
			public void onFailed(String code, String msg, Throwable throwable) {
				// Null or empty msg falls back to the localized server_error text, so the error
				// object is always a String.
				sendMessage(MSG_INTEGRAL_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
			}
		});
	}


	public void getIntegralSum(String userid) {
		// With a null or empty userid no request is made and no message is sent, so a waiting
		// handler hears nothing.
		if (!TextUtils.isEmpty(userid)) {
			client.integralSum(mContext, userid, new OnResponseResult<RespIntegralSum>() {
				@Override
				public void onSuccess(String code, String msg, int page, RespIntegralSum result) {
					if (null != result) {
						// negative balances are shown and stored as zero
						if (result.points.startsWith("-")) {
							result.points = "0";
						}
						// The saved value is the adjusted one, so "-15" is stored as "0" while
						// "15" is stored unchanged.
						preferencesManager.setIntegral(result.points);
					}
					sendMessage(MSG_INTEGRAL_SUM, page, null != result ? result : msg);
				}

				@Override
				public void onFailed(String code, String msg, Throwable throwable) {
					sendMessage(MSG_INTEGRAL_SUM_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
				}
			});
		}
	}

	public void getIntegralSumWyb(String houseid) {
		// An empty houseid skips the request silently, and this total is never saved to
		// preferences.
		if (!TextUtils.isEmpty(houseid)) {
			client.integralSumWyb(mContext, houseid, new OnResponseResult<RespIntegralSumWyb>() {
				@Override
				public void onSuccess(String code, String msg, int page, RespIntegralSumWyb result) {
					sendMessage(MSG_INTEGRAL_SUM_WYB, page, null != result ? result : msg);
				}

				@Override
				public void onFailed(String code, String msg, Throwable throwable) {
					sendMessage(MSG_INTEGRAL_SUM_WYB_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
				}
			});
		}
	}

	public void getIntegralRule(String sitecode) {
		// Unlike the total lookups, sitecode is not checked and is passed through even when empty.
		client.integralRule(mContext, sitecode, new OnResponseResult<RespIntegralRule>() {
			@Override
			public void onSuccess(String code, String msg, int page, RespIntegralRule result) {
				sendMessage(MSG_INTEGRAL_RULE, page, null != result ? result : msg);
			}

			@Override
			public void onFailed(String code, String msg, Throwable throwable) {
				sendMessage(MSG_INTEGRAL_RULE_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
			}
		});
	}

}
