/*
 * Holds a login reply: the token, its dead_time as a long, and the numeric user id.
 */
package com.dortador.sdk.bean;

import java.io.Serializable;

/**
 * A login of the door cloud.
 */
public class LoginBean implements Serializable {
	private String token;
	private long dead_time;
	private int user_id;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getDead_time() {
		return dead_time;
	}

	public void setDead_time(long dead_time) {
		this.dead_time = dead_time;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

}
