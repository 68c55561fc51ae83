/*
 * Holds a community ID, user ID, type filter and paging values, each a string that the constructor
 * copies unchanged.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 工单列表接口
 *
 */
public class ParamWorkList {
	
	public String comid;
	public String userid;
	public String type;
	public String pageNo;//当前页数,格式：1、2、3
	public String pageSize;//默认一页数据为10条
	
	public ParamWorkList(String comid, String userid , String type ,String pageNo , String pageSize) {
		this.comid = comid;
		this.userid = userid;
		this.type = type;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
