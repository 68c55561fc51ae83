// Stand-in for the vendor-modified linphone SIP engine (org.linphone.*), which no registry serves: a
// plain in-JVM fake core that lets the door SDK run (see core.LinphoneCore); no SIP, audio or video.
package org.linphone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

import java.util.ArrayList;
import java.util.List;

/**
 * Owner of the one fake core (created by the app's LinphoneService); call state changes reach the
 * registered listeners on the main thread.
 */
public class LinphoneManager {

    private static LinphoneManager instance;
    private static final List<LinphoneSimpleListener> listeners = new ArrayList<LinphoneSimpleListener>();
    /**
     * The core is a plain Java object created with the manager. The linphone library instead
     * builds its core through its factory from configuration files.
     */
    private final LinphoneCore lc = new LinphoneCore();
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private LinphoneManager(Context context) {
        this.context = context;
        lc.setCallStateListener(new LinphoneCore.CallStateListener() {
            @Override
            public void callState(final LinphoneCall call, final LinphoneCall.State state, final String message) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (LinphoneSimpleListener l : new ArrayList<LinphoneSimpleListener>(listeners)) {
                            if (l instanceof LinphoneSimpleListener.LinphoneOnCallStateChangedListener) {
                                ((LinphoneSimpleListener.LinphoneOnCallStateChangedListener) l)
                                        .onCallStateChanged(call, state, message);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * A second call returns the existing manager and ignores the new context. Linphone's own
     * createAndStart throws when a manager is already initialized.
     */
    public static synchronized LinphoneManager createAndStart(Context context) {
        if (instance == null) {
            instance = new LinphoneManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * This only ends the fake core's calls and drops the instance; the static listener list is
     * kept. Linphone's destroy also destroys the native core and stops its timers.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.lc.terminateAllCalls();
            instance = null;
        }
    }

    public static boolean isInstanciated() {
        return instance != null;
    }

    public static synchronized LinphoneManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Linphone Manager should be created before accessed");
        }
        return instance;
    }

    public static LinphoneCore getLc() {
        return getInstance().lc;
    }

    public static LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        LinphoneManager m = instance;
        return m == null ? null : m.lc;
    }

    public static void addListener(LinphoneSimpleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(LinphoneSimpleListener listener) {
        listeners.remove(listener);
    }

    public Context getContext() {
        return context;
    }

    public void newOutgoingCall(String to, String displayName) {
        newOutgoingCall(to, displayName, null);
    }

    /** definition: the preferred video size name ("cif", "qcif", ...) or null. */
    public void newOutgoingCall(String to, String displayName, String definition) {
        if (definition != null) {
            lc.setPreferredVideoSizeByName(definition);
        }
        try {
            org.linphone.core.LinphoneAddress address = lc.interpretUrl(org.linphone.LinphoneUtils.toSipUri(to, lc));
            address.setDisplayName(displayName);
            CallManager.getInstance().inviteAddress(address, true, false);
        } catch (LinphoneCoreException e) {
            org.linphone.mediastream.Log.e(e, "cannot call " + to);
        }
    }

    /** Answers a ringing incoming call, if any; true when one was answered. */
    public boolean acceptCallIfIncomingPending() throws LinphoneCoreException {
        for (LinphoneCall call : lc.getCalls()) {
            if (call.getState() == LinphoneCall.State.IncomingReceived) {
                lc.acceptCallWithParams(call, lc.createDefaultCallParameters());
                return true;
            }
        }
        return false;
    }

    public boolean acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) {
        try {
            lc.acceptCallWithParams(call, params);
            return true;
        } catch (LinphoneCoreException e) {
            return false;
        }
    }

    public void routeAudioToSpeaker() {
        lc.enableSpeaker(true);
    }

    public void routeAudioToReceiver() {
        lc.enableSpeaker(false);
    }

    /** Turns video on in the current call. */
    public boolean addVideo() {
        LinphoneCall call = lc.getCurrentCall();
        if (call == null) {
            return false;
        }
        LinphoneCallParams params = call.getCurrentParamsCopy();
        params.setVideoEnabled(true);
        lc.updateCall(call, params);
        return true;
    }

    public void connectivityChanged(ConnectivityManager cm, boolean noConnectivity) {
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        lc.setNetworkReachable(!noConnectivity && info != null && info.isConnected());
    }
}
