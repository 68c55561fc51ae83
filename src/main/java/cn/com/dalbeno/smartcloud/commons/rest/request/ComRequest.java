/*
 * Concrete request with no behaviour of its own; both constructors delegate to BaseRequest with
 * SecurityType NONE.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request;

import android.content.Context;

public class ComRequest extends BaseRequest
{
    public ComRequest(Context context, String model_method, Object object)
    {
        super(context, model_method, object);
    }
    public ComRequest(Context context, String model_method, Object object,boolean noDES)
    {
        super(context, model_method, object,noDES);
    }
}
