/*
 * Wraps one order id; note that the field is spelled orderid, not orderId.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamOrderid {
	public String orderid;

	public ParamOrderid(String orderid) {
		this.orderid = orderid;
	}
}
