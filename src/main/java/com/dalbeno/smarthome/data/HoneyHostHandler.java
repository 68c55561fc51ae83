package com.dalbeno.smarthome.data;

/** Receives a controller's reply line ($ack…/$res…/$verify…) to a UDP command. */
public interface HoneyHostHandler {
	void onReturnData(String result);
}
