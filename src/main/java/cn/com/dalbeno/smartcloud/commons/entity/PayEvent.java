/*
 * Carries one boolean, isOK, set at construction and left public.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class PayEvent {
    public PayEvent(boolean isOK){
        this.isOK=isOK;
    }
    public boolean isOK ;
}
