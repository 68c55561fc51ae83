/*
 * Groups one inspection item's id and name with its list of problems.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.util.List;

public class HouseInspectionResultEntity {
    public String itemsId;
    public String itemsName;

    public List<HouseInspectionProblemItem> problemList;

}
