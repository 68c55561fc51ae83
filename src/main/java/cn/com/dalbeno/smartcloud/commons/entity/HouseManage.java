/*
 * Wraps the list of house entries under the field name house.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.util.List;

public class HouseManage {
    public List<HouseManageEntity> house;
}
