/*
 * Identifies a product within a community. The three constructors let callers leave out
 * groupBuyId, then userid as well, and any field not passed stays null.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamProduct {
	public String comid;
	public String productid;
	public String userid;
	public String groupBuyId;

	public ParamProduct(String comid, String productid, String userid, String groupBuyId) {
		this.comid = comid;
		this.productid = productid;
		this.userid = userid;
		this.groupBuyId = groupBuyId;
	}

	public ParamProduct(String comid, String productid, String userid) {
		this.comid = comid;
		this.productid = productid;
		this.userid = userid;
	}

	/**
	 * In this form both userid and groupBuyId stay null.
	 */
	public ParamProduct(String comid, String productid) {
		this.comid = comid;
		this.productid = productid;
	}
}
