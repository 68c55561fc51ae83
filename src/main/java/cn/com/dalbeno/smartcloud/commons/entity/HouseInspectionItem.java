/*
 * Inspection item with id, name and its problem count kept as a string.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class HouseInspectionItem implements Serializable {

    public String itemsId;
    public String itemsName;
    public String totalProblem; // 每项的问题数

}
