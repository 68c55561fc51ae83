/*
 * Holds the ids, search word and paging for a daily news list request; the constructor stores all
 * six arguments unchanged in public fields.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamDailynews {
	public String appid;
	public String comid;
	public String userid;
	public String searchword;
	public String pageNo;
	public String pageSize;

	public ParamDailynews(String appid, String comid, String userid,
			String searchword, String pageNo, String pageSize) {
		this.appid = appid;
		this.comid = comid;
		this.userid = userid;
		this.searchword = searchword;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
