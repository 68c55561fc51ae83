// Stand-in for the vendor-modified linphone SIP engine (org.linphone.*), which no registry serves: a
// plain in-JVM fake core that lets the door SDK run (see LinphoneCore); no SIP, audio or video.
package org.linphone.core;

/** Chat with one peer: sent messages are recorded in the core. */
public class LinphoneChatRoom {
    private final LinphoneCore core;
    private final String peer;

    LinphoneChatRoom(LinphoneCore core, String peer) {
        this.core = core;
        this.peer = peer;
    }

    public LinphoneChatMessage createLinphoneChatMessage(String text) {
        return new LinphoneChatMessage(text);
    }

    public void sendMessage(LinphoneChatMessage message, LinphoneChatMessage.StateListener listener) {
        core.sentMessages.add(peer + ":" + message.getText());
        if (listener != null) {
            listener.onLinphoneChatMessageStateChanged(message, core.isNetworkReachable()
                    ? LinphoneChatMessage.State.Delivered : LinphoneChatMessage.State.NotDelivered);
        }
    }
}
