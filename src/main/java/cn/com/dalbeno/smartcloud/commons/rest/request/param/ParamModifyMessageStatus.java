/*
 * Holds the target id, type, user and app for a message status change, all stored as passed; how
 * Id is read depends on type.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamModifyMessageStatus {
	public String Id;
	public String type;
	public String userid;
	public String appid;

	public ParamModifyMessageStatus(String Id, String type, String userid,
			String appid) {
		this.Id = Id;
		this.type = type;
		this.userid = userid;
		this.appid = appid;
	}
	/*
	 * "id":当type为0时，为评论id；当type为1时，为评论人id，即长按记录中的handler,当type为1时，
	 * 直接更新所有该用户的消息 "type":消息类型（0：评论A消息，1：全部消息） "userid":所属用户id
	 */
}
