/*
 * Holds the action strings that name broadcasts; a sender and its receiver must use the same
 * string for the intent to match.
 */
package com.dalbeno.luoping.util;

/**
 * 发送广播的常量
 */
public class ActionConfig {
    /**
     * Activity传输数据到ShiPingPlayActivity
     */
    public static final String SHIPINPLAYACTIVITY = "SendBroadcastToShiPingPlayActivity";
    /**
     * These three share one prefix and differ only in their last part.
     */
    public static final String CONNECTSTATE = "com.torvato.smarthome.listener.onConnectState";
    public static final String BAOJING_CHANGE = "com.torvato.smarthome.listener.baojingChange";
    public static final String HOSTCHANGE = "com.torvato.smarthome.listener.hostchange";
}
