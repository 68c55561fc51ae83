/*
 * Plain holder for account fields, plus a static factory that turns a JSON array of objects into a
 * list of them, one per element and in array order.
 */
package cn.com.dalbeno.smartcloud.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcountObj {
	public String userid;
	public String nickname;
	public String name;
	public String tel;
	public int identity;
	
	public AcountObj(){
		
	}
	public static ArrayList<AcountObj> getFormJson(JSONArray ja){
		ArrayList<AcountObj>objs = new ArrayList<AcountObj>();
		
		try {
			// Missing keys give "" or 0. A non-object element throws, which ends the loop, and the
			// objects built before it are still returned.
			for(int i = 0; i < ja.length();i++){
				JSONObject jo = ja.getJSONObject(i);
				AcountObj obj = new AcountObj();
				obj.userid = jo.optString("userid");
				obj.nickname = jo.optString("nickname");
				obj.name = jo.optString("name");
				obj.tel = jo.optString("tel");
				obj.identity = jo.optInt("identity");
				objs.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return objs;
	}
	

	public static void main(String[] args) {
	}

}
