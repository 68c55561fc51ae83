/*
 * Plain data holder of ten public string fields with no behavior; unlike WorkOrderEntity it does
 * not implement Serializable.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class WorkDetailEntity {

    public String bname;
    public String telephone;
    public String baddr;
    public String woid;
    public String status;
    public String handlecomment;
    public String handlename;
    public String comments;
    public String filekeys;
    public String handleridresult;

}
