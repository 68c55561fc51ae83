// Stand-in for the torvato smart-home SDK's home controller engine (the natives of
// com.torvato.smarthomesdk.SHHomeControllerNative), which no registry serves; a Robolectric shadow
// (robolectric.properties shadows=). A controller starts on a local port that a connected data
// channel forwards (ShadowSHDataChannelNative), i.e. on that channel's gateway (Gateways); from
// then on its connect state is 1 and it answers the gateway's profile version, region and camera
// lists; a saved list must be the JSON the gateway keeps ({"regionlist":[...]} /
// {"cameralist":[...]}). Not started: SHHC_RETURN_DISCONNECTED. The guard state and warnings are
// kept; the calls the app does not make stay unanswered (the host's no-op).
package standin.torvato;

import com.google.gson.JsonObject;
import com.torvato.foundation.SHContext;
import com.torvato.smarthomesdk.IHomeControllerListener;
import com.torvato.smarthomesdk.SHHCDefine;
import com.torvato.smarthomesdk.SHHomeControllerNative;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SHHomeControllerNative.class, isInAndroidSdk = false)
public class ShadowSHHomeControllerNative {

    static final class Controller {
        IHomeControllerListener listener;
        Gateways.Gateway gateway;
        int guardState;
    }

    private static final Map<Long, Controller> CONTROLLERS = new HashMap<>();

    private static synchronized Controller controller(long handle) {
        return CONTROLLERS.get(handle);
    }

    /** The started controller's gateway, null when the handle is not started. */
    private static Gateways.Gateway gateway(long handle) {
        Controller c = controller(handle);
        return c == null ? null : c.gateway;
    }

    @Implementation
    protected static synchronized long createHomeController() {
        long handle = Gateways.newHandle();
        CONTROLLERS.put(handle, new Controller());
        return handle;
    }

    @Implementation
    protected static synchronized void destroyHomeController(long handle) {
        CONTROLLERS.remove(handle);
    }

    @Implementation
    protected static void setListener(long handle, IHomeControllerListener listener) {
        Controller c = controller(handle);
        if (c != null) {
            c.listener = listener;
        }
    }

    @Implementation
    protected static void removeListener(long handle) {
        setListener(handle, null);
    }

    @Implementation
    protected static int start(long handle, String address, int port, SHContext context) {
        Controller c = controller(handle);
        Gateways.Gateway g = "127.0.0.1".equals(address) ? ShadowSHDataChannelNative.forwarded(port) : null;
        if (c == null || g == null) {
            return SHHCDefine.SHHC_RETURN_FAILED;
        }
        c.gateway = g;
        return SHHCDefine.SHHC_RETURN_SUCCESS;
    }

    @Implementation
    protected static int stop(long handle) {
        Controller c = controller(handle);
        if (c == null) {
            return SHHCDefine.SHHC_RETURN_FAILED;
        }
        c.gateway = null;
        return SHHCDefine.SHHC_RETURN_SUCCESS;
    }

    @Implementation
    protected static int getConnectState(long handle) {
        return gateway(handle) != null ? 1 : 0;
    }

    @Implementation
    protected static int setTimeout(long handle, long second) {
        return controller(handle) == null ? SHHCDefine.SHHC_RETURN_FAILED : SHHCDefine.SHHC_RETURN_SUCCESS;
    }

    @Implementation
    protected static int checkObjectsState(long handle) {
        return gateway(handle) == null ? SHHCDefine.SHHC_RETURN_DISCONNECTED : SHHCDefine.SHHC_RETURN_SUCCESS;
    }

    @Implementation
    protected static int getGuardState(long handle) {
        Controller c = controller(handle);
        return c == null || c.gateway == null ? SHHCDefine.SHHC_RETURN_NULL : c.guardState;
    }

    @Implementation
    protected static int setGuardState(long handle, int state) {
        Controller c = controller(handle);
        if (c == null || c.gateway == null) {
            return SHHCDefine.SHHC_RETURN_DISCONNECTED;
        }
        c.guardState = state;
        return SHHCDefine.SHHC_RETURN_SUCCESS;
    }

    @Implementation
    protected static int setWarning(long handle, String objectId, boolean value) {
        return gateway(handle) == null ? SHHCDefine.SHHC_RETURN_DISCONNECTED : SHHCDefine.SHHC_RETURN_SUCCESS;
    }

    @Implementation
    protected static int getProfileVersion(long handle, int[] version) {
        Gateways.Gateway g = gateway(handle);
        if (g == null) {
            return SHHCDefine.SHHC_RETURN_DISCONNECTED;
        }
        synchronized (g) {
            version[0] = g.version;
        }
        return SHHCDefine.SHHC_RETURN_SUCCESS;
    }

    @Implementation
    protected static int getRegionsList(long handle, String[] regionsList) {
        return read(handle, regionsList, true);
    }

    @Implementation
    protected static int setRegionsList(long handle, String regionsList) {
        return write(handle, regionsList, true);
    }

    @Implementation
    protected static int getCamerasList(long handle, String[] camerasList) {
        return read(handle, camerasList, false);
    }

    @Implementation
    protected static int setCamerasList(long handle, String camerasList) {
        return write(handle, camerasList, false);
    }

    private static int read(long handle, String[] out, boolean regions) {
        Gateways.Gateway g = gateway(handle);
        if (g == null) {
            return SHHCDefine.SHHC_RETURN_DISCONNECTED;
        }
        synchronized (g) {
            out[0] = (regions ? g.regions : g.cameras).toString();
        }
        return SHHCDefine.SHHC_RETURN_SUCCESS;
    }

    private static int write(long handle, String json, boolean regions) {
        Gateways.Gateway g = gateway(handle);
        if (g == null) {
            return SHHCDefine.SHHC_RETURN_DISCONNECTED;
        }
        JsonObject list = Gateways.list(json, regions ? "regionlist" : "cameralist");
        if (list == null) {
            return SHHCDefine.SHHC_RETURN_EPARAM;
        }
        synchronized (g) {
            if (regions) {
                g.regions = list;
            } else {
                g.cameras = list;
            }
            g.version++;
        }
        return SHHCDefine.SHHC_RETURN_SUCCESS;
    }
}
