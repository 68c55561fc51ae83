/*
 * Event object carrying a single avatar URL string.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class AvatarEvent {
    public String url;

    public AvatarEvent(String url) {
        this.url = url;
    }
}
