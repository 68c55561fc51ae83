/*
 * Carries one boolean, refresh, fixed at construction but public and non-final.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class RefreshPayEvent {
    public RefreshPayEvent(boolean refresh){
        this.refresh=refresh;
    }
    public boolean refresh;

}
