/*
 * Holds one lottery winner's phone number, user name and prize as public strings; getFormJson
 * builds a list of them from a JSON array. If an element is not a JSON object, the JSONException
 * ends the loop and only the winners read before it are returned.
 */
package cn.com.dalbeno.smartcloud.core;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A winner of a lottery.
 */
public class WinObj implements Serializable {
	public String mtelephone;
	public String username;
	public String prize;

	public WinObj() {

	}

	/**
	 * One object per array element; a missing key gives "" or 0.
	 */
	public static ArrayList<WinObj> getFormJson(JSONArray ja) {
		ArrayList<WinObj> objs = new ArrayList<WinObj>();

		try {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				WinObj obj = new WinObj();
				obj.mtelephone = jo.optString("mtelephone");
				obj.username = jo.optString("username");
				obj.prize = jo.optString("prize");
				objs.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objs;
	}
}
