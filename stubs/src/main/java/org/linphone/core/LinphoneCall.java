// Stand-in for the vendor-modified linphone SIP engine (org.linphone.*), which no registry serves: a
// plain in-JVM fake core that lets the door SDK run (see LinphoneCore); no SIP, audio or video.
package org.linphone.core;

/** One call of the fake core; its state moves through LinphoneCore.setState. */
public class LinphoneCall {

    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia,
        Connected, StreamsRunning, CallUpdating, Error, CallEnd, CallReleased
    }

    public final boolean incoming;
    State state;
    final LinphoneAddress remote;
    LinphoneCallParams params;
    /** What the remote side offers: the media it called or answered with. */
    LinphoneCallParams remoteParams;
    long connectedAt;
    float zoom = 1f;

    LinphoneCall(boolean incoming, LinphoneAddress remote, boolean video) {
        this.incoming = incoming;
        this.remote = remote;
        this.params = new LinphoneCallParams(video);
        this.remoteParams = new LinphoneCallParams(video);
        this.state = State.Idle;
    }

    public State getState() {
        return state;
    }

    public LinphoneAddress getRemoteAddress() {
        return remote;
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return params.copy();
    }

    public LinphoneCallParams getRemoteParams() {
        return remoteParams.copy();
    }

    /** Seconds since the call was connected. */
    public int getDuration() {
        return connectedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - connectedAt) / 1000);
    }

    public void zoomVideo(float factor, float cx, float cy) {
        zoom = factor;
    }

    public float getZoom() {
        return zoom;
    }

    /** Quality 0..5; the fake link is always good. */
    public float getCurrentQuality() {
        return 4.5f;
    }

    public float getAverageQuality() {
        return 4.5f;
    }

    public Object getVideoStats() {
        return null;
    }

    public Object getAudioStats() {
        return null;
    }
}
