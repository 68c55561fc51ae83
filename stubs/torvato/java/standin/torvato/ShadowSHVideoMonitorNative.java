// Stand-in for the torvato foundation SDK's video monitor engine (the natives of
// com.torvato.foundation.shdt.SHVideoMonitorNative), which no registry serves; a Robolectric shadow
// (robolectric.properties shadows=). A monitor of a camera channel (its uuid) starts over a connected
// data channel whose gateway lists that channel (Gateways); it keeps the stream quality (0-2), the
// sound switch and the PTZ commands it was sent. It sends no video: the listener hears no frame.
package standin.torvato;

import com.google.gson.JsonElement;
import com.torvato.foundation.SHContext;
import com.torvato.foundation.shdt.IMonitorListener;
import com.torvato.foundation.shdt.SHCameraInfo;
import com.torvato.foundation.shdt.SHDTDefine;
import com.torvato.foundation.shdt.SHFrameInfo;
import com.torvato.foundation.shdt.SHVideoMonitorNative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SHVideoMonitorNative.class, isInAndroidSdk = false)
public class ShadowSHVideoMonitorNative {

    /** One monitor: its camera channel and what it was told. */
    public static final class Monitor {
        public final String uuid;
        IMonitorListener listener;
        public volatile boolean monitoring;
        public volatile int quality;
        public volatile boolean sound;
        public final List<Integer> ptzCommands = Collections.synchronizedList(new ArrayList<Integer>());

        Monitor(String uuid) {
            this.uuid = uuid;
        }
    }

    private static final Map<Long, Monitor> MONITORS = new HashMap<>();

    private static synchronized Monitor monitor(long handle) {
        return MONITORS.get(handle);
    }

    /** The monitors of a camera channel that are running. */
    public static synchronized List<Monitor> running(String uuid) {
        List<Monitor> list = new ArrayList<>();
        for (Monitor m : MONITORS.values()) {
            if (m.monitoring && m.uuid.equals(uuid)) {
                list.add(m);
            }
        }
        return list;
    }

    @Implementation
    protected static synchronized long createVideoMonitor(String cameraID) {
        if (cameraID == null || cameraID.isEmpty()) {
            return 0;
        }
        long handle = Gateways.newHandle();
        MONITORS.put(handle, new Monitor(cameraID));
        return handle;
    }

    @Implementation
    protected static synchronized void destroyVideoMonitor(long handle) {
        MONITORS.remove(handle);
    }

    @Implementation
    protected static void setListener(long handle, IMonitorListener listener) {
        Monitor m = monitor(handle);
        if (m != null) {
            m.listener = listener;
        }
    }

    @Implementation
    protected static void removeListener(long handle) {
        setListener(handle, null);
    }

    @Implementation
    protected static int sendMonitorStream(long handle, SHFrameInfo frameInfo, byte[] frameData) {
        Monitor m = monitor(handle);
        return m != null && m.monitoring ? SHDTDefine.SHDT_ERROR_SUCCESS : SHDTDefine.SHDT_ERROR_STREAM_NOT_CREATED;
    }

    @Implementation
    protected static int startMonitor(long handle, long channel, int streamQuality, int timeout, SHContext context,
            SHCameraInfo[] cameraInfo) {
        Monitor m = monitor(handle);
        if (m == null) {
            return SHDTDefine.SHDT_ERROR_INVALID_MONITOR_ID;
        }
        if (!ShadowSHDataChannelNative.connected(channel)) {
            return SHDTDefine.SHDT_ERROR_NOT_CONNECTED;
        }
        Gateways.Gateway g = Gateways.get(ShadowSHDataChannelNative.identify(channel));
        boolean found = false;
        synchronized (g) {
            for (JsonElement camera : g.cameras.getAsJsonArray("cameralist")) {
                for (JsonElement ch : camera.getAsJsonObject().getAsJsonArray("channels")) {
                    found |= m.uuid.equals(ch.getAsJsonObject().get("uuid").getAsString());
                }
            }
        }
        if (!found) {
            return SHDTDefine.SHDT_ERROR_INVALID_STREAM;
        }
        m.quality = streamQuality;
        m.monitoring = true;
        return SHDTDefine.SHDT_ERROR_SUCCESS;
    }

    @Implementation
    protected static void stopMonitor(long handle) {
        Monitor m = monitor(handle);
        if (m != null) {
            m.monitoring = false;
            m.sound = false;
        }
    }

    @Implementation
    protected static void setMonitorQuality(long handle, int quality) {
        Monitor m = monitor(handle);
        if (m != null && m.monitoring) {
            m.quality = quality;
        }
    }

    @Implementation
    protected static void openMonitorSound(long handle) {
        Monitor m = monitor(handle);
        if (m != null && m.monitoring) {
            m.sound = true;
        }
    }

    @Implementation
    protected static void closeMonitorSound(long handle) {
        Monitor m = monitor(handle);
        if (m != null) {
            m.sound = false;
        }
    }

    @Implementation
    protected static int sendPTZCommand(long handle, long channel, int command, int speed) {
        Monitor m = monitor(handle);
        if (m == null || !m.monitoring || !ShadowSHDataChannelNative.connected(channel)) {
            return SHDTDefine.SHDT_ERROR_NOT_CONNECTED;
        }
        m.ptzCommands.add(command);
        return SHDTDefine.SHDT_ERROR_SUCCESS;
    }
}
