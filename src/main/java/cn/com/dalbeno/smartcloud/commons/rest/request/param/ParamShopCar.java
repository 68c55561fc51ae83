/*
 * Holds a user ID, community ID and paging values as public strings, copied unchanged from the
 * constructor arguments.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamShopCar {
	public String userid;
	public String comid;
	public String pageNo;
	public String pageSize;

	public ParamShopCar(String userid, String comid, String pageNo, String pageSize) {
		this.userid = userid;
		this.comid = comid;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
