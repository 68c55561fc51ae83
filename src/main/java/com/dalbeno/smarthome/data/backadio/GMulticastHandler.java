package com.dalbeno.smarthome.data.backadio;

/** Receives what the audio/video matrix answers, with the address it came from. */
public interface GMulticastHandler {
	void onGMulticastReturnData(String hostip, String result);
}
