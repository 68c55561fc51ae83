/*
 * Forwards product, cart, favourite, bound-house and owner-question requests to ProductClient and
 * reports each reply to the handler as a message. Every method follows one pattern: build a
 * listener, call the client once, and in the listener send a success or error code with totalPages
 * and a payload. The payload is the typed result, the server message when that result is null, or
 * on failure errorMsg, or server_error when errorMsg is empty. Each error code is its success code
 * plus one, pairing 9001/9002 up to 9015/9016. The bound-house reply can also trigger a door-key
 * refresh through a PassCheckMediator on the same handler.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.ProductClient;
import cn.com.dalbeno.smartcloud.commons.entity.RespBindHouse;
import cn.com.dalbeno.smartcloud.commons.entity.RespProdctQuestionList;
import cn.com.dalbeno.smartcloud.commons.entity.RespProduct;
import cn.com.dalbeno.smartcloud.commons.entity.RespShopCarNum;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;

public class ProductMediator extends BaseMediator {
    // 产品1-详情
    public static final int MSG_YY_PRODUCT_DETAIL = 9001;
    public static final int MSG_YY_PRODUCT_DETAIL_E = 9002;

    // 产品2-购物车数量
    public static final int MSG_SHOPCAR_NUM = 9003;
    public static final int MSG_SHOPCAR_NUM_E = 9004;

    // 产品3-加入购物车
    public static final int MSG_ADD_TO_SHOPCAR = 9005;
    public static final int MSG_ADD_TOSHOPCAR_E = 9006;

    // 产品4-收藏取藏
    public static final int MSG_COLLECT_CONTROL = 9007;
    public static final int MSG_COLLECT_CONTROL_E = 9008;

    //获取绑定房屋
    public static final int MSG_GET_BIND_HOUSE = 9009;
    public static final int MSG_GET_BIND_HOUSE_E = 9010;

	/**
	 * Codes for getProductDetail, kept apart from the 9001 pair that getAppointmentProductDetail
	 * uses, so the handler can tell the two detail replies apart.
	 */
	public static final int MSG_GET_PRODUCT_DETAIL = 9011;
	public static final int MSG_GET_PRODUCT_DETAIL_E = 9012;

	//咨询业主
	public static final int MSG_ADD_BUSINESSMAN_REPLY = 9013;
	public static final int MSG_ADD_BUSINESSMAN_REPLY_E = 9014;

	/**
	 * Codes for getBusinessmanReplyList.
	 */
	public static final int MSG_BUSINESSMAN_LIST = 9015;
	public static final int MSG_BUSINESSMAN_LIST_E = 9016;

    /**
     * One client per mediator, shared by every request.
     */
    private ProductClient productClient = new ProductClient();

    /**
     * Page size sent only by getBusinessmanReplyList; getBindHouse takes its size from the caller.
     */
    private static final String LIST_PAGE_SIZE = "10";

    public ProductMediator(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * Takes a remindId where getProductDetail takes a userId; replies come as
     * MSG_YY_PRODUCT_DETAIL or MSG_YY_PRODUCT_DETAIL_E.
     */
    public void getAppointmentProductDetail(String comId, String productId, String remindId) {
        OnResponseResult<RespProduct> listener = new OnResponseResult<RespProduct>() {
            @Override
            public void onSuccess(String code, String message, int totalPages, RespProduct result) {
                // A null product yields the server message String as payload, so the handler must
                // check the type before casting.
                sendMessage(MSG_YY_PRODUCT_DETAIL, totalPages, result == null ? message : result);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
                // totalPages is always 0 on failure.
                sendMessage(MSG_YY_PRODUCT_DETAIL_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error) : errorMsg);
            }
        };

        productClient.getAppointmentProductDetail(mContext, comId, productId, remindId, listener);
    }


	/**
	 * 获取商品详情
	 * @param comId
	 * @param productId
	 * @param userId
	 */
    public void getProductDetail(String comId, String productId, String userId) {
        OnResponseResult<RespProduct> listener = new OnResponseResult<RespProduct>() {
            @Override
            public void onSuccess(String code, String message, int totalPages, RespProduct result) {
                sendMessage(MSG_GET_PRODUCT_DETAIL, totalPages, result == null ? message : result);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
                sendMessage(MSG_GET_PRODUCT_DETAIL_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error) : errorMsg);
            }
        };

        productClient.getProductDetail(mContext, comId, productId, userId, listener);
    }

    public void getShopCarNum(String remindId, String comId) {
        OnResponseResult<RespShopCarNum> listener = new OnResponseResult<RespShopCarNum>() {
            @Override
            public void onSuccess(String code, String message, int totalPages, RespShopCarNum result) {
                sendMessage(MSG_SHOPCAR_NUM, totalPages, result == null ? message : result);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
                sendMessage(MSG_SHOPCAR_NUM_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error) : errorMsg);
            }
        };
        productClient.getShopCarNum(mContext, remindId, comId, listener);
    }

    /**
     * Count and price travel as strings, passed on without parsing or checks.
     */
    public void addToShopCar(String comId, String remindId, String productId, String buyCount, String buyPrice) {
        OnResponseResult<RespNone> listener = new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String code, String message, int totalPages, RespNone result) {
                sendMessage(MSG_ADD_TO_SHOPCAR, totalPages, result == null ? message : result);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
                sendMessage(MSG_ADD_TOSHOPCAR_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error) : errorMsg);
            }
        };
        // The client is always given the action string "add" here.
        productClient.addToShopCar(mContext, comId, remindId, productId, buyCount, buyPrice, "add", listener);
    }

    /**
     * state is forwarded to the client unchanged.
     */
    public void collectControl(String comId, String remindId, String productId, String state) {
        OnResponseResult<RespNone> listener = new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String code, String message, int totalPages, RespNone result) {
                sendMessage(MSG_COLLECT_CONTROL, totalPages, result == null ? message : result);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
                sendMessage(MSG_COLLECT_CONTROL_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error) : errorMsg);
            }
        };
        productClient.collectControl(mContext, comId, remindId, productId, state, listener);
    }

    public void getBindHouse(String house_id, String remind_id, String pagenum, String pagesize, String site_code) {
        OnResponseResult<RespBindHouse> listener = new OnResponseResult<RespBindHouse>() {
            @Override
            public void onSuccess(String code, String message, int totalPages, RespBindHouse result) {
                // The key refresh runs only when the result is non-null, ListUtil reports its data
                // list as non-empty, and MainApplication.openMiaoDou allows it. It is started
                // before the bound-house message is sent, and its own replies arrive later on the
                // same handler under PassCheckMediator's MSG_GET_USER_KEYS codes.
                if (result != null && !ListUtil.isEmpty(result.data) && MainApplication.openMiaoDou(mContext)) {
                    // A new PassCheckMediator is built for each refresh, sharing this mediator's
                    // context and handler; the user id is read from preferences, not from this
                    // call's arguments.
                    new PassCheckMediator(mContext, mUiHandler).getUserKeysList(MainApplication.getPreferenceManager().getUserId());
                }
                sendMessage(MSG_GET_BIND_HOUSE, totalPages, result == null ? message : result);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
                sendMessage(MSG_GET_BIND_HOUSE_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error) : errorMsg);
            }
        };
        // All five arguments are passed on unchanged and in order.
        productClient.getBindHouse(mContext, house_id, remind_id, pagenum, pagesize, site_code, listener);
    }

	/**
	 * 咨询业主
	 * @param userId 会员id
	 * @param productId 产品id
	 * @param chat_contents 聊天内容
	 * @param is_null 是否匿名:0-不匿名,1-匿名
	 */
	public void addBusinessmanReply(String userId, String productId, String chat_contents, String is_null){
		OnResponseResult<RespNone> listener = new OnResponseResult<RespNone>() {
			@Override
			public void onSuccess(String code, String message, int totalPages, RespNone result) {
				sendMessage(MSG_ADD_BUSINESSMAN_REPLY, totalPages, result == null ? message : result);
			}

			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				sendMessage(MSG_ADD_BUSINESSMAN_REPLY_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error) : errorMsg);
			}
		};
		// is_null is passed through as given: "0" not anonymous, "1" anonymous.
		productClient.addBusinessmanReply(mContext, userId, productId, chat_contents, is_null, listener);
	}

	/**
	 * 商品提问+问题回复列表(与业主对话)
	 * @param userId 会员id
	 * @param productId 产品id
	 * @param pagenum 页码
	 * @param reply_type
	 */
	public void getBusinessmanReplyList(String userId, String productId, String pagenum, String reply_type){
		OnResponseResult<RespProdctQuestionList> listener = new OnResponseResult<RespProdctQuestionList>() {
			@Override
			public void onSuccess(String code, String message, int totalPages, RespProdctQuestionList result) {
				sendMessage(MSG_BUSINESSMAN_LIST, totalPages, result == null ? message : result);
			}

			@Override
			public void onFailed(String errorCode, String errorMsg, Throwable throwable) {
				sendMessage(MSG_BUSINESSMAN_LIST_E, 0, TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.server_error) : errorMsg);
			}
		};
		// Always asks for pages of LIST_PAGE_SIZE, "10" items.
		productClient.getBusinessmanReplyList(mContext, userId, productId, pagenum, LIST_PAGE_SIZE, reply_type, listener);
	}
}
