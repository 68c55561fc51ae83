/*
 * Reports a house inspection check with its id and two string flags, read through hasFee and
 * noOfflinePay.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

/**
 * 检测入户检查
 */
public class RespCheckHouseInspect extends BaseResponseEntity<RespCheckHouseInspect> implements Serializable{
    public String inspectionId;
    /**
     * 0：表示该业主应交物业费
     * 1：表示该业主无物业费
     */
    public String offline;
    /**
     * 1：表示该项检查要收费
     * 0：表示该项检查不用交费
     * */
    public String daijiao;

    /**
     * True only for daijiao "1"; "0", null or any other value gives false.
     */
    public boolean hasFee(){
        return "1".equals(daijiao);
    }

    /**
     * True only when offline is "0", which the field notes describe as an owner who owes the
     * property fee; null gives false.
     */
    public boolean noOfflinePay(){
        return "0".equals(offline);
    }
}
