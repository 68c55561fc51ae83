/*
 * Holds the startup ad shown on launch and decides whether it repeats: showAllTimes is true only
 * when showtype is "1", so null, "0" or any other value means it is shown once.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

/**
 * 广告
 */
public class RespAdScreen extends BaseResponseEntity<RespAdScreen> implements Serializable{ //启动广告提示
    public static final String ONES = "0"; //仅展示一次
    public static final String ALL = "1"; //持续展示
    public String title; 	//标题
    public String image; 	//说明图片
    public String url; 	//是否存在链接
    public String linkType; 	//下面三个属性特有的
    public String linkId;
    public String content;
    public String showtype; 	//显示方式
    public String isFull; 	//	是否强制填写 全屏
    public String id;

    /**
     * The constants sit on the left of equals, so a null showtype gives false instead of throwing;
     * for example "1" gives true and "0" gives false.
     */
    public boolean showAllTimes(){
        return !ONES.equals(showtype) && ALL.equals(showtype);
    }
}
