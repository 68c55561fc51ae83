// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): the dictation engine.
// There is no speech engine here: init succeeds once SpeechUtility was created, and a listening
// session reports "no speech recognised" through the listener, on the main thread, unless words
// were spoken into the stand-in microphone (hear): then it saves the recording (a silent WAV) at
// asr_audio_path and reports those words as one result.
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

    private static String heard;

    /** What the microphone hears during the next listening session. */
    public static void hear(String words) {
        heard = words;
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
                String words = heard;
                heard = null;
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                if (words == null) {
                    listener.onError(new SpeechError(ERROR_NO_MATCH, "no speech recognised"));
                    return;
                }
                saveSilence(params.get("asr_audio_path"));
                listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":"
                        + org.json.JSONObject.quote(words) + "}]}]}"), true);
            }
        });
        return SUCCESS;
    }

    /** One second of 16 kHz 16-bit mono silence as a WAV file. */
    private static void saveSilence(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        int data = 32000;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        java.io.File file = new java.io.File(path);
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(wav.array());
        } catch (java.io.IOException e) {
            android.util.Log.e("SpeechRecognizer", "recording not saved: " + e);
        }
    }
}
