// Stand-in for the torvato smart-home SDK (com.torvato.smarthomesdk), which no registry serves:
// events of a gateway's home controller.
package com.torvato.smarthomesdk;

public interface IHomeControllerListener {

    void onConnectState(SHHomeController controller, int state);

    void onObjectValueChange(SHHomeController controller, String valueInfo);

    void onGuardState(SHHomeController controller, int guardState);

    void onAlarm(SHHomeController controller, String devName);
}
