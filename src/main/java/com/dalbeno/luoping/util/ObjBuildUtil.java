/*
 * Converts JSON text received as strings into lists of app bean objects: regions, configured
 * objects, devices and cameras. Each str2 method starts with an empty ArrayList, parses the text
 * with org.json, walks one array and copies only the keys that are present onto new beans. A
 * JSONException is caught and printed, and the method then returns whatever it had added before
 * the error, so callers get a possibly partial list rather than an exception. str2Dev also passes
 * its list through removeDuplicteDevices, while the other methods keep input order and duplicates.
 */
package com.dalbeno.luoping.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjBuildUtil {

	/**
	 * Expects an object whose "regionlist" array holds region objects; name and image are copied
	 * when present, so a region missing a key keeps the bean's default for it. A null or empty
	 * string returns an empty list without parsing.
	 */
	public static ArrayList<com.dalbeno.luoping.bean.Region> str2RegionList(
			String strRegion) {
		ArrayList<com.dalbeno.luoping.bean.Region> regionlist = new ArrayList<com.dalbeno.luoping.bean.Region>();
		if (strRegion == null || "".equals(strRegion))
			return regionlist;
		try {
			JSONObject jsonObject = null;
			JSONArray jsonArray = null;
			jsonObject = new JSONObject(strRegion);
			// getJSONArray throws when the key is absent or not an array, which lands in the catch
			// and yields an empty list.
			jsonArray = jsonObject.getJSONArray("regionlist");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				com.dalbeno.luoping.bean.Region region = new com.dalbeno.luoping.bean.Region();
				if (jsonObj.has("name")) {
					region.setName(jsonObj.getString("name"));
				}
				if (jsonObj.has("image")) {
					region.setImg(jsonObj.getString("image"));
				}
				regionlist.add(region);

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return regionlist;
	}

	// 传入JSONString 生成ObjectList
	public static ArrayList<com.dalbeno.luoping.bean.ConfigObj> str2ObjectsList(
			String strObjects) {
		// Reads the "objects" array; each element becomes one ConfigObj even if it has none of the
		// known keys, so the list matches the array length when no element throws.
		ArrayList<com.dalbeno.luoping.bean.ConfigObj> objectlist = new ArrayList<com.dalbeno.luoping.bean.ConfigObj>();
		if (strObjects == null || "".equals(strObjects))
			return objectlist;
		try {
			JSONObject jsonObject = null;
			JSONArray jsonArray = null;

			jsonObject = new JSONObject(strObjects);
			jsonArray = jsonObject.getJSONArray("objects");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				com.dalbeno.luoping.bean.ConfigObj mconfigObj = new com.dalbeno.luoping.bean.ConfigObj();
				// LQI is read as a string and turned into an int; a NumberFormatException from a
				// non-numeric value is not a JSONException, so this catch does not handle it and
				// it reaches the caller.
				if (jsonObj.has("LQI")) {
					mconfigObj.setLQI(Integer.parseInt(jsonObj
							.getString("LQI")));
				}
				if (jsonObj.has("battery")) {
					mconfigObj.setBattery(jsonObj.getString("battery"));
				}
				if (jsonObj.has("id")) {
					mconfigObj.setId(jsonObj.getString("id"));
				}
				if (jsonObj.has("cluster")) {
					mconfigObj.setCluster(jsonObj.getString("cluster"));
				}

				if (jsonObj.has("type")) {
					mconfigObj.setType(jsonObj.getString("type"));

				}
				if (jsonObj.has("subtype")) {
					mconfigObj.setSubtype(jsonObj.getString("subtype"));
				}

				if (jsonObj.has("enabled")) {
					mconfigObj.setEnabled(jsonObj.getString("enabled"));
				}
				if (jsonObj.has("region")) {
					// An empty region string is replaced by a fixed placeholder label, while an
					// absent key leaves the region unset.
					if ("".equals(jsonObj.getString("region"))) {
						mconfigObj.setRegion("未分类");
					} else {
						mconfigObj.setRegion(jsonObj.getString("region"));
					}
				}

				if (jsonObj.has("name")) {
					mconfigObj.setName(jsonObj.getString("name"));
				}

				if (jsonObj.has("icon")) {
					// Same rule for icon: an empty value becomes the file name "unkown_icon.png",
					// and an absent key leaves it unset.
					if ("".equals(jsonObj.getString("icon"))) {
						mconfigObj.setIcon("unkown_icon.png");
					} else {
						mconfigObj.setIcon(jsonObj.getString("icon"));
					}
				}
				objectlist.add(mconfigObj);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return objectlist;
	}

	/**
	 * Unlike the other parsers, the input is a bare JSON array, and only null is checked up front;
	 * an empty string makes the JSONArray constructor throw, which the catch turns into an empty
	 * list.
	 */
	public static ArrayList<com.dalbeno.luoping.bean.Device> str2Dev(
			String jsonStr) {

		ArrayList<com.dalbeno.luoping.bean.Device> dataList = new ArrayList<com.dalbeno.luoping.bean.Device>();

		try {
			if (jsonStr != null) {
				JSONArray jsonArray = new JSONArray(jsonStr);
				// Deduplication runs only after the whole loop finishes; if an element throws
				// midway, the partly filled list is returned without it, still in input order and
				// possibly with duplicates.
				for (int i = 0; i < jsonArray.length(); i++) {
					com.dalbeno.luoping.bean.Device obj = new com.dalbeno.luoping.bean.Device();
					JSONObject jsonobj = jsonArray.getJSONObject(i);
					if (jsonobj.has("deviceid")) {
						obj.setId(jsonobj.getString("deviceid"));
					}
					if (jsonobj.has("deviceno")) {
						obj.setNo(jsonobj.getString("deviceno"));
					}
					if (jsonobj.has("identify")) {
						obj.setIdentify(jsonobj.getString("identify"));
					}
					if (jsonobj.has("lable")) {
						obj.setLable(jsonobj.getString("lable"));
					}
					dataList.add(obj);
				}
				//删除重复设备
				dataList = removeDuplicteDevices(dataList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * 删去 identify 重复的设备
	 * 
	 * @param List
	 *            原始设备列表
	 * @return 去重后的设备列表
	 */
	public static ArrayList<com.dalbeno.luoping.bean.Device> removeDuplicteDevices(ArrayList<com.dalbeno.luoping.bean.Device>  List)
	{
		// Devices with the same identify compare equal, so the TreeSet keeps only the first one
		// added. The result is ordered by identify, not by input order. A null identify sorts
		// first, and devices with a null identify count as the same.
		Set<com.dalbeno.luoping.bean.Device> s = new TreeSet<com.dalbeno.luoping.bean.Device>(new Comparator< com.dalbeno.luoping.bean.Device >() {
			@Override
			public int compare(com.dalbeno.luoping.bean.Device o1,com.dalbeno.luoping.bean.Device o2)
			{
				String a = o1.getIdentify(), b = o2.getIdentify();
				if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
				return a.compareTo(b);
			}
		} );
		// Example: devices with identify "b", "a", "b" in that order give two devices, "a" and
		// then the first "b".
		s.addAll( List );
		return new ArrayList< com.dalbeno.luoping.bean.Device >(s);
	}

	/**
	 * Flattens cameras into channels: each element of a camera's "channels" array becomes its own
	 * Camera, carrying the channel fields plus copies of the parent camera's name, type, address,
	 * port, credentials, protocol and status. A camera without "channels" adds nothing.
	 */
	public static ArrayList<com.dalbeno.luoping.bean.Camera> str2CameraList(
			String strCamera) {
		ArrayList<com.dalbeno.luoping.bean.Camera> cameralist = new ArrayList<com.dalbeno.luoping.bean.Camera>();
		if (strCamera == null || "".equals(strCamera))
			return cameralist;
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		JSONArray channelArray = null;
		try {
			jsonObject = new JSONObject(strCamera);
			jsonArray = jsonObject.getJSONArray("cameralist");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if (jsonObj.has("channels")) {
					channelArray = jsonObj.getJSONArray("channels");
					for (int j = 0; j < channelArray.length(); j++) {
						JSONObject jsonCChannel = channelArray
								.getJSONObject(j);
						com.dalbeno.luoping.bean.Camera mchannels = new com.dalbeno.luoping.bean.Camera();
						if (jsonCChannel.has("uuid")) {
							mchannels.setUuid(jsonCChannel.getString("uuid"));
						}
						if (jsonCChannel.has("name")) {
							// The channel's own name is stored as the description, with an empty
							// name replaced by a fixed placeholder; the camera's name fills the
							// name field below.
							if ("".equals(jsonCChannel.getString("name"))) {
								mchannels.setDescription("未知");
							} else {
								mchannels.setDescription(jsonCChannel
										.getString("name"));
							}
						}
						if (jsonCChannel.has("channel")) {
							mchannels
									.setChannel(jsonCChannel.getString("channel"));
						}
						if (jsonCChannel.has("region")) {
							if ("".equals(jsonCChannel.getString("region"))) {
								mchannels.setRegion("未知");
							} else {
								mchannels.setRegion(jsonCChannel
										.getString("region"));
							}
						}
						if (jsonCChannel.has("active")) {
							mchannels.setActive(jsonCChannel.getString("active"));
						}

						// These parent keys are read with getString and no has() check, so a
						// camera missing any of them throws on its first channel, ending the whole
						// parse; entries added before it are still returned.
						mchannels.setName(jsonObj.getString("name"));
						mchannels.setType(jsonObj.getString("type"));
						mchannels.setSubType(jsonObj.getString("subtype"));
						mchannels.setIpaddr(jsonObj.getString("ipaddr"));
						mchannels.setPort(jsonObj.getString("port"));
						mchannels.setUser(jsonObj.getString("user"));
						mchannels.setPwd(jsonObj.getString("pwd"));
						mchannels.setProtocol(jsonObj.getString("protocol"));
						mchannels.setStatus(jsonObj.getString("status"));

						cameralist.add(mchannels);
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return cameralist;
	}

	// 多个摄像头分组显示!
	public static ArrayList<com.dalbeno.luoping.bean.Camera2> str2CameraList2(
			String strCamera) {

		// Groups instead of flattening: one Camera2 per camera that has a "channels" key, holding
		// a Channels list built with the same rules as str2CameraList. Cameras without the key are
		// skipped.
		ArrayList<com.dalbeno.luoping.bean.Camera2> cameralist = new ArrayList<com.dalbeno.luoping.bean.Camera2>();
		if (strCamera == null || "".equals(strCamera))
			return cameralist;
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		JSONArray channelArray = null;
		try {
			jsonObject = new JSONObject(strCamera);
			jsonArray = jsonObject.getJSONArray("cameralist");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				com.dalbeno.luoping.bean.Camera2 camera = new com.dalbeno.luoping.bean.Camera2();
				if (jsonObj.has("channels")) {
					channelArray = jsonObj.getJSONArray("channels");
					ArrayList<com.dalbeno.luoping.bean.Channels> arrayChannel = new ArrayList<com.dalbeno.luoping.bean.Channels>();
					for (int j = 0; j < channelArray.length(); j++) {
						JSONObject jsonCChannel = channelArray
								.getJSONObject(j);
						com.dalbeno.luoping.bean.Channels mchannels = new com.dalbeno.luoping.bean.Channels();
						if (jsonCChannel.has("uuid")) {
							mchannels.setUuid(jsonCChannel.getString("uuid"));
						}
						if (jsonCChannel.has("name")) {
							if ("".equals(jsonCChannel.getString("name"))) {
								mchannels.setDescription("未知");
							} else {
								mchannels.setDescription(jsonCChannel
										.getString("name"));
							}
						}
						if (jsonCChannel.has("channel")) {
							mchannels.setChannel(jsonCChannel
									.getString("channel"));
						}
						if (jsonCChannel.has("region")) {
							if ("".equals(jsonCChannel.getString("region"))) {
								mchannels.setRegion("未知");
							} else {
								mchannels.setRegion(jsonCChannel
										.getString("region"));
							}
						}
						if (jsonCChannel.has("active")) {
							mchannels
									.setActive(jsonCChannel.getString("active"));
						}
						arrayChannel.add(mchannels);
					}
					// The parent fields are read after the channel loop, so a missing key drops
					// this camera with its parsed channels and stops further parsing; an empty
					// channels array still yields a Camera2 with an empty list.
					camera.setName(jsonObj.getString("name"));
					camera.setType(jsonObj.getString("type"));
					camera.setSubType(jsonObj.getString("subtype"));
					camera.setIpaddr(jsonObj.getString("ipaddr"));
					camera.setPort(jsonObj.getString("port"));
					camera.setUser(jsonObj.getString("user"));
					camera.setPwd(jsonObj.getString("pwd"));
					camera.setProtocol(jsonObj.getString("protocol"));
					camera.setStatus(jsonObj.getString("status"));
					camera.setChannels(arrayChannel);
					cameralist.add(camera);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return cameralist;
	}
}
