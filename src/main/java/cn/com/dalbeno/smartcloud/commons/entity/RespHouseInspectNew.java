/*
 * Reply to creating a house inspection: its id and creation date, both kept as unparsed strings.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

/**
 * 新建入户检查
 */
public class RespHouseInspectNew extends BaseResponseEntity<RespHouseInspectNew> implements Serializable{
    public String inspectionId; 	//入户检查ID（在插入入户检查结果时使用）
    public String createDate; 	//创建时间（检测数据是在创建时间的那一天添加的）
}
