package cn.com.dalbeno.smartcloud.core;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notice of the community (QueryProclamationByComm rows) as the older screens show it.
 */
public class NoticeObj implements Serializable {
	public int procid;
	public String title;
	public String words;
	public String picture;
	public String publishdate;
	public String type;

	public NoticeObj() {

	}

	/**
	 * One object per array element; a missing key gives "" or 0.
	 */
	public static ArrayList<NoticeObj> getFormJson(JSONArray ja) {
		ArrayList<NoticeObj> objs = new ArrayList<NoticeObj>();

		try {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				NoticeObj obj = new NoticeObj();
				obj.procid = jo.optInt("procid");
				obj.title = jo.optString("title");
				obj.words = jo.optString("words");
				obj.picture = jo.optString("picture");
				obj.publishdate = jo.optString("publishdate");
				obj.type = jo.optString("type");
				objs.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objs;
	}
}
