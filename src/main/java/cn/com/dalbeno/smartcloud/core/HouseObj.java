/*
 * A serializable record of one house (ids, community name, address, role), all kept as text.
 * getFormJson maps each element of a JSON array to one object, in array order.
 */
package cn.com.dalbeno.smartcloud.core;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A house of the user (QueryHouseByUser / PQueryHouseByUser rows).
 */
public class HouseObj implements Serializable {
	public String houid;
	public String comid;
	public String comname;
	public String houaddr;
	public String role;

	public HouseObj() {

	}

	/**
	 * One object per array element; a missing key gives "" or 0.
	 */
	public static ArrayList<HouseObj> getFormJson(JSONArray ja) {
		ArrayList<HouseObj> objs = new ArrayList<HouseObj>();

		// An element that is not an object ends the loop, and the objects read before it are still
		// returned.
		try {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				HouseObj obj = new HouseObj();
				obj.houid = jo.optString("houid");
				obj.comid = jo.optString("comid");
				obj.comname = jo.optString("comname");
				obj.houaddr = jo.optString("houaddr");
				obj.role = jo.optString("role");
				objs.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objs;
	}
}
