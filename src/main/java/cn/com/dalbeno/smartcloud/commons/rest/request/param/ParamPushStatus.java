/*
 * Carries a user ID and site code in private fields that only the constructor sets.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 消息推送查询接口
 */
public class ParamPushStatus {
	private String userId;
	private String siteCode;

	public ParamPushStatus(String userId, String siteCode) {
		this.userId = userId;
		this.siteCode = siteCode;
	}
}
