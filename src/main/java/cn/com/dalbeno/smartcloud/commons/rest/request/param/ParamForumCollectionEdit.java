/*
 * Pairs a user id with a main id for a forum collection edit.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamForumCollectionEdit {
	public String userid;
	public String mainid;

	public ParamForumCollectionEdit(String userid, String mainid) {
		this.userid = userid;
		this.mainid = mainid;
	}
}
