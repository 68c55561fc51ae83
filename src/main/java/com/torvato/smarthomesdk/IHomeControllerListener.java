package com.torvato.smarthomesdk;

/**
 * Events of a gateway's home controller.
 */
public interface IHomeControllerListener {

	void onConnectState(SHHomeController controller, int state);

	void onObjectValueChange(SHHomeController controller, String valueInfo);

	void onGuardState(SHHomeController controller, int guardState);

	void onAlarm(SHHomeController controller, String devName);
}
