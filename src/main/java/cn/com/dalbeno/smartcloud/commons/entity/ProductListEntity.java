/*
 * Holds one product list entry as public string fields, most of them also exposed through getters
 * and setters that only read and write the field. Because the fields are public, the accessors and
 * direct access reach the same value. productType and groupBuyId have no accessors, so they can
 * only be read or written directly.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ProductListEntity {
	
	/**
	 * These are the codes for productType. Compare with equals on the constant, for example
	 * PRODUCT_TYPE_YY.equals(entity.productType), which gives false for null rather than throwing.
	 */
	public static final String PRODUCT_TYPE_NORMAL = "0";
	//预约产品
	public static final String PRODUCT_TYPE_YY = "1";
	public static final String PRODUCT_TYPE_QUESTION = "3";
	
	public String productId;
	public String productName;
	public String picurl;
	public String homepicurl;
	public String price;
	public String upprice;
	public String ruleA;
	public String ruleB;
	/**
	 * sellout and salesnum are strings, so any numeric use needs parsing.
	 */
	public String sellout;
	public String productType;
	public String salesnum;
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getHomepicurl() {
		return homepicurl;
	}
	public void setHomepicurl(String homepicurl) {
		this.homepicurl = homepicurl;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getUpprice() {
		return upprice;
	}
	public void setUpprice(String upprice) {
		this.upprice = upprice;
	}
	public String getRuleA() {
		return ruleA;
	}
	public void setRuleA(String ruleA) {
		this.ruleA = ruleA;
	}
	public String getRuleB() {
		return ruleB;
	}
	public void setRuleB(String ruleB) {
		this.ruleB = ruleB;
	}
	public String getSellout() {
		return sellout;
	}
	public void setSellout(String sellout) {
		this.sellout = sellout;
	}
	public String getSalesnum() {
		return salesnum;
	}
	public void setSalesnum(String salesnum) {
		this.salesnum = salesnum;
	}
	public String groupBuyId;

	public String points;

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
