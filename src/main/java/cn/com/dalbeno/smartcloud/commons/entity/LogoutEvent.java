/*
 * Carries one boolean, isLogout, set by the only constructor but left public and writable.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class LogoutEvent {
    public LogoutEvent(boolean isLogout) {
        this.isLogout = isLogout;
    }

    public boolean isLogout;

}
