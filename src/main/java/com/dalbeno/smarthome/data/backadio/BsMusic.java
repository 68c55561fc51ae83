package com.dalbeno.smarthome.data.backadio;

import java.util.LinkedHashMap;
import java.util.Map;

/** A track of the music host's list page (its line, by name) and the state of a zone's track. */
public class BsMusic {
	public static Map<String, BsMusic> musiclist = new LinkedHashMap<String, BsMusic>();

	public int line;
	public String name = "";
	/** Length. */
	public int min, sec;
	/** Position played. */
	public int playmin, playsec;

	public BsMusic() {
	}

	public BsMusic(int line) {
		this.line = line;
	}
}
