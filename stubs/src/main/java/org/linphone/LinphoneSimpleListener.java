// Stand-in for the vendor-modified linphone SIP engine (org.linphone.*), which no registry serves: a
// plain in-JVM fake core that lets the door SDK run (see core.LinphoneCore); no SIP, audio or video.
package org.linphone;

import org.linphone.core.LinphoneCall;

public interface LinphoneSimpleListener {

    interface LinphoneOnCallStateChangedListener extends LinphoneSimpleListener {
        void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message);
    }
}
