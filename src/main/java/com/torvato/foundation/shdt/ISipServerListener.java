package com.torvato.foundation.shdt;

/**
 * Events of the SIP server account (state 1 = registered).
 */
public interface ISipServerListener {

	void onServerState(int state);

	void onReceiveMessage(String from, String message);

	int onConnectionRequest(String from, int connectId);

	void onReceiveData(String from, byte[] data);
}
