/*
 * Paged query by sitecode; all three values stay strings and none is validated.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamDecorationTips {
    public String sitecode,pageNo,pageSize;
    public ParamDecorationTips(String sitecode,String pageNo,String pageSize){
        this.sitecode=sitecode;
        this.pageNo=pageNo;
        this.pageSize=pageSize;
    }
}
