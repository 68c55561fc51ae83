/*
 * Pairs a user id with a main id for a news detail request.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamNewsDetail {
	public String userid;
	public String mainid;

	public ParamNewsDetail(String userid, String mainid) {
		this.userid = userid;
		this.mainid = mainid;
	}

}
