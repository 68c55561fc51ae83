/*
 * Plain data holder of public string fields plus a list of strings; no code here links lockTypes
 * to lockTypeList.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.util.List;

public class VisitHouse {
    public String comId;
    public String comName;
    public String houId;
    public String houseNo;
    public String lockTypes;
    public List<String> lockTypeList;

}
