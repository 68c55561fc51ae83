// Stand-in for the vendor-modified linphone SIP engine (org.linphone.*), which no registry serves: a
// plain in-JVM fake core that lets the door SDK run (see LinphoneCore); no SIP, audio or video.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Fake SIP core: one proxy account (registered when a SIP host is set), a list of calls whose
 * states change on the local side's actions (invite, accept, terminate) and on the remote door's
 * (incomingCall, remoteAccept, remoteTerminate), each change reported to the listener that
 * LinphoneManager installs. Sent MESSAGEs and the speaker/video/bandwidth settings are kept for
 * inspection.
 */
public class LinphoneCore {

    /** Receives every call state change. */
    public interface CallStateListener {
        void callState(LinphoneCall call, LinphoneCall.State state, String message);
    }

    private final List<LinphoneCall> calls = new ArrayList<LinphoneCall>();
    private LinphoneProxyConfig proxy;
    private CallStateListener listener;
    private boolean networkReachable = true;
    private boolean speaker;
    private boolean video = true;
    private int videoDevice;
    private Object videoWindow, previewWindow;
    private String preferredVideoSize;
    private int uploadBandwidth, downloadBandwidth;
    public final List<String> sentMessages = new ArrayList<String>();

    public void setCallStateListener(CallStateListener listener) {
        this.listener = listener;
    }

    /** Sets the account; registered when a host is given and the network is reachable. */
    public void setProxy(String userName, String host) {
        proxy = new LinphoneProxyConfig("sip:" + userName + "@" + host, host);
        proxy.registered = host != null && !host.isEmpty() && networkReachable;
    }

    public LinphoneProxyConfig getDefaultProxyConfig() {
        return proxy;
    }

    public void refreshRegisters() {
        if (proxy != null) {
            proxy.registered = networkReachable && proxy.getDomain() != null && !proxy.getDomain().isEmpty();
        }
    }

    public void setNetworkReachable(boolean reachable) {
        networkReachable = reachable;
        refreshRegisters();
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    void setState(LinphoneCall call, LinphoneCall.State state, String message) {
        call.state = state;
        if (state == LinphoneCall.State.Connected && call.connectedAt == 0) {
            call.connectedAt = System.currentTimeMillis();
        }
        if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) {
            calls.remove(call);
        }
        if (listener != null) {
            listener.callState(call, state, message);
        }
    }

    // ---- the remote door's side

    /** A door calls this phone. */
    public LinphoneCall incomingCall(String uri, String displayName, boolean withVideo) {
        LinphoneAddress from = LinphoneAddress.parse(uri, proxy == null ? null : proxy.getDomain());
        from.setDisplayName(displayName);
        LinphoneCall call = new LinphoneCall(true, from, withVideo);
        calls.add(call);
        setState(call, LinphoneCall.State.IncomingReceived, "Incoming call");
        return call;
    }

    /** The called door answers an outgoing call. */
    public void remoteAccept(LinphoneCall call) {
        setState(call, LinphoneCall.State.Connected, "Connected");
        setState(call, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    /** The door hangs up. */
    public void remoteTerminate(LinphoneCall call) {
        setState(call, LinphoneCall.State.CallEnd, "Call ended");
        setState(call, LinphoneCall.State.CallReleased, "Call released");
    }

    // ---- the local side

    public LinphoneAddress interpretUrl(String url) throws LinphoneCoreException {
        if (url == null || url.isEmpty() || url.endsWith("@")) {
            throw new LinphoneCoreException("cannot interpret " + url);
        }
        return LinphoneAddress.parse(url, proxy == null ? null : proxy.getDomain());
    }

    public LinphoneCall invite(LinphoneAddress to, LinphoneCallParams params) {
        LinphoneCall call = new LinphoneCall(false, to, params.getVideoEnabled());
        calls.add(call);
        setState(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
        if (proxy == null || !proxy.isRegistered()) {
            setState(call, LinphoneCall.State.Error, "Not registered");
        } else {
            setState(call, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress");
        }
        return call;
    }

    public void acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException {
        if (call == null || call.state != LinphoneCall.State.IncomingReceived) {
            throw new LinphoneCoreException("no incoming call to accept");
        }
        if (params != null) {
            call.params = params.copy();
        }
        setState(call, LinphoneCall.State.Connected, "Connected");
        setState(call, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    public LinphoneCall getCurrentCall() {
        for (LinphoneCall c : calls) {
            if (c.state != LinphoneCall.State.IncomingReceived) {
                return c;
            }
        }
        return null;
    }

    public LinphoneCall[] getCalls() {
        return calls.toArray(new LinphoneCall[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    public boolean isIncall() {
        return getCurrentCall() != null;
    }

    /**
     * Fixed to false in this stub; linphone reports whether the local side is currently part of a
     * conference.
     */
    public boolean isInConference() {
        return false;
    }

    public void terminateCall(LinphoneCall call) {
        if (call != null && calls.contains(call)) {
            setState(call, LinphoneCall.State.CallEnd, "Call terminated");
            setState(call, LinphoneCall.State.CallReleased, "Call released");
        }
    }

    /**
     * An empty body in this stub, which holds no conference, whereas linphone's
     * terminateConference ends the running conference and the calls in it.
     */
    public void terminateConference() {
    }

    public void terminateAllCalls() {
        for (LinphoneCall c : getCalls()) {
            terminateCall(c);
        }
    }

    public void enableVideo(boolean capture, boolean display) {
        video = capture || display;
    }

    public boolean isVideoEnabled() {
        return video;
    }

    public void enableSpeaker(boolean on) {
        speaker = on;
    }

    public boolean isSpeakerEnabled() {
        return speaker;
    }

    /**
     * Only stored in this stub, like the preview window below; linphone draws the remote video
     * into this window and the camera preview into the preview window.
     */
    public void setVideoWindow(Object window) {
        videoWindow = window;
    }

    public void setPreviewWindow(Object window) {
        previewWindow = window;
    }

    public int getVideoDevice() {
        return videoDevice;
    }

    public void setVideoDevice(int device) {
        videoDevice = device;
    }

    public LinphoneCallParams createDefaultCallParameters() {
        return new LinphoneCallParams(video);
    }

    /**
     * Only swaps the parameters in this stub; linphone renegotiates the media with the remote side
     * and reports CallUpdating and then StreamsRunning to the listener.
     */
    public void updateCall(LinphoneCall call, LinphoneCallParams params) {
        if (call != null && params != null) {
            call.params = params.copy();
        }
    }

    public void acceptCallUpdate(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException {
        if (call == null) {
            throw new LinphoneCoreException("no call");
        }
        updateCall(call, params);
    }

    /**
     * Builds a new room on every call in this stub, while linphone returns the room it already
     * holds for that peer and creates one only the first time.
     */
    public LinphoneChatRoom getOrCreateChatRoom(String to) {
        return new LinphoneChatRoom(this, to);
    }

    public void setPreferredVideoSizeByName(String name) {
        preferredVideoSize = name;
    }

    public String getPreferredVideoSize() {
        return preferredVideoSize;
    }

    public void setUploadBandwidth(int bw) {
        uploadBandwidth = bw;
    }

    public void setDownloadBandwidth(int bw) {
        downloadBandwidth = bw;
    }

    public int getUploadBandwidth() {
        return uploadBandwidth;
    }
}
