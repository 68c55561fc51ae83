// Stand-in for the torvato foundation SDK (com.torvato.foundation.shdt: SIP transport, data channels, video), which no registry serves.
// The SIP server that relays the app to its gateways is a server that commands other machines:
// a plain stand-in. It keeps the listener, the server addresses and the account; once all three
// are set the account counts as registered and the listener hears state 1. A text message the
// registered account sends (sendMessage) is recorded with its sender and receiver (sentMessages,
// for a person or a test to read); one addressed to the account itself comes back to its listener.
// Another account's message reaches the registered account through receiveMessage (the other side
// of a chat). No data or connection request ever arrives.
package com.torvato.foundation.shdt;

import java.util.ArrayList;
import java.util.List;

public class SHDataTransporterNative {

    /** One text message as the SIP server relayed it. */
    public static final class Message {
        public final String from, to, text;

        Message(String from, String to, String text) {
            this.from = from;
            this.to = to;
            this.text = text;
        }
    }

    private static final List<Message> sent = new ArrayList<Message>();

    private static final int STATE_REGISTERED = 1;

    private static ISipServerListener listener;
    private static String proxy;
    private static String account;

    public static synchronized int init(ISipServerListener sipListener) {
        if (sipListener == null) {
            return SHDTDefine.SHDT_ERROR_INVALID_PARAM;
        }
        listener = sipListener;
        return SHDTDefine.SHDT_ERROR_SUCCESS;
    }

    public static synchronized int setServerAddress(String stun, String turn, String sipProxy) {
        if (listener == null) {
            return SHDTDefine.SHDT_ERROR_LOGICAL;
        }
        if (sipProxy == null || sipProxy.length() == 0) {
            return SHDTDefine.SHDT_ERROR_INVALID_PARAM;
        }
        proxy = sipProxy;
        return SHDTDefine.SHDT_ERROR_SUCCESS;
    }

    public static int setAccount(String username, String password) {
        ISipServerListener l;
        synchronized (SHDataTransporterNative.class) {
            if (listener == null) {
                return SHDTDefine.SHDT_ERROR_LOGICAL;
            }
            if (proxy == null) {
                return SHDTDefine.SHDT_ERROR_NO_SERVER;
            }
            if (username == null || username.length() == 0 || password == null) {
                return SHDTDefine.SHDT_ERROR_NO_ACCOUNT;
            }
            account = username;
            l = listener;
        }
        l.onServerState(STATE_REGISTERED);
        return SHDTDefine.SHDT_ERROR_SUCCESS;
    }

    /** Sends a text message from the registered account to another one (the SIP MESSAGE). */
    public static int sendMessage(String receiver, String text) {
        ISipServerListener back;
        String from;
        synchronized (SHDataTransporterNative.class) {
            if (listener == null || account == null) {
                return SHDTDefine.SHDT_ERROR_NO_ACCOUNT;
            }
            if (receiver == null || receiver.length() == 0 || text == null) {
                return SHDTDefine.SHDT_ERROR_INVALID_PARAM;
            }
            from = account;
            sent.add(new Message(from, receiver, text));
            back = receiver.equals(account) ? listener : null;
        }
        if (back != null) {
            back.onReceiveMessage(from, text);
        }
        return SHDTDefine.SHDT_ERROR_SUCCESS;
    }

    /** Another account's text message to the registered account: its listener hears it. */
    public static int receiveMessage(String sender, String text) {
        ISipServerListener l;
        synchronized (SHDataTransporterNative.class) {
            if (listener == null || account == null) {
                return SHDTDefine.SHDT_ERROR_NO_ACCOUNT;
            }
            l = listener;
        }
        l.onReceiveMessage(sender, text);
        return SHDTDefine.SHDT_ERROR_SUCCESS;
    }

    /** The messages sent so far, oldest first. */
    public static synchronized List<Message> sentMessages() {
        return new ArrayList<Message>(sent);
    }

    public static synchronized int release() {
        listener = null;
        proxy = null;
        account = null;
        return SHDTDefine.SHDT_ERROR_SUCCESS;
    }
}
