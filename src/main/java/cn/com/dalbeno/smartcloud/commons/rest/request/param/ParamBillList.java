/*
 * Holds the query for a paged bill list as strings: user, house, payment status, page number and
 * page size.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 我的账单列表参数
 */
public class ParamBillList {
    /**
     * 已缴费
     */
    public static final String PAY = "0";

    /**
     * 未缴费
     */
    public static final String NO_PAY = "1";

    public String userid;

    public String houid;

    /**
     * Meant to hold PAY or NO_PAY, but the constructor stores any string, including null, without
     * checking.
     */
    public String status;

    public String pageNo;

    public String pageSize;

    public ParamBillList(String userid, String houid, String status
            , String pageNo, String pageSize) {
        this.userid = userid;
        this.houid = houid;
        this.status = status;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
