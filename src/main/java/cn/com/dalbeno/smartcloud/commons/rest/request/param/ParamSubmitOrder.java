/*
 * Carries the fields for submitting an order, with four constructors that each fill a different
 * subset of the public fields; any field a constructor does not set stays null. The first two
 * constructors share the price, points, product list and invitation fields, and the second also
 * sets wuyebaoPoints and houseId. The third sets the group-buy fields groupBuyId, productid, id,
 * num, psid and appId in place of prices and products. The fourth sets only the buyer, address,
 * payment type and product list. Each constructor takes a different number of arguments, so
 * overload selection is never ambiguous.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

import cn.com.dalbeno.smartcloud.commons.entity.ProductData;

import java.util.List;

/**
 * 待收货提交接口
 * addr => address
 * sume => priceReal
 * totle => priceAll
 * totle2 => priceExp
 */
public class ParamSubmitOrder {
	/**
	 * These are the payment type codes for paytype; the constructors store whatever string is
	 * passed without checking it against them.
	 */
	public static final String ZFB = "1"; // 支付宝
	public static final String WX = "2"; // 微信支付
	public static final String YL = "3"; // 银联支付
	public static final String HDFK = "4"; // 货到付款

	public String userid;
	public String comid;

	/**
	 * Prices are kept as strings, and nothing here checks that they agree with one another or with
	 * the product list.
	 */
	public String priceAll;
	public String priceExp;
	public String priceReal;

	public String paytype;
	public String address;
	public String username;
	public String userphone;
	public String points;
	/**
	 * The caller's list reference is stored as is, so later changes to that list show through this
	 * field.
	 */
	public List<ProductData> productData;

	public String wuyebaoPoints;// 物业宝积分，可能为null
	public String houseId; // 物业宝房屋id，可能为null

	public String invitationCode;
	public String priceInvitation;

	// 我的-物业宝
	public ParamSubmitOrder(String userid, String comid, String priceAll, String priceExp, String priceReal, String paytype,
							String address, String username, String userphone,String points, List<ProductData> productData, String invitationCode, String priceInvitation) {
		this.userid = userid;
		this.comid = comid;
		this.priceAll = priceAll;
		this.priceExp = priceExp;
		this.priceReal = priceReal;
		this.paytype = paytype;
		this.address = address;
		this.username = username;
		this.userphone = userphone;
		this.points = points;
		this.productData = productData;

		this.invitationCode = invitationCode;
		this.priceInvitation = priceInvitation;
	}

	// 物业宝-集市
	public ParamSubmitOrder(String userid, String comid, String priceAll, String priceExp, String priceReal, String paytype,
							String address, String username, String userphone,String points, List<ProductData> productData,
							String wuyebaoPoints, String houseId, String invitationCode, String priceInvitation) {
		// Same assignments as the first constructor, plus wuyebaoPoints and houseId, which may be
		// null.
		this.userid = userid;
		this.comid = comid;
		this.priceAll = priceAll;
		this.priceExp = priceExp;
		this.priceReal = priceReal;
		this.paytype = paytype;
		this.address = address;
		this.username = username;
		this.userphone = userphone;
		this.points = points;
		this.productData = productData;

		this.wuyebaoPoints = wuyebaoPoints;
		this.houseId = houseId;

		this.invitationCode = invitationCode;
		this.priceInvitation = priceInvitation;
	}

	// 物业宝团购提交
	public String groupBuyId;
	/**
	 * These fields are declared after the first two constructors but are ordinary instance fields,
	 * so those constructors leave them null.
	 */
	public String productid;
	public String id;
	public String num;
	public String psid;
	public String appId;

	/**
	 * Sets no prices, points, productData or invitation fields, so they stay null.
	 */
	public ParamSubmitOrder(String userid, String comid, String groupBuyId, String productid, String paytype,
							String address, String username, String userphone,String id,String num,String psid,String appId) {
		this.userid = userid;
		this.comid = comid;
		this.groupBuyId = groupBuyId;
		this.productid = productid;
		this.paytype = paytype;
		this.address = address;
		this.username = username;
		this.userphone = userphone;
		this.id = id;
		this.num = num;
		this.psid = psid;
		this.appId = appId;
	}

	// 居家易购
	public ParamSubmitOrder(String userid, String comid, String paytype,
							String address, String username, String userphone, List<ProductData> productData) {
		// Sets only these seven fields; prices, points, invitation and group-buy fields stay null.
		this.userid = userid;
		this.comid = comid;
		this.paytype = paytype;
		this.address = address;
		this.username = username;
		this.userphone = userphone;
		this.productData = productData;
	}
}
