package com.dalbeno.smarthome.itach;

import org.json.JSONException;
import org.json.JSONObject;

/** One learned infrared command of an iTach (Global Caché) unit. */
public class ItachCommand {

	/** The infrared code in Global Caché "sendir,…" form. */
	public static class IR {
		public String gcir;
	}

	public String name;
	public String ipAddress;
	public int port = 4998;
	/** Listed under "other" (not bound to a fixed remote button). */
	public boolean isother;
	public IR ir = new IR();

	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("name", name).put("ip", ipAddress).put("port", port)
					.put("other", isother).put("gcir", ir.gcir);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	public static ItachCommand fromJson(JSONObject jo) {
		ItachCommand c = new ItachCommand();
		c.name = jo.optString("name");
		c.ipAddress = jo.optString("ip");
		c.port = jo.optInt("port", 4998);
		c.isother = jo.optBoolean("other");
		c.ir.gcir = jo.optString("gcir");
		return c;
	}
}
