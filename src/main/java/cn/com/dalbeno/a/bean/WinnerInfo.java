/*
 * Holds one winner record as a plain Serializable bean of five String fields, each stored and
 * returned as given through its own getter and setter, with no checks or defaults.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * All fields are Strings, so times and ids keep whatever text the caller sets and nothing is
 * parsed here.
 */
public class WinnerInfo implements Serializable {
	private String mtelephone;// 手机号
	private String acivitid;// 活动id
	private String receivetime;// 领奖时间
	private String norepeat;// 无重复标识
	private String userid;// 用户id

	public String getMtelephone() {
		return mtelephone;
	}

	public void setMtelephone(String mtelephone) {
		this.mtelephone = mtelephone;
	}

	public String getAcivitid() {
		return acivitid;
	}

	public void setAcivitid(String acivitid) {
		this.acivitid = acivitid;
	}

	public String getReceivetime() {
		return receivetime;
	}

	public void setReceivetime(String receivetime) {
		this.receivetime = receivetime;
	}

	public String getNorepeat() {
		return norepeat;
	}

	public void setNorepeat(String norepeat) {
		this.norepeat = norepeat;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
