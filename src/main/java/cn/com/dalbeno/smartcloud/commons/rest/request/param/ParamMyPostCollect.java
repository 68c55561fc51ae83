/*
 * Has the same fields as ParamMyPost but is named for the user's collected posts; each value is
 * stored as passed.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamMyPostCollect {
	public String userid;
	public String appid;
	public String comid;
	public String pageNo;
	public String pageSize;

	public ParamMyPostCollect(String userid, String appid, String comid,
			String pageNo, String pageSize) {
		this.userid = userid;
		this.appid = appid;
		this.comid = comid;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
