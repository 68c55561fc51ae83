/*
 * Describes one shopping-cart operation. control names it with an OP_* value, productid, psid and
 * count cover a single item, and productData lists ParamProductDataCarEx pairs for batch delete.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

import java.util.List;

public class ParamProductCarEx {
	public static final String OP_ADD = "add";
	public static final String OP_DEL = "del";
	public static final String OP_BAT_DEL = "batdel";
	public static final String OP_EXC = "exc";
	public String comid;
	public String userid;
	public String productid;
	public String count;// 数量
	public String psid;// 选中规格id 功能：不论何种操作，前端都不需要判断是否为空。
	public List<ParamProductDataCarEx> productData;// 购物车批量删除字段
	public String control;// 操作类型

	public ParamProductCarEx(String comid, String userid, String productid,
			String count, String psid, List<ParamProductDataCarEx> productData,
			String control) {
		this.comid = comid;
		this.userid = userid;
		this.productid = productid;
		this.count = count;
		this.psid = psid;
		// The list reference is kept as passed, not copied.
		this.productData = productData;
		this.control = control;
	}
}
