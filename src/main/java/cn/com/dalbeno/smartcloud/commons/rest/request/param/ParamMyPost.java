/*
 * Holds user, app and community ids with paging for a user's post list, copied unchanged by the
 * constructor.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamMyPost {
	public String userid;
	public String appid;
	public String comid;
	public String pageNo;
	public String pageSize;

	public ParamMyPost(String userid, String appid, String comid,
			String pageNo, String pageSize) {
		this.userid = userid;
		this.appid = appid;
		this.comid = comid;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
