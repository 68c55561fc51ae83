// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): the dictation engine.
// There is no speech engine here: init succeeds once SpeechUtility was created, and every
// listening session reports "no speech recognised" through the listener, on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** Codes as the stand-in reports them. */
    public static final int SUCCESS = 0;
    public static final int ERROR_ENGINE_NOT_INIT = 21001;
    public static final int ERROR_NO_MATCH = 10118;

    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean listening;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            final int code = SpeechUtility.getUtility() != null ? SUCCESS : ERROR_ENGINE_NOT_INIT;
            recognizer.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(code);
                }
            });
        }
        return recognizer;
    }

    /** A null value removes the key; key "params" with null clears all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return ERROR_ENGINE_NOT_INIT;
        }
        listening = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!listening) {
                    return;
                }
                listening = false;
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                listener.onError(new SpeechError(ERROR_NO_MATCH, "no speech recognised"));
            }
        });
        return SUCCESS;
    }
}
