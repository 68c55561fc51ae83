// Stand-in for the vendor-modified linphone SIP engine (org.linphone.*), which no registry serves: a
// plain in-JVM fake core that lets the door SDK run (see LinphoneCore); no SIP, audio or video.
package org.linphone.core;

public class LinphoneCallParams {
    private boolean videoEnabled;

    public LinphoneCallParams(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public LinphoneCallParams copy() {
        return new LinphoneCallParams(videoEnabled);
    }
}
