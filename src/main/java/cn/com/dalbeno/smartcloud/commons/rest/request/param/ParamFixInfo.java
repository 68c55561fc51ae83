/*
 * Carries a user's editable profile fields as public strings copied from the constructor. Fields
 * the caller leaves null stay null, and nothing here picks which ones change.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamFixInfo {
	public String userid;
	public String name;
	public String nickname;
	public String signature;
	public String email;
	public String mtelephone;
	public String head;

	public ParamFixInfo(String userid, String name, String nickname,
                        String signature, String email, String mtelephone, String head) {
		this.userid = userid;
		this.name = name;
		this.nickname = nickname;
		this.signature = signature;
		this.email = email;
		this.mtelephone = mtelephone;
		this.head = head;
	}
}
