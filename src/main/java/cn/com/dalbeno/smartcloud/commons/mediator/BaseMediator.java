package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Base of the mediators: runs the server calls of a screen and posts their results to the
 * screen's handler (what, arg1 = totalPages, arg2, obj = result or message text). Safe to call
 * from any thread; with no handler the results are dropped.
 */
public class BaseMediator {

    protected Context mContext;
    protected Handler mUiHandler;

    public BaseMediator(Context context, Handler handler) {
        this.mContext = context;
        this.mUiHandler = handler;
    }

    public void sendMessage(int what, int arg1, Object obj) {
        sendMessage(what, arg1, 0, obj);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        if (mUiHandler == null) {
            return;
        }
        Message msg = mUiHandler.obtainMessage(what, arg1, arg2, obj);
        mUiHandler.sendMessage(msg);
    }
}
