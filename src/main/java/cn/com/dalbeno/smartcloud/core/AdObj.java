package cn.com.dalbeno.smartcloud.core;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An advert of the community (QueryAdvertByComm rows).
 */
public class AdObj implements Serializable {
	public String adurl;
	public String url;

	public AdObj() {

	}

	/**
	 * One object per array element; a missing key gives "" or 0.
	 */
	public static ArrayList<AdObj> getFormJson(JSONArray ja) {
		ArrayList<AdObj> objs = new ArrayList<AdObj>();

		try {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				AdObj obj = new AdObj();
				obj.adurl = jo.optString("adurl");
				obj.url = jo.optString("url");
				objs.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objs;
	}
}
