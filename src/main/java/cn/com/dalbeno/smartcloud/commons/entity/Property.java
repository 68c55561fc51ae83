/*
 * Four public strings kept as raw text, with no constructor, checks or formatting.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class Property {
    public String managerHotline, hotline, propertyPhone,propertyName;
}
