/*
 * Carries an order id and a target status; ORDER_CANCEL ("5") and ORDER_DEL ("6") are the two
 * codes named here.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamOrderDel {
	public static final String ORDER_CANCEL = "5";// 交易已取消订单状态
	public static final String ORDER_DEL = "6";// 交易已删除订单状态

	public String orderId;
	public String orderStatus;// 订单状态（5：取消订单 ；6：删除订单）

	public ParamOrderDel(String orderId, String orderStatus) {
		this.orderId = orderId;
		this.orderStatus = orderStatus;
	}
}
