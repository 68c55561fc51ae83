/*
 * Paged work-list query built from six strings, with type and status codes given as constants.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamWorkList {
    /**
     * These are the type codes. Compare them as text with equals, since "01" and "1" are different
     * strings.
     */
    public static final String PUBLIC_REPAIR="02";
    public static final String PERSONAL_REPAIR="01";
    public static final String COMPLAINT="03";

    /**
     * These are the status filter codes. As with type, the constructor stores whatever it is
     * passed.
     */
    public static final String STATUS_ALL="";
    public static final String STATUS_NO="0";
    public static final String STATUS_DO="1";
    public static final String STATUS_OVER="2";
    public String userid,type,status;
    public String pageNo,pageSize,comid;


    /**
     *报修类型
     * PUBLIC_REPAIR;
     * PERSONAL_REPAIR
     * COMPLAINT
     */
    public ParamWorkList(String userid,String type,String status,String pageNo,String pageSize,String comid){
        this.userid=userid;
        this.status=status;
        this.type=type;
        this.pageNo=pageNo;
        this.pageSize=pageSize;
        this.comid=comid;
    }
}
