/*
 * Pairs an orderStatus code with its orderCount, both kept as strings.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class OrderCount {
    public String orderStatus;
    public String orderCount;
}
