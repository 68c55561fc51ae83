package cn.com.dalbeno.smartcloud.commons.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread Handler that hands its messages to a callback while it is valid; the owner
 * (activity, fragment, service) calls setValid(false) when it is destroyed, after which late
 * replies are dropped.
 */
public class WrapHandler extends Handler {

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    private final HandlerCallback mCallback;
    private volatile boolean mValid = true;

    public WrapHandler(HandlerCallback callback) {
        super(Looper.getMainLooper());
        mCallback = callback;
    }

    public void setValid(boolean valid) {
        mValid = valid;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mValid && mCallback != null) {
            mCallback.handleMessage(msg);
        }
    }
}
