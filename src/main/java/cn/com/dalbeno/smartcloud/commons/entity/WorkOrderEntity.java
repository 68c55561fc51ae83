/*
 * Serializable record of public string fields with two groups of string code constants. Both
 * groups use "0", "1" and "2", so a bare code only has meaning alongside the field it was read
 * from. All fields are public and are set directly, with no constructor logic or validation.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class WorkOrderEntity implements Serializable {
    public static final String TO_DEAL = "0";//待处理
    public static final String DEALING = "1";//处理中
    public static final String DEALED = "2";//已处理

    public static final String RESULT_OVER = "0";//已满意
    public static final String RESULT_NO = "1";//未满意
    public static final String RESULT_PENDING = "2";//待评价

    public String woid;
    public String bname;
    public String btelephone;
    public String baddr;
    public String handlername;
    public String handlecomment;
    public String comments;
    public String filekeys;
    public String status;
    public String createtime;
    public String grade;
    public String gradecomment;
    public String handleridresult;

}
