/*
 * Carries one boolean, isOnResume, set by the constructor and publicly writable.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class PassCheckEvent {
    public PassCheckEvent(boolean isOnResume){
        this.isOnResume=isOnResume;
    }
    public boolean isOnResume ;
}
