/*
 * Carries app, community and user IDs in private fields that only the constructor sets.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 查看版本更新情况及其他有消息情况接口
 *
 */
public class ParamUnReadMsg {
	private String appid;
	private String comid;
	private String userid;

	public ParamUnReadMsg(String appid, String comid, String userid) {
		this.appid = appid;
		this.comid = comid;
		this.userid = userid;
	}
}
