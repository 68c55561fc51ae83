/*
 * Describes a like action by user, main id and type; control is named for ADD or DEL, and maintype
 * may be MAIN_TYPE_COMMENT.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamLikeEx {
	public static final String MAIN_TYPE_COMMENT = "2";

	public static final String ADD = "add";
	public static final String DEL = "del";
	public String userid;
	public String mainid;
	public String maintype;
	public String control;// 操作(add：本人点赞或取消点赞del：糟蹋点赞)

	public ParamLikeEx(String userid, String mainid, String maintype,
			String control) {
		this.userid = userid;
		this.mainid = mainid;
		this.maintype = maintype;
		this.control = control;
	}
}
