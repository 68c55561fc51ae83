/*
 * Carries one boolean, isRefresh, set by the only constructor and publicly writable.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class RefreshOrderEvent {
    public RefreshOrderEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
    public boolean isRefresh;

}
