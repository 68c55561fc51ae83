/*
 * Holds user, app and community ids for an order count request, stored unchanged.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamOrderCount {
	public String userId;
	public String appId;//101
	public String comid;

	public ParamOrderCount(String userId, String appId, String comid) {
		this.userId = userId;
		this.appId = appId;
		this.comid = comid;
	}
}
