/*
 * A serializable record of one message (id, title, content, creation time), all kept as text.
 * getFormJson maps each element of a JSON array to one object, in array order.
 */
package cn.com.dalbeno.smartcloud.core;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to the user (QueryMsgByUser rows).
 */
public class MsgObj implements Serializable {
	public String msgid;
	public String title;
	public String content;
	public String createtime;

	public MsgObj() {

	}

	/**
	 * One object per array element; a missing key gives "" or 0.
	 */
	public static ArrayList<MsgObj> getFormJson(JSONArray ja) {
		ArrayList<MsgObj> objs = new ArrayList<MsgObj>();

		// An element that is not an object stops the loop, and the earlier objects are still
		// returned.
		try {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				MsgObj obj = new MsgObj();
				obj.msgid = jo.optString("msgid");
				obj.title = jo.optString("title");
				obj.content = jo.optString("content");
				obj.createtime = jo.optString("createtime");
				objs.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objs;
	}
}
