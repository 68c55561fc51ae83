/*
 * Event carrying one payOk flag set by its constructor.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class HouseInspectPayEvent {
    public boolean payOk;

    public HouseInspectPayEvent(boolean payOk) {
        this.payOk = payOk;
    }
}
