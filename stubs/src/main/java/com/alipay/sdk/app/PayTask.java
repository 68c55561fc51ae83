// Stand-in for the Alipay client SDK (com.alipay.sdk.app). The served alipaysdk-android has another
// API (no pay(String), no checkAccountIfExist). A billing stand-in: there is no Alipay app or
// account here, so every payment ends as cancelled by the user (resultStatus 6001), unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String STATUS_CANCELLED = "6001";

    private static final String VERSION = "standin-1.0";

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call (callers run it off the main thread) and answers unpaid. */
    public String pay(String payInfo) {
        return "resultStatus={" + STATUS_CANCELLED + "};memo={用户取消};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    public String getVersion() {
        return VERSION;
    }
}
