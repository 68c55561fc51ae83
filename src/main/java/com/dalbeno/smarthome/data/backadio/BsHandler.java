package com.dalbeno.smarthome.data.backadio;

/** Receives each reply packet of the background-music host (first byte = reply type). */
public interface BsHandler {
	void onBsReturnData(byte[] result);
}
