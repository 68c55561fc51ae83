// Stand-in for the vendor-modified linphone SIP engine (org.linphone.*), which no registry serves: a
// plain in-JVM fake core that lets the door SDK run (see core.LinphoneCore); no SIP, audio or video.
package org.linphone;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

/** Places calls and re-negotiates the current one on the fake core. */
public class CallManager {

    private static final CallManager INSTANCE = new CallManager();

    public static CallManager getInstance() {
        return INSTANCE;
    }

    public void inviteAddress(LinphoneAddress address, boolean video, boolean lowBandwidth)
            throws LinphoneCoreException {
        LinphoneCore lc = LinphoneManager.getLc();
        LinphoneCallParams params = lc.createDefaultCallParameters();
        params.setVideoEnabled(video);
        if (lowBandwidth) {
            lc.setUploadBandwidth(256);
            lc.setDownloadBandwidth(256);
        }
        lc.invite(address, params);
    }

    /** Sends the current parameters again (e.g. after a video size change). */
    public void updateCall() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        LinphoneCall call = lc == null ? null : lc.getCurrentCall();
        if (call != null) {
            lc.updateCall(call, call.getCurrentParamsCopy());
        }
    }

    /** The vendor's variant of updateCall that also applies the preferred video size. */
    public void updateCallNew() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.setPreferredVideoSizeByName(LinphonePreferences.instance().getPreferredVideoSize());
        }
        updateCall();
    }
}
