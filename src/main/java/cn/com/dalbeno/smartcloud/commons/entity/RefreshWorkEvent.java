/*
 * Carries one boolean, isRefresh, set through the constructor and left public and non-final.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class RefreshWorkEvent {
    public boolean isRefresh ;
    public  RefreshWorkEvent(boolean isRefresh){
        this.isRefresh=isRefresh;
    }
}
