package cn.com.dalbeno.smartcloud.commons.widget.volley;

import android.content.Context;

import com.android.volley.VolleyError;

/**
 * Answer of a VolleyRequest: onMySuccess gets the reply's "data" text, onMyFail its "msg" when the
 * code is not "00", onMyError a transport error.
 */
public abstract class VolleyInterface {

    protected Context mContext;

    public VolleyInterface(Context context) {
        mContext = context;
    }

    public abstract void onMySuccess(String result);

    public abstract void onMyFail(String result);

    public abstract void onMyError(VolleyError error);
}
