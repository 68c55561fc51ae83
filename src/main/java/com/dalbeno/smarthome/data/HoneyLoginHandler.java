package com.dalbeno.smarthome.data;

/** Receives the outcome of logging into the controllers. */
public interface HoneyLoginHandler {
	void onReturnData(boolean result);
}
