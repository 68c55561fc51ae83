// Stand-in for the torvato foundation SDK (com.torvato.foundation.shdt: SIP transport, data channels, video), which no registry serves.
// Playback of a camera's recordings needs the camera's recorder, a device: a plain stand-in.
// Handles are kept with their listener; the recorder here holds no recordings, so a query finds
// none and a playback cannot start. Without a connected channel (handle 0) both fail with
// SHDT_ERROR_NOT_CONNECTED.
package com.torvato.foundation.shdt;

import com.torvato.foundation.SHContext;

import java.util.HashMap;
import java.util.Map;

public class SHVideoPlaybackNative {

    private static final Map<Long, IMonitorListener> playbacks = new HashMap<Long, IMonitorListener>();
    private static long nextHandle = 1;

    public static synchronized long createVideoPlayback(String cameraUUID) {
        if (cameraUUID == null || cameraUUID.length() == 0) {
            return 0;
        }
        long handle = nextHandle++;
        playbacks.put(handle, null);
        return handle;
    }

    public static synchronized void destroyVideoPlayback(long nativeVideoPlayback) {
        playbacks.remove(nativeVideoPlayback);
    }

    public static synchronized void setListener(long nativeVideoPlayback, IMonitorListener listener) {
        if (playbacks.containsKey(nativeVideoPlayback)) {
            playbacks.put(nativeVideoPlayback, listener);
        }
    }

    public static synchronized void removeListener(long nativeVideoPlayback) {
        setListener(nativeVideoPlayback, null);
    }

    public static synchronized int startPlayback(long nativeVideoPlayback, long nativeDataChannel, int startUTC,
                                                 int timeZone, SHContext context) {
        if (!playbacks.containsKey(nativeVideoPlayback)) {
            return SHDTDefine.SHDT_ERROR_INVALID_STREAM;
        }
        return nativeDataChannel == 0 ? SHDTDefine.SHDT_ERROR_NOT_CONNECTED : SHDTDefine.SHDT_ERROR_STREAM_NOT_CREATED;
    }

    public static void stopPlayback(long nativeVideoPlayback) {
    }

    public static void pausePlayback(long nativeVideoPlayback) {
    }

    public static void resumePlayback(long nativeVideoPlayback) {
    }

    public static void controlPlayback(long nativeVideoPlayback, int playMode, int playSpeed) {
    }

    public static synchronized int queryVideoRecord(long nativeVideoPlayback, long nativeDataChannel, int startUTC,
                                                    int endUTC, int timeZone, SHRecordInfo[] recordArray, int[] arraySize) {
        if (!playbacks.containsKey(nativeVideoPlayback)) {
            return SHDTDefine.SHDT_ERROR_INVALID_STREAM;
        }
        if (nativeDataChannel == 0) {
            return SHDTDefine.SHDT_ERROR_NOT_CONNECTED;
        }
        if (arraySize != null && arraySize.length > 0) {
            arraySize[0] = 0;
        }
        return SHDTDefine.SHDT_ERROR_SUCCESS;
    }
}
