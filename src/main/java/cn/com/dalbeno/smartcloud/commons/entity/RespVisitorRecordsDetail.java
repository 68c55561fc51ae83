/*
 * Visitor-record detail response. It holds visitor fields, a list of OpenDoorRecordsItem and a
 * page count, all as strings or lists.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.util.List;

public class RespVisitorRecordsDetail extends BaseResponseEntity<RespVisitorRecordsDetail> {
    /**
     * String constants for permission types and share states. The class itself never compares them
     * against permissionType or isShare.
     */
    public static final String PERMISSION_TYPE_DOOR = "1";
    public static final String PERMISSION_TYPE_STEP_CONTROL = "2";
    public static final String PERMISSION_TYPE_VILLAGE = "0";
    public static final String SHARE_CAN = "0";
    public static final String SHARE_NOT = "1";
    public String content;
    public String imageurl;
    public String isShare;
    public List<OpenDoorRecordsItem> openDoorRecordsList;
    public String permissionType;
    public String totalPages;
    public String url;
    public String visitorBeginDate;
    public String visitorCarNumber;
    public String visitorEndDate;
    public String visitorMobile;
    public String visitorName;
}
