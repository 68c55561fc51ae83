// Stand-in for the torvato foundation SDK (com.torvato.foundation.shdt: SIP transport, data channels, video), which no registry serves:
// connection-state changes of a data channel to a gateway.
package com.torvato.foundation.shdt;

public interface IDataChannelListener {

    void onConnectState(SHDataChannel dataChannel, int state);
}
