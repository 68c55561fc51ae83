/*
 * Holds user and community ids with paging for listing the replies a user sent, all as strings.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamMySendReply {
	public String userid;
	public String comid;
	public String pageNo;
	public String pageSize;

	public ParamMySendReply(String userid, String comid, String pageNo,
			String pageSize) {
		this.userid = userid;
		this.comid = comid;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
