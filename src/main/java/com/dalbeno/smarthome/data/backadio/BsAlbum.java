package com.dalbeno.smarthome.data.backadio;

import java.util.LinkedHashMap;
import java.util.Map;

/** An album of the music host's list page: its line on the page, by name. */
public class BsAlbum {
	public static Map<String, BsAlbum> albumlist = new LinkedHashMap<String, BsAlbum>();

	public int line;

	public BsAlbum(int line) {
		this.line = line;
	}
}
