package com.torvato.smarthome.bean;

/** One choice of a filter list: its id and its label. */
public class SelectModel {
	private int id;
	private String name;

	public SelectModel() {
	}

	public SelectModel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
