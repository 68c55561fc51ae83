package com.dortador.sdk.bean;

import java.io.Serializable;

/**
 * A one-time password that opens a lock until its deadline.
 */
public class OpenLockPasswordBean implements Serializable {
	private String password;
	private String deadline;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

}
