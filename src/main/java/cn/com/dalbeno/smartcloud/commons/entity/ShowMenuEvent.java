/*
 * Holds a single boolean, set through the constructor and left public and mutable.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public  class ShowMenuEvent {
    public boolean show;

    public ShowMenuEvent(boolean show) {
        this.show = show;
    }
}
