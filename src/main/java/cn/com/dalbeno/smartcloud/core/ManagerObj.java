package cn.com.dalbeno.smartcloud.core;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat partner of the IM list (QueryManagerByUser / QueryProprietorUserByUser rows): property
 * staff for owners, owners for staff. msg is the last message shown; entries with hasnew set sort
 * first.
 */
public class ManagerObj implements Serializable, Comparable<ManagerObj> {
	public String userid;
	public String username;
	public String nickname;
	public String realname;
	public String headurl;
	public String usertel;
	public String msg;
	public boolean hasnew;

	public ManagerObj() {

	}

	/**
	 * One object per array element; a missing key gives "".
	 */
	public static ArrayList<ManagerObj> getFormJson(JSONArray ja) {
		ArrayList<ManagerObj> objs = new ArrayList<ManagerObj>();

		try {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				ManagerObj obj = new ManagerObj();
				obj.userid = jo.optString("userid");
				obj.username = jo.optString("username");
				obj.nickname = jo.optString("nickname");
				obj.realname = jo.optString("realname");
				obj.headurl = jo.optString("headurl");
				obj.usertel = jo.optString("usertel");
				obj.msg = jo.optString("msg");
				objs.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objs;
	}

	@Override
	public int compareTo(ManagerObj another) {
		return hasnew == another.hasnew ? 0 : hasnew ? -1 : 1;
	}
}
