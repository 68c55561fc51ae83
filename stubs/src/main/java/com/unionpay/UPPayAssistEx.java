// Stand-in for the UnionPay payment control (com.unionpay), which no registry serves. A billing
// stand-in: the payment plug-in is never installed here, so no payment starts (unpaid).
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static final int PLUGIN_NOT_INSTALLED = -1;

    /** mode "00" is production, "01" test; the answer is always PLUGIN_NOT_INSTALLED. */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_INSTALLED;
    }

    /** There is no plug-in package to install. */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
