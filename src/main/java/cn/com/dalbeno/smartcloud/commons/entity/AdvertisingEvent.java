/*
 * Event carrying whether ads exist, together with the ad screen response to display.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class AdvertisingEvent implements Serializable {
    public boolean hasAds;
    public RespAdScreen ads;

    public AdvertisingEvent(boolean hasAds, RespAdScreen ads) {
        this.hasAds = hasAds;
        this.ads = ads;
    }
}
