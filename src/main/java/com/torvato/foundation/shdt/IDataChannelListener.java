package com.torvato.foundation.shdt;

/**
 * Connection-state changes of a data channel to a gateway.
 */
public interface IDataChannelListener {

	void onConnectState(SHDataChannel dataChannel, int state);
}
