/*
 * Inspection problem with description, image and a string handleStatus code.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class HouseInspectionProblemItem {

    /**
     * Nothing here rejects handleStatus values outside 0 to 3.
     */
    public static final String STATUS_UN_HANDLED = "0"; //未处理
    public static final String STATUS_HANDLED = "1"; //已处理
    public static final String STATUS_BACK = "2"; //已退回(未修复)
    public static final String STATUS_FINISHED = "3"; //已完成

    public String key;
    public String problemId;
    public String problemDescription;
    public String problemImg;
    public String handleStatus;  //处理状态 0 未修复 1 已修复(已处理) 2已退回（没修复）3 已完成
}
