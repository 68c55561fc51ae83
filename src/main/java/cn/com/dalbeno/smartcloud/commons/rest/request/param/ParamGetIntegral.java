/*
 * Holds the user, status and paging for an integral list query; status is named for OUT ("1") or
 * IN ("0") but is not checked.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamGetIntegral {
	public static final String OUT = "1";
	public static final String IN = "0";
	public String userid;
	public String status;
	public String pageNo;
	public String pageSize;

	public ParamGetIntegral(String userid, String status, String pageNo,
			String pageSize) {
		this.userid = userid;
		this.status = status;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
