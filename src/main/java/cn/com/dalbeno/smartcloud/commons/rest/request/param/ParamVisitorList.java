/*
 * Holds user, community, site, client type, visit type and paging strings for a visitor list
 * query. The HUMEN and CAR constants give the visitType codes.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 到访访客、临时车辆列表
 */
public class ParamVisitorList {
	public static final String HUMEN = "0";
	public static final String CAR = "1";
	public String userId;
	public String comid;
	public String siteCode;
	public String clientType;
	public String visitType;
	public String pageNo;//当前页数,格式：1、2、3
	public String pageSize;//默认一页数据为10条

	public ParamVisitorList(String userId, String comid, String siteCode, String clientType, String visitType, String pageNo, String pageSize) {
		this.userId = userId;
		this.comid = comid;
		this.siteCode = siteCode;
		this.clientType = clientType;
		this.visitType = visitType;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	/**
	 * Returns true only when visitType equals "1". Null, "0" or any other value yields false, and
	 * calling equals on the constant avoids a NullPointerException on null.
	 */
	public static boolean isCar(String visitType){
		return CAR.equals(visitType);
	}
}
