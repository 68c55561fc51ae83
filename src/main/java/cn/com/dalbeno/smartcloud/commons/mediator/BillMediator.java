/*
 * Requests a user's bill list and creates a payment order for a bill through BillClient. Each call
 * reports back through sendMessage with a code from the 0x3000 range. Success carries the page
 * count and the response object, or the server message if that object is null. Failure carries 0
 * and either the server message or the server_error text.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.BillClient;
import cn.com.dalbeno.smartcloud.commons.entity.RespAliOrder;
import cn.com.dalbeno.smartcloud.commons.entity.RespBillList;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamAliBill;

public class BillMediator extends BaseMediator {
    BillClient client = new BillClient();
    /**
     * These are two success/error pairs, each error code one higher than its success code.
     */
    public static final int MSG_BILL = 0x3000;
    public static final int MSG_BILL_E = 0x3001;
    public static final int MSG_BILL_ORDER = 0x3002;
    public static final int MSG_BILL_ORDER_E = 0x3003;


    public BillMediator(Context context, Handler mHandler) {
        super(context, mHandler);
    }

    /**
     * Paging values are passed as strings unchanged; the pageCount the server reports comes back
     * as the count of MSG_BILL.
     */
    public void getBillList(String userId, String houseId, String status, String pageNo, String pageSize) {
        client.billList(mContext,userId,houseId,status,pageNo,pageSize,new OnResponseResult<RespBillList>() {
            @Override
            public void onSuccess(String code, String message, int pageCount, RespBillList responseData) {
                sendMessage(MSG_BILL, pageCount, responseData == null ? message : responseData);
            }

            @Override
            public void onFailed(String httpCode, String message, Throwable throwable) {
                sendMessage(MSG_BILL_E, 0,
                        TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }
    /**
     * The whole ParamAliBill object is forwarded; the reply is a RespAliOrder under
     * MSG_BILL_ORDER.
     */
    public void getBillOrder(ParamAliBill paramAliBill) {
        client.billOrder(mContext,paramAliBill ,new OnResponseResult<RespAliOrder>() {
            @Override
            public void onSuccess(String code, String message, int pageCount, RespAliOrder responseData) {
                sendMessage(MSG_BILL_ORDER, pageCount, responseData == null ? message : responseData);
            }

            @Override
            public void onFailed(String httpCode, String message, Throwable throwable) {
                sendMessage(MSG_BILL_ORDER_E, 0,
                        TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }

}
