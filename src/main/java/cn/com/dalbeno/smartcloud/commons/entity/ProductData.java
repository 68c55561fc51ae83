/*
 * Serializable holder of five public strings, including num and psid, with no logic.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class ProductData implements Serializable {
    public String id, name, picurl, num, psid;
}
