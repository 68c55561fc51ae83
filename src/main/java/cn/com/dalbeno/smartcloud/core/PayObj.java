/*
 * A serializable record of one payment, with amount, names, time and type kept as text and status
 * as a number. getFormJson maps each element of a JSON array to one object, in array order.
 */
package cn.com.dalbeno.smartcloud.core;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment record (QueryPaymentByUser rows); status 0 paid, 1 unpaid, 2 parked.
 */
public class PayObj implements Serializable {
	public String amount;
	public String payname;
	public String paytime;
	public String paytitle;
	/**
	 * optInt gives 0 for a missing or non-numeric status, and 0 reads as paid under the codes
	 * above.
	 */
	public int status;
	public String paytype;

	public PayObj() {

	}

	/**
	 * One object per array element; a missing key gives "" or 0.
	 */
	public static ArrayList<PayObj> getFormJson(JSONArray ja) {
		ArrayList<PayObj> objs = new ArrayList<PayObj>();

		// An element that is not an object ends the loop, and the list built so far is returned.
		try {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				PayObj obj = new PayObj();
				obj.amount = jo.optString("amount");
				obj.payname = jo.optString("payname");
				obj.paytime = jo.optString("paytime");
				obj.paytitle = jo.optString("paytitle");
				obj.status = jo.optInt("status");
				obj.paytype = jo.optString("paytype");
				objs.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return objs;
	}
}
