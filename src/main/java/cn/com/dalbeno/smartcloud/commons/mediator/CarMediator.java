/*
 * Fetches the car area list through CarClient and reports the result with sendMessage using a
 * single code, MSG_CAR_AREA_LIST. There is no paired error code.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.CarClient;
import cn.com.dalbeno.smartcloud.commons.entity.RespCarArea;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;

public class CarMediator extends BaseMediator
{

    public static final int MSG_CAR_AREA_LIST = 0x9001;

    private CarClient carClient=new CarClient();

    public CarMediator(Context context, Handler mHandler)
    {
        super(context, mHandler);
    }

    public void getCarAreaList()
    {
        carClient.getCarAreaList(mContext, new OnResponseResult<RespCarArea>()
        {
            @Override
            public void onSuccess(String code, String message, int pageCount, RespCarArea responseData)
            {
                sendMessage(MSG_CAR_AREA_LIST, pageCount, responseData == null ? message : responseData);
            }

            @Override
            public void onFailed(String httpCode, String message, Throwable throwable)
            {
                // Failure reuses the success code with count 0. A receiver can only tell the text
                // here from a success reply whose payload was replaced by the message by looking
                // at the content.
                sendMessage(MSG_CAR_AREA_LIST, 0,
                        TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }


}
