/*
 * Carries an order id, body text, points and a site code, all as strings, in one request object.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamPreid {
	public String orderId;
	public String body;
	public String points;
	public String sitecode;

	public ParamPreid(String orderId, String body, String points,
			String sitecode) {
		this.orderId = orderId;
		this.body = body;
		this.points = points;
		this.sitecode = sitecode;
	}
}
