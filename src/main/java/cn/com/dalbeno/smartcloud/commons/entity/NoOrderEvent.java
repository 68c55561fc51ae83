/*
 * Carries one boolean, noOrder, set by the constructor and left public and mutable.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class NoOrderEvent {
    public NoOrderEvent(boolean noOrder) {
        this.noOrder = noOrder;
    }
    public boolean noOrder;

}
