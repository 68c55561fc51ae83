/*
 * Wraps the address endpoints of AddrClient: listing areas and saved addresses, adding, modifying,
 * deleting and fetching the default address. Each public method forwards its arguments with
 * mContext to the matching client call and passes an anonymous OnResponseResult. That callback
 * turns the outcome into a sendMessage call from BaseMediator. Success sends a code with the page
 * count and the payload. Failure sends the paired error code with a text, so callers read results
 * from message codes rather than return values.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.AddrClient;
import cn.com.dalbeno.smartcloud.commons.entity.RespAddrDetailList;
import cn.com.dalbeno.smartcloud.commons.entity.RespAddrList;
import cn.com.dalbeno.smartcloud.commons.entity.RespDefaultAddr;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;

public class AddrMediator extends BaseMediator{

    /**
     * One client per mediator, created when the mediator is built and shared by every request
     * method below.
     */
    AddrClient addrClient=new AddrClient();
    /**
     * Codes come in pairs: each success code is followed by its error code, one higher
     * (0x6000/0x6001 up to 0x6010/0x6011). Success sends the first of a pair and failure the
     * second, so a receiver can tell the two outcomes apart by code alone.
     */
    public static final int MSG_ADDR_AREA = 0x6000;
    public static final int MSG_ADDR_AREA_E = 0x6001;

    public static final int MSG_ADDR_LIST = 0x6002;
    public static final int MSG_ADDR_LIST_E = 0x6003;

    public static final int MSG_ADDR_ADD = 0x6004;
    public static final int MSG_ADDR_ADD_E = 0x6005;

    public static final int MSG_ADDR_MODIFY = 0x6006;
    public static final int MSG_ADDR_MODIFY_E = 0x6007;

    public static final int MSG_ADDR_DEFAULT = 0x6008;
    public static final int MSG_ADDR_DEFAULT_E = 0x6009;

    public static final int MSG_ADDR_DEL=0x6010;
    public static final int MSG_ADDR_DEL_E=0x6011;
    /**
     * Context and handler go to BaseMediator, which supplies the mContext used below and the
     * sendMessage every callback relies on.
     */
    public AddrMediator(Context context, Handler mHandler) {
        super(context, mHandler);
    }

    /**
     * Takes no arguments; the area list result comes back as a RespAddrList through MSG_ADDR_AREA,
     * or MSG_ADDR_AREA_E on failure.
     */
    public void getAddrArea() {
        addrClient.getAddrArea(mContext, new OnResponseResult<RespAddrList>() {
            @Override
            public void onSuccess(String code, String message, int pageCount, RespAddrList responseData) {
                // A null payload falls back to the server's message text. For example, pageCount 3
                // with null data sends MSG_ADDR_AREA, 3 and the message String, so the object may
                // be either type.
                sendMessage(MSG_ADDR_AREA, pageCount, responseData == null ? message : responseData);
            }

            @Override
            public void onFailed(String httpCode, String message, Throwable throwable) {
                // Failure always sends 0 as the count. An empty or null message is replaced by the
                // server_error string resource, so the error object is never an empty text.
                sendMessage(MSG_ADDR_AREA_E, 0,
                        TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }

    /**
     * The four filters go to the client in the same order they arrive; the result is a
     * RespAddrDetailList or the message text.
     */
    public void getAddrList(String userId, String username, String mobile, String status) {
        addrClient.getAddrList(mContext, userId, username, mobile, status, new OnResponseResult<RespAddrDetailList>() {
            @Override
            public void onSuccess(String code, String message, int pageCount, RespAddrDetailList responseData) {
                sendMessage(MSG_ADDR_LIST, pageCount, responseData == null ? message : responseData);
            }

            @Override
            public void onFailed(String httpCode, String message, Throwable throwable) {
                sendMessage(MSG_ADDR_LIST_E, 0,
                        TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }
    /**
     * All eleven address fields are passed through unchanged and in signature order. The reply
     * type is RespNone, so success usually carries the message text unless the client returns a
     * non-null RespNone.
     */
    public void addAddr(String userId, String acceptName, String mobile, String province, String city,
                        String area,String areaId, String comName, String comId, String detailAddress, String isDefault) {
        addrClient.addAddr(mContext, userId, acceptName,mobile,province,city,area,areaId,comName,comId,detailAddress,isDefault,
                new OnResponseResult<RespNone>() {
                    @Override
                    public void onSuccess(String code, String message, int pageCount, RespNone responseData) {
                        sendMessage(MSG_ADDR_ADD, pageCount, responseData == null ? message : responseData);
                    }

                    @Override
                    public void onFailed(String httpCode, String message, Throwable throwable) {
                        sendMessage(MSG_ADDR_ADD_E, 0,
                                TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
                    }
                });
    }
    /**
     * Takes the same fields as addAddr plus addressId, which comes last both here and in the
     * client call; it reports through MSG_ADDR_MODIFY or MSG_ADDR_MODIFY_E.
     */
    public void modifyAddr(String userId, String acceptName, String mobile, String province, String city,
                        String area,String areaId, String comName, String comId, String detailAddress, String isDefault, String addressId) {
        addrClient.modifyAddr(mContext, userId, acceptName,mobile,province,city,area,areaId,comName,comId,detailAddress,isDefault,addressId,
                new OnResponseResult<RespNone>() {
                    @Override
                    public void onSuccess(String code, String message, int pageCount, RespNone responseData) {
                        sendMessage(MSG_ADDR_MODIFY, pageCount, responseData == null ? message : responseData);
                    }

                    @Override
                    public void onFailed(String httpCode, String message, Throwable throwable) {
                        sendMessage(MSG_ADDR_MODIFY_E, 0,
                                TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
                    }
                });
    }

    /**
     * The argument order here (userId, userName, comId, status, mobile, houseId) is kept in the
     * client call, so callers must match it exactly.
     */
    public void getDefaultAddr(String userId,String userName, String comId, String status, String mobile, String houseId) {
        addrClient.getDefaultAddr(mContext, userId,userName,comId,status,mobile,houseId, new OnResponseResult<RespDefaultAddr>() {
            @Override
            public void onSuccess(String code, String message, int pageCount, RespDefaultAddr responseData) {
                sendMessage(MSG_ADDR_DEFAULT, pageCount, responseData == null ? message : responseData);
            }

            @Override
            public void onFailed(String httpCode, String message, Throwable throwable) {
                sendMessage(MSG_ADDR_DEFAULT_E, 0,
                        TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }


    /**
     * addressId comes before userId, the reverse of the other methods, and is passed in that order
     * to the client.
     */
    public void delAddr(String addressId,String userId) {
        addrClient.delAddr(mContext, addressId,userId, new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String code, String message, int pageCount, RespNone responseData) {
                sendMessage(MSG_ADDR_DEL, pageCount, responseData == null ? message : responseData);
            }

            @Override
            public void onFailed(String httpCode, String message, Throwable throwable) {
                sendMessage(MSG_ADDR_DEL_E, 0,
                        TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }
}
