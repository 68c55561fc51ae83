/*
 * Wraps a single user ID string, set by the constructor.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 只含用户ID的请求参数
 *
 */
public class ParamUserId {
	
	public String userid;

	public ParamUserId(String userid) {
		this.userid = userid;
	}
}
