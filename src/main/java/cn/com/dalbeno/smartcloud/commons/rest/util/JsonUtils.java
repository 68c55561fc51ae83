/*
 * Converts Gson JSON arrays into typed lists and org.json objects into typed entities, using a new
 * Gson instance for each call.
 */
package cn.com.dalbeno.smartcloud.commons.rest.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Json数据工具类 将JsonArray 与 JSONObject 格式化为 list 或 实体
 */
public class JsonUtils {
	public static <T> List<T> toJsonList(JsonArray jsonArray, Class<T> t) {
		List<T> list = new ArrayList<T>();
		// Each element is deserialized on its own and added in array order, so an empty array
		// gives an empty list.
		Iterator<JsonElement> it = jsonArray.iterator();
		Gson gson = new Gson();
		while (it.hasNext()) {
			JsonElement e = it.next();
			T t1 = gson.fromJson(e, t);
			list.add(t1);
		}
		return list;
	}

	public static <T> T toJsonEntity(JSONObject jsonObject, Class<T> t) {
		Gson gson = new Gson();
		// A null object is replaced by an empty string instead of being passed to Gson; otherwise
		// the object's toString text is parsed.
		T result = gson.fromJson(jsonObject != null ? jsonObject.toString() : "", t);
		return result;
	}
}
