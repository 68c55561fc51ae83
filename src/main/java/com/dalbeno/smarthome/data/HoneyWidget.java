/*
 * Holds the fields of one catalogue entry and converts them to and from JSON. appendToShared reads
 * the stored array, adds entries and writes it back, and fetchAllByShared rebuilds every stored
 * entry. fromJson reattaches an entry to a HoneyHost registered under the host address joined with
 * the UDP port, or builds a new host when none is found. The find methods search a loaded list
 * linearly and return the first match.
 */
package com.dalbeno.smarthome.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.dalbeno.smarthome.itach.ItachCommand;

/**
 * One entry of a controller's device catalogue: an area (type 0) or a device of a type (1 light,
 * 2 air conditioner, 3 IR air-conditioner mode, 4 curtain, 5 floor heating, 6 relay, 7/8 alarm
 * zone, 13 IR device, 14 HBus light, 15 HBus curtain), a mode of an IR device, or a scenario. The
 * catalogue is cached as JSON in prefs config/data.
 */
public class HoneyWidget {
	private int id;
	private String name;
	private int type;
	private int area_id;
	private HoneyHost hwhost;
	private int state;
	private int energy;
	private int dimmer;
	private int mode_id;
	private String mode_name;
	private int scenario_id;
	private boolean scenario;
	private boolean fasescenario;
	private boolean irac;
	/**
	 * Infrared commands of this entry, stored under the JSON key itach.
	 */
	private ArrayList<ItachCommand> itachCmdList = new ArrayList<ItachCommand>();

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public HoneyHost getHwhost() {
		return hwhost;
	}

	public void setHwhost(HoneyHost hwhost) {
		this.hwhost = hwhost;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getEnergy() {
		return energy;
	}

	public void setEnergy(int energy) {
		this.energy = energy;
	}

	public int getDimmer() {
		return dimmer;
	}

	public void setDimmer(int dimmer) {
		this.dimmer = dimmer;
	}

	public int getMode_id() {
		return mode_id;
	}

	public void setMode_id(int mode_id) {
		this.mode_id = mode_id;
	}

	public String getMode_name() {
		return mode_name;
	}

	public void setMode_name(String mode_name) {
		this.mode_name = mode_name;
	}

	public int getScenario_id() {
		return scenario_id;
	}

	public void setScenario_id(int scenario_id) {
		this.scenario_id = scenario_id;
	}

	public boolean isScenario() {
		return scenario;
	}

	public void setScenario(boolean scenario) {
		this.scenario = scenario;
	}

	public boolean isFasescenario() {
		return fasescenario;
	}

	public void setFasescenario(boolean fasescenario) {
		this.fasescenario = fasescenario;
	}

	/** Lights: type 1, and 14 on the HBus. */
	public boolean isLight() {
		return type == 1 || type == 14;
	}

	/** An air conditioner driven by infrared modes (the type-3 widgets of the same id). */
	public boolean isIrac() {
		return irac;
	}

	public void setIrac(boolean irac) {
		this.irac = irac;
	}

	public ArrayList<ItachCommand> getItachCmdList() {
		return itachCmdList;
	}

	/**
	 * Writes every field except state, so a reloaded widget starts with state 0.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("id", id).put("name", name).put("type", type)
				.put("area_id", area_id).put("energy", energy)
				.put("dimmer", dimmer).put("mode_id", mode_id)
				.put("mode_name", mode_name).put("scenario_id", scenario_id)
				.put("scenario", scenario).put("fasescenario", fasescenario)
				.put("irac", irac);
		// The host is reduced to its address and two ports, which fromJson uses to find or rebuild
		// it.
		if (hwhost != null) {
			jo.put("host", hwhost.getHost()).put("udpport", hwhost.getUdpPort())
					.put("webport", hwhost.getWebPort());
		}
		JSONArray cmds = new JSONArray();
		for (ItachCommand c : itachCmdList)
			cmds.put(c.toJson());
		jo.put("itach", cmds);
		return jo;
	}

	public static HoneyWidget fromJson(JSONObject jo) {
		HoneyWidget hw = new HoneyWidget();
		hw.id = jo.optInt("id");
		// Absent keys give 0, false or an empty string, so a stored entry that lacks a key still
		// loads.
		hw.name = jo.optString("name", "");
		hw.type = jo.optInt("type");
		hw.area_id = jo.optInt("area_id");
		hw.energy = jo.optInt("energy");
		hw.dimmer = jo.optInt("dimmer");
		hw.mode_id = jo.optInt("mode_id");
		hw.mode_name = jo.optString("mode_name", "");
		hw.scenario_id = jo.optInt("scenario_id");
		hw.scenario = jo.optBoolean("scenario");
		hw.fasescenario = jo.optBoolean("fasescenario");
		hw.irac = jo.optBoolean("irac");
		if (jo.has("host")) {
			String host = jo.optString("host");
			int udp = jo.optInt("udpport");
			HoneyHost hh = null;
			try {
				// The lookup key is the address string followed by the UDP port, e.g. host "ctrl"
				// with port 8000 gives "ctrl8000".
				hh = HoneyHost.getHost(host + udp);
			} catch (NullPointerException e) {
				// host list not read yet
			}
			// Without a registered match a new HoneyHost is built, with web port 80 if none was
			// stored, so an entry with a host key always gets a host.
			hw.hwhost = hh != null ? hh : new HoneyHost(host,
					jo.optInt("webport", 80), udp);
		}
		JSONArray cmds = jo.optJSONArray("itach");
		if (cmds != null) {
			for (int i = 0; i < cmds.length(); i++) {
				JSONObject c = cmds.optJSONObject(i);
				// Array entries that are not objects are skipped.
				if (c != null)
					hw.itachCmdList.add(ItachCommand.fromJson(c));
			}
		}
		return hw;
	}

	/** The catalogue cached in prefs config/data; empty when nothing was synchronised. */
	public static ArrayList<HoneyWidget> fetchAllByShared(Context context) {
		ArrayList<HoneyWidget> list = new ArrayList<HoneyWidget>();
		// Nothing stored reads as an empty array and gives an empty list.
		String data = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(
				"data", "[]");
		try {
			JSONArray ja = new JSONArray(data);
			for (int i = 0; i < ja.length(); i++) {
				list.add(fromJson(ja.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// A malformed string stops the loop; entries read before the error are still returned.
			e.printStackTrace();
		}
		return list;
	}

	/** Appends widgets to the cached catalogue. */
	public static void appendToShared(Context context, ArrayList<HoneyWidget> widgets) {
		// Read-modify-write of the whole array: entries are only appended, so passing the same
		// widgets twice stores them twice.
		String data = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(
				"data", "[]");
		try {
			JSONArray ja = new JSONArray(data);
			for (HoneyWidget hw : widgets)
				ja.put(hw.toJson());
			// commit writes synchronously, so the new array is stored by the time the method
			// returns.
			context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
					.putString("data", ja.toString()).commit();
		} catch (JSONException e) {
			// On a parse error nothing is written and the stored string is left unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * Matches on type and id together and returns the first match in list order, or null for a
	 * null list or no match.
	 */
	public static HoneyWidget findWidgetByID(int type, int id,
			ArrayList<HoneyWidget> list) {
		if (list == null)
			return null;
		for (HoneyWidget hw : list) {
			if (hw.type == type && hw.id == id)
				return hw;
		}
		return null;
	}

	/** The first widget of either type. */
	public static HoneyWidget findWidgetByType(int type1, int type2,
			ArrayList<HoneyWidget> list) {
		if (list == null)
			return null;
		for (HoneyWidget hw : list) {
			// List order alone decides among several matches, e.g. types 1 and 14 return the first
			// light on either bus.
			if (hw.type == type1 || hw.type == type2)
				return hw;
		}
		return null;
	}
}
