/*
 * Wraps one order id string in a public field set by the constructor.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class OrderId
{
	public String orderId;
	public OrderId( String orderId)
	{
		super();
		this.orderId = orderId;
	}
	
}
