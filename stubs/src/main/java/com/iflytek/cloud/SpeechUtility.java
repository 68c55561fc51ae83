// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no registry serves.
// Holds the app id the app registers; the recognizer checks that it was created.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /** params is "appid=..."; the stand-in keeps the last one. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
