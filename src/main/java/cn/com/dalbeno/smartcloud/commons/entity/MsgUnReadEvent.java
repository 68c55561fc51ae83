/*
 * Carries an unread count held as a String, which is neither parsed nor checked for digits.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class MsgUnReadEvent {
    public MsgUnReadEvent(String unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String unReadCount;
}
