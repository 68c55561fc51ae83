// Stand-in for the torvato foundation SDK (com.torvato.foundation.shdt: SIP transport, data channels, video), which no registry serves:
// events of the SIP server account (state 1 = registered).
package com.torvato.foundation.shdt;

public interface ISipServerListener {

    void onServerState(int state);

    void onReceiveMessage(String from, String message);

    int onConnectionRequest(String from, int connectId);

    void onReceiveData(String from, byte[] data);
}
