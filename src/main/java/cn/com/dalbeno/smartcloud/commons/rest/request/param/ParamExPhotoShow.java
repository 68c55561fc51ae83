/*
 * Describes an operation on photo-show entries by user, target and app id; control is named for
 * CONTROL_DEL or CONTROL_BAT_DEL but takes any string.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamExPhotoShow {
	public static final String CONTROL_DEL = "del";
	public static final String CONTROL_BAT_DEL = "batdel";
	public String userid;
	public String targetid;
	public String appid;
	public String control;

	public ParamExPhotoShow(String userid, String targetid, String appid,
			String control) {
		this.userid = userid;
		this.targetid = targetid;
		this.appid = appid;
		this.control = control;
	}
}
