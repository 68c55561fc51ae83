/*
 * Holds a user id with page number and size for listing that user's comments.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamMyComments {
	public String userid;
	public String pageNo;
	public String pageSize;

	public ParamMyComments(String userid, String pageNo, String pageSize) {
		this.userid = userid;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
