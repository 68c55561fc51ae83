/*
 * Holds userid, appid and the paging values as strings; the constructor takes them in field order.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamCollect
{
	public String userid;
	
	public String appid;
	
	public String pageNo;
	
	public String pageSize;
	
	public ParamCollect(String userid, String appid, String pageNo, String pageSize)
	{
		super();
		this.userid = userid;
		this.appid = appid;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
	
}
