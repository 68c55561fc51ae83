/*
 * Pairs a product id with a spec id for one batch cart entry.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamProductDataCarEx {
	public String productid;
	public String psid;

	public ParamProductDataCarEx(String productid, String psid) {
		this.productid = productid;
		this.psid = psid;
	}
}
