/*
 * Reports whether an unfinished house inspection exists, with its content id and creation date;
 * EXIST_YES and EXIST_NO name the two documented values of isExits.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

/**
 * 查询业主是否有未完成的入户检查
 */
public class RespExistHouseInspect extends BaseResponseEntity<RespExistHouseInspect> implements Serializable{
    public static final String EXIST_YES = "1";
    public static final String EXIST_NO = "0";

    /**
     * Compared as a string; no method in this class reads it.
     */
    public String isExits; //是否存在未完成的入户检查，值为0表示不存在，值为1表示存在
    /**
     * 入户检查内容ID
     * */
    public String inspectionId;

    /***
     * 创建时间
     */
    public String createDate;
}
