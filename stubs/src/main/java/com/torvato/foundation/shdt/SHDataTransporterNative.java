// Stand-in for the torvato foundation SDK (com.torvato.foundation.shdt: SIP transport, data channels, video), which no registry serves.
// The SIP server that relays the app to its gateways is a server that commands other machines:
// a plain stand-in. It keeps the listener, the server addresses and the account; once all three
// are set the account counts as registered and the listener hears state 1. No message, data or
// connection request ever arrives.
package com.torvato.foundation.shdt;

public class SHDataTransporterNative {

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

    public static synchronized int release() {
        listener = null;
        proxy = null;
        account = null;
        return SHDTDefine.SHDT_ERROR_SUCCESS;
    }
}
