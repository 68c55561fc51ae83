/*
 * Holds a community id with page number and size for a notice list.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamNotice {
	public String comid;
	public String pageNo;
	public String pageSize;

	public ParamNotice(String comid, String pageNo, String pageSize) {
		this.comid = comid;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
