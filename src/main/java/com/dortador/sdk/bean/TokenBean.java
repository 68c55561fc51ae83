/*
 * Holds a token string, its long dead_time and an int user_id, serializable through
 * java.io.Serializable, with accessors that store values unchecked.
 */
package com.dortador.sdk.bean;

import java.io.Serializable;

public class TokenBean implements Serializable {

	private long dead_time;

	private String token;

	private int user_id;

    public long getDead_time() {
        return this.dead_time;
    }

	public String getToken() {
		return this.token;
	}

	public int getUser_id() {
		return this.user_id;
	}

	public void setDead_time(long dead_time) {
		this.dead_time = dead_time;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	/**
	 * The output, labelled TokenResult, includes the full token text.
	 */
	@Override
	public final String toString() {
		return "TokenResult [token=" + token + ", dead_time=" + dead_time
		+ ", user_id=" + user_id + "]";
	}
}
