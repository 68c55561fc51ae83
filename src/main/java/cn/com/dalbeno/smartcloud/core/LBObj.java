/*
 * A serializable record of one lottery activity, with id, title, content and three time fields
 * kept as text. getFormJson maps each element of a JSON array to one object, in array order.
 */
package cn.com.dalbeno.smartcloud.core;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lottery activity the user can join.
 */
public class LBObj implements Serializable {
	public String acivitid;
	public String title;
	public String content;
	public String stime;
	public String etime;
	public String estimatetime;

	public LBObj() {

	}

	/**
	 * One object per array element; a missing key gives "" or 0.
	 */
	public static ArrayList<LBObj> getFormJson(JSONArray ja) {
		ArrayList<LBObj> objs = new ArrayList<LBObj>();

		// If an element is not an object, the loop stops and the list built so far is returned, so
		// the result can be shorter than the array.
		try {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				LBObj obj = new LBObj();
				obj.acivitid = jo.optString("acivitid");
				obj.title = jo.optString("title");
				obj.content = jo.optString("content");
				obj.stime = jo.optString("stime");
				obj.etime = jo.optString("etime");
				obj.estimatetime = jo.optString("estimatetime");
				objs.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objs;
	}
}
