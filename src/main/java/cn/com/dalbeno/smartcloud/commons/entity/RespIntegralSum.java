/*
 * Holds the user's points total as a string, with static conversions between points and money at
 * 100 points per unit.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

/**
 * 查询用户积分总数接口返回
 */
public class RespIntegralSum extends BaseResponseEntity<RespIntegralSum>{
    public String points; //	积分总数  100积分 = 1块钱

    /**
     * Divides by 100 in double, so 250 points gives 2.5.
     */
    public static double getMoney(double points){
        return points/100;
    }
    /**
     * Inverse of getMoney returned as text built from a double, so 2.5 gives "250.0".
     */
    public static String getPoint(double money){
        return 100*money+"";
    }
}
