/*
 * Serializable pair of openType and switchStatus strings. Nothing restricts switchStatus to
 * STATUS_OPEN or STATUS_CLOSE.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class PushStatus implements Serializable{
    /**
     * switchStatus 0 是打开，1，关闭
     */
    public static final String STATUS_OPEN="0";
    public static final String STATUS_CLOSE="1";
    public String openType;
    public String switchStatus;
}
