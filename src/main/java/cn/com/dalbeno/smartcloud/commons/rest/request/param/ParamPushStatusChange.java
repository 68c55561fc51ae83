/*
 * Carries a user ID, site code and an on/off switch status, all fixed at construction.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 消息推送变更接口
 */
public class ParamPushStatusChange {
	private String userId;
	private String siteCode;
	private String switchStatus;
	
	public ParamPushStatusChange(String userId, String siteCode, boolean isOpen) {
		this.userId = userId;
		this.siteCode = siteCode;
		// The mapping is inverted: isOpen true stores "0" and false stores "1".
		this.switchStatus = isOpen ? "0" : "1";
	}
}
