/*
 * Serializable holder of four public strings for one evaluation, with score kept as text.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class ProductTopEvaluate  implements Serializable {
    public String name,score,content,createDate;
}
