/*
 * Community record with public fields and accessors, plus a static factory that builds one object
 * per element of a JSON array, in array order. AppConfig keeps one of these as registerComm.
 */
package cn.com.dalbeno.smartcloud.core;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Without a declared serialVersionUID, any change to the fields breaks deserialization of copies
 * stored before the change.
 */
public class CommObj implements Serializable {
	public String comid;
	public String comname;
	public String comaddr;
	public int bindingstatus;
	public String proid;
	public String proname;
	public String protel;

	public CommObj() {

	}

	/**
	 * Missing keys give "" for the strings and 0 for bindingstatus. A non-object element throws
	 * JSONException, which ends the loop and returns the objects built before it. A null array
	 * throws from ja.length(), which this catch does not handle.
	 */
	public static ArrayList<CommObj> getFormJson(JSONArray ja) {
		ArrayList<CommObj> objs = new ArrayList<CommObj>();

		try {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				CommObj obj = new CommObj();
				obj.comid = jo.optString("comid");
				obj.comname = jo.optString("comname");
				obj.comaddr = jo.optString("comaddr");
				obj.bindingstatus = jo.optInt("bindingstatus");
				obj.proid = jo.optString("proid");
				obj.proname = jo.optString("proname");
				obj.protel = jo.optString("protel");
				objs.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objs;
	}

	public String getComid() {
		return comid;
	}

	public void setComid(String comid) {
		this.comid = comid;
	}

	public String getComname() {
		return comname;
	}

	public void setComname(String comname) {
		this.comname = comname;
	}

	public int getBindingstatus() {
		return bindingstatus;
	}

	public void setBindingstatus(int bindingstatus) {
		this.bindingstatus = bindingstatus;
	}

	public String getProid() {
		return proid;
	}

	public void setProid(String proid) {
		this.proid = proid;
	}

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public String getProtel() {
		return protel;
	}

	public void setProtel(String protel) {
		this.protel = protel;
	}

	public static void main(String[] args) {
	}

}
