/*
 * Holds a record id, site code, client type and paging strings, with constants for an Android
 * client code and a page size.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 访客记录详情
 */
public class ParamVisitorRecordsDetail {
	public static final String CLIENT_TYPE_ANDROID = "0";
	/**
	 * Callers may pass this as pageSize; the constructor applies no default itself, so a null
	 * pageSize stays null.
	 */
	public static final String PAGE_SIZE = "10";
	public String id;
	public String siteCode;
	public String clientType;
	public String pageNo;//当前页数,格式：1、2、3
	public String pageSize;//默认一页数据为10条

	public ParamVisitorRecordsDetail(String id, String siteCode, String clientType, String pageNo, String pageSize) {
		this.id = id;
		this.siteCode = siteCode;
		this.clientType = clientType;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
