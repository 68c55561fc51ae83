/*
 * Single-field holder; showName is stored exactly as received.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

/**
 * 用于显示信息
 */
public class GroupBuyUser {

    public String showName;//后台加密后的用户名
}
