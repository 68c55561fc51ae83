/*
 * Fetches a paged residents list through SelectHousePropertyClient. It reports the reply on the
 * handler as MSG_RESIDENT with the typed result, or the server message when that result is null,
 * or as MSG_RESIDENT_E with errorMsg, or server_error when errorMsg is empty.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.SelectHousePropertyClient;
import cn.com.dalbeno.smartcloud.commons.entity.RespResidentsList;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;

public class SelectHousePropertyMeditor extends BaseMediator {
	public static final int MSG_RESIDENT = 0x1100;
	public static final int MSG_RESIDENT_E = 0x1102;
	SelectHousePropertyClient client = new SelectHousePropertyClient();

	public SelectHousePropertyMeditor(Context context, Handler handler) {
		super(context, handler);
	}

	public void getResident(String citycode, String comname, String pagenum, String pagesize, String site_code) {
		OnResponseResult<RespResidentsList> listener = new OnResponseResult<RespResidentsList>() {

			@Override
			public void onSuccess(String code, String message, int totalPages, RespResidentsList result) {
				sendMessage(MSG_RESIDENT, totalPages, result == null ? message : result);
			}

			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				sendMessage(MSG_RESIDENT_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error)
						: errorMsg);
			}
		};
		// All five arguments go, unchanged and in the same order, to the client's residenttList.
		client.residenttList(mContext, citycode, comname, pagenum, pagesize, site_code, listener);
	}
}
