// Stand-in for the vendor-modified linphone SIP engine (org.linphone.*), which no registry serves: a
// plain in-JVM fake core that lets the door SDK run (see LinphoneCore); no SIP, audio or video.
package org.linphone.core;

/** A SIP MESSAGE; the fake core delivers it at once. */
public class LinphoneChatMessage {

    public enum State {
        Idle, InProgress, Delivered, NotDelivered
    }

    public interface StateListener {
        void onLinphoneChatMessageStateChanged(LinphoneChatMessage msg, State state);
    }

    private final String text;

    LinphoneChatMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
