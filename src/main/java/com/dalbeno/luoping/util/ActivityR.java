package com.dalbeno.luoping.util;

/**
 * 各种Activity值的回传
 */
public class ActivityR {

    //设备设置activity
    public static final int R_DEV_SET=7601;//回传设备名
    /**
     * Result codes run from 7601 to 7611. Each must stay distinct so the result handler can tell
     * which screen returned.
     */
    public static final int R_DEV_SET_VALUE=7602;//回传杂项值
    public static final int R_DEV_SET_AREA=7603;//回传防区参数
    public static final int R_DEV_SET_ANTI=7604;//回传布防参数

    //情景设置activity
    public static final int R_SENCE_SET_NAME=7605;//情景设置activity的名字
    public static final int R_SENCE_SET_DEVLIST=7606;//情景设置activity的设备列表

    //设备修改activity
    public static final int R_DEVICE_MODIFY=7607;//设备修改activity

    //快捷键设置activity
    public static final int R_KEY_SET=7608;//快捷键设置activity

    //控制端列表
    public static final int R_CTRL_LIST=7609;//控制端列表

    //控制端设置activity
    public static final int R_CTRL_SET=7610;//控制端设置activity

    //网关列表
    public static final int R_HOST_LIST=7611;//网关列表
}
