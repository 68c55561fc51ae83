package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

/**
 * 搜索条件实体类
 */
public class IntegralExchangeFilter implements Serializable {

    /**
     * 最低消耗积分
     */
    public String lowPoints;
    /**
     * 最高消耗积分
     */
    public String highPoints;
}
