/*
 * Carries the filters, paging and sort order for an exchange item list. The static isOrderByUp
 * lets callers test an orderBy value against ORDER_BY_UP without an instance.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamIntegralExchangeList {
	public static final String ORDER_BY_UP = "0";// 积分从小到大排序
	public static final String ORDER_BY_DOWN = "1";// 积分从大到小排序

	public String comid;
	public String catagroyId;// 商品一级分类Id
	public String homerecommened;// 首页推荐:(0)首页推荐 （1）非首页推荐
	public String pageNo;
	public String pageSize;
	public String orderBy;
	public String lowPoints;// 低积分区间 （为-1时表示没有低积分界限）
	public String highPoints;// 高积分区间（为-1时表示没有高积分界限）

	/**
	 * Returns true only for the exact string "0". Because equals is called on the constant, null,
	 * "1" or any other value simply gives false.
	 */
	public static boolean isOrderByUp(String orderBy) {
		return ORDER_BY_UP.equals(orderBy);
	}

	public ParamIntegralExchangeList(String comid, String catagroyId,
			String homerecommened, String pageNo, String pageSize,
			String orderBy, String lowPoints, String highPoints) {
		this.comid = comid;
		this.catagroyId = catagroyId;
		this.homerecommened = homerecommened;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.orderBy = orderBy;
		this.lowPoints = lowPoints;
		this.highPoints = highPoints;
	}
}
