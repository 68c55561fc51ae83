/*
 * Paged query parameters; pageNo and pageSize are strings, and the constructor does no range check
 * on them.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamCommunityForumTypeList {
    public String appid,comid,pageNo,pageSize;
    public ParamCommunityForumTypeList(String appid,String comid,String pageNo,String pageSize){
        this.appid=appid;
        this.comid=comid;
        this.pageNo=pageNo;
        this.pageSize=pageSize;
    }
}
