/*
 * Keeps every learned iTach device in one static list and moves that list to and from a JSON array
 * file on external storage. readDeviceList replaces the list's contents with what the file holds,
 * and saveDeviceList writes the whole list back. Each device's commands are stored as a nested
 * "commands" array through ItachCommand's toJson and fromJson. Callers change devicelist in place
 * and then call saveDeviceList, so the file holds the list as it was at the last save.
 */
package com.dalbeno.smarthome.itach;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Environment;

/**
 * A remote-controlled device learned through an iTach: its name, its model (101 TV, 102 music,
 * 103 DVD, 104 TV box, 105 other) and its commands by name. The list is kept as JSON in
 * {@code <external storage>/com.dalbeno/itach.json}.
 */
public class ItachDevice {

	/**
	 * One shared list: readDeviceList clears and refills this same object rather than replacing
	 * it, so adapters built over it stay bound to it.
	 */
	public static ArrayList<ItachDevice> devicelist = new ArrayList<ItachDevice>();

	public String name;
	/**
	 * New devices start as model "105" (other).
	 */
	public String model = "105";
	/**
	 * Keyed by command name, in insertion order: a command put under an existing name replaces the
	 * old one in its old position, and saving writes the commands in learning order.
	 */
	public Map<String, ItachCommand> commandList = new LinkedHashMap<String, ItachCommand>();

	@Override
	public String toString() {
		// ArrayAdapters over devicelist show this as the row text.
		return name;
	}

	public static File getFile() {
		return new File(Environment.getExternalStorageDirectory(),
				"com.dalbeno/itach.json");
	}

	/** Reads the stored list into devicelist (empty when there is none). */
	public static void readDeviceList() {
		devicelist.clear();
		File f = getFile();
		if (!f.exists())
			return;
		try {
			FileInputStream in = new FileInputStream(f);
			// The buffer is sized from the file length, and reads repeat because one read may
			// return fewer bytes; n counts what actually arrived, and only those bytes are
			// decoded.
			byte[] buf = new byte[(int) f.length()];
			int n = 0;
			while (n < buf.length) {
				int r = in.read(buf, n, buf.length - n);
				if (r < 0)
					break;
				n += r;
			}
			in.close();
			// A malformed file ends in JSONException after clear(), leaving devicelist empty or
			// holding only the devices parsed before the bad entry.
			JSONArray ja = new JSONArray(new String(buf, 0, n, "UTF-8"));
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				ItachDevice d = new ItachDevice();
				d.name = jo.optString("name");
				d.model = jo.optString("model", "105");
				JSONArray cmds = jo.optJSONArray("commands");
				if (cmds != null) {
					for (int j = 0; j < cmds.length(); j++) {
						ItachCommand c = ItachCommand.fromJson(cmds.getJSONObject(j));
						// If the file holds duplicate command names, the last one read is kept.
						d.commandList.put(c.name, c);
					}
				}
				devicelist.add(d);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Writes devicelist to the stored list. */
	public static boolean saveDeviceList() {
		JSONArray ja = new JSONArray();
		try {
			for (ItachDevice d : devicelist) {
				JSONArray cmds = new JSONArray();
				for (ItachCommand c : d.commandList.values())
					cmds.put(c.toJson());
				ja.put(new JSONObject().put("name", d.name).put("model", d.model)
						.put("commands", cmds));
			}
			File f = getFile();
			// Creates the com.dalbeno folder on the first save; opening the stream then overwrites
			// the previous file contents.
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(ja.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a JSON or I/O exception.
		return false;
	}
}
