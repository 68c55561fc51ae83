/*
 * Sends a user id, community and timestamp as form fields to the advertisement service and gives
 * the parsed BigSurprise list to a ResultCallback. getUrl, getMethod and getParams describe the
 * request. onPostExecute hands the JSON result to the base handleResponse. parseResponse turns a
 * response object into the list, or reports null to the callback when parsing fails.
 */
package com.dalretec.miaodou.sdk.core.task;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.LogUtils;
import com.dalretec.miaodou.sdk.common.util.MDError;
import com.dalretec.miaodou.sdk.common.util.MDException;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.model.BigSurprise;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AdvertisementTask extends BaseHttpTask {

	private final String tag = this.getClass().getSimpleName();
	private final String url = "http://203.0.113.10:18080/mdserver/service/advertisement";

	private ResultCallback callback;

	/**
	 * Callback interface
	 */
	public interface ResultCallback {
		/**
		 * Called with the parsed advertisement list, or with null
		 * when the response could not be parsed
		 * @param obj
		 */
		void onResult(Object obj);
	}

	/**
	 * Creates the task with the callback that receives the parsed
	 * server data.
	 * @param activity
	 * @param listener
	 * @param cb
	 */
	public AdvertisementTask(Context activity, MDActionListener listener,
						 ResultCallback cb) {
		super(activity, listener);
		this.callback = cb;
	}



	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public int getMethod() {
		return 1;
	}

	/**
	 * Expects at least three strings, in the order userId, community, timestamp; extra entries are
	 * ignored and fewer throw ArrayIndexOutOfBoundsException.
	 */
	public List<NameValuePair> buildParams(String... params) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("userId", params[0]));
		listParams.add(new BasicNameValuePair("community", params[1]));
		listParams.add(new BasicNameValuePair("timestamp", params[2]));
		return listParams;
	}

	@Override
	protected void handleResponse(JSONObject jsonObject) {
		super.handleResponse(jsonObject);
	}

	@Override
	protected boolean parseResponse(JSONObject responseObj) {
		LogUtils.debug(tag, "Response : " + responseObj);
		try {
			List<BigSurprise> list = BigSurprise.parseList(responseObj);
			// Without a callback the parsed list is only logged as a warning and then dropped.
			if (this.callback != null) {
				this.callback.onResult(list);
			} else {
				LogUtils.warn(tag, "Null mtaskuicallback ");
			}
		} catch (MDException e) {
			e.printStackTrace();
			// Parse failures still notify the callback, with null in place of a list.
			if(this.callback != null){
				this.callback.onResult(null);
			}
			new MDError(e.getCode(), e.getMessage());
		}
		// Returns false after both success and failure.
		return false;
	}

	@Override
	public List getParams(Object[] objects) {
		// The cast only works when the runtime array is a String[]; an Object[] that merely holds
		// strings throws ClassCastException.
		return buildParams((String[])objects);
	}

	@Override
	protected void onPostExecute(Object o) {
		// The result must be a JSONObject or null, or the cast throws ClassCastException.
		handleResponse((JSONObject)o);
	}
}
