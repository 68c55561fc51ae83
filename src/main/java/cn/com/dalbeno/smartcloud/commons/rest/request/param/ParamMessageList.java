/*
 * Holds the app, community and user ids with paging for a message list. Its fields are private
 * with no accessors, so code outside the class can reach them only through reflection.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamMessageList {
	private String appid;
	private String comid;
	private String userid;
	private String pageNo;
	private String pageSize;

	public ParamMessageList(String appid, String comid, String userid,
			String pageNo, String pageSize) {
        this.appid = appid;
        this.comid = comid;
        this.userid = userid;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
